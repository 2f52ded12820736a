/*
 * Copies a Play Store API library review into the app's Review model: comment, title, star rating
 * and the author's name, photo URL and Google Plus URL. The author object must be non-null.
 */
package apps.nexthunter.com.model;

public class ReviewBuilder {
    public static Review build(com.github.lordator.playstoreapi.Review reviewAPI) {
        Review review = new Review();
        review.setComment(reviewAPI.getComment());
        review.setTitle(reviewAPI.getTitle());
        review.setRating(reviewAPI.getStarRating());
        review.setUserName(reviewAPI.getAuthor2().getName());
        review.setUserPhotoUrl(reviewAPI.getAuthor2().getUrls().getUrl());
        review.setGooglePlusUrl(reviewAPI.getAuthor2().getGooglePlusUrl());
        return review;
    }
}
