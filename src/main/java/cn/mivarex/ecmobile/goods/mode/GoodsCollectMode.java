/*
 * Sends a goods collect request as a GET, carrying the product id, picture URL, name and price in
 * the query string, with a progress dialog shown while it runs. getGoodsCollect builds the path
 * and hands it with a callback to httpRequest, which sets the URL, JSON type and method before
 * starting the call.
 */
package cn.mivarex.ecmobile.goods.mode;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import cn.mivarex.BeeFramework.model.BaseModel;
import cn.mivarex.BeeFramework.model.BeeCallback;
import cn.mivarex.BeeFramework.view.MyProgressDialog;
import cn.mivarex.ecmobile.R;

import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCollectMode extends BaseModel {

	public GoodsCollectMode(Context context) {
		super(context);
	}

	/**
	 * Works with any caller's callback, setting the relative path, JSON reply type and GET before
	 * the request is sent.
	 */
	public void httpRequest(final String path,BeeCallback<JSONObject> cb) {
		
		cb.url(path).type(JSONObject.class).method(AQuery.METHOD_GET);

		MyProgressDialog pd = new MyProgressDialog(mContext, mContext
				.getResources().getString(R.string.hold_on));
		aq.progress(pd.mDialog).ajax(cb);
	}

	// 商品收藏
	public void getGoodsCollect(final String goodsId,final String pictureUrl
			,final String name,final String price) {
		
		// The picture URL and name are encoded because they may contain reserved characters; the
		// id and price go as given.
		String requestPath = "/api/goods/details.php?" + "product="+goodsId+"&picture="+Uri.encode(pictureUrl)+"&name="+Uri.encode(name)+"&price="+price;
		httpRequest(requestPath, new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// A null reply is skipped. A reply missing any of the four keys throws
				// JSONException, which is printed. The parsed values are only logged.
				if (jo!=null) {
					try {
						String product = jo.getString("product");
						String picture = jo.getString("picture");
						String name = jo.getString("name");
						String price = jo.getString("price");
						
						Log.d("=============", product+picture+name+price);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
		
	}
}
