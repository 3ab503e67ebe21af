/*
 * Lets the user pick one of three clock formats. Each choice is stored under FORMATTIME in the
 * "SAVE" preferences and announced by a local setFormatTime broadcast; the screen stays open, so
 * the user can switch several times.
 */
package com.notification.inotyslyeos9neew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

public class SelectFormatTimeActivity extends Activity {

    private Intent intent;
    private SharedPreferences sharedPreferences;
    private Typeface typeface;
    private TextView textBack;
    TextView tv_formatTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_format_time);
        sharedPreferences = getSharedPreferences("SAVE", Context.MODE_PRIVATE);
        // The font is loaded from assets once and applied to both text views.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/fontsan.otf");
        tv_formatTime = (TextView) findViewById(R.id.tv_formatTime);
        tv_formatTime.setTypeface(typeface);
        intent = new Intent(SelectFormatTimeActivity.this,
                NotificationService.class);
        textBack = (TextView) findViewById(R.id.textBack);
        textBack.setTypeface(typeface);
        // Back runs the normal back handling and then calls finish, so the activity ends either
        // way.
        textBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        // Each tap commits its code synchronously before broadcasting, so a receiver that reads
        // FORMATTIME after the broadcast sees the new value.
        findViewById(R.id.textClock_12).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = sharedPreferences
                                .edit();
                        editor.putString("FORMATTIME", "Time_12");
                        editor.commit();
                        sendMessage();
                    }

                });
        // Stores Time_12a, a separate code from Time_12.
        findViewById(R.id.textClock_12a).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = sharedPreferences
                                .edit();
                        editor.putString("FORMATTIME", "Time_12a");
                        editor.commit();
                        sendMessage();
                    }
                });
        // Stores Time_24.
        findViewById(R.id.textClock_24).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = sharedPreferences
                                .edit();
                        editor.putString("FORMATTIME", "Time_24");
                        editor.commit();
                        sendMessage();
                    }
                });
    }

    /**
     * The message extra is fixed text; the action alone signals the change, and
     * LocalBroadcastManager delivers it only inside this process.
     */
    private void sendMessage() {
        Intent intent = new Intent("setFormatTime");
        // You can also include some extra data.
        intent.putExtra("message", "This is my message!");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
