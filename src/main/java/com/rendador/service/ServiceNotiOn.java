/*
 * Draws its own status bar and a pull-down notification panel as four system overlay windows: a
 * status bar strip, a panel that slides with the finger, a transparent touch strip over the top
 * edge, and a full-height check window that hides the status bar when its height matches a stored
 * screen size. Touches on the strip drive an open/close state machine kept in flagOpen, touchDown
 * and flagFling, and the result is applied through paramsChange.y. System broadcasts for battery,
 * charging, Wi-Fi, airplane mode and Bluetooth, plus a phone state listener, refresh the icons,
 * while local broadcasts from the app's settings restyle the bar. Notification data arrives by
 * broadcast in NotificationReceiver. Dismissals collected through eventClickCallBack are sent back
 * only when the panel closes. createNoti and findViewID, run from onCreate, build every view that
 * the receivers later touch.
 */
package com.rendador.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextClock;
import android.widget.TextView;

import com.notification.inotyslyeos9neew.Manifest;
import com.notification.inotyslyeos9neew.R;
import com.rendador.adapter.SearchAppInstallAdapter;
import com.rendador.adapter.ViewPagerAdapterSevice;
import com.rendador.callbacks.EventClickCallBack;
import com.rendador.models.ItemAppModel;
import com.rendador.models.Model;
import com.rendador.ultils.Utility;
import com.rendador.views.BlurBackground;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves both as the touch listener for the transparent strip and as the gesture listener fed by
 * mDetector, so onTouch and onFling read and write the same open/close state fields.
 */
