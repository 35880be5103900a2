/*
 * Sorts maps by their "data" string and then, on a tie, by their "style" string; a missing or null
 * value for either key throws.
 */
package com.norvomex.tools;

import java.util.Comparator;
import java.util.Map;

public class ComparatorData implements java.util.Comparator {

	@SuppressWarnings("unchecked")
	@Override
	public int compare(Object o1, Object o2) {

		Map<String, Object> m1 = (Map<String, Object>) o1;
		Map<String, Object> m2 = (Map<String, Object>) o2;
		// 先比较日期的大小
		String key = "data";
		int flag = ((String) m1.get(key)).compareTo((String) m2.get(key));
		if (flag == 0) {
			// 相等再比较类型
			key = "style";
			flag = ((String) m1.get(key)).compareTo((String) m2.get(key));
		}
		return flag;
	}
}
