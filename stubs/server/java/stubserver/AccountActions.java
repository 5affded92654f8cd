/*
 * Part of the stand-in backend server (see StubServer): login, the user's own info and balance,
 * registration with a mobile verification code, password reset and change (the "users" table, keyed by
 * mobile; codes in "smscodes"). The code "sent" by SMS is printed, as the SMS gateway cannot be had.
 * Each user, seeded or registered, gets its account on the chat stand-in (com.easemob.chat), as the real
 * backend registers it.
 */
package stubserver;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

final class AccountActions {

	private static final Random RANDOM = new Random();

	static void register() {
		for (Map<String, Object> u : Data.table("users")) {
			chatAccount(Data.str(u, "mobile"));
		}
		StubServer.on("login", AccountActions::login);
		StubServer.on("getuserinfo", r -> Reply.ok().with("userinfo", profile(r.user())));
		StubServer.on("getuserbalance", r -> Reply.ok().with("balance", Data.str(r.user(), "balance")));
		StubServer.on("getmypageuserinfo", AccountActions::myPageUserInfo);
		StubServer.on("sendcode", AccountActions::sendCode);
		StubServer.on("register_code", AccountActions::registerCode);
		StubServer.on("register_password", r -> createUser(r, r.text("password"), ""));
		StubServer.on("register_profile", AccountActions::registerProfile);
		StubServer.on("setrecommender", AccountActions::setRecommender);
		StubServer.on("forget_code", r -> checkCode(r, "forget"));
		StubServer.on("forget_password", AccountActions::forgetPassword);
		StubServer.on("setuserpassword", AccountActions::setUserPassword);
		// my info, vouchers, feedback, purchasing staff (area 3-account's screens)
		StubServer.on("setusernickname", r -> setField(r, "nickname", r.text("nickname"), "昵称不能为空"));
		StubServer.on("setusercname", r -> setField(r, "user_cname", r.text("cname"), "姓名不能为空"));
		StubServer.on("setidcard", AccountActions::setIdcard);
		StubServer.on("setuserregion", AccountActions::setUserRegion);
		StubServer.on("doAvatar", AccountActions::doAvatar);
		StubServer.on("avatar", r -> {
			Map<String, Object> a = Data.find("avatars", "userid", r.get("uid"));
			return a == null ? Reply.error(-106, "头像不存在") : java.util.Base64.getDecoder().decode(Data.str(a, "bytes"));
		});
		StubServer.on("getmycoupon", AccountActions::myCoupons);
		StubServer.on("advisefeedback", AccountActions::adviceFeedback);
		StubServer.on("getpersonaldetail", AccountActions::personalDetail);
		StubServer.on("completebehalfer", AccountActions::completeBehalfer);
		// the pages the settings, registration and purchasing-rule screens and the agency home show in a WebView ("pages" table)
		for (Map<String, Object> p : Data.table("pages")) {
			StubServer.on(Data.str(p, "url"), r -> Reply.page(Data.str(p, "title"), "<p>" + Reply.esc(Data.str(p, "text")) + "</p>"));
		}
	}

	/** username (encoded by the app) and password: LoginBean's fields, a new sid and askexpert_userinfo. */
	static Object login(Req r) {
		Map<String, Object> u = Data.find("users", "mobile", r.text("username"));
		if (u == null) {
			return Reply.error(-113, "用户名不存在");
		}
		if (!Data.str(u, "password").equals(r.get("password"))) {
			return Reply.error(-115, "用户名或密码错误");
		}
		Map<String, Object> expert = new LinkedHashMap<>();
		expert.put("avatar", Data.str(u, "avatar"));
		expert.put("manager_fid", Data.str(u, "manager_fid"));
		Reply reply = Reply.ok();
		reply.putAll(profile(u));
		return reply.with("sid", Data.newSession(Data.str(u, "userid"))).with("askexpert_userinfo", expert);
	}

	/** The user row without its password (UserInfoBean / LoginBean field names). */
	static Map<String, Object> profile(Map<String, Object> u) {
		Map<String, Object> p = new LinkedHashMap<>(u);
		p.remove("password");
		return p;
	}

