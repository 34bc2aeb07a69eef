/*
 * Shows a grid of products for the category picked in a radio group, and opens the search or goods
 * detail screens. onCreateView inflates the layout, and init collects the radio buttons and
 * registers this fragment with a ProductGetDateMode. Checking the first button then fires
 * onCheckedChanged, which maps the button id to a type id and requests that type with a count of
 * 10. The reply arrives in OnMessageResponse, which parses it into typeProductList and refreshes
 * the grid through setAdapterUpdate. The AutoLoadListener callback asks again for the same type
 * with 10 more items, and each reply replaces the whole list rather than appending to it.
 */
package cn.mivarex.ecmobile.fragment.product;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.mivarex.BeeFramework.fragment.BaseFragment;
import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.EcmobileManager;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.activity.SouSuo_Activity;
import cn.mivarex.ecmobile.activity.home.B3_Goods_Details_Activity;
import cn.mivarex.ecmobile.goods.mode.ProductGetDateMode;
import cn.mivarex.ecmobile.home.adapter.Product_Type_Grid_Adapter;
import cn.mivarex.ecmobile.myListener.AutoLoadListener;
import cn.mivarex.ecmobile.utils.JsonChangeUtil;
import cn.mivarex.ecmobile.utils.colorUtil;
import cn.mivarex.ecmobile.view.ToastFactory;

