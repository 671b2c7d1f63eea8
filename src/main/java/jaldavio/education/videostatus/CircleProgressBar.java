/*
 * Draws progress as a circular arc. The constructor sets up two stroke paints of equal width,
 * setProgress clamps the value and requests a redraw, and onDraw fits a circle inside the padding.
 * It paints the full light ring first and then the accent arc on top, with a sweep equal to the
 * progress share of 360 degrees.
 */
package jaldavio.education.videostatus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A round progress view: setProgress(0..100) draws that share of a circle as an arc over a light ring,
 * starting at the top and running clockwise.
 */
public class CircleProgressBar extends View {

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp converted to pixels and shared by both paints, so the arc lies exactly on top of
        // the ring.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(stroke);
        ring.setColor(ContextCompat.getColor(context, R.color.lightGray));
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(stroke);
        arc.setStrokeCap(Paint.Cap.ROUND);
        arc.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: -5 draws no arc, and 150 draws the full circle.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Strokes are centred on their path, so the circle is inset by half the stroke; without
        // it, the outer half of the stroke would be clipped at the view's edges.
        float inset = ring.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(bounds, ring);
        // An angle of -90 starts the arc at 12 o'clock, and a positive sweep runs clockwise;
        // progress 25 gives 360*25/100 = 90 degrees, ending at 3 o'clock.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, arc);
    }
}
