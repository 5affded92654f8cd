/*
 * Part of the stand-in backend server (see StubServer): seed selection (area 13-selectseed). The crops
 * ("crops"), the field attributes a grower picks from ("seed_field_attrs": type soil, feili, guangai, boqi,
 * qiancha), and the varieties ("seed_varieties"): the regions, soils, irrigation, sowing periods and
 * previous crops each one suits (comma-separated names; none listed means any), its yield and that of
 * its check variety. getseed keeps the varieties that suit the region and every attribute given and
 * computes each one's increase over its check, highest first.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SelectseedActions {

	/** The request parameters getseed filters on, each against the variety's field of the same name. */
	private static final String[] ATTRS = {"soil", "guangai", "boqi", "qiancha"};

	static void register() {
		StubServer.on("getseedproducttypelist", r -> list(Data.table("crops"), "id", "name"));
		StubServer.on("getfieldlist", r -> list(Data.where("seed_field_attrs", "type", r.get("type")), "id", "value"));
		StubServer.on("getseed", SelectseedActions::seeds);
		StubServer.on("getseeddetail", SelectseedActions::detail);
	}

	/** data: the rows with just the given fields; none answers -102. */
	static Object list(List<Map<String, Object>> rows, String... fields) {
		List<Map<String, Object>> data = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			data.add(Data.pick(row, fields));
		}
		return data.isEmpty() ? Reply.error(-102, "暂无数据") : Reply.ok().with("data", data);
	}

	/** The varieties that suit the region (province, city or county named) and each attribute given. */
	static Object seeds(Req r) {
		String crop = r.text("type").trim();
		List<String> places = Arrays.asList(r.text("province").trim(), r.text("city").trim(), r.text("county").trim());
		List<Map<String, Object>> data = new ArrayList<>();
		for (Map<String, Object> v : Data.table("seed_varieties")) {
			if (!crop.isEmpty() && !crop.equals(Data.str(v, "crop"))) {
				continue;
			}
			boolean suits = false;
			for (String region : names(v, "regions")) {
				suits |= places.contains(region);
			}
			for (String attr : ATTRS) {
				String want = r.text(attr).trim();
				List<String> ok = names(v, attr);
				if (!want.isEmpty() && !ok.isEmpty() && !ok.contains(want)) {
					suits = false;
				}
			}
			if (!suits) {
				continue;
			}
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("id", Data.str(v, "id"));
			item.put("goods_id", v.get("goods_id"));
			item.put("name", Data.str(v, "self_name"));
			item.put("main_pic", Data.str(v, "main_pic"));
			item.put("yield", perMu(v, "self_yield"));
			item.put("compare_name", Data.str(v, "compare_name"));
			item.put("compare_yield", perMu(v, "compare_yield"));
			item.put("compare_up", increase(v));
			item.put("up", up(v));
			data.add(item);
		}
		if (data.isEmpty()) {
			return Reply.error(-102, "该地域暂无符合您的要求的种子信息");
		}
		data.sort((a, b) -> Double.compare((Double) b.get("up"), (Double) a.get("up")));
		for (Map<String, Object> item : data) {
			item.remove("up");
		}
		return Reply.ok().with("data", data);
	}

	/** GetSeedDetailItem of the variety id; an unknown id answers -102. */
	static Object detail(Req r) {
		Map<String, Object> v = Data.find("seed_varieties", "id", r.get("id"));
		if (v == null) {
			return Reply.error(-102, "暂无该品种信息");
		}
		Map<String, Object> data = new LinkedHashMap<>();
		for (String f : new String[] {"goods_id", "main_pic", "pic1", "pic2", "pic3", "pic4", "self_name", "self_address",
				"compare_name", "approval_number", "feature_all", "plant_manage"}) {
			data.put(f, v.get(f));
		}
		data.put("self_yield", perMu(v, "self_yield"));
		data.put("yield", perMu(v, "self_yield"));
		data.put("compare_yield", perMu(v, "compare_yield"));
		data.put("compare_up", increase(v));
		return Reply.ok().with("data", data);
	}

	static List<String> names(Map<String, Object> row, String field) {
		List<String> out = new ArrayList<>();
		for (String s : Data.str(row, field).split(",")) {
			if (!s.trim().isEmpty()) {
				out.add(s.trim());
			}
		}
		return out;
	}

	static String perMu(Map<String, Object> v, String field) {
		return "亩产" + Data.str(v, field) + "公斤";
	}

	/** Per cent more than the check variety yields. */
	static double up(Map<String, Object> v) {
		double self = Double.parseDouble(Data.str(v, "self_yield"));
		double check = Double.parseDouble(Data.str(v, "compare_yield"));
		return (self - check) * 100 / check;
	}

	static String increase(Map<String, Object> v) {
		double up = up(v);
		return (up >= 0 ? "增产" : "减产") + String.format("%.1f%%", Math.abs(up));
	}
}
