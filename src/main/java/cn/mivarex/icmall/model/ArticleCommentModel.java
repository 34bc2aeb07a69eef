/*
 * Posts a community reply as a GET request and forwards the server's reply to listeners. postReply
 * builds the URL and a callback. The callback decodes the body with DecryptionData.data, parses it
 * as a JSON object and passes it to OnMessageResponse.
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

public class ArticleCommentModel extends BaseModel {
	public ArticleCommentModel(Context context) {
		super(context);
	}

	/**
	 * Shows a "hold on" dialog as AQuery's progress indicator while the JSON GET runs, with a 5000
	 * ms timeout.
	 */
	public void httpRequest(String url,BeeCallback<JSONObject> callback) {
			callback.url(url).type(JSONObject.class).method(AQuery.METHOD_GET);
			callback.timeout(5000);
			MyProgressDialog mypd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on)) ;
			aq.progress(mypd.mDialog).ajax(callback);
	}
	
	public void postReply(String content,String author,int fid, String tid){
		// Content and author pass through Uri.encode, so spaces or & cannot break the query; tid
		// is appended as given and must already be URL-safe.
		String url="/api/community/content.php?content="+Uri.encode(content)+"&author="+Uri.encode(author)+"&fid="+fid+"&tid="+tid;
		BeeCallback<JSONObject> callback = new BeeCallback<JSONObject>() {
			
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				if (status.getData() == null) return;
				String result= DecryptionData.data(new String(status.getData()));
				if (result!=null) {
					System.err.println("==Articlepost====="+result);
					Log.e("bm","ssssssss"+result);
					try {
						JSONObject j= new JSONObject(result);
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
