package cn.mivarex.ecmobile.model;

import android.content.Context;
import android.net.Uri;

import cn.mivarex.BeeFramework.model.BeeCallback;
import cn.mivarex.ecmobile.goods.mode.H1_HomeModel;

import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests of the home page, the search screen and the night auction: flash sale, new products,
 * search, ads, auctions, community and likes. Every reply here is a list, handed to the listeners
 * as {"data": list}.
 */
public class HomeModel extends H1_HomeModel {

	public HomeModel(Context context) {
		super(context);
	}

	/**
	 * 获取首页限时抢购商品
	 */
	public void getLimitSell() {
		getLimitSell(6);
	}

	/**
	 * 获取最新商品
	 *
	 * @param number
	 */
	public void getNewProduct(int number) {
		getList("/api/goods/goodsList.php?page=" + 1 + "&pageSize=" + number);
	}

	/**
	 * 搜索商品
	 *
	 * @param name
	 * @param number
	 */
	public void goodsSearch(String name, int number) {
		getList("/api/goods/search.php?name=" + Uri.encode(name) + "&page=" + 1 + "&pageSize=" + number);
	}

	/**
	 * 首页广告图片
	 */
	public void getAdImage() {
		getList("/api/ad/ad.php");
	}

	/**
	 * 轮播广告图片
	 */
	public void getAdImage2() {
		getList("/api/ad/ad1.php");
	}

	/**
	 * 夜拍商品
	 *
	 * @param number
	 */
	public void auctionHome(int number) {
		getList("/api/auction/auctionHome.php?page=" + 1 + "&pageSize=" + number);
	}

	/**
	 * 社区版块
	 */
	public void getCommunityList() {
		getList("/api/community/plateList.php");
	}

	private void getList(String path) {
		httpRequest(path, new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
				if (status.getData() == null) return;
				String decryptionData = DecryptionData.data(new String(status.getData()).toString());
				if (decryptionData != null) {
					try {
						JSONArray array = new JSONArray(decryptionData);
						JSONObject jsonObjects = new JSONObject();
						jsonObjects.put("data", array);

						OnMessageResponse(url, jsonObjects, status);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
