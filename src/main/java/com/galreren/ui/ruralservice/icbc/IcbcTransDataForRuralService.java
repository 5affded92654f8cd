/*
 * Returns a fixed merchant URL in place of the base class's, for rural-service bank payments.
 */
package com.galreren.ui.ruralservice.icbc;

import com.galreren.ui.pay.icbc.IcbcTransData;

public class IcbcTransDataForRuralService extends IcbcTransData {
	
	private String merURL = "http://api.shop.example/module/payment/action/icbc/notify.php";

	@Override
	public String getMerURL() {
		return merURL;
	}

}
