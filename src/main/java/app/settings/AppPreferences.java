/*
 * Wraps the app's preferences file in a single process-wide object that reads and writes setting
 * keys and decides when prompts such as the rate and unlimited dialogs are due. getInstance
 * creates that object lazily from the first context it receives, and the other classes in this
 * package read and write prefs through it. Time checks compare stored epoch-millisecond timestamps
 * with the current clock through isIntervalElapsed.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public final class AppPreferences {

    public static AppPreferences instance;

    public final SharedPreferences prefs;

    /**
     * The file name is the package name plus _preferences, the same name used for default shared
     * preferences.
     */
    public AppPreferences(Context context) {
        this.prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads cannot both see null and build two instances; only the
     * first caller's context is used, and later ones are ignored.
     */
    public static synchronized AppPreferences getInstance(final Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public static boolean isIntervalElapsed(
        final long lastTime,
        final long intervalDays
    ) {
        long diffInHrs = (new Date().getTime() - lastTime) / 3600000; //hours
        // True once at least intervalDays days of milliseconds have passed; for example,
        // intervalDays 3 needs 259,200,000 ms. Because intervalDays is a long, the product cannot
        // overflow int. With 0 days the check is true unless lastTime lies in the future.
        return new Date().getTime() - lastTime >= (intervalDays * 24 * 60 * 60 * 1000);
    }

    public final boolean isUnlimited() {
        return prefs.getBoolean("PREF_IS_UNLIMITED", false);
    }

    public final boolean isEnabled(final String preference) {
        return prefs.getBoolean(preference, true);
    }

    public final int getPeriodLength() {
        return this.prefs.getInt("PREF_PERIOD_LENGTH", 28);
    }

    public final int getTemperatureType() {
        return prefs.getInt("PREF_MEASUREMENT_TEMPERATURE_TYPE", 1);
    }

    public final boolean isInstalledFor(final long days) {
        // A missing install date reads as 0, the epoch, so the check passes.
        final long installDate = prefs.getLong("PREF_INSTALL_DATE", 0);
        return isIntervalElapsed(installDate, days);
    }

    public final boolean hasLaunched() {
        return this.prefs.getInt("PREF_LAUNCH_TIMES", 0) >= 0;
    }

    public final boolean isLaunchedAndInstalled() {
        return this.hasLaunched() && this.isInstalledFor(0);
    }

    /**
     * Needs the rate-dialog flag, which defaults to on, and at least one day since the timestamp
     * stored under PREF_REMIND_RATE_INTERVAL.
     */
    public final boolean shouldShowRateDialog() {
        return isEnabled("PREF_IS_RATE_DIALOG") && this.hasLaunched() && this.isInstalledFor(0) &&
                isIntervalElapsed(prefs.getLong("PREF_REMIND_RATE_INTERVAL", 0), 1);
    }

    /**
     * If unlimited is true, the result is false before any preference is read; otherwise three
     * days since install are needed.
     */
    public final boolean shouldShowUnlimitedDialog(final boolean unlimited) {
        return !unlimited && isEnabled("PREF_IS_UNLIMITED_DIALOG") && this.hasLaunched() &&
                this.isInstalledFor(3);
    }

    public final void setDataValueChanged(boolean dataValueChanged) {
        // apply writes to disk asynchronously, but the new value can be read from prefs at once.
        prefs.edit().putBoolean("PREF_IS_DATA_VALUE_CHANGE", dataValueChanged).apply();
    }

    /**
     * Writes false instead of removing the key, so isEnabled, whose default is true, then reports
     * false.
     */
    public final void clearFlag(final String key) {
        prefs.edit().putBoolean(key, false).apply();
    }

    public final void markFirstRunDone() {
        prefs.edit().putBoolean("PREF_FIRST_RUN", false).apply();
    }
}
