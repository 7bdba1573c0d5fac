package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The poster editor (POP): material types and materials (seed pop.json; their
 * pictures are small PNGs generated into the file store under ywtx/pop/lib/), each user's
 * material library (add/del), the text pictures of font.jsp, and the users' uploaded posters
 * (State.popPosters) with the latest poster id.
 */
class PopRoutes {

	/** Where the type lists and icons are fetched (any host reaches this server). */
	private static final String HOST = "http://www.app-server.example:9099";

	static void add(Router r, final State s) {
		final JSONArray types = s.list("popTypes");
		final JSONArray pics = s.list("popMaterials");
		try {
			pictures(s, types, pics);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}

		r.xml("/ywtx/pop/api/getPicLibTypeList.jsp", req -> {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < types.length(); i++) {
				JSONObject t = types.getJSONObject(i);
				String id = t.getString("id");
				sb.append("<item><id>").append(id).append("</id><tname>").append(Xml.esc(t.getString("tname")))
						.append("</tname><picUrl>").append(Xml.esc(HOST + "/ywtx/pop/api/typeList.xml?type=" + id))
						.append("</picUrl><icon>").append(HOST).append("/ywtx/pop/lib/type").append(id)
						.append(".png</icon></item>");
			}
			return sb.toString();
		});
		// Two groups for a type: the materials in the user's library, then those to download.
		r.xml("/ywtx/pop/api/typeList.xml", req -> {
			String type = req.get("type");
			Set<String> mine = library(s, req.need("user"));
			StringBuilder have = new StringBuilder("<items>");
			StringBuilder more = new StringBuilder("<items>");
			for (int i = 0; i < pics.length(); i++) {
				JSONObject p = pics.getJSONObject(i);
				if (type == null || type.equals(p.getString("type"))) {
					(mine.contains(p.getString("id")) ? have : more).append(pic(types, p));
				}
			}
			return have.append("</items>").append(more).append("</items>").toString();
		});
		// Every material in the user's library, one group, each with its type's name.
		r.xml("/ywtx/pop/api/getPicDownloadList.jsp", req -> {
			Set<String> mine = library(s, req.need("user"));
			StringBuilder sb = new StringBuilder("<items>");
			for (int i = 0; i < pics.length(); i++) {
				if (mine.contains(pics.getJSONObject(i).getString("id"))) {
					sb.append(pic(types, pics.getJSONObject(i)));
				}
			}
			return sb.append("</items>").toString();
		});
		r.text("/ywtx/pop/api/libPicUser.jsp", req -> {
			String action = req.need("action");
			String id = req.need("picid");
			if (material(pics, id) == null) {
				throw new Fail("素材不存在");
			}
			Set<String> mine = library(s, req.need("user"));
			if (action.equals("add")) {
				mine.add(id);
			} else if (action.equals("del")) {
				mine.remove(id);
			} else {
				throw new Fail("未知操作");
			}
			return "操作成功";
		});
		r.text("/ywtx/pop/api/getLatestPid.jsp", req -> {
			TreeMap<Integer, String> mine = posters(s, req.need("user"));
			return String.valueOf(mine.isEmpty() ? 0 : mine.lastKey()) + "\r\n";
		});
		// The poster picture (multipart part "file") under the user and its id: "<page>@@<image>".
		r.text("/ywtx/pop/api/uploadUserPop.jsp", req -> {
			String user = req.need("user");
			int pid = Integer.parseInt(req.need("fileName"));
			byte[] file = filePart(req);
			if (file == null || file.length == 0) {
				return "-1";
			}
			String key = "ywtx/pop/user/" + user + "/" + pid + ".png";
			s.files.put(key, new State.StoredFile("image/png", file));
			posters(s, user).put(pid, key);
			return "/ywtx/pop/poster.jsp?user=" + user + "&pid=" + pid + "@@/" + key + "\r\n";
		});
		r.raw("/ywtx/pop/poster.jsp", req -> {
			String key = posters(s, req.need("user")).get(Integer.parseInt(req.need("pid")));
			if (key == null) {
				throw new Fail("海报不存在");
			}
			return DrugRoutes.html("POP海报", "<img src=\"/" + Xml.esc(key) + "\"/>");
		});
		r.raw("/ywtx/pop/myPop.html", req -> {
			StringBuilder sb = new StringBuilder();
			String user = req.need("user");
			for (Map.Entry<Integer, String> e : posters(s, user).entrySet()) {
				sb.append("<p><a href=\"/ywtx/pop/poster.jsp?user=").append(Xml.esc(user)).append("&amp;pid=")
						.append(e.getKey()).append("\"><img src=\"/").append(Xml.esc(e.getValue())).append("\"/></a></p>");
			}
			return DrugRoutes.html("我的POP", sb.length() == 0 ? "<p>还没有POP</p>" : sb.toString());
		});
		r.raw("/ywtx/pop/intro.html", req -> DrugRoutes.html("使用说明",
				"<p>点右下角选素材类别，点缩略图看大图，点加号把素材加到海报上；右上角菜单里新建、保存、分享、预览。</p>"));
		for (String p : new String[] { "/ywtx/im/pop_view.html", "/ywtx/im/pop_lesson.html", "/ywtx/im/pop_topic.html",
				"/reddot_pop.html" }) {
			r.raw(p, req -> DrugRoutes.page(req));
		}
		// A picture of the text: one block of the text colour (tc) per character, size by sr,
		// on the outline colour (bc) when an outline width (bs) is asked.
		r.raw("/ywtx/pop/api/font.jsp", req -> {
			String word = req.need("word");
			int size = 16 + 8 * req.getInt("sr", 0);
			int stroke = req.getInt("bs", 0);
			int w = word.codePointCount(0, word.length()) * size + 2 * stroke;
			int h = size + 2 * stroke;
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			int tc = 0xff000000 | Integer.parseInt(color(req.get("tc")), 16);
			int bc = 0xff000000 | Integer.parseInt(color(req.get("bc")), 16);
			for (int x = 0; x < w; x++) {
				for (int y = 0; y < h; y++) {
					boolean inText = x >= stroke && x < w - stroke && y >= stroke && y < h - stroke
							&& (x - stroke) % size < size - 2;
					img.setRGB(x, y, inText ? tc : stroke > 0 ? bc : 0);
				}
			}
			return new Router.Raw(200, "image/png", encode(img));
		});
	}

	/** The types' icons and the materials' pictures and thumbnails, into the file store. */
	private static void pictures(State s, JSONArray types, JSONArray pics) throws JSONException {
		for (int i = 0; i < types.length(); i++) {
			JSONObject t = types.getJSONObject(i);
			s.files.put("ywtx/pop/lib/type" + t.getString("id") + ".png",
					new State.StoredFile("image/png", png(t.getString("color"), 48, 48)));
		}
		for (int i = 0; i < pics.length(); i++) {
			JSONObject p = pics.getJSONObject(i);
			s.files.put("ywtx/pop/lib/" + p.getString("id") + ".png",
					new State.StoredFile("image/png", png(p.getString("color"), 120, 180)));
			s.files.put("ywtx/pop/lib/" + p.getString("id") + "_s.png",
					new State.StoredFile("image/png", png(p.getString("color"), 40, 60)));
		}
	}

	// ---- the user's library (State.popLibraries; a new user has the seed's defaults) and posters

	private static Set<String> library(State s, String user) throws Exception {
		Set<String> mine = s.popLibraries.get(user);
		if (mine == null) {
			mine = State.setOf(s.popLibraries, user);
			JSONArray d = s.list("popDefaultMaterials");
			for (int i = 0; i < d.length(); i++) {
				mine.add(d.getString(i));
			}
		}
		return mine;
	}

	private static TreeMap<Integer, String> posters(State s, String user) {
		TreeMap<Integer, String> mine = s.popPosters.get(user);
		if (mine == null) {
			mine = new TreeMap<Integer, String>();
			s.popPosters.put(user, mine);
		}
		return mine;
	}

	private static JSONObject material(JSONArray pics, String id) throws Exception {
		for (int i = 0; i < pics.length(); i++) {
			if (pics.getJSONObject(i).getString("id").equals(id)) {
				return pics.getJSONObject(i);
			}
		}
		return null;
	}

	/** A <pic>: paths relative to the picture host. */
	private static String pic(JSONArray types, JSONObject p) throws Exception {
		String tname = "";
		for (int i = 0; i < types.length(); i++) {
			if (types.getJSONObject(i).getString("id").equals(p.getString("type"))) {
				tname = types.getJSONObject(i).getString("tname");
			}
		}
		String id = p.getString("id");
		return "<pic><id>" + id + "</id><tname>" + Xml.esc(tname) + "</tname><picurl>/ywtx/pop/lib/" + id
				+ ".png</picurl><thumb>/ywtx/pop/lib/" + id + "_s.png</thumb></pic>";
	}

	private static String color(String hex) {
		return hex == null || !hex.matches("[0-9a-fA-F]{6}") ? "000000" : hex;
	}

	private static byte[] png(String color, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = Integer.parseInt(color.substring(1), 16);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		return encode(img);
	}

	private static byte[] encode(BufferedImage img) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", bos);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bos.toByteArray();
	}

	/** The bytes of the multipart body's file part, or null. */
	private static byte[] filePart(Req req) {
		String type = req.headers.getFirst("Content-Type");
		if (type == null || !type.contains("boundary=")) {
			return null;
		}
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		String body = new String(req.body, StandardCharsets.ISO_8859_1);
		int fn = body.indexOf("filename=\"");
		if (fn < 0) {
			return null;
		}
		int start = body.indexOf("\r\n\r\n", fn) + 4;
		int end = body.indexOf("\r\n" + boundary, start);
		return end < start ? null : Arrays.copyOfRange(req.body, start, end);
	}
}
