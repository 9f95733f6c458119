/*
 * Sets up a ViewPager2 fragment adapter over calendar periods, with the same practically endless
 * count as the other pagers. initParams must run before any page is requested, because
 * createFragment reads mode, start date and context from it.
 */
package com.soldevio.calendar.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.soldevio.calendar.helper.CalcLab;

import j$.time.LocalDate;

import java.util.HashMap;
import java.util.Map;

public class CalendarPagerAdapter2Fragment extends FragmentStateAdapter {

    private Context context;

    // calendar mode
    // 2 - week, otherwise month
    private int mode;

    private boolean isCalendarView;

    // init start date
    private LocalDate localStartDate;

    private LocalDate localCurrentDate;

    private LocalDate localTodayDate;

    // constructor
    public CalendarPagerAdapter2Fragment(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    /**
     * Stores the values that createFragment needs. Until this is called, mode is 0, which selects
     * month pages, and the dates and context are null.
     */
    public void initParams(int mode,
                           LocalDate localStartDate,
                           LocalDate localCurrentDate,
                           LocalDate localTodayDate,
                           boolean isCalendarView,
                           Context context){
        this.mode = mode;
        this.localStartDate = localStartDate;
        this.localCurrentDate = localCurrentDate;
        this.localTodayDate = localTodayDate;
        this.isCalendarView = isCalendarView;
        this.context = context;
    }

    @Override
    public Fragment createFragment(int position) {
        // Uses the same period arithmetic as the other pager. Mode 2 steps in weeks from
        // localStartDate, any other mode steps in months from its first day, and firstDay then
        // steps back by CalcLab.getCurrentDayOfWeek.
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
                        CalcLab.getCurrentDayOfWeek(calendarStartDate, context));
        /*persistent day info*/
        Map<LocalDate, Boolean> mapPillsTaken = new HashMap<>();
        Map<LocalDate, Boolean> mapNotes = new HashMap<>();
        return null;
    }

    @Override
    public int getItemCount() {
        return 100000;
    }
}
