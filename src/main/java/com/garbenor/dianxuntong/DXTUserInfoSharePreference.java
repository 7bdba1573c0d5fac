/*
 * Stores per-user settings in a SharedPreferences file named after the current local user, or
 * "default" when there is none. The sound, vibrate and notify switches go to IMConfigManager
 * instead. The speaker switch is also written to the "im" file under another key, and the voice
 * player is then restarted. With a null context, setters do nothing and getters return the
 * caller's default, or null for sets and passwords.
 */
package com.garbenor.dianxuntong;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.garbenor.dianxuntong.view.ProgressWebView;
import com.garbenor.im.IMConfigManager;
import com.garbenor.im.IMKernel;
import com.garbenor.im.messageprocessor.VoicePlayProcessor;

import java.util.Set;

public class DXTUserInfoSharePreference {
	
	/**
	 * These fields are public and non-final, so reassigning one changes the key used by every
	 * later read and write.
	 */
	public static String KEY_SpeakerPlay = "speakerplay";
	public static String KEY_BeepOn = "beepon";
	public static String KEY_VibrateOn = "vibrateon";
	public static String KEY_NotifyOn = "notifyon";
	public static String KEY_GroupNotify = "groupnotify";
	public static String KEY_OrganizeNotify = "groupnotify";
	public static String KEY_UserPhone="userphone";
	public static String KEY_AdminId = "adminid";
	public static String KEY_AdminName = "adminname";
	public static String KEY_Publish = "publishemotion";
	public static String KEY_TalkPraise = "talkpraiseemotion";
	public static String KEY_PassWord = "";//密码
	public static String KEY_CollegeAd="collegead";
	public static String KEY_EventAd="eventad";
	public static String KEY_BindPublicId="publicid";
	public static String KEY_BindPublicName="publicname";
	public static String KEY_PublicOwnRed="publicownred";
	public static String KEY_PublicOtherRed="publicotherred";
	
	/**
	 * Chooses the preference file, so values saved while one user is signed in are not seen under
	 * another user.
	 */
	private static String getUserIdString(){
		return TextUtils.isEmpty(IMKernel.getLocalUser())?"default":IMKernel.getLocalUser();
	}
	
