/*
 * Serves registration, login, profile and password requests from the in-memory State, whose stored
 * SMS codes gate registration, phone changes and password resets. Codes are never sent as text
 * messages: each one is printed to standard output and kept in State.smsCodes, so a test reads it
 * from there.
 */
package stubserver;

import java.util.Random;

import org.json.JSONObject;

/** Users and SMS codes: register, codes, log in, user info, edit info and settings, password. */
class UserRoutes {

	static final String API = "/dianxuntong";
	/** SMS purposes (getcode type): 1 register, 2 reset the password, 5 change the phone. */
	static final String REGISTER = "1", RESET = "2", CHANGE_PHONE = "5";
	private static final String[] EDITABLE = { "name", "realname", "sex", "sign", "email", "education",
			"store_name", "store_attr", "store_type", "store_counter", "store_post", "pic", "thumb_pic", "cover",
			"area" };
	private static final String[] SETTINGS = { "is_receive_all", "is_open_voice", "is_open_shake" };
	private static final Random sRandom = new Random();

	static void add(Router r, final State s) {
		r.json(API + "/regist/getcode", req -> {
			String phone = req.need("phone");
			String type = req.need("type");
			boolean taken = s.userByPhone(phone) != null;
			String status;
			State.SmsCode last = s.smsCodes.get(phone + "#" + type);
			if (!phone.matches("1\\d{10}")) {
				status = "2";
			} else if (type.equals(RESET) ? !taken : taken) {
				// reset: "3" no such account; change phone: "4" already bound; register: "2" taken
				status = type.equals(RESET) ? "3" : type.equals(CHANGE_PHONE) ? "4" : "2";
			} else if (last != null && System.currentTimeMillis() - last.sentAt < 60 * 1000L) {
				status = "5";
			} else {
				String code = String.format("%06d", sRandom.nextInt(1000000));
				s.smsCodes.put(phone + "#" + type, new State.SmsCode(code, System.currentTimeMillis()));
				System.out.println("stub server: SMS to " + phone + ": " + code);
				status = "1";
			}
			return new JSONObject().put("status", status);
		});
		r.json(API + "/regist/verifycode", req -> {
			State.SmsCode c = s.smsCodes.get(req.need("phone") + "#" + req.need("type"));
			boolean ok = c != null && c.code.equals(req.need("code"));
			if (ok) {
				c.verified = true;
			}
			if (ok && req.need("type").equals(CHANGE_PHONE)) {
				// a verified new phone becomes the logged-in user's: "2" when that fails
				State.User me = s.user(req.user());
				if (me == null || s.userByPhone(req.need("phone")) != null) {
					return new JSONObject().put("status", "2");
				}
				me.phone = req.need("phone");
				s.smsCodes.remove(me.phone + "#" + CHANGE_PHONE);
			}
			return new JSONObject().put("status", ok ? "1" : "0");
		});
		r.json(API + "/regist/reg", req -> {
			String phone = req.need("phone");
			State.SmsCode c = s.smsCodes.get(phone + "#" + REGISTER);
			if (c == null || !c.verified) {
				throw new Fail("手机号未验证");
			}
			if (s.userByPhone(phone) != null) {
				throw new Fail("该手机号已注册");
			}
			State.User u = s.addUser();
			u.phone = phone;
			u.password = req.need("pass");
			u.info.put("name", req.need("name"));
			for (String k : new String[] { "pic", "thumb_pic", "sex", "role" }) {
				u.info.put(k, value(req.get(k)));
			}
			for (String k : SETTINGS) {
				u.info.put(k, "1");
			}
			s.smsCodes.remove(phone + "#" + REGISTER);
			return u.toJson();
		});
		r.json(API + "/regist/login", req -> {
			State.User u = s.userByPhone(req.need("account").trim());
			if (u == null) {
				throw new Fail("账号不存在");
			}
			if (!u.password.equals(req.need("pass"))) {
				throw new Fail("密码错误");
			}
			JSONObject jo = u.toJson();
			for (String k : SETTINGS) {
				jo.put(k, !"0".equals(u.get(k)));
			}
			return jo;
		});
		r.json(API + "/user/userinfo", req -> {
			State.User u = user(s, req.need("user_id"));
			JSONObject jo = new JSONObject();
			jo.put("phone", u.phone);
			for (String k : new String[] { "pic", "realname", "name", "sex", "two_code", "education", "email",
					"store_post", "store_type", "store_name", "store_attr", "store_counter", "area", "sign" }) {
				jo.put(k, u.get(k));
			}
			if (jo.getString("sex").isEmpty()) {
				jo.put("sex", "0");
			}
			if (jo.getString("two_code").isEmpty()) {
				jo.put("two_code", "http://203.0.113.10" + API + "/user/twocode?user_id=" + u.id);
			}
			return jo;
		});
		r.json(API + "/book/userinfo", req -> user(s, req.need("user_id")).toJson()
				.put("isFriendStar", State.setOf(s.stars, String.valueOf(req.user())).contains(req.need("user_id")))
				.put("dynamic", CircleRoutes.dynamic(s, String.valueOf(req.user()), req.need("user_id"))));
		r.json(API + "/user/edituserinfo", req -> {
			State.User me = me(s, req);
			boolean any = false;
			for (String k : EDITABLE) {
				if (req.get(k) != null) {
					me.info.put(k, req.get(k));
					any = true;
				}
			}
			if (!any) {
				throw new Fail("没有要修改的资料");
			}
			return new JSONObject();
		});
		r.json(API + "/user/setting", req -> {
			State.User me = me(s, req);
			for (String k : SETTINGS) {
				if (req.get(k) != null) {
					me.info.put(k, "0".equals(req.get(k)) ? "0" : "1");
				}
			}
			return new JSONObject();
		});
		r.json(API + "/user/editpass", req -> {
			String type = req.need("type");
			State.User u = s.userByPhone(req.need("phone"));
			String status;
			if (u == null) {
				status = "3";
			} else if (type.equals("1")) {
				status = u.password.equals(req.get("oldpass")) ? "1" : "2";
			} else {
				State.SmsCode c = s.smsCodes.get(u.phone + "#" + RESET);
				status = c != null && c.verified ? "1" : "3";
				if (c != null && c.verified) {
					s.smsCodes.remove(u.phone + "#" + RESET);
				}
			}
			if (status.equals("1")) {
				u.password = req.need("newpass");
			}
			return new JSONObject().put("status", status);
		});
	}

	/** The logged-in user of the request (common param user). */
	static State.User me(State s, Req req) throws Fail {
		State.User u = s.user(req.user());
		if (u == null) {
			throw new Fail("请先登录");
		}
		return u;
	}

	static State.User user(State s, String id) throws Fail {
		State.User u = s.user(id);
		if (u == null) {
			throw new Fail("用户不存在");
		}
		return u;
	}

	/** An optional value as the app sends it: absent, "" or "null" read as "". */
	static String value(String v) {
		return v == null || v.equals("null") ? "" : v;
	}
}
