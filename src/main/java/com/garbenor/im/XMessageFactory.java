package com.garbenor.im;

import android.database.Cursor;

/**
 * Makes the app's message objects, new ones and those read from the database.
 */
public interface XMessageFactory {

	XMessage createXMessage(String strId, int nType);

	XMessage createXMessage(Cursor cursor);
}
