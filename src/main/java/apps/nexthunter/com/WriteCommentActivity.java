/*
 * Shows a screen where a signed-in user rates an app and posts a comment on it. The app name, app
 * id, comment id and any earlier rating come from the launching intent. initView finds the views
 * and sets the listeners. loadData then fills those views, so it needs initView to have run first.
 * Rating and commenting each start a background request that reports back on the main thread. Each
 * request is held in a field so onDestroy can dispose it.
 */
package apps.nexthunter.com;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import apps.nexthunter.com.base.BaseActivity;
import apps.nexthunter.com.network.AppvnApi;
import apps.nexthunter.com.util.Constants;
import apps.nexthunter.com.util.LocaleHelper;
import apps.nexthunter.com.util.TinDB;
import apps.nexthunter.com.widget.EditTextKeyBoard;

import com.google.gson.JsonElement;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class WriteCommentActivity extends BaseActivity {
    private TextView tvName;
    private String mName = "";
    private float rating;
    private EditTextKeyBoard edtComment;
    private TextView tvPost;
    private RatingBar ratingBar;
    private ImageView imgBack;
    /**
     * Each field is null until the user first rates or posts. A later rating or post replaces the
     * held request.
     */
    private Disposable commentAppRequest, rateRequest;
    private long mAppId;
    private TinDB tinDB;
    /**
     * Whenever an intent is present, loadData overwrites this with the "comment_id" extra, so the
     * "0" default holds only without an intent.
     */
    private String commentId = "0";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending result from reaching toasts and views after the screen is
        // gone.
        if (commentAppRequest != null) {
            commentAppRequest.dispose();
        }
        if (rateRequest != null) {
            rateRequest.dispose();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_write_comment;
    }

    @Override
    public void requestFeature() {

    }

    @Override
    public void loadData() {
        if (getIntent() != null) {
            mName = getIntent().getStringExtra("name");
            // A missing app id becomes 0 and a missing rating becomes 0f.
            mAppId = getIntent().getLongExtra("app_id", 0);
            commentId = getIntent().getStringExtra("comment_id");
            rating = getIntent().getFloatExtra("rating", 0f);
        }
        Log.e("rating", "rating = " + rating);
        tvName.setText(mName);
        // A nonzero rating passed in is shown on the bar and locks it as an indicator, so the user
        // cannot start a new rating from here.
        if (rating != 0) {
            ratingBar.setRating(rating);
            ratingBar.setIsIndicator(true);
        }
    }

    @Override
    public void initView() {
        tinDB = new TinDB(getApplicationContext());
        tvName = findViewById(R.id.tvNameApp);
        edtComment = findViewById(R.id.edtComment);
        tvPost = findViewById(R.id.tvPost);
        ratingBar = findViewById(R.id.ratingBar);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edtComment.addHideKeyboardListener(new EditTextKeyBoard.HideKeyboardListener() {
            @Override
            public void onHideKeyboard() {

            }

        });
        edtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action sends the comment. Returning true marks that
                // action as handled, and returning false leaves every other action to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String comment = edtComment.getText().toString();
                    if (!TextUtils.isEmpty(comment)) {
                        comment(comment);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.comment_empty), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only changes made by the user count, so setting the rating in loadData (fromUser
                // false) sends nothing. A user who is not signed in gets a notice instead of a
                // request.
                if (isLogin()) {
                    if (fromUser) {
                        rating(ratingBar.getRating());
                    }
                } else if (fromUser) {
                    Toast.makeText(getApplicationContext(), R.string.need_login, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The post button runs the same empty check and send as the Done action.
        tvPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = edtComment.getText().toString();
                if (!TextUtils.isEmpty(comment)) {
                    comment(comment);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.comment_empty), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void rating(float ratint) {
        // The cast drops the fraction of the bar's value, so 3.5 stars is sent as 3. The app id is
        // sent as text.
        rateRequest = AppvnApi.rateApp(getAccessToken(), String.valueOf(mAppId), (int)ratint)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        // The reply is read as a JSON object with a boolean "status" and a string
                        // "message". On success the bar is locked so a second rating cannot be
                        // sent. Otherwise the server's message is shown.
                        boolean status = jsonElement.getAsJsonObject().get("status").getAsBoolean();
                        String message = jsonElement.getAsJsonObject().get("message").getAsString();
                        if (status) {
                            Toast.makeText(getApplicationContext(), getString(R.string.rate_success), Toast.LENGTH_SHORT).show();
                            ratingBar.setIsIndicator(true);
                        } else {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A network or parsing failure is only logged, and the bar stays editable
                        // so the user can try again.
                        Log.e("request","request rate 1= "+throwable.toString());
                    }
                });
    }

    private String getAccessToken() {
        // With no token stored, the result is the empty string, which isLogin treats as signed
        // out.
        return tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, "");
    }

    private boolean isLogin() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    private void comment(String comment) {
        // Reads the token straight from storage, the same way getAccessToken does, and sends it
        // with the app id, the comment id from the intent and the typed text.
        commentAppRequest = AppvnApi.comment(tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, ""),
                String.valueOf(mAppId), commentId, comment
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement result) throws Exception {
                        Log.e("comment","comment success appid = " +mAppId);
                        Log.e("comment","comment success = "+ result);
                        Toast.makeText(getApplicationContext(), getString(R.string.comment_success), Toast.LENGTH_SHORT).show();
                        // The screen closes only after the server accepts the comment.
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A failure is logged and told. The screen and its typed text stay open,
                        // so the user can post again.
                        Log.e("comment","comment = "+throwable.toString());
                        Toast.makeText(getApplicationContext(), getString(R.string.comment_failed), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
