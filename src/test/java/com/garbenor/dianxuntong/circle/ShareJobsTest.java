/*
 * Drives the share paths end to end: the share editor, the share dialog, forwarding a picture to a
 * friend over IM, and a web page's link shared to another app or into the user's own circle. A
 * CirclePostJobsTest.Shares listener is registered with ShareUtils before each test and removed
 * after it. The tests read its done list, whose entries have the form platform:text, to see which
 * shares completed and in what order. Tests that pick an outside app first call installWeChat,
 * while the circle share is checked in the server's State and the forward through a peer IM
 * connection.
 */
package com.garbenor.dianxuntong.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.ShareUtils;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.AskFriendActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.activity.ShareEditActivity;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Sharing to the outside platforms, to in-app friends, to my circle, from a web page. */
public class ShareJobsTest extends CircleTest {

	/**
	 * Collects the shares that ShareUtils reports; a new one is made for each test, so done starts
	 * empty.
	 */
	private CirclePostJobsTest.Shares mShares;

	@Before
	public void listen() {
		mShares = new CirclePostJobsTest.Shares();
		ShareUtils.addListener(mShares);
	}

	@After
	public void stopListening() {
		// Removed after each test, since a new listener is added before the next one.
		ShareUtils.removeListener(mShares);
	}

	/**
	 * Registers a package named com.tencent.mm with Robolectric's shadow package manager, with an
	 * ApplicationInfo carrying the same package name, so code that asks the package manager for it
	 * finds it installed.
	 */
	private static void installWeChat() {
		PackageInfo p = new PackageInfo();
		p.packageName = "com.tencent.mm";
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = p.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}

	/** A web page of the app whose link (a custom scheme) the page's client catches. */
	private ProgressWebViewActivity pageClicks(String link) {
		Intent it = new Intent().putExtra("url", "http://www.portal.example:9099/ywtx/impage/examList.jsp")
				.putExtra("title", "页面");
		ProgressWebViewActivity page = open(ProgressWebViewActivity.class, it);
		WebView wv = (WebView) page.findViewById(R.id.wv);
		// The link is handed straight to the WebView client's shouldOverrideUrlLoading, as if the
		// page had followed it, without loading any page.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link);
		return page;
	}

	@Test
	public void shareToSinaAndWeChat() throws Exception {
		AppTestSupport.startServers();
		AppTestSupport.login(AppTestSupport.newUser("分享者"));
		Intent it = new Intent().putExtra("text", "这个工具很好用").putExtra("url", "http://www.portal.example/t.html");
		ShareEditActivity a = open(ShareEditActivity.class, it);
		EditText box = (EditText) a.findViewById(R.id.editbox_idd);
		assertEquals("这个工具很好用", box.getText().toString());
		// an empty text is refused
		box.setText("  ");
		CircleTestSupport.clickTitleRight(a);
		assertEquals(a.getString(R.string.share_toast_not_null), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		box.setText("推荐一个工具");
		CircleTestSupport.clickTitleRight(a);
		// A non-blank text finishes the editor at once, but the share completes later, hence the
		// wait for one done entry.
		assertTrue(a.isFinishing());
		AppTestSupport.waitUntil(() -> mShares.done.size() == 1);
		// The record joins the platform, the edited text and the intent's url, with no separator
		// between text and url.
		assertEquals("SinaWeibo:推荐一个工具http://www.portal.example/t.html", mShares.done.get(0));

		// the share dialog of an article: WeChat moments
		installWeChat();
		// The dialog is built here and then reached through ShadowDialog.getLatestDialog.
		new com.garbenor.dianxuntong.ShareDialog(a, "一篇好文章", null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_wechatmoment).performClick();
		AppTestSupport.waitUntil(() -> mShares.done.size() == 2);
		// This is the second entry, so done keeps shares in the order they complete.
		assertEquals("WechatMoments:一篇好文章", mShares.done.get(1));
	}

	@Test
	public void forwardToFriend() throws Exception {
		AppTestSupport.startServers();
		String me = AppTestSupport.newUser("转发人");
		String friend = AppTestSupport.newUser("收图人");
		CircleTestSupport.friends(me, friend);
		AppTestSupport.login(me);
		// The friend's IM client connects before the forward, so its collector is already
		// listening when the message is sent.
		XMPPConnection peer = CircleTestSupport.peer(friend);
		final PacketCollector got = peer.createPacketCollector(new PacketTypeFilter(Message.class));
		try {
			String url = "http://oss.files.example/l2/a.png";
			AskFriendActivity a = open(AskFriendActivity.class, new Intent().putExtra("picPath", url));
			final ListView list = (ListView) a.findViewById(R.id.lv);
			AppTestSupport.waitUntil(() -> list.getAdapter() != null
					&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
			// The only data row is the friend, and performClick returns true only when a click
			// listener ran.
			assertTrue(list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick());
			// dialog_btn2 is the confirm button, checked by its label before it is clicked to send
			// the picture.
			Button ok = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn2);
			assertEquals("确定", ok.getText().toString());
			ok.performClick();
			final Message[] m = new Message[1];
			// Each poll's result is stored in m[0] so the message is still available after the
			// lambda; pollResult gives null until a message arrives.
			AppTestSupport.waitUntil(() -> (m[0] = (Message) got.pollResult()) != null);
			assertTrue(m[0].toXML().contains("l2/a.png"));
			assertTrue(a.isFinishing());
		} finally {
			// Disconnects even when an assertion fails, so the peer session does not outlive the
			// test.
			peer.disconnect();
		}
	}

	/**
	 * Returns the first mood in the State whose owner is me, or null when there is none. With a
	 * single post by me, that is the shared mood.
	 */
	private static State.Mood mine(State s, String me) {
		synchronized (s) {
			for (State.Mood m : s.moods.values()) {
				if (m.userId.equals(me)) {
					return m;
				}
			}
			return null;
		}
	}

	@Test
	public void shareToMyCircle() throws Exception {
		AppTestSupport.startServers();
		final String me = AppTestSupport.newUser("圈主");
		AppTestSupport.login(me);
		// The sharecommon link carries JSON with content and url, and the circle option is
		// expected to post the two joined together.
		pageClicks("sharecommon{\"content\":\"健康讲座报名\",\"url\":\"http://www.portal.example/jz.html\"}");
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_share_circle).performClick();
		final State s = TestServer.state();
		AppTestSupport.waitUntil(() -> mine(s, me) != null);
		assertEquals("健康讲座报名http://www.portal.example/jz.html", mine(s, me).content);
		// The success toast is awaited on its own, since it may appear after the State has already
		// changed.
		AppTestSupport.waitUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.shareToDxtCircleSuccess)
				.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shareFromWebPage() throws Exception {
		AppTestSupport.startServers();
		AppTestSupport.login(AppTestSupport.newUser("网页读者"));
		installWeChat();
		// This JSON also has a title, yet the done record holds only the content.
		pageClicks("sharecommon{\"content\":\"门店活动\",\"title\":\"周年庆\",\"url\":\"http://www.portal.example/hd.html\"}");
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_share_wechat).performClick();
		AppTestSupport.waitUntil(() -> mShares.done.size() == 1);
		assertEquals("Wechat:门店活动", mShares.done.get(0));
	}
}
