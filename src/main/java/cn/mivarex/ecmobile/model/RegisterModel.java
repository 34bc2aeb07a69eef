/*
 * Registers a new account and keeps the server's status code in the "userInfo" preferences. signup
 * URL-encodes the mobile number, password, name and sex into a GET query and sends it while a
 * progress dialog is shown. The callback decodes the Base64 body, parses it into a JSON object and
 * passes it to the base callback. It then keeps a parsed STATUS in responseStatus, parses the text
 * again, commits "status" and notifies listeners.
 */
package cn.mivarex.ecmobile.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import cn.mivarex.BeeFramework.model.BaseModel;
import cn.mivarex.BeeFramework.model.BeeCallback;
import cn.mivarex.BeeFramework.view.MyProgressDialog;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.protocol.SIGNUPFILEDS;
import cn.mivarex.ecmobile.protocol.STATUS;
import cn.mivarex.ecmobile.protocol.usersignupResponse;

import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterModel extends BaseModel
{
	/**
	 * Null until a reply gets past the early return; after that it holds the latest parsed STATUS.
	 */
	public STATUS responseStatus;
	public ArrayList<SIGNUPFILEDS> signupfiledslist = new ArrayList<SIGNUPFILEDS>();
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	public RegisterModel(Context context)
	{
		super(context);
		// Shares the "userInfo" file with login, so a registration reply replaces the "status"
		// that login saved.
		shared =context.getSharedPreferences("userInfo", Context.MODE_PRIVATE); 
        editor=shared.edit();
	}
	
	//注册
	public void signup(final String mobile,final String password,final String name,final String sex)
	{
        final BeeCallback<JSONObject> callback = new BeeCallback<JSONObject>() 
        {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) 
			{
				if (status.getData() == null) return;
				String decryptionData = DecryptionData.data(new String(status.getData()));
				JSONObject object = null;
				try {                                                                                                     
					// On a parse failure object stays null and is still passed to the base
					// callback and to fromJson.
					object =  new JSONObject(decryptionData);
				}catch (JSONException e1) {e1.printStackTrace();}
				System.err.println(decryptionData);
				System.err.println(object+" ********* ++++  ...");
				// The base callback gets the parsed object before the status is stored.
				RegisterModel.this.callback(url, object, status);
				try                                                                                                       
				{                                                                                                         
					usersignupResponse response = new usersignupResponse();
					response.fromJson(object);
					responseStatus = response.status;
					if(decryptionData != null)
					{
						JSONObject js = new JSONObject(decryptionData);
						// Unlike login, only the status is stored, not any profile fields; a reply
						// with no "status" throws and listeners are not called.
						int replyStatus = js.getInt("status");
						editor.putInt("status", replyStatus);
				        // The commit comes before the listener call so listeners see the new
				        // status.
				        editor.commit();
						OnMessageResponse(url, js, status); 
					}
				}catch (JSONException e) {e.printStackTrace();} 
			}
        };
        // Every field goes through Uri.encode, so characters such as '&' or spaces in the name
        // cannot split the query.
        String url = "/api/user/register.php"+"?mobile="+Uri.encode(mobile) + "&password="+Uri.encode(password)+"&name=" +Uri.encode(name)+"&sex="+Uri.encode(sex);
        callback.url(url).type(JSONObject.class).method(AQuery.METHOD_GET);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(callback);
	}
}
