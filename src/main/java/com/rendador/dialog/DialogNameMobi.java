/*
 * Shows an edit box prefilled with the saved carrier name and saves the trimmed text when the OK
 * control is tapped. The name lives under "MOBINAME" in the private "SAVE" preferences, and a
 * local "custom_name" broadcast tells listeners to read it again before the dialog closes.
 */
package com.rendador.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.notification.inotyslyeos9neew.R;

/**
 * Asks for the carrier name the status bar shows; an empty name means the operator's own.
 */
public class DialogNameMobi extends Dialog implements View.OnClickListener {

    private Activity activity;
    private EditText edtNameMobi;

    public DialogNameMobi(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects a window feature request once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_name_mobi);
        edtNameMobi = (EditText) findViewById(R.id.edt_name_mobi);
        // Defaults to empty when nothing was saved yet.
        edtNameMobi.setText(activity.getSharedPreferences("SAVE", Context.MODE_PRIVATE).getString("MOBINAME", ""));
        findViewById(R.id.tv_ok_name_mobi).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("SAVE", Context.MODE_PRIVATE).edit();
        // Trimming turns a name of spaces only into an empty one.
        editor.putString("MOBINAME", edtNameMobi.getText().toString().trim());
        // commit writes synchronously, so a receiver of the broadcast below reads the new name.
        editor.commit();
        Intent intent = new Intent("custom_name");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        dismiss();
    }
}
