/*
 * Draws a divider drawable across a RecyclerView's width and reserves vertical room for it through
 * item offsets. getItemOffsets gives each row after the first a top gap as high as the divider,
 * with optional extra space above the first item and below the last. onDrawOver then paints the
 * divider into that gap, above each visible child in first-divider mode or below each child
 * otherwise.
 */
package com.soldevio.calendar.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private final int mVerticalSpaceHeight;
    private boolean isFirstDivider;

    public SimpleDividerItemDecoration(Context context, int dividerResId, int mVerticalSpaceHeight, boolean isFirstDivider) {
        mDivider = ContextCompat.getDrawable(context, dividerResId);
        this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        this.isFirstDivider = isFirstDivider;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Below mode skips the last attached child, so no line is drawn under it.
        for (int i = 0; i < (isFirstDivider ? childCount : childCount - 1); i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Above mode ends the divider at the child's top margin; below mode starts it at the
            // bottom margin, filling the next row's top offset.
            int top = isFirstDivider ? (child.getTop() - params.topMargin) - mDivider.getIntrinsicHeight() : child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            if (mVerticalSpaceHeight > 0) {
                if (isFirstDivider) {
                    // With space 16 and a divider 2 high, the first row's top offset is 18.
                    outRect.top = mVerticalSpaceHeight + mDivider.getIntrinsicHeight();
                } else {
                    outRect.top = mVerticalSpaceHeight;
                }
            } else if (isFirstDivider) {
                outRect.top = mDivider.getIntrinsicHeight();
            }
        } else {
            outRect.top = mDivider.getIntrinsicHeight();

            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 && mVerticalSpaceHeight > 0) {
                outRect.bottom = mVerticalSpaceHeight;
            }
        }
    }
}
