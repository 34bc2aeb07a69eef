/*
 * Checks the goods details screen under Robolectric. Each test opens the main activity, taps the
 * fifth new-product photo, builds the details activity from the intent that tap started, and waits
 * until the name, the reviewer and the you-may-like grid are filled. The tests then read the
 * laid-out screen text through screen and check the quantity box's limits through the toasts it
 * raises. They also check that collect, add to cart and buy now go to the login screen until
 * logIn, after which the replies come back as toasts or as the main activity opened on its cart
 * tab.
 */
package cn.mivarex.ecmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.mivarex.ecmobile.activity.EcmobileMainActivity;
import cn.mivarex.ecmobile.activity.home.B3_Goods_Details_Activity;
import cn.mivarex.ecmobile.fragment.C0_ShoppingCartFragment1;
import cn.mivarex.icmall.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A product's details opened from the home tab; quantity, collect, add to cart and buy now. */
@Config(qualifiers = "w400dp-h1600dp")
public class GoodsDetailsTest extends AppTestCase
{
	/** Opens, from the home tab, the details of the fifth new product (天然猫粮 2kg, id 108, which has a review). */
	private static B3_Goods_Details_Activity openFromHome()
	{
		// setup runs the activity from create through resume and visible, so the home page starts
		// its requests at this point.
		FragmentActivity main = Robolectric.buildActivity(EcmobileMainActivity.class).setup().get();
		GridView newProducts = main.findViewById(R.id.b0_home_new_product_gridview);
		// Child index 4 is used below, so the wait needs more than four child views.
		waitUntil("the new products", () -> newProducts.getChildCount() > 4);
		newProducts.getChildAt(4).findViewById(R.id.good_photo).performClick();
		// The click only queues the intent in the shadow, so the details activity has to be built
		// from that intent in the next steps.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("108", intent.getStringExtra("goodsId"));
		B3_Goods_Details_Activity details = Robolectric.buildActivity(B3_Goods_Details_Activity.class, intent).setup().get();
		GridView like = details.findViewById(R.id.b2_product_gridviews);
		TextView name = details.findViewById(R.id.product_name);
		TextView reviewer = details.findViewById(R.id.product_people_name);
		// The name, the grid and the reviewer are separate views that can fill at different times,
		// so waiting on all three keeps a test from reading a half-filled screen.
		waitUntil("the details", () -> name.length() > 0 && like.getChildCount() > 0 && reviewer.length() > 0);
		return details;
	}

	private static Class<?> opened(Activity activity)
	{
		// Takes the next started intent off the shadow's queue and returns the class it names, so
		// each call checks a later start than the one before.
		return shadowOf(shadowOf(activity).getNextStartedActivity()).getIntentClass();
	}

