/*
 * Displays expression messages sent by the local user either as a GIF loaded from the app assets
 * or as text with inline expression spans. onSetViewHolder inflates a layout holding both a text
 * view and a GifImageView and stores the row view in a field, and onUpdateView picks one of the
 * two views per message and hides the other.
 */
package com.garbenor.dianxuntong.im.MessageViewProvider;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.im.Expression2Coder;
import com.garbenor.dianxuntong.im.DXTIMMessage;
import com.garbenor.im.XMessage;
import com.garbenor.im.ui.IMMessageViewProvider;
import com.garbenor.im.ui.messageviewprovider.CommonViewProvider;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class OtherExpressionRightProvider extends CommonViewProvider{

	public OtherExpressionRightProvider(IMMessageViewProvider.OnViewClickListener onViewClickListener) {
		super(onViewClickListener);
	}

	/**
	 * Set in onSetViewHolder and read in onUpdateView to reach the assets, so onSetViewHolder must
	 * have run on this provider before any update; it holds whichever row was set up last.
	 */
	private View convertView;

	protected static class ExpressionViewHolder extends CommonViewHolder{
		TextView tvExpression;
		GifImageView gifImageView;
	}

	@Override
	public boolean acceptHandle(XMessage xm) {
		return xm.getType()==DXTIMMessage.TYPE_OTHER_EXPRESSION&&xm.isFromSelf();
	}

	@Override
	protected void onUpdateView(CommonViewHolder holder, XMessage xm) {
		ExpressionViewHolder cvh=(ExpressionViewHolder)holder;
		String strContent = xm.getContent();
		// The marker must appear after index 0; content that starts with _gif_ goes to the text
		// branch.
		if (strContent.indexOf("_gif_") > 0) {
			cvh.tvExpression.setVisibility(View.GONE);
			cvh.gifImageView.setVisibility(View.VISIBLE);
			// Brackets are stripped to form the asset name, so "[smile_gif_1]" loads
			// smile_gif_1.gif; if that asset is missing, the IOException is only printed and the
			// image keeps its previous drawable.
			strContent = strContent.replace("[", "");
			strContent = strContent.replace("]", "");
			GifDrawable gifFromAsset;
			try {
				gifFromAsset = new GifDrawable(convertView.getContext().getAssets(), strContent + ".gif");//注意名字要不然出不来
				cvh.gifImageView.setImageDrawable(gifFromAsset);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			cvh.gifImageView.setVisibility(View.GONE);
			cvh.tvExpression.setVisibility(View.VISIBLE);
			cvh.tvExpression.setText(Expression2Coder.spanMessage(cvh.tvExpression.getContext(), strContent, 1, Gravity.NO_GRAVITY));
		}
		cvh.tvExpression.requestLayout();
	}

	@Override
	protected void onSetContentViewBackground(CommonViewHolder viewHolder, XMessage xm) {
		// Passes null so expression rows get no background on the content container.
		viewHolder.mContentView.setBackgroundDrawable(null);
	}
	
	@Override
	protected CommonViewHolder onCreateViewHolder() {
		return new ExpressionViewHolder();
	}
	
	@Override
	protected void onSetViewHolder(View convertView, CommonViewHolder holder,
			XMessage xm) {
		this.convertView = convertView;
		super.onSetViewHolder(convertView, holder, xm);
		
		ExpressionViewHolder cvh=(ExpressionViewHolder)holder;
		View v=LayoutInflater.from(convertView.getContext()).inflate(R.layout.message_content_otherexpression, null);
		cvh.tvExpression=(TextView)v.findViewById(R.id.tvContent);
		cvh.gifImageView = (GifImageView)v.findViewById(R.id.self_gifImageView);
		cvh.mContentView.addView(v);
	}
	
	

	
}
