/*
 * Requests the list of community plates and passes it to listeners. CommunityPalteList sends a
 * fixed GET URL through httpRequest, which sets a JSON type and a 5-second timeout and shows a
 * progress dialog. The callback Base64-decodes the body and parses it as an array.
 */
package cn.mivarex.ecmobile.model;

import android.content.Context;
import android.util.Log;

import cn.mivarex.BeeFramework.model.BaseModel;
import cn.mivarex.BeeFramework.model.BeeCallback;
import cn.mivarex.BeeFramework.view.MyProgressDialog;
import cn.mivarex.ecmobile.R;

import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxStatus;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  社区板块列表
 */
public class CommunityPalteListModel extends BaseModel {

	public List<Map<String, Object>> PalteList;
	public CommunityPalteListModel(Context context) {
		super(context);
	}

	public void httpRequest(String url, BeeCallback<JSONObject> callback) {
		callback.url(url).type(JSONObject.class).method(AQuery.METHOD_GET);
		callback.timeout(1000 * 5);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext
				.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(callback);
	}

	/**
	 *  请求板块列表
	 * 
	 */
	public void CommunityPalteList() {
		// No query parameters are sent, so the server decides which plates are returned.
		String url = "/api/community/plateList.php";
		httpRequest(url, new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				if (status.getData() == null) return;
				String decryptionData = DecryptionData.data(new String(status.getData()));
				Log.e("bm", "GET_COMMUNITY_PLATE"+decryptionData);
				if (decryptionData!=null) {
					try {
						// Wrapped under "data" so listeners receive a JSONObject even though the
						// server replies with an array.
						JSONArray jsonArray = new JSONArray(decryptionData);		
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("data", jsonArray);
						OnMessageResponse(url, jsonObject, status);
					} catch (Exception e) {
						e.printStackTrace();
				}
				}
			}
		});

	}
}
