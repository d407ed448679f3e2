/*
 * Gives a screen its inflated view and reaches everything else through its tab root manager: the
 * Activity, resources and strings come from the manager's MainActivity, and push and back change
 * the manager's stack. The manager calls the three hooks at the end; here they do nothing, for
 * subclasses to override.
 */
package com.custom.tab;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.miletor.hi.MainActivity;

/**
 * One screen of a tab root manager: its inflated layout and the calls the manager hands on.
 */
public abstract class AbstractViewController {

	private final AbstractTabRootManager tabRootManager;
	private final View view;

	public AbstractViewController(AbstractTabRootManager tabRootManager, int layoutId) {
		this.tabRootManager = tabRootManager;
		// With a null parent the layout root's own layout parameters are dropped; the manager adds
		// the view to its container when it is on top.
		this.view = LayoutInflater.from(tabRootManager.getActivity()).inflate(layoutId, null);
	}

	public View getView() {
		return view;
	}

	public View findViewById(int id) {
		return view.findViewById(id);
	}

	public MainActivity getActivity() {
		return tabRootManager.getActivity();
	}

	public AbstractTabRootManager getTabRootManager() {
		return tabRootManager;
	}

	public Resources getResources() {
		return getActivity().getResources();
	}

	public String getString(int resId) {
		return getActivity().getString(resId);
	}

	public boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public void pushViewController(AbstractViewController viewController) {
		tabRootManager.push(viewController);
	}

	public void back(int n) {
		tabRootManager.back(n);
	}

	public void onResume() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}
}
