package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** The CMS feeds (XML): the tools list (/ywtx/cmsxml/tools.xml). */
class CmsRoutes {

	static void add(Router r, final State s) {
		r.xml("/ywtx/cmsxml/tools.xml", req -> items(s.list("tools"), "name", "url"));
	}

	/** <items><item><key>value</key>...</item>...</items> with the given keys of each entry. */
	static String items(JSONArray list, String... keys) throws Exception {
		StringBuilder sb = new StringBuilder("<items>");
		for (int i = 0; i < list.length(); i++) {
			JSONObject jo = list.getJSONObject(i);
			Map<String, String> fields = new LinkedHashMap<String, String>();
			for (String k : keys) {
				fields.put(k, jo.optString(k));
			}
			sb.append(Xml.record("item", fields));
		}
		return sb.append("</items>").toString();
	}
}
