/*
 * Serializes any object to a JSON string with fastjson, which builds the keys from the object's
 * getters.
 */
package com.dorvalix.tgou.activity.utils;

import com.alibaba.fastjson.JSON;

public class JsonUtils {

	public static String toJson(Object o) {
		return JSON.toJSONString(o);
	}
}
