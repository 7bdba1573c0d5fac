package com.garbenor.core;

import java.util.ArrayList;
import java.util.List;

/**
 * One run of an event code: the params it was pushed with, and what its runner hands back (return
 * params in the order added, success, the failure). Created by the EventManager.
 */
public class Event {

	private final int mEventCode;

	private final Object[] mParams;

	private final List<Object> mReturnParams = new ArrayList<Object>();

	private boolean mIsSuccess;

	private Exception mFailException;

	/** Told of this run only, besides the listeners of the code (pushEventEx). */
	EventManager.OnEventListener mListener;

	Event(int eventCode, Object[] params) {
		mEventCode = eventCode;
		mParams = params == null ? new Object[0] : params;
	}

	public int getEventCode() {
		return mEventCode;
	}

	/**
	 * The i-th argument given to pushEvent/runEvent, or null when there is none.
	 */
	public Object getParamAtIndex(int index) {
		return index >= 0 && index < mParams.length ? mParams[index] : null;
	}

	public void addReturnParam(Object param) {
		mReturnParams.add(param);
	}

	/**
	 * The i-th return param the runner added, or null when there is none.
	 */
	public Object getReturnParamAtIndex(int index) {
		return index >= 0 && index < mReturnParams.size() ? mReturnParams.get(index) : null;
	}

	/**
	 * The first return param that is an instance of c, or null.
	 */
	public <T> T findReturnParam(Class<T> c) {
		for (Object o : mReturnParams) {
			if (c.isInstance(o)) {
				return c.cast(o);
			}
		}
		return null;
	}

	public void setSuccess(boolean success) {
		mIsSuccess = success;
	}

	public boolean isSuccess() {
		return mIsSuccess;
	}

	/**
	 * The exception the runner threw, or null.
	 */
	public Exception getFailException() {
		return mFailException;
	}

	/**
	 * The message of the exception the runner threw, or null.
	 */
	public String getFailMessage() {
		return mFailException == null ? null : mFailException.getMessage();
	}

	void setFailException(Exception e) {
		mFailException = e;
		mIsSuccess = false;
	}
}
