/*
 * Paints a blurred copy of another view. On every draw the target is rendered into a bitmap its
 * size divided by the radius, each pixel is averaged with its neighbours, and the small bitmap is
 * stretched over the target's bounds with bitmap filtering. Both setters invalidate, so a new
 * target or radius shows on the next frame.
 */
package com.rendador.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws another view (its sibling underneath) blurred: the view is drawn into a bitmap shrunk by
 * the blur radius, box-blurred there, and scaled back up with filtering.
 */
public class BlurBackground extends View {
    private View mBlurredView;
    /**
     * Used as a divisor when shrinking, so it is kept at 1 or more; 1 means no shrinking and only
     * the 3 x 3 blur.
     */
    private int mBlurRadius = 1;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BlurBackground(Context context) {
        super(context);
    }

    public BlurBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        mBlurredView = blurredView;
        invalidate();
    }

    public void setBlurRadius(int radius) {
        mBlurRadius = Math.max(1, radius);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped before the target has been laid out, since a zero size would give an empty
        // bitmap.
        if (mBlurredView == null || mBlurredView.getWidth() == 0 || mBlurredView.getHeight() == 0) {
            return;
        }
        // Example: a 1080x1920 target with radius 8 gives a 135x240 bitmap, and at least 1x1 for
        // tiny targets.
        int width = Math.max(1, mBlurredView.getWidth() / mBlurRadius);
        int height = Math.max(1, mBlurredView.getHeight() / mBlurRadius);
        // A new bitmap is allocated on every draw.
        Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas smallCanvas = new Canvas(small);
        // Shrinks the target's own coordinates to fit the small bitmap, so the whole view lands in
        // it.
        smallCanvas.scale((float) width / mBlurredView.getWidth(), (float) height / mBlurredView.getHeight());
        mBlurredView.draw(smallCanvas);
        boxBlur(small);
        // The target's offset from this view, counted in the shared parent's coordinates, which
        // assumes the two views are siblings.
        int left = mBlurredView.getLeft() - getLeft();
        int top = mBlurredView.getTop() - getTop();
        // Stretching the small bitmap back to full size with the filtering paint smooths it
        // further.
        canvas.drawBitmap(small, null, new Rect(left, top, left + mBlurredView.getWidth(),
                top + mBlurredView.getHeight()), mPaint);
    }

    /** Replaces each pixel by the mean of its 3 x 3 neighbourhood, channel by channel. */
    private static void boxBlur(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        bitmap.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Neighbours are clamped at the edges, so a corner pixel averages 4 pixels, an
                // edge pixel 6 and an inner pixel 9.
                for (int j = Math.max(0, y - 1); j <= Math.min(h - 1, y + 1); j++) {
                    for (int i = Math.max(0, x - 1); i <= Math.min(w - 1, x + 1); i++) {
                        int c = in[j * w + i];
                        // The unsigned shift keeps alpha in 0-255 even when the top bit of the
                        // colour is set.
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                // Results go to a separate array so already blurred pixels never feed later ones;
                // the integer division rounds down.
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        bitmap.setPixels(out, 0, w, 0, 0, w, h);
    }
}
