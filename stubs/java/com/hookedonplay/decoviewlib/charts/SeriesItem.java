// Small replacement for com.hookedonplay.decoviewlib.charts.SeriesItem (DecoView library), which no
// registry serves here. Only the members the app calls, and the getters DecoView reads.
package com.hookedonplay.decoviewlib.charts;

import android.graphics.PointF;

/** One arc of a DecoView: its colour, range and starting value, line width and inset. */
public class SeriesItem {

    private final int color;
    private final float minValue;
    private final float maxValue;
    private final float initialValue;
    private final boolean initialVisibility;
    private final float lineWidth;
    private final PointF inset;

    private SeriesItem(Builder builder) {
        color = builder.color;
        minValue = builder.minValue;
        maxValue = builder.maxValue;
        initialValue = builder.initialValue;
        initialVisibility = builder.initialVisibility;
        lineWidth = builder.lineWidth;
        inset = builder.inset;
    }

    public int getColor() { return color; }

    public float getMinValue() { return minValue; }

    public float getMaxValue() { return maxValue; }

    public float getInitialValue() { return initialValue; }

    public boolean getInitialVisibility() { return initialVisibility; }

    public float getLineWidth() { return lineWidth; }

    public PointF getInset() { return inset; }

    public static class Builder {
        private final int color;
        private float minValue = 0f;
        private float maxValue = 100f;
        private float initialValue = 0f;
        private boolean initialVisibility = true;
        private float lineWidth = 30f;
        private PointF inset = new PointF(0f, 0f);

        public Builder(int color) {
            this.color = color;
        }

        public Builder setRange(float minValue, float maxValue, float initialValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.initialValue = initialValue;
            return this;
        }

        public Builder setInitialVisibility(boolean visible) {
            initialVisibility = visible;
            return this;
        }

        public Builder setLineWidth(float lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        public Builder setInset(PointF inset) {
            this.inset = inset;
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}
