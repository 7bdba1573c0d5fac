/*
 * Robolectric tests of the pharmacy-finder screens: the store list around the user by radius, the
 * clustered store map, a store's detail with its call and map, and one point shown on a map. setUp
 * starts the test servers, logs in a new user, and fixes the phone's position through the
 * LocationManagerProxy system property. It also mounts external storage and clears
 * XLocationManager's cached fix before any screen is built. The helpers read store names from list
 * adapters, find a row by its text, locate the MapView in a view tree, tap a map at a coordinate
 * by projecting it to screen pixels, and read markers by reflection.
 */
package com.garbenor.dianxuntong.drug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.XLocationManager;
import com.garbenor.dianxuntong.activity.AroundPharmacyActivity;
import com.garbenor.dianxuntong.activity.AroundPharmacyDetailActivity;
import com.garbenor.dianxuntong.activity.AroundStoreDetail;
import com.garbenor.dianxuntong.activity.MapStoreActivity;
import com.garbenor.dianxuntong.activity.StoreAmapActivity;
import com.garbenor.dianxuntong.activity.StoreMapActivity;
import com.garbenor.dianxuntong.modle.StoreItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Pharmacies around the user: the list by radius, the clustered map, a store's detail, one point on a map. */
public class MapsTest extends AppTest {

	/** Where the phone is: People's Square, Shanghai (the seed's stores are around it). */
	private static final double LAT = 31.2304;
	/**
	 * Longitude paired with LAT for the fake position.
	 */
	private static final double LNG = 121.4737;

	@Before
	public void setUp() throws Exception {
		// Servers start before the user is created and logged in.
		AppTestSupport.startServers();
		AppTestSupport.login(AppTestSupport.newUser("小店"));
		// The property holds "lat,lng,city,place"; here it reads 31.2304,121.4737,上海市,人民广场.
		System.setProperty(LocationManagerProxy.PROPERTY, LAT + "," + LNG + ",上海市,人民广场");
		// the phone has its SD card in, and has moved here since any earlier fix
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clearing the static cached fix keeps a location from an earlier test from standing in
		// for the one set above.
		ReflectionHelpers.setStaticField(XLocationManager.class, "sLastLocation", null);
	}

	/**
	 * Names are returned in adapter order, so the asserted lists also check the nearest-first
	 * order.
	 */
	private static List<String> stores(AdapterView<?> lv) {
		List<String> l = new ArrayList<String>();
		for (StoreItem s : Drug.items(lv, StoreItem.class)) {
			l.add(s.getName());
		}
		return l;
	}

	/** The list's row showing the text. */
	private static android.view.View row(AdapterView<?> lv, String text) {
		// Each row is built fresh with a null convertView; the first row whose view shows the text
		// is returned.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			android.view.View v = lv.getAdapter().getView(i, null, lv);
			if (Drug.find(v, text) != null) {
				return v;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Taps the map where the point is shown. */
	private static void tapMap(MapView map, double lat, double lng) {
		// The map's projection turns the coordinate into screen pixels for the current camera.
		Point p = map.getMap().getProjection().toScreenLocation(new LatLng(lat, lng));
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same spot, 50 ms apart, make a tap.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 2, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 2, 0));
		AppTestSupport.waitUntil(() -> true);
	}

	/**
	 * The marker list is read through a reflective call to getMarkers.
	 */
	private static List<?> markers(AMap map) {
		return ReflectionHelpers.callInstanceMethod(map, "getMarkers");
	}

	/** The pharmacies within 1 km, nearest first; the title's picker widens the radius to 5 km. */
	@Test
	public void pharmaciesAroundMe() throws Exception {
		AroundPharmacyActivity around = Robolectric.buildActivity(AroundPharmacyActivity.class).setup().get();
		AdapterView<?> lv = around.findViewById(R.id.lv);
		// Within the default 1 km, two stores are expected.
		AppTestSupport.waitUntil(() -> stores(lv).size() == 2);
		assertEquals("[仁心大药房(人民路店), 康宁药店]", stores(lv).toString());

		// Tapping the radius text in the title opens the distance picker.
		Drug.clickText(around.getWindow().getDecorView(), around.getString(R.string.store_1000));
		assertEquals(android.view.View.VISIBLE, around.findViewById(R.id.layout_distance).getVisibility());
		around.findViewById(R.id.layout_distance_5000).performClick();
		// Widening to 5 km brings the list to four stores.
		AppTestSupport.waitUntil(() -> stores(lv).size() == 4);
		assertEquals("[仁心大药房(人民路店), 康宁药店, 百姓大药房, 浦东健康药房]", stores(lv).toString());
		assertNotNull(Drug.find(around.getWindow().getDecorView(), around.getString(R.string.store_5000)));
	}

