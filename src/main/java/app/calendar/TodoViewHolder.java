package app.calendar;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.g1_2;

import com.soldevio.calendar.TodoUpdateActivity;
import com.soldevio.calendar.pills.limit.R;

import j$.time.format.DateTimeFormatter;

import java.util.ArrayList;

import model.PillItem;

public final class TodoViewHolder extends g1_2 implements View.OnClickListener {
    public final TodoAdapter adapter;
    public final TextView nameView;
    public final CheckBox doneCheckBox;
    public PillItem item;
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
        intent.putExtra("time_id", item.timeId);
        intent.putExtra("schedule_id", item.scheduleId);
        intent.putExtra("schedule_count", item.scheduleCount);
        intent.putExtra("title", item.title);
        // title_count carries the bound title with its day suffix, while title carries the bare
        // item title.
        intent.putExtra("title_count", title);
        intent.putExtra("time", item.time);
        intent.putExtra("comment", item.comment);
        // flag reflects the checkbox as it is shown now, not item.done.
        intent.putExtra("flag", doneCheckBox.isChecked());
        intent.putExtra("flag_missed", item.missed);
        intent.putExtra("schedule_ids", scheduleIds);
        intent.putExtra("schedule_date", item.scheduleDate);
        intent.putExtra("schedule_times", scheduleTimes);
        intent.putExtra("schedule_days", item.scheduleDays);
        intent.putExtra("schedule_cycles", item.scheduleCycles);
        intent.putExtra("schedule_breaks", item.scheduleBreaks);
        intent.putExtra("take_date", item.takeDate);
        intent.putExtra("take_time", item.takeTime);
        adapter.context.startActivity(intent);
    }
}
