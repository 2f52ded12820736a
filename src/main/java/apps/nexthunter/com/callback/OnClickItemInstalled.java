/*
 * Reports item and download taps by list position, plus onCheckPos, which passes a position
 * together with a boolean add flag.
 */
package apps.nexthunter.com.callback;

public interface OnClickItemInstalled {
	public void onClickItem (int pos);
    public void onClickDownload (int pos);
    public void onCheckPos (int pos, boolean add);
}
