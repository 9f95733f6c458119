/*
 * Wraps the app's default SharedPreferences in one lazily created instance and gives typed getters
 * and setters over string keys for calendar display toggles, cycle lengths, notification settings,
 * lock, theme and onboarding flags. Each getter supplies its own default when a key was never
 * written, so removing a key through resetPreferences brings that default back. A second group
 * decides when rate, protected, unlimited and ads prompts are due by combining per-key dialog
 * flags with a stored launch count, an install timestamp and per-key remind timestamps, compared
 * against day thresholds. Within this class those counters and timestamps change only through
 * setInstallDate, setLaunchTimes and setRemindInterval.
 */
package com.soldevio.calendar.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import j$.time.LocalDate;
import j$.time.format.DateTimeFormatter;

import java.util.Date;

public class MainPreferences {
    /**
     * Set once by getInstance and kept for the life of the process, so later callers share the
     * same preferences object whatever Context they pass.
     */
    private static MainPreferences INSTANCE;

    /**
     * Every method reads and writes through this object; changes made with apply are visible to
     * later reads at once, before the disk write finishes.
     */
    private final SharedPreferences mSharedPrefs;

    /**
     * The stored key string differs from the constant's name; changing any key string in this
     * block leaves values saved under the old string unreachable, and the getters then fall back
     * to their defaults.
     */
    public static final String PREF_CALENDAR_VIEW = "PREF_CALENDAR_TYPE";
    public static final String PREF_CALENDAR_PERIOD = "PREF_CALENDAR_PERIOD";
    public static final String PREF_CALENDAR_OVULATION = "PREF_CALENDAR_OVULATION";
    public static final String PREF_CALENDAR_SEX = "PREF_CALENDAR_SEX";
    public static final String PREF_CALENDAR_PILLS = "PREF_CALENDAR_PILLS";
    public static final String PREF_CALENDAR_NOTES = "PREF_CALENDAR_NOTES";

    /**
     * The two values meant for PREF_CALENDAR_VIEW; getCalendarView returns CALENDAR_VIEW_ON when
     * nothing has been stored.
     */
    public static final int CALENDAR_VIEW_ON = 1;
    public static final int CALENDAR_VIEW_OFF = 2;

    /**
     * Several keys from here down have only getters in this class, so nothing in this class writes
     * them and their getters return the coded defaults until the key is set.
     */
    static final String PREF_PERIOD_LIST_DAY = "PREF_PERIOD_LIST_DAY";
    static final String PREF_PERIOD_LIST_OVULATION = "PREF_PERIOD_LIST_OVULATION";
    static final String PREF_PERIOD_LIST_PREGNANCY = "PREF_PERIOD_LIST_PREGNANCY";
    static final String PREF_PERIOD_LIST_SEX = "PREF_PERIOD_LIST_SEX";
    static final String PREF_PERIOD_LIST_TEMPERATURE = "PREF_PERIOD_LIST_TEMPERATURE";

    static final String PREF_MEASUREMENT_TEMPERATURE_TYPE = "PREF_MEASUREMENT_TEMPERATURE_TYPE";

    static final String PREF_DAYS_IN_PERIOD = "PREF_DAYS_IN_PERIOD";
    static final String PREF_PERIOD_LENGTH = "PREF_PERIOD_LENGTH";
    static final String PREF_PERIOD_START = "PREF_PERIOD_START";

    static final String PREF_PILLS_NOTIFICATION_ENABLE = "PREF_PILLS_NOTIFICATION_ENABLE";
    static final String PREF_PILLS_NOTIFICATION_MESSAGE = "PREF_PILLS_NOTIFICATION_MESSAGE";

    static final String PREF_PILLS_REPEAT_NOTIFICATION_ENABLE = "PREF_PILLS_REPEAT_NOTIFICATION_ENABLE";
    static final String PREF_PILLS_REPEAT_INTERVAL = "PREF_PILLS_REPEAT_INTERVAL";

    static final String PREF_PILLS_BEFORE_NOTIFICATION_ENABLE = "PREF_PILLS_BEFORE_NOTIFICATION_ENABLE";
    static final String PREF_PILLS_BEFORE_DAYS = "PREF_PILLS_BEFORE_DAYS";
    static final String PREF_PILLS_BEFORE_NOTIFICATION_TIME = "PREF_PILLS_BEFORE_NOTIFICATION_TIME";

