package cn.mivarex.BeeFramework.view;

import android.content.Context;
import android.util.AttributeSet;

import com.external.maxwin.view.XListView;

/**
 * The home page list: a pull-to-refresh XListView.
 */
public class MyListView extends XListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
