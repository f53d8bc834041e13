/*
 * Small working replacement for the SlidingMenu library's SlidingListActivity, which no package
 * registry serves: a ListActivity whose content (its own layout, with @android:id/list) lies above
 * the menu view that setBehindContentView sets.
 */
package com.slidingmenu.lib.app;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingListActivity extends ListActivity {
	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		mSlidingMenu.setContent(layoutResID);
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(View view) {
		mSlidingMenu.setContent(view);
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		setContentView(view);
	}

	/**
	 * Nothing here checks that a menu view was ever set, unlike the library, which throws if
	 * onCreate sets no behind view.
	 */
	public void setBehindContentView(View view) {
		mSlidingMenu.setMenu(view);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}
}
