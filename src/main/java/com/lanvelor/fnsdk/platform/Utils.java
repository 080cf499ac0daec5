/*
 * Two helpers for the platform package. One parses a string of keys and values joined by "@@" into
 * a map. The other maps a numeric region code to a short language tag.
 */
package com.lanvelor.fnsdk.platform;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Utils {
	
	static final String SPLIT_SIGN = "@@";
	static Map<String, String> region = new HashMap<String, String>();
	static {
		region.put("6", "en");
		region.put("8", "vn");
		region.put("5", "th");
		region.put("1", "cn");
	}
	
	static Map<String, String> parseMulParam(String mulParam) {
		Map<String, String> map = new HashMap<String, String>();
		// Returns null, not an empty map, for null, empty or separator-free input.
		if(TextUtils.isEmpty(mulParam) || !mulParam.contains(SPLIT_SIGN)) return null;
		String[] keys = mulParam.split(SPLIT_SIGN);
		// key and value alternate; a trailing key without value is skipped
		for (int i = 0; i + 1 < keys.length; i++) {
			// The pre-increment consumes the value slot, so the header's i++ lands on the next
			// key. For example, "a@@1@@b@@2@@c" splits into five parts and gives {a=1, b=2}. A
			// repeated key keeps its last value.
			map.put(keys[i], keys[++i]);
		}
		return map;
	}
	
	static String getRegionSign(String regionCode) {
		if(TextUtils.isEmpty(regionCode)) return region.get("6");
		// An unknown code yields null. Only a null or empty code falls back to the "6" entry,
		// "en".
		return region.get(regionCode);
	}
	
}
