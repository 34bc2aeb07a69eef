/*
 * Feeds a grid of forum boards, one cell per map holding "name", "newPostCount" and "picture". It
 * extends BaseAdapter directly, so count, items and ids all come from its own list field. setList
 * only swaps that field, so callers must refresh the grid themselves afterwards. getView reuses
 * cached ViewHolders, prefixes each relative picture path with a fixed attachment base address
 * before loading it, and writes the board name and new-post count.
 */
package cn.mivarex.icmall.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mivarex.ecmobile.EcmobileApp;
import cn.mivarex.ecmobile.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

//专用于社区模块里面的论坛，里面用到的GridView适配器
public class CommunityGridViewAdapter extends BaseAdapter {
	
	private DisplayImageOptions options = EcmobileApp.options;

	private List<Map<String,Object>> list;

	private Context context;

	public CommunityGridViewAdapter(Context context, List<Map<String, Object>> list){
		this.list = list;
		this.context = context;
	}

	public void setList(List<Map<String, Object>> list){
		this.list = list;
	}

	public List<Map<String, Object>> getList(){
		return list;
	}

	@Override
	public int getCount() {
		// The list must not be null, because its size is read each time the grid asks for a count.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when the list is reordered or
		// replaced.
		return position;
	}

	//回调。用于控件与数据的加载
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null) {

			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.community_gridview_item,null);
			holder.icon = (ImageView) convertView.findViewById(R.id.plate_icon);
			holder.name = (TextView) convertView.findViewById(R.id.plate_name);
			holder.num = (TextView) convertView.findViewById(R.id.day_browse_num);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		String id = (String) list.get(position).get("id");
		String nameString = (String) list.get(position).get("name");
		String numString = (String) list.get(position).get("newPostCount");

		Log.e("name", (String) list.get(position).get("name"));
		Log.e("num", (String) list.get(position).get("newPostCount"));

		String pathString = (String) list.get(position).get("picture");

		// The picture is a path relative to the attachment folder, so a value a/b.png becomes the
		// base address followed by a/b.png. A null path is appended as the text null.
		pathString = "http://mall.example/bbs/data/attachment/common/"+ pathString;
		Log.e("bm", "img????" + pathString);
		ImageLoader.getInstance().displayImage(pathString, holder.icon, options);

		holder.name.setText(nameString);

		// newPostCount must already be stored as a String, because the cast above fails on an
		// Integer value.
		holder.num.setText(numString);

		return convertView;
	}


	public class ViewHolder {
		public ImageView icon;
		public TextView num;
		public TextView name;
	}


}
