/*
 * getResult calls api.purchase with the app's package, version code and offer type. It returns the
 * delivery data when the status holds any, and null otherwise. onPostExecute lets PlayStoreTask
 * handle errors first, then calls exactly one of the callback's two methods. Both setApp and the
 * callback setter must be called before execution.
 */
package apps.nexthunter.com.task.playstore;

import apps.nexthunter.com.callback.GetLinkDownloadCallback;
import apps.nexthunter.com.model.App;

import com.github.lordator.playstoreapi.AndroidAppDeliveryData;
import com.github.lordator.playstoreapi.GooglePlayAPI;
import com.github.lordator.playstoreapi.PurchaseStatusResponse;

import java.io.IOException;

/**
 * Buys the app's version on Google Play and keeps the delivery data from the purchase status.
 * The callback hears on the main thread: success with the delivery data, or an error when the
 * purchase gave none (not paid for) or failed, so the caller falls back to its own server.
 */
public class PurchaseTask extends PlayStoreTask<AndroidAppDeliveryData> {

    private App app;
    private GetLinkDownloadCallback getLinkDownloadCallback;

    public void setApp(App app) {
        this.app = app;
    }

    public void setGetLinkDownloadCallback(GetLinkDownloadCallback getLinkDownloadCallback) {
        this.getLinkDownloadCallback = getLinkDownloadCallback;
    }

    @Override
    protected AndroidAppDeliveryData getResult(GooglePlayAPI api, String... arguments) throws IOException {
        PurchaseStatusResponse status = api.purchase(app.getPackageName(), app.getVersionCode(), app.getOfferType())
                .getPurchaseStatusResponse();
        // A null here and a null from a failed call look the same to onPostExecute, so both end in
        // getLinkDownloadError.
        return status.hasAppDeliveryData() ? status.getAppDeliveryData() : null;
    }

    @Override
    protected void onPostExecute(AndroidAppDeliveryData deliveryData) {
        super.onPostExecute(deliveryData);
        if (deliveryData != null) {
            getLinkDownloadCallback.getLinkDownloadSuccess(deliveryData);
        } else {
            getLinkDownloadCallback.getLinkDownloadError();
        }
    }
}
