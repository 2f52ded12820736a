/*
 * Signals that loading installed apps has begun, then delivers the resulting list of Installed
 * entries.
 */
package apps.nexthunter.com.callback;

import apps.nexthunter.com.model.Installed;

import java.util.ArrayList;

public interface GetInstalledCallback {

	public void getInstallStart();

	public void getInstalledSuccess(ArrayList<Installed> installeds);
}
