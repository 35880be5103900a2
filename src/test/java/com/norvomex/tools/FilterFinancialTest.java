/*
 * Checks that FilterFinancial.filtering drops a product whose area list contains the chosen city's
 * code.
 */
package com.norvomex.tools;

import static org.junit.Assert.assertEquals;

import com.norvomex.model.FinancialModel;

import org.junit.Test;

import java.util.ArrayList;

public class FilterFinancialTest {

	private static FinancialModel product(String area, String areaClass) {
		FinancialModel m = new FinancialModel();
		m.setValue("4.5");
		m.setArea(area);
		m.setArea_class(areaClass);
		return m;
	}

	@Test
	public void productNotSoldInTheChosenCityIsDropped() {
		ArrayList<FinancialModel> list = new ArrayList<FinancialModel>();
		FinancialModel notInBeijing = product("13,36,", "1");
		FinancialModel notInShanghai = product("36,", "1");
		list.add(notInBeijing);
		list.add(notInShanghai);
		// The city argument "北京|2|13" ends in 13, which appears in "13,36," but not in "36,", so
		// only the second product is kept; the other arguments stay fixed.
		ArrayList<FinancialModel> kept = FilterFinancial.filtering(list, "不限", "北京|2|13", 0f, "1", "1", "1");
		assertEquals(1, kept.size());
		assertEquals(notInShanghai, kept.get(0));
	}
}
