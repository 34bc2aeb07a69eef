/*
 * Walks the shopping flow through the screens a person would use. Goods are added to the cart or
 * collected from their details screens, and the cart tab checks out into the submit screen. There
 * an address form is filled and saved, the order is submitted and paid, and my orders and my
 * collection are opened from the profile tab. follow, followRow and started turn each tap into the
 * activity its intent names, built with setup and then settled, while tapForToast waits for the
 * toast a tap brings. Results are read from laid-out screen text through shown and views, and from
 * the server's stored rows through order and rowsOf.
 */
package cn.mivarex.ecmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.mivarex.ecmobile.activity.A5_My_Order;
import cn.mivarex.ecmobile.activity.AlixPayActivity;
import cn.mivarex.ecmobile.activity.C1_MyListActivity;
import cn.mivarex.ecmobile.activity.C1_SubmitActivity;
import cn.mivarex.ecmobile.activity.E0_MyDataActivity;
import cn.mivarex.ecmobile.activity.E0_MyOrderadressActivity;
import cn.mivarex.ecmobile.activity.E0_NewAddMyOrderAdressActivity;
import cn.mivarex.ecmobile.activity.EcmobileMainActivity;
import cn.mivarex.ecmobile.activity.home.B3_Goods_Details_Activity;
import cn.mivarex.ecmobile.activity.home.E0_MyCollectProductActivity;
import cn.mivarex.ecmobile.activity.home.E0_MyOrderCheckTheLogActivity;
import cn.mivarex.ecmobile.activity.home.E0_MyOrderOpinion_Activity;
import cn.mivarex.ecmobile.wxpay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Cart, submit, payment, address, my orders and my collection, driven through
 * the screens from where a user opens them.
 */
public class ShoppingTest extends AppTestCase
{
	// ------------------------------------------------------------ the cart tab

	@Test
	public void cartTabListsTheRowsAndChecksOutTheSelection()
	{
		// Adding to the cart leads to the login screen until logIn, so every cart test logs in
		// first.
		logIn();
		addToCart("101", 1);
		// Goods 105 is added with a count of 2, so its row shows x2.
		addToCart("105", 2);
		EcmobileMainActivity main = openCart();
		String shown = shown(main);
		assertTrue(shown, shown.contains("限时特卖 红富士苹果 5斤装") && shown.contains("全棉毛巾三条装") && shown.contains("x2"));

		// Counting toasts from here proves that exactly one new toast came, even though its text
		// is empty.
		int toasts = ShadowToast.shownToastCount();
		main.findViewById(R.id.c0_shopping_care_bottom_delete).performClick();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("", ShadowToast.getTextOfLatestToast()); // the blanked "select something" text
		assertNull(shadowOf(main).getNextStartedActivity());

		// The second check box selects the row with count 2, so the submit screen's counts joined
		// with | read 2|, and the total is 59.80, that is 2 × 29.90.
		views(main.findViewById(R.id.shop_car_list2), R.id.c0_shopping_care_bottom_checks).get(1).performClick();
		C1_SubmitActivity submit = (C1_SubmitActivity) follow(main, R.id.c0_shopping_care_bottom_delete).get();
		assertEquals("2|", text(submit, R.id.c1_submit_number));
		assertEquals("总共支付￥59.80元", text(submit, R.id.c1_submit_promotions));

		// Select all then gives both counts in cart order, 1|2|.
		main.findViewById(R.id.c0_shopping_care_bottom_check).performClick();
		submit = (C1_SubmitActivity) follow(main, R.id.c0_shopping_care_bottom_delete).get();
		assertEquals("1|2|", text(submit, R.id.c1_submit_number));
	}

	@Test
	public void aLostNetworkLeavesTheCartAndTheOrderAsTheyWere() throws IOException
	{
		logIn();
		addToCart("101", 1);
		ActivityController<?> submit = checkOutAll(openCart());
		Activity c1 = submit.get();
		// The address is saved while still online, so only the submit request fails.
		saveAddress(follow(c1, R.id.c1_submit_address).get(), "张三", "13912345678", "广东 深圳", "科技园一路1号", "518000");
		// Pausing and resuming the submit screen makes it show the address just saved.
		submit.pause().resume();
		// This second main activity is built while online, and its cart tab is opened only after
		// the network is lost.
		EcmobileMainActivity later = Robolectric.buildActivity(EcmobileMainActivity.class).setup().get();
		settle();
		goOffline();
		c1.findViewById(R.id.c1_submit_order).performClick();
		settle();
		// Offline, submitting starts no payment screen.
		assertNull(shadowOf(c1).getNextStartedActivity());

		later.findViewById(R.id.toolbar_tabthree_view).performClick(); // the cart never comes
		settle();
		later.findViewById(R.id.c0_shopping_care_bottom_check).performClick();
		later.findViewById(R.id.c0_shopping_care_bottom_delete).performClick();
		// With no cart rows loaded, select all and checkout start nothing.
		assertNull(shadowOf(later).getNextStartedActivity());
	}

