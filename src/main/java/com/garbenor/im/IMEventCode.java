package com.garbenor.im;

import com.garbenor.core.EventCode;

/**
 * The library's own event codes, after the framework's.
 */
public class IMEventCode extends EventCode {

	/** The IM connection came up or went down (param 0: Boolean, up). */
	public static final int IM_ConnectionChanged = next();

	/** A new code for a runner of the library (the message processors). */
	public static synchronized int next() {
		return CODE_INC++;
	}
}
