package com.notification.inotyslyeos9neew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays Android's part for the tests and the launcher: it grants notification access and binds
 * NotificationService as the system does, keeps the sticky battery broadcast Android always has,
 * creates, starts and destroys the services the app asks for, and installs other apps.
 */
public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private int startId;
    private long time;

    public Host() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        // AsyncTask work runs at once on the calling thread; its result still comes back through
        // the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(new ArrayList<>());
    }

    /** The user grants notification access; the system then creates NotificationService. */
    public NotificationService grantNotificationAccess() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class).create();
        running.put(NotificationService.class.getName(), controller);
        idle();
        return controller.get();
    }

    /** The user withdraws notification access; the system destroys NotificationService. */
    public void revokeNotificationAccess() {
        running.remove(NotificationService.class.getName()).destroy();
        idle();
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> controller = running.get(cls.getName());
        return controller == null ? null : (T) controller.get();
    }

    /** Runs the main looper, then carries out the services' starts and stops it asked for. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = running.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
                changed = true;
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!running.containsKey(name)) {
                try {
                    running.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            running.get(name).startCommand(0, ++startId);
            changed = true;
        }
        if (changed) {
            idle();
        }
    }

    /** One touch event on the view, the given milliseconds after the one before. */
    public void touch(View view, int action, float x, float y, long after) {
        time += after;
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    /** A slow drag: the finger rests before it lifts, so it is no fling. */
    public void drag(View view, float fromY, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, 10, fromY, 1000);
        touch(view, MotionEvent.ACTION_MOVE, 10, toY, 50);
        touch(view, MotionEvent.ACTION_MOVE, 10, toY, 500);
        touch(view, MotionEvent.ACTION_UP, 10, toY, 10);
        idle();
    }

    public void fling(View view, float fromY, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, 10, fromY, 1000);
        touch(view, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 10);
        touch(view, MotionEvent.ACTION_UP, 10, toY, 10);
        idle();
    }

    /** The overlay windows the app has added, oldest first. */
    public List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /** The newest overlay window holding the given view id. */
    public View window(int id) {
        View found = null;
        for (View window : windows()) {
            if (window.findViewById(id) != null) {
                found = window;
            }
        }
        return found;
    }

    public static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    /** Installs another app with a launcher activity. */
    public void installApp(String packageName, String label) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * Android hands a sticky broadcast to a newly registered receiver later, on the main thread;
     * Robolectric does it inside registerReceiver. This shadow (robolectric.properties) does as
     * Android does.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class StickyBroadcastsLater extends ShadowContextImpl {
        @Implementation
        protected Intent registerReceiver(final BroadcastReceiver receiver, IntentFilter filter) {
            final Intent sticky = super.registerReceiver(null, filter);
            if (receiver == null) {
                return sticky;
            }
            Map<String, Intent> stickies = ReflectionHelpers.getField(
                    Shadow.extract(ShadowInstrumentation.getInstrumentation()), "stickyIntents");
            Map<String, Intent> saved = new LinkedHashMap<>(stickies);
            stickies.clear();
            super.registerReceiver(receiver, filter);
            stickies.putAll(saved);
            if (sticky != null) {
                final Context context = RuntimeEnvironment.getApplication();
                new Handler(Looper.getMainLooper()).post(() -> receiver.onReceive(context, sticky));
            }
            return sticky;
        }
    }

    /**
     * Robolectric 4.18.1's own WallpaperManager shadow needs an SDK 36 class and fails on SDK 35.
     * This one stands in for it with what Android gives when no wallpaper was chosen: the
     * built-in one, here a picture split into a blue and an orange half.
     */
    @Implements(WallpaperManager.class)
    public static class DefaultWallpaper {
        @Implementation
        protected Drawable getDrawable() {
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            for (int x = 32; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    bitmap.setPixel(x, y, 0xFFFF8000);
                }
            }
            return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
        }
    }
}
