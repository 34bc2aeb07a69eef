/*
 * Callback through which a network request hands back its URL, parsed JSON body and status.
 */
package cn.mivarex.BeeFramework.model;

import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public interface BusinessResponse
{
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException;
}
