/*
 * Serves the friends-circle JSON routes over the shared State; every handler first resolves the
 * caller with UserRoutes.me and refuses bad input by throwing Fail with a message. Visibility is
 * decided in one place, canSee, which the feed, the home page, the mood detail, comments, praises,
 * reminders and dynamic() all consult. Moods, comments, circle notices and collections all take
 * their ids from the one counter s.circleSeq. A notice is kept newest-first in the recipient's
 * list in s.circleNotices and is also pushed as an IM notice; msglist later marks notices read,
 * and userKeys counts the unread ones.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The friends circle: the feed, home pages, moods, comments, praises, circle notices (with their
 * IM notices: type 1 a new mood, 2 a comment, 3 a praise, 9 a reminder), the circle permissions
 * (who may not see my circle, whose circle I hide, strangers may see my latest 10 moods) and
 * collecting a mood's text or photo. The lists of the permissions are the contacts area's
 * State.restrictions (key user + "#" + type: 2 I don't see his circle, 3 he can't see mine).
 */
class CircleRoutes {

	/**
	 * Prefix of the circle routes; setopen, rolelist and addcollect sit under UserRoutes.API +
	 * "/user" instead.
	 */
	private static final String F = UserRoutes.API + "/friend";
	/** How many moods a stranger sees of a user who lets strangers look. */
	private static final int STRANGER_MOODS = 10;

