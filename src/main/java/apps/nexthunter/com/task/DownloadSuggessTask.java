/*
 * Fetches the suggestion JSON in doInBackground and builds an Appvn list from it. onPostExecute,
 * on the UI thread, saves the list with DatabaseHelper, appends the md5 to the comma-separated
 * hash list in TinDB and notifies AddDataSearchCallback. execute takes two strings: the URL and
 * the md5. A read failure, empty body or JSON null yields null, so nothing is saved or reported.
 */
package apps.nexthunter.com.task;

import android.content.Context;
import android.os.AsyncTask;

import apps.nexthunter.com.callback.AddDataSearchCallback;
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
 * Execute Async task download suggest search to add DB
 */

public class DownloadSuggessTask extends AsyncTask<String, Void, ArrayList<Appvn>> {

	private Gson mGson;
	private Context context;
	private TinDB tinDB;
	private DatabaseHelper databaseHelper;
	private AddDataSearchCallback addDataSearchCallback;
	/**
	 * Set from params[1] in doInBackground and read in onPostExecute, which AsyncTask runs
	 * afterwards.
	 */
	String md5 = "";

	/**
	 * Must be called before execute whenever a result can succeed, because onPostExecute calls the
	 * callback without a null check.
	 */
	public void setAddDataSearchCallback(AddDataSearchCallback addDataSearchCallback) {
		this.addDataSearchCallback = addDataSearchCallback;
	}

	public DownloadSuggessTask(Context context, Gson mGson) {

		this.context = context;
		this.mGson = mGson;
		tinDB = new TinDB(context);
		databaseHelper = new DatabaseHelper(context);
	}

	@Override
	protected void onPostExecute(ArrayList<Appvn> appvns) {
		super.onPostExecute(appvns);

		if (appvns != null) {
			// The rows are saved before the hash is recorded and the callback fires, so the
			// callback sees the data already stored.
			databaseHelper.addAllSuggest(appvns);
			String savedHashes = tinDB.getStringDefaultValue(Constants.Suggest_search_hash_saved, "");
			savedHashes += md5 + ",";
			tinDB.putString(Constants.Suggest_search_hash_saved, savedHashes);
			addDataSearchCallback.addDataSearchSuccess();

		}

	}

	@Override
	protected ArrayList<Appvn> doInBackground(String... params) {

		// params must hold at least two elements, or this throws ArrayIndexOutOfBoundsException.
		String mUrl = params[0];
		md5 = params[1];
		String result = "";
		// A failed or partial read returns null, which skips the save and the callback.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(mUrl).openStream()))) {

			String inputLine;
			while ((inputLine = in.readLine()) != null)
				result += inputLine;

		} catch (IOException e) {
			return null;
		}
		JsonElement jsonArray = mGson.fromJson(result, JsonElement.class);

		// An empty body gives null from Gson and a JSON null gives JsonNull; either one returns
		// null, just like a read failure.
		if (jsonArray == null || jsonArray.isJsonNull()) {
			return null;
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
			// Every key must be present. id has no null guard, while title, image_cover,
			// package_name and app_slug default to "" and view defaults to 0 when JSON null.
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

		return appvns;
	}
}
