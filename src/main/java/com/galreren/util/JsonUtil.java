/*
 * Converts between JSON and beans through one shared Gson instance, and reads org.json objects and
 * arrays into plain maps. The JSONObject and JSONArray overloads turn each object into its text
 * and pass it to jsonToObject(String, Class), so every bean conversion ends in that one Gson call,
 * which rewraps Gson's parse error as an org.json JSONException.
 */
package com.galreren.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 与 bean 互转：bean 的字段名即 JSON 的键
 */
public class JsonUtil {

	/**
	 * Gson instances are thread-safe, so one instance serves every caller.
	 */
	private static final Gson gson = new Gson();

	public static <T> T jsonToObject(JSONObject json, Class<T> cls) throws JSONException {
		return jsonToObject(json.toString(), cls);
	}

	public static <T> T jsonToObject(String json, Class<T> cls) throws JSONException {
		try {
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public static <T> List<T> jsonToList(JSONArray array, Class<T> cls) throws JSONException {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			// Every element must be a JSON object; any other element makes getJSONObject throw
			// JSONException, which ends the whole conversion.
			list.add(jsonToObject(array.getJSONObject(i), cls));
		}
		return list;
	}

	public static String ObjectToJson(Object object) throws JSONException {
		return gson.toJson(object);
	}

	/**
	 * 解析 JSON 对象为 Map（值保持 org.json 的类型，嵌套对象的 toString 仍是 JSON），失败时返回 null
	 */
	public static Map<String, Object> getMapForJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, object.get(key));
			}
			return map;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 解析 JSON 数组为 Map 列表，失败时返回 null
	 */
	public static List<Map<String, Object>> getlistForJson(String json) {
		try {
			JSONArray array = new JSONArray(json);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < array.length(); i++) {
				// A non-object element makes getJSONObject throw, so the outer catch returns null
				// for the whole call rather than a partial list.
				list.add(getMapForJson(array.getJSONObject(i).toString()));
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}
}
