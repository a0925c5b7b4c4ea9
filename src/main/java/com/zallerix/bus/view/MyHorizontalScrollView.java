/*
 * Horizontal scroll view that reports scroll phases to a listener. A move event reports
 * TOUCH_SCROLL and cancels any pending check. Lifting the finger starts scrollChecker, which polls
 * getScrollX every 50ms, reporting FLING while the position changes and IDLE once two samples
 * match, then stops.
 */
package com.zallerix.bus.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {
    /**
     * On the very first release this sentinel cannot equal the scroll offset, so at least one
     * FLING is reported before IDLE.
     */
    public int lastScrollX = -9999999;

    public ScrollType scrollType = ScrollType.IDLE;

    /**
     * 每50ms检查一次滚动位置，位置不再变化时视为滚动结束
     */
    public Runnable scrollChecker = new Runnable() {

        public void run() {
            // For example, samples of 300 then 300 report IDLE and stop; 300 then 340 report
            // FLING, store 340 and check again 50ms later.
            if (getScrollX() == lastScrollX) {
                scrollType = ScrollType.IDLE;
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(scrollType);
                }
                handler.removeCallbacks(this);
            } else {
                scrollType = ScrollType.FLING;
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(scrollType);
                }
                lastScrollX = getScrollX();
                handler.postDelayed(this, 50);
            }
        }
    };

    public Handler handler = new Handler();

    public ScrollListener scrollListener = new ScrollListener() {

        @Override
        public void onScrollStateChanged(ScrollType state) {
        }
    };

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                handler.post(scrollChecker);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollType = ScrollType.TOUCH_SCROLL;
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(scrollType);
                }
                // Cancels a poll left from an earlier release, so it cannot report IDLE or FLING
                // during the drag.
                handler.removeCallbacks(scrollChecker);
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }


    public enum ScrollType {
        IDLE,
        TOUCH_SCROLL,
        FLING
    }

    public interface ScrollListener {
        public void onScrollStateChanged(ScrollType scrollType);
    }

}
