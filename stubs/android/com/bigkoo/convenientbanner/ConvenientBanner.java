/*
 * Stand-in for ConvenientBanner, a picture carousel (not served by any registry): pages made by the
 * app's holders in the project's CBPageAdapter, dots for the current page, turning on a timer and
 * taps reported with the item's position.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.adapter.CBPageAdapter;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.view.CBLoopViewPager;

import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
    private final CBLoopViewPager pager;
    private final LinearLayout dots;
    private CBPageAdapter<T> adapter;
    private int[] indicator;
    private long turningTime;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new CBLoopViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots();
            }
        });
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> items) {
        adapter = new CBPageAdapter<>(holderCreator, items);
        adapter.setViewPager(pager);
        pager.setAdapter(adapter);
        pager.setCurrentItem(pager.getFirstItem(), false);
        showDots();
        return this;
    }

    public ConvenientBanner<T> setPageIndicator(int[] drawables) {
        indicator = drawables;
        showDots();
        return this;
    }

    private void showDots() {
        dots.removeAllViews();
        if (indicator == null || adapter == null) {
            return;
        }
        int current = adapter.getRealPosition(pager.getCurrentItem());
        for (int i = 0; i < adapter.getRealCount(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(indicator[i == current ? 1 : 0]);
            dot.setPadding(6, 6, 6, 6);
            dots.addView(dot);
        }
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        pager.setOnItemClickListener(listener);
        return this;
    }

    public ConvenientBanner<T> setPointViewVisible(boolean visible) {
        dots.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public void setPaddingAble(boolean paddingAble) {
    }

    public ConvenientBanner<T> setCanLoop(boolean canLoop) {
        // With no adapter yet, this stub drops the setting, while ConvenientBanner keeps canLoop
        // for pages set later.
        if (adapter != null) {
            adapter.setInfiniteLoop(canLoop);
            adapter.notifyDataSetChanged();
            pager.setCurrentItem(pager.getFirstItem(), false);
        }
        return this;
    }

    /**
     * In this stub a touch does not pause turning, unlike ConvenientBanner, which stops its timer
     * while a finger is down and restarts it afterwards. Calling again replaces the pending turn
     * rather than adding a second one.
     */
    public ConvenientBanner<T> startTurning(long time) {
        turningTime = time;
        removeCallbacks(turn);
        postDelayed(turn, time);
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
