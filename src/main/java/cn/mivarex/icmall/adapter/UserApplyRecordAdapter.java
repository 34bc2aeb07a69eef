/*
 * Binds application records with the same layout, map keys and status mapping as
 * ApplyRecordAdapter. Each map's "uname", "state" and "date" fill a name with a trailing colon, a
 * status word and a time. Views are inflated only when none is recycled, and a ViewHolder tag
 * caches the three text views.
 */
package cn.mivarex.icmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.home.adapter.MyBaseAdapter;

import java.util.List;
import java.util.Map;

public class UserApplyRecordAdapter extends MyBaseAdapter<Map<String, Object>> {

	private List<Map<String, Object>> list;

	private Context context;

	public UserApplyRecordAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
		this.list = list;
		this.context = context;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.a6_free_trial_detail_record, null);
			holder.time = (TextView) convertView.findViewById(R.id.apply_time);
			holder.name = (TextView) convertView.findViewById(R.id.apply_name);
			holder.situation = (TextView) convertView.findViewById(R.id.apply_situation);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		String name = (String) list.get(position).get("uname");
		String state = (String) list.get(position).get("state");
		String time = (String) list.get(position).get("date");

		// state is parsed as an integer. "0" gives 已提交 (submitted), "1" gives 成功 (success), and
		// any other number gives 申请失败 (failed). Null or non-digit text throws
		// NumberFormatException.
		final int stateCode = Integer.parseInt(state);
		if (stateCode == 0) {
			holder.situation.setText("已提交");
		} else if (stateCode == 1) {
			holder.situation.setText("成功");
		} else {
			holder.situation.setText("申请失败");
		}
		holder.name.setText(name + ":");

		holder.time.setText(time);

		// The bound view is returned directly, not through the superclass getView.
		return convertView;
	}

	public class ViewHolder {
		public TextView name;
		public TextView time;
		public TextView situation;
	}

}
