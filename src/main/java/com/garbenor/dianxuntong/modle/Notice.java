/*
 * Notice parsed from JSON. JsonParseUtils fills the fields generically first; then abstract, url
 * and title are read by hand, and a "list" array becomes chilednotice objects that are parsed the
 * same generic way. A JSONException in the manual step is printed and swallowed, so the object is
 * still built with whatever fields were already set.
 */
package com.garbenor.dianxuntong.modle;

import com.garbenor.utils.JsonParseUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Notice implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	/**
	 * Named abstractt because abstract is a Java keyword. It is filled explicitly from the
	 * "abstract" key and returned by getContent.
	 */
	private String abstractt;
	private String url;
	private String notice_id;
	private String from;
	private String pic;
	private List<chilednotice> list;

	public Notice(JSONObject jo) {
		JsonParseUtils.parse(jo, this);
		try {
			if (jo.has("abstract")) {
				this.abstractt = jo.getString("abstract");
			}
			if (jo.has("url")) {
				this.url = jo.getString("url");
			}
			if (jo.has("title")) {
				this.title = jo.getString("title");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jo.has("list")) {
			list = JsonParseUtils.parseArrays(jo, "list", chilednotice.class);
		}
	}

	public static class chilednotice implements Serializable {
		private String title;
		private String notice_id;
		private String pic;

		public chilednotice(JSONObject jo) {
			JsonParseUtils.parse(jo, this);
		}

		public String getPic() {
			return pic;
		}

		/**
		 * Returns the child's notice_id under the name getChild_id.
		 */
		public String getChild_id() {
			return notice_id;
		}

		public String getTitle() {
			return title;
		}

	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getNotice_id() {
		return notice_id;
	}

	public String getContent() {
		return abstractt;
	}

	public String getFrom() {
		return from;
	}

	public String getPic() {
		return pic;
	}

	public List<chilednotice> getList() {
		return list;
	}
}
