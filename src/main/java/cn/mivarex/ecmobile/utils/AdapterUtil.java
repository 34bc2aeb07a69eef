/*
 * Refreshes every adapter in the list; each one is cast to BaseAdapter before notifyDataSetChanged
 * is called.
 */
package cn.mivarex.ecmobile.utils;

import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 刷新自定义适配器
 */
public class AdapterUtil {

	public static void refreshAdapter(List<Adapter> list) {
		for (Adapter adapter : list) {
			((BaseAdapter)adapter).notifyDataSetChanged();
		}
	}
	
}
