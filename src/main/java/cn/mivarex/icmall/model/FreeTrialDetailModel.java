/*
 * Loads a free-trial item's details and its application log, and delivers each to listeners as a
 * JSON object. Both public methods put the id in the query string and pass the URL to httpRequest,
 * which sends it as a POST with a 5000 ms timeout behind a progress dialog. Replies are decoded
 * with DecryptionData.data. The detail reply is parsed as an object, and the log reply as an array
 * wrapped under "data".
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

public class FreeTrialDetailModel extends BaseModel{
	public FreeTrialDetailModel(Context context) {
		super(context);
	}
	
	public void httpRequest(String url,BeeCallback<JSONObject> callback) {
			callback.url(url).type(JSONObject.class).method(AQuery.METHOD_POST);
			callback.timeout(5000);
			MyProgressDialog mypd = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on)) ;
			aq.progress(mypd.mDialog).ajax(callback);
	}
	
	//试用详情
	public void freeTrialDetail(String pid){
		String url="/api/free/detail.php?id="+pid;
		BeeCallback<JSONObject> callback = new BeeCallback<JSONObject>() {
			
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// With no body there is nothing to decode, so the listeners are not called.
				if (status.getData() == null) return;
				String result= DecryptionData.data(new String(status.getData()));
				if (result!=null) {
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
	
	//申请记录
	public void getRecord(String id){
		String url = "/api/free/applyLog.php?id="+id;
		BeeCallback<JSONObject> callback = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				if (status.getData() == null) return;
				String result= DecryptionData.data(new String(status.getData()));
				if (result!=null) {
					System.err.println("==ArticleDetail====="+result);
					try {
						// The log arrives as a JSON array, and wrapping it as {"data":[...]} fits
						// the JSONObject type that listeners expect. A body that is not an array
						// throws and skips them.
						JSONArray array = new JSONArray(result);
						jo = new JSONObject();
						jo.put("data", array);
						Log.i("bm", "jojojo"+jo);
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
