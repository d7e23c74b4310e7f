// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (sharing service), written from DetailsActivity.
// Nothing leaves the machine.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
