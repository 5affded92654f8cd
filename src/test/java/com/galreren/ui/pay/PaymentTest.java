/*
 * Drives the payment screens in Robolectric against the server's data in Data. The ICBC test
 * checks the signed post form and the "完成" status query. The UnionPay test runs the plug-in
 * activity and reads its result dialog. The Alipay test covers its default and queued answers, and
 * the last test covers the order screen that opens a chosen bank. Each test logs in as FARMER and
 * usually creates its order with addOrder. It then switches the outcome by editing the server row
 * (pay_status) or by queuing an answer with answerNextPayment. unionPay leaves its activity in
 * lastScreen, so callers must read it right after each call.
 */
package com.galreren.ui.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.alipay.sdk.app.PayTask;
import com.galreren.buyer.R;
import com.galreren.ui.pay.alipay.AlipayActivity;
import com.galreren.ui.pay.icbc.IcbcPayment;
import com.galreren.ui.pay.icbc.PaymentActivity;
import com.galreren.ui.pay.result.ResultDetailActivity;
import com.galreren.ui.pay.unionpay.UnionPayController;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPPayStandInActivity;

import cn.com.brivotia.icbc.ReturnValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import stubserver.Data;

import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	/** The ICBC page gets the order signed with the merchant key; "完成" asks the server, which holds the order unpaid until the bank's notice. */
	@Test
	public void icbcSignsTheOrderAndShowsWhatTheServerHolds() throws Exception {
		login(FARMER);
		// With "0" the server holds the new order unpaid; the UnionPay test shows that "1" gives
		// an order the screen already reports as paid.
		String sn = addOrder("0", "", "");
		Intent intent = new Intent().putExtra("pay_name", "工商银行").putExtra("orderid", sn)
				.putExtra("amount", "7600").putExtra("ordertype", "0");
		PaymentActivity a = start(PaymentActivity.class, intent);

		// The order number and amount are set again on the payment object, so getPostUrl builds
		// and signs the form for this order.
		IcbcPayment payment = a.getPayment();
		payment.setOrderid(sn);
		payment.setAmount("7600");
		Map<String, String> post = new HashMap<>();
		// Each pair is split at its first '=' only, so a value that itself contains '=' (such as
		// Base64 padding) stays whole.
		for (String kv : ((String) payment.getPostUrl(false, a).get("postDataString")).split("&")) {
			post.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		}
		// tranData carries the order XML in Base64; decoding it lets the test read the exact bytes
		// that were signed.
		byte[] xml = ReturnValue.base64dec(post.get("tranData").getBytes());
		assertTrue(new String(xml).contains("<orderid>" + sn + "</orderid><amount>7600</amount>"));
		byte[] cert = Base64.decode(post.get("merCert"), Base64.DEFAULT);
		byte[] sign = ReturnValue.base64dec(post.get("merSignMsg").getBytes());
		// verifySign returns 0 when the signature matches the XML under the sent merchant
		// certificate.
		assertEquals(0, ReturnValue.verifySign(xml, xml.length, cert, sign));
		// The same XML with the amount changed from 7600 to 1 must fail (result 1), which shows
		// the signature covers the amount.
		byte[] other = new String(xml).replace("<amount>7600</amount>", "<amount>1</amount>").getBytes();
		assertEquals(1, ReturnValue.verifySign(other, other.length, cert, sign));

		// The first "完成" click comes while the server row still has pay_status "0", so the failure
		// panel and the "支付失败" toast are expected.
		a.findViewById(R.id.right_layout).performClick();
		// The query answers asynchronously, and the panel may not exist until the result layout is
		// shown, hence the null check inside the poll.
		await(() -> a.findViewById(R.id.payresult_ll_faildisplay) != null
				&& a.findViewById(R.id.payresult_ll_faildisplay).getVisibility() == View.VISIBLE);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		// Setting pay_status to "1" on the server row plays the bank's notice, so the next query
		// finds the order paid.
		Data.find("orders", "order_sn", sn).put("pay_status", "1");
		a.findViewById(R.id.right_layout).performClick();
		await(() -> a.findViewById(R.id.payresult_ll_sucessdisplay).getVisibility() == View.VISIBLE);
		// The amount extra "7600" appears on the result screen as ￥76.0.
		assertTrue(screen(a).contains("￥76.0"));
		// Result code 1002 and the payresult extra are what the calling screen receives.
		assertEquals(1002, shadowOf(a).getResultCode());
		assertEquals("操作成功", shadowOf(a).getResultIntent().getStringExtra("payresult"));
	}

	/** UnionPay: the tn from the server opens the plug-in; it answers unpaid ("cancel") unless the test sets success. */
	@Test
	public void unionPayShowsEachOutcome() throws Exception {
		login(FARMER);
		// With no queued answer the plug-in reports a cancel, and the dialog says the user
		// cancelled.
		assertEquals("用户取消了支付", unionPay(addOrder("0", "", ""), null));
		assertTrue(lastScreen.findViewById(R.id.payresult_ll_faildisplay).getVisibility() == View.VISIBLE);
		assertEquals("支付成功！", unionPay(addOrder("0", "", ""), "success"));
		assertTrue(screen(lastScreen).contains("￥76.00"));
		assertEquals("支付成功！", shadowOf(lastScreen).getResultIntent().getStringExtra("pay_result"));

		// An order created as paid ("1") leads to the already-paid toast instead of the plug-in.
		UnionPayController paid = start(UnionPayController.class, new Intent()
				.putExtra("order_sn", addOrder("1", "", "")).putExtra("totalprice", "76.00"));
		await(() -> "订单已支付".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The activity of the latest unionPay call, kept so the test can check its screen after the
	 * dialog closes; each call overwrites it.
	 */
	private static UnionPayController lastScreen;

	/** Pays the order through the plug-in stand-in and confirms the result dialog; returns the dialog's message. */
	private static String unionPay(String sn, String answer) throws Exception {
		UnionPayController a = start(UnionPayController.class, new Intent().putExtra("order_sn", sn).putExtra("totalprice", "76.00"));
		// The controller starts the plug-in only after the server returns a tn, which is also
		// stored on the order row.
		await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		assertTrue(Data.str(Data.find("orders", "order_sn", sn), "tn").length() > 0);
		org.robolectric.shadows.ShadowActivity.IntentForResult plugin = shadowOf(a).getNextStartedActivityForResult();
		if (answer != null) {
			// The answer is queued only when given, so a null answer leaves the plug-in's default
			// cancel.
			UPPayAssistEx.answerNextPayment(answer);
		}
		// The plug-in activity is created from the captured intent, and its result is handed back
		// to the controller through receiveResult.
		UPPayStandInActivity p = Robolectric.buildActivity(UPPayStandInActivity.class, plugin.intent).create().get();
		shadowOf(a).receiveResult(plugin.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String msg = shadowOf(dialog).getMessage().toString();
		// The negative button closes the result dialog; idling the main looper runs the work that
		// click posted before the screen is inspected.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		lastScreen = a;
		return msg;
	}

	/** Alipay answers unpaid (cancelled) by default and paid when the test says so; back hands the outcome on. */
	@Test
	public void alipayShowsEachOutcome() throws Exception {
		login(FARMER);
		// "A1" is not a server order; this screen's outcome comes from the queued Alipay answer,
		// and with none queued it reports a cancel.
		AlipayActivity a = start(AlipayActivity.class, new Intent().putExtra("orderid", "A1").putExtra("totalprice", "76.00"));
		await(() -> a.findViewById(R.id.payresult_ll_faildisplay) != null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.payresult_ll_faildisplay).getVisibility());
		// Back after a cancel returns result code 1003 with the cancel message.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(1003, shadowOf(a).getResultCode());
		assertEquals("用户中途取消支付操作", shadowOf(a).getResultIntent().getStringExtra("payresult"));

		// "9000" is queued before b starts, so b's payment is answered as paid.
		PayTask.answerNextPayment("9000", "支付成功");
		AlipayActivity b = start(AlipayActivity.class, new Intent().putExtra("orderid", "A2").putExtra("totalprice", "76.00"));
		await(() -> b.findViewById(R.id.payresult_ll_sucessdisplay) != null);
		assertTrue(screen(b).contains("￥76.00"));
		assertEquals("操作成功", shadowOf(b).getResultIntent().getStringExtra("payresult"));
	}

	/** The order's online-pay screen (from the order detail) shows what the server holds and opens the chosen payment. */
	@Test
	public void resultDetailShowsTheOrderAndOpensThePayment() throws Exception {
		login(FARMER);
		String sn = addOrder("0", "", "");
		ResultDetailActivity a = start(ResultDetailActivity.class, new Intent().putExtra("order_sn", sn));
		// The total comes from the server's order, the same order that later goes to ICBC as
		// "7600".
		await(() -> screen(a).contains("合计金额: 76.00元（含运费）"));
		assertTrue(screen(a).contains("收货人: 张大田"));
		((RadioButton) a.findViewById(R.id.onlinepay_rb_icbcpay)).setChecked(true);
		a.findViewById(R.id.onlinepay_bt_confirm).performClick();
		Intent icbc = shadowOf(a).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), icbc.getComponent().getClassName());
		assertEquals(sn, icbc.getStringExtra("orderid"));
		assertEquals("7600", icbc.getStringExtra("amount"));
	}
}
