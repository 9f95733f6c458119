/*
 * Shows each calendar period, a month or a week, as one RecyclerView item inflated from the
 * calendar page layout, with a practically endless item count. The constructor loads the fonts and
 * seven localized weekday letters, and every ViewHolder reads these while wiring its views.
 * onBindViewHolder turns the adapter position into the period's first grid day and hands it to
 * updateCalendar. updateCalendar fills the month/year header and lists the dates the grid covers.
 */
package com.soldevio.calendar.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.R;
import com.soldevio.calendar.calendar.CalendarGridAdapter;
import com.soldevio.calendar.helper.CalcLab;

import j$.time.LocalDate;
import j$.time.format.DateTimeFormatter;
import j$.time.temporal.WeekFields;

import java.util.ArrayList;
import java.util.Map;

public class CalendarPagerAdapter2Recycler extends RecyclerView.Adapter<CalendarPagerAdapter2Recycler.ViewHolder> {

    private Context mContext;

    // calendar mode: 1 - month, 2 - week
    private int mode;
    private boolean isCalendarView;
    private LocalDate localStartDate, localCurrentDate, localTodayDate;

    private Map<LocalDate, Boolean> historyPillsTaken;
    private Map<LocalDate, Boolean> notesList;

    // fonts
    private Typeface fontNumeral;
    private Typeface fontText;
    private Typeface fontLight;

    // locale names of week days
    private CharSequence[] localeDaysOfWeek;

