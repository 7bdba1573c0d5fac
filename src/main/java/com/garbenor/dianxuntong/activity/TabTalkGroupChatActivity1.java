/*
 * Declares an empty subclass that takes all its behaviour from TabTalkPublickActivity.
 */
package com.garbenor.dianxuntong.activity;

public class TabTalkGroupChatActivity1 extends TabTalkPublickActivity{}
