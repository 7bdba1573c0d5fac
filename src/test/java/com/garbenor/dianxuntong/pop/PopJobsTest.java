/*
 * Drives the poster editor under Robolectric against TestServer. Each test logs in a fresh user,
 * opens PopActivity through editor(), builds layers from the material lists, and then checks the
 * canvas layers, started intents and the server's stored posters and libraries. The helpers read
 * private fields with ReflectionHelpers, such as a list's click listener, the title button and its
 * popup window, to reach controls that plain clicks cannot. Each editor controller goes into
 * mScreens so tearDown can close it. PopActivity.hasSave is static state that the tests both read
 * and set.
 */
package com.garbenor.dianxuntong.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.dallanix.pop.MatterManageActivity;
import com.dallanix.pop.PopMoreActivity;
import com.dallanix.pop.PopMoreViewPageActivity;
import com.dallanix.pop.PopShareDialogExam;
import com.dallanix.pop.PopTextEditActivity;
import com.dallanix.pop.PreviewActivity;
import com.dallanix.pop.entity.Img;
import com.dallanix.pop.view.PhotoSortrView;
import com.garbenor.core.NameObject;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.modle.DXTInfo;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.ChooseFriendWithGroupActivity;
import com.garbenor.im.ui.simpleimpl.ChoosePictureActivity;
import com.garbenor.view.MyDialog;

import com.dallanix.pop.PopActivity;
import com.dallanix.pop.PopMenuActivity;
import com.dallanix.three.activity.ToolsActivity;
import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.MainActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.im.IMKernel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The poster editor. */
public class PopJobsTest extends AppTest {

	/**
	 * The logged-in user id as IMKernel reports it; intent extras and server poster keys are
	 * compared against it.
	 */
	private String mMe;
	/**
	 * Only editor() adds to this list. savePoster removes and destroys its first entry itself, so
	 * tearDown never closes that screen twice.
	 */
	private final List<ActivityController<?>> mScreens = new ArrayList<ActivityController<?>>();

	/**
	 * Storage must be marked mounted before the POP folder is created under external storage,
	 * since the editor keeps its files there.
	 */
	@Before
	public void setUp() throws Exception {
		// the phone has its SD card, where the editor keeps its database and posters
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		AppTestSupport.startServers();
		// mkdirs returns false when the folder already exists; the result is not needed.
		new File(android.os.Environment.getExternalStorageDirectory(), "POP").mkdirs();
		// newUser creates the account and returns its id. mMe is read back from IMKernel after
		// login so it matches what the app itself holds.
		AppTestSupport.login(AppTestSupport.newUser("小报"));
		mMe = IMKernel.getLocalUser();
	}

	/** The editors close as the user leaves them (their listeners go). */
	@After
	public void tearDown() {
		// Screens built through Pop.next or a direct buildActivity call are not in this list and
		// stay open.
		for (ActivityController<?> c : mScreens) {
			c.pause().stop().destroy();
		}
	}

	/** Tools tab -> POP tile -> the menu with its ads; the builder opens the editor, the rest open pages. */
	@Test
	public void popMenu() throws Exception {
		MainActivity main = AppTestSupport.launchMain();
		// Tab 1 is the tools tab. The embedded screen is waited for before the cast, because the
		// manager's current activity may not be a ToolsActivity yet.
		MainActivity.tabHost.setCurrentTab(1);
		AppTestSupport.waitUntil(() -> main.getLocalActivityManager().getCurrentActivity() instanceof ToolsActivity);
		ToolsActivity tools = (ToolsActivity) main.getLocalActivityManager().getCurrentActivity();
		tools.findViewById(R.id.img_bulider).performClick();
		// Pop.next drains started intents until it finds one for PopMenuActivity, then builds that
		// screen from it.
		PopMenuActivity menu = Pop.next(PopMenuActivity.class);
		ViewPager ads = menu.findViewById(R.id.viewpager_ad);
		// The ad pager counts as ready only once its adapter holds at least one page.
		AppTestSupport.waitUntil(() -> ads.getAdapter().getCount() > 0);

		menu.findViewById(R.id.img_my_pop).performClick();
		// Only the intent is checked; the web screen itself is never built.
		Intent page = Pop.nextIntent(ProgressWebViewActivity.class);
		assertTrue(page.toUri(0), page.toUri(0).contains("myPop.html"));

		menu.findViewById(R.id.img_pop_builder).performClick();
		Intent editor = Pop.nextIntent(PopActivity.class);
		// A user with no posters gets score 0. The -1 default tells a missing extra apart from a
		// real 0.
		assertEquals(mMe, editor.getStringExtra("userid"));
		assertEquals(0, editor.getIntExtra("score", -1));
	}

