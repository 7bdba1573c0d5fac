package com.garbenor.dianxuntong.oa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.TextView;

import com.dallanix.oa.util.ContactList;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.httprunner.GetPermissionResult;
import com.garbenor.dianxuntong.modle.CompanyPermission;
import com.garbenor.dianxuntong.modle.Titles;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;

/** Shared by the OA tests: users with access to a company, its records in the server, the screens a click opens. */
class Oa {

	/** The company the user works for, the drug store, the company the user deals with from outside. */
	static final String STAFF = "pub31001", SHOP = "pub31002", OUT = "pub31003";

	private static final Map<Activity, Object[]> sCallers = new HashMap<Activity, Object[]>();
	private static final List<ActivityController<? extends Activity>> sOpen = new ArrayList<ActivityController<? extends Activity>>();

	/** Starts the servers, makes a user with access to the company (on its staff or not), logs in; its id. */
	static String loginAt(String name, String ownerid, boolean staff) throws Exception {
		AppTestSupport.startServers();
		String me = AppTestSupport.newUser(name);
		grant(me, ownerid, name, staff);
		AppTestSupport.login(me);
		return me;
	}

	/** Access (approved) to the company, and a staff record when staff. */
	static void grant(String user, String ownerid, String name, boolean staff) throws Exception {
		add("permit", "pubid", ownerid.replace("pub", ""), "userid", user, "state", "1", "message", "已通过");
		if (staff) {
			add("staff", "userid", ownerid, "staff", name, "department", "销售部", "position", "销售代表", "staffid",
					user, "state", "1");
		}
	}

	/** A record of the server (fields name, value ...) with a new id. */
	static Map<String, String> add(String kind, String... fields) throws Exception {
		State s = TestServer.state();
		synchronized (s) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("id", String.valueOf(++s.oaSeq));
			for (int i = 0; i < fields.length; i += 2) {
				m.put(fields[i], fields[i + 1]);
			}
			s.oa.get(kind).add(m);
			return m;
		}
	}

	/** The last record of a kind with the field value, or null. */
	static Map<String, String> last(String kind, String field, String value) throws Exception {
		State s = TestServer.state();
		synchronized (s) {
			List<Map<String, String>> list = s.oa.get(kind);
			for (int i = list.size() - 1; i >= 0; i--) {
				if (value.equals(list.get(i).get(field))) {
					return list.get(i);
				}
			}
			return null;
		}
	}

	/** The Titles of the company for the user, as the list of companies gets them. */
	@SuppressWarnings("unchecked")
	static Titles titles(String user, String ownerid) throws Exception {
		Constructor<Event> k = Event.class.getDeclaredConstructor(int.class, Object[].class);
		k.setAccessible(true);
		Event e = k.newInstance(DXTEventCode.GetPermissionResult, new Object[] { user });
		new GetPermissionResult().onEventRun(e);
		for (CompanyPermission p : (List<CompanyPermission>) e.getReturnParamAtIndex(0)) {
			if (ownerid.equals(p.getImid())) {
				return p.getTitles();
			}
		}
		throw new AssertionError("no access to " + ownerid);
	}

	/** The screen the activity started last, running; back() returns its result to from. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) {
			throw new AssertionError("nothing started from " + from);
		}
		T a = open((Class<T>) Class.forName(i.getComponent().getClassName()), i);
		sCallers.put(a, new Object[] { from, i });
		return a;
	}

	/** Hands the result of a finished screen (opened by next) to the screen that started it. */
	static void back(Activity done) {
		Object[] c = sCallers.get(done);
		shadowOf((Activity) c[0]).receiveResult((Intent) c[1], shadowOf(done).getResultCode(),
				shadowOf(done).getResultIntent());
	}

	/** The first view of the type in the screen. */
	static <T extends View> T find(Activity a, Class<T> type) {
		T v = find(a.getWindow().getDecorView(), type, null);
		if (v == null) {
			throw new AssertionError("no " + type.getSimpleName() + " in " + a);
		}
		return v;
	}

	/** Clicks the view showing the text (a title button, a menu entry ...). */
	static void clickText(Activity a, String text) {
		TextView v = find(a.getWindow().getDecorView(), TextView.class, text);
		if (v == null || !v.isShown() || !v.performClick()) {
			throw new AssertionError("nothing to click shows " + text);
		}
	}

	/** Clicks the button of the dialog showing the text. */
	static void clickInDialog(android.app.Dialog d, String text) {
		TextView v = find(d.getWindow().getDecorView(), TextView.class, text);
		if (v == null || !v.performClick()) {
			throw new AssertionError("the dialog shows no " + text);
		}
	}

	/** True when a text view under v shows the text. */
	static boolean findText(View v, String text) {
		return find(v, TextView.class, text) != null;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, Class<T> type, String text) {
		if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
			return (T) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The view of a child of an expandable list, as the list shows it. */
	static View child(ExpandableListView lv, int group, int child) {
		return lv.getExpandableListAdapter().getChildView(group, child, false, null, lv);
	}

	/** Taps a child of an expandable list as a user does. */
	static void clickChild(ExpandableListView lv, int group, int child) {
		lv.expandGroup(group);
		int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		lv.performItemClick(child(lv, group, child), flat, 0);
	}

	/** The screen of the intent, running; closeAll() ends it. */
	static <T extends Activity> T open(Class<T> c, Intent i) {
		ActivityController<T> ac = Robolectric.buildActivity(c, i);
		sOpen.add(ac);
		return ac.setup().get();
	}

	/** Ends the screens the test opened (so that they listen to no later test's events) and the app's caches. */
	static void closeAll() {
		for (int i = sOpen.size() - 1; i >= 0; i--) {
			try {
				sOpen.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already ended by the screen itself
				try {
					sOpen.get(i).destroy();
				} catch (RuntimeException ignored) {
				}
			}
		}
		sOpen.clear();
		sCallers.clear();
		// the lists the app keeps for its whole run: the next test is a new run
		ContactList.publicId = null;
		ContactList.publicPId = null;
		ContactList.weakDepartmentList = null;
		ContactList.weakFirstNameList = null;
		ContactList.weakSurnameList = null;
	}

	/** An empty screen to start others from, as their callers do. */
	static Activity caller() {
		return open(Activity.class, null);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		if (!v.performClick()) {
			throw new AssertionError("nothing listens to " + a.getResources().getResourceEntryName(id));
		}
	}
}
