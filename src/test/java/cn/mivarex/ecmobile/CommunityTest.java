/*
 * Drives the community screens against the server that AppTestCase starts, using FreeTrialTest's
 * helpers: open() follows the intent a screen just started into a real activity, layout() gives
 * list rows real views, and footer() returns an XListView's load-more hint. fromProfile, plates
 * and articles build the usual starting states, and each waits until the awaited reply is on
 * screen before it returns. Tests that need a user call logIn() first. Offline tests call
 * goOffline() before building any activity, so their requests reach a port where nothing listens.
 */
package cn.mivarex.ecmobile;

import static cn.mivarex.ecmobile.FreeTrialTest.footer;
import static cn.mivarex.ecmobile.FreeTrialTest.layout;
import static cn.mivarex.ecmobile.FreeTrialTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.mivarex.ecmobile.activity.EcmobileMainActivity;
import cn.mivarex.ecmobile.activity.Message_Activity;
import cn.mivarex.ecmobile.activity.home.A8_Home_Community_Activity;
import cn.mivarex.ecmobile.activity.home.A9_Home_Community_Activity;
import cn.mivarex.icmall.activity.ArticleDetailActivity;
import cn.mivarex.icmall.activity.ContactUsActivity;
import cn.mivarex.icmall.activity.LoginActivity;
import cn.mivarex.icmall.activity.NewIrrigationActivity;
import cn.mivarex.icmall.activity.PostArticleActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Community: plates from the profile tab, a plate's articles, posting, an article with its replies; the message screen. */
public class CommunityTest extends AppTestCase
{
	/** Opens an entry of the logged-in profile tab. */
	static <T extends Activity> T fromProfile(int entry, Class<T> type)
	{
		// The main activity is built fresh, so the profile tab reflects whatever login state
		// exists at this point; idling after the tab click lets the tab's content come up before
		// the entry view is looked up.
		Activity main = Robolectric.buildActivity(EcmobileMainActivity.class).setup().get();
		main.findViewById(R.id.toolbar_tabfour_view).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(entry).performClick();
		// open() consumes the started intent, checks that it names the type, and builds that
		// activity from the same intent, so extras such as fid or postId carry over.
		return open(main, type);
	}

	static GridView plates(A8_Home_Community_Activity community)
	{
		GridView grid = community.findViewById(R.id.activity_gridview);
		// Ten is the size of the first set of plates; layout afterwards makes getChildAt return
		// real row views for the taps that follow.
		waitUntil("the plates", () -> grid.getCount() == 10);
		layout(community);
		return grid;
	}

	/** The plate's list once its first page has come in. */
	static ActivityController<NewIrrigationActivity> articles(int fid, String name, int rows)
	{
		// fid and name are the extras the list screen reads; its title shows the name.
		Intent intent = new Intent().putExtra("fid", fid).putExtra("name", name);
		ActivityController<NewIrrigationActivity> controller = Robolectric.buildActivity(NewIrrigationActivity.class, intent).setup();
		ListView list = controller.get().findViewById(R.id.list_item);
		// The adapter count includes the two entries the XListView adds around the data rows, so
		// plate 2 with six rows is ready at a count of 8.
		waitUntil("the articles", () -> list.getAdapter().getCount() == rows + 2);
		return controller;
	}

