/*
 * Builds a status-bar notification whose body is the custom remote_view layout and whose tap opens
 * LoadingActivity.
 */
package com.dorvalix.tgou.updateservices;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.LoadingActivity;

public class NotificationBean extends Notification{
	
	private DownloadServices services = new DownloadServices();
	private Context mContext;
	
	public NotificationBean(Context context, int icon,
			CharSequence tickerText, long when) {
		super(icon, tickerText, when);
		this.mContext = context;
		flags = FLAG_AUTO_CANCEL;
		// Plain assignment replaces the value set on the line above, so flags ends up holding only
		// FLAG_ONGOING_EVENT.
		flags=FLAG_ONGOING_EVENT;
		
		contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.remote_view);
		
		Intent intent = new Intent(mContext, LoadingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and refreshes
		// its extras, and SINGLE_TOP keeps a LoadingActivity already on top rather than stacking a
		// new one.
		contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
	}
	
	
	
	
	
	
	
}
