package app.calendar;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.widget.CompoundButton;

import androidx.activity.i_2;

// Animates the todo checkbox, disables it and posts a delayed callback
public final class TodoCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final TodoAdapter adapter;
    public final TodoViewHolder holder;
    public final int position;
    public final Animation checkAnimation;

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
        new Handler(Looper.getMainLooper()).postDelayed(new i_2(19, this), 200);
    }
}
