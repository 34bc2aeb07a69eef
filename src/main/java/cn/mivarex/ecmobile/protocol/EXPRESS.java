/*
 * Holds one tracking step parsed from JSON; ORDER_EXPRESS_DATA creates one for each element of
 * content.
 */
package cn.mivarex.ecmobile.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One logistics step: what happened and when.
 */
public class EXPRESS {

	public String context;

	public String time;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		// A null object leaves both fields null.
		if (null == jsonObject) {
			return;
		}
		this.context = jsonObject.optString("context");
		this.time = jsonObject.optString("time");
	}
}
