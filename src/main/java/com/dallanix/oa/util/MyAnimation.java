/*
 * Shared static slide animations, each moving a view by one multiple of its own width or height.
 * Every value is a single object reused by every caller, so any duration or listener set on one
 * applies wherever it is used. No durations or fill settings are set here.
 */
package com.dallanix.oa.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class MyAnimation {
	/**
	 * Starts one full own width to the right and slides left into place.
	 */
	public static TranslateAnimation leftToRight=new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	/**
	 * Starts one own width to the left and slides right into place.
	 */
	public static TranslateAnimation rightToLeft=new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF,0.0f, 
			Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f);
	
	/**
	 * Starts one own height below its place and slides up into it.
	 */
	public static TranslateAnimation mShowAction = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
			Animation.RELATIVE_TO_SELF, +1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	/**
	 * Slides from its place down by its own height, out of view below.
	 */
	public  static TranslateAnimation mHiddenAction = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f, 
			Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, +1.0f);
	/**
	 * Same motion as mShowAction, kept as a separate object so popups don't share its state.
	 */
	public static TranslateAnimation mPopShowAction = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
			Animation.RELATIVE_TO_SELF, +1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	/**
	 * Same motion as mHiddenAction, as its own object.
	 */
	public static TranslateAnimation mPopHiddenAction = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f, 
			Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, +1.0f);
	
	/**
	 * Starts one own height above its place and slides down into it.
	 */
	public static TranslateAnimation mTShowAction = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
			Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	/**
	 * Slides from its place up by its own height, out of view above.
	 */
	public static TranslateAnimation mTHiddenAction = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f, 
			Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f);

}
