/*
 * Fetches a goods list filtered by a type id through a single GET helper that shows a wait dialog
 * while the request runs. The array reply is wrapped as the "data" member of a JSONObject before
 * OnMessageResponse receives it.
 */
package cn.mivarex.ecmobile.goods.mode;

import android.content.Context;

import cn.mivarex.BeeFramework.model.BaseModel;
import cn.mivarex.BeeFramework.model.BeeCallback;
import cn.mivarex.BeeFramework.view.MyProgressDialog;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.model.DecryptionData;

import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductGetDateMode extends BaseModel {

	public ProductGetDateMode(Context context) {
		super(context);
	}

	/**
	 * No timeout is set, so whatever default the callback carries applies.
	 */
	public void httpRequest(String url, BeeCallback<JSONObject> cb) {
		cb.url(url).type(JSONObject.class).method(AQuery.METHOD_GET);
		MyProgressDialog myProgressDialog = new MyProgressDialog(mContext,
				mContext.getResources().getString(R.string.hold_on));
		aq.progress(myProgressDialog.mDialog).ajax(cb);
	}

	/**
	 * @param type_id
	 *            实体ID
	 * @param pageSize
	 *            显示数
	 */
	public void GoodsFilter(String type_id, int pageSize) {
		// Always asks for page 0 with the fixed code=1; for example GoodsFilter("12", 20) builds
		// /api/goods/select.php?page=0&pageSize=20&code=1&typeId=12.
		httpRequest("/api/goods/select.php?page=" + 0 + "&pageSize=" + pageSize
				+ "&code=" + 1 + "&typeId=" + type_id,
				new BeeCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject jsonObject,
							AjaxStatus status) {
						if (status.getData() == null) return;
						String decryptionData = DecryptionData.data(new String(status.getData()).toString());
						if (decryptionData != null) {
							System.err.println("====GoodsFilter======="+decryptionData);
							try {
								JSONArray array = new JSONArray(decryptionData);
								JSONObject jsonObjects = new JSONObject();
								jsonObjects.put("data", array);
								OnMessageResponse(url, jsonObjects, status);

							} catch (JSONException e) {
								// A reply that is not a JSON array is logged and never reaches
								// OnMessageResponse.
								e.printStackTrace();
							}
						}
					}
				});
	}
}
