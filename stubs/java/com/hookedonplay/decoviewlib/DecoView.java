// Small replacement for com.hookedonplay.decoviewlib.DecoView (DecoView library), which no registry
// serves here. Only the members the app calls.
package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each visible series as an arc of its current value within its range, on a gauge of
 * totalAngle degrees whose gap is at the bottom (turned by rotateAngle). Events apply at once.
 */
public class DecoView extends View {

    private final List<Series> series = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private int totalAngle = 360;
    private int rotateAngle = 0;

    public DecoView(Context context) {
        this(context, null);
    }

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void configureAngles(int totalAngle, int rotateAngle) {
        this.totalAngle = totalAngle;
        this.rotateAngle = rotateAngle;
        invalidate();
    }

    /** Returns the index that events use for this series. */
    public int addSeries(SeriesItem item) {
        series.add(new Series(item));
        invalidate();
        return series.size() - 1;
    }

    public void addEvent(DecoEvent event) {
        int index = event.getIndex();
        for (int i = 0; i < series.size(); i++) {
            if (index >= 0 && index != i) continue;
            Series s = series.get(i);
            if (event.getEventType() == DecoEvent.EventType.EVENT_SHOW) s.visible = event.getDisplay();
            // A move sets the value at once in this stub; the DecoView library animates the arc to
            // the new value over the event's duration.
            if (event.getEventType() == DecoEvent.EventType.EVENT_MOVE) s.value = event.getEndPosition();
            if (event.getColor() != null) s.color = event.getColor();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        float startAngle = 90f + (360 - totalAngle) / 2f + rotateAngle;
        for (Series s : series) {
            if (!s.visible) continue;
            SeriesItem item = s.item;
            float range = item.getMaxValue() - item.getMinValue();
            float fraction = range == 0 ? 0 : (s.value - item.getMinValue()) / range;
            fraction = Math.max(0f, Math.min(1f, fraction));
            float half = item.getLineWidth() / 2f;
            arc.set(left + item.getInset().x + half, top + item.getInset().y + half,
                    left + size - item.getInset().x - half, top + size - item.getInset().y - half);
            paint.setStrokeWidth(item.getLineWidth());
            paint.setColor(s.color);
            canvas.drawArc(arc, startAngle, totalAngle * fraction, false, paint);
        }
    }

    private static class Series {
        final SeriesItem item;
        float value;
        int color;
        boolean visible;

        Series(SeriesItem item) {
            this.item = item;
            value = item.getInitialValue();
            color = item.getColor();
            visible = item.getInitialVisibility();
        }
    }
}
