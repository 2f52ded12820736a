/*
 * Searches one query against two sources and merges the results into one list: Play Store pages
 * come from an AppListIterator run by SearchTask, and Appvn results come from an RxJava request to
 * AppvnApi. Both append App entries to the shared apps list behind SearchAdapter. onCreate wires
 * the views and starts both searches with the query from the launching intent, and performSearch
 * cancels what is pending, clears the list and starts again. The isLoadMore flag stays false until
 * a Play page arrives; while it is false, scrolling fetches no further pages and typing looks up
 * no suggestions. Suggestions come from a content provider queried on a background task and are
 * shown in lvSuggest.
 */
package apps.nexthunter.com;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apps.nexthunter.com.adapter.SearchAdapter;
import apps.nexthunter.com.callback.OnClickItem;
import apps.nexthunter.com.model.App;
import apps.nexthunter.com.model.Appvn;
import apps.nexthunter.com.model.Filter;
import apps.nexthunter.com.network.AppvnApi;
import apps.nexthunter.com.task.playstore.SearchTask;
import apps.nexthunter.com.widget.EditTextKeyBoard;

import com.bumptech.glide.Glide;
import com.github.lordator.playstoreapi.SearchIterator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rey.material.widget.ProgressView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchActivityAppvn extends AppCompatActivity {
    /**
     * This is static, so each new keystroke can cancel the lookup started by the one before it.
     */
    private static SearchSuggestionTask previousSearchSuggestTask;
    private String query = "";
    /**
     * Pages through Play Store search results for the current query. It is null when building the
     * api from preferences failed.
     */
    private AppListIterator iterator;
    private SimpleCursorAdapter suggestionsAdapter;
    private ListView lvSuggest;
    private ListView lvSearch;
    private EditTextKeyBoard edtSearch;
    private ArrayList<App> apps;
    private SearchAdapter searchAdapter;
    /**
     * Becomes true only in the Play success callback. Until then, both the scroll paging and the
     * suggestion lookups in the text watcher do nothing.
     */
    private boolean isLoadMore = false;
    /**
     * These preference keys are read by getFilterPreferences to build the filter passed to the
     * Play search.
     */
    private static final String FILTER_SYSTEM_APPS = "FILTER_SYSTEM_APPS";
    private static final String FILTER_APPS_WITH_ADS = "FILTER_APPS_WITH_ADS";
    private static final String FILTER_PAID_APPS = "FILTER_PAID_APPS";
    private static final String FILTER_GSF_DEPENDENT_APPS = "FILTER_GSF_DEPENDENT_APPS";
    private static final String FILTER_CATEGORY = "FILTER_CATEGORY";
    private static final String FILTER_RATING = "FILTER_RATING";
    private static final String FILTER_DOWNLOADS = "FILTER_DOWNLOADS";
    private ProgressView loadingView;
    private ImageView imgClear;
    private ImageView imgDone;
    private ImageView imgBack;
    private Typeface fontRobotoRegular, fontRobotoMedium, fontRobotoLight;
    /**
     * The live Appvn request. It is disposed on each new search and in onDestroy.
     */
    private Disposable requestSearch;
    private SearchTask searchTask;

    private View.OnClickListener onCLickButton = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgClear:
                    edtSearch.setText("");
                    break;
                case R.id.imgDone:
                    performSearch();
                    break;
                case R.id.imgBack:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_appvn);
        initView();
        // The spinner runs until the Appvn success handler or the Play callback stops it.
        loadingView.start();
        imgClear.setOnClickListener(onCLickButton);
        imgDone.setOnClickListener(onCLickButton);
        imgBack.setOnClickListener(onCLickButton);

        fontRobotoRegular = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");
        fontRobotoMedium = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Medium.ttf");
        fontRobotoLight = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Light.ttf");

        // Maps the provider's text and icon columns onto the row's views. The adapter starts with
        // no cursor until showSuggestions supplies one.
        String[] from = {SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_ICON_1};
        int[] to = {R.id.text, R.id.icon};
        suggestionsAdapter = new SimpleCursorAdapter(this,
                R.layout.suggestion_list_item, null, from, to);

        lvSuggest.setAdapter(suggestionsAdapter);
        lvSuggest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final Cursor cursor = suggestionsAdapter.getCursor();
                if (cursor != null) {
                    // The cursor is moved to the tapped row so that the intent-data column read
                    // next belongs to that row. That value fills the search box, and performSearch
                    // then hides the suggestion list.
                    suggestionsAdapter.getCursor().moveToPosition(i);
                    edtSearch.setText(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
                    performSearch();
                }
            }
        });

        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                App app = apps.get(i);
                app.isAppvn();
            }
        });

        // This can be null. getData then skips the Play search, because TextUtils.isEmpty treats
        // null as empty.
        query = getIntent().getStringExtra(SearchManager.QUERY);
        if (apps == null) {
            apps = new ArrayList<>();
        }
        // The adapter gets the same list object, so appending to apps and calling
        // notifyDataSetChanged is enough to show new rows.
        searchAdapter = new SearchAdapter(fontRobotoLight, fontRobotoMedium, fontRobotoRegular, apps, getApplicationContext(), Glide.with(this),
                new OnClickItem() {
                    @Override
                    public void onClickDownload(int pos) {

                    }

                    @Override
                    public void onClickItem(int pos) {

                    }
                });
        lvSearch.setAdapter(searchAdapter);
        edtSearch.addHideKeyboardListener(new EditTextKeyBoard.HideKeyboardListener() {
            @Override
            public void onHideKeyboard() {
                closeKeyboard();
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // count is the number of characters this change inserted, not the length of the
                // text. Typing shows the controls and suggestion list, and a deletion hides them.
                if (isLoadMore) {
                    if (count > 0) {
                        imgClear.setVisibility(View.VISIBLE);
                        lvSuggest.setVisibility(View.VISIBLE);
                        imgDone.setVisibility(View.VISIBLE);
                    } else {
                        imgClear.setVisibility(View.GONE);
                        lvSuggest.setVisibility(View.GONE);
                        imgDone.setVisibility(View.GONE);
                    }
                    // The older lookup is cancelled so its onPostExecute, which checks
                    // isCancelled, does not show stale suggestions over the newer ones.
                    if (previousSearchSuggestTask != null) {
                        previousSearchSuggestTask.cancel(true);
                    }
                    // THREAD_POOL_EXECUTOR lets lookups run in parallel instead of queuing on
                    // AsyncTask's default serial executor.
                    previousSearchSuggestTask = (SearchSuggestionTask) new SearchSuggestionTask(SearchActivityAppvn.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, charSequence.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        lvSearch.setOnScrollListener(new ScrollEdgeListener() {

            @Override
            protected void loadMore() {
                if (isLoadMore) {
                    // initIterator returns null when the api cannot be built, so building is
                    // retried here, and no page is asked while it still fails. Only a newly built
                    // iterator gets the filter.
                    if (iterator == null) {
                        iterator = initIterator();
                        if (iterator == null) {
                            return;
                        }
                        iterator.setFilter(getFilterPreferences());
                    }
                    try {
                        // The api is rebuilt from preferences before each page. If that fails, the
                        // iterator keeps the api it already had.
                        iterator.setGooglePlayApi(new PlayStoreApiAuthenticator(getApplicationContext()).getApi());
                    } catch (IOException e) {
                        Log.e(getClass().getSimpleName(), "Building an api object from preferences failed");
                    }
                    // When hasNext is false, the result pages are used up and no request is made.
                    if (iterator.hasNext()) {
                        getData();
                    }
                }
            }

        });
        // This runs while isLoadMore is still false, so the text watcher neither shows controls
        // nor starts a suggestion lookup.
        edtSearch.setText(query);
        iterator = initIterator();
        getData();

        getDataAppvn();
    }

    private void getDataAppvn() {
        // Asks for the first page, "0", of Appvn results for the current query. A null observable
        // means no request is made.
        Observable<JsonElement> observable = AppvnApi.searchAppvn(query, String.valueOf(0));
        if (observable != null) {
            // The request runs on the io scheduler and its result is delivered on the main thread,
            // where the adapter and views may be touched.
            requestSearch = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) throws Exception {
                            parseListDataAppvn(jsonElement);
                            closeKeyboard();
                            if (loadingView != null) {
                                loadingView.stop();
                            }
                        }
                    },
                    new Consumer<Throwable>() {
                        // Errors are dropped, so after a failure only the Play callback stops the
                        // spinner.
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                        }
                    });
        }
    }

    private void parseListDataAppvn(JsonElement jsonElement) {
        // Items are read only when Util.checkJson accepts the "status" field. The adapter is
        // notified only when at least one item was appended.
        if (Util.checkJson("status", jsonElement)) {
            JsonArray data = jsonElement.getAsJsonObject().get("data").getAsJsonArray();
            if (data != null) {
                int size = data.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        JsonObject item = data.get(i).getAsJsonObject();
                        if (item != null) {
                            long id = item.get("id").getAsLong();
                            int category_id = item.get("category_id").getAsInt();
                            String package_name = item.get("package_name").getAsString();
                            String app_slug = item.get("app_slug").getAsString();
                            String title = item.get("title").getAsString();
                            String image_cover = item.get("image_cover").getAsString();
                            String author_name = "";
                            // author_name may be JSON null and author_slug may be absent. Both
                            // then become an empty string, while the other fields are read
                            // directly.
                            if (!item.get("author_name").isJsonNull()) {
                                author_name = item.get("author_name").getAsString();
                            }
                            String author_slug = "";
                            if (item.has("author_slug")) {
                                author_slug = item.get("author_slug").getAsString();
                            }

                            // The search response carries no apk size or version name, so fixed
                            // values are set for them.
                            Appvn appvn =
                                    new Appvn.Builder(null)
                                            .setApp_id(id)
                                            .setApp_slug(app_slug)
                                            .setPackage_name(package_name)
                                            .setTitle(title)
                                            .setImage_cover(image_cover)
                                            .setAuthor_name(author_name)
                                            .setAuthor_slug(author_slug)
                                            .setCategory_id(category_id)
                                            .setApkSize("0")
                                            .setVersionName("")
                                            .setModelStyle(1)
                                            .build();


                            // The App wraps the Appvn data and is flagged as Appvn, so rows from
                            // the two sources can be told apart. They are appended after whatever
                            // Play results are already in the list.
                            App app = new App();
                            app.setAppvn(appvn);
                            app.setAppvn(true);
                            apps.add(app);
                        }
                    }
                    searchAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * Accepts null and already-disposed handles, so callers need not check whether a request was
     * ever started.
     */
    private void cancelRequest(Disposable d) {
        if (d != null && !d.isDisposed()) {
            d.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void initView() {
        edtSearch = findViewById(R.id.edtSearch);
        lvSuggest = findViewById(R.id.lvSuggest);
        lvSearch = findViewById(R.id.lvSearch);
        imgClear = findViewById(R.id.imgClear);
        imgDone = findViewById(R.id.imgDone);
        imgBack = findViewById(R.id.imgBack);
        loadingView = findViewById(R.id.loading_view);
    }

    private void showSuggestions(Cursor cursor) {
        // changeCursor closes the previous cursor, so each suggestion cursor is released once it
        // is replaced.
        suggestionsAdapter.changeCursor(cursor);
        suggestionsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelRequest(requestSearch);
    }

    private void closeKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
    }

    private void performSearch() {
        // The previous Appvn request and Play page are dropped so their results do not join the
        // new ones.
        cancelRequest(requestSearch);
        // searchTask is null before the first Play search with a non-empty query.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        // query must be set before initIterator, which builds the Play iterator from this field.
        query = edtSearch.getText().toString();
        lvSuggest.setVisibility(View.GONE);
        apps.clear();
        searchAdapter.notifyDataSetChanged();

        iterator = null;
        iterator = initIterator();
        // Resetting the flag blocks scroll paging and suggestion lookups until the first page of
        // the new search arrives.
        isLoadMore = false;

        getData();
        getDataAppvn();
    }

    /**
     * Returns null when the api cannot be built from preferences. Callers then either retry, as
     * loadMore does, or hand the null on to SearchTask.
     */
    private AppListIterator initIterator() {
        AppListIterator iterator = null;
        try {
            iterator = new AppListIterator(new SearchIterator(new PlayStoreApiAuthenticator(getApplicationContext()).getApi(), query));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return iterator;
    }

    private void getData() {
        // An empty or null query starts no Play search. Each call creates a new SearchTask over
        // the current iterator, with the current filter.
        if (!TextUtils.isEmpty(query)) {
            searchTask = new SearchTask(iterator);
            searchTask.setQuery(query);
            searchTask.setFilter(getFilterPreferences());
            searchTask.setContext(getApplicationContext());
            searchTask.setCallbackFromAppvn(new OnSearchFromAppvn() {
                @Override
                public void onSearchSuccess(List<App> list) {
                    // The list is extended here, and the adapter is then notified and the UI
                    // updated through runOnUiThread. A null list leaves everything unchanged,
                    // including isLoadMore.
                    if (list != null) {
                        apps.addAll(list);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchAdapter.notifyDataSetChanged();
                                closeKeyboard();
                                loadingView.stop();
                                // From here on, scrolling to the end fetches further Play pages
                                // and typing triggers suggestion lookups.
                                isLoadMore = true;
                            }
                        });
                    }
                }

                @Override
                public void onSearchError() {

                }
            });
            searchTask.execute();
        }
    }

    /**
     * Looks up suggestions for typed text through a content provider. Holding the activity through
     * a WeakReference lets a finished activity be collected while the lookup runs.
     */
    private static class SearchSuggestionTask extends AsyncTask<String, Void, Cursor> {
        private WeakReference<SearchActivityAppvn> activityRef;
        private String requestString;

        public SearchSuggestionTask(SearchActivityAppvn activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        public String getRequestString() {
            return this.requestString;
        }

        protected Cursor doInBackground(String... params) {
            if (this.activityRef.get() != null && !this.isCancelled()) {
                this.requestString = params[0];
                ContentResolver cr = this.activityRef.get().getContentResolver();
                // The typed text goes into the URI path as-is, through appendEncodedPath, and the
                // provider reads the query from there.
                Uri.Builder uri = (new Uri.Builder()).scheme("content").authority("apps.nexthunter.com.YalpStoreSuggestionProvider").appendEncodedPath(this.requestString);
                return cr.query(uri.build(), (String[]) null, (String) null, (String[]) null, (String) null);
            } else {
                return null;
            }
        }

        protected void onPostExecute(Cursor result) {
            // The static field is cleared only when the result is shown. A cancelled task leaves
            // it pointing at whichever task replaced it.
            if (this.activityRef.get() != null && !this.isCancelled()) {
                this.activityRef.get().showSuggestions(result);
                previousSearchSuggestTask = null;
            } else if (result != null) {
                result.close();
            }

        }
    }

    /**
     * Builds the search filter from the default preferences. When a key is unset: system apps are
     * off, ads, paid and GSF-dependent apps are on, the category is "0_CATEGORY_TOP", and rating
     * and downloads are 0.
     */
    public Filter getFilterPreferences() {
        Filter filter = new Filter();
        SharedPreferences sharedPreferences = PreferenceUtil.getDefaultSharedPreferences(getApplicationContext());
        filter.setSystemApps(sharedPreferences.getBoolean(FILTER_SYSTEM_APPS, false));
        filter.setAppsWithAds(sharedPreferences.getBoolean(FILTER_APPS_WITH_ADS, true));
        filter.setPaidApps(sharedPreferences.getBoolean(FILTER_PAID_APPS, true));
        filter.setGsfDependentApps(sharedPreferences.getBoolean(FILTER_GSF_DEPENDENT_APPS, true));
        filter.setCategory(sharedPreferences.getString(FILTER_CATEGORY, "0_CATEGORY_TOP"));
        filter.setRating(sharedPreferences.getFloat(FILTER_RATING, 0f));
        filter.setDownloads(sharedPreferences.getInt(FILTER_DOWNLOADS, 0));
        return filter;
    }


    /**
     * SearchTask delivers each Play result page or failure through this callback.
     */
    public interface OnSearchFromAppvn {
        void onSearchSuccess(List<App> list);

        void onSearchError();
    }


}
