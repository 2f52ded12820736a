/*
 * Reports taps on the likes or comment control of the item at a given list position.
 */
package apps.nexthunter.com.callback;

public interface CommentCallback {
	
	public void onClickLikes(int pos);
	public void onClickComment(int pos);

}
