/*
 * Submits a free-trial application as a GET request and forwards the server's JSON object reply to
 * listeners. freeTrialSubmit builds the URL and callback, and httpRequest starts the call with a
 * 5000 ms timeout behind a progress dialog.
 */
package cn.mivarex.icmall.model;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import cn.mivarex.BeeFramework.model.BaseModel;
import cn.mivarex.BeeFramework.model.BeeCallback;
import cn.mivarex.BeeFramework.view.MyProgressDialog;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.model.DecryptionData;

import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeTrialSubmitModel extends BaseModel{
	public FreeTrialSubmitModel(Context context) {
		super(context);
	}
	
	public void httpRequest(String url,BeeCallback<JSONObject> callback) {
			callback.url(url).type(JSONObject.class).method(AQuery.METHOD_GET);
			callback.timeout(5000);
			MyProgressDialog mypd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on)) ;
			aq.progress(mypd.mDialog).ajax(callback);
	}
	
	//提交试用申请
	public void freeTrialSubmit(String uid,String pid,String consignee,String address,String mobile){
		// Only consignee and address pass through Uri.encode, so an address such as A B is sent as
		// A%20B. uid, pid and mobile are appended as given and must already be URL-safe.
		String url = "/api/free/apply.php?uid="+uid+"&pid="+pid+"&consignee="+Uri.encode(consignee)+"&address="+Uri.encode(address)+"&mobile="+mobile;
		BeeCallback<JSONObject> callback = new BeeCallback<JSONObject>() {
			
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				if (status.getData() == null) return;
				String result= DecryptionData.data(new String(status.getData()));
				// A null result from DecryptionData.data ends the callback without notifying
				// anyone.
				if (result!=null) {
					Log.e("bm","ssssssss"+result);
					try {
						JSONObject j= new JSONObject(result);
						OnMessageResponse(url, j, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		httpRequest(url, callback);
	}

}
