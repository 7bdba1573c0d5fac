package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's state, in memory, seeded from the data file. Shared by the HTTP routes and the IM
 * server: lock the object (synchronized (state)) while reading or changing it from another thread.
 */
public class State {

	/** A user: login phone and password (also the IM password), profile fields by JSON key. */
	public static class User {
		public final String id;
		public String phone;
		public String password;
		/** Profile and settings by their JSON keys (name, realname, sex, pic, is_receive_all ...). */
		public final Map<String, String> info = new LinkedHashMap<String, String>();

		public User(String id) {
			this.id = id;
			// the user code shown in the account info (also the invitation code others enter)
			info.put("code", id);
		}

		public String get(String key) {
			String v = info.get(key);
			return v == null ? "" : v;
		}

		/** The User object of the JSON API. */
		public JSONObject toJson() throws Exception {
			JSONObject jo = new JSONObject();
			jo.put("user_id", id);
			jo.put("phone", phone);
			for (String k : new String[] { "role", "pic", "realname", "name", "sex", "area", "sign", "code",
					"background", "bind_public" }) {
				jo.put(k, get(k));
			}
			jo.put("dynamic", new JSONArray());
			jo.put("isFriendStar", false);
			return jo;
		}
	}

	/** A group chat: id (also its IM id), owner, members, profile fields (name, notice, pic ...). */
	public static class Group {
		public final String id;
		public String owner;
		public final Set<String> members = new LinkedHashSet<String>();
		public final Map<String, String> info = new LinkedHashMap<String, String>();

		public Group(String id) {
			this.id = id;
		}
	}

	/** A code sent by SMS for a phone and purpose (type). */
	public static class SmsCode {
		public final String code;
		public final long sentAt;
		public boolean verified;

		SmsCode(String code, long sentAt) {
			this.code = code;
			this.sentAt = sentAt;
		}
	}

	/** A file of the file store. */
	public static class StoredFile {
		public final String type;
		public final byte[] data;

		StoredFile(String type, byte[] data) {
			this.type = type;
			this.data = data;
		}
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** Friendships, both ways: user id -> friend ids. */
	public final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
	public final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	/** Key: phone + "#" + type. */
	public final Map<String, SmsCode> smsCodes = new HashMap<String, SmsCode>();
	/** Key: the object's path without the leading '/'. */
	public final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
	/** Crash reports as posted (JSON text). */
	public final List<String> crashReports = new ArrayList<String>();
	/** The seed as read: the catalogues the areas serve (apps, tools ...) are its arrays. */
	public final JSONObject seed;

	// ---- contacts area (ContactsRoutes): starred friends, the book's lists, follows, applications
	/** Starred friends: user id -> friend ids. */
	public final Map<String, Set<String>> stars = new HashMap<String, Set<String>>();
	/**
	 * The book's lists, key user id + "#" + type: 1 black list, 2 "I don't see his circle",
	 * 3 "he can't see my circle" -> user ids.
	 */
	public final Map<String, Set<String>> restrictions = new HashMap<String, Set<String>>();
	/** Followed public and big-V accounts: user id -> public ids. */
	public final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
	/** Applications for a public or big-V account, as posted (with the applicant as "user"). */
	public final List<Map<String, String>> applications = new ArrayList<Map<String, String>>();

	/** The (changeable) set of a key in one of the maps above. */
	public static Set<String> setOf(Map<String, Set<String>> map, String key) {
		Set<String> set = map.get(key);
		if (set == null) {
			set = new LinkedHashSet<String>();
			map.put(key, set);
		}
		return set;
	}
	// ---- end of the contacts area

	// ---- company OA (OaRoutes): the records of every company, seeded from oa.json
	/**
	 * OA records by kind (permit, staff, client, clientevent, form, notify, report, mission, prod,
	 * sale, saledetail, salerec, salerecprod): each a map of field (lower-case) -> value.
	 */
	public final Map<String, List<Map<String, String>>> oa = new HashMap<String, List<Map<String, String>>>();
	/** Company notices read: ownerid + "#" + user id -> notice ids. */
	public final Map<String, Set<String>> oaRead = new HashMap<String, Set<String>>();
	/** The last id handed out to an OA record. */
	public long oaSeq = 5000;
	// ---- end of the company OA

	// ---- me area (MeRoutes): contributions, exam and training favourites, résumés, job applications
	/** Contributions (postDoc) as posted: title, pics, url, type, user, time. */
	public final List<Map<String, String>> contributions = new ArrayList<Map<String, String>>();
	/** Exam and training favourites, key user id + "#exam" or "#training" -> question or course ids. */
	public final Map<String, Set<String>> favors = new HashMap<String, Set<String>>();
	/** Résumé profiles by user: name, gender, age, phone, experience, education, intro. */
	public final Map<String, Map<String, String>> resumes = new HashMap<String, Map<String, String>>();
	/** Job applications by user, oldest first: pos_id, resume_url, time. */
	public final Map<String, List<Map<String, String>>> jobApplications = new HashMap<String, List<Map<String, String>>>();
	// ---- end of the me area

	// ---- start area (StartRoutes): invitation codes entered at registration
	/** Invitation codes entered: phone of the new user -> the inviting user's id. */
	public final Map<String, String> invitations = new HashMap<String, String>();
	// ---- end of the start area

