/*
 * Static helpers for a calendar app that tracks menstrual cycles and pill schedules, with no
 * shared state. One group turns user-facing dates and times into fixed string formats and reads
 * them back: formatDateTimeKey pairs with parseDateTime, parseLocalizedDate with parseDate through
 * yyyy-MM-dd, and parseLocalizedTime with parseTime through HH:mm. Week and month arithmetic goes
 * through getDaysFromWeekStart, which uses the first weekday of the locale from getLocale.
 * computeCycleDayInfo works out one day's place in a cycle from sets of marked dates.
 * filterReminders and buildUpcomingMap select the pill schedules that apply on or after a day.
 */
package calendar.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.soldevio.calendar.MainActivity;
import com.soldevio.calendar.pills.limit.R;

import com.soldevio.calendar.model.CalendarDay;
import com.soldevio.calendar.model.Schedule;
import com.soldevio.calendar.model.CurrentDaySchedule;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.chrono.ChronoLocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.temporal.ChronoUnit;
import java.time.temporal.WeekFields;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;

public abstract class CalendarUtils {
    /**
     * Integer.parseInt also throws NumberFormatException for null, so null gives -1 too; a real
     * input of "-1" cannot be told apart from a failure.
     */
    public static int parseIntOrDefault(final String s) {
        try {
            return Integer.parseInt(s);
        }
        catch (NumberFormatException ex) {
            return -1;
        }
    }

    /**
     * Same rule as parseIntOrDefault: null or non-numeric text yields -1L.
     */
    public static long parseLongOrDefault(final String s) {
        try {
            return Long.parseLong(s);
        }
        catch (NumberFormatException ex) {
            return -1L;
        }
    }

