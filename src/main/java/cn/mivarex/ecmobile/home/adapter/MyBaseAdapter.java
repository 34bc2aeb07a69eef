package cn.mivarex.ecmobile.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the app's list and grid adapters. Subclasses fill the row in getView and hand it to
 * super.getView, which binds the child views registered with addClickListenerFromId.
 */
public class MyBaseAdapter<T> extends BaseAdapter {

	/**
	 * A tap on a registered child view, with the row position, the tapped view and the list.
	 */
	public interface OnChildItemOnClickListener {
		void OnChildItemOnClick(int position, View view, List<Map<String, Object>> list);
	}

	protected List<T> list;
	protected Context context;

	private OnChildItemOnClickListener onChildItemOnClickListener;
	private List<Integer> clickIds = new ArrayList<Integer>();

	public MyBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public void setOnChildItemClickListener(OnChildItemOnClickListener listener) {
		this.onChildItemOnClickListener = listener;
	}

	/**
	 * Child view ids (looked up inside each row) whose taps go to the listener.
	 */
	public void addClickListenerFromId(int... ids) {
		for (int id : ids) {
			if (!clickIds.contains(id)) {
				clickIds.add(id);
			}
		}
	}

	@Override
	public int getCount() {
		return getList() == null ? 0 : getList().size();
	}

	@Override
	public Object getItem(int position) {
		return getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		for (int id : clickIds) {
			View child = convertView.findViewById(id);
			if (child == null) {
				continue;
			}
			// Rebound on every call: a recycled row now stands for this position.
			child.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View v) {
					if (onChildItemOnClickListener != null) {
						onChildItemOnClickListener.OnChildItemOnClick(position, v,
								(List<Map<String, Object>>) (List<?>) getList());
					}
				}
			});
		}
		return convertView;
	}
}
