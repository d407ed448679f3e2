/*
 * Checks the text-size setting end to end: the menu item starts SettingsActivity, a factor written
 * to the default SharedPreferences resizes the title of a lesson list already on screen, and the
 * slider dialog shows its range, snaps its value and stores it only on OK.
 */
package com.miletor.hi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.utils.Constants;
import com.ui.SeekBarPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The text-size slider, from MainActivity's menu to the open lesson list. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theMenuOpensSettingsAndAStoredFactorResizesTheOpenList() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().getItem(0));
		// Robolectric records the started Activity instead of launching it, so the test reads it
		// from the shadow.
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		((ListView) activity.findViewById(R.id.lesson_index_list)).performItemClick(null, 0, 0);
		idle();
		TextView title = activity.findViewById(R.id.title_text_view);
		float size = title.getTextSize();
		// commit() on the main thread calls the listeners before it returns, so MainActivity and
		// the manager pass the change on before the next line.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt(Constants.KEY_FONT_FACTOR_OTHERS, 150).commit();
		// Nothing was stored before, so the old factor was 100 / 100f = 1 and the new one 1.5.
		assertEquals(size * 1.5f, title.getTextSize(), 0.01f);
	}

	@SuppressWarnings("deprecation")
	@Test
	public void theSliderStoresTheSnappedValueOnOkOnly() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SeekBarPreference preference = (SeekBarPreference) settings.findPreference(Constants.KEY_FONT_FACTOR_OTHERS);

		settings.getListView().performItemClick(null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("50", ((TextView) dialog.findViewById(R.id.min_value)).getText().toString());
		assertEquals("200", ((TextView) dialog.findViewById(R.id.max_value)).getText().toString());
		assertEquals("100", ((TextView) dialog.findViewById(R.id.current_value)).getText().toString());
		SeekBar seekBar = dialog.findViewById(R.id.seek_bar);
		assertEquals(50, seekBar.getProgress());
		seekBar.setProgress(37);
		// The bar counts from the minimum: 50 showed 100 and 37 shows 87.
		assertEquals("87", ((TextView) dialog.findViewById(R.id.current_value)).getText().toString());
		// The test calls the release step itself; it expects 87 snapped to 90, stored on OK and
		// summarised as 90%.
		preference.onStopTrackingTouch(seekBar);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(90, PreferenceManager.getDefaultSharedPreferences(settings).getInt(Constants.KEY_FONT_FACTOR_OTHERS, 0));
		assertEquals("90%", preference.getSummary().toString());

		settings.getListView().performItemClick(null, 0, 0);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(100);
		// Cancelling after a move to 100, which would show 150, leaves 90 stored.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(90, PreferenceManager.getDefaultSharedPreferences(settings).getInt(Constants.KEY_FONT_FACTOR_OTHERS, 0));
	}
}
