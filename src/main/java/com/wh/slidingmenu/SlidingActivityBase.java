/*
 * Declares what an activity with a sliding menu offers: setting the behind view by layout id or
 * view, reaching the menu, and switching between the menus and the content.
 */
package com.wh.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {

	public void setBehindContentView(int id);

	public void setBehindContentView(View view);

	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	public SlidingMenu getSlidingMenu();

	public void toggle();

	public void showMenu();

	public void showSecondaryMenu();

	public void showContent();

	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

}
