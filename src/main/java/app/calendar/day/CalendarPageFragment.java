/*
 * Shows one calendar page, either a month grid when calendarMode is 1 or a single seven-day row
 * for any other mode. onCreate copies dates, page position, mode and four history maps from the
 * fragment arguments. onViewCreated uses them to build the header texts and weekday initials, then
 * builds the list of consecutive days starting at firstDate and hands it to CalendarGridAdapter
 * with the positions of today and the current date. The public update methods later restyle the
 * grid's existing child views by child index and do nothing until the grid has children.
 */
package app.calendar.day;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.pills.limit.R;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.WeekFields;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.soldevio.calendar.calendar.CalendarGridAdapter;
import com.soldevio.calendar.helper.CustomBounceInterpolator;
import calendar.util.CalendarUtils;

public class CalendarPageFragment extends Fragment {

    public LocalDate currentDate, todayDate;
    public Animation radioAnimation, todoAnimation;
    public Typeface lightTypeface, boldTypeface;
    public NonScrollingGridLayoutManager layoutManager;
    public RecyclerView calendarGrid;
    public Map pillsTakenByDate, notesByDate, sexByDate, backgroundDaysByDate;
    /**
     * Holds the shown month as six digits, year then month, in month mode, and stays empty in week
     * mode. updateDayBackgrounds compares it with each day's month key.
     */
    public String currentMonthKey;
    public TextView monthFromView, yearFromView, monthToView, yearToView, dateDividerView;
    public TextView weekDayView1, weekDayView2, weekDayView3, weekDayView4, weekDayView5, weekDayView6, weekDayView7;
    public int primaryTextColor, accentTextColor;
    public LocalDate firstDate, startDate;
    /**
     * pagePosition is the month offset from startDate's month, and the header month in month mode
     * is derived from it.
     */
    public int calendarMode, pagePosition;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without arguments every date stays null, and onViewCreated dereferences firstDate,
        // currentDate, todayDate and startDate. The arguments must therefore be set before the
        // view is created.
        if (getArguments() != null) {
            startDate = (LocalDate) getArguments().getSerializable("ARG_START_DATE");
            currentDate = (LocalDate) getArguments().getSerializable("ARG_CURRENT_DATE");
            firstDate = (LocalDate) getArguments().getSerializable("ARG_FIRST_DATE");
            todayDate = (LocalDate) getArguments().getSerializable("ARG_TODAY_DATE");
            pagePosition = getArguments().getInt("ARG_PAGE_POSITION");
            calendarMode = getArguments().getInt("ARG_CALENDAR_MODE");
            pillsTakenByDate = (Map) getArguments().getSerializable("ARG_HISTORY_PILLS_TAKEN");
            notesByDate = (Map) getArguments().getSerializable("ARG_HISTORY_NOTES");
            sexByDate = (Map) getArguments().getSerializable("ARG_HISTORY_SEX");
            backgroundDaysByDate = (Map) getArguments().getSerializable("ARG_HISTORY_BACKGROUND_DAYS");
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
        if (CalendarUtils.isRtlLocale()) {
            // For right-to-left locales the whole page is mirrored by rotating it 180 degrees
            // around its vertical axis.
            rootView.setRotationY(180);
        }
        return rootView;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {

        // These two colors are read once here and reused by updateDayBackgrounds: the accent color
        // applies to type 1 days only, and the primary color applies to the other types.
        primaryTextColor = ContextCompat.getColor(getContext(), R.color.color_calendar_text_day_primary);
        accentTextColor = ContextCompat.getColor(getContext(), R.color.color_calendar_text_day_accent);

        radioAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.from_bottom_calendar);
        radioAnimation.setInterpolator(new CustomBounceInterpolator());

        todoAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.from_bottom_calendar);
        todoAnimation.setInterpolator(new CustomBounceInterpolator());

        lightTypeface =
                Typeface.createFromAsset(getContext().getApplicationContext().getAssets(), getString(R.string.custom_font_light));

