// Stand-in for the UnionPay payment plugin's UPPayAssistEx (no Maven package serves it; billing is not
// rebuilt). startPay opens UPPayStandInActivity for request code 10, which answers "cancel" (unpaid)
// under "pay_result"; only a test's own call to answerNextPayment can make one payment answer
// otherwise.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {
	public static final int PLUGIN_VALID = 0;
	static final int REQUEST_CODE = 10;
	private static String nextAnswer;

	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, UPPayStandInActivity.class);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return PLUGIN_VALID;
	}

	/** Nothing to install: the stand-in plugin is always there. */
	public static boolean installUPPayPlugin(Context context) {
		return true;
	}

	/** For tests: what the next payment answers ("success", "fail" or "cancel"). */
	public static synchronized void answerNextPayment(String payResult) {
		nextAnswer = payResult;
	}

	static synchronized String takeAnswer() {
		String answer = nextAnswer == null ? "cancel" : nextAnswer;
		nextAnswer = null;
		return answer;
	}
}
