package com.garbenor.dianxuntong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.EventManager;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.activity.MainActivity;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.dianxuntong.shadows.RealTabHost;
import com.garbenor.im.IMKernel;
import com.garbenor.im.XIMSystem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.ImServer;
import stubserver.State;

/**
 * The app's tests run the real app (DXTApplication) against the stand-in servers.
 *
 * USE: test classes extend {@link AppTest} (it holds @RunWith and the @Config with the application
 * and the shadows that launchMain and the other embedded screens need), or copy its @Config.
 *
 * startServers() first in each test; then newUser/login; launchMain() opens the main screen with
 * its five tabs; waitUntil(...) lets the looper and the background work run.
 */
public class AppTestSupport {

	/** The password of the users newUser makes. */
	public static final String PASSWORD = "123456";

	private static int sImPort;
	private static ServiceController<? extends Service> sIMService;
	private static Application sIMServiceApp;
	private static Object sSystemContextThread;

	/**
	 * Starts the HTTP and IM stand-ins (once per JVM), points the app at them (proxy setting,
	 * im.host/im.port), and starts the IM system service the app's IMKernel.initial asked for
	 * (Robolectric creates no service on startService), once per test. The screens and the IM
	 * service of earlier tests in the JVM are let go, as in a new process.
	 */
	public static synchronized void startServers() throws Exception {
		TestServer.start();
		if (sImPort == 0) {
			sImPort = ImServer.start();
		}
		System.setProperty(IMKernel.PROPERTY_HOST, "127.0.0.1");
		System.setProperty(IMKernel.PROPERTY_PORT, String.valueOf(sImPort));
		Application app = RuntimeEnvironment.getApplication();
		if (sIMServiceApp != app) {
			dropListenersOfEarlierApps(app);
			// the picture downloads of an earlier app are gone with it: their ends, if still to
			// come, reach no one, so a new download of the same picture must start afresh
			Field downloads = XApplication.class.getDeclaredField("sMapUrlToCallbacks");
			downloads.setAccessible(true);
			((Map<?, ?>) downloads.get(null)).clear();
			if (sIMService != null) {
				sIMService.destroy();
			}
			// a fresh app start: no login is left from an earlier test
			IMKernel.getInstance().logout();
			@SuppressWarnings("unchecked")
			Class<? extends Service> imSystem = (Class<? extends Service>) IMKernel.getInstance().getIMSystemClass();
			sIMService = Robolectric.buildService(imSystem, new Intent(app, imSystem)).create();
			sIMServiceApp = app;
		}
		installSystemContext();
	}

	/**
	 * A new app start: the screens, services and app objects of earlier tests (same JVM, same
	 * event manager) stop listening to the events, as they would in a new process.
	 */
	private static void dropListenersOfEarlierApps(Application app) throws Exception {
		EventManager em = AndroidEventManager.getInstance();
		Field listenersField = EventManager.class.getDeclaredField("mMapCodeToListeners");
		listenersField.setAccessible(true);
		Map<Integer, List<EventManager.OnEventListener>> stale = new HashMap<Integer, List<EventManager.OnEventListener>>();
		synchronized (em) {
			@SuppressWarnings("unchecked")
			Map<Integer, List<Object>> map = (Map<Integer, List<Object>>) listenersField.get(em);
			for (Map.Entry<Integer, List<Object>> e : map.entrySet()) {
				for (Object entry : e.getValue()) {
					Field lf = entry.getClass().getDeclaredField("mListener");
					lf.setAccessible(true);
					EventManager.OnEventListener l = (EventManager.OnEventListener) lf.get(entry);
					Object owner = l instanceof Activity ? ((Activity) l).getApplication()
							: l instanceof Service ? ((Service) l).getApplication()
							: l instanceof Application ? l : null;
					if (owner != null && owner != app) {
						List<EventManager.OnEventListener> list = stale.get(e.getKey());
						if (list == null) {
							list = new ArrayList<EventManager.OnEventListener>();
							stale.put(e.getKey(), list);
						}
						list.add(l);
					}
				}
			}
		}
		for (Map.Entry<Integer, List<EventManager.OnEventListener>> e : stale.entrySet()) {
			for (EventManager.OnEventListener l : e.getValue()) {
				em.removeEventListener(e.getKey(), l);
			}
		}
	}

	/** A new user in the server's state (password "123456", a free phone); returns its id. */
	public static String newUser(String name) throws Exception {
		State s = TestServer.state();
		synchronized (s) {
			State.User u = s.addUser();
			u.phone = "139" + String.format("%08d", Long.parseLong(u.id) % 100000000L);
			u.password = PASSWORD;
			u.info.put("name", name);
			return u.id;
		}
	}

