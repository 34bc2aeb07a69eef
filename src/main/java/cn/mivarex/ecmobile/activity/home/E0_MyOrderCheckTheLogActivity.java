/*
 * Shows shipping tracking for one order item: a product summary from the "map" intent extra, the
 * carrier name, the waybill number and state, and a timeline of tracking events. onCreate reads
 * the extras and creates ChangDataMode. It issues checkLog once with the "log" extra and once with
 * the "oid" extra, registers this activity as the listener, then fills the product fields.
 * OnMessageResponse fills the carrier fields on a checkLog reply, and it rebuilds the timeline
 * from change.express_list on every reply. Any other URL is also expected to carry a "data" array,
 * which is bound to the ListView through E6_ShippingStatusAdapter.
 */
package cn.mivarex.ecmobile.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.mivarex.BeeFramework.activity.BaseActivity;
import cn.mivarex.BeeFramework.model.BeeQuery;
import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.EcmobileApp;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.adapter.E6_ShippingStatusAdapter;
import cn.mivarex.ecmobile.goods.mode.ChangDataMode;
import cn.mivarex.ecmobile.model.OrderModel;
import cn.mivarex.ecmobile.utils.JsonChangeUtil;

import com.external.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class E0_MyOrderCheckTheLogActivity extends BaseActivity implements View.OnClickListener,BusinessResponse{
	
	ImageView top_view_back;
	private ListView loglistview;
	/**
	 * The image display options are shared app-wide through EcmobileApp.options.
	 */
	DisplayImageOptions options = EcmobileApp.options;
	ImageView log_product_pic;
	TextView log_product_name,log_product_price,log_product_number,log_name
	,waybill_number,waybill_status;
	private OrderModel orderModel;
	
	Intent intent;
	private String order_id;
	private TextView order_num;
	
	ChangDataMode change;
	
	String log,oid;
	private LinearLayout express_linear;
	private LinearLayout info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c3_shopping_tracking_query);
		getBaseContext().getResources();
		intent = getIntent();
		log = intent.getStringExtra("log");
		@SuppressWarnings("unchecked")
		HashMap<String,Object> map= (HashMap<String, Object>) getIntent().getSerializableExtra("map");
		oid=map.get("oid").toString();
		change = new ChangDataMode(this);
		// This request goes out before addResponseListener runs further down in onCreate.
		change.checkLog(log);
		log_name=(TextView)findViewById(R.id.log_name);
		waybill_number=(TextView)findViewById(R.id.waybill_number);
		waybill_status=(TextView)findViewById(R.id.waybill_status);
		top_view_back = (ImageView) findViewById(R.id.top_view_back);
		log_product_pic=(ImageView) findViewById(R.id.log_product_pic);
		log_product_name=(TextView) findViewById(R.id.log_product_name);
		log_product_price=(TextView) findViewById(R.id.log_product_price);
		log_product_number=(TextView) findViewById(R.id.log_product_number);
		info=(LinearLayout) findViewById(R.id.express_info);
		express_linear=(LinearLayout) findViewById(R.id.express_linear);
		
		//循环适配器，引入list的内容
		
		loglistview = (ListView) findViewById(R.id.LogListView);
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        for(int i = 0; i < 10; i++) {
            HashMap<String,Object> row = new HashMap<String, Object>();
            
            row.put("express_item_time_icon", R.drawable.trade_info_stream_logistics_time_icon);
            row.put("express_item_time", R.id.express_item_time);
            row.put("express_item_text", R.id.express_item_text);            
            listItem.add(row);
        }
       
		change.addResponseListener(this);
		top_view_back.setOnClickListener(this);
		
		intent.getStringExtra("order_num");
		// order_id comes from the separate "oid" string extra, not from the map's "oid" entry.
		order_id = intent.getStringExtra("oid");
		order_num=(TextView)findViewById(R.id.express_orderNum);
		
		info=(LinearLayout) findViewById(R.id.express_info);
		change.checkLog(order_id);
		initView(map);
	}
	
	private void initView(HashMap<String, Object> map){
		String pictures = map.get("picture").toString();
		// The picture value is a file name under the service's upload folder, e.g. "a.jpg" becomes
		// serviceUrl() + "/uploadfiles/a.jpg".
		pictures = BeeQuery.serviceUrl()+"/uploadfiles/"+pictures;
		ImageLoader.getInstance().displayImage(pictures, log_product_pic, options);
		log_product_name.setText(map.get("name").toString());
		// For example, price 12.5 and number 2 display as "￥12.5" and "x2".
		log_product_price.setText("￥"+map.get("price").toString());
		log_product_number.setText("x"+map.get("number").toString());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.top_view_back:
			finish();
			CloseKeyBoard();
			 // Android applies overridePendingTransition to the transition begun by the finish()
			 // call just before it.
			 overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			break;
		}
	}
	
	private void CloseKeyBoard(){
	}
	 public void setExpressInfo()
	    {
	    	// With an empty express_list nothing changes, so any rows and visibility from an
	    	// earlier reply stay as they were.
	    	if(change.express_list.size()>0) {
		    	
	    		// OnMessageResponse calls this on every reply, so clearing first prevents rows
	    		// from piling up.
	    		info.removeAllViews();
	    		
				express_linear.setVisibility(View.VISIBLE);
				for(int i=0;i<change.express_list.size();i++) {
					// Each tracking event gets its own inflated row. The row is added to the
					// container before its fields are filled.
					View view = LayoutInflater.from(this).inflate(R.layout.e0_loglistview, null);
					ImageView icon = (ImageView)view.findViewById(R.id.express_item_time_icon);
					TextView text = (TextView)view.findViewById(R.id.express_item_text);
					TextView time = (TextView)view.findViewById(R.id.express_item_time);
					ImageView bg = (ImageView)view.findViewById(R.id.express_item_bg);
					ImageView bg2 = (ImageView)view.findViewById(R.id.express_item_bg2);
					info.addView(view);
					text.setText(change.express_list.get(i).context);
					time.setText(change.express_list.get(i).time);
					// Only the first event, the newest if the list is ordered newest first, gets
					// the active icon, red text and visible bg. Later events use the plain icon
					// and grey #666666 text.
					if(i==0) {
						icon.setImageResource(R.drawable.trade_info_stream_logistics_time_active_icon);
						bg.setVisibility(View.VISIBLE);
						text.setTextColor(Color.RED);
						time.setTextColor(Color.RED);
					}
					else {
						icon.setImageResource(R.drawable.trade_info_stream_logistics_time_icon);
						bg.setVisibility(View.GONE);
						text.setTextColor(Color.parseColor("#666666"));
						time.setTextColor(Color.parseColor("#666666"));
					}
					// bg2 appears only on the final row. With three events, row 0 is red, rows 1
					// and 2 are grey, and only row 2 shows bg2. A single event gets both styles.
					if(i==change.express_list.size()-1) {
						bg2.setVisibility(View.VISIBLE);
					}
					else {
						bg2.setVisibility(View.GONE);
					}
				}
			}
	    }

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if(url.contains("/api/car/checkLog.php?")){
			// getString throws a JSONException if "name", "number" or "state" is missing, and the
			// exception propagates out of this method.
			log_name.setText(jo.getString("name"));
			waybill_number.setText(jo.getString("number"));
			waybill_status.setText(jo.getString("state"));
			setExpressInfo();
			CloseKeyBoard();
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
		else{
			// Every other reply also refreshes the timeline, then requires a "data" array. Its
			// "content" and "time" keys are bound to the row's text and time views.
			setExpressInfo();
			JSONArray array=jo.getJSONArray("data");
			List<Map<String, Object>> list = JsonChangeUtil.toList(array);
	        E6_ShippingStatusAdapter mSimpleAdapter = new E6_ShippingStatusAdapter(
	        		this, list,// 需要绑定的数据
	                R.layout.e0_loglistview,// 每一行的布局
	                // 动态数组中的数据源的键对应到定义布局的View中
					new String[] { "content", "time"}, new int[] {
							R.id.express_item_text, R.id.express_item_time });
	        loglistview.setAdapter(mSimpleAdapter);
		}
		
	}

}
