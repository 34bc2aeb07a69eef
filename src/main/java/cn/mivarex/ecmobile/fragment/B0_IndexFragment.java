/*
 * Shows the shop's home screen as a list whose only content is one large header holding a banner
 * pager, a toolbar of tiles, product grids, two ad images and an auction panel. onCreateView
 * builds the views and fires a batch of model requests. Each reply comes back through
 * OnMessageResponse, which picks a section by URL substring and fills it. The auction panel's
 * countdown is driven by the ticker thread, which posts to the handler once a second while
 * isRunning is true. Taps arrive through onClick for header widgets and OnChildItemOnClick for
 * grid items. A like reply updates whichever view OnChildItemOnClick last stored in currentView.
 */
package cn.mivarex.ecmobile.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivarex.BeeFramework.fragment.BaseFragment;
import cn.mivarex.BeeFramework.model.BeeQuery;
import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.BeeFramework.view.MyListView;
import cn.mivarex.ecmobile.EcmobileApp;
import cn.mivarex.ecmobile.EcmobileManager;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.activity.A5_My_Order;
import cn.mivarex.ecmobile.activity.EcmobileMainActivity;
import cn.mivarex.ecmobile.activity.SouSuo_Activity;
import cn.mivarex.ecmobile.activity.home.B2_Home_Night_Auction_Activity;
import cn.mivarex.ecmobile.activity.home.B2_Product_Detail_CatFood;
import cn.mivarex.ecmobile.activity.home.B2_Product_Detail_SpecialSelling;
import cn.mivarex.ecmobile.activity.home.B3_Goods_Details_Activity;
import cn.mivarex.ecmobile.home.adapter.Home_LimitSell_Adapter;
import cn.mivarex.ecmobile.home.adapter.Home_New_Product_Adapter;
import cn.mivarex.ecmobile.home.adapter.Home_Night_Adapter;
import cn.mivarex.ecmobile.home.adapter.MyBaseAdapter;
import cn.mivarex.ecmobile.model.ConfigModel;
import cn.mivarex.ecmobile.model.HomeModel;
import cn.mivarex.ecmobile.model.LoginModel;
import cn.mivarex.ecmobile.model.ShoppingCartModel;
import cn.mivarex.ecmobile.utils.CheckedUserInfo;
import cn.mivarex.ecmobile.utils.JsonChangeUtil;
import cn.mivarex.ecmobile.utils.MyUtil;
import cn.mivarex.ecmobile.utils.colorUtil;
import cn.mivarex.ecmobile.view.MyGridView;
import cn.mivarex.ecmobile.view.MyViewPage;
import cn.mivarex.icmall.activity.FreeTrialGridActivity;
import cn.mivarex.icmall.activity.LoginActivity;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the response listener for both models it creates, the list's pull listener, the
 * click listener for every header widget and the child-click listener for the product adapters.
 */
