package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.core.os.LocaleListCompat;

import java.util.Locale;

/**
 * App locale of LanguageViewHolder. From API 33 the system locale manager keeps it; below that the
 * requested locales are kept here and applied to the application's resources in-process.
 */
public final class LocaleDelegate {

    public static final Object lock = new Object();
    public static LocaleListCompat requestedLocales;

    public static Object getLocaleManager(Context context) {
        return context.getApplicationContext().getSystemService("locale");
    }

    public static void applyLocales(Context context) {
        Locale locale = requestedLocales.get(0);
        Locale.setDefault(locale);
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
