/*
 * Settings screen that toggles status bar options, keeps each choice in the private
 * SharedPreferences file "SAVE", and gates most options on its "ACCESS" flag. onResume opens that
 * file, redraws the switch images from the stored SIGNAL, BATTERY and CONTROL_NOW values, wires
 * the click listeners and records the screen size, so onClick and onBackPressed rely on onResume
 * having run first. A click flips a stored flag and its switch image, starts or stops
 * ServiceSmartControl, or opens another screen. Signal and battery changes also send a local
 * broadcast, and back press shows a rate-or-exit prompt until the rate choice is stored.
 */
package com.notification.inotyslyeos9neew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rendador.dialog.DialogNameMobi;
import com.rendador.service.ServiceSmartControl;
import com.rolnadi.A;
import com.rolnadi.Beolla;

public class MainActivity extends Activity implements OnClickListener {

	private RelativeLayout ln_enable;
	private RelativeLayout ln_battery;
	private RelativeLayout ln_signal;
	private RelativeLayout ln_mobiname;
	private RelativeLayout ln_formatTime;
	private RelativeLayout rlt_control;
	private RelativeLayout ln_statusbarColor;
	/**
	 * Null until the first onResume opens the "SAVE" file, so every method that reads it relies on
	 * onResume having run.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Mirror the stored SIGNAL and BATTERY flags; true is the default when a key is absent.
	 */
	private boolean signal = true;
	private boolean battery = true;
	/**
	 * Cached ACCESS value, reloaded in onResume and by most click cases; the status bar color and
	 * text color cases read it without reloading.
	 */
	private boolean access;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Beolla.s(this);
		A.f(this);
	}

	/**
	 * Finds the option rows and routes their clicks to onClick; it is called from every onResume,
	 * so the listeners are set again each time the screen returns.
	 */
	private void getUI() {
		ln_enable = (RelativeLayout) findViewById(R.id.ln_enable);
		ln_battery = (RelativeLayout) findViewById(R.id.ln_battery);
		ln_signal = (RelativeLayout) findViewById(R.id.ln_signal);
		ln_mobiname = (RelativeLayout) findViewById(R.id.ln_mobiname);
		ln_formatTime = (RelativeLayout) findViewById(R.id.ln_formatTime);
		rlt_control = (RelativeLayout) findViewById(R.id.rlt_control);
		ln_statusbarColor = (RelativeLayout) findViewById(R.id.ln_statusbarColor);

		ln_enable.setOnClickListener(this);
		ln_signal.setOnClickListener(this);
		ln_mobiname.setOnClickListener(this);
		ln_battery.setOnClickListener(this);
		ln_formatTime.setOnClickListener(this);
		rlt_control.setOnClickListener(this);
		ln_statusbarColor.setOnClickListener(this);
		findViewById(R.id.ln_textColor).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatches on the clicked row's id; any other id falls to default and does nothing.
		switch (v.getId()) {
		case R.id.ln_enable:
			// This is the only option not gated on ACCESS; it opens the system screen for
			// notification listener access.
			intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
			startActivity(intent);
			break;

		case R.id.ln_signal:
			// Rereads ACCESS from storage, so a value stored since onResume is seen; when it is
			// false, a Toast asks the user to enable the app first.
			access = sharedPreferences.getBoolean("ACCESS", false);
			if (access) {
				showSignalStrength();
			} else {
				Toast.makeText(this,
						"" + getResources().getString(R.string.enable_inoty),
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.ln_battery:
			access = sharedPreferences.getBoolean("ACCESS", false);
			if (access) {
				showBattery();
			} else {
				Toast.makeText(this,
						"" + getResources().getString(R.string.enable_inoty),
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.ln_formatTime:
			access = sharedPreferences.getBoolean("ACCESS", false);
			if (access) {
				startActivity(new Intent(this, SelectFormatTimeActivity.class));
				overridePendingTransition(R.anim.slide_in_from_right, 0);
			} else {
				Toast.makeText(this,
						"" + getResources().getString(R.string.enable_inoty),
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.ln_mobiname:
			access = sharedPreferences.getBoolean("ACCESS", false);
			if (access) {
				DialogNameMobi cdd = new DialogNameMobi(this);
				cdd.show();
			} else {
				Toast.makeText(this,
						"" + getResources().getString(R.string.enable_inoty),
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.ln_statusbarColor:
			// Uses the cached field, which holds the value from onResume or from the last click
			// case that reloaded it.
			if (access) {
				startActivity(new Intent(this, SetColorStatusbarActivity.class));
			} else {
				Toast.makeText(this,
						"" + getResources().getString(R.string.enable_inoty),
						Toast.LENGTH_SHORT).show();
			}
			// Runs in both branches, so the slide animation is requested even when only the Toast
			// is shown.
			overridePendingTransition(R.anim.slide_in_from_right, 0);
			break;

		case R.id.ln_textColor:
			if (access) {
				startActivity(new Intent(this, SetTextStatusbarActivity.class));
			} else {
				Toast.makeText(this,
						"" + getResources().getString(R.string.enable_inoty),
						Toast.LENGTH_SHORT).show();
			}
			overridePendingTransition(R.anim.slide_in_from_right, 0);
			break;
		case R.id.rlt_control:
			// Turning the control off needs no access, but turning it on requires ACCESS. The
			// flag, the switch image and the service change together, so onResume can restart the
			// service from the stored flag.
			access = sharedPreferences.getBoolean("ACCESS", false);
			boolean control = sharedPreferences.getBoolean("CONTROL_NOW", false);
			if (control) {
				findViewById(R.id.img_control).setBackgroundResource(
						R.drawable.switch_off);
				Editor editor = sharedPreferences.edit();
				editor.putBoolean("CONTROL_NOW", false);
				// commit writes synchronously, so the new value is stored before the service is
				// stopped.
				editor.commit();
				stopService(new Intent(this, ServiceSmartControl.class));
			} else {
				if (access) {
					findViewById(R.id.img_control).setBackgroundResource(
							R.drawable.switch_on);
					Editor editor = sharedPreferences.edit();
					editor.putBoolean("CONTROL_NOW", true);
					editor.commit();
					startService(new Intent(this, ServiceSmartControl.class));
				} else {
					Toast.makeText(this, "" + getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();					
				}
			}
			
			break;
			
		default:
			break;
		}
	}

	/**
	 * Flips the stored SIGNAL flag. If it was true, which is also the default when missing, the
	 * image shows off and false is saved; otherwise the image shows on and true is saved.
	 */
	private void showSignalStrength() {
		signal = sharedPreferences.getBoolean("SIGNAL", true);
		if (signal) {
			findViewById(R.id.img_signal).setBackgroundResource(
					R.drawable.switch_off);
			signal = false;
		} else {
			findViewById(R.id.img_signal).setBackgroundResource(
					R.drawable.switch_on);
			signal = true;
		}
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("SIGNAL", signal);
		editor.commit();

		// On the onClick path, ACCESS was just read as true and only SIGNAL has been written
		// since, so the broadcast goes out.
		boolean access = sharedPreferences.getBoolean("ACCESS", false);
		if (access) {
			sendMessage();
		}
	}

	/**
	 * Same flip as showSignalStrength, applied to the BATTERY flag and the img_batty switch.
	 */
	private void showBattery() {
		battery = sharedPreferences.getBoolean("BATTERY", true);
		if (battery) {
			findViewById(R.id.img_batty).setBackgroundResource(
					R.drawable.switch_off);
			battery = false;
		} else {
			findViewById(R.id.img_batty).setBackgroundResource(
					R.drawable.switch_on);
			battery = true;
		}
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("BATTERY", battery);
		editor.commit();
		boolean access = sharedPreferences.getBoolean("ACCESS", false);
		if (access) {
			sendMessage();
		}
	}

	/**
	 * Local broadcast with action "custom-event-name", seen only by receivers registered in this
	 * process; the extra is fixed text that does not say which flag changed.
	 */
	private void sendMessage() {
		Intent intent = new Intent("custom-event-name");
		intent.putExtra("message", "This is my message!");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Opens this package's store page through a market: URI; if no app handles it, the exception
	 * is printed and nothing else happens. It is package-private so RateDialogListener can call
	 * it.
	 */
	final void rateMyApplication() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the default display's height and width in pixels under FULL_SCREEN_HEIGHT and
	 * FULL_SCREEN_WIDTH; they are refreshed on every onResume.
	 */
	private void getHeight() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		Editor editor = sharedPreferences.edit();
		editor.putInt("FULL_SCREEN_HEIGHT", display.getHeight());
		editor.putInt("FULL_SCREEN_WIDTH", display.getWidth());
		editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opened here rather than in onCreate, and it must come first because every read below and
		// every handler uses it.
		sharedPreferences = getSharedPreferences("SAVE",
				Context.MODE_PRIVATE);
		access = sharedPreferences.getBoolean("ACCESS", false);
		signal = sharedPreferences.getBoolean("SIGNAL", true);
		battery = sharedPreferences.getBoolean("BATTERY", true);
		// Uses the same true default as the toggles, so on a fresh install both switches show on.
		if (signal) {
			findViewById(R.id.img_signal).setBackgroundResource(
					R.drawable.switch_on);
		} else {
			findViewById(R.id.img_signal).setBackgroundResource(
					R.drawable.switch_off);
		}
		if (battery) {
			findViewById(R.id.img_batty).setBackgroundResource(
					R.drawable.switch_on);
		} else {
			findViewById(R.id.img_batty).setBackgroundResource(
					R.drawable.switch_off);
		}
		boolean control = sharedPreferences.getBoolean("CONTROL_NOW", false);
		// Starts ServiceSmartControl whenever the stored flag is on, so the service is requested
		// again each time the screen returns; starting a running service does not create a second
		// instance.
		if (control) {
			findViewById(R.id.img_control).setBackgroundResource(R.drawable.switch_on);
			startService(new Intent(this, ServiceSmartControl.class));
		} else {
			findViewById(R.id.img_control).setBackgroundResource(R.drawable.switch_off);
		}
		getUI();
		// Needs sharedPreferences, which was opened above.
		getHeight();
	}

	/**
	 * Asks to rate the app or exit, until the user has chosen to rate it ("check" = 1).
	 */
	@Override
	public void onBackPressed() {
		if (sharedPreferences.getInt("check", 0) == 1) {
			super.onBackPressed();
			return;
		}
		// The rate button stores check = 1 through a fresh editor and opens the store; the exit
		// button finishes the activity.
		new AlertDialog.Builder(this)
				.setMessage(R.string.rate_app)
				.setPositiveButton(R.string.rate, new RateDialogListener(this, sharedPreferences.edit()))
				.setNegativeButton(R.string.exit, new ExitDialogListener(this))
				.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
