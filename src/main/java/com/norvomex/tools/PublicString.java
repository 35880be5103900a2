/*
 * Holds shared labels, amount tables and score-to-star mapping used by the UI and the filters.
 */
package com.norvomex.tools;

import com.norvomex.view.R;

public class PublicString {
	public static final int maxNum = 99999999;
	public static final int minNum = 0;
	/* 基金排序项 */
	public static final String[] fundSortInfo = { "综合评分",  "七日年化收益", 
			"三个月年化收益", "一年年化收益" };
	/* 理财类排序项 */
	public static final String[] finSortInfo = { "综合评分", "年化收益率",  
		"理财期限"};

	public static final String[] incomeType = { "保证收益", "保本浮动收益",
			"非保本浮动收益" };

	public static final String[] capitalclass = { "保本", "不保本" };
	public static final String[] profitclass = { "保收益", "不保收益" };

	public static final String[] earlyredemption = { "不可以", "可以" };

	public static final String[] path = { "网银购买", "网点购买", "网银购买,网点购买" };

	public static final int[] myMoney = new int[] { R.string.money5w_down,
			R.string.money5w_10w, R.string.money10w_20w, R.string.money20w_30w,
			R.string.money30w_up };
	
	/**
	 * Gives the starting amount for each entry of myMoney and money_area by index. Both the "below
	 * 50k" entry and the "50k–100k" entry map to "50000".
	 */
	public static final String[] myMoney2 = new String[] { "50000",
			"50000", "100000", "200000",
			"300000" };

	public static final String[] money_area = new String[] { "5万以下 ",
			"5万(含)-10万", "10万(含)-20万", "20万(含)-30万", "30万(含)以上 " };
	
	
	/**
	 * Maps a numeric score to a star drawable. The top band is 9.5 and up, the next is 8 to below
	 * 9.5, and each band below that is one point wide. For example, 7.3 gives star8. Zero is
	 * returned only for NaN, because every comparison fails. A non-numeric string throws
	 * NumberFormatException.
	 */
	public static int getStarForScore(String score) {
		int rID;
		float Score = Float.parseFloat(score);
		if (Score >= 9.5) {
			rID = R.drawable.star10;
		} else if (Score >= 8 && Score < 9.5) {
			rID = R.drawable.star9;
		} else if (Score >= 7 && Score < 8) {
			rID = R.drawable.star8;
		} else if (Score >= 6 && Score < 7) {
			rID = R.drawable.star7;
		} else if (Score >= 5 && Score < 6) {
			rID = R.drawable.star6;
		} else if (Score >= 4 && Score < 5) {
			rID = R.drawable.star5;
		} else if (Score >= 3 && Score < 4) {
			rID = R.drawable.star4;
		} else if (Score >= 2 && Score < 3) {
			rID = R.drawable.star3;
		} else if (Score >= 1 && Score < 2) {
			rID = R.drawable.star2;
		} else if (Score < 1) {
			rID = R.drawable.star1;
		} else {
			rID = 0;
		}
		return rID;
	}
}