	static void add(Router r, final State s) {
		// Feed: the caller's own moods plus friends' moods that pass canSee. Each match is
		// inserted at the front, so the list is s.moods' iteration order reversed, and page()
		// slices it into full rows.
		r.json(F + "/circle", req -> {
			State.User me = UserRoutes.me(s, req);
			List<State.Mood> list = new ArrayList<State.Mood>();
			for (State.Mood m : s.moods.values()) {
				if (!m.deleted && (m.userId.equals(me.id) || s.friendsOf(me.id).contains(m.userId)) && canSee(s, me.id, m)) {
					list.add(0, m);
				}
			}
			JSONObject jo = page(s, me.id, list, req, true);
			userKeys(s, jo, me, me.id);
			return jo;
		});
		// Home page of any user: that user's visible moods, sliced into count-only rows, with
		// userKeys describing the page owner, so newmsg stays 0 unless it is the caller's own
		// page.
		r.json(F + "/home", req -> {
			State.User me = UserRoutes.me(s, req);
			State.User u = UserRoutes.user(s, req.need("user_id"));
			List<State.Mood> list = new ArrayList<State.Mood>();
			for (State.Mood m : s.moods.values()) {
				if (!m.deleted && m.userId.equals(u.id) && canSee(s, me.id, m)) {
					list.add(0, m);
				}
			}
			// Friends and the owner see every visible mood; a stranger sees the first
			// STRANGER_MOODS of them when is_open is "1", otherwise none. For example, 25 visible
			// moods and is_open "1" give a stranger 10 rows, and with the default size of 20,
			// hasmore is false.
			if (!me.id.equals(u.id) && !s.friendsOf(me.id).contains(u.id)) {
				list = "1".equals(u.get("is_open")) ? list.subList(0, Math.min(STRANGER_MOODS, list.size()))
						: new ArrayList<State.Mood>();
			}
			JSONObject jo = page(s, me.id, list, req, false);
			userKeys(s, jo, u, me.id);
			return jo;
		});
		// Single-mood detail. By precedence the test is m == null || (!m.deleted && !canSee), so a
		// deleted mood always answers with is_delete true, even to a viewer who could not see it,
		// while a live mood the viewer may not see fails just like a missing one.
		r.json(F + "/del", req -> {
			State.User me = UserRoutes.me(s, req);
			State.Mood m = s.moods.get(req.need("mood_id"));
			if (m == null || !m.deleted && !canSee(s, me.id, m)) {
				throw new Fail("该动态不存在");
			}
			if (m.deleted) {
				return new JSONObject().put("mood_id", m.id).put("user_id", m.userId).put("is_delete", true);
			}
			return mood(s, me.id, m, true);
		});
		r.json(F + "/addmood", req -> {
			State.User me = UserRoutes.me(s, req);
			State.Mood m = new State.Mood();
			m.userId = me.id;
			m.content = UserRoutes.value(req.get("content"));
			m.remind = UserRoutes.value(req.get("remind"));
			m.city = UserRoutes.value(req.get("city"));
			// An absent is_public gives null, which is not "0", so a mood is public unless "0" is
			// sent.
			m.isPublic = !"0".equals(req.get("is_public"));
			String pic = UserRoutes.value(req.get("pic"));
			// pic must be a JSON array string; malformed text makes org.json throw, and a blank
			// value stands for no photos.
			JSONArray pics = new JSONArray(pic.isEmpty() ? "[]" : pic);
			if (m.content.isEmpty() && pics.length() == 0) {
				throw new Fail("说说内容为空");
			}
			// The id is drawn only after validation, so a rejected post uses up no number.
			m.id = String.valueOf(++s.circleSeq);
			m.pics = pics.toString();
			m.time = System.currentTimeMillis() / 1000;
			s.moods.put(m.id, m);
			// Friends who may see the new mood get an IM notice only (type 1), with no circle
			// notice.
			for (String f : s.friendsOf(me.id)) {
				if (canSee(s, f, m)) {
					ImServer.notice(f, me.id, me.get("name"), "1", null);
				}
			}
			// Reminders go only with public moods: each id in the comma list that names an
			// existing user other than the author gets a reminder notice. An id listed twice is
			// notified twice.
			if (m.isPublic) {
				for (String id : m.remind.split(",")) {
					if (s.user(id) != null && !id.equals(me.id)) {
						notice(s, id, me, m, "3", "", "9");
					}
				}
			}
			return new JSONObject().put("mood_id", m.id).put("servertime", m.time);
		});
		// Soft delete: the mood stays in s.moods with its comments and notices and is filtered out
		// by the deleted flag.
		r.json(F + "/deletemood", req -> {
			State.Mood m = own(s, req);
			m.deleted = true;
			return new JSONObject();
		});
		r.json(F + "/setmoodpublic", req -> {
			State.Mood m = own(s, req);
			m.isPublic = !"0".equals(req.need("is_public"));
			return new JSONObject().put("is_public", m.isPublic);
		});
		// Commenting needs a live mood the caller can see. A reply must point to a comment on the
		// same mood, and replyTo stores that comment's author, not the comment id.
		r.json(F + "/addcomm", req -> {
			State.User me = UserRoutes.me(s, req);
			State.Mood m = live(s, me.id, req.need("mood_id"));
			State.Comment c = new State.Comment();
			c.userId = me.id;
			c.content = req.need("content");
			c.time = System.currentTimeMillis() / 1000;
			String replyTo = req.get("comm_id");
			if (replyTo != null && !replyTo.isEmpty()) {
				State.Comment to = comment(m, replyTo);
				if (to == null) {
					throw new Fail("该评论已删除");
				}
				c.replyTo = to.userId;
			}
			c.id = String.valueOf(++s.circleSeq);
			m.comments.add(c);
			// The mood's author and the replied-to user are each notified at most once, and never
			// the commenter. For example, B replying to C's comment on A's mood notifies both A
			// and C.
			if (!m.userId.equals(me.id)) {
				notice(s, m.userId, me, m, "1", c.content, "2");
			}
			if (c.replyTo != null && !c.replyTo.equals(me.id) && !c.replyTo.equals(m.userId)) {
				notice(s, c.replyTo, me, m, "1", c.content, "2");
			}
			return new JSONObject().put("comm_id", c.id).put("servertime", c.time);
		});
		// Comment ids come from the shared counter, so the first match across all moods is the
		// only one. Either the comment's author or the mood's author may remove it.
		r.json(F + "/deletecomm", req -> {
			State.User me = UserRoutes.me(s, req);
			String id = req.need("comm_id");
			for (State.Mood m : s.moods.values()) {
				State.Comment c = comment(m, id);
				if (c != null) {
					if (!c.userId.equals(me.id) && !m.userId.equals(me.id)) {
						throw new Fail("不能删除别人的评论");
					}
					m.comments.remove(c);
					return new JSONObject();
				}
			}
			throw new Fail("该评论不存在");
		});
		// Praise toggles: a second call withdraws it (status 2), and only a new praise notifies
		// the author. For example, the first call returns status 1 with praisenum 1, the next
		// returns status 2 with praisenum 0.
		r.json(F + "/addpraise", req -> {
			State.User me = UserRoutes.me(s, req);
			State.Mood m = live(s, me.id, req.need("mood_id"));
			int status;
			if (m.praises.remove(me.id)) {
				status = 2;
			} else {
				m.praises.add(me.id);
				status = 1;
				if (!m.userId.equals(me.id)) {
					notice(s, m.userId, me, m, "2", "", "3");
				}
			}
			return new JSONObject().put("status", status).put("praisenum", m.praises.size());
		});
		r.json(F + "/msglist", req -> {
			State.User me = UserRoutes.me(s, req);
			List<JSONObject> all = notices(s, me.id);
			JSONArray list = new JSONArray();
			int from = req.getInt("offset", 0);
			int size = req.getInt("size", 20);
			for (int i = from; i < all.size() && i < from + size; i++) {
				JSONObject n = all.get(i);
				// The stored notice is marked read, so it no longer counts in userKeys' newmsg;
				// the response gets a copy made through a toString round trip, with the read key
				// removed.
				n.put("read", true);
				JSONObject out = new JSONObject(n.toString());
				out.remove("read");
				list.put(out);
			}
			// next only advances by the rows actually returned; an offset past the end yields an
			// empty list, the same offset and hasmore false.
			int next = from + list.length();
			return new JSONObject().put("list", list).put("offset", next).put("hasmore", next < all.size());
		});
		r.json(F + "/msgdelete", req -> {
			State.User me = UserRoutes.me(s, req);
			String id = req.get("mood_notice_id");
			List<JSONObject> all = notices(s, me.id);
			// notices() hands back the stored list itself, so clear() and remove() change State
			// directly; no id at all deletes every notice.
			if (id == null || id.isEmpty()) {
				all.clear();
				return new JSONObject();
			}
			for (int i = 0; i < all.size(); i++) {
				if (all.get(i).getString("mood_notice_id").equals(id)) {
					all.remove(i);
					return new JSONObject();
				}
			}
			throw new Fail("该消息不存在");
		});
		r.json(UserRoutes.API + "/user/setopen", req -> {
			State.User me = UserRoutes.me(s, req);
			String open = req.get("is_open");
			if (open != null && !open.isEmpty()) {
				// Any value other than "0" is stored as "1"; an absent or empty value only reads
				// the current setting back.
				me.info.put("is_open", "0".equals(open) ? "0" : "1");
			}
			return new JSONObject().put("is_open", "1".equals(me.get("is_open")));
		});
		r.json(UserRoutes.API + "/user/rolelist", req -> {
			State.User me = UserRoutes.me(s, req);
			String type = req.need("type");
			if (!type.equals("2") && !type.equals("3")) {
				throw new Fail("类型错误");
			}
			JSONArray list = new JSONArray();
			// Ids in the restriction set whose user no longer exists are skipped.
			for (String id : State.setOf(s.restrictions, me.id + "#" + type)) {
				State.User u = s.user(id);
				if (u != null) {
					list.put(new JSONObject().put("user_id", u.id).put("pic", u.get("pic")).put("name", u.get("name")));
				}
			}
			return new JSONObject().put("list", list);
		});
		r.json(UserRoutes.API + "/user/addcollect", req -> {
			State.User me = UserRoutes.me(s, req);
			String type = req.need("type");
			State.User author = UserRoutes.user(s, req.need("uid"));
			// The entry is built before the type is checked, but nothing is stored until the type
			// passes and a collect_id is drawn; entries go to the front of the caller's list,
			// which is created on first use.
			JSONObject c = new JSONObject().put("type", type).put("time", System.currentTimeMillis() / 1000)
					.put("user_id", author.id).put("name", author.get("name")).put("pic", author.get("pic"));
			if (type.equals("1")) {
				c.put("content", req.need("content"));
			} else if (type.equals("2")) {
				c.put("big_pic", req.need("pic")).put("thumb_pic", UserRoutes.value(req.get("thumb_pic")));
			} else {
				throw new Fail("类型错误");
			}
			c.put("collect_id", String.valueOf(++s.circleSeq));
			List<JSONObject> list = s.collections.get(me.id);
			if (list == null) {
				list = new ArrayList<JSONObject>();
				s.collections.put(me.id, list);
			}
			list.add(0, c);
			return new JSONObject().put("collect_id", c.getString("collect_id"));
		});
	}

