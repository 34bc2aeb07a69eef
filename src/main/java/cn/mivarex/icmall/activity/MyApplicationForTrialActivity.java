/*
 * Shows the signed-in user's free-trial applications. onCreate reads uid from the userInfo
 * preferences and asks FreeTrialUserRecordModel for the record list. The reply comes back through
 * OnMessageResponse, which appends parsed rows to myList and then calls setAdapterUpdate to bind
 * them to the XListView.
 */
package cn.mivarex.icmall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.utils.JsonChangeUtil;
import cn.mivarex.icmall.adapter.FreeTrialListAdapter;
import cn.mivarex.icmall.model.FreeTrialUserRecordModel;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的试用申请记录页面
 * 
 */
public class MyApplicationForTrialActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener,BusinessResponse{

	private ImageView back;
	private XListView trialxlist;
	private List<Map<String, Object>> myList;
	private FreeTrialListAdapter adapter;
	private SharedPreferences shared;
	private String uid;
	private FreeTrialUserRecordModel userRecord;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a6_free_trial_list);
		init();
		// myList is created before the request is sent, so OnMessageResponse always has a list to
		// append to.
		myList = new ArrayList<Map<String, Object>>();
		shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// An absent uid is sent as an empty string.
		uid = shared.getString("uid", "");
		userRecord = new FreeTrialUserRecordModel(this);
		userRecord.addResponseListener(this);
		userRecord.freeTrialUserRecord(uid);//体验用户记录
		
	}
	private void init() {
		back = (ImageView)findViewById(R.id.free_trial_user_back);
		trialxlist = (XListView)findViewById(R.id.my_free_list);
        back.setOnClickListener(this);
		
	}
	
    public void setAdapterUpdate() {
		// The adapter is built only on the first call and wraps myList itself; once it exists,
		// this method does nothing.
		if(adapter==null){
			 adapter = new FreeTrialListAdapter(this, myList);
			 trialxlist.setAdapter(adapter);
			 adapter.notifyDataSetChanged();	
		}
	}

    
    /*=====添加网络访问是否返回成功字段，并将请求回的数据存到myList<Map<String, Object>>中====*/
    
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		
		if (url.contains("/api/free/userApplyList.php")) {
			
			try {
				// The reply is expected to hold a data array whose first element carries status;
				// an empty array or a missing key throws inside the try and is only logged.
				JSONArray jsonArray = (JSONArray)jo.get("data");
				Log.e("am", "MYMYMY******"+jsonArray);
				 // A status of 1 on element 0 decides for the whole array: every element is
				 // converted by JsonChangeUtil.pareData and appended.
				 if(jsonArray.getJSONObject(0).getInt("status")==1){
					 myList.addAll(JsonChangeUtil.pareData(jsonArray.toString()));
					 Log.e("am", "myListmyList"+myList);
					 setAdapterUpdate();
				 }else{
					 Toast.makeText(this, "status=0", 2000).show();
				 }
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}
	@Override
	public void onRefresh(int id) {
		
	}
	@Override
	public void onLoadMore(int id) {
		
	}
	@Override
	public void onClick(View v) { //  点击返回键
		switch (v.getId()) {
		case R.id.free_trial_user_back:
			MyApplicationForTrialActivity.this.finish();
			break;

		default:
			break;
		}
	}

	

}
