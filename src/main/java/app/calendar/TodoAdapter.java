package app.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.y_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.g0_2;
import androidx.recyclerview.widget.g1_2;

import anim.CheckBounceInterpolator;

import calendar.util.CalendarUtils;

import com.soldevio.calendar.pills.limit.R;

import j$.time.LocalDate;
import j$.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import model.PillItem;

/**
 * Rows for a single date. Holders are recycled, so every view property set during bind is set on
 * both branches.
 */
public final class TodoAdapter extends g0_2 {
    public final ArrayList items;
    public final Context context;
    public final Typeface typeface;
    public final LocalDate date;
    public final CheckBounceInterpolator interpolator;

    public TodoAdapter(y_2 context, LocalDate date, ArrayList items) {
        this.context = context;
        this.date = date;
        this.items = items;
        this.typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), context.getString(R.string.custom_font_light));
        interpolator = new CheckBounceInterpolator();
    }

    @Override
    public g1_2 f(RecyclerView parent, int viewType) {
        return new TodoViewHolder(this, LayoutInflater.from(context).inflate(R.layout.item_todo, parent, false));
    }

    @Override
    public int a() {
        // A null list means zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public void e(g1_2
                          holder, int position) {
        TodoViewHolder h = (TodoViewHolder) holder;
        h.item = (PillItem) items.get(position);
        h.scheduleIds = new ArrayList();
        h.scheduleTimes = new ArrayList();
        PillItem item = h.item;
        String times = item.scheduleIdTimes;

        // Entries are "id;time" pairs separated by commas
        Map times_ids = new HashMap();
        // For example, "3;08:00,5;20:00" gives ids 3 and 5 with times 08:00 and 20:00. An entry
        // without ";" throws IndexOutOfBoundsException, a non-numeric or empty id throws
        // NumberFormatException, and a repeated id keeps its last time.
        List _ids_times = new ArrayList(Arrays.asList(times.split(",")));
        for (Iterator iterator = _ids_times.iterator(); iterator.hasNext(); ) {
            String time = (String) iterator.next();
            String mm_hh = time;
            List parts = new ArrayList(Arrays.asList(mm_hh.split(";")));
            times_ids.put(Integer.parseInt((String) parts.get(0)), (String) parts.get(1));
        }
        // Ids and times are added from the same entry, so the two lists stay index-aligned. They
        // come out in HashMap order, not input order.
        for (Iterator iterator = times_ids.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            h.scheduleIds.add((Integer) entry.getKey());
            h.scheduleTimes.add((String) entry.getValue());
        }
        String schedleInfo = "";
        PillItem item3 = h.item;
        if (item3.scheduleCount) {
            schedleInfo = context.getString(R.string.info_comma) + context.getString(R.string.info_day) + " ";
            // scheduleDate must be yyyy-MM-dd or parsing throws.
            int days = CalendarUtils.daysBetween(LocalDate.parse(item3.scheduleDate, DateTimeFormatter.ofPattern("yyyy-MM-dd")), date);
            PillItem item4 = h.item;
            // Wraps the count over one days-plus-breaks period. For example, 21 days and 7 breaks
            // with a count of 30 gives 30 % 28 = 2, shown as day 3. When the period is zero the
            // raw count is used.
            if (item4.scheduleDays + item4.scheduleBreaks > 0) {
                days = days % (item4.scheduleDays + item4.scheduleBreaks);
            }
            schedleInfo += days + 1;
        }
        h.title = item.title + schedleInfo;
        String text = CalendarUtils.formatTime(item.time) + "  " + item.title + schedleInfo;
        h.nameView.setText(text);
        if (item.missed) {
            h.nameView.setPaintFlags(h.nameView.getPaintFlags() | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            h.nameView.setPaintFlags(h.nameView.getPaintFlags() & ~android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
        }
        h.doneCheckBox.setEnabled(true);
        // The checked state comes only from item.done. Recycled rows share a view id, so restoring
        // saved view state would carry one row's state into another.
        h.doneCheckBox.setSaveEnabled(false);
        // The listener is detached first so that setChecked on a recycled row does not fire the
        // previous row's listener.
        h.doneCheckBox.setOnCheckedChangeListener(null);
        h.doneCheckBox.setChecked(item.done);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bounce);
        animation.setInterpolator(interpolator);
        h.doneCheckBox.setOnCheckedChangeListener(new TodoCheckListener(this, h, animation, position));
    }
}
