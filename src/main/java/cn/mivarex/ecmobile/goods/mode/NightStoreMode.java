/*
 * Wraps the auction requests for a night-market goods: the product itself, its bid records,
 * placing a bid, the auctionBound data for a product, and an ad list. Each request goes through
 * httpRequest as a GET with a wait dialog and no timeout set. Each callback drops null bodies,
 * passes the text through DecryptionData.data and calls OnMessageResponse with the parsed value.
 * Record and ad lists arrive as arrays and are wrapped under "data"; the other replies are parsed
 * as objects. Bids carry the user id read from the "userInfo" preferences.
 */
package cn.mivarex.ecmobile.goods.mode;

import android.content.Context;
import android.content.SharedPreferences;

import cn.mivarex.BeeFramework.model.BaseModel;
import cn.mivarex.BeeFramework.model.BeeCallback;
import cn.mivarex.BeeFramework.view.MyProgressDialog;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.model.DecryptionData;

import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NightStoreMode extends BaseModel {

	SharedPreferences sharePreferences ;

	public NightStoreMode(Context context) {
		super(context);
		sharePreferences = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
	}

	public void httpRequest(String url, BeeCallback<JSONObject> cb) {
		cb.url(url).type(JSONObject.class).method(AQuery.METHOD_GET);
		MyProgressDialog myProgressDialog = new MyProgressDialog(mContext,
				mContext.getResources().getString(R.string.hold_on));
		aq.progress(myProgressDialog.mDialog).ajax(cb);
	}

	/**
	 * 夜市专区列表链接
	 */
	public void goodsNightStore(String nightGoodId) {
		// Fetches one auction product by id and forwards the parsed object as is; any exception
		// during parsing or delivery is caught and printed.
		httpRequest("/api/auction/auctionProduct.php?id="+nightGoodId,new BeeCallback<JSONObject>() {
			@Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
				if (status.getData() == null) return;
				String decryptionData = DecryptionData.data(new String(status.getData()).toString());
				if (decryptionData != null) {
					try {
						JSONObject object = new JSONObject(decryptionData);
						OnMessageResponse(url, object, status);
					} catch (Exception e) {	e.printStackTrace();}
				}

			}
		});
	}

	public void auctionRecord(String nightGoodId) {
		// The bid history array is delivered to the listener as {"data":[...]}.
		httpRequest("/api/auction/auctionRecord.php?id="+nightGoodId,new BeeCallback<JSONObject>() {
			@Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
				if (status.getData() == null) return;
				String decryptionData = DecryptionData.data(new String(status.getData()).toString());
				if (decryptionData != null) {
					System.err.println("====auctionRecord======="+decryptionData);
					try {
						JSONArray array = new JSONArray(decryptionData);
						JSONObject jsonObjects = new JSONObject();
						jsonObjects.put("data", array);
						OnMessageResponse(url, jsonObjects, status);

					} catch (JSONException e) {
						// Only JSON errors are caught here, so an exception thrown by
						// OnMessageResponse propagates out of callback.
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void auctionAdd(String nightGoodId,String rangeMoney) {
		// Sends productId, the stored uid as memberId and rangeMoney as range, all appended as
		// given without encoding.
		httpRequest("/api/auction/auctionAdd.php?productId="+nightGoodId+"&memberId="+ sharePreferences.getString("uid",
				"")+"&range="+rangeMoney,new BeeCallback<JSONObject>() {
			@Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
				if (status.getData() == null) return;
				String decryptionData = DecryptionData.data(new String(status.getData()).toString());
				if (decryptionData != null) {
					try {
						JSONObject object = new JSONObject(decryptionData);
						OnMessageResponse(url, object, status);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void auctionAd2() {
		// A fixed request for five ads from page 0; it takes no product id.
		httpRequest("/api/ad/ad2.php?page=0&pageSize=5",new BeeCallback<JSONObject>() {
			@Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
				if (status.getData() == null) return;
				String decryptionData = DecryptionData.data(new String(status.getData()).toString());
				if (decryptionData != null) {
					System.err.println("====auctionAd2======="+decryptionData);
					try {
						JSONArray array = new JSONArray(decryptionData);
						JSONObject jsonObjects = new JSONObject();
						jsonObjects.put("data", array);
						OnMessageResponse(url, jsonObjects, status);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void auctionBound(String nightGoodId) {
		// Calls auctionBound.php for the product and forwards the reply as a single JSON object.
		httpRequest("/api/auction/auctionBound.php?id="+nightGoodId,new BeeCallback<JSONObject>() {
			@Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
				if (status.getData() == null) return;
				String decryptionData = DecryptionData.data(new String(status.getData()).toString());
				if (decryptionData != null) {
					System.err.println("====auctionBound======="+decryptionData);
					try {
						JSONObject object = new JSONObject(decryptionData);

						OnMessageResponse(url, object, status);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

}
