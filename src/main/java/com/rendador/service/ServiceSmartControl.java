/*
 * Shows a bottom-edge touch handle and a slide-up control panel as two WindowManager overlays, and
 * moves them in response to touches. onCreate registers the local close receiver and calls
 * findView, which builds the handle and, through addLayoutControl, the blurred wallpaper panel
 * with its vertical pager. Raw touches reach onTouch, which feeds the gesture detector first so
 * that onFling can set isFling before the release is handled. A fling toggles the panel open or
 * closed; otherwise the release position decides. isClosed, isFling and the two layout param
 * objects are the state shared by onTouch, onFling and hideControl.
 */
package com.rendador.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.notification.inotyslyeos9neew.R;
import com.rendador.adapter.ControlIOSAdapter;
import com.rendador.libs.verticalviewpager.VerticalViewPager;
import com.rendador.ultils.Utility;
import com.rendador.views.BlurBackground;

/**
 * Runs two overlay windows. One is a thin touch handle along the bottom edge; the other is a
 * panel, two thirds of the screen tall, that slides up from below. While isClosed is true the
 * panel is parked off screen, so the next gesture opens it.
 */
public class ServiceSmartControl extends Service implements View.OnTouchListener, GestureDetector.OnGestureListener {
    private VerticalViewPager viewPagerControl;
    private WindowManager wm;
    private RelativeLayout rltLayout;
    private RelativeLayout rltLayoutControl;
    private ControlIOSAdapter controlCenterAdapters;
    private GestureDetectorCompat mDetector;
    /**
     * True while the panel is parked below the screen. onTouch, onFling and the close receiver all
     * change it, and it decides whether the next gesture opens or closes the panel.
     */
    private boolean isClosed;
    private int widthtScreen = 0;
    private int heightScreen = 0;
    /**
     * Panel height, two thirds of the screen. It is also the distance the handle is lifted when
     * the panel opens, and the release threshold for opening.
     */
    private int heightLayoutControl = 0;
    private RelativeLayout rltParentControl;
    /**
     * Set by onFling while ACTION_UP is being processed and cleared at the end of that same
     * ACTION_UP, so a fling skips the position-based snap.
     */
    private boolean isFling;
    private Context mContext;
    /**
     * Layout of the handle window. hideControl replaces this object with a fresh one, so a
     * reference held anywhere else would go stale.
     */
    private WindowManager.LayoutParams paramsWm;
    /**
     * Layout of the panel window. Its y is the panel's offset from the bottom edge, and
     * hideControl also replaces this object.
     */
    private WindowManager.LayoutParams paramsLayoutControl;
    /**
     * A local "closePanel" broadcast parks the panel and handle again. isClosed is set again so the
     * next swipe opens the panel instead of closing it.
     */
    private BroadcastReceiver hideControl = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideControl();
            isClosed = true;
        }
    };

    /**
     * Returns null, so the service cannot be bound and runs only as a started service.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * mContext must be set first because both the receiver registration and findView use it.
     */
    @Override
    public void onCreate() {
        mContext = this;
        LocalBroadcastManager.getInstance(mContext).registerReceiver(hideControl, new IntentFilter("closePanel"));
        findView();
        super.onCreate();
    }

    private void findView() {
        mDetector = new GestureDetectorCompat(this, this);
        heightScreen = mContext.getResources().getDisplayMetrics().heightPixels;
        widthtScreen = mContext.getResources().getDisplayMetrics().widthPixels;
        // Example: a 1920 px tall screen gives 1920 - 640 = 1280 px of panel.
        heightLayoutControl = heightScreen - heightScreen / 3;
        rltParentControl = new RelativeLayout(mContext);
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The handle height depends on whether the device has on-screen navigation keys: width /
        // 20 with them, width / 25 without, e.g. 54 or 43 px on a 1080 px wide screen.
        if (Utility.hasSoftKeys(this, wm)) {
            paramsWm = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    widthtScreen / 20,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        } else {
            paramsWm = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    widthtScreen / 25,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        }

        // With BOTTOM gravity, y counts upward from the bottom edge, and every later y change
        // relies on this.
        paramsWm.gravity = Gravity.BOTTOM;
        rltParentControl.setBackgroundColor(Color.TRANSPARENT);
        ImageView imgSlide = new ImageView(mContext);
        imgSlide.setImageResource(R.drawable.ic_slide);

        RelativeLayout.LayoutParams paramsImgSlide = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        paramsImgSlide.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        imgSlide.setLayoutParams(paramsImgSlide);
        rltParentControl.addView(imgSlide);
        // Only touches on the handle drive the drag, snap and fling logic in onTouch.
        rltParentControl.setOnTouchListener(this);
        isClosed = true;
        // Must run after wm and heightLayoutControl are set, since it adds the panel window and
        // creates paramsLayoutControl, which onTouch needs.
        addLayoutControl();
        wm.addView(rltParentControl, paramsWm);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Removes both overlay windows. This assumes findView completed in onCreate, because
     * rltParentControl and rltLayout are used without checks.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(hideControl);
        rltParentControl.setVisibility(View.GONE);
        rltLayout.setVisibility(View.GONE);
        wm.removeView(rltParentControl);
        wm.removeView(rltLayout);
        super.onDestroy();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees each event first. On ACTION_UP it may call onFling, which sets isFling
        // before the switch below reads it.
        mDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The handle is hidden while the finger is down and shown again on release.
                rltParentControl.setVisibility(View.GONE);
                break;
            case MotionEvent.ACTION_UP:
                rltParentControl.setVisibility(View.VISIBLE);
                // A fling has already moved both windows in onFling, so position-based snapping
                // runs only for a plain release.
                if (!isFling) {
                    if (isClosed) {
                        // A release in the upper two thirds (rawY <= 1280 on a 1920 px screen)
                        // opens the panel: y = 0 puts it flush with the bottom and the handle is
                        // lifted to its top edge. Lower releases snap back to the parked position.
                        if (event.getRawY() <= heightLayoutControl) {
                            paramsWm.y = heightLayoutControl;
                            wm.updateViewLayout(rltParentControl, paramsWm);
                            paramsLayoutControl.y = 0;
                            wm.updateViewLayout(rltLayout, paramsLayoutControl);
                            isClosed = false;
                        } else {
                            paramsWm.y = 0;
                            wm.updateViewLayout(rltParentControl, paramsWm);
                            // Parked offset is the panel height plus a quarter of the width, e.g.
                            // -(1280 + 270) = -1550 on a 1080 x 1920 screen. That puts the 1280 px
                            // panel fully below the bottom edge.
                            paramsLayoutControl.y = -(heightLayoutControl + widthtScreen / 4);
                            wm.updateViewLayout(rltLayout, paramsLayoutControl);
                        }
                    } else {
                        // When the panel is open, releasing in the lower half (rawY >= 960 on a
                        // 1920 px screen) closes it; higher releases keep it open.
                        if (event.getRawY() >= heightScreen / 2) {
                            isClosed = true;
                            paramsLayoutControl.y = -(heightLayoutControl + widthtScreen / 4);
                            wm.updateViewLayout(rltLayout, paramsLayoutControl);
                            paramsWm.y = 0;
                            wm.updateViewLayout(rltParentControl, paramsWm);
                        } else {
                            paramsWm.y = heightLayoutControl;
                            wm.updateViewLayout(rltParentControl, paramsWm);
                            paramsLayoutControl.y = 0;
                            wm.updateViewLayout(rltLayout, paramsLayoutControl);
                        }
                    }
                }
                isFling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Whether open or closed, the panel follows the finger once it is below the top
                // third, with y = width / 1.8 - rawY. For example, 600 - 1500 = -900 on a 1080 px
                // wide screen with the finger at 1500.
                if (isClosed) {
                    if (event.getRawY() > (heightScreen / 3)) {
                        paramsLayoutControl.y = (int) (widthtScreen / 1.8f) - (int) event.getRawY();
                        wm.updateViewLayout(rltLayout, paramsLayoutControl);
                    }
                } else {
                    if (event.getRawY() > (heightScreen / 3)) {
                        paramsLayoutControl.y = (int) (widthtScreen / 1.8f) - (int) event.getRawY();
                        wm.updateViewLayout(rltLayout, paramsLayoutControl);
                    }
                }
                break;
            default:
                break;
        }
        // Always consumes the event, so neither the detector's return value nor the callbacks'
        // return values have any effect.
        return true;
    }

    private void addLayoutControl() {
        // The panel starts parked off screen, at the same offset that hideControl and the close
        // branches use.
        paramsLayoutControl = new WindowManager.LayoutParams();
        paramsLayoutControl.width = WindowManager.LayoutParams.MATCH_PARENT;
        paramsLayoutControl.height = heightLayoutControl;
        paramsLayoutControl.type = WindowManager.LayoutParams.TYPE_PHONE;
        paramsLayoutControl.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | 1000;
        paramsLayoutControl.format = PixelFormat.TRANSLUCENT;
        paramsLayoutControl.gravity = Gravity.BOTTOM;
        paramsLayoutControl.y = -(heightLayoutControl + widthtScreen / 4);
        rltLayout = new RelativeLayout(mContext);
        wm.addView(rltLayout, paramsLayoutControl);

        // The panel stacks three children in add order: the wallpaper image, a blur view over it,
        // then the container holding the vertical pager.
        ImageView imgViewWallpager = new ImageView(mContext);
        RelativeLayout.LayoutParams paramImg = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        rltLayout.addView(imgViewWallpager, paramImg);
        // paramImg is the same object given to all three children, so they share these margins:
        // width / 50 on the left, right and bottom (21 px on a 1080 px wide screen).
        paramImg.rightMargin = widthtScreen / 50;
        paramImg.leftMargin = widthtScreen / 50;
        paramImg.bottomMargin = widthtScreen / 50;
        Drawable wallpaperDrawable = null;
        try {
            // Falls back to a bundled image when there is no wallpaper drawable
            // (Utility.getWallpaper) or when this call throws NullPointerException.
            wallpaperDrawable = Utility.getWallpaper(mContext);

        } catch (NullPointerException e) {
            wallpaperDrawable = mContext.getResources().getDrawable(R.drawable.bg_blur_1);
            e.printStackTrace();
        }
        imgViewWallpager.setScaleType(ImageView.ScaleType.FIT_XY);
        imgViewWallpager.setImageDrawable(wallpaperDrawable);
        BlurBackground blurBackground = new BlurBackground(mContext);
        rltLayout.addView(blurBackground, paramImg);
        blurBackground.setBlurRadius(11);
        blurBackground.setBlurredView(imgViewWallpager);
        rltLayoutControl = new RelativeLayout(mContext);
        rltLayout.addView(rltLayoutControl, paramImg);
        viewPagerControl = new VerticalViewPager(mContext);
        controlCenterAdapters = new ControlIOSAdapter(mContext);
        RelativeLayout.LayoutParams paramsViewPager = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        viewPagerControl.setLayoutParams(paramsViewPager);
        // The adapter supplies the pages the pager shows, and the pager fills the control
        // container.
        viewPagerControl.setAdapter(controlCenterAdapters);
        rltLayoutControl.addView(viewPagerControl);
    }

    private void hideControl() {
        // Rebuilds both layouts from scratch so the handle returns to y = 0 and the panel to its
        // parked offset, whatever the last drag left behind. The handle keeps the height it was
        // created with.
        if (Utility.hasSoftKeys(this, wm)) {
            paramsWm = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    widthtScreen / 20,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        } else {
            paramsWm = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    widthtScreen / 25,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        }

        paramsWm.gravity = Gravity.BOTTOM;

        // updateViewLayout is used instead of removing and re-adding, so the existing windows and
        // their views are kept.
        wm.updateViewLayout(rltParentControl, paramsWm);

        paramsLayoutControl = new WindowManager.LayoutParams();
        paramsLayoutControl.width = WindowManager.LayoutParams.MATCH_PARENT;
        paramsLayoutControl.height = heightLayoutControl;
        paramsLayoutControl.type = WindowManager.LayoutParams.TYPE_PHONE;
        paramsLayoutControl.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | 1000;
        paramsLayoutControl.format = PixelFormat.TRANSLUCENT;
        paramsLayoutControl.gravity = Gravity.BOTTOM;
        paramsLayoutControl.y = -(heightLayoutControl + widthtScreen / 4);
        wm.updateViewLayout(rltLayout, paramsLayoutControl);
    }

    /**
     * The detector callbacks other than onFling do nothing; their return values are ignored
     * because onTouch discards the detector's result.
     */
    @Override
    public boolean onDown(MotionEvent e) {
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
     * Any fling toggles the panel regardless of direction or speed, using the same positions as
     * the ACTION_UP branches in onTouch.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        isFling = true;
        if (isClosed) {
            paramsWm.y = heightLayoutControl;
            wm.updateViewLayout(rltParentControl, paramsWm);
            paramsLayoutControl.y = 0;
            wm.updateViewLayout(rltLayout, paramsLayoutControl);
            isClosed = false;
        } else {
            isClosed = true;
            paramsLayoutControl.y = -(heightLayoutControl + widthtScreen / 4);
            wm.updateViewLayout(rltLayout, paramsLayoutControl);
            paramsWm.y = 0;
            wm.updateViewLayout(rltParentControl, paramsWm);
        }
        return false;
    }
}
