/*
 * Wraps Toast.makeText with the short duration and returns the toast without showing it.
 */
package cn.mivarex.ecmobile.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; callers show them.
 */
public class ToastFactory {

	public static Toast getToast(Context context, String text) {
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}
}
