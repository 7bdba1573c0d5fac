/*
 * Registers routes on the Router that answer the drug-information screens from the lists held in
 * State. The add method binds each path to a lambda that reads a named list, filters or sorts it,
 * and returns either an XML string, a JSON object or a Router.Raw body. Article lists are sorted
 * by descending itemId and cut into pages of PAGE entries, with the second page of a channel
 * starting at entry PAGE. Store search measures great-circle metres from lat/lng and either keeps
 * stores within the distance or, when is_map is "1", keeps those inside the left/right corner box;
 * it then sorts them nearest first and hands them to ProbeRoutes.page. Lookups by id throw Fail
 * when nothing matches, and web pages and results are wrapped by html, which escapes the title but
 * inserts the body as given.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The drug-information area: the news channels (CMS article lists, two pages each), the home
 * recommendations, the self-media channel list, the herb/illness manuals, drug incompatibility,
 * the GSP manual, market data, welfare events and ads, the stores around a place, and the web
 * pages these screens open. Catalogue from data/drug.json; articles are served newest first.
 */
class DrugRoutes {

	/** Host of the pages and feeds this area hands out (any host reaches the server). */
	static final String NEWS = "http://www.drugnews.example";
	static final int PAGE = 10;

	static void add(Router r, final State s) {
		JSONArray channels = s.list("drugChannels");
		for (int i = 0; i < channels.length(); i++) {
			final String key = channels.optJSONObject(i).optString("key");
			r.xml("/ywtx/im/" + key + ".html", req -> articles(channel(s, key), 0));
			r.xml("/ywtx/im/" + key + "_2.html", req -> articles(channel(s, key), PAGE));
		}
		// Guess you like / the news poll (newest first) and everyone likes.
		r.xml("/ywtx/im/indexRecommend.html", req -> articles(channel(s, null), 0));
		r.xml("/ywtx/im/newsRecommend.html", req -> articles(channel(s, null), 0));
		r.raw("/ywtx/im_contents/show.html", req -> article(s, req.need("id")));
		r.xml("/ywtx/cmsxml/channelList3.0.xml", req -> media(s));
		r.xml("/updateContents.html", req -> latest(s));

		r.xml("/ywtx/impage/herbs/herbsList.xml", req -> manual(s.list("herbs"), "herbs"));
		r.xml("/ywtx/impage/cjbyy/disease.xml", req -> manual(s.list("diseases"), "cjbyy"));
		r.xml("/ywtx/impage/Incom/api/hot.jsp", req -> CmsRoutes.items(s.list("incompatible"), "id", "ypmc", "pwyp"));
		r.xml("/ywtx/impage/Incom/api/ypmc4xml.jsp", req -> names(s, "ypmc", null, null));
		r.xml("/ywtx/impage/Incom/api/pwyp4xml.jsp", req -> names(s, "pwyp", "ypmc", req.need("vYPMC")));
		r.raw("/ywtx/impage/Incom/result.html", req -> incompatibility(s, req.need("vYPMC"), req.need("vPWYP")));
		r.raw("/ywtx/impage/medicine_search.jsp", req -> medicine(s, UserRoutes.value(req.get("barcode"))));

		r.xml("/ywtx/imAPI/GSPManaul/getList.jsp", req -> gsp(s, null, null));
		r.xml("/ywtx/imAPI/GSPManaul/search.jsp", req -> "0".equals(req.get("stype")) ? gsp(s, req.need("kw"), null)
				: gsp(s, null, req.need("kw")));
		r.raw("/ywtx/imAPI/GSPManaul/detail.jsp", req -> gspDetail(s, req.need("id")));

		r.xml("/ywtx/im/data.html", req -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < s.list("market").length(); i++) {
				list.add(s.list("market").getJSONObject(i));
			}
			list.sort((a, b) -> Integer.compare(b.optInt("itemId"), a.optInt("itemId")));
			return articles(list, 0);
		});
		r.xml("/ywtx/impage/comment/api/getCommentCnts.jsp", req -> counts(s.list("market"), req.get("cids")));
		r.xml("/ywtx/mobile/currentEvent.html", req -> events(s, "1"));
		r.xml("/ywtx/mobile/prevEvent.html", req -> events(s, "0"));
		r.xml("/ywtx/impage/act/api/getEventCntList.jsp", req -> counts(s.list("events"), null));
		r.raw("/ywtx/ad/pic.png", req -> picture(req.need("c")));
		r.raw("/im/eventAd.html", req -> ads(s, "event"));
		r.raw("/im/collegeAd.html", req -> ads(s, "college"));

		r.json(UserRoutes.API + "/probe/storelist", req -> stores(s, req));
		r.json(UserRoutes.API + "/probe/storedel", req -> store(s, req.need("store_id")));

		for (String p : PAGES) {
			r.raw(p, req -> page(req));
		}
	}

	/** The web pages the tools, news and welfare screens open (any HTML will do). */
	static final String[] PAGES = { "/ywtx/impage/act/signin/index.jsp", "/ywtx/impage/tutan/index2.jsp",
			"/ywtx/impage/toolsIndex.html", "/ywtx/impage/drugCombination/medicineSearch.jsp",
			"/ywtx/impage/foodEducation/index.jsp", "/ywtx/impage/Ecommerce/baseSearch.html",
			"/ywtx/impage/Ecommerce/search.jsp", "/ywtx/impage/Ecommerce/hospital.jsp", "/ywtx/impage/Ecom/search.html",
			"/ywtx/impage/dm/index.html", "/ywtx/impage/dm/intro2.html", "/ywtx/impage/dm/builderIndex2.jsp",
			"/ywtx/bbf/index.html", "/ywtx/bbf/itemList.html", "/ywtx/impage/herbs/show.html",
			"/ywtx/impage/cjbyy/show.html", "/ywtx/app/cms_event_content.html", "/ywtx/app/cms_event_review.html",
			"/appDownload.html" };

	/** Articles of one channel (null: all), newest first. */
	static List<JSONObject> channel(State s, String key) throws Exception {
		JSONArray all = s.list("drugNews");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject jo = all.getJSONObject(i);
			if (key == null || key.equals(jo.optString("channel"))) {
				list.add(jo);
			}
		}
		list.sort((a, b) -> Integer.compare(b.optInt("itemId"), a.optInt("itemId")));
		return list;
	}

	/** One page of articles in the CMS list shape, each with its page url. */
	static String articles(List<JSONObject> list, int from) {
		StringBuilder sb = new StringBuilder("<items>");
		for (int i = from; i < list.size() && i < from + PAGE; i++) {
			JSONObject jo = list.get(i);
			Map<String, String> f = new LinkedHashMap<String, String>();
			for (String k : new String[] { "itemId", "tit", "summary", "addDate", "src", "imgUrl" }) {
				f.put(k, jo.optString(k));
			}
			f.put("url", NEWS + "/ywtx/im_contents/show.html?id=" + jo.optString("itemId"));
			f.put("parentId", jo.optString("channel"));
			sb.append(Xml.record("item", f));
		}
		return sb.append("</items>").toString();
	}

	static Router.Raw article(State s, String id) throws Exception {
		List<JSONObject> all = channel(s, null);
		for (int i = 0; i < s.list("market").length(); i++) {
			all.add(s.list("market").getJSONObject(i));
		}
		for (JSONObject jo : all) {
			if (jo.optString("itemId").equals(id)) {
				return html(jo.optString("tit"), "<p>" + Xml.esc(jo.optString("src")) + " " + Xml.esc(jo.optString("addDate"))
						+ "</p><p>" + Xml.esc(jo.optString("summary")) + "</p>");
			}
		}
		throw new Fail("no article " + id);
	}

	/** The latest article id of each channel (group "news") and the poll interval in ms. */
	static String latest(State s) throws Exception {
		JSONArray channels = s.list("drugChannels");
		StringBuilder sb = new StringBuilder("<channels><channel><cname>news</cname><items>");
		for (int i = 0; i < channels.length(); i++) {
			JSONObject c = channels.getJSONObject(i);
			List<JSONObject> list = channel(s, c.getString("key"));
			Map<String, String> f = new LinkedHashMap<String, String>();
			f.put("cname", c.getString("name"));
			f.put("itemid", list.isEmpty() ? "0" : list.get(0).optString("itemId"));
			sb.append(Xml.record("item", f));
		}
		return sb.append("</items></channel></channels><interval>300000</interval>").toString();
	}

	/** The self-media channels: id (the app subtracts 110), name, icon, list url. */
	static String media(State s) throws Exception {
		JSONArray all = s.list("drugMedia");
		StringBuilder sb = new StringBuilder("<items>");
		for (int i = 0; i < all.length(); i++) {
			JSONObject jo = all.getJSONObject(i);
			Map<String, String> f = new LinkedHashMap<String, String>();
			f.put("id", jo.optString("id"));
			f.put("name", jo.optString("name"));
			f.put("icon", jo.optString("icon"));
			f.put("url", NEWS + "/ywtx/im/" + jo.optString("key") + ".html");
			sb.append(Xml.record("item", f));
		}
		return sb.append("</items>").toString();
	}

	/** A manual's entries: name, rid and the entry's page. */
	static String manual(JSONArray all, String dir) throws Exception {
		StringBuilder sb = new StringBuilder("<items>");
		for (int i = 0; i < all.length(); i++) {
			JSONObject jo = all.getJSONObject(i);
			Map<String, String> f = new LinkedHashMap<String, String>();
			f.put("name", jo.optString("name"));
			f.put("rid", jo.optString("rid"));
			f.put("url", NEWS + ":9099/ywtx/impage/" + dir + "/show.html?rid=" + jo.optString("rid"));
			sb.append(Xml.record("item", f));
		}
		return sb.append("</items>").toString();
	}

	/** The distinct values of field among the incompatibility pairs (where match = value). */
	static String names(State s, String field, String match, String value) throws Exception {
		JSONArray all = s.list("incompatible");
		Set<String> names = new LinkedHashSet<String>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject jo = all.getJSONObject(i);
			if (match == null || jo.optString(match).equals(value)) {
				names.add(jo.optString(field));
			}
		}
		StringBuilder sb = new StringBuilder("<items>");
		int rid = 0;
		for (String n : names) {
			Map<String, String> f = new LinkedHashMap<String, String>();
			f.put("name", n);
			f.put("rid", String.valueOf(++rid));
			sb.append(Xml.record("item", f));
		}
		return sb.append("</items>").toString();
	}

	static Router.Raw incompatibility(State s, String ypmc, String pwyp) throws Exception {
		JSONArray all = s.list("incompatible");
		boolean found = false;
		for (int i = 0; i < all.length(); i++) {
			JSONObject jo = all.getJSONObject(i);
			found |= jo.optString("ypmc").equals(ypmc) && jo.optString("pwyp").equals(pwyp);
		}
		return html(ypmc + " + " + pwyp, found ? "<p>存在配伍禁忌，请勿合用</p>" : "<p>未见配伍禁忌记录</p>");
	}

	/** The drugs of the companies' product lists with the barcode, or a form asking for one. */
	static Router.Raw medicine(State s, String barcode) {
		if (barcode.isEmpty()) {
			return html("条码查药", "<form action=\"medicine_search.jsp\"><input name=\"barcode\"><input type=\"submit\" value=\"查询\"></form>");
		}
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> p : s.oa.get("prod")) {
			if (barcode.equals(p.get("barcode"))) {
				for (String k : new String[] { "generalname", "tradename", "spec", "manufacturer", "approval", "mainfunctions",
						"usage", "attentions" }) {
					sb.append("<p>").append(Xml.esc(p.get(k))).append("</p>");
				}
			}
		}
		return html("条码 " + barcode, sb.length() == 0 ? "<p>未找到该条码的药品</p>" : sb.toString());
	}

	/**
	 * GSP manual entries, one <items> record each: the chapters (no parent and no kw), the
	 * articles of the chapter parent, or the articles whose title or name holds kw.
	 */
	static String gsp(State s, String parent, String kw) throws Exception {
		JSONArray all = s.list("gspManual");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < all.length(); i++) {
			JSONObject jo = all.getJSONObject(i);
			if (kw != null ? !jo.has("parent") || !jo.optString("title").contains(kw) && !jo.optString("name").contains(kw)
					: !jo.optString("parent", "").equals(parent == null ? "" : parent)) {
				continue;
			}
			Map<String, String> f = new LinkedHashMap<String, String>();
			for (String k : new String[] { "id", "title", "name", "ftype" }) {
				f.put(k, jo.optString(k));
			}
			sb.append(Xml.record("items", f));
		}
		return sb.toString();
	}

	static Router.Raw gspDetail(State s, String id) throws Exception {
		JSONArray all = s.list("gspManual");
		for (int i = 0; i < all.length(); i++) {
			JSONObject jo = all.getJSONObject(i);
			if (jo.optString("id").equals(id)) {
				return html(jo.optString("title"), "<p>" + Xml.esc(jo.optString("name")) + "</p>");
			}
		}
		throw new Fail("no entry " + id);
	}

	/** itemId and cnts of the entries (only those in the comma list ids, when given). */
	static String counts(JSONArray all, String ids) throws Exception {
		Set<String> want = new LinkedHashSet<String>();
		if (ids != null) {
			for (String id : ids.split(",")) {
				want.add(id.trim());
			}
		}
		StringBuilder sb = new StringBuilder("<items>");
		for (int i = 0; i < all.length(); i++) {
			JSONObject jo = all.getJSONObject(i);
			if (ids == null || want.contains(jo.optString("itemId"))) {
				Map<String, String> f = new LinkedHashMap<String, String>();
				f.put("itemId", jo.optString("itemId"));
				f.put("cnts", jo.optString("cnts"));
				sb.append(Xml.record("item", f));
			}
		}
		return sb.append("</items>").toString();
	}

	/** The current ("1") or past ("0") welfare events with their pages. */
	static String events(State s, String current) throws Exception {
		JSONArray all = s.list("events");
		StringBuilder sb = new StringBuilder("<items>");
		for (int i = 0; i < all.length(); i++) {
			JSONObject jo = all.getJSONObject(i);
			if (!jo.optString("current").equals(current)) {
				continue;
			}
			Map<String, String> f = new LinkedHashMap<String, String>();
			for (String k : new String[] { "itemId", "tit", "endDate", "isNew", "cnts" }) {
				f.put(k, jo.optString(k));
			}
			f.put("imgUrl", "");
			f.put("url", NEWS + ":9099/ywtx/app/cms_event_content.html?pic=con_intro&id=" + jo.optString("itemId"));
			sb.append(Xml.record("item", f));
		}
		return sb.append("</items>").toString();
	}

	/** The ad list: <root><item>, pic and url as children 1 and 3 (whitespace between). */
	static Router.Raw ads(State s, String kind) throws Exception {
		JSONArray all = s.list("ads");
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n");
		for (int i = 0; i < all.length(); i++) {
			JSONObject jo = all.getJSONObject(i);
			if (jo.optString("kind").equals(kind)) {
				sb.append("<item>\n<pic>").append(Xml.esc(NEWS + "/ywtx/ad/pic.png?c=" + jo.optString("pic"))).append("</pic>\n<url>")
						.append(Xml.esc(NEWS + ":9099/ywtx/impage/" + jo.optString("target"))).append("</url>\n</item>\n");
			}
		}
		sb.append("</root>");
		return new Router.Raw(200, "text/xml; charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Stores near lat/lng (is_map "0": within distance metres, nearest first, paged) or inside the
	 * box left..right ("lat,lng" corners, is_map "1"); distance in metres from lat/lng.
	 */
	static JSONObject stores(State s, Req req) throws Exception {
		double lat = Double.parseDouble(req.need("lat"));
		double lng = Double.parseDouble(req.need("lng"));
		boolean map = "1".equals(req.get("is_map"));
		int within = req.getInt("distance", 1000);
		JSONArray all = s.list("stores");
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject jo = all.getJSONObject(i);
			double d = metres(lat, lng, jo.getDouble("lat"), jo.getDouble("lng"));
			boolean in;
			if (map) {
				String[] sw = req.need("left").split(",");
				String[] ne = req.need("right").split(",");
				double la = jo.getDouble("lat");
				double ln = jo.getDouble("lng");
				in = la >= Double.parseDouble(sw[0]) && la <= Double.parseDouble(ne[0])
						&& ln >= Double.parseDouble(sw[1]) && ln <= Double.parseDouble(ne[1]);
			} else {
				in = d <= within;
			}
			if (in) {
				hits.add(new JSONObject().put("store_id", jo.getString("store_id")).put("name", jo.getString("name"))
						.put("pic", jo.optString("pic")).put("distance", String.valueOf(Math.round(d)))
						.put("lat", jo.getDouble("lat")).put("lng", jo.getDouble("lng")).put("d", d));
			}
		}
		hits.sort((a, b) -> Double.compare(a.optDouble("d"), b.optDouble("d")));
		JSONArray list = new JSONArray();
		for (JSONObject jo : hits) {
			jo.remove("d");
			list.put(jo);
		}
		return ProbeRoutes.page(list, req);
	}

	static JSONObject store(State s, String id) throws Exception {
		JSONArray all = s.list("stores");
		for (int i = 0; i < all.length(); i++) {
			JSONObject jo = all.getJSONObject(i);
			if (jo.getString("store_id").equals(id)) {
				return new JSONObject().put("name", jo.getString("name")).put("pic", jo.optString("pic"))
						.put("address", jo.optString("address")).put("info", jo.optString("info"))
						.put("tel", jo.optString("tel")).put("lat", String.valueOf(jo.getDouble("lat")))
						.put("lng", String.valueOf(jo.getDouble("lng")));
			}
		}
		throw new Fail("没有这家药店");
	}

	/** A small PNG of one colour computed from the name (the ads' and articles' pictures). */
	static Router.Raw picture(String name) throws Exception {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		int rgb = 0x404040 | (name.hashCode() & 0xbfbfbf);
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				img.setRGB(x, y, rgb);
			}
		}
		java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", bos);
		return new Router.Raw(200, "image/png", bos.toByteArray());
	}

	/** Great-circle distance in metres. */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.toRadians(1);
		double a = Math.sin((lat2 - lat1) * r / 2) * Math.sin((lat2 - lat1) * r / 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin((lng2 - lng1) * r / 2) * Math.sin((lng2 - lng1) * r / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** A page named by its path, showing its query (a web page the app opens). */
	static Router.Raw page(Req req) {
		return html(req.path.substring(req.path.lastIndexOf('/') + 1), "<p>" + Xml.esc(req.params.toString()) + "</p>");
	}

	static Router.Raw html(String title, String body) {
		String h = "<html><head><meta charset=\"UTF-8\"><title>" + Xml.esc(title) + "</title></head><body><h3>"
				+ Xml.esc(title) + "</h3>" + body + "</body></html>";
		return new Router.Raw(200, "text/html; charset=UTF-8", h.getBytes(StandardCharsets.UTF_8));
	}
}