	/** The thumbnails of the user's newest photos that the viewer may see, at most three. */
	static JSONArray dynamic(State s, String viewer, String userId) throws Exception {
		// Walks a copy of s.moods from the end and takes thumbnails in each mood's photo order
		// until three are found, so one mood may supply all three. For example, a newest mood with
		// 2 photos and an older one with 4 give 2 + 1.
		List<State.Mood> all = new ArrayList<State.Mood>(s.moods.values());
		JSONArray thumbs = new JSONArray();
		for (int i = all.size() - 1; i >= 0 && thumbs.length() < 3; i--) {
			State.Mood m = all.get(i);
			if (m.userId.equals(userId) && !m.deleted && canSee(s, viewer, m)) {
				JSONArray pics = new JSONArray(m.pics);
				for (int j = 0; j < pics.length() && thumbs.length() < 3; j++) {
					thumbs.put(pics.getJSONObject(j).optString("thumb_pic"));
				}
			}
		}
		return thumbs;
	}

	/**
	 * Whether the viewer may see the mood: the author always; others only a public mood, and
	 * neither when the author keeps the viewer out (type 3) nor when the viewer hides the author
	 * (type 2).
	 */
	static boolean canSee(State s, String viewer, State.Mood m) {
		if (m.userId.equals(viewer)) {
			return true;
		}
		// Key formats: author + "#3" holds the users the author keeps out, and viewer + "#2" holds
		// the authors the viewer hides. If B is in A's "#3" set, B misses A's public moods while A
		// still sees them.
		return m.isPublic && !State.setOf(s.restrictions, m.userId + "#3").contains(viewer)
				&& !State.setOf(s.restrictions, viewer + "#2").contains(m.userId);
	}

