/*
 * Shows score messages sent by the current user as a picture with a line of text inside the chat
 * bubble. acceptHandle decides which messages this provider takes. onCreateViewHolder supplies a
 * ScoreViewHolder, and onSetViewHolder inflates the score layout into that holder. onUpdateView
 * then fills the holder from the message. onSetViewHolder must run before onUpdateView, because it
 * assigns the image and text views that onUpdateView writes to.
 */
package com.garbenor.dianxuntong.im.MessageViewProvider;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.im.DXTIMMessage;
import com.garbenor.im.XMessage;
import com.garbenor.im.ui.IMMessageViewProvider;
import com.garbenor.im.ui.messageviewprovider.CommonViewProvider;

public class ScoreViewRightProvider extends CommonViewProvider{

    /**
     * Takes only score-type messages from the current user. The left-hand subclass takes the same
     * type when it comes from others.
     */
    @Override
    public boolean acceptHandle(XMessage message) {
        // 16 is the score message type
        return message.getType() == DXTIMMessage.TYPE_SCORE && message.isFromSelf();
    }

    public ScoreViewRightProvider(IMMessageViewProvider.OnViewClickListener onViewClickListener) {
        super(onViewClickListener);
    }

    /**
     * Both providers cast their holder to this type, so its image and text fields must keep these
     * names and types.
     */
    protected static class ScoreViewHolder extends CommonViewHolder {
    	public ImageView image;
    	public TextView text;
    }
    
    @Override
    protected CommonViewHolder onCreateViewHolder() {
        // Returning the subclass here is what makes the casts in onUpdateView safe for both
        // providers.
        return new ScoreViewHolder();
    }
    
    @Override
    protected void onUpdateView(CommonViewHolder holder, XMessage message) {
        ScoreViewHolder redViewHolder = (ScoreViewHolder) holder;
        // Fields are joined by the literal word "split" with two spaces on each side, and the
        // second field is the displayed text.
        String[] infos = message.getExtString().split("  split  ");
        redViewHolder.text.setText(infos[1]);
        // Own messages load the picture from the local file path and pass a default drawable
        // resource.
        DXTApplication.setBitmapEx(redViewHolder.image, message.getPhotoFilePath(), R.drawable.default_pic_126);
    }
    
    @Override
    protected void onSetViewHolder(View view,CommonViewHolder holder,XMessage message){
        // Base setup runs first, and the score content is then added to the holder's content
        // container.
        super.onSetViewHolder(view, holder, message);
        ScoreViewHolder scoreViewHolder = (ScoreViewHolder) holder;
        // Inflated with a null parent, so the layout joins the bubble only through the addView
        // below.
        View contentView = LayoutInflater.from(view.getContext()).inflate(R.layout.message_content_score, null);
        scoreViewHolder.image = (ImageView)contentView.findViewById(R.id.ivPic);
        scoreViewHolder.text = (TextView)contentView.findViewById(R.id.tvContent);
        scoreViewHolder.mContentView.addView(contentView);
    }
}
