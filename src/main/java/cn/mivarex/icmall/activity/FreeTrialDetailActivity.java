/*
 * Shows one free-trial product. It reads the goodsId extra and asks FreeTrialDetailModel for the
 * product detail and for its application log, and OnMessageResponse, registered as the model's
 * listener, handles both replies. The detail reply fills the text views, loads the product image
 * and starts task. task reparses the start and end times through daotime, splits the remaining
 * span with gettime, updates the countdown and apply button, and reposts itself on handler every
 * second until onDestroy removes it. The log reply fills recordList for ApplyRecordAdapter, and
 * two tab views switch between the introduction text and that list.
 */
package cn.mivarex.icmall.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.EcmobileApp;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.utils.JsonChangeUtil;
import cn.mivarex.icmall.adapter.ApplyRecordAdapter;
import cn.mivarex.icmall.model.FreeTrialDetailModel;

import com.external.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeTrialDetailActivity extends Activity implements View.OnClickListener, BusinessResponse{
	private FreeTrialDetailModel detailModel;
	private ApplyRecordAdapter recordAdapter;
	
	private ImageView pic;
	private String id;
	private ImageView back;
	private ListView list;
	private TextView price;
	private TextView peopleNum;
	private TextView pHeaderName;
	private TextView pName;
	private TextView content;
	private TextView day;
	private TextView hour;
	private TextView minute;
	private TextView seconds;
	private TextView introduce;
	private TextView record;
	private TextView limitNum;
	private String productprice;
	private String productbegintime;
	private String productendtime;
	private String productimg;
	private String count;
	private String productname;
	private String introducecontent;
	private Button apply;
	/**
	 * Milliseconds left until the start time; task writes it on each tick before the trial opens.
	 */
	private long ks;
	/**
	 * Milliseconds left until the end time; task writes it on each tick while the trial is open.
	 */
	private long js;
	private String num;
	private List<Map<String, Object>> recordList;
	private TextView timeSituation;
	DisplayImageOptions options = EcmobileApp.options;
	/**
	 * Tab state: starts false, the introduce tab sets it to true and the record tab sets it back
	 * to false.
	 */
	private Boolean isRecord =false;
	private ImageView goodsImg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a6_free_trial_detail_activity);
		init();
		getBundleIntentString();
		// recordList must exist before the applyLog reply is handled, because that reply calls
		// addAll on it and the adapter is built over this same list.
		recordList = new ArrayList<Map<String,Object>>();
		
		detailModel = new FreeTrialDetailModel(this);
		detailModel.addResponseListener(this);
		// Both requests use the id read from the intent just above, so getBundleIntentString must
		// run before them.
		detailModel.freeTrialDetail(id);
		detailModel.getRecord(id);
	}
	
	private void init() {
		apply = (Button) findViewById(R.id.free_apply_button);
		pHeaderName = (TextView) findViewById(R.id.free_header_name);
		pName = (TextView) findViewById(R.id.free_product_name);
		timeSituation = (TextView) findViewById(R.id.time_situation);
		content = (TextView) findViewById(R.id.free_introduce);
		day = (TextView) findViewById(R.id.free_day);
		hour = (TextView) findViewById(R.id.free_hour);
		minute = (TextView) findViewById(R.id.free_minute);
		seconds = (TextView) findViewById(R.id.free_seconds);
		price = (TextView) findViewById(R.id.free_price);
		limitNum = (TextView) findViewById(R.id.free_purchase_quantity);
		peopleNum = (TextView) findViewById(R.id.free_buy_people);
		introduce = (TextView) findViewById(R.id.action_introduce);
		pic = (ImageView) findViewById(R.id.free_introduce_pic);
		record = (TextView) findViewById(R.id.action_apply_for);
		goodsImg = (ImageView) findViewById(R.id.free_goods_img);
		
		list = (ListView) findViewById(R.id.free_trial_list);
		back = (ImageView) findViewById(R.id.free_trial_detail_back);
		back.setOnClickListener(this);
		apply.setOnClickListener(this);
		introduce.setOnClickListener(this);
		record.setOnClickListener(this);
	}
	
	private void getBundleIntentString() {
		// FreeTrialGridActivity and FreeTrialMessageActivity both put this extra; if it is absent,
		// id is null.
		id = getIntent().getStringExtra("goodsId");
	}

	/**
	 * Builds the adapter only once over recordList; later calls do nothing because recordAdapter
	 * is already set.
	 */
	public void setAdapterUpdate(){
		if (recordAdapter == null) {
			recordAdapter = new ApplyRecordAdapter(this,recordList);
			list.setAdapter(recordAdapter);
			recordAdapter.notifyDataSetChanged();
		}
		
	}
	private long start;
	private long end;
	private long curTime;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.free_trial_detail_back:
			finish();
			break;
		case R.id.free_apply_button:
			// Opens the application form and passes this product's id as "pid", which
			// FreeTrialMessageActivity sends with the submission.
			Intent in = new Intent(this, FreeTrialMessageActivity.class);
			in.putExtra("pid", id);
			startActivity(in);
			break;
			
		case R.id.action_introduce:
			// Acts only while isRecord is false, its initial value: it highlights the introduce
			// tab, shows the introduction text and hides the record list.
			if (!isRecord) {
				record.setBackgroundColor(Color.parseColor("#8D8D8D"));
				introduce.setBackgroundColor(Color.parseColor("#2EA7F0"));
				content.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
				isRecord = true;
			}
			break;
		case R.id.action_apply_for:
			if (isRecord = true) {
				// Highlights the record tab, hides the introduction text and shows the application
				// list, then sets isRecord to false so the introduce tab can switch back.
				record.setBackgroundColor(Color.parseColor("#2EA7F0"));
				introduce.setBackgroundColor(Color.parseColor("#8D8D8D"));
				content.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
				isRecord = false;
			}
			break;
		}
		
		
	}
	private boolean run = false;

	private long fen;
	private long miao;
	Handler handler = new Handler();
	/**
	 * Runs on the main thread, where handler was created along with the activity, so it can update
	 * views directly.
	 */
	Runnable task = new Runnable() {
	    public void run() {
	    	// If daotime throws, tim keeps this zero-filled array, so neither of the first two
	    	// branches below matches.
	    	long[] tim = new long[3];
			try {
				tim =daotime(productbegintime, productendtime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			long[] times = null;
			
			if (tim[2] < tim[0]) { //如果当前时间小于开始时间，页面显示距开始的倒计时
				 // Example: a start one hour ahead gives ks = 3600000, and gettime returns {0, 1,
				 // 0, 0}.
				 ks = tim[0]-tim[2];
				Log.e("time", "ksksks" + ks);
				 times =gettime(ks);
				timeSituation.setText("距开始");
				day.setText(times[0]+"");
				hour.setText(times[1]+"");
				minute.setText(times[2]+"");
				seconds.setText(times[3]+"");
				
				apply.setText("即将开始");
				apply.setBackgroundColor(Color.parseColor("#8D8D8D"));
				apply.setClickable(false);
				
			}if (curTime>tim[0] && curTime<tim[1]) {
				 // Inside the window, the countdown targets the end time: for example, an end 90
				 // seconds away gives js = 90000, shown as 0 days, 0 hours, 1 minute and 30
				 // seconds.
				 js = tim[1]-tim[2];
				 times =gettime(js);
				Log.e("time", "jsjsjsjs" + js);
				timeSituation.setText("距结束");
				// Once the start time has passed, applying is open again.
				apply.setText("立即申请");
				apply.setBackgroundColor(Color.parseColor("#2EA7F0"));
				apply.setClickable(true);
				day.setText(times[0]+"");
				day.postInvalidate();
				Log.i("time", "dayday" + times[0]);
				hour.setText(times[1]+"");
				hour.postInvalidate();
				Log.e("time", "hourhour" + times[1]);
				minute.setText(times[2]+"");
				minute.postInvalidate();
				Log.i("time", "minuteminute" +times[2]);
				seconds.setText(times[3]+"");
				seconds.postInvalidate();
				Log.e("time", "seconds" + times[3]);
			}if (curTime>end) {
				// end is the value daotime stored on this tick. Only the label and the button
				// change here, so the digits keep their last values.
				timeSituation.setText("已结束");
				apply.setBackgroundColor(Color.parseColor("#8D8D8D"));
				apply.setClickable(false);
			}
	    	// Reschedules after every tick in every branch, including after the end; only
	    	// onDestroy stops it.
	    	handler.postDelayed(this, 1000);
	    	
	    	
	    
	        } 

	};

	@Override
	protected void onDestroy() {
		// Drops the pending tick so task no longer touches this activity's views after it is
		// destroyed.
		handler.removeCallbacks(task);
		super.onDestroy();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Both replies arrive through this one listener and are told apart by a substring of the
		// request URL.
		if (url.contains("/api/free/detail.php")) {
			JSONObject obj = jo ;
			try {
				// Status is read from the top-level object. A missing key throws and is caught
				// below, which leaves the views unfilled and the countdown unstarted.
				int state = obj.getInt("status");
				if(state == 1){
					obj.getString("id");
					productname = obj.getString("pname");
					productprice = obj.getString("price");
					productimg = obj.getString("image");
					count = obj.getString("count");
					introducecontent = obj.getString("introduce");
					// The start and end strings must match the yyyy-MM-dd HH:mm:ss pattern that
					// daotime parses.
					productbegintime = obj.getString("starttime");
					Log.i("am", "111000start" + productbegintime);
					productendtime =obj.getString("endtime");
					Log.i("am", "2220000end" + productendtime);
					
					
					
					num = obj.getString("nums");
					pHeaderName.setText(productname);
					pName.setText(productname);
					price.setText(productprice);
					content.setText(introducecontent);
					peopleNum.setText(num);
					limitNum.setText(count);
					
					// The image field holds a path relative to the site root, so it is appended to
					// the host.
					String path = "http://www.shop.example/"+productimg;
					ImageLoader.getInstance().displayImage(path, goodsImg, options);
					
					// The first tick runs immediately on this thread, and each tick schedules the
					// next.
					task.run();
				}else {
					Toast.makeText(this, "status=0", 2000).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		if (url.contains("/api/free/applyLog.php")) {
			try {
				// Status is read from the first element of data. An empty array or a data value
				// that is not an array throws, and the catch below handles it.
				JSONArray jsonArray = (JSONArray) jo.get("data");
						int state = jsonArray.getJSONObject(0).getInt("status");
						if (state==1) {
							recordList.addAll(JsonChangeUtil.pareData(jsonArray.toString()));
							setAdapterUpdate();
						}else {
							Toast.makeText(this, "status=0", 2000).show();
						}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	
	/**
	 * Splits a millisecond span into {days, hours, minutes, seconds}, truncating leftover
	 * milliseconds. For example, 90061000 gives {1, 1, 1, 1}.
	 */
	private static long[] gettime(long span) {
		long tian;
		long fen ;
		long shi;
		long miao;
		long[] times = new long[4];
		try {
		    // 1000*60*60*24 = 86,400,000 is computed in int and fits.
		    tian = span/(1000*60*60*24);
		    shi = (span-tian*(1000*60*60*24))/(1000*60*60);
		    fen = (span-tian*(1000*60*60*24)-shi*(1000*60*60))/(1000*60);
		    miao = span/1000-tian*24*60*60-shi*60*60-fen*60;
		    times[0] = tian;
			times[1] = shi;
			times[2] = fen;
			times[3] = miao;
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return times;
	}
	private long shi;
	private long tian;
	/**
	 * Stores start, end and the current clock in fields and returns them as {start, end, now}. A
	 * string that does not fit the pattern throws ParseException to task.
	 */
	@SuppressLint("SimpleDateFormat")
	private long[] daotime(String beginTime, String endTime)
			throws ParseException {
		//1.设置固定的时间格式
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //2.将时间转换成毫秒数
		start = df.parse(beginTime).getTime();
		end = df.parse(endTime).getTime();
		Log.i("am", "111start" + start);
		Log.i("am", "222end" + end);
		// The clock is read on each call, so every tick compares against the current time.
		curTime =System.currentTimeMillis();
		Log.e("am", "curTime" + curTime);
		return new long[]{start,end,curTime};
	}
	

}
