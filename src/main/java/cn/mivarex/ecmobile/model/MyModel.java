/*
 * Base for models that GET a URL, Base64-decode the reply and pass it on. The public httpRequest
 * wraps a Callback in a BeeCallback and sends it through the private overload, which sets GET and
 * a JSON type and shows a progress dialog. Array replies are wrapped under "data" and go only to
 * OnMessageResponse. Object replies go first to the Callback and then to OnMessageResponse.
 */
package cn.mivarex.ecmobile.model;

import android.content.Context;

import cn.mivarex.BeeFramework.model.BaseModel;
import cn.mivarex.BeeFramework.model.BeeCallback;
import cn.mivarex.BeeFramework.view.MyProgressDialog;
import cn.mivarex.ecmobile.R;

import com.external.activeandroid.util.Log;
import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class  MyModel extends BaseModel {

	public MyModel(Context context) {
		super(context);
	}

	/**
	 * No timeout is set here, so the callback's own default applies.
	 */
	private void httpRequest(String url, BeeCallback<JSONObject> callback) {
		callback.url(url).type(JSONObject.class).method(AQuery.METHOD_GET);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext
				.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(callback);
	}

	public void httpRequest(String url, final Callback callback) {
		httpRequest(url, new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jsonObject,
					AjaxStatus status) {
				// A reply with no body is dropped, so neither the Callback nor any listener is
				// called.
				if (status.getData() == null) return;
				String decryptionData = DecryptionData.data(new String(status.getData()));
				Log.D("tang=====================" + decryptionData);
				if (decryptionData != null) {
					// 先按数组解析，失败时再按对象解析并交给回调
					try {
						JSONArray jsonArray = new JSONArray(decryptionData);
						JSONObject jsonObjects = new JSONObject();
						jsonObjects.put("data", jsonArray);
						Log.D("tang=====================" + jsonObjects);
						OnMessageResponse(url, jsonObjects, status);
					} catch (JSONException e) {
						Log.D("tang=====================" + decryptionData
								+ e.getLocalizedMessage());
						try {
							JSONObject object = new JSONObject(decryptionData);
							// If calback throws, the catch below takes over and OnMessageResponse
							// is skipped for this reply.
							callback.calback(url, object, status);
							OnMessageResponse(url, object, status);
						} catch (JSONException e1) {
							e1.printStackTrace();
							Log.D("tang=============" + decryptionData
									+ "异常"
									+ e1.getLocalizedMessage());
						}
					}
				}
			}
		});
	}

	/**
	 * Receives only object replies; a JSONException it throws is caught by httpRequest and logged.
	 */
	public interface Callback {
		void calback(String url, JSONObject jsonObject, AjaxStatus status)
				throws JSONException;
	}
}
