/*
 * Pages through one query's search results, keeping two pieces of state: whether the first page is
 * still to be fetched, and the next-page address the last answer gave. next fetches through the
 * current GooglePlayAPI, flattens the container documents' children into one list and stores the
 * new address for the next call.
 */
package com.github.lordator.playstoreapi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the search results for one query: the first page from the search call, each
 * further one from the next page address that the page before gave.
 */
public class SearchIterator {

    private GooglePlayAPI googlePlayApi;
    private final String query;
    private boolean firstPage = true;
    private String nextPageUrl;

    public SearchIterator(GooglePlayAPI googlePlayApi, String query) {
        this.googlePlayApi = googlePlayApi;
        this.query = query;
    }

    /**
     * The replacement client is used from the next call on; the query and the page position are
     * kept.
     */
    public void setGooglePlayApi(GooglePlayAPI googlePlayApi) {
        this.googlePlayApi = googlePlayApi;
    }

    public boolean hasNext() {
        // Before the first next this is always true. After that it is false when the last page
        // gave no address or gave "".
        return firstPage || (nextPageUrl != null && !nextPageUrl.isEmpty());
    }

    /**
     * The apps of the next page. A page holds its apps as the children of a container document,
     * whose container metadata names the page after it.
     */
    public List<DocV2> next() throws IOException {
        // When this call throws, firstPage and nextPageUrl are left unchanged, so calling next
        // again asks for the same page.
        SearchResponse response = firstPage ? googlePlayApi.search(query) : googlePlayApi.searchPage(nextPageUrl);
        firstPage = false;
        // The address is cleared before parsing, so a page without any next-page address ends the
        // iteration.
        nextPageUrl = null;
        List<DocV2> apps = new ArrayList<>();
        for (DocV2 container : response.getDocList()) {
            apps.addAll(container.getChildList());
            if (container.getContainerMetadata().hasNextPageUrl()) {
                // When several containers name a next page, the last one in the list wins.
                nextPageUrl = container.getContainerMetadata().getNextPageUrl();
            }
        }
        return apps;
    }
}
