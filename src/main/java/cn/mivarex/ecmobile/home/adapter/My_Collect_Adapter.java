/*
 * Lists collected products with a checkbox per row. A SparseBooleanArray keyed by row index tracks
 * the ticked rows, and the isSelect flag decides whether the boxes show at all. getView binds the
 * picture, name, price and time, tags the box with its position and routes clicks through the
 * shared listener to select, which flips the stored flag. notifyDataSetChanged first extends the
 * array to cover any new rows before the list redraws.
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

public class My_Collect_Adapter extends  MyBaseAdapter<Map<String, Object>> 
{

public My_Collect_Adapter(Context context,
			List<Map<String, Object>> list) {
		super(context, list);
		// Created before fillSelectArray runs, since that method reads its size.
		seleArray = new SparseBooleanArray();
		fillSelectArray();
	}

DisplayImageOptions options = EcmobileApp.options;

/**
 * 是否出现全选框标志位
 */
private Boolean isSelect = false;

SparseBooleanArray seleArray = null;

/**
 * append with a key not above the last key acts as a put, so every position from 0 to list size
 * minus one ends up with the given value.
 */
public void clearSelect(boolean is) {
	for (int i = 0; i < list.size(); i++) {
		seleArray.append(i, is);
	}
}

/**
 * Uses the array's size as the next free index, which holds while keys run 0, 1, 2 without gaps;
 * with 2 entries and 4 rows it adds keys 2 and 3 as false. It never removes entries.
 */
private void fillSelectArray() {
	for (int i = 0; i < list.size(); i++) {
		if (i >= seleArray.size()) {
			seleArray.append(i, false);
		}
	}
}
/**
 * One listener serves every row by reading the position from the box's tag.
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

public void select(int position) {
	seleArray.put(position, !seleArray.get(position, false));
}

public boolean isSelected(int position) {
	return seleArray.get(position, false);
}
/**
 * Rows pick up the new value only when rebound, so call notifyDataSetChanged afterwards. Pass a
 * non-null value, because getView unboxes it.
 */
public void setIsSelect(Boolean isSelect) {
	this.isSelect = isSelect;
}

public Boolean getIsSelect() {
	return isSelect;
}

@Override
public void notifyDataSetChanged() {
	fillSelectArray();
	super.notifyDataSetChanged();
}


public class ViewHolder {

	ImageView goodsImage;

	TextView goodsName;

	TextView goodsPrice;

	TextView colletTime;

	CheckBox selectBox;

}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;

	if (convertView == null) {

		holder = new ViewHolder();

		convertView = LayoutInflater.from(context).inflate(
				R.layout.e0_item_adapt_view, null);
		holder.goodsImage = (ImageView) convertView
				.findViewById(R.id.good_photo);
		holder.goodsName = (TextView) convertView
				.findViewById(R.id.smart_product_name);
		
		holder.goodsPrice = (TextView) convertView
				.findViewById(R.id.smart_product_price);
		holder.colletTime  = (TextView) convertView
				.findViewById(R.id.colle_time);
		
		holder.selectBox = (CheckBox) convertView.findViewById(R.id.select_collect);

		convertView.setTag(holder);

	} else {
		holder = (ViewHolder) convertView.getTag();
	}
	
	String pathString = (String) list.get(position).get("picture");
	pathString = BeeQuery.serviceUrl() + "/uploadfiles/" + pathString;

	ImageLoader.getInstance().displayImage(pathString, holder.goodsImage, options);

	String nameString = (String) list.get(position).get("name");

	holder.goodsName.setText(nameString);

	String priceString = (String) list.get(position).get("price");

	holder.goodsPrice.setText(priceString);

	String timeString = (String) list.get(position).get("time");

	holder.colletTime.setText("时间: "+timeString);

	
	// The tag is reset on every bind so a recycled box reports its current row. setChecked does
	// not fire the click listener, so restoring the state does not toggle it.
	holder.selectBox.setTag(position);
	holder.selectBox.setOnClickListener(check);
	holder.selectBox.setChecked(isSelected(position));
	// GONE hides the box without reserving its space, so rows lay out as if it were absent.
	if (isSelect) {
		holder.selectBox.setVisibility(View.VISIBLE);
	} else {
		holder.selectBox.setVisibility(View.GONE);
	}

	
	return super.getView(position, convertView, parent);
}


}
