package cn.mivarex.ecmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import cn.mivarex.ecmobile.activity.EcmobileMainActivity;
import cn.mivarex.ecmobile.activity.home.B3_Goods_Details_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The category tab: a type per radio button, ten more goods at the end of the grid, a tap opens details. */
public class CategoryTest extends AppTestCase
{
	private static String firstName(GridView grid)
	{
		return ((TextView) grid.getChildAt(0).findViewById(R.id.d0_product_type_name)).getText().toString();
	}

	/** One slow drag of a finger up the grid, the way a person scrolls it down. */
	private static void dragUp(GridView grid)
	{
		long t = SystemClock.uptimeMillis();
		float x = grid.getWidth() / 2f;
		float y = grid.getHeight() * 0.8f;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
		{
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * grid.getHeight() * 0.06f, 0));
			ShadowLooper.idleMainLooper();
		}
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - grid.getHeight() * 0.6f, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void eachTypeListsItsGoodsAndTheEndOfTheGridLoadsTenMore() throws InterruptedException
	{
		FragmentActivity main = Robolectric.buildActivity(EcmobileMainActivity.class).setup().get();
		main.findViewById(R.id.toolbar_tabtwo_view).performClick();
		waitUntil("the category tab", () -> main.findViewById(R.id.type_product_gridview) != null);
		GridView grid = main.findViewById(R.id.type_product_gridview);

		// the first button's type (790) has eleven goods: a full first page of ten
		waitUntil("the first type", () -> grid.getChildCount() > 0);
		assertEquals(10, grid.getCount());
		assertEquals("家居 收纳盒", firstName(grid));
		assertNull(ShadowToast.getLatestToast());

		for (int i = 0; i < 10 && grid.getCount() == 10; i++)
		{
			dragUp(grid);
			// a drag that reaches the end asks for more: let that reply in before the next drag
			Thread.sleep(300);
			ShadowLooper.idleMainLooper();
		}
		waitUntil("ten more asked for", () -> grid.getCount() == 11);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

		int[] buttons = { R.id.b2_radiobutton3, R.id.b2_radiobutton4, R.id.b2_radiobutton5, R.id.b2_radiobutton6,
				R.id.b2_radiobutton7, R.id.b2_radiobutton8, R.id.b2_radiobutton9 };
		String[] firsts = { "儿童积木套装", "天然猫粮 2kg", "运动跑鞋", "蓝牙耳机", "洗衣液 3kg", "有机大米 5kg", "秒杀 蜂蜜 500g" };
		for (int i = 0; i < buttons.length; i++)
		{
			String first = firsts[i];
			main.findViewById(buttons[i]).performClick();
			waitUntil(first, () -> grid.getChildCount() > 0 && firstName(grid).equals(first));
		}
		assertEquals(10, grid.getCount());
		assertTrue(screen(main).contains("秒杀 红枣 1kg\n￥45.00"));

		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(B3_Goods_Details_Activity.class.getName(), details.getComponent().getClassName());
		assertEquals("83", details.getStringExtra("goodsId"));
	}
}
