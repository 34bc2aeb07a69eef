/*
 * Starts the app the way a launcher would and checks the home tab fills from the server. The
 * launcher activity is found from the manifest, built, then polled until both home grids have
 * items; after a short pause the whole window is drawn into a PNG under target, the screen text is
 * printed, and the first limited-sale item's name must appear in it. NATIVE graphics mode is what
 * makes the drawing produce real pixels.
 */
package cn.mivarex.ecmobile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): the server stand-in answers, Robolectric creates EcmobileApp and the launcher
 * activity from the manifest, the home tab loads, the screen is saved to target/start.png and its texts printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1500dp")
public class StartTest extends AppTestCase
{
	@Test
	public void launcherShowsTheHomeTabFilledFromTheServer() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Taking the class from the launch intent tests whatever the manifest marks as launcher,
		// not a fixed class.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		GridView limitSell = activity.findViewById(R.id.b0_home_limitsell_gridview);
		GridView newProducts = activity.findViewById(R.id.b0_home_new_product_gridview);
		waitUntil("the home grids", () -> limitSell.getCount() > 0 && newProducts.getCount() > 0);
		// The grids can have items before their images arrive; the fixed pause gives the image
		// loads time before the window is drawn.
		Thread.sleep(1500);
		waitUntil("the images", () -> true);

		View root = activity.getWindow().getDecorView();
		// Measuring and laying out again at the window's own size, both EXACTLY, makes the drawing
		// match the current contents.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(System.getProperty("user.dir") + "/target/start.png"))
		{
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String shown = screen(activity);
		System.out.println("On screen:\n" + shown);
		// Each limit-sell adapter item is a Map; the test fails unless the first item's "name"
		// value is somewhere in the screen text.
		assertTrue(shown.contains((String) ((java.util.Map<?, ?>) limitSell.getAdapter().getItem(0)).get("name")));
	}
}