    static final String PREF_PERIOD_NOTIFICATION_ENABLE = "PREF_PERIOD_NOTIFICATION_ENABLE";
    static final String PREF_PERIOD_BEFORE_DAYS = "PREF_PERIOD_BEFORE_DAYS";
    static final String PREF_PERIOD_NOTIFICATION_TIME = "PREF_PERIOD_NOTIFICATION_TIME";

    static final String PREF_OVULATION_NOTIFICATION_ENABLE = "PREF_OVULATION_NOTIFICATION_ENABLE";
    static final String PREF_OVULATION_BEFORE_DAYS = "PREF_OVULATION_BEFORE_DAYS";
    static final String PREF_OVULATION_NOTIFICATION_TIME = "PREF_OVULATION_NOTIFICATION_TIME";

    static final String PREF_PERIOD_CATEGORY = "PREF_PERIOD_CATEGORY";
    static final String PREF_PERIOD_PARAMS = "PREF_PERIOD_PARAMS";
    static final String PREF_PERIOD_LIST = "PREF_PERIOD_LIST";


    static final String PREF_BACKUP_EXPORT = "PREF_BACKUP_EXPORT";
    static final String PREF_BACKUP_IMPORT = "PREF_BACKUP_IMPORT";

    static final String PREF_PERSONAL_SECURITY = "PREF_PERSONAL_SECURITY";
    static final String PREF_PERSONAL_SECURITY_LOCK = "PREF_PERSONAL_SECURITY_LOCK";
    static final String PREF_PERSONAL_SECURITY_PASSWORD = "PREF_PERSONAL_SECURITY_PASSWORD";
    static final String PREF_PRIVACY_REQUIRED = "PREF_PRIVACY_REQUIRED";

    public static final String PREF_PRIVACY = "PREF_PRIVACY";
    private static final String PREF_IS_DATA_VALUE_CHANGE = "PREF_IS_DATA_VALUE_CHANGE";

    public static final String PREF_ADS_CONSENT = "PREF_ADS_CONSENT";

    public static final String PREF_IS_TUTORIAL = "PREF_IS_TUTORIAL";
    static final String PREF_DONE_LIST_SHOW = "PREF_DONE_LIST_SHOW";

    static final String PREF_UNITS_LIST = "PREF_UNITS_LIST";
    public static final String PREF_LANGUAGE_LIST = "PREF_LANGUAGE_LIST";
    public static final String PREF_THEME_LIST = "PREF_THEME_LIST";
    private static final String PREF_THEME_ID_2 = "PREF_THEME_ID_2";
    private static final String PREF_THEME_IS_BACKGROUND_2 = "PREF_THEME_IS_BACKGROUND_2";
    private static final String PREF_THEME_BACKGROUND_ID = "PREF_THEME_BACKGROUND_ID";
    public static final String PREF_IS_UNLIMITED_DIALOG = "PREF_IS_UNLIMITED_DIALOG";
    public static final String PREF_IS_RATE_DIALOG = "PREF_IS_RATE_DIALOG";
    public static final String PREF_IS_PROTECTED_DIALOG = "PREF_IS_PROTECTED_DIALOG";

    private static final String PREF_IS_UNLIMITED = "PREF_IS_UNLIMITED";
    private static final String PREF_UNLIMITED_ONBOART_FIRST = "PREF_UNLIMITED_ONBOART_FIRST";

