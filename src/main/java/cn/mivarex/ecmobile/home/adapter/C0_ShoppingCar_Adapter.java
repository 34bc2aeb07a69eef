/*
 * Shows shopping cart rows, each with a checkbox, and tracks ticked rows in a SparseBooleanArray
 * keyed by row index. getView binds the texts, an image loaded from the service's upload folder
 * and a checkbox tagged with its row position. A click on that box goes through the shared
 * listener to select, which flips the stored flag. notifyDataSetChanged first extends the array to
 * cover any new rows.
 */
package cn.mivarex.ecmobile.home.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mivarex.BeeFramework.model.BeeQuery;
import cn.mivarex.ecmobile.EcmobileApp;
import cn.mivarex.ecmobile.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class C0_ShoppingCar_Adapter extends MyBaseAdapter<Map<String, Object>> {

	DisplayImageOptions options = EcmobileApp.options;

	public C0_ShoppingCar_Adapter(Context context,
			List<Map<String, Object>> list) {
		super(context, list);
		// Must exist before fillSelectArray runs, because that method reads its size.
		seleArray = new SparseBooleanArray();
		fillSelectArray();
	}

	public class HView {
		TextView id;
		TextView product;
		ImageView productImage;
		TextView marketPrice;
		TextView promotion;
		TextView number;
		TextView info;
		CheckBox box;
	}

	SparseBooleanArray seleArray = null;

	/**
	 * append with a key not above the last key acts as a normal put, so this sets every position
	 * from 0 to list size minus one to the given value.
	 */
	public void clearSelect(boolean isSelect) {
		for (int i = 0; i < list.size(); i++) {
			seleArray.append(i, isSelect);
		}
	}

	/**
	 * Treats the array's size as the next free index, which holds while keys run 0, 1, 2 without
	 * gaps. With 1 entry and 3 rows it adds keys 1 and 2 as false. It only adds entries and never
	 * removes them.
	 */
	private void fillSelectArray() {
		for (int i = 0; i < list.size(); i++) {
			if (i >= seleArray.size()) {
				seleArray.append(i, false);
			}
		}
	}
	
	/**
	 * A position never stored counts as false, so its first toggle makes it true.
	 */
	public void select(int position){
		seleArray.put(position, !seleArray.get(position,false));				
	}
	
	public void deleteSelect(){
		for (int i = 0; i < seleArray.size(); i++) {
			seleArray.put(i, false);
		}
	}
	
	public void allSelect(){
		for (int i = 0; i < seleArray.size(); i++) {
			seleArray.put(i, true);
		}
	}

	/**
	 * Reads the row position from the tag that getView puts on the box, so one listener serves
	 * every row.
	 */
	View.OnClickListener check = new View.OnClickListener() {
		public void onClick(View v) {
			if (v instanceof CheckBox) {
				CheckBox box = (CheckBox) v;
				int position = (Integer) box.getTag();
				select(position);
			}			
		}
	};
	
	public boolean isSelected(int position) {
		return seleArray.get(position, false);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HView hView;

		if (convertView == null) {

			hView = new HView();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.c0_shopping_car_product1, null);
			hView.product = (TextView) convertView
					.findViewById(R.id.c0_shopping_car_product);
			hView.productImage = (ImageView) convertView
					.findViewById(R.id.c0_shopping_car_productId);
			hView.marketPrice = (TextView) convertView
					.findViewById(R.id.c0_shopping_car_marketPrice);
			hView.promotion = (TextView) convertView
					.findViewById(R.id.c0_shopping_car_promotion);
			hView.number = (TextView) convertView
					.findViewById(R.id.c0_shopping_car_number);
			hView.info = (TextView) convertView
					.findViewById(R.id.c0_shopping_car_info);
			hView.box = (CheckBox) convertView
					.findViewById(R.id.c0_shopping_care_bottom_checks);

			convertView.setTag(hView);

		} else {
			hView = (HView) convertView.getTag();
		}
		
		String product = (String) list.get(position).get("product");
		hView.product.setText(product);	

		String productImage = (String) list.get(position).get("productImage");
		// The stored value is a file name, e.g. "p.jpg" becomes serviceUrl() +
		// "/uploadfiles/p.jpg"; a missing key puts the text "null" in the path.
		productImage = BeeQuery.serviceUrl() + "/uploadfiles/" + productImage;
		ImageLoader.getInstance().displayImage(productImage, hView.productImage, options);

		String marketPrice = (String) list.get(position).get("marketPrice");
		hView.marketPrice.setText("¥" + marketPrice);
		
		String promotion = (String) list.get(position).get("promotion");
		hView.promotion.setText("¥" + promotion);

		String number = (String) list.get(position).get("number");
		hView.number.setText("x" + number);
		
		String info = (String) list.get(position).get("info");
		hView.info.setText(info);
		
		// The tag is reset on every bind so a recycled box reports its current row. setChecked
		// does not fire the click listener, so restoring the state does not toggle it.
		hView.box.setTag(position);
		hView.box.setOnClickListener(check);
		hView.box.setChecked(isSelected(position));

		return super.getView(position, convertView, parent);
	}

	@Override
	public void notifyDataSetChanged() {
		fillSelectArray();
		super.notifyDataSetChanged();
	}
	
}
