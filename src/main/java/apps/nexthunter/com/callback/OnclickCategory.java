/*
 * Reports a tap on the category at a given list position.
 */
package apps.nexthunter.com.callback;

public interface OnclickCategory {

    public void onClickCategory (int pos);
}
