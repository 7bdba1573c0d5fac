package com.garbenor.dianxuntong.start;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garbenor.dianxuntong.AppTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the start tests do on the screens: open the screen started last, type, click, read. */
class Screens {

	/** Waits for the next activity started and returns its intent. */
	static Intent next() {
		final Intent[] started = new Intent[1];
		AppTestSupport.waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null);
		return started[0];
	}

	/** Waits for the next activity started, of the class, and opens it with its intent. */
	static <T extends Activity> T open(Class<T> c) {
		Intent intent = next();
		if (!c.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + c.getName());
		}
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Clicks the view showing the text (a title bar button, a dialog button ...). */
	static void clickText(View root, int textResId) {
		View v = find(root, root.getContext().getString(textResId));
		assertNotNull("no view shows " + root.getContext().getString(textResId), v);
		v.performClick();
	}

	static void clickText(Activity a, int textResId) {
		clickText(a.getWindow().getDecorView(), textResId);
	}

	/** Clicks the first button of the dialog shown last. */
	static void confirmDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(com.garbenor.dianxuntong.R.id.dialog_btn1).performClick();
	}

	/** Waits until the toast shown last is the text. */
	static void waitToast(int textResId) {
		final String text = RuntimeEnvironment.getApplication().getString(textResId);
		waitToast(text);
	}

	static void waitToast(String text) {
		AppTestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = find(((ViewGroup) v).getChildAt(i), text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}
}
