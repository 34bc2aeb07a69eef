/*
 * Entry screen for night auctions: it inflates the index layout as an XListView header and routes
 * taps on it. The wallet tap opens EcmobileMainActivity with menuindex 1 as an extra, the rules
 * tap builds and shows a B2_Home_Night_DialogView, and the item tap opens
 * B2_Home_Night_Auction_Activity. The refresh, load-more and response callbacks have empty bodies,
 * so this screen fetches nothing itself.
 */
package cn.mivarex.ecmobile.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mivarex.BeeFramework.activity.BaseActivity;
import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.EcmobileApp;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.activity.EcmobileMainActivity;
import cn.mivarex.ecmobile.view.B2_Home_Night_DialogView;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class B2_Home_Night_Auction_Home_Activity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener,BusinessResponse {
	TextView night_rule_mypocket;
	TextView night_rule_sell;
	View mainView;
	private XListView mListView;
	LinearLayout night_index_item;
	int index = 0;
	DisplayImageOptions options = EcmobileApp.options; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b2_home_night_auction);
		mListView = (XListView) findViewById(R.id.h2_home_night_aution_list);
		mainView = LayoutInflater.from(this).inflate(R.layout.b2_home_night_index, null);
		// Looked up inside the inflated header view, which is not yet attached to the list at this
		// point.
		night_index_item = (LinearLayout) mainView.findViewById(R.id.night_index_item);
		mListView.addHeaderView(mainView);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this, 0);
		mListView.setRefreshTime();
		mListView.setAdapter(null);
        // Runs after the header is added so that init and setListener can wire its views.
        init();
	}
	

	private void init() {
		night_rule_mypocket = (TextView) findViewById(R.id.night_rule_mypocket);
		night_rule_sell = (TextView)findViewById(R.id.night_rule_sell);
		setListener();
		
	}


	private void setListener() {
		night_rule_mypocket.setOnClickListener(this);
		night_rule_sell.setOnClickListener(this);
		night_index_item.setOnClickListener(this);
		
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
		case R.id.night_rule_mypocket: // 我的钱包
			Intent intent = new Intent(this, EcmobileMainActivity.class);
			// Passed as an int extra under the key given, and the new screen slides in from the
			// bottom.
			int menuindex = 1;
			intent.putExtra("", menuindex);
			startActivity(intent);
			overridePendingTransition(R.anim.push_buttom_in,
					R.anim.push_buttom_out);
			break;
		case R.id.night_rule_sell: // 规则说明 
			// The message and title must be set on the builder before create() builds the dialog.
			B2_Home_Night_DialogView.Builder builder = new B2_Home_Night_DialogView.Builder(this);
			builder.setMessage("");

			builder.setTitle("");

			builder.create().show();
			
			break;
		case R.id.night_index_item: // 首页商品进入详细界面
			// Reuses the intent variable declared in the wallet case, because all cases of a
			// switch share one block scope.
			intent = new Intent(this, B2_Home_Night_Auction_Activity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_buttom_in,
					R.anim.push_buttom_out);
			break;
			
		default:
			break;
		}
		
	}


	@Override
	public void onRefresh(int id) {
		
	}


	@Override
	public void onLoadMore(int id) {
		
	}


	/**
	 * Empty body, so any reply delivered to this listener is ignored.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
	}
	
}
