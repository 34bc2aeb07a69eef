/*
 * Renders one order per row from a map of string keys. The ViewCreater installed in the
 * constructor reads the row's map and sets the status text and which action buttons show from the
 * state value. It then loads the product picture through the shared image loader and fills the
 * name, price and quantity fields. Every key read here must be present in each map, as each value
 * is converted with toString.
 */
package cn.mivarex.BeeFramework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mivarex.BeeFramework.model.BeeQuery;
import cn.mivarex.ecmobile.EcmobileApp;
import cn.mivarex.ecmobile.R;

import com.external.activeandroid.util.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class OrderAdapter extends Adapter<Map<String, Object>>{
	
	/**
	 * These display options are shared from the application class and used for each picture load.
	 */
	DisplayImageOptions options = EcmobileApp.options;

	private ViewCreater viewCreater = new ViewCreater() {
		
		@Override
		public View createView(int position, View convertView,HView hv) {
			@SuppressWarnings("unchecked")
			Map<String,Object> maps = getItemData(getItem(position));
			System.out.println("============="+maps);
			//订单状态
			TextView my_order_status = (TextView) hv.get(R.id.my_order_status);
			//订单记录
			TextView my_order_checklog = (TextView) hv.get(R.id.my_order_checklog);
			//取消订单
			final TextView my_order_delorder = (TextView) hv.get(R.id.my_order_delorder);
			//付款订单
			final TextView my_order_opinionorder = (TextView) hv.get(R.id.my_order_opinionorder);
			//确认收货
			final TextView my_order_confirmorder = (TextView) hv.get(R.id.my_order_confirmorder);
			String state = maps.get("state").toString();
			// 复用的行先恢复布局里的按钮样式，再按状态设置
			my_order_opinionorder.setVisibility(View.VISIBLE);
			my_order_confirmorder.setVisibility(View.VISIBLE);
			my_order_opinionorder.setBackgroundColor(Color.parseColor("#FF7700"));
			my_order_opinionorder.setTextColor(Color.parseColor("#FFFFFF"));
			
			//state显示0，未付款
			if (state.equals("0")) {
				my_order_status.setText("未付款");
				my_order_opinionorder.setVisibility(View.VISIBLE);
				my_order_confirmorder.setVisibility(View.GONE);
				// Only this branch touches the log button, so elsewhere its visibility is whatever
				// the layout or an earlier bind left.
				my_order_checklog.setVisibility(View.VISIBLE);
				my_order_opinionorder.setBackgroundResource(R.drawable.order_shape2);
				my_order_opinionorder.setTextColor(Color.parseColor("#000000"));
			}else if (state.equals("1")) {
				my_order_status.setText("待发货");
				my_order_confirmorder.setVisibility(View.GONE);
				my_order_opinionorder.setVisibility(View.VISIBLE);
			}else if (state.equals("2")) {
				my_order_status.setText("已发货");
				my_order_confirmorder.setVisibility(View.GONE);
				my_order_opinionorder.setVisibility(View.GONE);
			}else if (state.equals("3")) {
				my_order_status.setText("确认收货");
				my_order_confirmorder.setVisibility(View.GONE);
				my_order_opinionorder.setVisibility(View.GONE);
			}else if (state.equals("4")) {
				my_order_status.setText("已完成");
			}else if (state.equals("-1")) {
				my_order_status.setText("取消订单");
			}
			
			TextView my_order_productname = (TextView) hv.get(R.id.my_order_productname);
			my_order_productname.setText(maps.get("name").toString());
			
			ImageView my_order_productpic = (ImageView) hv.get(R.id.my_order_productpic);
			String pathString = (String) maps.get("picture");
			// A picture value "a.jpg" becomes the service URL followed by "/uploadfiles/a.jpg".
			pathString = BeeQuery.serviceUrl()+"/"+"uploadfiles/"+pathString;
			ImageLoader.getInstance().displayImage(pathString, my_order_productpic, options);
			Log.D("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@"+pathString);
			//显示商品价格
			TextView my_order_productprice = (TextView) hv.get(R.id.my_order_productprice);
			my_order_productprice.setText("¥"+maps.get("price").toString());
			
			TextView my_order_productnumber = (TextView)hv.get(R.id.my_order_productnumber);
			my_order_productnumber.setText("x"+maps.get("number").toString());
			//商品数量
			TextView my_order_number = (TextView) hv.get(R.id.my_order_number);
			my_order_number.setText(maps.get("number").toString());
			//商品价格
			TextView my_order_price = (TextView) hv.get(R.id.my_order_price);
			my_order_price.setText(maps.get("price").toString());
			my_order_productname.setText(maps.get("name").toString());
			
			my_order_productprice.setText(maps.get("price").toString());
			my_order_productnumber.setText(maps.get("number").toString());
			my_order_number.setText(maps.get("number").toString());
			my_order_price.setText(maps.get("price").toString());
			
			

			// getView ignores this return value, since the row was already filled through hv.
			return null;
		}
	};
	
	public OrderAdapter(Context context, List<Map<String, Object>> data,
			int res) {
		super(context, data, res);
		// The field initializer has run once super returns, so a non-null creator is registered
		// here.
		setViewCreater(viewCreater);
	}

}
