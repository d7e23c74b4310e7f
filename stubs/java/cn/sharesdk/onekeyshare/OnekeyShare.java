// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (sharing service), written from DetailsActivity.
// Nothing leaves the machine: it keeps what it was given (the last one shown is in lastShown) and show() reports
// onComplete to the listener on the main thread.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {

	public static OnekeyShare lastShown;

	public String text, imageUrl, title, url, site, siteUrl, titleUrl;
	public PlatformActionListener callback;

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		lastShown = this;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onComplete(new Platform(), Platform.ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
	}
}
