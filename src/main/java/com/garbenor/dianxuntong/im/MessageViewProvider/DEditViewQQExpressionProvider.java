/*
 * Supplies the expression tab of the chat edit view as a paged grid: the first five pages come
 * from two extra expression sets and the remaining pages from the inherited set. createTabContent
 * sizes the pager and its indicator, and XExpressionPagerAdapter builds each page's GridView on
 * demand. Every grid sends taps back to onItemClick on this provider. A tap on an extra-set
 * expression is sent at once as its own message through the edit view's send listener, and any
 * other tap goes to the inherited handling. onAttachToEditView must run before the first tap,
 * because the send path reads mEditView.
 */
package com.garbenor.dianxuntong.im.MessageViewProvider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.garbenor.adapter.CommonPagerAdapter;
import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.im.Expression2Coder;
import com.garbenor.dianxuntong.im.Expression2GIF;
import com.garbenor.dianxuntong.im.DXTIMMessage;
import com.garbenor.im.XMessage;
import com.garbenor.im.ui.EditViewQQExpressionProvider;
import com.garbenor.im.ui.IMGlobalSetting;
import com.garbenor.im.ui.SendPlugin;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.PageIndicator;
import com.garbenor.view.XChatEditView;

public class DEditViewQQExpressionProvider extends EditViewQQExpressionProvider{
	/**
	 * Set in onAttachToEditView; onItemClick reads its edit listener to send expression messages.
	 */
	protected XChatEditView mEditView;
	@Override
	public void onAttachToEditView(XChatEditView ev) {
		super.onAttachToEditView(ev);
		mEditView=ev;
	}
	
	@Override
	public View createTabContent(Context context) {
		View v=LayoutInflater.from(context).inflate(R.layout.editview_qqexpression, null);
		mViewPagerExpression=(ViewPager)v.findViewById(R.id.vpExpression);
		mPageIndicatorExpression=(PageIndicator)v.findViewById(R.id.pageIndicator);
		mViewPagerExpression.setOnPageChangeListener(this);
		final CommonPagerAdapter pagerAdapter=onCreatePagerAdapter(context);
		final int[] nResIds=getExpressionResIds();
		// Ceiling division of the inherited expressions over the per-page maximum: with 45 ids and
		// 20 per page, 45/20 gives 2 and the remainder of 5 adds a third page.
		int nPageCount=nResIds.length/getOnePageMaxCount();
		if(nResIds.length%getOnePageMaxCount()>0){
			nPageCount++;
		}
		// Five leading pages are added for the extra sets, three GIF pages and two coded pages as
		// laid out in XExpressionPagerAdapter.getView. This count and the indicator's count must
		// stay equal and must match those branch bounds.
		pagerAdapter.setPageCount(nPageCount+5);
		
		mPageIndicatorExpression.setSelectColor(0xff6f8536);
		mPageIndicatorExpression.setNormalColor(0xffafafaf);
		mPageIndicatorExpression.setPageCount(nPageCount+5);
		mPageIndicatorExpression.setPageCurrent(0);
		mViewPagerExpression.setAdapter(pagerAdapter);
		
		return v;
	}
	
	protected int[] getXExpressionResIds(){
		return Expression2Coder.getExpressionResIds();
	}
	
