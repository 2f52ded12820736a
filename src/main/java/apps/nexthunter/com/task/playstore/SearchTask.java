/*
 * Hands the newly authenticated client and the current filter to the AppListIterator given in the
 * constructor, then takes one page with next(). Tasks that share that iterator each ask it for the
 * next page. setCallbackFromAppvn must be called before execution, because onPostExecute always
 * uses the callback.
 */
package apps.nexthunter.com.task.playstore;

import apps.nexthunter.com.AppListIterator;
import apps.nexthunter.com.SearchActivityAppvn;
import apps.nexthunter.com.model.App;
import apps.nexthunter.com.model.Filter;

import com.github.lordator.playstoreapi.GooglePlayAPI;

import java.io.IOException;
import java.util.List;

/**
 * Gets the next page of a Play search from the iterator it is given. The callback hears on the
 * main thread: the page's apps, or an error when the page could not be had.
 */
public class SearchTask extends PlayStoreTask<List<App>> {

    private final AppListIterator iterator;
    private String query;
    private Filter filter;
    private SearchActivityAppvn.OnSearchFromAppvn callbackFromAppvn;

    public SearchTask(AppListIterator iterator) {
        this.iterator = iterator;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void setCallbackFromAppvn(SearchActivityAppvn.OnSearchFromAppvn callbackFromAppvn) {
        this.callbackFromAppvn = callbackFromAppvn;
    }

    @Override
    protected List<App> getResult(GooglePlayAPI api, String... arguments) throws IOException {
        // Client and filter are set again on every run, because each task builds a new client in
        // doInBackground.
        iterator.setGooglePlayApi(api);
        iterator.setFilter(filter);
        return iterator.next();
    }

    @Override
    protected void onPostExecute(List<App> apps) {
        super.onPostExecute(apps);
        // An empty page still counts as success. Only the null result of a failed call reaches
        // onSearchError.
        if (apps != null) {
            callbackFromAppvn.onSearchSuccess(apps);
        } else {
            callbackFromAppvn.onSearchError();
        }
    }
}
