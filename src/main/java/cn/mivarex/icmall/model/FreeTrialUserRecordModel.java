/*
 * Fetches a user's free-trial application list by id and delivers it to listeners as a JSON
 * object. freeTrialUserRecord builds the URL and callback, and httpRequest sends a GET with a 5000
 * ms timeout behind a progress dialog. The callback decodes the body with DecryptionData.data.
 */
package cn.mivarex.icmall.model;

import android.content.Context;
import android.util.Log;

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

public class FreeTrialUserRecordModel extends BaseModel{
	public FreeTrialUserRecordModel(Context context) {
		super(context);
	}
	
	public void httpRequest(String url,BeeCallback<JSONObject> callback) {
			callback.url(url).type(JSONObject.class).method(AQuery.METHOD_GET);
			callback.timeout(5000);
			MyProgressDialog mypd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on)) ;
			aq.progress(mypd.mDialog).ajax(callback);
	}
	
	//用户免费试用记录
	public void freeTrialUserRecord(String id){
		String url = "/api/free/userApplyList.php?id="+id;
		BeeCallback<JSONObject> callback = new BeeCallback<JSONObject>() {
			
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				if (status.getData() == null) return;
				String result= DecryptionData.data(new String(status.getData()));
				if (result!=null) {
					Log.d("data", "sssssssss"+result);
					try {
						// The list comes back as a JSON array, so it is wrapped as {"data":[...]}
						// to match the JSONObject that listeners receive. An empty array still
						// yields {"data":[]} and is forwarded.
						JSONArray array = new JSONArray(result);
						jo = new JSONObject();
						jo.put("data", array);
						Log.e("data", "jojojo"+jo);
						OnMessageResponse(url, jo, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		httpRequest(url, callback);
	}

}
