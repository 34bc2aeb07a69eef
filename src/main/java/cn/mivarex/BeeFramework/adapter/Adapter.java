/*
 * A generic list adapter base. getView inflates a row layout once, keeps every descendant view
 * with an id in an HView stored as the row's tag, and registers clicks on chosen child ids. It
 * then hands the row to an optional ViewCreater that fills it. Child clicks come back through
 * onClick, which turns the clicked view's tag into the row position.
 */
package cn.mivarex.BeeFramework.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/***
 * 
 * @ClassName: Adapter
 * @Description: 列表适配器
 * @param <T>
 */
public abstract class Adapter<T> extends BaseAdapter implements  View.OnClickListener{

	/**
	 * 点击子视图item并带回父视图的索引和整个数据源
	 *
	 */
	public static interface OnItemChildClickListener{
		void onItemChildClick(int position,List<?> data,View childView);
	}
	
	public static abstract class ViewCreater{
		public abstract View createView(int position,View convertView,HView hv);
		public <T> T getItemData(Object t){
			// This is an unchecked cast, so by default getItem yields the raw list element
			// unchanged.
			return (T) t;
		}
	}
	
	public static class HView{
		private SparseArray<View> vs = new SparseArray<View>();
		public <T extends View> T  get(int id){
			return (T) vs.get(id);
		}	
		public void append(int res,View v){
			vs.append(res, v);
		}
	}
	
	protected List<T> data;
	protected Context context;
	protected int[] to;
	protected int res;
	private ViewCreater viewCreater;
	public void setViewCreater(ViewCreater viewCreater) {
		this.viewCreater = viewCreater;
	}


	private Set<Integer> clicklisteners = null;
	
	/**
	 * 
	 * @param context	
	 * @param data	数据源
	 * @param res	适配器的布局
	 * @param to	适配器布局中，数据要显示的控件id
	 */
	public Adapter(Context context, List<T> data, int res,int[] to) {
		super();
		this.context = context;
		this.res = res;
		this.to = to;
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		this.data=data==null?new ArrayList<T>():data;
	}
	
	public Adapter(Context context, List<T> data, int res) {
		this(context,data,res,null);
	}



	@Override
	public int getCount() {
		return data.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getItem(int position) {
		T t =  data.get(position);
		if(viewCreater!=null){
			t = (T) viewCreater.getItemData(t);
		}
		return t;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public  View getView(int position, View convertView, ViewGroup parent) {
		
		View view = fillViewHold(position,convertView);
		// Rows always come from fillViewHold, so the tag is the HView built for that row.
		HView  hv = (HView) view.getTag();
		bindListener(hv,position);
		if(viewCreater!=null){
			// The view returned by createView is ignored, so the creator must fill the row in
			// place.
			viewCreater.createView(position, view, hv);
		}
		
		return view;
	}

	//绑定监听器
	private void bindListener(HView hv, int position) {
		// Rows get no click handling unless both a listener and a set of ids have been supplied.
		if(onItemChildClickListener==null || clicklisteners==null){
			return;
		}
		for (Integer id : clicklisteners) {
			// Each registered id must exist in the row layout, since a missing id gives null here.
			View v = hv.get(id);
			// Recycled rows move between positions, so the position is tagged again on each bind
			// for onClick to read back.
			v.setTag(position);
			v.setOnClickListener(this);
		}
	}

	//填充视图容器
	private View fillViewHold(int position, View convertView) {
			if (convertView==null) {
				// Inflation and the tree walk happen only for new rows, while recycled rows reuse
				// their cached HView.
				convertView = LayoutInflater.from(context).inflate(res, null);
				HView hv = new HView();
				iteraViewGroup((ViewGroup) convertView, hv.vs);
				convertView.setTag(hv);
			}
		return convertView;
	}
		
	//遍历视图组及子视图，填充视图容器
	public void iteraViewGroup(ViewGroup vg, SparseArray<View> vs) {
		int len = vg.getChildCount();
		for (int i = 0; i < len; i++) {
			View v = vg.getChildAt(i);
			if (v instanceof ViewGroup) {
				// Children of a nested group are collected before the group itself, and the root
				// row view is never added.
				iteraViewGroup((ViewGroup) v, vs);
			} 
			if (v.getId()!=View.NO_ID) {
				vs.append(v.getId(), v);
			}
		}
	}
	
	/**
	 * 
	 * @方法名：addClickListener  
	 * @param ids 需要监听的控件id
	 * @返回值：void
	 * 作用：   添加需要监听的item子视图,要求item子视图已经布局完成
	 */
	public void addClickListener(int... ids){
		if(clicklisteners==null){
			// The set is created lazily and drops duplicate ids.
			clicklisteners = new HashSet<Integer>();
		}
		for (int id : ids) {
			clicklisteners.add(id);
		}
		
	}
	
	//item子视图的点击事件监听器
	private OnItemChildClickListener onItemChildClickListener;	
	
	/**
	 * 
	 * @方法名：setOnItemChildClickListener  
	 * @param onItemChildClickListener
	 * @返回值：void
	 * 作用：  绑定子视图被点击事件监听器
	 */
	public void setOnItemChildClickListener(
			OnItemChildClickListener onItemChildClickListener) {
		this.onItemChildClickListener = onItemChildClickListener;
	}
	
	
	
	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		onItemChildClickListener.onItemChildClick(position, data, v);
	}


	

}
