/*
 * Fetches one page of community posts for a plate with a GET request and hands the reply to
 * listeners. httpRequest sets the callback to GET with a JSON type and a 5-second timeout, then
 * sends it while a progress dialog is shown. getCommunityList builds the query and supplies a
 * callback that Base64-decodes the raw body before parsing it.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityListModel extends BaseModel {

	public CommunityListModel(Context context) {
		super(context);
	}

	public void httpRequest(String url, BeeCallback<JSONObject> callback) {
		callback.url(url).type(JSONObject.class).method(AQuery.METHOD_GET);
		// 1000 * 5 milliseconds is a 5-second timeout.
		callback.timeout(1000 * 5);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext
				.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(callback);
	}

	/**
	 * 请求社区帖子列表
	 * 
	 */
	public void getCommunityList(final int page, final int pagesize,final int plateId) {
		String url = "/api/community/communityList.php?page=" + page
				+ "&pageSize=" + pagesize+ "&plateId=" + plateId;
		httpRequest(url, new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				if (status.getData() == null) return;
				// The body is Base64 text, so the raw bytes are decoded here and the jo that the
				// library parsed is not used.
				String decryptionData = DecryptionData.data(new String(status.getData()));
				System.err.println("==getCommunityList====="+decryptionData);
				Log.e("bm","ssssssss"+decryptionData);
				Log.e("bm","ssssssss"+url);
				if (decryptionData!=null) {
					try {
						// The reply must be a JSON array; it is wrapped as {"data": [...]} so
						// listeners get a JSONObject. Any other reply throws and no listener is
						// called.
						JSONArray jsonArray = new JSONArray(decryptionData);		
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("data", jsonArray);
						OnMessageResponse(url, jsonObject, status);
					} catch (JSONException e) {
						e.printStackTrace();
				}
				}
			
			}
		});
	}
	
}
