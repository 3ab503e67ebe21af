/*
 * Dialog button handler that stores check = 1 in the editor it was given and then opens the store
 * page through MainActivity.rateMyApplication.
 */
package com.notification.inotyslyeos9neew;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences.Editor;

class RateDialogListener implements  OnClickListener{

	final MainActivity activity;
	final Editor editor;
	RateDialogListener(MainActivity activity, Editor editor){
		this.activity= activity;
		this.editor = editor;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Once committed, a later back press in MainActivity skips the prompt and exits directly.
		editor.putInt("check", 1);
		editor.commit();
		activity.rateMyApplication();
		
	}

}
