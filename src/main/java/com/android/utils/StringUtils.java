/*
 * Reads the prompt texts from string resources through the context that Utils.getContext()
 * returns.
 */
package com.android.utils;

import com.miletor.hi.R;

/**
 * The texts of the share, rating and email prompts.
 */
public class StringUtils {

	public static String getStringEmailSubject() {
		return Utils.getContext().getString(R.string.email_subject);
	}

	public static String getStringEmailRequest() {
		return Utils.getContext().getString(R.string.email_request);
	}

	public static String getStringRatingMarketRequest() {
		return Utils.getContext().getString(R.string.rating_market_request);
	}

	public static String getStringShareMessage() {
		// The market link, built from the running app's package name, is the format argument of
		// share_message and appears where that resource places it.
		return Utils.getContext().getString(R.string.share_message, "market://details?id=" + Utils.getContext().getPackageName());
	}
}
