/*
 * Builds local paths for message media inside each conversation's folder, in a photo subfolder,
 * with the file named by message id. Photo and thumbnail paths accept photo, help and score
 * messages, and they keep a .gif ending when the display name ends in .gif. Video paths add an
 * extension to the superclass paths.
 */
package com.garbenor.dianxuntong.im;

import com.garbenor.im.IMFilePathManagerExt;
import com.garbenor.im.XMessage;

import java.io.File;

public class DXTIMFilePathManagerExt extends IMFilePathManagerExt{

	@Override
	public String getMessagePhotoFilePath(XMessage m) {
		// Any other message type throws IllegalArgumentException.
		if(m.getType()!=XMessage.TYPE_PHOTO&&m.getType()!=DXTIMMessage.TYPE_HELP&&m.getType()!=DXTIMMessage.TYPE_SCORE){
			throw new IllegalArgumentException("photoPath juse use type = photo");
		}
		String last = ".jpg";
		if(m.getDisplayName()!=null && m.getDisplayName().endsWith(".gif")){
			last = ".gif";
		}
		
		return getMessageFolderPath(m.getOtherSideId())+File.separator+
    			"photo"+File.separator+
    			m.getId()+last;
	}
	
	@Override
	public String getMessagePhotoThumbFilePath(XMessage m) {
		if(m.getType()!=XMessage.TYPE_PHOTO&&m.getType()!=DXTIMMessage.TYPE_HELP&&m.getType()!=DXTIMMessage.TYPE_SCORE){
			throw new IllegalArgumentException("photoPath juse use type = photo");
		}
		// Id 42 gives 42.jpg for the photo and 42thumb.jpg for its thumbnail, but a gif gives
		// 42.gif for both.
		String last = "thumb.jpg";
		if(m.getDisplayName()!=null && m.getDisplayName().endsWith(".gif")){
			last = ".gif";
		}
    	return getMessageFolderPath(m.getOtherSideId())+File.separator+
    			"photo"+File.separator+
    			m.getId()+last;
    }
	
	@Override
	public String getMessageVideoFilePath(XMessage m){
    	return super.getMessageVideoFilePath(m)+".mp4";
    }
    
	@Override
    public String getMessageVideoThumbFilePath(XMessage m){
		String last = ".jpg";
		// The extension is picked the same way as for photos, from the display name.
		if(m.getDisplayName()!=null && m.getDisplayName().endsWith(".gif")){
			last = ".gif";
		}
    	return super.getMessageVideoThumbFilePath(m)+last;
    }
	
	
}
