/*
 * Checks the header and the profile editors of the "Me" screen against the test server. Most tests
 * log in a fresh user, open "my data" from the header, and open an editor from the intent the app
 * recorded. They then type or pick a value, press the 确定 button found by its text, and wait until
 * the server record or the screen shows the result. Server values are set directly in the test
 * state before a screen loads them. The choice tests assert each option as the code the server
 * stores.
 */
package com.garbenor.dianxuntong.me;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.TabMoreActivity;
import com.garbenor.dianxuntong.activity.TabMorePersonalDataActivity;
import com.garbenor.dianxuntong.activity.TabMorePersonalDataEducationActivity;
import com.garbenor.dianxuntong.activity.TabMorePersonalDataEmaiboxActivity;
import com.garbenor.dianxuntong.activity.TabMorePersonalDataFirmpropertiesActivity;
import com.garbenor.dianxuntong.activity.TabMorePersonalDataFirmstyleActivity;
import com.garbenor.dianxuntong.activity.TabMorePersonalDataMaxCardActivity;
import com.garbenor.dianxuntong.activity.TabMorePersonalDataNickNameActivity;
import com.garbenor.dianxuntong.activity.TabMorePersonalDataRegionActivity;
import com.garbenor.dianxuntong.activity.TabMorePersonalDataSexActivity;
import com.garbenor.dianxuntong.activity.TabMorePersonalDataSignalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** My header, my profile fields, my avatar, my QR card. */
public class MeProfileTest extends AppTest {

	@Test
	public void myHeaderOnTheMeTab() throws Exception {
		// Servers, user and login are set up step by step here, not through MeSupport.loggedIn,
		// because sex and role must be in the server record before the login loads the user.
		AppTestSupport.startServers();
		String id = AppTestSupport.newUser("小周");
		TestServer.state().user(id).info.put("sex", "1");
		TestServer.state().user(id).info.put("role", "3");
		AppTestSupport.login(id);
		TabMoreActivity me = MeSupport.meTab();
		assertEquals("小周", MeSupport.text(me, R.id.user_name_id));
		// With role "3" on the server, the header is expected to read 药店.
		assertEquals("药店", MeSupport.text(me, R.id.user_style_id));
		assertEquals(TestServer.state().user(id).phone, MeSupport.text(me, R.id.user_account_sz_id));
	}

	/** My data opens from the header; the nickname and signature editors save to the server. */
	@Test
	public void editProfileFields() throws Exception {
		String id = MeSupport.loggedIn("小吴");
		MeSupport.click(MeSupport.me(), R.id.user_headpotrait_id);
		final TabMorePersonalDataActivity data = MeSupport.next(TabMorePersonalDataActivity.class);
		// Waits for the loaded nickname, so the screen holds the server's data before an editor is
		// opened.
		AppTestSupport.waitUntil(() -> MeSupport.text(data, R.id.headportrait_nickname_id).equals("小吴"));

		MeSupport.click(data, R.id.headportrait_nickname_item_id);
		final TabMorePersonalDataNickNameActivity nick = MeSupport.next(TabMorePersonalDataNickNameActivity.class);
		((EditText) nick.findViewById(R.id.editbox_id)).setText("吴药师");
		MeSupport.clickText(nick.getWindow().getDecorView(), nick.getString(R.string.more_ok));
		// The name is checked only once the editor is finishing, the point at which the test
		// expects its save to have reached the server.
		AppTestSupport.waitUntil(() -> nick.isFinishing());
		assertEquals("吴药师", TestServer.state().user(id).get("name"));

		MeSupport.click(data, R.id.headportrait_signature_item_id);
		TabMorePersonalDataSignalActivity sign = MeSupport.next(TabMorePersonalDataSignalActivity.class);
		((EditText) sign.findViewById(R.id.editbox_idd)).setText("专业用药咨询");
		MeSupport.clickText(sign.getWindow().getDecorView(), sign.getString(R.string.more_ok));
		// MeSupport.user wraps any exception in an AssertionError, which lets it be called inside
		// the wait condition.
		AppTestSupport.waitUntil(() -> "专业用药咨询".equals(MeSupport.user(id).get("sign")));
	}

	/** The choice editors: a tap on a labelled option replaces the one checked, 确定 saves it. */
	@Test
	public void choiceEditors() throws Exception {
		String id = MeSupport.loggedIn("小钱");
		TestServer.state().user(id).info.put("sex", "1");
		MeSupport.click(MeSupport.me(), R.id.user_headpotrait_id);
		final TabMorePersonalDataActivity data = MeSupport.next(TabMorePersonalDataActivity.class);
		// Sex "1" put on the server must show as 男 before the editor changes it.
		AppTestSupport.waitUntil(() -> MeSupport.text(data, R.id.headportrait_sex_id).equals("男"));
		choose(data, R.id.headportrait_sex_item_id, TabMorePersonalDataSexActivity.class, "女");
		// Each choice is checked by the code the server stores: 女 as "2", 本科 as "3", 联盟 as "10"
		// and 连锁直营 as "2".
		AppTestSupport.waitUntil(() -> "2".equals(MeSupport.user(id).get("sex")));
		choose(data, R.id.headportrait_education_item_id, TabMorePersonalDataEducationActivity.class, "本科");
		AppTestSupport.waitUntil(() -> "3".equals(MeSupport.user(id).get("education")));
		choose(data, R.id.headportrait_firmstyle_item_id, TabMorePersonalDataFirmstyleActivity.class, "联盟");
		AppTestSupport.waitUntil(() -> "10".equals(MeSupport.user(id).get("store_type")));
		choose(data, R.id.headportrait_firmproperties_item_id, TabMorePersonalDataFirmpropertiesActivity.class, "连锁直营");
		AppTestSupport.waitUntil(() -> "2".equals(MeSupport.user(id).get("store_attr")));
	}

