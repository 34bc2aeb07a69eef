package cn.mivarex.ecmobile;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.mivarex.icmall.activity.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import stub.server.ShopServer;

/**
 * Base of the app's tests: the server stand-in runs with its seed state, and the app's hosts reach it
 * through the proxy setting that ShopServer.start() makes. Replies come on background threads and are
 * posted to the main looper, so waiting means idling that looper until the screen shows what is asked.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase
{
	protected ShopServer server;

	@Before
	public void startServer()
	{
		server = ShopServer.start();
		server.reset();
	}

	/** Points the app's hosts at a port where nothing listens, as a lost network does; ShopServer.start() undoes it. */
	protected static void goOffline() throws IOException
	{
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	protected static void waitUntil(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				fail("timed out waiting for " + what);
			}
			ShadowLooper.idleMainLooper();
			try
			{
				Thread.sleep(20);
			} catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Waits until no request is pending: each shows its progress dialog until its reply is handled. */
	protected static void settle()
	{
		waitUntil("the replies", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	/** Every text shown under the root, one per line, as a person reads the screen. */
	protected static String texts(View view)
	{
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out)
	{
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Logs in through LoginActivity as a person does, and waits for it to close. */
	protected static void logIn(String mobile, String password)
	{
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_account)).setText(mobile);
		((EditText) login.findViewById(R.id.et_login_psw)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitUntil("the login reply", login::isFinishing);
	}

	/** The seeded user of the server stand-in. */
	protected static void logIn()
	{
		logIn("13800000000", "123456");
	}

	protected static String screen(Activity activity)
	{
		return texts(activity.getWindow().getDecorView());
	}
}
