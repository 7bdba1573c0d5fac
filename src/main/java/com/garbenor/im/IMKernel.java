package com.garbenor.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.im.db.XDB;
import com.garbenor.im.messageprocessor.VoicePlayProcessor;
import com.garbenor.im.ui.StatusBarManager;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The IM library's entry: the registry of modules (library classes replaced by app subclasses),
 * the IM system service, and login. Each module is made once, as the registered class, and its
 * getInstance() returns it.
 */
public class IMKernel {

	/**
	 * The setting that points the IM connection at a server: system properties im.host and
	 * im.port, read here and nowhere else. Unset, the address the app gives is used.
	 */
	public static final String PROPERTY_HOST = "im.host";
	public static final String PROPERTY_PORT = "im.port";

	private static IMKernel sInstance;

	private final Map<String, Class<?>> mMapBaseNameToClass = new HashMap<String, Class<?>>();
	private final Map<String, Object> mMapBaseNameToModule = new HashMap<String, Object>();
	private final Set<String> mCreateNowNames = new HashSet<String>();

	private Class<?> mIMSystemClass = XIMSystem.class;
	private Context mContext;
	private String mLocalUser;
	private IMLoginInfo mLoginInfo;

	public static synchronized IMKernel getInstance() {
		if (sInstance == null) {
			sInstance = new IMKernel();
		}
		return sInstance;
	}

	/**
	 * Makes implClass stand for the library class named baseClassName. With bCreateNow the
	 * module is made at initial() (or now, after it) instead of at its first use.
	 */
	public void registerModule(String baseClassName, Class<?> implClass, boolean bCreateNow) {
		synchronized (mMapBaseNameToModule) {
			mMapBaseNameToClass.put(baseClassName, implClass);
			mMapBaseNameToModule.remove(baseClassName);
			if (bCreateNow) {
				mCreateNowNames.add(baseClassName);
			}
		}
		if (bCreateNow && mContext != null) {
			getModule(baseClassName);
		}
	}

	/** The module standing for the base class: the registered subclass, or the class itself. */
	@SuppressWarnings("unchecked")
	public static <T> T getModule(Class<T> baseClass) {
		return (T) getInstance().getModule(baseClass.getName());
	}

	private Object getModule(String baseClassName) {
		synchronized (mMapBaseNameToModule) {
			Object module = mMapBaseNameToModule.get(baseClassName);
			if (module == null) {
				Class<?> c = mMapBaseNameToClass.get(baseClassName);
				try {
					if (c == null) {
						c = Class.forName(baseClassName);
					}
					Constructor<?> ctor = c.getDeclaredConstructor();
					ctor.setAccessible(true);
					module = ctor.newInstance();
				} catch (Exception e) {
					throw new RuntimeException("cannot create module " + baseClassName, e);
				}
				mMapBaseNameToModule.put(baseClassName, module);
			}
			return module;
		}
	}

	/** The service class that runs the IM connection (XIMSystem or the app's subclass). */
	public void registerIMSystem(Class<?> imSystemClass) {
		mIMSystemClass = imSystemClass;
	}

	public Class<?> getIMSystemClass() {
		return mIMSystemClass;
	}

	/**
	 * Starts the library: the modules registered to be made now, the database runners, the
	 * recent chats, the status bar and the IM system service.
	 */
	public void initial(Context context) {
		mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
		for (String name : mCreateNowNames.toArray(new String[0])) {
			getModule(name);
		}
		AndroidEventManager em = AndroidEventManager.getInstance();
		em.registerEventRunner(EventCode.DB_ReadMessage, new XDB.DBRunner(EventCode.DB_ReadMessage));
		em.registerEventRunner(EventCode.DB_ReadMessageCount, new XDB.DBRunner(EventCode.DB_ReadMessageCount));
		em.registerEventRunner(EventCode.DB_DeleteMessage, new XDB.DBRunner(EventCode.DB_DeleteMessage));
		em.registerEventRunner(EventCode.DB_SaveToFolder, new XDB.DBRunner(EventCode.DB_SaveToFolder));
		em.registerEventRunner(EventCode.HandleRecentChat, RecentChatManager.getInstance());
		StatusBarManager.getInstance().initial(mContext);
		VCardProvider.getInstance().onInitial(this);
		VoicePlayProcessor.getInstance().initial(mContext);
		mContext.startService(new Intent(mContext, mIMSystemClass));
	}

	public Context getContext() {
		return mContext;
	}

	/** The IM user id of the user logged in (or logging in), or null. */
	public static String getLocalUser() {
		return getInstance().mLocalUser;
	}

	public static boolean isLocalUser(String id) {
		return id != null && id.equals(getLocalUser());
	}

	/** True while the IM connection is up and logged in. */
	public static boolean isIMConnectionAvailable() {
		XIMSystem system = XIMSystem.getRunningInstance();
		return system != null && system.isConnectionAvailable();
	}

	public boolean isFriend(String id) {
		XIMSystem system = XIMSystem.getRunningInstance();
		return system != null && system.isFriend(id);
	}

	/**
	 * Logs the user in. The login runs in the IM system service, now if it runs, else as soon as
	 * it starts. bAutoReconnect keeps trying after a lost connection.
	 */
	public void loginUserId(IMLoginInfo info, boolean bAutoReconnect) {
		mLocalUser = info.mUser;
		mLoginInfo = info;
		XIMSystem system = XIMSystem.getRunningInstance();
		if (system != null) {
			system.requestLogin(info, bAutoReconnect);
		}
	}

	/** The login waiting for the IM system service to start, or null. */
	IMLoginInfo getLoginInfo() {
		return mLoginInfo;
	}

	public void logout() {
		mLoginInfo = null;
		mLocalUser = null;
		XIMSystem system = XIMSystem.getRunningInstance();
		if (system != null) {
			system.requestLogout();
		}
	}

	/** The host to connect to for the login: the im.host setting, else the app's address. */
	static String getServerHost(IMLoginInfo info) {
		String host = System.getProperty(PROPERTY_HOST);
		return TextUtils.isEmpty(host) ? info.mIP : host;
	}

	/** The port to connect to for the login: the im.port setting, else the app's port. */
	static int getServerPort(IMLoginInfo info) {
		String port = System.getProperty(PROPERTY_PORT);
		return TextUtils.isEmpty(port) ? info.mPort : Integer.parseInt(port);
	}

	/** The event's parameter at the index, or null when it has fewer. */
	public static Object getParam(Event event, int index) {
		try {
			return event.getParamAtIndex(index);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}
}
