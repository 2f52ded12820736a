/*
 * Every field has a setter and none has a getter, so this class only stores the values a mapper
 * puts in.
 */
package apps.nexthunter.com.model;

/**
 * One Play review, as ReviewBuilder maps it.
 */
public class Review {
    private String comment;
    private String title;
    /**
     * The star rating as an int, unlike Filter's float minimum.
     */
    private int rating;
    private String userName;
    private String userPhotoUrl;
    /**
     * Stored exactly as given, and may be null.
     */
    private String googlePlusUrl;

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }

    public void setGooglePlusUrl(String googlePlusUrl) {
        this.googlePlusUrl = googlePlusUrl;
    }
}
