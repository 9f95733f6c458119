package app.calendar;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.TodoUpdateActivity;
import com.soldevio.calendar.model.TodoItem;
import com.soldevio.calendar.pills.limit.R;

import java.time.format.DateTimeFormatter;

import java.util.ArrayList;

public final class TodoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TodoAdapter adapter;
    public final TextView nameView;
    public final CheckBox doneCheckBox;
    public TodoItem item;
    public ArrayList scheduleIds;
    public ArrayList scheduleTimes;
    public String title;
    public TodoViewHolder(TodoAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        itemView.setOnClickListener(this);
        nameView = itemView.findViewById(R.id.item_name);
        nameView.setTypeface(adapter.typeface);
        doneCheckBox = itemView.findViewById(R.id.check_todo_done);
    }

    @Override
    public void onClick(View v) {
        TodoAdapter adapter = this.adapter;
        Intent intent = new Intent(adapter.context, TodoUpdateActivity.class);
        intent.putExtra("date", adapter.date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        intent.putExtra("time_id", item.getTimeId());
        intent.putExtra("schedule_id", item.getScheduleId());
        intent.putExtra("schedule_count", item.getIsCount());
        intent.putExtra("title", item.getTitle());
        // title_count carries the bound title with its day suffix, while title carries the bare
        // item title.
        intent.putExtra("title_count", title);
        intent.putExtra("time", item.getTime());
        intent.putExtra("comment", item.getDescription());
        // flag reflects the checkbox as it is shown now, not item.done.
        intent.putExtra("flag", doneCheckBox.isChecked());
        intent.putExtra("flag_missed", item.getIsMissed());
        intent.putExtra("schedule_ids", scheduleIds);
        intent.putExtra("schedule_date", item.getStartDate());
        intent.putExtra("schedule_times", scheduleTimes);
        intent.putExtra("schedule_days", item.getDays());
        intent.putExtra("schedule_cycles", item.getCycles());
        intent.putExtra("schedule_breaks", item.getBreaks());
        intent.putExtra("take_date", item.getTakeDate());
        intent.putExtra("take_time", item.getTakeTime());
        adapter.context.startActivity(intent);
    }
}
