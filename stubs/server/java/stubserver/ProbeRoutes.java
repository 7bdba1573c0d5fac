package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** The "probe" catalogues: the recommended apps (/probe/applist, paged). */
class ProbeRoutes {

	static void add(Router r, final State s) {
		r.json(UserRoutes.API + "/probe/applist", req -> page(s.list("apps"), req));
	}

	/**
	 * One page of a list: offset (the index to start at, "0" first) and size in; list, offset
	 * (the next page's) and hasmore out.
	 */
	static JSONObject page(JSONArray all, Req req) throws Exception {
		int from = req.getInt("offset", 0);
		int size = req.getInt("size", 20);
		JSONArray list = new JSONArray();
		for (int i = from; i < all.length() && i < from + size; i++) {
			list.put(all.get(i));
		}
		int next = from + list.length();
		return new JSONObject().put("list", list).put("offset", String.valueOf(next))
				.put("hasmore", next < all.length());
	}
}
