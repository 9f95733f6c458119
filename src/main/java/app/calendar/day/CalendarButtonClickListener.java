/*
 * Handles a click according to the action code fixed at construction. Code 1 opens the schedule
 * list from the host fragment, and code 2 posts a ShowClickEvent on the default EventBus. Any
 * other value opens the notes editor for the host's current date and passes along the host's
 * notes.
 */
package app.calendar.day;

import android.content.Intent;
import android.view.View;

import com.soldevio.calendar.NotesUpdateActivity;
import com.soldevio.calendar.ScheduleListActivity;
import com.soldevio.calendar.events.ShowClickEvent;

import java.time.format.DateTimeFormatter;

import org.greenrobot.eventbus.EventBus;

public final class CalendarButtonClickListener implements View.OnClickListener {

    public final int action;
    public final DayPillsFragment host;

    public CalendarButtonClickListener(final DayPillsFragment host, final int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 1:
                host.startActivity(new Intent(host.getContext(), ScheduleListActivity.class));
                break;
            case 2:
                EventBus.getDefault().post(new ShowClickEvent());
                break;
            default:
                Intent i = new Intent(host.getContext(), NotesUpdateActivity.class);
                // The host's currentDate and notes are read at click time, not at construction.
                // The date extra is a four-digit year, two-digit month and two-digit day joined by
                // hyphens.
                i.putExtra("date", host.currentDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
                i.putExtra("comment", host.notes);
                host.startActivity(i);
        }
    }
}
