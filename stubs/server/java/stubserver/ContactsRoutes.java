package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Contacts: the book (friends, starred friends, official and GSP accounts), user search and the
 * phone-book match, the book's lists (black list, circle restrictions), groups' profiles and QR
 * cards, public and big-V accounts (search, profile, follow, notices, applications). Friendships
 * and group membership are the IM server's (State.friends, State.groups); the accounts and their
 * notices are the seed's "publics" and "notices" (data/contacts.json).
 */
class ContactsRoutes {

	private static final String API = UserRoutes.API;
	/** The fields an application must carry: type 2 a company's public account, type 1 a big V. */
	private static final String[] APPLY_PUBLIC = { "companyname", "companyinfo", "address", "phone", "contacts",
			"officialletter", "businesslicence", "idcard" };
	private static final String[] APPLY_BIGV = { "realname", "companyname", "phone", "idcard", "workprove" };

	static void add(Router r, final State s) {
		r.json(API + "/book/booklist", req -> {
			State.User me = UserRoutes.me(s, req);
			JSONObject jo = new JSONObject();
			jo.put("official", accounts(s, "official"));
			jo.put("gsp", accounts(s, "gsp"));
			JSONArray friends = new JSONArray();
			JSONArray stars = new JSONArray();
			for (String id : s.friendsOf(me.id)) {
				State.User u = s.user(id);
				if (u != null) {
					friends.put(item(u));
					if (State.setOf(s.stars, me.id).contains(id)) {
						stars.put(item(u));
					}
				}
			}
			return jo.put("friendlist", friends).put("friendstarlist", stars);
		});
		r.json(API + "/book/search", req -> {
			String k = req.need("k").trim();
			JSONArray all = new JSONArray();
			for (State.User u : s.userList()) {
				if (u.id.equals(k) || k.equals(u.phone) || u.get("name").contains(k)) {
					all.put(item(u));
				}
			}
			return ProbeRoutes.page(all, req);
		});
		r.json(API + "/user/matchBook", req -> {
			State.User me = UserRoutes.me(s, req);
			JSONArray record = new JSONArray(req.need("record"));
			JSONArray list = new JSONArray();
			Set<String> seen = new LinkedHashSet<String>();
			for (int i = 0; i < record.length(); i++) {
				String phone = record.getJSONObject(i).optString("phone").replaceAll("\\D", "");
				if (phone.startsWith("86") && phone.length() == 13) {
					phone = phone.substring(2);
				}
				State.User u = s.userByPhone(phone);
				if (u != null && !u.id.equals(me.id) && seen.add(u.id)) {
					list.put(new JSONObject().put("user_id", u.id).put("name", u.get("name"))
							.put("realname", record.getJSONObject(i).optString("name")).put("pic", u.get("pic")));
				}
			}
			return new JSONObject().put("list", list);
		});
		r.json(API + "/book/usermoreinfo", req -> {
			State.User u = UserRoutes.user(s, req.need("user_id"));
			JSONObject jo = new JSONObject();
			for (String k : new String[] { "realname", "name", "sex", "role", "education", "store_post", "store_type",
					"store_name", "store_attr", "store_counter" }) {
				jo.put(k, u.get(k));
			}
			return jo;
		});
		r.json(API + "/book/addfriendstar", req -> star(s, req, true));
		r.json(API + "/book/deletefriendstar", req -> star(s, req, false));
		r.json(API + "/book/addblacklist", req -> {
			State.User me = UserRoutes.me(s, req);
			String type = req.need("type");
			if (!Arrays.asList("1", "2", "3").contains(type)) {
				return new JSONObject().put("status", "0");
			}
			Set<String> set = State.setOf(s.restrictions, me.id + "#" + type);
			for (String id : req.need("user_id").split(",")) {
				if (id.isEmpty() || id.equals(me.id)) {
					continue;
				}
				if ("2".equals(req.get("action"))) {
					set.remove(id);
				} else {
					set.add(id);
				}
			}
			return new JSONObject().put("status", "1");
		});
		r.json(API + "/book/checkauth", req -> {
			State.User me = UserRoutes.me(s, req);
			String other = UserRoutes.user(s, req.need("user_id")).id;
			return new JSONObject().put("status", true)
					.put("me_to_other", State.setOf(s.restrictions, me.id + "#2").contains(other))
					.put("other_to_me", State.setOf(s.restrictions, me.id + "#3").contains(other));
		});
		r.json(API + "/user/batchinfolist", req -> {
			JSONArray list = new JSONArray();
			for (String id : req.need("user_id").split(",")) {
				State.User u = s.user(id);
				JSONObject pub = account(s, id);
				if (u != null) {
					list.put(new JSONObject().put("user_id", u.id).put("name", u.get("name")).put("pic", u.get("pic"))
							.put("sign", u.get("sign")).put("bind_public", u.get("bind_public")));
				} else if (pub != null) {
					list.put(new JSONObject().put("user_id", id).put("name", pub.optString("name"))
							.put("pic", pub.optString("pic")).put("sign", pub.optString("sign"))
							.put("bind_public", pub.optString("public_id")));
				}
			}
			return new JSONObject().put("list", list);
		});

		// ---- public and big-V accounts
		r.json(API + "/book/searchpublic", req -> {
			// an empty k (the companies screen) finds every account
			String k = req.get("k") == null ? "" : req.get("k").trim();
			String type = req.get("type");
			JSONArray all = new JSONArray();
			JSONArray publics = s.list("publics");
			for (int i = 0; i < publics.length(); i++) {
				JSONObject p = publics.getJSONObject(i);
				boolean kind = type == null || type.equals("0") || type.equals(p.optString("type"));
				if (kind && (p.optString("name").contains(k) || p.optString("code").equals(k)
						|| p.optString("public_id").equals(k))) {
					all.put(new JSONObject().put("public_id", p.getString("public_id")).put("type", p.optString("type"))
							.put("name", p.optString("name")).put("pic", p.optString("pic"))
							.put("sign", p.optString("sign")));
				}
			}
			return ProbeRoutes.page(all, req);
		});
		r.json(API + "/book/publicinfo", req -> {
			State.User me = UserRoutes.me(s, req);
			JSONObject p = needAccount(s, req.need("public_id"));
			JSONObject jo = new JSONObject();
			for (String k : new String[] { "name", "pic", "sign", "info", "code", "im_id" }) {
				jo.put(k, p.optString(k));
			}
			boolean forced = p.optBoolean("is_force");
			jo.put("is_receive", "1");
			jo.put("two_code", "");
			jo.put("is_force", String.valueOf(forced));
			jo.put("is_attention", String.valueOf(forced || followed(s, me.id, p)));
			jo.put("is_black", String.valueOf(
					State.setOf(s.restrictions, p.optString("im_id") + "#1").contains(me.id)));
			return jo;
		});
		r.json(API + "/book/attentionlist", req -> {
			State.User me = UserRoutes.me(s, req);
			String type = req.get("type");
			JSONArray list = new JSONArray();
			for (String id : State.setOf(s.follows, me.id)) {
				JSONObject p = account(s, id);
				if (p != null && (type == null || type.equals("0") || type.equals(p.optString("type")))) {
					list.put(new JSONObject().put("public_id", id).put("type", p.optString("type"))
							.put("name", p.optString("name")).put("pic", p.optString("pic"))
							.put("im_id", p.optString("im_id")));
				}
			}
			return new JSONObject().put("list", list);
		});
		r.json(API + "/book/attention", req -> {
			State.User me = UserRoutes.me(s, req);
			JSONObject p = needAccount(s, req.need("public_id"));
			String status;
			if (p.optBoolean("is_force")) {
				status = "0";
			} else if (State.setOf(s.follows, me.id).remove(p.getString("public_id"))) {
				status = "2";
			} else {
				State.setOf(s.follows, me.id).add(p.getString("public_id"));
				status = "1";
			}
			return new JSONObject().put("status", status);
		});
		r.json(API + "/notice/list", req -> {
			String pub = req.need("public_id");
			JSONArray all = new JSONArray();
			JSONArray notices = s.list("notices");
			for (int i = notices.length() - 1; i >= 0; i--) {
				JSONObject n = notices.getJSONObject(i);
				if (pub.equals(n.optString("public_id"))) {
					JSONObject jo = new JSONObject();
					for (String k : new String[] { "notice_id", "title", "abstract", "url", "pic", "time" }) {
						jo.put(k, n.optString(k));
					}
					all.put(jo.put("from", account(s, pub) == null ? "" : account(s, pub).optString("name")));
				}
			}
			return ProbeRoutes.page(all, req);
		});
		r.json(API + "/notice/det", req -> {
			State.User me = UserRoutes.me(s, req);
			String id = req.need("notice_id");
			JSONArray notices = s.list("notices");
			for (int i = 0; i < notices.length(); i++) {
				JSONObject n = notices.getJSONObject(i);
				if (id.equals(n.optString("notice_id"))) {
					JSONObject jo = new JSONObject();
					for (String k : new String[] { "title", "time", "pic", "abstract", "url", "content", "public_id" }) {
						jo.put(k, n.optString(k));
					}
					JSONObject p = account(s, n.optString("public_id"));
					return jo.put("is_attention", String.valueOf(p != null
							&& (p.optBoolean("is_force") || followed(s, me.id, p))));
				}
			}
			throw new Fail("通知不存在");
		});
		r.json(API + "/user/applypublic", req -> {
			State.User me = UserRoutes.me(s, req);
			for (String k : "1".equals(req.get("type")) ? APPLY_BIGV : APPLY_PUBLIC) {
				if (UserRoutes.value(req.get(k)).isEmpty()) {
					return new JSONObject().put("status", "0");
				}
			}
			Map<String, String> application = new HashMap<String, String>(req.params);
			application.put("user", me.id);
			s.applications.add(application);
			return new JSONObject().put("status", "1");
		});

		// ---- groups (created, joined and left over IM; their profile here)
		r.json(API + "/group/editgroup", req -> {
			State.User me = UserRoutes.me(s, req);
			State.Group g = group(s, req.need("group_id"));
			if (!g.members.contains(me.id)) {
				throw new Fail("你不在该群中");
			}
			boolean any = false;
			for (String k : new String[] { "name", "notice", "pic", "thumb_pic" }) {
				if (req.get(k) != null) {
					g.info.put(k, req.get(k));
					any = true;
				}
			}
			if (!any) {
				throw new Fail("没有要修改的资料");
			}
			return new JSONObject();
		});
		r.json(API + "/group/info", req -> {
			State.Group g = group(s, req.need("group_id"));
			return new JSONObject().put("name", value(g, "name")).put("notice", value(g, "notice"))
					.put("pic", value(g, "pic")).put("two_code", "http://203.0.113.10" + API + "/group/twocode?group_id=" + g.id);
		});
		r.json(API + "/group/mygrouplist", req -> {
			State.User me = UserRoutes.me(s, req);
			JSONArray list = new JSONArray();
			for (State.Group g : s.groups.values()) {
				if (g.members.contains(me.id)) {
					list.put(new JSONObject().put("group_id", g.id).put("name", value(g, "name")).put("pic", value(g, "pic")));
				}
			}
			return new JSONObject().put("list", list);
		});
		r.raw(API + "/group/twocode", req -> {
			State.Group g = group(s, req.need("group_id"));
			String text = new JSONObject().put("type", "2").put("data", g.id).toString();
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
	}

	/** A ConstractItem of the book: user_id, name, pic, type, sign. */
	private static JSONObject item(State.User u) throws Exception {
		return new JSONObject().put("user_id", u.id).put("name", u.get("name")).put("pic", u.get("pic"))
				.put("type", u.get("role")).put("sign", u.get("sign"));
	}

	/** The accounts of a kind (official, gsp, public, vip) as book items (user_id = their IM id). */
	private static JSONArray accounts(State s, String kind) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray publics = s.list("publics");
		for (int i = 0; i < publics.length(); i++) {
			JSONObject p = publics.getJSONObject(i);
			if (kind.equals(p.optString("kind"))) {
				list.put(new JSONObject().put("user_id", p.optString("im_id")).put("name", p.optString("name"))
						.put("pic", p.optString("pic")).put("type", p.optString("type")).put("sign", p.optString("sign")));
			}
		}
		return list;
	}

	/** The seed's account of a public id (or of its IM id), or null. */
	private static JSONObject account(State s, String id) {
		JSONArray publics = s.list("publics");
		for (int i = 0; i < publics.length(); i++) {
			JSONObject p = publics.optJSONObject(i);
			if (id.equals(p.optString("public_id")) || id.equals(p.optString("im_id"))) {
				return p;
			}
		}
		return null;
	}

	private static JSONObject needAccount(State s, String id) throws Fail {
		JSONObject p = account(s, id);
		if (p == null) {
			throw new Fail("公众号不存在");
		}
		return p;
	}

	private static boolean followed(State s, String userId, JSONObject p) {
		return State.setOf(s.follows, userId).contains(p.optString("public_id"));
	}

	/** Stars or unstars a friend: status "1" done, "0" not a friend. */
	private static JSONObject star(State s, Req req, boolean add) throws Exception {
		State.User me = UserRoutes.me(s, req);
		String friend = req.need("friend_id");
		if (!s.friendsOf(me.id).contains(friend)) {
			return new JSONObject().put("status", "0");
		}
		if (add) {
			State.setOf(s.stars, me.id).add(friend);
		} else {
			State.setOf(s.stars, me.id).remove(friend);
		}
		return new JSONObject().put("status", "1");
	}

	private static State.Group group(State s, String id) throws Fail {
		State.Group g = s.groups.get(id);
		if (g == null) {
			throw new Fail("群不存在");
		}
		return g;
	}

	private static String value(State.Group g, String key) {
		String v = g.info.get(key);
		return v == null ? "" : v;
	}
}
