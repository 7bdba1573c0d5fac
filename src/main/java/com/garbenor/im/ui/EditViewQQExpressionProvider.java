/*
 * Builds a paged grid of expression pictures under a page indicator, and turns taps on it into
 * edits of the attached chat edit view's text. createTabContent inflates the layout, works out the
 * page count and sets an ExpressionPagerAdapter, whose pages are grids that report clicks back to
 * this provider. onItemClick then inserts or deletes text at the edit text's cursor.
 * onAttachToEditView must run before any click, since onItemClick reads the attached view's
 * mEditText.
 */
package com.garbenor.im.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.garbenor.adapter.CommonPagerAdapter;
import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.im.ExpressionCoding;
import com.garbenor.library.R;
import com.garbenor.view.PageIndicator;
import com.garbenor.view.XChatEditView;

/**
 * The expression page of the chat edit view: pages of expressions, each ending with a delete
 * key; a click types the expression's coding into the edit text.
 */
public class EditViewQQExpressionProvider implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

	protected ViewPager mViewPagerExpression;
	protected PageIndicator mPageIndicatorExpression;
	private XChatEditView mChatEditView;

	public void onAttachToEditView(XChatEditView ev) {
		mChatEditView = ev;
	}

	/** The page's view, added to the edit view's expression area. */
	public View createTabContent(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.editview_qqexpression, null);
		mViewPagerExpression = (ViewPager) v.findViewById(R.id.vpExpression);
		mPageIndicatorExpression = (PageIndicator) v.findViewById(R.id.pageIndicator);
		mViewPagerExpression.setOnPageChangeListener(this);
		CommonPagerAdapter adapter = onCreatePagerAdapter(context);
		// Rounds up so a partly filled last page still counts: 45 expressions at 20 per page give
		// (45 + 19) / 20 = 3 pages. With no expressions the count is 0.
		int count = (getExpressionResIds().length + getOnePageMaxCount() - 1) / getOnePageMaxCount();
		adapter.setPageCount(count);
		mPageIndicatorExpression.setPageCount(count);
		mPageIndicatorExpression.setPageCurrent(0);
		mViewPagerExpression.setAdapter(adapter);
		return v;
	}

	public int[] getExpressionResIds() {
		return ExpressionCoding.getExpressionResIds();
	}

	/** Expressions on one page, the delete key aside. */
	public int getOnePageMaxCount() {
		return 20;
	}

	protected CommonPagerAdapter onCreatePagerAdapter(Context context) {
		return new ExpressionPagerAdapter(context);
	}

	/** Types the clicked expression's coding, or deletes the last character or coding (id 0). */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Integer resId = (Integer) parent.getItemAtPosition(position);
		EditText et = mChatEditView.mEditText;
		Editable text = et.getText();
		// A negative selection end means the edit text has no cursor, so the edit goes at the end
		// of the text.
		int end = et.getSelectionEnd() < 0 ? text.length() : et.getSelectionEnd();
		// resId is unboxed here; 0 only comes from the delete cell that getView adds to the end of
		// each page.
		if (resId == 0) {
			if (end > 0) {
				int start = end - 1;
				// When the character before the cursor is ']', the delete reaches back to the
				// nearest '[' at or before it, so a coding goes in one tap. With no '[' only the
				// ']' is removed.
				if (text.charAt(start) == ']') {
					int open = text.toString().lastIndexOf('[', start);
					if (open >= 0) {
						start = open;
					}
				}
				text.delete(start, end);
			}
		} else {
			// An id with no coding inserts nothing.
			String coding = ExpressionCoding.getCodingByResId(resId);
			if (coding != null) {
				text.insert(end, ExpressionCoding.spanMessage(et.getContext(), coding, 0.6f, 0));
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the indicator dot on the page the user swiped to.
		mPageIndicatorExpression.setPageCurrent(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** The pages of getExpressionResIds(), getOnePageMaxCount() each plus the delete key. */
	protected class ExpressionPagerAdapter extends CommonPagerAdapter {

		protected Context mContext;

		public ExpressionPagerAdapter(Context context) {
			super(context);
			mContext = context;
		}

		@Override
		protected View getView(View v, int nPos) {
			// A fresh grid and adapter are built for each page; the v argument is not reused.
			ExpressionImageAdapter adapter = new ExpressionImageAdapter(mContext);
			GridView gridView = new GridView(mContext);
			// Seven columns fit the 20 expressions and the delete key in exactly three rows.
			gridView.setNumColumns(7);
			// A transparent selector, so a tapped cell is not highlighted.
			gridView.setSelector(new ColorDrawable(0));
			gridView.setStretchMode(GridView.STRETCH_SPACING);
			gridView.setOnItemClickListener(EditViewQQExpressionProvider.this);
			gridView.setAdapter(adapter);
			int[] ids = getExpressionResIds();
			// Page nPos shows the slice from nPos * 20 up to the end of the array: with 45 ids,
			// page 2 shows indexes 40 to 44.
			int start = nPos * getOnePageMaxCount();
			int end = Math.min(ids.length, start + getOnePageMaxCount());
			for (int i = start; i < end; i++) {
				adapter.addItem(ids[i]);
			}
			// The delete key is added after every slice, including a short last page.
			adapter.addItem(0);
			return gridView;
		}
	}

	/** Expression cells; id 0 is the delete key. */
	protected static class ExpressionImageAdapter extends SetBaseAdapter<Integer> {

		private final Context mContext;

		public ExpressionImageAdapter(Context context) {
			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new ImageView(mContext);
				// The 32 dp cell size in pixels: a density of 2.0 gives 64 px.
				int size = (int) (32 * mContext.getResources().getDisplayMetrics().density);
				convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			}
			int id = getItem(position);
			((ImageView) convertView).setImageResource(id == 0 ? R.drawable.emotion_del : id);
			return convertView;
		}
	}
}
