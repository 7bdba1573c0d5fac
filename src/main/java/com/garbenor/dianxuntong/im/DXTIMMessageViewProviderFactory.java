/*
 * Builds the list of view providers that draw message rows in the chat screen. It mixes the app's
 * time, file, text, help, image-text, notice, new, other-expression and score providers with the
 * library's voice, photo, video and prompt providers. Most kinds come as a left and a right
 * provider, while time, prompt, notice and new have one each. Every provider except time and
 * prompt is given the same click listener l.
 */
package com.garbenor.dianxuntong.im;

import android.content.Context;

import com.garbenor.dianxuntong.im.MessageViewProvider.DXTFileViewLeftProvider;
import com.garbenor.dianxuntong.im.MessageViewProvider.DXTFileViewRightProvider;
import com.garbenor.dianxuntong.im.MessageViewProvider.DXTTextViewLeftProvider;
import com.garbenor.dianxuntong.im.MessageViewProvider.DXTTextViewRightProvider;
import com.garbenor.dianxuntong.im.MessageViewProvider.DXTTimeViewProvider;
import com.garbenor.dianxuntong.im.MessageViewProvider.HelpLeftViewProvider;
import com.garbenor.dianxuntong.im.MessageViewProvider.HelpRightViewProvider;
import com.garbenor.dianxuntong.im.MessageViewProvider.ImgTextViewLeftProvider;
import com.garbenor.dianxuntong.im.MessageViewProvider.ImgTextViewRightProvider;
import com.garbenor.dianxuntong.im.MessageViewProvider.LocationLeftViewProvider;
import com.garbenor.dianxuntong.im.MessageViewProvider.LocationRightViewProvider;
import com.garbenor.dianxuntong.im.MessageViewProvider.NewRightProvider;
import com.garbenor.dianxuntong.im.MessageViewProvider.NoticeViewProvider;
import com.garbenor.dianxuntong.im.MessageViewProvider.OtherExpressionRightProvider;
import com.garbenor.dianxuntong.im.MessageViewProvider.OtherExpressionleftProvider;
import com.garbenor.dianxuntong.im.MessageViewProvider.ScoreViewLeftProvider;
import com.garbenor.dianxuntong.im.MessageViewProvider.ScoreViewRightProvider;
import com.garbenor.im.ui.IMMessageViewProvider;
import com.garbenor.im.ui.IMMessageViewProviderFactory;
import com.garbenor.im.ui.messageviewprovider.PhotoViewLeftProvider;
import com.garbenor.im.ui.messageviewprovider.PhotoViewRightProvider;
import com.garbenor.im.ui.messageviewprovider.PromptViewProvider;
import com.garbenor.im.ui.messageviewprovider.VideoViewLeftProvider;
import com.garbenor.im.ui.messageviewprovider.VideoViewRightProvider;
import com.garbenor.im.ui.messageviewprovider.VoiceViewLeftProvider;
import com.garbenor.im.ui.messageviewprovider.VoiceViewRightProvider;

import java.util.ArrayList;
import java.util.List;

public class DXTIMMessageViewProviderFactory extends IMMessageViewProviderFactory{

	@Override
	public List<IMMessageViewProvider> createIMMessageViewProviders(Context context,
			IMMessageViewProvider.OnViewClickListener l) {
		// Each call creates new provider instances, so no provider is shared between two returned
		// lists.
		List<IMMessageViewProvider> list=new ArrayList<IMMessageViewProvider>();
		// The time provider takes no listener, so its rows get no click callback from l.
		list.add(new DXTTimeViewProvider());
		// The voice providers are the only ones that also receive the context.
		list.add(new VoiceViewLeftProvider(context, l));
		list.add(new VoiceViewRightProvider(context, l));
		list.add(new PhotoViewLeftProvider(l));
		list.add(new PhotoViewRightProvider(l));
		list.add(new VideoViewLeftProvider(l));
		list.add(new VideoViewRightProvider(l));
		list.add(new DXTFileViewLeftProvider(l));
		list.add(new DXTFileViewRightProvider(l));
		list.add(new DXTTextViewLeftProvider(l));
		list.add(new DXTTextViewRightProvider(l));
		list.add(new LocationLeftViewProvider(l));
		list.add(new LocationRightViewProvider(l));
		list.add(new HelpLeftViewProvider(l));
		list.add(new HelpRightViewProvider(l));
		list.add(new ImgTextViewLeftProvider(l));
    	list.add(new ImgTextViewRightProvider(l));
		// Like the time provider, the prompt provider is built without the listener.
		list.add(new PromptViewProvider());
		// Notice messages have one provider for both sides.
		list.add(new NoticeViewProvider(l));
		// New messages have only a right-side provider.
		list.add(new NewRightProvider(l));
		list.add(new OtherExpressionleftProvider(l));
    	list.add(new OtherExpressionRightProvider(l));
    	// Score messages have left and right providers, matching TYPE_SCORE in DXTIMMessage.
    	list.add(new ScoreViewLeftProvider(l));
		list.add(new ScoreViewRightProvider(l));
		return list;
	}

}
