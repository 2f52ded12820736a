/*
 * Fetches a list of app collections from the network and shows each one as a horizontally
 * scrolling row inside a vertical container, opening detail screens when a row is tapped. initView
 * clears the container and shows the spinner. loadData sends an analytics screen hit and starts
 * getCollections. That request delivers its JSON on the main thread to parseCollcetions, which
 * builds Collections objects and passes each to addCollectionRow. onDestroyView disposes the
 * request and removes the rows, so the layoutContainer, loading and layoutInflater fields set in
 * initView are only used while a view exists.
 */
package apps.nexthunter.com.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import apps.nexthunter.com.DetailActivity;
import apps.nexthunter.com.DetailCollectionActivity;
import apps.nexthunter.com.R;
import apps.nexthunter.com.adapter.CollectionAdapter;
import apps.nexthunter.com.base.BaseFragment;
import apps.nexthunter.com.model.Appvn;
import apps.nexthunter.com.model.Collections;
import apps.nexthunter.com.network.AppvnApi;
import apps.nexthunter.com.util.AnalyticsUlti;
import apps.nexthunter.com.util.LocaleHelper;
import apps.nexthunter.com.widget.DeviderItemDecoration;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Reads the fontRobotoMedium, requestManager and mContext fields from BaseFragment, which this
 * class uses but never assigns.
 */
public class CollectionsFragment extends BaseFragment {

    private LinearLayout layoutContainer;
    private ProgressBar loading;

    private LayoutInflater layoutInflater;
    /**
     * The only request this fragment makes, kept so onDestroyView can dispose it; it stays null if
     * the API call returns no observable.
     */
    private Disposable requestCollection;

    /**
     * The fragment takes no parameters, so the arguments bundle is empty.
     */
    public static CollectionsFragment newInstance() {

        Bundle args = new Bundle();

        CollectionsFragment fragment = new CollectionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_collections;
    }

    @Override
    public void initView(View view) {
        layoutContainer = view.findViewById(R.id.container);
        loading = view.findViewById(R.id.loading);
        // Kept in a field because addCollectionRow inflates one row layout per collection.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Clears any rows left from a previous view and shows the spinner until the response or an
        // error arrives.
        layoutContainer.removeAllViews();
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        AnalyticsUlti.sendScreen(getActivity() , "Bộ sưu tập");
        getCollections();
    }

    @Override
    public void destroyData() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops a late response or error from adding rows to, or hiding the spinner
        // of, a view that no longer exists.
        cancelRequest(requestCollection);

        if (layoutContainer != null) {
            layoutContainer.removeAllViews();
        }

