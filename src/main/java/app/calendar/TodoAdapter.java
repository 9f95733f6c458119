package app.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import calendar.util.CalendarUtils;

import com.soldevio.calendar.helper.CustomBounceInterpolator;
import com.soldevio.calendar.model.TodoItem;
import com.soldevio.calendar.pills.limit.R;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class TodoAdapter extends RecyclerView.Adapter {
    public final ArrayList items;
    public final Context context;
    public final Typeface typeface;
    public final LocalDate date;
    /**
     * One interpolator instance is reused for every bound row's animation.
     */
    public final CustomBounceInterpolator interpolator;

    public TodoAdapter(FragmentActivity context, LocalDate date, ArrayList items) {
        this.context = context;
        this.date = date;
        this.items = items;
        this.typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), context.getString(R.string.custom_font_light));
        interpolator = new CustomBounceInterpolator();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TodoViewHolder(this, LayoutInflater.from(context).inflate(R.layout.item_todo, parent, false));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder
                          holder, int position) {
        TodoViewHolder h = (TodoViewHolder) holder;
        h.item = (TodoItem) items.get(position);
        // New lists on every bind, so a recycled holder does not keep ids or times from its
        // previous item.
        h.scheduleIds = new ArrayList();
        h.scheduleTimes = new ArrayList();
        TodoItem item = h.item;

        // Entries are "id;time" pairs separated by commas
        Map times_ids = item.getMapIdTime();
        // Keys go to scheduleIds and values to scheduleTimes in the map's iteration order, so the
        // two lists stay index-aligned.
        for (Iterator iterator = times_ids.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            h.scheduleIds.add((Integer) entry.getKey());
            h.scheduleTimes.add((String) entry.getValue());
        }
        String schedleInfo = "";
        TodoItem item3 = h.item;
        if (item3.getIsCount()) {
            schedleInfo = context.getString(R.string.info_comma) + context.getString(R.string.info_day) + " ";
            // Days from the schedule's start date to the shown date. Example: with 21 days and 7
            // breaks, a start 10 days back gives 10 % 28 = 10, shown as day 11, and a start 30
            // days back gives 30 % 28 = 2, shown as day 3.
            int days = CalendarUtils.daysBetween(LocalDate.parse(item3.getStartDate(), DateTimeFormatter.ofPattern("yyyy-MM-dd")), date);
            TodoItem item4 = h.item;
            // When days plus breaks is zero, the modulo is skipped, which avoids division by zero,
            // and the raw day count is shown.
            if (item4.getDays() + item4.getBreaks() > 0) {
                days = days % (item4.getDays() + item4.getBreaks());
            }
            // Adding 1 makes the first day of a cycle read 1; string concatenation turns the int
            // into text.
            schedleInfo += days + 1;
        }
        h.title = item.getTitle() + schedleInfo;
        String text = CalendarUtils.formatTime(item.getTime()) + "  " + item.getTitle() + schedleInfo;
        h.nameView.setText(text);
        if (item.getIsMissed()) {
            h.nameView.setPaintFlags(h.nameView.getPaintFlags() | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            h.nameView.setPaintFlags(h.nameView.getPaintFlags() & ~android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
        }
        h.doneCheckBox.setEnabled(true);
        // Disabling saved state stops the checkbox from restoring its own checked value, so the
        // state shown comes from the item.
        h.doneCheckBox.setSaveEnabled(false);
        // Detaching the listener first keeps setChecked from firing the previous item's listener
        // when a recycled holder is rebound.
        h.doneCheckBox.setOnCheckedChangeListener(null);
        h.doneCheckBox.setChecked(item.getIsTaken());
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bounce);
        animation.setInterpolator(interpolator);
        h.doneCheckBox.setOnCheckedChangeListener(new TodoCheckListener(this, h, animation, position));
    }
}
