/*
 * Shows an app's description, a horizontal strip of screenshots and a rating bar, all filled from
 * the fragment arguments, and talks to the rating API. initView binds the views and creates the
 * TinDB store, and loadData relies on those fields: it reads the arguments, wires the click and
 * rating listeners, and asks the server for the user's earlier rating. A user is counted as logged
 * in whenever a non-empty access token is stored, and this is checked again on each action. The
 * two request subscriptions are kept in fields so that destroyData can dispose of them.
 */
package apps.nexthunter.com.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import apps.nexthunter.com.DescriptionActivity;
import apps.nexthunter.com.DetailActivity;
import apps.nexthunter.com.FullscreenImageActivity;
import apps.nexthunter.com.R;
import apps.nexthunter.com.WriteCommentActivity;
import apps.nexthunter.com.adapter.ScreenshotListAdapter;
import apps.nexthunter.com.base.BaseFragment;
import apps.nexthunter.com.callback.OnItemClickScreen;
import apps.nexthunter.com.network.AppvnApi;
import apps.nexthunter.com.util.Constants;
import apps.nexthunter.com.util.TinDB;
import apps.nexthunter.com.widget.DeviderItemDecoration;

import com.google.gson.JsonElement;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;

public class FragmentDescription extends BaseFragment {

    private RecyclerView rcSreenshot;
    private TextView tvDes;
    private TinDB tinDB;
    private ScreenshotListAdapter adapter;
    private String mName;
    private String[] images = null;
    private String mDes;
    private TextView tvTitleScreenShot;
    private TextView tvWriteReview;
    private long mAppid;
    private RatingBar ratingBar;
    private View vDes;
    private View vRate;
    /**
     * Defaults to 1 only when there is no arguments bundle; if a bundle lacks "store",
     * Bundle.getInt returns 0 and the rate view is hidden.
     */
    private int appstore = 1;
    private Disposable rateRequest;
    private Disposable userRatedRequest;

    /**
     * Attaches an empty Bundle, so getArguments() is non-null and any missing key falls back to ""
     * for name and des, null for images and 0 for app_id and store.
     */
    public static FragmentDescription newInstance() {
        Bundle args = new Bundle();
        FragmentDescription fg = new FragmentDescription();
        fg.setArguments(args);
        return fg;
    }

