/*
 * Part of the stand-in backend server (see StubServer): the ask-expert forum behind index.php?m=askexpert&c=..&a=..
 * (area 10-askexpert). Questions are threads in a forum (fid 2 is the public "问大家", each expert has a forum
 * of his own), answers are posts of a thread, follow-up questions are posts under an answer; pictures are
 * uploaded first and joined to a post by their aid. Points and levels are computed from what a user posted.
 * Answers state "success" or an error whose message is a JSON array of texts, as the screens read them.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AskexpertActions {

	static final String GET_HOST = "expert.vendor.example/", POST_HOST = "askexpert.farmmall.example/";
	private static final int PAGE_SIZE = 10;
	/** The forum's logo, a question's share picture when it has none of its own: a small green square (PNG). */
	private static final String LOGO = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mPQm+cPRwzEcQDKExGxRx6xuAAAAABJRU5ErkJggg==";

	static void register() {
		for (String a : new String[] {"run", "search", "doLike", "getExperts", "article", "post", "getAskMe",
				"getmyinfo", "getmypoint", "addCollect", "delCollect", "collect", "getExpertType", "card", "addfollow",
				"unfollow", "follow", "focus", "attachment", "logo", "index.php"}) {
			StubServer.on(GET_HOST + a, AskexpertActions::dispatch);
		}
		for (String a : new String[] {"doadd", "acceptAnswer", "dorun", "doreply", "doApplyExpert", "update"}) {
			StubServer.on(POST_HOST + a, AskexpertActions::dispatch);
		}
	}

	static Object dispatch(Req r) {
		switch ((r.get("c") + "/" + r.get("a")).toLowerCase()) {
		case "thread/run":
			return page(r, threadsWhere("fid", r.get("fid")), "threads_list");
		case "thread/search":
			return search(r);
		case "read/":
			return read(r);
		case "my/dolike":
			return like(r);
		case "expert/getexperts":
			return experts(r);
		case "my/article":
			return page(r, threadsWhere("uid", uid(r.user())), "threads_list");
		case "my/post":
			return page(r, answered(uid(r.user())), "threads_list");
		case "expert/getaskme":
			return page(r, threadsWhere("fid", Data.str(r.user(), "manager_fid")), "threads_list");
		case "expert/getmyinfo":
			return success(card(r.user(), r.user()));
		case "expert/getmypoint":
			return success(Collections.singletonMap("my_point", String.valueOf(points(uid(r.user())))));
		case "my/addcollect":
			return toggle("askexpert_collects", r.user(), "tid", r.get("tid"), true);
		case "my/delcollect":
			return toggle("askexpert_collects", r.user(), "tid", r.get("tid"), false);
		case "my/collect":
			return collections(r);
		case "expert/getexperttype":
			return success(Collections.singletonMap("expert_type_list", Data.table("askexpert_expert_types")));
		case "profile/card":
			return profileCard(r);
		case "my/addfollow":
			return follow(r, true);
		case "my/unfollow":
			return follow(r, false);
		case "my/follow":
			return followList(r);
		case "tag/run":
			return tags(r);
		case "thread/focus":
			return page(r, focusThreads(uid(r.user())), "threads_list");
		case "thread/follow":
			return page(r, followThreads(uid(r.user())), "threads_list");
		case "thread/attachment":
			return attachment(r);
		case "thread/logo":
			return Base64.getDecoder().decode(LOGO);
		case "post/doadd":
			return addThread(r);
		case "post/acceptanswer":
			return accept(r);
		case "upload/dorun":
			return upload(r);
		case "post/doreply":
			return reply(r);
		case "expert/doapplyexpert":
			return apply(r);
		case "profile/dorun":
			r.user().put("profile_tips", r.get("profile_tips"));
			return success("");
		case "tag/update":
			return setFocus(r);
		default:
			return fail("未知的请求");
		}
	}

	// ---- replies ----

	static Map<String, Object> success(Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("errCode", 0);
		m.put("state", "success");
		m.put("data", data);
		return m;
	}

	static Map<String, Object> fail(String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("errCode", 1);
		m.put("state", "fail");
		m.put("message", Collections.singletonList(message));
		return m;
	}

	/** One page (PAGE_SIZE rows, newest first as given) of rows under listKey, with pageCount and currentPage. */
	static Map<String, Object> page(Req r, List<Map<String, Object>> threads, String listKey) {
		int page = Math.max(1, r.num("page", 1));
		List<Map<String, Object>> items = new ArrayList<>();
		Map<String, Object> viewer = r.userOrNull();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(threads.size(), page * PAGE_SIZE); i++) {
			items.add(threadItem(threads.get(i), viewer));
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("pageCount", String.valueOf((threads.size() + PAGE_SIZE - 1) / PAGE_SIZE));
		data.put("currentPage", String.valueOf(page));
		data.put(listKey, items);
		return success(data);
	}

	// ---- questions ----

	static List<Map<String, Object>> threadsWhere(String field, String value) {
		List<Map<String, Object>> out = Data.where("askexpert_threads", field, value);
		Collections.reverse(out);
		return out;
	}

	static Object search(Req r) {
		String keyword = r.text("keyword");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> t : threadsWhere("fid", r.get("fid"))) {
			if (!keyword.isEmpty() && (Data.str(t, "content").contains(keyword) || Data.str(t, "subject").contains(keyword))) {
				out.add(t);
			}
		}
		return page(r, out, "threads_list");
	}

	/** Threads the user answered (not asked), newest first. */
	static List<Map<String, Object>> answered(String uid) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> t : reversed(Data.table("askexpert_threads"))) {
			for (Map<String, Object> p : Data.where("askexpert_posts", "tid", t.get("tid"))) {
				if (uid.equals(Data.str(p, "uid"))) {
					out.add(t);
					break;
				}
			}
		}
		return out;
	}

	/** Threads whose crop (subject) is one the user follows. */
	static List<Map<String, Object>> focusThreads(String uid) {
		List<String> crops = new ArrayList<>();
		for (Map<String, Object> f : Data.where("askexpert_focus", "uid", uid)) {
			Map<String, Object> crop = Data.find("crops", "id", f.get("cat_id"));
			if (crop != null) {
				crops.add(Data.str(crop, "name"));
			}
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> t : reversed(Data.table("askexpert_threads"))) {
			if (crops.contains(Data.str(t, "subject"))) {
				out.add(t);
			}
		}
		return out;
	}

	/** Threads asked by the people the user follows. */
	static List<Map<String, Object>> followThreads(String uid) {
		List<String> people = new ArrayList<>();
		for (Map<String, Object> f : Data.where("askexpert_follows", "uid", uid)) {
			people.add(Data.str(f, "follow_uid"));
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> t : reversed(Data.table("askexpert_threads"))) {
			if (people.contains(Data.str(t, "uid"))) {
				out.add(t);
			}
		}
		return out;
	}

	/** A question as the lists show it. */
	static Map<String, Object> threadItem(Map<String, Object> t, Map<String, Object> viewer) {
		Map<String, Object> item = author(Data.str(t, "uid"));
		item.put("tid", Data.str(t, "tid"));
		item.put("fid", Data.str(t, "fid"));
		item.put("content", Data.str(t, "content"));
		item.put("subject", Data.str(t, "subject"));
		item.put("created_time", Data.str(t, "created_time"));
		item.put("created_address", Data.str(t, "created_address"));
		item.put("replies", String.valueOf(answers(Data.str(t, "tid")).size()));
		item.put("pic", pics(t));
		item.put("is_my_favorite", viewer != null && has("askexpert_collects", uid(viewer), "tid", Data.str(t, "tid")) ? "1" : "0");
		return item;
	}

	/** The author fields every question and answer carries. */
	static Map<String, Object> author(String uid) {
		Map<String, Object> u = Data.find("users", "userid", uid);
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("created_userid", uid);
		item.put("created_username", u == null ? "" : Data.str(u, "nickname"));
		item.put("avatar", u == null ? "" : Data.str(u, "avatar"));
		item.put("created_user_avatar", item.get("avatar"));
		item.put("groups_special_code", u == null ? "" : group(u));
		item.put("user_level", level(uid));
		return item;
	}

	/** Answers of a thread: posts that are not follow-up questions, oldest first. */
	static List<Map<String, Object>> answers(String tid) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : Data.where("askexpert_posts", "tid", tid)) {
			if ("0".equals(Data.str(p, "parent"))) {
				out.add(p);
			}
		}
		return out;
	}

	static List<Map<String, Object>> pics(Map<String, Object> post) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object aid : (List<?>) post.get("aids")) {
			Map<String, Object> a = Data.find("askexpert_attachments", "aid", aid);
			if (a != null) {
				Map<String, Object> pic = new LinkedHashMap<>();
				pic.put("aid", Data.str(a, "aid"));
				pic.put("path", Data.str(a, "path"));
				pic.put("realpath", Data.str(a, "path"));
				out.add(pic);
			}
		}
		return out;
	}

	/** c=read: the question (pid 0) on page 1, then a page of answers with their follow-up questions. */
	static Object read(Req r) {
		Map<String, Object> t = Data.find("askexpert_threads", "tid", r.get("tid"));
		if (t == null) {
			return fail("问题不存在");
		}
		Map<String, Object> viewer = r.userOrNull();
		String viewerId = viewer == null ? "0" : uid(viewer);
		String tid = Data.str(t, "tid");
		int page = Math.max(1, r.num("page", 1));
		List<Map<String, Object>> answers = answers(tid);
		List<Map<String, Object>> list = new ArrayList<>();
		if (page == 1) {
			Map<String, Object> q = post(t, "0", viewerId);
			q.put("replies", String.valueOf(answers.size()));
			list.add(q);
		}
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(answers.size(), page * PAGE_SIZE); i++) {
			Map<String, Object> p = answers.get(i);
			Map<String, Object> item = post(p, Data.str(p, "pid"), viewerId);
			List<Map<String, Object>> asks = new ArrayList<>();
			for (Map<String, Object> ask : Data.where("askexpert_posts", "parent", Data.str(p, "pid"))) {
				Map<String, Object> a = author(Data.str(ask, "uid"));
				a.put("content", Data.str(ask, "content"));
				a.put("created_time", Data.str(ask, "created_time"));
				a.put("pic", pics(ask));
				asks.add(a);
			}
			item.put("depthAskList", asks);
			list.add(item);
		}
		List<Map<String, Object>> pics = pics(t);
		Map<String, Object> info = new LinkedHashMap<>();
		info.put("uid", Data.str(t, "uid"));
		info.put("subject", Data.str(t, "subject"));
		info.put("acceptpid", Data.str(t, "acceptpid"));
		Map<String, Object> asker = author(Data.str(t, "uid"));
		info.put("groups_special_code", asker.get("groups_special_code"));
		info.put("user_level", asker.get("user_level"));
		info.put("collect_status", has("askexpert_collects", viewerId, "tid", tid) ? "1" : "0");
		info.put("share_image", pics.isEmpty() ? "http://" + GET_HOST + "index.php?m=askexpert&c=thread&a=logo" : pics.get(0).get("path"));
		info.put("share_url", "http://" + POST_HOST + "index.php?m=askexpert&c=read&tid=" + tid);
		info.put("share_des", Data.str(t, "content"));
		info.put("share_title", "问专家：" + Data.str(t, "subject"));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("uid", viewerId);
		data.put("pageCount", String.valueOf(Math.max(1, (answers.size() + PAGE_SIZE - 1) / PAGE_SIZE)));
		data.put("simpleThreadInfo", info);
		data.put("threadList", list);
		return success(data);
	}

	/** One row of the detail list (the question with pid 0, or an answer). */
	static Map<String, Object> post(Map<String, Object> row, String pid, String viewerId) {
		Map<String, Object> item = author(Data.str(row, "uid"));
		Map<String, Object> t = Data.find("askexpert_threads", "tid", row.get("tid"));
		item.put("pid", pid);
		item.put("tid", Data.str(row, "tid"));
		item.put("fid", Data.str(t, "fid"));
		item.put("content", Data.str(row, "content"));
		item.put("created_time", Data.str(row, "created_time"));
		item.put("created_address", Data.str(row, "created_address"));
		item.put("area_code", Data.str(row, "area_code"));
		item.put("pic", pics(row));
		item.put("like_count", String.valueOf(Data.where("askexpert_likes", "pid", pid).size()));
		item.put("isliked", has("askexpert_likes", viewerId, "pid", pid) ? "1" : "0");
		item.put("is_owner", viewerId.equals(Data.str(row, "uid")) ? "1" : "0");
		item.put("depthAskList", new ArrayList<>());
		return item;
	}

	/** post/doadd: a new question in the forum fid; content of at least 5 characters. */
	static Object addThread(Req r) {
		Map<String, Object> u = r.user();
		String content = r.get("atc_content").trim();
		if (content.length() < 5) {
			return fail("问题描述不能少于5个字");
		}
		if (Data.find("askexpert_forums", "fid", r.get("fid")) == null) {
			return fail("版块不存在");
		}
		Map<String, Object> t = written(r, u, content);
		t.put("tid", Data.nextId("askexpert_threads", "tid"));
		t.put("fid", r.get("fid"));
		t.put("subject", r.get("atc_title").trim());
		t.put("acceptpid", "0");
		Data.table("askexpert_threads").add(t);
		return success(Collections.singletonMap("tid", t.get("tid")));
	}

	/** post/doreply: an answer to tid, or with depth_ask 1 a follow-up question under the answer pid. */
	static Object reply(Req r) {
		Map<String, Object> u = r.user();
		Map<String, Object> t = Data.find("askexpert_threads", "tid", r.get("tid"));
		String content = r.get("atc_content").trim();
		if (t == null) {
			return fail("问题不存在");
		}
		if (content.length() < 5) {
			return fail("回复内容不能少于5个字");
		}
		boolean ask = "1".equals(r.get("depth_ask"));
		if (ask && Data.find("askexpert_posts", "pid", r.get("pid")) == null) {
			return fail("回答不存在");
		}
		Map<String, Object> p = written(r, u, content);
		p.put("pid", Data.nextId("askexpert_posts", "pid"));
		p.put("tid", Data.str(t, "tid"));
		p.put("parent", ask ? r.get("pid") : "0");
		Data.table("askexpert_posts").add(p);
		return success(Collections.singletonMap("pid", p.get("pid")));
	}

	/** The fields a question and an answer share: author, text, time, place and the pictures flashatt[aid][desc]. */
	static Map<String, Object> written(Req r, Map<String, Object> u, String content) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("uid", uid(u));
		row.put("content", content);
		row.put("created_time", Data.now("yyyy-MM-dd HH:mm"));
		String address = r.get("created_address");
		row.put("created_address", address.isEmpty() || "-1".equals(address)
				? Data.str(u, "province") + Data.str(u, "city") + Data.str(u, "district") : address);
		String area = r.get("area_code");
		row.put("area_code", area.isEmpty() || "-1".equals(area) ? Data.str(u, "districtcode") : area);
		List<String> aids = new ArrayList<>();
		for (String key : r.params.keySet()) {
			if (key.startsWith("flashatt[")) {
				String aid = key.substring(9, key.indexOf(']'));
				Map<String, Object> a = Data.find("askexpert_attachments", "aid", aid);
				if (a != null && uid(u).equals(Data.str(a, "uid"))) {
					aids.add(aid);
				}
			}
		}
		Collections.sort(aids);
		row.put("aids", aids);
		return row;
	}

	/** post/acceptAnswer: only the asker, once, and not his own answer. */
	static Object accept(Req r) {
		Map<String, Object> u = r.user();
		Map<String, Object> t = Data.find("askexpert_threads", "tid", r.get("tid"));
		Map<String, Object> p = Data.find("askexpert_posts", "pid", r.get("pid"));
		if (t == null || p == null || !Data.str(p, "tid").equals(Data.str(t, "tid"))) {
			return fail("回答不存在");
		}
		if (!uid(u).equals(Data.str(t, "uid"))) {
			return fail("只有提问人才能采纳");
		}
		if (uid(u).equals(Data.str(p, "uid"))) {
			return fail("不能采纳自己的回答");
		}
		if (!"0".equals(Data.str(t, "acceptpid"))) {
			return fail("该问题已采纳过回答");
		}
		t.put("acceptpid", Data.str(p, "pid"));
		return success("");
	}

	/** my/doLike: agree with an answer (typeid 2, fromid its pid) once; not one's own. */
	static Object like(Req r) {
		Map<String, Object> u = r.user();
		Map<String, Object> p = Data.find("askexpert_posts", "pid", r.get("fromid"));
		if (p == null) {
			return fail("回答不存在");
		}
		if (uid(u).equals(Data.str(p, "uid"))) {
			return fail("不能同意自己的回答");
		}
		return toggle("askexpert_likes", u, "pid", Data.str(p, "pid"), true);
	}

	/** upload/dorun: a picture (file field "bin") kept as an attachment; answers its aid and path. */
	static Object upload(Req r) {
		Map<String, Object> u = r.user();
		byte[] image = r.files.get("bin");
		if (image == null || image.length == 0) {
			return fail("请选择图片");
		}
		String aid = Data.nextId("askexpert_attachments", "aid");
		Map<String, Object> a = new LinkedHashMap<>();
		a.put("aid", aid);
		a.put("uid", uid(u));
		a.put("size", String.valueOf(image.length));
		a.put("bytes", Base64.getEncoder().encodeToString(image));
		a.put("path", "http://" + GET_HOST + "index.php?m=askexpert&c=thread&a=attachment&aid=" + aid);
		Data.table("askexpert_attachments").add(a);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("aid", aid);
		data.put("path", a.get("path"));
		return success(data);
	}

	/** thread/attachment: the uploaded picture itself. */
	static Object attachment(Req r) {
		Map<String, Object> a = Data.find("askexpert_attachments", "aid", r.get("aid"));
		return a == null ? fail("图片不存在") : Base64.getDecoder().decode(Data.str(a, "bytes"));
	}

	// ---- experts, people, crops ----

	static Object experts(Req r) {
		List<Map<String, Object>> forums = new ArrayList<>();
		for (Map<String, Object> f : Data.table("askexpert_forums")) {
			if (!Data.str(f, "uid").isEmpty()) {
				forums.add(f);
			}
		}
		int page = Math.max(1, r.num("page", 1));
		List<Map<String, Object>> items = new ArrayList<>();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(forums.size(), page * PAGE_SIZE); i++) {
			Map<String, Object> f = new LinkedHashMap<>(forums.get(i));
			List<Map<String, Object>> threads = threadsWhere("fid", Data.str(f, "fid"));
			int posts = 0;
			for (Map<String, Object> t : threads) {
				posts += answers(Data.str(t, "tid")).size();
			}
			f.put("threads", String.valueOf(threads.size()));
			f.put("posts", String.valueOf(posts));
			f.put("lastpost_time", threads.isEmpty() ? "" : Data.str(threads.get(0), "created_time"));
			items.add(f);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("pageCount", String.valueOf((forums.size() + PAGE_SIZE - 1) / PAGE_SIZE));
		data.put("forums", items);
		return success(data);
	}

	/** The card of user u as viewer sees it (getmyinfo: one's own). */
	static Map<String, Object> card(Map<String, Object> u, Map<String, Object> viewer) {
		String uid = uid(u);
		Map<String, Object> application = Data.find("askexpert_applications", "uid", uid);
		List<String> tags = new ArrayList<>();
		for (Map<String, Object> f : Data.where("askexpert_focus", "uid", uid)) {
			Map<String, Object> crop = Data.find("crops", "id", f.get("cat_id"));
			if (crop != null) {
				tags.add(Data.str(crop, "name"));
			}
		}
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("uid", uid);
		c.put("username", Data.str(u, "mobile"));
		c.put("avatar", Data.str(u, "avatar"));
		c.put("user_level", level(uid));
		c.put("my_name", Data.str(u, "nickname"));
		c.put("area_code", Data.str(u, "districtcode"));
		c.put("my_point", String.valueOf(points(uid)));
		c.put("follow_num", String.valueOf(Data.where("askexpert_follows", "uid", uid).size()));
		c.put("groups_special_code", group(u));
		c.put("my_address", Data.str(u, "province") + Data.str(u, "city") + Data.str(u, "district"));
		c.put("is_apply", application == null ? "0" : "1");
		c.put("is_pass_check", application == null ? "" : Data.str(application, "status"));
		c.put("focus_tags", String.join("、", tags));
		c.put("profile_tips", Data.str(u, "profile_tips"));
		c.put("is_owner", viewer != null && uid.equals(uid(viewer)) ? "1" : "0");
		c.put("is_follow", viewer != null && has("askexpert_follows", uid(viewer), "follow_uid", uid) ? "1" : "0");
		return c;
	}

	/** profile/card: the card of uid, one's own when uid is empty. */
	static Object profileCard(Req r) {
		Map<String, Object> viewer = r.userOrNull();
		Map<String, Object> u = r.get("uid").isEmpty() ? viewer : Data.find("users", "userid", r.get("uid"));
		return u == null ? fail("用户不存在") : success(card(u, viewer));
	}

	static Object follow(Req r, boolean on) {
		Map<String, Object> u = r.user();
		if (Data.find("users", "userid", r.get("uid")) == null || uid(u).equals(r.get("uid"))) {
			return fail("不能关注该用户");
		}
		return toggle("askexpert_follows", u, "follow_uid", r.get("uid"), on);
	}

	static Object followList(Req r) {
		List<Map<String, Object>> people = new ArrayList<>();
		for (Map<String, Object> f : Data.where("askexpert_follows", "uid", uid(r.user()))) {
			Map<String, Object> u = Data.find("users", "userid", f.get("follow_uid"));
			Map<String, Object> p = new LinkedHashMap<>();
			p.put("user_id", Data.str(u, "userid"));
			p.put("user_name", Data.str(u, "nickname"));
			p.put("user_address", Data.str(u, "province") + Data.str(u, "city") + Data.str(u, "district"));
			p.put("avatar", Data.str(u, "avatar"));
			people.add(p);
		}
		int page = Math.max(1, r.num("page", 1));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("pageCount", String.valueOf((people.size() + PAGE_SIZE - 1) / PAGE_SIZE));
		data.put("currentPage", String.valueOf(page));
		data.put("follow_list", people.subList(Math.min(people.size(), (page - 1) * PAGE_SIZE),
				Math.min(people.size(), page * PAGE_SIZE)));
		return success(data);
	}

	/** tag/run: every crop, is_focus "1" for those the user follows. */
	static Object tags(Req r) {
		String uid = uid(r.user());
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> crop : Data.table("crops")) {
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("cat_id", Data.str(crop, "id"));
			c.put("cat_name", Data.str(crop, "name"));
			c.put("is_focus", has("askexpert_focus", uid, "cat_id", Data.str(crop, "id")) ? "1" : "0");
			out.add(c);
		}
		return success(out);
	}

	/** tag/update: cat_ids (comma separated, may be empty) become the crops the user follows. */
	static Object setFocus(Req r) {
		String uid = uid(r.user());
		Data.table("askexpert_focus").removeIf(f -> uid.equals(Data.str(f, "uid")));
		for (String id : r.get("cat_ids").split(",")) {
			if (Data.find("crops", "id", id.trim()) != null) {
				Map<String, Object> f = new LinkedHashMap<>();
				f.put("uid", uid);
				f.put("cat_id", id.trim());
				Data.table("askexpert_focus").add(f);
			}
		}
		return success("");
	}

	/** my/collect: the questions the user collected. */
	static Object collections(Req r) {
		List<Map<String, Object>> threads = new ArrayList<>();
		for (Map<String, Object> c : reversed(Data.where("askexpert_collects", "uid", uid(r.user())))) {
			Map<String, Object> t = Data.find("askexpert_threads", "tid", c.get("tid"));
			if (t != null) {
				threads.add(t);
			}
		}
		return page(r, threads, "threadList");
	}

	/** expert/doApplyExpert: name, type, description and at least one picture; one pending application at a time. */
	static Object apply(Req r) {
		Map<String, Object> u = r.user();
		Map<String, Object> application = Data.find("askexpert_applications", "uid", uid(u));
		if (application != null && !"0".equals(Data.str(application, "status"))) {
			return fail("您已提交过申请");
		}
		Map<String, Object> row = written(r, u, r.get("e_description").trim());
		if (r.get("e_name").trim().isEmpty() || Data.find("askexpert_expert_types", "gid", r.get("gid")) == null
				|| Data.str(row, "content").isEmpty() || ((List<?>) row.get("aids")).isEmpty()) {
			return fail("申请信息不完整");
		}
		Data.table("askexpert_applications").remove(application);
		row.put("gid", r.get("gid"));
		row.put("e_name", r.get("e_name").trim());
		row.put("status", "2");
		Data.table("askexpert_applications").add(row);
		return success("");
	}

	// ---- helpers ----

	/** Adds (on) or removes the row {uid, field: value} of a table of the user's marks; answers success. */
	static Object toggle(String table, Map<String, Object> u, String field, String value, boolean on) {
		String uid = uid(u);
		Data.table(table).removeIf(m -> uid.equals(Data.str(m, "uid")) && value.equals(Data.str(m, field)));
		if (on) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("uid", uid);
			m.put(field, value);
			Data.table(table).add(m);
		}
		return success("");
	}

	static boolean has(String table, String uid, String field, String value) {
		for (Map<String, Object> m : Data.where(table, "uid", uid)) {
			if (value.equals(Data.str(m, field))) {
				return true;
			}
		}
		return false;
	}

	/** 5 a question, 2 an answer, 10 an accepted answer, 1 each agree an answer got. */
	static int points(String uid) {
		int points = 5 * Data.where("askexpert_threads", "uid", uid).size();
		for (Map<String, Object> p : Data.where("askexpert_posts", "uid", uid)) {
			String pid = Data.str(p, "pid");
			points += 2 + Data.where("askexpert_likes", "pid", pid).size();
			if (Data.find("askexpert_threads", "acceptpid", pid) != null) {
				points += 10;
			}
		}
		return points;
	}

	static String level(String uid) {
		return "LV" + (1 + points(uid) / 50);
	}

	/** 官方专家 for a forum's owner, else by user type. */
	static String group(Map<String, Object> u) {
		if (Data.find("askexpert_forums", "uid", uid(u)) != null) {
			return "官方专家";
		}
		switch (Data.str(u, "type")) {
		case "1":
			return "服务站";
		case "2":
			return "服务点";
		default:
			return "农户";
		}
	}

	static String uid(Map<String, Object> u) {
		return Data.str(u, "userid");
	}

	static <T> List<T> reversed(List<T> list) {
		List<T> out = new ArrayList<>(list);
		Collections.reverse(out);
		return out;
	}
}
