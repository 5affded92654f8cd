/*
 * Robolectric tests for the wallet screens reached from the mine tab: account details, adding and
 * modifying a bank card, and withdrawal. Each test logs a user in through the static support
 * helpers, opens a screen and drives it with clicks and text. It then checks both what the screen
 * shows and the rows left in the stubserver Data tables. Activities started for a result are taken
 * from the ShadowActivity and started by hand. Their results are handed back with receiveResult,
 * so the test can check that the calling screen reloads.
 */
package com.galreren.ui.wallet;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.galreren.buyer.R;
import com.galreren.ui.base.AppApplication;
import com.galreren.ui.main.MainActivity;
import com.galreren.ui.main.login.LoginInActivity;
import com.galreren.ui.main.personal.ApplyPurchasingMethodActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Data;

import static com.galreren.ui.main.login.AccountTestSupport.*;
import static com.galreren.ui.order.OrdersTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/**
	 * Inserts a card row straight into the bankcards table, keyed by user[2] as the assertions
	 * below are, so withdrawsToACard has a card without going through the add screen.
	 */
	private static void addCard(String[] user, String payId, String account) {
		Map<String, Object> card = new LinkedHashMap<>();
		card.put("id", Data.nextId("bankcards", "id"));
		card.put("userid", user[2]);
		card.put("pay_id", payId);
		card.put("pay_account", account);
		Data.table("bankcards").add(card);
	}

	/** The mine tab's account detail row: the user's money movements, newest first; none shows the notice. */
	@Test
	public void listsAccountDetails() throws Exception {
		login(FARMER);
		AccountDetailActivity a = mine(R.id.account_detail_layout, AccountDetailActivity.class);
		// The assertions run only after the await has seen the commission row, so they check a
		// list that has already loaded.
		await(() -> screen(a).contains("代购佣金"));
		assertTrue(screen(a).contains("+100.00"));
		assertTrue(screen(a).indexOf("购物返利") < screen(a).indexOf("代购佣金"));

		// A new user with balance 0.00 has no account details, so the warning layout is expected
		// instead of a list.
		login(newUser("0.00"));
		AccountDetailActivity empty = mine(R.id.account_detail_layout, AccountDetailActivity.class);
		await(() -> empty.findViewById(R.id.fragment_warninginfo_rl).getVisibility() == View.VISIBLE);
		assertTrue(screen(empty).contains("抱歉，暂无账户明细！"));
	}

	/** The bank card screen's add and modify buttons open ApplyPurchasingMethodActivity; the list then shows the card. */
	@Test
	public void addsAndModifiesABankCard() throws Exception {
		String[] user = newUser("0.00");
		login(user);
		BankCardManageActivity cards = mine(R.id.bank_card_layout, BankCardManageActivity.class);
		// A fresh user has no cards, so the empty warning must show before the add button is
		// pressed.
		await(() -> cards.findViewById(R.id.fragment_warninginfo_rl).getVisibility() == View.VISIBLE);
		cards.findViewById(R.id.right_layout).performClick();
		ShadowActivity s = shadowOf(cards);
		// The add intent is kept so the same request can be answered later with receiveResult.
		Intent add = s.getNextStartedActivityForResult().intent;
		ActivityController<ApplyPurchasingMethodActivity> shown = Robolectric.buildActivity(ApplyPurchasingMethodActivity.class, add).setup();
		await(() -> ((ViewPager) shown.get().findViewById(R.id.navi_view_pager)).getAdapter() != null);
		// the screen turns with its pages up: the activity is made again and builds them afresh
		ApplyPurchasingMethodActivity a = shown.recreate().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.navi_view_pager);
		await(() -> pager.getAdapter() != null);
		// The credit-card switcher moves the pager to page 1, where the bank_account field lives.
		a.findViewById(R.id.navi_switcher_item_creditcard).performClick();
		await(() -> pager.getCurrentItem() == 1 && a.findViewById(R.id.bank_account) != null);
		((EditText) a.findViewById(R.id.bank_account)).setText("6222 0202 0011 223");
		a.findViewById(R.id.credit_finish).performClick();
		awaitToast("银行卡号应为16到19位");
		((EditText) a.findViewById(R.id.bank_account)).setText("6222 0202 0011 2233 445");
		a.findViewById(R.id.credit_finish).performClick();
		await(a::isFinishing);
		List<Map<String, Object>> mine = Data.where("bankcards", "userid", user[2]);
		assertEquals(1, mine.size());
		assertEquals("6222020200112233445", mine.get(0).get("pay_account"));
		assertEquals("1", mine.get(0).get("pay_id"));

		// The card screen reloads only on this result; pay_id 1 is then shown as 中国工商银行.
		s.receiveResult(add, Activity.RESULT_OK, new Intent());
		await(() -> screen(cards).contains("6222020200112233445"));
		assertTrue(screen(cards).contains("中国工商银行"));

		// Modify opens the same activity with the saved number already in the field, which the
		// await below checks.
		cards.findViewById(R.id.modify).performClick();
		Intent modify = s.getNextStartedActivityForResult().intent;
		ApplyPurchasingMethodActivity m = start(ApplyPurchasingMethodActivity.class, modify);
		await(() -> m.findViewById(R.id.bank_account) != null
				&& "6222020200112233445".equals(((EditText) m.findViewById(R.id.bank_account)).getText().toString()));
		((EditText) m.findViewById(R.id.bank_account)).setText("6222020200112230000");
		m.findViewById(R.id.credit_finish).performClick();
		await(m::isFinishing);
		// The result intent that m set is passed back, so the list can show the changed number.
		s.receiveResult(modify, Activity.RESULT_OK, shadowOf(m).getResultIntent());
		await(() -> screen(cards).contains("6222020200112230000"));
		// Still a single row: modifying replaces the card rather than adding a second one.
		assertEquals(1, Data.where("bankcards", "userid", user[2]).size());
	}

	/** The withdraw row (the login screen before a login): a wrong amount is refused; a withdrawal lowers the server's balance and shows the result. */
	@Test
	public void withdrawsToACard() throws Exception {
		String[] user = newUser("200.00");
		addCard(user, "2", "6228480012345670000");
		// With an empty sid the user counts as logged out, so the withdraw row opens the login
		// screen first.
		AppApplication.getInstance().getAppSP().setSid("");
		MainActivity main = tab(R.id.view_bottom_bar_tv_minepage);
		main.findViewById(R.id.withdraw_deposit_layout).performClick();
		started(main, LoginInActivity.class);
		login(user);
		// Sets the app-side balance, which the withdraw checks compare against; 200.01 is refused
		// because it is above 200.00.
		AppApplication.mAppApplication.setAccountBalance("200.00");
		main.findViewById(R.id.withdraw_deposit_layout).performClick();
		WithdrawDepositActivity a = next(main, WithdrawDepositActivity.class);
		Spinner banks = (Spinner) a.findViewById(R.id.bank_name);
		await(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 1);
		// A pay_id 2 card is shown as the bank name plus its last four digits, 0000.
		assertEquals("中国农业银行(尾号0000)", banks.getAdapter().getItem(0));
		EditText amount = (EditText) a.findViewById(R.id.amount);
		// Three decimal places are refused before the balance is checked.
		amount.setText("12.345");
		a.findViewById(R.id.next_step).performClick();
		awaitToast("输入的金额不能超过小数点后两位");
		amount.setText("200.01");
		a.findViewById(R.id.next_step).performClick();
		awaitToast("账户余额不足,请重新输入！");

		// 200.00 − 50.50 = 149.50 on both the server and the app. The detail row records −50.50,
		// while the completed screen shows the amount as typed, ￥50.5.
		amount.setText("50.5");
		a.findViewById(R.id.next_step).performClick();
		Intent done = started(a, WithdrawDepositCompletedActivity.class);
		assertEquals("149.50", user(user).get("balance"));
		assertEquals("149.50", AppApplication.mAppApplication.getAccountBalance());
		assertEquals("-50.50", Data.where("account_details", "userid", user[2]).get(0).get("change_amount"));
		// The captured intent builds the completed screen, which shows the chosen card and the
		// amount.
		WithdrawDepositCompletedActivity c = start(WithdrawDepositCompletedActivity.class, done);
		assertTrue(screen(c).contains("中国农业银行(尾号0000)"));
		assertTrue(screen(c).contains("￥50.5"));
	}
}
