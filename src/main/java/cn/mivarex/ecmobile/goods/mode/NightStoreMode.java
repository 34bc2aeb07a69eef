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
	public void goodsNightStore(String NightGoods) {
		httpRequest("/api/auction/auctionProduct.php?id="+NightGoods,new BeeCallback<JSONObject>() {
			@Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
				if (status.getData() == null) return;
				String str = new String(status.getData()).toString();
				String strs = DecryptionData.data(str);
				if (strs != null) {
					try {
						JSONObject object = new JSONObject(strs);
						OnMessageResponse(url, object, status);
					} catch (Exception e) {	e.printStackTrace();}
				}

			}
		});
	}

	public void auctionRecord(String recordNightGoods) {
		httpRequest("/api/auction/auctionRecord.php?id="+recordNightGoods,new BeeCallback<JSONObject>() {
			@Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
				if (status.getData() == null) return;
				String str = new String(status.getData()).toString();
				String strs = DecryptionData.data(str);
				if (strs != null) {
					System.err.println("====auctionRecord======="+strs);
					try {
						JSONArray array = new JSONArray(strs);
						JSONObject jsonObject2 = new JSONObject();
						jsonObject2.put("data", array);
						OnMessageResponse(url, jsonObject2, status);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void auctionAdd(String addNightGoods,String rangeMoney) {
		httpRequest("/api/auction/auctionAdd.php?productId="+addNightGoods+"&memberId="+ sharePreferences.getString("uid",
				"")+"&range="+rangeMoney,new BeeCallback<JSONObject>() {
			@Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
				if (status.getData() == null) return;
				String str = new String(status.getData()).toString();
				String strs = DecryptionData.data(str);
				if (strs != null) {
					try {
						JSONObject m = new JSONObject(strs);
						OnMessageResponse(url, m, status);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void auctionAd2() {
		httpRequest("/api/ad/ad2.php?page=0&pageSize=5",new BeeCallback<JSONObject>() {
			@Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
				if (status.getData() == null) return;
				String str = new String(status.getData()).toString();
				String strs = DecryptionData.data(str);
				if (strs != null) {
					System.err.println("====auctionAd2======="+strs);
					try {
						JSONArray array = new JSONArray(strs);
						JSONObject jsonObject2 = new JSONObject();
						jsonObject2.put("data", array);
						OnMessageResponse(url, jsonObject2, status);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void auctionBound(String boundNightGoods) {
		httpRequest("/api/auction/auctionBound.php?id="+boundNightGoods,new BeeCallback<JSONObject>() {
			@Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
				if (status.getData() == null) return;
				String str = new String(status.getData()).toString();
				String strs = DecryptionData.data(str);
				if (strs != null) {
					System.err.println("====auctionBound======="+strs);
					try {
						JSONObject m = new JSONObject(strs);

						OnMessageResponse(url, m, status);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

}
