/*
 * Handles clicks on the main screen; the mode given at construction selects one of several
 * actions. Floating-menu actions open the period, notes or schedule screens for the selected date,
 * or the premium screen, and then call toggleFabMenu. Rate-dialog actions dismiss the dialog, then
 * rate, open the send helper, or update AppPreferences. Other modes open the drawer, open a
 * message screen, or restart the main loader. Day data is read from the activity's periodDates and
 * dayDataByDate, both looked up by selectedDate.
 */
package app.calendar.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;

import app.settings.AppPreferences;

import com.soldevio.calendar.model.Event;

import com.soldevio.calendar.MainActivity;
import com.soldevio.calendar.NotesUpdateActivity;
import com.soldevio.calendar.PeriodUpdateActivity;
import com.soldevio.calendar.ScheduleListActivity;
import com.soldevio.calendar.messages.MessageActivity;

import java.time.format.DateTimeFormatter;

import java.util.Date;

public final class MainClickListener implements View.OnClickListener {

    public final int mode;
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        switch (mode) {

            // Modes 0, 2 and 12 open the premium screen with a source string, then call
            // toggleFabMenu.
            case 0:
                MainActivity.openPremium(activity,
                        "main_schedules");

                MainActivity.toggleFabMenu(activity);
                break;

            case 1:

                // A day counts as a period day when selectedDate is in periodDates. The other
                // values come from that day's Event, and stay 0 when the date has no Event.
                boolean periodDay =
                        activity.periodDates.contains(
                                activity.selectedDate);

                int ovulation = 0;
                int disciplinaryHearing = 0;
                int sex = 0;
                float temperature = 0f;

                Event dayData =
                        activity.dayDataByDate.get(
                                activity.selectedDate);

                if (dayData != null) {
                    ovulation = dayData.getOvulationTest();
                    disciplinaryHearing = dayData.getPregnancyTest();
                    sex = dayData.getSex();
                    temperature = dayData.getTemperature();
                }

                Intent intent = new Intent(
                        activity.getApplicationContext(),
                        PeriodUpdateActivity.class);

                // The date is sent as yyyy-MM-dd text, together with the period flag, both test
                // values, the sex value and the temperature read above.
                intent.putExtra("date",
                        activity.selectedDate
                                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));

                intent.putExtra("period_day", periodDay);
                intent.putExtra("ovulation_test", ovulation);
                intent.putExtra("pregnancy_test", disciplinaryHearing);
                intent.putExtra("sex", sex);
                intent.putExtra("temperature", temperature);

                activity.startActivity(intent);
                MainActivity.toggleFabMenu(activity);
                break;

            case 2:
                MainActivity.openPremium(activity,
                        "main_period");

                MainActivity.toggleFabMenu(activity);
                break;

            // Modes 4 to 7 are buttons of the rate dialog, and each one dismisses the dialog
            // before acting.
            case 4:
                activity.rateDialog.dismiss();
                MainActivity.rateApp(activity);
                break;

            case 5:
                activity.rateDialog.dismiss();

                // Modes 5 and 7 clear the PREF_IS_RATE_DIALOG flag. Mode 6 leaves the flag and
                // stores the current time instead.
                AppPreferences.getInstance(activity)
                        .clearFlag("PREF_IS_RATE_DIALOG");

                MainActivity.openSend(activity);
                break;

            case 6:
                activity.rateDialog.dismiss();

                // Stores the click time, in milliseconds since the epoch, under
                // PREF_REMIND_RATE_INTERVAL. apply writes the preference asynchronously.
                AppPreferences.getInstance(activity)
                        .prefs.edit()
                        .putLong("PREF_REMIND_RATE_INTERVAL",
                                new Date().getTime())
                        .apply();

                break;

            case 7:
                activity.rateDialog.dismiss();

                AppPreferences.getInstance(activity)
                        .clearFlag("PREF_IS_RATE_DIALOG");

                break;

            case 8:
                DrawerLayout drawerLayout = activity.drawerLayout;
                drawerLayout.openDrawer(Gravity.START);
                break;

            case 9:
                Intent messageIntent = new Intent(
                        activity.getApplicationContext(),
                        MessageActivity.class);

                // Opens the message screen with id 3, then dismisses the alert dialog that held
                // the button.
                messageIntent.putExtra("id", 3);

                activity.startActivity(messageIntent);
                activity.alertDialog.dismiss();
                break;

            case 11:

                // Starts as an empty comment, which is what the notes screen receives when the
                // selected day has no Event.
                String comment = "";

                Event commentData =
                        activity.dayDataByDate.get(
                                activity.selectedDate);

                if (commentData != null) {
                    comment = commentData.getNotes();
                }

                Intent noteIntent = new Intent(
                        activity.getApplicationContext(),
                        NotesUpdateActivity.class);

                noteIntent.putExtra("date",
                        activity.selectedDate
                                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));

                noteIntent.putExtra("comment",
                        comment);

                activity.startActivity(noteIntent);
                MainActivity.toggleFabMenu(activity);
                break;

            case 12:
                MainActivity.openPremium(activity,
                        "main_notes");

                MainActivity.toggleFabMenu(activity);
                break;

            case 3:
                // Shows the loading state first. restartLoader with id 0 and the activity as
                // callbacks then drops the previous load and starts a new one.
                activity.showLoadingState();

                LoaderManager.getInstance(activity)
                        .restartLoader(0, Bundle.EMPTY, activity);
                break;

            // Only toggles the floating menu.
            case 10:
                MainActivity.toggleFabMenu(activity);
                break;

            default:

                // Any mode not listed above opens the schedule list without extras.
                Intent listIntent = new Intent(
                        activity.getApplicationContext(),
                        ScheduleListActivity.class);

                activity.startActivity(listIntent);
                MainActivity.toggleFabMenu(activity);
                break;
        }
    }
}
