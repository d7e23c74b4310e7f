/*
 * Started service that downloads an update package on a worker thread, shows progress as a
 * percentage in a notification, and then opens the system installer on the saved file. The url and
 * the notification id come from the start intent. On any failure the notification switches to a
 * failure message instead, and both paths stop the service.
 */
package com.dorvalix.tgou.updateservices;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.constants.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本, 通知栏显示进度, 下载完成后调用系统安装
 */
public class DownloadServices extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent.getStringExtra("url");
		final int notifyId = intent.getIntExtra("notifyId", 0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url, notifyId);
			}
		}).start();
		// Not sticky, so the system does not restart a killed download.
		return START_NOT_STICKY;
	}

	private void download(String url, int notifyId) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationBean notification = new NotificationBean(this, R.drawable.ic_launcher,
				getString(R.string.app_name), System.currentTimeMillis());
		try {
			// 相对路径按服务器地址补全
			URL apkUrl = new URL(new URL(Constants.UPDATE_VERSION), url);
			HttpURLConnection conn = (HttpURLConnection) apkUrl.openConnection();
			int total = conn.getContentLength();
			File file = new File(getExternalFilesDir(null), "TGou_update.apk");
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int done = 0, shown = -1;
			for (int len; (len = in.read(buf)) > 0;) {
				out.write(buf, 0, len);
				done += len;
				// When the server sends no length, total is -1 and progress stays at 0%. Example:
				// 8192 of 200000 bytes gives 4%, and the notification is reposted only when the
				// whole percent changes.
				int percent = total > 0 ? done * 100 / total : 0;
				if (percent != shown) {
					shown = percent;
					notification.contentView.setProgressBar(R.id.pb, 100, percent, false);
					notification.contentView.setTextViewText(R.id.tv, percent + "%");
					nm.notify(notifyId, notification);
				}
			}
			out.close();
			in.close();
			nm.cancel(notifyId);
			// 调用系统安装
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// Needed to start an activity from a service context.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		} catch (Exception e) {
			Log.d("DownloadServices", "download failed", e);
			notification.contentView.setTextViewText(R.id.tv, getString(R.string.download_faield));
			// Lets a tap on the failure notice dismiss it.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(notifyId, notification);
		}
		stopSelf();
	}
}