public class ServiceNotiOn extends Service implements View.OnTouchListener,
        GestureDetector.OnGestureListener {

    /**
     * Pull-down panel window; its vertical position is paramsChange.y, which goes from
     * statusBarHeight - screenHeight when closed to 0 when fully open.
     */
    private RelativeLayout viewMove;
    /**
     * Transparent touch strip window; it spans statusBarHeight at the top while closed and becomes
     * a 300-pixel band at the bottom while the panel is open, so a drag from there can push the
     * panel back up.
     */
    private RelativeLayout view;
    private WindowManager manager;
    /**
     * params positions the touch strip, paramsStatus the drawn status bar and paramsChange the
     * panel; each is changed in place and only takes effect once passed to updateViewLayout.
     */
    private WindowManager.LayoutParams params, paramsStatus, paramsChange;
    /**
     * Y of the ACTION_DOWN that started the current drag; every ACTION_MOVE and ACTION_UP measures
     * the drag as its offset from this value.
     */
    private int touchDown;
    /**
     * flagOpen records whether the panel is shown; isDeleteNoty is set once any dismissal is
     * queued and is cleared when the queue is flushed on close.
     */
    private boolean flagOpen, isDeleteNoty;
    /**
     * Full display height in pixels, read once in createNoti and used for the closed offset and
     * the two-thirds thresholds.
     */
    private int screenHeight;
    ViewPager viewPager;
    /**
     * Latest notification list delivered to NotificationReceiver; each broadcast replaces it as a
     * whole.
     */
    private ArrayList<Model> modelList;
    ViewPagerAdapterSevice viewPagerAdapterSevice;
    private TextClock text_clock;
    /**
     * Stored clock choice read in setTime: "Time_12", "Time_12a", or any other value for the
     * 24-hour format.
     */
    private String formatTime = "";
    private GridView gr_search_app;
    private SearchAppInstallAdapter searchAppInstallAdapter;
    private BlurBackground blurringView;
    private ImageView img_batt1, img_blur;
    private ImageView img_batt2;
    private ImageView img_batt3;
    private ImageView img_batt4;
    private ImageView img_batter;
    private ImageView img_wifi;
    private ImageView img_bluetooth;
    private ImageView img_charging;
    private ImageView img_plane;
    private RelativeLayout layoutStatusbar;
    private TextView tv_batter;
    private TextView tv_mobi;
    private LinearLayout ln_battery;
    private SearchView searchView_apps;
    /**
     * arrAppInstall backs the search grid adapter and is rewritten on every query;
     * arrAppInstallAttach is the unfiltered list that each query filters from.
     */
    private ArrayList<ItemAppModel> arrAppInstall;
    private ArrayList<ItemAppModel> arrAppInstallAttach;
    /**
     * Set by onFling during a gesture; ACTION_UP checks it so the open/close decision is not made
     * a second time, then resets it.
     */
    private boolean flagFling;
    /**
     * Holds "clearAllNoti" once the clear-all action is chosen; when the panel closes it takes
     * precedence over the single ids in listNotiDelete.
     */
    private String clearNoti = "";
    /**
     * Ids of single notifications dismissed while the panel is open; each becomes one "clearnoti"
     * broadcast on close, after which the list is emptied.
     */
    private ArrayList<String> listNotiDelete = new ArrayList<String>();
    private SharedPreferences sharedPreferences;
    private RelativeLayout rlt_statusbar;
    private TextView tv_cancel;
    /**
     * Full-height check window; its laid-out height is compared with the stored screen sizes to
     * decide whether the drawn status bar hides.
     */
    private RelativeLayout viewAddCheckScreen;
    private WindowManager.LayoutParams paramsAddCheckScreen;
    private NotificationReceiver nReceiver;

    /**
     * Called from the pager adapter's items. It only queues the request; the matching broadcasts
     * go out when the panel closes.
     */
    EventClickCallBack eventClickCallBack = new EventClickCallBack() {
        @Override
        public void eventClickListenner(boolean check, String id) {
            // The id "clearAllNoti", matched without regard to case, means dismiss everything; any
            // other id names one notification and is appended, duplicates included.
            if (id.equalsIgnoreCase("clearAllNoti")) {
                clearNoti = "clearAllNoti";
                isDeleteNoty = true;
            } else {
                isDeleteNoty = true;
                listNotiDelete.add(id);
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Registered receivers run on the main thread after onCreate returns, so their view
            // updates come after createNoti below has found the views.
            registerReceiver(this.mBatInfoReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            registerReceiver(this.ChargingOnReceiver,
                    new IntentFilter(Intent.ACTION_POWER_CONNECTED));
            registerReceiver(this.ChargingOffReceiver,
                    new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
            // Both connectivity and Wi-Fi state changes go to StrengthWifi, so the icon refreshes
            // on either.
            IntentFilter wifiFilter = new IntentFilter();
            wifiFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            wifiFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            registerReceiver(StrengthWifi, wifiFilter);
            registerReceiver(ActionAirPlane, new IntentFilter("android.intent.action.AIRPLANE_MODE"));
            registerReceiver(mReceiverBlutooth, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            // The private "SAVE" preferences hold every setting this service reads, from colors
            // and fonts to CONTROL_NOW.
            sharedPreferences = getSharedPreferences("SAVE", Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds and attaches all overlay windows; createNoti and everything it calls read
        // sharedPreferences set above.
        createNoti();

    }


    /**
     * Inflates the three overlay layouts, sets their window parameters and adds them, then wires
     * the touch strip, binds the views and adds the full-screen check window last.
     */
    private void createNoti() {
        // The bar is a fixed 25 dp: at density 3.0 it is ceil(75.0) = 75 pixels, at density 1.5 it
        // is ceil(37.5) = 38 pixels.
        statusBarHeight = (int) Math.ceil(25 * getResources().getDisplayMetrics().density);
        // The detector calls back into this service's OnGestureListener methods, and only onFling
        // acts.
        this.mDetector = new GestureDetectorCompat(this, this);
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        view = (RelativeLayout) inflater.inflate(R.layout.layout_tranferent, null);  //Tranferent
        viewMove = (RelativeLayout) inflater.inflate(R.layout.inotylayout, null); //Notification panel
        layoutStatusbar = (RelativeLayout) inflater.inflate(R.layout.layout_statusbar, null); //Layout statusbar
        RelativeLayout.LayoutParams rltParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout lnl_content = (LinearLayout) viewMove.findViewById(R.id.lnl_content);
        // An integer resource is used directly as the panel content's top margin, in pixels.
        rltParams.topMargin = getResources().getInteger(R.integer.p_100);
        lnl_content.setLayoutParams(rltParams);
        /*Tranferent View*/
        manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The touch strip starts as a statusBarHeight band at the top, where a downward drag opens
        // the panel.
        params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = statusBarHeight;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.flags = 1000;
        params.gravity = Gravity.TOP;
        params.format = PixelFormat.TRANSLUCENT;


        /*Change Height Layout*/
        paramsChange = new WindowManager.LayoutParams();
        paramsChange.width = WindowManager.LayoutParams.MATCH_PARENT;
        paramsChange.height = WindowManager.LayoutParams.MATCH_PARENT;
        paramsChange.type = WindowManager.LayoutParams.TYPE_PHONE;
        paramsChange.flags = 1000;
        paramsChange.gravity = Gravity.TOP;
        paramsChange.format = PixelFormat.TRANSLUCENT;
        // Places the panel above the screen so only its bottom statusBarHeight pixels overlap the
        // top. For a 1920-pixel screen and a 75-pixel bar, y = 75 - 1920 = -1845.
        paramsChange.y = statusBarHeight - screenHeight;


        /*Status bar View*/
        paramsStatus = new WindowManager.LayoutParams();
        paramsStatus.width = WindowManager.LayoutParams.MATCH_PARENT;
        paramsStatus.height = statusBarHeight;
        paramsStatus.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        paramsStatus.flags = 1000;
        paramsStatus.gravity = Gravity.TOP;
        paramsStatus.format = PixelFormat.TRANSLUCENT;


        manager.addView(layoutStatusbar, paramsStatus);
        manager.addView(viewMove, paramsChange);
        // The touch strip is added after the status bar window of the same type, so it stacks over
        // it and receives its touches.
        manager.addView(view, params);


        // Only the inner view with id "view" listens, so event.getY() in onTouch is measured
        // inside that child.
        View touchView = view.findViewById(R.id.view);
        touchView.setOnTouchListener(this);
        findViewID();


  /*Check Screen*/
        viewAddCheckScreen = (RelativeLayout) inflater.inflate(R.layout.view_add, null);
        // Width wraps and height matches the parent, so the window's height is the vertical space
        // the system gives a full-height overlay.
        paramsAddCheckScreen = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        paramsAddCheckScreen.gravity = Gravity.START | Gravity.TOP;
        // Runs on every layout pass of the check window, so the status bar visibility is
        // re-evaluated whenever that window is laid out again.
        viewAddCheckScreen.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A height equal to the stored FULL_SCREEN_HEIGHT, or to FULL_SCREEN_WIDTH so a
                // rotated screen matches too, hides the drawn status bar; any other height shows
                // it.
                if (viewAddCheckScreen.getHeight() == sharedPreferences.getInt("FULL_SCREEN_HEIGHT", 0)) {
                    layoutStatusbar.setVisibility(View.GONE);
                } else if (viewAddCheckScreen.getHeight() == sharedPreferences.getInt("FULL_SCREEN_WIDTH", 0)) {
                    layoutStatusbar.setVisibility(View.GONE);
                } else {
                    layoutStatusbar.setVisibility(View.VISIBLE);
                }
            }
        });
        // Not focusable, so this window never takes key focus from the app below.
        manager.addView(viewAddCheckScreen, paramsAddCheckScreen);

    }

    /**
     * Switches the panel flags to outside-touch and no-limits, sets the blur radius, and 50 ms
     * later restores the flags to 1000 with a second layout update.
     */
    private void changeBackground() {

        paramsChange.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        manager.updateViewLayout(viewMove, paramsChange);
        blurringView.setBlurRadius(20);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                paramsChange.flags = 1000;
                manager.updateViewLayout(viewMove, paramsChange);
            }
        }, 50);
    }

    /**
     * Closes the panel: flushes queued dismissals, moves the panel back above the screen, returns
     * the touch strip to a top band and restarts ServiceSmartControl when CONTROL_NOW is set.
     */
    private void hideMoreLayout() {
        if (isDeleteNoty) {
            isDeleteNoty = false;
            // Clear-all wins. When clearNoti is set, the single ids are not sent, but they are
            // still cleared below.
            if (clearNoti.equalsIgnoreCase("clearAllNoti")) {
                clearNoti = "";
                // Commands travel on the action "com.noti.NOTIFICATION_LISTENER_SERVICE", limited
                // to this package by setPackage.
                Intent i2 = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
                i2.putExtra("commandInoty", "clearallnoti");
                i2.setPackage(getPackageName());
                sendBroadcast(i2);
            } else {
                if (listNotiDelete.size() != 0) {
                    for (int k = 0; k < listNotiDelete.size(); k++) {
                        Intent i4 = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
                        i4.putExtra("commandInoty", "clearnoti");
                        // The same queued id is sent as package, tag and removal id, leaving the
                        // receiving side to pick the field it needs.
                        i4.putExtra("packagerNoti", "" + listNotiDelete.get(k));
                        i4.putExtra("tagNoti", "" + listNotiDelete.get(k));
                        // Both branches put the same value, so the removal extra does not depend
                        // on the platform version.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                            i4.putExtra("idNotyRemove", listNotiDelete.get(k));
                        else i4.putExtra("idNotyRemove", listNotiDelete.get(k));
                        i4.setPackage(getPackageName());
                        sendBroadcast(i4);
                    }
                }
            }
            listNotiDelete.clear();
        }
        paramsChange.flags = 1000;
        // Same closed offset as in createNoti, with only the bottom statusBarHeight pixels of the
        // panel on screen.
        paramsChange.y = statusBarHeight - screenHeight;
        params.gravity = Gravity.TOP;
        flagOpen = false;
        // ServiceSmartControl is stopped while the panel is open and started again on close, only
        // when the CONTROL_NOW preference is true.
        if (sharedPreferences.getBoolean("CONTROL_NOW", false)) {
            Intent myIntent = new Intent(ServiceNotiOn.this, ServiceSmartControl.class);
            startService(myIntent);
        }
        // Shrinks the touch strip back to the status bar band; gravity TOP was restored just
        // above.
        params.height = statusBarHeight;
        manager.updateViewLayout(view, params);
        manager.updateViewLayout(viewMove, paramsChange);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Created in createNoti before the touch listener is attached, so onTouch always finds it set.
     */
    private GestureDetectorCompat mDetector;


    /**
     * Gesture state machine for the touch strip. It always returns true so the strip keeps
     * receiving the rest of the drag stream.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector runs before the switch, so on ACTION_UP onFling has already set flagFling
        // and moved the panel.
        this.mDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The strip is hidden on touch-down and made visible again by every open or close
                // path below.
                view.setVisibility(View.GONE);
                touchDown = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!flagOpen) {
                    // While closed, the panel's bottom edge follows the finger. A 600-pixel drag
                    // on a 1920-pixel screen with a 75-pixel bar gives y = 600 + 75 - 1920 =
                    // -1245.
                    paramsChange.y = (int) event.getY() - touchDown + statusBarHeight - screenHeight;
                    manager.updateViewLayout(viewMove, paramsChange);
                } else {

                    // While open, y is the drag offset itself, negative when the finger moves up,
                    // so the panel slides up by the same distance.
                    paramsChange.y = (int) event.getY() - touchDown;
                    manager.updateViewLayout(viewMove, paramsChange);
                }

                break;
            case MotionEvent.ACTION_UP:
                // After a fling, onFling has already opened or closed the panel, so only a plain
                // release is decided here.
                if (!flagFling) {
                    if (!flagOpen) {
                        // Opens when the drag covers at least two thirds of the screen. On 1920
                        // pixels the threshold is 2 * 1920 / 3 = 1280, so a 1300-pixel pull opens
                        // and a 1000-pixel pull falls back to closed.
                        if (((int) event.getY() - touchDown) >= 2 * screenHeight / 3) {
                            paramsChange.y = 0;
                            // While open, the touch strip sits at the bottom and is 300 pixels
                            // high.
                            params.gravity = Gravity.BOTTOM;
                            flagOpen = true;
                            if (sharedPreferences.getBoolean("CONTROL_NOW", false)) {
                                Intent myIntent = new Intent(ServiceNotiOn.this, ServiceSmartControl.class);
                                stopService(myIntent);
                            }
                            params.height = 300;
                            manager.updateViewLayout(view, params);
                            manager.updateViewLayout(viewMove, paramsChange);
                            view.setVisibility(View.VISIBLE);
                        } else {
                            // Falling back to closed flushes the dismissal queue the same way
                            // hideMoreLayout does.
                            if (isDeleteNoty) {
                                isDeleteNoty = false;
                                if (clearNoti.equalsIgnoreCase("clearAllNoti")) {
                                    clearNoti = "";
                                    Intent i2 = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
                                    i2.putExtra("commandInoty", "clearallnoti");
                                    i2.setPackage(getPackageName());
                                    sendBroadcast(i2);
                                } else {
                                    if (listNotiDelete.size() != 0) {
                                        for (int k = 0; k < listNotiDelete.size(); k++) {
                                            Intent i4 = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
                                            i4.putExtra("commandInoty", "clearnoti");
                                            i4.putExtra("packagerNoti", "" + listNotiDelete.get(k));
                                            i4.putExtra("tagNoti", "" + listNotiDelete.get(k));
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                                                i4.putExtra("idNotyRemove", listNotiDelete.get(k));
                                            else i4.putExtra("idNotyRemove", listNotiDelete.get(k));
                                            i4.setPackage(getPackageName());
                                            sendBroadcast(i4);
                                        }
                                    }
                                }
                                listNotiDelete.clear();
                            }
                            paramsChange.flags = 1000;
                            paramsChange.y = statusBarHeight - screenHeight;
                            params.gravity = Gravity.TOP;
                            flagOpen = false;
                            if (sharedPreferences.getBoolean("CONTROL_NOW", false)) {
                                Intent myIntent = new Intent(ServiceNotiOn.this, ServiceSmartControl.class);
                                startService(myIntent);
                            }
                        }
                    } else {


                        // Stays open unless the upward drag exceeds two thirds of the screen. On
                        // 1920 pixels, dragging up 1000 keeps it open and dragging up 1400 closes
                        // it.
                        if (-((int) event.getY() - touchDown) <= 2 * screenHeight / 3) {
                            paramsChange.y = 0;
                            params.gravity = Gravity.BOTTOM;
                            flagOpen = true;
                            if (sharedPreferences.getBoolean("CONTROL_NOW", false)) {
                                Intent myIntent = new Intent(ServiceNotiOn.this, ServiceSmartControl.class);
                                stopService(myIntent);
                            }
                            params.height = 300;
                            manager.updateViewLayout(view, params);
                            manager.updateViewLayout(viewMove, paramsChange);
                            view.setVisibility(View.VISIBLE);
                        } else {
                            if (isDeleteNoty) {
                                isDeleteNoty = false;
                                if (clearNoti.equalsIgnoreCase("clearAllNoti")) {
                                    clearNoti = "";
                                    Intent i2 = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
                                    i2.putExtra("commandInoty", "clearallnoti");
                                    i2.setPackage(getPackageName());
                                    sendBroadcast(i2);
                                } else {
                                    if (listNotiDelete.size() != 0) {
                                        for (int k = 0; k < listNotiDelete.size(); k++) {
                                            Intent i4 = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
                                            i4.putExtra("commandInoty", "clearnoti");
                                            i4.putExtra("packagerNoti", "" + listNotiDelete.get(k));
                                            i4.putExtra("tagNoti", "" + listNotiDelete.get(k));
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                                                i4.putExtra("idNotyRemove", listNotiDelete.get(k));
                                            else i4.putExtra("idNotyRemove", listNotiDelete.get(k));
                                            i4.setPackage(getPackageName());
                                            sendBroadcast(i4);
                                        }
                                    }
                                }
                                listNotiDelete.clear();
                            }
                            paramsChange.flags = 1000;
                            paramsChange.y = statusBarHeight - screenHeight;
                            params.gravity = Gravity.TOP;
                            params.height = statusBarHeight;
                            flagOpen = false;
                            if (sharedPreferences.getBoolean("CONTROL_NOW", false)) {
                                Intent myIntent = new Intent(ServiceNotiOn.this, ServiceSmartControl.class);
                                startService(myIntent);
                            }
                        }

                    }

                    // Applies both windows' parameters for whichever branch ran; the opening
                    // branches had already applied them once.
                    manager.updateViewLayout(view, params);
                    manager.updateViewLayout(viewMove, paramsChange);
                    view.setVisibility(View.VISIBLE);
                }
                // Reset after every release, fling or not, so the next gesture starts with a
                // cleared flag.
                flagFling = false;
                break;
        }
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Secure setting listing the enabled notification listener components. Notifications are
        // requested only when that list contains this package name.
        String notificationListenerString = Settings.Secure.getString(this.getContentResolver(),
                "enabled_notification_listeners");

        if (notificationListenerString != null && notificationListenerString.contains(getPackageName())) {
            // Any earlier receiver is removed first, so repeated start commands leave a single
            // registration.
            if (nReceiver != null) {
                unregisterReceiver(nReceiver);
            }
            nReceiver = new NotificationReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.noti.NOTIFICATION_LISTENER_SERVICE");
            // Only senders holding the app's C2D_MESSAGE permission can reach nReceiver.
            registerReceiver(nReceiver, filter, Manifest.permission.C2D_MESSAGE, null);
            Intent i = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
            // Asks the listener side for the current notifications, which come back to
            // NotificationReceiver.
            i.putExtra("commandInoty", "list");
            i.setPackage(getPackageName());
            sendBroadcast(i);
        }
        // Sticky, so the system recreates the service after killing it, and this method runs
        // again.
        return START_STICKY;
    }

    /**
     * Set in createNoti from 25 dp. It is the closed height of the top windows and part of every
     * closed-panel offset.
     */
    int statusBarHeight;

    @Override
    public boolean onDown(MotionEvent e) {
        // These unused callbacks return false, leaving all handling to onTouch and onFling.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Toggles the panel on any fling, whatever its direction or speed, and sets flagFling so
     * ACTION_UP skips its own decision.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        flagFling = true;
        if (!flagOpen) {
            Log.d("thunt", "Gravity.BOTTOM");
            paramsChange.y = 0;
            params.gravity = Gravity.BOTTOM;
            flagOpen = true;
            if (sharedPreferences.getBoolean("CONTROL_NOW", false)) {
                Intent myIntent = new Intent(ServiceNotiOn.this, ServiceSmartControl.class);
                stopService(myIntent);
            }
            params.height = 300;
            manager.updateViewLayout(view, params);
            manager.updateViewLayout(viewMove, paramsChange);
            view.setVisibility(View.VISIBLE);
        } else {
            if (isDeleteNoty) {
                isDeleteNoty = false;
                if (clearNoti.equalsIgnoreCase("clearAllNoti")) {
                    clearNoti = "";
                    Intent i2 = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
                    i2.putExtra("commandInoty", "clearallnoti");
                    i2.setPackage(getPackageName());
                    sendBroadcast(i2);
                } else {
                    if (listNotiDelete.size() != 0) {
                        for (int k = 0; k < listNotiDelete.size(); k++) {
                            Intent i4 = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
                            i4.putExtra("commandInoty", "clearnoti");
                            i4.putExtra("packagerNoti", "" + listNotiDelete.get(k));
                            i4.putExtra("tagNoti", "" + listNotiDelete.get(k));
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                                i4.putExtra("idNotyRemove", listNotiDelete.get(k));
                            else i4.putExtra("idNotyRemove", listNotiDelete.get(k));
                            i4.setPackage(getPackageName());
                            sendBroadcast(i4);
                        }
                    }
                }
                listNotiDelete.clear();
            }
            paramsChange.flags = 1000;
            paramsChange.y = statusBarHeight - screenHeight;
            params.gravity = Gravity.TOP;
            flagOpen = false;
            if (sharedPreferences.getBoolean("CONTROL_NOW", false)) {
                Intent myIntent = new Intent(ServiceNotiOn.this, ServiceSmartControl.class);
                startService(myIntent);
            }
            params.height = statusBarHeight;
            manager.updateViewLayout(view, params);
            manager.updateViewLayout(viewMove, paramsChange);
            view.setVisibility(View.VISIBLE);
        }
        return false;
    }


    /**
     * Shows the carrier text: the saved MOBINAME, which defaults to the value from
     * Utility.getGSMMobile when none is stored.
     */
    private void setNameMobi() {
        String nameMobi = sharedPreferences.getString("MOBINAME", Utility.getGSMMobile(this));

        // An empty saved name with a non-empty carrier shows the carrier. A carrier of a single
        // space shows the no-SIM string. Anything else shows the saved name.
        if (nameMobi.equalsIgnoreCase("") && !Utility.getGSMMobile(this).equalsIgnoreCase("")) {
            tv_mobi.setText("" + Utility.getGSMMobile(this));
        } else if (Utility.getGSMMobile(this).equalsIgnoreCase(" ")) {
            tv_mobi.setText(getResources().getString(R.string.no_sim));
        } else {
            tv_mobi.setText("" + nameMobi);
        }
    }

    /**
     * Receiver for visibility of Signal + Battery
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries no data; visibility is re-read from preferences.
            setVisility();
        }
    };

    /**
     * Receiver for Setup Phone Name
     */
    private BroadcastReceiver mMessageReceiverCustomName = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setNameMobi();
        }
    };


    /**
     * SIGNAL toggles ln_battery and BATTERY toggles tv_batter; both default to visible when unset.
     */
    private void setVisility() {
        boolean signal = sharedPreferences.getBoolean("SIGNAL", true);
        boolean battery = sharedPreferences.getBoolean("BATTERY", true);
        if (signal)
            ln_battery.setVisibility(View.VISIBLE);
        else
            ln_battery.setVisibility(View.GONE);

        if (battery)
            tv_batter.setVisibility(View.VISIBLE);
        else
            tv_batter.setVisibility(View.GONE);
    }

    /**
     * Registers MyPhoneStateListener for signal strength changes; onDestroy stops it through the
     * same Tel and MyListener fields.
     */
    private void getSignalStrengths() {
        MyListener = new MyPhoneStateListener();
        Tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /*_____Battery value________*/
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // A missing level extra reads as 0 and shows the lowest icon. The text shows the raw
            // level as "N%" with no scaling by the scale extra.
            int level = intent.getIntExtra("level", 0);
            tv_batter.setText(level + "%");
            // Each ten-point band picks an icon, with the lowest band split at 5. Level 47 falls
            // in 40..49 and shows pin_50percent. Only exactly 100 shows battery_fill, and values
            // outside 0..100 keep the previous icon.
            if (level >= 0 && level < 5) {
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_5percent));
            } else if (level >= 5 && level < 10) {
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_10percent));
            } else if (level >= 10 && level < 20) {
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_20percent));
            } else if (level >= 20 && level < 30) {
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_30percent));
            } else if (level >= 30 && level < 40) {
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_40percent));
            } else if (level >= 40 && level < 50) {
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_50percent));
            } else if (level >= 50 && level < 60) {
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_60percent));
            } else if (level >= 60 && level < 70) {
                // Both 60..69 and 70..79 show pin_70percent.
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_70percent));
            } else if (level >= 70 && level < 80) {
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_70percent));
            } else if (level >= 80 && level < 90) {
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_80percent));
            } else if (level >= 90 && level < 100) {
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.pin_90percent));
            } else if (level == 100) {
                img_batter.setImageDrawable(getResources().getDrawable(R.drawable.battery_fill));
            }
        }
    };


    /*____Battery Charging On___*/
    private BroadcastReceiver ChargingOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Apart from these connect and disconnect events, only the isPhonePluggedIn check in
            // findViewID sets the charging icon.
            img_charging.setVisibility(View.VISIBLE);
        }
    };

    /*____Battery Charging Off___*/
    private BroadcastReceiver ChargingOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // INVISIBLE keeps the icon's space in the layout, unlike the GONE used for the other
            // icons.
            img_charging.setVisibility(View.INVISIBLE);
        }
    };

    /*____Set Text Color StatusBar___*/
    private BroadcastReceiver setColorTextStatusBar = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every text and icon gets the colorText extra, white when absent; this receiver does
            // not save the value.
            tv_mobi.setTextColor(intent.getIntExtra("colorText", Color.WHITE));
            text_clock.setTextColor(intent.getIntExtra("colorText", Color.WHITE));
            tv_batter.setTextColor(intent.getIntExtra("colorText", Color.WHITE));
            img_wifi.setColorFilter(intent.getIntExtra("colorText", Color.WHITE));
            img_batter.setColorFilter(intent.getIntExtra("colorText", Color.WHITE));
            img_charging.setColorFilter(intent.getIntExtra("colorText", Color.WHITE));
            img_bluetooth.setColorFilter(intent.getIntExtra("colorText", Color.WHITE));
            img_batt1.setColorFilter(intent.getIntExtra("colorText", Color.WHITE));
            img_batt2.setColorFilter(intent.getIntExtra("colorText", Color.WHITE));
            img_batt3.setColorFilter(intent.getIntExtra("colorText", Color.WHITE));
            img_batt4.setColorFilter(intent.getIntExtra("colorText", Color.WHITE));
            img_plane.setColorFilter(intent.getIntExtra("colorText", Color.WHITE));
        }
    };

    /*____Set Font Text StatusBar___*/
    private BroadcastReceiver setFontTextStatusBar = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The font file name comes from the nameFont extra and is loaded from the assets
            // "fonts/" folder.
            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/" + intent.getStringExtra("nameFont"));
            tv_mobi.setTypeface(type);
            text_clock.setTypeface(type);
            tv_batter.setTypeface(type);

        }
    };


    private BroadcastReceiver StrengthWifi = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            // The icon shows only while Wi-Fi is enabled; any other Wi-Fi state hides it.
            if (wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                img_wifi.setVisibility(View.VISIBLE);
                List<ScanResult> scanResults = wifi.getScanResults();
                // Only the scan result whose BSSID matches the connected one updates the icon.
                // With no match, the icon keeps its last image.
                for (ScanResult scanResult : scanResults) {
                    if (scanResult.BSSID.equals(wifi.getConnectionInfo().getBSSID())) {
                        // Five levels, 0 to 4, give the quarter steps below.
                        int level = WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 5);
                        try {
                            // Maps the level to a percentage. Level 3 gives 100 * 3 / 4 = 75 and
                            // wifi_black_2. Level 0 gives 0, matches no branch and leaves the icon
                            // as it was.
                            int difference = 100 * level / 4;
                            if (difference >= 100) {
                                img_wifi.setImageResource(R.drawable.wifi_black_3);
                            } else if (difference >= 75) {
                                img_wifi.setImageResource(R.drawable.wifi_black_2);
                            } else if (difference >= 50) {
                                img_wifi.setImageResource(R.drawable.wifi_black_1);
                            } else if (difference >= 25) {
                                img_wifi.setImageResource(R.drawable.wifi_black_0);
                            }
                        } catch (ArithmeticException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                img_wifi.setVisibility(View.GONE);
            }
        }
    };

    /**
     * TelephonyManager
     */
    private class MyPhoneStateListener extends PhoneStateListener {
        /* Get the Signal strength from the provider, each time there is an update */
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            TelephonyManager m = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            // With a SIM present, GSM strength sets the number of bars: 0 shows none, 1..5 one,
            // 6..10 two, 11..15 three and any other value four. A strength of 12 shows three bars.
            if (m.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
                if (signalStrength.getGsmSignalStrength() == 0) {
                    img_batt1.setVisibility(View.GONE);
                    img_batt2.setVisibility(View.GONE);
                    img_batt3.setVisibility(View.GONE);
                    img_batt4.setVisibility(View.GONE);
                } else if (signalStrength.getGsmSignalStrength() > 0 && signalStrength.getGsmSignalStrength() <= 5) {
                    img_batt1.setVisibility(View.VISIBLE);
                    img_batt2.setVisibility(View.GONE);
                    img_batt3.setVisibility(View.GONE);
                    img_batt4.setVisibility(View.GONE);
                } else if (signalStrength.getGsmSignalStrength() > 5 && signalStrength.getGsmSignalStrength() <= 10) {
                    img_batt1.setVisibility(View.VISIBLE);
                    img_batt2.setVisibility(View.VISIBLE);
                    img_batt3.setVisibility(View.GONE);
                    img_batt4.setVisibility(View.GONE);
                } else if (signalStrength.getGsmSignalStrength() > 10 && signalStrength.getGsmSignalStrength() <= 15) {
                    img_batt1.setVisibility(View.VISIBLE);
                    img_batt2.setVisibility(View.VISIBLE);
                    img_batt3.setVisibility(View.VISIBLE);
                    img_batt4.setVisibility(View.GONE);
                } else {
                    img_batt1.setVisibility(View.VISIBLE);
                    img_batt2.setVisibility(View.VISIBLE);
                    img_batt3.setVisibility(View.VISIBLE);
                    img_batt4.setVisibility(View.VISIBLE);
                }
            } else {
                // Without a SIM, all bars are hidden.
                img_batt1.setVisibility(View.GONE);
                img_batt2.setVisibility(View.GONE);
                img_batt3.setVisibility(View.GONE);
                img_batt4.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Both are set in getSignalStrengths during findViewID and used again in onDestroy to stop
     * listening.
     */
    private TelephonyManager Tel;
    private MyPhoneStateListener MyListener;


    private BroadcastReceiver ActionAirPlane = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int airplaneMode;
            // Before API 17 the airplane flag is in Settings.System, later in Settings.Global; a
            // missing value reads as 0, meaning off.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                airplaneMode = Settings.System.getInt(
                        context.getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON, 0);
            } else {
                airplaneMode = Settings.Global.getInt(
                        context.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, 0);
            }
            // In airplane mode the plane icon takes the place of the carrier text.
            if (airplaneMode != 0) {
                img_plane.setVisibility(View.VISIBLE);
                tv_mobi.setVisibility(View.GONE);
            } else {
                img_plane.setVisibility(View.GONE);
                tv_mobi.setVisibility(View.VISIBLE);
            }
        }
    };

    private final BroadcastReceiver mReceiverBlutooth = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                // Only the final on and off states change the icon; the transition states and the
                // ERROR default leave it unchanged.
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        img_bluetooth.setVisibility(View.GONE);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        img_bluetooth.setVisibility(View.VISIBLE);
                        break;
                }

            }
        }
    };


    /**
     * Rebuilds the pager from each notification list with a fresh adapter and selects the first
     * page; a broadcast without "seriiNotify" leaves the pager unchanged.
     */
    class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            modelList = intent.getParcelableArrayListExtra("seriiNotify");
            if (modelList != null) {
                // The adapter gets eventClickCallBack, so dismissals made in the pager feed
                // listNotiDelete and clearNoti.
                viewPagerAdapterSevice = new ViewPagerAdapterSevice(ServiceNotiOn.this, modelList, eventClickCallBack);
                viewPager.setAdapter(viewPagerAdapterSevice);
                viewPager.setCurrentItem(0);
            }

        }
    }


    /**
     * Passing a null receiver registers nothing and returns the last sticky ACTION_BATTERY_CHANGED
     * intent, which holds the current status and plug type.
     */
    private boolean isPhonePluggedIn(Context context) {
        boolean charging = false;

        final Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean batteryCharge = status == BatteryManager.BATTERY_STATUS_CHARGING;

        int chargePlug = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

        // Counts as plugged when on AC or USB, or when the status reports charging; other plug
        // types count only through that status.
        if (acCharge || usbCharge || batteryCharge) charging = true;

        return charging;
    }

    /**
     * Finds text_clock, so setClorFontText and setFontText, which use it, must run after this in
     * findViewID.
     */
    private void setTime() {
        formatTime = sharedPreferences.getString("FORMATTIME", "Time_24");
        text_clock = (TextClock) layoutStatusbar.findViewById(R.id.text_clock);
        // This bundled font is only a base; setFontText in findViewID applies the stored choice
        // over it.
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/fontsan.otf");
        tv_mobi.setTypeface(type);
        tv_batter.setTypeface(type);
        Log.d("formatTime", "formatTime: " + formatTime);
        // TextClock shows format12Hour or format24Hour as the system's 12/24-hour setting says, so
        // both are set to the chosen format.
        String format = "HH:mm";
        if (formatTime.equalsIgnoreCase("Time_12")) {
            format = "hh:mm";
        } else if (formatTime.equalsIgnoreCase("Time_12a")) {
            format = "hh:mm a";
        }
        text_clock.setFormat12Hour(format);
        text_clock.setFormat24Hour(format);
        text_clock.setTypeface(type);
    }

    private BroadcastReceiver mChangBackground = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            changeBackground();
        }
    };

    private BroadcastReceiver mCloseNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Lets other components close the panel by sending a "closeNotification" local
            // broadcast.
            hideMoreLayout();
        }
    };

    private BroadcastReceiver setStatusColor = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Color comes from the "color" extra; this receiver does not save it.
            rlt_statusbar.setBackgroundColor(intent.getIntExtra("color", 0));
        }
    };

    private BroadcastReceiver setFormatTime = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setTime();
        }
    };

    /**
     * Unregisters every system and local receiver, stops the phone listener and removes all four
     * overlay windows.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(mBatInfoReceiver);
        unregisterReceiver(ChargingOffReceiver);
        unregisterReceiver(ChargingOnReceiver);
        unregisterReceiver(mReceiverBlutooth);
        unregisterReceiver(ActionAirPlane);
        unregisterReceiver(StrengthWifi);
        // nReceiver exists only if onStartCommand found this package among the enabled listeners.
        if (nReceiver != null) {
            unregisterReceiver(nReceiver);
        }
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(mMessageReceiver);
        localBroadcastManager.unregisterReceiver(mMessageReceiverCustomName);
        localBroadcastManager.unregisterReceiver(mCloseNotificationReceiver);
        localBroadcastManager.unregisterReceiver(mChangBackground);
        localBroadcastManager.unregisterReceiver(setStatusColor);
        localBroadcastManager.unregisterReceiver(setFormatTime);
        localBroadcastManager.unregisterReceiver(setColorTextStatusBar);
        localBroadcastManager.unregisterReceiver(setFontTextStatusBar);
        Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
        layoutStatusbar.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        viewMove.setVisibility(View.GONE);
        manager.removeView(layoutStatusbar);
        manager.removeView(viewMove);
        manager.removeView(view);
        manager.removeView(viewAddCheckScreen);
        super.onDestroy();
    }

    /**
     * Binds the status bar and panel views, fills the search grid, registers the settings
     * broadcasts, applies stored styling and sets up search. Later steps use views found earlier,
     * so the order matters.
     */
    private void findViewID() {
        img_batt1 = (ImageView) layoutStatusbar.findViewById(R.id.img_batt1);
        img_batt2 = (ImageView) layoutStatusbar.findViewById(R.id.img_batt2);
        img_batt3 = (ImageView) layoutStatusbar.findViewById(R.id.img_batt3);
        img_batt4 = (ImageView) layoutStatusbar.findViewById(R.id.img_batt4);
        img_wifi = (ImageView) layoutStatusbar.findViewById(R.id.img_wifi);
        img_batter = (ImageView) layoutStatusbar.findViewById(R.id.img_batter);
        img_bluetooth = (ImageView) layoutStatusbar.findViewById(R.id.img_bluetooth);
        img_plane = (ImageView) layoutStatusbar.findViewById(R.id.img_plane);
        img_charging = (ImageView) layoutStatusbar.findViewById(R.id.img_charging);
        tv_mobi = (TextView) layoutStatusbar.findViewById(R.id.tv_mobi);
        tv_batter = (TextView) layoutStatusbar.findViewById(R.id.tv_batter);
        ln_battery = (LinearLayout) layoutStatusbar.findViewById(R.id.ln_battery);
        viewPager = (ViewPager) viewMove.findViewById(R.id.viewPager);
        searchView_apps = (SearchView) viewMove.findViewById(R.id.searchView_apps);
        gr_search_app = (GridView) viewMove.findViewById(R.id.gr_search_app);
        img_blur = (ImageView) viewMove.findViewById(R.id.img_blur);
        blurringView = (BlurBackground) viewMove.findViewById(R.id.blurring_view);
        rlt_statusbar = (RelativeLayout) layoutStatusbar.findViewById(R.id.rlt_statusbar);
        tv_cancel = (TextView) viewMove.findViewById(R.id.tv_cancel);
        arrAppInstall = Utility.load(this);
        arrAppInstallAttach = Utility.load(this);
        searchAppInstallAdapter = new SearchAppInstallAdapter(arrAppInstall, this);
        gr_search_app.setAdapter(searchAppInstallAdapter);
        modelList = new ArrayList<>();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each local action maps to one receiver; onDestroy unregisters the same eight.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-event-name"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiverCustomName,
                new IntentFilter("custom_name"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mCloseNotificationReceiver,
                new IntentFilter("closeNotification"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mChangBackground,
                new IntentFilter("changeBackground"));
        LocalBroadcastManager.getInstance(this).registerReceiver(setStatusColor,
                new IntentFilter("setColorStatusBar"));
        LocalBroadcastManager.getInstance(this).registerReceiver(setFormatTime,
                new IntentFilter("setFormatTime"));
        LocalBroadcastManager.getInstance(this).registerReceiver(setColorTextStatusBar,
                new IntentFilter("setColorTextStatusBar"));
        LocalBroadcastManager.getInstance(this).registerReceiver(setFontTextStatusBar,
                new IntentFilter("setFontTextStatusBar"));

        // Initial state comes from preferences. setTime must precede the two styling calls because
        // it finds text_clock.
        setVisility();
        setNameMobi();
        setTime();
        setClorFontText();
        setFontText();
        // When already plugged in, it starts with the charging icon and the charging battery
        // image; the battery receiver replaces the image on its next update.
        if (isPhonePluggedIn(this)) {
            img_charging.setVisibility(View.VISIBLE);
            img_batter.setImageDrawable(getResources().getDrawable(R.drawable.battery_fill_charging));
        }
        getSignalStrengths();
        // The blur view draws a blurred copy of img_blur, which holds the wallpaper.
        blurringView.setBlurredView(img_blur);
        img_blur.setImageDrawable(Utility.getWallpaper(this));
        blurringView.setBlurRadius(20);
        // Stored status bar color, black when none is saved.
        int color = sharedPreferences.getInt("SETSTATUSBAR", Color.BLACK);
        rlt_statusbar.setBackgroundColor(color);
        gr_search_app.setVisibility(View.GONE);
        searchView_apps.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("thunt", "focus: " + hasFocus);
                // Focus on the search field makes the panel full screen, shrinks the touch strip
                // to 50 pixels, swaps the pager for the app grid and opens the keyboard. Losing
                // focus restores the pager and the 300-pixel strip and fades out Cancel.
                if (hasFocus) {
                    paramsChange.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    params.height = 50;
                    manager.updateViewLayout(view, params);
                    viewPager.setVisibility(View.GONE);
                    gr_search_app.setVisibility(View.VISIBLE);
                    manager.updateViewLayout(viewMove, paramsChange);
                    Utility.showKeyboard(ServiceNotiOn.this);
                } else {
                    viewPager.setVisibility(View.VISIBLE);
                    gr_search_app.setVisibility(View.GONE);
                    params.height = 300;
                    manager.updateViewLayout(view, params);
                    tv_cancel.setAnimation(AnimationUtils.loadAnimation(ServiceNotiOn.this,
                        android.support.design.R.anim.abc_fade_out));
                    tv_cancel.setVisibility(View.GONE);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping focus runs the unfocused branch above, which brings back the pager.
                searchView_apps.clearFocus();
            }
        });
        searchView_apps.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filters from the full list: arrAppInstall is emptied and refilled with apps
                // whose lowercased name contains the lowercased query.
                String charText = query.toLowerCase(Locale.getDefault());
                ArrayList<ItemAppModel> arrApp = new ArrayList<ItemAppModel>();
                arrApp.addAll(arrAppInstallAttach);
                arrAppInstall.clear();
                // An empty submitted query brings back the pager if it was hidden and leaves the
                // grid's list empty.
                if (query.equalsIgnoreCase("")) {
                    if (viewPager.getVisibility() == View.GONE) {
                        viewPager.setVisibility(View.VISIBLE);
                        gr_search_app.setVisibility(View.GONE);
                        params.height = 300;
                        manager.updateViewLayout(view, params);
                    }
                } else {
                    for (ItemAppModel itemApp : arrApp) {
                        if (itemApp.getName().toLowerCase(Locale.getDefault())
                                .contains(charText)) {
                            arrAppInstall.add(itemApp);
                        }
                    }
                }
                searchAppInstallAdapter.notifyDataSetChanged();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                tv_cancel.setAnimation(AnimationUtils.loadAnimation(ServiceNotiOn.this,
                        android.support.design.R.anim.abc_fade_in));
                tv_cancel.setVisibility(View.VISIBLE);
                // Every keystroke filters again with a substring test in the default locale, so
                // "ma" keeps names such as "Maps" and "Gmail". Clearing the text restores the full
                // list.
                String charText = newText.toLowerCase(Locale.getDefault());
                ArrayList<ItemAppModel> arrApp = new ArrayList<ItemAppModel>();
                arrApp.addAll(arrAppInstallAttach);
                arrAppInstall.clear();

                if (newText.equalsIgnoreCase("")) {

                    arrAppInstall.addAll(arrAppInstallAttach);
                } else {
                    for (ItemAppModel itemApp : arrApp) {
                        if (itemApp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                            arrAppInstall.add(itemApp);
                        }
                    }
                }
                searchAppInstallAdapter.notifyDataSetChanged();
                return false;
            }
        });

        searchView_apps.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Expands the search view on any touch and consumes the event.
                searchView_apps.onActionViewExpanded();
                return true;
            }
        });
    }

    /**
     * Loads the stored font name from the assets "fonts/" folder, fontsan.otf when none is saved,
     * and applies it to the carrier, clock and battery texts.
     */
    private void setFontText() {
        Log.d("thunt ", "sharedPreferences: " + sharedPreferences.getString("SET_FONT_TEXT_STATUSBAR", "fontsan"));
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/" + sharedPreferences.getString("SET_FONT_TEXT_STATUSBAR", "fontsan.otf"));
        tv_mobi.setTypeface(type);
        text_clock.setTypeface(type);
        tv_batter.setTypeface(type);
    }

    /**
     * Applies the stored text color, white by default, to every status bar text and as a color
     * filter on every icon.
     */
    private void setClorFontText() {
        tv_mobi.setTextColor(sharedPreferences.getInt("SET_COLOR_TEXT_STATUSBAR", Color.WHITE));
        text_clock.setTextColor(sharedPreferences.getInt("SET_COLOR_TEXT_STATUSBAR", Color.WHITE));
        tv_batter.setTextColor(sharedPreferences.getInt("SET_COLOR_TEXT_STATUSBAR", Color.WHITE));
        img_wifi.setColorFilter(sharedPreferences.getInt("SET_COLOR_TEXT_STATUSBAR", Color.WHITE));
        img_batter.setColorFilter(sharedPreferences.getInt("SET_COLOR_TEXT_STATUSBAR", Color.WHITE));
        img_charging.setColorFilter(sharedPreferences.getInt("SET_COLOR_TEXT_STATUSBAR", Color.WHITE));
        img_bluetooth.setColorFilter(sharedPreferences.getInt("SET_COLOR_TEXT_STATUSBAR", Color.WHITE));
        img_batt1.setColorFilter(sharedPreferences.getInt("SET_COLOR_TEXT_STATUSBAR", Color.WHITE));
        img_batt2.setColorFilter(sharedPreferences.getInt("SET_COLOR_TEXT_STATUSBAR", Color.WHITE));
        img_batt3.setColorFilter(sharedPreferences.getInt("SET_COLOR_TEXT_STATUSBAR", Color.WHITE));
        img_batt4.setColorFilter(sharedPreferences.getInt("SET_COLOR_TEXT_STATUSBAR", Color.WHITE));
        img_plane.setColorFilter(sharedPreferences.getInt("SET_COLOR_TEXT_STATUSBAR", Color.WHITE));
    }
}
