/*
 * Sends profile and order requests for the logged-in member and keeps profile fields in the
 * "userInfo" preferences. Every request reads the member id from the "uid" preference. Most go
 * through MyModel.httpRequest with a callback, while changPic and showLog build a BeeCallback
 * themselves and show a progress dialog. The profile changes write the new value back only when
 * the reply status is 1, and the order calls pass replies to OnMessageResponse. checkLog parses
 * shipping data into express_list and, on success, starts a second query through showLog with the
 * courier name and number.
 */
package cn.mivarex.ecmobile.goods.mode;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import cn.mivarex.BeeFramework.model.BeeCallback;
import cn.mivarex.BeeFramework.view.MyProgressDialog;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.model.MyModel;
import cn.mivarex.ecmobile.protocol.EXPRESS;
import cn.mivarex.ecmobile.protocol.ORDER_EXPRESS_DATA;
import cn.mivarex.ecmobile.protocol.orderexpressResponse;

import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangDataMode  extends MyModel {
	/**
	 * Tracking entries from the latest successful checkLog reply. They are replaced only when that
	 * reply has a non-empty content list; otherwise the previous entries stay.
	 */
	public ArrayList<EXPRESS> express_list = new ArrayList<EXPRESS>();
	SharedPreferences sharePreferences;
	public ChangDataMode(Context context) {
		super(context);
		// This same "userInfo" file supplies the member id and staged address fields, and it is
		// written by the change methods.
		sharePreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}
 
	public void changPic(String picture) {

		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {			
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				
			}
		};
		// The member id travels in the query string while the picture is sent as a POST parameter.
		// The callback body is empty, so nothing happens with the reply.
		cb.url("/api/user/changePic.php?memberId="+sharePreferences.getString("uid", "")).type(JSONObject.class).method(AQuery.METHOD_POST);
		MyProgressDialog pd = new MyProgressDialog (mContext,mContext.getResources().getString(R.string.hold_on));	
		cb.param("picture", picture);
		aq.progress(pd.mDialog).ajax(cb);

	}
	
	public void changeName(final String name) {
		// The name is URL-encoded because it may contain spaces or non-ASCII text. The stored name
		// changes only after the server answers with status 1.
		String path = "/api/user/changeName.php?memberId="+sharePreferences.getString("uid", "")+"&name="+Uri.encode(name);
		httpRequest(path, new MyModel.Callback() {
			@Override
			public void calback(String url, JSONObject jo, AjaxStatus status)
					throws JSONException {
				if (jo.optInt("status")==1) {
					sharePreferences.edit().putString("name", name).commit();
				}
			}
		});
	}
	
	
	public void chanesex(final String sex) {
		// The new sex value is stored locally only after a reply with status 1.
		String path = "/api/user/changeSex.php?memberId="+sharePreferences.getString("uid", "")+"&sex="+sex;
		httpRequest(path, new MyModel.Callback() {
			@Override
			public void calback(String url, JSONObject jo, AjaxStatus status)
					throws JSONException {
				if (jo.optInt("status")==1) {
					sharePreferences.edit().putString("sex", sex).commit();
				}
			}
		});
	}
	
	public void changeAddress(final String isUsed) {
		// Sends the address fields staged in preferences, province through postcode, each
		// URL-encoded. A field that was never set goes as an empty value.
		String path = "/api/user/changeAddress.php?memberId="+sharePreferences.getString("uid", "")+"" +
				"&province="+Uri.encode(sharePreferences.getString("province", ""))+"" +
						"&city="+Uri.encode(sharePreferences.getString("city", ""))+"" +
								"&area="+Uri.encode(sharePreferences.getString("area", ""))+"" +
										"&address="+Uri.encode(sharePreferences.getString("address", ""))+"" +
												"&name="+Uri.encode(sharePreferences.getString("name", ""))+"" +
														"&phone="+Uri.encode(sharePreferences.getString("phone", ""))+"" +
																"&postcode="+Uri.encode(sharePreferences.getString("postcode", ""))+"" +
																		"&isUsed="+isUsed;
		httpRequest(path, new MyModel.Callback() {
			@Override
			public void calback(String url, JSONObject jo, AjaxStatus status)
					throws JSONException {
				if (jo.optInt("status")==1) {
					// On success all seven staged fields are cleared. This includes "name", the
					// same key changeName writes, so the stored name is blanked as well.
					sharePreferences.edit().putString("province", "").commit();
					sharePreferences.edit().putString("city", "").commit();
					sharePreferences.edit().putString("area", "").commit();
					sharePreferences.edit().putString("address", "").commit();
					sharePreferences.edit().putString("name", "").commit();
					sharePreferences.edit().putString("phone", "").commit();
					sharePreferences.edit().putString("postcode", "").commit();
				}
			}
		});
	}
	
	public void opinionBack(String opinion) {
		
		// The reply to the feedback is only logged.
		String path = "/api/user/feekback.php?memberId="+sharePreferences.getString("uid", "")+"&content="+Uri.encode(opinion);
		httpRequest(path, new MyModel.Callback() {
			@Override
			public void calback(String url, JSONObject jo, AjaxStatus status)
					throws JSONException {
				Log.d("wang", jo.toString());
			}
		});
		
	}
	

	public void myOrder() {
		
		// Always asks for the first page of 10 orders, and the reply is forwarded only when its
		// status is 1.
		String path = "/api/order/myOrder.php?memberId="+sharePreferences.getString("uid", "")+"&page=0&pageSize=10";
		httpRequest(path, new MyModel.Callback() {
			@Override
			public void calback(String url, JSONObject jo, AjaxStatus status)
					throws JSONException {
				int replyStatus = jo.optInt("status");
				Log.d("tang", jo.toString());
				if (replyStatus==1) {
					OnMessageResponse(url, jo, status);
				}
			}
		});
		
	}
	

	public void confirm(String id) {
		
		// Every reply is forwarded whatever its status, as it is in content and delete.
		String path = "/api/order/confirm.php?id="+id+"&memberId="+sharePreferences.getString("uid", "");
		httpRequest(path, new MyModel.Callback() {
			@Override
			public void calback(String url, JSONObject jo, AjaxStatus status)
					throws JSONException {
				OnMessageResponse(url, jo, status);
			}
		});
		
	}	
	
	
	public void content(String oid,String content,String start) {
		
		// This endpoint takes the member id as mid rather than memberId. The comment text is
		// encoded, and start is sent as given.
		String path = "/api/order/content.php?id="+oid+"&mid="+sharePreferences.getString("uid", "")+"&content="+Uri.encode(content)+"&start="+start;
		httpRequest(path, new MyModel.Callback() {
			@Override
			public void calback(String url, JSONObject jo, AjaxStatus status)
					throws JSONException {
				OnMessageResponse(url, jo, status);
			}
		});
		
	}	
	

	public void delete(String oid) {
		
		String path = "/api/order/delete.php?id="+oid+"&mid="+sharePreferences.getString("uid", "");
		httpRequest(path, new MyModel.Callback() {
			@Override
			public void calback(String url, JSONObject jo, AjaxStatus status)
					throws JSONException {
				Log.d("tang**********************", jo.toString());
				OnMessageResponse(url, jo, status);
			}
		});
		
	}
	   /**
	    * Courier name taken from the last successful checkLog reply.
	    */
	   String log_name;  
		public void checkLog(final String oid) {
			String path = "/api/car/checkLog.php?id="+oid+"&memberId="+sharePreferences.getString("uid", "");
			httpRequest(path, new MyModel.Callback() {
				@Override
				public void calback(String url, JSONObject jo, AjaxStatus status) throws JSONException {
					Log.d("tang", jo.toString());
					callback(url, jo, status);
					orderexpressResponse response;
					try {
						response = new orderexpressResponse();
					response.fromJson(jo);
					
					   // 如果返回对象不为空则说明取到了物流信息
					   if(jo != null){
					    // 如果执行成功
					    if(response.status.succeed == 1){
					     // On success, the courier name and the reply's top-level "number" start a
					     // second query through showLog. That query's reply also reaches
					     // OnMessageResponse, so a single checkLog can produce two notifications.
					     ORDER_EXPRESS_DATA data = response.data;
					     // 设置物流公司名
					     log_name = data.shipping_name;
					     // 用物流公司名和运单号查询快递100
					     showLog(log_name, jo.optString("number"));
					     // 填充物流信息
					     ArrayList<EXPRESS> content = data.content;
					     // A null or empty content list keeps the previous entries instead of
					     // clearing them.
					     if(content!=null&&content.size()>0){
					      express_list.clear();
					      express_list.addAll(content);
					     }
					    }
					    // 发送通知
					    OnMessageResponse(url, jo, status);
					   }
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			});
		}
		
	   /** 从快递100查询物流信息
	    * @param shipping_name 物流公司名
	    * @param order_num 运单号
	    */
	   public void showLog(final String shipping_name, final String order_num) {
		     // An absolute address on another host, set through networkUrl, whereas the other
		     // requests here pass relative paths to url.
		     String path = "http://www.kuaidi100.com/query?type="+shipping_name+"&postid="+order_num+"&id=1&valicode=&temp=0.7345391770359129";
			Log.e("tang", path+"");
			BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject jo, AjaxStatus status) {
					Log.e("tang", jo+"  "+url);
					try {
						OnMessageResponse(url, jo, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}
			};
			// A plain GET; its JSON reply is forwarded unchanged to OnMessageResponse.
			cb.type(JSONObject.class).method(AQuery.METHOD_GET).networkUrl(path);
			MyProgressDialog pd = new MyProgressDialog(mContext, mContext
					.getResources().getString(R.string.hold_on));
			aq.progress(pd.mDialog).ajax(cb);
			
			
		}	
}
