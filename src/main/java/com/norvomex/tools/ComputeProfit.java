/*
 * Builds delimited text for fund trades, one segment per fund in the form
 * code|date|value|date|value…, with dashes removed from dates and segments joined by "@".
 * getFundProfitAddress first calls selectDB, which recreates the two DAOs from the stored Context.
 * It then looks up each bought fund's trades through those DAOs. getAfundAddress works only from
 * the list it is given and uses none of the fields. For example, fund 000001 with trades on
 * 2024-05-15 and 2024-05-16 gives "000001|20240515|<value>|20240516|<value>".
 */
package com.norvomex.tools;

import android.content.Context;

import com.norvomex.dao.FundDao;
import com.norvomex.dao.FundRecordDao;
import com.norvomex.model.FundModel;
import com.norvomex.model.FundTransModel;

import java.util.ArrayList;
import java.util.List;

public class ComputeProfit {

	private FundDao fun_dao;
	private FundRecordDao frd;
	private List<FundTransModel> funRecord_list;
	private Context mycontext;

	/**
	 * Only stores the Context; the DAOs are not created until selectDB runs.
	 */
	public ComputeProfit(Context con) {
		this.mycontext = con;
	}

	// select from DB
	public void selectDB() {
		// A new DAO pair is made on each call, so each getFundProfitAddress call reads fresh data.
		fun_dao = new FundDao(mycontext);
		frd = new FundRecordDao(mycontext);
		funRecord_list = frd.queryFundList();
	}

	public String getFundProfitAddress() {
		selectDB();
		ArrayList<FundModel> fundList = fun_dao.queryBuyFund();
		ArrayList<String> ls = new ArrayList<String>();
		// A null or empty bought-fund list returns null, not "". If funds exist but none has
		// trades, the result is "".
		if (fundList != null && fundList.size() > 0) {
			for (FundModel fdm : fundList) {
				// 遍历所有购买过的基金交易情况
				ArrayList<FundTransModel> fundTemp = frd.querySameFundList(fdm.getCode());
				if (fundTemp != null && fundTemp.size() > 0) {
					StringBuffer sbf = new StringBuffer();
					// 一种基金格式：基金码|日期|值|日期|值|............
					String temp_xml = fdm.getCode() + "|";
					sbf.append(temp_xml);
					for (int j = 0; j < fundTemp.size(); j++) {
						FundTransModel ftmt = fundTemp.get(j);
						String temp;
						// The last pair gets no trailing "|", so the segment ends with a value.
						if (j == fundTemp.size() - 1) {
							temp = ftmt.getIft_date().replace("-", "") + "|" + ftmt.getIft_value();
						} else {
							temp = ftmt.getIft_date().replace("-", "") + "|" + ftmt.getIft_value() + "|";
						}

						sbf.append(temp);
					}
					ls.add(sbf.toString());
				}
			}
			String s = "";
			// Segments are joined with "@" between them and none after the last, e.g. "A|…@B|…".
			for (int i = 0; i < ls.size(); i++) {
				String tem = ls.get(i);
				if (i == ls.size() - 1) {
					s = s + tem;
				} else {
					s = s + tem + "@";
				}
			}
			return s;
		} else {
			return null;
		}
	}

	// 一个基金的地址
	public String getAfundAddress(ArrayList<FundTransModel> fundTemp) {
		// The list holds at most one segment, so the join below never adds "@". A null or empty
		// input returns "".
		ArrayList<String> ls = new ArrayList<String>();
		if (fundTemp != null && fundTemp.size() > 0) {
			StringBuffer sbf = new StringBuffer();
			// 一种基金格式：基金码|日期|值|日期|值|............
			String temp_xml = fundTemp.get(0).getIft_fund_id() + "|";
			sbf.append(temp_xml);
			for (int j = 0; j < fundTemp.size(); j++) {
				FundTransModel ftmt = fundTemp.get(j);
				String temp;
				if (j == fundTemp.size() - 1) {
					temp = ftmt.getIft_date().replace("-", "") + "|" + ftmt.getIft_value();
				} else {
					temp = ftmt.getIft_date().replace("-", "") + "|" + ftmt.getIft_value() + "|";
				}

				sbf.append(temp);
			}
			ls.add(sbf.toString());
		}

		String xml = "";
		for (int i = 0; i < ls.size(); i++) {
			String tem = ls.get(i);
			if (i == ls.size() - 1) {
				xml = xml + tem;
			} else {
				xml = xml + tem + "@";
			}
		}
		return xml;
	}
}