        // The adapters built in addCollectionRow share this inherited requestManager, so it is
        // shut down together with the rows.
        if (requestManager != null) {
            requestManager.onDestroy();
        }
    }

    /**
     * Null-safe because getCollections may never assign the request; disposing an RxJava
     * Disposable twice has no further effect.
     */
    private void cancelRequest(Disposable request) {
        if (request != null) {
            request.dispose();
        }
    }

    private void addCollectionRow(final Collections collections) {
        // Inflated with no parent and attached to layoutContainer only at the end of the method,
        // after it is fully set up.
        final View collection = layoutInflater.inflate(R.layout.item_collection_horizontal, null);
        RecyclerView list_horizontal = collection.findViewById(R.id.list_horizontal);
        TextView tvNameCollection = collection.findViewById(R.id.tvNameCollection);
        tvNameCollection.setTypeface(fontRobotoMedium);
        TextView tvMore = collection.findViewById(R.id.tvMore);
        tvMore.setTypeface(fontRobotoMedium, Typeface.BOLD);
        View vHeader = collection.findViewById(R.id.vHeader);

        // Any language other than "en" shows the Vietnamese name, so "fr" would display
        // getName_vi().
        final String lang = LocaleHelper.getLanguage(mContext);
        if (lang.equals("en")) {
            tvNameCollection.setText(collections.getName_en());
        } else {
            tvNameCollection.setText(collections.getName_vi());
        }

        list_horizontal.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list_horizontal.addItemDecoration(new DeviderItemDecoration(getResources().getDrawable(R.drawable.drawable_line_divider), false, false));
        list_horizontal.setHasFixedSize(true);
        list_horizontal.setItemAnimator(null);
        // The adapter and this callback both read collections.getApps(), so an adapter position
        // such as 3 maps to the fourth app in that same list.
        CollectionAdapter collectionAdapter = new CollectionAdapter(fontRobotoMedium, requestManager, collections.getApps(), getActivity(), new OnclickItemAppvn() {
            @Override
            public void onClickItemAppvn(int pos) {
                Appvn appvn = collections.getApps().get(pos);
                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.putExtra("package_name", appvn.getPackage_name());
                startActivity(intent);
            }

        });
        list_horizontal.setAdapter(collectionAdapter);

        // The language is read again when the header is clicked, so the passed name follows the
        // locale at that moment, not the one in lang.
        vHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DetailCollectionActivity.class);
                intent.putExtra("collection_id", collections.getId());
                if (LocaleHelper.getLanguage(mContext).equals("en")) {
                    intent.putExtra("collection_name", collections.getName_en());
                } else {
                    intent.putExtra("collection_name", collections.getName_vi());
                }
                startActivity(intent);
            }
        });
        layoutContainer.addView(collection);
        // The spinner is hidden once a collection row is added, or when the request fails.
        loading.setVisibility(View.GONE);
    }



    /**
     * Expects an object whose "data" array holds collections with id, collection_name,
     * collection_name_vi and apps; each app must have app_id, category_id, package_name, app_slug,
     * app_name, image_cover and an author_name key. Rows are added only after the whole array is
     * parsed, so if the third collection lacks "id", getAsLong throws, RxJava sends the exception
     * to the error consumer, and no rows appear even though two collections were read.
     */
    private void parseCollcetions(JsonElement jsonElement) {
        JsonObject data = jsonElement.getAsJsonObject();
        JsonArray collectArray = data.get("data").getAsJsonArray();
        if (collectArray != null && collectArray.size() > 0) {
            ArrayList<Collections> collections = new ArrayList<>();
            long id;
            String name_en;
            String name_vi;
            JsonObject jsonObject;
            ArrayList<Appvn> appvns ;
            JsonArray appArray;
            long app_id;
            int category_id;
            String app_slug;
            String package_name;
            String app_name;
            String image_cover;
            for (JsonElement collectionElement : collectArray) {
                // jsonObject is reused for each app in the inner loop, which is why the
                // collection's id, names and apps are all read before that loop starts.
                jsonObject = collectionElement.getAsJsonObject();
                id = jsonObject.get("id").getAsLong();
                name_en = jsonObject.get("collection_name").getAsString();
                name_vi = jsonObject.get("collection_name_vi").getAsString();
                appArray = jsonObject.get("apps").getAsJsonArray();
                if (appArray != null && appArray.size() > 0) {
                    appvns = new ArrayList<>();
                    for (JsonElement appElement : appArray) {
                        jsonObject = appElement.getAsJsonObject();
                        app_id = jsonObject.get("app_id").getAsLong();
                        category_id = jsonObject.get("category_id").getAsInt();
                        package_name = jsonObject.get("package_name").getAsString();
                        app_slug = jsonObject.get("app_slug").getAsString();
                        app_name = jsonObject.get("app_name").getAsString();
                        image_cover = jsonObject.get("image_cover").getAsString();
                        String authoName="";
                        // A JSON null author_name becomes "", so a null author shows as an empty
                        // name.
                        if (!jsonObject.get("author_name").isJsonNull()){
                            authoName = jsonObject.get("author_name").getAsString();
                        }
                        appvns.add(new Appvn.Builder(null)
                                .setApp_id(app_id)
                                .setApp_slug(app_slug)
                                .setPackage_name(package_name)
                                .setTitle(app_name)
                                .setImage_cover(image_cover)
                                .setAuthor_name(authoName)
                                .setCategory_id(category_id)
                                .setModelStyle(1)
                                .build());
                    }
                } else {
                    // A collection whose apps array is empty is still added, with a null app list
                    // instead of an empty one.
                    appvns = null;
                }
                Collections collection = new Collections();
                collection.setApps(appvns);
                collection.setId(id);
                collection.setName_en(name_en);
                collection.setName_vi(name_vi);
                collections.add(collection);
            }

            // A second pass over the list keeps building the rows separate from parsing, which is
            // what ensures the all-or-nothing result described above.
            for (Collections collection : collections) {
                addCollectionRow(collection);
            }

        }
    }

    private void getCollections() {
        // When the API returns null, nothing is subscribed and requestCollection stays null.
        Observable<JsonElement> observableco = AppvnApi.getCollcetions(String.valueOf(1), String.valueOf(50), 2, "");
        if (observableco != null)
            requestCollection = observableco.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) throws Exception {
                            parseCollcetions(jsonElement);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // On failure only the spinner is hidden, so the container stays empty.
                            loading.setVisibility(View.GONE);
                        }
                    });
    }

    /**
     * Implemented in addCollectionRow and passed to CollectionAdapter, which reports the tapped
     * item's position within the row's app list.
     */
    public interface OnclickItemAppvn {
        void onClickItemAppvn(int pos);
    }

}
