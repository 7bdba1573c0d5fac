/*
 * Fetches the address book and sorts it into four groups, each tagged with a contact type number:
 * the first official entry (1), gsp entries (4), friends (7) and starred friends (17). A missing
 * section gives an empty list, or null for the official entry. The four results are returned in
 * that fixed order.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.activity.TabConstractActivity.ConstractItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBookList extends HttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		
		JSONObject jb = doGet("http://203.0.113.10/dianxuntong/book/booklist");
		// ja is reused for each section in turn.
		JSONArray ja = null;

		// Stays null when official is absent or empty, so callers must accept a null first return
		// value.
		ConstractItem official = null;
		List<ConstractItem> gsps = new ArrayList<ConstractItem>();
		List<ConstractItem> friendlist = new ArrayList<ConstractItem>();
		List<ConstractItem> friendstarlist = new ArrayList<ConstractItem>();

		// 官方
		if (jb.has("official")) {
			ja = jb.getJSONArray("official");
			// Only the first official entry is used; any further entries are ignored.
			if (ja.length() >= 1) {
				official = new ConstractItem(ja.getJSONObject(0));
				official.setConstractType(1);
			}
		}
		if (jb.has("gsp")) {
			ja = jb.getJSONArray("gsp");
			int lenth = ja.length();
			for (int start = 0; start < lenth; start++) {
				ConstractItem gsp = new ConstractItem(ja.getJSONObject(start));
				gsp.setConstractType(4);
				gsps.add(gsp);
			}
		}

		// 好友
		if (jb.has("friendlist")) {
			ja = jb.getJSONArray("friendlist");
			int length = ja.length();
			for (int n = 0; n < length; n++) {
				ConstractItem item = new ConstractItem(ja.getJSONObject(n));
				item.setConstractType(7);
				friendlist.add(item);
			}
		}

		// 星标好友
		if (jb.has("friendstarlist")) {
			ja = jb.getJSONArray("friendstarlist");
			int length = ja.length();
			for (int n = 0; n < length; n++) {
				ConstractItem item = new ConstractItem(ja.getJSONObject(n));
				item.setConstractType(17);
				friendstarlist.add(item);
			}
		}

		// Return order official, gsp, friends, starred is what callers index by.
		event.addReturnParam(official);
		event.addReturnParam(gsps);
		event.addReturnParam(friendlist);
		event.addReturnParam(friendstarlist);
		event.setSuccess(true);

	}

}
