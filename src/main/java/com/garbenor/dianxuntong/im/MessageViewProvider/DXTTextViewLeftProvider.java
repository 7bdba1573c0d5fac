/*
 * Renders received text messages as a TextView inside the common bubble. onUpdateView shows the
 * text either as a single image from one of the global text-image codecs, or as text with inline
 * expressions and with its link spans replaced by DXTUrlSpan.
 */
package com.garbenor.dianxuntong.im.MessageViewProvider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garbenor.dianxuntong.DXTUrlSpan;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ExpressionCoding;
import com.garbenor.im.XMessage;
import com.garbenor.im.ui.IMGlobalSetting;
import com.garbenor.im.ui.IMMessageViewProvider;
import com.garbenor.im.ui.TextMessageImageCoder;
import com.garbenor.im.ui.messageviewprovider.CommonViewProvider;

public class DXTTextViewLeftProvider extends CommonViewProvider{

	public DXTTextViewLeftProvider(IMMessageViewProvider.OnViewClickListener listener) {
		super(listener);
	}


	@Override
	public boolean acceptHandle(XMessage message) {
		return message.getType()==XMessage.TYPE_TEXT && !message.isFromSelf();
	}

	@Override
	protected void onSetViewHolder(View convertView, CommonViewHolder viewHolder, XMessage xm) {
		super.onSetViewHolder(convertView, viewHolder, xm);
		
		Context context=convertView.getContext();
		TextViewHolder textViewHolder=(TextViewHolder) viewHolder;
		textViewHolder.mTextView=(TextView)LayoutInflater.from(context).inflate(R.layout.message_content_text, null);
		textViewHolder.mTextView.setClickable(false);
		// Wrap-content and centred, so short texts sit in the middle of the bubble's frame.
		android.widget.FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
		textViewHolder.mContentView.addView(textViewHolder.mTextView,lp);
	}

	@Override
	protected CommonViewHolder onCreateViewHolder() {
		return new TextViewHolder();
	}
	

	@Override
	protected void onUpdateView(CommonViewHolder viewHolder, XMessage m) {
		TextViewHolder tViewHolder=(TextViewHolder) viewHolder;
		final String strContent=m.getContent();
		
		Drawable d=null;
		// Codecs are tried in list order and the first non-null drawable wins. It replaces the
		// text entirely and is drawn at its own size on the left.
		for(TextMessageImageCoder codec:IMGlobalSetting.textMsgImageCodeces){
			d=codec.decodeText(strContent);
			if(d!=null){
				tViewHolder.mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
				tViewHolder.mTextView.setText(null);
				break;
			}
		}
		if(d==null){
			// Clears any drawable left on a recycled view that last showed an image message.
			tViewHolder.mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			// Expressions in the text become image spans scaled by 0.6. The bubble side follows
			// isFromSelf, which lets the right-hand subclass reuse this method unchanged.
			tViewHolder.mTextView.setText(ExpressionCoding.spanMessage(tViewHolder.mTextView.getContext(), strContent, 0.6f, 0));
			viewHolder.mContentView.setBackgroundResource(m.isFromSelf()?R.drawable.chat_bubble_right:R.drawable.chat_bubble_left);
		
			// Each URLSpan found is swapped for a DXTUrlSpan over the same start and end. This
			// happens only when the text is Spannable; otherwise the default spans stay.
			URLSpan[] spans=tViewHolder.mTextView.getUrls();
			if(spans!=null){
				CharSequence text = tViewHolder.mTextView.getText();
				if(text instanceof Spannable){
					Spannable s = (Spannable)text;
					for(URLSpan span:spans){
						s.setSpan(new DXTUrlSpan(span.getURL()), s.getSpanStart(span), s.getSpanEnd(span),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						s.removeSpan(span);
					}
				}
			}
		}
		tViewHolder.mTextView.requestLayout();
	}
	
	protected static class TextViewHolder extends CommonViewHolder {
		public TextView mTextView;
	}

}
