/*
 * Declares an interface with no methods, so implementing it adds no obligations.
 */
package apps.nexthunter.com.callback;

public interface GetlinkSlugCallback {

}
