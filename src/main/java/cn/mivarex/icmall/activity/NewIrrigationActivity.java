/*
 * Lists community articles for one topic, paging through them with an XListView. The topic name
 * and fid arrive in the launching Intent. getHttpData sends page, pageSize and fid through
 * GetJsonData, whose reply is delivered to getNewIrrigationListData and appended to articleList,
 * the list the adapter shares. onResume and onRefresh clear the list and reset to page 0 before
 * fetching, onLoadMore fetches the next page, and tapping an article opens ArticleDetailActivity
 * with that row's fields.
 */
package cn.mivarex.icmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mivarex.BeeFramework.activity.BaseActivity;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.utils.CheckedUserInfo;
import cn.mivarex.ecmobile.utils.GetJsonData;
import cn.mivarex.ecmobile.utils.GetNewIrrigationJsonDataInterface;
import cn.mivarex.icmall.adapter.CommunityListAdapter;

import com.external.maxwin.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewIrrigationActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener,GetNewIrrigationJsonDataInterface{

	// 返回及发帖
	private ImageView goBack, post;
	// 社区的文章列表
	private XListView xlistView;
	/**
	 * Query string rebuilt by getHttpData for each request.
	 */
	private String post_parameters;
	private GetJsonData mGetJsonData;
	private CommunityListAdapter listAdapter;
	private List<Map<String, Object>> articleList = new ArrayList<Map<String, Object>>();
	/**
	 * page counts from 0, and pageSize is fixed at 6 rows per request.
	 */
	private int page = 0;
	private int pageSize = 6;
	private TextView headName;
	public String articleId;
	private int fid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a9_my_community_new_irrigation);
		init();
		// 得到薪星话题的传过来的intent
		Intent intent = getIntent();
		String themeName = intent.getStringExtra("name");
		// fid falls back to 1 when the Intent carries none; it selects the plate for both listing
		// and posting.
		fid = intent.getIntExtra("fid", 1);
		headName.setText(themeName);
		// 下拉刷新，上拉加载
		xlistView.setXListViewListener(NewIrrigationActivity.this, 0);
		xlistView.setPullRefreshEnable(true);
		xlistView.setPullLoadEnable(true);
		xlistView.setRefreshTime();
		xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(NewIrrigationActivity.this, ArticleDetailActivity.class);
				// Subtracting one maps the clicked row back to articleList, treating row 0 as the
				// list header; tapping the first article (position 1) reads index 0.
				intent.putExtra("postId", articleList.get(position - 1).get("id").toString());
				intent.putExtra("title", articleList.get(position - 1).get("title").toString());
				intent.putExtra("time", articleList.get(position - 1).get("time").toString());
				intent.putExtra("name", articleList.get(position - 1).get("name").toString());
				startActivity(intent);
			}

		});
	}

	// 初始化控件
	private void init() {
		goBack = (ImageView) findViewById(R.id.new_be_back);
		post = (ImageView) findViewById(R.id.new_post);
		// activity标题
		headName = (TextView) findViewById(R.id.theme_name);
		mGetJsonData = new GetJsonData(this);
		mGetJsonData.setmGetNewIrrigationJsonDataInterface(this);
		xlistView = (XListView) findViewById(R.id.list_item);
		// The adapter wraps articleList itself, so later addAll and clear calls change what it
		// shows after notifyDataSetChanged.
		listAdapter = new CommunityListAdapter(this, articleList);
		xlistView.setAdapter(listAdapter);
		goBack.setOnClickListener(this);
		post.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回点击事件
		case R.id.new_be_back:
			finish();
			break;
		// 发贴点击事件
		case R.id.new_post:
			// 有用户信息，才能发帖，否则进入登录界面
			if (CheckedUserInfo.isLogin(this)) {
				Intent intent = new Intent(this, PostArticleActivity.class);
				intent.putExtra("fid", fid);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading on every resume means an article posted from PostArticleActivity shows up when
		// this screen comes back to the front.
		articleList.clear();
		page = 0;
		getHttpData();

	}

	@Override
	public void onRefresh(int id) {
		articleList.clear();
		page = 0;
		getHttpData();
	}

	@Override
	public void onLoadMore(int id) {
		page++;
		getHttpData();
		// This notify runs before the next page arrives; the new rows appear when
		// getNewIrrigationListData notifies again.
		listAdapter.notifyDataSetChanged();
	}
	
	private void getHttpData() {

		// E.g. page 1 with fid 3 gives ?page=1&pageSize=6&plateId=3; the last argument names the
		// callback that GetJsonData should deliver to.
		post_parameters = "?page=" + page + "&pageSize=" + pageSize + "&plateId=" + fid;
		mGetJsonData.getHttpResponseData("http://www.store.example//api/community/communityList.php", post_parameters, "getNewIrrigationListData");
	
	}
	@Override
	public void getNewIrrigationListData(List<Map<String, Object>> data) {
		
		// Replies are appended rather than replacing the list, which is why the refresh paths
		// clear articleList before fetching.
		articleList.addAll(data);
		Log.e("bm", "articleList!!!!!!!!"+articleList);
		listAdapter.notifyDataSetChanged();
	}
	@Override
	public void getNewIrrigationPublishPost(String status) {
		
	}
}
