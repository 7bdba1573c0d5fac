package com.garbenor.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's one EventManager. pushEvent runs the runner on a worker thread; runEvent runs it on
 * the caller's thread. Either way the listeners are told on the main thread.
 */
public class AndroidEventManager extends EventManager {

	private static AndroidEventManager sInstance;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "EventRunner");
			t.setDaemon(true);
			return t;
		}
	});

	public static synchronized AndroidEventManager getInstance() {
		if (sInstance == null) {
			sInstance = new AndroidEventManager();
		}
		return sInstance;
	}

	protected AndroidEventManager() {
	}

	/**
	 * Runs the event off the main thread; its listeners get it on the main thread.
	 */
	public Event pushEvent(int code, Object... params) {
		return pushEventEx(code, null, params);
	}

	/**
	 * As pushEvent; listener is told of this event too (once, even if it listens to the code).
	 */
	public Event pushEventEx(int code, OnEventListener listener, Object... params) {
		final Event event = new Event(code, params);
		event.mListener = listener;
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				execute(event);
				postNotify(event);
			}
		});
		return event;
	}

	/**
	 * Runs the event on the caller's thread and returns it finished. The listeners are told
	 * through the main thread's handler.
	 */
	public Event runEvent(int code, Object... params) {
		Event event = new Event(code, params);
		execute(event);
		postNotify(event);
		return event;
	}

	private void postNotify(final Event event) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				notifyEventRunEnd(event);
			}
		});
	}
}
