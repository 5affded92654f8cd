/*
 * Part of the stand-in backend server (see StubServer): the trace-code server of area 8-outstorage (host
 * trace.vendor.example, Checkorigin/addSeedNo.do and search.do) and the dealers a user ships to.
 * "trace_codes" rows: seedNo, goods_id (a product). "stock_records" rows: seedNo, userid, type ("in" or
 * "out"), receiver (name), time. The agency's output records (AgencyActions) are its "out" rows.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OutstorageActions {

	static final String TRACE = "trace.vendor.example/";

	static void register() {
		StubServer.on(TRACE + "addSeedNo.do", OutstorageActions::addSeedNo);
		StubServer.on(TRACE + "search.do", OutstorageActions::search);
		StubServer.on("getdealerlist", OutstorageActions::dealers);
	}

	/**
	 * Stocks codes in (page_type 1) or ships them to addUser (page_type 2) for userId. r (and errCode): 0 all
	 * stored, 1 stored but some were unknown or already shipped, -1 none stored.
	 */
	static Object addSeedNo(Req r) {
		Map<String, Object> user = Data.find("users", "userid", r.get("userId"));
		if (user == null) {
			return Reply.error(-112, "用户不存在").with("r", -1);
		}
		boolean out = "2".equals(r.get("page_type"));
		int stored = 0;
		int refused = 0;
		for (String code : r.text("seedNos").split("[\\s,]+")) {
			if (code.isEmpty()) {
				continue;
			}
			if (Data.find("trace_codes", "seedNo", code) == null || out && shipped(code, Data.str(user, "userid"))) {
				refused++;
				continue;
			}
			Map<String, Object> rec = new LinkedHashMap<>();
			rec.put("seedNo", code);
			rec.put("userid", user.get("userid"));
			rec.put("type", out ? "out" : "in");
			rec.put("receiver", out ? r.text("addUser") : "");
			rec.put("time", Data.now("yyyy-MM-dd HH:mm:ss"));
			Data.table("stock_records").add(rec);
			stored++;
		}
		if (stored == 0) {
			return Reply.error(-106, out ? "条码无效或已出库" : "条码无效").with("r", -1);
		}
		return Reply.ok().with("r", refused > 0 ? 1 : 0);
	}

	static boolean shipped(String code, String userid) {
		for (Map<String, Object> rec : Data.where("stock_records", "seedNo", code)) {
			if ("out".equals(rec.get("type")) && userid.equals(Data.str(rec, "userid"))) {
				return true;
			}
		}
		return false;
	}

	/** The product of a code (by seedNo) and its stock records. */
	static Object search(Req r) {
		Map<String, Object> tc = Data.find("trace_codes", "seedNo", r.get("seedNo"));
		if (tc == null) {
			return Reply.error(-106, "未查到该条码");
		}
		Map<String, Object> p = Data.find("products", "goods_id", tc.get("goods_id"));
		List<Object> records = new ArrayList<>();
		for (Map<String, Object> rec : Data.where("stock_records", "seedNo", tc.get("seedNo"))) {
			Map<String, Object> u = Data.find("users", "userid", rec.get("userid"));
			String who = u == null ? "" : Data.str(u, "nickname");
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("time", rec.get("time"));
			m.put("note", "out".equals(rec.get("type")) ? who + " 出库给 " + Data.str(rec, "receiver") : who + " 入库");
			records.add(m);
		}
		return Reply.ok().with("seedNo", tc.get("seedNo")).with("product_name", p == null ? "" : p.get("product_name"))
				.with("spec", p == null ? "" : p.get("spec")).with("records", records);
	}

	/**
	 * The receivers a user ships to (DealerItem: nickname, username): an agency's branches, else a site's
	 * farmers (the buyers of its orders).
	 */
	static Object dealers(Req r) {
		String uid = Data.str(r.user(), "userid");
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> b : Data.where("branches", "agency_id", uid)) {
			out.add(dealer(b.get("name"), b.get("tel")));
		}
		if (out.isEmpty()) {
			java.util.Set<String> buyers = new java.util.LinkedHashSet<>();
			for (Map<String, Object> o : Data.where("orders", "branch_id", uid)) {
				buyers.add(Data.str(o, "user_id"));
			}
			for (String id : buyers) {
				Map<String, Object> u = Data.find("users", "userid", id);
				if (u != null) {
					out.add(dealer(u.get("nickname"), u.get("mobile")));
				}
			}
		}
		return Reply.ok().with("data", out);
	}

	static Map<String, Object> dealer(Object nickname, Object username) {
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("nickname", nickname);
		d.put("username", username);
		return d;
	}
}
