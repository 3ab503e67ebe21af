// Stand-in for the LineColorPicker library (not served here): a small working picker. It shows
// its "colors" in a row (or a column) of equal cells; a touch selects the cell under the finger
// and the listener gets its colour. Attributes are read through uz.shift.colorpicker.R.
package uz.shift.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {
    private int[] colors;
    private boolean vertical;
    private int selectedColorIndex;
    private final Paint paint = new Paint();
    private OnColorChangedListener listener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineColorPicker);
        colors = getResources().getIntArray(a.getResourceId(R.styleable.LineColorPicker_colors, 0));
        vertical = a.getInt(R.styleable.LineColorPicker_orientation, 0) == 1;
        selectedColorIndex = a.getInt(R.styleable.LineColorPicker_selectedColorIndex, 0);
        a.recycle();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (vertical ? getHeight() : getWidth()) / (float) colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            float inset = i == selectedColorIndex ? 0 : cell / 8;
            if (vertical) {
                canvas.drawRect(inset, i * cell, getWidth() - inset, (i + 1) * cell, paint);
            } else {
                canvas.drawRect(i * cell, inset, (i + 1) * cell, getHeight() - inset, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float position = vertical ? event.getY() / getHeight() : event.getX() / getWidth();
        selectedColorIndex = Math.max(0, Math.min(colors.length - 1, (int) (position * colors.length)));
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onColorChanged(colors[selectedColorIndex]);
        }
        return true;
    }
}