    private String getAccessToken() {
        return tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, "");
    }

    /**
     * Login is just the presence of a stored token; nothing here checks that the token is still
     * valid.
     */
    private boolean isLogin() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    @Override
    public void initView(View mRootView) {
        tinDB = new TinDB(mContext);
        rcSreenshot = mRootView.findViewById(R.id.rcSreenshot);
        tvDes = mRootView.findViewById(R.id.tvDes);
        tvWriteReview = mRootView.findViewById(R.id.tvWriteReview);
        tvTitleScreenShot = mRootView.findViewById(R.id.tvTitleScreenShot);
        vDes = mRootView.findViewById(R.id.vDes);
        vRate = mRootView.findViewById(R.id.vRate);
        ratingBar = mRootView.findViewById(R.id.rtBar);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // The strip scrolls sideways, and nested scrolling is turned off so the list does not
        // drive scrolling in an enclosing scrolling view.
        rcSreenshot.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rcSreenshot.addItemDecoration(new DeviderItemDecoration(getResources().getDrawable(R.drawable.drawable_line_divider_small), false, false));
        rcSreenshot.setHasFixedSize(false);
        rcSreenshot.setItemAnimator(null);
        rcSreenshot.setNestedScrollingEnabled(false);

        if (getArguments() != null) {
            mName = getArguments().getString("name", "");
            mDes = getArguments().getString("des", "");
            images = getArguments().getStringArray("images");
            mAppid = getArguments().getLong("app_id");
            appstore = getArguments().getInt("store");
        }

        if (appstore == 1) {
            vRate.setVisibility(View.VISIBLE);
        } else {
            vRate.setVisibility(View.GONE);
        }

        // With no screenshots no adapter is set, and the section title is hidden so no empty
        // header shows.
        if (images != null && images.length > 0) {
            adapter = new ScreenshotListAdapter(images, requestManager, new OnItemClickScreen() {
                @Override
                public void onItemClickScreen(int position) {
                    Intent intent = new Intent(mContext, FullscreenImageActivity.class);
                    // The array is copied into an ArrayList because that is the type the extra
                    // takes; position tells the viewer which screenshot to open first.
                    intent.putStringArrayListExtra("images", new ArrayList<>(Arrays.asList(images)));
                    intent.putExtra(FullscreenImageActivity.INTENT_SCREENSHOT_NUMBER, position);
                    startActivity(intent);
                }
            });
            rcSreenshot.setAdapter(adapter);
            tvTitleScreenShot.setVisibility(View.VISIBLE);
        } else {
            tvTitleScreenShot.setVisibility(View.GONE);
        }
        // An empty description leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(mDes)) {
            tvDes.setText(Html.fromHtml(mDes));
        }

        tvWriteReview.setOnClickListener(onClick);
        vDes.setOnClickListener(onClick);

        // When userRated later calls setRating, the listener fires with fromUser false; since that
        // request only runs for a logged-in user, no rating is posted and no toast is shown.
        userRated();
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A logged-out user still sees the star they tapped, because only a toast is shown
                // and the bar is not reset.
                if (!isLogin()) {
                    Toast.makeText(mContext, getString(R.string.need_login), Toast.LENGTH_SHORT).show();
                } else {
                    if (fromUser) rating(ratingBar.getRating());
                }
            }
        });
    }

    private void userRated() {
        String access_token = tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, "");
        if (!TextUtils.isEmpty(access_token)) {
            userRatedRequest = AppvnApi.userRated(String.valueOf(mAppid), access_token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
                @Override
                public void accept(@NonNull JsonElement json) throws Exception {
                    // The response must carry a boolean "status" and an integer "rate"; a rate of
                    // 0 leaves the bar editable, while 4 shows four stars and locks the bar so it
                    // cannot be rated again.
                    if (json.getAsJsonObject().get("status").getAsBoolean()) {
                        int rate = json.getAsJsonObject().get("rate").getAsInt();
                        if (rate > 0) {
                            ratingBar.setRating(rate);
                            ratingBar.setIsIndicator(true);
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                // Errors are ignored, so the bar simply stays editable.
                @Override
                public void accept(@NonNull Throwable err) throws Exception {

                }
            });
        }
    }

    private void rating(float rating) {
        // The float rating is cast to int, which truncates, so a half-star value of 3.5 is sent as
        // 3.
        rateRequest = AppvnApi.rateApp(getAccessToken(), String.valueOf(mAppid), (int) rating).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(@NonNull JsonElement json) throws Exception {
                boolean status = json.getAsJsonObject().get("status").getAsBoolean();
                String mess = json.getAsJsonObject().get("message").getAsString();
                if (status) {
                    Toast.makeText(mContext, getString(R.string.rate_success), Toast.LENGTH_SHORT).show();
                    // Locking the bar after a success stops further taps from posting another
                    // rating.
                    ratingBar.setIsIndicator(true);
                } else {
                    Toast.makeText(mContext, mess, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable err) throws Exception {
            }
        });
    }

    @Override
    public void destroyData() {
        // Either field stays null when its request never started, for example a logged-out user
        // who never rated, hence the null checks.
        if (rateRequest != null) {
            rateRequest.dispose();
        }

        if (userRatedRequest != null) {
            userRatedRequest.dispose();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_description;
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Without a token, the login dialog is shown only when the host is a
                // DetailActivity; in any other host the click does nothing.
                case R.id.tvWriteReview:
                case R.id.vRate:
                    if (TextUtils.isEmpty(tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, ""))) {
                        if (getActivity() != null && getActivity() instanceof DetailActivity) {
                            ((DetailActivity) getActivity()).showdialogLogin();
                        }
                    } else {
                        Intent intent = new Intent(mContext, WriteCommentActivity.class);
                        intent.putExtra("name", mName);
                        intent.putExtra("app_id", mAppid);
                        // comment_id "0" is passed together with the bar's current float rating,
                        // which then serves as the starting rating for the comment screen.
                        intent.putExtra("comment_id", "0");
                        intent.putExtra("rating", ratingBar.getRating());
                        startActivity(intent);
                    }
                    break;
                case R.id.vDes:
                    // The raw HTML string is forwarded rather than the rendered text, so the
                    // description screen does its own formatting.
                    Intent intentDes = new Intent(mContext, DescriptionActivity.class);
                    intentDes.putExtra("des", mDes);
                    intentDes.putExtra("app_name", mName);
                    startActivity(intentDes);
                    break;
            }
        }
    };
}
