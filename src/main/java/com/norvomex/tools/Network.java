/*
 * Builds each server request from URL-encoded name=value pairs and sends it through one private
 * request method, which does a GET when there is no body and a form POST otherwise. The public
 * methods differ only in which parameters they encode and where those go. Some append to a URL
 * that already carries a query and so add '&'; others start the query with '?'. Every call opens
 * and closes its own connection and blocks until the whole reply is read, so it has to run off the
 * main thread.
 */
package com.norvomex.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 网络请求类：所有方法返回服务器应答正文，失败（连接、超时、非200）返回 null，不抛异常。
 * 参数中的 boolean 各调用处均为 false，未使用。
 */
public class Network {
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;
	private static final String CHARSET = "UTF-8";

	/**
	 * 基金列表
	 */
	public static String httpGetData(String url, boolean flag) {
		return get(url);
	}

	/**
	 * 理财产品增量更新
	 * @param lastTime 上次更新时间 yyyy-MM-ddHH:mm:ss
	 * @param extra 调用处均为 null，未使用
	 * @param type 0：全部产品页，1：后台服务
	 */
	public static String httpsPostUpdateFina(String url, String lastTime, boolean flag, Object extra, int type) {
		// Both fields go in the form body, so the colons in lastTime are sent as %3A.
		return post(url, param("last_time", lastTime) + "&" + param("type", String.valueOf(type)));
	}

	/**
	 * 持有基金收益，url 已带数据
	 */
	public static String getNewProfit(String url, boolean flag, String sn) {
		return get(url + "&" + param("sn", sn));
	}

	/**
	 * 基金区间收益
	 */
	public static String httpPostFunComput(String url, boolean flag, String data) {
		return post(url, param("data", data));
	}

	/**
	 * 基金区间收益（每周收益统计）
	 */
	public static String autoPostFunComput(String url, boolean flag, String data) {
		return post(url, param("data", data));
	}

	/**
	 * 意见反馈，url 已带 content 和 email
	 */
	public static String httpFreeFeedBack(String url, boolean flag, String sn) {
		return get(url + "&" + param("sn", sn));
	}

	/**
	 * 版本检查
	 */
	public static String httpVersionUpdate(String url, boolean flag, String version, String sn) {
		// The query starts here with '?', so url must not already contain a query of its own.
		return get(url + "?" + param("version", version) + "&" + param("sn", sn));
	}

	/**
	 * 安装统计
	 */
	public static String httpPostInstall(String url, boolean flag, String sn, String version, String os, String model, String resolution) {
		return post(url, param("sn", sn) + "&" + param("version", version) + "&" + param("os", os)
				+ "&" + param("model", model) + "&" + param("resolution", resolution));
	}

	/**
	 * 推送设置
	 */
	public static String httpSubmitPushData(String url, String value, String city, String bank, String uid, String start, String end, String ispush) {
		return post(url, param("value", value) + "&" + param("city", city) + "&" + param("bank", bank)
				+ "&" + param("uid", uid) + "&" + param("start", start) + "&" + param("end", end)
				+ "&" + param("ispush", ispush));
	}

	/**
	 * 推荐基金
	 */
	public static String httpGetFunData(String url, boolean flag, int value) {
		// The int is sent as its decimal text, so 3 becomes value=3.
		return get(url + "?" + param("value", String.valueOf(value)));
	}

	/**
	 * 推荐理财产品
	 */
	public static String httpGetFinData(String url, boolean flag, String value, String city, String bank) {
		return get(url + "?" + param("value", value) + "&" + param("city", city) + "&" + param("bank", bank));
	}

	/**
	 * 下拉刷新的推荐理财产品
	 */
	public static String httpGetPullData(String url, String bank, String area, String money) {
		// Sends the same server fields as httpGetFinData, but the arguments arrive in a different
		// order: money goes out as value and area as city.
		return get(url + "?" + param("value", money) + "&" + param("city", area) + "&" + param("bank", bank));
	}

	// name=value，value 为 null 时为空串
	private static String param(String name, String value) {
		try {
			// URLEncoder turns a space into '+' and '&' into %26, so a value can never break into
			// a second pair. If encoding fails, the name is sent with an empty value and the
			// request still goes ahead.
			return name + "=" + (value == null ? "" : URLEncoder.encode(value, CHARSET));
		} catch (Exception e) {
			return name + "=";
		}
	}

	private static String get(String url) {
		return request(url, null);
	}

	private static String post(String url, String body) {
		return request(url, body);
	}

	// body 为 null 时 GET，否则以表单 POST
	private static String request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			// 基金数据中的 '|' 不是合法的 URL 字符
			conn = (HttpURLConnection) new URL(url.replace("|", "%7C")).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			// The body has to be written before getResponseCode, because that call is what sends
			// the request and reads the status.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes(CHARSET));
				out.close();
			}
			// Any status other than 200, even another 2xx such as 204, returns null, the same as a
			// network failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// The loop reads to the end of the stream in 4 KB chunks and collects every byte
			// before decoding. Because of that, a multi-byte UTF-8 character split across two
			// chunks is still decoded whole.
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), CHARSET);
		} catch (Exception e) {
			// Timeouts, unknown hosts and malformed URLs all end up here and return null, so
			// callers see the same result as for a bad status.
			e.printStackTrace();
			return null;
		} finally {
			// This runs on every path, including the early return for a bad status, so no
			// connection is left open.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
