/*
 * A dialog preference for choosing an integer with a slider. The constructor reads min, max and
 * step from attributes in the app's own namespace and the default from the standard defaultValue
 * attribute. Opening the dialog loads the persisted value into a SeekBar whose progress is offset
 * by the minimum. Slider callbacks keep mCurrentValue and the label in step and snap the thumb to
 * the step size on release. Only a positive close persists the value and notifies listeners, and
 * the summary shows the persisted value through a format string.
 */
package com.ui;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miletor.hi.R;

public final class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener
{

	/***
	 * For Defaults we have: -min value = {@link #DEFAULT_MIN_VALUE} -max value =
	 * {@link #DEFAULT_MAX_VALUE} -default value = {@link #DEFAULT_CURRENT_VALUE} -step
	 * value = {@link #STEP_SIZE}
	 */
	private static final int DEFAULT_MAX_VALUE = 100;
	private static final int DEFAULT_MIN_VALUE = 0;
	private static final int STEP_SIZE = 1;
	private static final int DEFAULT_CURRENT_VALUE = 100;

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	private static final String PREFERENCE_NS = "http://schemas.android.com/apk/res/";

	private static final String ATTR_DEFAULT_VALUE = "defaultValue";
	private static final String ATTR_STEP_SIZE_VALUE = "stepSizeValue";
	private static final String ATTR_MAX_VALUE = "maxValue";
	private static final String ATTR_MIN_VALUE = "minValue";

	/**
	 * Fixed at construction; the slider range and step come only from these, so later attribute
	 * changes have no effect.
	 */
	private final int mMinValue, mMaxValue, mDefaultValue, stepSize;

	/**
	 * Working value while the dialog is open; it is written to storage only when the dialog closes
	 * positively.
	 */
	private int mCurrentValue;

	private SeekBar mSeekBar;
	private TextView mValueText;

	public SeekBarPreference(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		final String packageName = context.getPackageName();

		// The attribute namespace is built from the running package name, so these attributes must
		// be declared under the app's own namespace in the preference XML, otherwise the defaults
		// are used.
		mMinValue = attrs.getAttributeIntValue(PREFERENCE_NS + packageName, ATTR_MIN_VALUE, DEFAULT_MIN_VALUE);
		mMaxValue = attrs.getAttributeIntValue(PREFERENCE_NS + packageName, ATTR_MAX_VALUE, DEFAULT_MAX_VALUE);

		mDefaultValue = attrs.getAttributeIntValue(ANDROID_NS, ATTR_DEFAULT_VALUE, DEFAULT_CURRENT_VALUE);

		stepSize = attrs.getAttributeIntValue(PREFERENCE_NS + packageName, ATTR_STEP_SIZE_VALUE, STEP_SIZE);

	}

	@Override
	public CharSequence getSummary()
	{
		try
		{
			// The summary text acts as a format string filled with the persisted int, e.g. "%d %%"
			// with 40 stored shows "40 %". A missing summary or a bad pattern throws, and the
			// catch turns that into a null summary.
			return String.format(super.getSummary().toString(), getPersistedInt(mDefaultValue));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected View onCreateDialogView()
	{
		mCurrentValue = getPersistedInt(mDefaultValue);
		final View rootView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_slider, null);

		((TextView)rootView.findViewById(R.id.min_value)).setText(Integer.toString(mMinValue));
		((TextView)rootView.findViewById(R.id.max_value)).setText(Integer.toString(mMaxValue));

		mSeekBar = (SeekBar)rootView.findViewById(R.id.seek_bar);
		// SeekBar progress starts at zero, so the range is shifted by the minimum: min 10, max 50,
		// value 30 gives max 40 and progress 20.
		mSeekBar.setMax(mMaxValue - mMinValue);
		mSeekBar.setProgress(mCurrentValue - mMinValue);
		mSeekBar.setOnSeekBarChangeListener(this);

		mValueText = (TextView)rootView.findViewById(R.id.current_value);
		mValueText.setText(Integer.toString(mCurrentValue));

		return rootView;
	}

	@Override
	protected void onDialogClosed(final boolean positiveResult)
	{
		super.onDialogClosed(positiveResult);

		if(!positiveResult) return;

		// notifyChanged runs even if the value is not persisted, so the summary is redrawn on
		// every positive close.
		if(shouldPersist()) persistInt(mCurrentValue);

		notifyChanged();
	}

	@Override
	public void onProgressChanged(final SeekBar seek, final int value, final boolean fromTouch)
	{
		// Undoes the minimum offset, e.g. progress 20 with min 10 gives 30. This also runs when
		// onStopTrackingTouch calls setProgress, so the snapped value reaches mCurrentValue too.
		final int newValue = value + mMinValue;

			mCurrentValue = newValue;
			mValueText.setText(Integer.toString(newValue));

	}

	@Override
	public void onStartTrackingTouch(final SeekBar seek)
	{
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seek)
	{
		// snap the progress to the nearest multiple of the step size
		int distancePoints = seek.getProgress();
		// Rounds progress to a multiple of stepSize: progress 7 with step 5 gives round(1.4) = 1,
		// so progress becomes 5.
		distancePoints = Math.round((float)distancePoints / stepSize);
		seek.setProgress(distancePoints * stepSize);
	}
}
