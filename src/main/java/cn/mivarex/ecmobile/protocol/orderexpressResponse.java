package cn.mivarex.ecmobile.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logistics reply: {"status": {"succeed": 1}, "data": {"shipping_name": .., "content": [..]}}.
 * Any parsed reply gets a status and a data, empty where keys are missing; a reply that was not
 * parsed (null) leaves both null.
 */
public class orderexpressResponse {

	public STATUS status;

	public ORDER_EXPRESS_DATA data;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (null == jsonObject) {
			return;
		}
		STATUS status = new STATUS();
		status.fromJson(jsonObject.optJSONObject("status"));
		this.status = status;
		ORDER_EXPRESS_DATA data = new ORDER_EXPRESS_DATA();
		data.fromJson(jsonObject.optJSONObject("data"));
		this.data = data;
	}
}
