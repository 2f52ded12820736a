/*
 * Stores one comment from the server. Every field has a setter, but only the username, content,
 * time, like count and reply count can be read back. Replies are nested Comment objects, so a
 * thread can form a tree of any depth.
 */
package apps.nexthunter.com.model;

import java.util.ArrayList;

/**
 * One comment on an app, with its replies in comments_sub.
 */
public class Comment {
    private int id;
    private int user_id;
    private String username;
    private String content;
    /**
     * Kept as the server's text and never parsed into a date.
     */
    private String comment_time;
    private int parent_id;
    private int likes;
    private int dislikes;
    /**
     * A separate number from the size of comments_sub, and nothing here keeps the two in
     * agreement.
     */
    private int comments_count;
    /**
     * Null until setComments_sub is called. The list passed in is stored as is, not copied.
     */
    private ArrayList<Comment> comments_sub;

    public void setId(int id) {
        this.id = id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getComment_time() {
        return comment_time;
    }

    public void setComment_time(String comment_time) {
        this.comment_time = comment_time;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setDislikes(int dislikes) {
        this.dislikes = dislikes;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public void setComments_sub(ArrayList<Comment> comments_sub) {
        this.comments_sub = comments_sub;
    }
}
