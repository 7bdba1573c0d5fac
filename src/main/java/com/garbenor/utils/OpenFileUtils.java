package com.garbenor.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Intents that open a local file in another app.
 */
public class OpenFileUtils {

	/**
	 * A VIEW intent for a Word document at the given path, started in a new task.
	 */
	public static Intent getWordFileIntent(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/msword");
		return intent;
	}
}
