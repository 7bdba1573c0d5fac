/*
 * A Dialog subclass whose constructor only passes the context on.
 */
package com.garbenor.view;

import android.app.Dialog;
import android.content.Context;

public class DefinitionDialog extends Dialog {

	public DefinitionDialog(Context context) {
		super(context);
	}
	
}
