/*
 * Lists free-trial products in a grid that sits as the header view of an XListView whose own
 * adapter is null. FreeTrialModel fetches the first pageSize entries. OnMessageResponse replaces
 * freedata with the reply and builds FreeTrialAdapter when none exists. Loading more discards the
 * adapter and requests a list ten entries longer, so each load reloads everything from the start.
 * Tapping a product's photo, button, name or limit count opens FreeTrialDetailActivity for that
 * row.
 */
package cn.mivarex.icmall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.home.adapter.MyBaseAdapter;
import cn.mivarex.ecmobile.utils.JsonChangeUtil;
import cn.mivarex.ecmobile.view.MyGridView;
import cn.mivarex.icmall.adapter.FreeTrialAdapter;
import cn.mivarex.icmall.model.FreeTrialModel;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeTrialGridActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, MyBaseAdapter.OnChildItemOnClickListener, BusinessResponse{
	private XListView freeList;
	private MyGridView grid;
	private View headView;
	private FreeTrialAdapter adapter;
	private List<Map<String, Object>> freedata;
	private FreeTrialModel trialModel;
	private int page =0;
	/**
	 * Number of entries requested. It grows by 10 on each load-more, and a reply of any other size
	 * turns off pull-to-load.
	 */
	private int pageSize = 10;
	private ImageView back;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a6_free_trial_activity);
		
		// The grid lives in this inflated header rather than in the activity layout, so it is
		// found through headView.
		headView = LayoutInflater.from(this).inflate(R.layout.a6_free_trial_grid_activity, null);
		grid = (MyGridView) headView.findViewById(R.id.free_trial_gridview);
		back = (ImageView) findViewById(R.id.free_trial_grid_back);
		back.setOnClickListener(this);
	
		freedata = new ArrayList<Map<String,Object>>();
		freeList = (XListView) findViewById(R.id.free_list);
		freeList.addHeaderView(headView);
		freeList.setPullLoadEnable(true);
		freeList.setPullRefreshEnable(true);
		freeList.setRefreshTime();
		freeList.setXListViewListener(this, 1);
		// The XListView shows no rows of its own; only its header grid and its pull controls are
		// used.
		freeList.setAdapter(null);
		
		trialModel = new FreeTrialModel(this);
		trialModel.addResponseListener(this);
		trialModel.freeTrial(pageSize);
	}

	
	/**
	 * Builds the adapter only when it is null; onLoadMore clears it so that the next reply binds a
	 * fresh adapter to the grid.
	 */
	public void setAdapterUpdate(){
		if (adapter == null) {
			adapter = new FreeTrialAdapter(this, freedata);
			grid.setAdapter(adapter);
			adapter.setList(freedata);
			adapter.setOnChildItemClickListener(this);
			// Registers which child views in each cell report clicks to OnChildItemOnClick;
			// dianzanparent is registered but reaches the default case there.
			adapter.addClickListenerFromId(R.id.free_trial_dianzanparent,R.id.free_trial_photo,R.id.free_trial_limit_num,
					R.id.free_trial_goods_name,R.id.free_trial_button);
			adapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (url.contains("/api/free/list.php")) {
			try {
				JSONArray jsonArray = (JSONArray) jo.get("data");
				int state = jsonArray.getJSONObject(0).getInt("status");
				if(state == 1){
					// Each reply carries the whole list up to pageSize, so it replaces the old
					// data instead of being appended to it.
					freedata.clear();
					freedata.addAll(JsonChangeUtil.pareData(jsonArray.toString()));
					setAdapterUpdate();
					// Example: with pageSize 20 and 13 rows returned, no further loads are
					// offered.
					if ((freedata.size()!=pageSize)) {
						freeList.setPullLoadEnable(false);
					}
					
				}else {
					Toast.makeText(this, "status=0", 2000).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void OnChildItemOnClick(int position, View v, List<Map<String, Object>> list) {
		// Each value is read from the tapped row's map and cast to String.
		String goodsId =(String) list.get(position).get("pid");
		String pname = (String) list.get(position).get("pname");
		String price = (String) list.get(position).get("price");
		String img = (String) list.get(position).get("img");
		String endtime = (String) list.get(position).get("endtime");
		String begintime = (String) list.get(position).get("starttime");
		
		Log.e("bm", "idididid" + goodsId);
		switch (v.getId()) {
		case R.id.free_trial_photo:
		case R.id.free_trial_button:
		case R.id.free_trial_goods_name:
		case R.id.free_trial_limit_num:
			Intent intent = new Intent(this, FreeTrialDetailActivity.class);
			// Of these extras, FreeTrialDetailActivity reads only goodsId.
			intent.putExtra("goodsId", goodsId);
			intent.putExtra("pname", pname);
			intent.putExtra("price", price);
			intent.putExtra("img", img);
			intent.putExtra("endtime", endtime);
			intent.putExtra("starttime", begintime);
			startActivity(intent);
			overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
			break;

		default:
			break;
		}
		
	}

	/**
	 * Pull-to-refresh sends no request.
	 */
	@Override
	public void onRefresh(int id) {
		
	}

	@Override
	public void onLoadMore(int id) {
		adapter = null;
		pageSize += 10;
		trialModel.freeTrial(pageSize);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.free_trial_grid_back:
			finish();
			break;

		default:
			break;
		}
	}



}