public class B0_IndexFragment extends BaseFragment implements
        BusinessResponse, XListView.IXListViewListener, EcmobileManager.RegisterApp, View.OnClickListener,
        MyBaseAdapter.OnChildItemOnClickListener {

    /**
     * The ten toolbar tiles inside the header; setListener sends each to onClick, which tells them
     * apart by view id.
     */
    private RelativeLayout body_tool_store;
    private RelativeLayout body_tool_night_auction;
    private RelativeLayout body_tool_special_selling;
    private RelativeLayout body_tool_community;
    private RelativeLayout body_tool_vip_center;
    private RelativeLayout body_tool_query_order;
    private RelativeLayout body_tool_cat_foot;
    private RelativeLayout body_tool_goods_type;
    private RelativeLayout body_tool_goods_oyg;
    private RelativeLayout body_tool_free_trial;
    /**
     * Gets no adapter, so the header added in onCreateView is all it shows.
     */
    private MyListView mListView;
    private View b0_index_body;

    private Home_LimitSell_Adapter limitSell_Adapter;
    private Home_Night_Adapter night_Adapter;
    private Home_New_Product_Adapter newProduct_Adapter;

    private MyGridView limitsell_Gridview;
    private MyGridView nightProduct_GridView;
    private MyGridView newProduct_GridView;
    private ImageView color;
    private ImageView search;
    private EditText home_search_input;
    private Button home_xiao;
    private ImageView home_night_image;
    private TextView home_night_name;
    private TextView home_night_bid_num;
    private TextView home_night_start_shi;
    private TextView home_night_start_fen;
    private TextView home_night_start_miao;
    private TextView home_night_end_time;
    private TextView home_night_chamiao;
    private TextView home_night_chafen;
    private TextView home_night_chashi;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shared display options from EcmobileApp, used for every image this fragment loads.
     */
    DisplayImageOptions options = EcmobileApp.options;
    ImageView adImage1;
    ImageView adImage2;
    /**
     * Each list stays null until its matching reply is parsed; onClick reads adImageList at
     * indexes 0 and 1, and toNightDials reads nightProductlist by grid position.
     */
    public List<Map<String, Object>> limitSellProduct;
    public List<Map<String, Object>> nightProductlist;
    public List<Map<String, Object>> newProductList;
    public List<Map<String, Object>> adImageList;
    private HomeModel homeModel;
    private LoginModel loginModel;
    /**
     * Arrays from MyUtil for the auction countdown; the code reads three elements from each, and
     * either one may be null.
     */
    long[] ctimesS;
    long[] ctimesE;
    /**
     * Raw auction times kept from the last auction reply so the handler can recompute the
     * remaining time on every tick.
     */
    String startTime;
    String endTime;
    String tabname;
    boolean bool = true;
    /**
     * Makes EcmobileManager.registerApp run only once, until onStop finds the app no longer in the
     * foreground.
     */
    public boolean isActive = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the view tree, wires listeners, then sends every home request; results land later in
     * OnMessageResponse.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View mainView = inflater.inflate(R.layout.b0_index, null);

        color = (ImageView) mainView.findViewById(R.id.b0_index_color);
        // colorUtil.selectColor supplies the theme colour string; Color.parseColor throws
        // IllegalArgumentException if it cannot be parsed.
        color.setBackgroundColor(Color.parseColor(colorUtil.selectColor()));
        // 搜索栏
        search = (ImageView) mainView.findViewById(R.id.search_search);

        home_xiao = (Button) mainView.findViewById(R.id.home_xiao);
        home_xiao.setBackgroundColor(Color.parseColor(colorUtil.selectColor()));
        home_search_input = (EditText) mainView
                .findViewById(R.id.home_search_input);
        mListView = (MyListView) mainView.findViewById(R.id.home_listview);
        // 获取头部body
        b0_index_body = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.b0_index_body, null);
        // init must run after the header is inflated and after home_xiao and search are found
        // above, since setListener dereferences all of them.
        init();
        mListView.addHeaderView(b0_index_body);

        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this, 0);
        mListView.setRefreshTime();
        // A null adapter leaves the list with only its header row.
        mListView.setAdapter(null);

        // The model and its listener are created once per fragment instance, so a recreated view
        // reuses them and does not register this listener twice.
        if (homeModel == null) {
            homeModel = new HomeModel(getActivity());
            homeModel.addResponseListener(this);
        }
        // Each reply is matched by URL in OnMessageResponse and fills its own section, so handling
        // does not depend on the order the replies arrive in.
        homeModel.getCommunityList();
        homeModel.getAdImage2();
        homeModel.auctionHome(3);
        homeModel.getLimitSell();
        homeModel.getNewProduct(9);
        homeModel.getAdImage();
        // The cart model reports to the same listener; any reply whose URL matches no branch in
        // OnMessageResponse only refreshes the existing adapters.
        ShoppingCartModel shoppingCartModel = new ShoppingCartModel(
                getActivity());
        shoppingCartModel.addResponseListener(this);

        shoppingCartModel.homeCartList();

        loginModel = new LoginModel(getActivity());
        loginModel.addResponseListener(this);

        return mainView;

    }

    /**
     * Looks up the toolbar tiles and auction panel views in the header, then wires the click
     * listeners.
     */
    private void init() {

        body_tool_store = (RelativeLayout) b0_index_body
                .findViewById(R.id.body_tool_store);
        body_tool_night_auction = (RelativeLayout) b0_index_body
                .findViewById(R.id.body_tool_night_auction);
        body_tool_special_selling = (RelativeLayout) b0_index_body
                .findViewById(R.id.body_tool_special_selling);
        body_tool_community = (RelativeLayout) b0_index_body
                .findViewById(R.id.body_tool_community);
        body_tool_vip_center = (RelativeLayout) b0_index_body
                .findViewById(R.id.body_tool_vip_center);
        body_tool_query_order = (RelativeLayout) b0_index_body
                .findViewById(R.id.body_tool_query_order);
        body_tool_cat_foot = (RelativeLayout) b0_index_body
                .findViewById(R.id.body_tool_cat_foot);
        body_tool_goods_type = (RelativeLayout) b0_index_body
                .findViewById(R.id.body_tool_goods_type);
        body_tool_goods_oyg = (RelativeLayout) b0_index_body
                .findViewById(R.id.body_tool_goods_oyg);
        body_tool_free_trial = (RelativeLayout) b0_index_body
                .findViewById(R.id.body_tool_free_trial);

        home_night_image = (ImageView) b0_index_body.findViewById(R.id.home_night_image);
        home_night_name = (TextView) b0_index_body.findViewById(R.id.home_night_name);
        home_night_bid_num = (TextView) b0_index_body.findViewById(R.id.home_night_bid_num);
        home_night_start_shi = (TextView) b0_index_body.findViewById(R.id.home_night_start_shi);
        home_night_start_fen = (TextView) b0_index_body.findViewById(R.id.home_night_start_fen);
        home_night_start_miao = (TextView) b0_index_body.findViewById(R.id.home_night_start_miao);
        home_night_end_time = (TextView) b0_index_body.findViewById(R.id.home_night_end_time);
        home_night_chashi = (TextView) b0_index_body.findViewById(R.id.home_night_chashi);
        home_night_chafen = (TextView) b0_index_body.findViewById(R.id.home_night_chafen);
        home_night_chamiao = (TextView) b0_index_body.findViewById(R.id.home_night_chamiao);
        
        // Called last because it dereferences every field assigned above.
        setListener();
    }

    /**
     * Routes every header widget to onClick; the two ad images get their listeners later, only
     * once the ad reply has been handled.
     */
    private void setListener() {
        // home中自定义控件
        home_xiao.setOnClickListener(this);
        search.setOnClickListener(this);
        body_tool_store.setOnClickListener(this);
        body_tool_night_auction.setOnClickListener(this);
        body_tool_special_selling.setOnClickListener(this);
        body_tool_community.setOnClickListener(this);
        body_tool_vip_center.setOnClickListener(this);
        body_tool_query_order.setOnClickListener(this);
        body_tool_cat_foot.setOnClickListener(this);
        body_tool_goods_type.setOnClickListener(this);
        body_tool_goods_oyg.setOnClickListener(this);
        body_tool_free_trial.setOnClickListener(this);
    }

    /**
     * The first resume registers the app with EcmobileManager; every resume fetches the config
     * again and starts the analytics page that onPause ends.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isActive) {
            isActive = true;
            EcmobileManager.registerApp(this);
        }

        LoginModel loginModel = new LoginModel(getActivity());

        ConfigModel configModel = new ConfigModel(getActivity());

        configModel.getConfig();

        MobclickAgent.onPageStart("Home");
    }

    /**
     * Each adapter stays null until its reply has been handled, so the null checks skip sections
     * not yet built.
     */
    void notifyDataSetChanged() {

        // 刷新夜拍的adapter
        if (night_Adapter != null) {

            night_Adapter.notifyDataSetChanged();
        }

        // 刷新限时购的adapter
        if (limitSell_Adapter != null) {

            limitSell_Adapter.notifyDataSetChanged();
        }

        // 刷新新品的adapter

        if (newProduct_Adapter != null) {

            newProduct_Adapter.notifyDataSetChanged();
        }

    }

    /**
     * Chooses a branch by URL substring, so order matters: the goodsList test with type_id=783
     * must come before the plain goodsList test, or limited-sale replies would fill the
     * new-product grid.
     */
    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
        // Image list replies are only logged.
        if (url.contains("/api/goods/image.php")) {
            Log.d("ApiInterface", "GOODS_IMAGES   " + jo);
        } else if (url.contains("/api/goods/image.php")) {
            Log.d("ApiInterface", "GOODS_IMAGES   " + jo);
        }

        else if (url.contains("/api/ad/ad1.php")) {
            Log.d("ApiInterface", "AD_IMAGE2   " + jo);
            // An empty data array makes getJSONObject(0) throw JSONException, which is caught and
            // printed, leaving the section unchanged; only that exception type is caught.
            try {

                JSONArray jsonArray = (JSONArray) jo.get("data");

                if (jsonArray.getJSONObject(0).getInt("status") == 1) {
                    // The whole array, element 0 included, is converted to maps and handed to
                    // MyViewPage, which builds the pager inside the header.
                    List<Map<String, Object>> imageList = JsonChangeUtil
                            .pareData(jsonArray.toString());
                    MyViewPage myViewPage = new MyViewPage(getActivity(),
                            b0_index_body, imageList);
                    myViewPage.initViewPage();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.contains("/api/goods/goodsList.php") && url.contains("type_id=783")) {
            Log.d("ApiInterface", "GOODS_LIST,type_id=783   " + jo);
            try {

                JSONArray jsonArray = (JSONArray) jo.get("data");

                if (jsonArray.getJSONObject(0).getInt("status") == 1) {

                    // The grid is looked up again and gets a new adapter on every such reply,
                    // replacing the previous one.
                    limitsell_Gridview = (MyGridView) b0_index_body
                            .findViewById(R.id.b0_home_limitsell_gridview);

                    limitSellProduct = JsonChangeUtil.pareData(jsonArray
                            .toString());

                    limitSell_Adapter = new Home_LimitSell_Adapter(
                            getActivity(), limitSellProduct);
                    limitsell_Gridview.setAdapter(limitSell_Adapter);
                    limitSell_Adapter.setOnChildItemClickListener(this);
                    // Registering these two child ids makes taps on the like area and the photo
                    // reach OnChildItemOnClick.
                    limitSell_Adapter.addClickListenerFromId(R.id.smart_product_dianzanparent,R.id.good_photo);
                    limitSell_Adapter.notifyDataSetChanged();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        else if (url.contains("/api/goods/goodsList.php")) {
            Log.d("ApiInterface", "GOODS_LIST   " + jo);
            try {

                JSONArray jsonArray = (JSONArray) jo.get("data");

                if (jsonArray.getJSONObject(0).getInt("status") == 1) {
                    newProduct_GridView = (MyGridView) b0_index_body
                            .findViewById(R.id.b0_home_new_product_gridview);

                    newProductList = JsonChangeUtil.pareData(jsonArray
                            .toString());

                    // Built the same way as the limited-sale grid, with the same two clickable
                    // child ids.
                    newProduct_Adapter = new Home_New_Product_Adapter(
                            getActivity(), newProductList);
                    newProduct_Adapter.setOnChildItemClickListener(this);
                    newProduct_Adapter.addClickListenerFromId(R.id.smart_product_dianzanparent,R.id.good_photo);
                    newProduct_GridView.setAdapter(newProduct_Adapter);
                    newProduct_Adapter.notifyDataSetChanged();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.contains("/api/ad/ad.php")) {
            Log.d("ApiInterface", "AD_IMAGE   " + jo);
            try {

                JSONArray jsonArray = (JSONArray) jo.get("data");

                // Exactly two ads are read; a list with fewer than two entries makes get(1) throw
                // IndexOutOfBoundsException, which is not caught here.
                if (jsonArray.getJSONObject(0).getInt("status") == 1) {
                    adImage1 = (ImageView) b0_index_body
                            .findViewById(R.id.ad_image1);
                    adImage2 = (ImageView) b0_index_body
                            .findViewById(R.id.ad_image2);

                    adImageList = JsonChangeUtil
                            .pareData(jsonArray.toString());

                    String pathString = (String) adImageList.get(0).get(
                            "images1");
                    // The stored name is appended to the server's upload folder, e.g. images1
                    // "a.jpg" becomes serviceUrl() followed by "/uploadfiles/a.jpg".
                    pathString = BeeQuery.serviceUrl() + "/uploadfiles/"
                            + pathString;
                    ImageLoader.getInstance().displayImage(pathString, adImage1,
                            options);
                    pathString = (String) adImageList.get(1).get("images1");
                    pathString = BeeQuery.serviceUrl() + "/uploadfiles/"
                            + pathString;
                    ImageLoader.getInstance().displayImage(pathString, adImage2,
                            options);

                    // Set only after the list is filled, so the ad cases in onClick always have
                    // adImageList at hand.
                    adImage1.setOnClickListener(this);
                    adImage2.setOnClickListener(this);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (url.contains("/api/home/picList4.php")){
        	Log.d("ApiInterface", "DIANZHAN   " + jo);
            try {
            	
            	// This reply carries status at the top level, not in a data array; currentView is
            	// the like area tapped last, so a reply always updates whichever item was tapped
            	// most recently.
            	if(jo.getInt("status") ==1){
            		ImageView dianzhanimgView = (ImageView)currentView.findViewById(R.id.smart_product_dianzan);
            		dianzhanimgView.setBackgroundColor(Color.parseColor("#880000"));
            		TextView dianzanNum = (TextView) currentView.findViewById(R.id.smart_product_zan);
            		// The shown count is parsed and raised by one, e.g. "12" becomes "13"; text
            		// that is not an integer throws NumberFormatException, which is not caught.
            		int num =Integer.parseInt(dianzanNum.getText().toString());
            		num = num+1;
            		dianzanNum.setText(num+"");
            		
            		
            	}

            } catch (JSONException e) {
                e.printStackTrace();
            }
        	
        	
        }
        
        
        else if
        
        (url.contains("/api/auction/auctionHome.php?")) {
            Log.d("NIGHT_AUCTIONHOME", jo + "");
            try {

                JSONArray jsonArray = (JSONArray) jo.get("data");

                if (jsonArray.getJSONObject(0).getInt("status") == 1) {
                	//暂时取第一个数据
                	JSONObject jstate = jsonArray.getJSONObject(1);
                	String pathString = jstate.getString("picture");
                    pathString = BeeQuery.serviceUrl() + "/uploadfiles/"
                            + pathString;
                ImageLoader.getInstance().displayImage(pathString, home_night_image,
                            options);
                	home_night_name.setText(jstate.getString("name"));
                	home_night_bid_num.setText(jstate.getString("count"));
                	startTime = jstate.getString("startTime");
                	endTime = jstate.getString("end_timer");
                    // MyUtil.getTime splits startTime into three strings, shown in the three start
                    // fields in array order.
                    String[] times = MyUtil.getTime(startTime);
                	home_night_start_shi.setText(times[0]);
                	home_night_start_fen.setText(times[1]);
                	home_night_start_miao.setText(times[2]);


                	//时间计算
                 	ctimesS = MyUtil.getChaS(startTime);
                	ctimesE = MyUtil.getChaE(startTime, endTime);
                	
                	// Upcoming needs ctimesS non-null with its first element below 12 and ctimesE
                	// null, e.g. {3,20,5} shows 3, 20 and 5. Failing that, started needs ctimesE
                	// non-null with its second element below 30. Otherwise the panel shows ended,
                	// so ctimesE {0,45,10} shows zeros.
                	if( ctimesS!=null && ctimesS[0]<12 && ctimesE==null){
                		//即将开始
                		
                		home_night_end_time.setText("即将开始");
                		home_night_end_time.setBackgroundColor(Color.parseColor("#4F4D4E"));
                		home_night_chashi.setText(ctimesS[0]+"");
                		home_night_chafen.setText(ctimesS[1]+"");
                		home_night_chamiao.setText(ctimesS[2]+"");
                		
                		isRunning = false;
                		
                	}else 
                		if (ctimesE!=null && ctimesE[1]<30 ){
                		//已开始
                		
                		home_night_end_time.setText("已开始");
                		home_night_end_time.setBackgroundColor(Color.parseColor("#4F4D4E"));
                		home_night_chashi.setText(ctimesE[0]+"");
                		home_night_chafen.setText(ctimesE[1]+"");
                		home_night_chamiao.setText(ctimesE[2]+"");
						// The flag check keeps repeated auction replies from starting a second
						// ticker thread.
						if (!isRunning) {
							isRunning = true;
							new Thread(ticker).start();
						}

                	}else {
                		//已结束
                		
                		home_night_end_time.setText("已结束");
                		home_night_end_time.setBackgroundColor(Color.parseColor("#4F4D4E"));
                		home_night_chashi.setText("00");
                		home_night_chafen.setText("00");
                		home_night_chamiao.setText("00");
                		
						isRunning = false;

                	}
                	// Built from the whole array, so grid position n maps to data element n, and
                	// toNightDials indexes this same list.
                	nightProductlist = JsonChangeUtil.pareData(jsonArray
                            .toString());
                    nightProduct_GridView = (MyGridView) b0_index_body.findViewById(R.id.b0_home_night_gridview);
                    night_Adapter = new Home_Night_Adapter (getActivity(), nightProductlist);
                    nightProduct_GridView.setAdapter(night_Adapter);
                    night_Adapter.notifyDataSetChanged();
                    // Tapping an auction item opens its detail screen through toNightDials.
                    nightProduct_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            toNightDials(position);

                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }  else {

            notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Clearing the flag ends the ticker loop at its next check, within about one sleep interval.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
    }

    @Override
    public void onRefresh(int id) {
    }

    @Override
    public void onLoadMore(int id) {

    }

    /**
     * Returns the shorter screen side, e.g. 1080 for a 1080 by 1920 display, whichever way the
     * device is turned.
     */
    public int getDisplayMetricsWidth() {

        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay()
                .getHeight();
        return Math.min(width, height);
    }

    @Override
    public void onRegisterResponse(boolean success) {

    }

    /**
     * Ends the analytics page started in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Home");
    }

    /**
     * isActive is cleared only when the app has left the foreground, so the next onResume
     * registers again, while moving between screens inside the app does not.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!isAppOnForeground()) {
            isActive = false;
        }
    }

    /**
     * Scans running processes for one whose name equals this package and whose importance is
     * IMPORTANCE_FOREGROUND; a null process list counts as not in the foreground.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getActivity()
                .getApplicationContext().getSystemService(
                        Context.ACTIVITY_SERVICE);
        String packageName = getActivity().getApplicationContext()
                .getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
    /**
     * Written on the UI thread and read by the ticker thread; volatile makes a cleared flag
     * visible to the loop.
     */
    public volatile Boolean isRunning = false;
	/**
	 * While isRunning holds, sends message 1 and then sleeps one second; an interrupt or any other
	 * exception ends the loop silently.
	 */
	Runnable ticker = new Runnable() {
		@Override
		public void run() {
			try {
				while (isRunning) {
					handler.sendEmptyMessage(1);
					Thread.sleep(1000);

				}
			} catch (Exception e) {

			}
		}
	};
	/**
	 * A Handler made with no arguments binds to the looper of the thread that builds the fragment,
	 * so the countdown text changes run there and not on the ticker thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The ticker only ever sends 1. Once the end has passed (getChaE gives null), or for any
			// other value, the panel switches to the ended state and the loop stops.
			if(msg.what ==1 && (ctimesE = MyUtil.getChaE(startTime, endTime)) != null){
			    //时间计算
	        	home_night_chashi.setText(ctimesE[0]+"");
        		home_night_chafen.setText(ctimesE[1]+"");
        		home_night_chamiao.setText(ctimesE[2]+"");
			}else {
        		//已结束
        		
        		home_night_end_time.setText("已结束");
        		home_night_end_time.setBackgroundColor(Color.parseColor("#4F4D4E"));
        		home_night_chashi.setText("00");
        		home_night_chafen.setText("00");
        		home_night_chamiao.setText("00");
        		
				isRunning = false;
			}
		}
	};

    /**
     * Tells taps apart by view id; ids not listed fall through to default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_search:
                String keyword = home_search_input.getText().toString();
                // Only an exact empty string is rejected; input of spaces alone is still sent to
                // the search screen.
                if (keyword.equals("")) {
                    Toast.makeText(getActivity(), "输入不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), SouSuo_Activity.class);
                    // The search screen reads the keyword under the extra key "String".
                    intent.putExtra("String", keyword);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);

                }

                break;

            case R.id.body_tool_store:
                Intent intent0 = new Intent(getActivity(), SouSuo_Activity.class);
                startActivity(intent0);
                getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                break;
            case R.id.body_tool_night_auction:
            	// Switches tabs through the TabsFragment singleton rather than starting an
            	// activity; the other tab tiles below work the same way.
            	TabsFragment.Instance().OnTabSelected("tab_add");
                break;
            case R.id.body_tool_special_selling:
                // Opens the page in whatever app handles ACTION_VIEW for the URI.
                Uri uri0 = Uri.parse("http://www.shop.example/bbs/xj_event-event_center.html");
                Intent web0 = new Intent(Intent.ACTION_VIEW, uri0);
                startActivity(web0);
                break;
            case R.id.body_tool_community:
                Uri uri = Uri.parse("http://www.shop.example/bbs/forum-341-1.html");
                Intent web = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(web);
                break;
            case R.id.body_tool_vip_center:
            	TabsFragment.Instance().OnTabSelected("tab_four");
                break;
            case R.id.body_tool_query_order:
                // Logged-out users go to LoginActivity instead of their orders; the next tile uses
                // the same check.
                if (CheckedUserInfo.isLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), A5_My_Order.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                }
                break;
            case R.id.body_tool_cat_foot:
                if (CheckedUserInfo.isLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), B2_Product_Detail_CatFood.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_buttom_in,
                            R.anim.push_buttom_out);

                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_buttom_in,
                            R.anim.push_buttom_out);

                }
                break;
            case R.id.body_tool_goods_oyg:
                Intent intent4 = new Intent(getActivity(), B2_Product_Detail_SpecialSelling.class);
                startActivity(intent4);
                getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
                break;
            case R.id.body_tool_goods_type:
            	TabsFragment.Instance().OnTabSelected("tab_two");
                break;
            case R.id.home_xiao:
                // Cycles colorId through 0 to 5, e.g. from 5 the increment gives 6, which wraps to
                // 0; fresh then rebuilds the screen so onCreateView reads the new colour.
                colorUtil.colorId ++;
                if(colorUtil.colorId==6){
                	colorUtil.colorId=0;
                }
                fresh();
                break;
            case R.id.body_tool_free_trial:
                Intent free_trial = new Intent(getActivity(), FreeTrialGridActivity.class);
                startActivity(free_trial);
                getActivity().overridePendingTransition(R.anim.push_buttom_in,
                        R.anim.push_buttom_out);
                break;

            case R.id.ad_image1:

                // The link comes from the same entry whose image is shown; startActivity throws
                // ActivityNotFoundException if no app can open it.
                String linkPath = (String) adImageList.get(0).get("link");

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(linkPath));
                
                startActivity(intent);

                break;

            case R.id.ad_image2:

                linkPath = (String) adImageList.get(1).get("link");

                Intent intent5 = new Intent();
                intent5.setAction(Intent.ACTION_VIEW);
                intent5.addCategory(Intent.CATEGORY_BROWSABLE);
                intent5.setData(Uri.parse(linkPath));
                startActivity(intent5);

                break;
				

            default:
                break;
        }
    }

    /**
     * finish only schedules the activity's close, so getActivity is still usable to start the new
     * main activity right after.
     */
    private void fresh() {
        getActivity().finish();
        Intent intent = new Intent(getActivity(), EcmobileMainActivity.class);
        startActivity(intent);
    }

    /**
     * Set by a like tap in OnChildItemOnClick and read when the like reply arrives in
     * OnMessageResponse.
     */
    View currentView;

    /**
     * list is the adapter's own data, and position indexes it to find the item's "id".
     */
    @Override
    public void OnChildItemOnClick(int position, View v, List<Map<String, Object>> list) {
        String goodsId = (String) list.get(position).get("id");

        switch (v.getId()) {
            case R.id.good_photo:
                Intent intent = new Intent(getActivity(), B3_Goods_Details_Activity.class);
                intent.putExtra("goodsId", goodsId);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_buttom_in,
                        R.anim.push_buttom_out);
                break;
            case R.id.smart_product_dianzanparent:
            	// The tapped view is stored before the request goes out, because the reply carries
            	// nothing that points back to the item.
            	currentView = v;
            	homeModel.getDianZan(goodsId);
                break;

        }

    }

    /**
     * position indexes nightProductlist directly, and the item's "id" is passed to the auction
     * detail screen as "goodsId".
     */
    public void toNightDials(int position) {
        String goodsId = (String) nightProductlist.get(position).get("id");
        Intent intent = new Intent(getActivity(), B2_Home_Night_Auction_Activity.class);
        intent.putExtra("goodsId", goodsId);
        startActivity(intent);

        getActivity().overridePendingTransition(R.anim.push_buttom_in,
                R.anim.push_buttom_out);

    }
}
