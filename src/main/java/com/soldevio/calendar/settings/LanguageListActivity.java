/*
 * Lists the languages the app offers, each shown by its name in its own language and sorted
 * alphabetically by that name. onCreate parses every tag from a resource array into a Locale with
 * strict format checks, drops tags whose locale the JVM lacks unless they carry a region, maps
 * each kept tag to a capitalised display name, then sorts and splits the map into two parallel
 * lists for a ColorTextAdapter. An invalid tag in the resource array throws
 * IllegalArgumentException and stops onCreate.
 */
package com.soldevio.calendar.settings;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.pills.limit.R;
import com.google.android.material.appbar.MaterialToolbar;

import app.ui.ClickListener;

import org.apache.commons.lang3.StringUtils;

import app.calendar.listeners.SubscriptionActivity;

import androidx.core.os.LocaleListCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import decoration.SpacingDecoration;

import calendar.util.CalendarUtils;

import org.apache.commons.lang3.LocaleUtils;

import app.versioning.DelegatingCallbacks;

import app.calendar.ColorTextAdapter;

public class LanguageListActivity extends SubscriptionActivity {
    public RecyclerView recyclerView;
    public ArrayList<String> languageTags;
    public ArrayList<String> languageNames;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieve tags from resources
        ArrayList<String> tagsList = new ArrayList<>(
                Arrays.asList(getResources()
                        .getStringArray(R.array.language_tags_array)));
        // Create a map to store languages where key is tag and value is name
        HashMap<String, String> tagNameMap = new HashMap<>();

        // Duplicate tags collapse into one map entry.
        for (String tag : tagsList) {
            // Parse the tag as a locale of the form language_COUNTRY_variant
            String localeString = tag.replace('-', '_');
            Locale locale;
            if (localeString == null) {
                locale = null;
            } else if (localeString.isEmpty()) {
                // An empty tag becomes the locale with empty language and country.
                locale = new Locale("", "");
            } else {
                // '#' marks script or extension parts in a locale string, which this parser
                // rejects.
                if (localeString.contains("#")) {
                    throw new IllegalArgumentException("Invalid locale format: ".concat(localeString));
                }
                int length = localeString.length();
                if (length < 2) {
                    throw new IllegalArgumentException("Invalid locale format: ".concat(localeString));
                }
                // A leading underscore means no language: "_US" becomes country US, and
                // "_US_POSIX" adds variant POSIX; the two country letters must be upper case, and
                // a variant needs its own underscore at index 3.
                if (localeString.charAt(0) == '_') {
                    if (length < 3) {
                        throw new IllegalArgumentException("Invalid locale format: ".concat(localeString));
                    }
                    char countryFirst = localeString.charAt(1);
                    char countrySecond = localeString.charAt(2);
                    if (!Character.isUpperCase(countryFirst) || !Character.isUpperCase(countrySecond)) {
                        throw new IllegalArgumentException("Invalid locale format: ".concat(localeString));
                    }
                    if (length == 3) {
                        locale = new Locale("", localeString.substring(1, 3));
                    } else {
                        if (length < 5) {
                            throw new IllegalArgumentException("Invalid locale format: ".concat(localeString));
                        }
                        if (localeString.charAt(3) != '_') {
                            throw new IllegalArgumentException("Invalid locale format: ".concat(localeString));
                        }
                        locale = new Locale("", localeString.substring(1, 3), localeString.substring(4));
                    }
                } else {
                    // The -1 limit keeps trailing empty parts, so "en_US_" ends with an empty
                    // variant and is rejected.
                    String[] parts = localeString.split("_", -1);
                    int separators = parts.length - 1;
                    if (separators != 0) {
                        if (separators != 1) {
                            // Three parts: a language of two or three lower-case letters, an empty
                            // or two-letter upper-case country, and a non-empty variant, as in
                            // "en__POSIX" or "en_US_POSIX"; three or more underscores always fail
                            // here.
                            if (separators != 2 || !StringUtils.isAllLowerCase(parts[0]) || parts[0].length() != 2 && parts[0].length() != 3
                                    || parts[1].length() != 0 && (parts[1].length() != 2 || !StringUtils.isAllUpperCase(parts[1]))
                                    || parts[2].length() <= 0) {
                                throw new IllegalArgumentException("Invalid locale format: ".concat(localeString));
                            }
                            locale = new Locale(parts[0], parts[1], parts[2]);
                        } else {
                            // Two parts: "pt_BR" becomes language pt with country BR.
                            if (!StringUtils.isAllLowerCase(parts[0]) || parts[0].length() != 2 && parts[0].length() != 3
                                    || parts[1].length() != 2 || !StringUtils.isAllUpperCase(parts[1])) {
                                throw new IllegalArgumentException("Invalid locale format: ".concat(localeString));
                            }
                            locale = new Locale(parts[0], parts[1]);
                        }
                    } else {
                        // No separator: a bare two- or three-letter lower-case code such as "de".
                        if (!StringUtils.isAllLowerCase(localeString) || length != 2 && length != 3) {
                            throw new IllegalArgumentException("Invalid locale format: ".concat(localeString));
                        }
                        locale = new Locale(localeString);
                    }
                }
            }

            // Keep tags whose locale is available or that carry a region
            if (!LocaleUtils.availableLocaleSet().contains(locale) &&
                    !tag.contains("-")) {
                continue;
            }

            // Set language name
            String localeName = LocaleListCompat.forLanguageTags(tag).get(0) .getDisplayLanguage(locale);
            tagNameMap.put(tag, CalendarUtils.capitalize(localeName));
        }

        // Sort the map by value (name)
        LinkedHashMap<String, String> sortedTagNameMap = CalendarUtils.sortByValue(tagNameMap);

        // Initialize arrays for data adapter
        languageTags = new ArrayList<>();
        languageNames = new ArrayList<>();

        for (Map.Entry<String, String> entry : sortedTagNameMap.entrySet()) {
            // Index i of languageTags always belongs to index i of languageNames.
            languageTags.add(entry.getKey());
            languageNames.add(entry.getValue());
        }

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(
                new ClickListener(6, this));
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacingDecoration(
                this,
                getResources().getDimensionPixelSize(R.dimen.activity_standard_margin)));
        // Tags are passed first and names second, with mode 1.
        ColorTextAdapter adapter = new ColorTextAdapter(
                this,
                languageTags,
                languageNames,
                1);
        recyclerView.setAdapter(adapter);
        adapter.fontCache = new DelegatingCallbacks(
                12,
                this);
    }

    @Override
    public final boolean isLockRequired() {
        return true;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_language_list;
    }

    @Override
    public final int getThemeMode() {
        return 1;
    }
}
