/*
 * Loads the comments of one app from AppvnApi and shows them in a list, with each top-level
 * comment carrying its replies. loadData reads the app id from the "app_id" argument and starts
 * the request, then builds the adapter over the comments list. The response is handled on the main
 * thread, where parseData rebuilds that same list from the "data" array and notifies the adapter.
 * destroyData disposes the pending request, so no response is handled after teardown.
 */
package apps.nexthunter.com.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import apps.nexthunter.com.R;
import apps.nexthunter.com.adapter.CommentAdapter;
import apps.nexthunter.com.base.BaseFragment;
import apps.nexthunter.com.callback.CommentCallback;
import apps.nexthunter.com.model.Comment;
import apps.nexthunter.com.network.AppvnApi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class FragmentReview extends BaseFragment {
    private RecyclerView rcComment;
    private CommentAdapter commentAdapter;
    /**
     * Same list the adapter is built with; parseData refills it in place.
     */
    private ArrayList<Comment> comments;
    /**
     * Offset sent with each request alongside the app id.
     */
    private int start = 0;
    private long mAppid;
    private Disposable reviewRequest;
    private Disposable likeRequest;

    public static FragmentReview newInstance() {
        Bundle arguments = new Bundle();
        FragmentReview fragment = new FragmentReview();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_review;
    }

    @Override
    public void initView(View view) {
        rcComment = view.findViewById(R.id.rcComment);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        // Without arguments no app id is known, so no request is made and the list stays empty.
        if (getArguments() != null) {
            mAppid = getArguments().getLong("app_id");
            // The request starts before commentAdapter exists, but when loadData runs on the main
            // thread the result is posted through the main-thread scheduler and handled only after
            // loadData returns, so parseData finds the adapter in place.
            getData();
        }
        rcComment.setLayoutManager(new LinearLayoutManager(mContext));
        rcComment.setHasFixedSize(true);
        commentAdapter = new CommentAdapter(comments);
        // Both handlers are empty, so taps on a comment or on its likes have no effect on this
        // screen.
        commentAdapter.setCommentCallback(new CommentCallback() {
            @Override
            public void onClickComment(int pos) {

            }

            @Override
            public void onClickLikes(int pos) {

            }
        });
        rcComment.setAdapter(commentAdapter);
    }

    @Override
    public void destroyData() {
        if (reviewRequest != null) {
            reviewRequest.dispose();
        }
    }

    private void getData() {
        // The app id goes out as a string together with the start offset; the call runs on the io
        // scheduler, and errors reach the second consumer, which ignores them.
        reviewRequest = AppvnApi.getListComment(String.valueOf(mAppid), start).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        Log.e("getcomment", "getcomment = " + jsonElement);
                        // Only the "data" member is passed on; parseData expects it to be a JSON
                        // array of comment objects.
                        JsonElement data = jsonElement.getAsJsonObject().get("data");
                        parseData(data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });
    }

    private void parseData(JsonElement jsonElements) {
        // Cleared first so each response replaces the list rather than appending to it.
        comments.clear();
        JsonArray jsonArray = jsonElements.getAsJsonArray();
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                int id = jsonObject.get("id").getAsInt();
                int user_id = jsonObject.get("user_id").getAsInt();
                String username = "";
                // A JSON null username becomes an empty string; the other fields are read without
                // such checks, so each must be present and of the expected type.
                if (!jsonObject.get("username").isJsonNull()) {
                    username = jsonObject.get("username").getAsString();
                }
                String content = jsonObject.get("content").getAsString();
                String comment_time = jsonObject.get("comment_time").getAsString();
                int parent_id = jsonObject.get("parent_id").getAsInt();
                int likes = jsonObject.get("likes").getAsInt();
                int dislikes = jsonObject.get("dislikes").getAsInt();
                // Replies are read one level deep into their own list; replies nested inside a
                // reply are not read.
                JsonArray subArray = jsonObject.get("comments_sub").getAsJsonArray();

                ArrayList<Comment> comment_sub = new ArrayList<>();
                if (subArray != null && subArray.size() > 0) {
                    for (int j = 0; j < subArray.size(); j++) {
                        JsonObject subObjects = subArray.get(j).getAsJsonObject();
                        int sub_id = subObjects.get("id").getAsInt();
                        int sub_user_id = subObjects.get("user_id").getAsInt();
                        String sub_username = "";
                        if (!subObjects.get("username").isJsonNull()) {
                            sub_username = subObjects.get("username").getAsString();
                        }
                        String sub_content = subObjects.get("content").getAsString();
                        String sub_comment_time = subObjects.get("comment_time").getAsString();
                        int sub_parent_id = subObjects.get("parent_id").getAsInt();
                        int sub_likes = subObjects.get("likes").getAsInt();
                        int sub_dislikes = subObjects.get("dislikes").getAsInt();

                        Comment comment = new Comment();
                        comment.setId(sub_id);
                        comment.setUser_id(sub_user_id);
                        comment.setUsername(sub_username);
                        comment.setContent(sub_content);
                        comment.setComment_time(sub_comment_time);
                        comment.setParent_id(sub_parent_id);
                        comment.setLikes(sub_likes);
                        comment.setDislikes(sub_dislikes);
                        comment_sub.add(comment);
                    }
                }
                // The top-level comment is built after its replies so comments_count can be set
                // from their number; for example, three entries in comments_sub give a count of 3.
                Comment comment = new Comment();
                comment.setId(id);
                comment.setUser_id(user_id);
                comment.setUsername(username);
                comment.setContent(content);
                comment.setComment_time(comment_time);
                comment.setParent_id(parent_id);
                comment.setLikes(likes);
                comment.setDislikes(dislikes);
                comment.setComments_count(comment_sub.size());
                comment.setComments_sub(comment_sub);
                comments.add(comment);
            }
            // A single notify after the whole array is parsed refreshes the list once rather than
            // once per comment.
            commentAdapter.notifyDataSetChanged();

        }
    }
}
