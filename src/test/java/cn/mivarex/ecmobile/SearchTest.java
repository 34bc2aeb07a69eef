/*
 * Exercises the search screen opened from the home search box, the category search boxes and the
 * store tool button, along with its load-more paging. open builds the screen from a started intent
 * and waits until its list has a wrapped adapter. rows counts the goods rows without headers or
 * footer, and loadMore builds the footer view and returns its first child, the part the tests tap.
 * The tests check empty-input toasts, page sizes of five and eight, a new keyword replacing the
 * results, a term containing an ampersand, and screens keeping what they showed once the network
 * is gone.
 */
package cn.mivarex.ecmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.mivarex.ecmobile.activity.EcmobileMainActivity;
import cn.mivarex.ecmobile.activity.SouSuo_Activity;
import cn.mivarex.ecmobile.activity.home.B2_Home_Night_Auction_Activity;
import cn.mivarex.ecmobile.activity.home.B2_Product_Detail_SpecialSelling;
import cn.mivarex.ecmobile.activity.home.B3_Goods_Details_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Searching from the home box and the category box, and the store button's newest goods. */
@Config(qualifiers = "w400dp-h1600dp")
public class SearchTest extends AppTestCase
{
	/** The list's "load more" footer, as a person taps it at the end of the list. */
	static View loadMore(ListView list)
	{
		// The footer is the adapter's last item, so getCount minus one picks it, and getView
		// returns that footer view.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		View footer = adapter.getView(adapter.getCount() - 1, null, list);
		return ((ViewGroup) footer).getChildAt(0);
	}

	private static int rows(ListView list)
	{
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// The wrapped adapter holds only the goods, so headers and the footer are not counted.
		return adapter.getWrappedAdapter().getCount();
	}

	private static SouSuo_Activity open(Intent intent)
	{
		SouSuo_Activity search = Robolectric.buildActivity(SouSuo_Activity.class, intent).setup().get();
		ListView list = search.findViewById(R.id.sousuo_list);
		// Both have to be non-null, because the list's adapter can exist while the adapter it
		// wraps is still null.
		waitUntil("the search results", () -> list.getAdapter() != null
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null);
		return search;
	}

	@Test
	public void homeBoxSearchesAndLoadsFiveMore()
	{
		FragmentActivity main = Robolectric.buildActivity(EcmobileMainActivity.class).setup().get();
		main.findViewById(R.id.search_search).performClick();
		// An empty box only shows a toast and starts nothing.
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		((EditText) main.findViewById(R.id.home_search_input)).setText("家居");
		main.findViewById(R.id.search_search).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SouSuo_Activity.class.getName(), intent.getComponent().getClassName());

		SouSuo_Activity search = open(intent);
		ListView list = search.findViewById(R.id.sousuo_list);
		// The first page holds five goods, so the later matches are not shown yet.
		assertEquals(5, rows(list));
		String shown = screen(search);
		assertTrue(shown.contains("家居 收纳盒\n19.90\n25.00"));
		assertFalse(shown.contains("家居 香薰"));

		View more = loadMore(list);
		more.performClick();
		// The second page asks for five more, but only four are left, which gives nine rows.
		waitUntil("five more", () -> rows(list) == 9);
		assertTrue(screen(search).contains("家居 挂钟"));
		// nine of ten asked for: the footer goes
		assertEquals(View.GONE, loadMore(list).getVisibility());

		// a row opens its goods' details (two header rows come first)
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent details = shadowOf(search).getNextStartedActivity();
		assertEquals(B3_Goods_Details_Activity.class.getName(), details.getComponent().getClassName());
		assertEquals("91", details.getStringExtra("goodsId"));