	/** The editor as the menu's builder opens it (the user's latest poster id as score). */
	private PopActivity editor() {
		// These are the same extras popMenu sees the builder send.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PopActivity.class);
		i.putExtra("userid", mMe);
		i.putExtra("score", 0);
		ActivityController<PopActivity> c = Robolectric.buildActivity(PopActivity.class, i).setup();
		mScreens.add(c);
		PopActivity pop = c.get();
		AdapterView<?> thumbs = pop.findViewById(R.id.popselectp_horizon_listview);
		// Waiting for the thumbnail list to fill lets addMaterial take item 0 straight away.
		AppTestSupport.waitUntil(() -> thumbs.getAdapter() != null && thumbs.getAdapter().getCount() > 0);
		return pop;
	}

	/**
	 * The canvas's layer list is live, so later additions show up in lists already fetched.
	 */
	private static List<Img> layers(PopActivity pop) {
		return ((PhotoSortrView) pop.findViewById(R.id.psview_main)).getmImages();
	}

	/** Picks the material kind at n and adds its first material to the poster. */
	private static void addMaterial(PopActivity pop, int kind) {
		// Kind 0 is the template (background) kind and kind 1 a plain material, as createPoster
		// relies on.
		AdapterView<?> kinds = pop.findViewById(R.id.lv_show_pop_m);
		tap(kinds, kind);
		AdapterView<?> thumbs = pop.findViewById(R.id.popselectp_horizon_listview);
		// The count is taken before the click. With 1 layer before, the wait ends at exactly 2.
		int before = layers(pop).size();
		// A fresh item view is built for position 0; its add button's own listener does the work.
		View item = thumbs.getAdapter().getView(0, null, thumbs);
		item.findViewById(R.id.img_list_add).performClick();
		AppTestSupport.waitUntil(() -> layers(pop).size() == before + 1);
	}

	/** A tap on the item at n of a sideways list (its gesture hands the item to the listener). */
	private static void tap(AdapterView<?> list, int n) {
		// The list keeps its item listener in this private field. Calling it directly passes n as
		// both position and id, skipping the gesture handling.
		AdapterView.OnItemClickListener l = ReflectionHelpers.getField(list, "mOnItemClicked");
		l.onItemClick(list, list.getAdapter().getView(n, null, list), n, n);
		AppTestSupport.waitUntil(() -> true);
	}

	/** Taps an entry of the title's menu (new, save, share, preview, instructions). */
	private static void menu(PopActivity pop, int id) {
		// The title's right button opens the popup window held in the popupwindow field; the entry
		// is then found by id in that window's content.
		ImageView right = ReflectionHelpers.getField(pop, "titleRightButton");
		right.performClick();
		PopupWindow w = ReflectionHelpers.getField(pop, "popupwindow");
		w.getContentView().findViewById(id).performClick();
		AppTestSupport.waitUntil(() -> true);
	}

	/**
	 * Waits until the latest dialog is a MyDialog that is showing, then clicks the button with the
	 * given id. For save, dialog_btn1 saves and dialog_btn2 saves as.
	 */
	private static void dialogButton(int id) {
		AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MyDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		AppTestSupport.waitUntil(() -> true);
	}

