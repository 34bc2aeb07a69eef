/*
 * Drives the account screens end to end under Robolectric against a stub shop server. Each test
 * builds activities, types into their fields and clicks buttons. It then checks toasts, started
 * intents, activity results, the userInfo preferences and, for feedback, the server's stored rows.
 * Server replies arrive later, so those outcomes are awaited with waitUntil. Local validation
 * toasts are asserted right after the click. Several tests chain flows, registering or changing a
 * password and then proving it with logIn and refusedLogin, so state kept in the preferences and
 * on the server is part of what is checked.
 */
package cn.mivarex.ecmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.mivarex.ecmobile.activity.A4_Opinion_back;
import cn.mivarex.ecmobile.activity.A5_My_Order;
import cn.mivarex.ecmobile.activity.E0_MyDataActivity;
import cn.mivarex.ecmobile.activity.E0_MyOrderadressActivity;
import cn.mivarex.ecmobile.activity.EcmobileMainActivity;
import cn.mivarex.ecmobile.activity.Message_Activity;
import cn.mivarex.ecmobile.activity.NicknameActivity;
import cn.mivarex.ecmobile.activity.home.A8_Home_Community_Activity;
import cn.mivarex.ecmobile.activity.home.E0_MyCollectProductActivity;
import cn.mivarex.icmall.activity.ForgetVerificationActivity;
import cn.mivarex.icmall.activity.LoginActivity;
import cn.mivarex.icmall.activity.MyApplicationForTrialActivity;
import cn.mivarex.icmall.activity.RegisterActivity;
import cn.mivarex.icmall.activity.RegisterActivityVerification;
import cn.mivarex.icmall.activity.UpdatePasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import stub.server.ShopServer;

