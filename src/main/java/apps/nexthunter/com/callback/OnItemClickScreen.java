/*
 * Reports a tap on the screen item at a given list position.
 */
package apps.nexthunter.com.callback;

public interface OnItemClickScreen {
	
	public void onItemClickScreen (int pos);

}