    public static void showToast(final Context context, final int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Both dates are first moved back to the start of their locale week, so the result counts week
     * rows rather than 7-day spans: with a Monday start, a Sunday and the Monday after it are 1
     * apart. Math.toIntExact throws ArithmeticException if the count overflows an int.
     */
    public static int weeksBetween(final LocalDate localDate, final LocalDate localDate2, final Context context) {
        return Math.toIntExact(ChronoUnit.WEEKS.between(localDate.minusDays((long)getDaysFromWeekStart(localDate, context)), localDate2.minusDays((long)getDaysFromWeekStart(localDate2, context))));
    }

    public static boolean isNetworkConnected(final Context context) {
        boolean connected = false;
        boolean hasTransport = false;
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE; a null manager leaves the
        // result false.
        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    final NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    // Only cellular or Wi-Fi transports count, so an active Ethernet or VPN-only
                    // network reports false.
                    if (networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))) {
                        hasTransport = true;
                    }
                    connected = hasTransport;
                }
            }
            else {
                final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    // Types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI, matching
                    // the transport check on newer releases.
                    connected = (activeNetworkInfo.isConnected() && (activeNetworkInfo.getType() == 1 || activeNetworkInfo.getType() == 0));
                }
            }
        }
        return connected;
    }

    public static boolean isRtlLocale() {
        // Directionality 1 and 2 are Character.DIRECTIONALITY_RIGHT_TO_LEFT and
        // RIGHT_TO_LEFT_ARABIC; only the first character of the default locale's display name is
        // tested.
        return Character.getDirectionality(Locale.getDefault().getDisplayName().charAt(0)) == 1 || Character.getDirectionality(Locale.getDefault().getDisplayName().charAt(0)) == 2;
    }

    public static String formatDateTimeKey(final LocalDateTime localDateTime) {
        // Fields are not zero-padded (month 3, day 5 give "_3_5_"), so parseDateTime must split on
        // "_" rather than read fixed positions.
        return localDateTime.getYear() + "_" + localDateTime.getMonthValue() + "_" + localDateTime.getDayOfMonth() + "_" + localDateTime.getHour() + "_" + localDateTime.getMinute() + "_" + localDateTime.getSecond();
    }

    public static String formatTime(final String s) {
        // Expects "H:mm"; a missing part or non-number throws rather than falling back, unlike
        // parseTime.
        final String[] split = s.split("\\:");
        return LocalTime.of(Integer.parseInt(split[0]), Integer.parseInt(split[1])).format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT));
    }

    // Picks the word form that fits the number (singular, plural, plural after 1, plural after 2-4)
    public static String pluralForm(final int count, final String singular, final String plural, final String pluralOne, final String pluralFew) {
        // The endings are tested on the decimal text: 21 takes pluralOne, 22 to 24 take pluralFew,
        // 11 to 14 and 25 take plural. Counts of 1 or less, zero and negatives included, take
        // singular.
        final String number = Integer.toString(count);
        String word;
        if (count > 1) {
            if (number.endsWith("1") && !number.endsWith("11")) {
                word = pluralOne;
            }
            else if ((number.endsWith("2") && !number.endsWith("12")) || (number.endsWith("3") && !number.endsWith("13")) || (number.endsWith("4") && !number.endsWith("14"))) {
                word = pluralFew;
            }
            else {
                word = plural;
            }
        }
        else {
            word = singular;
        }
        return number + " " + word;
    }

    /**
     * Positive days mean the window is still ahead. Zero or below is read as a position inside the
     * window: -2 gives "day 3" of total. The info_from text and total are appended with no space
     * added between them.
     */
    public static String buildFertilityMessage(final Context context, final int days, final int total) {
        final StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(context.getString(R.string.info_expected_fertility_in));
            sb.append(" ");
            sb.append(pluralForm(days, context.getString(R.string.info_day), context.getString(R.string.info_days), context.getString(R.string.info_days_ex_1), context.getString(R.string.info_days_ex_2)));
        }
        else {
            sb.append(context.getString(R.string.info_day));
            sb.append(" ");
            sb.append(Math.abs(days) + 1);
            sb.append(context.getString(R.string.info_from));
            sb.append(total);
            sb.append(" ");
            sb.append(context.getString(R.string.info_of_expected_fertility));
        }
        return sb.toString();
    }

    /**
     * Any days value of zero or below gives the first-day text rather than a count.
     */
    public static String buildCycleMessage(final Context context, final int days) {
        final StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(context.getString(R.string.info_expected_cycle_in));
            sb.append(" ");
            sb.append(pluralForm(days, context.getString(R.string.info_day), context.getString(R.string.info_days), context.getString(R.string.info_days_ex_1), context.getString(R.string.info_days_ex_2)));
        }
        else {
            sb.append(context.getString(R.string.info_expected_cycle_first_day));
        }
        return sb.toString();
    }

    public static String buildPillsReminderMessage(final Context context, final Map map) {
        String message = "";
        boolean first = true;
        // Entries are joined with ", " in the map's own iteration order; keys must be Integer day
        // counts and each value fills the placeholder of info_next_days_pills.
        for (final Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            if (!first) {
                message = message + ", ";
            }
            else {
                first = false;
            }
            message = new StringBuilder(message)
                    .append(pluralForm(((Integer) entry.getKey()).intValue(), context.getString(R.string.info_day),
                    context.getString(R.string.info_days), context.getString(R.string.info_days_ex_1),
                    context.getString(R.string.info_days_ex_2))).append(" ")
                    .append(context.getString(R.string.info_next_days_pills, entry.getValue())).toString();
        }
        // The reminder to buy pills is always appended after a separator, whatever the map holds.
        return new StringBuilder(message).append(", ").append(context.getString(R.string.info_dont_forget_buy_pills)).toString();
    }

    /**
     * Sorts ascending by value; Collections.sort is stable, so entries with equal values keep the
     * map's iteration order, and the LinkedHashMap keeps the sorted order. Values that are not
     * mutually Comparable throw ClassCastException.
     */
    public static LinkedHashMap sortByValue(final Map map) {
        final LinkedList<Map.Entry> list = new LinkedList<Map.Entry>(map.entrySet());
        Collections.sort(list, (Comparator) Map.Entry.comparingByValue());
        final LinkedHashMap<Object, Comparable> linkedHashMap = new LinkedHashMap<Object, Comparable>();
        for (final Map.Entry entry : list) {
            linkedHashMap.put(entry.getKey(), (Comparable)entry.getValue());
        }
        return linkedHashMap;
    }

    public static String parseLocalizedDate(final String s) {
        try {
            if (!TextUtils.isEmpty((CharSequence)s)) {
                // Reads the short localized date of the current default locale and rewrites it as
                // ISO yyyy-MM-dd; any parse failure is caught and yields null, as does empty
                // input.
                return LocalDate.parse(s, DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            }
        }
        catch (Exception ex) {
            return null;
        }
        return null;
    }

    public static String parseLocalizedTime(final String s) {
        if (!TextUtils.isEmpty((CharSequence)s)) {
            // Unlike parseLocalizedDate there is no catch, so text that is not a short localized
            // time throws DateTimeParseException.
            return LocalTime.parse(s, DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)).format(DateTimeFormatter.ofPattern("HH:mm"));
        }
        return null;
    }

    public static LocalDateTime parseDateTime(final String s) {
        final String[] split = s.split("_");
        // Exactly six parts are required, otherwise null; a part that is not a number still throws
        // NumberFormatException.
        if (split.length == 6) {
            return LocalDateTime.of(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]), Integer.parseInt(split[3]), Integer.parseInt(split[4]), Integer.parseInt(split[5]));
        }
        return null;
    }

    public static LocalDate parseDate(final String s) {
        try {
            // Any failure, including null input, fewer than three parts or an invalid date, falls
            // back to today instead of throwing; parts after the third are ignored.
            final String[] split = s.split("\\-");
            return LocalDate.of(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
        }
        catch (Exception ex) {
            return LocalDate.now();
        }
    }

    public static LocalTime parseTime(final String s) {
        try {
            final String[] split = s.split("\\:");
            return LocalTime.of(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
        }
        catch (Exception ex) {
            // The fallback keeps the current hour with minute 0; seconds and nanoseconds are left
            // as they are now.
            return LocalTime.now().withMinute(0);
        }
    }

    public static String toTitleCase(final String s) {
        // Both helpers throw StringIndexOutOfBoundsException on an empty string, and case changes
        // use the default locale.
        return new StringBuilder().append(s.substring(0, 1).toUpperCase()).append(s.substring(1).toLowerCase()).toString();
    }

    public static String capitalize(final String s) {
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }
    
    public static String getPillsName(final Context context) {
        return context.getString(R.string.pills_name);
    }
    
    /**
     * Gives a Calendar set to today in the default zone at the given time.
     */
    public static Calendar parseTimeToCalendar(final String s) {
        final int hour = Integer.parseInt(s.split("\\:")[0]);
        final int minute = Integer.parseInt(s.split("\\:")[1]);
        final Calendar instance = Calendar.getInstance();
        // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND; zeroing the last two
        // makes the instant fall exactly on the minute.
        instance.set(11, hour);
        instance.set(12, minute);
        instance.set(13, 0);
        instance.set(14, 0);
        return instance;
    }
    
    /**
     * With no period date on or before date, the result only holds fertility-test marks.
     * periodLength only marks menstruation on projected days.
     */
    public static CalendarDay computeCycleDayInfo(final LocalDate date, final LocalDate today, final NavigableSet periodDates, final NavigableSet fertileDates, final NavigableSet nonFertileDates, final int cycleLength, final int periodLength, final boolean withFertility) {
        final CalendarDay cycleSummary = new CalendarDay();
        // lastPeriodDay is the latest marked period day on or before date; the loops below widen
        // it into the whole cycle around date.
        LocalDate lastPeriodDay = (LocalDate)periodDates.floor(date);
        if (lastPeriodDay != null) {
            cycleSummary.setCycle(true);
            if (periodDates.contains(date)) {
                cycleSummary.setMenstruation(true);
            }
            // Period days closer than 10 days to each other belong to the same period
            LocalDate periodStart = lastPeriodDay;
            while (true) {
                final LocalDate previous = (LocalDate)periodDates.lower(periodStart);
                // Walks back through marked days until a gap of more than 10 days, so periodStart
                // is the first day of the period date belongs to.
                if (previous == null || daysBetween(previous, periodStart) > 10) {
                    final int dayOfCycle = daysBetween(periodStart, date) + 1;
                    while (true) {
                        // Moves forward over the rest of the current period's days; the first
                        // later marked day more than 10 days away starts the next cycle and closes
                        // this one.
                        final LocalDate next = (LocalDate)periodDates.higher(lastPeriodDay);
                        if (next == null) {
                            final int daysSinceStart = daysBetween(periodStart, today) + 1;
                            final int length = Math.max(daysSinceStart, cycleLength);
                            // A future day past the expected length of the open cycle is projected
                            // into later cycles. With cycleLength 28 and periodStart 9 days before
                            // today, length is 28; a date 30 days after periodStart has dayOfCycle
                            // 31, so |28-31| % 28 = 3, day 3 of the next cycle, with the next
                            // period 28-3+1 = 26 days away.
                            if (date.isAfter(today) && dayOfCycle > cycleLength) {
                                int predictedDay = Math.abs(length - dayOfCycle) % cycleLength;
                                // When today already runs past cycleLength, the open cycle has
                                // stretched to length, and the extra day shifts the projection.
                                if (daysSinceStart > cycleLength) {
                                    predictedDay++;
                                }
                                // A remainder of zero is the last day of a cycle, so it becomes
                                // cycleLength instead of 0.
                                if (predictedDay == 0) {
                                    predictedDay = cycleLength;
                                }
                                cycleSummary.setCycleDayNumber(predictedDay);
                                cycleSummary.setCycleLength(cycleLength);
                                cycleSummary.setCycleType(3);
                                if (predictedDay <= periodLength) {
                                    cycleSummary.setMenstruation(true);
                                }
                                cycleSummary.setIsNextPeriodForecast(true);
                                cycleSummary.setNextPeriodForecastDays(cycleLength - predictedDay + 1);
                                break;
                            }
                            // Days up to today, and future days still inside the expected length,
                            // belong to the open cycle, whose length stretches to daysSinceStart
                            // if the period is late.
                            cycleSummary.setCycleDayNumber(dayOfCycle);
                            cycleSummary.setCycleLength(length);
                            cycleSummary.setCycleType(2);
                            cycleSummary.setIsNextPeriodForecast(true);
                            final int remaining = length - dayOfCycle;
                            // With cycleLength 28, dayOfCycle 10 and daysSinceStart 10, remaining
                            // is 18 and the next period is 19 days away; once overdue, the count
                            // is remaining with no extra day.
                            cycleSummary.setNextPeriodForecastDays(daysSinceStart <= cycleLength ? remaining + 1 : remaining);
                            break;
                        }
                        if (daysBetween(lastPeriodDay, next) > 10) {
                            cycleSummary.setCycleDayNumber(dayOfCycle);
                            // A closed cycle runs from its period start up to the day before the
                            // next period start.
                            cycleSummary.setCycleLength(daysBetween(periodStart, next));
                            cycleSummary.setCycleType(1);
                            break;
                        }
                        lastPeriodDay = next;
                    }
                    break;
                }
                periodStart = previous;
            }
        }
        if (withFertility) {
            if (fertileDates.contains(date)) {
                // These fertility-test marks are set whether or not date lies in a cycle.
                cycleSummary.setOvulationTestTrue();
            }
            else if (nonFertileDates.contains(date)) {
                cycleSummary.setOvulationTestFalse();
            }
            if (cycleSummary.getCycle()) {
                // cycleStart and cycleEnd are rebuilt from the day number and length, so they hold
                // for closed, open and projected cycles alike.
                final LocalDate cycleStart = date.minusDays((long)(cycleSummary.getCycleDayNumber() - 1));
                final LocalDate cycleEnd = cycleStart.plusDays((long)(cycleSummary.getCycleLength() - 1));
                final LocalDate firstFertile = (LocalDate)fertileDates.ceiling(cycleStart);
                // When the cycle holds a day marked fertile, the window spans the first to the
                // last marked fertile days, with non-fertile marks removed from inside it.
                if (firstFertile != null && !firstFertile.isAfter(cycleEnd)) {
                    int offset = daysBetween(cycleStart, firstFertile);
                    final int lastOffset = daysBetween(cycleStart, (LocalDate)fertileDates.floor(cycleEnd));
                    final ArrayList list = new ArrayList<>();
                    for (; offset <= lastOffset; offset++) {
                        list.add(cycleStart.plusDays((long)offset));
                    }
                    for (final LocalDate excluded : (NavigableSet<LocalDate>) nonFertileDates) {
                        list.remove(excluded);
                    }
                    if (list.contains(date)) {
                        final ArrayList days = new ArrayList<>();
                        for (final LocalDate day : (ArrayList<LocalDate>) list) {
                            // The window is returned as 1-based cycle day numbers, and only when
                            // date is one of them.
                            days.add(Integer.valueOf(daysBetween(cycleStart, day) + 1));
                        }
                        cycleSummary.setOvulation(days);
                    }
                }
                else {
                    // Without marked days the fertile window is assumed 16 to 12 days before the cycle ends
                    final int length = cycleSummary.getCycleLength();
                    int offset;
                    // Offsets are clamped at 0. For length 28 the offsets run 12 to 16, cycle days
                    // 13 to 17; for length 14 they run 0 to 2; for any length of 12 or less the
                    // window is cycleStart alone.
                    if (16 < length) {
                        offset = length - 16;
                    }
                    else {
                        offset = 0;
                    }
                    final int lastOffset = 12 < length ? length - 12 : 0;
                    final ArrayList list = new ArrayList<>();
                    for (; offset <= lastOffset; offset++) {
                        list.add(cycleStart.plusDays((long)offset));
                    }
                    for (final LocalDate excluded : (NavigableSet<LocalDate>) nonFertileDates) {
                        list.remove(excluded);
                    }
                    if (list.contains(date)) {
                        final ArrayList days = new ArrayList<>();
                        for (final LocalDate day : (ArrayList<LocalDate>) list) {
                            days.add(Integer.valueOf(daysBetween(cycleStart, day) + 1));
                        }
                        cycleSummary.setFertility(days);
                    }
                    if (cycleSummary.getCycleType() != 1
                            && (list.size() > 0 && date.isBefore((ChronoLocalDate) list.get(0)) || list.contains(date))) {
                        cycleSummary.setIsNextFertilityForecast(true);
                        int daysToFertility;
                        if (date.isBefore((ChronoLocalDate) list.get(0))) {
                            // Before the window the forecast is the positive number of days until
                            // it opens.
                            daysToFertility = daysBetween(date, (LocalDate) list.get(0));
                        }
                        else {
                            if (!list.contains(date)) {
                                return cycleSummary;
                            }
                            // Inside the window the value is minus the day's index, 0 on its first
                            // day, which buildFertilityMessage turns into "day 1".
                            daysToFertility = list.indexOf(date) * -1;
                        }
                        cycleSummary.setNextFertilityForecastDays(daysToFertility);
                    }
                }
            }
        }
        return cycleSummary;
    }
    
    public static int getDaysFromWeekStart(final LocalDate localDate, final Context context) {
        // Measures how far date lies past the locale's first weekday, wrapping by 7. With a Sunday
        // start (value 7), a Wednesday (3) gives (3-7+7)%7 = 3; with a Monday start it gives 2.
        // Only the weekday of LocalDate.now() matters here.
        return (localDate.getDayOfWeek().getValue() - LocalDate.now().with(WeekFields.of(getLocale(context)).getFirstDayOfWeek()).getDayOfWeek().getValue() + 7) % 7;
    }
    
    /**
     * Each schedule starting after localDate is skipped. With withDetails every entry of its times
     * map is added under its own key to the id list and to each per-key map of the result;
     * otherwise only the schedule id is added once.
     */
    public static CurrentDaySchedule filterReminders(final ArrayList list, final LocalDate localDate, final boolean withDetails) {
        final CurrentDaySchedule scheduleSummary = new CurrentDaySchedule();
        for (final Schedule pillSchedule : (ArrayList<Schedule>) list) {
            if (pillSchedule.getDate().isAfter(localDate)) {
                continue;
            }
            final boolean enabled = pillSchedule.getCounts();
            final LocalDate startDate = pillSchedule.getDate();
            final String note = pillSchedule.getComment();
            final String name = pillSchedule.getTitle();
            final Map times = pillSchedule.getTimes();
            final int repeatCount = pillSchedule.getCycles();
            final int breakDays = pillSchedule.getBreaks();
            final int takeDays = pillSchedule.getDays();
            final int id = pillSchedule.getId();
            if (takeDays != 0) {
                // Schedule repeats in periods of taking days followed by break days
                final int period = takeDays + breakDays;
                final int daysBetween = daysBetween(startDate, localDate);
                // Active if no cycle limit applies (repeatCount zero or less) or the day falls
                // within period*repeatCount days, and the day lands in the taking part. With 21
                // taking days, 7 break days and 3 cycles, the period is 28: daysBetween 29 gives
                // 29%28 = 1 < 21, active; daysBetween 84 fails 84 >= 85, so it is over.
                if ((repeatCount <= 0 || period * repeatCount >= daysBetween + 1) && daysBetween % period < takeDays) {
                    if (withDetails) {
                        for (final Map.Entry entry : (Set<Map.Entry>) times.entrySet()) {
                            ((ArrayList) scheduleSummary.getScheduleTimesIds()).add(entry.getKey());
                            ((Map) scheduleSummary.getScheduleTimes()).put(entry.getKey(), (String) entry.getValue());
                            ((Map) scheduleSummary.getScheduleTitles()).put(entry.getKey(), name);
                            ((Map) scheduleSummary.getScheduleIds()).put(entry.getKey(), id);
                            ((Map) scheduleSummary.getScheduleComments()).put(entry.getKey(), note);
                            ((Map) scheduleSummary.getScheduleTimesList()).put(entry.getKey(), pillSchedule.getTimesSerializable());
                            ((Map) scheduleSummary.getScheduleStartDates()).put(entry.getKey(), startDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
                            ((Map) scheduleSummary.getScheduleDays()).put(entry.getKey(), takeDays);
                            ((Map) scheduleSummary.getScheduleCycles()).put(entry.getKey(), repeatCount);
                            ((Map) scheduleSummary.getScheduleBreaks()).put(entry.getKey(), breakDays);
                            ((Map) scheduleSummary.getScheduleCounts()).put(entry.getKey(), enabled);
                        }
                    }
                    else {
                        ((ArrayList) scheduleSummary.getScheduleTimesIds()).add(Integer.valueOf(id));
                    }
                }
            }
            else if (withDetails) {
                // takeDays of 0 means the schedule applies on every day from its start date, with
                // no break pattern.
                for (final Map.Entry entry2 : (Set<Map.Entry>) times.entrySet()) {
                    ((ArrayList) scheduleSummary.getScheduleTimesIds()).add(entry2.getKey());
                    ((Map) scheduleSummary.getScheduleTimes()).put(entry2.getKey(), (String) entry2.getValue());
                    ((Map) scheduleSummary.getScheduleTitles()).put(entry2.getKey(), name);
                    ((Map) scheduleSummary.getScheduleIds()).put(entry2.getKey(), id);
                    ((Map) scheduleSummary.getScheduleComments()).put(entry2.getKey(), note);
                    ((Map) scheduleSummary.getScheduleTimesList()).put(entry2.getKey(), pillSchedule.getTimesSerializable());
                    ((Map) scheduleSummary.getScheduleStartDates()).put(entry2.getKey(), startDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
                    ((Map) scheduleSummary.getScheduleDays()).put(entry2.getKey(), takeDays);
                    ((Map) scheduleSummary.getScheduleCycles()).put(entry2.getKey(), repeatCount);
                    ((Map) scheduleSummary.getScheduleBreaks()).put(entry2.getKey(), breakDays);
                    ((Map) scheduleSummary.getScheduleCounts()).put(entry2.getKey(), enabled);
                }
            }
            else {
                ((ArrayList) scheduleSummary.getScheduleTimesIds()).add(Integer.valueOf(id));
            }
        }
        return scheduleSummary;
    }
    
    public static Locale getLocale(final Context context) {
        // From Android N the first locale of the configuration's list is used; earlier releases
        // only have the single locale field.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? context.getResources().getConfiguration().getLocales().get(0) : context.getResources().getConfiguration().locale;
    }
    
    public static LocalDate adjustDate(final LocalDate localDate, final int offset, final int dayOffset, final int mode, final Context context) {
        LocalDate plusDays;
        // Mode 1 steps by months from the first of the month, anything else steps by weeks from
        // the start of localDate's week.
        if (mode == 1) {
            plusDays = localDate.withDayOfMonth(1).plusMonths((long)offset);
        }
        else {
            // With a Monday start, a Wednesday, offset 1 and dayOffset 0 gives plusDays(0+7-2) =
            // +5, the Monday of the next week.
            plusDays = localDate.plusDays((long)(dayOffset + offset * 7 - getDaysFromWeekStart(localDate, context)));
        }
        Object plusDays2 = plusDays;
        if (mode == 1) {
            // In month mode the shifted first day is moved back to its week start and then forward
            // by dayOffset, landing on that column of the month's first grid row.
            plusDays2 = plusDays.plusDays((long)(dayOffset - getDaysFromWeekStart(plusDays, context)));
        }
        return (LocalDate)plusDays2;
    }
    
    public static int daysBetween(final LocalDate localDate, final LocalDate localDate2) {
        // Negative when localDate2 is earlier; Math.toIntExact throws ArithmeticException if the
        // count does not fit an int.
        return Math.toIntExact(ChronoUnit.DAYS.between(localDate, localDate2));
    }
    
    public static int getFirstDayOffset(final LocalDate localDate, final int monthOffset, final MainActivity mainActivity) {
        final LocalDate plusMonths = localDate.withDayOfMonth(1).plusMonths((long)monthOffset);
        // Gives localDate's index in a grid that starts on the week start before the month's first
        // day: with monthOffset 0, a 15th and a first day 2 days past the week start give 2 + 14 =
        // 16. Other offsets can make the second term negative.
        return getDaysFromWeekStart(plusMonths, mainActivity) + daysBetween(plusMonths, localDate);
    }
    
    public static String getMonthName(final LocalDate localDate) {
        // "LLLL" is the full stand-alone month name in the default locale; the date is taken at
        // start of day in the system zone.
        return new SimpleDateFormat("LLLL", Locale.getDefault()).format(java.util.Date.from(localDate.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
    }
    
    public static int monthsBetween(final LocalDate localDate, final LocalDate localDate2) {
        // Counts calendar month boundaries crossed and ignores day of month, so the last day of
        // one month and the first of the next are 1 apart.
        return localDate2.getMonthValue() + 12 * localDate2.getYear() - localDate.getMonthValue() - 12 * localDate.getYear();
    }
    
    /**
     * Keys are the days from localDate until a schedule starts, for starts strictly after
     * localDate and no more than maxDays away. Titles starting on the same day are joined with ",
     * " in list order.
     */
    public static HashMap buildUpcomingMap(final ArrayList list, final LocalDate localDate, final int maxDays) {
        final HashMap hashMap = new HashMap();
        for (final Schedule pillSchedule : (ArrayList<Schedule>) list) {
            if (!pillSchedule.getDate().isAfter(localDate)) {
                continue;
            }
            final int daysBetween = daysBetween(localDate, pillSchedule.getDate());
            if (daysBetween > maxDays) {
                continue;
            }
            final String existing = (String) hashMap.get(daysBetween);
            String names = pillSchedule.getTitle();
            if (existing != null) {
                names = existing + ", " + names;
            }
            hashMap.put(daysBetween, names);
        }
        return hashMap;
    }
}
