/*
 * Drives RecyclerVIewScrollListener by calling onScrolled directly. The layout manager answers
 * item count and last visible position from fields that scroll sets beforehand, so each call
 * describes the list's state by hand.
 */
package apps.nexthunter.com.widget;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecyclerVIewScrollListenerTest {
    /**
     * These fields are read by the overridden layout manager on each scroll.
     */
    private int itemCount, lastVisible;

    @Test
    public void asksOncePerPageNearTheEndAndStartsOverAfterARefresh() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
            @Override
            public int getItemCount() {
                return itemCount;
            }

            @Override
            public int findLastVisibleItemPosition() {
                return lastVisible;
            }
        };
        final List<Integer> pages = new ArrayList<>();
        RecyclerVIewScrollListener listener = new RecyclerVIewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                pages.add(page);
            }
        };

        scroll(listener, 30, 10);
        assertEquals(0, pages.size());
        // Positions 26 and 29 of 30 are both near the end, yet together they make only one
        // request, since the listener waits for the list to grow before asking again.
        scroll(listener, 30, 26);
        scroll(listener, 30, 29);
        assertEquals(1, pages.size());
        // The next page came in
        scroll(listener, 60, 57);
        assertEquals(2, (int) pages.get(1));
        // Pull to refresh cleared the list and the first page came back
        scroll(listener, 0, -1);
        scroll(listener, 30, 27);
        assertEquals(3, pages.size());
        assertEquals(1, (int) pages.get(2));
    }

    private void scroll(RecyclerVIewScrollListener listener, int count, int last) {
        itemCount = count;
        lastVisible = last;
        // A scroll of 0 horizontally and 1 downward, with no view, which onLoadMore then receives
        // as null.
        listener.onScrolled(null, 0, 1);
    }
}
