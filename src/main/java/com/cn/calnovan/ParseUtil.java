/*
 * Turns JSON text into typed objects and lists with fastjson, catching every parse failure so
 * callers get a fallback value instead of an exception.
 */
package com.cn.calnovan;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class ParseUtil {
	
	/**
	 * 转换为Json Object
	 */
	public static <T> T parseObject(String json, Class<T> refType){
		T t; 
		try {
			t = JSON.parseObject(json, refType);

		} catch (Exception e) {
			e.printStackTrace();
			// On a parse failure the result is a fresh instance from the no-argument constructor,
			// and null only if that constructor also throws.
			try {
				t = refType.newInstance();
			} catch (Exception e1) {
				e1.printStackTrace();
				t = null;
			}
		}
		return t;
	}
	
	
	
	/**
	 * 将Json Array 转换为集合
	 * 
	 * @param json
	 * @param refType
	 * @return
	 */
	public static <T> List<T> parseArray(String json, Class<T> refType) {
		List<T> list;
		try {
			JSONArray jsonArray = JSON.parseArray(json);
			if (jsonArray == null) {
				list = new ArrayList<T>();
			} else {
				list = new ArrayList<T>();
				for (int i = 0; i < jsonArray.size(); i++) {
					// Each element is re-read from its string form and null results are skipped;
					// any exception in the loop replaces the whole list with an empty one.
					T point = JSON.parseObject(jsonArray.getString(i), refType);
					if (point != null) {
						list.add(point);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<T>();
		}
		return list;
	}
}
