package com.garbenor.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps one runner per event code and the listeners of each code, runs an event's runner and
 * hands the finished event to its listeners. AndroidEventManager decides the threads.
 */
public class EventManager {

	/**
	 * Does the work of an event: reads the params, adds return params and sets success. An
	 * exception thrown here fails the event.
	 */
	public interface OnEventRunner {
		public void onEventRun(Event event) throws Exception;
	}

	/**
	 * Told when an event of a code it listens to has finished.
	 */
	public interface OnEventListener {
		public void onEventRunEnd(Event event);
	}

	private static class ListenerEntry {
		final OnEventListener mListener;
		final boolean mOnce;

		ListenerEntry(OnEventListener listener, boolean once) {
			mListener = listener;
			mOnce = once;
		}
	}

	private final Map<Integer, OnEventRunner> mMapCodeToRunner = new HashMap<Integer, OnEventRunner>();

	private final Map<Integer, List<ListenerEntry>> mMapCodeToListeners = new HashMap<Integer, List<ListenerEntry>>();

	/**
	 * The runner of a code; a later call replaces the earlier runner.
	 */
	public synchronized void registerEventRunner(int code, OnEventRunner runner) {
		mMapCodeToRunner.put(code, runner);
	}

	/**
	 * Adds a listener of a code (once per listener). With bOnce it is removed after the first
	 * event of the code it is told of.
	 */
	public synchronized void addEventListener(int code, OnEventListener listener, boolean bOnce) {
		List<ListenerEntry> list = mMapCodeToListeners.get(code);
		if (list == null) {
			list = new ArrayList<ListenerEntry>();
			mMapCodeToListeners.put(code, list);
		}
		for (Iterator<ListenerEntry> it = list.iterator(); it.hasNext();) {
			if (it.next().mListener == listener) {
				it.remove();
			}
		}
		list.add(new ListenerEntry(listener, bOnce));
	}

	public synchronized void removeEventListener(int code, OnEventListener listener) {
		List<ListenerEntry> list = mMapCodeToListeners.get(code);
		if (list != null) {
			for (Iterator<ListenerEntry> it = list.iterator(); it.hasNext();) {
				if (it.next().mListener == listener) {
					it.remove();
				}
			}
		}
	}

	/** Removes the listener from every code. */
	synchronized void removeEventListener(OnEventListener listener) {
		for (Integer code : mMapCodeToListeners.keySet()) {
			removeEventListener(code, listener);
		}
	}

	/**
	 * Runs the event's runner on this thread. An event with no runner is a plain notice and
	 * succeeds; a runner that throws fails it with its exception.
	 */
	protected void execute(Event event) {
		OnEventRunner runner;
		synchronized (this) {
			runner = mMapCodeToRunner.get(event.getEventCode());
		}
		if (runner == null) {
			event.setSuccess(true);
			return;
		}
		try {
			runner.onEventRun(event);
		} catch (Exception e) {
			e.printStackTrace();
			event.setFailException(e);
		}
	}

	/**
	 * Tells the listeners of the event's code, and the event's own listener, each once.
	 */
	protected void notifyEventRunEnd(Event event) {
		List<OnEventListener> listeners = new ArrayList<OnEventListener>();
		synchronized (this) {
			List<ListenerEntry> list = mMapCodeToListeners.get(event.getEventCode());
			if (list != null) {
				for (Iterator<ListenerEntry> it = list.iterator(); it.hasNext();) {
					ListenerEntry entry = it.next();
					listeners.add(entry.mListener);
					if (entry.mOnce) {
						it.remove();
					}
				}
			}
			if (event.mListener != null && !listeners.contains(event.mListener)) {
				listeners.add(event.mListener);
			}
		}
		for (OnEventListener l : listeners) {
			l.onEventRunEnd(event);
		}
	}
}
