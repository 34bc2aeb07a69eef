package cn.mivarex.ecmobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.mivarex.ecmobile.R;

import java.util.List;
import java.util.Map;

/**
 * Express steps, newest first. SimpleAdapter binds the texts; each row then gets the same marks as
 * the steps drawn into express_info: the first step active and red, the last one closing the line.
 */
public class E6_ShippingStatusAdapter extends SimpleAdapter {

	public E6_ShippingStatusAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ImageView icon = (ImageView) view.findViewById(R.id.express_item_time_icon);
		TextView text = (TextView) view.findViewById(R.id.express_item_text);
		TextView time = (TextView) view.findViewById(R.id.express_item_time);
		ImageView bg = (ImageView) view.findViewById(R.id.express_item_bg);
		ImageView bg2 = (ImageView) view.findViewById(R.id.express_item_bg2);
		if (position == 0) {
			icon.setImageResource(R.drawable.trade_info_stream_logistics_time_active_icon);
			bg.setVisibility(View.VISIBLE);
			text.setTextColor(Color.RED);
			time.setTextColor(Color.RED);
		} else {
			icon.setImageResource(R.drawable.trade_info_stream_logistics_time_icon);
			bg.setVisibility(View.GONE);
			text.setTextColor(Color.parseColor("#666666"));
			time.setTextColor(Color.parseColor("#666666"));
		}
		bg2.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
		return view;
	}
}
