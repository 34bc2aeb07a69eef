package cn.mivarex.BeeFramework.fragment;

import android.support.v4.app.Fragment;

import cn.mivarex.BeeFramework.model.BusinessResponse;

import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's fragments (support library fragments). A fragment registered with a model
 * overrides OnMessageResponse to receive its replies; by default a reply is ignored.
 */
public class BaseFragment extends Fragment implements BusinessResponse {

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
	}
}
