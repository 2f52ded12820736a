/*
 * A scroll listener that tracks the row count it last saw, the page number and whether a page is
 * in flight. Each onScrolled call runs three steps in order: reset on shrink, notice an arrived
 * page, then maybe ask for the next page. Subclasses fetch in onLoadMore and only need to append
 * rows.
 */
package apps.nexthunter.com.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Endless scrolling for the paged lists: asks for the next page once the last visible row comes
 * within VISIBLE_THRESHOLD rows of the end, and not again until that page has added rows. A list
 * that shrinks (cleared for a refresh) starts over from page 0.
 */
public abstract class RecyclerVIewScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts as true so that the first rows to arrive count as the initial page and do not
     * themselves set off a request.
     */
    private boolean loading = true;

    public RecyclerVIewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();

        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            // After a shrink to zero rows, the listener waits for the first page again. After a
            // shrink to a smaller non-zero count, it is free to ask for page 1 at once.
            loading = totalItemCount == 0;
        }
        // The page asked for has arrived
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // Trace with 20 rows: a last visible position of 15 gives 20, which is not above 20, so
        // nothing happens; position 16 gives 21, so page currentPage + 1 is requested.
        if (!loading && lastVisibleItemPosition + VISIBLE_THRESHOLD > totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    /**
     * page counts the pages asked for by scrolling, from 1; totalItemsCount is the row count at
     * the time.
     */
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
