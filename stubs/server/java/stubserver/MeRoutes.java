package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "Me" area: my QR card, my collections (list, delete, clear), chat backgrounds, help,
 * contributions, exam and training favourites, the job pages (job classes, my résumé, my
 * applications, apply), and the web pages the "Me" screens open.
 */
class MeRoutes {

	private static final String API = UserRoutes.API;
	private static final String HR = "/ywtx/imAPI/";
	/** The résumé fields, in the order the app reads them. */
	private static final String[] RESUME = { "name", "gender", "age", "phone", "experience", "education", "intro" };
	/** Résumé fields the app sends URL-encoded once more. */
	private static final String[] RESUME_ENCODED = { "name", "gender", "education", "intro" };

	static void add(Router r, final State s) {
		r.raw(API + "/user/twocode", req -> {
			String text = new JSONObject().put("type", "1").put("data", UserRoutes.user(s, req.need("user_id")).id)
					.toString();
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < m.getWidth(); x++) {
				for (int y = 0; y < m.getHeight(); y++) {
					img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return new Router.Raw(200, "image/png", out.toByteArray());
		});
		r.json(API + "/user/collect", req -> {
			State.User me = UserRoutes.me(s, req);
			String k = UserRoutes.value(req.get("k"));
			JSONArray all = new JSONArray();
			List<JSONObject> mine = s.collections.get(me.id);
			if (mine != null) {
				for (JSONObject c : mine) {
					if (k.isEmpty() || c.optString("content").contains(k) || c.optString("name").contains(k)) {
						all.put(c);
					}
				}
			}
			return ProbeRoutes.page(all, req);
		});
		r.json(API + "/user/deletecollect", req -> {
			State.User me = UserRoutes.me(s, req);
			List<JSONObject> mine = s.collections.get(me.id);
			String id = req.get("collect_id");
			if (id == null) {
				if (mine != null) {
					mine.clear();
				}
				return new JSONObject();
			}
			for (Iterator<JSONObject> it = mine == null ? null : mine.iterator(); it != null && it.hasNext();) {
				if (it.next().optString("collect_id").equals(id)) {
					it.remove();
					return new JSONObject();
				}
			}
			throw new Fail("收藏不存在");
		});
		JSONArray backgrounds = s.list("backgrounds");
		for (int i = 0; i < backgrounds.length(); i++) {
			final JSONObject bg = backgrounds.optJSONObject(i);
			Router.Handler picture = req -> solid(Integer.parseInt(bg.optString("color").substring(1), 16));
			r.raw(URI.create(bg.optString("pic")).getPath(), picture);
			r.raw(URI.create(bg.optString("thumb_pic")).getPath(), picture);
		}
		r.json(API + "/user/backgroundlist", req -> new JSONObject().put("list", backgrounds));
		r.json(API + "/user/setbackground", req -> {
			UserRoutes.me(s, req).info.put("background", req.need("pic"));
			return new JSONObject();
		});
		r.json(API + "/system/helpinfo", req -> new JSONObject().put("content", s.seed.optString("helpInfo")));
		r.json(API + "/user/postDoc", req -> {
			State.User me = UserRoutes.me(s, req);
			Map<String, String> doc = new LinkedHashMap<String, String>();
			doc.put("user", me.id);
			doc.put("title", req.need("title"));
			String pics = UserRoutes.value(req.get("pics"));
			doc.put("pics", new JSONArray(pics.isEmpty() ? "[]" : pics).toString());
			doc.put("url", UserRoutes.value(req.get("url")));
			doc.put("type", UserRoutes.value(req.get("type")));
			doc.put("time", String.valueOf(System.currentTimeMillis() / 1000));
			s.contributions.add(doc);
			return new JSONObject();
		});

		r.xml(HR + "deleteExamFavors.jsp", req -> clearFavors(s, req, "exam"));
		r.xml(HR + "deleteTrainingFavors.jsp", req -> clearFavors(s, req, "training"));

		r.xml(HR + "postype.jsp", req -> {
			StringBuilder sb = new StringBuilder("<channels>");
			JSONArray classes = s.list("jobClasses");
			for (int i = 0; i < classes.length(); i++) {
				JSONObject c = classes.getJSONObject(i);
				Map<String, String> f = new LinkedHashMap<String, String>();
				f.put("cname", c.getString("cname"));
				f.put("url", "http://www.app-host.example:9099/app/imAPI/hrJobList.jsp?type=" + c.getString("id"));
				sb.append(Xml.record("channel", f));
			}
			return sb.append("</channels>").toString();
		});
		// the jobs of a class as a page: each entry's link hands its id to the app, which applies with a résumé
		r.raw(HR + "hrJobList.jsp", req -> {
			String type = req.need("type");
			StringBuilder sb = new StringBuilder("<ul>");
			JSONArray all = s.list("jobs");
			for (int i = 0; i < all.length(); i++) {
				JSONObject j = all.getJSONObject(i);
				if (j.getString("class").equals(type)) {
					sb.append("<li><h4>").append(Xml.esc(j.optString("pos"))).append("</h4><p>");
					for (String k : new String[] { "com", "city", "salary", "education", "experience", "actDate" }) {
						sb.append(Xml.esc(j.optString(k))).append(" ");
					}
					sb.append("</p><a href=\"").append(Xml.esc("resume::" + new JSONObject().put("ids", j.getString("id"))))
							.append("\">投递简历</a></li>");
				}
			}
			return DrugRoutes.html("职位列表", sb.append("</ul>").toString());
		});
		r.xml(HR + "hrResumeInfo.jsp", req -> {
			State.User me = UserRoutes.me(s, req);
			if (req.method.equals("POST")) {
				Map<String, String> resume = new LinkedHashMap<String, String>();
				for (String k : RESUME) {
					resume.put(k, req.need(k));
				}
				for (String k : RESUME_ENCODED) {
					resume.put(k, URLDecoder.decode(resume.get(k), "UTF-8"));
				}
				if (!resume.get("phone").matches("\\d{11}")) {
					throw new Fail("手机号码不正确");
				}
				s.resumes.put(me.id, resume);
			}
			Map<String, String> resume = s.resumes.get(me.id);
			if (resume == null) {
				throw new Fail("还没有填写简历");
			}
			return Xml.record("resume", resume);
		});
		r.xml(HR + "hrApply.jsp", req -> {
			State.User me = UserRoutes.me(s, req);
			String urls = req.need("resume_url");
			List<Map<String, String>> mine = s.jobApplications.get(me.id);
			if (mine == null) {
				mine = new ArrayList<Map<String, String>>();
				s.jobApplications.put(me.id, mine);
			}
			for (String pos : req.need("pos_id").split(",")) {
				if (job(s, pos) == null) {
					throw new Fail("职位不存在");
				}
				Map<String, String> a = new LinkedHashMap<String, String>();
				a.put("pos_id", pos);
				a.put("resume_url", urls);
				a.put("time", String.valueOf(System.currentTimeMillis() / 1000));
				mine.add(a);
			}
			return "";
		});
		r.xml(HR + "hrApplyList.jsp", req -> {
			List<Map<String, String>> mine = s.jobApplications.get(UserRoutes.me(s, req).id);
			List<JSONObject> jobs = new ArrayList<JSONObject>();
			for (int i = mine == null ? -1 : mine.size() - 1; i >= 0; i--) {
				JSONObject job = job(s, mine.get(i).get("pos_id"));
				if (!jobs.contains(job)) {
					jobs.add(job);
				}
			}
			return jobItems(jobs);
		});

		for (String p : PAGES) {
			r.raw(p, req -> page(s, req));
		}
	}

	/** The web pages the "Me" and job screens open: points mall and wall, promotion, guide, recruitment. */
	static final String[] PAGES = { "/ywtx/impage/shop/index.html", "/ywtx/impage/mallRecord.jsp",
			"/ywtx/impage/74.html", "/ywtx/im/appPromo.html", "/imguide.html", "/ywtx/impage/recruit/index.jsp",
			"/ywtx/impage/recruitment.jsp" };

	/** A page naming itself and the user it is for. */
	static Router.Raw page(State s, Req req) {
		State.User u = s.user(req.user());
		String title = req.path.substring(req.path.lastIndexOf('/') + 1);
		String h = "<html><head><meta charset=\"UTF-8\"><title>" + Xml.esc(title) + "</title></head><body><p>"
				+ Xml.esc(u == null ? "游客" : u.get("name")) + "</p></body></html>";
		return new Router.Raw(200, "text/html; charset=UTF-8", h.getBytes(StandardCharsets.UTF_8));
	}

	/** A small picture of one colour (the chat backgrounds). */
	static Router.Raw solid(int rgb) throws Exception {
		BufferedImage img = new BufferedImage(48, 80, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Router.Raw(200, "image/png", out.toByteArray());
	}

	private static String clearFavors(State s, Req req, String kind) throws Fail {
		s.favors.remove(UserRoutes.me(s, req).id + "#" + kind);
		return "";
	}

	private static JSONObject job(State s, String id) throws Exception {
		JSONArray all = s.list("jobs");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("id").equals(id)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** <items><item id="..">pos, com, city, actDate, salary, education, experience</item>...</items> */
	private static String jobItems(List<JSONObject> jobs) {
		StringBuilder sb = new StringBuilder("<items>");
		for (JSONObject j : jobs) {
			sb.append("<item id=\"").append(Xml.esc(j.optString("id"))).append("\">");
			for (String k : new String[] { "pos", "com", "city", "actDate", "salary", "education", "experience" }) {
				sb.append(Xml.el(k, j.optString(k)));
			}
			sb.append("</item>");
		}
		return sb.append("</items>").toString();
	}
}
