/*
 * Runs a goods search by name, sending a GET with a five second timeout and a wait dialog. The
 * array reply is delivered to OnMessageResponse wrapped as the "data" member of a JSONObject.
 */
package cn.mivarex.ecmobile.goods.mode;

import android.content.Context;
import android.net.Uri;

import cn.mivarex.BeeFramework.model.BaseModel;
import cn.mivarex.BeeFramework.model.BeeCallback;
import cn.mivarex.BeeFramework.view.MyProgressDialog;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.model.DecryptionData;

import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialSellingMode extends BaseModel {

	public SpecialSellingMode(Context context) {
		super(context);
	}

	public void httpRequest(String url, BeeCallback<JSONObject> cb) {
		cb.url(url).type(JSONObject.class).method(AQuery.METHOD_GET);
		cb.timeout(5 * 1000);

		MyProgressDialog myProgressDialog = new MyProgressDialog(mContext,
				mContext.getResources().getString(R.string.hold_on));
		aq.progress(myProgressDialog.mDialog).ajax(cb);

	}

	/**
	 * 搜索列表链接
	 */
	public void goodsSearch(String name) {
		// The name goes through Uri.encode so spaces or non-ASCII text keep the query valid;
		// results are always page 1 with up to 10 items.
		httpRequest("/api/goods/search.php?name=" + Uri.encode(name) + "&page=1&pageSize=10",
				new BeeCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject jsonObject,
							AjaxStatus status) {
						// A null body or a null DecryptionData.data result is dropped without
						// calling OnMessageResponse; any exception while parsing or delivering is
						// logged.
						if (status.getData() == null) return;
						String decryptionData = DecryptionData.data(new String(status.getData()).toString());
						if (decryptionData != null) {
							try {
								JSONArray array = new JSONArray(decryptionData);
								JSONObject jsonObjects = new JSONObject();
								jsonObjects.put("data", array);

								OnMessageResponse(url, jsonObjects, status);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

}
