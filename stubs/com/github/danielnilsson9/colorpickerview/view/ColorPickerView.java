// Stand-in for the ColorPickerView library (not served here): a small working picker. Hue runs
// left to right and brightness top to bottom; a touch picks the colour under the finger.
package com.github.danielnilsson9.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int newColor);
    }

    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.RED};
    private final Paint huePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private OnColorChangedListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        huePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        shadePaint.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
        canvas.drawRect(0, 0, getWidth(), getHeight(), shadePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = Math.max(0, Math.min(event.getX(), getWidth()));
        float y = Math.max(0, Math.min(event.getY(), getHeight()));
        // Saturation is always 1 in this stub, so only fully saturated hues and their darker
        // shades can be picked, unlike the library, whose panel also lets saturation vary.
        int color = Color.HSVToColor(new float[]{360f * x / getWidth(), 1f, 1f - y / getHeight()});
        if (listener != null) {
            listener.onColorChanged(color);
        }
        return true;
    }
}
