/*
 * Draws the time label between chat messages: acceptHandle takes only TYPE_TIME messages, and
 * getView formats the send time, dropping the date when it falls on the current calendar day in
 * the default time zone.
 */
package com.garbenor.dianxuntong.im.MessageViewProvider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbenor.dianxuntong.R;
import com.garbenor.im.XMessage;
import com.garbenor.im.ui.IMMessageViewProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The time line between chat messages: the hour on the day itself, else date and hour.
 */
public class DXTTimeViewProvider extends IMMessageViewProvider {

	@Override
	public boolean acceptHandle(XMessage xm) {
		return xm.getType() == XMessage.TYPE_TIME;
	}

	@Override
	public View getView(XMessage xm, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout is inflated only when there is no view to reuse; the text is set again on
			// every call.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_time, null);
		}
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(xm.getSendTime());
		// Year and day of year are both compared, because day of year alone would match the same
		// date in another year. A message sent at 9:05 today shows "09:05"; one sent at 9:05
		// yesterday shows the full date before "09:05".
		boolean today = now.get(Calendar.YEAR) == time.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR);
		String pattern = today ? "HH:mm" : "yyyy-MM-dd HH:mm";
		((TextView) convertView.findViewById(R.id.tvTime)).setText(
				new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(xm.getSendTime())));
		return convertView;
	}
}
