/*
 * Shows a product list that is either the newest products, when the launching intent carries no
 * "String" extra, or search results for a keyword. Requests go through HomeModel, which calls back
 * OnMessageResponse. Each response replaces the whole list and refreshes the adapter. The field
 * more is the number of items asked for: pulling up enlarges it and asks again, while a new search
 * from the header resets it. For searches, a reply shorter than more turns pull-to-load off.
 */
package cn.mivarex.ecmobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.activity.home.B3_Goods_Details_Activity;
import cn.mivarex.ecmobile.adapter.SouSuo_Adapter;
import cn.mivarex.ecmobile.model.HomeModel;
import cn.mivarex.ecmobile.utils.JsonChangeUtil;
import cn.mivarex.ecmobile.utils.colorUtil;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SouSuo_Activity extends Activity implements BusinessResponse,
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private TextView sousuo;
	private EditText input;
	Toast toast;

	/** 最新商品的声明和定义 **/
	private XListView xlistView;
	private View headView;
	private LinearLayout color;
	private HomeModel homemodel;
	/**
	 * Null means newest-products mode; onLoadMore checks it to choose which request to repeat.
	 */
	private String keyword = null;
	// 显示多少条
	private int more = 5;
	Boolean isOver = false;
	int olddatesize;
	private SouSuo_Adapter sousuo_Adapter;
	private List<Map<String, Object>> sousuotList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sousuo);
		color = (LinearLayout) findViewById(R.id.sousuo_color);
		color.setBackgroundColor(Color.parseColor(colorUtil.selectColor()));
		headView = LayoutInflater.from(SouSuo_Activity.this).inflate(
				R.layout.sousuo1, null);
		xlistView = (XListView) findViewById(R.id.sousuo_list);
		xlistView.addHeaderView(headView);
		xlistView.setPullLoadEnable(true);// 设置true可以上拉加载更多，设置false则不能上拉加载更多
		xlistView.setPullRefreshEnable(true);
		xlistView.setRefreshTime();
		xlistView.setXListViewListener(this, 1);
		// 首页请求数据的model

		if (homemodel == null) {
			homemodel = new HomeModel(this);
		}
		homemodel.addResponseListener(this);

		// The keyword arrives under the extra key "String"; without it the newest-product page
		// size is 8 instead of 5.
		keyword = getIntent().getStringExtra("String");
		if (keyword == null) {
			more = 8;
			homemodel.getNewProduct(more);// 获取最新产品
		} else {
			// 发送自定义更新的url请求
			homemodel.goodsSearch(keyword, more);
		}

		find();

	}

	public void find() {
		sousuo = (TextView) findViewById(R.id.sousuo_sousuo);
		sousuo.setOnClickListener(this);
		input = (EditText) findViewById(R.id.sousuo_input);
		input.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sousuo_sousuo:
			// A new search starts again at five items and re-enables pull-to-load, which an
			// earlier short result may have turned off.
			more = 5;
			keyword = input.getText().toString();
			homemodel.goodsSearch(keyword, more);// 获取产品
			xlistView.setPullLoadEnable(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {

		if (url.contains("/api/goods/search.php")) {
			Log.i("=====ApiInterface.GOODS_SEARCH======", ">>>>>>>>>>>>>>>>>>>>>>>>");
			try {
				JSONArray jsonArray = (JSONArray) jo.get("data");
				// 得到并非json对象
				int state = jsonArray.getJSONObject(0).getInt("status");
				// Element 0 of data carries the status; 1 means success.
				if (state == 1) {
					// 接口请求成功
					sousuotList = JsonChangeUtil.pareData(jsonArray.toString());
					setAdapterUpdate();
					// A page shorter than requested means nothing is left: asking for more=10 and
					// getting 7 back disables pull-to-load.
					if (sousuotList.size() != more) {
						xlistView.setPullLoadEnable(false);
					}
				} else {
					// 接口请求失败
					if (toast == null) {
						// One Toast is created and reused, so repeated failures update one message
						// rather than stacking new ones.
						toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
					}
					toast.setText("statue  为0");
					toast.show();

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
        
		
		// Newest-product replies refresh the list the same way but never turn pull-to-load off.
		if (url.contains("/api/goods/goodsList.php")) {
			try {
				JSONArray jsonArray = (JSONArray) jo.get("data");
				// 得到并非json对象
				int state = jsonArray.getJSONObject(0).getInt("status");
				if (state == 1) {
					// 接口请求成功
					sousuotList = JsonChangeUtil.pareData(jsonArray.toString());
					setAdapterUpdate();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		

	}

	/**
	 * Creates the adapter when the first data arrives and afterwards hands it each new list; the
	 * item listener is attached here, once rows exist.
	 */
	private void setAdapterUpdate() {
		if (sousuo_Adapter == null) {
			sousuo_Adapter = new SouSuo_Adapter(this, sousuotList);
			xlistView.setAdapter(sousuo_Adapter);
		}
		sousuo_Adapter.setList(sousuotList);
		xlistView.setOnItemClickListener(this);
		sousuo_Adapter.notifyDataSetChanged();
	}

	/**
	 * Opens the detail page for the tapped product, passing its id as "goodsId"; the list position
	 * counts the header rows, so position 2 maps to list index 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 列表前面有两个头部视图
		String goodsId = (String) sousuotList.get(position - 2).get("id");

		Intent intent = new Intent(this, B3_Goods_Details_Activity.class);
		intent.putExtra("goodsId", goodsId);
		this.startActivity(intent);
		this.overridePendingTransition(R.anim.push_buttom_in,
				R.anim.push_buttom_out);

	}

	// 下拉时候
	@Override
	public void onRefresh(int id) {
	}

	// 上拉时候
	@Override
	public void onLoadMore(int id) {

		// 发送自定义更新的url请求
		if (keyword == null) {
			// Each pull asks for a longer page from the start rather than the next slice: newest
			// goes 8, 16, 24 and searches 5, 10, 15, and the reply replaces the list.
			more += 8;
			homemodel.getNewProduct(more);
		} else {
			more += 5;
			homemodel.goodsSearch(keyword, more);
		}
	}
}
