/*
 * Fills the grid cells of pictures for the order being submitted. getView inflates
 * c1_submit_grid_item only for a new cell, loads the picture by URL through the shared ImageLoader
 * and passes the cell to MyBaseAdapter.getView, which binds any registered child clicks.
 */
package cn.mivarex.ecmobile.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.mivarex.BeeFramework.model.BeeQuery;
import cn.mivarex.ecmobile.EcmobileApp;
import cn.mivarex.ecmobile.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Pictures of the cart rows being ordered, read from "productImage" like the cart rows.
 */
public class C1_Submit_Adapter extends MyBaseAdapter<Map<String, Object>> {

	DisplayImageOptions options = EcmobileApp.options;

	public C1_Submit_Adapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps its inflated layout, so only a new cell is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.c1_submit_grid_item, null);
		}
		ImageView productImage = (ImageView) convertView
				.findViewById(R.id.c1_submit_grid_photo);

		String pathString = (String) list.get(position).get("productImage");
		// A productImage of a.jpg gives serviceUrl() followed by "/uploadfiles/a.jpg"; a missing
		// key gives the file name "null".
		pathString = BeeQuery.serviceUrl() + "/uploadfiles/" + pathString;
		ImageLoader.getInstance().displayImage(pathString, productImage, options);

		// The base getView returns this same cell after binding click listeners to it.
		return super.getView(position, convertView, parent);
	}
}
