/*
 * Auto-advance runs on one self-reposting Runnable on a main-thread Handler: startAutoScroll
 * queues it, each run turns a page and queues the next, touches pause and resume it when that
 * option is on, and detaching from the window removes it.
 */
package apps.nexthunter.com.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that turns to the next page every INTERVAL ms once startAutoScroll is called. With
 * cycle on it goes from the last page back to the first; with stopScrollWhenTouch on a finger on
 * the pager holds it until lifted.
 */
public class AutoScrollViewPager extends ViewPager {
    private static final long INTERVAL = 3000;

    /**
     * Main looper, because setCurrentItem must run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cycle;
    private boolean stopScrollWhenTouch;
    private boolean autoScroll;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // Reposts even when scrollOnce did nothing, so the pager keeps checking, for example
            // until the adapter has two pages.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Clearing first keeps repeated starts from queueing several copies of the task, which
        // would make pages turn faster.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, INTERVAL);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() < 2) {
            return;
        }
        int next = getCurrentItem() + 1;
        // Example with 3 pages while on page 2: next is 3, which equals the count, so with cycle
        // on it goes to page 0 and with cycle off the pager stays on page 2.
        if (next == adapter.getCount()) {
            if (!cycle) {
                return;
            }
            next = 0;
        }
        setCurrentItem(next, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (stopScrollWhenTouch && autoScroll) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(scrollTask);
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                // After the finger lifts, the next turn is a full INTERVAL away.
                handler.postDelayed(scrollTask, INTERVAL);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the handler keeps a reference to the view and keeps turning pages after it
        // has left the screen.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
