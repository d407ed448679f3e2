/*
 * Drives MainActivity under Robolectric as a user would: each test gets a fresh Activity, opens a
 * block of the lesson index, and checks the lesson grid, the options screen, navigation back and
 * to the index, the grid's columns per orientation, and the share and rating prompts. The bundled
 * database holds twelve lessons; tests add progress or lessons straight into it through the
 * Activity's helper and drain the main looper with idle() after steps whose effect may be posted.
 */
package com.miletor.hi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.utils.Constants;
import com.android.utils.Utils;
import com.miletor.viewcontrollers.LessonIndexViewController;
import com.miletor.viewcontrollers.LessonListViewController;
import com.miletor.viewcontrollers.LessonOptionsViewController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.io.InputStream;

/** The lesson screens, run from MainActivity as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() {
		// Runs each AsyncTask on the calling thread, so any background load ends before the step
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the given block of the index after the given number of earlier lesson-list openings. */
	private GridView openBlock(int position, int earlierOpenings) {
		// The counter is set before the click; the prompt tests expect a count one below an entry
		// of SHARING_POPUP_INDEXES or RATING_PROMPT_INDEXES to show that prompt on this opening.
		Utils.putValue(Constants.KEY_APP_START_COUNTER, earlierOpenings);
		ListView index = activity.findViewById(R.id.lesson_index_list);
		// The position is the block: 0 is lessons 1 - 10, 1 is 11 - 12.
		index.performItemClick(null, position, 0);
		idle();
		return activity.findViewById(R.id.gridview);
	}

	private void storeProgress(int sortNo, int stars) {
		// Values go in the progress table's column order, for learning language hi, the table
		// loadAllProgressValue reads.
		activity.getDatabaseAccessor().getWritableDatabase().execSQL("INSERT OR REPLACE INTO progress VALUES (?, ?, ?)", new Object[] { "hi", sortNo, stars });
	}

	private static int stars(GridView grid, int position) {
		// getChildAt counts from the first visible cell, which equals the position while the grid
		// is unscrolled.
		return ((RatingBar) grid.getChildAt(position).findViewById(R.id.rating_bar)).getProgress();
	}

	private static String label(GridView grid, int position) {
		return ((TextView) grid.getChildAt(position).findViewById(R.id.lesson_label)).getText().toString();
	}

	@Test
	public void startsOnTheLessonIndexAndSavesTheScreen() throws Exception {
		ListView index = activity.findViewById(R.id.lesson_index_list);
		assertEquals(2, index.getCount());
		assertEquals("1 - 10", index.getItemAtPosition(0));
		assertEquals("11 - 12", index.getItemAtPosition(1));
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must exist, or FileOutputStream throws; NATIVE graphics mode gives
		// real pixels to save.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void aBlockShowsItsLessonsWithImagesNamesAndStars() throws Exception {
		// Stored before opening so the first load shows it; sort number 11 is cell 0 of block 1.
		storeProgress(11, 2);
		GridView grid = openBlock(1, 0);
		assertEquals("Lessons 11 - 12", ((TextView) activity.findViewById(R.id.title_text_view)).getText().toString());
		assertEquals(2, grid.getCount());
		assertEquals("Work", label(grid, 0));
		assertEquals("Shopping", label(grid, 1));
		assertEquals(2, stars(grid, 0));
		// Lesson 12 has no progress row, so it keeps the default 0.
		assertEquals(0, stars(grid, 1));
		assertTrue(imageOf(grid, 1).sameAs(asset("lesson/012.jpg")));
		activity.onBackPressed();
		// Cell 4 of block 0 is lesson 5, compared pixel by pixel with its asset picture.
		assertTrue(imageOf(openBlock(0, 0), 4).sameAs(asset("lesson/005.jpg")));
	}

	@Test
	@Config(qualifiers = "fr")
	public void aLanguageWithoutNamesShowsTheEnglishOnes() {
		// Under fr, getUserNativeLanguageCode gives fr, which has no names, so the query's
		// COALESCE falls back to English.
		GridView grid = openBlock(1, 0);
		assertEquals("Work", label(grid, 0));
	}

	@Test
	public void aLaterBlockLoadsItsOwnSortNumbers() {
		for (int sortNo = 13; sortNo <= 25; sortNo++) {
			// Both lesson columns get the sort number, and names in hi and en let each row pass
			// the query's join.
			activity.getDatabaseAccessor().getWritableDatabase().execSQL("INSERT INTO lesson VALUES (?, ?)", new Object[] { sortNo, sortNo });
			for (String language : new String[] { "hi", "en" }) {
				activity.getDatabaseAccessor().getWritableDatabase().execSQL("INSERT INTO lesson_name VALUES (?, ?, ?)", new Object[] { sortNo, language, "Lesson " + sortNo });
			}
		}
		// A new Activity, since the index counts lessons only when built: 25 lessons give 1 - 10,
		// 11 - 20 and 21 - 25.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = openBlock(2, 0);
		assertEquals("Lessons 21 - 25", ((TextView) activity.findViewById(R.id.title_text_view)).getText().toString());
		assertEquals(5, grid.getCount());
		assertEquals("Lesson 21", label(grid, 0));
	}

	private static Bitmap imageOf(GridView grid, int position) {
		return ((BitmapDrawable) ((ImageView) grid.getChildAt(position).findViewById(R.id.lesson_image)).getDrawable()).getBitmap();
	}

	private Bitmap asset(String path) throws Exception {
		try (InputStream in = activity.getAssets().open(path)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	@Test
	public void aTapOpensTheLessonOptionsWithThatLessonsKeys() {
		GridView grid = openBlock(1, 0);
		// Cell 1 of block 1 is lesson 12, Shopping, whose keys the options screen must receive.
		grid.getChildAt(1).performClick();
		Bundle args = ((LessonOptionsViewController) activity.getTabRootManager().getTopViewController()).getArgs();
		assertEquals("12", args.getString(LessonListViewController.LESSON_ID_KEY));
		assertEquals("Shopping", args.getString(LessonListViewController.LESSON_WORD_KEY));
		assertEquals("12", args.getString(LessonListViewController.LESSON_SORT_NO_KEY));
		assertEquals(1, args.getInt(LessonListViewController.LIST_INDEX_KEY));
		assertEquals("Shopping", args.getString("KEY_CATEGORY_NAME"));
		assertEquals("Shopping", ((TextView) activity.findViewById(R.id.lesson_word)).getText().toString());
	}

	@Test
	public void theLessonIndexButtonGoesBackToTheIndex() {
		openBlock(0, 0);
		Button button = activity.findViewById(R.id.button_go_to_lseeon_index);
		// getCompoundDrawables lists left, top, right, bottom, so a left drawable is expected.
		assertTrue(button.getCompoundDrawables()[0] != null);
		button.performClick();
		assertTrue(activity.getTabRootManager().getTopViewController() instanceof LessonIndexViewController);
		// Only the top screen's view sits in the container, so the grid is gone.
		assertNull(activity.findViewById(R.id.gridview));
	}

	@Test
	public void progressStoredWhileALessonWasOpenShowsAfterBack() {
		GridView grid = openBlock(0, 0);
		grid.getChildAt(1).performClick();
		storeProgress(2, 3);
		// The manager's back resumes the list, so the test expects the list to reload progress
		// then.
		activity.onBackPressed();
		idle();
		assertEquals(3, stars((GridView) activity.findViewById(R.id.gridview), 1));
	}

	@Test
	public void theColumnsFollowTheOrientation() {
		GridView grid = openBlock(0, 0);
		assertEquals(4, grid.getNumColumns());
		RuntimeEnvironment.setQualifiers("+land");
		// The old grid reference is checked after, so the views must be updated through
		// onConfigurationChanged, not rebuilt.
		controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
		idle();
		assertEquals(3, grid.getNumColumns());
	}

	@Test
	public void theSharePromptOpensOnlyOnItsStartCountAndSharesTheMessage() {
		openBlock(0, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		activity.onBackPressed();
		// A stored 2, one below the first share index 3, makes this opening show the prompt.
		openBlock(0, Constants.SHARING_POPUP_INDEXES[0] - 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("market://details?id=com.miletor.hi"));
	}

	/** The rating prompt if it is open, else null. */
	private Dialog openRatingPrompt() {
		// Leaves any open lesson list, so a second call in one test starts again from the index.
		activity.onBackPressed();
		openBlock(0, Constants.RATING_PROMPT_INDEXES[0] - 1);
		Dialog dialog = null;
		// Takes the last shown dialog that is still showing and has an ok_button; null when there
		// is none.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown.isShowing() && shown.findViewById(R.id.ok_button) != null) {
				dialog = shown;
			}
		}
		return dialog;
	}

	/** Opens the rating prompt, sets the stars and presses the given button. */
	private void rate(float rating, int buttonId) {
		Dialog dialog = openRatingPrompt();
		((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(rating);
		dialog.findViewById(buttonId).performClick();
		idle();
	}

	private Intent confirmRequest() {
		// Presses OK on the latest alert and returns the Intent that started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void fiveStarsAskForTheStoreAndTurnThePromptOff() {
		rate(5, R.id.ok_button);
		// OK with five stars turns the prompt off before the confirmation is answered.
		assertFalse(Utils.getValue(Constants.KEY_RATING_ENABLED, true));
		Intent market = confirmRequest();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.miletor.hi", market.getDataString());
	}

	@Test
	public void threeStarsAskForAnEmail() {
		rate(3, R.id.ok_button);
		// The email Intent is wrapped in a chooser, under EXTRA_INTENT.
		Intent email = confirmRequest().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(Constants.RECIPIENTS, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(activity.getString(R.string.email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void askLaterKeepsThePromptAndNeverAskStopsIt() {
		rate(0, R.id.ask_later_button);
		assertTrue(Utils.getValue(Constants.KEY_RATING_ENABLED, true));
		assertNull(shadowOf(activity).getNextStartedActivity());
		rate(0, R.id.never_ask_button);
		// After never ask, the same start count shows no prompt.
		assertNull(openRatingPrompt());
	}
}
