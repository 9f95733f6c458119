/*
 * Static helpers for a cycle-tracking calendar. They convert dates and times between stored text
 * forms ("yyyy-MM-dd", "HH:mm", underscore-separated backup stamps) and localized short forms, and
 * map pager and grid positions to dates. They also work out cycle, ovulation and fertility data
 * for a single day from sorted sets of marked dates. getCalendarDay and getCurrentDayPeriod share
 * the same walk over the menstruation set: marks at most ten days apart join into one period, the
 * earliest mark of that run starts the cycle, and the first mark more than ten days after the run
 * starts the next cycle. The last recorded cycle is stretched or repeated with predictedCycle to
 * forecast later days. Other helpers pick the reminders that fall on a date or in the coming days,
 * and cover screen size, bitmap sampling, connectivity, toasts and word forms for day counts.
 */
package com.soldevio.calendar.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.Toast;

import com.soldevio.calendar.MyApp;
import com.soldevio.calendar.R;
import com.soldevio.calendar.model.CalendarDay;
import com.soldevio.calendar.model.CurrentDayCycle;
import com.soldevio.calendar.model.CurrentDaySchedule;
import com.soldevio.calendar.model.Schedule;

import j$.time.LocalDate;
import j$.time.LocalDateTime;
import j$.time.LocalTime;
import j$.time.format.DateTimeFormatter;
import j$.time.format.FormatStyle;
import j$.time.temporal.ChronoUnit;
import j$.time.temporal.WeekFields;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableSet;

/**
 * Holds only static methods and constants, so it is used without an instance and no call depends
 * on an earlier one.
 */
public class CalcLab {