	/**
	 * Opens the editor of one profile row from the intent the click recorded, taps the option by
	 * its label, then taps the 确定 button. It returns without waiting for the save, so callers wait
	 * on the server value.
	 */
	static void choose(TabMorePersonalDataActivity data, int item, Class<? extends Activity> editor, String option) {
		MeSupport.click(data, item);
		Activity a = MeSupport.next(editor);
		MeSupport.clickText(a.getWindow().getDecorView(), option);
		MeSupport.clickText(a.getWindow().getDecorView(), a.getString(R.string.more_ok));
	}

	/** The region editor sends "province city"; my data shows the two parts. */
	@Test
	public void regionEditor() throws Exception {
		String id = MeSupport.loggedIn("小袁");
		MeSupport.click(MeSupport.me(), R.id.user_headpotrait_id);
		final TabMorePersonalDataActivity data = MeSupport.next(TabMorePersonalDataActivity.class);
		MeSupport.click(data, R.id.headportrait_region_item_id);
		final TabMorePersonalDataRegionActivity region = MeSupport.next(TabMorePersonalDataRegionActivity.class);
		ExpandableListView elv = (ExpandableListView) region.findViewById(R.id.elv_region);
		// Expands group 2 so its child exists, then calls the screen's child handler directly,
		// with no view, for group 2, child 0, the row the test expects to be 上海 under 上海.
		elv.expandGroup(2);
		region.onChildClick(elv, null, 2, 0, 0);
		AppTestSupport.waitUntil(() -> region.isFinishing());
		// The area is sent as province and city joined by one space.
		assertEquals("上海 上海", MeSupport.user(id).get("area"));
		// A second data screen is built from the first one's intent to read the saved region
		// afresh; it shows province and city in two separate views.
		final TabMorePersonalDataActivity again = Robolectric.buildActivity(TabMorePersonalDataActivity.class,
				data.getIntent()).setup().get();
		AppTestSupport.waitUntil(() -> MeSupport.text(again, R.id.headportrait_region_s_id).equals("上海"));
		assertEquals("上海", MeSupport.text(again, R.id.headportrait_region_c_id));
	}

	/** A mistyped e-mail address is refused on the screen and nothing is sent. */
	@Test
	public void badEmailIsRefused() throws Exception {
		String id = MeSupport.loggedIn("小郑");
		MeSupport.click(MeSupport.me(), R.id.user_headpotrait_id);
		TabMorePersonalDataActivity data = MeSupport.next(TabMorePersonalDataActivity.class);
		MeSupport.click(data, R.id.headportrait_mailbox_item_id);
		TabMorePersonalDataEmaiboxActivity mail = MeSupport.next(TabMorePersonalDataEmaiboxActivity.class);
		((EditText) mail.findViewById(R.id.editbox_id)).setText("zheng@");
		MeSupport.clickText(mail.getWindow().getDecorView(), mail.getString(R.string.more_ok));
		// The refusal is checked right after the click: the toast text appears and the server's
		// email field is still empty.
		assertEquals("无效邮箱,请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals("", TestServer.state().user(id).get("email"));
	}

	/** The business card shows my name, my firm's type and the QR picture the server makes for me. */
	@Test
	public void myQrCard() throws Exception {
		String id = MeSupport.loggedIn("小冯");
		// store_type "10" is expected to show as 联盟 on the card, the same code the choice editor
		// saves for 联盟.
		TestServer.state().user(id).info.put("store_type", "10");
		MeSupport.click(MeSupport.me(), R.id.user_headpotrait_id);
		final TabMorePersonalDataActivity data = MeSupport.next(TabMorePersonalDataActivity.class);
		AppTestSupport.waitUntil(() -> MeSupport.text(data, R.id.headportrait_nickname_id).equals("小冯"));
		MeSupport.click(data, R.id.headportrait_maxcard_item_id);
		final TabMorePersonalDataMaxCardActivity card = MeSupport.next(TabMorePersonalDataMaxCardActivity.class);
		assertEquals("小冯", MeSupport.text(card, R.id.maxcard_name_id));
		assertEquals("联盟", MeSupport.text(card, R.id.maxcard_style_id));
		final ImageView qr = (ImageView) card.findViewById(R.id.maxcard_maxcardimage_id);
		// The wait ends only when the image is a bitmap 240 pixels wide, the QR picture the test
		// expects from the server.
		AppTestSupport.waitUntil(() -> qr.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 240);
	}
}
