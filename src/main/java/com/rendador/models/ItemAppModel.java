/*
 * Holds one launcher entry as Utility.load builds it, for the app grid to show and launch. The
 * fields are set once in the constructor and only read afterwards.
 */
package com.rendador.models;

import android.graphics.drawable.Drawable;

/**
 * One installed app: its label, icon and package.
 */
public class ItemAppModel {
    private String name;
    private Drawable icon;
    private String packageName;

    public ItemAppModel(String name, Drawable icon, String packageName) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }
}
