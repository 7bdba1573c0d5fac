package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The start of the app (seed start.json): the start-up ads (their pictures in the file store,
 * their pages), the version check with the new APK in the file store, the sensitive words, the
 * user agreement and the invitation code page.
 */
class StartRoutes {

	static void add(Router r, final State s) {
		JSONArray pics = s.list("startup_pics");
		for (int i = 0; i < pics.length(); i++) {
			final JSONObject ad = pics.optJSONObject(i);
			s.files.put(key(ad.optString("imageUrl")), new State.StoredFile("image/png", png(ad.optString("color"))));
			if (!ad.optString("url").equals("none")) {
				r.raw(URI.create(ad.optString("url")).getPath(), req -> html(ad.optString("tit"),
						"<p>" + Xml.esc(ad.optString("summary")) + "</p>"));
			}
		}
		r.xml("/ywtx/im/startup_pic.html", req -> CmsRoutes.items(s.list("startup_pics"), "tit", "imageUrl", "url"));

		JSONObject release = s.seed.optJSONObject("release");
		if (release != null) {
			s.files.put(key(release.optString("url")), new State.StoredFile("application/vnd.android.package-archive",
					apk(release.optString("version"), release.optInt("size"))));
		}
		// "1" and the release while one is published; the app offers it as an update
		r.json(UserRoutes.API + "/system/checkversion", req -> {
			JSONObject rel = s.seed.optJSONObject("release");
			if (rel == null) {
				return new JSONObject().put("status", "0");
			}
			JSONObject jo = new JSONObject().put("status", "1");
			for (String k : new String[] { "version", "title", "content", "time", "url" }) {
				jo.put(k, rel.getString(k));
			}
			return jo.put("is_important", rel.optBoolean("is_important"));
		});
		r.json(UserRoutes.API + "/system/sensitive", req -> {
			JSONArray words = s.list("sensitive_words");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < words.length(); i++) {
				sb.append(i == 0 ? "" : ",").append(words.getString(i));
			}
			return new JSONObject().put("content", sb.toString());
		});

		r.raw("/law.html", req -> {
			JSONArray law = s.list("law");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < law.length(); i++) {
				sb.append("<p>").append(Xml.esc(law.getString(i))).append("</p>");
			}
			return html("用户协议", sb.toString());
		});
		// the invitation page of a registering phone: a form sending the code of the inviting user
		r.raw("/ywtx/impage/act/invite__/inputCode.html", req -> {
			String phone = req.need("phone");
			String done = s.invitations.containsKey(phone)
					? "<p>已填写邀请码：" + Xml.esc(s.user(s.invitations.get(phone)).get("code")) + "</p>" : "";
			return html("邀请码", done + "<form method=\"post\" action=\"submitCode.jsp\">"
					+ "<input type=\"hidden\" name=\"phone\" value=\"" + Xml.esc(phone) + "\"/>"
					+ "<input type=\"text\" name=\"code\"/><input type=\"submit\" value=\"提交\"/></form>");
		});
		r.raw("/ywtx/impage/act/invite__/submitCode.jsp", req -> {
			String phone = req.need("phone");
			String code = req.need("code");
			for (State.User u : s.userList()) {
				if (code.equals(u.get("code")) && !phone.equals(u.phone)) {
					s.invitations.put(phone, u.id);
					return html("邀请码", "<p>邀请码已提交，邀请人：" + Xml.esc(u.get("name")) + "</p>");
				}
			}
			return html("邀请码", "<p>邀请码无效</p>");
		});
	}

	/** The file store's key of a URL: its path without the first "/". */
	private static String key(String url) {
		return URI.create(url).getPath().substring(1);
	}

	private static Router.Raw html(String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>" + Xml.esc(title)
				+ "</title></head><body><h3>" + Xml.esc(title) + "</h3>" + body + "</body></html>";
		return new Router.Raw(200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	/** A 320x480 picture in one colour (#RRGGBB). */
	private static byte[] png(String color) {
		BufferedImage img = new BufferedImage(320, 480, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color.isEmpty() ? Color.LIGHT_GRAY : Color.decode(color));
		g.fillRect(0, 0, 320, 480);
		g.dispose();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", bos);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bos.toByteArray();
	}

	/** The release's package: a zip of about the given size naming its version. */
	private static byte[] apk(String version, int size) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bos)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(version.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.setLevel(0);
			zip.putNextEntry(new ZipEntry("classes.dex"));
			zip.write(new byte[Math.max(size - 200, 0)]);
			zip.closeEntry();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bos.toByteArray();
	}
}
