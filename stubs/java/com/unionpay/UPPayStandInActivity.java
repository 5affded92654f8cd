// Part of the UnionPay plugin stand-in: the payment screen. It takes no payment and at once returns
// the answer (unpaid "cancel" unless a test set another) under "pay_result".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayStandInActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", UPPayAssistEx.takeAnswer()));
		finish();
	}
}
