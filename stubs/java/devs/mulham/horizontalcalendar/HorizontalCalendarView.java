// Small replacement for devs.mulham.horizontalcalendar.HorizontalCalendarView (Horizontal Calendar
// library), which no registry serves here: the view that layouts declare for a HorizontalCalendar.
package devs.mulham.horizontalcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A horizontally scrolling row of day buttons, one per date, filled by
 * {@link HorizontalCalendar.Builder#build()}. The selected day is drawn highlighted.
 */
public class HorizontalCalendarView extends HorizontalScrollView {

    private static final int SELECTED_BACKGROUND = 0xFFB0BEC5;

    private final LinearLayout days;

    public HorizontalCalendarView(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library's view, which is a RecyclerView that reads its own styling attributes,
     * this is a HorizontalScrollView holding one plain TextView per date; layout attributes reach
     * only HorizontalScrollView and none are read here.
     */
    public HorizontalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        days = new LinearLayout(context);
        days.setOrientation(LinearLayout.HORIZONTAL);
        addView(days);
    }

    void setDates(List<Date> dates, OnClickListener onDayClick) {
        days.removeAllViews();
        SimpleDateFormat format = new SimpleDateFormat("EEE\ndd\nMMM", Locale.getDefault());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < dates.size(); i++) {
            TextView day = new TextView(getContext());
            day.setText(format.format(dates.get(i)));
            day.setGravity(Gravity.CENTER);
            day.setPadding(padding, padding / 2, padding, padding / 2);
            day.setTag(i);
            day.setOnClickListener(onDayClick);
            days.addView(day);
        }
    }

    void showSelected(final int position) {
        for (int i = 0; i < days.getChildCount(); i++) {
            days.getChildAt(i).setSelected(i == position);
            days.getChildAt(i).setBackgroundColor(i == position ? SELECTED_BACKGROUND : 0);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (position < 0 || position >= days.getChildCount()) return;
                TextView day = (TextView) days.getChildAt(position);
                smoothScrollTo(day.getLeft() - (getWidth() - day.getWidth()) / 2, 0);
            }
        });
    }
}
