package app.calendar.listeners;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.soldevio.calendar.TodoUpdateActivity;

public final class TodoOptionClickListener implements View.OnClickListener {
    public final TodoUpdateActivity activity;
    public final Animation animation;
    public final LinearLayout layout;
    public final int mode;

    public TodoOptionClickListener(TodoUpdateActivity activity, Animation animation, LinearLayout layout, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.animation = animation;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Inverts done and clears cancel. Starting from cancel checked, one click leaves
                // done checked and cancel unchecked.
                this.activity.doneCheck.setChecked(!this.activity.doneCheck.isChecked());
                this.activity.cancelCheck.setChecked(false);
                this.activity.doneCheck.startAnimation(this.animation);
                // The layout is visible only while done is checked, and hidden again when a second
                // click unchecks it.
                if (this.activity.doneCheck.isChecked()) {
                    this.layout.setVisibility(LinearLayout.VISIBLE);
                    break;
                } else {
                    this.layout.setVisibility(LinearLayout.GONE);
                    break;
                }
            default:
                // A cancel click always hides the layout, whether it checks or unchecks cancel.
                this.activity.cancelCheck.setChecked(!this.activity.cancelCheck.isChecked());
                this.activity.doneCheck.setChecked(false);
                this.activity.cancelCheck.startAnimation(this.animation);
                this.layout.setVisibility(LinearLayout.GONE);
                break;
        }
    }
}
