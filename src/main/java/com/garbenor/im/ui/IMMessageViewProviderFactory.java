/*
 * Returns a new list of providers on each call, passing the context and the click listener to
 * those whose constructors take them. The list order is the order in which providers are asked to
 * accept a message, so the prompt provider is asked first, then voice, photo and video, each with
 * a left and a right form. An app changes the set through a subclass that it registers with
 * IMMessageViewProvider.setIMMessageViewProviderFactory.
 */
package com.garbenor.im.ui;

import android.content.Context;

import com.garbenor.im.ui.messageviewprovider.PhotoViewLeftProvider;
import com.garbenor.im.ui.messageviewprovider.PhotoViewRightProvider;
import com.garbenor.im.ui.messageviewprovider.PromptViewProvider;
import com.garbenor.im.ui.messageviewprovider.VideoViewLeftProvider;
import com.garbenor.im.ui.messageviewprovider.VideoViewRightProvider;
import com.garbenor.im.ui.messageviewprovider.VoiceViewLeftProvider;
import com.garbenor.im.ui.messageviewprovider.VoiceViewRightProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the message view providers of a chat screen: the library's own set, which apps replace.
 */
public class IMMessageViewProviderFactory {

	public List<IMMessageViewProvider> createIMMessageViewProviders(Context context,
			IMMessageViewProvider.OnViewClickListener l) {
		List<IMMessageViewProvider> list = new ArrayList<IMMessageViewProvider>();
		list.add(new PromptViewProvider());
		list.add(new VoiceViewLeftProvider(context, l));
		list.add(new VoiceViewRightProvider(context, l));
		list.add(new PhotoViewLeftProvider(l));
		list.add(new PhotoViewRightProvider(l));
		list.add(new VideoViewLeftProvider(l));
		list.add(new VideoViewRightProvider(l));
		return list;
	}
}
