/*
 * Binds night listing rows that show a picture, a name, a status and a count. The status is
 * derived from each map's start and end values through MyUtil.getStatus. getView inflates the
 * layout only when no recycled view is given, caches the widgets in an HView tag, fills them from
 * the map at that position and passes the view to the superclass's getView.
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
import cn.mivarex.ecmobile.utils.MyUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class Home_Night_Adapter extends MyBaseAdapter<Map<String, Object>> {
	/**
	 * Same list object given to the superclass; getView reads every row from it.
	 */
	List<Map<String, Object>> list;

	Context context;

	DisplayImageOptions options = EcmobileApp.options;

	public Home_Night_Adapter(Context context,
			List<Map<String, Object>> list) {
		super(context, list);
		this.list = list;
		this.context	= context;
	}

	public class HView {
		TextView goodsName;

		TextView runStatus;

		TextView goodsCount;

		ImageView goodsImage;

	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HView hView;

		if (convertView == null) {

			hView = new HView();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.b2_home_night_index_list, null);
			hView.goodsImage = (ImageView) convertView
					.findViewById(R.id.good_photo);
			hView.goodsName = (TextView) convertView
					.findViewById(R.id.night_index_name);

			hView.runStatus = (TextView) convertView
					.findViewById(R.id.night_index_status);
			hView.goodsCount  = (TextView) convertView
					.findViewById(R.id.night_index_count);

			convertView.setTag(hView);

		} else {
			hView = (HView) convertView.getTag();
		}

		String pathString = (String) list.get(position).get("picture");
		// The stored value is a file name, e.g. "x.jpg" becomes serviceUrl() +
		// "/uploadfiles/x.jpg"; a missing key yields "null" in the path.
		pathString = BeeQuery.serviceUrl() + "/uploadfiles/" + pathString;

		ImageLoader.getInstance().displayImage(pathString, hView.goodsImage, options);

		String nameString = (String) list.get(position).get("name");

		hView.goodsName.setText(nameString);

		String nightTimeStart = (String) list.get(position).get("startTime");

		// The two bounds come from different key styles, "startTime" and "end_timer", and both go
		// unchanged to MyUtil.getStatus.
		String nightTimeEnd = (String) list.get(position).get("end_timer");
		
		// Appending an empty string turns the result into text whatever its type, so setText takes
		// the text overload and does not treat a number as a resource id.
		hView.runStatus.setText(MyUtil.getStatus(nightTimeStart, nightTimeEnd)+"");
		
		
		// The count is shown exactly as stored, with no formatting.
		String countString = (String) list.get(position).get("count");

		hView.goodsCount.setText(countString);

		return super.getView(position, convertView, parent);
	}
}
