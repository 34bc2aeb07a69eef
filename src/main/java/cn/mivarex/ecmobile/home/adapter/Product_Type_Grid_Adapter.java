/*
 * Fills each grid cell for a category's goods. A new cell is inflated and its three views are
 * cached in an HView set as the cell's tag, and a recycled cell reuses that tag. Then the picture
 * is loaded by URL, the name and price are set, and the cell goes through MyBaseAdapter.getView
 * for child click binding.
 */
package cn.mivarex.ecmobile.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mivarex.BeeFramework.model.BeeQuery;
import cn.mivarex.ecmobile.EcmobileApp;
import cn.mivarex.ecmobile.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Goods of the chosen category. Each row carries "picture", "name" and "marketPrice".
 */
public class Product_Type_Grid_Adapter extends MyBaseAdapter<Map<String, Object>> {

	/**
	 * These are the shared options, so the pictures are cached in memory and on disk the same way
	 * as on the other screens.
	 */
	DisplayImageOptions options = EcmobileApp.options;

	public Product_Type_Grid_Adapter(Context context,
			List<Map<String, Object>> list) {
		super(context, list);
	}

	/**
	 * Holds the cell's views as its tag, so findViewById runs only once for each inflated cell.
	 */
	public class HView {
		ImageView goodsImage;
		TextView goodsName;
		TextView goodsPrice;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HView hView;

		if (convertView == null) {

			hView = new HView();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.d0_product_type_item, null);
			hView.goodsImage = (ImageView) convertView
					.findViewById(R.id.d0_product_type_photo);
			hView.goodsName = (TextView) convertView
					.findViewById(R.id.d0_product_type_name);
			hView.goodsPrice = (TextView) convertView
					.findViewById(R.id.d0_product_type_price);

			convertView.setTag(hView);

		} else {
			// A recycled cell carries the HView that this adapter set when it inflated that cell.
			hView = (HView) convertView.getTag();
		}

		String pathString = (String) list.get(position).get("picture");
		// A picture of a.jpg gives serviceUrl() followed by "/uploadfiles/a.jpg"; a missing key
		// gives the file name "null".
		pathString = BeeQuery.serviceUrl() + "/uploadfiles/" + pathString;
		ImageLoader.getInstance().displayImage(pathString, hView.goodsImage, options);

		String nameString = (String) list.get(position).get("name");
		hView.goodsName.setText(nameString);

		String priceString = (String) list.get(position).get("marketPrice");
		// A marketPrice of 12.50 shows as ￥12.50. A value that is not a String makes the cast
		// throw ClassCastException.
		hView.goodsPrice.setText("￥" + priceString);

		// The base getView binds the registered child clicks and returns this same cell.
		return super.getView(position, convertView, parent);
	}
}