	/** Balance and the counts of the user's orders per MyOrder tab (OrdersActions.status: 1 to pay, 2 to send, 3 to receive). */
	static Object myPageUserInfo(Req r) {
		Map<String, Object> u = r.user();
		int[] counts = new int[5];
		for (Map<String, Object> o : Data.where("orders", "user_id", Data.str(u, "userid"))) {
			counts[Integer.parseInt(OrdersActions.status(o))]++;
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("amount", Data.str(u, "balance"));
		data.put("waitpayordernum", String.valueOf(counts[1]));
		data.put("waitsendordernum", String.valueOf(counts[2]));
		data.put("waitreceiveordernum", String.valueOf(counts[3]));
		return Reply.ok().with("data", data);
	}

	/** mobile, type register|forget: a new 6-digit code for that mobile. */
	static Object sendCode(Req r) {
		String mobile = r.get("mobile");
		String type = r.get("type");
		boolean known = Data.find("users", "mobile", mobile) != null;
		if (mobile.isEmpty()) {
			return Reply.error(-101, "手机号不能为空");
		}
		if ("register".equals(type) && known) {
			return Reply.error(-105, "该手机号已注册");
		}
		if ("forget".equals(type) && !known) {
			return Reply.error(-113, "该手机号未注册");
		}
		Data.table("smscodes").removeIf(c -> mobile.equals(c.get("mobile")) && type.equals(c.get("type")));
		Map<String, Object> code = new LinkedHashMap<>();
		code.put("mobile", mobile);
		code.put("type", type);
		code.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
		code.put("verified", false);
		Data.table("smscodes").add(code);
		System.out.println("stubserver: SMS to " + mobile + ": 验证码 " + code.get("code"));
		return Reply.ok();
	}

	/** mobile and mobilecode; with realname and password (RegNewActivity) it also creates the user. */
	static Object registerCode(Req r) {
		Reply checked = checkCode(r, "register");
		if (!checked.get("errCode").equals(0) || !r.params.containsKey("password")) {
			return checked;
		}
		return createUser(r, r.get("password"), r.text("realname"));
	}

	/** Marks the sent code of this type as verified when mobilecode matches it. */
	static Reply checkCode(Req r, String type) {
		Map<String, Object> code = sentCode(r.get("mobile"), type);
		if (code == null || !code.get("code").equals(r.get("mobilecode"))) {
			return Reply.error(-116, "验证码错误");
		}
		code.put("verified", true);
		return Reply.ok();
	}

	private static Map<String, Object> sentCode(String mobile, String type) {
		for (Map<String, Object> c : Data.table("smscodes")) {
			if (mobile.equals(c.get("mobile")) && type.equals(c.get("type"))) {
				return c;
			}
		}
		return null;
	}

	/** A new farmer (type 0) for a mobile whose register code was verified. */
	static Object createUser(Req r, String password, String cname) {
		String mobile = r.get("mobile");
		Map<String, Object> code = sentCode(mobile, "register");
		if (code == null || !Boolean.TRUE.equals(code.get("verified"))) {
			return Reply.error(-116, "请先验证手机号");
		}
		if (Data.find("users", "mobile", mobile) != null) {
			return Reply.error(-105, "该手机号已注册");
		}
		if (password.isEmpty()) {
			return Reply.error(-101, "密码不能为空");
		}
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("userid", Data.nextId("users", "userid"));
		u.put("mobile", mobile);
		u.put("password", password);
		u.put("type", "0");
		u.put("isbehalfer", "0");
		for (String f : new String[] {"nickname", "nick_name", "idcard", "birthday", "province", "city", "district",
				"town", "village", "provincecode", "citycode", "districtcode", "towncode", "villagecode",
				"avatar", "manager_fid", "recommender"}) {
			u.put(f, "");
		}
		u.put("user_cname", cname);
		u.put("isPurchasingAgencyMember", "0");
		u.put("balance", "0.00");
		Data.table("users").add(u);
		Data.table("smscodes").remove(code);
		chatAccount(mobile);
		return Reply.ok();
	}

	/** The user's chat account: the app logs in to chat with the account as its password (MainActivity.loginChatWindows). */
	static void chatAccount(String mobile) {
		try {
			EMChatManager.getInstance().createAccountOnServer(mobile, mobile);
		} catch (EaseMobException e) {
			throw new IllegalStateException(mobile, e);
		}
	}

	/**
	 * The new user's name, birthday, id card and region (names; the codes from the regions table), found by
	 * mobile; with is_address 1 also the user's own default address there, as addaddress stores one.
	 */
	static Object registerProfile(Req r) {
		Map<String, Object> u = Data.find("users", "mobile", r.get("mobile"));
		if (u == null) {
			return Reply.error(-106, "用户不存在");
		}
		u.put("user_cname", r.text("user_cname"));
		u.put("birthday", r.get("birthday"));
		u.put("idcard", r.get("idcard"));
		setRegion(u, r.text("province"), r.text("city"), r.text("county"), r.text("town"), r.text("village"));
		if ("1".equals(r.get("is_address"))) {
			return ShopActions.saveAddress(r, Data.str(u, "userid"), null, r.text("user_cname"), "0", "1");
		}
		return Reply.ok();
	}

	/** mobile and the recommender's mobile, which must be a registered user. */
	static Object setRecommender(Req r) {
		Map<String, Object> u = Data.find("users", "mobile", r.get("mobile"));
		if (u == null) {
			return Reply.error(-106, "用户不存在");
		}
		if (Data.find("users", "mobile", r.get("recommender")) == null) {
			return Reply.error(-106, "推荐人不存在");
		}
		u.put("recommender", r.get("recommender"));
		return Reply.ok();
	}

	/** mobile and the new password, once the forget code was verified. */
	static Object forgetPassword(Req r) {
		Map<String, Object> code = sentCode(r.get("mobile"), "forget");
		Map<String, Object> u = Data.find("users", "mobile", r.get("mobile"));
		if (code == null || !Boolean.TRUE.equals(code.get("verified")) || u == null) {
			return Reply.error(-116, "请先验证手机号");
		}
		if (r.get("password").isEmpty()) {
			return Reply.error(-101, "密码不能为空");
		}
		u.put("password", r.get("password"));
		Data.table("smscodes").remove(code);
		return Reply.ok();
	}

	/** sid (PwdUi) or mobile, oldpassword and password: the old password must match. */
	static Object setUserPassword(Req r) {
		Map<String, Object> u = r.params.containsKey("sid") ? r.user() : Data.find("users", "mobile", r.get("mobile"));
		if (u == null) {
			return Reply.error(-113, "用户名不存在");
		}
		if (!Data.str(u, "password").equals(r.get("oldpassword"))) {
			return Reply.error(-115, "原密码错误");
		}
		if (r.get("password").isEmpty()) {
			return Reply.error(-101, "密码不能为空");
		}
		u.put("password", r.get("password"));
		return Reply.ok();
	}

	/** sid and one text field of the user's own info; nickname also fills nick_name. */
	static Object setField(Req r, String field, String value, String emptyMsg) {
		Map<String, Object> u = r.user();
		if (value.trim().isEmpty()) {
			return Reply.error(-101, emptyMsg);
		}
		u.put(field, value.trim());
		if ("nickname".equals(field)) {
			u.put("nick_name", value.trim());
		}
		return Reply.ok();
	}

	/** sid and an 18-digit (or old 15-digit) id card number. */
	static Object setIdcard(Req r) {
		Map<String, Object> u = r.user();
		String idcard = r.get("idcard").trim().toUpperCase();
		if (!idcard.matches("\\d{17}[\\dX]|\\d{15}")) {
			return Reply.error(-101, "身份证号格式错误");
		}
		u.put("idcard", idcard);
		return Reply.ok();
	}

	/** sid, province, city, county, town, village (names); the codes come from the regions table. */
	static Object setUserRegion(Req r) {
		Map<String, Object> u = r.user();
		if (r.text("province").isEmpty()) {
			return Reply.error(-101, "请选择区域");
		}
		setRegion(u, r.text("province"), r.text("city"), r.text("county"), r.text("town"), r.text("village"));
		return Reply.ok();
	}

	/** Stores the region names and, level by level under its parent, their codes. */
	static void setRegion(Map<String, Object> u, String... names) {
		String[] fields = {"province", "city", "district", "town", "village"};
		String parent = "";
		for (int i = 0; i < fields.length; i++) {
			u.put(fields[i], names[i]);
			String code = "";
			for (Map<String, Object> region : Data.where("regions", "parent", parent)) {
				if (Data.str(region, "name").equals(names[i])) {
					code = Data.str(region, "code");
				}
			}
			u.put(fields[i] + "code", code);
			parent = code;
		}
	}

	/**
	 * askexpert index.php?m=askexpert&c=user&a=doAvatar: the multipart upload of the cropped avatar
	 * (file field "bin"), kept in the avatars table; answers errCode, state, message and data, a JSON string
	 * with the new avatar URL.
	 */
	static Object doAvatar(Req r) {
		Map<String, Object> result = new LinkedHashMap<>();
		Map<String, Object> u = r.userOrNull();
		byte[] image = r.files.get("bin");
		if (u == null || image == null || image.length == 0) {
			result.put("errCode", u == null ? -112 : -101);
			result.put("state", "error");
			result.put("message", u == null ? "请先登录" : "请选择图片");
			return result;
		}
		String userid = Data.str(u, "userid");
		Data.table("avatars").removeIf(a -> userid.equals(a.get("userid")));
		Map<String, Object> avatar = new LinkedHashMap<>();
		avatar.put("userid", userid);
		avatar.put("size", image.length);
		avatar.put("bytes", java.util.Base64.getEncoder().encodeToString(image));
		Data.table("avatars").add(avatar);
		String url = "http://askexpert.farmmall.example/index.php?m=askexpert&c=user&a=avatar&uid=" + userid + "&size="
				+ image.length;
		u.put("avatar", url);
		result.put("errCode", 0);
		result.put("state", "success");
		result.put("message", "上传成功");
		result.put("data", Data.GSON.toJson(java.util.Collections.singletonMap("avatar", url)));
		return result;
	}

	/**
	 * sid and type (0 usable, 1 used, 2 expired) of the user's coupons: a coupon is used once its used flag
	 * is set, expired once its end date is past.
	 */
	static Object myCoupons(Req r) {
		Map<String, Object> u = r.user();
		String today = Data.now("yyyy-MM-dd");
		java.util.List<Map<String, Object>> list = new java.util.ArrayList<>();
		for (Map<String, Object> c : Data.where("coupons", "userid", Data.str(u, "userid"))) {
			String type = "1".equals(Data.str(c, "used")) ? "1" : Data.str(c, "end_date").compareTo(today) < 0 ? "2" : "0";
			if (type.equals(r.get("type"))) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("name", c.get("name"));
				item.put("info", c.get("info"));
				item.put("timelimit", Data.str(c, "start_date") + "至" + Data.str(c, "end_date"));
				item.put("amount", c.get("amount"));
				list.add(item);
			}
		}
		return Reply.ok().with("data", list);
	}

