/*
 * A Toast subclass that adds nothing; its constructor only passes the context on.
 */
package com.dorvalix.tgou.custom;

import android.content.Context;
import android.widget.Toast;

public class MyToast extends Toast{

	public MyToast(Context context) {
		super(context);
	}
}