	/** A finger pulls the list down from its top and lets go. */
	static void pull(View list)
	{
		// A drag of 390 pixels down from near the top, released at once, which the list takes as a
		// pull to refresh.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void profileOpensTenPlatesMoreShowsAllAndATapOpensThePlate()
	{
		logIn();
		A8_Home_Community_Activity community = fromProfile(R.id.e0_profile_community, A8_Home_Community_Activity.class);
		GridView grid = plates(community);
		// texts(grid) is the failure message, so a mismatch shows what the grid actually held.
		assertTrue(texts(grid), texts(grid).startsWith("新手入门\n") && texts(grid).contains("\n美食分享\n"));
		// Each plate item is a Map, and its "name" is what the row shows and what the intent
		// carries.
		assertEquals("美妆护肤", ((Map<?, ?>) grid.getItemAtPosition(9)).get("name"));

		// Position 1 is the second plate, which opens with fid 2 and its name as extras.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent plate = shadowOf(community).getNextStartedActivity();
		assertEquals(NewIrrigationActivity.class.getName(), plate.getComponent().getClassName());
		assertEquals(2, plate.getIntExtra("fid", 0));
		assertEquals("美食分享", plate.getStringExtra("name"));

		// "More" extends the grid from ten plates to twelve and then hides itself; layout is
		// needed again before the grid is read.
		community.findViewById(R.id.get_more).performClick();
		layout(community);
		assertEquals(12, grid.getCount());
		assertEquals(View.GONE, community.findViewById(R.id.get_more).getVisibility());
		// No view is passed because the twelfth row need not be inside the 800-pixel window; the
		// intent still carries fid 12.
		grid.performItemClick(null, 11, 11);
		plate = shadowOf(community).getNextStartedActivity();
		assertEquals(12, plate.getIntExtra("fid", 0));
		assertEquals("意见建议", plate.getStringExtra("name"));
	}

	@Test
	public void plateListsItsArticlesRefreshesLoadsMoreAndOpensPostAndArticle()
	{
		NewIrrigationActivity plate = articles(2, "美食分享", 6).get();
		ListView list = plate.findViewById(R.id.list_item);
		layout(plate);
		assertTrue(screen(plate).startsWith("美食分享\n"));
		// (?s) lets .* span lines; a row reads author, a timestamp of digits, dashes, colons and
		// spaces, the title, then a count.
		assertTrue(texts(list), texts(list).matches("(?s).*\n吃货小李\n[-0-9: ]+\n红烧肉做法\n1\n.*"));
		assertFalse(texts(list).contains("手冲咖啡"));

		footer(list).performClick();
		// The footer asks for page two; the last data row sits at count - 2 because the footer
		// comes after it.
		waitUntil("the next page", () -> ((Map<?, ?>) list.getAdapter().getItem(list.getAdapter().getCount() - 2)).get("title").equals("手冲咖啡"));

		// The pull must return the list to page one only: eight entries again, and the page-two
		// title gone.
		pull(list);
		waitUntil("the first page again", () -> list.getAdapter().getCount() == 6 + 2);
		layout(plate);
		assertFalse(texts(list).contains("手冲咖啡"));

		// The login check happens at click time: logged out, the button opens LoginActivity; after
		// logIn() the same button opens the post form with the plate's fid.
		plate.findViewById(R.id.new_post).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(plate).getNextStartedActivity().getComponent().getClassName());
		logIn();
		plate.findViewById(R.id.new_post).performClick();
		Intent post = shadowOf(plate).getNextStartedActivity();
		assertEquals(PostArticleActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(2, post.getIntExtra("fid", 0));

		// Position 1 is the first data row, because position 0 belongs to the list's header.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent article = shadowOf(plate).getNextStartedActivity();
		assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("3", article.getStringExtra("postId"));
		assertEquals("红烧肉做法", article.getStringExtra("title"));
		assertEquals("吃货小李", article.getStringExtra("name"));
	}

	@Test
	public void postedArticleIsInThePlatesListUnderTheUsersName()
	{
		logIn();
		// The controller is kept so the test can later pause and resume the screen as a return
		// from the form would.
		ActivityController<NewIrrigationActivity> controller = articles(2, "美食分享", 6);
		NewIrrigationActivity plate = controller.get();
		ListView list = plate.findViewById(R.id.list_item);
		// Loading page two first (seven rows) makes the later count of 6 + 2 prove the list was
		// reloaded, not appended to.
		footer(list).performClick();
		waitUntil("the next page", () -> list.getAdapter().getCount() == 7 + 2);
		plate.findViewById(R.id.new_post).performClick();
		PostArticleActivity post = open(plate, PostArticleActivity.class);
		((EditText) post.findViewById(R.id.the_theme)).setText("狗狗洗澡");
		((EditText) post.findViewById(R.id.the_content)).setText("水温三十八度，洗完马上吹干。");
		post.findViewById(R.id.article_post).performClick();
		waitUntil("the publish reply", post::isFinishing);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());

		// back in the list: its first page again, the new post on top
		controller.pause().resume();
		waitUntil("the new article", () -> list.getAdapter().getCount() == 6 + 2);
		layout(plate);
		assertTrue(texts(list), texts(list).matches("(?s).*\n测试用户\n[-0-9: ]+\n狗狗洗澡\n0\n.*"));
	}