	private static String toastOf(Runnable action)
	{
		// Clearing earlier toasts first means a null result says the action showed no toast,
		// rather than returning an old one.
		ShadowToast.reset();
		action.run();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void detailsShowTheGoodsItsReviewAndGoodsYouMayLike()
	{
		B3_Goods_Details_Activity details = openFromHome();
		String shown = screen(details);
		// The newline-joined text gives name, price label, price, sales label and sales in that
		// order; here 120.00 is the price, while you-may-like shows 96.00 as the current price and
		// 120.00 as the original.
		assertTrue(shown.contains("天然猫粮 2kg\n价格\n120.00\n销量\n410\n"));
		// The description is loaded as data with a base URL, so the shadow's last such load holds
		// the exact markup.
		String html = shadowOf((WebView) details.findViewById(R.id.night_webview)).getLastLoadDataWithBaseURL().data;
		assertEquals("<p>无谷配方，猫咪爱吃。</p>", html);
		// you may like: the three most praised goods, name, promotion and market price
		assertTrue(shown.contains("猜你喜欢\n天然猫粮 2kg\n现价￥96.00\n原价￥120.00\n蓝牙耳机\n现价￥149.00\n原价￥199.00\n限时特卖 坚果礼盒\n"));
		GridView like = details.findViewById(R.id.b2_product_gridviews);
		// Position 1 is the second liked item, and its started intent carries goods id 110.
		like.performItemClick(like.getChildAt(1), 1, 1);
		Intent next = shadowOf(details).getNextStartedActivity();
		assertEquals("110", next.getStringExtra("goodsId"));

		// the review tab shows the first review
		assertTrue(!screen(details).contains("猫咪很喜欢"));
		details.findViewById(R.id.b2_product_detail_Evaluation).performClick();
		// The review time is read back from its own view instead of being written out, so this
		// only checks that reviewer, time and text come in that order.
		assertTrue(screen(details).contains("猫奴\n" + ((TextView) details.findViewById(R.id.product_people_time)).getText()
				+ "\n猫咪很喜欢，会回购。\n"));
	}

	@Test
	public void quantityStaysWithinOneToTwoHundred()
	{
		B3_Goods_Details_Activity details = openFromHome();
		EditText num = details.findViewById(R.id.shop_car_item_editNum);
		// Minus at 1 keeps the count at 1; two plus taps then give 3, and one minus gives 2.
		details.findViewById(R.id.shop_car_item_min).performClick();
		assertEquals("1", num.getText().toString());
		details.findViewById(R.id.shop_car_item_sum).performClick();
		details.findViewById(R.id.shop_car_item_sum).performClick();
		assertEquals("3", num.getText().toString());
		details.findViewById(R.id.shop_car_item_min).performClick();
		assertEquals("2", num.getText().toString());

		// Setting the text triggers the box's checks: 0 is refused with one toast, and 300 is cut
		// back to 200 with another.
		assertEquals("件数不能为0", toastOf(() -> num.setText("0")));
		assertEquals("件数小于200", toastOf(() -> num.setText("300")));
		assertEquals("200", num.getText().toString());
		// At the cap of 200 the plus button leaves the count unchanged.
		details.findViewById(R.id.shop_car_item_sum).performClick();
		assertEquals("200", num.getText().toString());
	}

	@Test
	public void collectAddAndBuyAskForLoginThenWork()
	{
		B3_Goods_Details_Activity details = openFromHome();
		// While logged out, each of the three buttons opens the login screen instead of acting.
		for (int button : new int[] { R.id.collection_button, R.id.add_to_cart, R.id.buy_now })
		{
			details.findViewById(button).performClick();
			assertEquals(LoginActivity.class, opened(details));
		}

		// back on the same screen after logging in, add to cart stays an add, though buy now was tapped
		logIn();
		// The wait runs inside the action, so toastOf returns the toast from the server reply, not
		// null from before the reply came.
		assertEquals("添加到收藏", toastOf(() -> {
			details.findViewById(R.id.collection_button).performClick();
			waitUntil("the collect reply", () -> ShadowToast.getLatestToast() != null);
		}));
		((EditText) details.findViewById(R.id.shop_car_item_editNum)).setText("2");
		assertEquals("添加购物车成功", toastOf(() -> {
			details.findViewById(R.id.add_to_cart).performClick();
			waitUntil("the cart reply", () -> ShadowToast.getLatestToast() != null);
		}));

		details.findViewById(R.id.buy_now).performClick();
		// peek leaves the intent queued so the get on the next line can take it.
		waitUntil("the buy-now reply", () -> shadowOf(details).peekNextStartedActivity() != null);
		Intent cart = shadowOf(details).getNextStartedActivity();
		assertEquals(EcmobileMainActivity.class.getName(), cart.getComponent().getClassName());
		// The main activity built from this intent, with a set to 1, shows the cart fragment in
		// its container.
		assertEquals(1, cart.getIntExtra("a", 0));
		FragmentActivity main = Robolectric.buildActivity(EcmobileMainActivity.class, cart).setup().get();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof C0_ShoppingCartFragment1);
		// the cart tab lists the goods: 2 added to the cart, then 2 more bought now
		waitUntil("the cart", () -> screen(main).contains("天然猫粮 2kg\n默认规格\n¥96.00\n¥120.00\nx4\n"));
	}
}
