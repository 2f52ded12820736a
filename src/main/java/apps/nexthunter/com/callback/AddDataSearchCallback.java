/*
 * Notifies a listener that adding search data succeeded; there is no failure method.
 */
package apps.nexthunter.com.callback;

public interface AddDataSearchCallback {
	public void addDataSearchSuccess();
}
