/*
 * Sets up a pull-to-refresh list with one inflated header and no adapter; pulling up is disabled
 * and both listener callbacks do nothing, so the list shows only the header row.
 */
package cn.mivarex.ecmobile.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.mivarex.BeeFramework.activity.BaseActivity;
import cn.mivarex.ecmobile.R;

import com.external.maxwin.view.XListView;

public class A9_Home_Community_Activity extends BaseActivity implements XListView.IXListViewListener{
	
	private XListView xlistView;
	private View headView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a9_my_community);

		headView=LayoutInflater.from(getApplication()).inflate(R.layout.a9_my_community1, null);
		xlistView=(XListView) findViewById(R.id.a9_my_community);
		xlistView.addHeaderView(headView);
		xlistView.setPullLoadEnable(false);
		xlistView.setRefreshTime();
		// Registers this activity for the list's pull callbacks, with id 1.
		xlistView.setXListViewListener(this, 1);
		//默认adapter 为空
		xlistView.setAdapter(null);
		
	}

	
	
	@Override
	public void onRefresh(int id) {
		
	}

	@Override
	public void onLoadMore(int id) {
		
	}
	
}
