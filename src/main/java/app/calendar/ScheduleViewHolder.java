/*
 * Holds the views of one schedule row and opens ScheduleUpdateActivity when the row is tapped,
 * sending the schedule fields stored on the holder as intent extras. Those fields are public and
 * filled outside this class. The owning activity comes from the static
 * ScheduleAdapter.defaultStore, so that field must be set before any click.
 */
package app.calendar;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.listeners.ToolbarMenuListener;

import com.soldevio.calendar.ScheduleListActivity;
import com.soldevio.calendar.ScheduleUpdateActivity;
import com.soldevio.calendar.pills.limit.R;

import java.util.ArrayList;

public final class ScheduleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TextView nameView;
    public final TextView descriptionView;
    public final TextView progressView;
    public final View colorView;
    public final ConstraintLayout timesContainer;

    /**
     * Public, non-final fields with no values of their own. A click sends whatever was last
     * assigned, so they must be refilled each time the holder is rebound to another schedule.
     */
    public ArrayList scheduleIds;
    public ArrayList scheduleTimes;
    public int id;
    public boolean flag;
    public boolean scheduleCount;
    public String title;
    public String date;
    public int scheduleDays;
    public int scheduleCycles;
    public int scheduleBreaks;
    public String comment;

    public ScheduleViewHolder(ScheduleAdapter adapter, View itemView) {
        super(itemView);

        itemView.setOnClickListener(this);

        nameView = itemView.findViewById(R.id.text_view_name);
        nameView.setTypeface(adapter.boldTypeface);
        descriptionView = itemView.findViewById(R.id.text_view_description);
        descriptionView.setTypeface(adapter.lightTypeface);
        progressView = itemView.findViewById(R.id.text_view_progress);
        progressView.setTypeface(adapter.lightTypeface);
        colorView = itemView.findViewById(R.id.view_color);
        timesContainer = itemView.findViewById(R.id.times_container);
    }

    @Override
    public void onClick(View v) {
        ToolbarMenuListener listener = ScheduleAdapter.defaultStore;
        getBindingAdapterPosition();
        // The owner must be a ScheduleListActivity, or this cast throws ClassCastException.
        Context activity = (ScheduleListActivity) listener.owner;
        // The extra keys below are the names ScheduleUpdateActivity must read the values back
        // under. The ArrayList extras go through the Serializable overload of putExtra.
        Intent intent = new Intent(activity.getApplicationContext(), ScheduleUpdateActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("flag", flag);
        intent.putExtra("schedule_count", scheduleCount);
        intent.putExtra("title", title);
        intent.putExtra("date", date);
        intent.putExtra("schedule_ids", scheduleIds);
        intent.putExtra("schedule_times", scheduleTimes);
        intent.putExtra("schedule_days", scheduleDays);
        intent.putExtra("schedule_breaks", scheduleBreaks);
        intent.putExtra("schedule_cycles", scheduleCycles);
        intent.putExtra("comment", comment);
        activity.startActivity(intent);
    }
}
