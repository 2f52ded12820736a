/*
 * Shows comments with user name, content, formatted time, reply count and like count, and routes
 * taps on the like and reply areas to a CommentCallback by adapter position. The callback and the
 * isSub flag are set after construction, through setCommentCallback and setSub. A count of zero or
 * less is shown as empty text rather than "0".
 */
package apps.nexthunter.com.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import apps.nexthunter.com.R;
import apps.nexthunter.com.callback.CommentCallback;
import apps.nexthunter.com.model.Comment;
import apps.nexthunter.com.util.Utils;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    private ArrayList<Comment> comments;
    private boolean isSub = false;
    private CommentCallback commentCallback;

    public CommentAdapter(ArrayList<Comment> lists) {
        this.comments = lists;
    }

    public void setSub(boolean isSub) {
        this.isSub = isSub;
    }

    public void setCommentCallback(CommentCallback commentCallback) {
        this.commentCallback = commentCallback;
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.
                from(parent.getContext())
                .inflate(R.layout.item_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, final int position) {
        final Comment comment = comments.get(position);
        holder.tvComment.setText(comment.getContent());
        holder.tvUserName.setText(comment.getUsername());
        holder.tvTime.setText(Utils.convertToDate(comment.getComment_time()));
        // A comment with 12 replies shows "12" and one with 0 shows blank; the else branch is
        // needed because a recycled holder would otherwise keep the previous row's count.
        if (comment.getComments_count() > 0) {
            holder.tvCountComment.setText(comment.getComments_count() + "");
        } else {
            holder.tvCountComment.setText("");
        }
        if (comment.getLikes() > 0) {
            holder.tvCountLikes.setText(comment.getLikes() + "");
        } else {
            holder.tvCountLikes.setText("");
        }
        // Listeners are recreated on each bind so they capture this bind's position, and
        // commentCallback is read only when the tap happens, so a callback set after binding still
        // applies.
        holder.vLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentCallback.onClickLikes(position);
            }
        });
        if (isSub) {
            holder.vComment.setVisibility(View.VISIBLE);
        } else {
            holder.vComment.setVisibility(View.VISIBLE);
        }

        holder.vComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A tap on the reply area before setCommentCallback has been called is ignored.
                if (commentCallback != null) {
                    commentCallback.onClickComment(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never reads from a null list.
        return comments == null ? 0 : comments.size();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        private TextView tvUserName;
        private TextView tvComment;
        private TextView tvTime;
        private TextView tvCountComment;
        private TextView tvCountLikes;
        private ImageView imgComment;
        private ImageView imgLike;
        private View vLike;
        private View vComment;

        public CommentViewHolder(View view) {
            super(view);
            tvUserName = view.findViewById(R.id.tvUserName);
            tvComment = view.findViewById(R.id.tvComment);
            tvTime = view.findViewById(R.id.tvTime);
            tvCountComment = view.findViewById(R.id.tvCountComment);
            tvCountLikes = view.findViewById(R.id.tvCountLike);
            imgComment = view.findViewById(R.id.imgComment);
            imgLike = view.findViewById(R.id.imgLike);
            vComment = view.findViewById(R.id.vComment);
            vLike = view.findViewById(R.id.vLike);
        }
    }
}
