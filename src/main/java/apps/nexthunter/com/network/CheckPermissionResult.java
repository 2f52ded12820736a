/*
 * Callback for GpPermission.checkGoogleAuthPermission, called with true when a stored token is
 * found.
 */
package apps.nexthunter.com.network;

/**
 * Told whether the Google account check let the caller go on.
 */
public interface CheckPermissionResult {
    void onResult(boolean hasPermission);
}
