package com.custom.tab;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;

import com.miletor.hi.MainActivity;

import java.util.Stack;

/**
 * A stack of view controllers shown in one container: only the top one's view is in it.
 */
public abstract class AbstractTabRootManager {

	private final MainActivity activity;
	private final FrameLayout container;
	private final Stack<AbstractViewController> viewControllers = new Stack<AbstractViewController>();

	public AbstractTabRootManager(MainActivity activity) {
		this.activity = activity;
		this.container = new FrameLayout(activity);
		push(createRootViewController());
	}

	/** Makes the view controller at the bottom of the stack, which back(n) never pops. */
	protected abstract AbstractViewController createRootViewController();

	public MainActivity getActivity() {
		return activity;
	}

	public AbstractViewController getTopViewController() {
		return viewControllers.peek();
	}

	public View getContainer() {
		return container;
	}

	public void push(AbstractViewController viewController) {
		viewControllers.push(viewController);
		showTop();
	}

	/**
	 * Pops n view controllers, never the root, and resumes the one that comes back; returns false
	 * when nothing was popped.
	 */
	public boolean back(int n) {
		int count = Math.min(n, viewControllers.size() - 1);
		for (int i = 0; i < count; i++) {
			viewControllers.pop();
		}
		if (count > 0) {
			showTop();
			getTopViewController().onResume();
		}
		return count > 0;
	}

	private void showTop() {
		container.removeAllViews();
		container.addView(getTopViewController().getView());
	}

	public void onResume() {
		getTopViewController().onResume();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		for (AbstractViewController viewController : viewControllers) {
			viewController.onConfigurationChanged(newConfig);
		}
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		for (AbstractViewController viewController : viewControllers) {
			viewController.onSharedPreferenceChanged(sharedPreferences, key);
		}
	}
}
