/*
 * Reports taps on a list item, or on its download control, by list position.
 */
package apps.nexthunter.com.callback;

public interface OnClickItem {
    public void onClickItem (int pos);
    public void onClickDownload (int pos);
}
