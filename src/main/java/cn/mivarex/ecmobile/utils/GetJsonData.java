/*
 * Fetches a server response over HTTP GET in the background and turns it into data for a screen's
 * callback. A caller first sets the listener it needs, then calls getHttpResponseData with a URL,
 * a query part and a tag string. MyTask downloads the text, passes it through DecryptionData.data
 * and, back on the main thread, picks a parser by the tag. Each parser reads the JSON into a map
 * list or a status string and hands it to the matching listener, which must already be set.
 */
package cn.mivarex.ecmobile.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.mivarex.ecmobile.model.DecryptionData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetJsonData {

	private Context context;
	private ProgressDialog mDialog;
	private GetNewIrrigationJsonDataInterface mGetNewIrrigationJsonDataInterface;
	private GetArticleJsonDataInterface mArticleJsonDataInterface;

	public GetJsonData(Context context) {
		this.context = context;
	}

	public void setmGetNewIrrigationJsonDataInterface(
			GetNewIrrigationJsonDataInterface mGetNewIrrigationJsonDataInterface) {
		this.mGetNewIrrigationJsonDataInterface = mGetNewIrrigationJsonDataInterface;
	}

	
	
	public void setmArticleJsonDataInterface(
			GetArticleJsonDataInterface mArticleJsonDataInterface) {
		this.mArticleJsonDataInterface = mArticleJsonDataInterface;
	}

	/**
	 * Appends post_parameters directly to uri, so it must already carry any '?' or '&' separators;
	 * cls selects the parser in onPostExecute.
	 */
	public void getHttpResponseData(String uri, String post_parameters,
			String cls) {
		Log.e("bm", "uri:" + uri+post_parameters);
		MyTask mytask = new MyTask(uri, post_parameters, cls);
		mytask.execute();
	}

	public void getNewIrrigationListData(String json) {
		List<Map<String, Object>> new_irrigation_list_data = new ArrayList<Map<String, Object>>();
		try {
			JSONArray new_irrigation_list_data_jsonarray = new JSONArray(json);

			// Starts at index 1, so the first array element is never read; a missing key throws,
			// and the maps added before it are still delivered.
			for (int i = 1; i < new_irrigation_list_data_jsonarray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject jsonobject = new_irrigation_list_data_jsonarray
						.getJSONObject(i);

				map.put("id", jsonobject.get("id").toString());
				map.put("name", jsonobject.get("name").toString());
				map.put("title", jsonobject.get("title").toString());
				map.put("replyCount", jsonobject.get("replyCount").toString());
				map.put("readCount", jsonobject.get("readCount").toString());
				map.put("time", jsonobject.get("time").toString());
				map.put("picture", jsonobject.get("picture").toString());
				new_irrigation_list_data.add(map);

			}

			Log.e("bm", "getNewIrrigationListData:" + new_irrigation_list_data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a parse error, so the listener gets an empty or partial list rather than
		// nothing.
		mGetNewIrrigationJsonDataInterface
				.getNewIrrigationListData(new_irrigation_list_data);
	}

	public void getArticleCommentListData(String json) {
		List<Map<String, Object>> article_comment_list_data = new ArrayList<Map<String, Object>>();
		try {
			JSONArray article_comment_list_data_jsonarray = new JSONArray(json);

			// Same index-1 start as the post list; each map holds only the five named fields, all
			// as strings.
			for (int i = 1; i < article_comment_list_data_jsonarray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject jsonobject = article_comment_list_data_jsonarray
						.getJSONObject(i);

				map.put("replyId", jsonobject.get("replyId").toString());
				map.put("name", jsonobject.get("name").toString());
				map.put("content", jsonobject.get("content").toString());
				map.put("time", jsonobject.get("time").toString());
				map.put("picture", jsonobject.get("picture").toString());
				article_comment_list_data.add(map);

			}

			Log.e("bm",
					"getArticleCommentListData:" + article_comment_list_data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		mArticleJsonDataInterface
				.getArticleCommentListData(article_comment_list_data);
	}

	public void getArticleCommentData(String json) {
		// Stays empty if the body is not a JSON object with a status string, and that empty value
		// is still passed on.
		String status = "";
		try {
			JSONObject jsonobject = new JSONObject(json);
			status = jsonobject.getString("status");
			Log.e("bm", "getArticleCommentData:" + status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mArticleJsonDataInterface.getArticleCommentData(status);
	}

	/**
	 * 任务类执行异步任务
	 */
	private class MyTask extends AsyncTask<String, String, String> {

		/**
		 * cls is the tag compared in onPostExecute; result accumulates the body across readLine
		 * calls.
		 */
		String uri, post_parameters, cls;
		String result = "";
		BufferedReader br = null;

		public MyTask(String uri, String post_parameters, String cls) {
			this.uri = uri;
			this.post_parameters = post_parameters;
			this.cls = cls;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// 发送GET请求
				URL url = new URL(uri+post_parameters);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				// Reading the stream is what sends the request; an HTTP error status makes
				// getInputStream throw, leaving result empty.
				InputStream is = conn.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				br = new BufferedReader(isr);
				String line;
				// readLine strips line breaks, so the lines are joined with no separator.
				while ((line = br.readLine()) != null) {
					result = result + line;
				}

				// Reached only if the whole body was read; an exception mid-read skips it and the
				// partial raw text is returned.
				result = DecryptionData.data(result);

				Log.e("bm", "result>>>>>>>>>:" + result);

			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				if (br != null) {

					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread after doInBackground; a tag matching none of the four names
			// leaves the response unused.
			if (cls.equals("getArticleCommentListData")) {
				getArticleCommentListData(result);
			} else if (cls.equals("getArticleCommentData")) {
				getArticleCommentData(result);
			} else if (cls.equals("getNewIrrigationListData")) {
				getNewIrrigationListData(result);
			} else if (cls.equals("getNewIrrigationPublishPost")) {
				getNewIrrigationPublishPost(result);
			}

		}
	}

	/**
	 * Mirrors getArticleCommentData but reports to the post listener, which must be set first.
	 */
	public void getNewIrrigationPublishPost(String json) {

		String status = "";
		try {
			JSONObject jsonobject = new JSONObject(json);
			status = jsonobject.getString("status");
			Log.e("bm", "getNewIrrigationPublishPost:" + status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mGetNewIrrigationJsonDataInterface.getNewIrrigationPublishPost(status);
	}
}
