/*
 * Opens the settings screen and the time-format, status-bar-colour and text screens with
 * Robolectric. Each test checks what a tap stores in the "SAVE" preferences, which activity or
 * dialog it starts, and how the status-bar overlay reacts. Without notification access every
 * settings row only shows a toast. Tests that expect the status bar to change grant access before
 * opening a screen, so the overlay exists to read.
 */
package com.notification.inotyslyeos9neew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextClock;
import android.widget.TextView;

import com.rendador.service.ServiceSmartControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The settings screen and the screens it opens, with the status bar they drive. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Host host = new Host();
    private final SharedPreferences prefs = host.app.getSharedPreferences("SAVE", Context.MODE_PRIVATE);

    private MainActivity open() {
        // setup runs create, start and resume, so the views exist and clicks reach their
        // listeners.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static int drawableOf(View view) {
        // Resource id the background was created from; the switch tests compare it with switch_on
        // and switch_off.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private View statusBar(int id) {
        return host.window(R.id.rlt_statusbar).findViewById(id);
    }

    @Test
    public void settingsScreenShowsStoredSwitchesAndStoresScreenSize() {
        // SIGNAL is stored off and BATTERY is left unset; the battery switch still shows on, so a
        // missing flag reads as on.
        prefs.edit().putBoolean("SIGNAL", false).putBoolean("CONTROL_NOW", true).commit();
        MainActivity activity = open();
        assertEquals(R.drawable.switch_off, drawableOf(activity.findViewById(R.id.img_signal)));
        assertEquals(R.drawable.switch_on, drawableOf(activity.findViewById(R.id.img_batty)));
        assertEquals(R.drawable.switch_on, drawableOf(activity.findViewById(R.id.img_control)));
        // Opening the screen stores the display size that the full-screen check compares against.
        assertEquals(host.app.getResources().getDisplayMetrics().heightPixels, prefs.getInt("FULL_SCREEN_HEIGHT", 0));
        assertEquals(host.app.getResources().getDisplayMetrics().widthPixels, prefs.getInt("FULL_SCREEN_WIDTH", 0));
    }

    @Test
    public void enableRowOpensNotificationListenerSettings() {
        MainActivity activity = open();
        activity.findViewById(R.id.ln_enable).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutAccessEveryOtherRowOnlyToasts() {
        MainActivity activity = open();
        // A snapshot of all preferences, to prove that no row writes anything without access.
        Map<String, ?> before = new HashMap<>(prefs.getAll());
        int[] rows = {R.id.ln_signal, R.id.ln_battery, R.id.ln_formatTime, R.id.ln_mobiname,
                R.id.ln_statusbarColor, R.id.ln_textColor, R.id.rlt_control};
        for (int row : rows) {
            activity.findViewById(row).performClick();
            // Every row shows the same enable_inoty toast, and there is exactly one toast per
            // click.
            assertEquals(activity.getString(R.string.enable_inoty), ShadowToast.getTextOfLatestToast());
        }
        host.idle();
        assertEquals(rows.length, ShadowToast.shownToastCount());
        assertEquals(before, prefs.getAll());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(host.service(ServiceSmartControl.class));
    }

    @Test
    public void signalAndBatterySwitchesFlipTheirFlagAndTheStatusBar() {
        host.grantNotificationAccess();
        MainActivity activity = open();
        activity.findViewById(R.id.ln_signal).performClick();
        activity.findViewById(R.id.ln_battery).performClick();
        host.idle();
        assertFalse(prefs.getBoolean("SIGNAL", true));
        assertFalse(prefs.getBoolean("BATTERY", true));
        assertEquals(R.drawable.switch_off, drawableOf(activity.findViewById(R.id.img_signal)));
        assertEquals(R.drawable.switch_off, drawableOf(activity.findViewById(R.id.img_batty)));
        // In the status bar, ln_battery follows SIGNAL and tv_batter follows BATTERY; turning
        // SIGNAL back on shows only the former.
        assertEquals(View.GONE, statusBar(R.id.ln_battery).getVisibility());
        assertEquals(View.GONE, statusBar(R.id.tv_batter).getVisibility());

        activity.findViewById(R.id.ln_signal).performClick();
        host.idle();
        assertTrue(prefs.getBoolean("SIGNAL", false));
        assertEquals(R.drawable.switch_on, drawableOf(activity.findViewById(R.id.img_signal)));
        assertEquals(View.VISIBLE, statusBar(R.id.ln_battery).getVisibility());
        assertEquals(View.GONE, statusBar(R.id.tv_batter).getVisibility());
    }

    @Test
    public void timeFormatIsStoredAndTheStatusBarClockFollows() {
        host.grantNotificationAccess();
        MainActivity main = open();
        main.findViewById(R.id.ln_formatTime).performClick();
        assertEquals(SelectFormatTimeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Robolectric does not run the started intent, so the test builds the format screen
        // itself.
        SelectFormatTimeActivity activity = Robolectric.buildActivity(SelectFormatTimeActivity.class).setup().get();
        TextClock clock = (TextClock) statusBar(R.id.text_clock);

        activity.findViewById(R.id.textClock_12a).performClick();
        host.idle();
        assertEquals("Time_12a", prefs.getString("FORMATTIME", null));
        // The 12-hour format with AM/PM renders as two digits, a colon, two digits and AM or PM.
        assertTrue(clock.getText().toString(), clock.getText().toString().matches("\\d\\d:\\d\\d [AP]M"));

        activity.findViewById(R.id.textClock_24).performClick();
        host.idle();
        assertEquals("Time_24", prefs.getString("FORMATTIME", null));
        // The 24-hour choice puts "HH:mm" into the clock's 12-hour pattern.
        assertEquals("HH:mm", clock.getFormat12Hour().toString());
        assertTrue(clock.getText().toString().matches("\\d\\d:\\d\\d"));

        activity.findViewById(R.id.textClock_12).performClick();
        host.idle();
        assertEquals("hh:mm", clock.getFormat12Hour().toString());

        activity.findViewById(R.id.textBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void carrierNameFromTheDialogReachesTheStatusBar() {
        // The carrier name shown by default comes from the telephony operator name.
        shadowOf(host.app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Operator");
        host.grantNotificationAccess();
        TextView mobi = (TextView) statusBar(R.id.tv_mobi);
        assertEquals("Operator", mobi.getText().toString());
        MainActivity activity = open();

        activity.findViewById(R.id.ln_mobiname).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_name_mobi)).setText("My Net");
        dialog.findViewById(R.id.tv_ok_name_mobi).performClick();
        host.idle();
        assertEquals("My Net", prefs.getString("MOBINAME", null));
        assertEquals("My Net", mobi.getText().toString());
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.ln_mobiname).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // The dialog opens prefilled with the stored name.
        assertEquals("My Net", ((EditText) dialog.findViewById(R.id.edt_name_mobi)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edt_name_mobi)).setText("");
        // An empty name makes the status bar fall back to the operator name.
        dialog.findViewById(R.id.tv_ok_name_mobi).performClick();
        host.idle();
        assertEquals("Operator", mobi.getText().toString());
    }

    @Test
    public void withoutSimTheStatusBarSaysNoSim() {
        shadowOf(host.app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        host.grantNotificationAccess();
        // With no SIM, the carrier label shows the no_sim string instead of an operator.
        assertEquals(host.app.getString(R.string.no_sim), ((TextView) statusBar(R.id.tv_mobi)).getText().toString());
    }

    @Test
    public void pickedStatusBarColourShowsLiveAndIsStoredOnDone() {
        host.grantNotificationAccess();
        SetColorStatusbarActivity activity = Robolectric.buildActivity(SetColorStatusbarActivity.class).setup().get();
        View picker = activity.findViewById(R.id.colorPickerView);
        // A touch one third across the top edge of the picker must select green.
        host.touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() / 3f, 0, 0);
        host.idle();
        assertEquals(Color.GREEN, ((ColorDrawable) statusBar(R.id.rlt_statusbar).getBackground()).getColor());
        // The colour shows live but is stored only when Done is tapped.
        assertEquals(0, prefs.getInt("SETSTATUSBAR", 0));

        activity.findViewById(R.id.tv_doneSetColorStatusBar).performClick();
        assertEquals(Color.GREEN, prefs.getInt("SETSTATUSBAR", 0));
        // Done returns to MainActivity and finishes this screen.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textColourAndFontAreStoredAndTheStatusBarFollows() {
        host.grantNotificationAccess();
        SetTextStatusbarActivity activity = Robolectric.buildActivity(SetTextStatusbarActivity.class).setup().get();
        View line = activity.findViewById(R.id.linePickerColorText);
        // The line is split into seven equal slots; a touch at 2.5/7 of its width lands in slot 2,
        // the third colour of text_colors.
        host.touch(line, MotionEvent.ACTION_UP, line.getWidth() * 2.5f / 7, line.getHeight() / 2f, 0);
        host.idle();
        int red = host.app.getResources().getIntArray(R.array.text_colors)[2];
        assertEquals(red, prefs.getInt("SET_COLOR_TEXT_STATUSBAR", 0));
        assertEquals(red, ((TextView) statusBar(R.id.tv_mobi)).getCurrentTextColor());
        assertEquals(red, ((TextView) statusBar(R.id.text_clock)).getCurrentTextColor());

        ListView fonts = activity.findViewById(R.id.lv_font_statutsbar);
        assertEquals(3, fonts.getAdapter().getCount());
        int serif = -1;
        // Each font row is drawn in its own font, and the serif row is found by name because the
        // list order is not fixed.
        for (int i = 0; i < 3; i++) {
            TextView row = (TextView) fonts.getAdapter().getView(i, null, fonts);
            assertEquals("fonts/" + row.getText(), shadowOf(row.getTypeface()).getFontDescription().getFamilyName());
            if (row.getText().toString().equals("DejaVuSerif.ttf")) {
                serif = i;
            }
        }
        shadowOf(fonts).performItemClick(serif);
        host.idle();
        assertEquals("DejaVuSerif.ttf", prefs.getString("SET_FONT_TEXT_STATUSBAR", null));
        assertEquals("fonts/DejaVuSerif.ttf",
                shadowOf(((TextView) statusBar(R.id.tv_mobi)).getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void controlCentreSwitchStartsAndStopsTheControlCentre() {
        host.grantNotificationAccess();
        MainActivity activity = open();
        // Each tap toggles CONTROL_NOW, the switch image and the control-centre service together.
        activity.findViewById(R.id.rlt_control).performClick();
        host.idle();
        assertTrue(prefs.getBoolean("CONTROL_NOW", false));
        assertEquals(R.drawable.switch_on, drawableOf(activity.findViewById(R.id.img_control)));
        assertNotNull(host.service(ServiceSmartControl.class));

        activity.findViewById(R.id.rlt_control).performClick();
        host.idle();
        assertFalse(prefs.getBoolean("CONTROL_NOW", true));
        assertEquals(R.drawable.switch_off, drawableOf(activity.findViewById(R.id.img_control)));
        assertNull(host.service(ServiceSmartControl.class));
    }

    @Test
    public void backAsksToRateOrExitUntilRated() {
        MainActivity leaving = open();
        leaving.onBackPressed();
        // The negative button exits without storing the rated flag.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.idle();
        assertTrue(leaving.isFinishing());
        assertEquals(0, prefs.getInt("check", 0));

        MainActivity rating = open();
        rating.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The positive button stores check as 1, opens the store page for this package and keeps
        // the screen open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
        assertEquals(1, prefs.getInt("check", 0));
        assertEquals("market://details?id=" + host.app.getPackageName(), shadowOf(rating).getNextStartedActivity().getDataString());
        assertFalse(rating.isFinishing());

        // Resetting clears the old dialog, so the null below proves no new dialog appeared once
        // rated.
        ShadowAlertDialog.reset();
        rating.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(rating.isFinishing());
    }

    @Test
    public void rateWithoutAStoreAppOpensNothing() {
        // With activity checking on, starting an intent no installed app handles fails. Rating
        // must still store the flag and start nothing.
        shadowOf(host.app).checkActivities(true);
        MainActivity activity = open();
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
        assertEquals(1, prefs.getInt("check", 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
