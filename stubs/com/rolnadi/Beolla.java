// Stand-in for the closed com.rolnadi SDK that MainActivity.onCreate starts; it does nothing.
package com.rolnadi;

import android.app.Activity;

public class Beolla {
    public static void s(Activity activity) {
    }
}
