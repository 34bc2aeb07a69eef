/*
 * Shows one night-auction item and lets a logged-in user bid on it. onCreate reads the item id
 * from the launching intent, then asks NightStoreMode for the item and HomeModel for banner
 * images. Every reply comes back through OnMessageResponse, which picks its branch from the
 * request URL. The item reply fills the header views, loads the introduction HTML into the WebView
 * and calls setTime, which picks one of three states and applies it through checkStatus. In the
 * running state a background thread sends a message each second so the handler can refresh the
 * countdown on the main thread; this stops when the end time passes or the activity is destroyed.
 */
package cn.mivarex.ecmobile.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.mivarex.BeeFramework.activity.BaseActivity;
import cn.mivarex.BeeFramework.model.BeeQuery;
import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.EcmobileApp;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.goods.mode.NightStoreMode;
import cn.mivarex.ecmobile.home.adapter.B2_Home_Night_Record_Adapter;
import cn.mivarex.ecmobile.model.HomeModel;
import cn.mivarex.ecmobile.utils.JsonChangeUtil;
import cn.mivarex.ecmobile.utils.MyUtil;
import cn.mivarex.ecmobile.view.MyViewPage;
import cn.mivarex.ecmobile.view.ToastFactory;
import cn.mivarex.icmall.activity.LoginActivity;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 夜拍商品拍卖页
 */
@SuppressLint("JavascriptInterface")
public class B2_Home_Night_Auction_Activity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, BusinessResponse {
	/**
	 * Status codes held in currentStatus; setTime chooses one from the start and end times and
	 * checkStatus applies it.
	 */
	public static final int RUNN = 1;
	public static final int BEFOR = 0;
	public static final int OUT = 2;
	/**
	 * Rebuilt on every auction-record reply rather than refilled.
	 */
	B2_Home_Night_Record_Adapter night_Record_Adapter;
	List<Map<String, Object>> night_Record_List;
	/**
	 * Taken from the "goodsId" intent extra and sent with the item, record and bid requests.
	 */
	private String nightGoodId;
	private TextView addprice;
	private TextView start_time;// 开始日期
	private TextView startprice;
	private TextView night_name;
	private TextView auction_record;
	private TextView auction_introduce;
	private ImageView night_image;
	private TextView far_start_shi;// 倒计时
	private TextView far_start_fen;// 倒计时
	private TextView far_start_miao;// 倒计时
	private TextView start_time_shi;
	private TextView start_time_fen;
	private TextView start_time_miao;
	private TextView start;
	private TextView yepai;
	private Intent intent;
	private LinearLayout far_start;
	private WebView webview;// 自主拍卖内容的展示
	private ImageView btn_back;
	private TextView night_start_now; // 现在出价
	private LinearLayout night_rule;
	private NightStoreMode nightStoreMode;
	private HomeModel homeModel;
	private String startTime;
	private String endTime;
	/**
	 * Filled from the "addPrice" field of the item reply and passed unchanged to auctionAdd; it is
	 * null until that reply arrives.
	 */
	private String addRange; // 加价幅度
	private Boolean isRecord = false;// false 为拍卖纪录 true为自主拍卖
	private View b0_index_body;
	private ListView nightRecord_Listview;
	private XListView mListView;
	private View mainView;
	DisplayImageOptions options = EcmobileApp.options;
	/**
	 * The "userInfo" preferences, where an empty "uid" is treated as not logged in.
	 */
	private SharedPreferences shared;
	private String uid;
	private WebSettings webSettings;

