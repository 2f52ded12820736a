/*
 * Reports a tap on the version entry at a given list position.
 */
package apps.nexthunter.com.callback;

public interface OnClickVersion {
	
	public void onClickVersion (int pos);

}
