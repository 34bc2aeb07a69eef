package cn.mivarex.ecmobile.model;

import android.content.Context;

import cn.mivarex.ecmobile.goods.mode.ShoppingCartModel1;

/**
 * The cart as the home page asks for it.
 */
public class ShoppingCartModel extends ShoppingCartModel1 {

	public ShoppingCartModel(Context context) {
		super(context);
	}

	/**
	 * 首页购物车列表
	 */
	public void homeCartList() {
		getcarlist();
	}
}