	protected int[] getXExpressionGIFResIds(){
		return Expression2GIF.getExpressionResIds();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grids hold Integer resource ids, so the item is the drawable id of the tapped
		// expression.
		Integer resid=(Integer) parent.getItemAtPosition(position);
		String code;
		// Expression2Coder is searched first, then Expression2GIF; an empty result from both sends
		// the tap to the inherited handling.
		String codeFind = Expression2Coder.getCodingByResId(resid);
		if(TextUtils.isEmpty(codeFind))
			codeFind = Expression2GIF.getCodingByResId(resid);
		code = codeFind;
		if(TextUtils.isEmpty(code)){
			super.onItemClick(parent, view, position, id);
		}else{
			final String code2 = code;
			// The plugin launches no activity, returns no message from onActivityResult and
			// reports send type 0; its message comes only from onCreateXMessage.
			mEditView.getOnEditListener().onSendPlugin(new SendPlugin() {
				
				@Override
				public void startActivityForResult(Activity activity, int requestCode) {
				}
				
				@Override
				public XMessage onCreateXMessage() {
					XMessage xm=IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), DXTIMMessage.TYPE_OTHER_EXPRESSION);
					xm.setFromType(XMessage.FROMTYPE_SINGLE);
					// Drops the first and last character of the code, so a seven-character code is
					// sent as its middle five; the code needs at least two characters.
					xm.setContent(code2.substring(1,code2.length()-1));
					xm.setFromSelf(true);
					return xm;
				}
				
				@Override
				public XMessage onActivityResult(int resultCode, int requestCode, Intent data) {
					return null;
				}
				
				@Override
				public boolean isHideEditPullUpView() {
					return false;
				}
				
				@Override
				public int getSendType() {
					return 0;
				}
				
				@Override
				public int getLaunchActivityRequestCode() {
					return 0;
				}
			});
		}
	}
	
	@Override
	protected CommonPagerAdapter onCreatePagerAdapter(Context context) {
		return new XExpressionPagerAdapter(context);
	}
	/**
	 * A new GridView is built for each page rather than reusing the passed view, and the page's
	 * adapter is stored as the view's tag.
	 */
	protected class XExpressionPagerAdapter extends ExpressionPagerAdapter{
		public XExpressionPagerAdapter(Context context) {
			super(context);
		}

		@Override
		protected View getView(View v, int nPos) {
			Context context=mContext;
			SetBaseAdapter<Integer> adapter;
			final int nStart;
			final int nEnd;
			final View view;
			int[] nResIds;
			if(nPos<3){
				adapter=new XExpressionImageAdapter(context);
				GridView gridView=new GridView(context);
				gridView.setNumColumns(5);
				gridView.setColumnWidth(SystemUtils.dipToPixel(context, 55));
				gridView.setVerticalSpacing(SystemUtils.dipToPixel(context, 10));
				gridView.setCacheColorHint(0);
				gridView.setSelector(new ColorDrawable(0x00000000));
				gridView.setStretchMode(GridView.STRETCH_SPACING);
				int nPaddingHorizontal=SystemUtils.dipToPixel(context, 10);
				gridView.setPadding(nPaddingHorizontal, nPaddingHorizontal, nPaddingHorizontal, 0);
				gridView.setOnItemClickListener(DEditViewQQExpressionProvider.this);
				gridView.setAdapter(adapter);
				view=gridView;
				view.setTag(adapter);
				nResIds=DEditViewQQExpressionProvider.this.getXExpressionGIFResIds();
				// Page 2 covers GIF ids 20 to 29. nEnd is clamped to the array length, and if
				// nStart is already past the end the loop below adds nothing and the page stays
				// empty.
				nStart=nPos*10;
				nEnd=nStart+10>nResIds.length?nResIds.length:nStart+10;
				
			}else if(nPos<5&& nPos>2){
				adapter=new XExpressionImageAdapter(context);
				GridView gridView=new GridView(context);
				gridView.setNumColumns(5);
				gridView.setColumnWidth(SystemUtils.dipToPixel(context, 55));
				gridView.setVerticalSpacing(SystemUtils.dipToPixel(context, 10));
				gridView.setCacheColorHint(0);
				gridView.setSelector(new ColorDrawable(0x00000000));
				gridView.setStretchMode(GridView.STRETCH_SPACING);
				int nPaddingHorizontal=SystemUtils.dipToPixel(context, 10);
				gridView.setPadding(nPaddingHorizontal, nPaddingHorizontal, nPaddingHorizontal, 0);
				gridView.setOnItemClickListener(DEditViewQQExpressionProvider.this);
				gridView.setAdapter(adapter);
				view=gridView;
				view.setTag(adapter);
				nResIds=DEditViewQQExpressionProvider.this.getXExpressionResIds();
				// Shifted by 3, so page 3 starts at coded id 0 and page 4 at id 10.
				nStart=(nPos-3)*10;
				nEnd=nStart+10>nResIds.length?nResIds.length:nStart+10;
			}else {
				adapter=new ExpressionImageAdapter(context);
				GridView gridView=new GridView(context);
				gridView.setNumColumns(8);
				gridView.setColumnWidth(SystemUtils.dipToPixel(context, 32));
				gridView.setVerticalSpacing(SystemUtils.dipToPixel(context, 10));
				gridView.setCacheColorHint(0);
				gridView.setSelector(new ColorDrawable(0x00000000));
				gridView.setStretchMode(GridView.STRETCH_SPACING);
				int nPaddingHorizontal=SystemUtils.dipToPixel(context, 10);
				gridView.setPadding(nPaddingHorizontal, nPaddingHorizontal, nPaddingHorizontal, 0);
				gridView.setOnItemClickListener(DEditViewQQExpressionProvider.this);
				gridView.setAdapter(adapter);
				view=gridView;
				view.setTag(adapter);
				nResIds=DEditViewQQExpressionProvider.this.getExpressionResIds();
				// Shifted by 5: with 20 per page, page 6 covers inherited ids 20 to 39.
				nStart=(nPos-5)*getOnePageMaxCount();
				nEnd=nStart+getOnePageMaxCount()>nResIds.length?nResIds.length:nStart+getOnePageMaxCount();
			}
			
			adapter.clear();
			for(int nIndex=nStart;nIndex<nEnd;nIndex++){
				adapter.addItem(nResIds[nIndex]);
			}
			// Only inherited-set pages get an extra item with id 0 after their expressions.
			if(nPos>=5){
				adapter.addItem(0);
			}
			view.requestLayout();
			return view;
		}
		
	}
	
	/**
	 * Square ImageView cells of mSize pixels, 55dp by default. setImageSize only affects cells
	 * created afterwards, since recycled cells keep their layout params.
	 */
	protected static class XExpressionImageAdapter extends SetBaseAdapter<Integer>{
		private Context mContext;
		private int mSize;
		
		public XExpressionImageAdapter(Context context) {
			mContext=context;
			mSize=SystemUtils.dipToPixel(context, 55);
		}
		
		public void setImageSize(int size){
			mSize=size;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=new ImageView(mContext);
				convertView.setLayoutParams(new AbsListView.LayoutParams(mSize, mSize));
			}
			Integer id=(Integer) getItem(position);
			ImageView imageView=(ImageView) convertView;
			// Id 0 is drawn as the delete icon instead of being loaded as a resource.
			if(id==0){
				imageView.setImageResource(R.drawable.emotion_del);
			}else{
				imageView.setImageResource(id);
			}
			return imageView;
		}

		
		
	}
}
