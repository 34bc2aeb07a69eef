package com.external.eventbus.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.mivarex.ecmobile.R;

/**
 * Bottom menu for choosing the sex: male or female. Taps go to the given listener, which
 * dismisses the window.
 */
public class SelectSexPopupWindow extends PopupWindow {

	public SelectSexPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View menuView = LayoutInflater.from(context).inflate(
				R.layout.select_sex_popup, null);
		menuView.findViewById(R.id.sexboy_layout).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.sexgirl_layout).setOnClickListener(itemsOnClick);
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A background lets a tap outside the menu close it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
