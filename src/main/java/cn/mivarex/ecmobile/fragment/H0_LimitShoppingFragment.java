/*
 * Hosts a two-tab screen: a list whose header holds two buttons, each of which swaps a child
 * fragment into fragment_container1 and restyles both buttons. Selected runs once when the view is
 * built, to show the first tab, and again on each button tap. Every call creates a fresh child
 * fragment and replaces whatever the container held. Load-more is disabled, and the refresh and
 * load-more callbacks are empty.
 */
package cn.mivarex.ecmobile.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.mivarex.BeeFramework.fragment.BaseFragment;
import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.model.UserInfoModel;

import com.external.maxwin.view.XListView;
import com.external.maxwin.view.XListViewHeader;

public class H0_LimitShoppingFragment extends BaseFragment implements com.external.maxwin.view.XListView.IXListViewListener, BusinessResponse,View.OnClickListener {
	protected Context mContext;
	/** 头部View */
	private View headView;
	private View view;
	private View limit_1View;
	private XListView xlistView;
	private XListViewHeader mHeaderView;
	private XListView.IXListViewListener mListViewListener;

	
	/**
	 * Hold the latest child fragment made for each tab; every selection replaces the held instance
	 * with a new one.
	 */
	H1_TwoFragment twofragment;
	H1_HomeFragment homefragment;
	
	private ImageView imageback;
	private Button button1;
	private Button button2;
	
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	
	private String uid;
	private UserInfoModel userInfoModel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.h0_buy, container, false);
		headView = inflater.inflate(R.layout.h0_profile, null);
		
		imageback = (ImageView)mainView.findViewById(R.id.login_back);
		// The buttons are in the header layout, not the main layout, so they are looked up on
		// headView.
		button1 = (Button) headView.findViewById(R.id.h0_buy_Button1);
		button2 = (Button) headView.findViewById(R.id.h0_buy_Button2);
			
		imageback.setOnClickListener(this);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		
		
		xlistView = (XListView) mainView.findViewById(R.id.h0_buy_list1);
		// The header is added before the adapter is set, as older ListView versions require.
		xlistView.addHeaderView(headView);
		xlistView.setPullLoadEnable(false);
		xlistView.setRefreshTime();
		xlistView.setXListViewListener(this, 1);
		xlistView.setAdapter(null);
		
		// Shows the first tab at once; this must come after the button lookups, because Selected
		// restyles both buttons.
		Selected("one");
		return mainView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.h0_buy_Button1:
			Selected("one");
			break;
			
		case R.id.h0_buy_Button2:
			Selected("two");
			break;
		default:
			break;
		}
	}
		
	/**
	 * Picks a tab by name: "one" shows H1_HomeFragment tagged "one", "two" shows H1_TwoFragment
	 * tagged "tab_two", and any other name does nothing. Each pick commits a replace transaction,
	 * so the previous child fragment is removed.
	 */
	void Selected(String tabName){
	   if(tabName == "one"){
		   if(homefragment == null) 
		   {
			   homefragment = new H1_HomeFragment();
		   }
		   homefragment = new H1_HomeFragment();  
		   FragmentTransaction transaction = getFragmentManager().beginTransaction();
		   transaction.replace(R.id.fragment_container1, homefragment,"one");
		   // Commit is asynchronous: the new child is attached when the manager runs pending
		   // transactions, not before the next line.
		   transaction.commit();	
		   button1.setBackgroundColor(Color.parseColor(""));
		   button2.setBackgroundColor(Color.parseColor(""));
		   button1.setTextColor(Color.parseColor(""));
		   button2.setTextColor(Color.parseColor(""));
	     }else if(tabName == "two"){
		   twofragment = new H1_TwoFragment();
		   FragmentTransaction transaction = getFragmentManager().beginTransaction();
		   transaction.replace(R.id.fragment_container1, twofragment,"tab_two");
		   transaction.commit();
		   button1.setBackgroundColor(Color.parseColor(""));
		   button2.setBackgroundColor(Color.parseColor(""));
		   button1.setTextColor(Color.parseColor(""));
		   button2.setTextColor(Color.parseColor(""));
	    }
	}
	
	
	
	@Override
	public void onRefresh(int id) {

	}

	@Override
	public void onLoadMore(int id) {

	}

}
