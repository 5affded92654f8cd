/*
 * Part of the stand-in backend server (see StubServer): demonstration fields ("demons": who reported
 * them, farmer, crop, region names and codes, position and its state bcheck), their crop records
 * ("plant_records", uploaded as a zip), the users' favourites ("demon_favorites", with the count of
 * records added since last seen), the crop periods ("plant_periods"), and the agricultural sites
 * ("agri_sites") with their land attribute options ("land_attributes"). Users in "demon_admins" manage
 * every field; others manage the fields they reported. The pages the web views show are HTML made from the
 * same tables: a field with its crop records (df-detail.html?fieldId=, on both demonstration hosts) and the
 * 看示范 list of fields, each a link to its page.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DemonstrateActions {

	private static final String[] LEVELS = {"province", "city", "district", "town", "village"};

	static void register() {
		StubServer.on("getdemonstrationlist", DemonstrateActions::manageList);
		StubServer.on("reportdemonstrationinfo", DemonstrateActions::report);
		StubServer.on("getdemonstrationposition", DemonstrateActions::position);
		StubServer.on("setdemonstrationposition", DemonstrateActions::setPosition);
		StubServer.on("getdemonstrationlistbyGPS", DemonstrateActions::listByGps);
		StubServer.on("getarounddemonlist", DemonstrateActions::around);
		StubServer.on("getdemonstrationgoodslist", DemonstrateActions::goods);
		StubServer.on("getplantperiodlist", r -> Reply.ok().with("item", Data.where("plant_periods", "cat_id", r.get("cat_id"))));
		StubServer.on("uploadplantrecord", DemonstrateActions::uploadRecord);
		StubServer.on("getfavoritesdemonslist", DemonstrateActions::favorites);
		StubServer.on("managerfavoritesdemon", DemonstrateActions::manageFavorite);
		StubServer.on("getdemonfavoritesstatus", r -> Reply.ok().with("is_favorite", favorite(r.user(), demon(r.get("id"))) == null ? "0" : "1"));
		StubServer.on("emptydemonnewrecord", DemonstrateActions::seen);
		StubServer.on("checkdemonstrationshare", DemonstrateActions::share);
		StubServer.on("getagriculturalsitelist", DemonstrateActions::sites);
		StubServer.on("reportagriculturalsite", DemonstrateActions::reportSite);
		StubServer.on("getlandattribute", DemonstrateActions::landAttributes);
		StubServer.on("df-detail.html", r -> detailPage(r.get("fieldId")));
		StubServer.on("api.demo-field.example/index.html", r -> watchPage());
	}

	static String title(Map<String, Object> d) {
		return Data.str(d, "farmer_name") + "的" + Data.str(d, "crop") + "示范田";
	}

	/** A field's page: its farmer, crop, area and place, then its crop records, oldest first. */
	static byte[] detailPage(String id) {
		Map<String, Object> d = Data.find("demons", "id", id);
		if (d == null) {
			return Reply.page("示范田不存在", "");
		}
		StringBuilder html = new StringBuilder("<p>").append(Reply.esc(Data.str(d, "crop") + "，" + Data.str(d, "area") + "亩，"
				+ Data.str(d, "province") + Data.str(d, "city") + Data.str(d, "address"))).append("</p><ul>");
		List<Map<String, Object>> records = Data.where("plant_records", "demon_id", Data.str(d, "id"));
		for (Map<String, Object> rec : records) {
			Map<String, Object> period = Data.find("plant_periods", "id", Data.str(rec, "period_id"));
			html.append("<li>").append(Reply.esc(Data.str(rec, "time") + " " + (period == null ? "" : Data.str(period, "period"))
					+ "：" + Data.str(rec, "comment"))).append("</li>");
		}
		return Reply.page(title(d), html.append(records.isEmpty() ? "<li>暂无种植记录</li>" : "").append("</ul>").toString());
	}

	/** 看示范: every field, newest first, each a link to its page (DemonstrateWatchActivity opens a tapped link). */
	static byte[] watchPage() {
		StringBuilder html = new StringBuilder("<ul>");
		for (Map<String, Object> d : Data.table("demons")) {
			html.append("<li><a href=\"http://api.demo-field.example/m/a/demo-field/df-detail.html?fieldId=")
					.append(Reply.esc(Data.str(d, "id"))).append("\">").append(Reply.esc(title(d))).append("</a> ")
					.append(Reply.esc(Data.str(d, "address"))).append("</li>");
		}
		return Reply.page("看示范", html.append("</ul>").toString());
	}

	/** The field of an id; an unknown id answers -102. */
	static Map<String, Object> demon(String id) {
		Map<String, Object> d = Data.find("demons", "id", id);
		if (d == null) {
			throw new Reply.Fail(-102, "示范田不存在");
		}
		return d;
	}

	static boolean isAdmin(Map<String, Object> user) {
		return Data.find("demon_admins", "userid", Data.str(user, "userid")) != null;
	}

	static Map<String, Object> favorite(Map<String, Object> user, Map<String, Object> demon) {
		for (Map<String, Object> f : Data.where("demon_favorites", "userid", Data.str(user, "userid"))) {
			if (Data.str(f, "demon_id").equals(Data.str(demon, "id"))) {
				return f;
			}
		}
		return null;
	}

	/** A filter value matches a level when it is absent or equals the field's region code or name. */
	static boolean inRegion(Req r, Map<String, Object> d, boolean encoded) {
		for (String level : LEVELS) {
			for (String v : new String[] {r.get(level + "code"), encoded ? r.text(level) : r.get(level)}) {
				if (!v.isEmpty() && !"null".equals(v) && !v.equals(Data.str(d, level + "code")) && !v.equals(Data.str(d, level))) {
					return false;
				}
			}
		}
		return true;
	}

	/** Sets the region of a field from values that are region codes (the pickers' codes) or names. */
	static void setRegion(Map<String, Object> d, String[] values) {
		for (int i = 0; i < LEVELS.length; i++) {
			String v = values[i];
			Map<String, Object> region = Data.find("regions", "code", v);
			d.put(LEVELS[i] + "code", region == null ? "" : v);
			d.put(LEVELS[i], region == null ? v : Data.str(region, "name"));
		}
		StringBuilder address = new StringBuilder();
		for (int i = 2; i < LEVELS.length; i++) {
			address.append(Data.str(d, LEVELS[i]));
		}
		d.put("address", address.toString());
	}

	static boolean located(Map<String, Object> d) {
		return !Data.str(d, "x_point").isEmpty() && !Data.str(d, "y_point").isEmpty();
	}

	/** Metres from the request's point (lng, lat as text) to the field, or -1 when either has no position. */
	static long distance(String lng, String lat, Map<String, Object> d) {
		try {
			return located(d) ? Math.round(RegionsActions.metres(Double.parseDouble(lat), Double.parseDouble(lng),
					Double.parseDouble(Data.str(d, "y_point")), Double.parseDouble(Data.str(d, "x_point")))) : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** DemonstrateManageBean (and the position upload's list): the fields the user manages, in the region asked. */
	static Object manageList(Req r) {
		Map<String, Object> u = r.user();
		boolean admin = isAdmin(u);
		List<Map<String, Object>> all = new ArrayList<>();
		for (Map<String, Object> d : Data.table("demons")) {
			if ((admin || Data.str(d, "userid").equals(Data.str(u, "userid"))) && inRegion(r, d, true)) {
				Map<String, Object> it = Data.pick(d, "id", "farmer_name", "tel", "crop", "cat_id", "address", "bcheck", "x_point", "y_point");
				it.put("is_favorite", favorite(u, d) == null ? "0" : "1");
				it.put("bshow", "1");
				all.add(it);
			}
		}
		return Reply.ok().with("isadmin", admin ? "1" : "0").with("items", r.slice(all, 10));
	}

	/** demon_name, tel, region codes, crop, area and an optional map position: a new field of the user's. */
	static Object report(Req r) {
		Map<String, Object> u = r.user();
		String name = r.text("demon_name");
		String crop = r.text("crop");
		if (name.isEmpty() || !r.get("tel").matches("1\\d{10}") || r.get("province").isEmpty() || crop.isEmpty()) {
			return Reply.error(-101, "示范田信息不完整");
		}
		try {
			if (Double.parseDouble(r.get("area")) <= 0) {
				return Reply.error(-101, "种植面积无效");
			}
		} catch (NumberFormatException e) {
			return Reply.error(-101, "种植面积无效");
		}
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("id", Data.nextId("demons", "id"));
		d.put("userid", Data.str(u, "userid"));
		d.put("farmer_name", name);
		d.put("tel", r.get("tel"));
		d.put("crop", crop);
		Map<String, Object> cat = Data.find("crops", "name", crop);
		d.put("cat_id", cat == null ? "" : Data.str(cat, "id"));
		d.put("area", r.get("area"));
		setRegion(d, new String[] {r.get("province"), r.get("city"), r.get("district"), r.get("town"), r.get("village")});
		boolean fix = !r.get("x_point").isEmpty() && !r.get("y_point").isEmpty();
		d.put("x_point", fix ? r.get("x_point") : "");
		d.put("y_point", fix ? r.get("y_point") : "");
		// A position picked on the map while reporting still waits for the field's own confirmation.
		d.put("bcheck", fix ? "2" : "0");
		d.put("latestupdate", Data.now("yyyy-MM-dd HH:mm"));
		// newest first
		Data.table("demons").add(0, d);
		return Reply.ok();
	}

	/** DemonstratePositionBean: bcheck "0" no position, "1" confirmed, "2" reported but not confirmed. */
	static Object position(Req r) {
		r.user();
		Map<String, Object> d = demon(r.get("id"));
		return Reply.ok().with("data", Data.pick(d, "bcheck", "x_point", "y_point"));
	}

	/** id, region (codes or names, empty keeps the field's), x_point (longitude), y_point (latitude), address. */
	static Object setPosition(Req r) {
		Map<String, Object> u = r.user();
		Map<String, Object> d = demon(r.get("id"));
		if (!isAdmin(u) && !Data.str(d, "userid").equals(Data.str(u, "userid"))) {
			return Reply.error(-2, "无权设置该示范田的位置");
		}
		try {
			Double.parseDouble(r.get("x_point"));
			Double.parseDouble(r.get("y_point"));
		} catch (NumberFormatException e) {
			return Reply.error(-102, "位置无效");
		}
		String[] region = new String[LEVELS.length];
		for (int i = 0; i < LEVELS.length; i++) {
			region[i] = r.text(LEVELS[i]);
		}
		if (!region[0].isEmpty()) {
			setRegion(d, region);
		}
		d.put("x_point", r.get("x_point"));
		d.put("y_point", r.get("y_point"));
		d.put("position_address", r.text("address"));
		d.put("bcheck", "1");
		return Reply.ok();
	}

	/** DemonstrateScanListBean: fields in the region asked, nearest first; type "1" (the map) only located ones. */
	static Object listByGps(Req r) {
		Map<String, Object> u = r.userOrNull();
		List<Map<String, Object>> all = new ArrayList<>();
		for (Map<String, Object> d : Data.table("demons")) {
			if (inRegion(r, d, false) && (!"1".equals(r.get("type")) || located(d))) {
				Map<String, Object> it = Data.pick(d, "id", "farmer_name", "tel", "crop", "address", "x_point", "y_point");
				long m = distance(r.get("x_point"), r.get("y_point"), d);
				it.put("distance", String.valueOf(Math.max(m, 0)));
				it.put("bGPS", m >= 0 ? "1" : "0");
				it.put("is_favorite", u != null && favorite(u, d) != null ? "1" : "0");
				all.add(it);
			}
		}
		all.sort((a, b) -> Long.compare(far(a), far(b)));
		return Reply.ok().with("items", r.slice(all, 10));
	}

	private static long far(Map<String, Object> it) {
		return "1".equals(it.get("bGPS")) ? Long.parseLong((String) it.get("distance")) : Long.MAX_VALUE;
	}

	/** AroundDemoBean: every located field with its distance v in metres from x (longitude), y (latitude). */
	static Object around(Req r) {
		List<Map<String, Object>> data = new ArrayList<>();
		for (Map<String, Object> d : Data.table("demons")) {
			long m = distance(r.get("x"), r.get("y"), d);
			if (m >= 0) {
				Map<String, Object> it = Data.pick(d, "farmer_name", "tel", "crop", "area", "address");
				it.put("demon_id", Data.str(d, "id"));
				it.put("x", Data.str(d, "x_point"));
				it.put("y", Data.str(d, "y_point"));
				it.put("v", String.valueOf(m));
				data.add(it);
			}
		}
		return Reply.ok().with("data", data);
	}

	/** The crops a field may grow, as goods_name. */
	static Object goods(Req r) {
		List<Map<String, Object>> item = new ArrayList<>();
		for (Map<String, Object> c : Data.table("crops")) {
			Map<String, Object> g = new LinkedHashMap<>();
			g.put("goods_name", Data.str(c, "name"));
			item.add(g);
		}
		return Reply.ok().with("item", item);
	}

	/** Multipart: uploadfile (the zipped pictures), sid, id, period_id, comment. Favourites of the field count it as news. */
	static Object uploadRecord(Req r) {
		Map<String, Object> u = r.user();
		Map<String, Object> d = demon(r.get("id"));
		byte[] zip = r.files.get("uploadfile");
		if (zip == null || zip.length == 0) {
			return Reply.error(-101, "请上传图片");
		}
		Map<String, Object> rec = new LinkedHashMap<>();
		rec.put("id", Data.nextId("plant_records", "id"));
		rec.put("demon_id", Data.str(d, "id"));
		rec.put("userid", Data.str(u, "userid"));
		rec.put("period_id", r.get("period_id"));
		rec.put("comment", r.text("comment"));
		rec.put("file", r.get("uploadfile"));
		rec.put("size", String.valueOf(zip.length));
		rec.put("time", Data.now("yyyy-MM-dd HH:mm"));
		Data.table("plant_records").add(rec);
		d.put("latestupdate", rec.get("time"));
		for (Map<String, Object> f : Data.where("demon_favorites", "demon_id", Data.str(d, "id"))) {
			f.put("newscount", String.valueOf(Long.parseLong(Data.str(f, "newscount").isEmpty() ? "0" : Data.str(f, "newscount")) + 1));
		}
		return Reply.ok();
	}

	/** DemonstrateSiteScanCollectionBean: the user's favourite fields with their news count and distance. */
	static Object favorites(Req r) {
		Map<String, Object> u = r.user();
		List<Map<String, Object>> all = new ArrayList<>();
		for (Map<String, Object> f : Data.where("demon_favorites", "userid", Data.str(u, "userid"))) {
			Map<String, Object> d = Data.find("demons", "id", Data.str(f, "demon_id"));
			if (d != null) {
				Map<String, Object> it = Data.pick(d, "id", "farmer_name", "tel", "crop", "area", "address", "x_point", "y_point", "latestupdate");
				long m = distance(r.get("x_point"), r.get("y_point"), d);
				it.put("distance", String.valueOf(Math.max(m, 0)));
				it.put("bGPS", m >= 0 ? "1" : "0");
				it.put("newscount", Data.str(f, "newscount").isEmpty() ? "0" : Data.str(f, "newscount"));
				all.add(it);
			}
		}
		return Reply.ok().with("item", r.slice(all, 10));
	}

	/** id, type "1" adds the field to the user's favourites, "0" removes it. */
	static Object manageFavorite(Req r) {
		Map<String, Object> u = r.user();
		Map<String, Object> d = demon(r.get("id"));
		Map<String, Object> f = favorite(u, d);
		if ("1".equals(r.get("type"))) {
			if (f == null) {
				f = new LinkedHashMap<>();
				f.put("userid", Data.str(u, "userid"));
				f.put("demon_id", Data.str(d, "id"));
				f.put("newscount", "0");
				Data.table("demon_favorites").add(f);
			}
		} else if ("0".equals(r.get("type"))) {
			Data.table("demon_favorites").remove(f);
		} else {
			return Reply.error(-101, "参数错误");
		}
		return Reply.ok();
	}

	/** demon_id: the user has seen the field's new records. */
	static Object seen(Req r) {
		Map<String, Object> f = favorite(r.user(), demon(r.get("demon_id")));
		if (f != null) {
			f.put("newscount", "0");
		}
		return Reply.ok();
	}

	/** demon_id: the share card (title, images, depict); a field with no crop record yet has nothing to share. */
	static Object share(Req r) {
		Map<String, Object> d = demon(r.get("demon_id"));
		List<Map<String, Object>> records = Data.where("plant_records", "demon_id", Data.str(d, "id"));
		if (records.isEmpty()) {
			return Reply.error(-102, "示范田暂无内容");
		}
		Map<String, Object> last = records.get(records.size() - 1);
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("title", title(d));
		item.put("images", "");
		item.put("depict", Data.str(last, "comment"));
		return Reply.ok().with("item", item);
	}

	/** The user's agricultural sites, from..to; an empty page answers -102. */
	static Object sites(Req r) {
		Map<String, Object> u = r.user();
		List<Map<String, Object>> items = r.slice(Data.where("agri_sites", "userid", Data.str(u, "userid")), 10);
		if (items.isEmpty()) {
			return Reply.error(-102, "暂无数据");
		}
		return Reply.ok().with("items", items);
	}

	/** name, region names, addr, tel, area, soilproperty and irrigationtype (encoded by the app): a new site. */
	static Object reportSite(Req r) {
		Map<String, Object> u = r.user();
		Map<String, Object> s = new LinkedHashMap<>();
		for (String f : new String[] {"name", "province", "city", "district", "town", "village", "addr", "soilproperty", "irrigationtype"}) {
			s.put(f, r.text(f));
		}
		if (Data.str(s, "name").isEmpty() || Data.str(s, "addr").isEmpty() || !r.get("tel").matches("1\\d{10}")) {
			return Reply.error(-101, "示范点信息不完整");
		}
		try {
			if (Double.parseDouble(r.get("area")) <= 0) {
				return Reply.error(-101, "面积无效");
			}
		} catch (NumberFormatException e) {
			return Reply.error(-101, "面积无效");
		}
		s.put("tel", r.get("tel"));
		s.put("area", r.get("area"));
		s.put("userid", Data.str(u, "userid"));
		Data.table("agri_sites").add(0, s);
		return Reply.ok();
	}

	/** LandAttributBean: items.soiltype and items.irrigatetype, each a list of {value}. */
	static Object landAttributes(Req r) {
		Map<String, List<Map<String, Object>>> items = new LinkedHashMap<>();
		for (Map<String, Object> a : Data.table("land_attributes")) {
			Map<String, Object> v = new LinkedHashMap<>();
			v.put("value", Data.str(a, "value"));
			items.computeIfAbsent(Data.str(a, "type"), k -> new ArrayList<>()).add(v);
		}
		return Reply.ok().with("items", items);
	}
}
