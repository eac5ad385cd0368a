/*
 * getItemOffsets reserves a strip after each child, and onDraw paints the divider drawable into
 * that strip. Both methods must therefore use the same thickness, mHeight, and the same
 * orientation test. Any orientation other than VERTICAL is treated as horizontal.
 */
package com.rentetor.dongwu.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider after every row of a RecyclerView. The orientation is that of the list
 * (RecyclerView.VERTICAL = 1 puts a line below each row, HORIZONTAL = 0 one to the right of each
 * column); the divider is as thick as setHeight says, in pixels, or the drawable's own size.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final Drawable mDivider;
    private int mHeight;

    public DividerItemDecoration(int orientation, Drawable divider) {
        mOrientation = orientation;
        mDivider = divider;
        // Drawables with no intrinsic size, such as a plain ColorDrawable, report -1 here, so only
        // setHeight makes such a divider show.
        mHeight = orientation == RecyclerView.VERTICAL
                ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
    }

    /**
     * Sets the divider thickness in pixels.
     */
    public void setHeight(int height) {
        mHeight = height;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Clamps a -1 intrinsic size to no offset, instead of a negative one that would pull rows
        // into each other.
        int size = Math.max(mHeight, 0);
        if (mOrientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mHeight <= 0) {
            return;
        }
        int childCount = parent.getChildCount();
        if (mOrientation == RecyclerView.VERTICAL) {
            // The divider spans the list's width inside its horizontal padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts below the child's bottom margin and follows its translation,
                // so it moves with a row being animated. For example, bottom 200, bottomMargin 8,
                // translationY 0 and mHeight 2 give bounds from 208 to 210.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                mDivider.setBounds(left, top, right, top + mHeight);
                mDivider.draw(c);
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // This is the vertical case turned sideways: the divider starts after the right
                // margin and follows translationX.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                mDivider.setBounds(left, top, left + mHeight, bottom);
                mDivider.draw(c);
            }
        }
    }
}
