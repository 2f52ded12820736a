/*
 * Downloads a JSON array of suggested apps, turns each element into an Appvn, stores the list
 * through DatabaseHelper and reports to a Handler. run does the whole job on the thread that
 * executes it. sendMessage posts what 1 with the status string as obj and the list in a bundle.
 * After a successful parse, the md5 is appended to a comma-separated string in TinDB under
 * Constants.Suggest_search_hash_saved.
 */
package apps.nexthunter.com.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import apps.nexthunter.com.database.DatabaseHelper;
import apps.nexthunter.com.model.Appvn;
import apps.nexthunter.com.util.Constants;
import apps.nexthunter.com.util.TinDB;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

/**
 * Runable execute add list apk name suggest to db
 */

public class DownloadSuggessRunner implements Runnable {

	private String mUrl = "";
	private Handler mHandler;
	String md5 = "";
	private Gson mGson;
	private TinDB tinDB;
	private Context context;
	private DatabaseHelper databaseHelper;

	public DownloadSuggessRunner(Context context, String mUrl, String md5, Handler mHandler, TinDB tinDB,
			DatabaseHelper databaseHelper) {
		this.context = context;
		mGson = new Gson();
		this.tinDB = tinDB;
		this.mUrl = mUrl;
		this.mHandler = mHandler;
		this.md5 = md5;
		this.databaseHelper = databaseHelper;

	}

	// send Message to handler
	public void sendMessage(String msg, ArrayList<Appvn> listResult) {
		// obtainMessage binds the message to mHandler, so sendToTarget delivers it on that
		// handler's thread; listResult is null for the failure message.
		Message message = mHandler.obtainMessage(1, msg);

		// To pass any arguments to message using bundle
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("appvn_suggest", listResult);
		message.setData(bundle);
		message.sendToTarget();
	}

	@Override
	public void run() {

		String result = "";
		// A failed or partial read is reported to the handler and nothing of it is parsed.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(mUrl).openStream()))) {

			String inputLine;
			// Lines are joined without their line breaks, which the JSON parse does not need.
			while ((inputLine = in.readLine()) != null)
				result += inputLine;

		} catch (IOException e) {
			sendMessage("suggest_fail", null);
			return;
		}
		JsonElement jsonArray = mGson.fromJson(result, JsonElement.class);

		// An empty body parses to null and a JSON null to JsonNull; both return without sending
		// any message to the handler.
		if (jsonArray == null || jsonArray.isJsonNull()) {
			return;
		}

		ArrayList<Appvn> appvns = new ArrayList<>();

		JsonArray jsonArraySuggest = jsonArray.getAsJsonArray();
		for (int i = 0; i < jsonArraySuggest.size(); i++) {
			JsonObject jsonObject = jsonArraySuggest.get(i).getAsJsonObject();
			String title = "";
			String image_cover = "";
			String package_name = "";
			String app_slug = "";
			int view = 0;
			// Every key must be present, since get returns null for a missing one. id has no null
			// guard; the other fields fall back to "" or 0 when their value is JSON null.
			long app_id = jsonObject.get("id").getAsLong();
			if (!jsonObject.get("title").isJsonNull()) {
				title = jsonObject.get("title").getAsString();
			}
			if (!jsonObject.get("image_cover").isJsonNull()) {
				image_cover = jsonObject.get("image_cover").getAsString();
			}

			if (!jsonObject.get("package_name").isJsonNull()) {
				package_name = jsonObject.get("package_name").getAsString();
			}
			if (!jsonObject.get("app_slug").isJsonNull()) {
				app_slug = jsonObject.get("app_slug").getAsString();
			}
			if (!jsonObject.get("view").isJsonNull()) {
				view = jsonObject.get("view").getAsInt();
			}
			Appvn appvn = new Appvn();
			appvn.setApp_id(app_id);
			appvn.setTitle(title);
			appvn.setPackage_name(package_name);
			appvn.setImage_cover(image_cover);
			appvn.setApp_slug(app_slug);
			appvn.setApp_view(view);
			appvns.add(appvn);
		}
		Log.e("length", "length = " + appvns.size());
		if (appvns != null) {
			String savedHashes = tinDB.getStringDefaultValue(Constants.Suggest_search_hash_saved, "");
			// For example, a saved value "a1," with md5 "b2" becomes "a1,b2,"; each entry ends
			// with a comma.
			savedHashes += md5 + ",";
			tinDB.putString(Constants.Suggest_search_hash_saved, savedHashes);
			databaseHelper.addAllSuggest(appvns);
			sendMessage("suggest_success", appvns);
		}

	}

}
