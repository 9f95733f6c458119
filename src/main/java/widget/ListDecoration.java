package widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for the plain lists (notes, cycles, cycle days): a gap above the first row and below
 * every row, 8 dp each.
 */
public class ListDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ListDecoration(Context context) {
        space = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
        outRect.bottom = space;
    }
}
