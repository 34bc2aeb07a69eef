/*
 * Shows the night auction home screen: a pull-to-refresh list whose header holds rule and login
 * links, filled by two server requests sent each time the view is built. Both requests go through
 * a HomeModel that reports back to OnMessageResponse. That method reads the JSON data array and
 * checks the status of its first element, then either builds an image pager over the list or
 * installs the product adapter. Header taps switch tab, open a dialog or start activities, and row
 * taps open the auction detail screen with the product's id.
 */
package cn.mivarex.ecmobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.mivarex.BeeFramework.fragment.BaseFragment;
import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.EcmobileApp;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.activity.home.B2_Home_Night_Auction_Activity;
import cn.mivarex.ecmobile.home.adapter.Night_Index_Adapter;
import cn.mivarex.ecmobile.model.HomeModel;
import cn.mivarex.ecmobile.utils.JsonChangeUtil;
import cn.mivarex.ecmobile.view.B2_Home_Night_DialogView;
import cn.mivarex.ecmobile.view.MyViewPage;
import cn.mivarex.icmall.activity.RegisterActivityVerification;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍卖会
 * 
 */
public class B2_Home_Night_Auction_Home_Fragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener, BusinessResponse, AdapterView.OnItemClickListener {

	/**
	 * Created once per fragment instance and kept when the view is rebuilt, with this fragment
	 * registered as its response listener.
	 */
	private HomeModel homeModel;
	private XListView xListView;
	private View headView;
	private Night_Index_Adapter nightIndexAdapter;
	/**
	 * Parsed product rows from the auction response; onItemClick indexes into it, and that is only
	 * reachable once it is set, because the item listener is attached right after assignment.
	 */
	private List<Map<String, Object>> nightIntexProductList;
	private TextView night_rule_mypocket;
	private TextView night_rule_sell;
	private TextView login;
	DisplayImageOptions options = EcmobileApp.options;
	/**
	 * Passed unchanged to auctionHome on every view creation; nothing in this class changes it.
	 */
	private int addmore = 3;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.b2_home_night_auction, container, false);
		// Inflated without a parent so it can be handed to the list as a header.
		headView = inflater.inflate(R.layout.b2_home_night_index, null);

		xListView = (XListView) mainView.findViewById(R.id.h2_home_night_aution_list);
		// The header is added before any adapter is set, which older ListView versions require.
		xListView.addHeaderView(headView);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this, 0);
		xListView.setRefreshTime();
		// A null adapter lets the header show before data arrives; OnMessageResponse later
		// installs the real adapter.
		xListView.setAdapter(null);

		night_rule_mypocket = (TextView) mainView.findViewById(R.id.night_rule_mypocket);
		night_rule_sell = (TextView) mainView.findViewById(R.id.night_rule_sell);
		login = (TextView) mainView.findViewById(R.id.night_login);

		// The guard stops a rebuilt view from creating a second model and registering the listener
		// twice.
		if (homeModel == null) {
			homeModel = new HomeModel(getActivity());
			homeModel.addResponseListener(this);
		}
		// Both requests are sent on every view creation, and their results come back through
		// OnMessageResponse.
		homeModel.auctionHome(addmore);
		homeModel.getAdImage2();

		setListener();
		return mainView;
	}

	private void setListener() {
		night_rule_mypocket.setOnClickListener(this);
		night_rule_sell.setOnClickListener(this);
		login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.night_rule_mypocket:
			// Switches the host tab bar to the tab named tab_three through the TabsFragment
			// singleton.
			TabsFragment.Instance().OnTabSelected("tab_three");
			break;
		case R.id.night_rule_sell:
			B2_Home_Night_DialogView.Builder builder = new B2_Home_Night_DialogView.Builder(getActivity());
			builder.setMessage("");
			builder.setTitle("");
			builder.create().show();
			break;
		case R.id.night_login:
			Intent intent = new Intent(getActivity(), RegisterActivityVerification.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
			break;
		case R.id.night_index_item:
			Intent intent1 = new Intent(getActivity(), B2_Home_Night_Auction_Activity.class);
			startActivity(intent1);
			getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Empty, so pulling the list sends no request; the content changes only when the view is
	 * recreated.
	 */
	@Override
	public void onRefresh(int id) {

	}

	@Override
	public void onLoadMore(int id) {

	}

	/**
	 *返回数据的处理 
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {

		// Each branch acts only when the first element of the data array has status 1; a missing
		// key throws JSONException, which is printed and otherwise ignored.
		if (url.contains("")) {
			try {
				JSONArray jsonArray = (JSONArray) jo.get("data");
				int state = jsonArray.getJSONObject(0).getInt("status");
				if (state == 1) {
					List<Map<String, Object>> imageList = JsonChangeUtil.pareData(jsonArray.toString());
					// The pager is built around the list itself and uses the parsed rows as its
					// images.
					MyViewPage myViewPage = new MyViewPage(getActivity(), xListView, imageList);
					myViewPage.initViewPage();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (url.contains("/api/auction/auctionHome.php?")) {
			Log.d("NIGHT_AUCTIONHOME", "" + jo);
			try {
				JSONArray jsonArray = (JSONArray) jo.get("data");
				int state = jsonArray.getJSONObject(0).getInt("status");
				if (state == 1) {
					// Each successful response makes a new adapter that replaces the rows
					// wholesale instead of appending to them.
					nightIntexProductList = JsonChangeUtil.pareData(jsonArray.toString());
					nightIndexAdapter = new Night_Index_Adapter(getActivity(), nightIntexProductList);
					xListView.setAdapter(nightIndexAdapter);
					nightIndexAdapter.notifyDataSetChanged();
					xListView.setOnItemClickListener(this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 点击跳转到详情界面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表前有两个头部视图
		String goodsId = (String) nightIntexProductList.get(position-2).get(""); 

		// Example: a tap at position 2 maps to index 0, the first product, and that product's id
		// reaches the detail activity as the goodsId extra.
		Intent intent = new Intent(getActivity(), B2_Home_Night_Auction_Activity.class);
		intent.putExtra("goodsId", goodsId);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
	}
}
