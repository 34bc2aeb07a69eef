/*
 * Binds limited-time sale product rows, where each map supplies "picture", "name", "marketPrice"
 * and "praiseNumber". getView inflates the layout only when no recycled view is given and caches
 * the widgets in an HView tag. It loads the picture through the shared ImageLoader with the
 * app-wide display options, sets the texts and passes the view on to the superclass's getView.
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

public class Home_LimitSell_Adapter extends MyBaseAdapter<Map<String, Object>> 
{
	List<Map<String, Object>> list;
	
	Context context;
	
	/**
	 * The same options object the other adapters here use, so their images load with identical
	 * settings.
	 */
	DisplayImageOptions options = EcmobileApp.options;
	public Home_LimitSell_Adapter(Context context,
			List<Map<String, Object>> list) {
		super(context, list);
		this.list = list;
		this.context	= context;
	}
	
	
	public class HView {
		TextView goodsName;
	
		TextView goodsPrice;
	
		TextView runStatus;
	
		TextView goodsZan;
	
		ImageView goodsImage;
	
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HView hView;

		if (convertView == null) {

			hView = new HView();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.b2_product_detail_demo2, null);
			hView.goodsImage = (ImageView) convertView
					.findViewById(R.id.good_photo);
			hView.goodsName = (TextView) convertView
					.findViewById(R.id.smart_product_name);
			hView.goodsPrice = (TextView) convertView
					.findViewById(R.id.smart_product_price);
			hView.goodsZan = (TextView) convertView
					.findViewById(R.id.smart_product_zan);
			hView.runStatus = (TextView) convertView
					.findViewById(R.id.smart_product_running);

			convertView.setTag(hView);

		} else {
			hView = (HView) convertView.getTag();
		}

		String pathString = (String) list.get(position).get("picture");
		// The stored value is a file name, e.g. "p.jpg" becomes serviceUrl() +
		// "/uploadfiles/p.jpg"; a missing key puts the text "null" into the path.
		pathString = BeeQuery.serviceUrl() + "/uploadfiles/" + pathString;

		ImageLoader.getInstance().displayImage(pathString, hView.goodsImage, options);

		String nameString = (String) list.get(position).get("name");

		hView.goodsName.setText(nameString);

		String priceString = (String) list.get(position).get("marketPrice");

		// The price text is used as stored, with no number formatting, behind a full-width yen
		// sign.
		hView.goodsPrice.setText("￥" + priceString);

		String zanString = (String) list.get(position).get("praiseNumber");

		hView.goodsZan.setText(zanString);

		// The praise count view is tagged with its row position on every bind, so a recycled view
		// always carries its current row.
		hView.goodsZan.setTag(position);



		return super.getView(position, convertView, parent);
	}
}
