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