	/**
	 * Logs the app in as the user as LoginActivity does on success (HTTP login, the prefs, the
	 * local vCard, DXTApplication.imLogin) and waits until IM is connected.
	 */
	public static void login(final String userId) throws Exception {
		State.User u = TestServer.state().user(userId);
		String account = u.phone;
		String pwd = u.password;
		Event event = AndroidEventManager.getInstance().runEvent(DXTEventCode.HTTP_Login, account, pwd);
		if (!event.isSuccess()) {
			throw new AssertionError("login of " + userId + " failed: " + event.getFailMessage());
		}
		User user = (User) event.getReturnParamAtIndex(0);
		Context c = RuntimeEnvironment.getApplication();
		DXTUserInfoSharePreference.setStringValue(c, DXTUserInfoSharePreference.KEY_UserPhone, account);
		SharedPreferences share = c.getSharedPreferences("default", Context.MODE_PRIVATE);
		share.edit().putString("userid", user.getId()).commit();
		share.edit().putString("userphone", account).commit();
		DXTVCardProvider.getInstance().UpdataUser(user);
		DXTApplication.imLogin(user.getName(), user.getId(), pwd);
		DXTUserInfoSharePreference.setBoolValue(c, DXTUserInfoSharePreference.KEY_VibrateOn,
				(Boolean) event.getReturnParamAtIndex(3));
		DXTUserInfoSharePreference.setBoolValue(c, DXTUserInfoSharePreference.KEY_BeepOn,
				(Boolean) event.getReturnParamAtIndex(2));
		DXTUserInfoSharePreference.setBoolValue(c, DXTUserInfoSharePreference.KEY_NotifyOn,
				(Boolean) event.getReturnParamAtIndex(1));
		DXTUserInfoSharePreference.setStringValue(c, DXTUserInfoSharePreference.KEY_BindPublicId,
				user.getBind_public());
		waitUntil(() -> IMKernel.isIMConnectionAvailable() && IMKernel.isLocalUser(userId));
		// the IM login thread reads the roster and the black list only after the connection is
		// up: wait for it, else a screen opened now (UserDetailinfoActivity) sees no friends yet
		Field executor = XIMSystem.class.getDeclaredField("mLoginExecutor");
		executor.setAccessible(true);
		((ExecutorService) executor.get(sIMService.get())).submit(() -> { }).get(15, TimeUnit.SECONDS);
	}

	/**
	 * Idles the main looper and waits for the background work until cond holds; fails after
	 * about 15 s.
	 */
	public static void waitUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * MainActivity as LoginActivity opens it (flag "null": the home tab), with its five tabs
	 * running. The test class must have AppTest's shadows.
	 */
	public static MainActivity launchMain() throws Exception {
		installSystemContext();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("flag", "null");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		if (!(Shadow.extract(main.getTabHost()) instanceof RealTabHost)) {
			throw new AssertionError("the test class needs AppTest's shadows (extend AppTest)");
		}
		waitUntil(() -> main.getLocalActivityManager().getCurrentActivity() != null);
		return main;
	}

	/**
	 * Starting an embedded activity (LocalActivityManager) on SDK 35 needs the ActivityThread's
	 * system context, which Robolectric leaves unset: give it a context of the app whose package
	 * manager also answers getSdkSandboxPackageName.
	 */
	private static void installSystemContext() throws Exception {
		Class<?> atc = Class.forName("android.app.ActivityThread");
		Object at = atc.getMethod("currentActivityThread").invoke(null);
		if (at == sSystemContextThread) {
			return;
		}
		final Object pm = atc.getMethod("getPackageManager").invoke(null);
		Class<?> ipm = Class.forName("android.content.pm.IPackageManager");
		Object wrap = Proxy.newProxyInstance(ipm.getClassLoader(), new Class<?>[] { ipm }, (proxy, m, args) -> {
			if (m.getName().equals("getSdkSandboxPackageName")) {
				return "com.android.sdksandbox";
			}
			try {
				return m.invoke(pm, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
		Application app = RuntimeEnvironment.getApplication();
		Context ci = app.createPackageContext(app.getPackageName(), 0);
		Class<?> cic = Class.forName("android.app.ContextImpl");
		Constructor<?> k = Class.forName("android.app.ApplicationPackageManager").getDeclaredConstructor(cic, ipm);
		k.setAccessible(true);
		Field pmf = cic.getDeclaredField("mPackageManager");
		pmf.setAccessible(true);
		pmf.set(ci, k.newInstance(ci, wrap));
		Field f = atc.getDeclaredField("mSystemContext");
		f.setAccessible(true);
		f.set(at, ci);
		sSystemContextThread = at;
	}
}