        boldTypeface =
                Typeface.createFromAsset(getContext().getApplicationContext().getAssets(), getString(R.string.custom_font_black));

        // daysTypeface and datesTypeface are loaded from the same font asset as lightTypeface, but
        // they are created as separate objects.
        Typeface daysTypeface =
                Typeface.createFromAsset(getContext().getApplicationContext().getAssets(), getString(R.string.custom_font_light));

        Typeface datesTypeface =
                Typeface.createFromAsset(getContext().getApplicationContext().getAssets(), getString(R.string.custom_font_light));

        monthFromView = view.findViewById(R.id.month_from);
        monthFromView.setTypeface(datesTypeface);
        yearFromView = view.findViewById(R.id.year_from);
        yearFromView.setTypeface(lightTypeface);
        monthToView = view.findViewById(R.id.month_to);
        monthToView.setTypeface(datesTypeface);
        yearToView = view.findViewById(R.id.year_to);
        yearToView.setTypeface(lightTypeface);
        dateDividerView = view.findViewById(R.id.date_divider);
        dateDividerView.setTypeface(lightTypeface);

        // weekdays names
        int numDays = 7;
        CharSequence[] weekDays = new CharSequence[numDays];
        // Setting the locale's dayOfWeek field to 1 moves today back to the locale's first day of
        // the week, which is Monday in a Monday-first locale and Sunday in a Sunday-first one. The
        // seven labels then follow in the locale's order.
        LocalDate date = LocalDate.now().with(WeekFields.of(CalendarUtils.getLocale(getContext().getApplicationContext())).dayOfWeek(), 1);
        for (int d = 0; d < numDays; d++) {
            // The five-letter pattern gives the narrow form of the weekday name, usually a single
            // letter.
            weekDays[d] = date.plusDays(d).format(DateTimeFormatter.ofPattern("EEEEE"));
        }

        // set days names and typefaces
        weekDayView1 = view.findViewById(R.id.week_day_name_1);
        weekDayView1.setText(String.valueOf(weekDays[0]));
        weekDayView1.setTypeface(daysTypeface);
        weekDayView2 = view.findViewById(R.id.week_day_name_2);
        weekDayView2.setText(String.valueOf(weekDays[1]));
        weekDayView2.setTypeface(daysTypeface);
        weekDayView3 = view.findViewById(R.id.week_day_name_3);
        weekDayView3.setText(String.valueOf(weekDays[2]));
        weekDayView3.setTypeface(daysTypeface);
        weekDayView4 = view.findViewById(R.id.week_day_name_4);
        weekDayView4.setText(String.valueOf(weekDays[3]));
        weekDayView4.setTypeface(daysTypeface);
        weekDayView5 = view.findViewById(R.id.week_day_name_5);
        weekDayView5.setText(String.valueOf(weekDays[4]));
        weekDayView5.setTypeface(daysTypeface);
        weekDayView6 = view.findViewById(R.id.week_day_name_6);
        weekDayView6.setText(String.valueOf(weekDays[5]));
        weekDayView6.setTypeface(daysTypeface);
        weekDayView7 = view.findViewById(R.id.week_day_name_7);
        weekDayView7.setText(String.valueOf(weekDays[6]));
        weekDayView7.setTypeface(daysTypeface);

        // fails early if the fragment is not attached
        requireContext();
        // The grid gets seven columns and never scrolls vertically, so the whole page is laid out
        // at once.
        layoutManager = new NonScrollingGridLayoutManager(requireContext());
        calendarGrid = view.findViewById(R.id.calendar_grid);
        calendarGrid.setHasFixedSize(true);
        calendarGrid.setLayoutManager(layoutManager);

