package com.android.utils;

/**
 * Preference keys and the fixed values of the app.
 */
public class Constants {

	public static final String KEY_USERS_SELECTED_LANGUAGE_ID = "USERS_SELECTED_LANGUAGE_ID";
	public static final String KEY_APP_START_COUNTER = "APP_START_COUNTER";
	public static final String KEY_FACEBOOK_SHARING_ENABLED = "FACEBOOK_SHARING_ENABLED";
	public static final String KEY_TWITTER_SHARING_ENABLED = "TWITTER_SHARING_ENABLED";
	public static final String KEY_RATING_ENABLED = "RATING_ENABLED";
	/** Also the key of the slider in res/xml/preferences.xml. */
	public static final String KEY_FONT_FACTOR_OTHERS = "FONT_FACTOR_OTHERS";

	/** Start counts that show the share prompt; none is also a rating count. */
	public static final int[] SHARING_POPUP_INDEXES = { 3, 15, 40 };
	/** Start counts that show the rating prompt. */
	public static final int[] RATING_PROMPT_INDEXES = { 5, 25, 60 };

	/** The real address is unknown: example.com is reserved for examples. */
	public static final String[] RECIPIENTS = { "feedback@example.com" };
}
