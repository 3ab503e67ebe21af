/*
 * Backs a two-page pager: page 0 holds four device toggles and page 1 a four-column grid of
 * launcher apps. One StateModel keeps the last known airplane, Wi-Fi, Bluetooth and torch states.
 * readState fills the first three from the system each time page 0 is built, the torch callback
 * fills the fourth, and showState repaints the toggles from the model. A click switches the device
 * through WifiManager, BluetoothAdapter or CameraManager; the airplane toggle and an app pick both
 * end with a local "closePanel" broadcast.
 */
package com.rendador.adapter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.notification.inotyslyeos9neew.R;
import com.rendador.callbacks.ItemGridviewClicked;
import com.rendador.models.StateModel;
import com.rendador.ultils.Utility;

/**
 * The control centre's pages: the airplane, Wi-Fi, Bluetooth and flashlight toggles, then the
 * installed apps. A toggle shows the device state held in a StateModel and switches it on a tap;
 * an app is launched and the panel parked ("closePanel").
 */
public class ControlIOSAdapter extends PagerAdapter implements View.OnClickListener, ItemGridviewClicked {
    private Context mContext;
    /**
     * Holds what the toggles show; the Wi-Fi and Bluetooth clicks update it themselves, while the
     * torch value changes only through the callback registered in the constructor.
     */
    private StateModel stateModel = new StateModel();
    private WifiManager wifiManager;
    private BluetoothAdapter bluetoothAdapter;
    private CameraManager cameraManager;
    /**
     * Null until page 0 is built; showState checks it, so a callback or click that comes first
     * only updates the model.
     */
    private View pageToggles;

    public ControlIOSAdapter(Context context) {
        mContext = context;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Torch control through CameraManager needs API 23, so on older devices cameraManager
        // stays null and the flash toggle does nothing (see the null check in onClick).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
                @Override
                public void onTorchModeChanged(String cameraId, boolean enabled) {
                    // A null handler makes the callback run on the constructing thread's looper,
                    // so the model and the views change on that thread.
                    stateModel.setStateFlash(enabled);
                    showState();
                }
            }, null);
        }
    }

    @Override
    public int getCount() {
        // Fixed at two: position 0 is the toggle page and every other position is the app grid.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page;
        if (position == 0) {
            page = LayoutInflater.from(mContext).inflate(R.layout.layout_control_center, container, false);
            page.findViewById(R.id.tv_plane).setOnClickListener(this);
            page.findViewById(R.id.tv_wifi).setOnClickListener(this);
            page.findViewById(R.id.tv_bluetooth).setOnClickListener(this);
            page.findViewById(R.id.tv_flash).setOnClickListener(this);
            // Kept so later repaints can find the toggles; readState then reads the system again
            // whenever the page is rebuilt.
            pageToggles = page;
            readState();
        } else {
            GridView gridApps = new GridView(mContext);
            gridApps.setNumColumns(4);
            // This adapter is the grid's click listener, so a picked app comes back to
            // itemGridviewClickedListenner.
            gridApps.setAdapter(new ShowAppToSeclectAdapter(Utility.load(mContext), mContext, this));
            page = gridApps;
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void readState() {
        // An unset AIRPLANE_MODE_ON reads as 0, which is treated as off.
        stateModel.setStatePlan(Settings.Global.getInt(mContext.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0);
        stateModel.setStateWifi(wifiManager.isWifiEnabled());
        // A device without Bluetooth has no default adapter, and the toggle then shows off.
        stateModel.setStateBluetooth(bluetoothAdapter != null && bluetoothAdapter.isEnabled());
        showState();
    }

    private void showState() {
        if (pageToggles == null) {
            return;
        }
        showState(R.id.tv_plane, stateModel.isStatePlan());
        showState(R.id.tv_wifi, stateModel.isStateWifi());
        showState(R.id.tv_bluetooth, stateModel.isStateBluetooth());
        showState(R.id.tv_flash, stateModel.isStateFlash());
    }

    private void showState(int id, boolean on) {
        pageToggles.findViewById(id).setBackgroundResource(on ? R.drawable.switch_on : R.drawable.switch_off);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_plane:
                // Apps cannot switch airplane mode; the system's settings for it open instead.
                Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                closePanel();
                break;
            case R.id.tv_wifi:
                // Asks for the opposite of the stored state, then flips the stored state without
                // reading it back, so the drawable follows the model.
                wifiManager.setWifiEnabled(!stateModel.isStateWifi());
                stateModel.setStateWifi(!stateModel.isStateWifi());
                break;
            case R.id.tv_bluetooth:
                if (bluetoothAdapter != null) {
                    if (stateModel.isStateBluetooth()) {
                        bluetoothAdapter.disable();
                    } else {
                        bluetoothAdapter.enable();
                    }
                    // Flipped only when an adapter exists; with none, the click only repaints.
                    stateModel.setStateBluetooth(!stateModel.isStateBluetooth());
                }
                break;
            case R.id.tv_flash:
                try {
                    // Example: with the torch off, the first camera id gets setTorchMode(id,
                    // true); the model is not touched here, and the toggle turns on when the
                    // callback reports enabled=true.
                    String[] cameraIds = cameraManager == null ? new String[0] : cameraManager.getCameraIdList();
                    if (cameraIds.length > 0) {
                        cameraManager.setTorchMode(cameraIds[0], !stateModel.isStateFlash());
                    }
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // Runs after every case. For the flash the model is still unchanged at this point, so the
        // new drawable appears once the torch callback repaints.
        showState();
    }

    @Override
    public void itemGridviewClickedListenner(String packageName, Drawable icon) {
        // The package comes from Utility.load, which lists only apps with a launcher activity.
        mContext.startActivity(mContext.getPackageManager().getLaunchIntentForPackage(packageName));
        closePanel();
    }

    private void closePanel() {
        // Goes through the in-process LocalBroadcastManager, so only receivers in this app see it;
        // the panel's owner parks itself on it.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("closePanel"));
    }
}