	/** sid (may be empty), module and proposal: stored in the feedback table. */
	static Object adviceFeedback(Req r) {
		if (r.text("proposal").trim().isEmpty()) {
			return Reply.error(-101, "请填写您的建议");
		}
		Map<String, Object> u = r.userOrNull();
		Map<String, Object> f = new LinkedHashMap<>();
		f.put("id", Data.nextId("feedback", "id"));
		f.put("userid", u == null ? "" : Data.str(u, "userid"));
		f.put("module", r.text("module"));
		f.put("proposal", r.text("proposal"));
		Data.table("feedback").add(f);
		return Reply.ok();
	}

	/** sid: the purchasing-staff form's name, id card, address and area, and the first bank card as payee. */
	static Object personalDetail(Req r) {
		Map<String, Object> u = r.user();
		Map<String, Object> areas = new LinkedHashMap<>();
		areas.put("pro", Data.str(u, "province"));
		areas.put("city", Data.str(u, "city"));
		areas.put("district", Data.str(u, "district"));
		areas.put("town", Data.str(u, "town"));
		areas.put("village", Data.str(u, "village"));
		Reply reply = Reply.ok().with("name", Data.str(u, "user_cname")).with("idcard", Data.str(u, "idcard"))
				.with("address", Data.str(u, "address")).with("areas", areas);
		java.util.List<Map<String, Object>> cards = Data.where("bankcards", "userid", Data.str(u, "userid"));
		if (!cards.isEmpty()) {
			reply.with("payee", WalletActions.bankName(cards.get(0))).with("bank_count", Data.str(cards.get(0), "pay_account"));
		}
		return reply;
	}

	/**
	 * Purchasing-staff application: name, tel (a user just registered) or sid, the area, address and id
	 * card; the user becomes a purchasing staff member (isbehalfer 1).
	 */
	static Object completeBehalfer(Req r) {
		Map<String, Object> u = r.params.containsKey("sid") ? r.user() : Data.find("users", "mobile", r.get("tel"));
		if (u == null) {
			return Reply.error(-106, "用户不存在");
		}
		if (r.text("name").trim().isEmpty() || r.text("province").isEmpty()) {
			return Reply.error(-101, "请填写姓名和代购地区");
		}
		if (!r.text("idcard").toUpperCase().matches("\\d{17}[\\dX]|\\d{15}")) {
			return Reply.error(-101, "身份证号格式错误");
		}
		u.put("user_cname", r.text("name").trim());
		u.put("idcard", r.text("idcard").toUpperCase());
		u.put("address", r.text("address"));
		setRegion(u, r.text("province"), r.text("city"), r.text("county"), r.text("town"), r.text("village"));
		u.put("isbehalfer", "1");
		return Reply.ok();
	}
}
