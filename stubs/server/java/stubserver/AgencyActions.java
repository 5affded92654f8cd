/*
 * Part of the stand-in backend server (see StubServer): an agency's branches, their successful orders,
 * its output records and its sales statistics (area 9-agency), computed from the "branches", "orders"
 * (done orders, by finish_time) and "stock_records" tables (see OrdersActions and OutstorageActions).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AgencyActions {

	static void register() {
		StubServer.on("branchmanager", AgencyActions::branches);
		StubServer.on("getsuccessedorder", AgencyActions::successedOrders);
		StubServer.on("deliverystocknotes", r -> OrdersActions.page(r, "items", outputRecords(r)));
		StubServer.on("deliverystocknum", r -> Reply.ok().with("num", String.valueOf(outputRecords(r).size())));
		StubServer.on("salesstastics", AgencyActions::statistics);
		StubServer.on("salesdetail", AgencyActions::detail);
	}

	static Object branches(Req r) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> b : Data.where("branches", "agency_id", Data.str(r.user(), "userid"))) {
			Map<String, Object> m = new LinkedHashMap<>(b);
			m.remove("agency_id");
			out.add(m);
		}
		return OrdersActions.page(r, "items", out);
	}

	/** The done orders of one of the user's branches. */
	static Object successedOrders(Req r) {
		Map<String, Object> u = r.user();
		String branch = r.get("branchid");
		return OrdersActions.page(r, "data", OrdersActions.orders(o -> branch.equals(Data.str(o, "branch_id"))
				&& OrdersActions.isBranchOf(u, o) && "4".equals(OrdersActions.status(o))));
	}

	/** The user's shipments of one date (OutputRecordBean), newest first. */
	static List<Object> outputRecords(Req r) {
		String uid = Data.str(r.user(), "userid");
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> rec : Data.where("stock_records", "userid", uid)) {
			if (!"out".equals(rec.get("type")) || !Data.str(rec, "time").startsWith(r.get("date"))) {
				continue;
			}
			Map<String, Object> tc = Data.find("trace_codes", "seedNo", rec.get("seedNo"));
			Map<String, Object> p = tc == null ? null : Data.find("products", "goods_id", tc.get("goods_id"));
			Map<String, Object> b = Data.find("branches", "name", rec.get("receiver"));
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("product_name", p == null ? "" : p.get("product_name"));
			m.put("name", rec.get("receiver"));
			m.put("addr", b == null ? "" : b.get("addr"));
			m.put("time", rec.get("time"));
			m.put("seedNo", rec.get("seedNo"));
			out.add(0, m);
		}
		return out;
	}

	/** The order lines of the user's (or one branch's) orders done in the month date ("2026-3" or "2026-03"). */
	static List<Map<String, Object>> soldLines(Req r, Map<String, Object> u) {
		String[] ym = r.get("date").split("-");
		String month = ym.length < 2 ? r.get("date") : ym[0] + "-" + (ym[1].length() == 1 ? "0" + ym[1] : ym[1]);
		String branch = r.get("branch_id");
		List<Map<String, Object>> lines = new ArrayList<>();
		for (Map<String, Object> o : Data.table("orders")) {
			if ("4".equals(OrdersActions.status(o)) && Data.str(o, "finish_time").startsWith(month)
					&& OrdersActions.isBranchOf(u, o) && (branch.isEmpty() || branch.equals(Data.str(o, "branch_id")))) {
				Map<String, Object> b = Data.find("branches", "branch_id", o.get("branch_id"));
				for (Map<String, Object> i : OrdersActions.items(o)) {
					Map<String, Object> l = new LinkedHashMap<>(i);
					l.put("branch_name", b == null ? "" : b.get("name"));
					l.put("consignee", o.get("consignee"));
					lines.add(l);
				}
			}
		}
		return lines;
	}

	/** Per goods: the number sold and the amount, summed over the month's lines. */
	static Object statistics(Req r) {
		Map<String, Map<String, Object>> byGoods = new LinkedHashMap<>();
		for (Map<String, Object> l : soldLines(r, r.user())) {
			Map<String, Object> s = byGoods.computeIfAbsent(Data.str(l, "goods_id"), k -> {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("goods_sn", k);
				m.put("goods_name", l.get("product_name"));
				m.put("goods_num", "0");
				m.put("goods_total", "0.00");
				return m;
			});
			double num = Data.num(l, "num");
			s.put("goods_num", String.valueOf((long) (Data.num(s, "goods_num") + num)));
			s.put("goods_total", Data.money(Data.num(s, "goods_total") + num * Data.num(l, "price")));
		}
		return OrdersActions.page(r, "items", new ArrayList<Object>(byGoods.values()));
	}

	/** One goods' lines of the month: branch, buyer, number. */
	static Object detail(Req r) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> l : soldLines(r, r.user())) {
			if (r.get("goods_sn").equals(Data.str(l, "goods_id"))) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("branch_name", l.get("branch_name"));
				m.put("name", l.get("consignee"));
				m.put("goods_num", Data.str(l, "num"));
				out.add(m);
			}
		}
		return OrdersActions.page(r, "items", out);
	}
}
