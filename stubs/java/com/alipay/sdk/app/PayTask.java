// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing), written from the app's callers (PayActivity).
// No payment is made: pay() answers with the status in resultStatus, "4000" (failed, unpaid) unless a test sets "9000".
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** The status that pay() reports; only a test may set it to "9000" (paid). */
	public static volatile String resultStatus = "4000";

	public PayTask(Activity activity) {
	}

	public boolean checkAccountIfExist() {
		return false;
	}

	/** Answers in the SDK's form: resultStatus={..};memo={..};result={..} */
	public String pay(String orderInfo) {
		String status = resultStatus;
		return "resultStatus={" + status + "};memo={};result={" + ("9000".equals(status) ? orderInfo : "") + "}";
	}
}
