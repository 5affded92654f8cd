/*
 * Part of the stand-in backend server (see StubServer): what the payment screens ask about an order or a
 * recruitment deposit (RuralserviceActions' "labor_deposit_orders"). The banks' own pages and plug-ins are
 * not rebuilt: an order counts as paid only when its pay_status is "1", a deposit when its paid is "1",
 * which nothing here sets (a test sets it itself, as a bank's notification would), so both stay unpaid
 * by default.
 */
package stubserver;

import java.util.Map;

final class PayActions {

	private PayActions() {
	}

	static void register() {
		// UnionPay transaction number (tn) for the user's unpaid order; one per order, kept on it
		StubServer.on("getupay_upacp_tn", r -> {
			Map<String, Object> o = unpaidOrder(r, r.get("order_sn"));
			if (Data.str(o, "tn").isEmpty()) {
				o.put("tn", String.format("%021d", Long.parseLong(Data.str(o, "order_id")) + 201600000000000000L));
			}
			return Reply.ok().with("item", Data.one("tn", o.get("tn")));
		});
		// errCode 0 once the order is paid
		StubServer.on("getorderpaystatus", r -> {
			Map<String, Object> o = order(r, r.get("ordernum"));
			return "1".equals(Data.str(o, "pay_status")) ? Reply.ok() : Reply.error(-109, "订单未支付");
		});
		// the same for a deposit payment order (info_sn)
		StubServer.on("getdepositupacptn", r -> {
			Map<String, Object> d = deposit(r);
			if ("1".equals(Data.str(d, "paid"))) {
				return Reply.error(-110, "保证金已支付");
			}
			if (Data.str(d, "tn").isEmpty()) {
				d.put("tn", String.format("%021d", Long.parseLong(Data.str(d, "seq")) + 201700000000000000L));
			}
			return Reply.ok().with("item", Data.one("tn", d.get("tn")));
		});
		StubServer.on("getdepositpaystatus", r ->
				"1".equals(Data.str(deposit(r), "paid")) ? Reply.ok() : Reply.error(-109, "保证金未支付"));
	}

	static Map<String, Object> deposit(Req r) {
		Map<String, Object> d = Data.find("labor_deposit_orders", "info_sn", r.get("info_sn"));
		if (d == null || !Data.str(d, "userid").equals(Data.str(r.user(), "userid"))) {
			throw new Reply.Fail(-106, "保证金订单不存在");
		}
		return d;
	}

	static Map<String, Object> order(Req r, String orderSn) {
		Map<String, Object> o = Data.find("orders", "order_sn", orderSn);
		if (o == null || !Data.str(o, "user_id").equals(Data.str(r.user(), "userid"))) {
			throw new Reply.Fail(-106, "订单不存在");
		}
		return o;
	}

	static Map<String, Object> unpaidOrder(Req r, String orderSn) {
		Map<String, Object> o = order(r, orderSn);
		if ("1".equals(Data.str(o, "pay_status"))) {
			throw new Reply.Fail(-110, "订单已支付");
		}
		return o;
	}
}
