/*
 * Logs a user in with a mobile number and password and caches the result in the "userInfo"
 * preferences. login builds a GET URL, attaches a callback and sends it while a progress dialog is
 * shown. The callback Base64-decodes the body, parses it into a JSON object, passes it to the base
 * callback and keeps a parsed STATUS in responseStatus. When the reply carries a status, it saves
 * profile fields on success, and the status and the caller's credentials in every case, before
 * notifying listeners through OnMessageResponse.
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

public class LoginModel extends BaseModel
{
	private SharedPreferences shared;
	/**
	 * One editor is reused across replies; puts from a reply that fails before commit stay pending
	 * in it.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Holds the STATUS parsed from the latest reply; it is null until a reply gets past the early
	 * return.
	 */
	public STATUS responseStatus;
 
	
	public LoginModel(Context context)
	{
		super(context);
		shared =context.getSharedPreferences("userInfo", Context.MODE_PRIVATE); 
        editor=shared.edit();
	}
	
	
	public void login(final String name, final String password)
	{                                                                                                                                                                     
		final BeeCallback<JSONObject> callback = new BeeCallback<JSONObject>() 
		{                                                                                                           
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
				// The base callback runs before any preference is written, so it cannot yet see
				// this reply's values.
				LoginModel.this.callback(url, object, status);
				try                                                                                                       
				{                                                                                                         
					usersigninResponse response = new usersigninResponse();
					response.fromJson(object);
					responseStatus = response.status;
					if(decryptionData!= null)
					{
						JSONObject js = new JSONObject(decryptionData);
						int replyStatus = js.getInt("status");
						// On status 1 the keys id, name, picture and sex must all be present; a
						// missing key throws, and nothing from this reply is committed or sent to
						// listeners.
						if(replyStatus==1)
						{
							int uid = js.getInt("id");
							String nick = js.getString("name");
							String picture = js.getString("picture");
							String sex = js.getString("sex");
							// The numeric id is saved as text, e.g. 42 becomes "42".
							editor.putString("uid",uid+"");
							editor.putString("name", nick);
							editor.putString("picture",picture);
							editor.putString("sex",sex);
						}
						editor.putInt("status", replyStatus);
						// The mobile number and password are saved as the caller typed them,
						// whatever status the server returned.
						editor.putString("mobile", name);
						editor.putString("oldpassword", password);
				        // The commit comes before the listener call so listeners can read the
				        // saved login data.
				        editor.commit();
						OnMessageResponse(url, js, status);
					}
				}catch (JSONException e) {e.printStackTrace();} 
			}
		};                                                                                                                                                               
		// Both values go through Uri.encode so characters such as '&' cannot break the query.
		String url = "/api/user/login.php"+"?mobile="+Uri.encode(name)+"&password="+Uri.encode(password);
		callback.url(url).type(JSONObject.class).method(AQuery.METHOD_GET);
		MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
		aq.progress(dialog.mDialog).ajax(callback); 	
	}
}
