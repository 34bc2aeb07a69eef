/*
 * Publishes a community article with a GET request and keeps the server's status code in the
 * "post" preferences. postArticle UTF-8-encodes the content, author, title and plate id into the
 * query. It sends the request through httpRequest, which sets GET, a JSON type and a 5-second
 * timeout and shows a progress dialog. The callback decodes the Base64 reply, saves "status" and
 * notifies listeners.
 */
package cn.mivarex.ecmobile.model;

import android.content.Context;
import android.content.SharedPreferences;

import cn.mivarex.BeeFramework.model.BaseModel;
import cn.mivarex.BeeFramework.model.BeeCallback;
import cn.mivarex.BeeFramework.view.MyProgressDialog;
import cn.mivarex.ecmobile.R;

import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  发表文章
 * 
 */
public class PostArticleModel extends BaseModel {

	private SharedPreferences shared;
	private SharedPreferences.Editor editor;

	public PostArticleModel(Context context) {
		super(context);
		// The separate "post" file keeps the publish status apart from the login data in
		// "userInfo".
		shared = context.getSharedPreferences("post", Context.MODE_PRIVATE);
		editor = shared.edit();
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
	 * 发表文章
	 * 
	 * @param content  内容
	 * @param author   作者
	 * @param title    标题
	 * @param plateId  板块Id
	 */
	public void postArticle(String content, String author, String title,
			String plateId)  {
		try {
			// Each value is encoded separately so spaces and '&' in the content cannot break the
			// query; the plate id is sent as the "fid" parameter.
			String url = "/api/community/publish.php?content=" + URLEncoder.encode(content,"utf-8")
					+ "&author=" +  URLEncoder.encode(author,"utf-8") + "&title=" +  URLEncoder.encode(title,"utf-8") + "&fid=" +
					 URLEncoder.encode(plateId,"utf-8");
			httpRequest(url, new BeeCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject jo, AjaxStatus status) {
					if (status.getData() == null) return;
					String decryptionData = DecryptionData.data(new String(status
							.getData()));
					try {
						// A reply that is not an object, or that has no "status", throws, and
						// listeners are not called.
						JSONObject js = new JSONObject(decryptionData);
						int replyStatus = js.getInt("status");
						editor.putInt("status", replyStatus);
						// Committed before the listener call so listeners can read the new status.
						editor.commit();
						OnMessageResponse(url, js, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			e.printStackTrace();
		}
	}
}
