package androidx.appcompat.widget;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.soldevio.calendar.settings.LockActivity;
import com.soldevio.calendar.settings.SettingsNotificationsOvulationActivity;
import com.soldevio.calendar.settings.SettingsNotificationsPeriodActivity;
import com.soldevio.calendar.settings.SettingsNotificationsPillsBeforeActivity;
import com.soldevio.calendar.settings.SettingsNumberActivity;
import com.soldevio.calendar.settings.TimePreference;

/**
 * Click listener shared by several screens; {@code kind} selects the action, {@code activity} is
 * the screen and {@code view} the object the action reads. Kind 6 submits the PIN typed in the lock
 * screen's field. Kinds 7, 8 and 9 are the positive button of the ovulation, period and
 * pills-purchase reminder time pickers: the picked time is stored in the screen's time preference.
 * Kind 10 opens the date picker of the number screen for the date field.
 */
public final class SettingsInputClickListener implements View.OnClickListener {

    public final Object activity;
    public final Object view;
    public final int kind;

    public SettingsInputClickListener(Object activity, Object view, int kind) {
        this.activity = activity;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void onClick(View clicked) {
        switch (kind) {
            case 6:
                LockActivity.handlePinEntry((LockActivity) activity, ((EditText) view).getText().toString());
                return;
            case 7: {
                MaterialTimePicker picker = (MaterialTimePicker) view;
                TimePreference preference = ((SettingsNotificationsOvulationActivity) activity).settingsFragment.findPreference("PREF_OVULATION_NOTIFICATION_TIME");
                preference.setTime(picker.getHour(), picker.getMinute());
                return;
            }
            case 8: {
                MaterialTimePicker picker = (MaterialTimePicker) view;
                TimePreference preference = ((SettingsNotificationsPeriodActivity) activity).settingsFragment.findPreference("PREF_PERIOD_NOTIFICATION_TIME");
                preference.setTime(picker.getHour(), picker.getMinute());
                return;
            }
            case 9: {
                MaterialTimePicker picker = (MaterialTimePicker) view;
                TimePreference preference = ((SettingsNotificationsPillsBeforeActivity) activity).settingsFragment.findPreference("PREF_PILLS_BEFORE_NOTIFICATION_TIME");
                preference.setTime(picker.getHour(), picker.getMinute());
                return;
            }
            case 10:
                SettingsNumberActivity.showDatePicker((SettingsNumberActivity) activity, (TextInputEditText) view);
                return;
            default:
                return;
        }
    }
}
