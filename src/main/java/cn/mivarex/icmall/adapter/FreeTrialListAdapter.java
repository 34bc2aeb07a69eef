/*
 * Shows free-trial applications, one row per map with product name, state, date, image path,
 * quantity and price. getView caches six child views per inflated row and turns the numeric state
 * into a status word. It prints 免费 when the price is empty and loads the image from
 * BeeQuery.serviceUrl() followed by the relative path. Unlike FreeTrialAdapter, it returns
 * convertView itself rather than the superclass getView result.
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

import com.external.activeandroid.util.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 免费试用申请列表适配器，每一项包括：
 * 1)商品名字
 * 2)商品图片
 * 3)商品申请情况
 * 4)是否免费
 * 5)数量
 */
public class FreeTrialListAdapter extends MyBaseAdapter<Map<String, Object>> {

	private DisplayImageOptions options = EcmobileApp.options;

	//存放列表数据
	private List<Map<String,Object>> list;

	private Context context;


	public FreeTrialListAdapter(Context context, List<Map<String, Object>> list){
		super(context, list);
		this.list = list;
		// Logs the whole list once, at construction, under the tag bm.
		Log.d("bm", "MYrecord***" + list);
		this.context = context;
	}

	public class ViewHolder {
		public ImageView goodspicture;
		public TextView goodsname;
		public TextView goodsprice;
		public TextView situation;
		public TextView time;
		public TextView num;
	}

	//回调。用于控件与数据的加载
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null) {

			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.a6_free_trial_list_item,null);
			holder.time = (TextView) convertView.findViewById(R.id.free_trial_apply_time);
			holder.situation = (TextView) convertView.findViewById(R.id.free_trial_status);
			holder.goodsname = (TextView) convertView.findViewById(R.id.free_trial_productname);
			holder.goodsprice = (TextView) convertView.findViewById(R.id.free_trial_productprice);
			holder.goodspicture = (ImageView) convertView.findViewById(R.id.free_trial_productpic);
			holder.num = (TextView) convertView.findViewById(R.id.free_trial_productnumber);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		String name = (String) list.get(position).get("pname");
		String state = (String) list.get(position).get("state");
		String time = (String) list.get(position).get("date");
		String picture = (String) list.get(position).get("img");
		// num and price are read with toString rather than a cast, so numeric values are accepted.
		// A missing key throws NullPointerException here.
		String quantity = list.get(position).get("num").toString();//取出商品数量
		String price = list.get(position).get("price").toString();

		Log.d("bm", "MYrecord***" + price);
		// Same mapping as the record adapters: 0 is submitted, 1 is success and anything else is
		// failure; a non-numeric state throws NumberFormatException.
		final int stateCode = Integer.parseInt(state);
		if(stateCode == 0){
			holder.situation.setText("已提交");
		}else if(stateCode == 1){
			holder.situation.setText("成功");
		}else {
			holder.situation.setText("申请失败");
		}

		holder.goodsname.setText(name);
		holder.time.setText(time);
		holder.num.setText(quantity);

		// An empty price string means free: "" shows 免费, while "0" shows 0.
		if(price == null || price.equals("")){
			holder.goodsprice.setText("免费");
		}else{
			holder.goodsprice.setText(price);
		}

		// The picture path is relative and joined to BeeQuery.serviceUrl() with a slash.
		ImageLoader.getInstance().displayImage(BeeQuery.serviceUrl() + "/"+ picture, holder.goodspicture, options);
		// The view is returned directly, without passing through the superclass getView.
		return convertView;
	}
}
