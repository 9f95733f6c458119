/*
 * Robolectric test of the language list. It finds the row for the tag "de" by its index in
 * languageTags and checks the matching display name. It clicks that row and expects
 * LocaleManager's application locales to become "de" and MainActivity to be started again.
 */
package com.soldevio.calendar.settings;

import com.soldevio.calendar.NewProcess;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.LocaleManager;
import android.content.Intent;

import com.soldevio.calendar.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageListActivityTest extends SettingsTestBase {
    @Rule public final NewProcess newProcess = new NewProcess();


    @Test
    public void pickingALanguageAppliesItToTheApp() {
        LanguageListActivity activity = Robolectric.buildActivity(LanguageListActivity.class).setup().get();
        // languageTags and languageNames are indexed together, so one position serves both. The
        // position is looked up rather than fixed, so the test holds in whatever order the list is
        // built.
        int german = activity.languageTags.indexOf("de");
        assertEquals("Deutsch", activity.languageNames.get(german));
        layoutRow(activity.recyclerView, german).performClick();

        LocaleManager localeManager = activity.getSystemService(LocaleManager.class);
        assertEquals("de", localeManager.getApplicationLocales().toLanguageTags());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }
}
