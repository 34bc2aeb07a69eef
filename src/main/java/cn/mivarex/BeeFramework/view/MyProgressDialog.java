/*
 * Builds a ProgressDialog holding the given message; callers show and dismiss it through mDialog.
 */
package cn.mivarex.BeeFramework.view;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog {

	public ProgressDialog mDialog;

	public MyProgressDialog(Context context, String message) {
		mDialog = new ProgressDialog(context);
		mDialog.setMessage(message);
	}
}
