/*
 * Part of the stand-in backend server (see StubServer): login, the user's own info and balance,
 * registration with a mobile verification code, password reset and change (the "users" table, keyed by
 * mobile; codes in "smscodes"). The code "sent" by SMS is printed, as the SMS gateway cannot be had.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

final class AccountActions {

	private static final Random RANDOM = new Random();

	static void register() {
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

	/** Balance and the counts of the user's orders per MyOrder tab (order_type 1 to pay, 2 to send, 3 to receive). */
	static Object myPageUserInfo(Req r) {
		Map<String, Object> u = r.user();
		int[] counts = new int[4];
		for (Map<String, Object> o : Data.where("orders", "userid", Data.str(u, "userid"))) {
			String t = Data.str(o, "order_type");
			if (t.matches("[123]")) {
				counts[Integer.parseInt(t)]++;
			}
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
		return Reply.ok();
	}

	/** The new user's name, birthday, id card and region, found by mobile. */
	static Object registerProfile(Req r) {
		Map<String, Object> u = Data.find("users", "mobile", r.get("mobile"));
		if (u == null) {
			return Reply.error(-106, "用户不存在");
		}
		u.put("user_cname", r.text("user_cname"));
		u.put("birthday", r.get("birthday"));
		u.put("idcard", r.get("idcard"));
		u.put("province", r.text("province"));
		u.put("city", r.text("city"));
		u.put("district", r.text("county"));
		u.put("town", r.text("town"));
		u.put("village", r.text("village"));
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

	/** mobile, oldpassword and password: the old password must match. */
	static Object setUserPassword(Req r) {
		Map<String, Object> u = Data.find("users", "mobile", r.get("mobile"));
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
}
