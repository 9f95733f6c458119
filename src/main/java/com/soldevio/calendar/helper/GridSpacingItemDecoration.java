package com.soldevio.calendar.helper;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Used to add spacing between the items in a grid layout
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(Context context, int spanCount, int spacing, boolean includeEdge) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        this.spanCount = spanCount;
        // Spacing arrives in dp and is stored in pixels, truncated to int.
        this.spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, displayMetrics);
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Items are assumed to fill columns left to right, one per span.
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Each column's left plus right sums to spacing, so outer edges get full spacing. E.g.
            // 3 columns, 30px: left/right are 30/10, 20/20, 10/30, and every inner gap is 30.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            // Only the first row gets top spacing. Every row gets bottom spacing, so rows stay one
            // spacing apart.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Outer edges get nothing here. E.g. 3 columns, 30px: left/right are 0/20, 10/10,
            // 20/0, and every inner gap is 30.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
