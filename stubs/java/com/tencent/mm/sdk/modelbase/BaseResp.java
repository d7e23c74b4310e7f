// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (billing), written from the app's callers.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** 0 paid, -1 failed, -2 cancelled by the user */
	public int errCode;

	public abstract int getType();
}
