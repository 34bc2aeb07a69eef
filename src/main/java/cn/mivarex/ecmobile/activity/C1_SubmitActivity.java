/*
 * Builds an order-confirmation screen from the cart items left in the cart fragment's static
 * List_Submit, shows the saved delivery address and totals, submits the order through
 * ShoppingCartModel1, and then hands off to a payment screen. onCreate registers a broadcast
 * receiver and creates the model with this activity as its response listener. find() then wires
 * the views and choice listeners, and list() adds up the totals. The order button validates the
 * address and calls getsubmit. OnMessageResponse starts the payment route picked by paymentId, and
 * a later "success" broadcast asks the model to update the order; that reply closes the screen.
 */
package cn.mivarex.ecmobile.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.fragment.C0_ShoppingCartFragment1;
import cn.mivarex.ecmobile.goods.mode.ShoppingCartModel1;
import cn.mivarex.ecmobile.home.adapter.C1_Submit_Adapter;
import cn.mivarex.ecmobile.view.MyGridView;
import cn.mivarex.ecmobile.view.ToastFactory;
import cn.mivarex.ecmobile.wxpay.PayActivity;

import com.external.androidquery.callback.AjaxStatus;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class C1_SubmitActivity extends Activity implements
		BusinessResponse, View.OnClickListener {

	private TextView number;
	private TextView c1_submit_promotions, c1_submit_promotion;
	private LinearLayout Shipping;
	private TextView Shipping_price;
	private LinearLayout list;
	private LinearLayout pay;
	private TextView pay_way;
	private TextView sales_promotion;
	private ImageView back;
	private EditText comment;
	private LinearLayout address2;
	/**
	 * These are static, so each run of find() overwrites them, and the references outlive the
	 * activity instance that set them.
	 */
	public static TextView consignee1, mobile1, address1;
	private CheckBox check1, check2, check3;
	private LinearLayout select_shipping;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private String Edittext;
	private TextView Shipping_select;
	private String order_num;
	private TextView order;

	ShoppingCartModel1 shoppingcartmodel;
	C1_Submit_Adapter c1_submit_adapter;
	MyGridView submit_GridView;

	/**
	 * Pipe-terminated accumulators filled by list(); for example, quantities 2 and 1 give nums
	 * "2|1|". Nothing resets them, so list() must run only once per instance.
	 */
	private String pid = "", note = "", name = "", sttr = "", nums = "";
	private int num = 0;
	/**
	 * Sent with the order and used by startPay to pick a payment route; the default "1" is the
	 * value check2 sets.
	 */
	private String paymentId = "1";
	/**
	 * The default matches the first courier branch in the radio listener.
	 */
	String deliveryMethodId = "2";
	/**
	 * Running sum of each selected item's promotion price times its quantity.
	 */
	double price = 0.0;
	String consignee, mobile, area, address, postcode;

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or the
	 * receiver leaks or unregistering throws IllegalArgumentException.
	 */
	private WXPayReceiver wx_receiver;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c1_submit_orders);
		wx_receiver = new WXPayReceiver();
		IntentFilter filter = new IntentFilter("success");
		// Not exported from Android 13 on: only this app's own payment screens may report a payment there
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(wx_receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(wx_receiver, filter);
		}

		// A new instance starts with this field null, so the model is always created here and this
		// activity receives its responses.
		if (shoppingcartmodel == null) {
			shoppingcartmodel = new ShoppingCartModel1(this);
			shoppingcartmodel.getcarlist();
			shoppingcartmodel.addResponseListener(this);

		}
		// find() must run before list(), because list() writes into TextViews that find() looks
		// up.
		find();
		list();
		getIntent();
	}

	// Totals the selected cart items and builds the '|'-separated order fields
	public void list() {
		// For an item with number "3" and promotion "9.50": s=3, num grows by 3, and price grows
		// by 28.5. Non-integer quantity text makes Integer.valueOf throw NumberFormatException.
		for (int i = 0; i < C0_ShoppingCartFragment1.List_Submit.size(); i++) {
			int s = Integer.valueOf(C0_ShoppingCartFragment1.List_Submit.get(i)
					.get("number").toString());
			num += s;
			Double p = Double.valueOf(C0_ShoppingCartFragment1.List_Submit
					.get(i).get("promotion").toString())
					* s;
			price += p;

			String names = C0_ShoppingCartFragment1.List_Submit.get(i)
					.get("product").toString() + "|";
			String sttrs = C0_ShoppingCartFragment1.List_Submit.get(i)
					.get("info").toString() + "|";
			String priductIds = C0_ShoppingCartFragment1.List_Submit.get(i)
					.get("productId").toString() + "|";
			String ss = s + "|";
			nums = nums + ss;
			sttr = sttr + sttrs;
			name = name + names;
			pid = pid + priductIds;
		}
		number.setText(nums);
		// Formatting with Locale.US keeps a dot decimal separator whatever the device locale, so
		// 28.5 shows as "28.50".
		c1_submit_promotions.setText("\u603b\u5171\u652f\u4ed8\uffe5" + String.format(Locale.US, "%.2f", price) + "\u5143");
		c1_submit_promotion.setText("\uffe5" + String.format(Locale.US, "%.2f", price));
	}

	public void find() {

		number = (TextView) findViewById(R.id.c1_submit_number);
		c1_submit_promotions = (TextView) findViewById(R.id.c1_submit_promotions);
		c1_submit_promotion = (TextView) findViewById(R.id.c1_submit_promotion);

		Shipping = (LinearLayout) findViewById(R.id.c1_submit_Shipping);
		Shipping.setOnClickListener(this);
		Shipping_price = (TextView) findViewById(R.id.c1_submit_Shipping_price);
		list = (LinearLayout) findViewById(R.id.c1_submit_list);
		list.setOnClickListener(this);
		pay = (LinearLayout) findViewById(R.id.c1_submit_pay);
		pay.setOnClickListener(this);
		select_shipping = (LinearLayout) findViewById(R.id.c1_submit_select_shipping);
		pay_way = (TextView) findViewById(R.id.c1_submit_pay_way);
		pay_way.setOnClickListener(this);
		sales_promotion = (TextView) findViewById(R.id.c1_submit_sales_promotion);
		back = (ImageView) findViewById(R.id.c1_submit_order_back);
		back.setOnClickListener(this);
		comment = (EditText) findViewById(R.id.c1_submit_comment);
		comment.setOnClickListener(this);
		address2 = (LinearLayout) findViewById(R.id.c1_submit_address);
		address2.setOnClickListener(this);
		consignee1 = (TextView) findViewById(R.id.c1_address_consignee);
		mobile1 = (TextView) findViewById(R.id.c1_address_mobile);
		address1 = (TextView) findViewById(R.id.c1_address_address);
		// Missing keys come back as empty strings, which isCheckAddress later rejects with a
		// toast.
		shared = getSharedPreferences("useradress", Context.MODE_PRIVATE);
		editor = shared.edit();
		consignee = shared.getString("consignee", "");
		mobile = shared.getString("recieverPhone", "");
		area = shared.getString("area", "");
		address = shared.getString("downtown", "");
		postcode = shared.getString("postcode", "");
		consignee1.setText(consignee);
		mobile1.setText(mobile);
		address1.setText(address);
		submit_GridView = (MyGridView) findViewById(R.id.c1_submit_gridview);
		// The adapter reads the same static list that list() totals, so the grid and the totals
		// show the same items.
		c1_submit_adapter = new C1_Submit_Adapter(C1_SubmitActivity.this,
				C0_ShoppingCartFragment1.List_Submit);
		submit_GridView.setAdapter(c1_submit_adapter);
		Shipping_select = (TextView) findViewById(R.id.c1_submit_shipping_select);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.c1_submit_radioGroup);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// A label that matches no branch leaves the previous deliveryMethodId in
						// place but still shows the new label.
						int id = group.getCheckedRadioButtonId();
						RadioButton rb = (RadioButton) findViewById(id);
						// Map the chosen courier label to its delivery method id
						if (rb.getText().equals("\u987a\u4e30\u5feb\u9012")) {
							deliveryMethodId = "2";
						} else if (rb.getText().equals("\u5ba2\u6237\u81ea\u63d0")) {
							deliveryMethodId = "3";
						} else if (rb.getText().equals("\u901f\u5c14\u5feb\u9012")) {
							deliveryMethodId = "4";
						} else if (rb.getText().equals("\u5706\u901a\u5feb\u9012")) {
							deliveryMethodId = "5";
						} else if (rb.getText().equals("\u5fb7\u73ed\u5feb\u9012")) {
							deliveryMethodId = "6";
						}
						Shipping_select.setText(rb.getText() + "");
					}
				});

		// Payment options behave as a single choice
		check1 = (CheckBox) findViewById(R.id.c1_check1);
		check2 = (CheckBox) findViewById(R.id.c1_check2);
		check3 = (CheckBox) findViewById(R.id.c1_check3);
		// Checking any box unchecks the other two. Unchecking a box leaves paymentId unchanged, so
		// clearing every box still submits the last choice.
		check1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					check2.setChecked(false);
					check3.setChecked(false);
					paymentId = "5";
				}
			}
		});
		check2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					check1.setChecked(false);
					check3.setChecked(false);
					paymentId = "1";
				}
			}
		});
		check3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					check1.setChecked(false);
					check2.setChecked(false);
					paymentId = "2";
				}
			}
		});

		order = (TextView) findViewById(R.id.c1_submit_order);
		order.setOnClickListener(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.c1_submit_address:
			// The address screen saves into the "useradress" preferences, and onResume reloads
			// them when this screen returns.
			Intent intent = new Intent(this, E0_NewAddMyOrderAdressActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.c1_submit_order_back:
			finish();
			break;
		case R.id.c1_submit_Shipping:
			// Each tap toggles the courier choices between shown and hidden.
			if (select_shipping.getVisibility() == View.GONE)
				select_shipping.setVisibility(View.VISIBLE);
			else
				select_shipping.setVisibility(View.GONE);
			break;
		case R.id.c1_submit_pay_way:
			if (pay.getVisibility() == View.GONE)
				pay.setVisibility(View.VISIBLE);
			else
				pay.setVisibility(View.GONE);
			break;
		case R.id.c1_submit_comment:
			comment.setFocusable(true);
			comment.setFocusableInTouchMode(true);
			Edittext = comment.getText().toString();
			break;
		case R.id.c1_submit_list:
			Intent listIntent = new Intent(this, C1_MyListActivity.class);
			startActivity(listIntent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.c1_submit_order:
			// The order is sent only when all five address fields are non-empty; otherwise
			// isCheckAddress has already shown a toast.
			boolean isX = isCheckAddress();
			if (isX) {
				// Stripping is idempotent, so pressing the button again does not change the values
				// further.
				name = repalce(name);
				sttr = repalce(sttr);
				note = comment.getText().toString();
				// price + "" uses Double.toString, so 28.5 is sent as "28.5", unlike the
				// two-decimal text on screen.
				shoppingcartmodel.getsubmit(consignee, mobile, postcode,
						address, deliveryMethodId, paymentId, note, pid, name,
						sttr, price + "", nums + "", price * num + "");
			}
		// The submit case has no break and falls through here, where default only breaks.
		default:
			break;
		}
	}

	/**
	 * Fields are checked in a fixed order, and the first empty one picks the toast.
	 * TextUtils.isEmpty treats null the same as "".
	 */
	public Boolean isCheckAddress() {
		String toastString;
		if (TextUtils.isEmpty(consignee)) {
			toastString = "\u6536\u8d27\u4eba\u4e0d\u80fd\u4e3a\u7a7a";
		} else if (TextUtils.isEmpty(mobile)) {
			toastString = "\u6536\u8d27\u4eba\u7535\u8bdd\u4e0d\u80fd\u4e3a\u7a7a";
		} else if (TextUtils.isEmpty(area)) {
			toastString = "\u6536\u8d27\u5730\u533a\u4e0d\u80fd\u4e3a\u7a7a";
		} else if (TextUtils.isEmpty(address)) {
			toastString = "\u6536\u8d27\u5730\u5740\u4e0d\u80fd\u4e3a\u7a7a";
		} else if (TextUtils.isEmpty(postcode)) {
			toastString = "\u90ae\u7f16\u4e0d\u80fd\u4e3a\u7a7a";
		} else {
			return true;
		}
		ToastFactory.getToast(C1_SubmitActivity.this, toastString).show();
		return false;
	}

	// Strips characters that would break the request's query string
	public String repalce(String str) {
		// For example, "A&B=C#" becomes "ABC".
		return str.replace("&", "").replace("=", "").replace("#", "");
	}

	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		System.out.println("\u56de\u8c03\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
		// Replies are routed by URL substring; a reply matching neither branch is ignored.
		if (url.contains("/api/order/submit.php?")) {
			try {
				// A missing or non-numeric status makes getInt throw; the catch below handles it,
				// and no payment starts.
				if (jo.getInt("status") == 1) {

					String uid = getSharedPreferences("userInfo", 0).getString(
							"uid", "");
					// order_num must be set before startPay runs, because it becomes the
					// out_trade_no extra.
					order_num = jo.getString("order_num");
					ToastFactory.getToast(this, "\u8ba2\u5355\u5df2\u63d0\u4ea4  " + order_num).show();
					// Replaces sttr with a fixed prefix followed by the product names; startPay
					// sends this as the body extra.
					sttr = "\u591c\u62cd\uff1a" + name;
					System.out.println(" -------  " + uid + "--------" + name
							+ "---" + sttr + "---" + price + " -------  "
							+ order_num);
					startPay(this.paymentId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (url.contains("/api/order/update.php")) {
			try {
				String state = jo.getString("status");
				// org.json's getString also returns the text of a numeric value, so a status of 1
				// and a status of "1" both match.
				if ("1".equals(state)) {
					ToastFactory.getToast(this, "\u8d2d\u4e70\u6210\u529f\uff0c\u6b63\u5728\u66f4\u65b0\u8d2d\u7269\u8f66...").show();
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Runs on every return, including from the address screen, so isCheckAddress and getsubmit see
	 * the latest saved address.
	 */
	protected void onResume() {
		shared = getSharedPreferences("useradress", Context.MODE_PRIVATE);
		editor = shared.edit();
		consignee = shared.getString("consignee", "");
		mobile = shared.getString("recieverPhone", "");
		area = shared.getString("area", "");
		address = shared.getString("downtown", "");
		postcode = shared.getString("postcode", "");
		consignee1.setText(consignee);
		mobile1.setText(mobile);
		address1.setText(address);
		super.onResume();
	}

	void startPay(String typeId) {
		// "5" opens PayActivity with the fee in integer cents, "1" opens AlixPayActivity with a
		// two-decimal amount, and "2" only shows a toast.
		if (typeId == "5") {
			// The install check only decides whether a toast appears; PayActivity starts either
			// way.
			if (haveWX()) {
				ToastFactory.getToast(C1_SubmitActivity.this, "\u5fae\u4fe1\u652f\u4ed8\u4e0b\u7248\u672c\u5b9e\u73b0").show();
			}
			Intent intent1 = new Intent(C1_SubmitActivity.this,
					PayActivity.class);
			intent1.putExtra("subject", name);
			intent1.putExtra("out_trade_no", order_num);
			intent1.putExtra("body", sttr);
			// Amount in cents
			intent1.putExtra("total_fee", Math.round(price * 100) + "");
			startActivity(intent1);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if (typeId == "1") {
			Intent intent1 = new Intent(this, AlixPayActivity.class);
			intent1.putExtra("subject", name);
			intent1.putExtra("out_trade_no", order_num);
			intent1.putExtra("body", sttr);
			// For example, 28.5 becomes "28.50".
			intent1.putExtra("total_fee", String.format(Locale.US, "%.2f", price));
			startActivity(intent1);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if (typeId == "2") {
			ToastFactory.getToast(this, "\u5df2\u63d0\u4ea4").show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate; a second unregister of the same
		// receiver would throw.
		unregisterReceiver(wx_receiver);
	}

	// Checks whether the WeChat app is installed
	public Boolean haveWX() {
		// Starts true. getPackageInfo throws NameNotFoundException when the package is absent, so
		// in practice the catch sets false.
		Boolean b = true;
		try {
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(
					"com.tencent.mm", 0);
			if (packageInfo == null) {
				ToastFactory.getToast(C1_SubmitActivity.this, "\u6ca1\u6709\u5b89\u88c5\u6b64\u8f6f\u4ef6").show();
				b = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			b = false;
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Inner class that uses the activity's model; it gets only broadcasts that pass the "success"
	 * filter registered in onCreate.
	 */
	private class WXPayReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("success")) {
				// The reply to this update arrives in the update branch of OnMessageResponse,
				// which shows a toast and finishes the activity.
				shoppingcartmodel.updateOrder(intent.getStringExtra("id"));
			}
		}

	}
}
