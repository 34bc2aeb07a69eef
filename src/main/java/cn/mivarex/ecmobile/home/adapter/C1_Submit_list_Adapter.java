/*
 * Plain BaseAdapter for the rows of an order being submitted. getCount, getItem and getItemId work
 * directly on the held list, and the position serves as the id. getView inflates the row only when
 * no recycled view is given, caches its widgets in an HView tag, and fills in product name, image,
 * prices, quantity and info from the map. It returns the view itself.
 */
package cn.mivarex.ecmobile.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mivarex.BeeFramework.model.BeeQuery;
import cn.mivarex.ecmobile.EcmobileApp;
import cn.mivarex.ecmobile.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class C1_Submit_list_Adapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private Context context;
	private DisplayImageOptions options = EcmobileApp.options;
	
	/**
	 * Only swaps the reference; the screen shows the new rows after notifyDataSetChanged is
	 * called.
	 */
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	public List<Map<String, Object>> getList() {
		return list;
	}
	
	public C1_Submit_list_Adapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list must not be null; an empty list gives zero rows.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so an id follows a slot rather than an item when the
		// list changes.
		return position;
	}
	
	public class HView {
		TextView id;
		TextView product;
		ImageView productImages;
		TextView marketPrice;
		TextView promotion;
		TextView number;
		TextView info;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HView hView;

		if (convertView == null) {

			hView = new HView();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.c1_submit_list1, null);
			hView.product = (TextView) convertView
					.findViewById(R.id.c1_submit_product);
			hView.productImages = (ImageView) convertView
					.findViewById(R.id.c1_submit_productId);
			hView.marketPrice = (TextView) convertView
					.findViewById(R.id.c1_submit_marketPrice);
			hView.promotion = (TextView) convertView
					.findViewById(R.id.c1_submit_promotion);
			hView.number = (TextView) convertView
					.findViewById(R.id.c1_submit_number);
			hView.info = (TextView) convertView
					.findViewById(R.id.c1_submit_info);

			convertView.setTag(hView);

		} else {
			hView = (HView) convertView.getTag();
		}
		
		String product = (String) list.get(position).get("product");
		hView.product.setText(product);	

		String productImage = (String) list.get(position).get("productImage");
		// The stored value is a file name appended to the upload path, e.g. "a.jpg" gives
		// serviceUrl() + "/uploadfiles/a.jpg"; an absent key yields the text "null" in the path.
		productImage = BeeQuery.serviceUrl() + "/uploadfiles/" + productImage;
		ImageLoader.getInstance().displayImage(productImage, hView.productImages, options);

		String marketPrice = (String) list.get(position).get("marketPrice");
		// Prices get a "¥" prefix and the quantity an "x" prefix; a missing value shows as
		// "¥null", since string concatenation turns null into "null".
		hView.marketPrice.setText("¥" + marketPrice);
		
		String promotion = (String) list.get(position).get("promotion");
		hView.promotion.setText("¥" + promotion);

		String number = (String) list.get(position).get("number");
		hView.number.setText("x" + number);
		
		String info = (String) list.get(position).get("info");
		hView.info.setText(info);
		
		return convertView;
	}

}