		// a new keyword in the screen's own box
		((EditText) search.findViewById(R.id.sousuo_input)).setText("限时特卖");
		search.findViewById(R.id.sousuo_sousuo).performClick();
		// The new keyword replaces the rows instead of adding to them: four results, and none for
		// the old keyword.
		waitUntil("the new results", () -> rows(list) == 4);
		assertTrue(screen(search).contains("限时特卖 坚果礼盒"));
		assertFalse(screen(search).contains("家居"));
	}

	@Test
	public void categoryBoxSearchesAndRefusesAnEmptyBox()
	{
		FragmentActivity main = Robolectric.buildActivity(EcmobileMainActivity.class).setup().get();
		main.findViewById(R.id.toolbar_tabtwo_view).performClick();
		waitUntil("the category tab", () -> main.findViewById(R.id.b2_product_home_edit) != null);
		// Both category buttons go through the same steps in turn, and the toast reset makes each
		// empty-box toast belong to its own round.
		for (int button : new int[] { R.id.b2_product_home_search, R.id.b2_product_home_search1 })
		{
			ShadowToast.reset();
			main.findViewById(button).performClick();
			assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(main).getNextStartedActivity());
			EditText edit = main.findViewById(R.id.b2_product_home_edit);
			edit.setText("牛奶");
			main.findViewById(button).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			// The keyword travels in the String extra, and the box is emptied once the search
			// starts.
			assertEquals("牛奶", intent.getStringExtra("String"));
			assertEquals("", edit.getText().toString());
			assertTrue(screen(open(intent)).contains("限时特卖 纯牛奶 24盒"));
		}
	}

	@Test
	public void storeListsNewestGoodsEightMorePerLoad()
	{
		FragmentActivity main = Robolectric.buildActivity(EcmobileMainActivity.class).setup().get();
		main.findViewById(R.id.body_tool_store).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The store button passes no keyword, so the screen lists the newest goods instead of
		// matches.
		assertNull(intent.getStringExtra("String"));
		SouSuo_Activity store = open(intent);
		ListView list = store.findViewById(R.id.sousuo_list);
		// Eight rows per page: 8, then 16, then 24 after two loads.
		assertEquals(8, rows(list));
		assertTrue(screen(store).contains("有机大米 5kg"));
		loadMore(list).performClick();
		waitUntil("eight more", () -> rows(list) == 16);
		loadMore(list).performClick();
		waitUntil("eight more again", () -> rows(list) == 24);
	}

	@Test
	public void aTermWithAnAmpersandIsSearchedWhole()
	{
		SouSuo_Activity search = open(new Intent().putExtra("String", "毛巾&浴巾"));
		// A single matching row shows the term is searched with its ampersand as one string.
		assertEquals(1, rows(search.findViewById(R.id.sousuo_list)));
		assertTrue(screen(search).contains("毛巾&浴巾 礼盒"));
	}

	@Test
	public void withoutANetworkEachScreenKeepsWhatItShowed() throws IOException
	{
		FragmentActivity main = Robolectric.buildActivity(EcmobileMainActivity.class).setup().get();
		main.findViewById(R.id.toolbar_tabtwo_view).performClick();
		waitUntil("the category tab", () -> main.findViewById(R.id.type_product_gridview) != null);
		GridView grid = main.findViewById(R.id.type_product_gridview);
		waitUntil("the first type", () -> grid.getChildCount() > 0);
		// settle lets the first type's requests finish before the network goes, so only the later
		// requests fail.
		settle();
		goOffline();
		// another type, a search, a product, special selling and an auction: each request fails
		main.findViewById(R.id.b2_radiobutton3).performClick();
		((EditText) main.findViewById(R.id.b2_product_home_edit)).setText("牛奶");
		main.findViewById(R.id.b2_product_home_search).performClick();
		SouSuo_Activity search = Robolectric.buildActivity(SouSuo_Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		TextView name = Robolectric.buildActivity(B3_Goods_Details_Activity.class, new Intent().putExtra("goodsId", "91"))
				.setup().get().findViewById(R.id.product_name);
		GridView special = Robolectric.buildActivity(B2_Product_Detail_SpecialSelling.class).setup().get()
				.findViewById(R.id.b2_product_specialselling_gridview);
		Robolectric.buildActivity(B2_Home_Night_Auction_Activity.class, new Intent().putExtra("goodsId", "301")).setup();
		settle();
		// The category grid still holds the ten goods of the first type.
		assertEquals(10, grid.getCount());
		assertFalse(screen(search).contains("纯牛奶"));
		// Offline, the details name stays empty and the special selling grid gets no items.
		assertEquals("", name.getText().toString());
		assertEquals(0, special.getCount());
	}
}