	/**
	 * -1 matches no case, so when setListener runs during init it attaches no bid listener.
	 */
	public int currentStatus = -1; // 初始状态
	/**
	 * volatile because the countdown thread reads it while the main thread writes it in setBefor,
	 * setRunning, setOut and onDestroy.
	 */
	public volatile Boolean isRunning = false; // 拍卖是否开始

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b2_home_night_auction);
		shared = getSharedPreferences("userInfo", MODE_PRIVATE);
		uid = shared.getString("uid", "");
		intent = getIntent();
		nightGoodId = intent.getStringExtra("goodsId");
		// The whole page lives in the list header; the adapter is null and only pull-to-refresh is
		// enabled.
		mListView = (XListView) findViewById(R.id.h2_home_night_aution_list);
		mainView = LayoutInflater.from(this).inflate(
				R.layout.b2_home_night_auction_demo2, null);
		mListView.addHeaderView(mainView);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this, 0);
		mListView.setRefreshTime();
		mListView.setAdapter(null);

		// Must come before goodsNightStore, since init creates nightStoreMode and registers this
		// activity as its response listener.
		init();
		nightStoreMode.goodsNightStore(nightGoodId);
		homeModel = new HomeModel(this);
		homeModel.addResponseListener(this);
		homeModel.getAdImage2();

	}

	private void init() {
		btn_back = (ImageView) findViewById(R.id.top_view_back);
		webview = (WebView) findViewById(R.id.night_webview);
		night_image = (ImageView) findViewById(R.id.night_image);
		night_name = (TextView) findViewById(R.id.night_name);
		startprice = (TextView) findViewById(R.id.startprice);
		addprice = (TextView) findViewById(R.id.addprice);
		auction_record = (TextView) findViewById(R.id.auction_record);
		auction_introduce = (TextView) findViewById(R.id.auction_introduce);
		far_start_shi = (TextView) findViewById(R.id.far_start_shi);
		far_start_fen = (TextView) findViewById(R.id.far_start_fen);
		far_start_miao = (TextView) findViewById(R.id.far_start_miao);
		start_time_shi = (TextView) findViewById(R.id.start_time_shi);
		start_time_fen = (TextView) findViewById(R.id.start_time_fen);
		start_time_miao = (TextView) findViewById(R.id.start_time_miao);
		night_start_now = (TextView) findViewById(R.id.night_start_now);
		far_start = (LinearLayout) findViewById(R.id.far_start);
		start = (TextView) findViewById(R.id.start);
		start_time = (TextView) findViewById(R.id.start_time);
		night_rule = (LinearLayout) findViewById(R.id.night_rule);
		btn_back.setVisibility(View.VISIBLE);
		night_rule.setVisibility(View.GONE);

		// The record list and the web view share the area below the tabs; onClick shows one and
		// hides the other.
		nightRecord_Listview = (ListView) findViewById(R.id.home_night_record_list);
		nightStoreMode = new NightStoreMode(this);
		nightStoreMode.addResponseListener(this);
		yepai = (TextView) findViewById(R.id.b2_home_night_yepai);
		yepai.setText("");

		setListener();

	}

	private void setListener() {
		// currentStatus is still -1 when init calls this, so setRunning attaches the bid listener
		// later, once the item reply shows the auction running.
		if (currentStatus == RUNN) {
			night_start_now.setOnClickListener(this);
		}

		btn_back.setOnClickListener(this); // 返回键
		auction_record.setOnClickListener(this);
		auction_introduce.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back: // 返回按钮
			finish();
			break;
		case R.id.night_start_now:// 现在出价
			// Read again because the user may have logged in through LoginActivity after onCreate
			// cached the value.
			uid = shared.getString("uid", "");
			if (uid.equals("")) { // 未登录则跳转到登陆页面
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_buttom_in,
						R.anim.push_buttom_out);
			} else {
				// Bids one increment of addRange; the result returns through the auctionAdd branch
				// of OnMessageResponse.
				nightStoreMode.auctionAdd(nightGoodId, addRange);
			}

			break;
		case R.id.auction_record: // 拍卖纪录
			if ((isRecord = true)) {
				auction_record.setBackgroundColor(Color.parseColor(""));
				auction_introduce.setBackgroundColor(Color.parseColor(""));
				// Hides the introduction, shows the record list and requests this item's records;
				// the reply fills the list.
				webview.setVisibility(View.GONE);
				nightRecord_Listview.setVisibility(View.VISIBLE);
				isRecord = false;
				nightStoreMode.auctionRecord(nightGoodId);
			}

			break;
		case R.id.auction_introduce: // 自主拍卖
			// Switches only while the record list is showing, so repeated taps on this tab do
			// nothing.
			if (!isRecord) {
				auction_record.setBackgroundColor(Color.parseColor(""));
				auction_introduce
						.setBackgroundColor(Color.parseColor(""));
				webview.setVisibility(View.VISIBLE);
				nightRecord_Listview.setVisibility(View.GONE);
				isRecord = true;
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the countdown loop; the thread exits after its current one-second sleep.
		isRunning = false;
	}

	@Override
	public void onRefresh(int id) {

	}

	@Override
	public void onLoadMore(int id) {

	}

	@Override
	public void OnMessageResponse(String url, JSONObject json,
			AjaxStatus status) throws JSONException {

		if (url.contains("")) {
			try {
				// The status comes from the first element of "data"; on 1 the whole array becomes
				// a list of maps that MyViewPage turns into a pager inside the list.
				JSONArray jsonArray = (JSONArray) json.get("data");
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				int state = jsonObject.getInt("status");
				if (state == 1) {
					List<Map<String, Object>> imageList = JsonChangeUtil
							.pareData(jsonArray.toString());
					MyViewPage myViewPage = new MyViewPage(this, mListView,
							imageList);
					myViewPage.initViewPage();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			if (url.contains("/api/auction/auctionProduct.php?")) {
				System.out.println("" + json);
				// Fields are read only on status 1; a missing field makes getString throw a
				// JSONException, which leaves this method.
				int state = json.getInt("status");
				if (state == 1) {
					night_name.setText(json.getString("name"));
					String image = json.getString("picture");
					// "picture" holds a file name, so the full URL is the service URL followed by
					// "/uploadfiles/" and that name.
					image = BeeQuery.serviceUrl() + "/uploadfiles/" + image;
					ImageLoader.getInstance().displayImage(image, night_image,options);					
					startprice.setText("" + json.getString("startPrice"));
					addRange = json.getString("addPrice");
					addprice.setText("" + addRange);
					String introduce = json.getString("productIntroduce");

					setWabViewData(introduce);

					startTime = json.getString("startime");
					endTime = json.getString("fromEnd");
					start_time.setText(startTime);
					// MyUtil.getTime splits the start time into three strings, shown in the
					// far_start_* fields.
					String[] times = MyUtil.getTime(startTime);
					far_start_shi.setText(times[0]);
					far_start_fen.setText(times[1]);
					far_start_miao.setText(times[2]);
					System.out.println("" + startTime + "" + endTime);

					// Must run after startTime and endTime are assigned, since setTime passes both
					// to MyUtil.
					setTime();
				}

			}
			// 竞拍纪录
			if (url.contains("/api/auction/auctionRecord.php?")) {
				JSONArray jsonArray = (JSONArray) json.get("data");
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				int state = jsonObject.getInt("status");
				if (state == 1) {
					// The whole data array, including the first element that carries the status,
					// becomes rows for a new adapter, which replaces the previous list.
					night_Record_List = JsonChangeUtil.pareData(jsonArray
							.toString());
					System.out.println(night_Record_List.toString());
					night_Record_Adapter = new B2_Home_Night_Record_Adapter(
							this, night_Record_List);
					nightRecord_Listview.setAdapter(night_Record_Adapter);
					night_Record_Adapter.notifyDataSetChanged();

				}

			}
			// 夜拍竞价返回
			if (url.contains("/api/auction/auctionAdd.php?")) {
				// Only status 1 gives feedback, a toast; any other status shows nothing.
				int state = json.getInt("status");
				if (state == 1) {
					ToastFactory.getToast(this, "").show();

				}

			}
		}

	}

	/**
	 * 判断当前状态
	 * 
	 * @param currentStatus
	 */
	public void checkStatus(int currentStatus) {
		// For RUNN, setRunning sets isRunning to true before thread.start, so the loop's first
		// check passes.
		switch (currentStatus) {
		case BEFOR:
			setBefor();
			break;
		case RUNN:
			setRunning();
			thread.start();
			break;
		case OUT:
			setOut();
			break;
		default:
			break;
		}

	}

	/**
	 * 未开始状态
	 */
	private void setBefor() {
		// Zeroes the start_time_* fields and shows only the start date; no bid listener is
		// attached in this state.
		night_start_now.setText("");
		night_start_now.setBackgroundColor(Color.parseColor(""));
		start_time_shi.setText("00");
		start_time_fen.setText("00");
		start_time_miao.setText("00");
		start.setVisibility(View.GONE);
		far_start.setVisibility(View.GONE);
		start_time.setVisibility(View.VISIBLE);

		isRunning = false;
	}

	long[] ctimesE;
	long[] ctimesS;

	/**
	 * 开始状态
	 */
	private void setRunning() {
		start.setText("");
		night_start_now.setBackgroundColor(Color.parseColor(""));
		night_start_now.setText("");
		start_time_shi.setText(ctimesE[0] + "");
		start_time_fen.setText(ctimesE[1] + "");
		start_time_miao.setText(ctimesE[2] + "");
		far_start.setVisibility(View.GONE);
		start_time.setVisibility(View.GONE);
		start.setVisibility(View.VISIBLE);
		night_start_now.setOnClickListener(this);
		isRunning = true;
	}

	/**
	 * 结束状态
	 */
	private void setOut() {
		night_start_now.setText("");
		night_start_now.setBackgroundColor(Color.parseColor(""));
		start.setText("");
		start_time_shi.setText("00");
		start_time_fen.setText("00");
		start_time_miao.setText("00");
		far_start.setVisibility(View.GONE);
		start_time.setVisibility(View.GONE);
		start.setVisibility(View.VISIBLE);
		// Removes the bid listener, so taps after the end send no request.
		night_start_now.setOnClickListener(null);
		isRunning = false;
	}

	/**
	 * Created as a field initializer on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Recomputed each tick from the same start and end strings; null moves to setOut,
				// which clears isRunning and so ends the thread's loop.
				ctimesE = MyUtil.getChaE(startTime, endTime);
				if (ctimesE != null) {
					start_time_shi.setText(ctimesE[0] + "");
					start_time_fen.setText(ctimesE[1] + "");
					start_time_miao.setText(ctimesE[2] + "");
				} else {
					setOut();
				}

			}
		}

	};
	/**
	 * Checks isRunning once per second and sends message 1 rather than touching views itself,
	 * since views must be changed on the main thread.
	 */
	Thread thread = new Thread(new Runnable() {

		@Override
		public void run() {
			try {
				while (isRunning) {
					handler.sendEmptyMessage(1);
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	});

	/**
	 * 判断开始时间和当前时间
	 * */
	private void setTime() {
		// A non-null ctimesS means the start has not been reached. Otherwise, for example, ctimesE
		// {0, 12, 5} gives RUNN because 12 < 30, while {0, 45, 0} or null gives OUT.
		ctimesS = MyUtil.getChaS(startTime);
		ctimesE = MyUtil.getChaE(startTime, endTime);
		System.out.println(" ctimesS " + Arrays.toString(ctimesS));
		System.out.println(" ctimesE " + Arrays.toString(ctimesE));
		if (ctimesS != null) {
			currentStatus = BEFOR;
		} else if (ctimesE != null && ctimesE[1] < 30) {
			currentStatus = RUNN;
		} else {
			currentStatus = OUT;

		}
		System.out.println(" currentStatus " + currentStatus);
		checkStatus(currentStatus);
	}

	public static String convertUrl(String content) {
		String base = "";
		// Group 1 captures the text after src=, with an optional opening quote, up to the next
		// double quote.
		Pattern p = Pattern.compile("src=\"?([^\"]*)\"?");
		Matcher m = p.matcher(content);
		ArrayList<String> strLis = new ArrayList<String>();
		while (m.find()) {
			String src = m.group(1);
			// Each value that neither contains nor starts with base is collected; String.replace
			// then prefixes base to every occurrence of that value in content, not only inside src
			// attributes.
			if (!src.contains(base) && !src.startsWith(base))
				strLis.add(src);
		}
		if (strLis.size() != 0) {
			for (String src : strLis) {
				content = content.replace(src, base + src);
			}
			return content;
		} else
			return content;
	}

	private Handler mHandler;

	public void setWabViewData(String htmlString) {
		// Created on the main thread so that oneClick, called from the bridge thread, can post
		// back to it.
		mHandler = new Handler();
		webSettings = webview.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// Exposed to page scripts under the name "demo". Bridge methods run off the main thread,
		// so the loadUrl call is posted through mHandler.
		webview.addJavascriptInterface(new Object() {

            @SuppressWarnings("unused")
            public void oneClick(final String locX, final String locY) {
                final String x;
                final String y;
                try {
                    // Converting to a double and back ensures only numeric text is placed into the
                    // javascript: URL; for non-numeric input the method returns without calling
                    // the page.
                    x = String.valueOf(Double.parseDouble(locX));
                    y = String.valueOf(Double.parseDouble(locY));
                } catch (RuntimeException e) {
                    return;
                }
                mHandler.post(new Runnable() {
                    public void run() {
                        webview.loadUrl("javascript:shows(" + x + ","
                                + y + ")");
                    }
                });
            }
        }, "demo");
		String html = htmlString;
		// Only HTML that contains "editor" has its src values rewritten.
		if (html.contains("editor")) {
			html = convertUrl(html);
		}
		// A null base URL makes WebView load the content against about:blank.
		webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
}
