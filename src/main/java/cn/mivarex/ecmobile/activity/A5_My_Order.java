/*
 * Lists the user's orders and lets each row open its log or review screen, delete the order or
 * confirm it. init requests the order list through ChangDataMode with this activity registered as
 * listener. The reply in OnMessageResponse builds a fresh OrderAdapter and routes row button taps
 * back to onItemChildClick. A delete or confirm reply with status 1 requests the list again, and
 * so does pull-to-refresh, so each of them ends in a full rebuild of the adapter.
 */
package cn.mivarex.ecmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mivarex.BeeFramework.activity.BaseActivity;
import cn.mivarex.BeeFramework.adapter.Adapter;
import cn.mivarex.BeeFramework.adapter.OrderAdapter;
import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.activity.home.E0_MyOrderCheckTheLogActivity;
import cn.mivarex.ecmobile.activity.home.E0_MyOrderOpinion_Activity;
import cn.mivarex.ecmobile.goods.mode.ChangDataMode;
import cn.mivarex.ecmobile.utils.JsonChangeUtil;

import com.external.activeandroid.util.Log;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A5_My_Order extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener, BusinessResponse,  Adapter.OnItemChildClickListener {
	ImageView goBack;
	XListView my_order_list;

	TextView my_order_productname;
	TextView my_order_checklog, my_order_delorder, my_order_opinionorder,
			my_order_confirmorder;
	OrderAdapter orderAdapter ;
	private List<Map<String, Object>> order_List = new ArrayList<Map<String, Object>>();
	private int page = 0;
	private int pageSize = 5;
	ChangDataMode change;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a5_my_order);
		
		
		init();
	}

	private void init() {

		goBack = (ImageView) findViewById(R.id.top_view_back);
		my_order_list = (XListView) findViewById(R.id.my_order_list);
		my_order_checklog = (TextView) findViewById(R.id.my_order_checklog);
		my_order_delorder = (TextView) findViewById(R.id.my_order_delorder);
		my_order_opinionorder = (TextView) findViewById(R.id.my_order_opinionorder);
		my_order_confirmorder = (TextView) findViewById(R.id.my_order_confirmorder);
		my_order_list.setAdapter(orderAdapter);

		change = new ChangDataMode(this);
		// Registering before myOrder is called lets its reply reach OnMessageResponse.
		change.addResponseListener(this);

		change.myOrder();
		setListener();
	}

	private void setListener() {
		goBack.setOnClickListener(this);
		
		my_order_list.setPullLoadEnable(true);
		my_order_list.setPullRefreshEnable(true);
		my_order_list.setXListViewListener(this, 0);
		my_order_list.setRefreshTime();
		my_order_list.setAdapter(orderAdapter);


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (url.contains("/api/order/myOrder.php?")) {

			// JSONObject.get throws JSONException if "data" is missing, and the cast fails if the
			// value is not an array.
			JSONArray jsonArray = (JSONArray) jo.get("data");
			List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
			// Rows start at index 1, so element 0 of data is never shown; a data array of 4
			// objects gives 3 rows.
			for (int i = 1; i < jsonArray.length(); i++) {
				Map<String, Object> map = JsonChangeUtil.toMap(jsonArray
						.optJSONObject(i));
				maps.add(map);
			}
			Log.D("lin=======ApiInterface.MYORDER======" + maps.toString());
			// Each reply creates a new adapter that replaces the previous one, rather than filling
			// order_List.
			final OrderAdapter adapter = new OrderAdapter(this, maps,
					R.layout.a5_my_order_item);
			my_order_list.setAdapter(adapter);
			adapter.setOnItemChildClickListener(this);
			// Only these four child views report taps to onItemChildClick, together with the row
			// position and the row data list.
			adapter.addClickListener(R.id.my_order_checklog,
					R.id.my_order_delorder, R.id.my_order_opinionorder,
					R.id.my_order_confirmorder);
			adapter.notifyDataSetChanged();
		}
		// Delete and confirm replies are handled alike: status 1 requests the list again, and that
		// reply comes back through the myOrder branch above; any other status changes nothing on
		// screen.
		if (url.contains("/api/order/delete.php?")) {
			int sta = jo.optInt("status");
			Log.d("lin", jo.toString());
			if (sta == 1) {
				change.myOrder();
			}
		}
		if (url.contains("/api/order/confirm.php?")) {
			int sta = jo.optInt("status");
			Log.d("lin", jo.toString());
			if (sta == 1) {
				change.myOrder();
			}
		}
	}

	@Override
	public void onItemChildClick(int position, List<?> data, View v) {
		// The log and review screens receive the whole row HashMap as the "map" extra, the log screen
		// also its "oid" value. Delete and confirm send only that "oid" value.
		HashMap map = (HashMap) data.get(position);
		// The cast assumes each row is a HashMap, and the toString calls below throw
		// NullPointerException if a row has no oid entry.
		switch (v.getId()) {
		case R.id.my_order_checklog:
			Intent logIntent = new Intent(this,
					E0_MyOrderCheckTheLogActivity.class);
			logIntent.putExtra("map", map);
			logIntent.putExtra("oid", map.get("oid").toString());
			startActivity(logIntent);
			break;
		case R.id.my_order_delorder:
			change.delete(map.get("oid").toString());
			break;
		case R.id.my_order_opinionorder:
			Intent opinionIntent = new Intent(this, E0_MyOrderOpinion_Activity.class);
			opinionIntent.putExtra("map", map);
			startActivity(opinionIntent);
			break;
		case R.id.my_order_confirmorder:
			change.confirm(map.get("oid").toString());

			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh(int id) {
		// Resets the paging state and requests the list again; what is shown changes only when the
		// reply rebuilds the adapter.
		order_List.clear();
		page = 0;

		change.myOrder();

	}

	@Override
	public void onLoadMore(int id) {

	}

}
