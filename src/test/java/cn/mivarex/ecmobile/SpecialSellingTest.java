/*
 * Robolectric tests that open a product grid from a home tool button and check its first page, a
 * like, the load-more footer and the tap through to goods details. openFromHome builds the main
 * activity, clicks the button, checks which activity the recorded intent names, builds that
 * activity from the same intent and waits for rows. likeFirstAndLoadMore then drives that screen.
 * The cat-food test logs in first and expects exactly the same list, counts and goods id as the
 * special-selling test.
 */
package cn.mivarex.ecmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.mivarex.ecmobile.activity.EcmobileMainActivity;
import cn.mivarex.ecmobile.activity.home.B2_Product_Detail_CatFood;
import cn.mivarex.ecmobile.activity.home.B2_Product_Detail_SpecialSelling;
import cn.mivarex.ecmobile.activity.home.B3_Goods_Details_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The special-selling list and the cat-food shelf (after login): list, load more, like, details. */
@Config(qualifiers = "w400dp-h1600dp")
public class SpecialSellingTest extends AppTestCase
{
	/** Opens the screen the home tool button starts and waits for its first page. */
	private static Activity openFromHome(int button, Class<? extends Activity> expected)
	{
		FragmentActivity main = Robolectric.buildActivity(EcmobileMainActivity.class).setup().get();
		main.findViewById(button).performClick();
		// Nothing is launched by the click; the intent is only recorded, so the screen must be
		// built from it for its extras to arrive.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(expected, intent).setup().get();
		GridView grid = screen.findViewById(R.id.b2_product_specialselling_gridview);
		// Waits for laid-out child rows rather than adapter items, because the clicks below need
		// real row views.
		waitUntil("the first page", () -> grid.getChildCount() > 0);
		return screen;
	}

	private static void likeFirstAndLoadMore(Activity screen)
	{
		GridView grid = screen.findViewById(R.id.b2_product_specialselling_gridview);
		assertEquals(10, grid.getCount());
		// The first row is expected to read name, price and a count of 4, one below the 5 the like
		// reply must show.
		assertTrue(screen(screen).contains("秒杀 蜂蜜 500g\n￥68.00\n4\n"));

		// a like shows on its row at the reply, and holds when the list comes again with the next page
		grid.getChildAt(0).findViewById(R.id.smart_product_dianzan).performClick();
		// The view is looked up once; waitUntil keeps re-reading its text until the reply sets it.
		TextView likes = grid.getChildAt(0).findViewById(R.id.smart_product_zan);
		waitUntil("the like reply", () -> likes.getText().toString().equals("5"));
		ListView list = screen.findViewById(R.id.h0_buy_list1);
		View footer = SearchTest.loadMore(list);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		// The grid is looked up again on each poll, so a replaced view is still seen; ten from the
		// first page plus one more makes 11.
		waitUntil("ten more asked for", () -> ((GridView) screen.findViewById(R.id.b2_product_specialselling_gridview)).getCount() == 11);
		GridView grown = screen.findViewById(R.id.b2_product_specialselling_gridview);
		// All 11 rows must be laid out before getChildAt(10) works, which relies on the tall
		// screen set in the class's Config.
		waitUntil("the grown grid", () -> grown.getChildCount() == 11);
		// The first row still shows 5 after the reload, so the like is not lost when the list is
		// rebuilt.
		assertEquals("5", ((TextView) grown.getChildAt(0).findViewById(R.id.smart_product_zan)).getText().toString());
		assertTrue(screen(screen).contains("限时特卖 坚果礼盒\n￥128.00"));
		// eleven of twenty: nothing more to load
		assertEquals(View.GONE, SearchTest.loadMore(list).getVisibility());

		// Row 10 is the eleventh item, the one the second page added; its photo opens details with
		// goodsId "104".
		grown.getChildAt(10).findViewById(R.id.good_photo).performClick();
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(B3_Goods_Details_Activity.class.getName(), details.getComponent().getClassName());
		assertEquals("104", details.getStringExtra("goodsId"));
	}

	@Test
	public void specialSellingListsLikesAndLoadsMore()
	{
		likeFirstAndLoadMore(openFromHome(R.id.body_tool_goods_oyg, B2_Product_Detail_SpecialSelling.class));
	}

	@Test
	public void catFoodOpensAfterLoginWithTheSameList()
	{
		// The cat-food screen is checked signed in, matching the class's own description.
		logIn();
		likeFirstAndLoadMore(openFromHome(R.id.body_tool_cat_foot, B2_Product_Detail_CatFood.class));
	}
}
