/*
 * Makes DXTIMMessage the concrete class for both ways of creating a message: new from an id and
 * type, or restored from a cursor row.
 */
package com.garbenor.dianxuntong.im;

import android.database.Cursor;

import com.garbenor.im.XMessage;
import com.garbenor.im.XMessageFactory;

public class DXTMessageFactory implements XMessageFactory{

	@Override
	public XMessage createXMessage(String strId, int nType) {
		return new DXTIMMessage(strId, nType);
	}

	@Override
	public XMessage createXMessage(Cursor cursor) {
		return new DXTIMMessage(cursor);
	}

}
