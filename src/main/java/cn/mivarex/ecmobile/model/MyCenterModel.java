/*
 * Extends MyModel and reuses its GET request, Base64 decoding and dispatch. The callback in
 * getData2net runs only when the reply is a JSON object, not an array.
 */
package cn.mivarex.ecmobile.model;

import android.content.Context;

import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCenterModel extends MyModel {

	public MyCenterModel(Context context) {
		super(context);
	}
	
	public void getData2net()
	{
		String url = "";
		httpRequest(url, new Callback() {
			
			@Override
			public void calback(String url, JSONObject jsonObject, AjaxStatus status)
					throws JSONException {
				jsonObject.getString("");
			}
		});
		
	}
	
	

}
