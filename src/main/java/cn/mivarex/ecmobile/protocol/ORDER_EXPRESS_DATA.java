/*
 * Parses the logistics data object: the carrier name, then one EXPRESS for each element of
 * content, appended in array order.
 */
package cn.mivarex.ecmobile.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Logistics of an order: the carrier's name and the steps so far.
 */
public class ORDER_EXPRESS_DATA {

	public String shipping_name;

	public ArrayList<EXPRESS> content = new ArrayList<EXPRESS>();

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (null == jsonObject) {
			return;
		}
		this.shipping_name = jsonObject.optString("shipping_name");
		JSONArray subItemArray = jsonObject.optJSONArray("content");
		// Without a content array the list stays empty; each call appends, because the list is
		// never cleared.
		if (null != subItemArray) {
			for (int i = 0; i < subItemArray.length(); i++) {
				EXPRESS subItem = new EXPRESS();
				// A non-object element gives null here, so that step is still added but keeps null
				// fields.
				subItem.fromJson(subItemArray.optJSONObject(i));
				this.content.add(subItem);
			}
		}
	}
}
