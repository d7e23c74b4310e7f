// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (billing), written from the app's callers.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public abstract int getType();
}
