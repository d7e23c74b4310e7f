// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (sharing service): only handed to the listener's callbacks.
package cn.sharesdk.framework;

public class Platform {

	public static final int ACTION_SHARE = 9;
}
