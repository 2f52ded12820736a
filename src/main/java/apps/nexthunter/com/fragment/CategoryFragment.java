/*
 * Loads a list of categories from AppvnApi.getCategory, shows it in a RecyclerView with
 * swipe-to-refresh, and opens CategoryActivityAppvn for a tapped category. The "type" argument
 * picks whether the response's data.app or data.game array is shown. getData fetches on the io
 * scheduler and delivers on the main thread to parseDataCategory, which hands the chosen array to
 * parseArrayData. parseArrayData appends to the shared categories list and notifies the adapter.
 * loadData needs the views that initView looks up, and destroyData disposes the pending request.
 */
package apps.nexthunter.com.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import apps.nexthunter.com.CategoryActivityAppvn;
import apps.nexthunter.com.R;
import apps.nexthunter.com.adapter.CategoryAdapter;
import apps.nexthunter.com.base.BaseFragment;
import apps.nexthunter.com.callback.OnclickCategory;
import apps.nexthunter.com.model.Category;
import apps.nexthunter.com.network.AppvnApi;
import apps.nexthunter.com.util.LocaleHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends BaseFragment {

    private RecyclerView rcCategory;
    private List<Category> categories;
    private CategoryAdapter categoryAdapter;
    /**
     * Exactly "app" selects the app array; any other value selects the game array.
     */
    private String mType;
    private ProgressBar loading;
    /**
     * Holds the subscription from the most recent getData call, which destroyData disposes.
     */
    private Disposable requestCategory;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout refreshLayout;

    /**
     * The type goes under the "type" key that loadData reads back.
     */
    public static CategoryFragment newInstance(String type) {

        Bundle args = new Bundle();
        args.putString("type", type);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_child_app;
    }

    @Override
    public void initView(View view) {
        loading = view.findViewById(R.id.loading_view);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        rcCategory = view.findViewById(R.id.lvApp);
    }

    /**
     * Turns each element into a Category and appends it, so the caller must clear the list first
     * to avoid duplicates. A JSON null keeps the default: id and order stay -1, and the strings
     * stay empty.
     */
    private void parseArrayData(JsonArray jsonArray) {
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject item = jsonArray.get(i).getAsJsonObject();
            int categoryID = -1;
            String categoryName = "";
            String category_name_vi = "";
            String category_slug = "";
            String category_type = "";
            String parent_id = "";
            int order = -1;
            if (!item.get("id").isJsonNull()) {
                categoryID = item.get("id").getAsInt();
            }
            if (!item.get("category_name").isJsonNull()) {
                categoryName = item.get("category_name").getAsString();
            }
            if (!item.get("category_name_vi").isJsonNull()) {
                category_name_vi = item.get("category_name_vi").getAsString();
            }
            if (!item.get("category_slug").isJsonNull()) {
                category_slug = item.get("category_slug").getAsString();
            }

            if (!item.get("category_type").isJsonNull()) {
                category_type = item.get("category_type").getAsString();
            }

            if (!item.get("parent_id").isJsonNull()) {
                parent_id = item.get("parent_id").getAsString();
            }

            if (!item.get("order").isJsonNull()) {
                order = item.get("order").getAsInt();
            }

            Category category = new Category();
            // The id is stored as text, so a null id becomes "-1".
            category.setId(String.valueOf(categoryID));
            // Prefer the Vietnamese name when the app language is Vietnamese and one is present
            if ((LocaleHelper.getLanguage(mContext)).equals("vi")) {
                if (!TextUtils.isEmpty(category_name_vi)) {
                    category.setCategory_name(category_name_vi);
                } else {
                    category.setCategory_name(categoryName);
                }
            } else {
                category.setCategory_name(categoryName);
            }
            category.setCategory_slug(category_slug);
            category.setCategory_type(category_type);
            category.setParent_id(parent_id);
            category.setOrder(order);
            categories.add(category);
        }
        // The whole data set is signalled at once, after every element has been appended.
        categoryAdapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
    }

    /**
     * Takes down the spinner and refresh indicator before anything else, so they are hidden even
     * when the element is null or the array is empty.
     */
    private void parseDataCategory(JsonElement jsonElement) {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        refreshLayout.setRefreshing(false);
        if (jsonElement != null) {

            if (mType.equals("app")) {
                JsonArray appArray = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("app").getAsJsonArray();
                // An empty array leaves the list as it is and the adapter is not notified.
                if (appArray != null && appArray.size() > 0) {
                    parseArrayData(appArray);
                }
            } else {
                JsonArray gameArray = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("game").getAsJsonArray();
                if (gameArray != null && gameArray.size() > 0) {
                    parseArrayData(gameArray);
                }
            }
        }
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

        if (getArguments() != null) {
            // Falls back to "app" when the arguments lack the key. mType stays unset when there
            // are no arguments at all.
            mType = getArguments().getString("type", "app");
        }

        // The list survives view recreation; it is emptied here because getData below loads it
        // again and parseArrayData appends.
        if (categories == null) {
            categories = new ArrayList<>();
        }
        // Clearing here keeps rows from an earlier load from being followed by the same rows
        // again.
        categories.clear();

        linearLayoutManager = new LinearLayoutManager(mContext);
        rcCategory.setLayoutManager(linearLayoutManager);
        rcCategory.setHasFixedSize(true);
        // The adapter gets the same list instance, so later clear and add calls show up once it is
        // notified. The cast holds because the list is always created as an ArrayList above.
        categoryAdapter = new CategoryAdapter(mContext, (ArrayList<Category>) categories, new OnclickCategory() {
            @Override
            public void onClickCategory(int position) {
                Intent intent = new Intent(mContext, CategoryActivityAppvn.class);
                // The tapped Category object itself is passed under the "category" extra, looked
                // up by the adapter position.
                intent.putExtra("category", categories.get(position));
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The old rows are emptied and the adapter told before the new fetch, so results
                // replace the list rather than being appended to it.
                categories.clear();
                categoryAdapter.notifyDataSetChanged();
                getData();
            }
        });

        rcCategory.setAdapter(categoryAdapter);
        getData();
    }

    private void getData() {

        // Each call starts a new request and overwrites requestCategory with the new subscription.
        loading.setVisibility(View.VISIBLE);
        // The network call runs on the io scheduler, and results come back on the main thread
        // because parseDataCategory touches views.
        requestCategory = AppvnApi.getCategory(mContext).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(@NonNull JsonElement jsonElement) throws Exception {
                Log.e("getdata", "getdata category = " + jsonElement);
                parseDataCategory(jsonElement);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // Failures are logged and the spinner and refresh indicator taken down.
                Log.e("getdata", "getdata category = " + throwable.toString());
                loading.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void destroyData() {
        if (requestCategory != null) {
            // Disposing stops either consumer from running after the fragment's data is torn down.
            requestCategory.dispose();
        }
    }
}
