/*
 * Account tests against the stub server, driving the login, registration, forgotten-password and
 * change-password screens. Each test types into EditTexts and clicks buttons. Because the server
 * replies asynchronously, the tests wait on toasts, on views from the next step appearing, or on
 * the activity finishing. Outcomes are checked three ways: in the stored session (sid, account,
 * user id), in the server's data, and through direct serverLogin calls whose errCode tells
 * accepted (0) from refused (-115). The reset and change tests use fresh users from newUser, so
 * changing a password never touches a seeded account.
 */
package com.galreren.ui.main.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.galreren.buyer.R;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.info.PwdUi;
import com.galreren.ui.main.MainActivity;
import com.galreren.ui.main.SelectAreaUi;
import com.galreren.ui.main.personal.MyInfoUi;
import com.galreren.ui.shop.AddressManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Data;
import stubserver.StubServer;

import static com.galreren.ui.main.login.AccountTestSupport.*;
import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Sets the text directly, without key events, so any check the screen makes happens only when
	 * a button is clicked.
	 */
	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A "log in first" gate opens LoginInActivity; its LogInFragment logs in and the screen closes. */
	@Test
	public void logsInWithAccountAndPassword() throws Exception {
		StubServer.ensureStarted();
		LoginInActivity a = start(LoginInActivity.class, new Intent(Intent.ACTION_VIEW));
		type(a, R.id.login_et_username, "13800000001");
		type(a, R.id.login_et_password, "farmer123");
		a.findViewById(R.id.login_bt_confirm).performClick();
		await(a::isFinishing);
		// Any sid longer than two characters counts as a stored session; the exact value is
		// whatever the server returned.
		assertTrue(AppApplication.getInstance().getAppSP().getSid().length() > 2);
		assertEquals("13800000001", AppApplication.getInstance().getAppSP().getUserAccount());
	}

	@Test
	public void refusesEmptyFieldsAndAWrongPassword() throws Exception {
		StubServer.ensureStarted();
		LoginInActivity a = start(LoginInActivity.class, new Intent(Intent.ACTION_VIEW));
		// Fields are emptied one at a time to show the check order: the username is checked before
		// the password.
		type(a, R.id.login_et_username, "");
		a.findViewById(R.id.login_bt_confirm).performClick();
		awaitToast("请输入用户名");
		type(a, R.id.login_et_username, "13800000001");
		a.findViewById(R.id.login_bt_confirm).performClick();
		awaitToast("请输入密码");
		// A wrong password passes the client-side checks and is refused by the server, so the sid
		// stays empty and the screen stays open.
		type(a, R.id.login_et_password, "wrong1");
		a.findViewById(R.id.login_bt_confirm).performClick();
		awaitToast("用户名或者密码错误");
		assertEquals("", AppApplication.getInstance().getAppSP().getSid());
		assertFalse(a.isFinishing());
	}

	/** LogInFragment's register link: RegNewActivity with its code request, the automatic login, then the profile and the main window. */
	@Test
	public void registersANewAccountAndLogsInWithIt() throws Exception {
		StubServer.ensureStarted();
		LoginInActivity login = start(LoginInActivity.class, new Intent(Intent.ACTION_VIEW));
		login.findViewById(R.id.login_tv_go_regist).performClick();
		// Follows the register link's click to the registration screen it started.
		RegNewActivity a = next(login, RegNewActivity.class);
		String mobile = "13700000001";
		type(a, R.id.register_new_et_name, "赵新农");
		type(a, R.id.register_new_et_phone, mobile);
		a.findViewById(R.id.register_new_tv_getcode).performClick();
		awaitToast("验证码已发送，请注意查收");
		// smsCode waits for the code the server recorded for this mobile under type "register".
		type(a, R.id.register_new_et_code, smsCode(mobile, "register"));
		type(a, R.id.register_new_et_pass, "newpass1");
		a.findViewById(R.id.register_new_bt_registe).performClick();
		// The first submit, with the agreement box unchecked, is refused; the box is checked only
		// afterwards.
		awaitToast("请选择已阅读示例农商用户协议!");
		((CheckBox) a.findViewById(R.id.register_new_cb_agreement_before)).setChecked(true);
		a.findViewById(R.id.register_new_bt_registe).performClick();
		// Registration moves through steps inside the same activity; a view id is null until its
		// step's layout is shown, so its appearance marks the step change.
		await(() -> a.findViewById(R.id.register_inputreferrals_bt_complete) != null);
		// The name field's value is stored as user_cname in the server's user row.
		assertEquals("赵新农", Data.find("users", "mobile", mobile).get("user_cname"));

		a.findViewById(R.id.register_inputreferrals_bt_complete).performClick();
		await(() -> a.findViewById(R.id.register_complete_goshopping) != null);
		// The automatic login stores the new server user id as the session's user.
		assertEquals(Data.find("users", "mobile", mobile).get("userid"), AppApplication.getInstance().getAppSP().getUserId());
		assertEquals(0, serverLogin(mobile, "newpass1").getInt("errCode"));

		// the profile: the area down to the village (as the picker hands it back), the address as the default one
		a.findViewById(R.id.register_complete_fillinformation).performClick();
		a.findViewById(R.id.register_inputinformation_et_area).performClick();
		// Feeds back the area picker's result, carrying names only; the villagecode asserted below
		// shows the screen resolves a code from those names when it saves.
		shadowOf(a).receiveResult(started(a, SelectAreaUi.class), Activity.RESULT_OK, new Intent().putExtra("pro", "福建省")
				.putExtra("city", "福州市").putExtra("country", "闽侯县").putExtra("town", "上街镇").putExtra("village", "厚美村"));
		type(a, R.id.register_inputinformation_et_address, "厚美路18号");
		((CheckBox) a.findViewById(R.id.register_inputinformation_checkbox)).setChecked(true);
		a.findViewById(R.id.register_inputinformation_bt_save).performClick();
		// The save reply comes as a toast, so the test waits for it before reading the server's
		// data.
		awaitToast("用户资料已完善");
		assertEquals("350121100201", Data.find("users", "mobile", mobile).get("villagecode"));
		// the main window it opens: the new user's farmer circle logs in to chat; my info lists the address
		MainActivity main = next(a, MainActivity.class);
		main.findViewById(R.id.view_bottom_bar_tv_farmer_circle).performClick();
		// Opening the farmer-circle tab logs the new user in to chat, which finishes
		// asynchronously.
		await(() -> DemoHXSDKHelper.getInstance().isLogined());
		MyInfoUi info = mine(R.id.minepage_tv_username, MyInfoUi.class);
		info.findViewById(R.id.address_manage_layout).performClick();
		AddressManagerActivity list = next(info, AddressManagerActivity.class);
		await(() -> screen(list).contains("厚美路18号"));
	}

	@Test
	public void registrationRefusesAWrongCode() throws Exception {
		StubServer.ensureStarted();
		// Starts registration directly without requesting a code, so any typed code is wrong.
		RegNewActivity a = start(RegNewActivity.class, new Intent(Intent.ACTION_VIEW));
		type(a, R.id.register_new_et_name, "钱错码");
		type(a, R.id.register_new_et_phone, "13700000002");
		type(a, R.id.register_new_et_code, "123456");
		type(a, R.id.register_new_et_pass, "12345");
		((CheckBox) a.findViewById(R.id.register_new_cb_agreement_before)).setChecked(true);
		a.findViewById(R.id.register_new_bt_registe).performClick();
		// A five-character password is refused on the device before the code reaches the server.
		awaitToast("密码不能少于六位!");
		type(a, R.id.register_new_et_pass, "123456");
		a.findViewById(R.id.register_new_bt_registe).performClick();
		awaitToast("验证码错误");
		// The wrong code is refused without creating a user row.
		assertEquals(null, Data.find("users", "mobile", "13700000002"));
	}

	/** The login screen's forgot link: code, new password, done; the old password is then refused. */
	@Test
	public void resetsAForgottenPassword() throws Exception {
		String[] user = newUser("0.00");
		LoginInActivity login = start(LoginInActivity.class, new Intent(Intent.ACTION_VIEW));
		login.findViewById(R.id.login_tv_go_retrieve).performClick();
		ForgetPassUiActivity a = next(login, ForgetPassUiActivity.class);
		type(a, R.id.forgetpass_getphonecode_et_phone, user[0]);
		a.findViewById(R.id.forgetpass_getphonecode_tv_getcode).performClick();
		awaitToast("验证码已发送，请注意查收");
		String code = smsCode(user[0], "forget");
		// Picks a code sure to differ from the issued one: if 111111 was issued, 222222 is typed;
		// otherwise 111111 is.
		type(a, R.id.forgetpass_getphonecode_et_code, code.equals("111111") ? "222222" : "111111");
		a.findViewById(R.id.forgetpass_getphonecode_bt_next).performClick();
		awaitToast("验证码错误");
		type(a, R.id.forgetpass_getphonecode_et_code, code);
		a.findViewById(R.id.forgetpass_getphonecode_bt_next).performClick();
		await(() -> a.findViewById(R.id.forgetpass_setnewpassword_et_pass) != null);

		type(a, R.id.forgetpass_setnewpassword_et_pass, "reset123");
		type(a, R.id.forgetpass_setnewpassword_et_repass, "reset124");
		a.findViewById(R.id.forgetpass_setnewpassword_bt_next).performClick();
		awaitToast("两次输入密码不一样！");
		type(a, R.id.forgetpass_setnewpassword_et_repass, "reset123");
		a.findViewById(R.id.forgetpass_setnewpassword_bt_next).performClick();
		await(() -> a.findViewById(R.id.forgetpass_complete_bt_complete) != null);
		// After the reset the old password is refused with -115, and the new one logs in with 0.
		assertEquals(-115, serverLogin(user[0], user[1]).getInt("errCode"));
		assertEquals(0, serverLogin(user[0], "reset123").getInt("errCode"));
	}

	/** My info's change-password row: PwdUi checks the entries, the server the old password; then login again. */
	@Test
	public void changesThePasswordAndRefusesTheOldOne() throws Exception {
		String[] user = newUser("0.00");
		// Logs the fresh user in, since the change-password screen works on the current session.
		login(user);
		MyInfoUi info = start(MyInfoUi.class, new Intent());
		info.findViewById(R.id.modify_pwd_layout).performClick();
		PwdUi a = next(info, PwdUi.class);
		type(a, R.id.pwd_old, user[1]);
		type(a, R.id.pwd_new, "change1");
		type(a, R.id.pwd_new_again, "change2");
		a.findViewById(R.id.pwd_comfirm).performClick();
		// Mismatched new passwords are caught before the old password is sent to the server.
		awaitToast("两次密码输入不一致！");
		type(a, R.id.pwd_old, "notmine");
		type(a, R.id.pwd_new_again, "change1");
		a.findViewById(R.id.pwd_comfirm).performClick();
		// A wrong old password passes the client-side checks and is refused by the server.
		awaitToast("旧密码错误,请重新输入旧密码");
		type(a, R.id.pwd_old, user[1]);
		a.findViewById(R.id.pwd_comfirm).performClick();
		await(a::isFinishing);
		started(a, LoginInActivity.class);
		// After a successful change the session is cleared and the login screen is started.
		assertEquals("", AppApplication.getInstance().getAppSP().getSid());
		assertEquals(-115, serverLogin(user[0], user[1]).getInt("errCode"));
		assertEquals(0, serverLogin(user[0], "change1").getInt("errCode"));
	}
}
