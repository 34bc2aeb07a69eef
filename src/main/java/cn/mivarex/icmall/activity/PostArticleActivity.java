/*
 * Lets a user write a title and body for a community topic and publish it. onCreate reads the
 * author name from userInfo and the topic fid from the Intent. The post button URL-encodes
 * content, author, title and fid into a query for GetJsonData. Its answer is delivered to
 * getNewIrrigationPublishPost, which finishes the screen on status "1" and otherwise shows a
 * failure toast.
 */
package cn.mivarex.icmall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.model.LoginModel;
import cn.mivarex.ecmobile.model.PostArticleModel;
import cn.mivarex.ecmobile.utils.GetJsonData;
import cn.mivarex.ecmobile.utils.GetNewIrrigationJsonDataInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class PostArticleActivity extends Activity implements View.OnClickListener, GetNewIrrigationJsonDataInterface {

	// 薪星话题社区发布页面控制
	private ImageView goBack;
	private EditText title, content;
	private TextView post;
	private String post_parameters, publish_status;
	private GetJsonData mGetJsonData;
	private String author;
	private SharedPreferences sp;
	// 定义关于登录的接口
	LoginModel loginModel;
	private int fid;
	PostArticleModel articleModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a9_my_community_post);

		init();
		// 用户账号
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// The stored name is trimmed; an absent one becomes an empty author.
		author = sp.getString("name", "");
		author = author.trim();
		// 社区里不同的话题id
		Intent intent = getIntent();
		// fid defaults to 1 when the launching Intent did not pass one.
		fid = intent.getIntExtra("fid", 1);
		Log.e("bm", "postId:" + fid);

	}

	public void init() {
		mGetJsonData = new GetJsonData(this);
		mGetJsonData.setmGetNewIrrigationJsonDataInterface(this);
		goBack = (ImageView) findViewById(R.id.post_go_back);
		title = (EditText) findViewById(R.id.the_theme);
		content = (EditText) findViewById(R.id.the_content);
		post = (TextView) findViewById(R.id.article_post);
		goBack.setOnClickListener(this);
		post.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post_go_back:
			finish();
			break;
		case R.id.article_post:
			String titleText = title.getText().toString();
			String contentText = content.getText().toString();
			// fid is sent as text so it can be encoded like the other parameters.
			String fid_str = Integer.toString(fid);
			Log.e("br", "fid_str:" + fid_str);

			getPublishStatus(contentText, author, titleText, fid_str);

			break;
		}
	}

	// 获取发表状态
	private void getPublishStatus(String content, String author, String title, String fid) {
		try {
			// Each value is UTF-8 URL-encoded so that spaces, ampersands and non-ASCII text
			// survive the query string; e.g. content "a b&c" becomes a+b%26c.
			post_parameters = "?content=" + URLEncoder.encode(content, "utf-8") + "&author="
					+ URLEncoder.encode(author, "utf-8") + "&title=" + URLEncoder.encode(title, "utf-8") + "&fid="
					+ URLEncoder.encode(fid, "utf-8");

			// The last argument names the callback method that receives the result.
			mGetJsonData.getHttpResponseData("http://www.store.example//api/community/publish.php", post_parameters, "getNewIrrigationPublishPost");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			e.printStackTrace();
		}
	}

	@Override
	public void getNewIrrigationListData(List<Map<String, Object>> data) {

	}

	@Override
	public void getNewIrrigationPublishPost(String status) {
		publish_status = status;
		// Only the exact string 1 counts as success; any other status keeps the form open so the
		// user can try again.
		if (publish_status.equals("1")) {
			Toast.makeText(PostArticleActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(PostArticleActivity.this, "发表失败", Toast.LENGTH_SHORT).show();
		}
	}
}
