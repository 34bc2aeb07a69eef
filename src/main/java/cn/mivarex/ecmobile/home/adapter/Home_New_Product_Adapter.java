/*
 * Binds new product rows, where each map supplies "picture", "name", "marketPrice" and
 * "praiseNumber". getView inflates the layout only when no recycled view is given and caches the
 * widgets in a ViewHolder tag. It loads the picture through the shared ImageLoader with the
 * app-wide display options, sets the texts and hands the view to the superclass's getView.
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

public class Home_New_Product_Adapter extends MyBaseAdapter<Map<String, Object>> {
	
	List<Map<String, Object>> list;
	
	Context context;
	
	DisplayImageOptions options = EcmobileApp.options;
	public Home_New_Product_Adapter(Context context,
			List<Map<String, Object>> list) {
		super(context, list);
		this.list = list;
		this.context	= context;
	}
	

/**
 * Kept as the row view's tag, so findViewById runs only when a row is first inflated and not on
 * every scroll.
 */
public class ViewHolder {
	
	ImageView goodsImage;
	
	TextView goodsName;
	
	ImageView zan;
	
	TextView goodsPrice;
	
	TextView goodsZan;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;

	if (convertView == null) {

		holder = new ViewHolder();

		convertView = LayoutInflater.from(context).inflate(
				R.layout.b2_product_detail_demo, null);
		holder.goodsImage = (ImageView) convertView
				.findViewById(R.id.good_photo);
		holder.goodsName = (TextView) convertView
				.findViewById(R.id.smart_product_maishoutuijian01);
		holder.goodsPrice = (TextView) convertView
				.findViewById(R.id.smart_product_price1);
		holder.goodsZan = (TextView) convertView
				.findViewById(R.id.smart_product_zan);
		holder.zan = (ImageView) convertView
				.findViewById(R.id.smart_product_dianzan);

		convertView.setTag(holder);

	} else {
		holder = (ViewHolder) convertView.getTag();
	}
	
	String pathString = (String) list.get(position).get("picture");
	// The stored value is a file name, e.g. "n.jpg" becomes serviceUrl() + "/uploadfiles/n.jpg";
	// an absent key yields "null" in the path.
	pathString = BeeQuery.serviceUrl() + "/uploadfiles/" + pathString;

	ImageLoader.getInstance().displayImage(pathString, holder.goodsImage, options);

	String nameString = (String) list.get(position).get("name");

	holder.goodsName.setText(nameString);

	String priceString = (String) list.get(position).get("marketPrice");

	// The price text is shown as stored, prefixed with the full-width yen sign.
	holder.goodsPrice.setText("￥" + priceString);

	String zanString = (String) list.get(position).get("praiseNumber");

	holder.goodsZan.setText(zanString);

	// Set on every bind, so a recycled view's tag always matches the row it currently shows.
	holder.goodsZan.setTag(position);

	return super.getView(position, convertView, parent);
}

}
