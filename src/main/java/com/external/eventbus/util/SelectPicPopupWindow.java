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
 * Bottom menu for a new profile picture: take a photo or pick one from the gallery. Taps go to
 * the given listener, which dismisses the window.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		this(context, itemsOnClick, R.layout.select_pic_popup, R.id.take_photo_layout, R.id.pick_photo_layout);
	}

	/** A bottom menu of the given layout whose given items go to the listener. */
	protected SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, int layout, int... items) {
		super(context);
		View menuView = LayoutInflater.from(context).inflate(layout, null);
		for (int item : items) {
			menuView.findViewById(item).setOnClickListener(itemsOnClick);
		}
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A background lets a tap outside the menu close it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
