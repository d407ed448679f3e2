package com.miletor.hi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Vector;

/**
 * The lessons and their progress. The database is made on first start from assets/lessons.sql.
 */
public class DatabaseAccessor extends SQLiteOpenHelper {

	private static final String FALLBACK_LANGUAGE_CODE = "en";

	private final Context context;

	public DatabaseAccessor(Context context) {
		super(context, "lessons.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String script;
		try (InputStream in = context.getAssets().open("lessons.sql")) {
			script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (String statement : script.split(";")) {
			if (!statement.isBlank()) {
				db.execSQL(statement);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Rows sorted by sort number: {lesson id, name in the learning language, name in the native
	 * language (English where it has none), sort number, learning language, progress "0"}.
	 */
	public Vector<String[]> getLessonInfos(String learningLanguageId, String nativeLanguageCode, int fromSortNo, int toSortNo) {
		Vector<String[]> lessons = new Vector<String[]>();
		try (Cursor c = getReadableDatabase().rawQuery("SELECT l.id, h.name, COALESCE(n.name, e.name), l.sort_no, h.language"
				+ " FROM lesson l JOIN lesson_name h ON h.lesson_id = l.id AND h.language = ?"
				+ " LEFT JOIN lesson_name n ON n.lesson_id = l.id AND n.language = ?"
				+ " LEFT JOIN lesson_name e ON e.lesson_id = l.id AND e.language = ?"
				+ " WHERE l.sort_no BETWEEN ? AND ? ORDER BY l.sort_no",
				new String[] { learningLanguageId, nativeLanguageCode, FALLBACK_LANGUAGE_CODE, Integer.toString(fromSortNo), Integer.toString(toSortNo) })) {
			while (c.moveToNext()) {
				lessons.add(new String[] { c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), "0" });
			}
		}
		return lessons;
	}

	/** Writes the stored progress of each lesson in range into column 5 of its row, keyed by sort number. */
	public void loadAllProgressValue(Map<String, String[]> map, String learningLanguageCode, int fromSortNo, int toSortNo) {
		try (Cursor c = getReadableDatabase().rawQuery("SELECT sort_no, progress FROM progress WHERE language = ? AND sort_no BETWEEN ? AND ?",
				new String[] { learningLanguageCode, Integer.toString(fromSortNo), Integer.toString(toSortNo) })) {
			while (c.moveToNext()) {
				String[] lesson = map.get(c.getString(0));
				if (lesson != null) {
					lesson[5] = c.getString(1);
				}
			}
		}
	}
}
