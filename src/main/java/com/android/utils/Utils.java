/*
 * Keeps the application context in a static field so the preference and resource helpers need no
 * Context argument; all reads and the int write use that context's default SharedPreferences.
 */
package com.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Keeps the app context for the default SharedPreferences and the string resources.
 */
public class Utils {

	private static Context context;

	public static void setContext(Context context) {
		// The application context, not the passed Activity, is stored, so the static field never
		// holds an Activity.
		Utils.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public static int getValue(String key, int defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
	}

	public static boolean getValue(String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
	}

	public static void putValue(String key, int value) {
		// apply() changes the in-memory value at once and writes to disk in the background, so an
		// immediate read sees it.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
	}

	public static void putValue(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
	}

	/** The language the user learns, Hindi. */
	public static String getLearningLanguageCode() {
		return "hi";
	}

	public static String getUserNativeLanguageCode() {
		return Locale.getDefault().getLanguage();
	}

	public static Bitmap getBitmapFromAsset(Context context, String path) throws IOException {
		try (InputStream in = context.getAssets().open(path)) {
			// decodeStream gives null for data it cannot decode; the stream closes either way.
			return BitmapFactory.decodeStream(in);
		}
	}

	public static Typeface getTypeface() {
		return Typeface.DEFAULT;
	}
}
