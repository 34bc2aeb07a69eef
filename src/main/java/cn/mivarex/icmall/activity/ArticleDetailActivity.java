/*
 * Shows one community article with its replies and lets the user post a reply. onCreate fills the
 * title, author and time from the starting intent, then asks ArticleDetailModel for the body and
 * GetJsonData for the reply list. The body arrives in OnMessageResponse and the list in
 * getArticleCommentListData. A reply is sent through ArticleCommentModel, and when the server
 * accepts it the input is cleared and the list is fetched again.
 */
package cn.mivarex.icmall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.utils.GetArticleJsonDataInterface;
import cn.mivarex.ecmobile.utils.GetJsonData;
import cn.mivarex.icmall.adapter.ArticleReplyListAdapter;
import cn.mivarex.icmall.model.ArticleCommentModel;
import cn.mivarex.icmall.model.ArticleDetailModel;

import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArticleDetailActivity extends Activity implements View.OnClickListener, BusinessResponse, GetArticleJsonDataInterface {

	// 话题社区文章详情及回复
	private TextView back, title, author, time, content;
	private ListView replyListView;
	private EditText replyContent;
	private Button send;
	/**
	 * Article id from the intent; used for the body request, the reply list request and each
	 * posted reply.
	 */
	private String postId;
	private int fid;
	/**
	 * The userInfo preferences; the name stored there is sent as the reply's author.
	 */
	private SharedPreferences sp;
	private GetJsonData mGetJsonData;
	private ArticleDetailModel detailModel;
	private ArticleCommentModel commentModel;
	private ArticleReplyListAdapter replyAdapter;
	/**
	 * Handed to the adapter in init and kept as the same object afterwards, so it is refilled in
	 * place.
	 */
	private List<Map<String, Object>> replyList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_detail);
		// init must run first: it binds the views that the lines below write into, and it creates
		// mGetJsonData, which getReplyList needs.
		init();
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// NewIrrigationActivity列表项传过来的文章信息
		Intent intent = getIntent();
		postId = intent.getStringExtra("postId");
		// NewIrrigationActivity不传fid，此时取与PostArticleActivity相同的默认值1
		fid = intent.getIntExtra("fid", 1);
		title.setText(intent.getStringExtra("title"));
		author.setText(intent.getStringExtra("name"));
		time.setText(intent.getStringExtra("time"));

		// Both models register this activity as listener, so their replies reach
		// OnMessageResponse.
		detailModel = new ArticleDetailModel(this);
		detailModel.addResponseListener(this);
		detailModel.getArticleDetail(postId);
		commentModel = new ArticleCommentModel(this);
		commentModel.addResponseListener(this);
		getReplyList();
	}

	private void init() {
		back = (TextView) findViewById(R.id.article_detail_back);
		title = (TextView) findViewById(R.id.article_detail_title);
		author = (TextView) findViewById(R.id.article_detail_author);
		time = (TextView) findViewById(R.id.article_detail_time);
		content = (TextView) findViewById(R.id.article_detail_content);
		replyListView = (ListView) findViewById(R.id.article_reply_list);
		replyContent = (EditText) findViewById(R.id.article_reply_content);
		send = (Button) findViewById(R.id.article_reply_send);
		mGetJsonData = new GetJsonData(this);
		mGetJsonData.setmArticleJsonDataInterface(this);
		replyAdapter = new ArticleReplyListAdapter(this, replyList);
		replyListView.setAdapter(replyAdapter);
		back.setOnClickListener(this);
		send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.article_detail_back:
			finish();
			break;
		case R.id.article_reply_send:
			// The reply text is sent as typed, with no empty check. The stored name is trimmed, or
			// is empty when none is stored.
			commentModel.postReply(replyContent.getText().toString(), sp.getString("name", "").trim(), fid, postId);
			break;
		}
	}

	// 回复列表：details.php数组从第1项起为回复
	private void getReplyList() {
		// The last argument names the callback, getArticleCommentListData, that receives the
		// parsed list.
		mGetJsonData.getHttpResponseData("http://www.store.example//api/community/details.php", "?postId=" + postId, "getArticleCommentListData");
	}

	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (url.contains("/api/community/details.php")) {
			// 文章正文：数组第0项的content
			JSONArray array = jo.getJSONArray("data");
			content.setText(array.getJSONObject(0).getString("content"));
		} else if (url.contains("/api/community/content.php")) {
			// Status 1 means the reply was stored. Any other value shows the failure toast and
			// keeps the typed text so it can be sent again.
			if (jo.getInt("status") == 1) {
				Toast.makeText(this, "回复成功", Toast.LENGTH_SHORT).show();
				replyContent.setText("");
				getReplyList();
			} else {
				Toast.makeText(this, "回复失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void getArticleCommentListData(List<Map<String, Object>> list) {
		// Clears and refills the list rather than assigning a new one, because the adapter was
		// given this object in init.
		replyList.clear();
		replyList.addAll(list);
		replyAdapter.notifyDataSetChanged();
	}

	@Override
	public void getArticleCommentData(String status) {

	}
}
