/*
 * Shows the user's collected products in a pull-to-refresh list, with an edit mode for selecting
 * and deleting entries. onCreate sets up the list with an extra header view and no adapter. init
 * then creates GoodsDetailMode, registers this activity as its response listener and requests the
 * collection. OnMessageResponse routes replies by URL: a list reply builds the adapter, and a
 * delete reply shows a toast and requests the list again. The edit toggle and the delete button
 * work through the adapter, so they act on data only after a list reply has arrived. Tapping a row
 * opens the goods details screen.
 */
package cn.mivarex.ecmobile.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.goods.mode.GoodsDetailMode;
import cn.mivarex.ecmobile.home.adapter.My_Collect_Adapter;
import cn.mivarex.ecmobile.utils.JsonChangeUtil;
import cn.mivarex.ecmobile.view.ToastFactory;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class E0_MyCollectProductActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, BusinessResponse,
		AdapterView.OnItemClickListener {
	private ImageView btn_back;
	private TextView mycollect_edit;
	private XListView mListView;
	View mainView;
	/**
	 * True means normal browsing mode and false means selection mode; OnMessageResponse passes its
	 * inverse to the adapter.
	 */
	Boolean unselect = true;// 控制collect_edit的切换
	View boxView;
	TextView mycollectDeleteSure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e0_mycollectproduct);
		btn_back = (ImageView) findViewById(R.id.userinfo_back);
		btn_back.setOnClickListener(this);
		mycollect_edit = (TextView) findViewById(R.id.mycollect_edit);
		mycollect_edit.setOnClickListener(this);

		mListView = (XListView) findViewById(R.id.mycollect_frgment);
		mainView = LayoutInflater.from(this).inflate(
				R.layout.e0_mycollectproductdemo, null);
		mListView.addHeaderView(mainView);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this, 0);
		mListView.setRefreshTime();
		// No adapter is set until the first successful list reply in OnMessageResponse.
		mListView.setAdapter(null);
		init();
	}

	 private void init() {
		 boxView=findViewById(R.id.box);
			
			mycollectDeleteSure=(TextView) findViewById(R.id.my_collect_sure);
			
			mycollectDeleteSure.setOnClickListener(this);
			goodsDetailMode=new GoodsDetailMode(this);
			goodsDetailMode.addResponseListener(this);
			// The reply arrives in OnMessageResponse under a URL containing selectCollect.
			goodsDetailMode.getCollect();
	    }

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.userinfo_back:

			finish();
			break;

		case R.id.mycollect_edit:
			if (my_Collect_Adapter == null) break; // 收藏列表还没有加载
			unselect = !unselect;
			if (unselect) {
				mycollect_edit.setText("编辑");
				my_Collect_Adapter.setIsSelect(false);
				mycollectDeleteSure.setVisibility(View.INVISIBLE);
				// GONE removes the box from the layout in normal mode, while selection mode uses
				// INVISIBLE, which hides it but keeps its space.
				boxView.setVisibility(View.GONE);
				my_Collect_Adapter.notifyDataSetChanged();
			} else {
				mycollect_edit.setText("完成");
				my_Collect_Adapter.setIsSelect(true);
				mycollectDeleteSure.setVisibility(View.VISIBLE);
				boxView.setVisibility(View.INVISIBLE);
				my_Collect_Adapter.notifyDataSetChanged();
			}
			break;
		case R.id.my_collect_sure:
			// Each selected row sends its own deleteCollect request with that row's "id". Each
			// successful reply then refetches the whole list.
			for (int i = 0; i < myCollectList.size(); i++) {
				if (my_Collect_Adapter.isSelected(i)) {
					goodsDetailMode.deleteCollect(myCollectList.get(i).get("id").toString());
				}
			}
			break;
		default:
			break;

		}

	}

	/**
	 * These fields are filled asynchronously in OnMessageResponse and read by the click handlers;
	 * rows use the keys "id" and "product".
	 */
	My_Collect_Adapter my_Collect_Adapter;
	GoodsDetailMode goodsDetailMode;
	public List<Map<String, Object>> myCollectList;

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		int state;
		System.out.println(">>>>>>>" + jo.toString());
		if (url.contains("/api/collect/selectCollect.php?")) {
			try {
				JSONArray jsonArray = (JSONArray) jo.get("data");
				// Success is read from the first element of the "data" array. An empty array makes
				// getJSONObject(0) throw a JSONException, which the catch below only prints.
				state = jsonArray.getJSONObject(0).getInt("status");
				if (state == 1) {
					myCollectList = JsonChangeUtil.pareData(jsonArray.toString());
					if(myCollectList!=null)
					my_Collect_Adapter = new My_Collect_Adapter(this,
							myCollectList);
					mListView.setAdapter(my_Collect_Adapter);
					// This keeps a refetched list, such as after a delete, in the same mode the
					// toggle is in.
					my_Collect_Adapter.setIsSelect(unselect?false:true);
					my_Collect_Adapter.notifyDataSetChanged();
					mListView.setOnItemClickListener(this);
				}
			
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		if (url.contains("/api/collect/delectCollect.php?")) {
			// A delete reply carries its status at the top level rather than inside "data".
			state=jo.getInt("status");
			if (state == 1) {
				ToastFactory.getToast(this, "删除成功").show();
				goodsDetailMode.getCollect();
			}
		}
	}

	@Override
	public void onRefresh(int id) {
		System.out.println(".......下拉刷新.....................");
	}

	@Override
	public void onLoadMore(int id) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 减去列表的两个头部视图
		if (position < 2) return;
		// The position counts the header rows, so position 2 maps to list index 0. Its "product"
		// value becomes the "goodsId" extra.
		String goodsId = (String) myCollectList.get(position - 2).get("product");
		Intent intent = new Intent(this, B3_Goods_Details_Activity.class);
		intent.putExtra("goodsId", goodsId);
		startActivity(intent);
		overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
		
	}
}
