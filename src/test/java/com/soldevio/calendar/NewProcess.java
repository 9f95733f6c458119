package com.soldevio.calendar;

import app.calendar.listeners.ToolbarMenuListener;
import app.settings.AppPreferences;

import org.junit.rules.ExternalResource;

/**
 * Robolectric keeps static fields from one test to the next, where Android would start a new process:
 * this rule clears the app's process-wide state before each test, and installs the default uncaught-exception
 * handler that Android's runtime always provides.
 */
public final class NewProcess extends ExternalResource {
    @Override
    protected void before() {
        AppPreferences.instance = null;
        ToolbarMenuListener.instance = null;
        MyApp.startedActivityCount = 0;
        MyApp.stoppedActivityCount = 0;
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> { throw new RuntimeException(error); });
        }
    }
}
