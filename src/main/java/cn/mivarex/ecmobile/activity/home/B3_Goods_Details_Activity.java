/*
 * Shows one product, named by the "goodsId" intent extra: name, picture, price, sales volume, an
 * HTML introduction in a WebView, the first comment and a "you may like" grid. onCreate wires the
 * views through find() and then sends three requests through GoodsDetailMode, for details, content
 * and youLike. OnMessageResponse routes each response by URL. The purchase quantity is kept in
 * num, which the +/- buttons and a text watcher hold between 1 and 200. Collecting and cart
 * actions need a login; without one they open LoginActivity. Buy-now sets buyNow, so a successful
 * cart response opens the main activity instead of showing a toast. Two tabs switch between the
 * WebView and the comment block.
 */
package cn.mivarex.ecmobile.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mivarex.BeeFramework.model.BeeQuery;
import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.EcmobileApp;
import cn.mivarex.ecmobile.PopWindow.ProductPopupWindow;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.activity.EcmobileMainActivity;
import cn.mivarex.ecmobile.adapter.B2_product_like_Adapter;
import cn.mivarex.ecmobile.goods.mode.GoodsDetailMode;
import cn.mivarex.ecmobile.utils.CheckedUserInfo;
import cn.mivarex.ecmobile.utils.JsonChangeUtil;
import cn.mivarex.ecmobile.view.MyGridView;
import cn.mivarex.ecmobile.view.ToastFactory;
import cn.mivarex.icmall.activity.LoginActivity;

