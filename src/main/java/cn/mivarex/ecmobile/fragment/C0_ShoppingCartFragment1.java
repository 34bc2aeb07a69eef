/*
 * Shows the shopping cart: a pull-to-refresh list of cart rows with a bottom bar for select-all,
 * checkout or delete, and moving rows to favourites. Three models send requests and all report to
 * OnMessageResponse: ShoppingCartModel1 for the cart, OrderModel for orders and GoodsDetailMode
 * for collecting. OnMessageResponse either reloads the list or shows a toast. The parsed rows live
 * in the static carList and the checkout selection in the static List_Submit, so other classes can
 * read both. Bottom-bar actions do nothing until the first successful cart load creates
 * carAdapter, and the adapter's selection flags decide which rows each action touches.
 */
package cn.mivarex.ecmobile.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivarex.BeeFramework.fragment.BaseFragment;
import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.activity.C1_SubmitActivity;
import cn.mivarex.ecmobile.goods.mode.GoodsDetailMode;
import cn.mivarex.ecmobile.goods.mode.ShoppingCartModel1;
import cn.mivarex.ecmobile.home.adapter.C0_ShoppingCar_Adapter;
import cn.mivarex.ecmobile.model.OrderModel;
import cn.mivarex.ecmobile.protocol.GOODS_LIST;
import cn.mivarex.ecmobile.utils.JsonChangeUtil;
import cn.mivarex.ecmobile.utils.colorUtil;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class C0_ShoppingCartFragment1 extends BaseFragment implements BusinessResponse, XListView.IXListViewListener, View.OnClickListener { 
	private XListView xlistView; // 购物车
	private View view;
	private LinearLayout color;
	private View headView;
	private TextView edit;
	private CheckBox check;
	private Button button;
	private Button move;
	private TextView prices;
	FrameLayout frame;
	private ImageView back;

	public ArrayList<GOODS_LIST> goods_list = new ArrayList<GOODS_LIST>();
	private C0_ShoppingCar_Adapter carAdapter;
	public Handler messageHandler;
	/**
	 * Static, so it outlives this fragment; each successful cart load replaces it rather than
	 * merging. The adapter's selection indexes line up with the indexes here.
	 */
	public static List<Map<String, Object>> carList; // 商品列表
	/**
	 * Rebuilt from the selected rows, in cart order, on each checkout tap before C1_SubmitActivity
	 * starts.
	 */
	public static List<Map<String, Object>> List_Submit;

	private SharedPreferences shared;
	private SharedPreferences.Editor editor;

	private OrderModel orderModel;
	/**
	 * Row count from the last successful cart load, kept public and static so code outside this
	 * class can read it.
	 */
	public static int goods_num;
	ShoppingCartModel1 shoppingcarmodel;
	GoodsDetailMode goodsDetailMode;
	/**
	 * Reused so that repeated error toasts replace each other's text instead of queuing new
	 * toasts.
	 */
	Toast toast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		getResources();
		headView = LayoutInflater.from(getActivity()).inflate(R.layout.c0_shopping_car_product, null);

		view = inflater.inflate(R.layout.c0_shopping_cart1, null);

		color = (LinearLayout) view.findViewById(R.id.c0_shopping_cart_color);
		color.setBackgroundColor(Color.parseColor(colorUtil.selectColor()));

		// 取出存储的值
		shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = shared.edit();

		xlistView = (XListView) view.findViewById(R.id.shop_car_list2);
		// The product layout is attached as a footer, below the cart rows.
		xlistView.addFooterView(headView);
		// Load-more is off; only pull-to-refresh is offered, and onRefresh reloads the whole cart.
		xlistView.setPullLoadEnable(false);
		xlistView.setPullRefreshEnable(true); // 刷新的
		xlistView.setRefreshTime();
		xlistView.setXListViewListener(this, 1);
		xlistView.setAdapter(null);

		frame = (FrameLayout) view.findViewById(R.id.c0_shop_car_null);
		back = (ImageView) view.findViewById(R.id.top_view_back);
		back.setVisibility(View.INVISIBLE);

		// 提交订单
		orderModel = new OrderModel(getActivity());
		// A new OrderModel is built on every view creation, and each one registers this fragment
		// as its listener.
		orderModel.addResponseListener(this);

		// 获取购物车
		if (shoppingcarmodel == null) {
			shoppingcarmodel = new ShoppingCartModel1(getActivity());
			shoppingcarmodel.getcarlist();
			shoppingcarmodel.addResponseListener(this);
		}
		// 获取增加收藏的数据接口
		goodsDetailMode = new GoodsDetailMode(getActivity());
		goodsDetailMode.addResponseListener(this);
		// Must run after view is inflated, because find looks up the bottom bar on it.
		find();

		return view;
	}

	/**
	 * 查找相应的控件
	 */
	public void find() {
		edit = (TextView) view.findViewById(R.id.c0_shopping_cart_edit);
		edit.setOnClickListener(this);
		button = (Button) view.findViewById(R.id.c0_shopping_care_bottom_delete);
		button.setBackgroundColor(Color.parseColor(colorUtil.selectColor()));
		button.setOnClickListener(this);
		prices = (TextView) view.findViewById(R.id.c0_shopping_care_bottom_prices);
		move = (Button) view.findViewById(R.id.c0_shopping_care_bottom_move);
		move.setBackgroundColor(Color.parseColor(colorUtil.selectColor()));
		move.setOnClickListener(this);
		check = (CheckBox) view.findViewById(R.id.c0_shopping_care_bottom_check);
		check.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (carAdapter == null) return; // 购物车还没有加载出商品
		switch (v.getId()) {
		case R.id.c0_shopping_cart_edit: // 编辑
			// Both mode switches clear every selection, so rows picked for checkout are never
			// carried into delete mode, or the reverse.
			if (edit.getText().equals("")) {
				edit.setText("");
				button.setText("");
				move.setVisibility(View.VISIBLE);
				carAdapter.deleteSelect();
				carAdapter.notifyDataSetChanged();
			} else {
				edit.setText("");
				button.setText("");
				move.setVisibility(View.GONE);
				carAdapter.deleteSelect();
				carAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.c0_shopping_care_bottom_delete: // 结算或删除
			if (button.getText().equals("")) {
				// Example: with rows 0 and 2 of three selected, List_Submit holds carList.get(0)
				// then carList.get(2) and the submit screen opens; with none selected, only a
				// toast is shown.
				List_Submit = new ArrayList<Map<String, Object>>();
				boolean isNullSelect = true;
				for (int i = 0; i < carList.size(); i++) {
					if (carAdapter.isSelected(i)) {
						List_Submit.add(carList.get(i));
						isNullSelect = false;
					}
				}
				carAdapter.notifyDataSetChanged();
				if (isNullSelect) {
					Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(getActivity(), C1_SubmitActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					// The select-all box is cleared, but the adapter keeps its row selections.
					check.setChecked(false);
				}
				break;
			} else if (button.getText().equals("")) {
			    // Sends one delete request per selected row; each success triggers a full cart
			    // reload in OnMessageResponse, so N deleted rows cause N reloads.
			    for(int i = 0;i<carList.size(); i++) {
			    	if (carAdapter.isSelected(i)) {
                       shoppingcarmodel.deletecar(carList.get(i).get("").toString());
					}
			    }
			    break;
			}
		case R.id.c0_shopping_care_bottom_move: // 移动
			// Each selected row gets its own collect request, then the selections are cleared; the
			// rows themselves stay in the cart.
			for (int i = 0; i < carList.size(); i++) {
				if (carAdapter.isSelected(i)) {
					goodsDetailMode.addCollect(carList.get(i).get("").toString());
				}
			}
			carAdapter.deleteSelect();
			carAdapter.notifyDataSetChanged();
			break;
		case R.id.c0_shopping_care_bottom_check: // 全选
			// The checkbox has already toggled by the time onClick runs, so checked means every
			// row gets selected.
			if (check.isChecked()) {
				carAdapter.allSelect();
				carAdapter.notifyDataSetChanged();
			} else {
				carAdapter.deleteSelect();
				carAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	private void setAdapterUpdate() {
		// Each successful load makes a fresh adapter, so selection flags held by the previous
		// adapter are dropped.
		carAdapter = new C0_ShoppingCar_Adapter(getActivity(), carList);
		xlistView.setAdapter(carAdapter);
		carAdapter.setList(carList);
		carAdapter.notifyDataSetChanged();
		if (carList == null) {
			edit.setVisibility(View.INVISIBLE);
		} else {
			edit.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 返回数据处理解析
	 */
	@Override
	@SuppressLint("NewApi")
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
		// The cart response carries its rows in a data array, and the first element's status says
		// whether the load worked; the delete and collect responses carry status at the top level.
		if (url.contains("")) {
			try {
				JSONArray jsonArray = (JSONArray) jo.get("data");
				int state = jsonArray.getJSONObject(0).getInt("status");
				if (state == 1) {
					// An empty result shows the empty-cart frame and leaves the previous adapter
					// in place; otherwise the frame is hidden and the list rebuilt.
					carList = JsonChangeUtil.pareData(jsonArray.toString());
					goods_num = carList.size();
					if (carList == null || carList.size() < 1) {// 购物车为空
						frame.setVisibility(View.VISIBLE);
					} else {
						frame.setVisibility(View.GONE);
						setAdapterUpdate();
					}
				} else {
					if (toast == null) {
						toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
					}
					toast.setText("statue  为0");
					toast.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// 删除商品
			if (url.contains("")) {
				try {
					// A successful delete reloads the whole cart so the removed rows disappear.
					int state = jo.getInt("status");
					if (state == 1) {
						Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
						shoppingcarmodel.getcarlist();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// 添加收藏
			if (url.contains("/api/collect/getCollect.php?")) {
				try {
					int state = jo.getInt("status");
					if (state == 1) {
						Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
					}
					state = jo.getInt("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onRefresh(int id) {
		// Requests the full cart again; carList is replaced when the answer arrives.
		shoppingcarmodel.getcarlist();
	}

	@Override
	public void onLoadMore(int id) {

	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		// Reloads the cart each time the fragment resumes, so changes made on other screens show
		// up here.
		shoppingcarmodel.getcarlist();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
