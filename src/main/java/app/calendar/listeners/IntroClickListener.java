/*
 * Handles clicks for two intro-style screens, with the action code fixed at construction choosing
 * the path. Code 0 treats the bound activity as a CycleInfoActivity and sends the click through
 * its back-press dispatcher. Any other code treats it as an IntroActivity, schedules four
 * notification alarms, and then opens the next screen. Which screen opens depends on the
 * activity's page count and on whether PREF_COMPLETE_INTRO_FORM is set in preferences.
 */
package app.calendar.listeners;

import android.content.Intent;
import android.view.View;

import com.soldevio.calendar.CycleInfoActivity;
import com.soldevio.calendar.IntroActivity;
import com.soldevio.calendar.PremiumIntroActivity;
import com.soldevio.calendar.ScheduleUpdateActivity;
import com.soldevio.calendar.notifications.AlarmReceiver;
import com.soldevio.calendar.settings.SettingsNumberActivity;

import app.settings.AppPreferences;

public final class IntroClickListener implements View.OnClickListener {
    /**
     * Its runtime type must match actionType, because onClick casts it to CycleInfoActivity for 0
     * and to IntroActivity for every other value, and a mismatch throws ClassCastException.
     */
    public final SubscriptionActivity activity;
    /**
     * Fixed for the life of the listener: 0 means back navigation, and any other value runs the
     * alarm-and-continue path.
     */
    public final int actionType;

    public IntroClickListener(SubscriptionActivity introActivity, int i) {
        actionType = i;
        activity = introActivity;
    }

    @Override
    public final void onClick(View view) {
        int actionType = this.actionType;
        SubscriptionActivity activity = this.activity;
        Intent intent;

        switch ( actionType ){
            // Goes through the back-press dispatcher rather than calling finish, so the callback
            // SubscriptionActivity registers in onCreate runs handleBackPressed and any override
            // of it applies.
            case 0:
                ((CycleInfoActivity)activity).dispatchOnBackPressed();
                break;
            default:

                IntroActivity introActivity =
                        (IntroActivity) activity;
                // The system alarm always uses 10:00, while the three reminder alarms read their
                // stored times and fall back to the same 10:00 when unset.
                AlarmReceiver.scheduleAlarm(introActivity, "ALARM_ACTION_SYSTEM", "10:00");
                AlarmReceiver.scheduleAlarm(
                        introActivity, "ALARM_ACTION_PILLS_BUY",
                        AppPreferences.getInstance(
                                introActivity).prefs.getString("PREF_PILLS_BEFORE_NOTIFICATION_TIME",
                                        "10:00"));
                AlarmReceiver.scheduleAlarm(
                        introActivity, "ALARM_ACTION_PERIOD",
                        AppPreferences.getInstance(
                                introActivity).prefs.getString("PREF_PERIOD_NOTIFICATION_TIME",
                                        "10:00"));
                AlarmReceiver.scheduleAlarm(introActivity, "ALARM_ACTION_OVULATION",
                        AppPreferences.getInstance(
                                introActivity).prefs.getString("PREF_OVULATION_NOTIFICATION_TIME",
                                        "10:00"));

                // Page counts 2 and 1 differ only in which setup screen opens while the intro form
                // is incomplete; once it is complete, and for any other page count,
                // PremiumIntroActivity opens instead.
                if(introActivity.pageCount == 2) {

                    if(!AppPreferences.getInstance(
                            introActivity).prefs.getBoolean("PREF_COMPLETE_INTRO_FORM", false
                    )) {
                        intent = new Intent(introActivity, ScheduleUpdateActivity.class);
                        intent.putExtra("id", -1);
                    }
                    else {
                        intent = new Intent(introActivity.getApplicationContext(), PremiumIntroActivity.class);
                    }

                } else if(introActivity.pageCount == 1) {

                    if(!AppPreferences.getInstance(introActivity).prefs.getBoolean(
                            "PREF_COMPLETE_INTRO_FORM", false)) {
                        intent = new Intent(introActivity, SettingsNumberActivity.class);
                        intent.putExtra("category", 402);
                        intent.putExtra("flag", true);
                    }
                    else {
                        intent = new Intent(introActivity.getApplicationContext(), PremiumIntroActivity.class);
                    }

                }
                else {

                    intent = new Intent(introActivity.getApplicationContext(), PremiumIntroActivity.class);
                }
                // This listener does not finish the intro activity after starting the next screen.
                introActivity.startActivity(intent);

        }

    }

}
