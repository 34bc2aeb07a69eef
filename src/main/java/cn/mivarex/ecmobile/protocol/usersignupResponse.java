package cn.mivarex.ecmobile.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Register reply: {"status": {...}}. A reply that was not parsed (null) leaves status null.
 */
public class usersignupResponse {

	public STATUS status;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (null == jsonObject) {
			return;
		}
		STATUS status = new STATUS();
		status.fromJson(jsonObject.optJSONObject("status"));
		this.status = status;
	}
}
