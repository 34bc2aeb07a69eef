package cn.mivarex.ecmobile.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The status object of a reply: {"succeed": 1} when the request worked.
 */
public class STATUS {

	public int succeed;

	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (null == jsonObject) {
			return;
		}
		this.succeed = jsonObject.optInt("succeed");
	}
}
