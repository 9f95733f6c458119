package app.calendar;

import android.content.ContentValues;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.widget.CompoundButton;

import com.soldevio.calendar.events.TodoClickEvent;
import com.soldevio.calendar.model.TodoItem;
import com.soldevio.calendar.provider.ContractClass;

import java.time.format.DateTimeFormatter;

import org.greenrobot.eventbus.EventBus;

// Animates the todo checkbox, disables it and posts a delayed callback
public final class TodoCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final TodoAdapter adapter;
    public final TodoViewHolder holder;
    public final int position;
    public final Animation checkAnimation;
    private Object clickedItem;

    public TodoCheckListener(TodoAdapter adapter, TodoViewHolder holder, Animation checkAnimation, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.checkAnimation = checkAnimation;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TodoViewHolder holder = this.holder;
        holder.doneCheckBox.startAnimation(checkAnimation);
        holder.doneCheckBox.setEnabled(false);
        clickedItem = position < adapter.items.size() ? adapter.items.get(position) : null;
        new Handler(Looper.getMainLooper()).postDelayed(this::updateTodo, 200);
    }

    /**
     * Runs once the bounce has played. A missed pill becomes taken and stays in its row; any other
     * pill leaves this list and is toggled. The pills_taken row is written or deleted to match, and
     * a TodoClickEvent reports the state the pill had before the tick.
     */
    private void updateTodo() {
        // the item ticked is looked up again, since earlier updates may have moved it; if it is gone,
        // fall back to the bind-time position and step back to the last existing item
        int clickedIndex = adapter.items.indexOf(clickedItem);
        int itemPosition = clickedIndex >= 0 ? clickedIndex : position;
        TodoItem todoItem = null;
        boolean cropTodoElements = false;
        while (!cropTodoElements) {
            try {
                todoItem = (TodoItem) adapter.items.get(itemPosition);
            } catch (IndexOutOfBoundsException e) {
                if (itemPosition != 0) {
                    itemPosition--;
                    continue;
                }
            }
            cropTodoElements = true;
        }

        if (todoItem != null) {
            boolean isMissed = todoItem.getIsMissed();
            boolean isTaken = todoItem.getIsTaken();
            String date = adapter.date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));

            if (todoItem.getIsMissed()) {
                todoItem.missedToTaken(date);

                holder.nameView.setPaintFlags(holder.nameView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                holder.doneCheckBox.setEnabled(true);

                insertPillsTaken(date, todoItem.getTime(), todoItem.getScheduleId(), todoItem.getTimeId());
            } else {
                adapter.items.remove(itemPosition);

                adapter.notifyItemRemoved(itemPosition);
                adapter.notifyItemRangeChanged(itemPosition, adapter.getItemCount() - itemPosition);

                todoItem.invertIsDone(date);

                if (todoItem.getIsTaken()) {
                    insertPillsTaken(date, todoItem.getTime(), todoItem.getScheduleId(), todoItem.getTimeId());
                } else {
                    deletePillsTaken(date, todoItem.getScheduleId(), todoItem.getTimeId());
                }
            }

            EventBus.getDefault().post(new TodoClickEvent(todoItem, adapter.date, isMissed, isTaken));
        }
    }

    private void insertPillsTaken(String date, String time, int scheduleId, int timeId) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("schedule_id", scheduleId);
        values.put("time_id", timeId);
        values.put("type", 0);
        values.put("take_date", date);
        values.put("take_time", time);

        adapter.context.getContentResolver().insert(ContractClass.PillsTaken.CONTENT_URI, values);
    }

    private void deletePillsTaken(String date, int scheduleId, int timeId) {
        adapter.context.getContentResolver().delete(ContractClass.PillsTaken.CONTENT_URI,
                "date=? AND schedule_id=? AND time_id=?",
                new String[] {date, "" + scheduleId, "" + timeId});
    }
}