import com.external.androidquery.callback.AjaxStatus;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class D0_ProductCategory_2 extends BaseFragment implements
		BusinessResponse, EcmobileManager.RegisterApp, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private View mainView;
	private RadioGroup radioGroup;
	private GridView type_product_gridview;
	private RadioButton[] radioButtons;
	private int[] radioButtonsId;
	private List<Map<String, Object>> typeProductList;
	// 当前请求的typeid
	private String currentTypeId = TypeId.TYPE_1;

	/**
	 * Number of items requested for the current type. It is reset to 10 on every type change,
	 * raised by 10 on each auto-load, and compared with the reply size.
	 */
	private int addMore = 10;

	private Product_Type_Grid_Adapter product_Type_Grid_Adapter;
	AutoLoadListener autoLoadListener;
	private ProductGetDateMode productGetDateMode;

	private ImageView search;
	private EditText edit;

	private TextView sousuo;
	private LinearLayout color;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.b2_product_home_look, container,
				false);

		color = (LinearLayout) mainView.findViewById(R.id.b2_product_color);
		color.setBackgroundColor(Color.parseColor(colorUtil.selectColor()));
		radioGroup = (RadioGroup) mainView.findViewById(R.id.b2_radiogroup);
		type_product_gridview = (GridView) mainView
				.findViewById(R.id.type_product_gridview);

		// init must run before radioButtons[0] is used and before the check listener can fire,
		// because it fills radioButtons and creates the productGetDateMode that onCheckedChanged
		// calls.
		init();

		radioGroup.setOnCheckedChangeListener(this);
		// Setting the first button checked after the listener is attached triggers
		// onCheckedChanged and so sends the first request, unless the layout already has that
		// button checked.
		radioButtons[0].setChecked(true);

		search = (ImageView) mainView.findViewById(R.id.b2_product_home_search);
		search.setOnClickListener(this);

		edit = (EditText) mainView.findViewById(R.id.b2_product_home_edit);

		sousuo = (TextView) mainView.findViewById(R.id.b2_product_home_search1);
		sousuo.setOnClickListener(this);

		return mainView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b2_product_home_search:
			// Empty text shows a toast and sends nothing. Otherwise the text goes to
			// SouSuo_Activity under the key "String", and the box is cleared for the next search.
			String string = edit.getText().toString();
			if (string.equals("")) {
				ToastFactory.getToast(getActivity(), "输入不能为空").show();
			} else {
				Intent intent = new Intent(getActivity(),
						SouSuo_Activity.class);
				intent.putExtra("String", string);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
				edit.setText("");
			}
			break;
			
		// Runs the same steps as the search icon, for the text search button.
		case R.id.b2_product_home_search1:
			String string2 = edit.getText().toString();
			if (string2.equals("")) {
				ToastFactory.getToast(getActivity(), "输入不能为空").show();
			} else {
				Intent intent = new Intent(getActivity(),
						SouSuo_Activity.class);
				intent.putExtra("String", string2);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
				edit.setText("");
			}
			break;

		default:
			break;
		}
	}

	// 初始化数据
	private void init() {

		// Both arrays are sized from the group's children, so every child must be a RadioButton or
		// the cast below fails.
		radioButtons = new RadioButton[radioGroup.getChildCount()];
		radioButtonsId = new int[radioGroup.getChildCount()];

		for (int i = 0; i < radioButtons.length; i++) {

			// 获取 i 子节点RadioButton
			radioButtons[i] = (RadioButton) radioGroup.getChildAt(i);
			radioButtonsId[i] = radioGroup.getChildAt(i).getId();

		}
		Log.d("=======D0_ProductCategory_2==========", " ==productGetDateMode=== ");
		// The model is created only once per fragment instance, but this fragment is added as a
		// listener again on each call.
		if (productGetDateMode == null) {
			productGetDateMode = new ProductGetDateMode(getActivity());
		}
		productGetDateMode.addResponseListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		addMore = 10;

		// An unmatched id leaves currentTypeId unchanged, so the previous type is requested again.
		// For example, checking b2_radiobutton4 sets TYPE_3 and asks for 10 goods.
		switch (checkedId) {
		case R.id.b2_radiobutton2:
			currentTypeId = TypeId.TYPE_1;
			break;
		case R.id.b2_radiobutton3:
			currentTypeId = TypeId.TYPE_2;
			break;
		case R.id.b2_radiobutton4:
			currentTypeId = TypeId.TYPE_3;
			break;
		case R.id.b2_radiobutton5:
			currentTypeId = TypeId.TYPE_4;
			break;
		case R.id.b2_radiobutton6:
			currentTypeId = TypeId.TYPE_5;
			break;
		case R.id.b2_radiobutton7:
			currentTypeId = TypeId.TYPE_6;
			break;
		case R.id.b2_radiobutton8:
			currentTypeId = TypeId.TYPE_7;
			break;
		case R.id.b2_radiobutton9:
			currentTypeId = TypeId.TYPE_8;
			break;

		default:
			break;
		}

		productGetDateMode.GoodsFilter(currentTypeId, addMore);
	}

	/**
	 * Builds the adapter on the first reply and afterwards only swaps its list. The item-click and
	 * scroll listeners are set again on every call, each time with a new AutoLoadListener.
	 */
	public void setAdapterUpdate() {
		Log.i("=====ApiInterface.GOODS_FILTER======",
				typeProductList.toString());
		if (product_Type_Grid_Adapter == null) {
			product_Type_Grid_Adapter = new Product_Type_Grid_Adapter(
					getActivity(), typeProductList);
			type_product_gridview.setAdapter(product_Type_Grid_Adapter);
		}

		product_Type_Grid_Adapter.setList(typeProductList);

		type_product_gridview.setOnItemClickListener(this);

		product_Type_Grid_Adapter.notifyDataSetChanged();

		autoLoadListener = new AutoLoadListener(callBack);

		type_product_gridview.setOnScrollListener(autoLoadListener);

	}

	/**
	 * addMore is raised before the request is sent. The first load-more after a type change
	 * therefore asks for 20 items of that type, and the next asks for 30.
	 */
	AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {

		@Override
		public void execute() {

			productGetDateMode.GoodsFilter(currentTypeId, (addMore += 10));
		}
	};

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
		System.err.println("===============OnMessageResponse==============" + jo);
		// Only replies from the goods select endpoint are handled; replies for other URLs are
		// ignored.
		if (url.contains("/api/goods/select.php")) {
			Log.i("=====ApiInterface.GOODS_FILTER======", ">>>>>>>>>>>>>>>>>>>>>>>>");
			try {
				// The first object of the data array carries the status, and the whole array,
				// including that object, is handed to JsonChangeUtil.pareData. An empty array
				// throws JSONException here, which is caught and printed.
				JSONArray jsonArray = (JSONArray) jo.get("data");
				if(jsonArray.getJSONObject(0).getInt("status")==1){
					typeProductList = JsonChangeUtil.pareData(jsonArray.toString());
					setAdapterUpdate();
					// Any size different from addMore is taken as the end of the data. Asking for
					// 20 and getting 14 shows the toast.
					if(typeProductList.size()!=addMore){
						ToastFactory.getToast(getActivity(), "没有更多数据").show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRegisterResponse(boolean isOk) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes typeProductList, the same list the adapter was given, so the tapped
		// cell matches its goods id. The "id" value is cast to String.
		String goodsId = (String) typeProductList.get(position).get("id");
		Intent intent = new Intent(getActivity(), B3_Goods_Details_Activity.class);
		intent.putExtra("goodsId", goodsId);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
	}

	/**
	 * TypeId数据
	 */
	class TypeId {
		/**
		 * Type ids sent to the server for each radio button. The trailing comment gives the number
		 * of the button that uses each one.
		 */
		public final static String TYPE_1 = "790";// 2
		public final static String TYPE_2 = "770";// 3
		public final static String TYPE_3 = "491";// 4
		public final static String TYPE_4 = "755";// 5
		public final static String TYPE_5 = "789";// 6
		public final static String TYPE_6 = "794";// 7
		public final static String TYPE_7 = "862";// 8
		public final static String TYPE_8 = "783";// 9
	}

}
