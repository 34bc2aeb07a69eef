/*
 * Fills free-trial grid cells, each map giving an image path, product name, price, count and
 * praise total. getView inflates new cells, caches seven child views in a Holder tag, binds the
 * row and hands it to the superclass getView. The image path is joined to BeeQuery.serviceUrl().
 * The praise icon carries the row position as its tag, so code reading that tag can tell which row
 * the icon belongs to.
 */
package cn.mivarex.icmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mivarex.BeeFramework.model.BeeQuery;
import cn.mivarex.ecmobile.EcmobileApp;
import cn.mivarex.ecmobile.R;
import cn.mivarex.ecmobile.home.adapter.MyBaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class FreeTrialAdapter extends MyBaseAdapter<Map<String, Object>> {

	/**
	 * Package-private fields; the image options are shared through EcmobileApp.options.
	 */
	DisplayImageOptions options = EcmobileApp.options;

	List<Map<String, Object>> list;
	Context context;

	public FreeTrialAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
		this.list = list;
		this.context = context;
	}

	@Override
	public List<Map<String, Object>> getList() {
		return list;
	}

	@Override
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	// 回调。用于控件与数据的加载
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			Holder holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.a6_free_trial_grid_item, null);
			holder.goodsImage = (ImageView) convertView
					.findViewById(R.id.free_trial_photo);
			holder.goodsName = (TextView) convertView
					.findViewById(R.id.free_trial_goods_name);
			holder.trial_text = (TextView) convertView
					.findViewById(R.id.free_trial_button);
			holder.goodsPrice = (TextView) convertView
					.findViewById(R.id.free_trial_price);
			holder.limitnum = (TextView) convertView
					.findViewById(R.id.free_trial_limit_num);
			holder.praisenum = (TextView) convertView
					.findViewById(R.id.free_trial_zan);
			holder.praise = (ImageView) convertView
					.findViewById(R.id.free_trial_dianzan);
			convertView.setTag(holder);

		}
		Holder holder = (Holder) convertView.getTag();

		String pathString = (String) list.get(position).get("img");
		// img is relative: with a service URL base and img pics/a.jpg, the loader gets
		// base/pics/a.jpg.
		pathString = BeeQuery.serviceUrl() + "/" + pathString;
		ImageLoader.getInstance().displayImage(pathString, holder.goodsImage,
				options);

		String nameString = (String) list.get(position).get("pname");
		holder.goodsName.setText(nameString);
		String priceString = (String) list.get(position).get("price");
		// A yuan sign is prefixed, so a price 9.9 shows as ￥9.9, and a missing price shows as
		// ￥null.
		holder.goodsPrice.setText("￥" + priceString);
		String limit = (String) list.get(position).get("count");
		holder.limitnum.setText(limit);
		String zanString = (String) list.get(position).get("zan");
		holder.praisenum.setText(zanString);

		// The tag is reset on every bind because a recycled cell's icon still carries its previous
		// row's position.
		holder.praise.setTag(position);
		return super.getView(position, convertView, parent);
	}

	/**
	 * Fields are package-private, so they are reached only from this package.
	 */
	public class Holder {
		TextView goodsPrice;
		TextView goodsName;
		ImageView goodsImage;
		TextView trial_text;
		TextView limitnum;
		TextView praisenum;
		ImageView praise;
	}

}
