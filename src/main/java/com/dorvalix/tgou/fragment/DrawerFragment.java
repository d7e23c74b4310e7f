/*
 * A BaseFragment subclass whose overrides of initData and initCompant are empty.
 */
package com.dorvalix.tgou.fragment;

public class DrawerFragment  extends  BaseFragment{


	@Override
	protected void initData() {
		
	}

	@Override
	protected void initCompant() {
		
	}

}
