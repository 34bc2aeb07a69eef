package cn.mivarex.BeeFramework.model;

import android.content.Context;

import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class BaseModel {

	protected Context mContext;
	protected BeeQuery aq;
	protected ArrayList<BusinessResponse> businessResponseArrayList = new ArrayList<BusinessResponse>();

	public BaseModel() {
	}

	public BaseModel(Context context) {
		mContext = context;
		aq = new BeeQuery(context);
	}

	public void addResponseListener(BusinessResponse listener) {
		if (!businessResponseArrayList.contains(listener)) {
			businessResponseArrayList.add(listener);
		}
	}

	/**
	 * Hook run on a reply before it is handed on; it does not notify the listeners, the caller
	 * does that right after through OnMessageResponse.
	 */
	public void callback(String url, JSONObject jo, AjaxStatus status) {
	}

	/**
	 * Hands the reply to every registered listener in the order they were added.
	 */
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		for (BusinessResponse listener : new ArrayList<BusinessResponse>(businessResponseArrayList)) {
			try {
				listener.OnMessageResponse(url, jo, status);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