	/** The map shows the stores in view, near ones clustered; a lone store opens its detail, a cluster its list. */
	@Test
	public void clusteredStoreMap() throws Exception {
		AroundPharmacyActivity around = Robolectric.buildActivity(AroundPharmacyActivity.class).setup().get();
		Drug.clearStarted();
		// the map button: the title's last button
		android.view.ViewGroup title = around.findViewById(R.id.viewTitle);
		android.view.View mapButton = null;
		for (int i = 0; i < title.getChildCount(); i++) {
			// The loop keeps overwriting mapButton, so the last clickable ImageView in the title
			// wins.
			if (title.getChildAt(i) instanceof android.widget.ImageView && title.getChildAt(i).hasOnClickListeners()) {
				mapButton = title.getChildAt(i);
			}
		}
		mapButton.performClick();
		MapStoreActivity map = Drug.next(MapStoreActivity.class);
		MapView mv = findMap(map.getWindow().getDecorView());
		// Two markers are expected: one lone store and one cluster.
		AppTestSupport.waitUntil(() -> markers(mv.getMap()).size() == 2);

		// This point is where the lone store stands, so the tap opens its detail.
		tapMap(mv, 31.2350, 121.5200);
		Intent one = Drug.nextIntent(AroundPharmacyDetailActivity.class);
		assertEquals("504", one.getStringExtra("storeid"));
		// the other marker stands for the three stores near People's Square
		for (Object m : markers(mv.getMap())) {
			LatLng at = ReflectionHelpers.callInstanceMethod(m, "getPosition");
			// Longitudes below 121.5 leave out the lone store at 121.5200, so only the cluster
			// marker is tapped.
			if (at.longitude < 121.5) {
				tapMap(mv, at.latitude, at.longitude);
			}
		}
		AroundStoreDetail list = Drug.next(AroundStoreDetail.class);
		AdapterView<?> lv = list.findViewById(R.id.lv);
		// The cluster's list holds its three stores.
		assertEquals(3, lv.getAdapter().getCount());
	}

	/**
	 * Depth-first search that returns the first MapView in child order, or null when the tree has
	 * none.
	 */
	private static MapView findMap(android.view.View v) {
		if (v instanceof MapView) {
			return (MapView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				MapView m = findMap(((android.view.ViewGroup) v).getChildAt(i));
				if (m != null) {
					return m;
				}
			}
		}
		return null;
	}

	/** A store's detail from the server; its phone offers a call, its address shows it on a map. */
	@Test
	public void storeDetailCallAndMap() throws Exception {
		AroundPharmacyActivity around = Robolectric.buildActivity(AroundPharmacyActivity.class).setup().get();
		AdapterView<?> lv = around.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> stores(lv).size() == 2);
		Drug.clearStarted();
		// The tap goes to the row's ll child, which holds the row's click handler.
		row(lv, "康宁药店").findViewById(R.id.ll).performClick();
		AroundPharmacyDetailActivity detail = Drug.next(AroundPharmacyDetailActivity.class);
		// The phone number appears only once the server's detail has loaded.
		AppTestSupport.waitUntil(() -> "021-60000002".equals(((TextView) detail.findViewById(R.id.tv_store_tel)).getText().toString()));
		assertEquals("上海市南京东路88号", ((TextView) detail.findViewById(R.id.tv_store_address)).getText().toString());

		detail.findViewById(R.id.layout_store_tel).performClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// The first item of the phone menu places the call.
		shadowOf(menu).clickOnItem(0);
		Intent call = Drug.nextAny();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-60000002", call.getDataString());

		detail.findViewById(R.id.layout_store_address).performClick();
		StoreAmapActivity shown = Drug.next(StoreAmapActivity.class);
		MapView mv = findMap(shown.getWindow().getDecorView());
		// Exactly one marker, at the store's coordinates, compared by their string forms.
		AppTestSupport.waitUntil(() -> markers(mv.getMap()).size() == 1);
		assertEquals(new LatLng(31.2370, 121.4800).toString(),
				ReflectionHelpers.callInstanceMethod(markers(mv.getMap()).get(0), "getPosition").toString());
	}

	/** One place shown on a map with its name. */
	@Test
	public void showPointOnMap() throws Exception {
		AroundPharmacyActivity host = Robolectric.buildActivity(AroundPharmacyActivity.class).setup().get();
		Drug.clearStarted();
		// Starts the screen with latitude, longitude, name and address.
		StoreMapActivity.launch(host, 31.2200, 121.4600, "百姓大药房", "上海市淮海中路200号");
		StoreMapActivity map = Drug.next(StoreMapActivity.class);
		MapView mv = findMap(map.getWindow().getDecorView());
		AppTestSupport.waitUntil(() -> markers(mv.getMap()).size() == 1);
		// The single marker sits at the coordinates passed to launch.
		assertEquals(new LatLng(31.2200, 121.4600).toString(),
				ReflectionHelpers.callInstanceMethod(markers(mv.getMap()).get(0), "getPosition").toString());
	}
}
