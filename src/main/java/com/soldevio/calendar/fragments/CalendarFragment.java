/*
 * Shows one calendar page as a seven-column grid: a month of 35 or 42 cells when mode is 1,
 * otherwise a single week of 7 cells. getInstance packs dates, page position, mode and four
 * per-date maps into the argument Bundle, and onCreate reads them back. onViewCreated runs
 * initView and then updateCalendar, which lists every cell's date, finds the current and today
 * cells and installs a CalendarGridAdapter. The public update methods then restyle cells already
 * laid out, addressed by grid child index, and return early while the grid is null.
 */
package com.soldevio.calendar.fragments;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.R;
import com.soldevio.calendar.calendar.CalendarGridAdapter;
import com.soldevio.calendar.helper.CalcLab;
import com.soldevio.calendar.helper.CustomBounceInterpolator;

import j$.time.LocalDate;
import j$.time.format.DateTimeFormatter;
import j$.time.temporal.WeekFields;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class CalendarFragment extends Fragment {
    // The fragment argument representing the global local calendar date.
    private static final String ARG_START_DATE = "ARG_START_DATE";
    // The fragment argument representing the local current calendar date.
    private static final String ARG_CURRENT_DATE = "ARG_CURRENT_DATE";
    // The fragment argument representing the first grid date.
    private static final String ARG_FIRST_DATE = "ARG_FIRST_DATE";
    // The fragment argument representing the local today date.
    private static final String ARG_TODAY_DATE = "ARG_TODAY_DATE";
    // The fragment argument representing the fragment position number.
    private static final String ARG_PAGE_POSITION = "ARG_PAGE_POSITION";
    // The fragment argument representing the calendar mode.
    private static final String ARG_CALENDAR_MODE = "ARG_CALENDAR_MODE";
    // The fragment argument representing the calendar history of pill taken.
    private static final String ARG_HISTORY_PILLS_TAKEN = "ARG_HISTORY_PILLS_TAKEN";
    // The fragment argument representing the calendar history of notes taken.
    private static final String ARG_HISTORY_NOTES = "ARG_HISTORY_NOTES";
    // The fragment argument representing the calendar history of sex.
    private static final String ARG_HISTORY_SEX = "ARG_HISTORY_SEX";
    // The fragment argument representing the map of days items background.
    private static final String ARG_HISTORY_BACKGROUND_DAYS = "ARG_HISTORY_BACKGROUND_DAYS";

    /**
     * In mode 1, the number of months from localStartDate's month to the month this page shows.
     */
    private int position;
    private LocalDate localStartDate;
    /**
     * Date of cell 0; each later cell is this date plus its index.
     */
    private LocalDate localFirstDate;
    /**
     * Today and the selected date; each is marked only if it falls inside this page's range.
     */
    private LocalDate localTodayDate;
    private LocalDate localCurrentDate;

    /**
     * The shown month as yyyyMM in mode 1 and empty otherwise; updatePeriodDays compares per-cell
     * strings with it.
     */
    private String currentMonthString;

    private int colorTextDayPrimary;
    private int colorTextDayAccent;

    private Animation animationPeriodStart;
    private Animation animationTodoItem;

    private Typeface fontNumeral;
    private Typeface fontNumeralBold;

    /**
     * 1 selects the month layout; any other value gives the week layout.
     */
    private int mode;

    /**
     * Per-date maps passed on unchanged to CalendarGridAdapter.
     */
    private Map<LocalDate, Boolean> historyPillsTaken;
    private Map<LocalDate, Boolean> historyNotes;
    private Map<LocalDate, Boolean> historySex;
    private Map<LocalDate, Integer> backgroundMap;

    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView grid;

    private CalendarGridAdapter calendarGridAdapter;

    private TextView txtDateDivider;
    private TextView txtMonthFrom;
    private TextView txtMonthTo;
    private TextView txtYearFrom;
    private TextView txtYearTo;

    private TextView txtWeekDay1;
    private TextView txtWeekDay2;
    private TextView txtWeekDay3;
    private TextView txtWeekDay4;
    private TextView txtWeekDay5;
    private TextView txtWeekDay6;
    private TextView txtWeekDay7;

    public CalendarFragment() {
    }

    /**
     * The maps are cast to Serializable, so callers must pass serializable implementations such as
     * HashMap or the cast throws ClassCastException; null maps pass through.
     */
    public static CalendarFragment getInstance(
            LocalDate startDate,
            LocalDate currentDate,
            LocalDate firstDate,
            LocalDate todayDate,
            int position,
            int mode,
            Map<LocalDate, Boolean> historyPillsTaken,
            Map<LocalDate, Boolean> historyNotesTaken,
            Map<LocalDate, Boolean> historySex,
            Map<LocalDate, Integer> backgroundMap
    ) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        // Values are added after setArguments, which works because the fragment holds the same
        // Bundle object.
        args.putSerializable(ARG_START_DATE, startDate);
        args.putSerializable(ARG_CURRENT_DATE, currentDate);
        args.putSerializable(ARG_FIRST_DATE, firstDate);
        args.putSerializable(ARG_TODAY_DATE, todayDate);
        args.putInt(ARG_PAGE_POSITION, position);
        args.putInt(ARG_CALENDAR_MODE, mode);
        args.putSerializable(ARG_HISTORY_PILLS_TAKEN, (Serializable) historyPillsTaken);
        args.putSerializable(ARG_HISTORY_NOTES, (Serializable) historyNotesTaken);
        args.putSerializable(ARG_HISTORY_SEX, (Serializable) historySex);
        args.putSerializable(ARG_HISTORY_BACKGROUND_DAYS, (Serializable) backgroundMap);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default: null dates and maps, 0 for position and
        // mode.
        if (getArguments() != null) {
            localStartDate = (LocalDate) getArguments().getSerializable(ARG_START_DATE);
            localCurrentDate = (LocalDate) getArguments().getSerializable(ARG_CURRENT_DATE);
            localFirstDate = (LocalDate) getArguments().getSerializable(ARG_FIRST_DATE);
            localTodayDate = (LocalDate) getArguments().getSerializable(ARG_TODAY_DATE);
            position = getArguments().getInt(ARG_PAGE_POSITION);
            mode = getArguments().getInt(ARG_CALENDAR_MODE);
            // These map casts are unchecked; key and value types are not verified here.
            historyPillsTaken = (Map<LocalDate, Boolean>) getArguments().getSerializable(ARG_HISTORY_PILLS_TAKEN);
            historyNotes = (Map<LocalDate, Boolean>) getArguments().getSerializable(ARG_HISTORY_NOTES);
            historySex = (Map<LocalDate, Boolean>) getArguments().getSerializable(ARG_HISTORY_SEX);
            backgroundMap = (Map<LocalDate, Integer>) getArguments().getSerializable(ARG_HISTORY_BACKGROUND_DAYS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        // In right-to-left locales the whole page is mirrored around its vertical axis, so the
        // grid runs from right to left.
        if (CalcLab.isRTL()) {
            view.setRotationY(180);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first, because updateCalendar writes to the header views and grid it
        // looks up.
        initView(view);
        updateCalendar();
    }

    private void initView(View view) {
        /*
         * Now initialize views and other things
         */
        colorTextDayPrimary = ContextCompat.getColor(getActivity(), R.color.color_calendar_text_day_primary);
        colorTextDayAccent = ContextCompat.getColor(getActivity(), R.color.color_calendar_text_day_accent);
        // Loading the same resource twice yields two independent Animation objects, so the period
        // and to-do animations keep separate state.
        animationPeriodStart = AnimationUtils.loadAnimation(getActivity(), R.anim.from_bottom_calendar);
        animationPeriodStart.setInterpolator(new CustomBounceInterpolator());
        animationTodoItem = AnimationUtils.loadAnimation(getActivity(), R.anim.from_bottom_calendar);        animationTodoItem.setInterpolator(new CustomBounceInterpolator());
        // Custom fonts
        fontNumeral = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(),
                getString(R.string.custom_font_light));
        fontNumeralBold = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(),
                getString(R.string.custom_font_black));
        Typeface fontLocalized = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(),
                getString(R.string.custom_font_light));
        Typeface fontLabel = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(),
                getString(R.string.custom_font_light));
        CharSequence weekDayName[] = new CharSequence[7];
        // Custom fonts {end}
        txtMonthFrom = view.findViewById(R.id.month_from);
        txtMonthFrom.setTypeface(fontLabel);
        txtYearFrom = view.findViewById(R.id.year_from);
        txtYearFrom.setTypeface(fontNumeral);
        txtMonthTo = view.findViewById(R.id.month_to);
        txtMonthTo.setTypeface(fontLabel);
        txtYearTo = view.findViewById(R.id.year_to);
        txtYearTo.setTypeface(fontNumeral);
        txtDateDivider = view.findViewById(R.id.date_divider);
        txtDateDivider.setTypeface(fontNumeral);

        // Get the first day of week and use to localize weekdays
        LocalDate weekFirstDay = LocalDate.now().with(WeekFields.of(CalcLab.getCurrentLocale(getActivity().getApplicationContext())).dayOfWeek(), 1);
        // weekFirstDay is the locale's first day of the current week: if today is a Thursday and
        // the locale starts weeks on Monday, it is the Monday three days earlier. The loop formats
        // seven consecutive days with the narrow EEEEE pattern, using the formatter's default
        // locale rather than the CalcLab locale.
        for (int i = 0; i < 7; i++) {
            weekDayName[i] = weekFirstDay.plusDays(i).format(DateTimeFormatter.ofPattern("EEEEE"));
        }

        // Set week days name and font with fontLocalized
        txtWeekDay1 = view.findViewById(R.id.week_day_name_1);
        // Header column i shows the weekday i days after the locale's week start.
        txtWeekDay1.setText(String.valueOf(weekDayName[0]));
        txtWeekDay1.setTypeface(fontLocalized);
        txtWeekDay2 = view.findViewById(R.id.week_day_name_2);
        txtWeekDay2.setText(String.valueOf(weekDayName[1]));
        txtWeekDay2.setTypeface(fontLocalized);
        txtWeekDay3 = view.findViewById(R.id.week_day_name_3);
        txtWeekDay3.setText(String.valueOf(weekDayName[2]));
        txtWeekDay3.setTypeface(fontLocalized);
        txtWeekDay4 = view.findViewById(R.id.week_day_name_4);
        txtWeekDay4.setText(String.valueOf(weekDayName[3]));
        txtWeekDay4.setTypeface(fontLocalized);
        txtWeekDay5 = view.findViewById(R.id.week_day_name_5);
        txtWeekDay5.setText(String.valueOf(weekDayName[4]));
        txtWeekDay5.setTypeface(fontLocalized);
        txtWeekDay6 = view.findViewById(R.id.week_day_name_6);
        txtWeekDay6.setText(String.valueOf(weekDayName[5]));
        txtWeekDay6.setTypeface(fontLocalized);
        txtWeekDay7 = view.findViewById(R.id.week_day_name_7);
        txtWeekDay7.setText(String.valueOf(weekDayName[6]));
        txtWeekDay7.setTypeface(fontLocalized);

        // Seven columns give one row per week; vertical scrolling is disabled so the rows stay in
        // place.
        layoutManager = new GridLayoutManager(getContext(), 7) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        grid = view.findViewById(R.id.calendar_grid);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // full relayout.
        grid.setHasFixedSize(true);
        grid.setLayoutManager(layoutManager);
    }

    /**
     * Works out the page's date range, sets the header labels, lists each cell's date and hands
     * the list to a new adapter with the selected and today indices, -1 when absent.
     */
    private void updateCalendar() {
        boolean inRangeCurrentDate = true;
        boolean inRangeTodayDate = true;
        int startDay = 0;
        currentMonthString = "";
        // 42 cells are six full weeks; the month branch may cut this to 35 and the week branch
        // sets 7.
        int itemCount = 42;
        LocalDate endDate = localFirstDate;
        if (mode == 1) {
            endDate = endDate.plusDays(41);
            // Edge case for 42 cells but last day at the first line
            if (endDate.getDayOfMonth() > 6) {
                endDate = endDate.minusDays(7);
                itemCount = 35;
            }
            // The header month is localStartDate's month moved forward by position months,
            // independent of localFirstDate.
            LocalDate monthDate = localStartDate
                    .withDayOfMonth(1)
                    .plusMonths(position);
            // Kept as yyyyMM so it can be compared with per-cell month strings in
            // updatePeriodDays.
            currentMonthString = monthDate.format(DateTimeFormatter.ofPattern("yyyyMM"));
            txtMonthFrom.setText(monthDate.format(DateTimeFormatter.ofPattern("MMMM")));
            txtYearFrom.setText(monthDate.format(DateTimeFormatter.ofPattern("yyyy")));
            // A month page shows one month name and year, so the second label pair and the divider
            // are hidden.
            txtMonthTo.setVisibility(View.GONE);
            txtYearTo.setVisibility(View.GONE);
            txtDateDivider.setVisibility(View.GONE);
        } else {
            // Week mode: seven cells, ending six days after localFirstDate.
            itemCount = 7;
            endDate = endDate.plusDays(6);
            String monthFrom = localFirstDate.format(DateTimeFormatter.ofPattern("MMMM"));
            String yearFrom = localFirstDate.format(DateTimeFormatter.ofPattern("yyyy"));
            String monthTo = endDate.format(DateTimeFormatter.ofPattern("MMMM"));
            String yearTo = endDate.format(DateTimeFormatter.ofPattern("yyyy"));
            // Display labels with correct format
            txtMonthFrom.setText(monthFrom);
            // Month names are compared. A week within one month shows one month and year. A week
            // crossing into the next month of the same year shows the first month, divider, second
            // month and the shared year once. A week crossing a year boundary shows both years.
            if (monthFrom.equals(monthTo)) {
                txtYearFrom.setText(yearFrom);
                txtMonthTo.setVisibility(View.GONE);
                txtYearTo.setVisibility(View.GONE);
                txtDateDivider.setVisibility(View.GONE);
            } else {
                if (yearFrom.equals(yearTo)) {
                    txtYearFrom.setVisibility(View.GONE);
                    txtMonthTo.setText(monthTo);
                    txtYearTo.setText(yearTo);
                } else {
                    txtYearFrom.setText(yearFrom);
                    txtMonthTo.setText(monthTo);
                    txtYearTo.setText(yearTo);
                }
            }
        }
        // We search date current and today in period start and end from view mode
        if (localCurrentDate.isBefore(localFirstDate) || localCurrentDate.isAfter(endDate)) {
            inRangeCurrentDate = false;
        }
        if (localTodayDate.isBefore(localFirstDate) || localTodayDate.isAfter(endDate)) {
            inRangeTodayDate = false;
        }
        // Generate a list of dates and set current date and today position indexes
        ArrayList<LocalDate> dates = new ArrayList<>();
        int currentPosition = -1;
        int todayPosition = -1;
        LocalDate tempDate;
        // Cell i gets localFirstDate plus i days, so a list index equals a day offset; each flag
        // is cleared once matched so that comparison stops. Example: if cell 0 is the 28th of a
        // 30-day month and today is the 2nd of the next month, todayPosition is 4.
        while (dates.size() < itemCount) {
            tempDate = localFirstDate.plusDays(startDay);
            dates.add(tempDate);
            if (inRangeCurrentDate && tempDate.isEqual(localCurrentDate)) {
                currentPosition = startDay;
                inRangeCurrentDate = false;
            }
            if (inRangeTodayDate && tempDate.isEqual(localTodayDate)) {
                todayPosition = startDay;
                inRangeTodayDate = false;
            }
            startDay++;
        }
        // Instance the calendar grid view from dates
        calendarGridAdapter = new CalendarGridAdapter(
                getContext(),
                mode,
                dates,
                todayPosition,
                currentPosition,
                currentMonthString,
                historyPillsTaken,
                historyNotes,
                historySex,
                backgroundMap
        );
        grid.setAdapter(calendarGridAdapter);
    }

    /**
     * Checks the radio button of one cell and unchecks all others. The index is a grid child
     * index, which matches the date offset when the first child is cell 0. An index of -1 or past
     * the end unchecks every cell, and nothing happens while the grid has no children.
     */
    public void updateCurrentDate(int position) {
        if (grid == null) {
            return;
        }
        int childCount = grid.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View row = grid.getChildAt(i);
                RadioButton radioButton = row.findViewById(R.id.radio_day_item);
                // Children without a radio_day_item view are skipped.
                if (radioButton != null && radioButton instanceof RadioButton) {
                    if (i == position) {
                        radioButton.setChecked(true);
                    } else {
                        radioButton.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Shows today's cell in the bold numeral font and every other cell in the light one, with the
     * same child-index rule as updateCurrentDate.
     */
    public void updateTodayDate(int position) {
        if (grid == null) {
            return;
        }
        int childCount = grid.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View row = grid.getChildAt(i);
                RadioButton radioButton = row.findViewById(R.id.radio_day_item);
                if (radioButton != null && radioButton instanceof RadioButton) {
                    if (i == position) {
                        radioButton.setTypeface(fontNumeralBold);
                    } else {
                        radioButton.setTypeface(fontNumeral);
                    }
                }
            }
        }
    }

    /**
     * Sets one cell's to-do indicator to done or needed and optionally plays the bounce animation
     * on it.
     */
    public void updateTodoStatus(int position, boolean isTaken, boolean animate) {
        if (grid == null) {
            return;
        }
        if (grid.getChildCount() > 0) {
            // getChildAt returns null for an index outside the children, so a position of -1
            // changes nothing.
            View row = grid.getChildAt(position);
            if (row != null) {
                FrameLayout layout = row.findViewById(R.id.layout_todo);
                // The taken state is shown only through the layout_todo background.
                layout.setBackgroundResource(isTaken ? R.drawable.calendar_todo_done : R.drawable.calendar_todo_need);
                if (animate) {
                    // Every cell shares this one animationTodoItem object.
                    layout.startAnimation(animationTodoItem);
                }
            }
        }
    }

    /**
     * Applies a status code per cell index: 1 gives the period background with accent text, 2
     * ovulation, 3 predict and 4 fertility; 0 restores the plain date background. Codes outside 0
     * to 4 leave the cell's look unchanged but can still animate.
     */
    public void updatePeriodDays(Map<Integer, Integer> positions, ArrayList<String> dates, boolean animate) {
        if (grid == null) {
            return;
        }
        if (grid.getChildCount() > 0) {
            for (Map.Entry<Integer, Integer> periodItem : positions.entrySet()) {
                View row = grid.getChildAt(periodItem.getKey());
                // A missing row ends the whole loop, so entries later in the map's iteration order
                // are not applied.
                if (row == null) {
                    break;
                }
                RadioButton radioButton = row.findViewById(R.id.radio_day_item);
                switch (periodItem.getValue()) {
                    case 1:
                        radioButton.setBackgroundResource(R.drawable.radio_background_period);
                        radioButton.setTextColor(colorTextDayAccent);
                        break;
                    case 2:
                        radioButton.setBackgroundResource(R.drawable.radio_background_ovulation);
                        radioButton.setTextColor(colorTextDayPrimary);
                        break;
                    case 3:
                        radioButton.setBackgroundResource(R.drawable.radio_background_predict);
                        radioButton.setTextColor(colorTextDayPrimary);
                        break;
                    case 4:
                        radioButton.setBackgroundResource(R.drawable.radio_background_fertility);
                        radioButton.setTextColor(colorTextDayPrimary);
                        break;
                    case 0:
                        // In month mode dates holds a month string per cell index; a cell whose
                        // string equals currentMonthString gets the primary background and any
                        // other cell the secondary one. Week mode ignores dates.
                        if (mode == 1) {
                            String tempDate = dates.get(periodItem.getKey());
                            if (tempDate.equals(currentMonthString)) {
                                radioButton.setBackgroundResource(R.drawable.radio_background_date_primary);
                            } else {
                                radioButton.setBackgroundResource(R.drawable.radio_background_date_secondary);
                            }
                        } else {
                            radioButton.setBackgroundResource(R.drawable.radio_background_date_primary);
                        }
                        radioButton.setTextColor(colorTextDayPrimary);
                        break;
                }

                // The same animationPeriodStart object is started on every listed cell.
                if (animate) {
                    radioButton.startAnimation(animationPeriodStart);
                }
            }
        }
    }
}
