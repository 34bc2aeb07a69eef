/*
 * Drives the free-trial screens against the server that AppTestCase starts: the grid, the detail
 * with its countdown and tabs, the apply form and the user's applications. Its static helpers are
 * shared with CommunityTest. layout() lays out the window, footer() finds an XListView's load-more
 * hint, open() follows a started intent into the next activity, and form() and detail() build the
 * usual starting screens. Each waitUntil condition names what the next assertion needs, because
 * replies arrive on background threads and reach the views only when the main looper runs.
 */
package cn.mivarex.ecmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.mivarex.ecmobile.activity.EcmobileMainActivity;
import cn.mivarex.icmall.activity.FreeTrialDetailActivity;
import cn.mivarex.icmall.activity.FreeTrialGridActivity;
import cn.mivarex.icmall.activity.FreeTrialMessageActivity;
import cn.mivarex.icmall.activity.MyApplicationForTrialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Free trial: the grid from the home tool button, the detail, the apply form and the user's applications. */
public class FreeTrialTest extends AppTestCase
{
	/** Measures and lays out the whole window, as a frame does, so list and grid rows exist as views. */
	static void layout(Activity activity)
	{
		// Exact specs of 480 by 800 fix a phone-sized window; rows that fall outside it are not
		// created, so the tests read only rows near the top.
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	/** The "load more" footer hint of an XListView. */
	static View footer(ListView list)
	{
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// The last adapter entry is the footer; for a footer entry HeaderViewListAdapter returns
		// the registered view itself, and its first child is the hint that takes clicks and
		// changes visibility.
		return ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
	}

	static <T extends Activity> T open(Activity from, Class<T> type)
	{
		// getNextStartedActivity consumes the intent, so two calls in a row see two different
		// starts.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	static FreeTrialMessageActivity form(String consignee, String address)
	{
		// The form is filled for trial 201 with a valid mobile and submitted, but the method does
		// not wait, so callers choose between awaiting the reply toast and settle() when offline.
		FreeTrialMessageActivity form = Robolectric.buildActivity(FreeTrialMessageActivity.class,
				new Intent().putExtra("pid", "201")).setup().get();
		((EditText) form.findViewById(R.id.free_trial_consignee)).setText(consignee);
		((EditText) form.findViewById(R.id.free_trial_consignee_address)).setText(address);
		((EditText) form.findViewById(R.id.free_trial_mobile)).setText("13912345678");
		form.findViewById(R.id.free_trial_apply_now).performClick();
		return form;
	}

	static FreeTrialDetailActivity detail(String pid)
	{
		Intent intent = new Intent().putExtra("goodsId", pid);
		FreeTrialDetailActivity detail = Robolectric.buildActivity(FreeTrialDetailActivity.class, intent).setup().get();
		TextView name = detail.findViewById(R.id.free_product_name);
		// A non-empty product name shows that the detail reply has been drawn.
		waitUntil("the trial detail", () -> name.length() > 0);
		return detail;
	}

	@Test
	public void homeButtonOpensTheGridWhichLoadsMoreAndOpensAnItem()
	{
		Activity main = Robolectric.buildActivity(EcmobileMainActivity.class).setup().get();
		// Idling lets the home tab finish setting up before its tool button is tapped.
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.body_tool_free_trial).performClick();
		FreeTrialGridActivity trials = open(main, FreeTrialGridActivity.class);

		ListView list = trials.findViewById(R.id.free_list);
		layout(trials);
		GridView grid = trials.findViewById(R.id.free_trial_gridview);
		// Ten is the first page; after the footer click the count reaches 11 and the footer hides,
		// since no further page exists.
		waitUntil("the first ten trials", () -> grid.getCount() == 10);
		layout(trials);
		String first = texts(grid.getChildAt(0));
		// The first cell reads name, price, then the limit and the applied count.
		assertTrue(first, first.contains("试用 天然猫粮 500g\n￥96.00\n20\n15\n"));

		assertEquals(View.VISIBLE, footer(list).getVisibility());
		footer(list).performClick();
		waitUntil("the next trials", () -> grid.getAdapter().getCount() == 11);
		assertEquals(View.GONE, footer(list).getVisibility());
		layout(trials);
		assertTrue(texts(grid).contains("试用 积木"));

		for (int id : new int[] { R.id.free_trial_photo, R.id.free_trial_goods_name, R.id.free_trial_limit_num, R.id.free_trial_button })
		{
			// Each of the four views in the second cell opens the detail of goods 202; every
			// intent is consumed before the next tap.
			grid.getChildAt(1).findViewById(id).performClick();
			Intent next = shadowOf(trials).getNextStartedActivity();
			assertEquals(FreeTrialDetailActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("202", next.getStringExtra("goodsId"));
		}
	}

	@Test
	public void detailShowsTheItemItsCountdownAndSwitchesTabs()
	{
		FreeTrialDetailActivity running = detail("201");
		String shown = screen(running);
		// A running trial shows price, limit 20, one application and time to the end, and its
		// apply button takes clicks.
		assertTrue(shown, shown.contains("试用 天然猫粮 500g\n96.00\n限量\n20\n已申请\n1\n距结束\n"));
		assertTrue(shown, shown.contains("免费试用装，试用后请提交报告。"));
		assertTrue(running.findViewById(R.id.free_apply_button).isClickable());
		waitUntil("the image", () -> ((android.widget.ImageView) running.findViewById(R.id.free_goods_img)).getDrawable() != null);

		running.findViewById(R.id.action_apply_for).performClick();
		ListView log = running.findViewById(R.id.free_trial_list);
		assertEquals(View.GONE, running.findViewById(R.id.free_introduce).getVisibility());
		// Layout runs inside the condition because the log rows arrive later and exist as views
		// only after a layout.
		waitUntil("the apply log", () -> {
			layout(running);
			return texts(log).startsWith("小王:\n");
		});
		assertTrue(texts(log).contains("成功"));
		running.findViewById(R.id.action_introduce).performClick();
		assertEquals(View.VISIBLE, running.findViewById(R.id.free_introduce).getVisibility());
		assertEquals(View.GONE, log.getVisibility());

		// Trial 202 has not started, so its button shows the coming label and ignores clicks;
		// trial 203 has ended.
		FreeTrialDetailActivity coming = detail("202");
		assertTrue(screen(coming).contains("距开始"));
		TextView apply = coming.findViewById(R.id.free_apply_button);
		assertEquals("即将开始", apply.getText().toString());
		assertFalse(apply.isClickable());

		FreeTrialDetailActivity ended = detail("203");
		assertTrue(screen(ended).contains("已结束"));
		assertFalse(ended.findViewById(R.id.free_apply_button).isClickable());
	}

	@Test
	public void applyingShowsSuccessThenTheDetailWithTheApplicationInItsLog()
	{
		logIn();
		FreeTrialDetailActivity detail = detail("201");
		detail.findViewById(R.id.free_apply_button).performClick();
		FreeTrialMessageActivity form = open(detail, FreeTrialMessageActivity.class);
		((EditText) form.findViewById(R.id.free_trial_consignee)).setText("张三");
		((EditText) form.findViewById(R.id.free_trial_consignee_address)).setText("北京市朝阳区一号");
		((EditText) form.findViewById(R.id.free_trial_mobile)).setText("13912345678");
		form.findViewById(R.id.free_trial_apply_now).performClick();
		waitUntil("the apply reply", () -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));

		// The success toast comes before the form starts anything; the detail is started only
		// after a delay, which two seconds of looper time run.
		assertNull(shadowOf(form).getNextStartedActivity());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		FreeTrialDetailActivity after = open(form, FreeTrialDetailActivity.class);
		TextView people = after.findViewById(R.id.free_buy_people);
		// The applied count goes from the seed's 1 to 2, and the new application leads the log in
		// its submitted state.
		waitUntil("the detail of the applied item", () -> "2".contentEquals(people.getText()));
		after.findViewById(R.id.action_apply_for).performClick();
		ListView log = after.findViewById(R.id.free_trial_list);
		waitUntil("the apply log", () -> log.getCount() == 2);
		layout(after);
		assertTrue(texts(log), texts(log).startsWith("测试用户:\n"));
		assertTrue(texts(log), texts(log).contains("已提交"));
	}

	@Test
	public void formChecksEachFieldInTurnAndTheMobileForm()
	{
		FreeTrialMessageActivity form = Robolectric.buildActivity(FreeTrialMessageActivity.class,
				new Intent().putExtra("pid", "201")).setup().get();
		EditText[] fields = { form.findViewById(R.id.free_trial_consignee), form.findViewById(R.id.free_trial_consignee_address),
				form.findViewById(R.id.free_trial_mobile) };
		// Each click reports the first empty field and then fills it; the ten-digit mobile makes
		// the fourth click report the mobile format.
		String[] values = { "张三", "北京市朝阳区一号", "1391234567" };
		String[] toasts = { "收货人不能为空", "地址不能为空", "联系方式不能为空", "输入正确手机号码" };
		for (int i = 0; i < toasts.length; i++)
		{
			form.findViewById(R.id.free_trial_apply_now).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			if (i < fields.length)
			{
				fields[i].setText(values[i]);
			}
		}
		// Rejected mobiles: one starting with 2, one of twelve digits, and one with dashes.
		for (String bad : new String[] { "23912345678", "139123456789", "139-1234-5678" })
		{
			fields[2].setText(bad);
			form.findViewById(R.id.free_trial_apply_now).performClick();
			assertEquals("输入正确手机号码", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void profileTabListsTheUsersApplications()
	{
		logIn();
		Activity main = Robolectric.buildActivity(EcmobileMainActivity.class).setup().get();
		main.findViewById(R.id.toolbar_tabfour_view).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.e0_profile_trial).performClick();
		MyApplicationForTrialActivity mine = open(main, MyApplicationForTrialActivity.class);
		ListView list = mine.findViewById(R.id.my_free_list);
		// The adapter is null until the reply sets it, and the count must pass two before an
		// application row is included.
		waitUntil("the applications", () -> list.getAdapter() != null && list.getCount() > 2);
		layout(mine);
		String shown = texts(list);
		assertTrue(shown, shown.contains("试用 洗衣液 1kg"));
		assertTrue(shown, shown.contains("成功"));
		assertTrue(shown, shown.contains("免费"));
		// Each application shows a date and time as yyyy-MM-dd HH:mm:ss.
		assertTrue(shown, shown.matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d.*"));
		waitUntil("the picture", () -> ((ImageView) list.getChildAt(1).findViewById(R.id.free_trial_productpic)).getDrawable() != null);
	}

	@Test
	public void applyOpensWhenTheStartTimePassesAndTheCountdownStopsWithThePage() throws InterruptedException
	{
		// a run's first page is slow to build; the seed starts trial 210 seconds after the reset that follows it
		detail("201");
		// The reset restarts the seed clock, so trial 210 starts later than the detail that is
		// built next.
		server.reset();
		ActivityController<FreeTrialDetailActivity> controller = Robolectric.buildActivity(FreeTrialDetailActivity.class,
				new Intent().putExtra("goodsId", "210")).setup();
		TextView apply = controller.get().findViewById(R.id.free_apply_button);
		waitUntil("the trial detail", () -> "即将开始".contentEquals(apply.getText()));
		assertFalse(apply.isClickable());
		waitUntil("the start", () -> {
			// Each pass idles one second of looper time; once the start passes, the button takes
			// clicks and shows the apply label.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a second of the page's countdown
			return apply.isClickable();
		});
		assertEquals("立即申请", apply.getText().toString());

		TextView seconds = controller.get().findViewById(R.id.free_seconds);
		// After destroy, neither real time nor looper time may change the seconds text, which
		// shows that the countdown stops with the page.
		controller.pause().stop().destroy();
		String shown = seconds.getText().toString();
		Thread.sleep(1100);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(shown, seconds.getText().toString());
	}

	@Test
	public void addressWithSpacesAmpersandAndHashIsSentWhole()
	{
		form("张 三", "朝阳区 1号楼 & 2单元 #3");
		waitUntil("the apply reply", () -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, String>> rows = server.rowsOf("application");
		// The newest stored application row is the one this form sent; matching every field
		// exactly shows that spaces, the ampersand and the hash survived encoding.
		Map<String, String> sent = rows.get(rows.size() - 1);
		assertEquals("张 三", sent.get("consignee"));
		assertEquals("朝阳区 1号楼 & 2单元 #3", sent.get("address"));
		assertEquals("13912345678", sent.get("mobile"));
	}

	@Test
	public void offlineTheTrialScreensStayOpenAndEmpty() throws Exception
	{
		goOffline();
		FreeTrialGridActivity trials = Robolectric.buildActivity(FreeTrialGridActivity.class).setup().get();
		TextView name = Robolectric.buildActivity(FreeTrialDetailActivity.class, new Intent().putExtra("goodsId", "201")).setup().get()
				.findViewById(R.id.free_product_name);
		ListView mine = Robolectric.buildActivity(MyApplicationForTrialActivity.class).setup().get().findViewById(R.id.my_free_list);
		// All four screens are built before settle(), so their requests fail together; afterwards
		// the grid is empty, the name is blank, the adapter is never set, no toast is shown and
		// the form stays open.
		FreeTrialMessageActivity form = form("张三", "北京市朝阳区一号");
		settle();
		layout(trials);
		assertEquals(0, trials.<GridView>findViewById(R.id.free_trial_gridview).getCount());
		assertEquals(0, name.length());
		assertNull(mine.getAdapter());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}
}
