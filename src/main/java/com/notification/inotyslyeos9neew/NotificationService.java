/*
 * Listens to the system's notifications and drives a media RemoteController. Each posted
 * notification sends a "list" broadcast on the app's own action. The registered receiver turns
 * that into a background task, which snapshots every active notification into Model objects and
 * broadcasts them back on the same action under "seriiNotify". The receiver also cancels one
 * notification or all of them on request. The controller passes player updates to one external
 * listener and sends media keys, and clients reach the service through RCBinder; the "SAVE"
 * preferences record whether access is on and decide which companion services start and stop with
 * this one.
 */
package com.notification.inotyslyeos9neew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RemoteController;
import android.os.AsyncTask;
import android.os.BadParcelableException;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import com.rendador.models.Model;
import com.rendador.service.ServiceNotiOn;
import com.rendador.service.ServiceSmartControl;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Implements OnClientUpdateListener only to pass the RemoteController callbacks on to the external
 * listener held below.
 */
public class NotificationService extends NotificationListenerService implements RemoteController.OnClientUpdateListener {

    /**
     * Built at the end of onCreate with this service as its update listener and null before that,
     * so every remote-control method must run after onCreate.
     */
    private RemoteController mRemoteControllerINOTYOS9;
    /**
     * Handed out by onBind only for the BIND_RC_CONTROL_SERVICE action.
     */
    private IBinder mBinderINOTYOS9 = new RCBinder();
    /** The width of the artwork bitmap sent to the RemoteController. */
    private static final int BITMAP_WIDTH = 1024;
    /** The height of the artwork bitmap sent to the RemoteController. */
    private static final int BITMAP_HEIGHT = 1024;
    /**
     * Assigned inside saveStatusNoti; onCreate calls that before it reads CONTROL_NOW, and
     * onUnbind later reads ACCESS from the same instance.
     */
    private SharedPreferences sharedPreferences;
    Context mContext;
    /**
     * Registered in onCreate and unregistered in onDestroy; it handles the list request and both
     * clear commands.
     */
    private NLServiceReceiver nlservicereciveriNotify;
    private boolean access;
    private Intent intent;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        nlservicereciveriNotify = new NLServiceReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.noti.NOTIFICATION_LISTENER_SERVICE");
        // Only senders holding the C2D_MESSAGE permission named by Manifest can reach this
        // receiver; the app's own list broadcasts on this action arrive here.
        registerReceiver(nlservicereciveriNotify, filter, Manifest.permission.C2D_MESSAGE, null);
        intent = new Intent(this, ServiceNotiOn.class);
        // Must come before the CONTROL_NOW check: it writes ACCESS=true and assigns
        // sharedPreferences, which would otherwise still be null on that line.
        saveStatusNoti(true, false);
        startService(intent);
        // ServiceSmartControl starts only when the saved CONTROL_NOW flag is true.
        if (sharedPreferences.getBoolean("CONTROL_NOW", false) == true) {
            startService(new Intent(this, ServiceSmartControl.class));
        }
        // The controller is created here but is registered with AudioManager only when
        // setRemoteControllerEnabled is called.
        mRemoteControllerINOTYOS9 = new RemoteController(mContext, this);
    }

    /**
     * Both branches store isTrue as ACCESS. The stop branch also resets CONTROL_NOW to false, so
     * the next onCreate does not start ServiceSmartControl. commit writes synchronously before
     * returning.
     */
    private void saveStatusNoti(boolean isTrue, boolean isStopService) {
        if (!isStopService) {
            sharedPreferences = getSharedPreferences("SAVE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("ACCESS", isTrue);
            editor.commit();
        } else {
            sharedPreferences = getSharedPreferences("SAVE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("ACCESS", isTrue);
            editor.putBoolean("CONTROL_NOW", false);
            editor.commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the controller first, then writes ACCESS=false and CONTROL_NOW=false, then
        // stops both companion services.
        setRemoteControllerDisabled();
        saveStatusNoti(false, true);
        unregisterReceiver(nlservicereciveriNotify);
        stopService(new Intent(this, ServiceNotiOn.class));
        stopService(new Intent(this, ServiceSmartControl.class));
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // get object noti service
        Intent i = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
        // The posted notification itself is not sent. The "list" command makes NLServiceReceiver
        // rebuild the whole active set, so every post produces a full fresh snapshot.
        i.putExtra("commandInoty", "list");
        // Limits delivery to this app's own package.
        i.setPackage(getPackageName());
        sendBroadcast(i);
    }

    /**
     * Removals send nothing; the list refreshes only on a post or an explicit list command.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    /**
     * Throws RuntimeException if AudioManager refuses the controller. It then asks for 1024x1024
     * artwork and turns on position sync through reflection, which can itself throw.
     */
    public void setRemoteControllerEnabled() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (!am.registerRemoteController(mRemoteControllerINOTYOS9)) {
            throw new RuntimeException("Error while registering RemoteController!");
        }
        mRemoteControllerINOTYOS9.setArtworkConfiguration(BITMAP_WIDTH, BITMAP_HEIGHT);
        setSynchronizationMode(mRemoteControllerINOTYOS9, RemoteController.POSITION_SYNCHRONIZATION_CHECK);
    }

    /**
     * Reverses setRemoteControllerEnabled; onDestroy calls it.
     */
    public void setRemoteControllerDisabled() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        am.unregisterRemoteController(mRemoteControllerINOTYOS9);
    }

    /**
     * Activities using this service should register their update listener with this method.
     */
    public void setClientUpdateListener(RemoteController.OnClientUpdateListener listener) {
        // Holds only one listener: a new call replaces the previous one, and null stops the
        // forwarding.
        mExternalClientUpdateListeneriNotify = listener;
    }

    /**
     * Simulates a key event for the Next key.
     */
    public void sendNextKey() {
        sendKeyEvent(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    /**
     * Simulates a key event for the Previous key.
     */
    public void sendPreviousKey() {
        sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    /**
     * Simulates a key event for the Pause key.
     */
    public void sendPauseKey() {
        // sendKeyEvent returns false when either the down event or the up event was refused, which
        // triggers the PLAY_PAUSE fallback.
        if (!sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PAUSE)) {
            // If KEYCODE_MEDIA_PAUSE is not supported by the RemoteControlClient
            // (i.e. the current player), then
            // simulate that the PLAY_PAUSE key has been pressed to actually pause the
            // playback.
            sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        }
    }

    /**
     * Simulates a key event for the Play key.
     */
    public void sendPlayKey() {
        if (!sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY)) {
            // If KEYCODE_MEDIA_PLAY is not supported by the RemoteControlClient
            // (i.e. the current player), then
            // simulate that the PLAY_PAUSE key has been pressed to actually
            // start the playback.
            sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        }
    }

    /**
     * Returns the estimated position of the playback in the current track.
     *
     * @return the estimated position of the playback in the current track.
     */
    public long getEstimatedPosition() {
        return mRemoteControllerINOTYOS9.getEstimatedMediaPosition();
    }

    /**
     * Sends a seek command for the currently playing track.
     *
     * @param ms the desired seek position, in milliseconds
     */
    public void seekTo(long ms) {
        mRemoteControllerINOTYOS9.seekTo(ms);
    }

    /**
     * Sets the synchronization mode between the application and the estimated
     * playback position.
     *
     * @param sync one of {@link RemoteController#POSITION_SYNCHRONIZATION_NONE}
     * or {@link RemoteController#POSITION_SYNCHRONIZATION_CHECK}.
     */
    private void setSynchronizationMode(RemoteController rc, int sync) {
        // Only the two named modes pass; any other value throws before any reflection runs.
        if ((sync != RemoteController.POSITION_SYNCHRONIZATION_NONE) && (sync != RemoteController.POSITION_SYNCHRONIZATION_CHECK)) {
            throw new IllegalArgumentException("Unknown synchronization mode " + sync);
        }

        // We first get the IRemoteControlDisplay that will be used in the call
        // to remoteControlDisplayWantsPlaybackPositionSync:
        // Stage 1: Get class
        Class<?> iRemoteControlDisplayClass = null;
        // Every reflection failure below is rethrown as an unchecked RuntimeException, which
        // setRemoteControllerEnabled passes on to its caller.
        try {
            iRemoteControlDisplayClass = Class.forName("android.media.IRemoteControlDisplay");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Class IRemoteControlDisplay doesn't exist, can't access it with reflection");
        }

        // We retrieve the AudioManager method that will be used:
        // Stage 2: Get method
        Method remoteControlDisplayWantsPlaybackPositionSyncMethod = null;
        try {
            remoteControlDisplayWantsPlaybackPositionSyncMethod = AudioManager.class.getDeclaredMethod("remoteControlDisplayWantsPlaybackPositionSync",
                    iRemoteControlDisplayClass, Boolean.TYPE);
            // setAccessible allows the non-public method to be invoked.
            remoteControlDisplayWantsPlaybackPositionSyncMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() doesn't exist, can't access it with reflection");
        }

        // Then we get the actual object that will be used in the call to
        // remoteControlDisplayWantsPlaybackPositionSync (it's a private field
        // in RemoteController, so it is accessed with reflection):
        // Stage 3: Get object
        Object rcDisplay = null;
        try {
            Field rcDisplayField = RemoteController.class.getDeclaredField("mRcd");
            rcDisplayField.setAccessible(true);
            rcDisplay = rcDisplayField.get(mRemoteControllerINOTYOS9);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException("Field mRcd doesn't exist, can't access it with reflection");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Field mRcd can't be accessed - access denied");
        } catch (IllegalArgumentException e) {
            throw new RuntimeException("Field mRcd can't be accessed - invalid argument");
        }

        // Finally, we do the actual method invocation:
        // Stage 4: do call
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        try {
            // cast checks the field value against the interface type before the call; the boolean
            // argument passed is true.
            remoteControlDisplayWantsPlaybackPositionSyncMethod.invoke(am, iRemoteControlDisplayClass.cast(rcDisplay), true);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() invocation failure - access denied");
        } catch (IllegalArgumentException e) {
            throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() invocation failure - invalid arguments");
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() invocation failure - invalid invocation target");
        }
    }

    /**
     * Sends a full press, down then up, and reports success only when both events were accepted;
     * the up event is sent even if the down event failed.
     */
    private boolean sendKeyEvent(int keyCode) {
        /** Send ACTION_DOWN */
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        boolean sentDownEvent = mRemoteControllerINOTYOS9.sendMediaKeyEvent(keyEvent);

        /** Send ACTION_UP */
        keyEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        boolean sentUpEvent = mRemoteControllerINOTYOS9.sendMediaKeyEvent(keyEvent);
        return sentDownEvent && sentUpEvent;
    }

    /**
     * Receives the five forwarded callbacks below; while it is null, updates are dropped silently.
     */
    private RemoteController.OnClientUpdateListener mExternalClientUpdateListeneriNotify;

    @Override
    public void onClientChange(boolean clearing) {
        if (mExternalClientUpdateListeneriNotify != null) {
            mExternalClientUpdateListeneriNotify.onClientChange(clearing);
        }
    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
        if (mExternalClientUpdateListeneriNotify != null) {
            mExternalClientUpdateListeneriNotify.onClientMetadataUpdate(metadataEditor);
        }
    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {
        if (mExternalClientUpdateListeneriNotify != null) {
            mExternalClientUpdateListeneriNotify.onClientPlaybackStateUpdate(state);
        }
    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
        if (mExternalClientUpdateListeneriNotify != null) {
            mExternalClientUpdateListeneriNotify.onClientPlaybackStateUpdate(state, stateChangeTimeMs, currentPosMs, speed);
        }

    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {
        if (mExternalClientUpdateListeneriNotify != null) {
            mExternalClientUpdateListeneriNotify.onClientTransportControlUpdate(transportControlFlags);
        }
    }

    /**
     * Lets a client bound in the same process get this service instance and call the control
     * methods directly.
     */
    public class RCBinder extends Binder {

        public NotificationService getService() {
            return NotificationService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Any other binding, including the system's listener binding, goes to
        // NotificationListenerService. The intent must carry an action, because getAction().equals
        // is called on it.
        if (intent.getAction().equals("com.notification.inotyslyeos9neew.BIND_RC_CONTROL_SERVICE")) {
            return mBinderINOTYOS9;
        }
        return super.onBind(intent);
    }

    /**
     * Every command arrives in the commandInoty extra. Broadcasts without that extra, such as the
     * list result sent on this same action, are ignored.
     */
    class NLServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only BadParcelableException from reading the extras is caught and logged; any other
            // exception propagates.
            try {
                String called_from = intent.getStringExtra("commandInoty");
                Log.d("thunt", "called: " + called_from);
                // This null check stops the result broadcast, which shares the action, from
                // starting another list task.
                if (called_from != null) {
                    if (intent.getStringExtra("commandInoty").equalsIgnoreCase("clearnoti")) {
                        String packNoty = intent.getStringExtra("packagerNoti");
                        intent.getStringExtra("tagNoti");
                        int strID;
                        // Before Lollipop a notification is addressed by package plus integer id;
                        // from Lollipop on, by its key string. Both arrive in idNotyRemove.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            // The id comes as text, so "42" becomes 42. A missing or non-numeric
                            // value throws NumberFormatException, which the catch here does not
                            // handle.
                            strID = Integer.parseInt(intent.getStringExtra("idNotyRemove"));
                            cancelNotification(packNoty, null, strID);
                        } else {
                            final String strKey = intent.getStringExtra("idNotyRemove");
                            cancelNotification(strKey);
                        }
                    } else if (intent.getStringExtra("commandInoty").equalsIgnoreCase("list")) {
                        // A new task is built for each request, because an AsyncTask instance can
                        // execute only once.
                        new GetObjectNotiAsyn().execute();
                    } else if (intent.getStringExtra("commandInoty").equalsIgnoreCase("clearallnoti")) {
                        cancelAllNotifications();
                    }
                }
            } catch (BadParcelableException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the active notifications and encodes their images off the main thread, then broadcasts
     * the finished list from onPostExecute.
     */
    class GetObjectNotiAsyn extends AsyncTask<Void, Void, ArrayList<Model>> {

        @Override
        protected ArrayList<Model> doInBackground(Void... params) {
            ArrayList<Model> modelsNotifi = new ArrayList<Model>();
            for (StatusBarNotification sbn : getActiveNotifications()) {
                Model model = new Model();
                model.setPendingIntent(sbn.getNotification().contentIntent);
                model.setTime(sbn.getPostTime());
                model.setTagNoty(sbn.getTag());
                model.setPakage(sbn.getPackageName());
                // Stores the int id or the key, matching what the clearnoti command expects on
                // each API level.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    model.setIdNoty(sbn.getId());
                } else {
                    model.setKeyNoty(sbn.getKey());
                }
                model.setIsDelete(sbn.isClearable());
                // Text and title come from the android.text and android.title extras. When there
                // is no text, the custom contentView is kept instead. Any failure is logged, and
                // the model keeps whatever was already set.
                try {
                    if (sbn.getNotification() != null) {
                        if (sbn.getNotification().extras != null) {
                            if (sbn.getNotification().extras.get("android.text") != null) {
                                model.setText(sbn.getNotification().extras.get("android.text").toString());
                            } else {
                                final RemoteViews remoteView = sbn.getNotification().contentView;
                                if (remoteView != null) {
                                    model.setRemoteView(remoteView);
                                }
                            }
                            if (sbn.getNotification().extras.get("android.title") != null) {
                                model.setTitle(sbn.getNotification().extras.get("android.title").toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                /////////////// ICON /////////////////
                Context remotePackageContext = null;
                try {
                    // If the posting package can't be resolved, remotePackageContext stays null
                    // and the next lookup throws NullPointerException, which leads to the fallback
                    // icon.
                    remotePackageContext = getApplicationContext().createPackageContext(sbn.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                }
                Drawable icon = null;
                try {
                    // Any RuntimeException here, such as a missing resource or the null context,
                    // falls back to the app's icon_noty scaled to 40x40.
                    icon = remotePackageContext.getResources().getDrawable(sbn.getNotification().icon);
                } catch (RuntimeException e) {
                    icon = resize(mContext.getResources().getDrawable(R.drawable.icon_noty));
                    e.printStackTrace();
                }
                // A large icon takes priority over the small one and is compressed as JPEG at
                // quality 5 out of 100, which keeps the bytes small for the broadcast.
                if (sbn.getNotification().largeIcon != null) {
                    Bitmap bitmapdeco = sbn.getNotification().largeIcon;
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmapdeco.compress(Bitmap.CompressFormat.JPEG, 5, stream);
                    byte[] bytes = stream.toByteArray();
                    model.setImaBitmap(bytes);
                } else {
                    try {
                        Bitmap bitmapdeco;
                        // A drawable that is not a bitmap is drawn onto an ARGB_8888 bitmap of its
                        // intrinsic size. A drawable with no intrinsic size (-1) makes
                        // createBitmap throw, which is caught below and leaves the model with no
                        // image.
                        if (icon instanceof BitmapDrawable) {
                            bitmapdeco = ((BitmapDrawable) icon).getBitmap();
                        } else {
                            Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                            icon.draw(canvas);
                            bitmapdeco = bitmap;
                        }
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value 5 has no effect here.
                        bitmapdeco.compress(Bitmap.CompressFormat.PNG, 5, stream);
                        byte[] bytes = stream.toByteArray();
                        model.setImaBitmap(bytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Inserting at index 0 reverses the order from getActiveNotifications; for example
                // A, B, C becomes C, B, A.
                modelsNotifi.add(0, model);
            }
            return modelsNotifi;
        }

        @Override
        protected void onPostExecute(ArrayList<Model> modelsNotifi) {
            super.onPostExecute(modelsNotifi);
            Intent broadcast = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
            // The list travels as a parcelable extra, so Model must be Parcelable. The intent has
            // no commandInoty, so NLServiceReceiver ignores it.
            broadcast.putParcelableArrayListExtra("seriiNotify", modelsNotifi);
            broadcast.setPackage(getPackageName());
            sendBroadcast(broadcast);
        }
    }

    private void sendMessage() {
        Intent intent = new Intent("mOnStartCommand");
        // You can also include some extra data.
        intent.putExtra("message", "This is my message!");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // ServiceNotiOn is stopped only when ACCESS is saved as false; ServiceSmartControl is
        // stopped on every unbind.
        if (sharedPreferences.getBoolean("ACCESS", false) == false) {
            mContext.stopService(new Intent(mContext, ServiceNotiOn.class));
        }
        mContext.stopService(new Intent(mContext, ServiceSmartControl.class));
        return super.onUnbind(intent);
    }

    /**
     * Scales to a fixed 40x40 without filtering. The drawable must be a BitmapDrawable, or the
     * cast throws ClassCastException.
     */
    private Drawable resize(Drawable image) {
        Bitmap d = ((BitmapDrawable) image).getBitmap();
        Bitmap bitmapOrig = Bitmap.createScaledBitmap(d, 40, 40, false);
        return new BitmapDrawable(mContext.getResources(), bitmapOrig);
    }

}
