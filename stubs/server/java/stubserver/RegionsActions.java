/*
 * Part of the stand-in backend server (see StubServer): the region pickers' lists (the "regions" table:
 * code, name, parent code), the service station's own position (getbranchposition / setposition, kept in
 * "branch_positions" by userid) and the service outlets near a point (getposition: every station with a
 * position, with its distance in metres); and the weather page of a city code (m.weather.com.cn/mweather/<code>.shtml,
 * from the "weather" table).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RegionsActions {

	static void register() {
		StubServer.on("getprovince", r -> children(""));
		StubServer.on("getcity", r -> children(r.get("provincecode")));
		StubServer.on("getdistrict", r -> children(r.get("citycode")));
		StubServer.on("gettown", r -> children(r.get("districtcode")));
		StubServer.on("getvillage", r -> children(r.get("towncode")));
		StubServer.on("getbranchposition", RegionsActions::branchPosition);
		StubServer.on("setposition", RegionsActions::setPosition);
		StubServer.on("getposition", RegionsActions::nearbyOutlets);
		for (Map<String, Object> w : Data.table("weather")) {
			StubServer.on("m.weather.com.cn/" + Data.str(w, "citycode") + ".shtml", r -> Reply.page(Data.str(w, "city") + "天气",
					"<p>" + Reply.esc(Data.str(w, "weather") + "，" + Data.str(w, "temp") + "，" + Data.str(w, "wind")) + "</p>"));
		}
	}

	/** SelectPCCBean: data holds id and name of every region under the parent; none answers -102. */
	static Object children(String parent) {
		List<Map<String, Object>> data = new ArrayList<>();
		for (Map<String, Object> row : Data.where("regions", "parent", parent)) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("id", Data.str(row, "code"));
			item.put("name", Data.str(row, "name"));
			data.add(item);
		}
		if (data.isEmpty()) {
			return Reply.error(-102, "暂无下级地区");
		}
		return Reply.ok().with("data", data);
	}

	/** GetLocationInfoBean: the station's stored position, or data null while it has none. */
	static Object branchPosition(Req r) {
		Map<String, Object> u = r.user();
		Map<String, Object> pos = Data.find("branch_positions", "userid", Data.str(u, "userid"));
		if (pos == null) {
			return Reply.ok().with("data", null);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		// The screen shows y_position as the longitude and x_position as the latitude.
		data.put("x_position", Data.str(pos, "lat"));
		data.put("y_position", Data.str(pos, "lng"));
		data.put("detail_address", Data.str(pos, "detail_address"));
		Map<String, Object> info = Data.table("service_info").isEmpty() ? new LinkedHashMap<>() : Data.table("service_info").get(0);
		data.put("attention_info", Data.str(info, "attention_info"));
		data.put("hot_line", Data.str(info, "hot_line"));
		return Reply.ok().with("data", data);
	}

	/** x (longitude), y (latitude), detail_address: stores or replaces the station's position. */
	static Object setPosition(Req r) {
		Map<String, Object> u = r.user();
		double lng;
		double lat;
		try {
			lng = Double.parseDouble(r.get("x"));
			lat = Double.parseDouble(r.get("y"));
		} catch (NumberFormatException e) {
			return Reply.error(-101, "坐标无效");
		}
		String userid = Data.str(u, "userid");
		Map<String, Object> pos = Data.find("branch_positions", "userid", userid);
		if (pos == null) {
			pos = new LinkedHashMap<>();
			pos.put("userid", userid);
			Data.table("branch_positions").add(pos);
		}
		pos.put("lng", String.valueOf(lng));
		pos.put("lat", String.valueOf(lat));
		pos.put("detail_address", r.text("detail_address"));
		return Reply.ok();
	}

	/** x (longitude), y (latitude): NearbyOnMapBean, every station with a position and its distance v in metres. */
	static Object nearbyOutlets(Req r) {
		double lng;
		double lat;
		try {
			lng = Double.parseDouble(r.get("x"));
			lat = Double.parseDouble(r.get("y"));
		} catch (NumberFormatException e) {
			return Reply.error(-101, "坐标无效");
		}
		List<Map<String, Object>> data = new ArrayList<>();
		for (Map<String, Object> pos : Data.table("branch_positions")) {
			Map<String, Object> u = Data.find("users", "userid", Data.str(pos, "userid"));
			if (u == null) {
				continue;
			}
			double plng = Double.parseDouble(Data.str(pos, "lng"));
			double plat = Double.parseDouble(Data.str(pos, "lat"));
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("x", String.valueOf(plng));
			item.put("y", String.valueOf(plat));
			item.put("v", String.valueOf(Math.round(metres(lat, lng, plat, plng))));
			item.put("address", Data.str(pos, "detail_address"));
			item.put("user_cname", Data.str(u, "user_cname"));
			item.put("mobile", Data.str(u, "mobile"));
			data.add(item);
		}
		return Reply.ok().with("data", data);
	}

	/** Great-circle distance in metres. */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
