/*
 * Builds a new banner on each call to initViewPage. It creates one ImageView per ad row and loads
 * its picture through the shared ImageLoader, and a PagerAdapter serves that fixed list. The pager
 * is then tagged and inserted at a height of 150dp. The tag lets a later call find the earlier
 * pager and remove it first.
 */
package cn.mivarex.ecmobile.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.mivarex.BeeFramework.model.BeeQuery;
import cn.mivarex.ecmobile.EcmobileApp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The ad banner: a pager of the ad rows' pictures ("images1", a file under /uploadfiles/), put at
 * the top of the given view. A list gets it as a header; any other view group as its first child.
 * A banner put there earlier is replaced.
 */
public class MyViewPage {

	private static final String TAG = "MyViewPage";

	private Context context;
	private View view;
	private List<Map<String, Object>> list;

	public MyViewPage(Context context, View view, List<Map<String, Object>> list) {
		this.context = context;
		this.view = view;
		this.list = list;
	}

	public void initViewPage() {
		// These views are built once here and reused by the adapter; it never creates new ones.
		final List<ImageView> images = new ArrayList<ImageView>();
		for (Map<String, Object> map : list) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String pathString = BeeQuery.serviceUrl() + "/uploadfiles/" + map.get("images1");
			ImageLoader.getInstance().displayImage(pathString, image, EcmobileApp.options);
			images.add(image);
		}

		ViewPager pager = new ViewPager(context);
		pager.setTag(TAG);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// The page view already exists and is only attached here; destroyItem detaches it, so
			// the same view can be attached again later.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(images.get(position));
				return images.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});

		// Converts 150dp to pixels; at a density of 2.0 this gives 300 px.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,
				context.getResources().getDisplayMetrics());
		// Searches the target view and its descendants for a pager left there by an earlier call.
		View old = view.findViewWithTag(TAG);
		if (view instanceof ListView) {
			ListView listView = (ListView) view;
			if (old != null) {
				listView.removeHeaderView(old);
			}
			// A ListView header takes AbsListView.LayoutParams, with full width and the 150dp
			// height.
			pager.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, height));
			listView.addHeaderView(pager);
		} else {
			// Any view that is not a ListView is cast here, so a plain View would throw
			// ClassCastException.
			ViewGroup group = (ViewGroup) view;
			if (old != null) {
				((ViewGroup) old.getParent()).removeView(old);
			}
			// Index 0 places the banner above the group's existing children.
			group.addView(pager, 0, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height));
		}
	}
}