	// ------------------------------------------------------------ submit order

	@Test
	public void submitTotalsTheRowsAndCreatesTheOrderWithTheChosenShippingAndPayment()
	{
		logIn();
		addToCart("108", 2);
		ActivityController<?> submit = checkOutAll(openCart());
		Activity c1 = submit.get();
		// Two of goods 108 at 96.00 each make 192.00.
		assertEquals("总共支付￥192.00元", text(c1, R.id.c1_submit_promotions));
		assertTrue(shown(follow(c1, R.id.c1_submit_list).get()).contains("天然猫粮 2kg"));

		saveAddress(follow(c1, R.id.c1_submit_address).get(), "张三", "13912345678", "广东 深圳", "科技园一路1号", "518000");
		submit.pause().resume();
		assertTrue(shown(c1).contains("张三") && shown(c1).contains("科技园一路1号"));

		// A courier and a payment method are chosen from their panels, and their ids are checked
		// in the stored order below.
		c1.findViewById(R.id.c1_submit_Shipping).performClick();
		c1.findViewById(R.id.c1_ship_yt).performClick();
		assertEquals("圆通快递", text(c1, R.id.c1_submit_shipping_select));
		c1.findViewById(R.id.c1_submit_pay_way).performClick();
		c1.findViewById(R.id.c1_check1).performClick(); // WeChat Pay

		String orderNum = submitOrder(c1);
		Intent pay = shadowOf(c1).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(orderNum, pay.getStringExtra("out_trade_no"));
		// This payment screen takes the total in fen, so 192.00 becomes 19200; the other screen,
		// further down, takes 119.70 as yuan text.
		assertEquals("19200", pay.getStringExtra("total_fee"));
		Map<String, String> order = order(orderNum);
		// Both choices are stored as id 5.
		assertEquals("5", order.get("deliveryMethodId"));
		assertEquals("5", order.get("paymentId"));
		assertEquals("2|", order.get("nums"));
		assertEquals("张三", order.get("consignee"));
	}

	@Test
	public void submitNamesTheFirstMissingAddressPart()
	{
		logIn();
		addToCart("101", 1);
		ActivityController<?> submit = checkOutAll(openCart());
		Activity c1 = submit.get();
		// With no address saved yet, the consignee is the first part named.
		assertEquals("收货人不能为空", tapForToast(c1, R.id.c1_submit_order));

		// The area is left empty while consignee and phone are set; the empty street in the next
		// step works the same way.
		saveAddress(follow(c1, R.id.c1_submit_address).get(), "张三", "13912345678", "", "科技园一路1号", "518000");
		submit.pause().resume();
		assertEquals("收货地区不能为空", tapForToast(c1, R.id.c1_submit_order));

		saveAddress(follow(c1, R.id.c1_submit_address).get(), "张三", "13912345678", "广东 深圳", "", "518000");
		submit.pause().resume();
		assertEquals("收货地址不能为空", tapForToast(c1, R.id.c1_submit_order));
		assertNull(shadowOf(c1).getNextStartedActivity());
	}

	@Test
	public void submitSendsTheAddressAndTheNoteAsTyped()
	{
		logIn();
		addToCart("101", 1);
		ActivityController<?> submit = checkOutAll(openCart());
		Activity c1 = submit.get();
		saveAddress(follow(c1, R.id.c1_submit_address).get(), "张三", "13912345678", "广东 深圳", "科技园 A&B座", "518000");
		submit.pause().resume();
		((EditText) c1.findViewById(R.id.c1_submit_comment)).setText("放门口 & 电话联系");
		// The stored address and note match the typed text, ampersands and spaces included.
		Map<String, String> order = order(submitOrder(c1));
		assertEquals("科技园 A&B座", order.get("address"));
		assertEquals("放门口 & 电话联系", order.get("note"));
	}