import com.external.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class B3_Goods_Details_Activity extends Activity implements
		BusinessResponse, View.OnClickListener, AdapterView.OnItemClickListener {
	Context context = this;
	private WebView detail_web;
	private WebSettings webSettings;
	/**
	 * A static field, shared by every instance of this activity. The watcher sets it false while
	 * the quantity field is empty, and a tap on the product area then restores 1.
	 */
	private static boolean numEntered = true;
	Intent intent;
	DisplayImageOptions options = EcmobileApp.options;
	GoodsDetailMode goodsDetailMode;
	private Handler mHandler;
	ProductPopupWindow selectWindow;
	View selectWindowView;
	private MyGridView gridview;
	B2_product_like_Adapter likeAdapter;
	List<Map<String, Object>> Product_people_List;
	String goodsId;
	private ImageView picture;
	private ImageView car;
	private TextView buy_now;// 立即购买
	/**
	 * The quantity sent with addCart. The buttons keep it between 1 and 200. Typing 0 shows a
	 * toast but leaves num at its previous value.
	 */
	int num = 1;
	private TextView name, marketPrice;// 名字,市场价格
	private TextView salesVolume;// 产品销量
	private TextView people_name, people_comment, people_time;// 评论人名字，评论内容，评论日期
	private TextView assessment;// 评价
	private TextView Praise;// 好评
	private TextView Bad_review;// 差评
	private LinearLayout product;// 产品布局
	private LinearLayout Evaluations;// 评论布局
	private ImageView back;// 返回键
	private ImageView collection_button;// 收藏
	private TextView addcart;// 添加购物车
	private TextView buynow;// 立即购买
	private TextView image_text, Evaluation;// 图文详情，评论
	private ImageView min;// 减
	private ImageView sum;// 加
	private EditText editNum;// 件数
	private LinearLayout select;
	public List<Map<String, Object>> youlikelist;
	/**
	 * Set by a buy-now click and read and cleared by the next successful cart response, so the two
	 * addCart callers can be told apart.
	 */
	boolean buyNow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b2_product_detail_back);
		intent = getIntent();
		goodsId = intent.getStringExtra("goodsId");
		find();
		// A new instance always has a null model, so the requests are sent once per onCreate.
		if (goodsDetailMode == null) {
			goodsDetailMode = new GoodsDetailMode(context);
			goodsDetailMode.addResponseListener(this);
			goodsDetailMode.getGoodsDetail(goodsId);
			goodsDetailMode.getContent(goodsId);
			goodsDetailMode.youLike();
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (url.contains("/api/goods/details.php")) {
			name.setText(jo.getString("name"));
			String pictures = jo.getString("picture");
			// The picture field is a file name under the service's /uploadfiles/ path, so "a.jpg"
			// becomes serviceUrl() + "/uploadfiles/a.jpg".
			pictures = BeeQuery.serviceUrl() + "/uploadfiles/" + pictures;
			ImageLoader.getInstance().displayImage(pictures, picture, options);
			marketPrice.setText(jo.getString("marketPrice"));
			salesVolume.setText(jo.getString("salesVolume"));
			String introductString = jo.getString("introduct");
			setWabViewData(introductString);
		}

		// Only the first entry of the comment list is shown. An empty data array throws at
		// getJSONObject(0).
		if (url.contains("/api/goods/content.php")) {
			JSONArray jsonArray = (JSONArray) jo.get("data");
			JSONObject jstate = jsonArray.getJSONObject(0);
			int state = jstate.getInt("status");
			if (state == 1) {
				Product_people_List = JsonChangeUtil.pareData(jsonArray
						.toString());
				people_name.setText((String) Product_people_List.get(0).get(
						"name"));
				people_comment.setText((String) Product_people_List.get(0).get(
						"comment"));
				people_time.setText((String) Product_people_List.get(0).get(
						"time"));
			}
		}

		// The match includes "?", so it applies only to request URLs that carry a query string.
		if (url.contains("/api/collect/getCollect.php?")) {
			System.err.println("====ADDCOLLECT=======" + jo.toString()
					+ "========");
			int state = jo.getInt("status");
			if (state == 1)
				ToastFactory.getToast(this, "添加到收藏").show();
		}
		if (url.contains("/api/car/addCart.php?")) {
			int state = jo.getInt("status");

			if (state == 1) {
				if (buyNow) {
					buyNow = false;
					intent = new Intent(B3_Goods_Details_Activity.this,
							EcmobileMainActivity.class);
					// This is the same extra that the cart-icon click passes to
					// EcmobileMainActivity.
					intent.putExtra("a", 1);
					startActivity(intent);
					overridePendingTransition(R.anim.push_buttom_in,
							R.anim.push_buttom_out);
				} else {
					ToastFactory.getToast(this, "添加购物车成功").show();
				}
			}
		}

		if (url.contains("/api/goods/youLike.php")) {
			JSONArray jsonArray = (JSONArray) jo.get("data");
			JSONObject jstate = jsonArray.getJSONObject(0);
			System.err.println(jo + "+++++++++++++++++++++++++");
			int state = jstate.getInt("status");
			if (state == 1) {
				youlikelist = JsonChangeUtil.pareData(jsonArray.toString());
				// Each youLike response builds a new adapter and replaces the grid's adapter.
				likeAdapter = new B2_product_like_Adapter(this, youlikelist);
				likeAdapter.setList(youlikelist);
				gridview.setAdapter(likeAdapter);
				gridview.setOnItemClickListener(this);
				likeAdapter.notifyDataSetChanged();
			}
		}
	}

	protected View.OnClickListener itemsOnClick;

	public void setWabViewData(final String htmlString) {
		// The Handler is bound to the thread that calls this method. oneClick is called from
		// WebView's JavaScript thread, so it posts to this Handler to run loadUrl here.
		mHandler = new Handler();
		webSettings = detail_web.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		Object querymessage = new Object() {
			public void oneClick(final String locX, final String locY) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						detail_web.loadUrl("javascript:shows(" + locX + ","
								+ locY + ")");
					}
				});
			}
		};

		// Page scripts can call demo.oneClick(x, y), which calls the page's own shows(x, y) with
		// the same values.
		detail_web.addJavascriptInterface(querymessage, "demo");

		// relative image paths need the site prefix
		String html = htmlString;
		// If "http:" appears anywhere in the HTML, nothing is rewritten, so a single absolute link
		// leaves every relative src as it is.
		if (!htmlString.contains("http:")) {
			html = convertUrl(htmlString);
		}
		detail_web.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	public void find() {
		car = (ImageView) findViewById(R.id.b2_product_cartss);
		car.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.product_back);
		back.setOnClickListener(this);
		product = (LinearLayout) findViewById(R.id.product_line);
		product.setOnClickListener(this);
		name = (TextView) findViewById(R.id.product_name);
		picture = (ImageView) findViewById(R.id.product_picture);
		marketPrice = (TextView) findViewById(R.id.product_marketPrice);
		salesVolume = (TextView) findViewById(R.id.product_salesVolume);
		people_name = (TextView) findViewById(R.id.product_people_name);
		people_comment = (TextView) findViewById(R.id.product_people_comment);
		people_time = (TextView) findViewById(R.id.product_people_time);
		collection_button = (ImageView) findViewById(R.id.collection_button);
		collection_button.setOnClickListener(this);
		addcart = (TextView) findViewById(R.id.add_to_cart);
		addcart.setOnClickListener(this);
		buynow = (TextView) findViewById(R.id.buy_now);
		buynow.setOnClickListener(this);
		image_text = (TextView) findViewById(R.id.b2_product_detail_image_text);
		image_text.setOnClickListener(this);
		Evaluation = (TextView) findViewById(R.id.b2_product_detail_Evaluation);
		Evaluation.setOnClickListener(this);
		detail_web = (WebView) findViewById(R.id.night_webview);
		Evaluations = (LinearLayout) findViewById(R.id.b2_product_detail_Evaluations);
		// This uses the same id as buynow, so both fields refer to one view and its listener is
		// set twice.
		buy_now = (TextView) findViewById(R.id.buy_now);
		buy_now.setOnClickListener(this);
		// The starting tab matches a click on image_text: the introduction is shown and the
		// comments are hidden.
		image_text.setTextColor(Color.parseColor("#FF0000"));
		Evaluation.setTextColor(Color.parseColor("#000000"));
		Evaluations.setVisibility(View.GONE);
		detail_web.setVisibility(View.VISIBLE);
		min = (ImageView) findViewById(R.id.shop_car_item_min);
		min.setOnClickListener(this);
		sum = (ImageView) findViewById(R.id.shop_car_item_sum);
		sum.setOnClickListener(this);
		editNum = (EditText) findViewById(R.id.shop_car_item_editNum);
		editNum.addTextChangedListener(new OnTextChangeListener());
		gridview = (MyGridView) findViewById(R.id.b2_product_gridviews);
	}

	public static String convertUrl(String content) {
		String base = "http://www.mall.example";
		// Every src=" gets the base prefix, so src="/img/a.png" becomes src="<base>/img/a.png".
		// Neither the pattern nor the replacement contains regex or group characters.
		return content.replaceAll("src=\"", "src=\"" + base);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_car_item_min:
			// The minus button stops at 1, and the plus button below stops at 200.
			if (num > 1) {
				num--;
				editNum.setText(num + "");
			}
			break;

		case R.id.shop_car_item_sum:
			if (num < 200) {
				num++;
				editNum.setText(num + "");
			}
			break;

		case R.id.collection_button:
			if (CheckedUserInfo.isLogin(this)) {
				goodsDetailMode.addCollect(goodsId);
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_buttom_in,
						R.anim.push_buttom_out);
			}
			break;

		case R.id.buy_now:
			if (CheckedUserInfo.isLogin(this)) {
				// An empty quantity field blocks the request, even though num still holds the last
				// valid value.
				if (editNum.getText().toString() == null
						|| editNum.getText().toString().equals("")) {
					ToastFactory.getToast(this, "件数不能为空").show();
				} else if (salesVolume.getText().toString() == null
						|| salesVolume.getText().toString().equals("")) {
					// The sales-volume text is set here only by the details response. While it is
					// empty, the purchase is refused.
					ToastFactory.getToast(this, "该商品暂时无法购买").show();
				} else {
					// The flag is set before the request, so the response handler knows to go to
					// the cart instead of showing a toast.
					buyNow = true;
					goodsDetailMode.addCart(goodsId, num + "");
				}
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_buttom_in,
						R.anim.push_buttom_out);
			}

			break;

		case R.id.add_to_cart:
			if (CheckedUserInfo.isLogin(this)) {
				if (editNum.getText().toString() == null
						|| editNum.getText().toString().equals("")) {
					ToastFactory.getToast(this, "件数不能为空").show();
				} else if (salesVolume.getText().toString() == null
						|| salesVolume.getText().toString().equals("")) {
					ToastFactory.getToast(this, "该商品暂时无法购买").show();
				} else {
					goodsDetailMode.addCart(goodsId, num + "");
				}
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_buttom_in,
						R.anim.push_buttom_out);
			}
			break;

		case R.id.product_back:
			finish();
			break;

		case R.id.product_line:
			// This runs only when the quantity field was left empty. It puts 1 back into both num
			// and the field.
			if (numEntered != true) {
				num = 1;
				editNum.setText(num + "");
			}
			break;

		case R.id.b2_product_cartss:
			intent = new Intent(B3_Goods_Details_Activity.this,
					EcmobileMainActivity.class);
			intent.putExtra("a", 1);
			startActivity(intent);
			overridePendingTransition(R.anim.push_buttom_in,
					R.anim.push_buttom_out);
			break;

		case R.id.b2_product_detail_image_text:
			image_text.setTextColor(Color.parseColor("#FF0000"));
			Evaluation.setTextColor(Color.parseColor("#000000"));
			Evaluations.setVisibility(View.GONE);
			detail_web.setVisibility(View.VISIBLE);
			break;

		case R.id.b2_product_detail_Evaluation:
			// Switches to the comments tab: the WebView is hidden and the comment block is shown,
			// the reverse of the case above.
			image_text.setTextColor(Color.parseColor("#000000"));
			Evaluation.setTextColor(Color.parseColor("#FF0000"));
			detail_web.setVisibility(View.GONE);
			Evaluations.setVisibility(View.VISIBLE);
			break;
		}
	}

	class OnTextChangeListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			String numString = s.toString();
			if (numString != null && !numString.equals("")) {
				numEntered = true;

				int numInt = Integer.parseInt(numString);
				// A zero shows only a toast. num keeps its earlier value while the field shows 0.
				if (numInt == 0) {
					ToastFactory.getToast(
							B3_Goods_Details_Activity.this, "件数不能为0").show();
				} else if (numInt > 200) {
					ToastFactory.getToast(
							B3_Goods_Details_Activity.this, "件数小于200").show();
					num = 200;
					editNum.setText(num + "");
				} else {

					// The caret goes to the end of the text, so typing continues after the last
					// digit.
					editNum.setSelection(editNum.getText().toString()
							.length());
					num = numInt;
				}
			} else {
				numEntered = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes youlikelist directly, and another instance of this activity opens
		// for the chosen product.
		String goodsId = (String) youlikelist.get(position).get("id");
		Intent intent = new Intent(this, B3_Goods_Details_Activity.class);
		intent.putExtra("goodsId", goodsId);
		startActivity(intent);
		this.overridePendingTransition(R.anim.push_buttom_in,
				R.anim.push_buttom_out);

	}
}
