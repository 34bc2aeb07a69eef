package cn.mivarex.BeeFramework.model;

import android.content.Context;

import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxCallback;

public class BeeQuery extends AQuery {

	public BeeQuery(Context context) {
		super(context);
	}

	/**
	 * Root of the shop server; relative request urls and image paths are joined to it.
	 */
	public static String serviceUrl() {
		return "http://www.store.example/";
	}

	/**
	 * A callback url starting with "/" is taken relative to serviceUrl(); absolute ones go as they are.
	 */
	@Override
	public <K> AQuery ajax(AjaxCallback<K> callback) {
		String url = callback.getUrl();
		if (url != null && url.startsWith("/")) {
			callback.url(serviceUrl() + url);
		}
		return super.ajax(callback);
	}
}
