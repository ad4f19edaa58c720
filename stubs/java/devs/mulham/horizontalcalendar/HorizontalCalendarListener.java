// Small replacement for devs.mulham.horizontalcalendar.HorizontalCalendarListener (Horizontal
// Calendar library), which no registry serves here. Only the member the app calls.
package devs.mulham.horizontalcalendar;

import java.util.Date;

public abstract class HorizontalCalendarListener {

    /** A day was tapped; position is its index from the start date (0). */
    public abstract void onDateSelected(Date date, int position);
}