/**
 * Account: the profile tab, login, register, forgotten and changed password, my data, feedback.
 * Native graphics, so that a missing avatar file decodes to nothing (BitmapFactory.decodeFile on a file then
 * needs java.io opened to Robolectric: --add-opens java.base/java.io=ALL-UNNAMED in surefire's argLine).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTestCase
{
	/**
	 * Opens the same userInfo file the activities use, so values the screens write can be read
	 * here.
	 */
	private static SharedPreferences prefs()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/**
	 * Sets an EditText's text by view id; the cast fails if the id belongs to another kind of
	 * view.
	 */
	private static void type(Activity activity, int id, String text)
	{
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The activity the given one started last, built from the intent it sent. */
	private static <T extends Activity> T next(Activity from, Class<T> expected)
	{
		// Robolectric's getNextStartedActivity removes the intent it returns, so each call sees
		// the next start in order, or null once none are left.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started from " + from, intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Built from the captured intent, so extras such as the phone number reach the new
		// activity's onCreate.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	private static String started(Activity from)
	{
		// Only the class name is checked and the activity is not built; if nothing was started,
		// this throws NullPointerException rather than giving a message.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** A login through the screen that must be refused. */
	private static void refusedLogin(String mobile, String password)
	{
		// A fresh login screen; the typed values replace anything it prefills from remembered
		// credentials.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_account, mobile);
		type(login, R.id.et_login_psw, password);
		login.findViewById(R.id.btn_login).performClick();
		// The refusal comes with the server reply, so the toast text is polled, and the screen
		// must still be open afterwards.
		waitUntil("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
	}

	/** The register screen for the mobile, filled in with the password and nickname, female. */
	private static RegisterActivity registering(String mobile, String password, String nick)
	{
		// The phone extra is what the verification step passes on, so this starts directly at the
		// register screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("phone", mobile);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		type(register, R.id.et_psw, password);
		type(register, R.id.et_re_psw, password);
		type(register, R.id.nick, nick);
		// down is clicked before sex_female, the same order the register test uses, where it shows
		// the sex_gr group.
		register.findViewById(R.id.down).performClick();
		register.findViewById(R.id.sex_female).performClick();
		// The register button is not pressed here; callers press it and decide what to wait for.
		return register;
	}

	private static PopupWindow popup()
	{
		// The latest popup the application showed, so after each menu click this is that menu.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	// ---------------------------------------------------------------- profile tab

	@Test
	public void profileTabOffersLoginThenShowsTheUserAndOpensTheirScreens()
	{
		// The controller is kept so the main screen can be paused and resumed around the login, as
		// when returning from LoginActivity.
		ActivityController<EcmobileMainActivity> controller = Robolectric.buildActivity(EcmobileMainActivity.class).setup();
		EcmobileMainActivity main = controller.get();
		main.findViewById(R.id.toolbar_tabfour_view).performClick();
		// The tab's views appear only after the click is handled, so the test waits for the login
		// row to exist.
		waitUntil("the profile tab", () -> main.findViewById(R.id.e0_profile_login) != null);
		View loginRow = main.findViewById(R.id.e0_profile_login);
		assertEquals(View.VISIBLE, loginRow.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.e0_profile_entries).getVisibility());

		loginRow.performClick();
		assertEquals(LoginActivity.class.getName(), started(main));
		// The checks below run after resume, where the tab is expected to show the user that logIn
		// stored.
		controller.pause();
		logIn();
		controller.resume();

		assertTrue(screen(main).contains("测试用户"));
		assertEquals(View.GONE, loginRow.getVisibility());
		// With no avatar file cached, decoding yields nothing and the image stays empty; this is
		// why the class runs with native graphics.
		assertNull("no avatar cached yet", ((ImageView) main.findViewById(R.id.e0_profile_photo)).getDrawable());
		// rows and screens are parallel arrays: rows[i] must start screens[i], so both change
		// together.
		int[] rows = { R.id.e0_profile_mydata, R.id.e0_profile_order, R.id.e0_profile_collect, R.id.e0_profile_trial,
				R.id.e0_profile_opinion, R.id.e0_profile_community, R.id.e0_profile_message };
		Class<?>[] screens = { E0_MyDataActivity.class, A5_My_Order.class, E0_MyCollectProductActivity.class,
				MyApplicationForTrialActivity.class, A4_Opinion_back.class, A8_Home_Community_Activity.class,
				Message_Activity.class };
		for (int i = 0; i < rows.length; i++)
		{
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), started(main));
		}
	}

	// ---------------------------------------------------------------- login

	@Test
	public void loginStoresTheUserAndRemembersThePasswordWhenTicked()
	{
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The stub server's account: the asserts below expect uid 1, name 测试用户, sex 男 and picture
		// avatar1.png for this mobile and password.
		type(login, R.id.et_login_account, "13800000000");
		type(login, R.id.et_login_psw, "123456");
		// Ticking remember before logging in is what makes the next login screen prefill both
		// fields.
		login.findViewById(R.id.cb_remember_psw).performClick();
		login.findViewById(R.id.btn_login).performClick();
		waitUntil("the login", login::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("1", prefs().getString("uid", ""));
		assertEquals("测试用户", prefs().getString("name", ""));
		assertEquals("男", prefs().getString("sex", ""));
		assertEquals("avatar1.png", prefs().getString("picture", ""));

		// A new login screen must show the remembered mobile and password, with the checkbox
		// ticked.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000000", ((EditText) again.findViewById(R.id.et_login_account)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.et_login_psw)).getText().toString());
		CheckBox remember = again.findViewById(R.id.cb_remember_psw);
		assertTrue(remember.isChecked());

		// Unticking and then failing with another password must clear the remembered password: the
		// third screen's password field is empty.
		remember.performClick();
		type(again, R.id.et_login_psw, "654321");
		again.findViewById(R.id.btn_login).performClick();
		waitUntil("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("", ((EditText) third.findViewById(R.id.et_login_psw)).getText().toString());
	}

	@Test
	public void loginRefusesEmptyFields()
	{
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each row holds the account, the password and the expected toast. All are refused before
		// any request is made, so the toast is checked without waiting.
		String[][] cases = { { "", "", "用户名和密码不能为空" }, { "", "123456", "用户名不能为空" },
				{ "13800000000", "", "密码不能为空" } };
		for (String[] c : cases)
		{
			type(login, R.id.et_login_account, c[0]);
			type(login, R.id.et_login_psw, c[1]);
			login.findViewById(R.id.btn_login).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(login.isFinishing());
	}

	// ---------------------------------------------------------------- register

	@Test
	public void registerFromTheLoginScreenThenLogInAsTheNewUser()
	{
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// tv_register opens the verification step, and next builds it from the started intent.
		login.findViewById(R.id.tv_register).performClick();
		RegisterActivityVerification verification = next(login, RegisterActivityVerification.class);
		type(verification, R.id.verification_phone, "13912345678");
		verification.findViewById(R.id.verification_next).performClick();
		RegisterActivity register = next(verification, RegisterActivity.class);
		// The verification step closes itself once it has handed the mobile number on.
		assertTrue(verification.isFinishing());

		type(register, R.id.et_psw, "abc123");
		type(register, R.id.et_re_psw, "abc123");
		type(register, R.id.nick, "小李");
		register.findViewById(R.id.down).performClick();
		// down shows the sex choices, and picking female writes 女 into the sex field.
		assertEquals(View.VISIBLE, register.findViewById(R.id.sex_gr).getVisibility());
		register.findViewById(R.id.sex_female).performClick();
		assertEquals("女", ((EditText) register.findViewById(R.id.sex)).getText().toString());
		register.findViewById(R.id.btn_regist).performClick();
		waitUntil("the registration", register::isFinishing);
		assertEquals("恭喜注册成功,欢迎登录！", ShadowToast.getTextOfLatestToast());
		// A successful registration opens LoginActivity and closes the register screen.
		assertEquals(LoginActivity.class.getName(), started(register));

		logIn("13912345678", "abc123");
		assertEquals("小李", prefs().getString("name", ""));
		assertEquals("女", prefs().getString("sex", ""));
		// abc1234 differs by one character and must be refused, which shows the stored password is
		// exactly abc123.
		refusedLogin("13912345678", "abc1234");
	}

	@Test
	public void registerRulesAndARegisteredMobile()
	{
		RegisterActivityVerification verification = Robolectric.buildActivity(RegisterActivityVerification.class).setup().get();
		// An empty field, a number starting with 2 and ten digits each give one toast and keep the
		// step open.
		for (String[] c : new String[][] { { "", "手机号码不能为空" }, { "23912345678", "输入正确手机号码" },
				{ "1391234567", "输入正确手机号码" } })
		{
			type(verification, R.id.verification_phone, c[0]);
			verification.findViewById(R.id.verification_next).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(verification.isFinishing());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("phone", "13800000000");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		// Each row ends with the expected toast. The password checks come before the sex check, so
		// the valid pair abc123 stops at 请选择性别 because no sex has been chosen yet. "abc12" has 5
		// characters and "abcdefghij1234567890x" has 21.
		String[][] cases = { { "", "", "", "密码不能为空" }, { "abc12", "abc12", "", "密码输入长度太短" },
				{ "abcdefghij1234567890x", "abcdefghij1234567890x", "", "密码输入长度过长" },
				{ "abc123", "abc124", "", "两次密码输入不匹配,请重新输入！" }, { "abc123", "abc123", "", "请选择性别" } };
		for (String[] c : cases)
		{
			type(register, R.id.et_psw, c[0]);
			type(register, R.id.et_re_psw, c[1]);
			register.findViewById(R.id.btn_regist).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// With a sex chosen and the pair still abc123, only the nickname can fail: empty, one
		// character, then 21 characters.
		register.findViewById(R.id.down).performClick();
		register.findViewById(R.id.sex_male).performClick();
		for (String[] c : new String[][] { { "", "昵称不能为空" }, { "李", "昵称长度太短" },
				{ "abcdefghij1234567890x", "昵称长度过长" } })
		{
			type(register, R.id.nick, c[0]);
			register.findViewById(R.id.btn_regist).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		type(register, R.id.nick, "又一个");
		register.findViewById(R.id.btn_regist).performClick();
		// 13800000000 is already the stub account, so the server refuses the registration and the
		// screen stays open.
		waitUntil("the refusal", () -> "用户已注册，请重新注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
		// Logging in afterwards shows the existing account kept its name.
		logIn();
		assertEquals("测试用户", prefs().getString("name", ""));
	}

	// ---------------------------------------------------------------- forgotten password

	@Test
	public void forgottenPasswordIsResetFromTheLoginScreen()
	{
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The reset must close the screen; after it, the old password is refused and the new one
		// logs in.
		login.findViewById(R.id.tv_forget_psw).performClick();
		ForgetVerificationActivity forget = next(login, ForgetVerificationActivity.class);
		type(forget, R.id.forget_phone, "13800000000");
		type(forget, R.id.forget_psw, "newpass1");
		type(forget, R.id.forget_re_psw, "newpass1");
		forget.findViewById(R.id.forget_submit).performClick();
		waitUntil("the reset", forget::isFinishing);
		assertEquals("密码重置成功,请登录！", ShadowToast.getTextOfLatestToast());

		refusedLogin("13800000000", "123456");
		logIn("13800000000", "newpass1");
		assertEquals("1", prefs().getString("uid", ""));
	}

	@Test
	public void forgottenPasswordRulesAndAnUnknownMobile()
	{
		ForgetVerificationActivity forget = Robolectric.buildActivity(ForgetVerificationActivity.class).setup().get();
		// the password rules are UpdatePasswordActivity.checkPassword's (changePasswordRules)
		String[][] cases = { { "", "", "", "手机号码不能为空" }, { "1380000000", "", "", "输入正确手机号码" },
				{ "13800000000", "abc123", "abc124", "两次密码输入不匹配,请重新输入！" } };
		for (String[] c : cases)
		{
			type(forget, R.id.forget_phone, c[0]);
			type(forget, R.id.forget_psw, c[1]);
			type(forget, R.id.forget_re_psw, c[2]);
			forget.findViewById(R.id.forget_submit).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// This number is not the stub account, so the server's failure reply keeps the screen
		// open.
		type(forget, R.id.forget_phone, "13700000000");
		type(forget, R.id.forget_psw, "abc123");
		type(forget, R.id.forget_re_psw, "abc123");
		forget.findViewById(R.id.forget_submit).performClick();
		waitUntil("the refusal", () -> "密码重置失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(forget.isFinishing());
	}

	// ---------------------------------------------------------------- my data

	@Test
	public void myDataChangesSexAndPhotoAndTheyHold()
	{
		logIn();
		ActivityController<EcmobileMainActivity> controller = Robolectric.buildActivity(EcmobileMainActivity.class).setup();
		EcmobileMainActivity main = controller.get();
		main.findViewById(R.id.toolbar_tabfour_view).performClick();
		waitUntil("the profile tab", () -> main.findViewById(R.id.e0_profile_mydata) != null);
		main.findViewById(R.id.e0_profile_mydata).performClick();
		E0_MyDataActivity data = next(main, E0_MyDataActivity.class);
		assertTrue(screen(data).contains("测试用户"));
		assertTrue(screen(data).contains("男"));

		// Choosing girl in the sex popup must dismiss the popup, and after the server reply the
		// screen shows 女.
		data.findViewById(R.id.profile_sex).performClick();
		popup().getContentView().findViewById(R.id.sexgirl_layout).performClick();
		assertFalse(popup().isShowing());
		waitUntil("the new sex", () -> screen(data).contains("女"));

		// The take-photo item must start a camera capture; only the intent's action is checked.
		data.findViewById(R.id.profile_head).performClick();
		popup().getContentView().findViewById(R.id.take_photo_layout).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(data).getNextStartedActivity().getAction());
		data.findViewById(R.id.profile_head).performClick();
		popup().getContentView().findViewById(R.id.pick_photo_layout).performClick();
		Intent gallery = shadowOf(data).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// A gallery result with a content URI must lead to a crop request. The crop result below
		// carries a 32 by 32 red bitmap in the data extra.
		shadowOf(data).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(data).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(data).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The cropped photo is written to the cache as uid-head.jpg, here 1-head.jpg for uid 1,
		// and is shown at once.
		assertTrue(new File(data.getCacheDir(), "ECMobile/cache/1-head.jpg").length() > 0);
		assertNotNull(((ImageView) data.findViewById(R.id.profile_head_photo)).getDrawable());

		// Pausing and resuming the main screen makes the profile tab show the cached photo.
		controller.pause();
		controller.resume();
		assertNotNull(((ImageView) main.findViewById(R.id.e0_profile_photo)).getDrawable());
		// A fresh login reads the user again, so the new sex and picture must have been saved
		// through the server and not only locally.
		logIn();
		assertEquals("女", prefs().getString("sex", ""));
		assertEquals("1-head.jpg", prefs().getString("picture", ""));
	}

	@Test
	public void myDataRowsOpenNicknamePasswordAndAddress()
	{
		logIn();
		E0_MyDataActivity data = Robolectric.buildActivity(E0_MyDataActivity.class).setup().get();
		// The password and address rows are only checked for the screen they start; the nickname
		// screen is built to check its prefill and save.
		data.findViewById(R.id.profile_password).performClick();
		assertEquals(UpdatePasswordActivity.class.getName(), started(data));
		data.findViewById(R.id.profile_adress).performClick();
		assertEquals(E0_MyOrderadressActivity.class.getName(), started(data));
		data.findViewById(R.id.profile_nickname).performClick();
		NicknameActivity nickname = next(data, NicknameActivity.class);
		assertEquals("测试用户", ((EditText) nickname.findViewById(R.id.add_nickname)).getText().toString());
		nickname.findViewById(R.id.save_nickname).performClick();
		// Saving the nickname is refused with a toast, and the screen closes.
		assertEquals("昵称不可修改", ShadowToast.getTextOfLatestToast());
		assertTrue(nickname.isFinishing());
	}

	// ---------------------------------------------------------------- change password

	@Test
	public void changedPasswordHoldsAtTheNextLogin()
	{
		logIn();
		E0_MyDataActivity data = Robolectric.buildActivity(E0_MyDataActivity.class).setup().get();
		data.findViewById(R.id.profile_password).performClick();
		UpdatePasswordActivity update = next(data, UpdatePasswordActivity.class);
		type(update, R.id.update_psw_new, "secret99");
		type(update, R.id.update_psw_re, "secret99");
		update.findViewById(R.id.update_psw_submit).performClick();
		waitUntil("the change", update::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		// the login screen fills in the new password, and it logs in
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("secret99", ((EditText) login.findViewById(R.id.et_login_psw)).getText().toString());
		login.findViewById(R.id.btn_login).performClick();
		waitUntil("the login", login::isFinishing);
		// The old password 123456 no longer logs in.
		refusedLogin("13800000000", "123456");
	}

	@Test
	public void changePasswordRules()
	{
		logIn();
		UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		// The same rules and messages as registration, from checkPassword: 5 characters is too
		// short, 21 is too long, and a mismatch is checked last.
		String[][] cases = { { "", "", "密码不能为空" }, { "abc12", "abc12", "密码输入长度太短" },
				{ "abcdefghij1234567890x", "abcdefghij1234567890x", "密码输入长度过长" },
				{ "abc123", "abc124", "两次密码输入不匹配,请重新输入！" } };
		for (String[] c : cases)
		{
			type(update, R.id.update_psw_new, c[0]);
			type(update, R.id.update_psw_re, c[1]);
			update.findViewById(R.id.update_psw_submit).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(update.isFinishing());
	}

	// ---------------------------------------------------------------- feedback

	@Test
	public void feedbackIsSentAndTheScreenCloses()
	{
		logIn();
		A4_Opinion_back opinion = Robolectric.buildActivity(A4_Opinion_back.class).setup().get();
		// An empty opinion is refused locally and the screen stays open.
		opinion.findViewById(R.id.my_opinion_publish).performClick();
		assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(opinion.isFinishing());

		// The & must reach the server unchanged; the first feedback row must hold the exact text.
		type(opinion, R.id.my_opinion_edit, "好用 & 便宜");
		opinion.findViewById(R.id.my_opinion_publish).performClick();
		waitUntil("the reply", opinion::isFinishing);
		assertEquals("好用 & 便宜", server.rowsOf("feedback").get(0).get("content"));
	}

	// ---------------------------------------------------------------- reserved characters and a lost network

	@Test
	public void passwordsAndNicknameWithReservedCharactersHold()
	{
		// Each password and the nickname contain &, a space and +, which are reserved in URL query
		// strings; each later login proves they were sent intact.
		RegisterActivity register = registering("13912345678", "a&b c+1", "小李&小王");
		register.findViewById(R.id.btn_regist).performClick();
		waitUntil("the registration", register::isFinishing);
		logIn("13912345678", "a&b c+1");
		assertEquals("小李&小王", prefs().getString("name", ""));

		UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		type(update, R.id.update_psw_new, "c&d e+2");
		type(update, R.id.update_psw_re, "c&d e+2");
		update.findViewById(R.id.update_psw_submit).performClick();
		waitUntil("the change", update::isFinishing);
		logIn("13912345678", "c&d e+2");

		ForgetVerificationActivity forget = Robolectric.buildActivity(ForgetVerificationActivity.class).setup().get();
		type(forget, R.id.forget_phone, "13912345678");
		type(forget, R.id.forget_psw, "e&f g+3");
		type(forget, R.id.forget_re_psw, "e&f g+3");
		forget.findViewById(R.id.forget_submit).performClick();
		waitUntil("the reset", forget::isFinishing);
		logIn("13912345678", "e&f g+3");
		// The part before the & is refused, so the stored password was not cut there.
		refusedLogin("13912345678", "e&f");
	}

	@Test
	public void accountScreensStayUpWhenTheNetworkIsLostAndWorkWhenItIsBack() throws IOException
	{
		// Logged in first so the password change has a stored mobile number to send.
		logIn();
		goOffline();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_psw, "123456");
		UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		type(update, R.id.update_psw_new, "secret99");
		type(update, R.id.update_psw_re, "secret99");
		ForgetVerificationActivity forget = Robolectric.buildActivity(ForgetVerificationActivity.class).setup().get();
		type(forget, R.id.forget_phone, "13800000000");
		type(forget, R.id.forget_psw, "newpass1");
		type(forget, R.id.forget_re_psw, "newpass1");
		A4_Opinion_back opinion = Robolectric.buildActivity(A4_Opinion_back.class).setup().get();
		type(opinion, R.id.my_opinion_edit, "希望多些水果");
		// screens and buttons are parallel arrays, pairing each screen with its send button;
		// registering builds the register screen already filled in.
		Activity[] screens = { login, registering("13912345678", "abc123", "小李"), update, forget, opinion };
		int[] buttons = { R.id.btn_login, R.id.btn_regist, R.id.update_psw_submit, R.id.forget_submit, R.id.my_opinion_publish };
		for (int i = 0; i < screens.length; i++)
		{
			screens[i].findViewById(buttons[i]).performClick();
			// With the server gone there is no reply to wait for, so settle is used instead of
			// waitUntil, and each screen must still be open.
			settle();
			assertFalse(screens[i].isFinishing());
		}

		// A new server is started and assigned to server. The same clicks, with the fields still
		// filled in, must now close each screen.
		server = ShopServer.start();
		for (int i = 0; i < screens.length; i++)
		{
			screens[i].findViewById(buttons[i]).performClick();
			waitUntil("the reply", screens[i]::isFinishing);
		}
	}
}
