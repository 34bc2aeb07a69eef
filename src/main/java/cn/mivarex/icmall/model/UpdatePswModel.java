/*
 * Changes the password for a mobile number through a GET request. Once the reply parses, it stores
 * the mobile, the new password and the returned status in the "userInfo" preferences before
 * notifying listeners. updatePassword builds the encoded URL and callback, and httpRequest starts
 * the call with a 5000 ms timeout and a progress dialog.
 */
package cn.mivarex.icmall.model;

import android.content.Context;
import android.content.SharedPreferences;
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

public class UpdatePswModel extends BaseModel {
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	public UpdatePswModel(Context context) {
		super(context);
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = shared.edit();
	}

	public void httpRequest(String url,BeeCallback<JSONObject> callback) {
			callback.url(url).type(JSONObject.class).method(AQuery.METHOD_GET);
			callback.timeout(5000);
			MyProgressDialog mypd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on)) ;
			aq.progress(mypd.mDialog).ajax(callback);
	}
	
	public void updatePassword(final String mobile,final String newpassword){
		// Both values go through Uri.encode, so characters such as & or spaces in the password
		// cannot split the query string.
		String url="/api/user/changePassword.php?mobile="+Uri.encode(mobile)+"&newPassword="+Uri.encode(newpassword);
		BeeCallback<JSONObject> callback = new BeeCallback<JSONObject>() {
			
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				if (status.getData() == null) return;
				String result= DecryptionData.data(new String(status.getData()));
				if (result!=null) {
					System.err.println("==updatePassword====="+result);
					Log.e("bm","ssssssss"+result);
					try {
						JSONObject j= new JSONObject(result);
						Log.e("bm", "jojojo"+j);
						// getInt throws if status is missing or not numeric, and it runs before
						// any put, so such a reply changes no stored value and skips the
						// listeners.
						int statu = j.getInt("status");
						editor.putInt("status", statu);
						editor.putString("mobile", mobile);
						editor.putString("password", newpassword);
						// commit is synchronous, so the new values are saved before
						// OnMessageResponse runs.
						editor.commit();
						Log.e("bm", "jojojo"+j);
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
