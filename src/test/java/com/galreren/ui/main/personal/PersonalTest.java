/*
 * Robolectric tests drive the personal info, avatar, coupon and purchasing-staff screens and check
 * both what each screen shows and what the server's in-memory tables in Data hold afterwards. Each
 * test logs in a user, either a fresh one from newUser or the seeded FARMER, then reaches a screen
 * through a mine-tab row or by starting it directly. Dialogs and the screens an activity starts
 * for a result are answered by hand: answer types into the latest dialog, and receiveResult hands
 * back a chosen result intent. Server answers arrive asynchronously, so the tests call await
 * before reading the screen or the tables.
 */
package com.galreren.ui.main.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galreren.buyer.R;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.main.MainActivity;
import com.galreren.ui.main.SelectAreaUi;
import com.galreren.ui.wallet.BankCardManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import stubserver.Data;

import static com.galreren.ui.main.login.AccountTestSupport.*;
import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * RobolectricTestRunner simulates the Android framework in the JVM, so activities, dialogs, toasts
 * and the main looper run without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

	/** The positive button of the latest dialog, after typing into its own EditText. */
	private static void answer(String text) {
		// The cast below assumes the dialog's whole content view is a single EditText; a dialog
		// built any other way throws ClassCastException here.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		// Clicking the positive button runs the screen's own handler, which checks the text and
		// sends the change to the server.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The mine tab's name or avatar opens MyInfoUi: it shows the server's info and changes the nickname. */
	@Test
	public void showsAndEditsMyInfo() throws Exception {
		// user[0] is expected on the info screen, and user[2] is matched against userid fields in
		// the other tests, so it serves as the user's id.
		String[] user = newUser("0.00");
		// Nickname and real name are written into the user's server row before login, so the info
		// screen has known values to show.
		user(user).put("nickname", "老孙");
		user(user).put("user_cname", "孙大田");
		login(user);
		MyInfoUi a = mine(R.id.minepage_tv_username, MyInfoUi.class);
		// Once the real name has arrived, the other fields are checked without waiting, which
		// assumes they come in the same answer.
		await(() -> screen(a).contains("孙大田"));
		assertTrue(screen(a).contains("老孙"));
		assertTrue(screen(a).contains(user[0]));

		a.findViewById(R.id.nick_name_layout).performClick();
		answer("新昵称");
		// The nick_name label changes only after the server accepts the edit, so waiting on it
		// also orders the table check that follows.
		await(() -> "新昵称".equals(((TextView) a.findViewById(R.id.nick_name)).getText().toString()));
		assertEquals("新昵称", user(user).get("nickname"));

		a.findViewById(R.id.id_card_layout).performClick();
		// Seventeen digits are refused with a toast; the eighteen-digit number below is accepted
		// and stored as idcard.
		answer("35012119800101123");
		awaitToast("请输入正确的身份证号");
		// The first dialog has already been answered, so the row is clicked again to open a new
		// one.
		a.findViewById(R.id.id_card_layout).performClick();
		answer("350121198001011232");
		await(() -> screen(a).contains("350121198001011232"));
		assertEquals("350121198001011232", user(user).get("idcard"));

		a.findViewById(R.id.area_layout).performClick();
		// The area picker is never run; the test answers its request directly with province, city
		// and county names and empty town and village.
		Intent area = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(area, Activity.RESULT_OK, new Intent().putExtra("pro", "福建省").putExtra("city", "厦门市")
				.putExtra("country", "集美区").putExtra("town", "").putExtra("village", ""));
		await(() -> screen(a).contains("福建省厦门市集美区"));
		// The server derives the district code from the chosen names, so the stored code is
		// compared with a fixed expected value.
		assertEquals("350211", user(user).get("districtcode"));
	}

	/** The avatar row: a picture from the album, cropped, is uploaded; the server keeps it as the user's avatar. */
	@Test
	public void uploadsACroppedAvatar() throws Exception {
		String[] user = newUser("0.00");
		login(user);
		// The info screen is started directly rather than through the mine tab; the avatar upload
		// does not need the loaded info.
		MyInfoUi a = start(MyInfoUi.class, new Intent());
		a.findViewById(R.id.avatar_layout).performClick();
		// The negative button of the source dialog leads to the album, which is why the next
		// started intent must be ACTION_PICK.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The pick request is started from the looper after the dialog click, so the looper is
		// idled before reading it.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity s = shadowOf(a);
		Intent pick = s.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked image's URI is then handed to the crop request, the second started intent.
		s.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = s.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries a 150x150 bitmap in its data extra, which the screen uploads as
		// the avatar.
		s.receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		awaitToast("修改成功!");
		String avatar = (String) user(user).get("avatar");
		// The stored avatar URL must name this user as its uid, and the app must cache the same
		// URL as its portrait.
		assertTrue(avatar, avatar.contains("uid=" + user[2]));
		assertEquals(avatar, AppApplication.getInstance().getMyPortraitUri());
		assertTrue(Data.find("avatars", "userid", user[2]) != null);
	}

	/** The mine tab's coupons row: the usable ones, then the used tab; a user without coupons is told so. */
	@Test
	public void listsMyVouchers() throws Exception {
		login(FARMER);
		MyVoucherActivity a = mine(R.id.coupons_layout, MyVoucherActivity.class);
		ListView list = (ListView) a.findViewById(R.id.myvoucher_lv_voucherdisplay);
		// The seeded farmer has two usable coupons, so the list is complete only when its adapter
		// counts 2.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertTrue(screen(a).contains("种子优惠券"));
		assertTrue(screen(a).contains("￥50"));
		// The used tab reloads the same ListView, so the count below is read from the same list
		// object.
		a.findViewById(R.id.myvoucher_bt_used).performClick();
		await(() -> screen(a).contains("新人优惠券"));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.myvoucher_v_grey_line1).getVisibility());

		// A new user has no coupons, so the screen shows the no-voucher layout instead of rows.
		login(newUser("0.00"));
		MyVoucherActivity none = mine(R.id.coupons_layout, MyVoucherActivity.class);
		await(() -> none.findViewById(R.id.myvoucher_ll_novoucher_display).getVisibility() == View.VISIBLE);
	}

	/**
	 * The mine tab's apply row: the rules, then the info form with its area and payee (picked from the bank card
	 * list); the server then holds the user as a purchasing staff member.
	 */
	@Test
	public void appliesToBeAPurchasingStaffMember() throws Exception {
		String[] user = newUser("0.00");
		// A bank card row for the new user is inserted straight into the bankcards table before
		// login, so the card list has one entry to pick.
		Map<String, Object> card = new java.util.LinkedHashMap<>();
		card.put("id", Data.nextId("bankcards", "id"));
		card.put("userid", user[2]);
		card.put("pay_id", "1");
		card.put("pay_account", "6222020200112233445");
		Data.table("bankcards").add(card);
		login(user);
		ApplyPurchasingStaffActivity rules = start(ApplyPurchasingStaffActivity.class,
				new Intent().putExtra("mContext", "MainActivity"));
		rules.findViewById(R.id.rule_bt_next).performClick();
		// started waits until the rules screen has started the info form, then that intent is used
		// to create the form.
		ApplyPurchasingInfoSettingActivity a = start(ApplyPurchasingInfoSettingActivity.class,
				started(rules, ApplyPurchasingInfoSettingActivity.class));
		ShadowActivity s = shadowOf(a);
		((EditText) a.findViewById(R.id.person_name)).setText("孙代购");
		((EditText) a.findViewById(R.id.identity_card)).setText("35012119800101123X");
		a.findViewById(R.id.finish).performClick();
		awaitToast("请输入正确的身份证号");
		((EditText) a.findViewById(R.id.identity_card)).setText("350121198001011232");
		a.findViewById(R.id.finish).performClick();
		// Name and ID pass, so the next missing field, the area, is reported.
		awaitToast("请选择代购地区");

		a.findViewById(R.id.purchase_area).performClick();
		Intent area = s.getNextStartedActivityForResult().intent;
		assertEquals(SelectAreaUi.class.getName(), area.getComponent().getClassName());
		s.receiveResult(area, Activity.RESULT_OK, new Intent().putExtra("pro", "福建省").putExtra("city", "福州市")
				.putExtra("country", "闽侯县").putExtra("town", "上街镇").putExtra("village", "厚美村"));
		// The area label shows county, town and village joined, followed by ">".
		assertEquals("闽侯县上街镇厚美村>", ((TextView) a.findViewById(R.id.purchase_area)).getText().toString());

		a.findViewById(R.id.purchase_method).performClick();
		Intent cardsIntent = s.getNextStartedActivityForResult().intent;
		// Unlike the area picker, the card list is actually started from the request intent, so it
		// loads the inserted card from the server.
		BankCardManageActivity cards = start(BankCardManageActivity.class, cardsIntent);
		await(() -> screen(cards).contains("6222020200112233445"));
		// Clicking a card row sets the result and finishes the list; its result code and intent
		// are then handed back to the form.
		cards.findViewById(R.id.item_findpage_ll_layout).performClick();
		assertTrue(cards.isFinishing());
		s.receiveResult(cardsIntent, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
		assertEquals("6222020200112233445", ((TextView) a.findViewById(R.id.purchase_method)).getText().toString());

		a.findViewById(R.id.finish).performClick();
		// A successful submit opens the main screen, and both the app's preferences and the server
		// row record the user as a behalfer.
		started(a, MainActivity.class);
		assertEquals("1", AppApplication.getInstance().getAppSP().getUserBehalfer());
		assertEquals("1", user(user).get("isbehalfer"));
		assertEquals("孙代购", user(user).get("user_cname"));
		assertEquals("厚美村", user(user).get("village"));
	}
}
