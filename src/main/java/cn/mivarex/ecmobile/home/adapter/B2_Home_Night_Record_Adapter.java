/*
 * Binds auction record rows into a list item layout, using the "auctionPerson", "price" and "time"
 * values of each map and a status colour picked by row position. getView inflates the layout only
 * when no recycled view is given, caches the widgets in an HView kept as the view's tag, fills
 * them from the map at that position and then hands the view to the superclass's getView.
 */
package cn.mivarex.ecmobile.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mivarex.ecmobile.EcmobileApp;
import cn.mivarex.ecmobile.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Map;

public class B2_Home_Night_Record_Adapter extends MyBaseAdapter<Map<String, Object>> {
	/**
	 * Holds the same list object passed to the superclass constructor; getView reads rows from
	 * this field.
	 */
	List<Map<String, Object>> list;
	Context context;
	
	DisplayImageOptions options = EcmobileApp.options;
	public B2_Home_Night_Record_Adapter(Context context,
			List<Map<String, Object>> list) {
		super(context, list);
		this.list = list;
		this.context	= context;
	}
	
	
	public class HView {
		TextView recordName;
		TextView recordPrice;
		TextView recordTime;
	
		ImageView recordStatus;
	
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HView hView;

		if (convertView == null) {

			hView = new HView();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.b2_home_night_auction_record_item_adapter_view, null);
			hView.recordStatus = (ImageView) convertView
					.findViewById(R.id.record_stutes);
			hView.recordName = (TextView) convertView
					.findViewById(R.id.record_name);
			hView.recordPrice = (TextView) convertView
					.findViewById(R.id.record_price);
			hView.recordTime = (TextView) convertView
					.findViewById(R.id.record_time);
			
			convertView.setTag(hView);

		} else {
			hView = (HView) convertView.getTag();
		}
		
		// Only position 0 turns green and every other row turns red, so every bind sets a colour
		// and a recycled view never keeps a stale one.
		if(position == 0){
			hView.recordStatus.setBackgroundColor(Color.GREEN);
		}else {
			hView.recordStatus.setBackgroundColor(Color.parseColor("#FF0000"));
		}
		
		// Each value is cast to String, so a value of any other type throws ClassCastException.
		String nameString = (String) list.get(position).get("auctionPerson");
		hView.recordName.setText(nameString);

		String priceString = (String) list.get(position).get("price");

		hView.recordPrice.setText(priceString);

		String timeString = (String) list.get(position).get("time");

		hView.recordTime.setText(timeString);

		return super.getView(position, convertView, parent);
	}
}