	public static boolean getBoolValue(Context context, String key, boolean defValue){
		if(context != null){
			// For these three keys the stored file and the passed default are ignored; the value
			// comes only from IMConfigManager.
			if(KEY_BeepOn.equals(key)){
				defValue = IMConfigManager.getInstance().isReceiveNewMessageSoundNotify();
			}else if(KEY_VibrateOn.equals(key)){
				defValue = IMConfigManager.getInstance().isReceiveNewMessageVibrateNotify();
			}else if(KEY_NotifyOn.equals(key)){
				defValue = IMConfigManager.getInstance().isReceiveNewMessageNotify();
			}else{
				SharedPreferences sp = context.getSharedPreferences(getUserIdString(), Context.MODE_PRIVATE);
				defValue = sp.getBoolean(key, defValue);
			}
		}
		return defValue;
	}
	public static void setBoolValue(Context context, String key, boolean value){
		if(context != null){
			// The speaker value goes to the "im" file as "sperkeron", and the voice player is
			// released and initialised again with this context. Execution then falls through, so
			// the value is also stored under KEY_SpeakerPlay in the user file, which getBoolValue
			// reads.
			if(KEY_SpeakerPlay.equals(key)){
				context.getSharedPreferences("im", Context.MODE_PRIVATE).edit().remove(KEY_SpeakerPlay).putBoolean("sperkeron", value).commit();
				VoicePlayProcessor.getInstance().release();
				VoicePlayProcessor.getInstance().initial(context);
			}else if(KEY_BeepOn.equals(key)){
				IMConfigManager.getInstance().setReceiveNewMessageSoundNotify(value);
				return;
			}else if(KEY_VibrateOn.equals(key)){
				IMConfigManager.getInstance().setReceiveNewMessageVibrateNotify(value);
				return;
			}else if(KEY_NotifyOn.equals(key)){
				IMConfigManager.getInstance().setReceiveNewMessageNotify(value);
				return;
			} 
			SharedPreferences sp = context.getSharedPreferences(getUserIdString(), Context.MODE_PRIVATE);
			// commit writes synchronously on the calling thread.
			sp.edit().remove(key).putBoolean(key, value).commit();
			
		}
	}
	public static int getIntValue(Context context, String key, int defValue){
		if(context != null){
			SharedPreferences sp = context.getSharedPreferences(getUserIdString(), Context.MODE_PRIVATE);
			defValue = sp.getInt(key, defValue);
		}
		return defValue;
	}
	/**
	 * getLong unboxes the Long default, so a null default throws NullPointerException;
	 * setLongValue has the same rule for its value.
	 */
	public static Long getLongValue(Context context, String key, Long defValue){
		if(context != null){
			SharedPreferences sp = context.getSharedPreferences(getUserIdString(), Context.MODE_PRIVATE);
			defValue = sp.getLong(key, defValue);
		}
		return defValue;
	}
	public static void setLongValue(Context context, String key, Long value){
		if(context != null){
			SharedPreferences sp = context.getSharedPreferences(getUserIdString(), Context.MODE_PRIVATE);
			sp.edit().remove(key).putLong(key, value).commit();
		}
	}
	public static void setIntValue(Context context, String key, int value){
		if(context != null){
			SharedPreferences sp = context.getSharedPreferences(getUserIdString(), Context.MODE_PRIVATE);
			sp.edit().remove(key).putInt(key, value).commit();
		}
	}
	public static String getStringValue(Context context, String key, String defValue){
		if(context != null){
			SharedPreferences sp = context.getSharedPreferences(getUserIdString(), Context.MODE_PRIVATE);
			defValue = sp.getString(key, defValue);
		}
		return defValue;
	}
	public static void setStringValue(Context context, String key, String value){
		if(context != null){
			SharedPreferences sp = context.getSharedPreferences(getUserIdString(), Context.MODE_PRIVATE);
			sp.edit().remove(key).putString(key, value).commit();
		}
	}
	@SuppressLint("NewApi")
	public static void setStringsetValue(Context context, String key, Set<String> value){
		if(context != null){
			SharedPreferences sp = context.getSharedPreferences(getUserIdString(), Context.MODE_PRIVATE);
			sp.edit().remove(key).putStringSet(key, value).commit();
		}
	}
	@SuppressLint("NewApi")
	public static Set<String> getStringsetValue(Context context, String key){
		if(context != null){
			SharedPreferences sp = context.getSharedPreferences(getUserIdString(), Context.MODE_PRIVATE);
			// Returns null both when the context is null and when the key was never set.
			return sp.getStringSet(key, null);
		}
		return null;
	}

	/* 密码缓存 */
	public static void setPassWordValue(Context context, String key, String value){
		// Stored exactly as setStringValue stores it, in the current user's file.
		if(context != null){
			SharedPreferences sp = context.getSharedPreferences(getUserIdString(), Context.MODE_PRIVATE);
			sp.edit().remove(key).putString(key, value).commit();
		}
	}
	public static String getPassWordValue(Context context, String key, String defValue){
		if(context != null){
			SharedPreferences sp = context.getSharedPreferences(getUserIdString(), Context.MODE_PRIVATE);
			defValue = sp.getString(key, defValue);

			return defValue;
		}else {
			// Unlike getStringValue, a null context gives null rather than the caller's default.
			return null;
		}

	}

	/**
	 * Inner non-static class, so creating one needs an enclosing instance; each override only
	 * delegates to ProgressWebView.WebChromeClient.
	 */
	public class MyWebChromeClient extends ProgressWebView.WebChromeClient {
		private boolean hasSetView;

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}
}
