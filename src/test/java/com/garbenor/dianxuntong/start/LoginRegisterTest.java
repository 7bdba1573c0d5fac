/*
 * Drives the login, registration, password-reset and invitation screens end to end against the
 * test servers started before each test, checking both what the screens show (toasts, started
 * activities, finishing flags) and what the stub server's state holds afterwards. Each next screen
 * is built from the intent the previous one started, so a test walks the chain in the order the
 * app starts its activities. Helpers give a phone number no user has, read the SMS code the server
 * recorded, and fetch a page over plain HTTP the way a WebView would, so its text can be checked
 * without a browser engine.
 */
package com.garbenor.dianxuntong.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.FillInfoActivity;
import com.garbenor.dianxuntong.activity.LoginActivity;
import com.garbenor.dianxuntong.activity.MainActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.activity.PwdBackActivity;
import com.garbenor.dianxuntong.activity.RSetPwdActivity;
import com.garbenor.dianxuntong.activity.RegisterActivity;
import com.garbenor.dianxuntong.activity.SetPwdActivity;
import com.garbenor.im.IMKernel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.State;

/** Log in, register, the agreement, the invitation code, a forgotten password. */
public class LoginRegisterTest extends AppTest {

	/**
	 * Counter added to the clock so that calls within the same millisecond still try different
	 * numbers; it is static, so it keeps counting across the tests of one run.
	 */
	private static int sPhones;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServers();
	}

	/** A phone number no user has. */
	private static String freePhone() throws Exception {
		String phone;
		do {
			// The number is "137" plus eight digits: clock plus counter modulo 100000000, zero
			// padded by %08d, e.g. 1700000012345 gives 12345 and so "13700012345"; the loop
			// retries until the server knows no user by that phone.
			phone = String.format("137%08d", (System.currentTimeMillis() + sPhones++) % 100000000L);
		} while (TestServer.state().userByPhone(phone) != null);
		return phone;
	}

	/** The SMS code the server sent to the phone for the purpose (1 register, 2 reset). */
	private static String smsCode(String phone, String type) throws Exception {
		// The server keys codes as phone, "#", purpose, e.g. "13700012345#1", so the code must
		// have been requested for that phone and purpose before this is called.
		return TestServer.state().smsCodes.get(phone + "#" + type).code;
	}

	/** What a WebView showing the URL gets from the server. */
	private static String fetch(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// A form turns the request into a POST with a URL-encoded UTF-8 body; without one it is a
		// plain GET.
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream os = c.getOutputStream()) {
				os.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Any status other than 200 fails the test before the body is read, and the body is always
		// decoded as UTF-8.
		assertEquals(200, c.getResponseCode());
		try (InputStream is = c.getInputStream()) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			is.transferTo(bos);
			return bos.toString("UTF-8");
		}
	}

	/** Opens the page the web screen was started with, as the web screen does. */
	private static String openWebPage(String title) throws Exception {
		// The next started activity must be the web screen, carrying the expected title extra.
		Intent web = Screens.next();
		assertEquals(ProgressWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(title, web.getStringExtra("title"));
		// Building the activity from its intent lets it load the page itself; the WebView's last
		// loaded URL must equal the url extra, which is then returned for fetching.
		ProgressWebViewActivity page = Robolectric.buildActivity(ProgressWebViewActivity.class, web).setup().get();
		String url = web.getStringExtra("url");
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());
		return url;
	}

	/** An empty password is refused on the screen, a wrong one by the server; the right one opens the main screen. */
	@Test
	public void login() throws Exception {
		String id = AppTestSupport.newUser("小林");
		String phone = TestServer.state().user(id).phone;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The phone is typed with spaces around it and stays so for all three attempts; the last
		// attempt still logs in with it.
		Screens.type(login, R.id.uid_et, " " + phone + " ");
		Screens.click(login, R.id.login_bt);
		Screens.waitToast(R.string.toast_no_pwd);

		Screens.type(login, R.id.pwd_et, "654321");
		Screens.click(login, R.id.login_bt);
		Screens.waitToast("密码错误");
		// Neither refused attempt may have started any activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		Screens.type(login, R.id.pwd_et, AppTestSupport.PASSWORD);
		Screens.click(login, R.id.login_bt);
		Intent main = Screens.next();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(login.isFinishing());
		AppTestSupport.waitUntil(() -> IMKernel.isIMConnectionAvailable() && IMKernel.isLocalUser(id));
		// The saved phone matches the unpadded number, so the spaces were stripped before saving.
		assertEquals(id, login.getSharedPreferences("default", Context.MODE_PRIVATE).getString("userid", null));
		assertEquals(phone, login.getSharedPreferences("default", Context.MODE_PRIVATE).getString("userphone", null));
	}

	/** Phone and SMS code, a password, a nickname and a role: the server has the user, IM logs in. */
	@Test
	public void registerSetPasswordFillProfile() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Screens.click(login, R.id.register_bt);
		RegisterActivity register = Screens.open(RegisterActivity.class);
		String phone = freePhone();
		Screens.type(register, R.id.et_phone, phone);
		Screens.click(register, R.id.btn_verif);
		Screens.waitToast(R.string.reg_verif_send);
		// Purpose "1" is the registration code.
		Screens.type(register, R.id.et_verif, smsCode(phone, "1"));
		// clickText finds the shown TextView carrying the "next" text anywhere in the window, e.g.
		// a title bar button.
		Screens.clickText(register, R.string.next);

		SetPwdActivity setPwd = Screens.open(SetPwdActivity.class);
		Screens.type(setPwd, R.id.et_pwd, "abc123");
		Screens.type(setPwd, R.id.et_pwd_re, "abc123");
		Screens.clickText(setPwd, R.string.next);

		FillInfoActivity fill = Screens.open(FillInfoActivity.class);
		// Opening the profile step leaves the set-password screen finishing.
		assertTrue(setPwd.isFinishing());
		Screens.type(fill, R.id.et_neckname, "小新");
		Screens.click(fill, R.id.layout_role);
		Dialog roles = ShadowDialog.getLatestDialog();
		ListView list = roles.findViewById(R.id.list_role);
		// Picks position 1 of the role dialog's list; the server then stores role "2" for it.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Screens.clickText(fill, R.string.complete);

		Intent main = Screens.next();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(fill.isFinishing());
		State.User u = TestServer.state().userByPhone(phone);
		assertEquals("小新", u.get("name"));
		assertEquals("2", u.get("role"));
		// The server holds the password exactly as typed on the set-password screen.
		assertEquals("abc123", u.password);
		AppTestSupport.waitUntil(() -> IMKernel.isIMConnectionAvailable() && IMKernel.isLocalUser(u.id));
		// MainActivity's start closes the registration
		AppTestSupport.launchMain();
		// Only checked after MainActivity is launched, since its start is what closes the
		// registration.
		assertTrue(register.isFinishing());
	}

	/** The agreement link of the registration opens the agreement page. */
	@Test
	public void readUserAgreement() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Screens.click(register, R.id.tv_protocol);
		String url = openWebPage(register.getString(R.string.title_protocol));
		assertTrue(url.startsWith("http://www.sample-site.example/law.html"));
		// Fetched with GET, the page must hold the agreement's closing sentence.
		assertTrue(fetch(url, null).contains("注册即表示您同意本协议"));
	}

	/** The invitation page of the profile step takes the code of the inviting user. */
	@Test
	public void enterInvitationCode() throws Exception {
		String inviter = AppTestSupport.newUser("老陈");
		String phone = freePhone();
		// The profile screen is built directly with phone and pwd extras in place of the
		// registration steps.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FillInfoActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("pwd", "abc123");
		FillInfoActivity fill = Robolectric.buildActivity(FillInfoActivity.class, intent).setup().get();
		Screens.click(fill, R.id.btn_invitation_number);
		String url = openWebPage(fill.getString(R.string.invitation_number));
		String page = fetch(url, null);
		// The invitation page comes back with the new user's phone already filled into a value
		// attribute.
		assertTrue(page.contains("value=\"" + phone + "\""));
		// the page's form
		String reply = fetch(new URL(new URL(url), "submitCode.jsp").toString(), "phone=" + phone + "&code=" + inviter);
		assertTrue(reply.contains("老陈"));
		// The server records the invitation under the new phone, pointing at the inviter.
		assertEquals(inviter, TestServer.state().invitations.get(phone));
	}

	/** A code to the account's phone, then a new password: the server has it, both screens close. */
	@Test
	public void recoverForgottenPassword() throws Exception {
		String id = AppTestSupport.newUser("小赵");
		String phone = TestServer.state().user(id).phone;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Screens.click(login, R.id.forget_bt);
		PwdBackActivity back = Screens.open(PwdBackActivity.class);
		Screens.type(back, R.id.et_phone, phone);
		Screens.click(back, R.id.btn_verif);
		Screens.waitToast(R.string.reg_verif_send);
		// Purpose "2" is the password-reset code.
		Screens.type(back, R.id.et_verif, smsCode(phone, "2"));
		Screens.clickText(back, R.string.next);

		RSetPwdActivity reset = Screens.open(RSetPwdActivity.class);
		Screens.type(reset, R.id.et_pwd, "newpass1");
		Screens.type(reset, R.id.et_pwd_re, "newpass1");
		Screens.clickText(reset, R.string.complete);
		Screens.waitToast(R.string.register_set_password_new_s);
		// Waited for rather than asserted, because the two screens finish after the toast shows.
		AppTestSupport.waitUntil(() -> reset.isFinishing() && back.isFinishing());
		// The server's stored password is the new one, read back by the user's id.
		assertEquals("newpass1", TestServer.state().user(id).password);
	}

	/** The SMS code is refused for a phone already registered (register) or not registered (reset). */
	@Test
	public void smsCode_refusedForTakenOrUnknownPhone() throws Exception {
		String taken = TestServer.state().user(AppTestSupport.newUser("小孙")).phone;
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Screens.type(register, R.id.et_phone, taken);
		Screens.click(register, R.id.btn_verif);
		// Registering a phone that already has a user is refused with this toast.
		Screens.waitToast(R.string.phone_fail);

		String unknown = freePhone();
		PwdBackActivity back = Robolectric.buildActivity(PwdBackActivity.class).setup().get();
		Screens.type(back, R.id.et_phone, unknown);
		Screens.click(back, R.id.btn_verif);
		Screens.waitToast(R.string.phone_not_exist);
		// No reset code may be stored for the unknown number.
		assertNull(TestServer.state().smsCodes.get(unknown + "#2"));
	}
}
