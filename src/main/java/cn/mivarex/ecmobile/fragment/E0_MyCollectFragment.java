/*
 * Sets up the favourites screen: a pull-to-refresh list on a bar tinted with the color from
 * colorUtil, with a demo layout as its header and no adapter. The click, refresh and load-more
 * callbacks are empty, so pulling the list or tapping it changes nothing.
 */
package cn.mivarex.ecmobile.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.mivarex.BeeFramework.fragment.BaseFragment;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.utils.colorUtil;

import com.external.maxwin.view.XListView;

/**
 * 我的收藏
 */
public class E0_MyCollectFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {

	private XListView mListView;
	private View e0_mycollectproductdemo;
	private LinearLayout color;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.e0_mycollectproduct, container, false);

		mListView = (XListView) mainView.findViewById(R.id.mycollect_frgment);
		color = (LinearLayout) mainView.findViewById(R.id.mycollect_tabbar);
        color.setBackgroundColor(Color.parseColor(colorUtil.selectColor()));
		
		// The cast requires the root of that layout to be a LinearLayout; any other root type
		// throws ClassCastException here.
		e0_mycollectproductdemo = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.e0_mycollectproductdemo, null);

		// The header is added while the adapter is still unset, so it shows on an otherwise empty
		// list.
		mListView.addHeaderView(e0_mycollectproductdemo);

		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this, 0);
		mListView.setRefreshTime();
		// A null adapter keeps the list empty apart from its header.
		mListView.setAdapter(null);

		return mainView;

	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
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

}
