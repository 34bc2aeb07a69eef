/*
 * Loads data for the home screen: a goods list filtered by a fixed type id, and a single object
 * for a given goods id. Both calls go through httpRequest, which adds a five second timeout and a
 * wait dialog. Both callbacks skip empty bodies, pass the text through DecryptionData.data and
 * hand the parsed result to OnMessageResponse.
 */
package cn.mivarex.ecmobile.goods.mode;

import android.content.Context;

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

public class H1_HomeModel extends BaseModel {


    public H1_HomeModel(Context context) {
        super(context);
    }

    public void httpRequest(String url, BeeCallback<JSONObject> cb) {
        cb.url(url).type(JSONObject.class).method(AQuery.METHOD_GET);
        // The timeout is given in milliseconds, so a request gives up after 5 seconds.
        cb.timeout(5 * 1000);

        MyProgressDialog myProgressDialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));
        aq.progress(myProgressDialog.mDialog).ajax(cb);

    }


    /**
     * 获取限时抢购商品
     *
     * @param number
     */
    public void getLimitSell(int number) {
        // Always requests page 1 with number items; for example getLimitSell(6) asks for
        // page=1&pageSize=6, and the type_id value is fixed in the URL.
        httpRequest("/api/goods/goodsList.php?page=" + 1 + "&pageSize=" + number+"&type_id=783", new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                if (status.getData() == null) return;
                String decryptionData = DecryptionData.data(new String(status.getData()).toString());
                if (decryptionData!= null) {
                    try {
                        // The array reply is wrapped under "data" so the listener receives a
                        // JSONObject, as it does for the other calls.
                        JSONArray array = new JSONArray(decryptionData);
                        JSONObject jsonObjects = new JSONObject();
                        jsonObjects.put("data",array);
                        System.err.println("===getLimitSell=========" + jsonObjects);

                        OnMessageResponse(url,jsonObjects, status);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    public void getDianZan(String goodId) {
        // This reply is parsed as a single object rather than an array.
        httpRequest("/api/home/picList4.php?id=" + goodId, new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                if (status.getData() == null) return;
                String decryptionData = DecryptionData.data(new String(status.getData()).toString());
                if (decryptionData!= null) {
                    try {
                        JSONObject object = new JSONObject(decryptionData);
                        OnMessageResponse(url,object, status);
                    } catch (JSONException e) {
                        // A parse failure prints a marker line and the stack trace; no response is
                        // delivered.
                        System.err.println(" ----------GGGGGGG-----------------");
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
