package com.garbenor.dianxuntong.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.EnterGroupActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.activity.SweepActivity;
import com.garbenor.dianxuntong.activity.SweepInputCodeActivity;
import com.garbenor.dianxuntong.activity.UserDetailinfoActivity;
import com.garbenor.dianxuntong.view.scancamera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Field;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The QR sweep: scanning a user, group, barcode or link; typing a barcode; scanning for a web page. */
public class SweepTest extends ContactsTest {

	@Before
	public void beep() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
	}

	/** The scanner with its surface made, so that the camera is open and previewing. */
	private SweepActivity sweep(Intent intent) throws Exception {
		SweepActivity sweep = launch(SweepActivity.class, intent);
		SurfaceView preview = sweep.findViewById(R.id.preview_view);
		SurfaceHolder holder = preview.getHolder();
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(holder);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return sweep;
	}

	/**
	 * Shows the code to the camera: a frame with the code (QR, or EAN-13 for a barcode) in the middle
	 * of the upright picture, given until the screen has acted (what() is not null).
	 */
	private static <T> T show(String text, BarcodeFormat format, Supplier<T> what) throws Exception {
		Field f = CameraManager.class.getDeclaredField("mCamera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(CameraManager.get());
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		// the upright picture is h wide and w high (the screen is in portrait)
		int side = format == BarcodeFormat.QR_CODE ? 110 : 130;
		BitMatrix m = new MultiFormatWriter().encode(text, format, side, format == BarcodeFormat.QR_CODE ? side : 60);
		byte[] frame = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(frame, 0, w * h, (byte) 0xff);
		int left = (h - m.getWidth()) / 2, top = (w - m.getHeight()) / 2;
		for (int r = 0; r < m.getHeight(); r++) {
			for (int c = 0; c < m.getWidth(); c++) {
				if (m.get(c, r)) {
					// upright (row x, column h-1-y) comes from the sensor's (x, y)
					int x = top + r, y = h - 1 - (left + c);
					frame[y * w + x] = 0;
				}
			}
		}
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(camera).invokePreviewCallback(frame);
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			T done = what.get();
			if (done != null) {
				return done;
			}
		}
		throw new AssertionError("the code was not read");
	}

	@Test
	public void scanUserCodeOpensProfile() throws Exception {
		String[] ids = Contacts.loginWithFriends("易药师", "柳店员");
		SweepActivity sweep = sweep(null);
		Intent next = show("{\"type\":\"1\",\"data\":\"" + ids[1] + "\"}", BarcodeFormat.QR_CODE,
				() -> shadowOf(sweep).getNextStartedActivity());
		assertEquals(UserDetailinfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ids[1], next.getStringExtra("id"));
	}

	/** A group's code (as its QR card shows it) opens the screen that joins the group. */
	@Test
	public void scanGroupCodeOpensJoin() throws Exception {
		String[] ids = Contacts.loginWithFriends("单药师");
		String group = Contacts.newGroup("扫码群", ids[0]);
		SweepActivity sweep = sweep(null);
		Intent next = show("{\"type\":\"2\",\"data\":\"" + group + "\"}", BarcodeFormat.QR_CODE,
				() -> shadowOf(sweep).getNextStartedActivity());
		assertEquals(EnterGroupActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(group, next.getStringExtra("groupId"));
	}

	/** A drug's barcode is looked up on the medicine search page. */
	@Test
	public void scanDrugBarcodeLooksItUp() throws Exception {
		Contacts.loginWithFriends("季药师");
		SweepActivity sweep = sweep(null);
		Intent next = show("6901234500011", BarcodeFormat.EAN_13, () -> shadowOf(sweep).getNextStartedActivity());
		assertEquals(ProgressWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(page(next.getStringExtra("url")).contains("阿莫西林胶囊"));
	}

	/** The page the web screen loads, fetched through the stand-in server. */
	private static String page(String url) throws Exception {
		return new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void typeBarcodeByHand() throws Exception {
		Contacts.loginWithFriends("卞药师");
		SweepActivity sweep = sweep(null);
		Contacts.clickTitleRight(sweep);
		SweepInputCodeActivity input = launch(SweepInputCodeActivity.class, shadowOf(sweep).getNextStartedActivity());
		EditText box = input.findViewById(R.id.editbox_idd);
		box.setText("69O1234");
		Contacts.clickTitleRight(input);
		assertEquals(input.getString(R.string.please_input_right_code), ShadowToast.getTextOfLatestToast());
		box.setText("6901234500028");
		Contacts.clickTitleRight(input);
		Intent next = shadowOf(input).getNextStartedActivity();
		assertEquals(ProgressWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(page(next.getStringExtra("url")).contains("复方感冒灵颗粒"));
	}

	@Test
	public void scanForAWebPage() throws Exception {
		Contacts.loginWithFriends("齐药师");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SweepActivity.class);
		intent.putExtra("code", 7);
		intent.putExtra("funsion", "onScanned");
		SweepActivity sweep = sweep(intent);
		Intent result = show("6901234567892", BarcodeFormat.EAN_13,
				() -> sweep.isFinishing() ? shadowOf(sweep).getResultIntent() : null);
		assertEquals(Activity.RESULT_OK, shadowOf(sweep).getResultCode());
		assertEquals("6901234567892", result.getStringExtra("barcode"));
		assertEquals("onScanned", result.getStringExtra("funsion"));
	}
}
