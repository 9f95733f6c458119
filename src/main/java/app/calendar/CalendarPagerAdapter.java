/*
 * Supplies the pages of a calendar pager. Each page is one CalendarPageFragment, covering a week
 * when calendarMode is 2 and a month grid otherwise. Page positions count outward from a centre at
 * 50000, which shows the page holding startDate, so the user can swipe far in either direction.
 * For each page, getItem walks the days of its grid and turns dayData, the pill schedules and the
 * cycle dates into per-day marker maps, which reach the fragment as arguments. Callers can change
 * the public fields and then call notifyDataSetChanged, and getItemPosition makes every page
 * rebuild from the new values.
 */
package app.calendar;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.calendar.day.CalendarPageFragment;

import calendar.util.CalendarUtils;

import java.time.LocalDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableSet;

import com.soldevio.calendar.model.CurrentDaySchedule;
import com.soldevio.calendar.model.Event;

public final class CalendarPagerAdapter extends FragmentStatePagerAdapter {

    public final Context context;
    public final int calendarMode;
    public final LocalDate startDate;
    public LocalDate currentDate;
    public LocalDate todayDate;
    public Map dayData;

    public int cycleLength;
    public int daysInPeriod;
    public ArrayList pillSchedules;
    public NavigableSet periodDates;
    public NavigableSet negativeOvulationDates;
    public NavigableSet positiveOvulationDates;
    public boolean showPills;
    public boolean showOvulation;

    public CalendarPagerAdapter(FragmentManager fragmentManager, Context context, int calendarMode, LocalDate startDate, LocalDate todayDate, LocalDate currentDate, Map dayData, NavigableSet periodDates, NavigableSet positiveOvulationDates, NavigableSet negativeOvulationDates, ArrayList pillSchedules, int cycleLength, int daysInPeriod, boolean showPills, boolean showOvulation) {
        super(fragmentManager);
        this.context = context;
        this.calendarMode = calendarMode;
        this.startDate = startDate;
        this.todayDate = todayDate;
        this.currentDate = currentDate;
        this.dayData = dayData;
        this.periodDates = periodDates;
        this.positiveOvulationDates = positiveOvulationDates;
        this.negativeOvulationDates = negativeOvulationDates;
        this.pillSchedules = pillSchedules;
        this.cycleLength = cycleLength;
        this.daysInPeriod = daysInPeriod;
        this.showPills = showPills;
        this.showOvulation = showOvulation;
    }

    @Override
    public final int getCount() {
        // A fixed count of 100000 positions. With the centre at 50000 this gives 50000 pages
        // before startDate's page and 49999 after it.
        return 100000;
    }

    @Override
    public final int getItemPosition(Object object) {
        // Returning POSITION_NONE for every fragment tells the pager that no existing page is
        // still valid. Each page is then recreated by getItem after notifyDataSetChanged instead
        // of keeping arguments built from old data.
        return POSITION_NONE;
    }

    @Override
    public final Parcelable saveState() {
        Bundle bundle = (Bundle) super.saveState();
        // Overwrites whatever "states" entry super.g() placed in the bundle with null. With no
        // page added or saved yet there is no bundle.
        if (bundle != null) {
            // Putting null under "states" leaves no saved per-page fragment state in the pager's
            // bundle. Pages recreated after a restore then get only the arguments that getItem
            // builds.
            bundle.putParcelableArray("states", null);
        }
        return bundle;
    }

