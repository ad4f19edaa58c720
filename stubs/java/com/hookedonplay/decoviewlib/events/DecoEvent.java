// Small replacement for com.hookedonplay.decoviewlib.events.DecoEvent (DecoView library), which no
// registry serves here. Only the members the app calls, and the getters DecoView reads.
package com.hookedonplay.decoviewlib.events;

/**
 * EVENT_SHOW shows (or hides) the series at its index, or every series when no index is set;
 * EVENT_MOVE moves the series at its index to a value. A colour, if set, recolours the series.
 * Events apply at once: the duration is accepted and not used.
 */
public class DecoEvent {

    public enum EventType {
        EVENT_MOVE,
        EVENT_SHOW
    }

    private final EventType eventType;
    private final boolean display;
    private final float endPosition;
    private final int index;
    private final Integer color;

    private DecoEvent(Builder builder) {
        eventType = builder.eventType;
        display = builder.display;
        endPosition = builder.endPosition;
        index = builder.index;
        color = builder.color;
    }

    public EventType getEventType() { return eventType; }

    public boolean getDisplay() { return display; }

    public float getEndPosition() { return endPosition; }

    /** The series index, or -1 when none was set. */
    public int getIndex() { return index; }

    /** The new colour, or null to keep the series' colour. */
    public Integer getColor() { return color; }

    public static class Builder {
        private final EventType eventType;
        private boolean display;
        private float endPosition;
        private int index = -1;
        private Integer color;

        public Builder(EventType eventType, boolean display) {
            this.eventType = eventType;
            this.display = display;
        }

        public Builder(float endPosition) {
            this.eventType = EventType.EVENT_MOVE;
            this.endPosition = endPosition;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setDuration(long duration) {
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
