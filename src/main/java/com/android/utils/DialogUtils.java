/*
 * Builds two dialogs for an Activity: a non-cancelable one holding only a progress spinner, and an
 * AlertDialog with a message and two buttons whose clicks go to small listeners that receive the
 * dialog. The shorter showAlertMessage fills in the platform's OK and Cancel labels and delegates
 * to the full one, which creates, wires and shows the dialog in one call.
 */
package com.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

/**
 * The spinner shown while data loads, and a message with two buttons.
 */
public class DialogUtils {

	public interface OnDialogButtonClickListener {
		void onClick(Dialog dialog);
	}

	public static class SpinnerProgressDialog extends Dialog {

		public SpinnerProgressDialog(Context context) {
			super(context);
			setContentView(new ProgressBar(context));
			// Back and outside touches cannot close it, so whoever showed it must dismiss it.
			setCancelable(false);
		}
	}

	public static SpinnerProgressDialog getProgressDialog(Activity activity) {
		return new SpinnerProgressDialog(activity);
	}

	public static void showAlertMessage(Activity activity, String message, OnDialogButtonClickListener positive, OnDialogButtonClickListener negative) {
		showAlertMessage(activity, message, positive, negative, activity.getString(android.R.string.ok), activity.getString(android.R.string.cancel));
	}

	public static void showAlertMessage(Activity activity, String message, final OnDialogButtonClickListener positive,
			final OnDialogButtonClickListener negative, String positiveLabel, String negativeLabel) {
		final AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message).create();
		// Each button calls its listener without a null check, so both listeners must be given.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveLabel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface d, int which) {
				positive.onClick(dialog);
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeLabel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface d, int which) {
				negative.onClick(dialog);
			}
		});
		dialog.show();
	}
}
