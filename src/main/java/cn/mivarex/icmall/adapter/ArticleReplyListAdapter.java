/*
 * Binds reply rows to a layout holding a round avatar and two text views; each row is a map with
 * "name", "content" and "picture". getView builds a ViewHolder only for newly inflated views and
 * reads it back from the tag afterwards. The shared ImageLoader loads the avatar asynchronously
 * with the app-wide display options. The bound view is then passed to the superclass getView, and
 * that call's result is returned.
 */
package cn.mivarex.icmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mivarex.ecmobile.EcmobileApp;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.home.adapter.MyBaseAdapter;
import cn.mivarex.ecmobile.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class ArticleReplyListAdapter extends MyBaseAdapter<Map<String, Object>> {

	/**
	 * Taken from EcmobileApp, so these image settings are the same ones the other adapters here
	 * read from EcmobileApp.options.
	 */
	private DisplayImageOptions options = EcmobileApp.options;

	private List<Map<String, Object>> list;

	private Context context;

	private LayoutInflater mInflater;

	public ArticleReplyListAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
		this.list = list;
		this.context = context;
		// The inflater is fetched once here rather than on every row.
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.community_reply_base_item, null);
			holder = new ViewHolder();

			holder.icon = (CircleImageView) convertView.findViewById(R.id.item_reply_icon);
			holder.name = (TextView) convertView.findViewById(R.id.item_reply_user);
			holder.replyContent = (TextView) convertView.findViewById(R.id.item_reply_content);
			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();
		String username = (String) list.get(position).get("name");
		String reply = (String) list.get(position).get("content");
		String iconImage = (String) list.get(position).get("picture");
		holder.name.setText(username);
		holder.replyContent.setText(reply);
		// The picture value is used as the complete image URI, with no base prefix added.
		ImageLoader.getInstance().displayImage(iconImage, holder.icon, options);

		// The bound row goes through the superclass getView, and that call's return value, not
		// convertView itself, goes back to the list.
		return super.getView(position, convertView, parent);
	}

	private class ViewHolder {
		public TextView name;
		public TextView replyContent;
		public CircleImageView icon;
	}

}
