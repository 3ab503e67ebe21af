package com.notification.inotyslyeos9neew;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app with Robolectric as its host (not a test; README: mvn test -Dtest=StartApp).
 * The launcher opens MainActivity; then, as once the user grants notification access, the system
 * creates NotificationService, which starts the overlays. A picture of the settings screen and of
 * each overlay window is saved under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        Robolectric.buildActivity(MainActivity.class).setup();
        host.grantNotificationAccess();
        File dir = new File("target/screens");
        dir.mkdirs();
        int n = 0;
        for (View window : host.windows()) {
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                save(window, new File(dir, n++ == 0 ? "settings.png" : "overlay-" + (n - 1) + ".png"));
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
