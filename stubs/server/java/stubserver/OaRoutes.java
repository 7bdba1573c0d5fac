package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The company OA: access requests and the module names of each company (its "titles"), red dots,
 * the XML lists (/ywtx/impage/OA/api/*.jsp: forms, notices, reports, missions, staff, clients and
 * their events, products, sales and daily sale records with their items), the text writes
 * (/ywtx/servlet/Oa*Handler, action=ADD|EDIT|DEL|CHECK, fields vXXX kept as field xxx), the
 * uploads of pictures and files, and the company web pages. The companies are the seed's
 * "oa_companies" (public accounts too: they join "publics", their notices "notices"); the records
 * live in State.oa, seeded from "oa_records".
 */
class OaRoutes {

	private static final String API = "/ywtx/impage/OA/api/";
	private static final String SERVLET = "/ywtx/servlet/";
	private static final String PAGES = "/ywtx/impage/OA/";

	private static final String[] FORM = { "id", "userid", "creatorid", "ftype", "startdate", "enddate", "content",
			"state", "createdate", "auditdate", "creatorname", "auditorid", "auditorname", "remark", "auditorids",
			"auditornames", "pic", "address", "auremark" };
	private static final String[] REPORT = { "id", "userid", "creatorid", "creatorname", "fdate", "ftype", "content",
			"state", "createdate", "sendto", "sendtonames", "auditorid", "auditorname", "auditdate" };
	private static final String[] MISSION = { "id", "ownerid", "mname", "content", "crew", "clientid", "clientname",
			"staffid", "staffname", "enddate", "state", "createdate", "creatorid", "creatorname", "remark" };
	private static final String[] STAFF = { "id", "userid", "staff", "department", "position", "email", "tel",
			"mobile", "remark", "org", "createdate", "state", "staffid", "openStaffid" };
	private static final String[] CLIENT = { "id", "userid", "cname", "gender", "birth", "cellphone", "tel", "fax",
			"email", "website", "weibo", "weixin", "address", "hobby", "relative", "remark", "staffid", "staffname",
			"state", "createdate", "creatorid" };
	private static final String[] EVENT = { "id", "creatorid", "creatorname", "createdate", "attach", "ftype",
			"content", "remarks" };
	private static final String[] PROD = { "id", "userid", "barcode", "approval", "approvalremarks", "spec",
			"specremarks", "generalname", "tradename", "manufacturer", "subclass", "medicare", "base", "otc", "pic",
			"ingredient", "mainfunctions", "usage", "attentions", "adverse", "contraindication", "topregnant", "tokid",
			"toold", "pricelist", "state", "honor", "ranks" };
	private static final String[] SALEREC = { "id", "billcode", "fdate", "userid", "creatorid", "creatorname",
			"receiveids", "receivenames", "purin", "purrtn", "saleout", "salertn", "allot", "checks", "state",
			"createdate", "remarks" };
	private static final String[] SALERECPROD = { "id", "mid", "userid", "prod", "purin", "purrtn", "saleout",
			"salertn", "allot", "checks", "remarks" };
	private static final String[] SALE = { "id", "billcode", "userid", "clientid", "clientname", "tradedate", "fdate",
			"saleamt", "feeamt", "totalamt", "receiveids", "receivenames", "creatorid", "creatorname", "state",
			"createdate", "remarks" };
	private static final String[] SALEDETAIL = { "id", "mid", "userid", "prodid", "prodname", "spec", "qty", "price",
			"amt", "remarks" };
	/** The red-dot counters and the kinds they count. */
	private static final String[][] DOTS = { { "oaclient", "client" }, { "oaform", "form" },
			{ "oamission", "mission" }, { "oanotify", "notify" }, { "oaprod", "prod" }, { "oareport", "report" },
			{ "oasale", "sale" }, { "oasalerec", "salerec" } };

	static void add(Router r, final State s) {
		try {
			seed(s);
		} catch (Exception e) {
			throw new IllegalStateException("OA seed", e);
		}

		// ---- access and module names
		r.xml(API + "getOaPermitList.jsp", req -> {
			String user = req.need("user");
			StringBuilder sb = new StringBuilder("<items>");
			for (Map<String, String> p : of(s, "permit", "userid", user)) {
				JSONObject c = company(s, "pub" + p.get("pubid"));
				if (c != null) {
					sb.append("<item>").append(Xml.el("pubid", p.get("pubid")))
							.append(Xml.el("message", p.get("message"))).append(Xml.el("state", p.get("state")))
							.append(Xml.el("ownerid", c.getString("ownerid"))).append(titles(s, c, user))
							.append("</item>");
				}
			}
			return sb.append("</items>").toString();
		});
		r.xml(API + "accessRight2.jsp", req -> titles(s, needCompany(s, req.need("ownerid")), req.need("user")));
		r.xml(API + "getOaPermitRemark.jsp", req -> {
			JSONObject c = company(s, "pub" + req.need("pubid"));
			return Xml.el("qualification", c == null ? "" : c.optString("qualification"));
		});
		r.text(SERVLET + "OaPermitHandler", req -> {
			String pubid = req.need("vPUBID");
			if (company(s, "pub" + pubid) == null) {
				return "操作失败：没有这个单位";
			}
			List<Map<String, String>> old = of(s, "permit", "pubid", pubid, "userid", req.need("vUSERID"));
			Map<String, String> p = old.isEmpty() ? newRecord(s, "permit") : old.get(0);
			p.putAll(fields(req));
			p.put("state", "0");
			p.put("message", "审核中");
			return "操作成功";
		});

		// ---- red dots: counters per module, and one number per company
		r.xml(API + "getRedDotInfo.jsp", req -> {
			String owner = needCompany(s, req.need("ownerid")).getString("ownerid");
			StringBuilder sb = new StringBuilder();
			for (String[] d : DOTS) {
				sb.append(Xml.el(d[0], String.valueOf(of(s, d[1], "userid", owner).size())));
			}
			return sb.toString();
		});
		Router.Handler latest = req -> {
			StringBuilder sb = new StringBuilder("<items>");
			for (Map<String, String> p : of(s, "permit", "userid", req.need("user"), "state", "1")) {
				JSONObject c = company(s, "pub" + p.get("pubid"));
				int n = 0;
				for (String[] d : DOTS) {
					n += of(s, d[1], "userid", c.getString("ownerid")).size();
				}
				sb.append("<item>").append(Xml.el("ownerid", c.getString("ownerid")))
						.append(Xml.el("latestid", String.valueOf(n))).append("</item>");
			}
			return sb.append("</items>").toString();
		};
		// the home grid's one number (its item has no ownerid: the app reads it as "all")
		r.xml(API + "getRedDotInfoIndex.jsp", req -> {
			int n = 0;
			for (String v : ((String) latest.handle(req)).split("<latestid>")) {
				n += v.contains("</latestid>") ? Integer.parseInt(v.substring(0, v.indexOf('<'))) : 0;
			}
			return "<items><item>" + Xml.el("latestid", String.valueOf(n)) + "</item></items>";
		});
		r.xml(API + "getRedDotInfo2.jsp", latest);

		// ---- approvals (forms): mine, and those waiting for me
		r.xml(API + "getOaFormList.jsp", req -> {
			String user = req.need("user");
			List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
			List<Map<String, String>> toAudit = new ArrayList<Map<String, String>>();
			for (Map<String, String> f : of(s, "form", "userid", req.need("ownerid"))) {
				if (user.equals(f.get("creatorid"))) {
					mine.add(0, f);
				}
				if (Arrays.asList(value(f, "auditorids").split(",")).contains(user)) {
					toAudit.add(0, f);
				}
			}
			return group("我的申请", mine, "oaforms", "oaform", FORM) + group("待我审批", toAudit, "oaforms", "oaform", FORM);
		});
		r.text(SERVLET + "OaFormHandler", req -> {
			if ("CHECK".equals(req.get("action"))) {
				needRecord(s, "form", req.need("vID")).putAll(fields(req));
				return "销假成功";
			}
			Map<String, String> f = write(s, "form", req, "remark", "auremark");
			// a pass (1) or a refusal (2) is the approver's; ending a leave (3) is the requester's
			if ("EDIT".equals(req.get("action")) && Arrays.asList("1", "2").contains(req.get("vSTATE"))) {
				f.put("auditdate", now());
				f.put("auditorid", value(req.user()));
			}
			return "操作成功@@" + f.get("id");
		});

		// ---- notices: the published ones by type, read marks, the page
		r.xml(API + "getOaNotifyList.jsp", req -> {
			String owner = req.need("ownerid");
			Set<String> read = readBy(s, owner, req.need("userid"));
			StringBuilder sb = new StringBuilder();
			String[] types = { "通知公告", "信息公开" };
			for (int t = 0; t < types.length; t++) {
				List<Map<String, String>> list = of(s, "notify", "userid", owner, "state", "1", "ftype", String.valueOf(t));
				if (list.isEmpty()) {
					continue;
				}
				Collections.reverse(list);
				sb.append(Xml.el("key", types[t])).append(Xml.el("size", String.valueOf(list.size()))).append("<notices>");
				for (Map<String, String> n : list) {
					Map<String, String> m = new LinkedHashMap<String, String>();
					m.put("readed", read.contains(n.get("id")) ? "1" : "0");
					m.put("id", n.get("id"));
					m.put("userid", owner);
					m.put("title", value(n, "title"));
					m.put("url", "http://www.oaservice.example:9099/ywtx/impage/OA/notifyDetail.jsp?id=" + n.get("id"));
					m.put("createdate", value(n, "createdate"));
					sb.append(Xml.record("notice", m));
				}
				sb.append("</notices>");
			}
			return sb.toString();
		});
		r.raw(PAGES + "notifyDetail.jsp", req -> {
			Map<String, String> n = needRecord(s, "notify", req.need("id"));
			if (req.user() != null) {
				readBy(s, n.get("userid"), req.user()).add(n.get("id"));
			}
			return page(value(n, "title"), "<p>" + Xml.esc(value(n, "createdate")) + "</p><div>"
					+ Xml.esc(value(n, "content")) + "</div>");
		});
		r.text(SERVLET + "OaNotifyHandler", req -> {
			if (req.need("vTITLE").trim().isEmpty()) {
				return "操作失败：标题不能为空";
			}
			write(s, "notify", req);
			return "操作成功";
		});

		// ---- reports: list 0 mine (written or to me), 1 to me, 2 written by me; by kind (day, week, month)
		r.xml(API + "getOaReportList.jsp", req -> {
			String user = req.need("user");
			String type = req.get("type") == null ? "0" : req.get("type");
			Map<String, List<Map<String, String>>> byKind = new LinkedHashMap<String, List<Map<String, String>>>();
			for (Map<String, String> rep : of(s, "report", "userid", req.need("ownerid"))) {
				boolean mine = user.equals(rep.get("creatorid"));
				boolean toMe = user.equals(rep.get("auditorid"))
						|| Arrays.asList(value(rep, "sendto").split(",")).contains(user);
				if (type.equals("1") ? toMe : type.equals("2") ? mine : mine || toMe) {
					String[] kinds = { "日报", "周报", "月报" };
					String t = value(rep, "ftype");
					put(byKind, t.matches("[012]") ? kinds[Integer.parseInt(t)] : t, rep);
				}
			}
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, List<Map<String, String>>> e : byKind.entrySet()) {
				Collections.reverse(e.getValue());
				sb.append("<items>").append(Xml.el("key", e.getKey()))
						.append(Xml.el("size", String.valueOf(e.getValue().size())));
				for (Map<String, String> rep : e.getValue()) {
					sb.append(record("item", rep, REPORT));
				}
				sb.append("</items>");
			}
			return sb.toString();
		});
		r.text(SERVLET + "OareportHandler", req -> {
			Map<String, String> rep = write(s, "report", req);
			if ("EDIT".equals(req.get("action"))) {
				rep.put("auditdate", now());
			}
			return "操作成功@@" + rep.get("id");
		});

		// ---- missions: those I created, lead or take part in; open ones first
		r.xml(API + "getOaMissionList.jsp", req -> {
			String user = req.need("user");
			// the crew is named by the company's staff names
			Set<String> names = new LinkedHashSet<String>();
			for (Map<String, String> st : of(s, "staff", "userid", req.need("ownerid"), "staffid", user)) {
				names.add(value(st, "staff"));
			}
			List<Map<String, String>> open = new ArrayList<Map<String, String>>();
			List<Map<String, String>> done = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : of(s, "mission", "userid", req.need("ownerid"))) {
				if (user.equals(m.get("creatorid")) || user.equals(m.get("staffid"))
						|| !Collections.disjoint(names, Arrays.asList(value(m, "crew").split(",")))) {
					("1".equals(m.get("state")) ? done : open).add(0, m);
				}
			}
			return group("未完成", open, "oamissions", "oamission", MISSION)
					+ group("已完成", done, "oamissions", "oamission", MISSION);
		});
		r.text(SERVLET + "OaMissionHandler", req -> {
			Map<String, String> m = write(s, "mission", req, "remark");
			m.put("ownerid", value(m, "userid"));
			return "操作成功@@" + m.get("id");
		});

		// ---- staff: by department, then by initial
		r.xml(API + "getOaStaffList.jsp", req -> {
			Map<String, List<Map<String, String>>> byDept = new LinkedHashMap<String, List<Map<String, String>>>();
			Map<String, List<Map<String, String>>> byInitial = new TreeMap<String, List<Map<String, String>>>();
			for (Map<String, String> m : of(s, "staff", "userid", req.need("ownerid"))) {
				put(byDept, value(m, "department"), m);
				put(byInitial, initial(value(m, "staff")), m);
			}
			return named(byDept, "oastaff", STAFF) + named(byInitial, "oastaff", STAFF);
		});

		// ---- clients: mine, by initial; their events (notes)
		r.xml(API + "getOaClientList.jsp", req -> {
			String user = req.need("user");
			Map<String, List<Map<String, String>>> byInitial = new TreeMap<String, List<Map<String, String>>>();
			for (Map<String, String> c : of(s, "client", "userid", req.need("ownerid"))) {
				if (user.equals(c.get("staffid")) || user.equals(c.get("creatorid"))) {
					put(byInitial, initial(value(c, "cname")), c);
				}
			}
			return named(byInitial, "oaclient", CLIENT);
		});
		r.text(SERVLET + "OaClientHandler", req -> {
			if (!"DEL".equals(req.get("action")) && req.need("vCNAME").trim().isEmpty()) {
				return "操作失败：客户姓名不能为空";
			}
			write(s, "client", req);
			return "操作成功";
		});
		r.xml(API + "getOaClientEventList.jsp", req -> {
			StringBuilder sb = new StringBuilder("<items>");
			List<Map<String, String>> events = of(s, "clientevent", "clientid", req.need("cid"));
			for (int i = events.size() - 1; i >= 0; i--) {
				Map<String, String> e = new LinkedHashMap<String, String>(events.get(i));
				State.User u = s.user(e.get("creatorid"));
				e.put("creatorname", u == null ? "" : u.get("name"));
				sb.append(record("item", e, EVENT));
			}
			return sb.append("</items>").toString();
		});
		r.text(SERVLET + "OaClienteventHandler", req -> {
			write(s, "clientevent", req);
			return "操作成功";
		});
		r.text(API + "clienteventPicRec.jsp", req -> {
			String owner = req.need("vUSERID");
			byte[][] file = uploaded(req);
			if (file == null) {
				return "-1";
			}
			String name = new String(file[0], StandardCharsets.UTF_8);
			String key = "oafiles/" + owner + "/" + (++s.oaSeq) + name.substring(Math.max(0, name.lastIndexOf('.')));
			State.StoredFile f = new State.StoredFile("application/octet-stream", file[1]);
			// the approval screen joins host + "/" + path, the note screens host + path
			s.files.put(key, f);
			s.files.put("/" + key, f);
			return "/" + key;
		});
		r.text(API + "getOaUpLoadPic.jsp", req -> {
			JSONArray urls = new JSONArray();
			JSONArray ids = new JSONArray();
			for (Map<String, String> e : of(s, "clientevent", "userid", req.need("ownerid"), "clientid", "-1",
					"creatorid", req.need("user"))) {
				urls.put("http://files.example:9099" + value(e, "attach"));
				ids.put(e.get("id"));
			}
			State.User u = s.user(req.user());
			return "pics::" + new JSONObject().put("name", u == null ? "" : u.get("name")).put("urls", urls)
					.put("ids", ids);
		});

		// ---- products
		r.xml(API + "getOaProdListDetail.jsp", req -> items(of(s, "prod", "userid", req.need("ownerid")), PROD));
		r.xml(API + "getOaProdList.jsp", req -> {
			StringBuilder sb = new StringBuilder("<items>");
			for (Map<String, String> p : of(s, "prod", "userid", req.need("ownerid"))) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				m.put("id", p.get("id"));
				m.put("prodname", value(p, "tradename").isEmpty() ? value(p, "generalname") : value(p, "tradename"));
				m.put("spec", value(p, "spec"));
				m.put("price", value(p, "pricelist"));
				sb.append(Xml.record("item", m));
			}
			return sb.append("</items>").toString();
		});

		// ---- sales (by month, then client) and their items
		r.xml(API + "getOaSalesEntList.jsp", req -> {
			String user = req.need("user");
			Map<String, Map<String, List<Map<String, String>>>> byMonth = new TreeMap<String, Map<String, List<Map<String, String>>>>(
					Collections.reverseOrder());
			for (Map<String, String> sale : of(s, "sale", "userid", req.need("ownerid"))) {
				if (user.equals(sale.get("creatorid"))
						|| Arrays.asList(value(sale, "receiveids").split(",")).contains(user)) {
					String month = month(sale);
					if (!byMonth.containsKey(month)) {
						byMonth.put(month, new LinkedHashMap<String, List<Map<String, String>>>());
					}
					put(byMonth.get(month), value(sale, "clientname"), sale);
				}
			}
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, Map<String, List<Map<String, String>>>> m : byMonth.entrySet()) {
				sb.append("<items>").append(Xml.el("key", m.getKey()));
				for (Map.Entry<String, List<Map<String, String>>> c : m.getValue().entrySet()) {
					sb.append("<company>").append(Xml.el("name", c.getKey()));
					for (Map<String, String> sale : c.getValue()) {
						sb.append(record("orders", sale, SALE));
					}
					sb.append("</company>");
				}
				sb.append("</items>");
			}
			return sb.toString();
		});
		r.xml(API + "getOaSalesProdEntList.jsp", req -> items(of(s, "saledetail", "mid", req.need("mid")), SALEDETAIL));
		r.text(SERVLET + "OaSaleHandler", req -> {
			Map<String, String> sale = write(s, "sale", req);
			if (value(sale, "billcode").isEmpty()) {
				sale.put("billcode", "XS" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + sale.get("id"));
				sale.put("fdate", today());
			}
			return "操作成功@" + sale.get("id");
		});
		r.text(SERVLET + "OaSaleDetailHandler", req -> {
			Map<String, String> d = write(s, "saledetail", req);
			Map<String, String> prod = record(s, "prod", value(d, "prodid"));
			d.put("spec", prod == null ? "" : value(prod, "spec"));
			return "true";
		});

		// ---- drug store daily records (one a day and person) and their items
		r.xml(API + "getOaSalesList.jsp", req -> {
			String user = req.need("user");
			Map<String, List<Map<String, String>>> byMonth = new TreeMap<String, List<Map<String, String>>>(
					Collections.reverseOrder());
			for (Map<String, String> rec : of(s, "salerec", "userid", req.need("ownerid"))) {
				if (user.equals(rec.get("creatorid"))
						|| Arrays.asList(value(rec, "receiveids").split(",")).contains(user)) {
					put(byMonth, month(rec), rec);
				}
			}
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, List<Map<String, String>>> e : byMonth.entrySet()) {
				sb.append("<items>").append(Xml.el("key", e.getKey()))
						.append(Xml.el("size", String.valueOf(e.getValue().size())));
				for (Map<String, String> rec : e.getValue()) {
					sb.append(record("item", rec, SALEREC));
				}
				sb.append("</items>");
			}
			return sb.toString();
		});
		r.xml(API + "getOaSalesProdList.jsp", req -> items(of(s, "salerecprod", "mid", req.need("mid")), SALERECPROD));
		r.text(SERVLET + "OaSaleRecHandler", req -> {
			if ("ADD".equals(req.get("action")) && !of(s, "salerec", "userid", req.need("vUSERID"), "creatorid",
					req.need("vCREATORID"), "fdate", today()).isEmpty()) {
				return "已生成报表";
			}
			Map<String, String> rec = write(s, "salerec", req);
			if (value(rec, "billcode").isEmpty()) {
				rec.put("billcode", "RB_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + rec.get("id"));
				rec.put("fdate", today());
			}
			return "操作成功::" + rec.get("id");
		});
		r.text(SERVLET + "OaSaleRecProdHandler", req -> {
			write(s, "salerecprod", req);
			return "true";
		});

		// ---- the company web modules (award actions, showcase, training, points, BBS)
		String[][] pages = { { "eventList.jsp", "奖励活动" }, { "aboutus/aboutus.jsp", "公司橱窗" },
				{ "trainingList.jsp", "产品培训" }, { "bonusExchange.jsp", "积分兑换" }, { "zone/index.jsp", "论坛" } };
		for (final String[] p : pages) {
			r.raw(PAGES + p[0], req -> {
				JSONObject c = needCompany(s, req.need("ownerid"));
				StringBuilder body = new StringBuilder("<h1>" + Xml.esc(c.optString("name")) + "</h1><h2>" + p[1] + "</h2>");
				if (p[0].startsWith("aboutus")) {
					body.append("<p>" + Xml.esc(c.optString("info")) + "</p>");
				} else if (p[0].startsWith("training")) {
					for (Map<String, String> prod : of(s, "prod", "userid", c.getString("ownerid"))) {
						body.append("<p>" + Xml.esc(value(prod, "tradename")) + "："
								+ Xml.esc(value(prod, "mainfunctions")) + "</p>");
					}
				}
				return page(p[1], body.toString());
			});
		}
	}

	/** Copies the seed's records into the state and adds the companies to the public accounts. */
	private static void seed(State s) throws Exception {
		JSONObject records = s.seed.optJSONObject("oa_records");
		for (String kind : new String[] { "permit", "staff", "client", "clientevent", "form", "notify", "report",
				"mission", "prod", "sale", "saledetail", "salerec", "salerecprod" }) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			JSONArray a = records == null ? null : records.optJSONArray(kind);
			for (int i = 0; a != null && i < a.length(); i++) {
				JSONObject jo = a.getJSONObject(i);
				Map<String, String> m = new LinkedHashMap<String, String>();
				for (Iterator<String> it = jo.keys(); it.hasNext();) {
					String k = it.next();
					m.put(k, jo.getString(k));
				}
				list.add(m);
			}
			s.oa.put(kind, list);
		}
		for (String k : new String[] { "publics", "notices" }) {
			if (!s.seed.has(k)) {
				s.seed.put(k, new JSONArray());
			}
		}
		JSONArray companies = s.list("oa_companies");
		for (int i = 0; i < companies.length(); i++) {
			JSONObject c = companies.getJSONObject(i);
			s.seed.getJSONArray("publics").put(new JSONObject().put("public_id", c.getString("ownerid"))
					.put("kind", "public").put("type", "2").put("name", c.getString("name")).put("pic", "")
					.put("code", c.getString("ownerid")).put("sign", c.optString("sign"))
					.put("info", c.optString("info")).put("im_id", c.getString("ownerid")).put("is_force", false));
		}
		JSONArray notices = s.list("oa_notices");
		for (int i = 0; i < notices.length(); i++) {
			s.seed.getJSONArray("notices").put(notices.get(i));
		}
	}

	/** The company of an owner id (its public id, "pub" + pubid), or null. */
	static JSONObject company(State s, String ownerid) throws Exception {
		JSONArray companies = s.list("oa_companies");
		for (int i = 0; i < companies.length(); i++) {
			if (companies.getJSONObject(i).getString("ownerid").equals(ownerid)) {
				return companies.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject needCompany(State s, String ownerid) throws Exception {
		JSONObject c = company(s, ownerid);
		if (c == null) {
			throw new Fail("没有这个单位");
		}
		return c;
	}

	/**
	 * isStaff and pubtype (before the names, which depend on them), then the module names of the
	 * company's layout for the user: "shop" (pubtype 3), "staff" or "out", and their urls when set.
	 */
	private static String titles(State s, JSONObject c, String user) throws Exception {
		boolean staff = !of(s, "staff", "userid", c.getString("ownerid"), "staffid", user).isEmpty();
		String pubtype = c.getString("pubtype");
		JSONObject names = c.getJSONObject("titles")
				.getJSONObject(pubtype.equals("3") ? "shop" : staff ? "staff" : "out");
		StringBuilder sb = new StringBuilder();
		sb.append(Xml.el("isStaff", String.valueOf(staff))).append(Xml.el("pubtype", pubtype))
				.append(Xml.el("pubType", pubtype));
		for (int n = 1; n <= 16; n++) {
			if (names.has("name" + n)) {
				sb.append(Xml.el("name" + n, names.getString("name" + n)));
			}
			if (names.has("name" + n + "Url")) {
				sb.append(Xml.el("name" + n + "Url", names.getString("name" + n + "Url")));
			}
		}
		return sb.toString();
	}

	/**
	 * ADD (a new record), EDIT (the record vID; the fields named in append are added to, the
	 * others replaced) or DEL (the record vID removed) with the request's vXXX fields.
	 */
	private static Map<String, String> write(State s, String kind, Req req, String... append) throws Fail {
		String action = req.need("action");
		Map<String, String> f = fields(req);
		if (action.equals("ADD")) {
			Map<String, String> rec = newRecord(s, kind);
			f.remove("id");
			rec.putAll(f);
			if (value(rec, "createdate").isEmpty()) {
				rec.put("createdate", now());
			}
			return rec;
		}
		Map<String, String> rec = needRecord(s, kind, req.need("vID"));
		if (action.equals("DEL")) {
			s.oa.get(kind).remove(rec);
		} else if (action.equals("EDIT")) {
			for (String k : append) {
				if (f.containsKey(k)) {
					f.put(k, value(rec, k) + f.get(k));
				}
			}
			rec.putAll(f);
		} else {
			throw new Fail("不支持的操作 " + action);
		}
		return rec;
	}

	/** The request's vXXX params as fields xxx. */
	private static Map<String, String> fields(Req req) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> e : req.params.entrySet()) {
			String k = e.getKey();
			if (k.length() > 1 && k.charAt(0) == 'v' && Character.isUpperCase(k.charAt(1))) {
				f.put(k.substring(1).toLowerCase(), e.getValue());
			}
		}
		return f;
	}

	private static Map<String, String> newRecord(State s, String kind) {
		Map<String, String> rec = new LinkedHashMap<String, String>();
		rec.put("id", String.valueOf(++s.oaSeq));
		s.oa.get(kind).add(rec);
		return rec;
	}

	private static Map<String, String> record(State s, String kind, String id) {
		for (Map<String, String> m : s.oa.get(kind)) {
			if (m.get("id").equals(id)) {
				return m;
			}
		}
		return null;
	}

	private static Map<String, String> needRecord(State s, String kind, String id) throws Fail {
		Map<String, String> m = record(s, kind, id);
		if (m == null) {
			throw new Fail("记录不存在");
		}
		return m;
	}

	/** The records of a kind whose fields have the given values (name, value, name, value ...). */
	private static List<Map<String, String>> of(State s, String kind, String... match) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : s.oa.get(kind)) {
			boolean ok = true;
			for (int i = 0; i < match.length; i += 2) {
				ok &= match[i + 1].equals(m.get(match[i]));
			}
			if (ok) {
				list.add(m);
			}
		}
		return list;
	}

	/** The (changeable) set of the notices of the company the user has read. */
	private static Set<String> readBy(State s, String ownerid, String user) {
		String key = ownerid + "#" + user;
		if (!s.oaRead.containsKey(key)) {
			s.oaRead.put(key, new LinkedHashSet<String>());
		}
		return s.oaRead.get(key);
	}

	private static String value(Map<String, String> m, String k) {
		return value(m.get(k));
	}

	private static String value(String v) {
		return v == null ? "" : v;
	}

	/** The month (yyyy-MM) of a record's fdate. */
	private static String month(Map<String, String> m) {
		String d = value(m, "fdate");
		return d.length() >= 7 ? d.substring(0, 7) : d;
	}

	private static void put(Map<String, List<Map<String, String>>> map, String key, Map<String, String> m) {
		if (!map.containsKey(key)) {
			map.put(key, new ArrayList<Map<String, String>>());
		}
		map.get(key).add(m);
	}

	/** <tag> with the fields in order; empty ones are left out, as the screens read them as absent. */
	private static String record(String tag, Map<String, String> m, String[] keys) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		for (String k : keys) {
			if (!value(m, k).isEmpty()) {
				f.put(k, m.get(k));
			}
		}
		return Xml.record(tag, f);
	}

	private static String items(List<Map<String, String>> list, String[] keys) {
		StringBuilder sb = new StringBuilder("<items>");
		for (Map<String, String> m : list) {
			sb.append(record("item", m, keys));
		}
		return sb.append("</items>").toString();
	}

	/** key, size, then <wrapper><tag>...</tag>...</wrapper>. */
	private static String group(String key, List<Map<String, String>> list, String wrapper, String tag, String[] keys) {
		StringBuilder sb = new StringBuilder(Xml.el("key", key)).append(Xml.el("size", String.valueOf(list.size())))
				.append("<" + wrapper + ">");
		for (Map<String, String> m : list) {
			sb.append(record(tag, m, keys));
		}
		return sb.append("</" + wrapper + ">").toString();
	}

	/** <items> with one <item><name/><tag/>...</item> per named group. */
	private static String named(Map<String, List<Map<String, String>>> groups, String tag, String[] keys) {
		StringBuilder sb = new StringBuilder("<items>");
		for (Map.Entry<String, List<Map<String, String>>> e : groups.entrySet()) {
			sb.append("<item>").append(Xml.el("name", e.getKey()));
			for (Map<String, String> m : e.getValue()) {
				sb.append(record(tag, m, keys));
			}
			sb.append("</item>");
		}
		return sb.append("</items>").toString();
	}

	/** The upper-case initial of a name (of its pinyin for Chinese), or "#". */
	private static String initial(String name) {
		if (name.isEmpty()) {
			return "#";
		}
		char c = name.charAt(0);
		String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
		if (py != null && py.length > 0) {
			c = py[0].charAt(0);
		}
		c = Character.toUpperCase(c);
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	/** {file name, file bytes} of the multipart body's file part, or null. */
	private static byte[][] uploaded(Req req) {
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
		String name = body.substring(fn + 10, body.indexOf('"', fn + 10));
		int start = body.indexOf("\r\n\r\n", fn) + 4;
		int end = body.indexOf("\r\n" + boundary, start);
		return new byte[][] { name.getBytes(StandardCharsets.ISO_8859_1), Arrays.copyOfRange(req.body, start, end) };
	}

	private static Router.Raw page(String title, String body) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Xml.esc(title)
				+ "</title></head><body>" + body + "</body></html>";
		return new Router.Raw(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
