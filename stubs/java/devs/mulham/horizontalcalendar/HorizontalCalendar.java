// Small replacement for devs.mulham.horizontalcalendar.HorizontalCalendar (Horizontal Calendar
// library), which no registry serves here. Only the members the app calls.
package devs.mulham.horizontalcalendar;

import android.app.Activity;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fills the {@link HorizontalCalendarView} with the given id with one day per date from the start
 * to the end date. Today starts selected (without telling the listener, as in the library); a tap
 * on a day selects it and calls {@code onDateSelected(date, position)}, position counting from 0
 * at the start date.
 */
public final class HorizontalCalendar {

    private final List<Date> dates = new ArrayList<>();
    private final HorizontalCalendarView calendarView;
    private HorizontalCalendarListener calendarListener;

    private HorizontalCalendar(Builder builder) {
        calendarView = (HorizontalCalendarView) builder.rootView.findViewById(builder.viewId);

        Calendar day = Calendar.getInstance();
        day.setTime(builder.startDate);
        while (!day.getTime().after(builder.endDate)) {
            dates.add(day.getTime());
            day.add(Calendar.DATE, 1);
        }

        calendarView.setDates(dates, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                calendarView.showSelected(position);
                if (calendarListener != null) {
                    calendarListener.onDateSelected(dates.get(position), position);
                }
            }
        });

        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String today = dayFormat.format(new Date());
        for (int i = 0; i < dates.size(); i++) {
            if (dayFormat.format(dates.get(i)).equals(today)) calendarView.showSelected(i);
        }
    }

    public void setCalendarListener(HorizontalCalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    public static class Builder {

        final View rootView;
        final int viewId;
        Date startDate;
        Date endDate;

        public Builder(Activity activity, int viewId) {
            this.rootView = activity.getWindow().getDecorView();
            this.viewId = viewId;
        }

        public Builder startDate(Date startDate) {
            this.startDate = startDate;
            return this;
        }

        public Builder endDate(Date endDate) {
            this.endDate = endDate;
            return this;
        }

        public HorizontalCalendar build() {
            if (startDate == null || endDate == null) {
                throw new IllegalStateException("HorizontalCalendar range was not specified, either startDate or endDate is null!");
            }
            return new HorizontalCalendar(this);
        }
    }
}