        // date texts
        currentMonthKey = "";
        final int totalDays;
        // Forty-one days after firstDate gives the 42nd cell, which is six full weeks.
        LocalDate lastDate = firstDate.plusDays(41);
        if (calendarMode == 1) {

            // If the 42nd day is the 7th or later of its month, the whole last row (lastDate-6
            // through lastDate) lies in that month and is dropped, giving 35 cells. If it is the
            // 3rd, for example, the last row holds four days of the previous month plus days 1 to
            // 3, so it is kept and 42 cells remain.
            if (lastDate.getDayOfMonth() > 6) {
                totalDays = 35;
                lastDate = lastDate.minusDays(7);
            } else {
                totalDays = 42;
            }

            // The header month is based on startDate plus pagePosition, not on firstDate. For
            // example, pagePosition 2 gives the first day of the month two months after
            // startDate's month.
            LocalDate currentMonth = startDate.withDayOfMonth(1).plusMonths(pagePosition);

            currentMonthKey = currentMonth.format(DateTimeFormatter.ofPattern("yyyyMM"));
            monthFromView.setText(CalendarUtils.getMonthName(currentMonth));
            yearFromView.setText(currentMonth.format(DateTimeFormatter.ofPattern("yyyy")));

            monthToView.setVisibility(View.GONE);
            yearToView.setVisibility(View.GONE);
            dateDividerView.setVisibility(View.GONE);
        } else {
            // In week mode the page covers exactly firstDate through firstDate+6.
            totalDays = 7;
            lastDate = firstDate.plusDays(6);
            String monthFrom = CalendarUtils.getMonthName(firstDate);
            String yearFrom = firstDate.format(DateTimeFormatter.ofPattern("yyyy"));
            String monthTo = CalendarUtils.getMonthName(lastDate);
            String yearTo = lastDate.format(DateTimeFormatter.ofPattern("yyyy"));

            monthFromView.setText(monthFrom);

            // Month names are compared, not dates. A week inside one month shows a single month
            // and year. A week crossing into the next month of the same year hides the first year,
            // and a week crossing a year end shows both years.
            if (!monthFrom.equals(monthTo)) {

                if (yearFrom.equals(yearTo)) {
                    yearFromView.setVisibility(View.GONE);
                } else {
                    yearFromView.setText(yearFrom);
                }

                monthToView.setText(monthTo);
                yearToView.setText(yearTo);
            } else {

                yearFromView.setText(yearFrom);

                monthToView.setVisibility(View.GONE);
                yearToView.setVisibility(View.GONE);
                dateDividerView.setVisibility(View.GONE);
            }
        }

        // The current date is looked up only if it falls within firstDate to lastDate inclusive;
        // otherwise currentPos stays -1.
        boolean needSaveCurrent = !currentDate.isBefore(firstDate) && !currentDate.isAfter(lastDate);
        // No upper bound is checked here. If today lies after the last cell, the loop simply never
        // matches and todayPos stays -1.
        boolean needSaveToday = !todayDate.isBefore(firstDate) && !startDate.isAfter(todayDate);

        int currentPos = -1;
        int todayPos = -1;
        ArrayList<LocalDate> days = new ArrayList<LocalDate>();
        // Index d always equals the day's index in the list, so the recorded positions are list
        // positions. Each flag is cleared after its first match so that isEqual is not called
        // again.
        for (int d = 0; days.size() < totalDays; d++) {

            LocalDate day = firstDate.plusDays(d);

            days.add(day);

            if (needSaveCurrent && day.isEqual(currentDate)) {
                currentPos = d;
                needSaveCurrent = false;
            }

            if (needSaveToday && day.isEqual(todayDate)) {
                todayPos = d;
                needSaveToday = false;
            }
        }

