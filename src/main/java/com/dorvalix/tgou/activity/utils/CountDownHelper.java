/*
 * Turns a Button into a countdown display. The constructor prepares a CountDownTimer, and start()
 * disables and greys the button before running it. Each tick rewrites the label as the prefix plus
 * the remaining seconds. The finish callback restores the yellow background, the enabled state and
 * the plain label, then notifies an optional listener. The listener is read only when the
 * countdown ends, so it may be set before or after start().
 */
package com.dorvalix.tgou.activity.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Button;

import com.dorvalix.tgou.R;

public class CountDownHelper {

	private CountDownTimer countDownTimer;

	private OnFinishListener listener;

	private Context mContext;

	private Button button;

	/**
	 * Counts down on the given button, showing the remaining seconds.
	 *
	 * @param button
	 *            the button to update
	 * @param defaultString
	 *            text shown before the seconds and after the countdown
	 * @param max
	 *            total seconds
	 * @param stepSecond
	 *            seconds between ticks
	 */
	public CountDownHelper(final Context mContext, final Button button,
			final String defaultString, int max, int stepSecond) {
		this.mContext = mContext;
		this.button = button;
		// interval slightly shorter than a full step so no tick is skipped
		countDownTimer = new CountDownTimer(max * 1000, stepSecond * 1000 - 10) {

			@Override
			public void onTick(long millisUntilFinished) {
				// +15 ms rounds the remaining time up to the displayed second
				button.setText(defaultString + (millisUntilFinished + 15) / 1000
						+ "s");
				Log.d("CountDownButtonHelper", "time = " + millisUntilFinished
						+ " text = " + (millisUntilFinished + 15) / 1000);

			}

			@Override
			@SuppressLint("NewApi")
			public void onFinish() {
				// The button is restored before listener.finish() runs, so a listener that
				// disables or relabels the button again is not overwritten.
				button.setEnabled(true);
				button.setBackground(mContext.getResources().getDrawable(R.drawable.yellow_bg));
				button.setText(defaultString);
				if (listener != null) {
					listener.finish();
				}
			}

		};
	}

	/**
	 * Disables the button and starts the countdown.
	 */
	@SuppressLint("NewApi")
	public void start() {
		button.setEnabled(false);
		button.setBackground(mContext.getResources().getDrawable(R.drawable.btn_gray));
		countDownTimer.start();
	}

	/**
	 * On finish listener.
	 * 
	 * @param listener
	 *            called when the countdown ends
	 */
	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	/**
	 * Interface definition for a callback to be invoked when the countdown ends.
	 */
	public interface OnFinishListener {
		/**
		 * Call when the countdown ends.
		 */
		public void finish();
	}
}
