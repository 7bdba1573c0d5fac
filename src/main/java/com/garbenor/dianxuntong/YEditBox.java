/*
 * Caps an EditText at a fixed number of characters with a LengthFilter and keeps an optional
 * TextView showing the current count as "n/max". The constructor seeds the text, installs the
 * filter, writes the first count and then registers itself as the TextWatcher. After that, only
 * onTextChanged does any work.
 */
package com.garbenor.dianxuntong;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.garbenor.im.ui.XBaseActivity;

//用来控制编辑框的最大字数，并在TextView中显示当前字数/最大字数
public class YEditBox extends XBaseActivity implements TextWatcher {
	private EditText mEditbox;
	private TextView mTextview;
	private int mMaxlength;

	public YEditBox(EditText editbox, String txt, int maxlength,
			TextView textview) {
		mEditbox = editbox;
		mTextview = textview;
		mMaxlength = maxlength;

		// The text is set before the listener is attached, so seeding it does not run
		// onTextChanged; the constructor writes the first count itself.
		mEditbox.setText(txt);
		mEditbox.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				mMaxlength) });

		// The counter view may be null, in which case only the length limit applies.
		if (mTextview != null) {
			int current_charnum = mEditbox.getText().toString().length();
			mTextview.setText(current_charnum + "/" + mMaxlength);
		}

		mEditbox.addTextChangedListener(this);
		// Puts the cursor after the seeded text.
		mEditbox.setSelection(mEditbox.length());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (mTextview != null) {
			int current_charnum = mEditbox.getText().toString().length();
			mTextview.setText(current_charnum + "/" + mMaxlength);
		}
	}

}
