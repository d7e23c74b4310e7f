/*
 * A dialog with two actions loaded from layout_dialog: a tap on textview_one calls the listener's
 * leftOnclick, and any other view using this listener calls rightOnclick. The listener comes in
 * through the constructor, while the click handlers are wired in onCreate, which runs when the
 * dialog is first created, for example by show().
 */
package com.dorvalix.tgou.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dorvalix.tgou.R;

/**
 * 长按好友弹出的对话框：左边“修改备注”，右边“删除”。
 */
public class MyDialog extends Dialog implements View.OnClickListener {

	public interface IDialogOnclickInterface {
		void leftOnclick();

		void rightOnclick();
	}

	private IDialogOnclickInterface dialogOnclickInterface;

	public MyDialog(Context context, IDialogOnclickInterface dialogOnclickInterface, int theme) {
		super(context, theme);
		this.dialogOnclickInterface = dialogOnclickInterface;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog);
		findViewById(R.id.textview_one).setOnClickListener(this);
		findViewById(R.id.textview_two).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.textview_one) {
			dialogOnclickInterface.leftOnclick();
		} else {
			dialogOnclickInterface.rightOnclick();
		}
	}
}
