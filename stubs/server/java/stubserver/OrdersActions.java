/*
 * Part of the stand-in backend server (see StubServer): the shop orders as buyers and branches see them
 * (area 7-orders-retail: MyOrder, MyOrderDetail, FarmerOrdersActivity) and the retail sale orders that a
 * site user makes for farmers (RetailSetSell, RetailSellHomepage's upload, GetOrderbBySaleActivity).
 *
 * "orders" rows (written by the shop's addorder too): order_id, order_sn, user_id (buyer), branch_id (the
 * site or agency user who ships it), consignee, mobile, address, peisong ("8" delivered, else picked up at
 * shipping_point), order_amount, pay_status ("1" paid), shipping_status ("1" shipped, "2" received),
 * add_time, finish_time, items [{goods_id, product_name, product_image, spec, price, num}].
 * The state the app shows (order_status): 1 to pay, 2 to ship, 3 to receive, 4 done.
 * "sale_orders" rows: ordernum, seller (user id), name, tel, date, totle (from the items), items
 * [{goods_id, product_name, price, num}], unique_value, area, paid.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class OrdersActions {

	static void register() {
		StubServer.on("getorderlist", OrdersActions::orderList);
		StubServer.on("getorder", OrdersActions::orderDetail);
		StubServer.on("deliveryorder", OrdersActions::deliver);
		StubServer.on("confirmorders", OrdersActions::confirm);
		StubServer.on("delordernum", OrdersActions::delete);
		StubServer.on("getFarmerOrders", OrdersActions::farmerOrders);
		StubServer.on("getbuyitems", OrdersActions::buyItems);
		StubServer.on("addorderbysale", OrdersActions::addOrderBySale);
		StubServer.on("batchuploadorder", OrdersActions::batchUpload);
		StubServer.on("getorderbysale", OrdersActions::ordersBySale);
		StubServer.on("mergerpayment", OrdersActions::mergerPayment);
	}

	// ---- shop orders ----

	/** 1 to pay, 2 to ship, 3 to receive, 4 done. */
	static String status(Map<String, Object> o) {
		if (!"1".equals(Data.str(o, "pay_status"))) {
			return "1";
		}
		String s = Data.str(o, "shipping_status");
		return "2".equals(s) ? "4" : "1".equals(s) ? "3" : "2";
	}

	/** The user's own orders, order_type 0 for all or the state 1 to 4, newest first, rows from to to. */
	static Object orderList(Req r) {
		String uid = Data.str(r.user(), "userid");
		String type = r.get("order_type");
		return page(r, "data", orders(o -> uid.equals(Data.str(o, "user_id"))
				&& ("0".equals(type) || type.isEmpty() || type.equals(status(o)))));
	}

	/** The orders a site or agency user ships (its own and its branches'), in the state orderStatus. */
	static Object farmerOrders(Req r) {
		Map<String, Object> u = r.user();
		String state = r.get("orderStatus");
		return page(r, "datas", orders(o -> isBranchOf(u, o) && state.equals(status(o))));
	}

	static boolean isBranchOf(Map<String, Object> user, Map<String, Object> o) {
		String uid = Data.str(user, "userid");
		String branch = Data.str(o, "branch_id");
		if (uid.equals(branch)) {
			return true;
		}
		Map<String, Object> b = Data.find("branches", "branch_id", branch);
		return b != null && uid.equals(Data.str(b, "agency_id"));
	}

	static List<Object> orders(Predicate<Map<String, Object>> filter) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> o : Data.table("orders")) {
			if (filter.test(o)) {
				rows.add(o);
			}
		}
		rows.sort(Comparator.comparing((Map<String, Object> o) -> Data.str(o, "add_time")).reversed());
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> o : rows) {
			out.add(listItem(o));
		}
		return out;
	}

	/** A row of the order lists (OrderItemBean). */
	static Map<String, Object> listItem(Map<String, Object> o) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("order_sn", o.get("order_sn"));
		m.put("order_status", status(o));
		m.put("add_time", o.get("add_time"));
		m.put("order_amount", amount(o));
		List<Object> goods = new ArrayList<>();
		for (Map<String, Object> i : items(o)) {
			Map<String, Object> g = new LinkedHashMap<>();
			g.put("goods_name", i.get("product_name"));
			g.put("goods_number", Data.str(i, "num"));
			goods.add(g);
		}
		m.put("goods_arr", goods);
		return m;
	}

	/** The order's amount as stored, else the sum of its items. */
	static String amount(Map<String, Object> o) {
		String a = Data.str(o, "order_amount");
		if (!a.isEmpty()) {
			return a;
		}
		double sum = 0;
		for (Map<String, Object> i : items(o)) {
			sum += Data.num(i, "price") * Data.num(i, "num");
		}
		return Data.money(sum);
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> items(Map<String, Object> o) {
		Object items = o.get("items");
		return items instanceof List ? (List<Map<String, Object>>) items : new ArrayList<>();
	}

	/** An order the user bought or ships, by order_sn, else a refusal. */
	static Map<String, Object> visibleOrder(Req r) {
		Map<String, Object> u = r.user();
		Map<String, Object> o = Data.find("orders", "order_sn", r.get("order_sn"));
		if (o == null || !(Data.str(u, "userid").equals(Data.str(o, "user_id")) || isBranchOf(u, o))) {
			throw new Reply.Fail(-106, "订单不存在");
		}
		return o;
	}

	/** OrderDetailBean: consignee, address, amount, delivery, pick-up outlet, and the items under "item". */
	static Object orderDetail(Req r) {
		Map<String, Object> o = visibleOrder(r);
		boolean pickUp = !Data.str(o, "shipping_point").isEmpty();
		Map<String, Object> outlet = pickUp ? Data.find("outlets", "id", o.get("shipping_point")) : null;
		Reply reply = Reply.ok().with("order_id", o.get("order_id")).with("order_sn", o.get("order_sn"))
				.with("order_status", status(o)).with("order_amount", amount(o)).with("add_time", o.get("add_time"))
				.with("consignee", o.get("consignee")).with("tel", o.get("mobile"))
				.with("province_name", "").with("city_name", "").with("district_name", "")
				.with("address", o.get("address")).with("peisong", pickUp ? "网点自提" : "送货上门")
				.with("shipping_id", pickUp ? "9" : Data.str(o, "peisong"))
				.with("principal", outlet == null ? "" : Data.str(outlet, "principal"))
				.with("outletstel", outlet == null ? "" : Data.str(outlet, "tel"))
				.with("outletsaddress", outlet == null ? "" : Data.str(outlet, "address"));
		List<Object> lines = new ArrayList<>();
		for (Map<String, Object> i : items(o)) {
			Map<String, Object> l = new LinkedHashMap<>();
			l.put("product_name", i.get("product_name"));
			l.put("price", i.get("price"));
			l.put("num", Data.str(i, "num"));
			l.put("num_unit", unit(Data.str(i, "spec")));
			l.put("product_image", i.get("product_image"));
			lines.add(l);
		}
		return reply.with("item", lines);
	}

	/** "袋" of "1kg/袋". */
	static String unit(String spec) {
		int slash = spec.lastIndexOf('/');
		return slash < 0 ? "" : spec.substring(slash + 1);
	}

	/** The branch ships a paid order. */
	static Object deliver(Req r) {
		Map<String, Object> o = visibleOrder(r);
		if (!isBranchOf(r.user(), o)) {
			return Reply.error(-107, "无权发货");
		}
		if (!"2".equals(status(o))) {
			return Reply.error(-108, "该订单不是待发货订单");
		}
		o.put("shipping_status", "1");
		return Reply.ok();
	}

	/** Receipt of a shipped order is confirmed: the order is done. */
	static Object confirm(Req r) {
		Map<String, Object> o = visibleOrder(r);
		if (!"3".equals(status(o))) {
			return Reply.error(-108, "该订单不是待收货订单");
		}
		o.put("shipping_status", "2");
		o.put("finish_time", Data.now("yyyy-MM-dd HH:mm:ss"));
		return Reply.ok();
	}

	/** The buyer deletes an order that is not paid yet. */
	static Object delete(Req r) {
		String uid = Data.str(r.user(), "userid");
		Map<String, Object> o = Data.find("orders", "order_sn", r.get("ordernum"));
		if (o == null || !uid.equals(Data.str(o, "user_id"))) {
			return Reply.error(-106, "订单不存在");
		}
		if (!"1".equals(status(o))) {
			return Reply.error(-108, "只能删除未付款的订单");
		}
		Data.table("orders").remove(o);
		return Reply.ok();
	}

	// ---- retail ----

	/** The goods a site user can sell (SetProductArrayBean), rows from to to. */
	static Object buyItems(Req r) {
		r.user();
		List<Object> goods = new ArrayList<>();
		for (Map<String, Object> p : Data.table("products")) {
			Map<String, Object> g = new LinkedHashMap<>();
			for (String f : new String[] {"goods_id", "product_name", "price", "market_price", "product_image", "spec"}) {
				g.put(f, p.get(f));
			}
			goods.add(g);
		}
		Map<String, Object> out = (Map<String, Object>) page(r, "data", goods);
		out.put("errCode", String.valueOf(out.get("errCode")));
		return out;
	}

	/** One retail order for a farmer: name, tel, data (the goods), totle. */
	static Object addOrderBySale(Req r) {
		Map<String, Object> row = saleOrder(r.user(), r.text("name"), r.get("tel"), r.get("data"), "", "");
		return row == null ? Reply.error(-109, "没有需要购买的商品") : Reply.ok().with("ordernum", row.get("ordernum"));
	}

	/** The offline orders of RetailPlaceOrders, a JSON array of BatchUploadBean; a unique_value is stored once. */
	static Object batchUpload(Req r) {
		Map<String, Object> u = r.user();
		List<Map<String, Object>> list = Data.GSON.fromJson(r.text("item"),
				new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() {}.getType());
		if (list == null || list.isEmpty()) {
			return Reply.error(-109, "没有需要上传的订单");
		}
		int stored = 0;
		for (Map<String, Object> b : list) {
			String unique = Data.str(b, "unique_value");
			if (!unique.isEmpty() && Data.find("sale_orders", "unique_value", unique) != null) {
				continue;
			}
			if (saleOrder(u, Data.str(b, "name"), Data.str(b, "tel"), Data.str(b, "data"), unique, Data.str(b, "area")) != null) {
				stored++;
			}
		}
		return Reply.ok().with("num", stored);
	}

	/** Stores a retail order with its total computed from the goods; null when it has none. */
	static Map<String, Object> saleOrder(Map<String, Object> seller, String name, String tel, String data, String unique,
			String area) {
		List<Map<String, Object>> goods = Data.GSON.fromJson(data.isEmpty() ? "[]" : data,
				new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() {}.getType());
		List<Object> items = new ArrayList<>();
		double total = 0;
		for (Map<String, Object> g : goods) {
			if (Data.num(g, "num") <= 0) {
				continue;
			}
			Map<String, Object> i = new LinkedHashMap<>();
			i.put("goods_id", g.get("goods_id"));
			i.put("product_name", g.get("name"));
			i.put("price", g.get("price"));
			i.put("num", Data.str(g, "num"));
			items.add(i);
			total += Data.num(g, "price") * Data.num(g, "num");
		}
		if (items.isEmpty()) {
			return null;
		}
		Map<String, Object> o = new LinkedHashMap<>();
		String id = Data.nextId("sale_orders", "id");
		o.put("id", id);
		o.put("ordernum", "S" + Data.now("yyyyMMdd") + String.format("%05d", Long.parseLong(id)));
		o.put("seller", seller.get("userid"));
		o.put("name", name);
		o.put("tel", tel);
		o.put("date", Data.now("yyyy-MM-dd"));
		o.put("totle", Data.money(total));
		o.put("items", items);
		o.put("unique_value", unique);
		o.put("area", area);
		o.put("paid", "0");
		Data.table("sale_orders").add(o);
		return o;
	}

	/** The seller's unpaid retail orders of one date (NonePaymentOrder rows). */
	static Object ordersBySale(Req r) {
		String uid = Data.str(r.user(), "userid");
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> o : Data.table("sale_orders")) {
			if (uid.equals(Data.str(o, "seller")) && r.get("date").equals(Data.str(o, "date")) && !"1".equals(Data.str(o, "paid"))) {
				Map<String, Object> m = new LinkedHashMap<>();
				for (String f : new String[] {"ordernum", "name", "tel", "date", "totle"}) {
					m.put(f, o.get(f));
				}
				List<Object> goods = new ArrayList<>();
				for (Map<String, Object> i : items(o)) {
					Map<String, Object> g = new LinkedHashMap<>();
					g.put("product_name", i.get("product_name"));
					g.put("num", Data.str(i, "num"));
					goods.add(g);
				}
				m.put("items", goods);
				out.add(m);
			}
		}
		return page(r, "data", out);
	}

	/** One payment for several retail orders: its number and the total of those orders. */
	static Object mergerPayment(Req r) {
		String uid = Data.str(r.user(), "userid");
		List<Map<String, Object>> picked = Data.GSON.fromJson(r.get("data"),
				new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() {}.getType());
		List<Object> nums = new ArrayList<>();
		double total = 0;
		for (Map<String, Object> p : picked == null ? new ArrayList<Map<String, Object>>() : picked) {
			Map<String, Object> o = Data.find("sale_orders", "ordernum", p.get("ordernum"));
			if (o == null || !uid.equals(Data.str(o, "seller")) || "1".equals(Data.str(o, "paid"))) {
				return Reply.error(-106, "订单不存在或已付款");
			}
			nums.add(o.get("ordernum"));
			total += Data.num(o, "totle");
		}
		if (nums.isEmpty()) {
			return Reply.error(-109, "请选择订单");
		}
		Map<String, Object> pay = new LinkedHashMap<>();
		String id = Data.nextId("sale_payments", "id");
		pay.put("id", id);
		pay.put("ordernum", "M" + Data.now("yyyyMMdd") + String.format("%05d", Long.parseLong(id)));
		pay.put("orders", nums);
		pay.put("total", Data.money(total));
		pay.put("payment", r.get("payment"));
		Data.table("sale_payments").add(pay);
		return Reply.ok().with("ordernum", pay.get("ordernum")).with("total", pay.get("total"));
	}

	// ---- helpers (also used by the agency actions) ----

	/** Rows from to to under key; 92 when a later page has none. */
	static Object page(Req r, String key, List<Object> rows) {
		int from = r.num("from", 0);
		if (from > 0 && from >= rows.size()) {
			return Reply.error(92, "没有更多数据了");
		}
		return Reply.ok().with(key, r.slice(rows, rows.size()));
	}
}