        // A position of -1 means that day is not on this page.
        CalendarGridAdapter adapter = new CalendarGridAdapter(requireContext(), calendarMode, days, todayPos,
                currentPos, currentMonthKey, pillsTakenByDate, notesByDate, sexByDate, backgroundDaysByDate);
        calendarGrid.setAdapter(adapter);
    }

    /**
     * Checks the radio button of the child at the given index and unchecks all the others. Any
     * index without a child, such as -1, leaves every button unchecked.
     */
    public final void setCheckedDay(final int position) {

        if (calendarGrid != null) {
            final int days = calendarGrid.getChildCount();
            if (days > 0) {
                for (int day = 0; day < days; day++) {
                    RadioButton dayView = calendarGrid.getChildAt(day)
                            .findViewById(R.id.radio_day_item);

                    if (dayView != null) {
                        if (day == position) {
                            dayView.setChecked(true);
                        } else {
                            dayView.setChecked(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * dayTypes maps a child index to a type code from 0 to 4, and monthTypes holds each index's
     * six-digit month key. A code outside 0 to 4 leaves the background and color unchanged, but
     * the view is still animated when withAnimation is true.
     */
    public final void updateDayBackgrounds(final Map dayTypes, final ArrayList monthTypes, final boolean withAnimation) {

        if ((calendarGrid != null) && (calendarGrid.getChildCount() > 0)) {

            Iterator it = dayTypes.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                View dayLayout = calendarGrid.getChildAt(((Integer) pairs.getKey()));
                if (dayLayout == null) {
                    // This exits the whole method, so entries visited later in the map's iteration
                    // order are not restyled either.
                    return;
                }
                RadioButton dayView = dayLayout.findViewById(R.id.radio_day_item);

                switch ((Integer) pairs.getValue()) {
                    case 0:
                        // In month mode, a type-0 day whose month key differs from
                        // currentMonthKey, such as a trailing day of the next month, gets the
                        // secondary background. Every other type-0 day gets the primary one.
                        if ((calendarMode == 1) && !((String) monthTypes.get(((Integer) pairs.getKey()))).equals(currentMonthKey)) {
                            dayView.setBackgroundResource(R.drawable.radio_background_date_secondary);
                        } else {
                            dayView.setBackgroundResource(R.drawable.radio_background_date_primary);
                        }
                        dayView.setTextColor(primaryTextColor);
                        break;
                    case 1:
                        dayView.setBackgroundResource(R.drawable.radio_background_period);
                        dayView.setTextColor(accentTextColor);
                        break;
                    case 2:
                        dayView.setBackgroundResource(R.drawable.radio_background_ovulation);
                        dayView.setTextColor(primaryTextColor);
                        break;
                    case 3:
                        dayView.setBackgroundResource(R.drawable.radio_background_predict);
                        dayView.setTextColor(primaryTextColor);
                        break;
                    case 4:
                        dayView.setBackgroundResource(R.drawable.radio_background_fertility);
                        dayView.setTextColor(primaryTextColor);
                        break;
                }

                if (withAnimation) {
                    // The same Animation object is started on every restyled day view.
                    dayView.startAnimation(radioAnimation);
                }
            }
        }
    }

    /**
     * The child at position gets the bold font and every other child gets the light font. An index
     * without a child makes every day light.
     */
    public final void updateDayTypefaces(final int position) {

        if (calendarGrid != null) {
            final int days = calendarGrid.getChildCount();
            if (days > 0) {
                for (int day = 0; day < days; day++) {
                    RadioButton dayView = calendarGrid.getChildAt(day).findViewById(R.id.radio_day_item);

                    if (dayView != null) {
                        if (day == position) {
                            dayView.setTypeface(boldTypeface);
                        } else {
                            dayView.setTypeface(lightTypeface);
                        }
                    }
                }
            }
        }
    }

    public final void updateTodoBackground(final int position, final boolean isDone, final boolean withAnimation) {

        if ((calendarGrid != null) && (calendarGrid.getChildCount() > 0)) {

            View dayLayout = calendarGrid.getChildAt(position);
            if (dayLayout == null) {
                return;
            }
            FrameLayout todoView = dayLayout.findViewById(R.id.layout_todo);

            if (isDone) {
                todoView.setBackgroundResource(R.drawable.calendar_todo_done);
            } else {
                todoView.setBackgroundResource(R.drawable.calendar_todo_need);
            }

            if (withAnimation) {
                todoView.startAnimation(todoAnimation);
            }
        }
    }
}
