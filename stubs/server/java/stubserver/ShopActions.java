/*
 * Part of the stand-in backend server (see StubServer): the shop's actions. Goods (products), categories,
 * brands (providers), hot words, carts, addresses, outlets, offers (acts) and orders are tables of seed.json;
 * what a screen adds or changes is what the next list returns, and every total is computed here from the
 * goods' own prices. Region names the app URL-encodes itself are read with Req.text().
 */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class ShopActions {

	private ShopActions() {
	}

	static void register() {
		StubServer.on("gethomecatgoodslist", r -> homeCategories());
		StubServer.on("getcatpagegoodslist", r -> goodsPage(r, g -> inCategory(g, r.get("cat_id")), r.get("provider_id")));
		StubServer.on("gethomesearchgoodslist", r -> goodsPage(r, g -> hasWord(g, r.text("key_words")), r.get("provide_id")));
		StubServer.on("getproductrecord2", r -> Reply.ok().with("data", goods(r.get("goods_id"))));
		StubServer.on("gethotsearchlist", r -> Reply.ok().with("data", Data.table("hotsearch")));
		StubServer.on("getsearchinglist", ShopActions::suggestions);
		StubServer.on("addshop", ShopActions::addToCart);
		StubServer.on("delshop", ShopActions::deleteFromCart);
		StubServer.on("getshoplist", ShopActions::cart);
		StubServer.on("getaddresslist", r -> Reply.ok().with("data", Data.where("addresses", "userid", Data.str(r.user(), "userid"))));
		StubServer.on("addaddress", r -> saveAddress(r, null));
		StubServer.on("setaddress", r -> saveAddress(r, address(r, r.get("address_id"))));
		StubServer.on("deladdress", r -> {
			Data.table("addresses").remove(address(r, r.get("address_id")));
			return Reply.ok();
		});
		StubServer.on("getdefaultaddress", ShopActions::defaultAddress);
		StubServer.on("getgoodsregionstatus", ShopActions::regionStatus);
		StubServer.on("getshippingfee", r -> {
			Map<String, Object> addr = Data.find("addresses", "address_id", r.get("address_id"));
			if (addr == null) {
				return Reply.error(1, "收货地址不存在");
			}
			return Reply.ok().with("data", Data.one("shipping_fee", Data.money(shippingFee(items(r.get("data"))))));
		});
		StubServer.on("getdefaultoutlets", r -> {
			List<Map<String, Object>> near = outlets(r);
			return near.isEmpty() ? Reply.error(92, "没有找到网点") : Reply.ok().with("item", near.get(0));
		});
		StubServer.on("getdeliveryoutlets", r -> {
			List<Map<String, Object>> page = r.slice(outlets(r), 10);
			return page.isEmpty() ? Reply.error(92, "没有更多网点") : Reply.ok().with("item", page);
		});
		StubServer.on("getfavourableinfo", ShopActions::offers);
		StubServer.on("addorder", r -> addOrder(r, items(r.get("data"))));
		StubServer.on("scanaddorder", r -> {
			// the scanned goods (goodsids) and their numbers (num), both comma-separated in one order
			List<Map<String, Object>> items = new ArrayList<>();
			String[] ids = r.get("goodsids").split(",");
			String[] nums = r.get("num").split(",");
			for (int i = 0; i < ids.length && !ids[i].isEmpty(); i++) {
				Map<String, Object> item = Data.one("goods_id", ids[i]);
				item.put("num", i < nums.length ? nums[i] : "1");
				items.add(item);
			}
			return addOrder(r, items);
		});
	}

	/** The home page's categories (top level with their sub-menus) and the goods of each top category. */
	private static Object homeCategories() {
		List<Object> menus = new ArrayList<>();
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> c : Data.where("categories", "parent_id", "0")) {
			String id = Data.str(c, "cat_id");
			List<Object> subs = new ArrayList<>();
			for (Map<String, Object> s : Data.where("categories", "parent_id", id)) {
				subs.add(menu(s, new ArrayList<>()));
			}
			menus.add(menu(c, subs));
			Map<String, Object> cat = menu(c, null);
			cat.put("items", select(g -> inCategory(g, id)));
			data.add(cat);
		}
		return Reply.ok().with("data", data).with("menu_data", menus);
	}

	private static Map<String, Object> menu(Map<String, Object> c, List<Object> subs) {
		Map<String, Object> m = Data.one("cat_id", c.get("cat_id"));
		m.put("cat_name", c.get("cat_name"));
		if (subs != null) {
			m.put("sub_menu", subs);
		}
		return m;
	}

	/** One page (from..to) of the matching goods, of one brand unless "0", sorted by sales or price. */
	private static Object goodsPage(Req r, Predicate<Map<String, Object>> match, String provider) {
		List<Map<String, Object>> all = select(match);
		List<Object> providers = new ArrayList<>();
		for (Map<String, Object> p : Data.table("providers")) {
			if (all.stream().anyMatch(g -> Data.str(g, "provider_id").equals(Data.str(p, "provider_id")))) {
				providers.add(p);
			}
		}
		if (!provider.isEmpty() && !"0".equals(provider)) {
			all.removeIf(g -> !provider.equals(Data.str(g, "provider_id")));
		}
		// sort_type "1" sales, "0" price; sort_asc "1" largest first (the app's descending icon), "0" smallest first
		Comparator<Map<String, Object>> order = Comparator.comparingDouble(
				g -> Data.num(g, "1".equals(r.get("sort_type")) ? "sale_number" : "price"));
		all.sort("1".equals(r.get("sort_asc")) ? order.reversed() : order);
		Map<String, Object> d = Data.one("provider_list", providers);
		d.put("items", r.slice(all, 10));
		return Reply.ok().with("data", Arrays.asList(d));
	}

	private static boolean inCategory(Map<String, Object> g, String catId) {
		Map<String, Object> c = Data.find("categories", "cat_id", g.get("cat_id"));
		return catId.equals(Data.str(g, "cat_id")) || (c != null && catId.equals(Data.str(c, "parent_id")));
	}

	private static boolean hasWord(Map<String, Object> g, String word) {
		return Data.str(g, "product_name").contains(word) || Data.str(g, "goods_keywords").contains(word);
	}

	private static List<Map<String, Object>> select(Predicate<Map<String, Object>> match) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> g : Data.table("products")) {
			if (match.test(g)) {
				out.add(g);
			}
		}
		return out;
	}

	private static Map<String, Object> goods(String id) {
		Map<String, Object> g = Data.find("products", "goods_id", id);
		if (g == null) {
			throw new Reply.Fail(1, "商品不存在");
		}
		return g;
	}

	private static Object suggestions(Req r) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> g : select(g -> hasWord(g, r.text("keywords")))) {
			out.add(Data.one("goodsName", g.get("product_name")));
		}
		return Reply.ok().with("data", out);
	}

	// ---- cart ----

	private static Object addToCart(Req r) {
		String user = Data.str(r.user(), "userid");
		Map<String, Object> g = goods(r.get("goods_id"));
		long n = Long.parseLong(r.get("num"));
		if (n <= 0) {
			return Reply.error(1, "商品数量不能为0");
		}
		for (Map<String, Object> row : Data.where("carts", "userid", user)) {
			if (Data.str(row, "goods_id").equals(Data.str(g, "goods_id"))) {
				row.put("num", String.valueOf(Long.parseLong(Data.str(row, "num")) + n));
				return Reply.ok();
			}
		}
		Map<String, Object> row = Data.one("userid", user);
		row.put("goods_id", g.get("goods_id"));
		row.put("num", String.valueOf(n));
		Data.table("carts").add(row);
		return Reply.ok();
	}

	private static Object deleteFromCart(Req r) {
		String user = Data.str(r.user(), "userid");
		List<String> ids = Arrays.asList(r.get("goods_id").split(","));
		boolean removed = Data.table("carts").removeIf(
				row -> user.equals(Data.str(row, "userid")) && ids.contains(Data.str(row, "goods_id")));
		return removed ? Reply.ok() : Reply.error(1, "购物车中没有该商品");
	}

	private static Object cart(Req r) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> row : Data.where("carts", "userid", Data.str(r.user(), "userid"))) {
			Map<String, Object> item = new LinkedHashMap<>(goods(Data.str(row, "goods_id")));
			item.put("num", row.get("num"));
			item.put("totalPrice", Data.money(Data.num(item, "price") * Data.num(row, "num")));
			out.add(item);
		}
		return Reply.ok().with("data", out);
	}

	// ---- addresses ----

	private static Map<String, Object> address(Req r, String id) {
		Map<String, Object> a = Data.find("addresses", "address_id", id);
		if (a == null || !Data.str(a, "userid").equals(Data.str(r.user(), "userid"))) {
			throw new Reply.Fail(1, "地址不存在");
		}
		return a;
	}

	/** addaddress (row null) or setaddress; status "1" makes it the user's one default address. */
	private static Object saveAddress(Req r, Map<String, Object> row) {
		return saveAddress(r, Data.str(r.user(), "userid"), row, r.text("name"), r.get("type"), r.get("status"));
	}

	/** The request's address fields (county for the district) in row, or a new row of the user when null. */
	static Object saveAddress(Req r, String user, Map<String, Object> row, String consignee, String type, String status) {
		List<Map<String, Object>> mine = Data.where("addresses", "userid", user);
		if (row == null) {
			if (mine.size() >= 5) {
				return Reply.error(4, "最多只能添加5条地址");
			}
			row = Data.one("address_id", Data.nextId("addresses", "address_id"));
			row.put("userid", user);
			Data.table("addresses").add(row);
		}
		row.put("consignee", consignee);
		for (String f : new String[] {"province", "city", "town", "village", "address"}) {
			row.put(f, r.text(f));
		}
		row.put("district", r.text("county"));
		Map<String, Object> d = Data.find("regions", "name", row.get("district"));
		row.put("disid", d == null ? "" : d.get("code"));
		row.put("mobile", r.get("mobile"));
		row.put("idcard", r.get("idcard"));
		row.put("type", type);
		row.put("status", "1".equals(status) ? "1" : "0");
		if ("1".equals(row.get("status"))) {
			for (Map<String, Object> other : mine) {
				if (other != row) {
					other.put("status", "0");
				}
			}
		}
		return Reply.ok().with("address_id", row.get("address_id"));
	}

	/** The user's default address, else the first one, else an empty object (no address_id). */
	private static Object defaultAddress(Req r) {
		List<Map<String, Object>> mine = Data.where("addresses", "userid", r.get("user_id"));
		Map<String, Object> found = mine.isEmpty() ? new LinkedHashMap<>() : mine.get(0);
		for (Map<String, Object> a : mine) {
			if ("1".equals(Data.str(a, "status"))) {
				found = a;
			}
		}
		return Reply.ok().with("data", found);
	}

	// ---- order confirmation ----

	/** A goods sells at an address when its sale region lists the address's province. */
	private static Object regionStatus(Req r) {
		Map<String, Object> addr = Data.find("addresses", "address_id", r.get("address_id"));
		if (addr == null) {
			return Reply.error(1, "收货地址不存在");
		}
		List<Object> list = new ArrayList<>();
		String checkout = "0";
		for (String id : r.get("goods_id").split(",")) {
			Map<String, Object> g = goods(id);
			String status = Data.str(g, "goods_sale_region").contains(Data.str(addr, "province")) ? "1" : "0";
			if ("1".equals(status)) {
				checkout = "1";
			}
			Map<String, Object> s = Data.one("goods_id", id);
			s.put("goods_price", g.get("price"));
			s.put("goods_region_status", status);
			list.add(s);
		}
		Map<String, Object> data = Data.one("checkout_status", checkout);
		data.put("goods_list", list);
		return Reply.ok().with("data", data);
	}

	/** The order lines the app sends as a JSON array of {goods_id, num, ...}. */
	private static List<Map<String, Object>> items(String json) {
		List<Map<String, Object>> items = Data.GSON.fromJson(json, new TypeToken<List<Map<String, Object>>>() {}.getType());
		return items == null ? new ArrayList<>() : items;
	}

	/** Each goods' shipping_fee per unit times the number bought. */
	private static double shippingFee(List<Map<String, Object>> items) {
		double fee = 0;
		for (Map<String, Object> i : items) {
			fee += Data.num(goods(Data.str(i, "goods_id")), "shipping_fee") * Data.num(i, "num");
		}
		return fee;
	}

	private static List<Map<String, Object>> outlets(Req r) {
		return outlets(r.text("district"), r.text("town"));
	}

	/** The outlets of a district, those of the town first. */
	private static List<Map<String, Object>> outlets(String district, String town) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> o : Data.where("outlets", "district", district)) {
			out.add(Data.str(o, "town").equals(town) ? 0 : out.size(), o);
		}
		return out;
	}

	/** Offers whose goods are among the order's and whose minimum amount the order reaches. */
	private static Object offers(Req r) {
		List<String> ids = Arrays.asList(r.get("goods_ids").split(","));
		double amount = Double.parseDouble(r.get("amount"));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> a : Data.table("acts")) {
			boolean applies = Arrays.stream(Data.str(a, "goods_ids").split(",")).anyMatch(ids::contains);
			if (applies && amount >= Data.num(a, "min_amount")) {
				out.add(a);
			}
		}
		return Reply.ok().with("data", out);
	}

	/** Places the order: goods at the shop's prices, shipping when delivered (peisong 8), less the chosen offer. */
	private static Object addOrder(Req r, List<Map<String, Object>> items) {
		Map<String, Object> user = r.user();
		Map<String, Object> addr = address(r, r.get("address_id"));
		List<Map<String, Object>> lines = new ArrayList<>();
		double goodsAmount = 0;
		for (Map<String, Object> i : items) {
			Map<String, Object> g = goods(Data.str(i, "goods_id"));
			double line = Data.num(g, "price") * Data.num(i, "num");
			goodsAmount += line;
			Map<String, Object> l = Data.one("goods_id", g.get("goods_id"));
			for (String f : new String[] {"product_name", "product_image", "spec", "price"}) {
				l.put(f, g.get(f));
			}
			l.put("num", String.valueOf((long) Data.num(i, "num")));
			l.put("total_price", Data.money(line));
			lines.add(l);
		}
		if (lines.isEmpty()) {
			return Reply.error(1, "没有可购买的商品");
		}
		// peisong 8 (or the older 7) is delivery by the shop, 9 pick-up at an outlet
		boolean delivered = !"9".equals(r.get("peisong"));
		double ship = delivered ? shippingFee(lines) : 0;
		double discount = 0;
		Map<String, Object> act = r.get("act_id").isEmpty() ? null : Data.find("acts", "act_id", r.get("act_id"));
		if (act != null) {
			List<String> actGoods = Arrays.asList(Data.str(act, "goods_ids").split(","));
			double actAmount = 0;
			for (Map<String, Object> l : lines) {
				actAmount += actGoods.contains(Data.str(l, "goods_id")) ? Data.num(l, "total_price") : 0;
			}
			discount = "1".equals(Data.str(act, "act_type")) ? Math.min(actAmount, Data.num(act, "act_type_ext"))
					: actAmount * (1 - Data.num(act, "act_type_ext") / 100);
		}
		String id = Data.nextId("orders", "order_id");
		// the row as OrdersActions reads it; the branch that ships is the one of the address's nearest outlet
		List<Map<String, Object>> near = outlets(Data.str(addr, "district"), Data.str(addr, "town"));
		Map<String, Object> o = Data.one("order_id", id);
		o.put("order_sn", Data.now("yyyyMMdd") + String.format("%05d", Long.parseLong(id)));
		o.put("user_id", user.get("userid"));
		o.put("branch_id", near.isEmpty() ? "" : near.get(0).get("branch_id"));
		o.put("consignee", addr.get("consignee"));
		o.put("mobile", addr.get("mobile"));
		o.put("address", Data.str(addr, "province") + Data.str(addr, "city") + Data.str(addr, "district")
				+ Data.str(addr, "town") + Data.str(addr, "village") + Data.str(addr, "address"));
		o.put("peisong", r.get("peisong"));
		o.put("shipping_point", delivered ? "" : first(r, "shipping_point", "outletsid"));
		o.put("pay_id", first(r, "pay_id", "payment"));
		o.put("act_id", r.get("act_id"));
		o.put("goods_amount", Data.money(goodsAmount));
		o.put("shipping_fee", Data.money(ship));
		o.put("discount", Data.money(discount));
		o.put("order_amount", Data.money(goodsAmount + ship - discount));
		o.put("pay_status", "0");
		o.put("shipping_status", "0");
		o.put("add_time", Data.now("yyyy-MM-dd HH:mm:ss"));
		o.put("items", lines);
		Data.table("orders").add(o);
		Map<String, Object> data = Data.one("order_sn", o.get("order_sn"));
		data.put("order_amount", o.get("order_amount"));
		return Reply.ok().with("order_sn", o.get("order_sn")).with("order_amount", o.get("order_amount"))
				.with("shipFee", o.get("shipping_fee")).with("data", data);
	}

	// ---- helpers ----

	/** The first of the parameters that is sent (the app's older and newer names for one value). */
	static String first(Req r, String name, String other) {
		return r.get(name).isEmpty() ? r.get(other) : r.get(name);
	}
}
