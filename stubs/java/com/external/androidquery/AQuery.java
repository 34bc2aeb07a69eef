// Stand-in for the android-query library (AQuery): only the members this app calls.
package com.external.androidquery;

import android.app.Dialog;
import android.content.Context;

import com.external.androidquery.callback.AjaxCallback;

public class AQuery {

	public static final int METHOD_GET = 0;
	public static final int METHOD_POST = 1;

	protected Context context;
	private Dialog progress;

	public AQuery(Context context) {
		this.context = context;
	}

	/**
	 * The dialog is shown by the next ajax call and dismissed when its reply arrives.
	 */
	public AQuery progress(Dialog dialog) {
		progress = dialog;
		return this;
	}

	/**
	 * Sends the request on a background thread; the callback runs on the main thread.
	 */
	public <K> AQuery ajax(AjaxCallback<K> callback) {
		Dialog dialog = progress;
		progress = null;
		callback.async(dialog);
		return this;
	}
}