    // constructor
    public CalendarPagerAdapter2Recycler(Context context,
                                         int mode,
                                         LocalDate localStartDate,
                                         LocalDate localCurrentDate,
                                         LocalDate localTodayDate,
                                         boolean isCalendarView,
                                         Map<LocalDate, Boolean> historyPillsTaken,
                                         Map<LocalDate, Boolean> notesList){
        mContext = context;
        this.mode = mode;
        this.localStartDate = localStartDate;
        this.localCurrentDate = localCurrentDate;
        this.localTodayDate = localTodayDate;
        this.isCalendarView = isCalendarView;
        this.historyPillsTaken = historyPillsTaken;
        this.notesList = notesList;
        // set fonts
        fontNumeral = Typeface.createFromAsset(
                mContext.getApplicationContext().getAssets(),
                mContext.getString(R.string.custom_font_light));
        fontText = Typeface.createFromAsset(
                mContext.getApplicationContext().getAssets(),
                mContext.getString(R.string.custom_font_light));
        fontLight = Typeface.createFromAsset(
                mContext.getApplicationContext().getAssets(),
                mContext.getString(R.string.custom_font_light));

        // define day names
        localeDaysOfWeek = new CharSequence[7];
        // Moves today to day 1 of the week as WeekFields defines it for the locale from
        // CalcLab.getCurrentLocale (Sunday under US rules, Monday under most European ones). This
        // makes localeDaysOfWeek start on that locale's first weekday.
        LocalDate currentDate = LocalDate.now()
                .with(WeekFields.of(CalcLab.getCurrentLocale(mContext.getApplicationContext())).dayOfWeek(), 1);
        for (int i=0;i<7;i++){
            // Pattern EEEEE gives the narrow one-letter form, such as M for Monday in English.
            CharSequence dayOfWeek = currentDate
                    .plusDays(i)
                    .format(DateTimeFormatter.ofPattern("EEEEE"));
            localeDaysOfWeek[i] = dayOfWeek;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each item is a whole calendar page, not a single day. attachToRoot is false because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater
                .from(mContext)
                .inflate(R.layout.fragment_calendar, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Uses the same period arithmetic as the pager adapters. Mode 2 steps localStartDate by
        // weeks, any other mode steps by months from its first day, and firstDay steps back by
        // CalcLab.getCurrentDayOfWeek.
        int realPosition = CalcLab.getRealPosition(position);
        LocalDate calendarStartDate;
        if (mode == 2) {
            calendarStartDate = localStartDate.plusDays(realPosition * 7);
        } else {
            calendarStartDate = localStartDate
                    .withDayOfMonth(1)
                    .plusMonths(realPosition);
        }
        LocalDate firstDay = calendarStartDate
                .minusDays(
                        CalcLab.getCurrentDayOfWeek(calendarStartDate, mContext));
        // The period offset, not the adapter position, is passed on and stored in the holder.
        updateCalendar(holder, realPosition, firstDay);
    }

    @Override
    public int getItemCount() {
        // Gives practically endless scrolling. Each index is translated by
        // CalcLab.getRealPosition.
        return 100000;
    }

    /**
     * Fills the header for the period whose grid starts at date and builds the list of dates the
     * grid covers. Mode 1 takes the month branch and every other value takes the week branch.
     */
    private void updateCalendar(ViewHolder holder, int position, LocalDate date) {
        // set position values
        holder.mode = mode;
        holder.position = position;
        // period end date and days range
        LocalDate endDate;
        int visibleDays;
        // 6 rows
        if (mode == 1){
            // Six rows are assumed first. When the 42nd day falls after the 6th of its month, the
            // whole last row lies in the next month and is dropped, leaving 35 days. For example,
            // firstDay 1 March gives 11 April, trimmed to 4 April. FirstDay 25 September gives 5
            // November, so all 42 days stay.
            endDate = date.plusDays(41);
            visibleDays = 42;
            if (endDate.getDayOfMonth()>6){
                endDate = endDate.minusDays(7);
                visibleDays = 35;
            }
            // current month
            LocalDate mPeriod = localStartDate.withDayOfMonth(1).plusMonths(position);
            DateTimeFormatter.ofPattern("yyyyMM").format(mPeriod);
            // set month text
            holder.txtMonthFrom.setText(mPeriod.format(DateTimeFormatter.ofPattern("MMMM")));
            holder.txtYearFrom.setText(mPeriod.format(DateTimeFormatter.ofPattern("yyyy")));
            // A month page shows one month and year, so the range views are hidden.
            holder.txtMonthTo.setVisibility(View.GONE);
            holder.txtYearTo.setVisibility(View.GONE);
            holder.txtDateDivider.setVisibility(View.GONE);
        }
        // 1 row
        else{
            // A week page is one row of 7 days, and its header compares the month and year names
            // of its first and last day.
            endDate = date.plusDays(6);
            visibleDays = 7;
            // this week from
            String monthFrom = date.format(DateTimeFormatter.ofPattern("MMMM"));
            String yearFrom = date.format(DateTimeFormatter.ofPattern("yyyy"));
            // this week to
            String monthTo = endDate.format(DateTimeFormatter.ofPattern("MMMM"));
            String yearTo = endDate.format(DateTimeFormatter.ofPattern("yyyy"));
            // set text
            holder.txtMonthFrom.setText(monthFrom);
            // A week within one month shows the month and year once. A week across two months of
            // one year shows the first month, then the second month and the year. A week across
            // years shows both month-year pairs.
            if (monthFrom.equals(monthTo)){
                holder.txtYearFrom.setText(yearFrom);
                holder.txtMonthTo.setVisibility(View.GONE);
                holder.txtYearTo.setVisibility(View.GONE);
                holder.txtDateDivider.setVisibility(View.GONE);
            } else {
                if (yearFrom.equals(yearTo)){
                    holder.txtYearFrom.setVisibility(View.GONE);
                    holder.txtMonthTo.setText(monthTo);
                    holder.txtYearTo.setText(yearTo);
                } else {
                    holder.txtYearFrom.setText(yearFrom);
                    holder.txtMonthTo.setText(monthTo);
                    holder.txtYearTo.setText(yearTo);
                }
            }
        }
        // Both flags start true only when their date lies between date and endDate, with both
        // bounds included.
        boolean currentDay = !localCurrentDate.isBefore(date) && !localCurrentDate.isAfter(endDate);
        boolean todayDay = !(localTodayDate.isBefore(date) || localTodayDate.isAfter(endDate));
        // days visible in the grid
        ArrayList<LocalDate> visibleDaysList = new ArrayList<>();
        int i=0;
        // Lists visibleDays consecutive dates starting at date, and clears each flag once the day
        // matching its date is added.
        while (visibleDaysList.size() < visibleDays){
            // specific day
            LocalDate specificDay = date.plusDays(i);
            visibleDaysList.add(specificDay);
            // check current day
            if (currentDay){
                currentDay = !specificDay.isEqual(localCurrentDate);
            }
            // check today date
            if (todayDay){
                todayDay = (!specificDay.isEqual(localTodayDate));
            }
            // increase index
            i++;
        }
    }

    /**
     * Holds one page's header, weekday labels and day grid. As an inner class it reads the
     * adapter's fonts and localeDaysOfWeek while wiring views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        // nav section
        private TextView txtMonthFrom, txtYearFrom, txtMonthTo, txtYearTo;
        private TextView txtDateDivider;

        // weekdays views
        private TextView txtWeekDay1, txtWeekDay2, txtWeekDay3, txtWeekDay4, txtWeekDay5, txtWeekDay6, txtWeekDay7;

        // grid view layout
        private RecyclerView grid;
        private RecyclerView.LayoutManager layoutManager;

        // adapter for daily cells
        private CalendarGridAdapter calendarGridAdapter;

        // mode
        private int mode;
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
            // Marked non-recyclable, so RecyclerView does not put this holder in its recycled view
            // pool for reuse.
            setIsRecyclable(false);
        }

        /*
         * init views
         */
        private void initView(View view) {
            // month/year section
            txtMonthFrom = (TextView) view.findViewById(R.id.month_from);
            txtMonthFrom.setTypeface(fontLight);

            txtYearFrom = (TextView) view.findViewById(R.id.year_from);
            txtYearFrom.setTypeface(fontNumeral);

            txtMonthTo = (TextView) view.findViewById(R.id.month_to);
            txtMonthTo.setTypeface(fontLight);

            txtYearTo = (TextView) view.findViewById(R.id.year_to);
            txtYearTo.setTypeface(fontNumeral);

            txtDateDivider = (TextView) view.findViewById(R.id.date_divider);
            txtDateDivider.setTypeface(fontNumeral);

            // weekdays views section
            txtWeekDay1 = (TextView) view.findViewById(R.id.week_day_name_1);
            txtWeekDay1.setText(String.valueOf(localeDaysOfWeek[0]));
            txtWeekDay1.setTypeface(fontText);

            txtWeekDay2 = (TextView) view.findViewById(R.id.week_day_name_2);
            txtWeekDay2.setText(String.valueOf(localeDaysOfWeek[1]));
            txtWeekDay2.setTypeface(fontText);

            txtWeekDay3 = (TextView) view.findViewById(R.id.week_day_name_3);
            txtWeekDay3.setText(String.valueOf(localeDaysOfWeek[2]));
            txtWeekDay3.setTypeface(fontText);

            txtWeekDay4 = (TextView) view.findViewById(R.id.week_day_name_4);
            txtWeekDay4.setText(String.valueOf(localeDaysOfWeek[3]));
            txtWeekDay4.setTypeface(fontText);

            txtWeekDay5 = (TextView) view.findViewById(R.id.week_day_name_5);
            txtWeekDay5.setText(String.valueOf(localeDaysOfWeek[4]));
            txtWeekDay5.setTypeface(fontText);

            txtWeekDay6 = (TextView) view.findViewById(R.id.week_day_name_6);
            txtWeekDay6.setText(String.valueOf(localeDaysOfWeek[5]));
            txtWeekDay6.setTypeface(fontText);

            txtWeekDay7 = (TextView) view.findViewById(R.id.week_day_name_7);
            txtWeekDay7.setText(String.valueOf(localeDaysOfWeek[6]));
            txtWeekDay7.setTypeface(fontText);

            // Initialize the RecyclerView
            layoutManager = new GridLayoutManager(mContext, 7) {
                @Override
                public boolean canScrollVertically() {
                    // make recycler view not scrollable
                    return false;
                }
            };

            grid = (RecyclerView) view.findViewById(R.id.calendar_grid);
            grid.setHasFixedSize(true);
            grid.setLayoutManager(layoutManager);
        }
    }
}
