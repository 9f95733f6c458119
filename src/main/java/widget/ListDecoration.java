package widget;

import android.content.Context;

import decoration.SpacingDecoration;

/**
 * Spacing for the plain lists (schedules, notes, cycles, cycle days, messages, backups): 8 dp above the first row
 * and below every row.
 */
public class ListDecoration extends SpacingDecoration {

    public ListDecoration(Context context) {
        super(context, Math.round(8 * context.getResources().getDisplayMetrics().density));
    }
}