	// ---- friends circle (CircleRoutes): moods, comments, praises, circle notices, collections
	/** A mood (post): author, text, photos (JSON [{pic, thumb_pic}]), reminded ids, city, time (s). */
	public static class Mood {
		public String id, userId, content = "", remind = "", city = "";
		public String pics = "[]";
		public long time;
		public boolean isPublic = true, deleted;
		/** Who praised it, in order. */
		public final Set<String> praises = new LinkedHashSet<String>();
		public final List<Comment> comments = new ArrayList<Comment>();
	}

	/** A comment on a mood; replyTo is the user it answers, or null. */
	public static class Comment {
		public String id, userId, content, replyTo;
		public long time;
	}

	/** Moods by id, oldest first (deleted ones stay, marked). */
	public final Map<String, Mood> moods = new LinkedHashMap<String, Mood>();
	/** Circle notices (CircleMessage JSON, with "read") by the user they are for, newest first. */
	public final Map<String, List<JSONObject>> circleNotices = new HashMap<String, List<JSONObject>>();
	/** Collections (Collection JSON) by user, newest first. */
	public final Map<String, List<JSONObject>> collections = new HashMap<String, List<JSONObject>>();
	/** The last id handed out to a mood, comment, notice or collection. */
	public long circleSeq = 1000;
	// ---- end of the friends circle

	// ---- learning centre (LearnRoutes): answers and results by user (exam favourites: favors "#exam")
	/** The wrong-answer book: user id -> ids of the questions last answered wrong. */
	public final Map<String, Set<String>> examErrors = new HashMap<String, Set<String>>();
	/** Exam results by user, oldest first: eclass, subclass, type, total, right, score, time (s). */
	public final Map<String, List<JSONObject>> examRecords = new HashMap<String, List<JSONObject>>();
	/** The users signed up as drug-use consultants. */
	public final Set<String> consultants = new LinkedHashSet<String>();
	// ---- end of the learning centre

	// ---- poster editor (PopRoutes)
	/** Each user's material library: user id -> material ids (absent: the seed's defaults). */
	public final Map<String, Set<String>> popLibraries = new HashMap<String, Set<String>>();
	/** Each user's uploaded posters: user id -> poster id -> file store key of its picture. */
	public final Map<String, java.util.TreeMap<Integer, String>> popPosters = new HashMap<String, java.util.TreeMap<Integer, String>>();
	// ---- end of the poster editor

	private State(JSONObject seed) {
		this.seed = seed;
	}

	/**
	 * The state seeded from the file (JSON: users, friends, groups and catalogue arrays); the other
	 * .json files beside it add their catalogues (one file per area).
	 */
	static State load(File file) throws Exception {
		State s = new State(readJson(file));
		File[] more = file.getAbsoluteFile().getParentFile().listFiles();
		Arrays.sort(more);
		for (File f : more) {
			if (f.getName().endsWith(".json") && !f.getName().equals(file.getName())) {
				JSONObject area = readJson(f);
				for (Iterator<String> it = area.keys(); it.hasNext();) {
					String k = it.next();
					s.seed.put(k, area.get(k));
				}
			}
		}
		JSONArray users = s.list("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject jo = users.getJSONObject(i);
			User u = new User(jo.getString("user_id"));
			for (Iterator<String> it = jo.keys(); it.hasNext();) {
				String k = it.next();
				String v = jo.getString(k);
				if (k.equals("phone")) {
					u.phone = v;
				} else if (k.equals("pass")) {
					u.password = v;
				} else if (!k.equals("user_id")) {
					u.info.put(k, v);
				}
			}
			s.users.put(u.id, u);
		}
		JSONArray friends = s.list("friends");
		for (int i = 0; i < friends.length(); i++) {
			s.addFriends(friends.getJSONArray(i).getString(0), friends.getJSONArray(i).getString(1));
		}
		JSONArray groups = s.list("groups");
		for (int i = 0; i < groups.length(); i++) {
			JSONObject jo = groups.getJSONObject(i);
			Group g = new Group(jo.getString("group_id"));
			g.owner = jo.optString("owner");
			JSONArray m = jo.getJSONArray("members");
			for (int j = 0; j < m.length(); j++) {
				g.members.add(m.getString(j));
			}
			for (Iterator<String> it = jo.keys(); it.hasNext();) {
				String k = it.next();
				if (!k.equals("group_id") && !k.equals("owner") && !k.equals("members")) {
					g.info.put(k, jo.getString(k));
				}
			}
			s.groups.put(g.id, g);
		}
		return s;
	}

	private static JSONObject readJson(File file) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	/** A catalogue array of the seed (empty when absent). */
	public JSONArray list(String key) {
		JSONArray a = seed.optJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	public User user(String id) {
		return id == null ? null : users.get(id);
	}

	public User userByPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone != null && u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/** A new user with the next free numeric id. */
	public User addUser() {
		long max = 10000;
		for (String id : users.keySet()) {
			if (id.matches("\\d+")) {
				max = Math.max(max, Long.parseLong(id));
			}
		}
		User u = new User(String.valueOf(max + 1));
		users.put(u.id, u);
		return u;
	}

	public void addFriends(String a, String b) {
		friendsOf(a).add(b);
		friendsOf(b).add(a);
	}

	/** The (changeable) friend set of a user. */
	public Set<String> friendsOf(String id) {
		Set<String> set = friends.get(id);
		if (set == null) {
			set = new LinkedHashSet<String>();
			friends.put(id, set);
		}
		return set;
	}

	public List<User> userList() {
		return Collections.unmodifiableList(new ArrayList<User>(users.values()));
	}
}