	// ------------------------------------------------------------ payment stand-ins

	@Test
	public void paymentStaysUnpaidUntilMarkedPaidThenTheOrderIsPaid()
	{
		logIn();
		addToCart("111", 3);
		ActivityController<?> submit = checkOutAll(openCart());
		Activity c1 = submit.get();
		assertEquals("总共支付￥119.70元", text(c1, R.id.c1_submit_promotions)); // 3 x 39.90, to the fen
		saveAddress(follow(c1, R.id.c1_submit_address).get(), "张三", "13912345678", "广东 深圳", "科技园一路1号", "518000");
		submit.pause().resume();
		String orderNum = submitOrder(c1); // 支付宝 is the default choice

		Intent intent = shadowOf(c1).getNextStartedActivity();
		assertEquals(AlixPayActivity.class.getName(), intent.getComponent().getClassName());
		// This screen takes the total as yuan text with two decimals.
		assertEquals("119.70", intent.getStringExtra("total_fee"));
		AlixPayActivity pay = Robolectric.buildActivity(AlixPayActivity.class, intent).setup().get();
		assertTrue(shown(pay).contains("未支付"));
		EcmobileMainActivity main = Robolectric.buildActivity(EcmobileMainActivity.class).setup().get();
		A5_My_Order orders = openMyOrders(main);
		// Besides the new unpaid order, the list holds one finished order the user already had.
		assertEquals("未付款 已完成 ", states(orders));
		// The submit screen stays open until the order is paid.
		assertFalse(c1.isFinishing());

		pay.markPaid();
		// After markPaid the submit screen finishes and toasts, the order's stored state becomes
		// 1, and it shows as waiting to ship.
		waitUntil("the paid order", c1::isFinishing);
		assertEquals("购买成功，正在更新购物车...", ShadowToast.getTextOfLatestToast());
		assertEquals("1", order(orderNum).get("state"));
		assertEquals("待发货 已完成 ", states(openMyOrders(main)));
		main.findViewById(R.id.toolbar_tabthree_view).performClick();
		settle();
		// The paid goods leave the cart, so the cart's empty view shows.
		assertEquals(View.VISIBLE, main.findViewById(R.id.c0_shop_car_null).getVisibility());
	}

	// ------------------------------------------------------------ address

	@Test
	public void addressFromTheProfileIsSavedAndShownOnTheSubmitScreen()
	{
		logIn();
		EcmobileMainActivity main = Robolectric.buildActivity(EcmobileMainActivity.class).setup().get();
		main.findViewById(R.id.toolbar_tabfour_view).performClick();
		settle();
		// The profile tab has to be shown and settled before its my-data button exists.
		Activity data = follow(main, R.id.e0_profile_mydata).get();
		assertTrue(data instanceof E0_MyDataActivity);
		Activity manager = follow(data, R.id.profile_adress).get();
		assertTrue(manager instanceof E0_MyOrderadressActivity);
		Activity form = follow(manager, R.id.addmodifyadress).get();
		saveAddress(form, "李四", "13700001111", "北京 海淀", "中关村大街2号", "100080");
		assertTrue(form.isFinishing());

		addToCart("101", 1);
		String shown = shown(checkOutAll(openCart()).get());
		// The submit screen picks up the address saved from the profile, without the form being
		// opened there.
		assertTrue(shown, shown.contains("李四") && shown.contains("13700001111") && shown.contains("中关村大街2号"));
	}

	@Test
	public void addressFormRefusesABadPhoneOrPostcode()
	{
		E0_NewAddMyOrderAdressActivity form = Robolectric.buildActivity(E0_NewAddMyOrderAdressActivity.class).setup().get();
		// Each call changes only phone and postcode, and the toast names the first bad one: phone
		// before postcode, empty before wrong format; seven-digit 1391234 and four-digit 5180 are
		// both refused.
		assertEquals("电话不能为空", fillForToast(form, "", "518000"));
		assertEquals("电话格式有误，请重新输入", fillForToast(form, "1391234", "518000"));
		assertEquals("邮编不能为空", fillForToast(form, "13912345678", ""));
		assertEquals("邮编格式有误，请重新输入", fillForToast(form, "13912345678", "5180"));
		// A refused form stays open.
		assertFalse(form.isFinishing());
	}

