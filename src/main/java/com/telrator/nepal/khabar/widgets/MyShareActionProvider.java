/*
 * A share action provider for ActionBarSherlock menus whose two overrides only call the parent, so
 * it behaves like ShareActionProvider.
 */
package com.telrator.nepal.khabar.widgets;

import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.ShareActionProvider;

public class MyShareActionProvider extends ShareActionProvider {

	public MyShareActionProvider(Context context) {
		super(context);
	}

	@Override
	public void onPrepareSubMenu(SubMenu subMenu) {
		super.onPrepareSubMenu(subMenu);
	}

	@Override
	public void setShareIntent(Intent shareIntent) {
		super.setShareIntent(shareIntent);
	}

}
