/*
 * Covers the account screens under the me tab against TestServer, each test starting logged in on
 * the main screen. openSettings and openAccountInfo walk the tab, then the settings, then the
 * account info, using the Screens helpers to click and to open the next started screen. Each test
 * checks the change from both sides, as in the server's user record, the app's local user and
 * preferences, the IM connection and which screens finish.
 */
package com.garbenor.dianxuntong.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.LoginActivity;
import com.garbenor.dianxuntong.activity.MainActivity;
import com.garbenor.dianxuntong.activity.TabMoreActivity;
import com.garbenor.dianxuntong.activity.TabMoreSystemSetAccountInfoActivity;
import com.garbenor.dianxuntong.activity.TabMoreSystemSetActivity;
import com.garbenor.dianxuntong.activity.TabMoreSystemSetChangePasswordActivity;
import com.garbenor.dianxuntong.activity.TabMoreSystemSetChangePhoneNumActivity;
import com.garbenor.dianxuntong.view.DownloadDialog;
import com.garbenor.im.IMKernel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The account in the settings of the "me" tab: info, password, phone, log out, quit, update. */
public class AccountTest extends AppTest {

	/**
	 * The new user's id, also used as the shown user code and to build a new phone number.
	 */
	private String mId;
	private MainActivity mMain;

	/**
	 * Servers start before the user is created, and login happens before the main screen launches.
	 */
	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServers();
		mId = AppTestSupport.newUser("小钱");
		AppTestSupport.login(mId);
		mMain = AppTestSupport.launchMain();
	}

	/** Me tab -> settings. */
	private TabMoreSystemSetActivity openSettings() {
		// Tab 4 is the me tab.
		MainActivity.tabHost.setCurrentTab(4);
		AppTestSupport.waitUntil(() -> mMain.getLocalActivityManager().getCurrentActivity() instanceof TabMoreActivity);
		// Drains every intent started so far, so the next screen lookup sees only screens started
		// after this point.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		Screens.click(mMain.getLocalActivityManager().getCurrentActivity(), R.id.user_systemset_id);
		return Screens.open(TabMoreSystemSetActivity.class);
	}

	private TabMoreSystemSetAccountInfoActivity openAccountInfo() {
		Screens.click(openSettings(), R.id.systemset_accountinfomation_id);
		return Screens.open(TabMoreSystemSetAccountInfoActivity.class);
	}

	/** The account info shows the user code and the phone. */
	@Test
	public void viewAccountInfo() throws Exception {
		TabMoreSystemSetAccountInfoActivity info = openAccountInfo();
		assertEquals(mId, ((TextView) info.findViewById(R.id.useridnum)).getText().toString());
		assertEquals(TestServer.state().user(mId).phone,
				((TextView) info.findViewById(R.id.userphonenumshow)).getText().toString());
	}

	/** Old password and the new one twice: the server has the new one. */
	@Test
	public void changePassword() throws Exception {
		// The old password is the shared test password; both new fields must match.
		Screens.click(openAccountInfo(), R.id.userchangepassword);
		TabMoreSystemSetChangePasswordActivity change = Screens.open(TabMoreSystemSetChangePasswordActivity.class);
		Screens.type(change, R.id.oldpassword, AppTestSupport.PASSWORD);
		Screens.type(change, R.id.changepassword1, "abcdef1");
		Screens.type(change, R.id.changepassword2, "abcdef1");
		Screens.clickText(change, R.string.more_ok);
		Screens.waitToast("密码修改成功");
		assertTrue(change.isFinishing());
		// The server record is checked as well as the toast, so a success message alone cannot
		// pass.
		assertEquals("abcdef1", TestServer.state().user(mId).password);
	}

	/** A new phone and its SMS code: the server and the account info have the new phone. */
	@Test
	public void changeBoundPhone() throws Exception {
		TabMoreSystemSetAccountInfoActivity info = openAccountInfo();
		Screens.click(info, R.id.userphonenum);
		TabMoreSystemSetChangePhoneNumActivity change = Screens.open(TabMoreSystemSetChangePhoneNumActivity.class);
		// The id is padded to 8 digits after 136, so id 42 gives 13600000042; the id must parse as
		// a number.
		String phone = String.format("136%08d", Long.parseLong(mId));
		Screens.type(change, R.id.et_phone, phone);
		Screens.click(change, R.id.btn_verif);
		Screens.waitToast(R.string.reg_verif_send);
		// The server keeps sent codes keyed by phone and a "#5" suffix; that code is typed back
		// in.
		Screens.type(change, R.id.et_verif, TestServer.state().smsCodes.get(phone + "#5").code);
		Screens.clickText(change, R.string.tijiao);
		Screens.waitToast(R.string.modifyphonesuccess);
		assertTrue(change.isFinishing());
		assertEquals(phone, TestServer.state().user(mId).phone);
		// Three stores must agree: the server, the app's local user and the "default" preferences.
		assertEquals(phone, DXTApplication.getLocalUser().getPhonenum());
		assertEquals(phone, info.getSharedPreferences("default", Context.MODE_PRIVATE).getString("userphone", null));
	}

	/** Log out: IM goes, the password is forgotten, the login screen opens, the main screen closes. */
	@Test
	public void logout() throws Exception {
		TabMoreSystemSetActivity settings = openSettings();
		Screens.click(settings, R.id.systemset_logout_btn_id);
		// Logout asks for confirmation first; the login screen is the next started intent.
		Screens.confirmDialog();
		Intent login = Screens.next();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		AppTestSupport.waitUntil(() -> !IMKernel.isIMConnectionAvailable() && mMain.isFinishing());
		assertTrue(settings.isFinishing());
		// Logout forgets the password, so automatic login is no longer possible.
		assertFalse(DXTApplication.isCanLogin());
	}

	/** Quit: IM goes and the main screen closes, the credentials stay for the next start. */
	@Test
	public void quitKeepingCredentials() throws Exception {
		Screens.click(openSettings(), R.id.systemset_closeaddressbook_btn_id);
		Screens.confirmDialog();
		AppTestSupport.waitUntil(() -> !IMKernel.isIMConnectionAvailable() && mMain.isFinishing());
		// Quitting closes IM and the main screen, but automatic login stays possible.
		assertTrue(DXTApplication.isCanLogin());
	}

	/** The update check offers the server's release; "update" downloads its APK and opens the installer. */
	@Test
	public void checkAndDownloadUpdate() throws Exception {
		TabMoreSystemSetActivity settings = openSettings();
		Screens.click(settings, R.id.update);
		// The offer counts as ready once the latest dialog shows a dialog_title view.
		AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		// The title joins the update string and the server's version, " v1.1".
		assertEquals(settings.getString(R.string.update_new) + " v1.1",
				((TextView) offer.findViewById(R.id.dialog_title)).getText().toString());
		// back leaves the offer open: update or cancel
		offer.onBackPressed();
		assertTrue(offer.isShowing());
		Screens.confirmDialog();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadDialog);

		// The installer intent comes after the download; the saved file must have the same byte
		// length as the server's APK.
		Intent install = Screens.next();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		Uri apk = install.getData();
		assertTrue(apk.getPath().endsWith("dianxuntong_1.1.apk"));
		assertEquals(TestServer.state().files.get("app/download/dianxuntong_1.1.apk").data.length,
				new File(apk.getPath()).length());
	}
}
