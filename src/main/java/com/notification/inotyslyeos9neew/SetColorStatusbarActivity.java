/*
 * Previews a status bar color live and saves it when the user confirms. Every picker change goes
 * out as a setColorStatusBar local broadcast. SETSTATUSBAR in "SAVE" is written only by the done
 * button, which then opens MainActivity and closes this screen.
 */
package com.notification.inotyslyeos9neew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;

public class SetColorStatusbarActivity extends Activity {

    /**
     * Holds the last picked color; if done is pressed before any change, it is still 0 and 0 is
     * saved.
     */
    private int color = 0;
    private ColorPickerView colorPickerView;
    private TextView tv_doneSetColorStatusBar;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setcolor_statusbar);
        findUI();
    }

    private void findUI() {
        colorPickerView = (ColorPickerView) findViewById(R.id.colorPickerView);
        tv_doneSetColorStatusBar = (TextView) findViewById(R.id.tv_doneSetColorStatusBar);

        colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {

            @Override
            public void onColorChanged(int c) {
                sendMessage(c);
                SetColorStatusbarActivity.this.color = c;
            }
        });

        tv_doneSetColorStatusBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sharedPreferences = getSharedPreferences("SAVE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editorStatus = sharedPreferences.edit();
                // commit writes synchronously before MainActivity starts, so that screen can read
                // the new value.
                editorStatus.putInt("SETSTATUSBAR", color);
                editorStatus.commit();
                startActivity(new Intent(SetColorStatusbarActivity.this,
                        MainActivity.class));
                finish();
            }
        });
    }

    private void sendMessage(int color) {
        Intent intent = new Intent("setColorStatusBar");
        intent.putExtra("color", color);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
