/*
 * Lets the user choose the status bar text color and font. Unlike the background color screen,
 * each choice is saved to "SAVE" at once and also sent as a local broadcast. The color goes under
 * setColorTextStatusBar with colorText, and the font under setFontTextStatusBar with nameFont;
 * there is no confirm step.
 */
package com.notification.inotyslyeos9neew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rendador.adapter.ListFontTextAdapter;
import com.rendador.models.FontObject;
import com.rendador.ultils.Utility;

import java.util.List;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class SetTextStatusbarActivity extends Activity {

	private LineColorPicker linePickerColorText;
	private int color = 0;
	private SharedPreferences sharedPreferences;
	/**
	 * Holds the last chosen font name; it is empty until a row is tapped.
	 */
	private String nameFont= "";
	private ListFontTextAdapter listAdapter;
	private List<FontObject> listFont;
	private ListView lvFont;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_set_text_statusbar);
		findUI();
	}

	private void findUI() {
		linePickerColorText = (LineColorPicker) findViewById(R.id.linePickerColorText);
		lvFont = (ListView) findViewById(R.id.lv_font_statutsbar);
		// The font entries come from Utility.prepareFont for the "fonts" folder, and the click
		// handler indexes this same list by row position.
		listFont = Utility.prepareFont(SetTextStatusbarActivity.this, "fonts");
		listAdapter = new ListFontTextAdapter(listFont, SetTextStatusbarActivity.this);
		lvFont.setAdapter(listAdapter);
		
		linePickerColorText.setOnColorChangedListener(new OnColorChangedListener() {
			
			@Override
			public void onColorChanged(int c) {
				sendMessage(c);
				// Each change overwrites SET_COLOR_TEXT_STATUSBAR, so the last color picked before
				// leaving is the one kept.
				color = c;
				sharedPreferences = getSharedPreferences("SAVE", Context.MODE_PRIVATE);
				SharedPreferences.Editor editorStatus = sharedPreferences.edit();
				editorStatus.putInt("SET_COLOR_TEXT_STATUSBAR", color);
				editorStatus.commit();
			}
		});
		lvFont.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Broadcasts the tapped row's font name first, then stores it under
				// SET_FONT_TEXT_STATUSBAR.
				nameFont = listFont.get(position).getNameFont();
				sendMessagerFont(nameFont);
				sharedPreferences = getSharedPreferences("SAVE", Context.MODE_PRIVATE);
				SharedPreferences.Editor editorStatus = sharedPreferences.edit();
				editorStatus.putString("SET_FONT_TEXT_STATUSBAR", nameFont);
				editorStatus.commit();
			}
		});

	}
	private void sendMessage(int color) {
		Intent intent = new Intent("setColorTextStatusBar");
		intent.putExtra("colorText", color);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	private void sendMessagerFont(String nameFont) {
		Intent intent = new Intent("setFontTextStatusBar");
		intent.putExtra("nameFont", nameFont);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	

	/**
	 * onStart and onStop only call the superclass.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
