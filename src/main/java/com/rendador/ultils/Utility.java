/*
 * Static helpers that read from the platform. They list bundled font files, list apps that have a
 * launcher activity, pick a wallpaper with a fallback, force the soft keyboard, detect on-screen
 * navigation keys and read the carrier name. Each call queries the system afresh and nothing is
 * cached between calls.
 */
package com.rendador.ultils;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.notification.inotyslyeos9neew.R;
import com.rendador.models.FontObject;
import com.rendador.models.ItemAppModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Utility {

    /**
     * Lists the font files in the given assets folder, by file name.
     */
    public static List<FontObject> prepareFont(Context context, String folder) {
        List<FontObject> fonts = new ArrayList<FontObject>();
        try {
            // If listing fails, the IOException is only printed and the fonts found so far are
            // returned.
            for (String name : context.getAssets().list(folder)) {
                fonts.add(new FontObject(name));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fonts;
    }

    /**
     * The installed apps that have a launcher entry.
     */
    public static ArrayList<ItemAppModel> load(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<ItemAppModel> apps = new ArrayList<ItemAppModel>();
        // There is one entry per launcher activity, so an app with two launcher activities appears
        // twice.
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            apps.add(new ItemAppModel(info.loadLabel(pm).toString(), info.loadIcon(pm),
                    info.activityInfo.packageName));
        }
        return apps;
    }

    /**
     * The system wallpaper, or the bundled background when there is none.
     */
    public static Drawable getWallpaper(Context context) {
        Drawable wallpaper = WallpaperManager.getInstance(context).getDrawable();
        if (wallpaper == null) {
            // The bundled blurred picture is used only when the wallpaper manager returns no
            // drawable.
            wallpaper = context.getResources().getDrawable(R.drawable.bg_blur_1);
        }
        return wallpaper;
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so a keyboard that is already shown is
        // hidden instead.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * True when on-screen navigation keys take part of the display.
     */
    public static boolean hasSoftKeys(Context context, WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        // Real metrics cover the whole display, while getMetrics leaves out system decorations
        // such as navigation keys.
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        // Example: real 1080x1920 against usable 1080x1794 gives true, because 126 pixels go to
        // the keys.
        return real.widthPixels > usable.widthPixels || real.heightPixels > usable.heightPixels;
    }

    /**
     * The network operator's name, or " " when there is no SIM.
     */
    public static String getGSMMobile(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            // A single space stands for no SIM here.
            return " ";
        }
        return tm.getNetworkOperatorName();
    }
}
