/*
 * A Preference that stores a time of day as a 24-hour "HH:mm" string and shows it as a short
 * localized time in its summary. onSetInitialValue loads or persists the starting value and fills
 * hour and minute. setTime persists a new time and, for three alarm actions, reschedules the alarm
 * through AlarmReceiver. alarmAction is read from the attributes only in the two-argument
 * constructor.
 */
package com.soldevio.calendar.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.soldevio.calendar.notifications.AlarmReceiver;

import app.calendar.listeners.StyleAttrs;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import java.text.DecimalFormat;

public class TimePreference extends Preference {
    /**
     * Set only in the (Context, AttributeSet) constructor, from index 0 of
     * StyleAttrs.textAppearanceAttr. setTime switches on it, so it must be non-null before setTime
     * is called.
     */
    public String alarmAction;
    public int hour;
    public int minute;
    public final Context context;

    public TimePreference(Context context) {
        super(context, null);
        new DecimalFormat("00");
        this.context = context;
    }

    @Override
    public final Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    public final void onSetInitialValue(Object defaultValue) {
        String defaultTime;
        // With no default, the persisted string is used, or "00:00" when nothing is stored. A
        // given default is written out first if persistence is on.
        if (defaultValue == null) {
            defaultTime = getPersistedString("00:00");
        } else {
            defaultTime = defaultValue.toString();
            if (shouldPersist()) {
                persistString(defaultTime);
            }
        }
        // The value must be two colon-separated integers within the hour and minute ranges, or
        // parseInt or LocalTime.of throws. For example, "07:30" gives hour 7 and minute 30.
        String[] timeValues = defaultTime.split(":");
        hour = Integer.parseInt(timeValues[0]);
        minute = Integer.parseInt(timeValues[1]);
        LocalTime localTime = LocalTime.of(hour, minute);
        String formattedTime = localTime.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT));
        setSummary(formattedTime);
    }

    public TimePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        new DecimalFormat("00");
        this.context = context;
    }

    public TimePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        new DecimalFormat("00");
        this.context = context;
    }

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleAttrs.textAppearanceAttr,
                0, 0);
        alarmAction = typedArray.getString(0);
        typedArray.recycle();
        new DecimalFormat("00");
        this.context = context;
    }

    public void setTime(int newHour, int newMinute) {
        hour = newHour;
        minute = newMinute;
        LocalTime localTime = LocalTime.of(hour, minute);
        // Persisted in fixed 24-hour form so onSetInitialValue can split it regardless of locale.
        // For example, setTime(7, 5) stores "07:05", while the summary uses the locale's short
        // style.
        String timeString = localTime.format(DateTimeFormatter.ofPattern("HH:mm"));
        LocalTime displayTime = LocalTime.of(hour, minute);
        String formattedDisplayTime = displayTime.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT));
        setSummary(formattedDisplayTime);
        persistString(timeString);
        // Only these three actions reschedule an alarm; any other non-null action just updates the
        // summary and the stored value.
        switch (alarmAction) {
            case "ALARM_ACTION_PILLS_BUY":
            case "ALARM_ACTION_PERIOD":
            case "ALARM_ACTION_OVULATION":
                AlarmReceiver.scheduleAlarm(context, alarmAction, timeString);
                break;
        }
    }
}
