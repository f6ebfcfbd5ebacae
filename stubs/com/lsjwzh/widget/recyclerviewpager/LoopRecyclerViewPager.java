// Stand-in for LoopRecyclerViewPager of the RecyclerViewPager library (not served here): a
// RecyclerView that moves one page at a time through the support library's PagerSnapHelper. It
// does not wrap its adapter; its callers go back to the first page themselves.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class LoopRecyclerViewPager extends RecyclerView {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private int currentPosition;

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
    }

    // PagerSnapHelper always settles on one page per fling, so the library's tunings below have
    // nothing to change.
    public void setTriggerOffset(float triggerOffset) {
    }

    public void setFlingFactor(float flingFactor) {
    }

    public void setSinglePageFling(boolean singlePageFling) {
    }

    /**
     * The page shown, or the page a scroll is moving to.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void scrollToPosition(int position) {
        currentPosition = position;
        super.scrollToPosition(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        currentPosition = position;
        super.smoothScrollToPosition(position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        // After a drag or fling, the page the snap helper settled on.
        if (state == SCROLL_STATE_IDLE) {
            View page = snapHelper.findSnapView(getLayoutManager());
            if (page != null) {
                currentPosition = getChildAdapterPosition(page);
            }
        }
    }
}
