package com.soldevio.calendar.adapters;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.R;
import com.soldevio.calendar.TodoUpdateActivity;
import com.soldevio.calendar.events.TodoClickEvent;
import com.soldevio.calendar.helper.CalcLab;
import com.soldevio.calendar.helper.CustomBounceInterpolator;
import com.soldevio.calendar.model.TodoItem;
import com.soldevio.calendar.provider.ContractClass;

import j$.time.LocalDate;
import j$.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DayTodoAdapter extends RecyclerView.Adapter<DayTodoAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Formatted as yyyy-MM-dd for database rows and intent extras; it is also the end date for the
     * day counter.
     */
    private LocalDate currentDate;
    /**
     * The same list object the caller passed in; the delayed checkbox callback removes items from
     * it.
     */
    private ArrayList<TodoItem> todoItemList;
    private Typeface fontLight;
    /**
     * One interpolator instance is shared by the animations of every row.
     */
    private CustomBounceInterpolator interpolator;

    public DayTodoAdapter(Context context,
                          LocalDate currentDate,
                          ArrayList<TodoItem> todoItemList) {
        mContext = context;
        this.currentDate = currentDate;
        this.todoItemList = todoItemList;

        fontLight = Typeface.createFromAsset(mContext.getApplicationContext().getAssets(),
                mContext.getString(R.string.custom_font_light));

        interpolator = new CustomBounceInterpolator();
    }

    @NonNull
    @Override
    public DayTodoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayTodoAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_todo,
                parent,
                false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull DayTodoAdapter.ViewHolder holder, int position) {
        holder.todoItem = todoItemList.get(position);

        // Rebuilt on every bind from getMapIdTime in the map's iteration order, so ids and times
        // stay aligned index by index; onClick sends both to the update activity.
        holder.ids = new ArrayList<>();
        holder.times = new ArrayList<>();

        for (Map.Entry<Integer, String> entry : holder.todoItem.getMapIdTime().entrySet()) {
            holder.ids.add(entry.getKey());
            holder.times.add(entry.getValue());
        }

        String countText = "";

        // The counter is the day within the repeating days-plus-breaks cycle. For example, 30 days
        // since the start with 21 days and 7 breaks gives 30 % 28 + 1 = day 3. The start date must
        // be yyyy-MM-dd, or parsing throws.
        if (holder.todoItem.getIsCount()) {
            int daysBetweenTwoDates = CalcLab.getDaysBetweenTwoDates(
                    LocalDate.parse(holder.todoItem.getStartDate(), DateTimeFormatter.ofPattern("yyyy-MM-dd")),
                    this.currentDate);

            if((holder.todoItem.getDays() + holder.todoItem.getBreaks()) > 0) {
                countText = mContext.getString(R.string.info_comma) + mContext.getString(R.string.info_day) + " " + (daysBetweenTwoDates % (holder.todoItem.getDays() + holder.todoItem.getBreaks()) + 1);
            } else {
                countText = mContext.getString(R.string.info_comma) + mContext.getString(R.string.info_day) + " " + (daysBetweenTwoDates + 1);
            }
        }

        // Title plus counter without the time prefix, sent as "title_count" when the row is
        // tapped.
        holder.todoTitle = holder.todoItem.getTitle() + countText;

        holder.textName.setText(CalcLab.localeTimeFormat(holder.todoItem.getTime()) + "  " + holder.todoItem.getTitle() + countText);

        // Both branches are needed because holders are recycled: the flag is set or cleared
        // explicitly so that strike-through from a previous item does not carry over.
        if (holder.todoItem.getIsMissed()) {
            holder.textName.setPaintFlags(holder.textName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.textName.setPaintFlags(holder.textName.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        // Order matters. The box is re-enabled because an earlier tap disabled it. The old
        // listener is removed before setChecked so the bound state does not fire the previous
        // item's callback. Save is turned off so the box's own restored state cannot override the
        // bound value.
        holder.checkTodoDone.setEnabled(true);
        holder.checkTodoDone.setSaveEnabled(false);
        holder.checkTodoDone.setOnCheckedChangeListener(null);
        holder.checkTodoDone.setChecked(holder.todoItem.getIsTaken());

        final Animation animationTodoStart =
                AnimationUtils.loadAnimation(mContext, R.anim.bounce);

        animationTodoStart.setInterpolator(interpolator);

        holder.checkTodoDone.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                holder.checkTodoDone.startAnimation(animationTodoStart);
                // Disabling blocks further toggles during the delay; only the missed branch or a
                // later bind enables the box again.
                holder.checkTodoDone.setEnabled(false);

                // The 200 ms delay lets the bounce animation play before the row changes or
                // disappears.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The holder's current position is read here, as earlier rows may have
                        // been removed since bind; without one, the bind-time position is used.
                        int itemPosition = holder.getAdapterPosition();
                        if (itemPosition == RecyclerView.NO_POSITION) {
                            itemPosition = position;
                        }
                        TodoItem todoItem = null;
                        boolean cropTodoElements = false;

                        // The list may have shrunk meanwhile, so step back to the last existing item
                        while (!cropTodoElements) {
                            try {
                                todoItem = todoItemList.get(itemPosition);
                            } catch (IndexOutOfBoundsException e) {
                                if (itemPosition != 0) {
                                    itemPosition--;
                                    continue;
                                }
                            }

                            cropTodoElements = true;
                        }

                        // The item is null only when the list turned out empty, and then nothing
                        // is written or posted.
                        if (todoItem != null) {
                            // The flags are captured before the item is changed so the event
                            // reports the state before the toggle.
                            boolean isMissed = todoItem.getIsMissed();
                            boolean isTaken = todoItem.getIsTaken();

                            // A missed item stays in the list: it is marked taken, its
                            // strike-through is removed, its box is re-enabled and a taken row is
                            // inserted.
                            if (todoItem.getIsMissed()) {
                                todoItem.missedToTaken(currentDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));

                                holder.textName.setPaintFlags(holder.textName.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                                holder.checkTodoDone.setEnabled(true);

                                updateDataBaseInsertPillsTaken(
                                        currentDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")),
                                        todoItem.getTime(),
                                        todoItem.getScheduleId(),
                                        todoItem.getTimeId());
                            } else {
                                todoItemList.remove(itemPosition);

                                notifyItemRemoved(itemPosition);
                                // The following rows are rebound, so their listeners capture their
                                // new bind-time positions.
                                notifyItemRangeChanged(itemPosition, getItemCount() - itemPosition);

                                todoItem.invertIsDone(currentDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));

                                // After the inversion, a taken item gets an inserted row and an
                                // untaken one has its rows deleted.
                                if (todoItem.getIsTaken()) {
                                    updateDataBaseInsertPillsTaken(
                                            currentDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")),
                                            todoItem.getTime(),
                                            todoItem.getScheduleId(),
                                            todoItem.getTimeId());
                                } else {
                                    updateDataBaseDeletePillsTaken(
                                            currentDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")),
                                            todoItem.getScheduleId(),
                                            todoItem.getTimeId());
                                }
                            }

                            // Posted in both branches, after the list and the database have been
                            // updated.
                            EventBus.getDefault().post(new TodoClickEvent(todoItem, currentDate, isMissed, isTaken));
                        }
                    }
                }, 200);
            }
        });
    }

    /**
     * Writes one PillsTaken row. The date goes in both "date" and "take_date", "take_time" holds
     * the item's scheduled time, and "type" is always 0.
     */
    private void updateDataBaseInsertPillsTaken(String date, String time, int scheduleId, int timeId) {

        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("schedule_id", scheduleId);
        values.put("time_id", timeId);
        values.put("type", 0);
        values.put("take_date", date);
        values.put("take_time", time);

        mContext.getContentResolver().insert(ContractClass.PillsTaken.CONTENT_URI, values);
    }

    private void updateDataBaseDeletePillsTaken(String date, int scheduleId, int timeId) {

        // Deletes every row matching the date, schedule id and time id; the ids are turned into
        // strings for the selection arguments.
        mContext.getContentResolver().delete(ContractClass.PillsTaken.CONTENT_URI,
                "date=? AND schedule_id=? AND time_id=?",
                new String[] {date, "" + scheduleId, "" + timeId});
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (todoItemList == null) ? 0 : todoItemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        /**
         * All fields are set in onBindViewHolder and read in onClick, so a click always uses the
         * most recently bound item.
         */
        private String todoTitle;
        private TextView textName;
        private TodoItem todoItem;
        private CheckBox checkTodoDone;
        private ArrayList<Integer> ids;
        private ArrayList<String> times;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            textName = itemView.findViewById(R.id.item_name);
            textName.setTypeface(fontLight);

            checkTodoDone = itemView.findViewById(R.id.check_todo_done);
        }

        @Override
        public void onClick(View v) {
            // "flag" is read from the checkbox's current state, not from the item. "schedule_ids"
            // and "schedule_times" are the index-aligned lists built at bind.
            Intent intent = new Intent(mContext, TodoUpdateActivity.class);
            intent.putExtra("date", currentDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
            intent.putExtra("time_id", todoItem.getTimeId());
            intent.putExtra("schedule_id", todoItem.getScheduleId());
            intent.putExtra("schedule_count", todoItem.getIsCount());
            intent.putExtra("title", todoItem.getTitle());
            intent.putExtra("title_count", todoTitle);
            intent.putExtra("time", todoItem.getTime());
            intent.putExtra("comment", todoItem.getDescription());
            intent.putExtra("flag", checkTodoDone.isChecked());
            intent.putExtra("flag_missed", todoItem.getIsMissed());
            intent.putExtra("schedule_ids", ids); // array
            intent.putExtra("schedule_date", todoItem.getStartDate());
            intent.putExtra("schedule_times", times); // array
            intent.putExtra("schedule_days", todoItem.getDays());
            intent.putExtra("schedule_cycles", todoItem.getCycles());
            intent.putExtra("schedule_breaks", todoItem.getBreaks());
            intent.putExtra("take_date", todoItem.getTakeDate());
            intent.putExtra("take_time", todoItem.getTakeTime());
            mContext.startActivity(intent);
        }
    }
}
