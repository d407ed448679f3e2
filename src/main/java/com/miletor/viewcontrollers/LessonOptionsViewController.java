package com.miletor.viewcontrollers;

import android.os.Bundle;
import android.widget.TextView;

import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.hi.R;

/**
 * The screen a lesson tap opens: the lesson's word as its title. The exercises are not part of this app.
 */
public class LessonOptionsViewController extends AbstractViewController {

	private final Bundle args;

	public LessonOptionsViewController(AbstractTabRootManager tabRootManager, Bundle args) {
		super(tabRootManager, R.layout.rd_lesson_options);
		this.args = args;
		((TextView) findViewById(R.id.lesson_word)).setText(args.getString(LessonListViewController.LESSON_WORD_KEY));
	}

	public Bundle getArgs() {
		return args;
	}
}
