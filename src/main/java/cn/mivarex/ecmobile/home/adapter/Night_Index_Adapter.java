/*
 * Binds each map in the list to a row that shows a remote image, a name, a start time and a status
 * label whose background is blue only while the status reads "进行中". getView inflates a row only
 * when no recycled view is passed in, and keeps the row's child views in an HView stored as the
 * row's tag. It then fills those views from the map keys "picture", "name", "startTime" and
 * "end_timer". The status text comes from MyUtil.getStatus, given the start and end times.
 */
package cn.mivarex.ecmobile.home.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class Night_Index_Adapter extends MyBaseAdapter<Map<String, Object>> {

	/**
	 * Same list as the one passed to the superclass; rows are read from it by position.
	 */
	List<Map<String, Object>> list;
	Context context;
	DisplayImageOptions options = EcmobileApp.options;
	
	public Night_Index_Adapter(Context context, List<Map<String, Object>> data) {
		super(context, data);
		this.list = data;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HView hView = null;
		if (convertView == null) {
			hView = new HView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.b2_home_night_index_item_list_view, null);
			hView.goodsImage = (ImageView) convertView
					.findViewById(R.id.night_image);
			hView.goodsName = (TextView) convertView
					.findViewById(R.id.night_name);
			hView.runStatus = (TextView) convertView
					.findViewById(R.id.night_index_status);
			hView.out_time_shi = (TextView)convertView
					.findViewById(R.id.out_time_shi);
			convertView.setTag(hView);
		}
		// Read from the tag in both cases, so a new row and a recycled row are filled the same
		// way.
		hView = (HView) convertView.getTag();
		String image_url = (String) list.get(position).get("picture");
		// Relative picture names are placed under the service's upload folder, e.g. "a.jpg"
		// becomes serviceUrl() + "/uploadfiles/a.jpg".
		image_url = BeeQuery.serviceUrl()+"/uploadfiles/" + image_url;
		ImageLoader.getInstance().displayImage(image_url, hView.goodsImage,options);
		String name = (String) list.get(position).get("name");
		hView.goodsName.setText(name);
		//开始时间
		String nightTimeStart = (String) list.get(position).get("startTime");
		//结束时间
		String nightTimeEnd = (String) list.get(position).get("end_timer");
		hView.out_time_shi.setText(nightTimeStart+"开拍");
		
		String runstring = MyUtil.getStatus(nightTimeStart,nightTimeEnd);
		hView.runStatus.setText(runstring);
		// The else branch resets the colour because a recycled row still carries the background
		// from the item it showed before.
		if (runstring.equals("进行中")) {
			hView.runStatus.setBackgroundColor(Color.parseColor("#28A3DE"));
		} else {
			hView.runStatus.setBackgroundColor(Color.TRANSPARENT);
		}
		// The filled row is passed to MyBaseAdapter.getView, and its result is what the list
		// shows.
		return super.getView(position, convertView, parent);
	}

	public class HView {
		ImageView goodsImage;
		TextView goodsName,runStatus,out_time_shi;
	}

}
