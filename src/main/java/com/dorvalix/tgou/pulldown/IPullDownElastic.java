/*
 * Defines the contract for a pull-down header view: it exposes its layout and height, shows or
 * hides its arrow, progress bar and last-update text, runs animations, and switches between the
 * four state codes declared at the end.
 */
package com.dorvalix.tgou.pulldown;

import android.view.View;
import android.view.animation.Animation;

public interface IPullDownElastic {
	public abstract void invalidate();
	
	public abstract View getElasticLayout();
	
	public abstract void setLastUpdateText(String text);

	public abstract void startAnimation(Animation anim);
	
	public abstract void showArrow(int visibility);

	public abstract void showProgressBar(int visibility);

	public abstract void showLastUpdate(int visibility);

	public abstract void changeElasticState(int state, boolean isBack);
	
	public abstract int getElasticHeight();

	public abstract void clearAnimation();

	public abstract void setTips(String tips);
	
	/**
	 * These are the state codes passed to changeElasticState.
	 */
	public static final int RELEASE_To_REFRESH = 0;
	public static final int PULL_To_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int DONE = 3;
}
