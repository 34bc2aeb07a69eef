package cn.mivarex.ecmobile.model;

import android.content.Context;

import cn.mivarex.BeeFramework.model.BaseModel;

/**
 * Orders: the screens only register with it; orders are submitted through ShoppingCartModel1 and
 * listed through ChangDataMode.
 */
public class OrderModel extends BaseModel {

	public OrderModel(Context context) {
		super(context);
	}
}
