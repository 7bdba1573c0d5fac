package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The learning centre: the teachers, the training lists (XML channels), the exam tracks, subjects
 * and chapters, the exam information lists and news, the activity zone's lists, the exam pages
 * the WebViews open (questions, the marking of the answers sent, favourites, wrong-answer book,
 * records, statistics) and the drug-use consultant pages. Catalogue from data/learn.json (keys
 * learn*); the wrong-answer book, the records and the consultants in State's learning-centre
 * block, exam and training favourites in State.favors (user id + "#exam" or "#training", shared
 * with the me area's collection screens).
 */
class LearnRoutes {

	/** Host of the pages and feeds this area hands out (any host reaches the server). */
	static final String PORTAL = "http://www.portal.example/ywtx/im/";
	/** The exam pages: PalmPracticeDetailActivity's web client knows them by this prefix. */
	static final String EXAM = "http://www.practice-host.example:9099/portal/impage/";
	/** The drill pages: OverrideWebClient opens them as exams with the user. */
	static final String DRILL = "http://www.portal.example:9099/svc/impage/";
	static final String EAST = "中药", WEST = "西药";
	static final int PAGE = 10;
	private static final Random sRandom = new Random();

	static void add(Router r, final State s) {
		r.xml("/ywtx/im/lectureRoom.html", req -> teachers(s));
		r.xml("/ywtx/mobile/regular_training.html", req -> trainings(s, "regular"));
		r.xml("/ywtx/im/staffTraining.html", req -> trainings(s, "staff"));
		r.xml("/ywtx/im/managerTraining.html", req -> trainings(s, "manager"));
		r.xml("/ywtx/im/pharmacist_training.html", req -> trainings(s, "pharmacist"));
		r.xml("/ywtx/im/store_diversity.html", req -> trainings(s, "diversity"));
		r.xml("/ywtx/cmsxml/training.xml", req -> tracks(s));
		r.xml("/ywtx/imAPI/subjectClass.jsp", req -> subjects(s, req.need("eclass")));
		r.xml("/ywtx/imAPI/subjectChapterList.jsp", req -> chapters(s, req.need("eclass"), req.need("subclass")));
		r.xml("/ywtx/imAPI/subjectCollect.jsp", req -> {
			String id = req.need("question_id");
			if (question(s, id) == null) {
				throw new Fail("题目不存在");
			}
			set(s.favors, UserRoutes.me(s, req).id + "#exam").add(id);
			return "";
		});
		r.xml("/ywtx/im/exam_signup.html", req -> examInfo(s, "signup"));
		r.xml("/ywtx/im/exam_commons.html", req -> examInfo(s, "commons"));
		r.xml("/ywtx/im/pass_book.html", req -> examInfo(s, "passbook"));
		r.xml("/ywtx/im/examInfo3.0.html", req -> news(s, 0));
		r.xml("/ywtx/im/examInfo3.0_2.html", req -> news(s, PAGE));
		r.xml("/ywtx/im/l_week.html", req -> acts(s, "week"));
		r.xml("/ywtx/im/show.html", req -> acts(s, "show"));
		r.raw("/ywtx/im/learn.html", req -> entry(s, req.need("id")));

		r.raw("/ywtx/impage/trainingexam.html", req -> exam(s, req));
		r.raw("/ywtx/impage/examsubmit.jsp", req -> submit(s, req));
		r.raw("/ywtx/impage/examList.jsp", req -> drills(s, req));
		r.raw("/ywtx/impage/baseexam.html", req -> drill(s, req));
		r.raw("/ywtx/impage/doexambyIds.html", req -> questionsById(s, req));
		r.raw("/ywtx/impage/examcenter.jsp", req -> examCenter(s, req));
		r.raw("/ywtx/impage/trainingList.jsp", req -> trainingFavors(s, req));
		r.raw("/ywtx/impage/examrecord.jsp", req -> records(s, req));
		r.raw("/ywtx/impage/examreport.jsp", req -> report(s, req));

		r.raw("/ywtx/impage/consultants/index.jsp", req -> consultants(s, req));
		r.raw("/ywtx/impage/consultants/signup.jsp", req -> {
			s.consultants.add(UserRoutes.me(s, req).id);
			return consultants(s, req);
		});
		r.raw("/ywtx/impage/jkzxy/invite.html", req -> invite(s, req));
		r.raw("/ywtx/impage/jkzxy.html", req -> {
			JSONObject p = find(s.list("learnPages"), "jkzxy");
			return html(p.getString("tit"), "<p>" + Xml.esc(p.getString("body")) + "</p>"
					+ link(EXAM + "consultants/index.jsp", "立即报名"));
		});
	}

	/** The famous teachers: <item> itemId, tit, src, imgUrl, url (the teacher's page). */
	static String teachers(State s) throws Exception {
		JSONArray all = s.list("learnTeachers");
		StringBuilder sb = new StringBuilder("<items>");
		for (int i = 0; i < all.length(); i++) {
			JSONObject t = all.getJSONObject(i);
			Map<String, String> f = new LinkedHashMap<String, String>();
			f.put("itemId", t.getString("id"));
			f.put("tit", t.getString("tit"));
			f.put("src", t.optString("summary"));
			f.put("imgUrl", "");
			f.put("url", PORTAL + "learn.html?id=" + t.getString("id"));
			sb.append(Xml.record("item", f));
		}
		return sb.append("</items>").toString();
	}

	/**
	 * One training feed: <channels><channel> cname, icon, descr, isfree, <subitems><item> name,
	 * showname, summary, url (the course page).
	 */
	static String trainings(State s, String feed) throws Exception {
		JSONArray all = s.list("learnTrainings");
		StringBuilder sb = new StringBuilder("<channels>");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (!c.getString("feed").equals(feed)) {
				continue;
			}
			sb.append("<channel>").append(Xml.el("cname", c.getString("cname"))).append(Xml.el("icon", c.optString("icon")))
					.append(Xml.el("descr", c.optString("descr"))).append(Xml.el("isfree", c.optString("isfree", "false")))
					.append("<subitems>");
			JSONArray items = c.getJSONArray("items");
			for (int j = 0; j < items.length(); j++) {
				JSONObject it = items.getJSONObject(j);
				Map<String, String> f = new LinkedHashMap<String, String>();
				f.put("name", it.getString("name"));
				f.put("showname", it.optString("showname", it.getString("name")));
				f.put("summary", it.optString("summary"));
				f.put("url", PORTAL + "learn.html?id=" + it.getString("id"));
				sb.append(Xml.record("item", f));
			}
			sb.append("</subitems></channel>");
		}
		return sb.append("</channels>").toString();
	}

	/**
	 * The exam tracks, east then west, one <channels> group each: a channel per subject group with
	 * its type (the eclass) and its subjects as items without url.
	 */
	static String tracks(State s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String eclass : new String[] { EAST, WEST }) {
			sb.append("<channels>");
			JSONArray channels = find(s.list("learnTracks"), "eclass", eclass).getJSONArray("channels");
			for (int i = 0; i < channels.length(); i++) {
				JSONObject c = channels.getJSONObject(i);
				sb.append("<channel>").append(Xml.el("cname", c.getString("cname"))).append(Xml.el("type", eclass))
						.append(Xml.el("descr", c.optString("descr"))).append(Xml.el("isfree", c.optString("isfree")))
						.append("<subitems>");
				JSONArray subjects = c.getJSONArray("subjects");
				for (int j = 0; j < subjects.length(); j++) {
					sb.append("<item>").append(Xml.el("name", subjects.getString(j))).append("</item>");
				}
				sb.append("</subitems></channel>");
			}
			sb.append("</channels>");
		}
		return sb.toString();
	}

	/** The subjects of a track: <item>subject</item>... */
	static String subjects(State s, String eclass) throws Exception {
		JSONObject track = find(s.list("learnTracks"), "eclass", eclass);
		if (track == null) {
			throw new Fail("没有这个考试类别");
		}
		StringBuilder sb = new StringBuilder("<items>");
		JSONArray channels = track.getJSONArray("channels");
		for (int i = 0; i < channels.length(); i++) {
			JSONArray subjects = channels.getJSONObject(i).getJSONArray("subjects");
			for (int j = 0; j < subjects.length(); j++) {
				sb.append(Xml.el("item", subjects.getString(j)));
			}
		}
		return sb.append("</items>").toString();
	}

	/** The chapters of a subject: <item><name/><showType/><subitems><subitem>section</subitem>... */
	static String chapters(State s, String eclass, String subclass) throws Exception {
		JSONArray all = s.list("learnChapters");
		StringBuilder sb = new StringBuilder("<items>");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (c.getString("eclass").equals(eclass) && c.getString("subclass").equals(subclass)) {
				sb.append("<item>").append(Xml.el("name", c.getString("name")))
						.append(Xml.el("showType", c.optString("showType"))).append("<subitems>");
				JSONArray sections = c.getJSONArray("sections");
				for (int j = 0; j < sections.length(); j++) {
					sb.append(Xml.el("subitem", sections.getString(j)));
				}
				sb.append("</subitems></item>");
			}
		}
		return sb.append("</items>").toString();
	}

	/** One list of exam information: <item> tit, summary, addDate, src, url. */
	static String examInfo(State s, String kind) throws Exception {
		JSONArray all = s.list("learnExamInfo");
		StringBuilder sb = new StringBuilder("<items>");
		for (int i = 0; i < all.length(); i++) {
			JSONObject e = all.getJSONObject(i);
			if (e.getString("kind").equals(kind)) {
				Map<String, String> f = new LinkedHashMap<String, String>();
				for (String k : new String[] { "tit", "summary", "addDate", "src" }) {
					f.put(k, e.optString(k));
				}
				f.put("url", PORTAL + "learn.html?id=" + e.getString("id"));
				sb.append(Xml.record("item", f));
			}
		}
		return sb.append("</items>").toString();
	}

	/** The exam news from an index, a page of PAGE: <item> itemId, tit, summary, addDate, src, url. */
	static String news(State s, int from) throws Exception {
		JSONArray all = s.list("learnExamNews");
		StringBuilder sb = new StringBuilder("<items>");
		for (int i = from; i < all.length() && i < from + PAGE; i++) {
			JSONObject e = all.getJSONObject(i);
			Map<String, String> f = new LinkedHashMap<String, String>();
			for (String k : new String[] { "itemId", "tit", "summary", "addDate", "src" }) {
				f.put(k, e.optString(k));
			}
			f.put("url", PORTAL + "learn.html?id=" + e.getString("id"));
			sb.append(Xml.record("item", f));
		}
		return sb.append("</items>").toString();
	}

	/** The activity zone's weekly practice or show: <item> itemId, tit, summary, imageUrl, addDate, src, url. */
	static String acts(State s, String kind) throws Exception {
		JSONArray all = s.list("learnActs");
		StringBuilder sb = new StringBuilder("<items>");
		for (int i = 0; i < all.length(); i++) {
			JSONObject e = all.getJSONObject(i);
			if (e.getString("kind").equals(kind)) {
				Map<String, String> f = new LinkedHashMap<String, String>();
				f.put("itemId", e.getString("id"));
				for (String k : new String[] { "tit", "summary", "addDate", "src" }) {
					f.put(k, e.optString(k));
				}
				f.put("url", PORTAL + "learn.html?id=" + e.getString("id"));
				sb.append(Xml.record("item", f));
			}
		}
		return sb.append("</items>").toString();
	}

	/** The page of a teacher, course, news, information or consultant entry of the catalogue. */
	static Router.Raw entry(State s, String id) throws Exception {
		for (String key : new String[] { "learnTeachers", "learnExamInfo", "learnExamNews", "learnActs", "learnPages" }) {
			JSONObject e = find(s.list(key), id);
			if (e != null) {
				return html(e.getString("tit"), "<p>" + Xml.esc(e.optString("body")) + "</p>");
			}
		}
		JSONArray trainings = s.list("learnTrainings");
		for (int i = 0; i < trainings.length(); i++) {
			JSONObject e = find(trainings.getJSONObject(i).getJSONArray("items"), id);
			if (e != null) {
				return html(e.getString("name"), "<p>" + Xml.esc(e.optString("body")) + "</p>");
			}
		}
		throw new Fail("没有这个页面");
	}

	/**
	 * The questions of an exam: type list (a chapter's, narrowed by thirdclass = chapter and
	 * fourthclass = section), ramdom (five of the subject's, in random order) or emulation (all
	 * of the subject's; the whole track's when subclass is empty). A form sends the answers to
	 * examsubmit.jsp.
	 */
	static Router.Raw exam(State s, Req req) throws Exception {
		String eclass = req.need("eclass");
		String subclass = req.get("subclass") == null ? "" : req.get("subclass");
		String type = req.need("type");
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = s.list("learnQuestions");
		for (int i = 0; i < all.length(); i++) {
			JSONObject q = all.getJSONObject(i);
			if (!q.getString("eclass").equals(eclass) || (!subclass.isEmpty() && !q.getString("subclass").equals(subclass))) {
				continue;
			}
			if (type.equals("list") && (!matches(q, "chapter", req.get("thirdclass"))
					|| !matches(q, "section", req.get("fourthclass")))) {
				continue;
			}
			list.add(q);
		}
		if (type.equals("ramdom")) {
			Collections.shuffle(list, sRandom);
			list = new ArrayList<JSONObject>(list.subList(0, Math.min(5, list.size())));
		}
		String title = type.equals("emulation") ? "模拟考试" : type.equals("ramdom") ? "随机抽考" : "章节练习";
		return html(title, form(list, req.user(), eclass, subclass, type));
	}

	/**
	 * Marks the answers sent (ids: the exam's questions, a_<id>: the answer given): the score is
	 * the share answered right, out of 100. The exam is recorded, the wrong ones go into the
	 * wrong-answer book and the right ones leave it. The page shows the score, the corrections
	 * with their attachments (audio, video, pictures) and the share link.
	 */
	static Router.Raw submit(State s, Req req) throws Exception {
		State.User u = UserRoutes.me(s, req);
		String[] ids = req.need("ids").split(",");
		int right = 0;
		StringBuilder wrong = new StringBuilder();
		for (String id : ids) {
			JSONObject q = question(s, id);
			if (q == null) {
				throw new Fail("题目不存在：" + id);
			}
			String given = req.get("a_" + id);
			if (q.getString("answer").equals(given)) {
				right++;
				set(s.examErrors, u.id).remove(id);
			} else {
				set(s.examErrors, u.id).add(id);
				wrong.append("<li>").append(Xml.esc(q.getString("text"))).append("：正确答案 ").append(q.getString("answer"))
						.append("，你的答案 ").append(given == null || given.isEmpty() ? "未答" : Xml.esc(given));
				if (!q.optString("attach").isEmpty()) {
					wrong.append(" ").append(link(q.getString("attach"), "讲解"));
				}
				wrong.append("</li>");
			}
		}
		int score = Math.round(right * 100f / ids.length);
		String eclass = req.need("eclass");
		String subclass = req.get("subclass") == null ? "" : req.get("subclass");
		JSONObject rec = new JSONObject().put("eclass", eclass).put("subclass", subclass)
				.put("type", req.get("type") == null ? "" : req.get("type")).put("total", ids.length).put("right", right)
				.put("score", score).put("time", System.currentTimeMillis() / 1000);
		if (!s.examRecords.containsKey(u.id)) {
			s.examRecords.put(u.id, new ArrayList<JSONObject>());
		}
		s.examRecords.get(u.id).add(rec);
		String name = eclass + (subclass.isEmpty() ? "" : "-" + subclass);
		String share = "share::" + new JSONObject().put("name", name).put("score", score);
		return html("考试结果", "<p class=\"score\">得分：" + score + "</p><p>答对 " + right + " / " + ids.length + "</p><ul>"
				+ wrong + "</ul>" + link(share, "分享成绩") + link(EXAM + "examrecord.jsp?type=1", "考试记录"));
	}

	/** The pre-exam drills of a subject, each a link to its baseexam.html. */
	static Router.Raw drills(State s, Req req) throws Exception {
		String eclass = req.need("eclass");
		String subclass = req.need("subclass");
		JSONArray all = s.list("learnDrills");
		StringBuilder sb = new StringBuilder("<ul>");
		for (int i = 0; i < all.length(); i++) {
			JSONObject d = all.getJSONObject(i);
			if (d.getString("eclass").equals(eclass) && d.getString("subclass").equals(subclass)) {
				String url = DRILL + "baseexam.html?eclass=" + enc(eclass) + "&subclass=" + enc(subclass) + "&drill="
						+ d.getString("id") + "&type=0";
				sb.append("<li>").append(link(url, d.getString("name") + "（" + d.getJSONArray("questions").length() + "题）"))
						.append("</li>");
			}
		}
		return html("考前强化", sb.append("</ul>").toString());
	}

	/** The questions of one drill (drill), as an exam to answer. */
	static Router.Raw drill(State s, Req req) throws Exception {
		JSONObject d = find(s.list("learnDrills"), req.need("drill"));
		if (d == null) {
			throw new Fail("没有这套试题");
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray ids = d.getJSONArray("questions");
		for (int i = 0; i < ids.length(); i++) {
			list.add(question(s, ids.getString(i)));
		}
		return html(d.getString("name"), form(list, req.user(), d.getString("eclass"), d.getString("subclass"), "strengthen"));
	}

	/** The questions named in ids (comma list), to answer again. */
	static Router.Raw questionsById(State s, Req req) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		String eclass = "";
		for (String id : req.need("ids").split(",")) {
			JSONObject q = question(s, id);
			if (q != null) {
				list.add(q);
				eclass = q.getString("eclass");
			}
		}
		return html("题目练习", form(list, req.user(), eclass, "", "ids"));
	}

	/**
	 * My exam favourites (type 1) or wrong-answer book (type 0): the questions with their answers,
	 * and a link to answer them again.
	 */
	static Router.Raw examCenter(State s, Req req) throws Exception {
		State.User u = UserRoutes.me(s, req);
		boolean favors = "1".equals(req.get("type"));
		List<String> ids = new ArrayList<String>(favors ? set(s.favors, u.id + "#exam") : set(s.examErrors, u.id));
		StringBuilder sb = new StringBuilder("<ul>");
		for (String id : ids) {
			JSONObject q = question(s, id);
			sb.append("<li>").append(Xml.esc(q.getString("text"))).append("：").append(q.getString("answer")).append("</li>");
		}
		sb.append("</ul>");
		if (ids.isEmpty()) {
			sb.append("<p>").append(favors ? "还没有收藏题目" : "没有错题").append("</p>");
		} else {
			sb.append(link(EXAM + "doexambyIds.html?ids=" + String.join(",", ids), "重新练习"));
		}
		return html(favors ? "我的收藏" : "错题本", sb.toString());
	}

	/** My training favourites (State.favors user id + "#training"), each a link to its course page. */
	static Router.Raw trainingFavors(State s, Req req) throws Exception {
		JSONArray all = s.list("learnTrainings");
		StringBuilder sb = new StringBuilder("<ul>");
		for (String id : set(s.favors, UserRoutes.me(s, req).id + "#training")) {
			for (int i = 0; i < all.length(); i++) {
				JSONObject t = find(all.getJSONObject(i).getJSONArray("items"), id);
				if (t != null) {
					sb.append("<li>").append(link(PORTAL + "learn.html?id=" + id, t.getString("name"))).append("</li>");
				}
			}
		}
		return html("培训收藏", sb.append(sb.length() == 4 ? "<li>还没有收藏培训</li>" : "").append("</ul>").toString());
	}

	/** My exam records, newest first. */
	static Router.Raw records(State s, Req req) throws Exception {
		State.User u = UserRoutes.me(s, req);
		List<JSONObject> recs = records(s, u);
		StringBuilder sb = new StringBuilder("<ul>");
		for (int i = recs.size() - 1; i >= 0; i--) {
			JSONObject r = recs.get(i);
			sb.append("<li>").append(Xml.esc(r.getString("eclass") + " " + r.getString("subclass"))).append("：")
					.append(r.getInt("score")).append("分（").append(r.getInt("right")).append("/").append(r.getInt("total"))
					.append("）</li>");
		}
		if (recs.isEmpty()) {
			sb.append("<li>还没有考试记录</li>");
		}
		return html("考试记录", sb.append("</ul>").toString());
	}

	/** My statistics by track: exams taken, average and best score. */
	static Router.Raw report(State s, Req req) throws Exception {
		List<JSONObject> recs = records(s, UserRoutes.me(s, req));
		StringBuilder sb = new StringBuilder("<table>");
		for (String eclass : new String[] { EAST, WEST }) {
			int n = 0, sum = 0, best = 0;
			for (JSONObject r : recs) {
				if (r.getString("eclass").equals(eclass)) {
					n++;
					sum += r.getInt("score");
					best = Math.max(best, r.getInt("score"));
				}
			}
			sb.append("<tr><td>").append(eclass).append("</td><td>考试 ").append(n).append(" 次</td><td>平均 ")
					.append(n == 0 ? 0 : Math.round((float) sum / n)).append(" 分</td><td>最高 ").append(best)
					.append(" 分</td></tr>");
		}
		return html("考试统计", sb.append("</table>").toString());
	}

	/** The drug-use consultant page: signed up, or a link to sign up. */
	static Router.Raw consultants(State s, Req req) throws Exception {
		State.User u = UserRoutes.me(s, req);
		JSONObject p = find(s.list("learnPages"), "consultants");
		String state = s.consultants.contains(u.id) ? "<p class=\"state\">" + Xml.esc(u.get("name")) + "，你已报名</p>"
				: link(EXAM + "consultants/signup.jsp?user=" + enc(u.id), "我要报名");
		return html(p.getString("tit"), "<p>" + Xml.esc(p.getString("body")) + "</p>" + state);
	}

	/** The invitation page of the user: the consultant page to pass on. */
	static Router.Raw invite(State s, Req req) throws Exception {
		State.User u = UserRoutes.me(s, req);
		JSONObject p = find(s.list("learnPages"), "invite");
		return html(p.getString("tit"), "<p>" + Xml.esc(u.get("name")) + " 邀请你：" + Xml.esc(p.getString("body")) + "</p>"
				+ link(EXAM + "consultants/index.jsp?user=" + enc(u.id), "查看详情"));
	}

	/**
	 * The questions as a form sending the answers to examsubmit.jsp (GET) for the user, and the
	 * hook that hands the question shown to the app (collect).
	 */
	private static String form(List<JSONObject> list, String user, String eclass, String subclass, String type)
			throws Exception {
		StringBuilder ids = new StringBuilder();
		StringBuilder sb = new StringBuilder("<form action=\"" + EXAM + "examsubmit.jsp\" method=\"get\">");
		sb.append(hidden("user", user == null ? "" : user)).append(hidden("eclass", eclass)).append(hidden("subclass", subclass)).append(hidden("type", type));
		for (int i = 0; i < list.size(); i++) {
			JSONObject q = list.get(i);
			String id = q.getString("id");
			ids.append(i == 0 ? "" : ",").append(id);
			sb.append("<div class=\"q\" data-id=\"").append(id).append("\" data-eclass=\"").append(Xml.esc(q.getString("eclass")))
					.append("\" onclick=\"cur=this\"><p>").append(i + 1).append(". ").append(Xml.esc(q.getString("text")))
					.append("</p>");
			JSONArray options = q.getJSONArray("options");
			for (int j = 0; j < options.length(); j++) {
				char c = (char) ('A' + j);
				sb.append("<label><input type=\"radio\" name=\"a_").append(id).append("\" value=\"").append(c).append("\">")
						.append(c).append(". ").append(Xml.esc(options.getString(j))).append("</label>");
			}
			sb.append("</div>");
		}
		sb.append(hidden("ids", ids.toString())).append("<input type=\"submit\" value=\"交卷\"></form>");
		sb.append("<script>var cur=null;function get_cur_question_info_android(){var q=cur||document.querySelector('.q');")
				.append("inter_info.question_info(JSON.stringify({id:q.dataset.id,eclass:q.dataset.eclass}));}</script>");
		if (list.isEmpty()) {
			sb.append("<p>暂无题目</p>");
		}
		return sb.toString();
	}

	private static List<JSONObject> records(State s, State.User u) {
		List<JSONObject> recs = s.examRecords.get(u.id);
		return recs == null ? new ArrayList<JSONObject>() : recs;
	}

	private static boolean matches(JSONObject q, String key, String want) {
		return want == null || want.isEmpty() || q.optString(key).equals(want);
	}

	static JSONObject question(State s, String id) throws Exception {
		return find(s.list("learnQuestions"), id);
	}

	/** The (changeable) set of a key of a map of the state. */
	private static Set<String> set(Map<String, Set<String>> map, String key) {
		Set<String> set = map.get(key);
		if (set == null) {
			set = new LinkedHashSet<String>();
			map.put(key, set);
		}
		return set;
	}

	private static JSONObject find(JSONArray all, String id) throws Exception {
		return find(all, "id", id);
	}

	private static JSONObject find(JSONArray all, String key, String value) throws Exception {
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString(key).equals(value)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	private static String hidden(String name, String value) {
		return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + Xml.esc(value) + "\">";
	}

	private static String link(String url, String text) {
		return "<a href=\"" + Xml.esc(url) + "\">" + Xml.esc(text) + "</a>";
	}

	private static String enc(String s) throws Exception {
		return java.net.URLEncoder.encode(s, "UTF-8");
	}

	static Router.Raw html(String title, String body) {
		String h = "<html><head><meta charset=\"UTF-8\"><title>" + Xml.esc(title) + "</title></head><body><h3>"
				+ Xml.esc(title) + "</h3>" + body + "</body></html>";
		return new Router.Raw(200, "text/html; charset=UTF-8", h.getBytes(StandardCharsets.UTF_8));
	}
}
