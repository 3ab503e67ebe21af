/*
 * Drives the control centre through Host: it grants notification access, starts MainActivity and
 * clicks its control switch. The panel and its handle are then found among the app's overlay
 * windows. Touches sent to the handle decide whether the panel opens at y 0 or parks at a negative
 * y above the screen. The tests check the pager's two pages, the toggles against the device state,
 * app launching and the "closePanel" broadcast.
 */
package com.notification.inotyslyeos9neew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendador.libs.verticalviewpager.VerticalViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** The control centre, started from the settings screen's switch. */
@RunWith(RobolectricTestRunner.class)
public class ControlCentreTest {
    /**
     * A field initializer, so each test gets a fresh Host with its sticky battery broadcast and
     * Wi-Fi scan results.
     */
    private final Host host = new Host();
    private final int height = host.app.getResources().getDisplayMetrics().heightPixels;
    private final int width = host.app.getResources().getDisplayMetrics().widthPixels;
    /**
     * Expected panel geometry. Example: height 800 and width 480 give panelHeight 800 - 266 = 534
     * and parked -(534 + 120) = -654.
     */
    private final int panelHeight = height - height / 3;
    private final int parked = -(panelHeight + width / 4);

    /**
     * Access must be granted before the activity starts. The idle afterwards lets the services
     * started by the click run.
     */
    private MainActivity startControlCentre() {
        host.grantNotificationAccess();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rlt_control).performClick();
        host.idle();
        return activity;
    }

    /** The control centre's panel: wallpaper, blur, and the content holding the VerticalViewPager. */
    static ViewGroup panel(Host host) {
        for (View window : host.windows()) {
            // The panel is the window with three children whose third child is a group starting
            // with a VerticalViewPager; null when no such window is shown.
            if (window instanceof ViewGroup && ((ViewGroup) window).getChildCount() == 3) {
                View content = ((ViewGroup) window).getChildAt(2);
                if (content instanceof ViewGroup && ((ViewGroup) content).getChildAt(0) instanceof VerticalViewPager) {
                    return (ViewGroup) window;
                }
            }
        }
        return null;
    }

    private ViewGroup panel() {
        return panel(host);
    }

    private View handle() {
        for (View window : host.windows()) {
            // The handle is the window with a single ImageView child.
            if (window instanceof ViewGroup && ((ViewGroup) window).getChildCount() == 1
                    && ((ViewGroup) window).getChildAt(0) instanceof ImageView) {
                return window;
            }
        }
        return null;
    }

    private VerticalViewPager pager() {
        return (VerticalViewPager) ((ViewGroup) panel().getChildAt(2)).getChildAt(0);
    }

    private int panelY() {
        return Host.params(panel()).y;
    }

    /**
     * The finger rests 1000 ms after the previous event, then makes four equal moves 20 ms apart,
     * so the pager sees a quick page swipe.
     */
    private void swipe(View view, float fromY, float toY) {
        host.touch(view, MotionEvent.ACTION_DOWN, 10, fromY, 1000);
        for (int i = 1; i <= 4; i++) {
            host.touch(view, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 4, 20);
        }
        host.touch(view, MotionEvent.ACTION_UP, 10, toY, 20);
        host.idle();
    }

    private View toggle(int id) {
        return panel().findViewById(id);
    }

    @Test
    public void handleOpensThePanelOfPagesAndClosePanelParksIt() {
        MainActivity activity = startControlCentre();
        assertEquals(parked, panelY());
        assertEquals(0, Host.params(handle()).y);

        host.drag(handle(), height - 10, panelHeight - 50);
        assertEquals(0, panelY());
        assertEquals(panelHeight, Host.params(handle()).y);
        assertEquals(2, pager().getAdapter().getCount());
        // Swiping up from 80% to 10% of the pager's height turns to the app page, and the reverse
        // swipe comes back.
        swipe(pager(), pager().getHeight() * 0.8f, pager().getHeight() * 0.1f);
        assertEquals(1, pager().getCurrentItem());
        swipe(pager(), pager().getHeight() * 0.1f, pager().getHeight() * 0.8f);
        assertEquals(0, pager().getCurrentItem());

        LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent("closePanel"));
        host.idle();
        assertEquals(parked, panelY());
        assertEquals(0, Host.params(handle()).y);

        View panel = panel();
        View handle = handle();
        // A second click on the switch removes both windows. The "closePanel" sent afterwards must
        // then finish without throwing, or the test fails.
        activity.findViewById(R.id.rlt_control).performClick();
        host.idle();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, handle.getVisibility());
        assertFalse(host.windows().contains(panel));
        assertFalse(host.windows().contains(handle));
        LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent("closePanel"));
        host.idle();
    }

    @Test
    public void releaseAndFlingDecideWhetherThePanelOpensOrParks() {
        startControlCentre();
        host.drag(handle(), height - 10, panelHeight + 20);
        assertEquals(parked, panelY());
        host.drag(handle(), height - 10, panelHeight - 20);
        assertEquals(0, panelY());
        host.drag(handle(), panelHeight, height / 2f - 20);
        assertEquals(0, panelY());
        host.drag(handle(), panelHeight, height / 2f + 20);
        assertEquals(parked, panelY());

        host.fling(handle(), height - 10, height - 100);
        assertEquals(0, panelY());
        host.fling(handle(), panelHeight, panelHeight + 100);
        assertEquals(parked, panelY());
    }

    @Test
    public void togglesShowAndSwitchTheDeviceState() {
        // Device state is set before the start because readState reads it when page 0 is built;
        // camera "0" becomes cameraIds[0].
        Settings.Global.putInt(host.app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        WifiManager wifi = host.app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(false);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        bluetooth.disable();
        CameraManager camera = host.app.getSystemService(CameraManager.class);
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        startControlCentre();
        assertEquals(R.drawable.switch_on, SettingsTest.drawableOf(toggle(R.id.tv_plane)));
        assertEquals(R.drawable.switch_off, SettingsTest.drawableOf(toggle(R.id.tv_wifi)));
        assertEquals(R.drawable.switch_off, SettingsTest.drawableOf(toggle(R.id.tv_bluetooth)));
        // The flash shows off because the model's torch value is still false.
        assertEquals(R.drawable.switch_off, SettingsTest.drawableOf(toggle(R.id.tv_flash)));

        toggle(R.id.tv_wifi).performClick();
        toggle(R.id.tv_bluetooth).performClick();
        // The flash drawable changes only through the torch callback, since the click itself
        // leaves the model's torch value alone.
        toggle(R.id.tv_flash).performClick();
        assertTrue(wifi.isWifiEnabled());
        assertTrue(bluetooth.isEnabled());
        assertTrue(shadowOf(camera).getTorchMode("0"));
        for (int id : new int[]{R.id.tv_wifi, R.id.tv_bluetooth, R.id.tv_flash}) {
            assertEquals(R.drawable.switch_on, SettingsTest.drawableOf(toggle(id)));
            toggle(id).performClick();
            assertEquals(R.drawable.switch_off, SettingsTest.drawableOf(toggle(id)));
        }
        assertFalse(wifi.isWifiEnabled());
        assertFalse(bluetooth.isEnabled());
        assertFalse(shadowOf(camera).getTorchMode("0"));

        // The panel is opened first so that the airplane click's parking can be seen.
        host.fling(handle(), height - 10, height - 100);
        toggle(R.id.tv_plane).performClick();
        host.idle();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(host.app).getNextStartedActivity().getAction());
        assertEquals(parked, panelY());
    }

    @Test
    public void appsPageLaunchesThePickedAppAndParksThePanel() {
        host.installApp("com.cal", "Calendar");
        host.installApp("com.cam", "Camera");
        startControlCentre();
        host.fling(handle(), height - 10, height - 100);
        GridView apps = (GridView) pager().getChildAt(1);
        // Three entries: the two installed here plus one more launcher entry.
        assertEquals(3, apps.getAdapter().getCount());
        View camera = null;
        // The grid's cells are searched by label, not by position.
        for (int i = 0; i < apps.getChildCount(); i++) {
            if (((TextView) apps.getChildAt(i).findViewById(R.id.tv_nameAppInstall)).getText().toString().equals("Camera")) {
                camera = apps.getChildAt(i);
            }
        }
        camera.findViewById(R.id.lnl_search_adapter).performClick();
        host.idle();
        // The launch uses the package's launcher intent, and the pick parks the panel.
        assertEquals("com.cam", shadowOf(host.app).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(parked, panelY());
    }
}
