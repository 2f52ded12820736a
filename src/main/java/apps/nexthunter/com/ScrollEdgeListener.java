/*
 * Calls loadMore when a list is scrolled to its last item, and remembers that end position so
 * later scroll callbacks at the same end do not call it again.
 */
package apps.nexthunter.com;

import android.widget.AbsListView;

public abstract class ScrollEdgeListener implements AbsListView.OnScrollListener {

	private int lastLastitem;
	
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    	// This is one past the last visible index: first 10, visible 5 and total 15 give 15, which
    	// reaches the end.
    	int lastItem = firstVisibleItem + visibleItemCount;
    	boolean isTheEnd = lastItem >= totalItemCount;
    	if (totalItemCount > 0 && isTheEnd && lastLastitem != lastItem) {
    		lastLastitem = lastItem;
    		loadMore();
        }
    }

    protected abstract void loadMore();

}
