/*
 * Shows the home page's limited-time sale grid and handles taps on its items. onCreateView
 * inflates the layout and asks a single H1_HomeModel for the list. That model reports back through
 * OnMessageResponse, which picks a branch by URL: a goods-list response fills the grid, and a like
 * response marks the tapped like view. OnChildItemOnClick either opens the product details or
 * sends a like request. Before it sends that request, it stores the tapped view in currentView,
 * because the like-response branch reads that field.
 */
package cn.mivarex.ecmobile.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivarex.BeeFramework.fragment.BaseFragment;
import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.activity.home.B3_Goods_Details_Activity;
import cn.mivarex.ecmobile.adapter.SpecialSelling_Adapter;
import cn.mivarex.ecmobile.goods.mode.H1_HomeModel;
import cn.mivarex.ecmobile.goods.mode.SpecialSellingMode;
import cn.mivarex.ecmobile.home.adapter.Home_LimitSell_Adapter;
import cn.mivarex.ecmobile.home.adapter.MyBaseAdapter;
import cn.mivarex.ecmobile.utils.JsonChangeUtil;
import cn.mivarex.ecmobile.view.MyGridView;

import com.external.androidquery.callback.AjaxStatus;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页限时抢购
 * 
 * 
 */
public class H1_HomeFragment extends BaseFragment implements
		View.OnClickListener, BusinessResponse, MyBaseAdapter.OnChildItemOnClickListener {

	private Home_LimitSell_Adapter limitSell_Adapter;
	private MyGridView specialselling_Gridview;
	private MyGridView limitsell_Gridview;
	private TextView discount;
	private ImageView image;
	private TextView price;
	private TextView information;
	private TextView more;
	private TextView shopping;
	private List<Map<String, Object>> specialList;
	private SpecialSelling_Adapter specialselling_adapter;
	/**
	 * Built once for each fragment instance and kept across view recreation, so this fragment
	 * registers as its listener only one time.
	 */
	private H1_HomeModel homeModel;
	/**
	 * Replaced by a newly parsed list on every successful goods-list response.
	 */
	public List<Map<String, Object>> limitSellProduct;//限时抢购商品
	private SpecialSellingMode homemodels;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	Toast toast;
	/**
	 * The like view tapped most recently, set in OnChildItemOnClick and read when the like
	 * response arrives; it stays null until the first like tap.
	 */
	View currentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {

		View mainView = inflater.inflate(
				R.layout.h1_homefragment1, container, false);
		limitsell_Gridview = (MyGridView) mainView.findViewById(R.id.h1_homefragment_gridview);
		
		if (homeModel == null) {
			homeModel = new H1_HomeModel(getActivity());
			homeModel.addResponseListener(this);
		}
		// Runs on every view creation, so each new view triggers a new request for the list,
		// passing 10 to getLimitSell.
		homeModel.getLimitSell(10);//加载限时抢购商品

		return mainView;
	}


	// 处理回调数据
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// The response counts as the sale list only when the URL contains both the path and the
		// type_id query.
		if (url.contains("/api/goods/goodsList.php") && url.contains("type_id=783")) {//限时抢购
			Log.d("======================", " ==limitSellProduct=== " + jo);//调试，注意看type_id参数
			try {
				JSONArray jsonArray = (JSONArray) jo.get("data");
				// The success flag comes from the first element of data; an empty array makes
				// getJSONObject(0) throw JSONException, which the catch below logs.
				int state = jsonArray.getJSONObject(0).getInt("status");
				if (state == 1) {

					// The whole data array is converted, including the element the status was read
					// from.
					limitSellProduct = JsonChangeUtil.pareData(jsonArray.toString());
					// The adapter is created only on the first successful response. Later responses
					// reuse it through setList; each one attaches it to the grid of the current view.
					if (limitSell_Adapter == null) {
						limitSell_Adapter = new Home_LimitSell_Adapter(getActivity(),
								limitSellProduct);
					}
					limitsell_Gridview.setAdapter(limitSell_Adapter);
					limitSell_Adapter.setList(limitSellProduct);
					// Only taps on these two child ids are passed to OnChildItemOnClick, whose
					// switch handles exactly these ids.
					limitSell_Adapter.setOnChildItemClickListener(this);
					limitSell_Adapter.addClickListenerFromId(
							R.id.smart_product_dianzan, R.id.good_photo);
					limitSell_Adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}  else if (url.contains("/api/home/picList4.php") ) {
			try {
				// Here status sits at the top level of the response, unlike the goods list, where
				// it is read from data[0].
				int state=jo.getInt("status");
				if (state == 1) {
					// The lookup starts from the view stored at the last like tap.
					ImageView dianzhanimgView = (ImageView) currentView
							.findViewById(R.id.smart_product_dianzan);
					dianzhanimgView.setBackgroundColor(Color.parseColor("#880000"));
					Toast.makeText(getActivity(), "点赞 ", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 刷新特卖列表
	private void setAdapterUpdate() {
		// The adapter is created and bound to the grid once; later calls only swap in specialList
		// and refresh.
		if (specialselling_adapter == null) {
			specialselling_adapter = new SpecialSelling_Adapter(
					getActivity(), specialList);
			specialselling_Gridview.setAdapter(specialselling_adapter);
		}
		specialselling_adapter.setList(specialList);
		specialselling_adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		v.getId();

	}

	@Override
	public void OnChildItemOnClick(int position, View v,
			List<Map<String, Object>> list) {
		// The goods id is read from the "id" key of the tapped row and cast to String.
		String goodsId = (String) list.get(position).get("id");
		Log.d("weiquan", position +"   "+v);
		switch (v.getId()) {
		case R.id.good_photo:
			Intent  intent = new Intent(getActivity(), B3_Goods_Details_Activity.class);
			intent.putExtra("goodsId", goodsId);
			startActivity(intent);
			// Called right after startActivity so the details screen opens with this enter/exit
			// animation pair.
			getActivity().overridePendingTransition(
					R.anim.push_buttom_in, R.anim.push_buttom_out);
			break;
			case R.id.smart_product_dianzan:

				currentView = v;
				homeModel.getDianZan(goodsId);
				break;
		}
		
	}

}
