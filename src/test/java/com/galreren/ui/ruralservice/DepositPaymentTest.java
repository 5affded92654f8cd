package com.galreren.ui.ruralservice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.galreren.buyer.R;
import com.galreren.ui.ruralservice.alipay.AlipayActivityForRuralService;
import com.galreren.ui.ruralservice.icbc.PaymentActivityForRuralService;
import com.galreren.ui.ruralservice.unionpay.UnionPayControllerForRuralServer;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPPayStandInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import stubserver.Data;
import stubserver.RuralserviceActions;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static com.galreren.ui.ruralservice.RuralServiceTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DepositPaymentTest {

	/** A worker without the deposit grabs a post: asked to pay it first, the post stays open and the deposit's confirm screen opens. */
	private static PostPositionMessageConfirmActivity depositScreen(String... worker) throws Exception {
		login(worker);
		Map<String, Object> post = addPost("1", "1", "");
		RecruitmentDetailActivity d = start(RecruitmentDetailActivity.class,
				new Intent().putExtra("infoid", (String) post.get("info_id")).putExtra("usertype", 2));
		await(() -> screen(d).contains("待抢单"));
		d.findViewById(R.id.recruitment_detail_bt_choosetheorder).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("抢单需要支付50.00元保证金!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		positive();
		PostPositionMessageConfirmActivity pay = next(d, PostPositionMessageConfirmActivity.class);
		assertEquals("1", post.get("status"));
		assertEquals(Data.find("users", "mobile", worker[0]).get("userid"), post.get("pending_employee"));
		await(() -> screen(pay).contains("需付定金：50.00元"));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_method_ll_contain).getVisibility());
		return pay;
	}

	/** The payment screen the confirm screen starts once the server gave the pay SN (an earlier start may still be listed). */
	private static Intent payWith(PostPositionMessageConfirmActivity pay, int radio, Class<?> screen) throws Exception {
		((RadioButton) pay.findViewById(radio)).setChecked(true);
		pay.findViewById(R.id.next_step).performClick();
		return started(pay, screen);
	}

	/** ICBC: the deposit stays unpaid until the bank's notice (set here); the result screen then shows it paid. */
	@Test
	public void icbcDepositShowsWhatTheServerHolds() throws Exception {
		PostPositionMessageConfirmActivity pay = depositScreen(NO_DEPOSIT);
		Intent icbc = payWith(pay, R.id.icbc, PaymentActivityForRuralService.class);
		assertEquals("5000", icbc.getStringExtra("amount"));
		PaymentActivityForRuralService a = start(PaymentActivityForRuralService.class, icbc);
		a.findViewById(R.id.right_layout).performClick();
		await(() -> a.findViewById(R.id.payresult_ll_faildisplay) != null
				&& a.findViewById(R.id.payresult_ll_faildisplay).getVisibility() == View.VISIBLE);

		RuralserviceActions.depositPaid(icbc.getStringExtra("infosn"));
		a.findViewById(R.id.right_layout).performClick();
		await(() -> a.findViewById(R.id.recruitment_payresult_ll_sucessdisplay).getVisibility() == View.VISIBLE);
		assertTrue(screen(a).contains("￥50.0"));
		assertTrue(screen(a).contains("您已成功抢得劳务订单"));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		shadowOf(pay).receiveResult(icbc, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		assertEquals(1004, shadowOf(pay).getResultCode());
	}

	/** UnionPay with the deposit's tn: paid when the plug-in says so; Alipay answers unpaid by default; back on UnionPay's result closes the confirm screen once paid. */
	@Test
	public void unionPayAndAlipayDepositShowTheirOutcome() throws Exception {
		// Another worker than the ICBC job's: each job's bank notice leaves its worker holding the deposit.
		PostPositionMessageConfirmActivity pay = depositScreen("13800000005", "expert123");
		Intent union = payWith(pay, R.id.union, UnionPayControllerForRuralServer.class);
		UnionPayControllerForRuralServer u = start(UnionPayControllerForRuralServer.class, union);
		// Robolectric keeps one started-for-result list for all activities, and the confirm screen's start of u is in it: await the plug-in's.
		await(() -> shadowOf(u).peekNextStartedActivityForResult().intent.getComponent().getClassName().equals(UPPayStandInActivity.class.getName()));
		assertTrue(Data.str(Data.find("labor_deposit_orders", "info_sn", union.getStringExtra("infosn")), "tn").length() > 0);
		ShadowActivity.IntentForResult plugin = shadowOf(u).getNextStartedActivityForResult();
		UPPayAssistEx.answerNextPayment("success");
		UPPayStandInActivity p = Robolectric.buildActivity(UPPayStandInActivity.class, plugin.intent).create().get();
		shadowOf(u).receiveResult(plugin.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, u.findViewById(R.id.recruitment_payresult_ll_sucessdisplay).getVisibility());
		assertTrue(screen(u).contains("￥50.00"));

		Intent ali = payWith(pay, R.id.alipay, AlipayActivityForRuralService.class);
		AlipayActivityForRuralService a = start(AlipayActivityForRuralService.class, ali);
		await(() -> a.findViewById(R.id.payresult_ll_faildisplay) != null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.payresult_ll_faildisplay).getVisibility());

		RuralserviceActions.depositPaid(union.getStringExtra("infosn"));
		u.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		shadowOf(pay).receiveResult(union, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
		assertTrue(pay.isFinishing());
		assertEquals(1004, shadowOf(pay).getResultCode());
	}

	/** Back on ICBC once 完成 showed it unpaid, or on UnionPay before it answered: nothing paid, the confirm screen stays open. */
	@Test
	public void leavingTheDepositUnpaidKeepsTheConfirmScreen() throws Exception {
		PostPositionMessageConfirmActivity pay = depositScreen(AGENCY);
		Intent icbc = payWith(pay, R.id.icbc, PaymentActivityForRuralService.class);
		PaymentActivityForRuralService a = start(PaymentActivityForRuralService.class, icbc);
		a.findViewById(R.id.right_layout).performClick();
		await(() -> a.findViewById(R.id.payresult_ll_faildisplay) != null
				&& a.findViewById(R.id.payresult_ll_faildisplay).getVisibility() == View.VISIBLE);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		shadowOf(pay).receiveResult(icbc, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		assertFalse(pay.isFinishing());

		Intent union = payWith(pay, R.id.union, UnionPayControllerForRuralServer.class);
		UnionPayControllerForRuralServer u = start(UnionPayControllerForRuralServer.class, union);
		u.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		shadowOf(pay).receiveResult(union, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
		assertFalse(pay.isFinishing());
	}
}
