/*
 * Drives the notification listener, the status-bar overlay and the pull-down panel through a
 * shared Host, then reads back the overlay windows, the active notifications and the "SAVE"
 * preferences. Notifications are posted the way the system delivers them, broadcasts stand in for
 * system events, and drags or flings on the strip window open and close the panel. Small helpers
 * find the panel window, its notification grid, single rows by title and status-bar children, so
 * each test states only its input and the view state it expects. Tests that read the overlays
 * first grant notification access; the first test shows that this starts both overlay services.
 */
package com.notification.inotyslyeos9neew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextClock;
import android.widget.TextView;

import com.rendador.adapter.GridViewAdapter;
import com.rendador.models.Model;
import com.rendador.service.ServiceNotiOn;
import com.rendador.service.ServiceSmartControl;
import com.rendador.views.BlurBackground;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The notification listener, the status bar and the pull-down panel. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPanelTest {
    /**
     * One minute in milliseconds. It serves both as a post age and as an offset from now when
     * calling getTimeAgo directly.
     */
    private static final long MINUTE = 60 * 1000;
    private final Host host = new Host();
    /**
     * The same preference file the app reads and writes. Tests seed keys here before granting
     * access so the services see them at start, and read keys back to check what the app stored.
     */
    private final SharedPreferences prefs = host.app.getSharedPreferences("SAVE", Context.MODE_PRIVATE);

    /** A notification posted by another app, as the system hands it to the listener. */
    private String post(NotificationService listener, String pkg, String title, String text, Bitmap largeIcon, long age) {
        // The content intent's action is "open." plus the package, which the row-tap test reads
        // back from the next started activity.
        Notification notification = new Notification.Builder(host.app).setContentTitle(title).setContentText(text)
                .setContentIntent(PendingIntent.getActivity(host.app, 0, new Intent("open." + pkg), PendingIntent.FLAG_IMMUTABLE))
                .build();
        // May be null; with no large icon, the rows test expects the row to show a bitmap 40
        // pixels wide instead.
        notification.largeIcon = largeIcon;
        // A colour, not a picture: the listener loads it, and so makes no image bytes, only when
        // the notification is this app's own.
        notification.icon = android.R.color.black;
        // The post time is now minus age, so an age of 5 * MINUTE must read "5 minutes ago" in the
        // row. The id is always 1 with a null tag, so a repost from the same package gets the same
        // key.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis() - age);
        // Registering with the shadow first makes getActiveNotifications include it and yields the
        // key that activeKeys later reports; only then is the callback delivered.
        String key = ((ShadowNotificationListenerService) Shadow.extract(listener)).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
        // Idling lets the panel rebuild its rows before the caller asserts on them.
        host.idle();
        return key;
    }

    /**
     * Keys are sorted so comparisons do not depend on the listener's order; callers sort their
     * expected lists the same way.
     */
    private List<String> activeKeys(NotificationService listener) {
        List<String> keys = new ArrayList<>();
        for (StatusBarNotification sbn : listener.getActiveNotifications()) {
            keys.add(sbn.getKey());
        }
        Collections.sort(keys);
        return keys;
    }

    private View panel() {
        return host.window(R.id.viewPager);
    }

    private GridView rows() {
        // The notification grid lives in the first page of the pager.
        ViewPager pager = panel().findViewById(R.id.viewPager);
        return pager.getChildAt(0).findViewById(R.id.gr_noti);
    }

    /**
     * Returns the first laid-out row whose title equals the given text exactly, or null when there
     * is none; trash checks rely on that null. Only child views are searched, so it sees only rows
     * the grid has laid out.
     */
    private View row(String title) {
        GridView grid = rows();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i).findViewById(R.id.Itemname)).getText().toString().equals(title)) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private View strip() {
        // The strip is the touch target that the drags and flings act on to open or close the
        // panel.
        return host.window(R.id.view).findViewById(R.id.view);
    }

    private boolean panelOpen() {
        // Open means the panel window sits at y 0; when closed it is parked at a negative y.
        return Host.params(panel()).y == 0;
    }

    private void broadcast(Intent intent) {
        // Idling after sending lets the registered receivers run before the assertions.
        host.app.sendBroadcast(intent);
        host.idle();
    }

    private View statusBar(int id) {
        return host.window(R.id.rlt_statusbar).findViewById(id);
    }

    private static int imageOf(View view) {
        // Resource id the image's drawable was created from, compared against the battery
        // drawables.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listenerStartsAndStopsTheOverlays() {
        // Seeding CONTROL_NOW makes access also start the control-centre service.
        prefs.edit().putBoolean("CONTROL_NOW", true).commit();
        host.grantNotificationAccess();
        assertTrue(prefs.getBoolean("ACCESS", false));
        assertNotNull(host.service(ServiceNotiOn.class));
        assertNotNull(host.service(ServiceSmartControl.class));
        // The reference is kept now because after revoking, the window list is empty and this
        // lookup could no longer find it.
        View statusBar = host.window(R.id.rlt_statusbar);

        host.revokeNotificationAccess();
        assertFalse(prefs.getBoolean("ACCESS", true));
        assertFalse(prefs.getBoolean("CONTROL_NOW", true));
        assertNull(host.service(ServiceNotiOn.class));
        assertNull(host.service(ServiceSmartControl.class));
        assertEquals(View.GONE, statusBar.getVisibility());
        assertTrue(host.windows().isEmpty());
        // Revoking must also unregister every receiver for the listener action.
        assertTrue(shadowOf(host.app).getReceiversForIntent(new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE")).isEmpty());
        // These broadcasts reach no live component; the test passes as long as delivering them
        // throws nothing.
        LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent("closeNotification"));
        LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent("closePanel"));
        host.idle();
    }

    @Test
    public void panelKeepsOneListReceiverAndIgnoresOtherAppsBroadcasts() throws Exception {
        NotificationService listener = host.grantNotificationAccess();
        String mail = post(listener, "com.mail", "Mail", "Hello", null, MINUTE);
        // Starting the panel service a second time must not register another receiver.
        host.app.startService(new Intent(host.app, ServiceNotiOn.class));
        host.idle();
        // Exactly two receivers for the listener action are expected after the repeated start.
        assertEquals(2, shadowOf(host.app).getReceiversForIntent(new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE")).size());

        host.installApp("com.other", "Other");
        Context other = host.app.createPackageContext("com.other", 0);
        // A clear-all command and an empty list sent from another package must both be ignored:
        // the notification stays active and its row stays shown.
        other.sendBroadcast(new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE").putExtra("commandInoty", "clearallnoti"));
        other.sendBroadcast(new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE").putParcelableArrayListExtra("seriiNotify", new ArrayList<Model>()));
        host.idle();
        assertEquals(List.of(mail), activeKeys(listener));
        assertEquals(1, rows().getAdapter().getCount());
    }

    @Test
    public void postedNotificationsShowAsRowsInThePanel() {
        NotificationService listener = host.grantNotificationAccess();
        post(listener, "com.mail", "Mail", "Hello", null, 5 * MINUTE);
        post(listener, "com.chat", "Chat", "Hi there", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 3 * 60 * MINUTE);
        // Null title and text show as empty strings, and an age of 0 reads "just now".
        post(listener, "com.empty", null, null, null, 0);
        assertEquals(3, rows().getAdapter().getCount());
        // Both counts are checked because row() searches laid-out children, not the adapter.
        assertEquals(3, rows().getChildCount());

        View mail = row("Mail");
        assertEquals("Hello", text(mail, R.id.text_content));
        assertEquals("5 minutes ago", text(mail, R.id.text_time));
        // With no large icon the row shows a 40-pixel-wide bitmap. The 10-pixel chat icon below is
        // shown at its own width.
        assertEquals(40, ((BitmapDrawable) ((ImageView) mail.findViewById(R.id.icon)).getDrawable()).getBitmap().getWidth());
        View chat = row("Chat");
        assertEquals("Hi there", text(chat, R.id.text_content));
        assertEquals("3 hours ago", text(chat, R.id.text_time));
        assertEquals(10, ((BitmapDrawable) ((ImageView) chat.findViewById(R.id.icon)).getDrawable()).getBitmap().getWidth());
        View empty = row("");
        assertEquals("", text(empty, R.id.text_content));
        assertEquals("just now", text(empty, R.id.text_time));
    }

    @Test
    public void tappingARowOpensItsNotificationAndClosesThePanel() {
        NotificationService listener = host.grantNotificationAccess();
        post(listener, "com.mail", "Mail", "Hello", null, MINUTE);
        String chat = post(listener, "com.chat", "Chat", "Hi", null, MINUTE);
        // Dragging 400 pixels down from the top opens the panel; the drag test shows that 100 is
        // not enough.
        host.drag(strip(), 0, 400);
        assertTrue(panelOpen());

        // Tapping a row's content starts its intent, closes the panel and cancels only that one
        // notification.
        row("Mail").findViewById(R.id.text_content).performClick();
        host.idle();
        assertEquals("open.com.mail", shadowOf(host.app).getNextStartedActivity().getAction());
        assertFalse(panelOpen());
        assertEquals(1, rows().getAdapter().getCount());
        assertEquals(Collections.singletonList(chat), activeKeys(listener));
    }

    @Test
    public void trashAndClearAllDropRowsAndCancelWhenThePanelCloses() {
        NotificationService listener = host.grantNotificationAccess();
        String mail = post(listener, "com.mail", "Mail", "Hello", null, MINUTE);
        // Posted under this app's own package, which is the case where the listener loads the
        // colour icon.
        String chat = post(listener, host.app.getPackageName(), "Chat", "Hi", null, MINUTE);
        String news = post(listener, "com.news", "News", "Today", null, MINUTE);
        host.drag(strip(), 0, 400);

        row("Chat").findViewById(R.id.tv_trash).performClick();
        host.idle();
        assertEquals(2, rows().getAdapter().getCount());
        assertNull(row("Chat"));
        // Trash removes the row at once, but all three stay active until the panel closes.
        assertEquals(3, activeKeys(listener).size());
        host.drag(strip(), 400, 0);
        assertFalse(panelOpen());
        List<String> left = new ArrayList<>(List.of(mail, news));
        Collections.sort(left);
        assertEquals(left, activeKeys(listener));

        // Same package, id 1 and null tag, so this repost has chat's old key, which is why chat is
        // expected active again below.
        post(listener, host.app.getPackageName(), "Chat", "Again", null, 0);
        host.drag(strip(), 0, 400);
        row("News").findViewById(R.id.tv_trash).performClick();
        host.drag(strip(), 400, 0);
        left = new ArrayList<>(List.of(mail, chat));
        Collections.sort(left);
        assertEquals(left, activeKeys(listener));

        host.drag(strip(), 0, 400);
        ((ViewGroup) rows().getParent()).findViewById(R.id.tv_clear_all).performClick();
        host.idle();
        assertEquals(0, rows().getAdapter().getCount());
        // An upward fling also closes the panel, and closing cancels everything cleared.
        host.fling(strip(), 300, 0);
        assertFalse(panelOpen());
        assertEquals(0, activeKeys(listener).size());
    }

    @Test
    public void timeAgoReadsInBands() {
        long now = System.currentTimeMillis();
        // Future times and zero both give null, not a label.
        assertNull(GridViewAdapter.getTimeAgo(now + 60 * MINUTE));
        assertNull(GridViewAdapter.getTimeAgo(0));
        assertEquals("just now", GridViewAdapter.getTimeAgo(now - 30 * 1000));
        // The bands: 90 s reads "a minute ago", 49 min counts minutes, 89 min is still "an hour
        // ago", 23 h counts hours, 30 h is "yesterday" and 60 h is "2 days ago".
        assertEquals("a minute ago", GridViewAdapter.getTimeAgo(now - 90 * 1000));
        assertEquals("49 minutes ago", GridViewAdapter.getTimeAgo(now - 49 * MINUTE));
        assertEquals("an hour ago", GridViewAdapter.getTimeAgo(now - 89 * MINUTE));
        assertEquals("23 hours ago", GridViewAdapter.getTimeAgo(now - 23 * 60 * MINUTE));
        assertEquals("yesterday", GridViewAdapter.getTimeAgo(now - 30 * 60 * MINUTE));
        assertEquals("2 days ago", GridViewAdapter.getTimeAgo(now - 60 * 60 * MINUTE));
    }

    @Test
    public void panelOpensOnADragOrFlingDownAndClosesOnOneUp() {
        prefs.edit().putBoolean("CONTROL_NOW", true).commit();
        host.grantNotificationAccess();
        // Record the closed y, which must be negative, to check that each close returns exactly
        // there.
        int parked = Host.params(panel()).y;
        assertTrue(parked < 0);
        int stripHeight = Host.params(host.window(R.id.view)).height;

        // A 100-pixel drag is too short, so the panel snaps back to its parked y.
        host.drag(strip(), 0, 100);
        assertEquals(parked, Host.params(panel()).y);
        host.drag(strip(), 0, 400);
        assertTrue(panelOpen());
        // Opening the panel stops the control-centre service, and closing starts it again.
        assertNull(host.service(ServiceSmartControl.class));
        // Pulling back up only 100 pixels leaves the panel open; the full 400-pixel drag closes it
        // and restores the strip window's height.
        host.drag(strip(), 400, 300);
        assertTrue(panelOpen());
        host.drag(strip(), 400, 0);
        assertEquals(parked, Host.params(panel()).y);
        assertEquals(stripHeight, Host.params(host.window(R.id.view)).height);
        assertNotNull(host.service(ServiceSmartControl.class));

        // A fling of only 200 pixels opens the panel, where a 100-pixel drag did not.
        host.fling(strip(), 0, 200);
        assertTrue(panelOpen());
        assertNull(host.service(ServiceSmartControl.class));
        host.fling(strip(), 200, 0);
        assertEquals(parked, Host.params(panel()).y);
        assertNotNull(host.service(ServiceSmartControl.class));
    }

    @Test
    public void statusBarStartsInTheStoredLook() {
        // Every look key is seeded before access is granted, so the overlay must apply them when
        // it is first built.
        prefs.edit().putString("FORMATTIME", "Time_12a").putString("MOBINAME", "Home").putInt("SETSTATUSBAR", Color.BLUE)
                .putInt("SET_COLOR_TEXT_STATUSBAR", Color.YELLOW).putString("SET_FONT_TEXT_STATUSBAR", "DejaVuSansMono.ttf").commit();
        host.grantNotificationAccess();
        // The stored "Time_12a" becomes the clock pattern "hh:mm a".
        assertEquals("hh:mm a", ((TextClock) statusBar(R.id.text_clock)).getFormat12Hour().toString());
        assertEquals("Home", text(statusBar(R.id.tv_mobi), R.id.tv_mobi));
        assertEquals(Color.BLUE, ((ColorDrawable) statusBar(R.id.rlt_statusbar).getBackground()).getColor());
        assertEquals(Color.YELLOW, ((TextView) statusBar(R.id.tv_batter)).getCurrentTextColor());
        // Fonts are stored as bare file names and loaded from the fonts/ asset folder.
        assertEquals("fonts/DejaVuSansMono.ttf",
                shadowOf(((TextView) statusBar(R.id.text_clock)).getTypeface()).getFontDescription().getFamilyName());
        // The test sends no battery broadcast, yet 80% is expected at start.
        assertEquals("80%", text(statusBar(R.id.tv_batter), R.id.tv_batter));
    }

    @Test
    public void batteryLevelPicksItsIconAndChargingFollowsThePower() {
        host.grantNotificationAccess();
        // Level to icon: 75 still shows the 70 percent icon, and 100 shows battery_fill.
        int[][] bands = {{3, R.drawable.pin_5percent}, {7, R.drawable.pin_10percent}, {15, R.drawable.pin_20percent},
                {25, R.drawable.pin_30percent}, {35, R.drawable.pin_40percent}, {45, R.drawable.pin_50percent},
                {55, R.drawable.pin_60percent}, {65, R.drawable.pin_70percent}, {75, R.drawable.pin_70percent},
                {85, R.drawable.pin_80percent}, {95, R.drawable.pin_90percent}, {100, R.drawable.battery_fill}};
        for (int[] band : bands) {
            // Each broadcast carries only the level extra.
            broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", band[0]));
            assertEquals(band[0] + "%", text(statusBar(R.id.tv_batter), R.id.tv_batter));
            assertEquals("level " + band[0], band[1], imageOf(statusBar(R.id.img_batter)));
        }
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals(View.VISIBLE, statusBar(R.id.img_charging).getVisibility());
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertEquals(View.INVISIBLE, statusBar(R.id.img_charging).getVisibility());
    }

    @Test
    public void wifiBluetoothAndAirplaneIconsFollowTheSystem() {
        host.grantNotificationAccess();
        WifiManager wifi = host.app.getSystemService(WifiManager.class);
        // The wifi broadcast has no extras, so the icon follows the state read from WifiManager.
        wifi.setWifiEnabled(true);
        broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        assertEquals(View.VISIBLE, statusBar(R.id.img_wifi).getVisibility());
        wifi.setWifiEnabled(false);
        broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        assertEquals(View.GONE, statusBar(R.id.img_wifi).getVisibility());

        // Bluetooth follows the state extra on the broadcast itself.
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertEquals(View.VISIBLE, statusBar(R.id.img_bluetooth).getVisibility());
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        assertEquals(View.GONE, statusBar(R.id.img_bluetooth).getVisibility());

        // Airplane mode is read from the global setting. Turning it on also hides the carrier
        // name.
        Settings.Global.putInt(host.app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        broadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        assertEquals(View.VISIBLE, statusBar(R.id.img_plane).getVisibility());
        assertEquals(View.GONE, statusBar(R.id.tv_mobi).getVisibility());
        Settings.Global.putInt(host.app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        broadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        assertEquals(View.GONE, statusBar(R.id.img_plane).getVisibility());
        assertEquals(View.VISIBLE, statusBar(R.id.tv_mobi).getVisibility());
    }

    @Test
    public void signalBarsFollowTheSignalStrength() {
        host.grantNotificationAccess();
        TelephonyManager telephony = host.app.getSystemService(TelephonyManager.class);
        int[] bars = {R.id.img_batt1, R.id.img_batt2, R.id.img_batt3, R.id.img_batt4};
        // Pairs of RSSI and visible bars: -113 shows 0, -103 one, -93 two, -85 three and -75 all
        // four.
        int[][] cases = {{-113, 0}, {-103, 1}, {-93, 2}, {-85, 3}, {-75, 4}};
        for (int[] c : cases) {
            shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                    List.of(CellSignalStrengthGsmBuilder.newBuilder().setRssi(c[0]).build())).build());
            host.idle();
            for (int i = 0; i < 4; i++) {
                // Bar i must be visible exactly when i is below the expected count.
                assertEquals("rssi " + c[0] + " bar " + i, i < c[1] ? View.VISIBLE : View.GONE, statusBar(bars[i]).getVisibility());
            }
        }
        // With the SIM absent, even a strong -75 signal shows no bars.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                List.of(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-75).build())).build());
        host.idle();
        assertEquals(View.GONE, statusBar(R.id.img_batt1).getVisibility());
    }

    @Test
    public void statusBarHidesWhileAFullScreenWindowIsLaidOut() {
        host.grantNotificationAccess();
        // The probe is the most recently added window; its laid-out height is compared against the
        // stored screen size.
        View probe = host.windows().get(host.windows().size() - 1);
        View statusBar = host.window(R.id.rlt_statusbar);
        assertEquals(View.VISIBLE, statusBar.getVisibility());
        int fullHeight = probe.getHeight();

        // Stored height equal to the probe height means a full-screen window, so the status bar
        // hides.
        prefs.edit().putInt("FULL_SCREEN_HEIGHT", fullHeight).commit();
        probe.requestLayout();
        host.idle();
        assertEquals(View.GONE, statusBar.getVisibility());

        // Height no longer matches, but the stored width equals the probe height, as in landscape,
        // so the bar stays hidden.
        prefs.edit().putInt("FULL_SCREEN_HEIGHT", fullHeight + 1).putInt("FULL_SCREEN_WIDTH", fullHeight).commit();
        probe.requestLayout();
        host.idle();
        assertEquals(View.GONE, statusBar.getVisibility());

        // Now neither stored side equals the probe height, so the bar shows again.
        prefs.edit().putInt("FULL_SCREEN_WIDTH", fullHeight + 1).commit();
        probe.requestLayout();
        host.idle();
        assertEquals(View.VISIBLE, statusBar.getVisibility());
    }

    @Test
    public void appSearchFiltersInstalledAppsAndLaunchesThePickedOne() {
        host.installApp("com.cal", "Calendar");
        host.installApp("com.cam", "Camera");
        host.installApp("com.mail", "Mail");
        host.grantNotificationAccess();
        SearchView search = panel().findViewById(R.id.searchView_apps);
        GridView apps = panel().findViewById(R.id.gr_search_app);
        int all = apps.getAdapter().getCount();
        // Three installed apps plus this app itself.
        assertEquals(4, all);

        // A touch down and up on the search field shows the app list and hides the pager.
        host.touch(search, MotionEvent.ACTION_DOWN, 10, 10, 1000);
        host.touch(search, MotionEvent.ACTION_UP, 10, 10, 10);
        host.idle();
        assertEquals(View.VISIBLE, apps.getVisibility());
        assertEquals(View.GONE, panel().findViewById(R.id.viewPager).getVisibility());
        // Matching ignores case.
        search.setQuery("CA", false); // Calendar, Camera and this app's "Notifications", not Mail
        assertEquals(3, apps.getAdapter().getCount());
        // An empty query brings back the full list.
        search.setQuery("", false);
        assertEquals(all, apps.getAdapter().getCount());
        search.setQuery("cal", false);
        assertEquals(1, apps.getAdapter().getCount());
        View calendar = apps.getAdapter().getView(0, null, apps);
        assertEquals("Calendar", text(calendar, R.id.tv_nameAppInstall));

        // The panel is opened first so the test can check that launching an app closes it.
        host.drag(strip(), 0, 400);
        calendar.findViewById(R.id.lnl_search_adapter).performClick();
        host.idle();
        assertEquals("com.cal", shadowOf(host.app).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(panelOpen());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bothPanelsDrawTheWallpaperBlurred() {
        prefs.edit().putBoolean("CONTROL_NOW", true).commit();
        host.grantNotificationAccess();
        View panel = panel();
        assertBlurred(panel.findViewById(R.id.img_blur), panel.findViewById(R.id.blurring_view));

        ViewGroup controlPanel = ControlCentreTest.panel(host);
        // In the control panel, child 0 is the wallpaper and child 1 the blur layer drawn over it.
        assertTrue(controlPanel.getChildAt(1) instanceof BlurBackground);
        assertBlurred(controlPanel.getChildAt(0), controlPanel.getChildAt(1));
    }

    /** The wallpaper is split into a blue and an orange half: the blur mixes them at the seam. */
    private static void assertBlurred(View wallpaper, View blur) {
        // Samples the middle row 10 pixels either side of the centre. Sharp pixels must be pure
        // blue or orange; blurred ones must have both red and blue between 20 and 235, a mix of
        // the two halves. The pixel at x 2, far from the seam, must stay mostly blue.
        Bitmap sharp = draw(wallpaper);
        Bitmap blurred = draw(blur);
        int y = sharp.getHeight() / 2;
        for (int x : new int[]{sharp.getWidth() / 2 - 10, sharp.getWidth() / 2 + 10}) {
            assertTrue(sharp.getPixel(x, y) == Color.BLUE || sharp.getPixel(x, y) == 0xFFFF8000);
            int mixed = blurred.getPixel(x, y);
            assertTrue(Integer.toHexString(mixed), Color.red(mixed) > 20 && Color.red(mixed) < 235
                    && Color.blue(mixed) > 20 && Color.blue(mixed) < 235);
        }
        assertTrue(Color.blue(blurred.getPixel(2, y)) > 200 && Color.red(blurred.getPixel(2, y)) < 50);
    }

    private static Bitmap draw(View view) {
        // The bitmap takes the view's laid-out size, so the view must already have a nonzero width
        // and height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
