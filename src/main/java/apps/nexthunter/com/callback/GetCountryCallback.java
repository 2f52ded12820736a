/*
 * Delivers a country code string once a country lookup succeeds; there is no error method.
 */
package apps.nexthunter.com.callback;

public interface GetCountryCallback {

	public void getCountrySuccess(String countryCode);
}