    //data
    public static final long PREF_TIME_ACTIVITY_OPEN_VALUE = 10;
    public static final long PREF_ACTIONS_IN_ACTIVITY_VALUE = 1000000;
    /**
     * Day thresholds passed to isOverInstallDate; for example, 3 means the unlimited checks pass
     * only once at least 72 hours have elapsed since the stored install time.
     */
    private static final long PREF_INSTALL_DAYS_UNLIMITED_MESSAGE = 3;
    private static final long PREF_INSTALL_DAYS_PROTECTED_MESSAGE = 2;
    private static final long PREF_INSTALL_DAYS_ADS_VALUE = 0;
    private static final long PREF_INSTALL_DAYS_RATE_DIALOG = 0;
    private static final long PREF_INSTALL_DAYS_RATE_MESSAGE = 1;
    /**
     * Launch-count thresholds for isOverLaunchTimes; at 0 the check passes for any non-negative
     * stored count, including the default of 0 before setLaunchTimes is ever called.
     */
    private static final long PREF_LAUNCH_TIMES_UNLIMITED_MESSAGE = 0;
    private static final long PREF_LAUNCH_TIMES_PROTECTED_MESSAGE = 0;
    private static final long PREF_LAUNCH_TIMES_ADS_VALUE = 0;
    private static final long PREF_LAUNCH_TIMES_RATE_DIALOG = 0;
    private static final long PREF_LAUNCH_TIMES_RATE_MESSAGE = 0;

    /**
     * Public key under which setRemindInterval stores a millisecond timestamp; isRateDialog checks
     * it with PREF_REMIND_INTERVAL_VALUE.
     */
    public static final String PREF_REMIND_RATE_INTERVAL = "PREF_REMIND_RATE_INTERVAL";
    private static final long PREF_REMIND_INTERVAL_VALUE = 1; // days

    /**
     * Holds milliseconds since the epoch, written by setInstallDate and read by getInstallDate.
     */
    private static final String PREF_INSTALL_DATE = "PREF_INSTALL_DATE";
    private static final String PREF_LAUNCH_TIMES = "PREF_LAUNCH_TIMES";
    private static final String PREF_FIRST_RUN = "PREF_FIRST_RUN";

    private static final String PREF_COMPLETE_INTRO_FORM = "PREF_COMPLETE_INTRO_FORM";

    public static final String BACKUP_STORAGE_FOLDER = "/MyCalendar/Backups";

    /**
     * Fallback for the three notification time getters, in hours:minutes form.
     */
    public static final String DEFAULT_NOTIFICATION_TIME = "10:00";
    public static final int DEFAULT_PERIOD_LENGTH = 28;
    public static final int DEFAULT_DAYS_IN_PERIOD = 5;
    public static final int DEFAULT_DAYS_BEFORE = 2;
    public static final int PILLS_REPEAT_INTERVAL = 30;
    public static final int MAX_PILLS_SCHEDULES = 10;