	// ------------------------------------------------------------ my orders

	@Test
	public void myOrdersShowStatesAndLogisticsCommentConfirmAndDelete()
	{
		logIn();
		addToCart("108", 1);
		ActivityController<?> submit = checkOutAll(openCart());
		saveAddress(follow(submit.get(), R.id.c1_submit_address).get(), "张三", "13912345678", "广东 深圳", "科技园一路1号", "518000");
		submit.pause().resume();
		String orderNum = submitOrder(submit.get());

		EcmobileMainActivity main = Robolectric.buildActivity(EcmobileMainActivity.class).setup().get();
		A5_My_Order orders = openMyOrders(main);
		String shown = shown(orders);
		assertTrue(shown, shown.contains("天然猫粮 2kg") && shown.contains("有机大米 5kg"));
		// The new order comes first, then the finished one.
		assertEquals("未付款 已完成 ", states(orders));

		// the new order: the courier it was submitted with (顺丰快递, the default) and no steps yet
		Activity log = followRow(orders, R.id.my_order_checklog, 0).get();
		assertTrue(log instanceof E0_MyOrderCheckTheLogActivity);
		ListView steps = log.findViewById(R.id.LogListView);
		// The steps list gets its adapter only after the express reply, and for the new order it
		// stays empty.
		waitUntil("the express reply", () -> steps.getAdapter() != null);
		settle();
		shown = shown(log);
		// The shown tracking number is the order number with SF in front of it.
		assertTrue(shown, shown.contains("顺丰快递") && shown.contains("SF" + orderNum) && shown.contains("未付款"));
		assertEquals(0, steps.getAdapter().getCount());
		assertEquals(View.GONE, log.findViewById(R.id.express_linear).getVisibility());
		// the finished order: 圆通快递 and its steps, latest first, in the list and in the panel, text above time
		Activity shipped = followRow(orders, R.id.my_order_checklog, 1).get();
		ListView shippedSteps = shipped.findViewById(R.id.LogListView);
		waitUntil("the express steps", () -> shippedSteps.getAdapter() != null && shippedSteps.getAdapter().getCount() == 4);
		settle();
		shown = shown(shipped);
		assertTrue(shown, shown.contains("圆通快递") && shown.contains("已完成"));
		ViewGroup panel = shipped.findViewById(R.id.express_info);
		assertEquals(View.VISIBLE, shipped.findViewById(R.id.express_linear).getVisibility());
		assertEquals(4, panel.getChildCount());
		// The latest step, text and time, has to show both in the list and in the panel.
		for (View from : new View[] { shippedSteps, panel })
		{
			assertEquals("快件正在派送中", ((TextView) views(from, R.id.express_item_text).get(0)).getText().toString());
			// Only the characters of the time are checked: digits, dashes, colons and spaces.
			assertTrue(((TextView) views(from, R.id.express_item_time).get(0)).getText().toString().matches("[-0-9: ]+"));
		}

		Activity opinion = followRow(orders, R.id.my_order_opinionorder, 0).get();
		assertTrue(opinion instanceof E0_MyOrderOpinion_Activity);
		// An empty opinion is refused before anything is sent.
		assertEquals("意见不能为空", tapForToast(opinion, R.id.my_opinion));
		// After tapping centeropinion, the stored review has start 3.
		opinion.findViewById(R.id.centeropinion).performClick();
		((EditText) opinion.findViewById(R.id.my_opinion_edit)).setText("猫咪很爱吃");
		opinion.findViewById(R.id.my_opinion).performClick();
		// The screen finishes at once and the reply toast comes later, so the test waits for it.
		assertTrue(opinion.isFinishing());
		waitUntil("the comment reply", () -> "已评论".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> review = server.rowsOf("review").stream().filter(r -> "猫咪很爱吃".equals(r.get("comment")))
				.findFirst().get();
		assertEquals("3", review.get("start"));
		assertEquals("108", review.get("goodsId"));

		views(orders.findViewById(R.id.my_order_list), R.id.my_order_confirmorder).stream()
				.filter(v -> v.getVisibility() == View.VISIBLE).findFirst().get().performClick(); // only the finished order offers it
		// Confirming changes the finished order's label to confirm-receipt.
		waitUntil("the confirmed order", () -> states(orders).equals("未付款 确认收货 "));

		// Deleting the first row removes the new unpaid order and leaves the finished one.
		views(orders.findViewById(R.id.my_order_list), R.id.my_order_delorder).get(0).performClick();
		waitUntil("the deleted order", () -> states(orders).equals("确认收货 "));
		assertTrue(shown(orders).contains("有机大米 5kg"));
		assertFalse(shown(orders).contains("天然猫粮 2kg"));
	}

	@Test
	public void myOrdersRowScrolledIntoAnotherOrdersViewShowsItsOwnButtons()
	{
		logIn();
		for (int i = 0; i < 2; i++)
		{
			addToCart("101", 1);
			ActivityController<?> submit = checkOutAll(openCart());
			if (i == 0)
			{
				saveAddress(follow(submit.get(), R.id.c1_submit_address).get(), "张三", "13912345678", "广东 深圳", "科技园一路1号",
						"518000");
				submit.pause().resume();
			}
			submitOrder(submit.get());
		}
		A5_My_Order orders = openMyOrders(Robolectric.buildActivity(EcmobileMainActivity.class).setup().get());
		assertEquals("未付款 未付款 已完成 ", states(orders));
		ListView list = orders.findViewById(R.id.my_order_list);
		int height = list.getChildAt(1).getHeight() + 10; // one row and a little of the next
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, height);
		list.scrollListBy(height - 1); // the first order leaves, its row view comes back for the finished one
		// The finished row is found by its status text, then the loop climbs to the list's direct
		// child, which is the recycled row view.
		View finished = views(list, R.id.my_order_status).stream().filter(v -> ((TextView) v).getText().equals("已完成"))
				.findFirst().get();
		while (finished.getParent() != list)
		{
			finished = (View) finished.getParent();
		}
		// The recycled view has to show the finished order's own buttons: confirm visible and
		// opinion text white, not what the unpaid order left behind.
		assertEquals(View.VISIBLE, views(finished, R.id.my_order_confirmorder).get(0).getVisibility());
		assertEquals(Color.WHITE, ((TextView) views(finished, R.id.my_order_opinionorder).get(0)).getCurrentTextColor());
	}

