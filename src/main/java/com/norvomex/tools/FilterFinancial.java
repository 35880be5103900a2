/*
 * Narrows a list of financial products by a chain of user filters: minimum annual yield, term
 * buckets, starting-amount buckets, income type, banks and cities. Each stage builds a fresh list
 * from the survivors of the stage before and then replaces the working list, so the result holds
 * only products that pass every filter. All stages are intersections, so their order does not
 * change the result. Term, amount and income filters are strings of "0"/"1" flags; bank and city
 * filters are delimited strings.
 */
package com.norvomex.tools;

import com.norvomex.model.FinancialModel;

import java.util.ArrayList;
import java.util.List;

public class FilterFinancial {

	/**
	 * Every stage after the yield one reads flag or id positions by index. dueTime needs 7
	 * characters, startPoint 5 and incomeType 4 whenever their first flag is not "1". A
	 * non-numeric yield, term, amount or area class throws NumberFormatException.
	 */
	public static ArrayList<FinancialModel> filtering(ArrayList<FinancialModel> fin_arry, String bank, String filterCity, float percent, String dueTime, String startPoint, String incomeType){
		 
		if(fin_arry!=null){
			/* ------------------年化收益率过滤------------------- */
			ArrayList<FinancialModel> produtFilterList = new ArrayList<FinancialModel>();
			for(FinancialModel fcpt:fin_arry){
				// The yield filter is always applied and is scaled down by ten. For example,
				// percent 45 gives a threshold of 4.5, so a product whose value is "4.8" is kept.
				if(percent/10f<= Float.valueOf(fcpt.getValue())){
					produtFilterList.add(fcpt);
				}
			}
			fin_arry = produtFilterList;
			/* ------------------理财期限过滤------------------- */
			/* 0 不限 ; 1 30天以内 ; 2 30-90天 ; 3 90-180天 ; 4 180-365天 ; 5 365-730天 ; 6 730天以上 */
			String[] s = new String[dueTime.length()];
			for (int i = 0; i < s.length; i++) {
				s[i] = dueTime.substring(i, i + 1);
			}
			// A first flag of "1" means no limit and skips this stage. Otherwise each later flag
			// turns on one bucket, so "0011000" keeps terms from 31 to 180 days.
			if (!s[0].equals("1")) {
				produtFilterList = new ArrayList<FinancialModel>();
				for (FinancialModel finprd : fin_arry) {
					int tempDuring = Integer
							.valueOf(finprd.getDuring());
					// The buckets do not overlap, so a product is added at most once even when
					// several flags are set.
					if (s[1].equals("1") && tempDuring <= 30) {
						produtFilterList.add(finprd);
					}
					if (s[2].equals("1") && (tempDuring <= 90 && tempDuring > 30)) {
						produtFilterList.add(finprd);
					}
					if (s[3].equals("1") && (tempDuring <= 180 && tempDuring > 90)) {
						produtFilterList.add(finprd);
					}
					if (s[4].equals("1") && (tempDuring <= 365 && tempDuring > 180)) {
						produtFilterList.add(finprd);
					}
					if (s[5].equals("1") && (tempDuring <= 730 && tempDuring > 365)) {
						produtFilterList.add(finprd);
					}
					if (s[6].equals("1") && tempDuring > 730) {
						produtFilterList.add(finprd);
					}
				}
				fin_arry = produtFilterList;
			}
			/* ------------------起点金额数过滤------------------- */
			/* 0 不限 ; 1 5万-10万 ; 2 10万-20万 ; 3 20万-30万 ; 4 30万以上 */
			String[] sp = new String[startPoint.length()];
			for (int i = 0; i < sp.length; i++) {
				sp[i] = startPoint.substring(i, i + 1);
			}
			// Amounts below 50000 have no bucket, so they drop out as soon as this filter is
			// active. For example, "01001" keeps 50000–99999 and anything from 300000 up.
			if (!sp[0].equals("1")) {
				produtFilterList = new ArrayList<FinancialModel>();
				for (FinancialModel fcsp : fin_arry) {
					int tempStartPoint = Integer
							.valueOf(fcsp.getStartpoint());
					if (sp[1].equals("1") && (tempStartPoint >= 50000 && tempStartPoint < 100000)) {
						produtFilterList.add(fcsp);
					}
					if (sp[2].equals("1") && (tempStartPoint >= 100000 && tempStartPoint < 200000)) {
						produtFilterList.add(fcsp);
					}
					if (sp[3].equals("1") && (tempStartPoint >= 200000 && tempStartPoint < 300000)) {
						produtFilterList.add(fcsp);
					}
					if (sp[4].equals("1") && tempStartPoint >= 300000) {
						produtFilterList.add(fcsp);
					}
				}
				fin_arry = produtFilterList;
			}
			/* ------------------收益类型--------------------- */
			/* 不限，保本，保本浮动，非保证收益 */
			String[] it = new String[incomeType.length()];
			for (int i = 0; i < it.length; i++) {
				it[i] = incomeType.substring(i, i + 1);
			}
			/* 以以下为标准进行搜寻 */
			/* 保本|00，
			   保本浮动 1|0，
			   不保本 1|1
			 *  */
			if (!it[0].equals("1")) {
				produtFilterList = new ArrayList<FinancialModel>();
				for (FinancialModel fcic : fin_arry) {
					String profitClass = fcic.getProfitclass(); // 是否保收益
					String capitalClass = fcic.getCapitalclass(); // 是否保本
					// The three income cases do not overlap. Flag 1 needs both classes to be "0",
					// flag 2 needs profit "1" with capital "0", and flag 3 takes any capital class
					// "1" whatever its profit class.
					if (it[1].equals("1") && (profitClass.equals("0") && capitalClass.equals("0"))) { // 保本
						produtFilterList.add(fcic);
					}
					if (it[2].equals("1") && (profitClass.equals("1")&&capitalClass.equals("0"))) { // 保本浮动
						produtFilterList.add(fcic);
					}
					if (it[3].equals("1")
							&& (capitalClass.equals("1"))) { // 非保证收益
						produtFilterList.add(fcic);
					}
				}
				fin_arry = produtFilterList;
			}
			/* ------------------银行--------------------- */
			/* 不限，或 银行名#银行id，多个银行之间用|隔开 */
			if (!bank.equals("不限")) {
				// The bank filter has the form name#id|name#id. Only the id after "#" is kept and
				// compared with getBank(), so each entry must contain a "#".
				String  bankId []  = bank.split("\\|");
				List<String> bankList = new ArrayList<String>();
				for (int i = 0; i< bankId.length ; i++) {
					String[] bankIdSum = bankId[i].split("#");
					bankList.add(bankIdSum[1]);
				}
				produtFilterList = new ArrayList<FinancialModel>();
				for (FinancialModel fcub : fin_arry) {
					String bankId2 = fcub.getBank();
					if (bankList.contains(bankId2)) {
						produtFilterList.add(fcub);
					}
				}
				fin_arry = produtFilterList;
			}
			/* ------------------城市--------------------- */
			/* 不限，南京，北京 */
			if (!filterCity.equals("不限")) {
				List<String> cityIdList = new ArrayList<String>();
				// Chosen cities are separated by "#". Each one is split on "|", and its third
				// field is the city id, so each entry needs at least three fields.
				String[] city = filterCity.split("#");
				for (int i = 0; i < city.length; i++) {
					String[] cityid_array = city[i].split("\\|");
					cityIdList.add(cityid_array[2]);
				}
				produtFilterList = new ArrayList<FinancialModel>();
				for (FinancialModel fcub : fin_arry) {
					String myArea = fcub.getArea();
					// The last character of the area string is dropped before splitting on commas.
					// For example, "320100,110100," becomes two ids.
					myArea = myArea.substring(0, myArea.length() - 1);
					int areaClass = Integer.parseInt(fcub.getArea_class()); // 1表示不可售区域，0表示可售区域
					String[] StrMyArea = myArea.split(",");
					if (!myArea.equals("0")) { // 地区字段不是空
						if (areaClass == 0) { // 可售
							for (int i = 0; i < StrMyArea.length; i++) {
								if (cityIdList.contains(StrMyArea[i])) {
									produtFilterList.add(fcub);
									break; // 后面不用遍历了
								}
							}
						} else { // 不可售
							for (int i = 0; i < StrMyArea.length; i++) {
								// A product with restricted areas is kept only if none of them is a
								// chosen city, as in FinaDao's NOT LIKE rule.
								if (cityIdList.contains(StrMyArea[i])) {
									break; // 后面不用遍历了
								}
								// This is reached only when the loop finished without a break,
								// meaning no restricted area matched, so the product is added
								// once.
								if (i == StrMyArea.length - 1) {
									produtFilterList.add(fcub);
								}
							}
						}
					} else { // 地区字段空，肯定可以售
						produtFilterList.add(fcub);
					}
				}
				fin_arry = produtFilterList;
			}
		}
		// A null input is returned unchanged as null.
		return fin_arry;
	}
}
