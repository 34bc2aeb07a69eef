/*
 * Handles cart and order requests: listing and deleting cart entries, submitting an order, and
 * updating an order by its number. GET calls go through httpRequest and the order update goes
 * through httpPostRequest; both set a five second timeout and show a wait dialog. Each callback
 * ignores a null body, passes the text through DecryptionData.data and sends the parsed value to
 * OnMessageResponse, with the cart list array wrapped under "data". The constructor publishes
 * itself as the static instance, so getInstance returns the most recently built object, or null if
 * none has been built.
 */
package cn.mivarex.ecmobile.goods.mode;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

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

public class ShoppingCartModel1 extends BaseModel {

	public static ShoppingCartModel1 instance;
	public static int goods_num;

	public static ShoppingCartModel1 getInstance() {
		return instance;
	}

	SharedPreferences sharePreferences;

	public ShoppingCartModel1(Context context) {
		super(context);
		instance = this;
		sharePreferences = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
	}

	public void httpRequest(String url, BeeCallback<JSONObject> cb) {
		cb.url(url).type(JSONObject.class).method(AQuery.METHOD_GET);
		cb.timeout(5 * 1000);
		MyProgressDialog myProgressDialog = new MyProgressDialog(mContext,
				mContext.getResources().getString(R.string.hold_on));
		aq.progress(myProgressDialog.mDialog).ajax(cb);
	}

	/**
	 * Same setup as httpRequest but uses POST; the parameters stay in the URL query string as the
	 * caller built it.
	 */
	public void httpPostRequest(String url, BeeCallback<JSONObject> cb) {
		cb.url(url).type(JSONObject.class).method(AQuery.METHOD_POST);
		cb.timeout(5 * 1000);
		MyProgressDialog myProgressDialog = new MyProgressDialog(mContext,
				mContext.getResources().getString(R.string.hold_on));
		aq.progress(myProgressDialog.mDialog).ajax(cb);
	}

	/**
	 * 购物车列表链接
	 */
	public void getcarlist() {
		// Lists the cart of the stored user; if no uid is stored, memberId is sent as an empty
		// value.
		httpRequest("/api/car/carList.php?memberId="
				+ sharePreferences.getString("uid", ""),
				new BeeCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject jsonObject,
							AjaxStatus status) {
						if (status.getData() == null) return;
						String decryptionData = DecryptionData.data(new String(status.getData()).toString());
						if (decryptionData != null) {
							try {
								JSONArray array = new JSONArray(decryptionData);

								JSONObject jsonObjects = new JSONObject();
								jsonObjects.put("data", array);

								OnMessageResponse(url, jsonObjects, status);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	public void deletecar(String deleteId) {
		// Deletes cart entry deleteId for the stored user; the reply is parsed as one object, and
		// any exception is logged.
		httpRequest("/api/car/delectCar.php?id=" + deleteId + "&mid="
				+ sharePreferences.getString("uid", ""),
				new BeeCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject jsonObject,
							AjaxStatus status) {
						if (status.getData() == null) return;
						String decryptionData = DecryptionData.data(new String(status.getData()).toString());
						if (decryptionData != null) {
							System.err.println("====deletecar=======" + decryptionData
									+ "========");
							try {
								JSONObject jsonObjects = new JSONObject(decryptionData);
								OnMessageResponse(url, jsonObjects, status);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	public void getsubmit(String consignee, String mobile, String postcode,
			String address, String deliveryMethodId, String paymentId, String note,
			String pid, String name, String attr, String price, String nums,
			String totalMoney) {
		// The free-text fields (consignee, mobile, postcode, address, note, name, attr) go through
		// Uri.encode, so spaces, & and non-ASCII text stay inside their own parameter. The ids,
		// price, nums and totalMoney are appended as given, and province, city and area are fixed
		// values.
		httpRequest("/api/order/submit.php?id=" + sharePreferences.getString("uid", "") + "&consignee=" + Uri.encode(consignee)
                + "&mobile=" + Uri.encode(mobile) + "&postcode=" + Uri.encode(postcode) + "&province=" + 1
                + "&city=" + 1 + "&area=" + 1 + "&address=" + Uri.encode(address)
                + "&deliveryMethodId=" + deliveryMethodId + "&paymentId=" + paymentId
                + "&note=" + Uri.encode(note) + "&pid=" + pid + "&name=" + Uri.encode(name)
                + "&attr=" + Uri.encode(attr) + "&price=" + price + "&nums=" + nums
                + "&TotalMoney=" + totalMoney,
				new BeeCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject jsonObject,
							AjaxStatus status) {
						if (status.getData() == null) return;
						String decryptionData = DecryptionData.data(new String(status.getData()).toString());
						if (decryptionData != null) {
							System.err.println("======getsubmit======="+decryptionData);
							try {
								JSONObject jsonObjects = new JSONObject(decryptionData);
								System.err.println("===getsubmitSSSSSSS========="
										+ jsonObjects);
								OnMessageResponse(url, jsonObjects, status);
							} catch (JSONException e) {
								// On a parse failure the raw text is printed before the stack
								// trace, and no response is delivered.
								System.err.println("====GGGGGGGGG====" + decryptionData);
								e.printStackTrace();
							}
						}
					}
				});
	}

	public void updateOrder(String payOrder) {
		// payOrder is appended to the query string without encoding.
		httpPostRequest("/api/order/update.php?orderNo=" + payOrder,
				new BeeCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject jsonObject,
							AjaxStatus status) {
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
}
