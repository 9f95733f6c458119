package app.calendar.listeners;

import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;

import calendar.util.CalendarUtils;

import com.soldevio.calendar.provider.ContractClass.PillsTaken;
import app.settings.AppPreferences;

import com.soldevio.calendar.TodoUpdateActivity;
import com.soldevio.calendar.pills.limit.R;

import java.time.format.DateTimeFormatter;

public final class TodoSaveClickListener implements View.OnClickListener {
    public final TodoUpdateActivity activity;
    public final int mode;

    public TodoSaveClickListener(TodoUpdateActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.dispatchOnBackPressed();
                break;
            case 1:
                // Set when the take date or time fails validation, which stops the insert and
                // keeps the screen open.
                boolean flag = false;
                // Neither done nor cancel is checked, so the stored entry is
                // cleared instead of saved. With no take time and not missed there is nothing to
                // clear. It then returns without flagging a change or closing.
                if (!this.activity.doneCheck.isChecked() && !this.activity.cancelCheck.isChecked()) {
                    if (!this.activity.hasTakeTime && !this.activity.missed) {
                        break;
                    }
                    TodoUpdateActivity todoUpdateActivity = this.activity;
                    // The integer ids are turned into strings by concatenation, so that they match
                    // the three placeholders in order.
                    todoUpdateActivity.getContentResolver().delete(PillsTaken.CONTENT_URI, "date=? AND schedule_id=? AND time_id=?", new String[]{todoUpdateActivity.todoDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")), todoUpdateActivity.scheduleId + "", todoUpdateActivity.timeId + ""});
                } else {
                    // Reached when done or cancel is checked.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("date", this.activity.todoDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
                    contentValues.put("schedule_id", Integer.valueOf(this.activity.scheduleId));
                    contentValues.put("time_id", Integer.valueOf(this.activity.timeId));
                    // Cancel stores type 1 and done stores type 0, because this branch runs only
                    // when one of them is checked.
                    contentValues.put("type", Integer.valueOf(this.activity.cancelCheck.isChecked() ? 1 : 0));
                    if (this.activity.doneCheck.isChecked()) {
                        // A done entry needs both the take date and the take time. If either is
                        // empty, the required_fields toast is shown.
                        if (TextUtils.isEmpty(this.activity.takeDateInput.getText().toString()) || TextUtils.isEmpty(this.activity.takeTimeInput.getText().toString())) {
                            CalendarUtils.showToast(this.activity, R.string.required_fields);
                            flag = true;
                        } else if (CalendarUtils.parseLocalizedDate(this.activity.takeDateInput.getText().toString()) == null || CalendarUtils.parseLocalizedTime(this.activity.takeTimeInput.getText().toString()) == null) {
                            CalendarUtils.showToast(this.activity, R.string.correct_fields);
                            flag = true;
                        } else {
                            // The stored take values are the parsers' results, not the raw text
                            // the user typed.
                            String parseLocalizedDate = CalendarUtils.parseLocalizedDate(this.activity.takeDateInput.getText().toString());
                            String parseLocalizedTime = CalendarUtils.parseLocalizedTime(this.activity.takeTimeInput.getText().toString());
                            contentValues.put("take_date", parseLocalizedDate);
                            contentValues.put("take_time", parseLocalizedTime);
                        }
                    }
                    // On a validation failure it returns without inserting, flagging or closing,
                    // so the user can correct the fields.
                    if (flag) {
                        break;
                    }
                    this.activity.getContentResolver().insert(PillsTaken.CONTENT_URI, contentValues);
                }
                // Reached after a delete or an insert, so both outcomes mark the data as changed
                // before leaving.
                AppPreferences.getInstance(this.activity).setDataValueChanged(true);
                this.activity.dispatchOnBackPressed();
                break;
            case 2:
                // Mode 2 only closes the dialog and writes nothing.
                this.activity.deleteDialog.dismiss();
                break;
            default:
                // The confirm path does not delete a row. It inserts a row with type 2 for the
                // same date, schedule id and time id.
                this.activity.deleteDialog.dismiss();
                ContentValues values = new ContentValues();
                values.put("date", this.activity.todoDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
                values.put("schedule_id", Integer.valueOf(this.activity.scheduleId));
                values.put("time_id", Integer.valueOf(this.activity.timeId));
                values.put("type", Integer.valueOf(2));
                this.activity.getContentResolver().insert(PillsTaken.CONTENT_URI, values);
                AppPreferences.getInstance(this.activity).setDataValueChanged(true);
                this.activity.dispatchOnBackPressed();
                break;
        }
    }
}
