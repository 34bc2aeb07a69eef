/*
 * Shows a grid of limited-sale products inside the header of a pull-to-load list, and lets the
 * user open a product or like it. onCreate builds the views, creates an H1_HomeModel that reports
 * back to this activity, and asks for the first `more` items. OnMessageResponse tells responses
 * apart by URL: a goods-list response fills the grid, and a like response raises the count beside
 * the tapped icon. onLoadMore fetches the whole list again with a count 10 larger. A like click
 * stores the tapped view in currentView before sending the request, because the like response
 * reads that field.
 */
package cn.mivarex.ecmobile.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.adapter.SpecialSelling_Adapter;
import cn.mivarex.ecmobile.goods.mode.H1_HomeModel;
import cn.mivarex.ecmobile.goods.mode.SpecialSellingMode;
import cn.mivarex.ecmobile.home.adapter.Home_LimitSell_Adapter;
import cn.mivarex.ecmobile.home.adapter.MyBaseAdapter;
import cn.mivarex.ecmobile.utils.JsonChangeUtil;
import cn.mivarex.ecmobile.utils.colorUtil;
import cn.mivarex.ecmobile.view.MyGridView;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class B2_Product_Detail_SpecialSelling extends Activity implements
		XListView.IXListViewListener, View.OnClickListener, BusinessResponse,
		MyBaseAdapter.OnChildItemOnClickListener {
	private ImageView b2_product_detail_specialseling_back;
	private MyGridView specialselling_Gridview;
	private SpecialSelling_Adapter specialselling_adapter;
	public List<Map<String, Object>> limitSellProduct;
	private ImageView color;
	private XListView xlistView;
	private View headView;
	Toast toast;
	/**
	 * Number of items asked for in each request. It grows 10, 20, 30 and so on, and each request
	 * fetches the whole list again rather than the next page.
	 */
	private int more = 10;
	private H1_HomeModel homeModel;
	private Home_LimitSell_Adapter limitSell_Adapter;
	private SpecialSellingMode homemodel;
	private List<Map<String, Object>> specialList;
	/**
	 * Set by a like click and read by the like response, so it always refers to the most recently
	 * tapped like icon.
	 */
	View currentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.b2_product_detail_specialselling);

		color = ((ImageView) findViewById(R.id.specialselling_color));
		color.setBackgroundColor(Color.parseColor(colorUtil.selectColor()));

		headView = LayoutInflater.from(this).inflate(
				R.layout.b2_product_detail_specialsellings, null);

		xlistView = (XListView) this.findViewById(R.id.h0_buy_list1);
		// The list gets no item adapter of its own; the header that holds the grid is its only
		// content.
		xlistView.addHeaderView(headView);
		xlistView.setPullLoadEnable(true);
		xlistView.setPullRefreshEnable(true);
		xlistView.setRefreshTime();
		xlistView.setXListViewListener(this, 1);
		xlistView.setAdapter(null);

		b2_product_detail_specialseling_back = (ImageView) findViewById(R.id.b2_product_detail_specialseling_back);
		b2_product_detail_specialseling_back.setOnClickListener(this);
		specialselling_Gridview = (MyGridView) headView
				.findViewById(R.id.b2_product_specialselling_gridview);
		// A new instance always starts with homeModel null, so the model is created and registered
		// before the first request.
		if (homeModel == null) {
			homeModel = new H1_HomeModel(this);
			homeModel.addResponseListener(this);

		}
		homeModel.getLimitSell(more);

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Both parts must match, which separates this list from other goods-list responses.
		if (url.contains("/api/goods/goodsList.php")
				&& url.contains("type_id=783")) {
			Log.d("======================", " ==limitSellProduct=== " + jo);
			try {
				JSONArray jsonArray = (JSONArray) jo.get("data");
				// The success flag is read from the first element of the data array. An empty
				// array throws a JSONException, which is caught below and leaves the grid
				// unchanged.
				JSONObject jstate = jsonArray.getJSONObject(0);
				int state = jstate.getInt("status");
				if (state == 1) {
					limitSellProduct = JsonChangeUtil.pareData(jsonArray
							.toString());
					// The adapter is created and attached to the grid only when none exists. After
					// onLoadMore clears it, the next response builds and attaches a fresh one.
					if (limitSell_Adapter == null) {
						limitSell_Adapter = new Home_LimitSell_Adapter(this,
								limitSellProduct);
						specialselling_Gridview
								.setAdapter(limitSell_Adapter);
					}
					limitSell_Adapter.setList(limitSellProduct);
					limitSell_Adapter.setOnChildItemClickListener(this);
					limitSell_Adapter.addClickListenerFromId(
							R.id.smart_product_dianzan, R.id.good_photo);
					limitSell_Adapter.notifyDataSetChanged();
					// fewer items than requested means there is nothing more to load
					if (limitSellProduct.size() != more) {
						// For example, asking for 20 and receiving 14 turns off pull-up loading.
						// Nothing in this class turns it back on.
						xlistView.setPullLoadEnable(false);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (url.contains("/api/home/picList4.php") && jo.getInt("status") == 1) {
			// currentView is the tapped like icon; its count stands beside it in the same row
			currentView.setBackgroundColor(Color.parseColor("#880000"));
			// The count is looked up among the views of the tapped icon's parent.
			TextView dianzanNum = (TextView) ((View) currentView.getParent()).findViewById(R.id.smart_product_zan);
			// The count text is parsed, raised by one and written back, so "7" becomes "8". Text
			// that is not a number throws NumberFormatException here.
			dianzanNum.setText(Integer.parseInt(dianzanNum.getText().toString()) + 1 + "");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b2_product_detail_specialseling_back:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh(int id) {

	}

	@Override
	public void onLoadMore(int id) {
		// Clearing the adapter makes the next list response build a new one and set it on the grid
		// again.
		limitSell_Adapter = null;
		// For example, 10 becomes 20, so the model is asked for the first 20 items.
		more += 10;
		homeModel.getLimitSell(more);
	}

	@Override
	public void OnChildItemOnClick(int position, View view,
			List<Map<String, Object>> list) {
		// The clicked row's "id" value is expected to be a String and is used as the goods id for
		// both actions.
		String goodsId = (String) list.get(position).get("id");
		Log.d("weiquan", position + "   " + view);
		switch (view.getId()) {
		case R.id.good_photo:
			Intent intent = new Intent(this, B3_Goods_Details_Activity.class);
			intent.putExtra("goodsId", goodsId);
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_buttom_in,
					R.anim.push_buttom_out);
			break;
		case R.id.smart_product_dianzan:
			// Kept so the like response can recolor this icon and update the count next to it.
			currentView = view;
			homeModel.getDianZan(goodsId);
			break;
		}

	}

}