	/** A template (background), a material, a text picture and an album photo become layers. */
	@Test
	public void createPoster() throws Exception {
		PopActivity pop = editor();
		addMaterial(pop, 0);
		// The template becomes layer 0 and is flagged as background with 1.
		assertEquals(1, layers(pop).get(0).getIsBackGround());
		addMaterial(pop, 1);
		assertEquals(2, layers(pop).size());

		AdapterView<?> kinds = pop.findViewById(R.id.lv_show_pop_m);
		// The text kind is second to last and the album kind last. With 5 kinds, text is 3 and the
		// album is 4.
		int text = kinds.getAdapter().getCount() - 2;
		tap(kinds, text);
		Intent asked = Pop.nextIntent(PopTextEditActivity.class);
		// The text editor is built from the very intent the poster editor started, so the result
		// handed back matches that request.
		PopTextEditActivity edit = Robolectric.buildActivity(PopTextEditActivity.class, asked).setup().get();
		((EditText) edit.findViewById(R.id.ed_pop_text)).setText("特价");
		edit.findViewById(R.id.btn_pop_text_ok).performClick();
		// Non-blank text makes OK finish the text editor; compare rule_blankTextIsRefused.
		assertTrue(edit.isFinishing());
		Intent result = shadowOf(edit).getResultIntent();
		shadowOf(pop).receiveResult(asked, Activity.RESULT_OK, result);
		AppTestSupport.waitUntil(() -> layers(pop).size() == 3);

		tap(kinds, text + 1);
		Intent album = Pop.nextIntent(ChoosePictureActivity.class);
		// The server's 301.png bytes are written to the cache, so the album photo is a real image
		// file.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(TestServer.state().files.get("ywtx/pop/lib/301.png").data);
		}
		// The album result carries a "pics" list of NameObject built from path and name.
		ArrayList<NameObject> pics = new ArrayList<NameObject>();
		pics.add(new NameObject(photo.getPath(), photo.getName()));
		shadowOf(pop).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("pics", pics));
		// After a photo is picked, the editor asks for a crop. The fourth layer appears only after
		// that crop returns OK, even with an empty result intent.
		Intent crop = shadowOf(pop).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(pop).receiveResult(crop, Activity.RESULT_OK, new Intent());
		AppTestSupport.waitUntil(() -> layers(pop).size() == 4);
		// Adding layers leaves the poster marked unsaved.
		assertTrue(!PopActivity.hasSave);
	}

	/** Save stores the layers and uploads the poster under the user's next id. */
	@Test
	public void savePoster() throws Exception {
		PopActivity pop = editor();
		addMaterial(pop, 1);
		menu(pop, R.id.btn_pop_save);
		// The save prompt's first button is a plain save; rule_saveAsMakesANewPoster uses the
		// second.
		dialogButton(R.id.dialog_btn1);
		AppTestSupport.waitUntil(() -> "成功保存到相册".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(PopActivity.hasSave);
		// A fresh user's first save puts exactly one poster under their id on the server.
		assertEquals(1, TestServer.state().popPosters.get(mMe).size());

		// a new editor starts from the saved poster
		mScreens.remove(0).pause().stop().destroy();
		PopActivity again = editor();
		// The new editor reloads the saved poster, which had one material layer.
		AppTestSupport.waitUntil(() -> layers(again).size() == 1);
	}

	/** The preview of a poster with one material, its page shown. */
	private PreviewActivity preview() throws Exception {
		PopActivity pop = editor();
		addMaterial(pop, 1);
		// Preview is reached from the same title menu as save and share.
		menu(pop, R.id.btn_pop_preview);
		PreviewActivity preview = Pop.next(PreviewActivity.class);
		ViewPager pager = preview.findViewById(R.id.vp);
		// The page counts as shown once the pager has at least one child view.
		AppTestSupport.waitUntil(() -> pager.getChildCount() > 0);
		return preview;
	}

	/** Preview shows the poster's picture full screen. */
	@Test
	public void previewPoster() throws Exception {
		PreviewActivity preview = preview();
		ViewPager pager = preview.findViewById(R.id.vp);
		assertEquals(1, pager.getAdapter().getCount());
		// Each page's first child is the image view; a decoded bitmap with positive width proves
		// the picture loaded.
		ImageView iv = (ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
		assertTrue(((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() > 0);
	}

	/** Share uploads the poster and sends its page to a chat. */
	@Test
	public void sharePoster() throws Exception {
		PopActivity pop = editor();
		addMaterial(pop, 1);
		menu(pop, R.id.btn_pop_share);
		// The share dialog's class is PopShareDialogExam, not MyDialog, so dialogButton does not
		// apply here.
		AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PopShareDialogExam);
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_share_ql).performClick();
		Intent chat = Pop.nextIntent(ChooseFriendWithGroupActivity.class);
		String url = chat.getStringExtra("scoreInfo");
		assertTrue(url, url.contains("/ywtx/pop/poster.jsp?user=" + mMe));
		String page = Pop.fetch(url.substring(url.lastIndexOf("http://")));
		// The fetched poster page has to refer to the user's own poster folder.
		assertTrue(page, page.contains("ywtx/pop/user/" + mMe));
	}

	/** From the preview, share sends the poster's page and picture to a chat. */
	@Test
	public void sharePosterFromPreview() throws Exception {
		PreviewActivity preview = preview();
		ViewPager pager = preview.findViewById(R.id.vp);
		// A tap on the page shows the title bar. Its last child is the share control.
		pager.getChildAt(0).performClick();
		ViewGroup title = preview.findViewById(R.id.viewTitle);
		assertEquals(View.VISIBLE, title.getVisibility());
		title.getChildAt(title.getChildCount() - 1).performClick();
		AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PopShareDialogExam);
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_share_ql).performClick();
		Intent chat = Pop.nextIntent(ChooseFriendWithGroupActivity.class);
		String url = chat.getStringExtra("scoreInfo");
		assertTrue(Pop.fetch(url.substring(url.lastIndexOf("http://"))).contains("ywtx/pop/user/" + mMe));
		// the share's picture (its download started with the share) is the poster
		DXTInfo info = ReflectionHelpers.getField(preview, "info");
		AppTestSupport.waitUntil(() -> XApplication.loadBitmap(info.getImgUrl(), null) != null);
	}

	/** The menu's materials -> a kind -> download one, then delete it again. */
	@Test
	public void manageMaterials() throws Exception {
		// The materials screen is built on its own, without the menu's intent.
		MatterManageActivity manage = Robolectric.buildActivity(MatterManageActivity.class).setup().get();
		AdapterView<?> kinds = manage.findViewById(R.id.lv);
		// More than two kinds must be listed before the search, so the wanted kind is present.
		AppTestSupport.waitUntil(() -> kinds.getAdapter() != null && kinds.getAdapter().getCount() > 2);
		ListAdapter a = (ListAdapter) kinds.getAdapter();
		int pos = -1;
		// The search keeps the last kind whose title equals the string, checking only MatterTypes
		// items.
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof com.garbenor.dianxuntong.modle.MatterTypes
					&& "装饰".equals(((com.garbenor.dianxuntong.modle.MatterTypes) a.getItem(i)).getTitle())) {
				pos = i;
			}
		}
		kinds.performItemClick(a.getView(pos, null, kinds), pos, pos);
		PopMoreViewPageActivity pages = Pop.next(PopMoreViewPageActivity.class);
		// The online tab is registered under the id "1" in the page screen's local activity
		// manager.
		AppTestSupport.waitUntil(() -> pages.getLocalActivityManager().getActivity("1") != null);
		PopMoreActivity online = (PopMoreActivity) pages.getLocalActivityManager().getActivity("1");
		GridView grid = online.findViewById(R.id.gridView_more_);
		// Two online materials are offered. After the download is confirmed, the server library
		// holds "301" and the grid shrinks to one.
		AppTestSupport.waitUntil(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		dialogButton(R.id.dialog_btn1);
		stubserver.State st = TestServer.state();
		AppTestSupport.waitUntil(() -> st.popLibraries.get(mMe).contains("301"));
		AppTestSupport.waitUntil(() -> grid.getAdapter().getCount() == 1);
	}

	/** The editor's menu opens the usage instructions. */
	@Test
	public void instructions() throws Exception {
		PopActivity pop = editor();
		menu(pop, R.id.btn_pop_use_dictionary);
		Intent page = Pop.nextIntent(ProgressWebViewActivity.class);
		// Only the url extra is checked here; the page itself is fetched directly on the next
		// line.
		assertTrue(page.toUri(0), page.getStringExtra("url").contains("pop/intro.html"));
		assertTrue(Pop.fetch("http://www.pop-studio.example:9099/app/pop/intro.html").contains("使用说明"));
	}

	/** Rule: the text editor refuses blank text and stays open. */
	@Test
	public void rule_blankTextIsRefused() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PopTextEditActivity.class);
		PopTextEditActivity edit = Robolectric.buildActivity(PopTextEditActivity.class, i).setup().get();
		((EditText) edit.findViewById(R.id.ed_pop_text)).setText("   ");
		edit.findViewById(R.id.btn_pop_text_ok).performClick();
		assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
		assertTrue(!edit.isFinishing());
	}

	/** Rule: "save as" keeps the saved poster and uploads a new one; the builder then goes on from the latest id. */
	@Test
	public void rule_saveAsMakesANewPoster() throws Exception {
		PopActivity pop = editor();
		addMaterial(pop, 1);
		menu(pop, R.id.btn_pop_save);
		dialogButton(R.id.dialog_btn1);
		stubserver.State st = TestServer.state();
		// Both the static flag and the server entry are awaited, so the second save starts from a
		// saved poster.
		AppTestSupport.waitUntil(() -> PopActivity.hasSave && st.popPosters.get(mMe) != null);
		// Clearing the toasts makes the next wait see only the toast from the second save, not the
		// first.
		ShadowToast.reset();
		addMaterial(pop, 0);
		menu(pop, R.id.btn_pop_save);
		// Save as keeps poster 0 and uploads the new one as 1, so the keys become [0, 1].
		dialogButton(R.id.dialog_btn2);
		AppTestSupport.waitUntil(() -> "成功保存到相册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[0, 1]", st.popPosters.get(mMe).keySet().toString());

		PopMenuActivity menu = Robolectric.buildActivity(PopMenuActivity.class).setup().get();
		menu.findViewById(R.id.img_pop_builder).performClick();
		// The builder now passes the latest poster id, 1, as score.
		assertEquals(1, Pop.nextIntent(PopActivity.class).getIntExtra("score", -1));
	}

	/** Rule: a finger on a layer selects it (the canvas tells the editor) and a drag moves it, unsaved. */
	@Test
	public void rule_touchSelectsAndMovesALayer() throws Exception {
		PopActivity pop = editor();
		addMaterial(pop, 1);
		// The flag is forced to true so that the check at the end proves the drag cleared it.
		PopActivity.hasSave = true;
		PhotoSortrView canvas = pop.findViewById(R.id.psview_main);
		Img layer = layers(pop).get(0);
		float x = layer.getCenterX();
		float y = layer.getCenterY();
		long t = android.os.SystemClock.uptimeMillis();
		// Down at the layer's center selects it, a move 30 px right drags it, and up ends the
		// gesture. All three events share one down time.
		canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x + 30, y, 0));
		canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x + 30, y, 0));
		// Selection is reported through the static SELECT_NUM; 0 is the index of this only layer.
		AppTestSupport.waitUntil(() -> PhotoSortrView.SELECT_NUM == 0);
		// The center should move by the 30 px drag, allowing 1 px of error.
		assertEquals(x + 30, layer.getCenterX(), 1f);
		assertTrue(!PopActivity.hasSave);
	}
}
