/*
 * Makes the base bank payment use rural-service transaction data, which overrides the merchant
 * URL.
 */
package com.galreren.ui.ruralservice.icbc;

import com.galreren.ui.pay.icbc.IcbcPayment;
import com.galreren.ui.pay.icbc.IcbcTransData;

public class IcbcPaymentForRuralService extends IcbcPayment {

	@Override
	public IcbcTransData getTransData() {
		return new IcbcTransDataForRuralService();
	}

}