    /**
     * Synchronized so two threads calling at once cannot each build an instance; the context is
     * used only on the first call and ignored afterwards.
     */
    public static synchronized MainPreferences getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new MainPreferences(context);
        }
        return INSTANCE;
    }

    private MainPreferences(Context context) {
        // Uses the default preferences file for the context, so keys here share one store with
        // anything else using that default file.
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Stores any int as given; getCalendarView does not check that it is CALENDAR_VIEW_ON or
     * CALENDAR_VIEW_OFF.
     */
    public void setCalendarView(int value) {
        mSharedPrefs.edit().putInt(PREF_CALENDAR_VIEW, value).apply();
    }

    public int getCalendarView() {
        return mSharedPrefs.getInt(PREF_CALENDAR_VIEW, CALENDAR_VIEW_ON);
    }

    public boolean getCalendarPeriod() {
        return mSharedPrefs.getBoolean(PREF_CALENDAR_PERIOD, true);
    }

    public boolean getCalendarOvulation() {
        return mSharedPrefs.getBoolean(PREF_CALENDAR_OVULATION, true);
    }

    public boolean getCalendarSex() {
        return mSharedPrefs.getBoolean(PREF_CALENDAR_SEX, true);
    }

    public boolean getCalendarPills() {
        return mSharedPrefs.getBoolean(PREF_CALENDAR_PILLS, true);
    }

    public boolean getCalendarNotes() {
        return mSharedPrefs.getBoolean(PREF_CALENDAR_NOTES, true);
    }

    public boolean getPeriodDayEnabled() {
        return mSharedPrefs.getBoolean(PREF_PERIOD_LIST_DAY, true);
    }

    public boolean getPeriodOvulationEnabled() {
        return mSharedPrefs.getBoolean(PREF_PERIOD_LIST_OVULATION, true);
    }

    /**
     * Pregnancy is the only period-list flag that defaults to false; the other four default to
     * true.
     */
    public boolean getPeriodPregnancyEnabled() {
        return mSharedPrefs.getBoolean(PREF_PERIOD_LIST_PREGNANCY, false);
    }

    public boolean getPeriodSexEnabled() {
        return mSharedPrefs.getBoolean(PREF_PERIOD_LIST_SEX, true);
    }

    public boolean getPeriodTemperatureEnabled() {
        return mSharedPrefs.getBoolean(PREF_PERIOD_LIST_TEMPERATURE, true);
    }

    public void setTemperatureType(int value) {
        // Uses commit, which writes to disk on the calling thread before returning; its success
        // result is discarded.
        mSharedPrefs.edit().putInt(PREF_MEASUREMENT_TEMPERATURE_TYPE, value).commit();
    }

    public int getTemperatureType() {
        // Returns 1 when no temperature type has been stored.
        return mSharedPrefs.getInt(PREF_MEASUREMENT_TEMPERATURE_TYPE, 1);
    }

    public void setDaysInPeriod(int value) {
        mSharedPrefs.edit().putInt(PREF_DAYS_IN_PERIOD, value).apply();
    }

    public int getDaysInPeriod() {
        return mSharedPrefs.getInt(PREF_DAYS_IN_PERIOD, DEFAULT_DAYS_IN_PERIOD);
    }

    public void setPeriodLength(int value) {
        mSharedPrefs.edit().putInt(PREF_PERIOD_LENGTH, value).apply();
    }

    public int getPeriodLength() {
        return mSharedPrefs.getInt(PREF_PERIOD_LENGTH, DEFAULT_PERIOD_LENGTH);
    }

    public void setPeriodStart(String periodStart) {
        mSharedPrefs.edit().putString(PREF_PERIOD_START, periodStart).apply();
    }

    public String getPeriodStart() {
        // When nothing is stored the default is today's date as yyyy-MM-dd, computed on every
        // call, so an unset start moves forward each day until setPeriodStart saves a value; the
        // default is also computed when a value exists.
        String startPeriod = mSharedPrefs.getString(PREF_PERIOD_START, LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        return startPeriod;
    }

    public boolean getPillsNotificationEnable() {
        return mSharedPrefs.getBoolean(PREF_PILLS_NOTIFICATION_ENABLE, true);
    }

    public String getPillsNotificationMessage(String defaultMessage) {
        // The caller supplies the fallback text, so the result is the stored message if one was
        // saved, otherwise defaultMessage.
        return mSharedPrefs.getString(PREF_PILLS_NOTIFICATION_MESSAGE, defaultMessage);
    }

    public void setPillsNotificationMessage(String value) {
        mSharedPrefs.edit().putString(PREF_PILLS_NOTIFICATION_MESSAGE, value).apply();
    }

    public boolean getPillsRepeatNotificationEnable() {
        return mSharedPrefs.getBoolean(PREF_PILLS_REPEAT_NOTIFICATION_ENABLE, true);
    }

    public int getPillsNotificationRepeatInterval() {
        // Returns PILLS_REPEAT_INTERVAL, which is 30, until setPillsNotificationRepeatInterval
        // stores another value.
        return mSharedPrefs.getInt(PREF_PILLS_REPEAT_INTERVAL, PILLS_REPEAT_INTERVAL);
    }

    public void setPillsNotificationRepeatInterval(int value) {
        mSharedPrefs.edit().putInt(PREF_PILLS_REPEAT_INTERVAL, value).apply();
    }

    public boolean getPillsBeforeNotificationEnable() {
        return mSharedPrefs.getBoolean(PREF_PILLS_BEFORE_NOTIFICATION_ENABLE, true);
    }

    public int getPillsBeforeDays() {
        return mSharedPrefs.getInt(PREF_PILLS_BEFORE_DAYS, DEFAULT_DAYS_BEFORE);
    }

    public void setPillsBeforeDays(int value) {
        mSharedPrefs.edit().putInt(PREF_PILLS_BEFORE_DAYS, value).apply();
    }

    public String getPillsBeforeNotificationTime() {
        return mSharedPrefs.getString(PREF_PILLS_BEFORE_NOTIFICATION_TIME, DEFAULT_NOTIFICATION_TIME);
    }

    public boolean getPeriodNotificationEnable() {
        return mSharedPrefs.getBoolean(PREF_PERIOD_NOTIFICATION_ENABLE, true);
    }

    public int getPeriodBeforeDays() {
        return mSharedPrefs.getInt(PREF_PERIOD_BEFORE_DAYS, DEFAULT_DAYS_BEFORE);
    }

    public void setPeriodBeforeDays(int value) {
        mSharedPrefs.edit().putInt(PREF_PERIOD_BEFORE_DAYS, value).apply();
    }

    public String getPeriodNotificationTime() {

        return mSharedPrefs.getString(PREF_PERIOD_NOTIFICATION_TIME, DEFAULT_NOTIFICATION_TIME);
    }

    public boolean getOvulationNotificationEnable() {
        return mSharedPrefs.getBoolean(PREF_OVULATION_NOTIFICATION_ENABLE, true);
    }

    public int getOvulationBeforeDays() {
        return mSharedPrefs.getInt(PREF_OVULATION_BEFORE_DAYS, DEFAULT_DAYS_BEFORE);
    }
    public void setOvulationBeforeDays(int value) {
        mSharedPrefs.edit().putInt(PREF_OVULATION_BEFORE_DAYS, value).apply();
    }

    public String getOvulationNotificationTime() {

        return mSharedPrefs.getString(PREF_OVULATION_NOTIFICATION_TIME, DEFAULT_NOTIFICATION_TIME);
    }

    public void setLock(boolean value) {
        mSharedPrefs.edit().putBoolean(PREF_PERSONAL_SECURITY_LOCK, value).apply();
    }

    public boolean getLock() {
        // The lock defaults to off until setLock(true) is stored.
        return mSharedPrefs.getBoolean(PREF_PERSONAL_SECURITY_LOCK, false);
    }

    public void setPassword(String value) {
        mSharedPrefs.edit().putString(PREF_PERSONAL_SECURITY_PASSWORD, value).apply();
    }

    public String getPassword() {
        return mSharedPrefs.getString(PREF_PERSONAL_SECURITY_PASSWORD, "");
    }

    public void setPrivacyRequired(boolean value) {
        // Like setTemperatureType, this uses commit, so the value is on disk when the method
        // returns.
        mSharedPrefs.edit().putBoolean(PREF_PRIVACY_REQUIRED, value).commit();
    }

    public boolean getPrivacyRequired() {
        return mSharedPrefs.getBoolean(PREF_PRIVACY_REQUIRED, false);
    }

    public void setIsTutorial(boolean isTutorial) {
        mSharedPrefs.edit().putBoolean(PREF_IS_TUTORIAL, isTutorial).apply();
    }

    public boolean getIsTutorial() {
        // Defaults to true, so the tutorial flag reads as set until setIsTutorial(false) is
        // stored.
        return mSharedPrefs.getBoolean(PREF_IS_TUTORIAL, true);
    }

    public void setDoneListShow(boolean value) {
        mSharedPrefs.edit().putBoolean(PREF_DONE_LIST_SHOW, value).apply();
    }

    public boolean getDoneListShow() {
        return mSharedPrefs.getBoolean(PREF_DONE_LIST_SHOW, true);
    }

    public void setThemeId(int value) {
        mSharedPrefs.edit().putInt(PREF_THEME_ID_2, value).apply();
    }

    public int getThemeId() {
        return mSharedPrefs.getInt(PREF_THEME_ID_2, 0);
    }

    public void setIsBackground(boolean value) {
        mSharedPrefs.edit().putBoolean(PREF_THEME_IS_BACKGROUND_2, value).apply();
    }

    public boolean getIsBackground() {
        return mSharedPrefs.getBoolean(PREF_THEME_IS_BACKGROUND_2, false);
    }

    public void setBackgroundId(int value) {
        mSharedPrefs.edit().putInt(PREF_THEME_BACKGROUND_ID, value).apply();
    }

    public int getBackgroundId() {
        return mSharedPrefs.getInt(PREF_THEME_BACKGROUND_ID, 0);
    }

    public void setDataValueChanged(boolean value) {
        // Its key is private, so this pair of methods is the only way to reach the flag from
        // outside the class.
        mSharedPrefs.edit().putBoolean(PREF_IS_DATA_VALUE_CHANGE, value).apply();
    }

    public boolean getDataValueChanged() {
        return mSharedPrefs.getBoolean(PREF_IS_DATA_VALUE_CHANGE, false);
    }

    public void setIsUnlimited(boolean value) {
        mSharedPrefs.edit().putBoolean(PREF_IS_UNLIMITED, value).apply();
    }

    public boolean getIsUnlimited() {
        return mSharedPrefs.getBoolean(PREF_IS_UNLIMITED, false);
    }

    public boolean isRateDialog() {
        // All four checks must pass and && stops at the first false one; with both thresholds at
        // 0, the result in practice depends on the dialog flag and on at least one day having
        // passed since the last setRemindInterval call for the rate key.
        return getIsDialog(PREF_IS_RATE_DIALOG)
                && isOverLaunchTimes(PREF_LAUNCH_TIMES_RATE_DIALOG)
                && isOverInstallDate(PREF_INSTALL_DAYS_RATE_DIALOG)
                && isOverRemindDate(PREF_REMIND_RATE_INTERVAL);
    }

    public boolean isRateMail() {
        // Unlike isRateDialog it ignores the remind timestamp but needs at least one day since
        // install; for example, an install 20 hours ago gives 72,000,000 ms, below 86,400,000, so
        // it returns false.
        return getIsDialog(PREF_IS_RATE_DIALOG)
                && isOverLaunchTimes(PREF_LAUNCH_TIMES_RATE_MESSAGE)
                && isOverInstallDate(PREF_INSTALL_DAYS_RATE_MESSAGE);
    }

    public boolean isRateMessage() {
        // Same timing as isRateMail but without the dialog flag, so turning the rate dialog off
        // through setIsDialog does not change this result.
        return isOverLaunchTimes(PREF_LAUNCH_TIMES_RATE_MESSAGE)
                && isOverInstallDate(PREF_INSTALL_DAYS_RATE_MESSAGE);
    }
    public boolean isProtectedMail() {
        // Requires the protected dialog flag plus at least two days, 172,800,000 ms, since
        // install.
        return getIsDialog(PREF_IS_PROTECTED_DIALOG)
                && isOverLaunchTimes(PREF_LAUNCH_TIMES_PROTECTED_MESSAGE)
                && isOverInstallDate(PREF_INSTALL_DAYS_PROTECTED_MESSAGE);
    }
    public boolean isProtectedMessage() {
        // Same timing as isProtectedMail without consulting the dialog flag.
        return isOverLaunchTimes(PREF_LAUNCH_TIMES_PROTECTED_MESSAGE)
                && isOverInstallDate(PREF_INSTALL_DAYS_PROTECTED_MESSAGE);
    }

    public boolean isUnlimitedMail(boolean isActive) {
        // Returns false at once when isActive is true; otherwise needs the unlimited dialog flag
        // and three days since install.
        return isActive == false && getIsDialog(PREF_IS_UNLIMITED_DIALOG)
                && isOverLaunchTimes(PREF_LAUNCH_TIMES_UNLIMITED_MESSAGE)
                && isOverInstallDate(PREF_INSTALL_DAYS_UNLIMITED_MESSAGE);
    }

    public boolean isUnlimitedMessage(boolean isActive) {
        // Same as isUnlimitedMail minus the dialog flag.
        return isActive == false
                && isOverLaunchTimes(PREF_LAUNCH_TIMES_UNLIMITED_MESSAGE)
                && isOverInstallDate(PREF_INSTALL_DAYS_UNLIMITED_MESSAGE);
    }

    public boolean isAdsPeriod() {
        // Both thresholds are 0, so this is true unless the stored launch count is negative or the
        // stored install time lies in the future.
        return isOverLaunchTimes(PREF_LAUNCH_TIMES_ADS_VALUE)
                && isOverInstallDate(PREF_INSTALL_DAYS_ADS_VALUE);
    }

    public boolean getIsDialog(String key) {
        // Any key never written reads as true, so a dialog counts as enabled until setIsDialog
        // stores false for its key.
        return mSharedPrefs.getBoolean(key, true);
    }

    public void setIsDialog(String key, boolean value) {
        // Takes any key; the prompt checks above read PREF_IS_RATE_DIALOG,
        // PREF_IS_PROTECTED_DIALOG and PREF_IS_UNLIMITED_DIALOG through getIsDialog.
        mSharedPrefs.edit().putBoolean(key, value).apply();
    }

    private boolean isOverLaunchTimes(long value) {
        // Inclusive comparison, so a stored count equal to the threshold passes.
        return getLaunchTimes() >= value;
    }

    private boolean isOverInstallDate(long value) {
        // If setInstallDate was never called the stored time is 0, so elapsed time is measured
        // from the epoch and every install-day threshold passes.
        return isOverDate(getInstallDate(), value);
    }

    private boolean isOverRemindDate(String preference) {
        // A never-set remind key reads as 0, so the first check passes; after setRemindInterval
        // stores now, it fails until one full day has elapsed.
        return isOverDate(getRemindInterval(preference), PREF_REMIND_INTERVAL_VALUE);
    }

    /**
     * Converts the day threshold to milliseconds and compares it with elapsed wall-clock time, so
     * changes to the device clock shift the result.
     */
    private static boolean isOverDate(long targetDate, long overDiffDate) {
        long milliseconds = new Date().getTime() - targetDate;
        long hours = milliseconds / (60 * 60 * 1000);
        // The multiplication is done in long because overDiffDate is long; for example, targetDate
        // set 50 hours ago against 2 days gives 180,000,000 ms, which is at least 172,800,000, so
        // the result is true.
        return (new Date().getTime() - targetDate) >= overDiffDate * 24 * 60 * 60 * 1000;
    }

    public void setInstallDate() {
        // Overwrites the install time with now on each call, so calling it again restarts every
        // install-day threshold.
        mSharedPrefs.edit().putLong(PREF_INSTALL_DATE, new Date().getTime()).apply();
    }

    private long getInstallDate() {
        // Returns 0 when no install time is stored.
        return mSharedPrefs.getLong(PREF_INSTALL_DATE, 0);
    }

    public void setLaunchTimes(int value) {
        // Stores the count as given; nothing here increments it, so the caller must read, add and
        // write it back.
        mSharedPrefs.edit().putInt(PREF_LAUNCH_TIMES, value).apply();
    }

    public int getLaunchTimes() {
        return mSharedPrefs.getInt(PREF_LAUNCH_TIMES, 0);
    }

    public void setRemindInterval(String preference) {
        // Saves the current time under the given key, so the next isOverRemindDate check on that
        // key waits one day from now.
        mSharedPrefs.edit().putLong(preference, new Date().getTime()).apply();
    }

    public long getRemindInterval(String preference) {
        return mSharedPrefs.getLong(preference, 0);
    }

    public void setFirstRun(boolean value) {
        mSharedPrefs.edit().putBoolean(PREF_FIRST_RUN, value).apply();
    }

    public boolean getFirstRun() {
        // Defaults to true, so a fresh install reads as a first run until setFirstRun(false) is
        // stored.
        return mSharedPrefs.getBoolean(PREF_FIRST_RUN, true);
    }

    public void setUnlimitedOnBoardFirstStart(boolean value) {
        mSharedPrefs.edit().putBoolean(PREF_UNLIMITED_ONBOART_FIRST, value).apply();
    }

    public boolean getUnlimitedOnBoardFirstStart() {
        return mSharedPrefs.getBoolean(PREF_UNLIMITED_ONBOART_FIRST, false);
    }

    public void setCompleteIntroForm(boolean value) {
        mSharedPrefs.edit().putBoolean(PREF_COMPLETE_INTRO_FORM, value).apply();
    }

    public boolean getCompleteIntroForm() {
        return mSharedPrefs.getBoolean(PREF_COMPLETE_INTRO_FORM, false);
    }

    public void resetPreferences(String preference) {
        // Removing a key makes its getter return the coded default again; for example, removing
        // PREF_REMIND_RATE_INTERVAL lets the remind check in isRateDialog pass immediately.
        mSharedPrefs.edit().remove(preference).apply();
    }
}
