/*
 * Wraps a Play SearchIterator so that each call to next fetches one result page. Every document on
 * that page that passes the optional Filter is turned into an App through AppBuilder. hasNext and
 * setGooglePlayApi pass straight through to the wrapped iterator. Without a filter every document
 * is kept.
 */
package apps.nexthunter.com;

import apps.nexthunter.com.model.App;
import apps.nexthunter.com.model.AppBuilder;
import apps.nexthunter.com.model.Filter;

import com.github.lordator.playstoreapi.DocV2;
import com.github.lordator.playstoreapi.GooglePlayAPI;
import com.github.lordator.playstoreapi.SearchIterator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through a Play search as App lists, leaving out what the filter does not let through:
 * paid apps unless they are allowed, and apps rated below the minimum rating.
 */
public class AppListIterator {

    private final SearchIterator iterator;
    private Filter filter;

    public AppListIterator(SearchIterator iterator) {
        this.iterator = iterator;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void setGooglePlayApi(GooglePlayAPI googlePlayApi) {
        iterator.setGooglePlayApi(googlePlayApi);
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    /**
     * A page whose documents are all filtered out gives an empty list while more pages may remain,
     * so an empty list does not mean the search is over; hasNext decides that.
     */
    public List<App> next() throws IOException {
        List<App> apps = new ArrayList<>();
        for (DocV2 doc : iterator.next()) {
            if (filter == null || accepts(doc)) {
                apps.add(AppBuilder.build(doc));
            }
        }
        return apps;
    }

    private boolean accepts(DocV2 doc) {
        // A document counts as paid only when its first offer has a price above zero micros; one
        // with no offers passes as free.
        if (!filter.isPaidApps() && doc.getOfferCount() > 0 && doc.getOffer(0).getMicros() > 0) {
            return false;
        }
        // Example: a 3.9-star app against a minimum of 4 is left out, while a 4.0-star one is
        // kept.
        return doc.getAggregateRating().getStarRating() >= filter.getRating();
    }
}
