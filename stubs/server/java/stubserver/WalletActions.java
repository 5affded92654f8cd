/*
 * Part of the stand-in backend server (see StubServer): the wallet (area 15-wallet): the banks a card can be
 * of (payees), the user's bank cards (bankcards), the account's money movements (account_details) and
 * withdrawals, which lower the user's balance by the amount and add a movement.
 */
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WalletActions {

	static void register() {
		StubServer.on("getpayeelist", WalletActions::payeeList);
		StubServer.on("bankCardManage", WalletActions::bankCards);
		StubServer.on("addOrModifyBankCard", WalletActions::addOrModifyBankCard);
		StubServer.on("getAccountDetailList", WalletActions::accountDetails);
		StubServer.on("withdrawDeposit", WalletActions::withdraw);
	}

	/** The banks a card can be added for (CreditCardFragment's spinner): bank_name and pay_id. */
	static Object payeeList(Req r) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> p : Data.where("payees", "type", "bank")) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("bank_name", p.get("bank_name"));
			row.put("pay_id", p.get("pay_id"));
			rows.add(row);
		}
		return Reply.ok().with("rows", rows);
	}

	/** The bank (or 支付宝) name of a card, from its pay_id. */
	static String bankName(Map<String, Object> card) {
		Map<String, Object> payee = Data.find("payees", "pay_id", Data.str(card, "pay_id"));
		return payee == null ? "" : Data.str(payee, "bank_name");
	}

	/** sid: the user's cards as BankCardBean (id, pay_id, bank_name, pay_account, bank_shortinfo). */
	static Object bankCards(Req r) {
		List<Map<String, Object>> data = new ArrayList<>();
		for (Map<String, Object> card : Data.where("bankcards", "userid", Data.str(r.user(), "userid"))) {
			String account = Data.str(card, "pay_account");
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("id", card.get("id"));
			row.put("pay_id", card.get("pay_id"));
			row.put("bank_name", bankName(card));
			row.put("pay_account", account);
			row.put("bank_shortinfo", bankName(card) + "(尾号" + account.substring(Math.max(0, account.length() - 4)) + ")");
			data.add(row);
		}
		return Reply.ok().with("data", data);
	}

	/** sid, payId, cardNum and, to modify one of the user's cards, bankId; else a new card. */
	static Object addOrModifyBankCard(Req r) {
		Map<String, Object> u = r.user();
		String userid = Data.str(u, "userid");
		String cardNum = r.get("cardNum").replace(" ", "");
		if (Data.find("payees", "pay_id", r.get("payId")) == null) {
			return Reply.error(-101, "请选择银行");
		}
		if (cardNum.isEmpty()) {
			return Reply.error(-101, "账号不能为空");
		}
		Map<String, Object> card = null;
		for (Map<String, Object> c : Data.where("bankcards", "userid", userid)) {
			if (Data.str(c, "id").equals(r.get("bankId"))) {
				card = c;
			} else if (Data.str(c, "pay_account").equals(cardNum)) {
				return Reply.error(-105, "该账号已添加");
			}
		}
		if (card == null) {
			if (!r.get("bankId").isEmpty()) {
				return Reply.error(-106, "银行卡不存在");
			}
			card = new LinkedHashMap<>();
			card.put("id", Data.nextId("bankcards", "id"));
			card.put("userid", userid);
			Data.table("bankcards").add(card);
		}
		card.put("pay_id", r.get("payId"));
		card.put("pay_account", cardNum);
		return Reply.ok();
	}

	/** sid, from and to: the user's movements, newest first, rows from..to-1; -110 when none are left. */
	static Object accountDetails(Req r) {
		List<Map<String, Object>> all = Data.where("account_details", "userid", Data.str(r.user(), "userid"));
		all.sort((a, b) -> Data.str(b, "paid_time").compareTo(Data.str(a, "paid_time")));
		List<Map<String, Object>> rows = r.slice(all, 10);
		return rows.isEmpty() ? Reply.error(-110, "暂无数据") : Reply.ok().with("data", rows);
	}

	/**
	 * sid, bankCardId (one of the user's cards) and amount (more than 0, at most the balance, two decimals at
	 * most): the balance drops by the amount and a movement is added.
	 */
	static Object withdraw(Req r) {
		Map<String, Object> u = r.user();
		Map<String, Object> card = Data.find("bankcards", "id", r.get("bankCardId"));
		if (card == null || !Data.str(card, "userid").equals(Data.str(u, "userid"))) {
			return Reply.error(-106, "银行卡不存在");
		}
		BigDecimal amount;
		try {
			amount = new BigDecimal(r.get("amount"));
		} catch (NumberFormatException e) {
			return Reply.error(-101, "请输入正确的金额");
		}
		BigDecimal balance = new BigDecimal(Data.str(u, "balance").isEmpty() ? "0" : Data.str(u, "balance"));
		if (amount.signum() <= 0 || amount.scale() > 2) {
			return Reply.error(-101, "请输入正确的金额");
		}
		if (amount.compareTo(balance) > 0) {
			return Reply.error(-101, "账户余额不足");
		}
		u.put("balance", balance.subtract(amount).setScale(2).toPlainString());
		String account = Data.str(card, "pay_account");
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("id", Data.nextId("account_details", "id"));
		d.put("userid", Data.str(u, "userid"));
		d.put("title", "提现到" + bankName(card) + "(尾号" + account.substring(Math.max(0, account.length() - 4)) + ")");
		d.put("change_amount", "-" + amount.setScale(2).toPlainString());
		d.put("change_type", "2");
		d.put("paid_time", Data.now("yyyy-MM-dd HH:mm:ss"));
		d.put("change_note", "提现");
		d.put("bussiness_type", "withdraw");
		d.put("bussiness_id", card.get("id"));
		d.put("user_note", "");
		Data.table("account_details").add(d);
		return Reply.ok();
	}
}
