/*
 * Checks the home tab of the main activity under Robolectric. openHome builds the activity, keeps
 * it in main and waits until both goods grids, the night auction name, the second ad's click
 * listener and the tagged ad pager are all in place. tap and opened turn a click into the activity
 * class named by the intent it started, or null when it started none. The tests check grid
 * contents and counts, and where the ads and tool buttons lead before and after logIn. They also
 * cover the colour cycle that restarts the activity and the night panel countdown, run under a
 * default time zone shifted so the clock reads noon.
 */
package cn.mivarex.ecmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.mivarex.ecmobile.activity.A5_My_Order;
import cn.mivarex.ecmobile.activity.EcmobileMainActivity;
import cn.mivarex.ecmobile.activity.SouSuo_Activity;
import cn.mivarex.ecmobile.activity.home.B2_Product_Detail_CatFood;
import cn.mivarex.ecmobile.activity.home.B2_Product_Detail_SpecialSelling;
import cn.mivarex.ecmobile.activity.home.B3_Goods_Details_Activity;
import cn.mivarex.ecmobile.fragment.E0_ProfileFragment;
import cn.mivarex.ecmobile.fragment.product.D0_ProductCategory_2;
import cn.mivarex.ecmobile.utils.colorUtil;
import cn.mivarex.icmall.activity.FreeTrialGridActivity;
import cn.mivarex.icmall.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The home tab of the main activity, filled from the server, and what its taps open. */
@Config(qualifiers = "w400dp-h800dp")
public class HomeTest extends AppTestCase
{
	/**
	 * Set by openHome and read by tap and opened; reopening the home page replaces it, so later
	 * taps go to the newest activity.
	 */
	private FragmentActivity main;

	private FragmentActivity openHome()
	{
		main = Robolectric.buildActivity(EcmobileMainActivity.class).setup().get();
		GridView limitSell = main.findViewById(R.id.b0_home_limitsell_gridview);
		GridView newProducts = main.findViewById(R.id.b0_home_new_product_gridview);
		TextView nightName = main.findViewById(R.id.home_night_name);
		// Each condition belongs to a different part of the page, so waiting on all of them lets
		// any test read the whole page.
		waitUntil("the home page", () -> limitSell.getChildCount() > 0 && newProducts.getChildCount() > 0
				&& nightName.length() > 0 && main.findViewById(R.id.ad_image2).hasOnClickListeners()
				&& main.findViewById(R.id.home_listview).findViewWithTag("MyViewPage") != null);
		return main;
	}

	private Class<?> tap(int id)
	{
		main.findViewById(id).performClick();
		return opened();
	}

	private Class<?> opened()
	{
		Intent next = shadowOf(main).getNextStartedActivity();
		// A click that starts nothing gives null, which lets a test tell an in-place tab switch
		// from a new screen.
		return next == null ? null : shadowOf(next).getIntentClass();
	}

	@Test
	public void homeShowsGoodsAdsAndAuctionAndOpensWhatIsTapped()
	{
		openHome();
		GridView limitSell = main.findViewById(R.id.b0_home_limitsell_gridview);
		GridView newProducts = main.findViewById(R.id.b0_home_new_product_gridview);
		String shown = screen(main);
		// limit sell: six of the type 783 goods; new products: the nine newest
		assertEquals(6, limitSell.getCount());
		assertTrue(shown.contains("秒杀 蜂蜜 500g\n￥68.00"));
		assertEquals(9, newProducts.getCount());
		assertTrue(shown.contains("有机大米 5kg"));
		// night auction panel: the first auction and its one bid; the ad pager holds the two ad1 banners
		assertTrue(shown.contains("夜拍 机械手表\n1\n"));
		ViewPager banner = main.findViewById(R.id.home_listview).findViewWithTag("MyViewPage");
		assertEquals(2, banner.getAdapter().getCount());

		main.findViewById(R.id.ad_image1).performClick();
		Intent ad = shadowOf(main).getNextStartedActivity();
		// The ads open a VIEW intent on a web address rather than a screen of the app, so the
		// action and the data string are checked.
		assertEquals(Intent.ACTION_VIEW, ad.getAction());
		assertEquals("http://www.store.example/promo/left.html", ad.getDataString());
		main.findViewById(R.id.ad_image2).performClick();
		assertEquals("http://www.store.example/promo/right.html", shadowOf(main).getNextStartedActivity().getDataString());

		// a product photo opens its details
		limitSell.getChildAt(1).findViewById(R.id.good_photo).performClick();
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(B3_Goods_Details_Activity.class.getName(), details.getComponent().getClassName());
		// Limit-sell item 1 carries goods id 82 to the details screen.
		assertEquals("82", details.getStringExtra("goodsId"));

		// a like raises the shown count by one
		View row = limitSell.getChildAt(0);
		TextView zan = row.findViewById(R.id.smart_product_zan);
		// The count is read before the like; the wait then needs exactly one more, 4 to 5, once
		// the server answers.
		assertEquals("4", zan.getText().toString());
		row.findViewById(R.id.smart_product_dianzanparent).performClick();
		waitUntil("the like reply", () -> zan.getText().toString().equals("5"));
	}

