// Stand-in for the Alipay SDK's PayTask (no Maven package serves it; billing is not rebuilt), for the
// project's Alipay screens. pay answers the raw result "resultStatus={6001};memo={用户取消};result={...}"
// (cancelled, unpaid); only a test's own call to answerNextPayment can make one payment answer
// otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String nextStatus;
	private static String nextMemo;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		String status;
		String memo;
		synchronized (PayTask.class) {
			status = nextStatus == null ? "6001" : nextStatus;
			memo = nextStatus == null ? "用户取消" : nextMemo;
			nextStatus = null;
			nextMemo = null;
		}
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + orderInfo + "}";
	}

	/** For tests: the status and memo the next payment answers. */
	public static synchronized void answerNextPayment(String resultStatus, String memo) {
		nextStatus = resultStatus;
		nextMemo = memo;
	}
}
