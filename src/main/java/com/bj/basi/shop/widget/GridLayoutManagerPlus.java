/*
 * Grid layout manager that sizes the RecyclerView from its items, so the grid can wrap its
 * content. onMeasure measures each item in turn through measureItem, which writes into the shared
 * itemDimensions array. It then adds one item's size for each row or column along the scroll axis.
 */
package com.bj.basi.shop.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class GridLayoutManagerPlus extends GridLayoutManager {
    /**
     * Scratch buffer holding width and height with margins; each measureItem call overwrites it
     * and onMeasure reads it right after.
     */
    private int[] itemDimensions = new int[2];

    public GridLayoutManagerPlus(Context context, int spanCount) {
        super(context, spanCount);
    }

    public GridLayoutManagerPlus(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] sizes) {
        if (position < getItemCount()) {
            // If an item throws while being measured, the exception is printed and itemDimensions
            // keeps the previous item's numbers, which then count for this item.
            try {
                View view = recycler.getViewForPosition(position);
                if(view!=null){
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                            getPaddingLeft() + getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                            getPaddingTop() + getPaddingBottom(), p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    sizes[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    sizes[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin; //noted:padding should be ignored.
                    // The measured view goes back to the recycler so the later layout pass can
                    // reuse it.
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);

        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);

        int measuredWidth = 0;
        int measuredHeight = 0;

        final int count = getItemCount();
        int spanCount = getSpanCount();
        for (int i = 0; i < count; i++) {
            // The number of items that fit in one row. Example: spanCount 3 with span size 1 gives
            // 3, so items 0, 3 and 6 each start a row and add their height. A span size of 3 gives
            // 1, so every item adds its height.
            int rowSpanSize = spanCount / getSpanSizeLookup().getSpanSize(i);
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), itemDimensions);
            if (getOrientation() == GridLayoutManager.HORIZONTAL) {
                if (i % rowSpanSize == 0) {
                    measuredWidth += itemDimensions[0];
                }

                // The cross axis takes only the first item's size, so wider or taller items later
                // on do not change it.
                if (i == 0) {
                    measuredHeight = itemDimensions[1];
                }

            } else {
                if (i % rowSpanSize == 0) {
                    measuredHeight += itemDimensions[1];
                }

                if (i == 0) {
                    measuredWidth = itemDimensions[0];
                }
            }
        }

        switch (widthMode) {
            // An exact spec replaces the summed size; in the other modes the item total is used as
            // it is, even when it exceeds an AT_MOST limit.
            case View.MeasureSpec.EXACTLY:
                measuredWidth = width;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                measuredHeight = height;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:

        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