    @Override
    public final Fragment getItem(int position) {
        // Turns the pager position into an offset from startDate's page: position 50000 gives 0
        // and 49999 gives -1.
        int pos = position - 50000;

        LocalDate localStartDate;
        if (calendarMode == 2) {
            // Week mode moves in whole weeks; for example, pos -2 starts 14 days before startDate.
            localStartDate = startDate.plusDays(7 * pos);
        } else {
            // Month mode anchors on the first of startDate's month, so startDate 15 March with pos
            // 1 gives 1 April whatever the day of month.
            localStartDate = startDate.withDayOfMonth(1).plusMonths(pos);
        }
        // Steps back to the start of the week containing localStartDate, so the grid's first cell
        // can lie in the previous month. If getDaysFromWeekStart returns 3, firstDate is three
        // days earlier.
        LocalDate firstDate = localStartDate.minusDays(CalendarUtils.getDaysFromWeekStart(localStartDate, context));

        // Per-day markers keyed by date. A date with no entry gets no marker, which is different
        // from an entry of false.
        Map<LocalDate, Boolean> dates1 = new HashMap<>();
        Map<LocalDate, Boolean> dates2 = new HashMap<>();
        Map<LocalDate, Boolean> dates3 = new HashMap<>();
        Map<LocalDate, Boolean> dates4 = new HashMap<>();
        Map<LocalDate, Integer> dates5 = new HashMap<>();
        new ArrayList<>();
        new ArrayList<>();
        if (dayData != null) {
            // A week page covers 7 days. A month page covers 42, six rows of seven, which is
            // enough for any month plus the leading and trailing days of its neighbours.
            for (int i = 0; i < (calendarMode == 2 ? 7 : 42); i++) {
                LocalDate date = firstDate.plusDays(i);
                CurrentDaySchedule pillReminders;
                // With history hidden, a fresh PillReminders is used instead of the reminders
                // filtered from pillSchedules.
                if (!showPills) {
                    pillReminders = new CurrentDaySchedule();
                } else {
                    pillReminders = CalendarUtils.filterReminders(pillSchedules, date, true);
                }

                // Days without a stored Event can still get a pill marker below when reminders are
                // due, and every day still gets a day type.
                Event history = (Event)dayData.get(date);
                if (history != null) {
                    // noteDates
                    dates2.put(date, !TextUtils.isEmpty(history.getNotes()));

                    // moodDates
                    dates3.put(date, history.getIsPeriod());

                    // sexDates
                    if (history.getSex() == 2) {
                        // A sex value of 2 maps to true and 1 maps to false; any other value
                        // leaves the date out of the sex map.
                        dates4.put(date, true);
                    } else if (history.getSex() == 1){
                        dates4.put(date, false);
                    }

                    if (pillReminders.getScheduleTimesIds().size() > 0) {
                        // Counts how many of the day's scheduled ids appear in the taken list and
                        // how many in the deleted list.
                        int pillTakenCount = 0;
                        int pillSkipCount = 0;
                        for (Integer id : pillReminders.getScheduleTimesIds()) {
                            if (history.getPillsTakenIdList().contains(id)) pillTakenCount++;
                            if (history.getPillsDeletedIdList().contains(id)) pillSkipCount++;
                        }
                        // A day whose every reminder was deleted gets no pill marker; otherwise
                        // the marker is true only when the taken and deleted counts cover all ids.
                        // With three ids, two taken and one deleted gives true, one taken and one
                        // deleted gives false, and three deleted gives no entry.
                        if (pillReminders.getScheduleTimesIds().size() > pillSkipCount) {
                            // pillDates
                            dates1.put(date, pillTakenCount + pillSkipCount == pillReminders.getScheduleTimesIds().size());
                        }
                    }
                } else if (pillReminders.getScheduleTimesIds().size() > 0) {
                    // pillDates
                    dates1.put(date, false);
                }
                // Every grid date gets a day type from computeCycleDayInfo, with or without
                // history. It is computed from todayDate, the period and ovulation-test sets, the
                // cycle lengths and showOvulation.
                dates5.put(date, CalendarUtils.computeCycleDayInfo(date, todayDate, periodDates, positiveOvulationDates, negativeOvulationDates, cycleLength, daysInPeriod, showOvulation).getDayType());
            }
        }

        LocalDate current = currentDate;
        LocalDate today = todayDate;
        Fragment fragment = new CalendarPageFragment();
        Bundle bundle = new Bundle();
        // The arguments bundle is attached before it is filled; because it is the same object, the
        // puts below still reach the fragment.
        fragment.setArguments(bundle);
        bundle.putSerializable("ARG_START_DATE", startDate);
        bundle.putSerializable("ARG_CURRENT_DATE", current);
        bundle.putSerializable("ARG_FIRST_DATE", firstDate);
        bundle.putSerializable("ARG_TODAY_DATE", today);
        // The relative offset pos is passed, not the raw pager position.
        bundle.putInt("ARG_PAGE_POSITION", pos);
        bundle.putInt("ARG_CALENDAR_MODE", calendarMode);
        bundle.putSerializable("ARG_HISTORY_PILLS_TAKEN", (Serializable)dates1);
        bundle.putSerializable("ARG_HISTORY_NOTES", (Serializable)dates2);
        bundle.putSerializable("ARG_HISTORY_SEX", (Serializable)dates4);
        bundle.putSerializable("ARG_HISTORY_BACKGROUND_DAYS", (Serializable)dates5);
        // If dayData is null, all the maps passed here are empty but the page is still
        // created.
        return fragment;
    }

}
