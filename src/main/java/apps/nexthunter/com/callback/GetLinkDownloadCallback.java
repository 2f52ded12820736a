/*
 * Reports the outcome of fetching download data: an error with no detail, or the
 * AndroidAppDeliveryData on success.
 */
package apps.nexthunter.com.callback;

import com.github.lordator.playstoreapi.AndroidAppDeliveryData;

public interface GetLinkDownloadCallback {
	public void getLinkDownloadError();
	public void getLinkDownloadSuccess(AndroidAppDeliveryData download);
	

}
