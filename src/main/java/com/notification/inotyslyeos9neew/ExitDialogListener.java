/*
 * Dialog button handler that closes the given MainActivity by calling finish; it serves as the
 * exit choice of the back-press prompt.
 */
package com.notification.inotyslyeos9neew;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class ExitDialogListener implements OnClickListener {

	final MainActivity activity;
	ExitDialogListener(MainActivity activity){
		this.activity= activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