	@Test
	public void reviewIsStoredAsTyped()
	{
		logIn();
		A5_My_Order orders = openMyOrders(Robolectric.buildActivity(EcmobileMainActivity.class).setup().get());
		// The user already has a finished order, so a review can be written without submitting one
		// first.
		Activity opinion = followRow(orders, R.id.my_order_opinionorder, 0).get();
		((EditText) opinion.findViewById(R.id.my_opinion_edit)).setText("好吃 & 实惠");
		opinion.findViewById(R.id.my_opinion).performClick();
		waitUntil("the comment reply", () -> "已评论".equals(ShadowToast.getTextOfLatestToast()));
		// The comment is stored with its ampersand and spaces as typed.
		assertTrue(server.rowsOf("review").stream().anyMatch(r -> "好吃 & 实惠".equals(r.get("comment"))));
	}

	// ------------------------------------------------------------ my collection

	@Test
	public void collectionListsCollectedGoodsDeletesTheTickedOnesAndOpensDetails()
	{
		logIn();
		// Goods 105 is collected last and lists first.
		collect("101");
		collect("105");
		EcmobileMainActivity main = Robolectric.buildActivity(EcmobileMainActivity.class).setup().get();
		main.findViewById(R.id.toolbar_tabfour_view).performClick();
		settle();
		E0_MyCollectProductActivity mine = (E0_MyCollectProductActivity) follow(main, R.id.e0_profile_collect).get();
		ListView list = mine.findViewById(R.id.mycollect_frgment);
		String shown = shown(mine);
		assertTrue(shown, shown.contains("限时特卖 红富士苹果 5斤装") && shown.contains("全棉毛巾三条装"));
		// Outside edit mode the check boxes are hidden.
		assertEquals(View.GONE, views(list, R.id.select_collect).get(0).getVisibility());

		mine.findViewById(R.id.mycollect_edit).performClick();
		// shown lays the list out again so the edit mode's check boxes are in place.
		shown(mine);
		assertEquals("完成", text(mine, R.id.mycollect_edit));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.my_collect_sure).getVisibility());
		List<View> boxes = views(list, R.id.select_collect);
		assertEquals(View.VISIBLE, boxes.get(0).getVisibility());
		boxes.get(0).performClick(); // the latest: 全棉毛巾三条装
		mine.findViewById(R.id.my_collect_sure).performClick();
		// The deletion toast comes with the server reply, and settle then lets the list reload.
		waitUntil("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		shown = shown(mine);
		assertTrue(shown, shown.contains("限时特卖 红富士苹果 5斤装") && !shown.contains("全棉毛巾三条装"));

		View row = views(list, R.id.smart_product_name).get(0);
		// The loop climbs from the name view to the list's direct child, whose position
		// performItemClick needs.
		while (row.getParent() != list)
		{
			row = (View) row.getParent();
		}
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent details = shadowOf(mine).getNextStartedActivity();
		assertEquals(B3_Goods_Details_Activity.class.getName(), details.getComponent().getClassName());
		assertEquals("101", details.getStringExtra("goodsId"));
	}

	@Test
	public void collectionEditBeforeTheListAndATapOnItsHeaderDoNothing()
	{
		logIn();
		collect("101");
		ActivityController<E0_MyCollectProductActivity> controller = Robolectric.buildActivity(E0_MyCollectProductActivity.class)
				.create();
		E0_MyCollectProductActivity mine = controller.get();
		mine.findViewById(R.id.mycollect_edit).performClick(); // before the list has come
		// The button keeps its first label because the list had not arrived when it was tapped.
		assertEquals("编辑", text(mine, R.id.mycollect_edit));
		controller.start().resume().visible();
		settle();
		ListView list = mine.findViewById(R.id.mycollect_frgment);
		assertTrue(shown(mine).contains("限时特卖 红富士苹果 5斤装"));
		list.performItemClick(list.getChildAt(1), 1, 0); // the header row above the goods
		assertNull(shadowOf(mine).getNextStartedActivity());
	}

	// ------------------------------------------------------------ steps a user takes

	private static B3_Goods_Details_Activity details(String goodsId)
	{
		// An explicit intent to the details class, carrying the goods id the screen reads.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), B3_Goods_Details_Activity.class);
		intent.putExtra("goodsId", goodsId);
		B3_Goods_Details_Activity details = Robolectric.buildActivity(B3_Goods_Details_Activity.class, intent).setup().get();
		TextView sales = details.findViewById(R.id.product_salesVolume);
		// Sales volume fills with the details reply, so once it shows, add and collect act on
		// loaded goods.
		waitUntil("the product details", () -> sales.getText().length() > 0);
		return details;
	}

	private static void addToCart(String goodsId, int count)
	{
		B3_Goods_Details_Activity details = details(goodsId);
		// The box starts at 1, so count minus one plus taps reach count; for example, a count of 3
		// takes two taps.
		for (int i = 1; i < count; i++)
		{
			details.findViewById(R.id.shop_car_item_sum).performClick();
		}
		assertEquals("添加购物车成功", tapForToast(details, R.id.add_to_cart));
	}

	private static void collect(String goodsId)
	{
		assertEquals("添加到收藏", tapForToast(details(goodsId), R.id.collection_button));
	}

	/** The main activity with its cart tab chosen on the tab bar and the cart loaded. */
	private static EcmobileMainActivity openCart()
	{
		EcmobileMainActivity main = Robolectric.buildActivity(EcmobileMainActivity.class).setup().get();
		main.findViewById(R.id.toolbar_tabthree_view).performClick();
		// The cart list exists only once the tab's fragment is in place, and its goods adapter
		// only after the cart reply.
		waitUntil("the cart rows", () -> main.findViewById(R.id.shop_car_list2) != null
				&& ((HeaderViewListAdapter) ((ListView) main.findViewById(R.id.shop_car_list2)).getAdapter()).getWrappedAdapter() != null);
		settle();
		return main;
	}

	/** 全选, then the checkout button: the submit screen for every cart row. */
	private static ActivityController<?> checkOutAll(EcmobileMainActivity main)
	{
		// Select all has to come before the checkout tap so every row goes to the submit screen.
		main.findViewById(R.id.c0_shopping_care_bottom_check).performClick();
		return follow(main, R.id.c0_shopping_care_bottom_delete);
	}

	private static void saveAddress(Activity form, String consignee, String phone, String area, String street,
			String postcode)
	{
		((EditText) form.findViewById(R.id.consignee)).setText(consignee);
		((EditText) form.findViewById(R.id.recieverPhone)).setText(phone);
		((EditText) form.findViewById(R.id.area)).setText(area);
		((EditText) form.findViewById(R.id.downtown)).setText(street);
		((EditText) form.findViewById(R.id.postcode)).setText(postcode);
		form.findViewById(R.id.save_address).performClick();
		// The form finishes only when all fields are accepted.
		assertTrue(form.isFinishing());
	}

	private static String fillForToast(Activity form, String phone, String postcode)
	{
		((EditText) form.findViewById(R.id.recieverPhone)).setText(phone);
		((EditText) form.findViewById(R.id.postcode)).setText(postcode);
		// The other fields are left as they are, so the toast tells whether phone or postcode was
		// refused.
		return tapForToast(form, R.id.save_address);
	}

	/** Submits the order and returns the order number its toast names. */
	private static String submitOrder(Activity submit)
	{
		String toast = tapForToast(submit, R.id.c1_submit_order);
		assertTrue(toast, toast.startsWith("订单已提交  "));
		// The text after the fixed prefix and its two spaces is the order number.
		return toast.substring("订单已提交  ".length());
	}

	private static A5_My_Order openMyOrders(EcmobileMainActivity main)
	{
		main.findViewById(R.id.toolbar_tabfour_view).performClick();
		settle();
		// The profile tab has to be settled before its order button can be followed.
		A5_My_Order orders = (A5_My_Order) follow(main, R.id.e0_profile_order).get();
		ListView list = orders.findViewById(R.id.my_order_list);
		waitUntil("the order rows", () -> list.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null);
		settle();
		return orders;
	}

	private static ActivityController<?> followRow(A5_My_Order orders, int button, int row)
	{
		// row counts buttons in screen order, so the order list must already be laid out.
		views(orders.findViewById(R.id.my_order_list), button).get(row).performClick();
		return started(orders);
	}

	/** Taps the view and opens the screen it starts, as the system would. */
	private static ActivityController<?> follow(Activity from, int id)
	{
		from.findViewById(id).performClick();
		return started(from);
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<?> started(Activity from)
	{
		Intent intent = shadowOf(from).getNextStartedActivity();
		try
		{
			// The class is loaded by the name in the intent, so any screen can be built without
			// knowing its type in advance.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup runs the full create-to-visible sequence, and settle then lets the screen's
			// first requests finish.
			ActivityController<?> controller = Robolectric.buildActivity(type, intent).setup();
			settle();
			return controller;
		} catch (ClassNotFoundException e)
		{
			// A class named by the intent that cannot be loaded fails the test.
			throw new AssertionError(e);
		}
	}

	/** Taps the view and returns the toast that follows, once replies are in. */
	private static String tapForToast(Activity activity, int id)
	{
		int before = ShadowToast.shownToastCount();
		activity.findViewById(id).performClick();
		// Counting toasts instead of comparing text keeps a message repeated from an earlier tap
		// from passing too early.
		waitUntil("a toast", () -> ShadowToast.shownToastCount() > before);
		settle();
		return ShadowToast.getTextOfLatestToast();
	}

	private Map<String, String> order(String orderNum)
	{
		// get throws when no stored order has that number, which fails the test.
		return server.rowsOf("order").stream().filter(o -> orderNum.equals(o.get("order_num"))).findFirst().get();
	}

	/** Lays the screen out (so list rows exist) and returns its texts. */
	private static String shown(Activity activity)
	{
		View root = activity.getWindow().getDecorView();
		// An exact measure of 480 by 4000 gives the list room to create row views for all its
		// items.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 4000);
		return screen(activity);
	}

	/** The state labels of the order rows, in order. */
	private static String states(A5_My_Order orders)
	{
		// Laying out first makes every row view exist so it can be read.
		shown(orders);
		StringBuilder states = new StringBuilder();
		for (View state : views(orders.findViewById(R.id.my_order_list), R.id.my_order_status))
		{
			// Each label is followed by one space, so two orders read as "未付款 已完成 ".
			states.append(((TextView) state).getText()).append(' ');
		}
		return states.toString();
	}

	private static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The views with this id under the root, in screen order (lay the screen out first). */
	private static List<View> views(View root, int id)
	{
		List<View> found = new ArrayList<View>();
		// The root itself counts, then its children depth-first in child order.
		if (root.getId() == id)
		{
			found.add(root);
		}
		if (root instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				found.addAll(views(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return found;
	}
}
