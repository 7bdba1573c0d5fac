package com.garbenor.im.ui;

import com.garbenor.im.IMMessage;
import com.garbenor.im.XMessage;
import com.garbenor.im.XMessageFactory;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's settings of the IM screens, set once at start.
 */
public class IMGlobalSetting {

	/** Makes every message; the library's IMMessage until the app sets its own. */
	public static XMessageFactory msgFactory = new XMessageFactory() {
		@Override
		public XMessage createXMessage(String strId, int nType) {
			return new IMMessage(strId, nType);
		}

		@Override
		public XMessage createXMessage(Cursor cursor) {
			return new IMMessage(cursor);
		}
	};

	/** The send plugin of each button of the chat edit view, by the button's id. */
	public static Map<Integer, SendPlugin> mapEditViewBtnIdToSendPlugin = new HashMap<Integer, SendPlugin>();

	/** Expression pages added to the chat edit view. */
	public static List<Class<? extends EditViewQQExpressionProvider>> editViewExpProviders = new ArrayList<Class<? extends EditViewQQExpressionProvider>>();

	/** Coders that show a whole text message as a picture. */
	public static List<TextMessageImageCoder> textMsgImageCodeces = new ArrayList<TextMessageImageCoder>();

	/** Ask before sending a failed message again. */
	public static boolean msgReSendDialog;

	/** The photo button picks several pictures at once. */
	public static boolean sendPhotoUseMultiChoose;

	public static boolean viewPictureActivityShowTitle;

	public static boolean viewPictureActivityShowSaveBtn;
}