    /**
     * Returns the parsed value, or -1 when the text is not a valid long. A null string, a blank
     * string or "12a" all end in the catch, so -1 serves as the no-value result.
     */
    public static long checkLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Same contract as checkLong for int. Text outside the int range, such as "2147483648", also
     * throws NumberFormatException and so yields -1.
     */
    public static int checkInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Float.parseFloat trims surrounding whitespace and accepts forms such as "1.5f", "NaN" or
     * "Infinity", so these parse rather than returning -1; other malformed text returns -1.
     */
    public static float checkFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * From API 24 the configuration holds a list of locales, and the first, highest-priority entry
     * is taken. Older releases expose the single locale field instead.
     */
    public static Locale getCurrentLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return context.getResources().getConfiguration().getLocales().get(0);
        } else{
            return context.getResources().getConfiguration().locale;
        }

    }

    /**
     * Expects the stored "HH:mm" form. Only the first two colon-separated parts are read, so
     * "07:05:30" still gives 07:05. The result uses the short localized time style of the JVM
     * default locale, for example "19:05" becomes "7:05 PM" under US English. Non-numeric parts
     * throw NumberFormatException, and text without a colon throws ArrayIndexOutOfBoundsException.
     */
    public static String localeTimeFormat(String time) {
        String[] split = time.split("\\:");
        return LocalTime.of(Integer.parseInt(split[0]), Integer.parseInt(split[1]))
                .format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT));
    }

    /**
     * Reverses the stored "yyyy-MM-dd" form by splitting on '-'. Each part is parsed as an int, so
     * zero padding is optional: a month part "03" and "3" both give month 3. Out-of-range parts
     * make LocalDate.of throw DateTimeException.
     */
    public static LocalDate storeToLocalDate(String date) {
        String[] split = date.split("\\-");
        return LocalDate.of(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
    }

    /**
     * Parses the six underscore-separated fields year, month, day, hour, minute and second written
     * by localDateTimeToBackup. Any other field count returns null rather than throwing.
     * Non-numeric fields still throw NumberFormatException, and out-of-range values throw
     * DateTimeException.
     */
    public static LocalDateTime backupToLocaleDateTime(String date) {
        String[] split = date.split("_");

        if( split.length == 6 ){
            return LocalDateTime.of(Integer.parseInt(split[0]), Integer.parseInt(split[1]),
                    Integer.parseInt(split[2]), Integer.parseInt(split[3]) ,
                    Integer.parseInt(split[4]) , Integer.parseInt(split[5]));
        } else{
            return null;
        }
    }

    /**
     * Formats a byte count with decimal prefixes (steps of 1000, not 1024). Magnitudes under 1000
     * are printed as plain bytes, for example 512 gives "512 B". String.format uses the default
     * locale, so the decimal separator may be a comma.
     */
    public static String fileSizeFormat(long bytes) {
        if (-1000 < bytes && bytes < 1000) {
            return bytes + " B";
        }
        // The iterator starts on 'k'. Each later division by 1000 in the loop advances it one
        // prefix along the string.
        CharacterIterator ci = new StringCharacterIterator("kMGTPE");
        // The threshold is 999_950 rather than 1_000_000 so that values that would round to
        // "1000.0" move up a prefix. 999_949 prints "999.9 kB", while 999_950 is divided once and
        // prints "1.0 MB". Tracing 1_234_567: one pass leaves 1234 and 'M', giving "1.2 MB".
        while (bytes <= -999_950 || bytes >= 999_950) {
            bytes /= 1000;
            ci.next();
        }
        // The loop leaves the value one step of 1000 above the shown prefix, so dividing by 1000.0
        // here puts the number into that prefix's unit with one decimal.
        return String.format("%.1f %cB", bytes / 1000.0, ci.current());
    }

    /**
     * Fields are joined without zero padding, so hour 9, minute 5, second 0 ends in "_9_5_0".
     * Nanoseconds are dropped. backupToLocaleDateTime reads this exact six-field shape back.
     */
    public static String localDateTimeToBackup(LocalDateTime date) {
        return date.getYear() + "_" + date.getMonthValue() + "_" + date.getDayOfMonth() + "_" +
                date.getHour() + "_" + date.getMinute() + "_" + date.getSecond();
    }

    /**
     * Builds a Calendar for today in the default time zone, carrying the hour and minute from
     * "HH:mm". Seconds and milliseconds are cleared so the value lands exactly on the minute. The
     * date part stays today even when that time has already passed.
     */
    public static Calendar getCalendar(String time) {
        String[] split = time.split("\\:");
        int hour = Integer.parseInt(split[0]);
        int minute = Integer.parseInt(split[1]);

        Calendar setCalendar = Calendar.getInstance();
        setCalendar.set(Calendar.HOUR_OF_DAY, hour);
        setCalendar.set(Calendar.MINUTE, minute);
        setCalendar.set(Calendar.SECOND, 0);
        setCalendar.set(Calendar.MILLISECOND, 0);

        return setCalendar;
    }

    /**
     * Same splitting as localeTimeFormat, but the LocalTime is returned instead of a localized
     * string. "08:30" gives 08:30 and "8:30" gives the same result.
     */
    public static LocalTime storeToLocalTime(String time) {
        String[] split = time.split("\\:");
        return LocalTime.of(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
    }

    // Локализованное время -> формат хранения
    public static String storeTimeFormat(String time) {
        // Null or empty input returns null. Otherwise the text must match the default locale's
        // short time style exactly, or LocalTime.parse throws DateTimeParseException. For example
        // "7:05 PM" under US English becomes "19:05".
        if (!TextUtils.isEmpty(time)) {
            return LocalTime.parse(time, DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))
                    .format(DateTimeFormatter.ofPattern(STORE_TIME_FORMAT));
        }
        return null;
    }

    // Локализованная дата -> формат хранения
    public static String storeDateFormat(String date) {
        // Mirrors storeTimeFormat for dates. The input must be in the default locale's short date
        // style, the output is "yyyy-MM-dd", and null or empty input returns null.
        if (!TextUtils.isEmpty(date)) {
            return LocalDate.parse(date, DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT))
                    .format(DateTimeFormatter.ofPattern(STORE_DATE_FORMAT));
        }
        return null;
    }

    /**
     * Builds one of two sentences from string resources. A positive day count reads as "expected
     * fertility in" followed by the count with the word form chosen by multiFormat. Zero or a
     * negative count reads as a day position inside the window: -2 becomes day 3 and 0 becomes day
     * 1, followed by the finish day of that window.
     */
    public static String nextOvulationFormat2(
            Context context, int nextOvulationDays, int methodOneOvulationFinishDay
    )
    {
        StringBuilder nextOvulationText = new StringBuilder();

        if( nextOvulationDays > 0 ) {
            nextOvulationText.append(context.getString(R.string.info_expected_fertility_in)).append(" ")
                    .append(multiFormat(
                            nextOvulationDays, context.getString(R.string.info_day), context.getString(R.string.info_days),
                            context.getString(R.string.info_days_ex_1), context.getString(R.string.info_days_ex_2)
                    ));

        } else{
            // Math.abs(n) + 1 turns the non-positive offset into a 1-based day number. The
            // resource strings are appended without extra spaces around info_from.
            nextOvulationText.append(context.getString(R.string.info_day)).append(" ").append(Math.abs(nextOvulationDays) + 1)
                    .append(context.getString(R.string.info_from)).append(methodOneOvulationFinishDay).append(" ")
                    .append(context.getString(R.string.info_of_expected_fertility));
        }

        return nextOvulationText.toString();
    }

    /**
     * A positive count gives "expected cycle in" followed by the multiFormat day phrase. Zero or
     * less gives the single first-day message with no number.
     */
    public static String nextPeriodFormat2(Context context, int daysToNext) {
        StringBuilder nextPeriodText = new StringBuilder();

        if( daysToNext > 0 ) {
            nextPeriodText.append(context.getString(R.string.info_expected_cycle_in))
                    .append(" ")
                    .append(multiFormat(
                            daysToNext, context.getString(R.string.info_day), context.getString(R.string.info_days),
                            context.getString(R.string.info_days_ex_1), context.getString(R.string.info_days_ex_2)
                    ));
        } else{
            nextPeriodText.append(context.getString(R.string.info_expected_cycle_first_day));
        }

        return nextPeriodText.toString();
    }

    /**
     * Pattern text for DateTimeFormatter.ofPattern. "yyyyMM" gives six digits, year then
     * zero-padded month, so comparing the texts as numbers follows calendar order.
     */
    public static final String MONTH_TO_INT_FORMAT = "yyyyMM";
    /**
     * Five pattern letters 'E' select the narrow weekday form, usually a single letter, while
     * "EEEE" gives the full name.
     */
    public static final String DAY_OF_WEEK_SHORT_FORMAT = "EEEEE";
    public static final String DAY_OF_WEEK_FORMAT_FULL = "EEEE";
    public static final String OF_MONTH_FORMAT = "MMMM";
    public static final String YEAR_FORMAT = "yyyy";
    public static final String MONTH_FORMAT = "MMMM";
    public static final String D_FORMAT = "d";
    public static final String PAST_DATE_FORMAT = "yyyyMMMMd";
    public static final String LAST_DATE_FORMAT = "MMMMd";
    /**
     * Storage forms read and written by storeDateFormat, storeTimeFormat, storeToLocalDate and
     * storeToLocalTime. The "debugText" strings in getCurrentDayPeriod also use the date form.
     */
    public static final String STORE_DATE_FORMAT = "yyyy-MM-dd";
    public static final String STORE_TIME_FORMAT = "HH:mm";
    /**
     * A month grid of six weeks of seven cells, 6 × 7 = 42, so any month fits whatever weekday it
     * starts on.
     */
    public static final int MONTH_DAYS_COUNT = 42;
    public static final int WEEK_DAYS_COUNT = 7;
    /**
     * Counted back from the cycle's length. For a 28-day cycle the table window runs from offset
     * 28 - 16 = 12 to 28 - 12 = 16 from the cycle start, that is cycle days 13 to 17, matching
     * getOvulationCalendarCalc.
     */
    public static final int OVULATION_START_DAYS_FROM_END_OF_CYCLE = 16;
    public static final int OVULATION_FINISH_DAYS_FROM_END_OF_CYCLE = 12;
    /**
     * The cycle walks compare mark gaps against this value + 1, so two marks up to 10 days apart
     * belong to the same period.
     */
    public static final int PERIOD_MAX_DAYS_PAUSE_IN_PERIOD = 9;

    /**
     * getIndexPosition and getRealPosition shift by 50000, half of this value.
     */
    public static final int PAGE_LIMIT = 100000;
    public static final int TEMPERATURE_TYPE_FAHRENHEIT = 0;
    public static final int TEMPERATURE_TYPE_CELSIUS = 1;

    public static final int MODE_MONTH = 1;
    public static final int MODE_WEEK = 2;

    /**
     * Number pattern texts in the '#' and '0' digit syntax. FULL_FORMAT shows up to two fraction
     * digits with none forced; the short forms keep exactly one fraction digit.
     */
    public static final String FULL_FORMAT = "########0.##";
    public static final String FULL_FORMAT_FAHRENHEIT_SHORT = "#00.0";
    public static final String FULL_FORMAT_CELSIUS_SHORT = "00.0";

    /**
     * Position is a signed day offset: 0 returns the active date and -1 the day before.
     */
    public static LocalDate getDateFromDayPosition(LocalDate mActiveDate, int position) {
        return mActiveDate.plusDays(position);
    }

    public static int getIndexPosition(int position) {
        // Maps a signed real position to a non-negative index: real 0 becomes index 50000 and real
        // -3 becomes 49997. getRealPosition undoes it.
        return position + 50000;
    }

    public static int getRealPosition(int position) {
        return position - 50000;
    }

    /**
     * In month mode position counts months from mActiveDate's month and calendarPosition is a cell
     * index in the 42-cell grid. In week mode position counts weeks and calendarPosition is the
     * column within the week. Any mode value other than MODE_MONTH takes the week branch.
     */
    public static LocalDate getDateFromCalendarPosition(LocalDate mActiveDate, int position,
                                                         int calendarPosition, int calendarMode,
                                                         Context context
    ) {
        if (calendarMode == MODE_MONTH) {

            // Moving to the 1st before adding months avoids day-of-month clamping. A 31st plus one
            // month could land on the 30th, but the 1st always stays the 1st.
            LocalDate firstDayOfMonth = mActiveDate.withDayOfMonth(1);

            // Сдвиг на нужный месяц
            firstDayOfMonth = firstDayOfMonth.plusMonths(position);

            // Убираем смещение первого дня недели
            return firstDayOfMonth.plusDays(calendarPosition - getCurrentDayOfWeek(firstDayOfMonth, context));
        } else {
            // Устанавливаем такую же дату, только на смещенной недели
            return mActiveDate.plusDays( (position * 7) +
                    calendarPosition - getCurrentDayOfWeek(mActiveDate, context) );
        }
    }

    /**
     * getValue is ISO numbering, Monday = 1 through Sunday = 7. LocalDate.now().with(...) is used
     * only to turn the locale's first weekday into that number. Adding 7 before subtracting keeps
     * the dividend positive for %. Wednesday (3) in a Sunday-first locale (7): (3 + 7 - 7) % 7 =
     * 3. In a Monday-first locale (1): (3 + 7 - 1) % 7 = 2.
     */
    public static int getCurrentDayOfWeek(LocalDate dayOfWeek, Context context) {
        // Номер дня относительно первого дня недели в локали (0..6)
        return ((dayOfWeek.getDayOfWeek().getValue()
                + WEEK_DAYS_COUNT) - LocalDate.now().with(WeekFields.of(getCurrentLocale(context)).getFirstDayOfWeek())
                .getDayOfWeek().getValue()) % WEEK_DAYS_COUNT;
    }

    /**
     * Signed whole days: negative when date1 is after date2, and 0 for the same day.
     * Math.toIntExact throws ArithmeticException if the span does not fit in an int.
     */
    public static int getDaysBetweenTwoDates(LocalDate date1, LocalDate date2) {
        return Math.toIntExact(ChronoUnit.DAYS.between(date1, date2));
    }

    /**
     * Gives the grid cell index of date in the month grid that is monthOffset months from date's
     * own month. With offset 0: if the 1st is in column 3, the 10th is 9 days later, giving cell 9
     * + 3 = 12, second row, sixth column. When date is not in that grid the result falls outside
     * 0..41.
     */
    public static int getMonthItemPositionFromDate(LocalDate date, int monthOffset,
                                                    Context context ) {
        LocalDate tempDate = date.withDayOfMonth(1);
        int calendarOffset = getCurrentDayOfWeek(tempDate.plusMonths(monthOffset), context);
        return getDaysBetweenTwoDates(
                tempDate.plusMonths(monthOffset), date
        ) + calendarOffset;
    }

    /**
     * Counts months as year × 12 + month, so year boundaries need no special case. Month 11 of one
     * year to month 2 of the next gives (2 + 12(y + 1)) - (11 + 12y) = 3. Day of month is ignored.
     */
    public static int getMonthPositionFromDate(LocalDate initialDate, LocalDate currentDate) {
        return currentDate.getMonthValue() + (currentDate.getYear() * 12)
                - initialDate.getMonthValue() - (initialDate.getYear() * 12);
    }

    /**
     * Both dates are first moved back to the start of their locale week. ChronoUnit.WEEKS counts
     * only whole 7-day spans, so without this step a Saturday and the following Monday would count
     * as 0 weeks apart instead of 1.
     */
    public static int getWeekPositionFromDate(LocalDate initialDate, LocalDate currentDate, Context context) {
        initialDate = initialDate.minusDays(CalcLab.getCurrentDayOfWeek(initialDate, context));
        currentDate = currentDate.minusDays(CalcLab.getCurrentDayOfWeek(currentDate, context));
        return Math.toIntExact(ChronoUnit.WEEKS.between(initialDate, currentDate));
    }

    /**
     * On API 30 and later, takes the window bounds minus the left and right system-bar insets. The
     * insets are read ignoring visibility, so temporarily hidden bars are still subtracted. Older
     * releases read widthPixels from the default display's metrics.
     */
    public static int getScreenWidth(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
            final WindowInsets windowInsets = metrics.getWindowInsets();
            Insets insets = windowInsets.getInsetsIgnoringVisibility(
                    WindowInsets.Type.systemBars()
            );
            return metrics.getBounds().width() - insets.left - insets.right;
        } else {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            return displaymetrics.widthPixels;
        }
    }

    /**
     * Same approach as getScreenWidth, taking height and subtracting the top and bottom system-bar
     * insets.
     */
    public static int getScreenHeight(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
            final WindowInsets windowInsets = metrics.getWindowInsets();
            Insets insets = windowInsets.getInsetsIgnoringVisibility(
                    WindowInsets.Type.systemBars()
            );
            return metrics.getBounds().height() - insets.bottom - insets.top;
        } else {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            return displaymetrics.heightPixels;
        }
    }

    /**
     * Describes calculateDate relative to currentDate (today). Cycle types: 1 is a cycle closed by
     * a later recorded cycle, 2 is the last recorded cycle up to its expected length or up to
     * today, and 3 is a forecast cycle repeated past that. predictedCycle is used as a modulus for
     * future days past the last cycle, so it must be positive there or an ArithmeticException is
     * thrown. otherMenstruationDays sets how many days of each forecast cycle are flagged as
     * period.
     */
    public static CalendarDay getCalendarDay(
            LocalDate calculateDate, LocalDate currentDate,
            NavigableSet<LocalDate> menstruationDays,
            NavigableSet<LocalDate> ovulationPositive,
            NavigableSet<LocalDate> ovulationNegative,
            int predictedCycle,
            int otherMenstruationDays, boolean showOvulation
    ) {
        CalendarDay calendarDay = new CalendarDay();

        // floor gives the latest mark on or before the date. Null means the date precedes every
        // mark, and the CalendarDay is returned without cycle data, though test results may still
        // be set below.
        LocalDate mensStart = menstruationDays.floor(calculateDate);

        if (mensStart != null) {
            calendarDay.setCycle(true);

            if (menstruationDays.contains(calculateDate)) {
                calendarDay.setMenstruation(true);
            }

            LocalDate tempStart = mensStart;

            // Walks backward while the previous mark is at most 10 days away, so gaps inside one
            // period are bridged. Marks on days 1, 2, 3 and 12 all join, because 12 - 3 = 9, and
            // tempStart ends on day 1.
            while (true) {
                LocalDate lower = menstruationDays.lower(tempStart);

                if (lower != null && getDaysBetweenTwoDates(lower, tempStart) <= PERIOD_MAX_DAYS_PAUSE_IN_PERIOD + 1) {
                    tempStart = lower;
                } else {

                    // Определяем день цикла
                    int dayOfCycle = CalcLab.getDaysBetweenTwoDates(tempStart,
                            calculateDate) + 1;

                    // dayOfCycle counts from tempStart with the start as day 1. This loop scans
                    // forward from the latest mark: marks within 10 days extend the same period,
                    // and the first mark further away begins the next cycle.
                    while (true) {

                        LocalDate higher = menstruationDays.higher(mensStart);
                        if (higher == null) {
                            // Последний цикл в базе, считаем относительно текущей даты
                            int daysFromNowMensDay = CalcLab.getDaysBetweenTwoDates(tempStart, currentDate) + 1;
                            // The expected cycle length is at least predictedCycle, and longer
                            // once today has gone past it. With the start 35 days ago,
                            // daysFromNowMensDay is 36, and with a prediction of 28 this gives 36.
                            int diffBetweenCalculateDateAndTodayDate = Math.max(daysFromNowMensDay, predictedCycle);

                            // Future days beyond the expected length are folded into repeating
                            // forecast cycles. With today on day 10, prediction 28, and
                            // calculateDate on day 40: |28 - 40| % 28 = 12, so it is day 12 of the
                            // next forecast cycle. Day 29 gives 1.
                            if (calculateDate.isAfter(currentDate) && dayOfCycle > predictedCycle) {

                                dayOfCycle = Math.abs(diffBetweenCalculateDateAndTodayDate - dayOfCycle) % predictedCycle;

                                // When today is already past the prediction (daysFromNowMensDay 36
                                // of 28), the next cycle is counted from today. Day 37 then gives
                                // |36 - 37| % 28 + 1 = 2.
                                if (daysFromNowMensDay > predictedCycle) {
                                    dayOfCycle +=1;
                                }

                                // A remainder of 0 falls on the last day of a forecast cycle. With
                                // prediction 28, day 56 gives 28 % 28 = 0, which becomes 28.
                                if (dayOfCycle == 0) {
                                    dayOfCycle = predictedCycle;
                                }

                                calendarDay.setCycleDayNumber(dayOfCycle);

                                // если забыли отметить период
                                calendarDay.setCycleLength(predictedCycle);

                                calendarDay.setCycleType(3);

                                // Forecast cycles have no recorded marks, so their first
                                // otherMenstruationDays days are flagged as period.
                                if( dayOfCycle <= otherMenstruationDays ){
                                    calendarDay.setMenstruation(true);
                                }

                                calendarDay.setIsNextPeriodForecast(true);

                                // Counts down to the next forecast start: day 28 of 28 gives 1 and
                                // day 1 gives 28.
                                calendarDay.setNextPeriodForecastDays(predictedCycle - dayOfCycle + 1);

                            } else {

                                // Covers past days, today, and future days still within the
                                // expected length of the last recorded cycle.
                                calendarDay.setCycleDayNumber(dayOfCycle);
                                calendarDay.setCycleLength(diffBetweenCalculateDateAndTodayDate);

                                calendarDay.setCycleType(2);

                                calendarDay.setIsNextPeriodForecast(true);

                                // In an overdue cycle the subtraction has no + 1, so today (day 36
                                // of an expected 36) gives 0. Otherwise day 10 of 28 gives 28 - 10
                                // + 1 = 19.
                                if (daysFromNowMensDay > predictedCycle) {
                                    calendarDay.setNextPeriodForecastDays(diffBetweenCalculateDateAndTodayDate - dayOfCycle);
                                } else {
                                    calendarDay.setNextPeriodForecastDays(diffBetweenCalculateDateAndTodayDate - dayOfCycle + 1);
                                }
                            }
                            break;
                        }

                        // Нашли начало следующего цикла, длина текущего известна
                        if (CalcLab.getDaysBetweenTwoDates(mensStart, higher) > PERIOD_MAX_DAYS_PAUSE_IN_PERIOD + 1) {
                            // The length runs from the run's first mark to the next cycle's first
                            // mark. No period forecast is set for these closed cycles.
                            calendarDay.setCycleDayNumber(dayOfCycle);
                            calendarDay.setCycleLength(CalcLab.getDaysBetweenTwoDates(tempStart, higher));
                            calendarDay.setCycleType(1);
                            break;
                        } else {
                            // This mark is within 10 days of the previous one, so it still belongs
                            // to the same period. Scanning continues from it.
                            mensStart = higher;
                        }
                    }
                    // The inner loop always ends in a break once the cycle is settled, so this
                    // leaves the backward walk.
                    break;

                }
            }
        }

        // A date in both test sets is treated as positive, because the positive set is checked
        // first.
        if (showOvulation) {

            if (ovulationPositive.contains(calculateDate)) {
                calendarDay.setOvulationTestTrue();
            } else if (ovulationNegative.contains(calculateDate)) {
                calendarDay.setOvulationTestFalse();
            }

            if (calendarDay.getCycle()) {

                // Rebuilds the bounds of the cycle that contains the day from its number and
                // length. For type 3 this is the forecast cycle, not the recorded one.
                LocalDate cycleStart = calculateDate.minusDays(calendarDay.getCycleDayNumber() - 1);
                LocalDate cycleFinish = cycleStart.plusDays(calendarDay.getCycleLength() - 1);

                // Positive tests inside the cycle take precedence over the length table. ceiling
                // finds the first one on or after the cycle start, and it counts only if it is not
                // past the cycle's last day.
                LocalDate estimatedOvulationDate = ovulationPositive.ceiling(cycleStart);

                // Расчет овуляции
                if (estimatedOvulationDate != null && !estimatedOvulationDate.isAfter(cycleFinish)) {
                    // The window runs from the first to the last positive test inside the cycle.
                    // Negative tests are then removed from it. Positives on cycle days 14 and 16
                    // with a negative on 15 give the list [14, 16]. The list is attached only to
                    // days that are themselves in it.
                    int ovulationPossibleStart = CalcLab.getDaysBetweenTwoDates(cycleStart,
                            estimatedOvulationDate);
                    // floor cannot return null here, since estimatedOvulationDate is a positive
                    // test no later than cycleFinish.
                    int ovulationPossibleFinish = CalcLab.getDaysBetweenTwoDates(cycleStart,
                            ovulationPositive.floor(cycleFinish));

                    ArrayList<LocalDate> ovulationPossiblesAll = new ArrayList<>();

                    for ( int i = ovulationPossibleStart; i <= ovulationPossibleFinish; i++) {
                        ovulationPossiblesAll.add(cycleStart.plusDays(i));
                    }

                    // Every negative test is tried. Dates outside the window are simply not found,
                    // and remove(Object) takes out only one matching entry.
                    for (LocalDate ovulationDate : ovulationNegative) {
                        ovulationPossiblesAll.remove(ovulationDate);
                    }

                    if (ovulationPossiblesAll.contains(calculateDate)) {
                        ArrayList<Integer> ovulationPossibles =new ArrayList<>();

                        for (LocalDate ovulationPossible: ovulationPossiblesAll){
                            ovulationPossibles.add(CalcLab.getDaysBetweenTwoDates(cycleStart,
                                    ovulationPossible) + 1);
                        }
                        calendarDay.setOvulation(ovulationPossibles);
                    }
                } else {
                    // Offsets are clamped to 0 when the cycle is no longer than the constant. A
                    // 28-day cycle gives offsets 12..16 (days 13..17), while a cycle of 12 days or
                    // fewer gives only offset 0, the cycle start.
                    int nexFertilityStart = OVULATION_START_DAYS_FROM_END_OF_CYCLE < calendarDay.getCycleLength() ?
                            calendarDay.getCycleLength() - OVULATION_START_DAYS_FROM_END_OF_CYCLE : 0;

                    int nextFertilityFinish = OVULATION_FINISH_DAYS_FROM_END_OF_CYCLE < calendarDay.getCycleLength() ?
                            calendarDay.getCycleLength() - OVULATION_FINISH_DAYS_FROM_END_OF_CYCLE : 0;

                    ArrayList<LocalDate> nexFertilityDates = new ArrayList<>();

                    for (int i = nexFertilityStart; i <= nextFertilityFinish; i++) {
                        nexFertilityDates.add(cycleStart.plusDays(i));
                    }

                    for (LocalDate fertilityDate : ovulationNegative) {
                        nexFertilityDates.remove(fertilityDate);
                    }

                    if (nexFertilityDates.contains(calculateDate)) {

                        ArrayList<Integer> ovulationPossibles =new ArrayList<>();
                        for (LocalDate ovulationPossible: nexFertilityDates){
                            ovulationPossibles.add(CalcLab.getDaysBetweenTwoDates(cycleStart,
                                    ovulationPossible) + 1);
                        }
                        calendarDay.setFertility(ovulationPossibles);
                    }
                    // The countdown is skipped for type 1 cycles. Before the window it is the days
                    // until the window's first date; inside the window it is minus the index, so
                    // the first window day gives 0 and the third gives -2.
                    if( calendarDay.getCycleType() != 1){
                        if ((nexFertilityDates.size() > 0 && calculateDate.isBefore(nexFertilityDates.get(0)) || nexFertilityDates.contains(calculateDate))) {
                            calendarDay.setIsNextFertilityForecast(true);
                            if (calculateDate.isBefore(nexFertilityDates.get(0))) {
                                calendarDay.setNextFertilityForecastDays(CalcLab.getDaysBetweenTwoDates(calculateDate, nexFertilityDates.get(0)));
                            } else if (nexFertilityDates.contains(calculateDate)) {
                                calendarDay.setNextFertilityForecastDays(nexFertilityDates.indexOf(calculateDate) * -1);
                            }
                        }
                    }

                }
            }
        }

        return calendarDay;
    }

    /**
     * Builds the summary for a single day. It uses the same cycle walk and types as
     * getCalendarDay, adds period length and cycle start, and then sets an ovulation code and a
     * fertility window. Code 2 means a positive test on that day or the day before, outside the
     * period days. Code 1 comes from a negative test that day, an older positive test within this
     * cycle, or a date outside the window set by positive tests. Code 3 means the table range by
     * cycle length. currentDate is the day shown and todayDate is today.
     */
    public static CurrentDayCycle getCurrentDayPeriod(
            LocalDate currentDate, LocalDate todayDate,
            NavigableSet<LocalDate> menstruationDays,
            NavigableSet<LocalDate> ovulationPositive,
            NavigableSet<LocalDate> ovulationNegative,
            int predictedCycle,
            int otherMenstruationDays, boolean showOvulation
    ){
        CurrentDayCycle currentDayCycle = new CurrentDayCycle();

        LocalDate mensStart = menstruationDays.floor(currentDate); // нашли цикл, если попадает в него

        if ( mensStart != null ) {

            currentDayCycle.setCycle(true);

            // getCycle() was set to true on the previous line, so this reduces to whether
            // currentDate itself is marked.
            currentDayCycle.setPeriod(currentDayCycle.getCycle() && menstruationDays.contains(
                    currentDayCycle.getCycle() ? currentDate : mensStart
            ) ? true : false);

            LocalDate tempStart = mensStart;

            // Same backward walk as getCalendarDay: marks at most 10 days apart are joined, and
            // tempStart ends on the period's first mark.
            while (true){
                LocalDate lower = menstruationDays.lower(tempStart);
                if (lower != null && CalcLab.getDaysBetweenTwoDates(lower, tempStart)
                        <= PERIOD_MAX_DAYS_PAUSE_IN_PERIOD + 1) {
                    tempStart = lower;
                } else { // Нашли первый день текущего цикла

                    // Определяем день цикла
                    int dayOfCycle = CalcLab.getDaysBetweenTwoDates(tempStart,
                            currentDate) + 1;

                    // ищем начало следующего цикла, если есть
                    while (true){
                        // mensStart advances through the period's marks, so once the loop settles
                        // it holds the period's last mark. Both the period length and the
                        // calendar-method check below rely on this.
                        LocalDate higher = menstruationDays.higher(mensStart);
                        if (higher == null) {
                            // текущий цикл последний в базе, определяем в сравнении с датой сегодняшней
                            int daysFromNowMensDay = CalcLab.getDaysBetweenTwoDates(tempStart,
                                    todayDate) + 1;
                            // As in getCalendarDay, the expected length is predictedCycle, or
                            // today's day number when that is larger.
                            int diffBetweenCalculateDateAndTodayDate = Math.max(daysFromNowMensDay, predictedCycle);

                            // участок кода, для прогнозируемых циклов и прогноза следующих циклов
                            if (currentDate.isAfter(todayDate) && dayOfCycle > predictedCycle) {

                                // Same folding as in getCalendarDay: with prediction 28 and today
                                // day 10, day 40 becomes day 12, a remainder of 0 becomes 28, and
                                // an overdue cycle adds 1.
                                dayOfCycle = Math.abs(diffBetweenCalculateDateAndTodayDate - dayOfCycle) % predictedCycle;

                                if (daysFromNowMensDay > predictedCycle) {
                                    dayOfCycle +=1;
                                }
                                if (dayOfCycle == 0) {
                                    dayOfCycle = predictedCycle;
                                }

                                currentDayCycle.setCycleLength(predictedCycle);

                                // Установка данных для вывода на экрана
                                currentDayCycle.setNumberOfDay(dayOfCycle);
                                currentDayCycle.setCycleType(3);
                                // A forecast cycle has no marks, so its period length is the
                                // assumed otherMenstruationDays and its start is counted back from
                                // the day number. Day 12 of a forecast cycle starts 11 days
                                // earlier.
                                currentDayCycle.setPeriodLength(otherMenstruationDays);
                                currentDayCycle.setCycleStart(currentDate.minusDays(dayOfCycle - 1));

                            } else {

                                currentDayCycle.setCycleLength(diffBetweenCalculateDateAndTodayDate);

                                // Установка данных для вывода на экрана
                                currentDayCycle.setNumberOfDay(dayOfCycle);

                                // The period length spans from the run's first mark to its last.
                                // Marks on days 1 to 5 give 5, and marks on days 1, 2 and 8 give
                                // 8.
                                currentDayCycle.setCycleType(2);

                                // Длина месячных
                                currentDayCycle.setPeriodLength(CalcLab.getDaysBetweenTwoDates(tempStart, mensStart) + 1);

                                // Начало цикла
                                currentDayCycle.setCycleStart(tempStart);

                                currentDayCycle.setIsNextPeriodForecast(true);

                                // Same countdown as getCalendarDay: overdue cycles give expected
                                // length minus day, otherwise one more than that.
                                if (daysFromNowMensDay > predictedCycle) {
                                    currentDayCycle.setNextPeriodForecast(diffBetweenCalculateDateAndTodayDate - dayOfCycle);
                                } else {
                                    currentDayCycle.setNextPeriodForecast(diffBetweenCalculateDateAndTodayDate - dayOfCycle + 1);
                                }
                            }
                            break;
                        } else {
                            if ( CalcLab.getDaysBetweenTwoDates(mensStart, higher)
                                    > PERIOD_MAX_DAYS_PAUSE_IN_PERIOD + 1) {
                                // нашли следующий цикл, длина текущего известна
                                currentDayCycle.setCycleLength(CalcLab.getDaysBetweenTwoDates(tempStart, higher));
                                // A closed cycle: its length reaches the next recorded start, and
                                // no period forecast is set.
                                currentDayCycle.setNumberOfDay(dayOfCycle);
                                currentDayCycle.setCycleType(1);
                                currentDayCycle.setPeriodLength(CalcLab.getDaysBetweenTwoDates(tempStart, mensStart) + 1);
                                currentDayCycle.setCycleStart(tempStart);
                                break;
                            } else {
                                mensStart = higher;
                            }
                        }
                    }
                    break;
                }
            }
        }else{
            // With no mark on or before currentDate, only test-based codes can be set below, and
            // the fertility window is skipped.
            currentDayCycle.setCycle(false);
        }

        // Filled only when a window is computed, and then shown in the debug text.
        String firstOvulation = "";
        if (showOvulation ) {

            // A negative test on the day sets code 1 and the positive-test check is skipped.
            if ( ovulationNegative.contains(currentDate) ) {
                currentDayCycle.setOvulation(1);
                currentDayCycle.setIsOvulation(true);
            } else {
                LocalDate nearestPositiveTests = ovulationPositive.floor(currentDate);
                if (  nearestPositiveTests != null ) {
                    // A positive test today or yesterday sets code 2, but not on the period days
                    // of the current cycle (numberOfDay ≤ periodLength). Without a cycle it is
                    // always set.
                    if ( CalcLab.getDaysBetweenTwoDates( nearestPositiveTests, currentDate ) < 2 ) {
                        // во время месячных текущего цикла не показывается
                        if( !currentDayCycle.getCycle() ||
                                (currentDayCycle.getCycle() && currentDayCycle.getNumberOfDay() > currentDayCycle.getPeriodLength()) ){
                            currentDayCycle.setOvulation(2);
                            currentDayCycle.setIsOvulation(true);
                        }
                    } else {
                        // An older positive test is ignored when it predates the current cycle's
                        // start; otherwise it sets code 1.
                        if ( currentDayCycle.getCycle() && nearestPositiveTests.isBefore( currentDayCycle.getCycleStart() ) ) {
                            // Тест из предыдущего цикла больше не действует
                        } else {
                            currentDayCycle.setOvulation(1);
                            currentDayCycle.setIsOvulation(true);
                        }
                    }
                }
            }

            // метод 3: расчет по длине цикла
            if( !currentDayCycle.getIsOvulation() && currentDayCycle.getCycle()
                    && currentDate.isAfter( mensStart )) {
                // The calendar method runs only when no test-based code is set and the day is
                // after the period's last mark. For a 28-day cycle, days 13 to 17 get code 3.
                if (getOvulationCalendarCalc(currentDayCycle.getCycleLength(),
                        currentDayCycle.getNumberOfDay())) {
                    currentDayCycle.setOvulation(3);
                    currentDayCycle.setIsOvulation(true);
                }
            }
            // Ищем дату следующей возможной овуляции
            // Метод по таблице (Так же метод 2 с учетом тестов)
            if ( currentDayCycle.getCycle() ) {

                boolean fertilityPeriodExist = true;
                boolean positiveTestExist = false;

                // The window start is the table offset, but never earlier than the period length.
                // Cycle 28 with period 5 gives max(12, 5) = 12. Cycle 20 with period 6 gives
                // max(4, 6) = 6, the day after the period.
                int ovulationPossibleStartIndex = Math.max(
                        currentDayCycle.getCycleLength()
                                - OVULATION_START_DAYS_FROM_END_OF_CYCLE,
                        currentDayCycle.getPeriodLength()
                );

                LocalDate possibleOvulationDate = currentDayCycle.getCycleStart().plusDays(ovulationPossibleStartIndex);

                int ovulationPossibleFinishIndex = Math.max(
                        currentDayCycle.getCycleLength()
                                - OVULATION_FINISH_DAYS_FROM_END_OF_CYCLE,
                        currentDayCycle.getPeriodLength()
                ); // must be after period, not before period

                LocalDate possibleOvulationFinishDate = currentDayCycle.getCycleStart().plusDays(ovulationPossibleFinishIndex);

                // Positive tests are read only after this offset, which is up to three days before
                // the period ends. Period 5 gives 5 - 3 = 2, so tests after cycle start + 2 count.
                // Period 1 gives 1 - 0 = 1.
                int daysFromCycleStartToOvulationPositiveTest = currentDayCycle.getPeriodLength()
                        - Math.min(currentDayCycle.getPeriodLength() - 1, 3);
                LocalDate startOvulation = currentDayCycle.getCycleStart().plusDays(daysFromCycleStartToOvulationPositiveTest);

                // Negative tests are read only strictly after the period, from cycle start +
                // periodLength onward.
                int daysFromCycleStartToOvulationNegativeTest =  currentDayCycle.getPeriodLength();

                LocalDate negativeTestOvulation = currentDayCycle.getCycleStart().plusDays(daysFromCycleStartToOvulationNegativeTest);

                LocalDate finishOvulationCycle = currentDayCycle.getCycleStart()
                        .plusDays(currentDayCycle.getCycleLength() - 1);
                LocalDate ovulationPositiveDate = ovulationPositive.higher(startOvulation);
                // Visits positive tests in ascending order up to the cycle's last day. The first
                // replaces the table start, and startOvulation ends on the last one found.
                while ( ovulationPositiveDate != null && !ovulationPositiveDate.isAfter( finishOvulationCycle ) ) {

                    if( positiveTestExist == false ) {
                        possibleOvulationDate = ovulationPositiveDate;
                        positiveTestExist = true;
                    }

                    // начало берется от первого теста, конец - от последнего
                    startOvulation = ovulationPositiveDate;
                    ovulationPositiveDate = ovulationPositive.higher(startOvulation);
                }

                // With positive tests, the window ends the day after the last one. A day outside
                // that window gets code 1, replacing any code 2 or 3 set above.
                if( positiveTestExist == true ) {

                    // Окончание возможной овуляции - день после последнего позитивного теста
                    possibleOvulationFinishDate = startOvulation.plusDays(1);

                    // Удаляем не актуальные напоминания об овуляции
                    if ( currentDate.isBefore(possibleOvulationDate) || currentDate.isAfter( possibleOvulationFinishDate ) ) {
                        currentDayCycle.setOvulation(1);
                        currentDayCycle.setIsOvulation( true );
                    }

                }

                // Отрицательные тесты сужают период с краев
                ovulationPositiveDate = ovulationNegative.higher(negativeTestOvulation);
                // Negative tests in ascending order trim the window from its edges. A negative on
                // the current start pushes the start one day later, so negatives on days 13 and 14
                // move a day-13 start to 15. A negative on the finish pulls it earlier and then
                // steps back over any further negatives. Negatives strictly inside the window
                // leave it unchanged.
                while ( ovulationPositiveDate != null && !ovulationPositiveDate.isAfter( finishOvulationCycle ) ) {

                    if( ovulationPositiveDate.isEqual(possibleOvulationDate) ) {
                        possibleOvulationDate = possibleOvulationDate.plusDays(1);
                    } else if( ovulationPositiveDate.isEqual(possibleOvulationFinishDate) ) {

                        possibleOvulationFinishDate = possibleOvulationFinishDate.minusDays(1);

                        while ( true ) {
                            if (  ovulationNegative.contains(possibleOvulationFinishDate) ){
                                possibleOvulationFinishDate = possibleOvulationFinishDate.minusDays(1);
                            } else {
                                break;
                            }
                        }
                    }

                    negativeTestOvulation = ovulationPositiveDate;
                    ovulationPositiveDate = ovulationNegative.higher(negativeTestOvulation);

                    // Stops once the window is empty, since no later negative can change it.
                    if( possibleOvulationDate.isAfter( possibleOvulationFinishDate ) ) {
                        break;
                    }
                }

                // Check do possible fertility finished before save the impossible fertility date
                if( possibleOvulationDate.isAfter( possibleOvulationFinishDate ) ) {
                    // A start after the finish means the negatives ruled out every day, so no
                    // window days or forecast are stored.
                    fertilityPeriodExist = false;
                }

                // Window bounds are stored as 1-based cycle days: offsets 12 and 16 become days 13
                // and 17. The countdown is set only before the window and only for type 2 cycles.
                if ( fertilityPeriodExist ) {
                    //set fertility period as day of cycle
                    currentDayCycle.setOvulationStartDay(
                            CalcLab.getDaysBetweenTwoDates(currentDayCycle.getCycleStart(), possibleOvulationDate) + 1
                    );
                    currentDayCycle.setOvulationFinishDay(
                            CalcLab.getDaysBetweenTwoDates(currentDayCycle.getCycleStart(), possibleOvulationFinishDate) + 1
                    );

                    // Если не попали в период фертильности, определяем следующую или строим прогноз
                    if( currentDate.isBefore(possibleOvulationDate)
                            && currentDayCycle.getCycleType() == 2 ) {
                        currentDayCycle.setIsNextOvulationForecast( true );
                        currentDayCycle.setNextOvulationForecast(
                                CalcLab.getDaysBetweenTwoDates( currentDate, possibleOvulationDate )
                        );
                    }
                }

                // Built even when the window came out empty, so the debug text shows the start
                // after the finish in that case.
                firstOvulation = possibleOvulationDate.format(DateTimeFormatter.ofPattern(
                        CalcLab.STORE_DATE_FORMAT)) + " - " +
                        possibleOvulationFinishDate.format(DateTimeFormatter.ofPattern(
                                CalcLab.STORE_DATE_FORMAT));
            }
        }

        // Cycle start is set only when a cycle was found, so only this branch formats it and the
        // other branch leaves it out.
        if( currentDayCycle.getCycle() ) {
            String debugText = "cycle: " + currentDayCycle.getCycle()
                    + "\ncycleType: " + currentDayCycle.getCycleType()
                    + "\ncycleStart: " + currentDayCycle.getCycleStart().format(DateTimeFormatter.ofPattern(CalcLab.STORE_DATE_FORMAT))
                    + "\nperiodLength: " + currentDayCycle.getPeriodLength()
                    + "\nnumberOfDay: " + currentDayCycle.getNumberOfDay()
                    + "\ncycleLength: " + currentDayCycle.getCycleLength()
                    + "\nisPeriodForecast: "  + currentDayCycle.getIsNextPeriodForecast()
                    + "\nperiodForecastDays: " + (currentDayCycle.getIsNextPeriodForecast() ? currentDayCycle.getNextPeriodForecast() : "-")
                    + "\nisOvulation: " + currentDayCycle.getIsOvulation()
                    + "\novulation: " + (currentDayCycle.getIsOvulation() ? currentDayCycle.getOvulation() : "-")
                    + "\nisOvulationForecast: " + currentDayCycle.getIsNextOvulationForecast()
                    + "\novulationForecastDays: " + (currentDayCycle.getIsNextOvulationForecast() ? currentDayCycle.getNextOvulationForecast() : "-")
                    + "\nperiod: " + currentDayCycle.getPeriod()
                    + "\novulationPeriod: " + firstOvulation
                    ;
            currentDayCycle.setDebugInfo(debugText);
        }else{
            String debugText = "cycle: " + currentDayCycle.getCycle()
                    + "\nisForecast: "  + currentDayCycle.getIsNextPeriodForecast()
                    + "\nforecast: " + (currentDayCycle.getIsNextPeriodForecast() ? currentDayCycle.getNextPeriodForecast() : "-")
                    + "\nisOvulation: " + currentDayCycle.getIsOvulation()
                    + "\novulation: " + (currentDayCycle.getIsOvulation() ? currentDayCycle.getOvulation() : "-")
                    ;
            currentDayCycle.setDebugInfo(debugText);
        }

        return currentDayCycle;

    }


    // возвращает напоминания на ближайшие daysForward дней
    public static Map<Integer, String> getNextSchedules(ArrayList<Schedule> scheduleModels,
                                                         LocalDate currentDate, int daysForward) {
        // Keys are days ahead, from 1 to daysForward, because today and earlier start dates are
        // skipped. Only each schedule's start date is considered, not its repeats. Titles due on
        // the same day are joined with ", ". A HashMap keeps no key order.
        Map<Integer, String> nextSchedules = new HashMap<>();

        for (Schedule schedule : scheduleModels) {
            LocalDate scheduleStartDate = schedule.getDate();

            // только даты после текущей
            if( scheduleStartDate.isAfter( currentDate ) ) {
                int daysToNext = CalcLab.getDaysBetweenTwoDates(currentDate, scheduleStartDate);

                if( daysToNext <= daysForward ) {

                    String createdSchedule = nextSchedules.get(daysToNext);
                    if( createdSchedule == null ) {
                        nextSchedules.put(daysToNext, schedule.getTitle());
                    } else {
                        nextSchedules.put(daysToNext, createdSchedule + ", " + schedule.getTitle());
                    }
                }
            }
        }
        return nextSchedules;
    }

    /**
     * A schedule counts as active on currentDate when it started on or before that day. If its
     * days value is 0 it is active on every later day. Otherwise it runs in blocks of days active
     * followed by breaks off, repeated cycles times, with 0 meaning no limit.
     */
    public static CurrentDaySchedule getCurrentDaySchedule(
            ArrayList<Schedule> scheduleModels, LocalDate currentDate,
            boolean withTimes ){

        CurrentDaySchedule scheduleTimes = new CurrentDaySchedule();

        for (Schedule schedule : scheduleModels) {

            // только напоминания, начавшиеся не позже текущей даты
            if ( !schedule.getDate().isAfter( currentDate ) ){
                int continuously = schedule.getDays();
                if( continuously == 0 ) {

                    // With times, every time entry of the schedule is recorded under that entry's
                    // key along with all schedule fields. Without times, only the schedule id is
                    // added.
                    if( withTimes ) {
                        Map<Integer, String> scheduleTakeActions = schedule.getTimes();
                        for (Map.Entry<Integer, String> entry : scheduleTakeActions.entrySet()) {
                            scheduleTimes.addScheduleTimeId( entry.getKey() );
                            scheduleTimes.addScheduleTime(entry.getKey(), entry.getValue());
                            scheduleTimes.addScheduleTitle(entry.getKey(), schedule.getTitle());
                            scheduleTimes.addScheduleId(entry.getKey(), schedule.getId());
                            scheduleTimes.addScheduleComment(entry.getKey(), schedule.getComment());
                            scheduleTimes.addScheduleTimesList(entry.getKey(), schedule.getTimesSerializable());
                            scheduleTimes.addScheduleStartDates(entry.getKey(), schedule.getDate().format(
                                    DateTimeFormatter.ofPattern(CalcLab.STORE_DATE_FORMAT)
                            ));
                            scheduleTimes.addScheduleDays(entry.getKey(), schedule.getDays());
                            scheduleTimes.addScheduleCycles(entry.getKey(), schedule.getCycles());
                            scheduleTimes.addScheduleBreaks(entry.getKey(), schedule.getBreaks());
                            scheduleTimes.addScheduleCounts(entry.getKey(), schedule.getCounts());
                        }
                    } else {
                        scheduleTimes.addScheduleTimeId( schedule.getId() );
                    }

                } else {
                    // Worked case: days 21, breaks 7, cycles 2 give a block of 28. Day offset 20
                    // is active (20 % 28 < 21), 21 is a break, and 28 is active again. From offset
                    // 56 the cycles are used up, since 2 × 28 < 56 + 1.
                    int continuouslySum = schedule.getBreaks() + continuously;
                    int continuouslyCycles = schedule.getCycles();
                    // Never negative, because start dates after currentDate were filtered out
                    // above.
                    int daysToNext = CalcLab.getDaysBetweenTwoDates(schedule.getDate(), currentDate);

                    // continuouslyCycles = 0 - циклы повторяются без ограничения
                    if( continuouslyCycles > 0 && continuouslyCycles * continuouslySum < daysToNext + 1) {
                        // циклы вышли
                    } else {
                        // продолжаем искать дату напоминание
                        if (daysToNext % continuouslySum < continuously) {

                            // Records the same fields as the continuous branch once the day falls
                            // inside an active part of a block.
                            if( withTimes ) {
                                Map<Integer, String> scheduleTakeActions = schedule.getTimes();
                                for (Map.Entry<Integer, String> entry : scheduleTakeActions.entrySet()) {
                                    scheduleTimes.addScheduleTimeId( entry.getKey() );
                                    scheduleTimes.addScheduleTime( entry.getKey(), entry.getValue() );
                                    scheduleTimes.addScheduleTitle( entry.getKey(), schedule.getTitle() );
                                    scheduleTimes.addScheduleId( entry.getKey(), schedule.getId() );
                                    scheduleTimes.addScheduleComment( entry.getKey(), schedule.getComment() );
                                    scheduleTimes.addScheduleTimesList( entry.getKey(), schedule.getTimesSerializable() );
                                    scheduleTimes.addScheduleStartDates( entry.getKey(), schedule.getDate().format(
                                            DateTimeFormatter.ofPattern(CalcLab.STORE_DATE_FORMAT)
                                    ));
                                    scheduleTimes.addScheduleDays( entry.getKey(), schedule.getDays() );
                                    scheduleTimes.addScheduleCycles( entry.getKey(), schedule.getCycles() );
                                    scheduleTimes.addScheduleBreaks( entry.getKey(), schedule.getBreaks() );
                                    scheduleTimes.addScheduleCounts( entry.getKey(), schedule.getCounts() );
                                }
                            } else {
                                scheduleTimes.addScheduleTimeId( schedule.getId() );
                            }
                        }
                    }
                }
            }
        }

        return scheduleTimes;
    }

    /**
     * Returns a new LinkedHashMap whose iteration order is ascending by value. Collections.sort is
     * stable, so keys with equal values keep the source map's iteration order. The input map is
     * not changed, and a null value makes compareTo throw.
     */
    public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(Map<K, V> map) {
        List<Map.Entry<K, V> > list =
                new LinkedList<Map.Entry<K, V> >(map.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<K, V> >() {
            @Override
            public int compare(Map.Entry<K, V> o1,
                               Map.Entry<K, V> o2)
            {
                return (o1.getValue()).compareTo(o2.getValue());
            }
        });

        HashMap<K, V> temp = new LinkedHashMap<K, V>();
        for (Map.Entry<K, V> entry : list) {
            temp.put(entry.getKey(), entry.getValue());
        }
        return temp;
    }

    /**
     * Decodes in two passes. The first pass reads only the dimensions; the second pass decodes
     * with a power-of-two sample size.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res,
                                                         int resId, int widthPixels,
                                                         int heightPixels) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        // The sample size doubles only while halving still leaves both sides above the targets, so
        // the decoded image is never smaller than requested. For a 4000×3000 source and a 1000×750
        // target: 2000 > 1000 and 1500 > 750 give 2, then 750 is not above 750, so decoding
        // happens at 2000×1500.
        if ( height > heightPixels && width > widthPixels ) {
            while ((height / 2 / inSampleSize) > heightPixels &&
                    (width / 2 / inSampleSize) > widthPixels) {
                inSampleSize *= 2;
            }
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Before API 23, a connected active network of type Wi-Fi or mobile is required. From API 23,
     * the active network must have a Wi-Fi or cellular transport. Other transports, such as
     * ethernet, and a missing service all return false.
     */
    public static boolean isInternetConnection(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    // connected to the internet
                    return activeNetwork.isConnected() &&
                            (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                                    activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
                }
            } else {
                Network network = cm.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities capabilities =
                            cm.getNetworkCapabilities(network);
                    return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
                }
            }
        }

        return false;
    }

    /**
     * True only for a non-null, non-empty list.
     */
    public static boolean canLoopList(List<?> linkedList) {
        return linkedList != null && !linkedList.isEmpty();
    }

    /**
     * The cast truncates toward zero: 10 dp at density 2.625 gives 26.25, which becomes 26.
     */
    public static int dpToPx( float dp, Context context ) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Both overloads show a long toast; this one takes a string resource id.
     */
    public static void showMessage(int stringId, Context context) {
        Toast.makeText(context, stringId, Toast.LENGTH_LONG).show();
    }

    public static void showMessage(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Each entry becomes a day phrase from multiFormat followed by the pills text with the titles
     * inserted. Entries are separated by ", ", in the map's iteration order, and the buy reminder
     * is appended last. An empty map yields ", " followed by the reminder.
     */
    public static String nextSchedulesFormat(Context context, Map<Integer, String> nextSchedule) {

        StringBuilder nextScheduleText = new StringBuilder();

        boolean first = true;

        for (Map.Entry<Integer, String> entry : nextSchedule.entrySet()) {

            if( first ){
                first = false;
            } else{
                nextScheduleText.append(", ");
            }

            nextScheduleText.append(
                    multiFormat(
                            entry.getKey(), context.getString(R.string.info_day), context.getString(R.string.info_days),
                            context.getString(R.string.info_days_ex_1), context.getString(R.string.info_days_ex_2)
                    )
            ).append(" ").append(context.getString(R.string.info_next_days_pills, entry.getValue()));
        }

        nextScheduleText.append(", ").append(context.getString(R.string.info_dont_forget_buy_pills));

        return nextScheduleText.toString();
    }

    /**
     * Uses the JVM default locale, not the context's configuration.
     */
    public static boolean isRTL() {
        return isRTL(Locale.getDefault());
    }

    /**
     * Judges direction from the first character of the locale's display name, which is rendered in
     * the default display locale. The answer therefore depends on the script that name is written
     * in. A locale with an empty display name throws StringIndexOutOfBoundsException.
     */
    public static boolean isRTL(Locale locale) {
        final int directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    /**
     * Upper-cases the first character and lower-cases the rest using the default locale, so "hELLO
     * wORLD" gives "Hello world". An empty string throws StringIndexOutOfBoundsException, as in
     * the two methods below.
     */
    public static String capSentences(String string) {
        return string.substring(0, 1).toUpperCase()
                + string.substring(1).toLowerCase();
    }

    /**
     * Only the first character changes: "hello World" gives "Hello World".
     */
    public static String capSentencesFirst(String string) {
        return string.substring(0, 1).toUpperCase()
                + string.substring(1);
    }

    /**
     * Only the first character changes: "Hello World" gives "hello World".
     */
    public static String lowSentencesFirst(String string) {
        return string.substring(0, 1).toLowerCase()
                + string.substring(1);
    }

    public static String getAppName(Context context) {
        String appName;

        // Only category 4 selects the pills name. Categories 1, 2 and every other value get the
        // period name.
        switch (MyApp.getCategoryType()) {
            case 1:
            case 2:
                appName = context.getString(R.string.period_name);
                break;
            case 4:
                appName = context.getString(R.string.pills_name);
                break;
            default:
                appName = context.getString(R.string.period_name);
                break;
        }
        return appName;
    }

    /**
     * Picks an English-style ordinal suffix from the decimal text. Values ending in 1, 2 or 3 get
     * the matching suffix unless they end in 11, 12 or 13. So 21 takes oneSuffix, 112 takes
     * otherSuffix, and 22 takes twoSuffix. A negative value like -1 still ends in "1".
     */
    public static String ordinalFormat( int value, String oneSuffix, String twoSuffix,
                                         String threeSuffix, String otherSuffix ) {
        String valueInStr = Integer.toString(value);

        String suffix;
        if( valueInStr.endsWith("1") && !valueInStr.endsWith("11") ) {
            suffix = oneSuffix;
        } else if( valueInStr.endsWith("2") && !valueInStr.endsWith("12") ) {
            suffix = twoSuffix;
        } else if( valueInStr.endsWith("3") && !valueInStr.endsWith("13") ) {
            suffix = threeSuffix;
        } else {
            suffix = otherSuffix;
        }

        return valueInStr + suffix;

    }

    /**
     * Values up to 1, including 0 and negatives, take the singular word. Above that, numbers
     * ending in 1 (but not 11) take ending1Day, and numbers ending in 2, 3 or 4 (but not 12, 13 or
     * 14) take ending2_4Days. Everything else takes days. So 21 uses ending1Day, 22 uses
     * ending2_4Days, 12 and 5 use days.
     */
    public static String multiFormat( int daysToNext, String day, String days, String ending1Day,
                                      String ending2_4Days) {
        String daysToNextInStr = Integer.toString(daysToNext);
        String dayText;
        if( daysToNext > 1 ) {
            if( daysToNextInStr.endsWith("1") && !daysToNextInStr.endsWith("11") ) {
                dayText = ending1Day;
            } else if( daysToNextInStr.endsWith("2") && !daysToNextInStr.endsWith("12") ||
                    daysToNextInStr.endsWith("3") && !daysToNextInStr.endsWith("13") ||
                    daysToNextInStr.endsWith("4") && !daysToNextInStr.endsWith("14")) {
                dayText = ending2_4Days;
            } else {
                dayText = days;
            }
        } else {
            dayText = day;
        }

        return daysToNextInStr + " " + dayText;
    }


    /**
     * Returns the first non-empty line, with the three-dots resource appended when the split gives
     * more than one line. split drops trailing empty strings, so "a\n\n" gives just "a", while
     * "\nabc" gives "abc" with dots. Text made only of newlines gives "", and a null note throws
     * NullPointerException.
     */
    public static String getPreviewNote(Context context, String note) {
        String previewNotes = "";

        if( !note.equals("") ) {
            String[] noteSplit = note.split("\n");
            String previewNoteItem = "";

            for (String noteItem : noteSplit) {
                if( !noteItem.equals("") ) {
                    previewNoteItem = noteItem;
                    break;
                }
            }
            if( !previewNoteItem.equals("") && noteSplit.length > 1 ) {
                previewNotes = previewNoteItem + context.getString(R.string.three_dots);
            } else {
                previewNotes = previewNoteItem;
            }
        }

        return previewNotes;
    }

    /**
     * replaceAll treats "\n" as a regex matching a line feed. Carriage returns are left in place.
     */
    public static String getOneLineText(String note) {
        return note.replaceAll("\n", " ");
    }

    /**
     * 37 °C gives 37 × 9 / 5 + 32 = 98.6 °F. fahrenheitToCelsius reverses it, so 100 °F gives
     * about 37.78 °C.
     */
    public static float celsiusToFahrenheit( float celsius ) {
        return celsius * 9f / 5f + 32;
    }

    public static float fahrenheitToCelsius( float fahrenheit ) {
        return ( fahrenheit - 32 ) * 5f / 9f;
    }

    /**
     * An inclusive range of 1-based cycle days: a 28-day cycle gives 28 - 16 + 1 = 13 through 28 -
     * 12 + 1 = 17. For cycles of 16 days or fewer the lower bound drops to 1 or below.
     */
    public static boolean getOvulationCalendarCalc(int cycleLength, int numberOfDay){
        return numberOfDay <= cycleLength - OVULATION_FINISH_DAYS_FROM_END_OF_CYCLE + 1
                && numberOfDay >= cycleLength - OVULATION_START_DAYS_FROM_END_OF_CYCLE + 1;
    }

}
