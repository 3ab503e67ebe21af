package com.rendador.callbacks;

import android.graphics.drawable.Drawable;

/**
 * Reports the app picked in a grid of apps.
 */
public interface ItemGridviewClicked {
    void itemGridviewClickedListenner(String packageName, Drawable icon);
}
