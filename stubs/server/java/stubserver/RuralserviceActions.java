/*
 * Part of the stand-in backend server (see StubServer): labour recruitment (area 14-ruralservice) behind
 * api.vendor.example/app2.php?action=. "recruitments": the posts (publisher userid, employee_id of the
 * worker who took it, status 0 published but not confirmed, 1 open, 2 taken, 3 working, 4 done, 5 expired,
 * an open post whose end_time has passed); "recruit_attentions": who follows which post;
 * "labor_deposit_rules": the deposit each side (user_type 1 publisher, 2 worker) must hold;
 * "labor_deposits_paid": what each user holds; "labor_deposit_orders": deposit payments asked for (the
 * payment actions call depositPaid when one is paid); "recruit_refunds": a deposit's refund once a post ends.
 * Lists answer errCode 92 when the asked range holds none.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RuralserviceActions {

	static void register() {
		StubServer.on("employinfopublish", RuralserviceActions::publish);
		StubServer.on("getjobinfolist", RuralserviceActions::jobList);
		StubServer.on("getattentionlist", RuralserviceActions::attentionList);
		StubServer.on("getrecentrecruitmentlist", RuralserviceActions::myPosts);
		StubServer.on("getmyemploylist", RuralserviceActions::myJobs);
		StubServer.on("getrecruitmentdetail", RuralserviceActions::detail);
		StubServer.on("getattentioninfo", RuralserviceActions::attentionInfo);
		StubServer.on("changeattentionstatus", RuralserviceActions::changeAttention);
		StubServer.on("setrecruitmentstatus", RuralserviceActions::setStatus);
		StubServer.on("getdeposit", r -> Reply.ok().with("item", Data.one("deposit", money(due(r.user(), r.get("user_type"))))));
		StubServer.on("getdepositpaysn", RuralserviceActions::paySn);
		StubServer.on("getrefundstatus", RuralserviceActions::refund);
	}

	/** The post of an id, its status brought up to date; an unknown id answers -102. */
	static Map<String, Object> post(String infoId) {
		Map<String, Object> p = Data.find("recruitments", "info_id", infoId);
		if (p == null) {
			throw new Reply.Fail(-102, "招工单不存在");
		}
		return expire(p);
	}

	/** An open post whose end_time (yyyy-MM-dd) is before today is expired. */
	static Map<String, Object> expire(Map<String, Object> p) {
		if ("1".equals(Data.str(p, "status")) && Data.str(p, "end_time").compareTo(Data.now("yyyy-MM-dd")) < 0) {
			p.put("status", "5");
		}
		return p;
	}

	/** Every post, newest first, its status brought up to date. */
	static List<Map<String, Object>> posts() {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : Data.table("recruitments")) {
			out.add(0, expire(p));
		}
		return out;
	}

	static Object publish(Req r) {
		Map<String, Object> u = r.user();
		String title = r.text("title").trim();
		double num = number(r.get("employ_num"));
		double days = number(r.get("employ_date"));
		double price = number(r.get("employ_price"));
		if (title.isEmpty() || num <= 0 || days <= 0 || price <= 0 || r.get("end_time").isEmpty() || r.text("province").isEmpty()) {
			return Reply.error(-1, "招工信息不完整");
		}
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("info_id", Data.nextId("recruitments", "info_id"));
		p.put("userid", Data.str(u, "userid"));
		p.put("title", title);
		p.put("employ_number", r.get("employ_num"));
		p.put("employ_date", r.get("employ_date"));
		p.put("employ_price", r.get("employ_price"));
		p.put("end_time", r.get("end_time"));
		p.put("remark", r.text("remark"));
		for (String level : new String[] {"province", "city", "district", "town", "village"}) {
			p.put(level, r.text(level));
		}
		p.put("start_time", Data.now("yyyy-MM-dd HH:mm"));
		p.put("status", "0");
		p.put("employee_id", "");
		p.put("book_time", "");
		Data.table("recruitments").add(p);
		return Reply.ok().with("item", Data.one("info_id", p.get("info_id")));
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Open posts of others in the region: each level given must match. */
	static Object jobList(Req r) {
		String me = Data.str(r.user(), "userid");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : posts()) {
			boolean match = "1".equals(Data.str(p, "status")) && !me.equals(Data.str(p, "userid"));
			for (String level : new String[] {"province", "city", "district", "town", "village"}) {
				String want = r.text(level).trim();
				match &= want.isEmpty() || want.equals(Data.str(p, level));
			}
			if (match) {
				out.add(p);
			}
		}
		return page(r, out);
	}

	static Object attentionList(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> a : Data.where("recruit_attentions", "userid", Data.str(r.user(), "userid"))) {
			out.add(0, post(Data.str(a, "info_id")));
		}
		return page(r, out);
	}

	/** The user's own confirmed posts of a status; 0 is every status. */
	static Object myPosts(Req r) {
		String me = Data.str(r.user(), "userid");
		String status = r.get("info_status");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : posts()) {
			String s = Data.str(p, "status");
			if (me.equals(Data.str(p, "userid")) && !"0".equals(s) && ("0".equals(status) || status.equals(s))) {
				out.add(p);
			}
		}
		return page(r, out);
	}

	/** The posts the user took, of a status. */
	static Object myJobs(Req r) {
		String me = Data.str(r.user(), "userid");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : posts()) {
			if (me.equals(Data.str(p, "employee_id")) && r.get("info_status").equals(Data.str(p, "status"))) {
				out.add(p);
			}
		}
		return page(r, out);
	}

	/** RecruitListBean: the rows from..to of the list as RecruitItemBean; none answers 92. */
	static Object page(Req r, List<Map<String, Object>> all) {
		List<Map<String, Object>> items = new ArrayList<>();
		for (Map<String, Object> p : r.slice(all, 10)) {
			items.add(Data.pick(p, "info_id", "title", "employ_number", "employ_date", "employ_price", "end_time", "book_time", "status"));
		}
		if (items.isEmpty()) {
			return Reply.error(92, "暂无招工信息");
		}
		return Reply.ok().with("item", items);
	}

	static Object detail(Req r) {
		r.user();
		Map<String, Object> p = post(r.get("info_id"));
		Map<String, Object> it = Data.pick(p, "info_id", "title", "status", "employ_number", "employ_date", "employ_price", "start_time", "end_time", "remark");
		it.put("employ_address", String.join("-", Data.str(p, "province"), Data.str(p, "city"), Data.str(p, "district"),
				Data.str(p, "town"), Data.str(p, "village")));
		Map<String, Object> boss = Data.find("users", "userid", Data.str(p, "userid"));
		Map<String, Object> worker = Data.find("users", "userid", Data.str(p, "employee_id"));
		it.put("proprietor_name", boss == null ? "" : Data.str(boss, "user_cname"));
		it.put("proprietor_phone", boss == null ? "" : Data.str(boss, "mobile"));
		it.put("employee_name", worker == null ? "" : Data.str(worker, "user_cname"));
		it.put("employee_phone", worker == null ? "" : Data.str(worker, "mobile"));
		return Reply.ok().with("item", it);
	}

	/** Who follows the post and when, their count, and whether the user is one of them. */
	static Object attentionInfo(Req r) {
		String me = Data.str(r.user(), "userid");
		post(r.get("info_id"));
		List<Map<String, Object>> content = new ArrayList<>();
		String flag = "0";
		for (Map<String, Object> a : Data.where("recruit_attentions", "info_id", r.get("info_id"))) {
			Map<String, Object> u = Data.find("users", "userid", Data.str(a, "userid"));
			Map<String, Object> c = Data.one("attention_name", u == null ? "" : Data.str(u, "user_cname"));
			c.put("attention_time", Data.str(a, "time"));
			content.add(c);
			if (me.equals(Data.str(a, "userid"))) {
				flag = "1";
			}
		}
		Map<String, Object> it = Data.one("attention_num", String.valueOf(content.size()));
		it.put("attention_content", content);
		it.put("attention_flag", flag);
		return Reply.ok().with("item", it);
	}

	/** status 1 follows the post, 0 stops following it. */
	static Object changeAttention(Req r) {
		String me = Data.str(r.user(), "userid");
		post(r.get("info_id"));
		Map<String, Object> mine = null;
		for (Map<String, Object> a : Data.where("recruit_attentions", "info_id", r.get("info_id"))) {
			if (me.equals(Data.str(a, "userid"))) {
				mine = a;
			}
		}
		if ("1".equals(r.get("status")) && mine == null) {
			Map<String, Object> a = Data.one("info_id", r.get("info_id"));
			a.put("userid", me);
			a.put("time", Data.now("yyyy-MM-dd HH:mm"));
			Data.table("recruit_attentions").add(a);
		} else if ("0".equals(r.get("status")) && mine != null) {
			Data.table("recruit_attentions").remove(mine);
		}
		return Reply.ok();
	}

	/**
	 * The publisher confirms a post (0 to 1, once the deposit is held), starts the work (2 to 3) and
	 * ends it (3 to 4); another user takes an open post (1 to 2, once the deposit is held) or asks to
	 * take it paying the deposit first (6: noted until the payment arrives).
	 */
	static Object setStatus(Req r) {
		Map<String, Object> u = r.user();
		String me = Data.str(u, "userid");
		Map<String, Object> p = post(r.get("info_id"));
		String from = Data.str(p, "status");
		String to = r.get("info_status");
		boolean owner = me.equals(Data.str(p, "userid"));
		if (owner && (to.equals("1") && from.equals("0") || to.equals("3") && from.equals("2") || to.equals("4") && from.equals("3"))) {
			if (to.equals("1") && due(u, "1") > 0) {
				return Reply.error(-2, "请先支付保证金");
			}
			p.put("status", to);
			if (to.equals("4")) {
				refundRow(p, "1");
				refundRow(p, "2");
			}
			return Reply.ok();
		}
		if (owner || !(to.equals("2") || to.equals("6"))) {
			return Reply.error(-3, "招工单状态不允许此操作");
		}
		if (!from.equals("1")) {
			return Reply.error(-1, "招工单已被抢");
		}
		if (to.equals("6")) {
			p.put("pending_employee", me);
			return Reply.ok();
		}
		if (due(u, "2") > 0) {
			return Reply.error(-2, "请先支付保证金");
		}
		take(p, me);
		return Reply.ok();
	}

	static void take(Map<String, Object> p, String userid) {
		p.put("status", "2");
		p.put("employee_id", userid);
		p.put("book_time", Data.now("yyyy-MM-dd HH:mm"));
	}

	/** The deposit the user must still pay for this side: the rule's amount less what the user holds. */
	static double due(Map<String, Object> u, String userType) {
		Map<String, Object> rule = Data.find("labor_deposit_rules", "user_type", userType);
		double held = 0;
		for (Map<String, Object> d : Data.where("labor_deposits_paid", "userid", Data.str(u, "userid"))) {
			if (userType.equals(Data.str(d, "user_type"))) {
				held += number(Data.str(d, "amount"));
			}
		}
		return rule == null ? 0 : Math.max(0, number(Data.str(rule, "deposit")) - held);
	}

	/** "0" when nothing is due, else the amount with two decimals. */
	static String money(double amount) {
		return amount <= 0 ? "0" : String.format("%.2f", amount);
	}

	/** A payment order for the deposit due; nothing due answers -1. */
	static Object paySn(Req r) {
		Map<String, Object> u = r.user();
		post(r.get("info_id"));
		double due = due(u, r.get("user_type"));
		if (due <= 0) {
			return Reply.error(-1, "无需支付保证金");
		}
		Map<String, Object> o = Data.one("info_sn", "DP" + Data.now("yyyyMMddHHmmss") + Data.nextId("labor_deposit_orders", "seq"));
		o.put("seq", Data.nextId("labor_deposit_orders", "seq"));
		o.put("userid", Data.str(u, "userid"));
		o.put("user_type", r.get("user_type"));
		o.put("info_id", r.get("info_id"));
		o.put("amount", money(due));
		o.put("paid", "0");
		Data.table("labor_deposit_orders").add(o);
		return Reply.ok().with("item", Data.one("info_sn", o.get("info_sn")));
	}

	/**
	 * For the payment actions: the deposit order info_sn is paid. The user now holds the deposit; a
	 * publisher's post is confirmed, a worker who asked for an open post takes it.
	 */
	public static void depositPaid(String infoSn) {
		Map<String, Object> o = Data.find("labor_deposit_orders", "info_sn", infoSn);
		if (o == null || "1".equals(Data.str(o, "paid"))) {
			return;
		}
		o.put("paid", "1");
		Map<String, Object> held = Data.one("userid", Data.str(o, "userid"));
		held.put("user_type", Data.str(o, "user_type"));
		held.put("amount", Data.str(o, "amount"));
		Data.table("labor_deposits_paid").add(held);
		Map<String, Object> p = expire(Data.find("recruitments", "info_id", Data.str(o, "info_id")));
		if ("1".equals(Data.str(o, "user_type")) && "0".equals(Data.str(p, "status"))) {
			p.put("status", "1");
		} else if ("2".equals(Data.str(o, "user_type")) && "1".equals(Data.str(p, "status"))
				&& Data.str(o, "userid").equals(Data.str(p, "pending_employee"))) {
			take(p, Data.str(o, "userid"));
		}
	}

	/** A side's deposit refund, started when the post ends (pending until the back office moves it). */
	static Map<String, Object> refundRow(Map<String, Object> p, String userType) {
		for (Map<String, Object> f : Data.where("recruit_refunds", "info_id", Data.str(p, "info_id"))) {
			if (userType.equals(Data.str(f, "user_type"))) {
				return f;
			}
		}
		Map<String, Object> f = Data.one("info_id", Data.str(p, "info_id"));
		f.put("user_type", userType);
		f.put("refund_status", "0");
		Data.table("recruit_refunds").add(f);
		return f;
	}

	/** The refund of the user's side of a done or expired post. */
	static Object refund(Req r) {
		r.user();
		Map<String, Object> p = post(r.get("info_id"));
		String s = Data.str(p, "status");
		if (!s.equals("4") && !s.equals("5")) {
			return Reply.error(-1, "招工单未结束");
		}
		return Reply.ok().with("item", Data.one("refund_status", Data.str(refundRow(p, r.get("user_type")), "refund_status")));
	}
}
