/*
 * Keeps one full-width Rect band, and every change to it goes through setBand. setBand clamps the
 * band to the view and to a minimum height of twice the edge zone. ACTION_DOWN picks a mode from
 * where the finger lands: top edge, bottom edge, move, or none. Each ACTION_MOVE then applies its
 * vertical delta. On ACTION_UP, a touch inside the band that barely moved reports a copy of the
 * band to the listener. Drawing dims the areas above and below the band and outlines the band
 * itself.
 */
package comapp.kkapps.funnyface.screenrecording.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Shows the full-width band of the screen that is kept, dimming the rest. Dragging inside the band
 * moves it, dragging near its top or bottom edge resizes it, and a tap inside it confirms it.
 */
public class HighlightView extends View {

    public interface OnConfirmListener {
        void onConfirm(Rect band);
    }

    /**
     * Touch modes chosen on ACTION_DOWN and kept until the next down.
     */
    private static final int NONE = 0, MOVE = 1, TOP = 2, BOTTOM = 3;
    private final Rect band = new Rect();
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final int touchSlop;
    /**
     * Grab zone around each edge, three touch slops wide. For example, an 8 px slop gives 24 px on
     * either side of the edge.
     */
    private final int edgeSize;
    private OnConfirmListener listener;
    private int mode;
    /**
     * downY measures total travel for the tap test; lastY gives the delta between moves.
     */
    private float downY;
    private float lastY;

    public HighlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = 3 * touchSlop;
        dimPaint.setColor(0x99000000);
        borderPaint.setColor(0xFFFFEB3B);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /** Sets the band from top to bottom, kept inside the view and at least two edges tall. */
    public void setBand(int top, int bottom) {
        int height = getHeight();
        // Top is clamped to the range 0 to height − 2·edgeSize. With height 1000 and edgeSize 24,
        // a top of 980 becomes 952.
        top = Math.max(0, Math.min(top, height - 2 * edgeSize));
        // Bottom is capped at the view height but kept at least 2·edgeSize below top. With top 952
        // and bottom 2000, the band is 952 to 1000. Before layout, height is 0, so the band
        // becomes 0 to 2·edgeSize.
        band.set(0, top, getWidth(), Math.max(top + 2 * edgeSize, Math.min(bottom, height)));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), band.top, dimPaint);
        canvas.drawRect(0, band.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(band, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = y;
                // A touch within edgeSize of an edge, inside or outside the band, resizes. Only a
                // touch elsewhere inside the band moves it.
                if (Math.abs(y - band.top) < edgeSize) {
                    mode = TOP;
                } else if (Math.abs(y - band.bottom) < edgeSize) {
                    mode = BOTTOM;
                } else {
                    mode = band.contains((int) event.getX(), (int) y) ? MOVE : NONE;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Delta from the previous event, cut to an int. Since lastY always advances,
                // sub-pixel movement is dropped on each event.
                int dy = (int) (y - lastY);
                lastY = y;
                if (mode == TOP) {
                    // The other edge stays put unless the minimum height pushes it. Dragging the
                    // top lower than bottom − 2·edgeSize drags the bottom down with it.
                    setBand(band.top + dy, band.bottom);
                } else if (mode == BOTTOM) {
                    setBand(band.top, band.bottom + dy);
                } else if (mode == MOVE) {
                    // Clamped so the band stops at the view's edge without shrinking. Top 10 with
                    // dy −30 becomes dy −10.
                    dy = Math.max(-band.top, Math.min(dy, getHeight() - band.bottom));
                    setBand(band.top + dy, band.bottom + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Confirms only a touch that began inside the band, away from both edges, and
                // ended within one touch slop of where it went down.
                if (mode == MOVE && Math.abs(y - downY) < touchSlop && listener != null) {
                    listener.onConfirm(new Rect(band));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
