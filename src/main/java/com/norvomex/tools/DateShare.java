/*
 * Static helpers for the app's money screens. They read and write dates as yyyy-MM-dd text and
 * shift them by calendar months or by fixed day counts, chosen from duration labels such as "3个月"
 * or "1年". They also round floats and doubles and compute simple interest and daily fund yields.
 * compute_fund packs a fund list into one delimited string and posts it to a given URL. saveMoney
 * and buyPro keep a running "freeMoney" balance as text in the "ivy_data" preferences. On an
 * unparseable date the day-count helpers print the error and return null, while the month helpers
 * throw because a null Date reaches setTime.
 */
package com.norvomex.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.norvomex.model.AssetsFunModel;
import com.norvomex.model.ProfitComputeMode;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DateShare {

	public static final int FUN_CODE = 1;
	public static final int FIN_CODE = 2;
	public static final int DEP_CODE = 3;

	/**
	 * Annual rate as a fraction, not a percent: getBankProfit multiplies by it with no division by
	 * 100.
	 */
	public static final float BANK_INTEREST = (float) 0.0035;
	public static final String SN = "Sn";
	public static String sn = "";

	/**
	 * Formats with the device's default time zone, so the date can differ from UTC near midnight.
	 */
	public static String getDate() {
		// 获取当前时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	/**
	 * The result uses the default locale's MEDIUM style, not yyyy-MM-dd, and is null for any dur
	 * other than 3 or 6. Calendar.add clamps the day, e.g. 2024-11-30 plus 3 months is 2025-02-28.
	 */
	public static String getMonthsAfter(String endDate, int dur) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = null;
		try {
			d1 = sdf.parse(endDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		GregorianCalendar grc = new GregorianCalendar();
		String s = null;
		grc.setTime(d1);
		if (3 == dur) {
			grc.add(GregorianCalendar.MONTH, 3);
			s = dateFormat.format(grc.getTime());
		} else if (6 == dur) {
			grc.add(GregorianCalendar.MONTH, 6);
			s = dateFormat.format(grc.getTime());
		}
		return s;
	}

	/**
	 * Like getMonthsAfter but moves the date back and gives yyyy-MM-dd, e.g. 3 months before
	 * 2024-05-15 is 2024-02-15.
	 */
	public static String getMonthsBefore(String startDate, int dur) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = null;
		try {
			d1 = sdf.parse(startDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reusing the parser keeps the output in the same yyyy-MM-dd form as the input.
		DateFormat dateFormat = sdf;
		GregorianCalendar grc = new GregorianCalendar();
		String s = null;
		grc.setTime(d1);
		// Any dur other than 3 or 6 skips both branches and returns null.
		if (3 == dur) {
			grc.add(GregorianCalendar.MONTH, -3);
			s = dateFormat.format(grc.getTime());
		} else if (6 == dur) {
			grc.add(GregorianCalendar.MONTH, -6);
			s = dateFormat.format(grc.getTime());
		}
		return s;
	}

	// 算出基金的交易记录日期
	public static String getDaysAfter(String nowDate, int day) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String interestEndDate = null;
		try {
			long millionSeconds = sdf.parse(nowDate).getTime();
			System.out.println("2013-01-20的毫秒数是：" + millionSeconds);
			// The long factors keep day * 86,400,000 from overflowing int, e.g. 30 days adds
			// 2,592,000,000 ms.
			millionSeconds = millionSeconds + day * 24L * 60L * 60L * 1000L;
			Date d2 = new Date(millionSeconds);
			interestEndDate = sdf.format(d2);
			System.out.println("2013-01-20," + 30 + "天之后的日期是：" + interestEndDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return interestEndDate;
	}

	/**
	 * @param endDate
	 * @param duration
	 * @return 求出对应几个月前的日期
	 */
	public static String getDaysBefore(String endDate, String duration) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// 90 days is the fallback when no year label matches.
		int day = 90;
		String interestEndDate = null;
		// Every duration gives yyyy-MM-dd.
		if (duration.equals("3个月")) {
			interestEndDate = getMonthsBefore(endDate, 3);
		} else if (duration.equals("6个月")) {
			interestEndDate = getMonthsBefore(endDate, 6);
		} else {
			if (duration.equals("1年")) {

				day = 365;
			} else if (duration.equals("2年")) {
				day = 2 * 365;
			} else if (duration.equals("3年")) {
				day = 3 * 365;
			} else if (duration.equals("5年")) {
				day = 5 * 365;
			}
			try {
				long millionSeconds = sdf.parse(endDate).getTime();
				System.out.println("当前日期的毫秒数是：" + millionSeconds);
				// Years count as 365 days, so a leap day shifts the result, e.g. 2024-03-01 minus
				// "1年" is 2023-03-02.
				millionSeconds = millionSeconds - day * 24L * 60L * 60L * 1000L;
				Date d2 = new Date(millionSeconds);
				interestEndDate = sdf.format(d2);
				System.out.println("当前天之后的日期是：" + interestEndDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return interestEndDate;
	}

	// 找出对应的天
	public static String getDays(String endDate, String duration) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		int day = 90;
		String interestEndDate = null;

		// The month labels use text arithmetic on the split fields, and the output month is not
		// zero-padded. The day is kept as given unless clamped, e.g. "2024-05-05" gives
		// "2024-2-05".
		if (duration.equals("3个月")) {

			int number = 3;
			String[] temp = endDate.split("-");
			int year = Integer.valueOf(temp[0]);
			int Month = Integer.valueOf(temp[1]);
			Month = Month - number;
			// For months 1 to 12, Month - 3 falls in -2..9, and only 0, -1 and -2 wrap into the
			// prior year, e.g. "2024-01-20" gives "2023-10-20".
			if (0 == Month) {
				Month = 12;
				year -= 1;
			} else if (-1 == Month) {
				Month = 11;
				year -= 1;
			} else if (-2 == Month) {
				Month = 10;
				year -= 1;
			}
			// A day the earlier month lacks becomes its last day, e.g. "2024-05-31" gives "2024-2-29".
			int lastDay = new GregorianCalendar(year, Month - 1, 1).getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
			interestEndDate = String.valueOf(year) + "-" + String.valueOf(Month)
					+ "-" + (Integer.valueOf(temp[2]) > lastDay ? String.valueOf(lastDay) : temp[2]);
		} else if (duration.equals("6个月")) {
			int number = 6;
			String[] temp = endDate.split("-");
			int year = Integer.valueOf(temp[0]);
			int Month = Integer.valueOf(temp[1]);
			Month = Month - number;
			// Month - 6 falls in -5..6, and each of 0 to -5 maps to month 12 to 7 of the prior
			// year.
			if (0 == Month) {
				Month = 12;
				year -= 1;
			} else if (-1 == Month) {
				Month = 11;
				year -= 1;
			} else if (-2 == Month) {
				Month = 10;
				year -= 1;
			} else if (-3 == Month) {
				Month = 9;
				year -= 1;
			} else if (-4 == Month) {
				Month = 8;
				year -= 1;
			} else if (-5 == Month) {
				Month = 7;
				year -= 1;
			}
			// As above, e.g. "2024-05-31" gives "2023-11-30".
			int lastDay = new GregorianCalendar(year, Month - 1, 1).getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
			interestEndDate = String.valueOf(year) + "-" + String.valueOf(Month)
					+ "-" + (Integer.valueOf(temp[2]) > lastDay ? String.valueOf(lastDay) : temp[2]);
		} else {
			// Year labels take the same 365-day path as getDaysBefore, and an unknown label falls
			// back to 90 days.
			if (duration.equals("1年")) {

				day = 365;
			} else if (duration.equals("2年")) {
				day = 2 * 365;
			} else if (duration.equals("3年")) {
				day = 3 * 365;
			} else if (duration.equals("5年")) {
				day = 5 * 365;
			}
			try {
				long millionSeconds = sdf.parse(endDate).getTime();
				System.out.println("当前日期的毫秒数是：" + millionSeconds);
				millionSeconds = millionSeconds - day * 24L * 60L * 60L * 1000L;
				Date d2 = new Date(millionSeconds);
				interestEndDate = sdf.format(d2);
				System.out.println("当前天之后的日期是：" + interestEndDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return interestEndDate;
	}

	// 保留两位小数点
	public static double formatDouble(double d) {

		// "#.##" drops trailing zeros, e.g. 3.10 gives "3.1". DecimalFormat's default rounding is
		// HALF_EVEN. A '.' separator whatever the locale, so that valueOf reads the text back.
		DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		System.out.println(df.format(d));
		return Double.valueOf(df.format(d));
	}

	public static float formatFloat(float d) {
		// new BigDecimal(float) uses the exact binary value, so 1.005f, stored just below 1.005,
		// rounds to 1.0.
		BigDecimal bd = new BigDecimal(d);
		return bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * Rounds the exact binary value half-up to pointNum decimals. A negative pointNum rounds left
	 * of the point, e.g. 123.4f with -1 gives 120.0.
	 */
	public static float formatFloat(float d, int pointNum) {
		BigDecimal bd = new BigDecimal(d);
		return bd.setScale(pointNum, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * One decimal, half-up, e.g. 4.25f, which is exact in binary, gives 4.3.
	 */
	public static float formatFloatScore(float d) {
		BigDecimal bd = new BigDecimal(d);
		return bd.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	// 获取昨天日期
	public static String getYesterday() {
		Date date = new Date();
		// 24 * 3600 * 1000 is 86,400,000, which fits in an int.
		date.setTime(date.getTime() - 24 * 3600 * 1000);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String str = formatter.format(date);
		System.out.println("昨天的时间是：" + str);
		return str;
	}

	// 自动计算银行活期利润
	public static String getBankProfit(float buy_value, float buy_day) {
		// For example, 10000 held 365 days gives 35.0. Results that round to 0.00 return "0", e.g.
		// 100 for 1 day gives 0.00096, which rounds to 0.0.
		float ftemp = BANK_INTEREST * buy_value / 365 * buy_day;
		ftemp = DateShare.formatFloat(ftemp);
		if (ftemp < 0.01) {
			return "0";
		}
		return String.valueOf(ftemp);
	}

	public static String getTimeDeposits(float buy_value, float buy_day, float buy_interest) {
		// buy_interest is used as a fraction, e.g. 10000 for 365 days at 0.03 gives "300.0".
		// Unlike getBankProfit, a zero result stays "0.0".
		float profit_bank = buy_value / 365 * buy_day * buy_interest;
		profit_bank = DateShare.formatFloat(profit_bank);

		return String.valueOf(profit_bank);
	}

	/**
	 * Returns buy_date minus today in days, negative when buy_date is earlier, e.g. 2024-05-01
	 * against 2024-05-11 gives -10.0. On a parse failure it returns 0.
	 */
	public static float getQuot(String buy_date, String today) {

		float quot = 0;
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date1 = ft.parse(buy_date);
			Date date2 = ft.parse(today);

			quot = (date1.getTime() - date2.getTime()) / (float) 1000 / 60 / 60 / 24;

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return quot;
	}

	// 计算货币基金昨日收益
	public static float getProfit_oneDay(float buy_value, float yearRate) {

		// yearRate is a percent, e.g. 10000 at 3.65 gives 1.0 per day.
		float result = buy_value * yearRate / 365 / 100;
		return DateShare.formatFloat(result);
	}

	/**
	 * The daily yield is scaled by dat_skip days, e.g. 10000 at 3.65 over 7 days gives 7.0.
	 */
	public static float getProfit_addDay(float buy_value, float yearRate, float dat_skip) {
		float result = buy_value * yearRate * dat_skip / 365 / 100;
		return DateShare.formatFloat(result);
	}

	/**
	 * A quarter of a year's percent yield, e.g. 10000 at 4 gives 100.0.
	 */
	public static float getProfitThreeMonth(float buy_value, float yearRate) {
		float result = buy_value * yearRate / 100 / 4;
		return DateShare.formatFloat(result);
	}

	/**
	 * Half a year's percent yield, e.g. 10000 at 4 gives 200.0.
	 */
	public static float getProfitSixMonth(float buy_value, float yearRate) {
		float result = buy_value * yearRate / 100 / 2;
		return DateShare.formatFloat(result);
	}

	// 向服务器提交所有基金并解析收益结果
	public static ArrayList<ProfitComputeMode> compute_fund(List<AssetsFunModel> afun_list, String url_profit) {
		// Each fund becomes "value#id#buyDate#endDate#|", so the whole text ends with "|", and an
		// empty list posts "".
		StringBuffer sb = new StringBuffer();
		for (AssetsFunModel afun : afun_list) {

			// An end date shorter than 4 characters counts as none, and today is sent in its
			// place. A null end date throws.
			if (afun.getEnd_date().length() < 4) {
				sb.append(afun.getBuy_value() + "#" + afun.getFun_id() + "#" + afun.getBuy_date() + "#"
						+ DateShare.getDate() + "#|");
			} else {
				sb.append(afun.getBuy_value() + "#" + afun.getFun_id() + "#" + afun.getBuy_date() + "#"
						+ afun.getEnd_date() + "#|");
			}
		}
		System.out.println("xmls = " + sb.toString());
		// The reply text is handed to Parse.parseFundProfit, whose list is returned as is.
		String result = Network.httpPostFunComput(url_profit, false, sb.toString());

		return Parse.parseFundProfit(result);
	}

	public static String getImei(Context con) {

		// getDeviceId needs the READ_PHONE_STATE permission.
		TelephonyManager tm = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		System.out.println("The imei of this phone :" + imei);
		return imei;
	}

	public static String getOS(Context con) {
		// Only the Android release string is returned.
		String OSnumber = Build.VERSION.RELEASE;
		String phoneModel = Build.MODEL;
		return OSnumber;
	}

	// 存钱
	public static void saveMoney(Context con, String cur) {
		// The balance lives as a string under "freeMoney", and "0" is assumed when none is stored.
		SharedPreferences preferences = con.getSharedPreferences("ivy_data", Context.MODE_PRIVATE);
		String value = preferences.getString("freeMoney", "0");
		// A non-numeric stored value or cur throws NumberFormatException before anything is
		// written.
		double saveNum = Double.valueOf(value);
		double curValue = Double.valueOf(cur);
		double newValue = saveNum + curValue;
		// The sum is kept to 2 decimals and written as BigDecimal text, e.g. "100.5" plus "20"
		// stores "120.50". commit writes before returning.
		BigDecimal free_Money = new BigDecimal(newValue).setScale(2, BigDecimal.ROUND_HALF_UP);
		preferences.edit().putString("freeMoney", String.valueOf(free_Money)).commit();
	}

	// 买入，扣除剩余金额
	public static void buyPro(Context con, String cur) {
		SharedPreferences preferences = con.getSharedPreferences("ivy_data", Context.MODE_PRIVATE);
		String value = preferences.getString("freeMoney", "0");
		double saveNum = Double.valueOf(value);
		double curValue = Double.valueOf(cur);
		double newValue = saveNum - curValue;
		// For example, balance "50" and cur "80" give -30, which is stored as "0", not "0.00" as
		// the other branch would format it.
		if (newValue < 0) {
			// 投资将剩余金额归0，且不允许出现负值
			preferences.edit().putString("freeMoney", "0").commit();
		} else {
			BigDecimal free_Money = new BigDecimal(newValue).setScale(2, BigDecimal.ROUND_HALF_UP);
			preferences.edit().putString("freeMoney", String.valueOf(free_Money)).commit();
		}

	}

	public static void computDepositStart(String dateYANG) {

		String today = DateShare.getDate();

	}

	// 定期期限（天）
	public static int getDepositDuration(String end_duration) {
		// Months count as fixed 90 or 180 days here, unlike getDays, which moves by calendar
		// months. An unknown label yields 90.
		int day = 90;
		if (end_duration.equals("3个月")) {
			day = 90;
		} else if (end_duration.equals("6个月")) {

			day = 180;
		} else if (end_duration.equals("1年")) {
			day = 365;

		} else if (end_duration.equals("2年")) {

			day = 730;
		} else if (end_duration.equals("3年")) {

			day = 365 * 3;

		} else if (end_duration.equals("5年")) {

			day = 365 * 5;
		}

		return day;
	}

	public static void getMoneyArea(String value) {
		if (value.equals("0")) {

		} else if (value.equals("1")) {

		} else if (value.equals("2")) {

		} else if (value.equals("3")) {

		} else if (value.equals("4")) {

		}
	}

	// 将当前资产转成具体资产区域
	public static String getValue(String value) {
		// Buckets by lower bound, e.g. 150000 gives "100000", anything under 100000 (negatives
		// too) gives "50000", and 300000 or more gives "300000".
		float ftemp = Float.valueOf(value);
		String temp;
		if (ftemp < 100000) {
			temp = "50000";
		} else if (ftemp >= 100000 && ftemp < 200000) {
			temp = "100000";
		} else if (ftemp >= 200000 && ftemp < 300000) {
			temp = "200000";
		} else {
			temp = "300000";
		}

		return temp;
	}

	// 将string转成double并保留两位小数
	public static String formatString(String temp) {
		// For example, "3.456" gives "3.46" and "2.0" gives "2". Text that is not numeric throws
		// NumberFormatException.
		double dou = Double.valueOf(temp);
		// '.' whatever the locale, as callers read the text back as a number.
		DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

		return df.format(dou);
	}

	// 对数字进行格式化，最多保留两位小数
	public static String fomatDouble(double temp) {
		// Unlike formatString, this uses the default locale's symbols, so the separator can be a
		// comma, e.g. 1.5 gives "1,5" under a German locale.
		DecimalFormat df = new DecimalFormat("#.##");

		return df.format(temp);
	}
}
