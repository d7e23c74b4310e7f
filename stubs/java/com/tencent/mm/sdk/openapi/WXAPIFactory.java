// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (billing), written from PayActivity and WXPayEntryActivity.
// No payment is made: sendReq(PayReq) answers as WeChat would, by starting <package>.wxapi.WXPayEntryActivity, whose
// handleIntent hands onResp a PayResp with errCode payErrCode: -1 (failed, unpaid) unless a test sets 0 (paid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	/** The errCode that a payment answers with; only a test may set it to 0 (paid). */
	public static volatile int payErrCode = -1;

	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERR = "_wxapi_baseresp_errcode";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) {
					return false;
				}
				final Intent intent = new Intent();
				intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_TYPE, req.getType());
				intent.putExtra(EXTRA_ERR, payErrCode);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						context.startActivity(intent);
					}
				});
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != 5) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR, -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
