/*
 * Gives every inflated instance the typeface loaded from "fonts/fontsan.otf". Only the XML
 * inflation constructor exists, and each view loads the font from assets again.
 */
package com.rendador.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's font, fonts/fontsan.otf.
 */
public class CustomTextFontIOS extends TextView {

    public CustomTextFontIOS(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/fontsan.otf"));
    }
}