	/** The mood of the request's mood_id when it is the caller's own and not deleted. */
	private static State.Mood own(State s, Req req) throws Fail {
		State.User me = UserRoutes.me(s, req);
		State.Mood m = s.moods.get(req.need("mood_id"));
		if (m == null || m.deleted) {
			throw new Fail("该动态已删除");
		}
		if (!m.userId.equals(me.id)) {
			throw new Fail("不是你的动态");
		}
		return m;
	}

	/** A mood the viewer can see and that is not deleted. */
	private static State.Mood live(State s, String viewer, String id) throws Fail {
		State.Mood m = s.moods.get(id);
		if (m == null || m.deleted || !canSee(s, viewer, m)) {
			throw new Fail("该动态已删除");
		}
		return m;
	}

	/**
	 * Linear search of one mood's comments; null when the id is not on that mood.
	 */
	private static State.Comment comment(State.Mood m, String id) {
		for (State.Comment c : m.comments) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Creates and stores an empty list on first use, so callers can add to or clear it in place.
	 */
	private static List<JSONObject> notices(State s, String userId) {
		List<JSONObject> list = s.circleNotices.get(userId);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			s.circleNotices.put(userId, list);
		}
		return list;
	}

	/**
	 * A circle notice for a user (type 1 comment, 2 praise, 3 reminder; info the comment text)
	 * and its IM notice of imType.
	 */
	private static void notice(State s, String to, State.User from, State.Mood m, String type, String info,
			String imType) throws Exception {
		JSONArray pics = new JSONArray(m.pics);
		// mood_pic is the first photo's thumbnail, or empty; read false is what userKeys counts.
		// The circle type and imType are separate codes, e.g. a comment is circle type 1 but IM
		// type 2.
		JSONObject n = new JSONObject().put("mood_notice_id", String.valueOf(++s.circleSeq)).put("type", type)
				.put("user_id", from.id).put("name", from.get("name")).put("pic", from.get("pic"))
				.put("mood_id", m.id).put("info", info)
				.put("mood_pic", pics.length() > 0 ? pics.getJSONObject(0).optString("thumb_pic") : "")
				.put("content", m.content).put("time", System.currentTimeMillis() / 1000).put("read", false);
		notices(s, to).add(0, n);
		ImServer.notice(to, from.id, from.get("name"), imType, null);
	}