	@Test
	public void toolButtonsOpenTheirScreens()
	{
		openHome();
		// Store, special selling and free trial open without a login; order query and cat foot go
		// to the login screen until logIn below.
		assertEquals(SouSuo_Activity.class, tap(R.id.body_tool_store));
		assertEquals(B2_Product_Detail_SpecialSelling.class, tap(R.id.body_tool_goods_oyg));
		assertEquals(FreeTrialGridActivity.class, tap(R.id.body_tool_free_trial));
		assertEquals(LoginActivity.class, tap(R.id.body_tool_query_order));
		assertEquals(LoginActivity.class, tap(R.id.body_tool_cat_foot));
		// These two buttons open web pages, so their data strings are checked instead of a class.
		main.findViewById(R.id.body_tool_special_selling).performClick();
		assertEquals("http://www.shop.example/bbs/xj_event-event_center.html",
				shadowOf(main).getNextStartedActivity().getDataString());
		main.findViewById(R.id.body_tool_community).performClick();
		assertEquals("http://www.shop.example/bbs/forum-341-1.html", shadowOf(main).getNextStartedActivity().getDataString());

		logIn();
		// After logIn, the two buttons that went to the login screen reach their own screens.
		assertEquals(A5_My_Order.class, tap(R.id.body_tool_query_order));
		assertEquals(B2_Product_Detail_CatFood.class, tap(R.id.body_tool_cat_foot));

		// goods type and VIP center switch the tab in place
		main.findViewById(R.id.body_tool_goods_type).performClick();
		waitUntil("the category tab", () -> main.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container) instanceof D0_ProductCategory_2);
		main.findViewById(R.id.toolbar_tabone_view).performClick();
		// The tool buttons belong to the home page, so the test goes back to the home tab before
		// tapping VIP center.
		waitUntil("the home tab again", () -> main.findViewById(R.id.body_tool_vip_center) != null);
		main.findViewById(R.id.body_tool_vip_center).performClick();
		waitUntil("the profile tab", () -> main.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container) instanceof E0_ProfileFragment);
	}

	@Test
	public void colourButtonCyclesTheColourAndRestartsTheMainActivity()
	{
		// colorId is static and outlives the activity, so the test sets it first; one tap moves 4
		// to 5, and a tap at 5 wraps to 0.
		colorUtil.colorId = 4;
		openHome();
		main.findViewById(R.id.home_xiao).performClick();
		assertEquals(5, colorUtil.colorId);
		// The tap finishes this activity and starts a new main activity, so the new colour takes
		// effect.
		assertTrue(main.isFinishing());
		assertEquals(EcmobileMainActivity.class, opened());
		openHome();
		// The reopened page paints its colour view with the colour for index 5.
		assertEquals(Color.parseColor("#696969"), ((ColorDrawable) main.findViewById(R.id.b0_index_color).getBackground()).getColor());
		main.findViewById(R.id.home_xiao).performClick();
		assertEquals(0, colorUtil.colorId);
	}

	@Test
	public void nightPanelCountsDownTheFirstAuctionUntilItsEnd()
	{
		TimeZone zone = TimeZone.getDefault();
		// This is the offset in milliseconds that makes the current instant read as 12:00. For
		// example, at 03:30 UTC the millis of the day are 12600000, and 43200000 minus that gives
		// 30600000, which is 8.5 hours.
		int noon = (int) (12 * 3600000L - System.currentTimeMillis() % 86400000L);
		try
		{
			// on a clock at noon the first auction runs from eleven to a quarter past twelve
			TimeZone.setDefault(new SimpleTimeZone(noon, "noon"));
			server.reset();
			openHome();
			// The panel shows started, with 0 hours and 14 minutes left: 12:15 minus a moment past
			// noon.
			assertTrue(screen(main).contains("已开始\n0\n14\n"));
			// leaving the tab and coming back asks for the auctions again
			main.findViewById(R.id.toolbar_tabtwo_view).performClick();
			waitUntil("the category tab", () -> main.findViewById(R.id.type_product_gridview) != null);
			main.findViewById(R.id.toolbar_tabone_view).performClick();
			// Only the minutes' first digit is checked, since some time has passed since the first
			// look.
			waitUntil("the panel again", () -> screen(main).contains("已开始\n0\n1"));
			// an hour on, the clock has passed the end
			TimeZone.setDefault(new SimpleTimeZone(noon + 3600000, "one"));
			waitUntil("the ended panel", () -> screen(main).contains("已结束\n00\n00\n00"));
		} finally
		{
			// The default zone is shared by the whole JVM, so it is put back even when an
			// assertion fails.
			TimeZone.setDefault(zone);
		}
	}
}
