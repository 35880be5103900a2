/*
 * Turns server JSON replies into model lists and maps, and splits the delimited bank and city
 * preference strings into arrays. Most list parsers work the same way: input longer than five
 * characters is parsed, a "flag" of "1" creates the list, each element of "data" becomes one
 * model, and any JSONException throws away the partial list and returns null. Callers must
 * therefore tell null (short input, other flag, parse failure) apart from an empty list (flag "1"
 * with an empty data array). The push-message parser also writes what it builds through DAOs it
 * creates from the given Context. All methods are static and share no state.
 */
package com.norvomex.tools;

import android.content.Context;
import android.util.Log;

import com.norvomex.dao.FinaDao;
import com.norvomex.dao.FundDao;
import com.norvomex.dao.MessageDao;
import com.norvomex.model.BankSiteModel;
import com.norvomex.model.FinancialModel;
import com.norvomex.model.FundModel;
import com.norvomex.model.MessageModel;
import com.norvomex.model.ProfitComputeMode;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json类
 *
 */
public class Parse {
	/**
	 * 解析json
	 * @param jsonStr json串
	 * @return 封装好数据的集合
	 */
	public static ArrayList<FinancialModel> parseJson(String jsonStr){
		// res stays null unless the reply carries flag "1", so null covers both a rejected reply
		// and one that could not be parsed.
		ArrayList<FinancialModel> res = null;
		// Null input and any string of five characters or fewer, such as "{}", skip parsing and
		// return null.
		if(jsonStr != null && jsonStr.length() > 5){
			try {
				JSONObject financialObject =  new JSONObject(jsonStr); 
				// getString throws JSONException when "flag" is missing, so the method goes to the
				// catch and returns null.
				String flag = financialObject.getString("flag");
				if(flag != null && flag.equals("1")){
					// The list is created before "data" is read, so an empty data array gives an
					// empty list rather than null.
					res = new ArrayList<FinancialModel>();
					JSONArray finan_arry = financialObject.getJSONArray("data");
					for(int i = 0; i < finan_arry.length(); i++){
						// Every key read below is required. One missing key in any element throws,
						// and the catch then drops the whole list, not just that element.
						JSONObject fin_temp = finan_arry.getJSONObject(i);
						FinancialModel fm = new FinancialModel();
						fm.setId(fin_temp.getString("id"));							//id
						fm.setName(fin_temp.getString("name"));						//名字
						fm.setBank(fin_temp.getString("bank"));						//银行
						fm.setPath(fin_temp.getString("path"));						//图片路径
						fm.setArea_class(fin_temp.getString("area_class"));			//区域分类
						fm.setArea(fin_temp.getString("area"));						//区域
						fm.setValue(fin_temp.getString("value"));		
						fm.setDuring(fin_temp.getString("during"));
						fm.setStartpoint(fin_temp.getString("startpoint"));
						fm.setAddpoint(fin_temp.getString("addpoint"));
						fm.setCapitalclass(fin_temp.getString("capitalclass"));
						fm.setProfitclass(fin_temp.getString("profitclass"));
						fm.setStartdate(fin_temp.getString("startdate"));
						fm.setEnddate(fin_temp.getString("enddate"));
						fm.setInvestmentclass(fin_temp.getString("investmentclass"));
						fm.setCurrency(fin_temp.getString("currency"));
						fm.setEarlyredemption(fin_temp.getString("earlyredemption"));
						fm.setUrl(fin_temp.getString("url"));
						fm.setScore(fin_temp.getString("score"));
						fm.setAboutregularprofit(fin_temp.getString("aboutregularprofit"));	//固定收益率
						fm.setComment(fin_temp.getString("comment"));
						fm.setIntereststartdate(fin_temp.getString("intereststartdate"));
						fm.setInterestenddate(fin_temp.getString("interestenddate"));
						// Unlike the other fields, capitalsafeclass is read as an int, and a value
						// that cannot be turned into an int throws JSONException and fails the
						// whole parse.
						fm.setCapitalsafeclass(fin_temp.getInt("capitalsafeclass"));
						res.add(fm);
					}
				}
			} catch (JSONException e) {
				// Resetting to null means callers never get a list holding only the elements
				// parsed before the failure.
				e.printStackTrace();
				res = null;
			}
		}
		return res;			
	}
	/**
	 * 解析json
	 * @param jsonStr json串
	 * @return 封装好数据的集合
	 */
	public static ArrayList<FinancialModel> parseEverydayPullJson(String jsonStr){
		// Same contract and keys as parseJson, except that capitalsafeclass is neither read nor
		// required, so that field is not set on these models.
		ArrayList<FinancialModel> res = null;
		if(jsonStr != null && jsonStr.length() > 5){
			try {
				JSONObject financialObject =  new JSONObject(jsonStr); 
				String flag = financialObject.getString("flag");
				if(flag != null && flag.equals("1")){
					res = new ArrayList<FinancialModel>();
					JSONArray finan_arry = financialObject.getJSONArray("data");
					for(int i = 0; i < finan_arry.length(); i++){
						JSONObject fin_temp = finan_arry.getJSONObject(i);
						FinancialModel fm = new FinancialModel();
						fm.setId(fin_temp.getString("id"));							//id
						fm.setName(fin_temp.getString("name"));						//名字
						fm.setBank(fin_temp.getString("bank"));						//银行
						fm.setPath(fin_temp.getString("path"));						//图片路径
						fm.setArea_class(fin_temp.getString("area_class"));			//区域分类
						fm.setArea(fin_temp.getString("area"));						//区域
						fm.setValue(fin_temp.getString("value"));		
						fm.setDuring(fin_temp.getString("during"));
						fm.setStartpoint(fin_temp.getString("startpoint"));
						fm.setAddpoint(fin_temp.getString("addpoint"));
						fm.setCapitalclass(fin_temp.getString("capitalclass"));
						fm.setProfitclass(fin_temp.getString("profitclass"));
						fm.setStartdate(fin_temp.getString("startdate"));
						fm.setEnddate(fin_temp.getString("enddate"));
						fm.setInvestmentclass(fin_temp.getString("investmentclass"));
						fm.setCurrency(fin_temp.getString("currency"));
						fm.setEarlyredemption(fin_temp.getString("earlyredemption"));
						fm.setUrl(fin_temp.getString("url"));
						fm.setScore(fin_temp.getString("score"));
						fm.setAboutregularprofit(fin_temp.getString("aboutregularprofit"));
						fm.setComment(fin_temp.getString("comment"));
						fm.setIntereststartdate(fin_temp.getString("intereststartdate"));
						fm.setInterestenddate(fin_temp.getString("interestenddate"));
						res.add(fm);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				res = null;
			}
		}
		return res;			
	}
	
	/**
	 * 下拉刷新解析json
	 * @param jsonStr json串
	 * @return 封装好数据的集合
	 */
	public static ArrayList<FinancialModel> parsePullJson(String jsonStr){
		// Reads the same keys as parseEverydayPullJson and returns the same result for the same
		// input.
		ArrayList<FinancialModel> res = null;
		if(jsonStr != null && jsonStr.length() > 5){
			try {
				JSONObject financialObject =  new JSONObject(jsonStr); 
				String flag = financialObject.getString("flag");
				if(flag != null && flag.equals("1")){
					res = new ArrayList<FinancialModel>();
					JSONArray finan_arry = financialObject.getJSONArray("data");
					for(int i = 0; i < finan_arry.length(); i++){
						JSONObject fin_temp = finan_arry.getJSONObject(i);
						FinancialModel fm = new FinancialModel();
						fm.setId(fin_temp.getString("id"));							//id
						fm.setName(fin_temp.getString("name"));						//名字
						fm.setBank(fin_temp.getString("bank"));						//银行
						fm.setPath(fin_temp.getString("path"));						//图片路径
						fm.setArea_class(fin_temp.getString("area_class"));			//区域分类
						fm.setArea(fin_temp.getString("area"));						//区域
						fm.setValue(fin_temp.getString("value"));		
						fm.setDuring(fin_temp.getString("during"));
						fm.setStartpoint(fin_temp.getString("startpoint"));
						fm.setAddpoint(fin_temp.getString("addpoint"));
						fm.setCapitalclass(fin_temp.getString("capitalclass"));
						fm.setProfitclass(fin_temp.getString("profitclass"));
						fm.setStartdate(fin_temp.getString("startdate"));
						fm.setEnddate(fin_temp.getString("enddate"));
						fm.setInvestmentclass(fin_temp.getString("investmentclass"));
						fm.setCurrency(fin_temp.getString("currency"));
						fm.setEarlyredemption(fin_temp.getString("earlyredemption"));
						fm.setUrl(fin_temp.getString("url"));
						fm.setScore(fin_temp.getString("score"));
						fm.setAboutregularprofit(fin_temp.getString("aboutregularprofit"));
						fm.setComment(fin_temp.getString("comment"));
						fm.setIntereststartdate(fin_temp.getString("intereststartdate"));
						fm.setInterestenddate(fin_temp.getString("interestenddate"));
						// Each product's id, name, score and aboutregularprofit go to standard
						// output as it is parsed, and this is the only way this method differs
						// from parseEverydayPullJson.
						System.out.println("id = " + fm.getId() + "  ~  name = " + fm.getName() + " ~ score = " + fm.getScore()+"固定存款率："+fm.getAboutregularprofit());
						res.add(fm);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				res = null;
			}
		}
		return res;			
	}
	
	/**
	 * 解析基金json串
	 * @param jsonStr json串
	 * @return 新的集合
	 */
	public static ArrayList<FundModel> parseFunJson(String jsonStr){
		// Builds fund models from a short fund listing that carries value class, fund value,
		// current value, d7 and m3. The other period fields are not set.
		ArrayList<FundModel> res = null;
		if(jsonStr != null && jsonStr.length() > 5){
			try {
				JSONObject financialObject =  new JSONObject(jsonStr); 
				String flag = financialObject.getString("flag");
				if(flag != null && flag.equals("1")){
					res = new ArrayList<FundModel>();
					JSONArray finan_arry = financialObject.getJSONArray("data");
					for(int i = 0; i < finan_arry.length(); i++){
						JSONObject fin_temp = finan_arry.getJSONObject(i);
						FundModel fm = new FundModel();
						// The JSON key "id" is stored as the fund code, matching parseFundJson.
						fm.setCode(fin_temp.getString("id"));
						fm.setName(fin_temp.getString("name"));
						fm.setValueClass(fin_temp.getString("valueclass"));
						// The "value" key is stored through setY1, so on models from this parser
						// the y1 slot holds this listing's value figure.
						fm.setY1(fin_temp.getString("value"));
						fm.setFundValue(fin_temp.getString("fund_value"));
						fm.setCurrentValue(fin_temp.getString("current_value"));
						fm.setD7(fin_temp.getString("d7"));
						fm.setM3(fin_temp.getString("m3"));
						res.add(fm);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				res = null;
			}
		}
		return res;		
	}
	
	/**
	 * 解析理财产品json串
	 * @param jsonStr json串
	 * @return 新的集合
	 */
	public static ArrayList<FinancialModel> parseFinJson(String jsonStr){
		// Like parsePullJson, except that neither "comment" nor capitalsafeclass is read or
		// required, and the debug line prints "during" in place of the score.
		ArrayList<FinancialModel> res = null;
		if(jsonStr != null && jsonStr.length() > 5){
			try {
				JSONObject financialObject =  new JSONObject(jsonStr); 
				String flag = financialObject.getString("flag");
				if(flag != null && flag.equals("1")){
					res = new ArrayList<FinancialModel>();
					JSONArray finan_arry = financialObject.getJSONArray("data");
					for(int i = 0; i < finan_arry.length(); i++){
						JSONObject fin_temp = finan_arry.getJSONObject(i);
						FinancialModel fm = new FinancialModel();
						fm.setId(fin_temp.getString("id"));							//id
						fm.setName(fin_temp.getString("name"));						//名字
						fm.setBank(fin_temp.getString("bank"));						//银行
						fm.setPath(fin_temp.getString("path"));						//图片路径
						fm.setArea_class(fin_temp.getString("area_class"));			//区域分类
						fm.setArea(fin_temp.getString("area"));						//区域
						fm.setValue(fin_temp.getString("value"));		
						fm.setDuring(fin_temp.getString("during"));
						fm.setStartpoint(fin_temp.getString("startpoint"));
						fm.setAddpoint(fin_temp.getString("addpoint"));
						fm.setCapitalclass(fin_temp.getString("capitalclass"));
						fm.setProfitclass(fin_temp.getString("profitclass"));
						fm.setStartdate(fin_temp.getString("startdate"));
						fm.setEnddate(fin_temp.getString("enddate"));
						fm.setInvestmentclass(fin_temp.getString("investmentclass"));
						fm.setCurrency(fin_temp.getString("currency"));
						fm.setEarlyredemption(fin_temp.getString("earlyredemption"));
						fm.setUrl(fin_temp.getString("url"));
						fm.setScore(fin_temp.getString("score"));
						fm.setAboutregularprofit(fin_temp.getString("aboutregularprofit"));
						fm.setIntereststartdate(fin_temp.getString("intereststartdate"));
						fm.setInterestenddate(fin_temp.getString("interestenddate"));
						System.out.println("id = " + fm.getId() + "  ~  name = " + fm.getName() + " ~ during = " + fm.getDuring());
						res.add(fm);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				res = null;
			}
		}
		return res;			
	}
	/**
	 * 解析json串
	 * @param jsonStr json串
	 * @return FundModel的新集合
	 */
	public static ArrayList<FundModel> parseFundJson(String jsonStr){
		// Builds full fund records: the code from "id", the name, returns for each period from d1
		// through y3, score, last date, and buy and sell status.
		ArrayList<FundModel> res = null;
		if(jsonStr != null && jsonStr.length() > 5){
			try {
				JSONObject financialObject =  new JSONObject(jsonStr); 
				String flag = financialObject.getString("flag");
				if(flag != null && flag.equals("1")){
					res = new ArrayList<FundModel>();
					JSONArray finan_arry = financialObject.getJSONArray("data");
					for(int i = 0; i < finan_arry.length(); i++){
						JSONObject fun_temp = finan_arry.getJSONObject(i);
						FundModel fm = new FundModel();
						
						fm.setCode(fun_temp.getString("id"));
						fm.setName(fun_temp.getString("name"));
						fm.setD1(fun_temp.getString("d1"));
						fm.setD7(fun_temp.getString("d7"));
						fm.setM1(fun_temp.getString("m1"));
						fm.setM3(fun_temp.getString("m3"));
						fm.setM6(fun_temp.getString("m6"));
						fm.setY1(fun_temp.getString("y1"));
						fm.setY2(fun_temp.getString("y2"));
						fm.setY3(fun_temp.getString("y3"));
						fm.setScore(fun_temp.getString("score"));
						fm.setLast_date(fun_temp.getString("last_date"));
						// The JSON keys "buystatus" and "salestatus" have no underscore, unlike
						// the setters they feed. Renaming one side alone breaks the mapping.
						fm.setBuy_status(fun_temp.getString("buystatus"));
						fm.setSale_status(fun_temp.getString("salestatus"));
						res.add(fm);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				res = null;
			}
		}
		return res;		
	}
	/**
	 * 解析收益补偿模型
	 * @param jsonStr json
	 * @return 新的集合
	 */
	public static ArrayList<ProfitComputeMode> parseFundProfit(String jsonStr){
		// Each data element needs only "code" and "value", both kept as strings.
		ArrayList<ProfitComputeMode> res = null;
		if(jsonStr != null && jsonStr.length() > 5){
			try {
				JSONObject financialObject =  new JSONObject(jsonStr); 
				String flag = financialObject.getString("flag");
				if(flag != null && flag.equals("1")){
					res = new ArrayList<ProfitComputeMode>();
					JSONArray finan_arry = financialObject.getJSONArray("data");
					for(int i = 0; i < finan_arry.length(); i++){
						JSONObject fun_temp = finan_arry.getJSONObject(i);
						ProfitComputeMode pcm = new ProfitComputeMode();
						pcm.setCode(fun_temp.getString("code"));
						pcm.setValue(fun_temp.getString("value"));
						System.out.println("code = " + pcm.getCode() + "  ~  value = " + pcm.getValue());
						res.add(pcm);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				res = null;
			}
		}
		return res;		
	}
	
	/**
	 * 解析收益补偿
	 * @param jsonStr json
	 * @return 新的集合
	 */
	public static ArrayList<ProfitComputeMode> parseFundProfit_new(String jsonStr){
		// Extends parseFundProfit with a sell value list, add_value and rate_value for each entry.
		ArrayList<ProfitComputeMode> res = null;
		if(jsonStr != null && jsonStr.length() > 5){
			try {
				JSONObject financialObject =  new JSONObject(jsonStr); 
				String flag = financialObject.getString("flag");
				if(flag != null && flag.equals("1")){
					res = new ArrayList<ProfitComputeMode>();
					JSONArray finan_arry = financialObject.getJSONArray("data");
					for(int i = 0; i < finan_arry.length(); i++){
						JSONObject fun_temp = finan_arry.getJSONObject(i);
						ProfitComputeMode pcm = new ProfitComputeMode();
						pcm.setCode(fun_temp.getString("code"));
						// "sellvalue" must be present and must be an array. If it is missing, the
						// catch drops the whole list. If it is empty, setSellValueList is not
						// called for that entry.
						JSONArray sellvalue = fun_temp.getJSONArray("sellvalue");
						if(sellvalue.length()>0){
							String[] temp = new String[sellvalue.length()];
							for(int j=0;j<sellvalue.length();j++){
								// Each sellvalue element adds its "get_value" string in order, so
								// [{"get_value":"1.2"},{"get_value":"1.5"}] gives {"1.2","1.5"}.
								temp[j] = sellvalue.getJSONObject(j).getString("get_value");
							}
							pcm.setSellValueList(temp);
						}
						pcm.setValue(fun_temp.getString("value"));
						pcm.setAdd_value(fun_temp.getString("add_value"));
						pcm.setRate_value(fun_temp.getString("rate_value"));
						// This check keeps the debug print from indexing [0] when no sell values
						// were set. The print labels rate_value as "value".
						if(pcm.getSellValueList()!=null)
						System.out.println("code = " + pcm.getCode() + "  ~  sellvalue = " + pcm.getSellValueList()[0] + "  ~  add_value = " + pcm.getAdd_value() + "  ~  value = " + pcm.getRate_value());
						res.add(pcm);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				res = null;
			}
		}
		return res;		
	}
	/**
	 * 解析我的银行
	 * @return 解析银行的串
	 */
	public static String[] parseMyBank(String my_banks){
		//银行分隔符:，|，银行与id用#分隔
		String[] strArray=new String[2];
		// "0" is a sentinel that returns {"0","0"}. my_banks must not be null, because equals is
		// called on it.
		if(my_banks.equals("0")){
			strArray[0] = "0";
			strArray[1] = "0";
		}else{
			// Element 0 of the result collects the ids and element 1 collects the names.
			StringBuffer bankID=new StringBuffer();
			StringBuffer bankName=new StringBuffer();
			if(!my_banks.equals("")){
				String[] tempBankArray = my_banks.split("\\|");
				for(int i=0; i<tempBankArray.length; i++){
					// Each '|'-separated entry has the form name#id: the text after the first '#'
					// is the id and the text before it is the name. For example, "A#3|B#7" gives
					// ids "3|7|" and names "A,B,", both keeping a trailing separator. An entry
					// without '#' throws StringIndexOutOfBoundsException at the name substring.
					String tempBank = tempBankArray[i].substring(tempBankArray[i].indexOf("#")+1);
					String tempBankName = tempBankArray[i].substring(0, tempBankArray[i].indexOf("#"));
					bankName.append(tempBankName).append(",");
					bankID.append(tempBank).append("|");			
				}
			}
			// Empty input skips the loop and returns two empty strings.
			strArray[0] = bankID.toString();
			strArray[1] = bankName.toString();
		}
		
		return strArray;
	}
	
	/**
	 * 解析我的银行
	 * @return 解析银行的串
	 */
	public static int[] parseMyBankID(String my_banks){
		// Empty input returns null rather than an empty array. Null input throws on equals.
		int[] bankIDArray = null;
		if(!my_banks.equals("")){
			String[] tempBankArray = my_banks.split("\\|");
			bankIDArray=new int[tempBankArray.length];
			
			for(int i=0; i<tempBankArray.length; i++){
				// Uses the same name#id entries as parseMyBank, so "A#3|B#7" gives {3,7}. With no
				// '#' the whole entry is taken as the id, so "0" gives {0}. A non-numeric id
				// throws NumberFormatException, which is not caught here.
				String tempBankID = tempBankArray[i].substring(tempBankArray[i].indexOf("#")+1);
				bankIDArray[i] = Integer.valueOf(tempBankID);
			}
		}
		return bankIDArray;
	}
	
	/**
	 * 解析我的城市，以第一个|分成两部分，如果为空串，返回长度为2的空数组
	 * @param my_city 城市
	 * @return 城市
	 */
	public static String[] parseMyCity(String my_city){
		String[] strArray=new String[2];
		if(!my_city.equals("")){
			// Splits at the first '|' only, so "X|Y|Z" gives {"X","Y|Z"}. For empty input both
			// elements stay null. Non-empty input without '|' throws
			// StringIndexOutOfBoundsException, because indexOf returns -1.
			strArray[0] = my_city.substring(0, my_city.indexOf("|"));
			strArray[1] = my_city.substring(my_city.indexOf("|") + 1);
		}
		return strArray;
	}
	/**
	 * 选择城市的下标
	 * @param my_city 城市
	 */
	public static int[] parseMyCityPOP(String my_city){
		// The first '|' field is looked up in the city list below and its index goes to num[0];
		// the third field is parsed into num[2]. For example, "北京|x|5" gives {1,0,5}.
		int[] num = new int[3];
		// The index returned is the position in this array, so reordering or inserting names
		// changes the results for existing callers.
		String[] tempCityPOP = {"上海","北京","重庆","天津","南京","杭州","武汉","成都","西安","广州","深圳"};
		if(!my_city.equals("")){
			String[] temp = my_city.split("\\|");
			for(int i=0;i<tempCityPOP.length;i++){
				// A name that is not in the list leaves num[0] at 0, which is the same result as
				// the first entry.
				if(tempCityPOP[i].equals(temp[0])){
					num[0] = i;
				}
			}
			// Input with fewer than three '|' fields throws ArrayIndexOutOfBoundsException, and a
			// non-numeric third field throws NumberFormatException.
			num[2] = Integer.valueOf(temp[2]);
		}
		return num;
	}
	
	/**
	 * 反馈接口
	 * @param jsonStr json串
	 * @return flag
	 */
	public static String parseBackJson(String jsonStr){
		// The result is the string "1" only for a parsed reply with flag "1". Short input, any
		// other flag and parse failures all give "0".
		String res = "0";
		if(jsonStr != null && jsonStr.length() > 5){
			try {
				JSONObject financialObject =  new JSONObject(jsonStr); 
				String flag = financialObject.getString("flag");
				if(flag != null && flag.equals("1")){
					res = "1";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;		
	}
	/**
	 * 解析版本json串
	 * @param jsonStr json串
	 * @return map
	 */
	public static HashMap<String, String> parseVersion(String jsonStr){
		// There is no length check here. "upgrade", "path", "size" and "version" are all required,
		// and if any one is missing the method returns null rather than a partly filled map.
		HashMap<String, String> res = new HashMap<String, String>();
		
		try {
			JSONObject financialObject =  new JSONObject(jsonStr); 
			String upgrade = financialObject.getString("upgrade");
			String path = financialObject.getString("path");
			String size = financialObject.getString("size");
			String version = financialObject.getString("version");
			
			res.put("upgrade", upgrade);
			res.put("path", path);
			res.put("size", size);
			res.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
			res = null;
		}
		
		return res;
	}	
	/**
	 * 银行的网点
	 * @param jsonStr json串
	 */
	public static ArrayList<BankSiteModel> parseBankStieJson(String jsonStr){
		// Site replies are checked by "sitecount" rather than "flag". A count of zero or less
		// returns null, as short input does.
		ArrayList<BankSiteModel> res = null;
		if(jsonStr != null && jsonStr.length() > 5){
			try {
				JSONObject financialObject =  new JSONObject(jsonStr); 
				String siteCount = financialObject.getString("sitecount");
				// Integer.valueOf throws NumberFormatException for a non-numeric count. That is
				// not a JSONException, so the catch below does not handle it.
				if(siteCount != null && Integer.valueOf(siteCount)>0){
					res = new ArrayList<BankSiteModel>();
					JSONArray bankSite_arry = financialObject.getJSONArray("site");
					// The loop runs over the actual length of the "site" array, not over
					// sitecount, so a count that does not match the array does not change how many
					// sites are returned.
					for(int i = 0; i < bankSite_arry.length(); i++){
						JSONObject bankSite_temp = bankSite_arry.getJSONObject(i);
						BankSiteModel btm = new BankSiteModel();
						
						btm.setId(bankSite_temp.getString("id"));
						btm.setName(bankSite_temp.getString("name"));
						btm.setAddr(bankSite_temp.getString("addr"));
						btm.setType(bankSite_temp.getString("type"));
						btm.setPhone(bankSite_temp.getString("phone"));
						btm.setLat(bankSite_temp.getString("lat"));
						btm.setLng(bankSite_temp.getString("lng"));
						
						System.out.println("id = " + btm.getId() + "  ~  name = " + btm.getName() + " ~ addr = " + btm.getAddr());
						res.add(btm);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				res = null;
			}
		}
		return res;		
	}
	
	
	/**
	 * 解析推送数据
	 * @param jsonStr json串
	 * @return user_id
	 */
	public static String parsePushContent(String jsonStr){
		// Reads user_id from inside response_params. If either is missing or the JSON is invalid,
		// the method returns null.
		String userId = null;
		try {
			
			JSONObject oJsonObject =  new JSONObject(jsonStr);
			oJsonObject = oJsonObject.getJSONObject("response_params");
			userId = oJsonObject.getString("user_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userId;
	}
	
	/**
	 * Parses a push payload of title, description and custom_content. When push_classes is 0 it
	 * builds a product message and stores the product; any other value builds a fund message from
	 * the locally stored fund. In both cases the message is written through MessageDao, and
	 * messageModel is returned even if a JSONException stopped it part way.
	 */
	public static MessageModel parseServerPushInfo(Context context, String jsonStr){
		MessageDao messageDao = new MessageDao(context);
		MessageModel messageModel = new MessageModel();
		try {
			JSONObject jsonObject =  new JSONObject(jsonStr); 
			String title = jsonObject.getString("title");
			String description = jsonObject.getString("description");
			Log.i("@@@", "title = "+title);
			Log.i("@@@", "description = "+description);

			JSONObject jsonObject2 = jsonObject.getJSONObject("custom_content");
			// push_classes comes as a string and is parsed here. A non-numeric value throws
			// NumberFormatException, which the JSONException catch does not handle.
			int pushClasses = Integer.parseInt(jsonObject2.getString("push_classes"));
			if(pushClasses == 0){
				Log.i("@@@", "理财 = " + pushClasses);
				//如果是理财
				FinancialModel financialModel = new FinancialModel();
				financialModel.setId(jsonObject2.getString("id"));							//id
				financialModel.setName(jsonObject2.getString("name"));						//名字
				financialModel.setBank(jsonObject2.getString("bank"));						//银行
				financialModel.setPath(jsonObject2.getString("path"));						//图片路径
				financialModel.setArea_class(jsonObject2.getString("area_class"));			//区域分类
				financialModel.setArea(jsonObject2.getString("area"));						//区域
				financialModel.setValue(jsonObject2.getString("value"));		
				financialModel.setDuring(jsonObject2.getString("during"));
				financialModel.setStartpoint(jsonObject2.getString("startpoint"));
				financialModel.setAddpoint(jsonObject2.getString("addpoint"));
				financialModel.setCapitalclass(jsonObject2.getString("capitalclass"));
				financialModel.setProfitclass(jsonObject2.getString("profitclass"));
				financialModel.setStartdate(jsonObject2.getString("startdate"));
				financialModel.setEnddate(jsonObject2.getString("enddate"));
				financialModel.setInvestmentclass(jsonObject2.getString("investmentclass"));
				financialModel.setCurrency(jsonObject2.getString("currency"));
				financialModel.setEarlyredemption(jsonObject2.getString("earlyredemption"));
				financialModel.setUrl(jsonObject2.getString("url"));
				financialModel.setScore(jsonObject2.getString("score"));
				financialModel.setAboutregularprofit(jsonObject2.getString("aboutregularprofit"));
				financialModel.setComment(jsonObject2.getString("comment"));
				financialModel.setIntereststartdate(jsonObject2.getString("intereststartdate"));
				financialModel.setInterestenddate(jsonObject2.getString("interestenddate"));
				// Here capitalsafeclass is read as a string and then parsed, unlike the getInt
				// call in parseJson, so a non-numeric value throws NumberFormatException rather
				// than JSONException.
				financialModel.setCapitalsafeclass(Integer.parseInt(jsonObject2.getString("capitalsafeclass")));
				messageModel.setTitle(title);
				messageModel.setMessageInfo(description);
				// The product id must be numeric so that it can be stored as the message's int
				// product id.
				messageModel.setProId(Integer.parseInt(financialModel.getId()));
				messageModel.setTime(System.currentTimeMillis());
				
				// The message type is 2 on the product branch and 1 on the fund branch.
				messageModel.setType(2);
				messageModel.setName(financialModel.getName());
				messageModel.setProDuring(financialModel.getDuring());
				messageModel.setProStartTime(financialModel.getStartdate());
				messageModel.setBank(financialModel.getBank());
				messageModel.setCurrency(financialModel.getCurrency());
				messageModel.setValue1y(financialModel.getValue());
				
				// The product is stored before the message insert at 637. insertFina's return
				// value is used only to decide whether to log, and a failed insert does not stop
				// the message insert.
				FinaDao finaDao =  new FinaDao(context);
				if(finaDao.insertFina(financialModel)>0){
					Log.i("@@@", "推荐理财插入成功");
				}
			}else{
				Log.i("@@@", "基金 = " + pushClasses);
				//如果是基金
				String code = jsonObject2.getString("code");
				Log.i("@@@", "code = "+code);
				FundDao fundDao  = new FundDao(context);
				// The fund branch reads only "code" from the payload. It takes the name, d7 and m3
				// from the stored fund with that code, so the code must match a stored fund.
				FundModel fundModel = fundDao.queryFundByCode(code);
				messageModel.setTitle(title);
				messageModel.setMessageInfo(description);
				messageModel.setCode(code);
				messageModel.setType(1);
				messageModel.setName(fundModel.getName());
				messageModel.setValue7d(fundModel.getD7());
				messageModel.setValue3m(fundModel.getM3());
				messageModel.setTime(System.currentTimeMillis());
			}
			
			// Both branches reach this single insert. A JSONException thrown earlier skips it, so
			// no message is stored for a malformed payload.
			if(messageDao.insertMessage(messageModel)>0){
				Log.i("@@@", "消息中心插入成功");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Callers receive a non-null model even when parsing failed, so an empty title does not
		// mean the push was empty.
		return messageModel;
	}
	
	/**
	 * Reads "errcode" from the reply as a string and parses it to an int.
	 */
	public static int parseTencentWeibo(String jsonStr){
		// 12 is returned unchanged when the JSON cannot be parsed or has no "errcode". A
		// non-numeric errcode throws NumberFormatException, which is not caught here.
		int errcode = 12;
		try {
			JSONObject financialObject =  new JSONObject(jsonStr); 
			errcode = Integer.parseInt(financialObject.getString("errcode"));
			Log.i("@@@", "errcode = "+errcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errcode;
	}
}
