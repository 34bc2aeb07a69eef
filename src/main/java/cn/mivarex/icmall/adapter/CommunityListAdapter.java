/*
 * Lists forum posts, each map supplying a poster name, title, reply count, time and an avatar
 * picture URI. The class keeps its own list field and overrides getList and setList to read and
 * replace it. getView reads rows from that same field, so a list swapped in through setList is
 * what later rows show. Views are inflated once with their five children cached in a ViewHolder
 * tag, and the bound row is returned through the superclass getView.
 */
package cn.mivarex.icmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mivarex.ecmobile.EcmobileApp;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.home.adapter.MyBaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

//专用于社区模块里面的论坛，里面用到的ListView适配器


public class CommunityListAdapter extends MyBaseAdapter<Map<String, Object>> {

	private DisplayImageOptions options = EcmobileApp.options;

	/**
	 * Package-private, unlike the other fields; getView indexes into this reference.
	 */
	List<Map<String, Object>> list;

	private SimpleDateFormat dateFormat;

	private Context mContext;

	private LayoutInflater mInflater;

	public CommunityListAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
		this.list = list;
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public List<Map<String, Object>> getList() {
		return list;
	}

	@Override
	public void setList(List<Map<String, Object>> list) {
		// Only this field is reassigned; the superclass setList is not called.
		this.list = list;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.a9_my_community_new_irrigation_item, null);
			final ViewHolder holder = new ViewHolder();

			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.name = (TextView) convertView.findViewById(cn.smssdk.R.id.tv_name);
			holder.title = (TextView) convertView.findViewById(R.id.tv_content);
			holder.replyCount = (TextView) convertView.findViewById(R.id.comments_num);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		String nameStr = (String) list.get(position).get("name");
		String titleStr = (String) list.get(position).get("title");
		// All five values are cast to String, so a numeric replyCount or time in the map would
		// throw ClassCastException.
		String replyCountStr = (String) list.get(position).get("replyCount");
		String timeStr = (String) list.get(position).get("time");
		String pathString = (String) list.get(position).get("picture");

		// picture is passed unchanged, so it must already be a full URI.
		ImageLoader.getInstance().displayImage(pathString, holder.icon, options);

		holder.name.setText(nameStr);

		holder.title.setText(titleStr);

		holder.replyCount.setText(replyCountStr);

		holder.time.setText(timeStr);

		return super.getView(position, convertView, parent);
	}

	public class ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView title;
		public TextView replyCount;
		public TextView time;
	}

}
