/*
 * Collects one line or block of text from the user and returns it to the calling activity. A
 * caller starts it through launch, which packs the hint, title, input type, multi-line flag,
 * maximum length, request number and starting text into the intent. onCreate and onInitAttribute
 * read these back. Typing is capped at the maximum length, and the title-right button checks the
 * trimmed text before finishing with it as the result.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;

public class EditTextActivity extends XBaseActivity {
	
	private static final String EDITHINT = "editHint";
	private static final String TITLE = "title";
	private static final String EDITMAX = "editMax";
	private static final String EDITTYPE = "editType";
	private static final String EDITAREA = "editArea";
	private static final String ResultNo = "resultNo";
	private static final String Default = "default";
	private EditText editText;
	private String editHint;
	private int maxLength;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonInTitleRight(R.string.complete);
		editHint = getIntent().getStringExtra(EDITHINT);
		// Zero, the default when the extra is absent, turns off the length cap below. checkText
		// also reads this value as the exact length a phone number must have.
		maxLength = getIntent().getIntExtra(EDITMAX, 0);
		editText = (EditText) findViewById(R.id.editText);
		editText.setText(getIntent().getStringExtra(Default));
		editText.setHint(editHint);
		editText.setInputType(getIntent().getIntExtra(EDITTYPE,
				InputType.TYPE_CLASS_TEXT));
		// Multi-line mode is sized to one third of the screen height.
		if (getIntent().getBooleanExtra(EDITAREA, false)) {
			editText.setSingleLine(false);
			editText.setHeight(XApplication.getScreenHeight() / 3);
		}
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Cuts everything past the cap. For example, with a cap of 11 a pasted
				// 13-character string loses positions 11 to 13. The delete fires this callback
				// again, which then finds the length equal to the cap and stops.
				if (maxLength > 0 && s.length() > maxLength) {
					s.delete(maxLength, s.length());
					mToastManager.show("最大长度");
				}
			}
		});
		showKeyBord();

	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mHasTitle = true;
		attribute.mAddBackButton = true;
		attribute.mTitleText = getIntent().getStringExtra(TITLE);
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// Leading and trailing spaces are dropped before checking, so input made only of spaces
		// counts as empty.
		String res = editText.getText().toString().trim();
		if (checkText(res)) {
			Intent res_intent = new Intent();
			// The caller reads the text back under the ResultData key in onActivityResult, matched
			// by the request code set in launch.
			res_intent.putExtra("ResultData", res);
			setResult(RESULT_OK, res_intent);
			finish();
		}
	}

	/**
	 * Returns true only for non-empty text. When the request number marks phone entry, the length
	 * must also equal maxLength exactly, so with a cap of 11 a 10-digit entry is rejected with a
	 * toast.
	 */
	private boolean checkText(String res) {
		boolean result = false;
		if (res == null || res.isEmpty()) {
			mToastManager.show(R.string.nullInput);
		} else if (getIntent().getIntExtra(ResultNo, 0) == JobMyDataEditActivity.ResutlPhone
				&& res.length() != maxLength) {
			mToastManager.show(R.string.pleaseInputTruePhone);
		} else {
			result = true;
		}

		return result;
	}

	protected void showKeyBord() {
		editText.requestFocus();
	}

	/** @param bTextArea 是否文本区域 */
	public static void launch(Activity act, String editHint, String title,
			int editType, boolean bTextArea, int maxLength, int resultNo,
			String defaultStr) {
		Intent i = new Intent(act, EditTextActivity.class);
		i.putExtra(EDITAREA, bTextArea);
		i.putExtra(EDITHINT, editHint);
		i.putExtra(TITLE, title);
		i.putExtra(EDITTYPE, editType);
		i.putExtra(EDITMAX, maxLength);
		i.putExtra(ResultNo, resultNo);
		i.putExtra(Default, defaultStr);
		// The request number doubles as the request code, so the caller can tell which field came
		// back.
		act.startActivityForResult(i, resultNo);
	}
	
	public static void launch(Activity act, String editHint, String title,
			int resultNo) {
		Intent i = new Intent(act, EditTextActivity.class);
		i.putExtra(EDITHINT, editHint);
		i.putExtra(TITLE, title);
		i.putExtra(ResultNo, resultNo);
		// Started without a request code, so no result reaches the caller, and no length cap or
		// input type is set.
		act.startActivity(i);
	}

}
