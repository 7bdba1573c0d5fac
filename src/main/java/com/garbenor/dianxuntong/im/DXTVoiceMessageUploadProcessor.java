/*
 * Uploads a voice message's audio file by running the HTTP file-post event synchronously. On
 * success it stores the returned URL on the message as its download URL and marks both the message
 * and this event as successful.
 */
package com.garbenor.dianxuntong.im;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.im.XMessage;
import com.garbenor.im.messageprocessor.VoiceMessageUploadProcessor;

public class DXTVoiceMessageUploadProcessor extends VoiceMessageUploadProcessor{
    
    @Override
    public void onEventRun(Event event) throws Exception {
        XMessage msg = (XMessage) event.getParamAtIndex(0);
        // Passes "0" and the local voice file path; the first return parameter of the resulting
        // event is read as the uploaded file's URL.
        Event e = AndroidEventManager.getInstance().runEvent(EventCode.HTTP_PostFile, "0", msg.getVoiceFilePath());
        // On failure neither the message nor this event is changed.
        if (e.isSuccess()) {
            String voiceUrl = (String) e.getReturnParamAtIndex(0);
            msg.setVoiceDownloadUrl(voiceUrl);
            msg.setUploadSuccess(true);
            event.setSuccess(true);
        }
    }
}