	@Test
	public void emptyPostIsRefused()
	{
		logIn();
		PostArticleActivity post = Robolectric.buildActivity(PostArticleActivity.class, new Intent().putExtra("fid", 5)).setup().get();
		post.findViewById(R.id.article_post).performClick();
		// Any toast is awaited, since the refusal comes with the publish reply; the form must stay
		// open.
		waitUntil("the publish reply", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("发表失败", ShadowToast.getTextOfLatestToast());
		assertFalse(post.isFinishing());
	}

	@Test
	public void articleShowsItsTextAndRepliesAndTakesAReply()
	{
		logIn();
		NewIrrigationActivity plate = articles(1, "新手入门", 2).get();
		ListView list = plate.findViewById(R.id.list_item);
		layout(plate);
		list.performItemClick(list.getChildAt(1), 1, 1);
		ArticleDetailActivity article = open(plate, ArticleDetailActivity.class);
		ListView replies = article.findViewById(R.id.article_reply_list);
		// The reply list and the article text are awaited together, so the screen is complete
		// before it is read.
		waitUntil("the article", () -> replies.getCount() == 1
				&& article.<android.widget.TextView>findViewById(R.id.article_detail_content).length() > 0);
		layout(article);
		String shown = screen(article);
		assertTrue(shown, shown.contains("新人报到\n测试用户\n"));
		assertTrue(shown, shown.contains("大家好，我是新来的，请多关照。\n小王\n欢迎欢迎！\n"));

		((EditText) article.findViewById(R.id.article_reply_content)).setText("谢谢大家");
		article.findViewById(R.id.article_reply_send).performClick();
		// The sent reply is appended after the existing one, under the user's name.
		waitUntil("the reply in the list", () -> replies.getCount() == 2);
		layout(article);
		assertTrue(texts(replies), texts(replies).contains("小王\n欢迎欢迎！\n测试用户\n谢谢大家\n"));
	}

	@Test
	public void replyWithSpacesAmpersandAndHashIsListedWhole()
	{
		logIn();
		ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, new Intent().putExtra("postId", "1")).setup().get();
		ListView replies = article.findViewById(R.id.article_reply_list);
		waitUntil("the replies", () -> replies.getCount() == 1);
		((EditText) article.findViewById(R.id.article_reply_content)).setText("盐 & 糖 #2");
		article.findViewById(R.id.article_reply_send).performClick();
		waitUntil("the reply in the list", () -> replies.getCount() == 2);
		layout(article);
		assertTrue(texts(replies), texts(replies).contains("测试用户\n盐 & 糖 #2\n"));
	}

	@Test
	public void offlineThePlatesTheirMoreButtonAndAnArticleWithAReplyStayOpen() throws Exception
	{
		goOffline();
		A8_Home_Community_Activity community = Robolectric.buildActivity(A8_Home_Community_Activity.class).setup().get();
		// settle() waits until the failed requests' progress dialogs close; "more" with no plates
		// loaded leaves the grid empty and the button visible.
		settle();
		community.findViewById(R.id.get_more).performClick();
		assertEquals(0, community.<GridView>findViewById(R.id.activity_gridview).getCount());
		assertEquals(View.VISIBLE, community.findViewById(R.id.get_more).getVisibility());

		ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, new Intent().putExtra("postId", "1")).setup().get();
		EditText reply = article.findViewById(R.id.article_reply_content);
		reply.setText("谢谢大家");
		article.findViewById(R.id.article_reply_send).performClick();
		settle();
		// A failed reply keeps the typed text and leaves the article body empty, and neither
		// screen closes.
		assertEquals("谢谢大家", reply.getText().toString());
		assertEquals(0, article.<android.widget.TextView>findViewById(R.id.article_detail_content).length());
		assertFalse(community.isFinishing() || article.isFinishing());
	}

	@Test
	public void fourthPlateOpensContactUsWithItsNameAndBackCloses()
	{
		logIn();
		A8_Home_Community_Activity community = fromProfile(R.id.e0_profile_community, A8_Home_Community_Activity.class);
		GridView grid = plates(community);
		// The fourth plate opens ContactUsActivity instead of an article list.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		ContactUsActivity contact = open(community, ContactUsActivity.class);
		assertTrue(screen(contact).contains("联系我们"));
		contact.findViewById(R.id.contact_us_back).performClick();
		assertTrue(contact.isFinishing());
	}

	@Test
	public void messageAndCommunityScreensOpenWithTheirListHeaders()
	{
		logIn();
		Message_Activity messages = fromProfile(R.id.e0_profile_message, Message_Activity.class);
		ListView list = messages.findViewById(R.id.b0_message_list);
		// The message list carries two header views before any rows.
		assertEquals(2, list.getHeaderViewsCount());
		assertTrue(screen(messages).startsWith("消息\n"));

		A9_Home_Community_Activity community = Robolectric.buildActivity(A9_Home_Community_Activity.class).setup().get();
		layout(community);
		ListView list9 = community.findViewById(R.id.a9_my_community);
		assertEquals(2, list9.getHeaderViewsCount());
		assertTrue(screen(community).contains("社区"));
	}
}
