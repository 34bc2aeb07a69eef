/*
 * Converts JSON text or objects from the server into lists of maps and status numbers. pareData
 * and parseJson read a whole response string, toList and toMap convert already-parsed org.json
 * objects, and pareStatus reads a status code. parseJson also writes each item's fields into the
 * class's static fields, which end up holding the last item read.
 */
package cn.mivarex.ecmobile.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonChangeUtil {
	/**
	 * Scratch fields for parseJson; they are shared across all calls and keep the last item's
	 * values.
	 */
	private static String id;
	private static String name;
	private static String title;
	private static String time;
	private static String replyCount;
	private static String tid;
	public static List<Map<String, Object>> pareData(String json)
			throws JSONException {
		JSONArray jsonArray = new JSONArray(json);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Index 0 is skipped; values are copied as returned by get, so nested objects stay
		// JSONObject or JSONArray.
		for (int i = 1; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			Iterator<String> iterator = jsonObject.keys();
			Map<String, Object> map = new HashMap<String, Object>();
			while (iterator.hasNext()) {
				String keyString = iterator.next();
				Object valueObject = jsonObject.get(keyString);
				map.put(keyString, valueObject);
			}
			list.add(map);
		}
		return list;
	}

	/**
	 * 将json 数组转换为 mapList
	 * @param json 
	 */
	public static List<Map<String, Object>> toList(JSONArray json)
			throws JSONException {
		List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < json.length(); i++) {
			JSONObject jsonObject = json.getJSONObject(i);
			tempList.add(toMap(jsonObject));
		}
		return tempList;
	}

	/**
	 * 将json 转换为 map
	 * 
	 * @param info
	 */
	public static Map<String, Object> toMap(JSONObject info)
			throws JSONException {
		Map<String, Object> infoMap = new HashMap<String, Object>();
		if (null != info) {
			Iterator<String> iterator = info.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// getString turns every value into a string, unlike pareData which keeps raw
				// types; a null info gives an empty map.
				infoMap.put(key, info.getString(key));
			}
		}
		return infoMap;
	}
	/**
	 * 将josn 解析出来的值 返回int 类型
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static int pareStatus(String json)throws JSONException{
		JSONArray jsonArray = new JSONArray(json);
		// Only the first array element's status is read; getInt throws if it is absent or not a
		// number.
		JSONObject jsonObject = jsonArray.getJSONObject(0);
		return jsonObject.getInt("status");
	}
	public static List<Map<String,Object>> parseJson(String json) throws JSONException{
		JSONObject jsonObject = new JSONObject(json);
		String num = jsonObject.getString("count");
		int n = Integer.parseInt(num); 
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		// Items sit under keys "1" to "n-1"; for count "4" the loop reads keys 1, 2 and 3, and a
		// count below 2 yields an empty list.
		for (int i = 0; i < n-1; i++) {
			Map<String,Object> map = new HashMap<String, Object>();
		  JSONObject jsonObject_i = jsonObject.getJSONObject(String.valueOf(i+1));
		  id = jsonObject_i.getString("id");
		  name = jsonObject_i.getString("name");
		  title = jsonObject_i.getString("title");
		  time = jsonObject_i.getString("time");  
		  replyCount= jsonObject_i.getString("replyCount");
		  tid=jsonObject_i.getString("tid");
		  map.put("id", id);
		  map.put("name", name);
		  map.put("title", title);
		  map.put("time", time);
		  map.put("replyCount", replyCount);
		  map.put("tid", tid);
		  list.add(map); 
		}
		return list;
	}
}
