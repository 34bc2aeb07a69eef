/*
 * Sends a password-reset request for a mobile number and saves the outcome in the "userInfo"
 * preferences. forgetPsw URL-encodes the number and the new password into a GET query and sends it
 * while a progress dialog is shown. Its callback Base64-decodes the body, parses it to a JSON
 * object and passes that to the base callback. It then keeps a parsed STATUS in responseStatus and
 * writes the reply's status, plus the name and password on status 1, before notifying listeners.
 */
package cn.mivarex.ecmobile.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import cn.mivarex.BeeFramework.model.BaseModel;
import cn.mivarex.BeeFramework.model.BeeCallback;
import cn.mivarex.BeeFramework.view.MyProgressDialog;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.protocol.STATUS;
import cn.mivarex.ecmobile.protocol.usersigninResponse;

import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPswModel extends BaseModel {
	private SharedPreferences shared;
	/**
	 * One editor serves every reply; each reply's writes become permanent only at its commit call.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Set on each reply that gets past the callback's early return; it is null until then.
	 */
	public STATUS responseStatus;
	
	public ForgetPswModel(Context context) {
		super(context);
		shared=context.getSharedPreferences("userInfo", Context.MODE_PRIVATE); 
        editor=shared.edit();
	}
	
	public void forgetPsw(String mobile_num,String password)
	{                                                                                                                                                                     
		final BeeCallback<JSONObject> callback = new BeeCallback<JSONObject>() 
		{                                                                                                           
			public void callback(String url, JSONObject jo, AjaxStatus status)                                                                                           
			{
				if (status.getData() == null) return;
				String decryptionData = DecryptionData.data(new String(status.getData()));
				JSONObject object = null;
				try {                                                                                                     
					// If parsing fails, object stays null and is still passed to the base callback
					// and to fromJson below.
					object =  new JSONObject(decryptionData);
				}catch (JSONException e1) {e1.printStackTrace();}
				ForgetPswModel.this.callback(url, object, status);
				try                                                                                                       
				{                                                                                                         
					usersigninResponse response = new usersigninResponse();
					response.fromJson(object);
					responseStatus = response.status;
					if(decryptionData!= null)
					{
						// The text is parsed again; a reply that is not an object, or that has no
						// "status", throws and skips both the writes and the listener call.
						JSONObject js = new JSONObject(decryptionData);
						int replyStatus = js.getInt("status");
						// Only status 1 stores the "name" and "password" from the reply; any other
						// code stores just the status.
						if(replyStatus==1)
						{
							String phone = js.getString("name");
							String psw = js.getString("password");
							editor.putString("name", phone);
							editor.putString("password", psw);
						}
						editor.putInt("status", replyStatus);
				        // commit writes to storage at once, so listeners notified on the next line
				        // can already read the new values.
				        editor.commit();
						OnMessageResponse(url, js, status);
					}
				}catch (JSONException e) {e.printStackTrace();} 
			}
		};                                                                                                                                                               
		// Uri.encode escapes characters such as '&' and '=' so a value cannot split the query.
		String url = "/api/user/forgetPassword.php"+"?mobile="+Uri.encode(mobile_num)+"&password="+Uri.encode(password);
		callback.url(url).type(JSONObject.class).method(AQuery.METHOD_GET);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(callback); 
	}
}
