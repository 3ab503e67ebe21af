// Stand-in for the closed com.rolnadi SDK that MainActivity.onCreate starts; it does nothing.
package com.rolnadi;

import android.app.Activity;

public class A {
    public static void f(Activity activity) {
    }
}
