package com.external.eventbus.util;

import android.app.Activity;
import android.view.View;

import cn.mivarex.ecmobile.R;

/**
 * Bottom menu for choosing the sex: male or female. Taps go to the given listener, which
 * dismisses the window.
 */
public class SelectSexPopupWindow extends SelectPicPopupWindow {

	public SelectSexPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, itemsOnClick, R.layout.select_sex_popup, R.id.sexboy_layout, R.id.sexgirl_layout);
	}
}