	/** A page of moods (offset, size in; list, offset, hasmore out), as feed rows or home-page rows. */
	private static JSONObject page(State s, String viewer, List<State.Mood> all, Req req, boolean feed)
			throws Exception {
		// Offset and size default to 0 and 20. For example, offset 20 with size 20 over 25 moods
		// gives 5 rows, offset 25 and hasmore false.
		int from = req.getInt("offset", 0);
		int size = req.getInt("size", 20);
		JSONArray list = new JSONArray();
		for (int i = from; i < all.size() && i < from + size; i++) {
			list.put(mood(s, viewer, all.get(i), feed));
		}
		int next = from + list.length();
		return new JSONObject().put("list", list).put("offset", next).put("hasmore", next < all.size());
	}

	/** A mood as the viewer sees it: with author, praises and comments (full) or counts only. */
	private static JSONObject mood(State s, String viewer, State.Mood m, boolean full) throws Exception {
		// Count fields are always present; author, praise list and comments are added only for
		// full (feed and detail) rows.
		JSONObject jo = new JSONObject().put("mood_id", m.id).put("content", m.content).put("remind", names(s, m.remind))
				.put("city", m.city).put("time", m.time).put("is_praise", m.praises.contains(viewer))
				.put("praise_num", m.praises.size()).put("comm_num", m.comments.size())
				.put("is_public", m.isPublic).put("pic_list", new JSONArray(m.pics));
		if (!full) {
			return jo;
		}
		State.User author = s.user(m.userId);
		jo.put("user_id", m.userId).put("name", author.get("name")).put("pic", author.get("pic")).put("is_delete", false);
		JSONArray praises = new JSONArray();
		for (String id : m.praises) {
			State.User u = s.user(id);
			praises.put(new JSONObject().put("user_id", id).put("name", u.get("name")).put("pic", u.get("pic")));
		}
		jo.put("praise_list", praises);
		JSONArray comments = new JSONArray();
		for (State.Comment c : m.comments) {
			State.User u = s.user(c.userId);
			JSONObject cj = new JSONObject().put("comm_id", c.id).put("mood_id", m.id).put("user_id", c.userId)
					.put("name", u.get("name")).put("pic", u.get("pic")).put("content", c.content).put("time", c.time);
			// Reply fields appear only on comments that answered another comment.
			if (c.replyTo != null) {
				cj.put("reply_user_id", c.replyTo).put("reply_user_name", s.user(c.replyTo).get("name"));
			}
			comments.put(cj);
		}
		return jo.put("comm_list", comments);
	}

	/** The names of comma-separated user ids, comma-separated. */
	private static String names(State s, String ids) {
		StringBuilder sb = new StringBuilder();
		// Ids with no user are dropped, so "5,9" with no user 9 gives only user 5's name.
		for (String id : ids.split(",")) {
			State.User u = s.user(id);
			if (u != null) {
				sb.append(sb.length() > 0 ? "," : "").append(u.get("name"));
			}
		}
		return sb.toString();
	}

	/** The circle user keys of a feed or home page: whose it is, and the viewer's new notices. */
	private static void userKeys(State s, JSONObject jo, State.User u, String viewer) throws Exception {
		jo.put("user_id", u.id).put("name", u.get("name")).put("pic", u.get("pic")).put("sign", u.get("sign"))
				.put("is_friend", u.id.equals(viewer) || s.friendsOf(viewer).contains(u.id));
		// cover is omitted rather than sent empty.
		if (!u.get("cover").isEmpty()) {
			jo.put("cover", u.get("cover"));
		}
		int unread = 0;
		String upic = "";
		// Unread notices are counted only on the viewer's own page. unread++ == 0 holds for the
		// first unread notice alone, and since notices are kept newest-first, upic is the newest
		// unread sender's pic: read, X unread, Y unread gives newmsg 2 and X's pic.
		if (u.id.equals(viewer)) {
			for (JSONObject n : notices(s, viewer)) {
				if (!n.getBoolean("read") && unread++ == 0) {
					upic = n.getString("pic");
				}
			}
		}
		jo.put("newmsg", unread).put("upic", upic);
	}
}
