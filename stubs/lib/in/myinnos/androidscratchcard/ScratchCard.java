/*
 * Replacement for AndroidScratchCard (in.myinnos.androidscratchcard), which no registry serves here: a view that
 * covers what lies under it with a drawable, wipes it away under the finger, and on each finger-up reports the
 * scratched share of its area (0..1), measured on a grid of cells.
 */
package in.myinnos.androidscratchcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScratchCard extends View {

    public interface OnScratchListener {
        void onScratch(ScratchCard scratchCard, float visiblePercent);
    }

    private static final int GRID = 20;

    private Drawable scratchDrawable;
    private OnScratchListener listener;
    private final boolean[] scratched = new boolean[GRID * GRID];
    private Bitmap cover;
    private Canvas coverCanvas;
    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public ScratchCard(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, no layout attributes are read here: the cover comes only from
     * setScratchDrawable, and the brush radius is fixed at 20 dp.
     */
    public ScratchCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        eraser.setStrokeWidth(brushSize() * 2);
    }

    public void setScratchDrawable(Drawable drawable) {
        scratchDrawable = drawable;
        cover = null;
        invalidate();
    }

    public void setOnScratchListener(OnScratchListener listener) {
        this.listener = listener;
    }

    private float brushSize() {
        return 20 * getResources().getDisplayMetrics().density;
    }

    private void ensureCover() {
        if (cover == null && getWidth() > 0 && getHeight() > 0) {
            cover = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            coverCanvas = new Canvas(cover);
            if (scratchDrawable != null) {
                scratchDrawable.setBounds(0, 0, getWidth(), getHeight());
                scratchDrawable.draw(coverCanvas);
            }
            java.util.Arrays.fill(scratched, false);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cover = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ensureCover();
        if (cover != null) {
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ensureCover();
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                scratch(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                scratch(lastX, lastY, x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                scratch(lastX, lastY, x, y);
                if (listener != null) {
                    listener.onScratch(this, scratchedShare());
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /** Wipes the cover along the segment and marks each grid cell whose centre the brush reaches. */
    private void scratch(float x0, float y0, float x1, float y1) {
        if (coverCanvas != null) {
            coverCanvas.drawLine(x0, y0, x1, y1, eraser);
        }
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float cellW = getWidth() / (float) GRID, cellH = getHeight() / (float) GRID, r = brushSize();
        for (int row = 0; row < GRID; row++) {
            for (int col = 0; col < GRID; col++) {
                float cx = (col + 0.5f) * cellW, cy = (row + 0.5f) * cellH;
                if (distanceToSegment(cx, cy, x0, y0, x1, y1) <= r) {
                    scratched[row * GRID + col] = true;
                }
            }
        }
    }

    private static float distanceToSegment(float px, float py, float x0, float y0, float x1, float y1) {
        float dx = x1 - x0, dy = y1 - y0, len = dx * dx + dy * dy;
        float t = len == 0 ? 0 : Math.max(0, Math.min(1, ((px - x0) * dx + (py - y0) * dy) / len));
        float qx = x0 + t * dx - px, qy = y0 + t * dy - py;
        return (float) Math.sqrt(qx * qx + qy * qy);
    }

    private float scratchedShare() {
        int count = 0;
        for (boolean cell : scratched) {
            if (cell) {
                count++;
            }
        }
        return count / (float) scratched.length;
    }
}
