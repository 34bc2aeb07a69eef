/*
 * Sets up the message list screen: an XListView gets a header inflated from the sousuo1 layout,
 * load-more is turned off and the refresh time is set, and no adapter or data is attached here.
 */
package cn.mivarex.ecmobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.mivarex.ecmobile.R;

import com.external.maxwin.view.XListView;

public class Message_Activity extends Activity{

	private View headView;
	private XListView xlistView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b0_message);
		headView = LayoutInflater.from(this).inflate(R.layout.sousuo1, null);
		xlistView = (XListView) findViewById(R.id.b0_message_list); // 找到XlistView实例
		xlistView.addHeaderView(headView);
		xlistView.setPullLoadEnable(false);// 设置是否可以加载更多 在setAdapter之前做
		xlistView.setRefreshTime(); // 设置刷新时间

	}
}
