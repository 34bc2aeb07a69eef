/*
 * Tests the night auction tab of the main activity, the stand-alone night home activity, the
 * auction screen and the NightStoreMode requests. Helpers wait for the banner pager by its tag,
 * and check that the rules dialog shows with an empty title and closes on its close button. The
 * screen tests record what each screen shows as it is: a product list with no goods adapter, empty
 * name and prices, and tabs that throw. The last test logs in, sends a bid through the model and
 * reads it back in the auction record.
 */
package cn.mivarex.ecmobile;

import static cn.mivarex.ecmobile.FreeTrialTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.mivarex.BeeFramework.model.BusinessResponse;
import cn.mivarex.ecmobile.activity.EcmobileMainActivity;
import cn.mivarex.ecmobile.activity.home.B2_Home_Night_Auction_Activity;
import cn.mivarex.ecmobile.activity.home.B2_Home_Night_Auction_Home_Activity;
import cn.mivarex.ecmobile.goods.mode.NightStoreMode;
import cn.mivarex.icmall.activity.RegisterActivityVerification;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Night auction: the tab, its stand-alone activity and the auction screen. Their blanked strings (url.contains(""),
 * get(""), putExtra("", ..), Color.parseColor("")) stay; these tests show what the screens do with them.
 */
public class NightAuctionTest extends AppTestCase
{
	/**
	 * Static so other test classes can reuse it; the pager is found by its tag anywhere under the
	 * list, headers included.
	 */
	static void waitForBanner(ListView list)
	{
		waitUntil("the banner pager", () -> list.findViewWithTag("MyViewPage") != null);
	}

	static void assertRulesDialog()
	{
		// Reads the most recent dialog the shadow saw, so it has to be called right after the tap
		// that shows the rules.
		Dialog rules = ShadowDialog.getLatestDialog();
		assertNotNull(rules);
		assertTrue(rules.isShowing());
		assertEquals("", ((TextView) rules.findViewById(R.id.night_dialog_title)).getText().toString());
		rules.findViewById(R.id.night_dialog_close).performClick();
		assertFalse(rules.isShowing());
	}

	@Test
	public void nightTabShowsTheBannerRulesWalletAndRegisterButNoProducts()
	{
		EcmobileMainActivity main = Robolectric.buildActivity(EcmobileMainActivity.class).setup().get();
		// The tab switch runs in a fragment transaction, and idling the main looper makes it
		// happen before the list is looked up.
		main.findViewById(R.id.toolbar_tabadd_view).performClick();
		ShadowLooper.idleMainLooper();
		ListView list = main.findViewById(R.id.h2_home_night_aution_list);
		waitForBanner(list);
		// url.contains("") sends the auctionHome reply to the banner too: the product list never gets an adapter
		assertNull(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter());
		layout(main);
		// layout comes from FreeTrialTest and lays the row out first; performClick returns false
		// when the view has no click listener, so the row does nothing.
		assertFalse(main.findViewById(R.id.night_index_item).performClick());

		main.findViewById(R.id.night_rule_sell).performClick();
		assertRulesDialog();

		main.findViewById(R.id.night_login).performClick();
		// The register button opens the verification screen without any login.
		assertEquals(RegisterActivityVerification.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.night_rule_mypocket).performClick();
		ShadowLooper.idleMainLooper();
		// My pocket switches tabs in place: the fragment tagged tab_three is now present and
		// tab_add is gone.
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("tab_three"));
		assertNull(main.getSupportFragmentManager().findFragmentByTag("tab_add"));
	}

	@Test
	public void nightHomeActivityOpensTheAuctionScreenWithoutAGoodsIdAndTheMainScreenWithABlankExtra()
	{
		B2_Home_Night_Auction_Home_Activity night = Robolectric.buildActivity(B2_Home_Night_Auction_Home_Activity.class).setup().get();
		night.findViewById(R.id.night_rule_sell).performClick();
		assertRulesDialog();

		// No goods have been loaded on this screen, so the intent for the auction carries no
		// goodsId.
		night.findViewById(R.id.night_index_item).performClick();
		Intent auction = shadowOf(night).getNextStartedActivity();
		assertEquals(B2_Home_Night_Auction_Activity.class.getName(), auction.getComponent().getClassName());
		assertNull(auction.getStringExtra("goodsId"));

		night.findViewById(R.id.night_rule_mypocket).performClick();
		Intent wallet = shadowOf(night).getNextStartedActivity();
		assertEquals(EcmobileMainActivity.class.getName(), wallet.getComponent().getClassName());
		// 0 is also the default, so this passes whether a is missing or set to 0.
		assertEquals(0, wallet.getIntExtra("a", 0));
	}

	@Test
	public void homeGridOpensTheAuctionScreenWhoseProductAndTabsTheBlankStringsStop()
	{
		EcmobileMainActivity main = Robolectric.buildActivity(EcmobileMainActivity.class).setup().get();
		GridView grid = main.findViewById(R.id.b0_home_night_gridview);
		// The home grid gets exactly two auctions, and the first one is goods 301.
		waitUntil("the home auction grid", () -> grid.getAdapter() != null && grid.getCount() == 2);
		// The test passes a null view, so the grid's item handler has to work from the position
		// alone.
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("301", intent.getStringExtra("goodsId"));
		B2_Home_Night_Auction_Activity auction = Robolectric.buildActivity(B2_Home_Night_Auction_Activity.class, intent).setup().get();

		ListView list = auction.findViewById(R.id.h2_home_night_aution_list);
		waitForBanner(list);
		// the auctionProduct reply also goes to the banner branch and fails there: name and prices stay empty
		assertEquals("", ((TextView) auction.findViewById(R.id.night_name)).getText().toString());
		assertEquals("", ((TextView) auction.findViewById(R.id.startprice)).getText().toString());
		// The start-now button has no click listener either.
		assertFalse(auction.findViewById(R.id.night_start_now).hasOnClickListeners());
		// Color.parseColor("") throws on both tabs
		assertThrows(StringIndexOutOfBoundsException.class, () -> auction.findViewById(R.id.auction_introduce).performClick());
		assertThrows(StringIndexOutOfBoundsException.class, () -> auction.findViewById(R.id.auction_record).performClick());
	}

	@Test
	public void bidIsSentForTheProductAndShowsInItsRecord()
	{
		logIn();
		// A bare Activity is enough to host the model, and the listener collects every reply in
		// the order it arrives.
		NightStoreMode model = new NightStoreMode(Robolectric.buildActivity(Activity.class).setup().get());
		List<JSONObject> replies = new ArrayList<JSONObject>();
		model.addResponseListener((BusinessResponse) (url, jo, status) -> replies.add(jo));
		// A bid of 10 on goods 301; the reply's status is expected to be 1.
		model.auctionAdd("301", "10");
		waitUntil("the bid reply", () -> replies.size() == 1);
		assertEquals(1, replies.get(0).optInt("status"));

		// The record reply is the second one, and the logged-in user's entry in it has the price
		// 120.
		model.auctionRecord("301");
		waitUntil("the record", () -> replies.size() == 2);
		String record = replies.get(1).toString();
		// The record text is used as the failure message, so a failed check shows what came back.
		assertTrue(record, record.contains("{\"auctionPerson\":\"测试用户\",\"price\":\"120\""));
	}
}
