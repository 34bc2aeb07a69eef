package cn.mivarex.ecmobile.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Express steps: SimpleAdapter binds each step's values to the given views.
 */
public class E6_ShippingStatusAdapter extends SimpleAdapter {

	public E6_ShippingStatusAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}
}
