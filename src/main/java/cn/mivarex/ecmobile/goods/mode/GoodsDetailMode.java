/*
 * Issues the GET requests behind a goods detail screen and the user's favourites and cart actions.
 * Every request goes through httpRequest, which configures the callback and shows a wait dialog
 * while it runs. Every callback then follows the same path: a null body is ignored, the body text
 * goes through DecryptionData.data, and a non-null result is parsed and passed to
 * OnMessageResponse. Endpoints that reply with a JSON array have it wrapped as the "data" member
 * of a new JSONObject, so listeners always receive an object. The user id for favourite and cart
 * calls is read from the "userInfo" preferences each time a URL is built.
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

public class  GoodsDetailMode extends BaseModel {

    /**
     * Opened once in the constructor; "uid" is looked up from it on every favourite or cart
     * request rather than being kept in a field of this class.
     */
    SharedPreferences sharePreferences ;

    public GoodsDetailMode(Context context) {
        super(context);
        sharePreferences = context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);

    }

    /**
     * Sets the relative URL, the JSONObject result type and GET on the callback, then starts the
     * asynchronous call with a new MyProgressDialog attached as AQuery's progress indicator. No
     * timeout is set here, unlike the helpers in the home, cart and search models.
     */
    public void httpRequest(String url, BeeCallback<JSONObject> cb) {
        cb.url(url).type(JSONObject.class).method(AQuery.METHOD_GET);
        MyProgressDialog myProgressDialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
        aq.progress(myProgressDialog.mDialog).ajax(cb);


    }

    /**
     * 商品详情列表链接
     *
     * @param goodsId
     */
    public void getGoodsDetail(String goodsId) {
        // The goodsId is appended without encoding, and the parsed object from the details
        // endpoint is forwarded unchanged.
        httpRequest("/api/goods/details.php?id=" + goodsId, new BeeCallback<JSONObject>() {



            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                // When the request returned no body, the callback ends here and OnMessageResponse
                // is never called.
                if (status.getData() == null) return;
                // The bytes become text using the platform default charset before
                // DecryptionData.data; a null result is treated as unusable and skipped.
                String decryptionData = DecryptionData.data(new String(status.getData()).toString());
                        if(decryptionData!=null){
                            try {
                                JSONObject jsonObject = new JSONObject(decryptionData);
                                OnMessageResponse(url, jsonObject, status);


                            } catch (JSONException e) {
                                // A body that is not a JSON object is only logged, and no response
                                // reaches the listener.
                                e.printStackTrace();
                            }
                        }
            }
        });
    }

    public void getContent(String goodsId) {
        // Always asks for page 1 with three entries for this goods; the server's reply is parsed
        // as a bare array.
        httpRequest("/api/goods/content.php?page=1&pageSize=3&id=" + goodsId, new BeeCallback<JSONObject>() {


            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                if (status.getData() == null) return;
                String decryptionData = DecryptionData.data(new String(status.getData()).toString());
                if(decryptionData!=null){
                    try {
                        // Wraps the array so the listener gets an object; for example
                        // [{"a":1},{"a":2}] arrives as {"data":[{"a":1},{"a":2}]}.
                        JSONArray array = new JSONArray(decryptionData);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("data",array);

                        OnMessageResponse(url, jsonObject, status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 添加收藏
     *
     * @param goodsId
     */
    public void addCollect(String goodsId) {
        // Sends the product id plus the stored "uid" as mid; if no uid is stored, mid is sent as
        // an empty value.
        httpRequest("/api/collect/getCollect.php?product=" + goodsId + "&mid=" + sharePreferences.getString("uid", ""), new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                if (status.getData() == null) return;
                String decryptionData = DecryptionData.data(new String(status.getData()).toString());
                if (decryptionData!= null) {
                    try {
                        JSONObject jsonObject = new JSONObject(decryptionData);
                        OnMessageResponse(url, jsonObject, status);
                    } catch (Exception e) {
                        // This catch covers any exception, including one thrown by
                        // OnMessageResponse, not only JSON parse errors.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 个人收藏
     *
     */
    public void getCollect() {
        // Fetches up to ten favourites of the stored user starting from page 0, whereas getContent
        // and youLike start from page 1.
        httpRequest("/api/collect/selectCollect.php?id=" + sharePreferences.getString("uid", "") + "&page=0&pageSize=10", new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                if (status.getData() == null) return;
                String decryptionData = DecryptionData.data(new String(status.getData()).toString());
                if (decryptionData!= null) {
                    try {
                        JSONArray array = new JSONArray(decryptionData);
                        JSONObject jsonObjects = new JSONObject();
                        jsonObjects.put("data",array);
                        OnMessageResponse(url, jsonObjects, status);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 删除收藏
     *
     * @param id
     */
    public void deleteCollect(String id) {
        // Removes the favourite whose id is given, scoped to the stored user through mid; the
        // reply is parsed as one object.
        httpRequest("/api/collect/delectCollect.php?id=" + id + "&mid=" + sharePreferences.getString("uid", ""), new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                if (status.getData() == null) return;
                String decryptionData = DecryptionData.data(new String(status.getData()).toString());
                if (decryptionData!= null) {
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

    /**
     * 添加到购物车
     *
     * @param id
     * @param num
     */
    public void addCart(String id,String num){
        // num is sent as the nums quantity exactly as given, and id and the stored uid are
        // appended unencoded.
        httpRequest("/api/car/addCart.php?id=" + id + "&mid=" + sharePreferences.getString("uid", "") + "&nums=" + num, new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                if (status.getData() == null) return;
                String decryptionData = DecryptionData.data(new String(status.getData()).toString());
                if (decryptionData!= null) {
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

    //猜你喜欢
    public void youLike (){
        // A fixed request for page 1 with three suggestions; it takes no goods id.
        httpRequest("/api/goods/youLike.php?page=" + 1+"&pageSize=3", new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                if (status.getData() == null) return;
                String decryptionData = DecryptionData.data(new String(status.getData()).toString());
                if (decryptionData!= null) {
                    // Debug traces go to stderr; the last one prints only if OnMessageResponse
                    // returns without throwing.
                    System.err.println("猜你喜欢0");
                    try {
                        System.err.println("猜你喜欢"+decryptionData);
                        JSONArray array = new JSONArray(decryptionData);
                        JSONObject jsonObjects = new JSONObject();
                        jsonObjects.put("data",array);

                        OnMessageResponse(url,jsonObjects, status);
                        System.err.println("猜你喜欢1"+array);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
