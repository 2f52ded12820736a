/*
 * Shows a list of apps fetched from a remote API and lets the user start an APK download for one
 * of them. onCreate connects the RecyclerView adapter to the shared appvns list, starts the
 * download service and calls getData, whose response is parsed into that list before the adapter
 * is told to redraw. A row's menu leads through getVersionId, which looks up a version id, then
 * getLinkDownload, which reads a stored access token and fetches the APK link, then startDownload,
 * which enqueues it before DownloadActivity opens and this screen closes. Each network call runs
 * on an io thread, delivers on the main thread, and is held as a Disposable that onDestroy
 * disposes.
 */
package apps.nexthunter.com;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import apps.nexthunter.com.adapter.ListAppvnAdapter;
import apps.nexthunter.com.download_pr.DownloadManager;
import apps.nexthunter.com.download_pr.DownloadService;
import apps.nexthunter.com.model.Appvn;
import apps.nexthunter.com.network.AppvnApi;
import apps.nexthunter.com.task.LoadImageTask;
import apps.nexthunter.com.util.Constants;
import apps.nexthunter.com.util.SecurePreferences;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class AppvnListDataActivity extends AppCompatActivity {

	private RecyclerView rcListApp;

	/**
	 * The adapter holds this same list object, so parseListData appends to it in place and
	 * notifyDataSetChanged is enough to show new rows; positions from the click callbacks index
	 * into it.
	 */
	private ArrayList<Appvn> appvns;
	private RequestManager requestManager;
	private ListAppvnAdapter listAppvnAdapter;
	/**
	 * Each Disposable keeps only the latest request of its kind, so onDestroy can cancel whatever
	 * is still pending.
	 */
	private Disposable requestTopApp;
	private Disposable requestDownload;
	private Disposable requestListVersion;

	private DownloadManager mDownloadManager;
	PackageManager pm;

	private static WeakHashMap<Integer, LoadImageTask> tasks = new WeakHashMap<>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appvn_list_activity);
		rcListApp = findViewById(R.id.rc_list_app);
		ImageView imgBack = findViewById(R.id.imgBack);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (appvns == null) {
			appvns = new ArrayList<>();
		}

		if (requestManager == null) {
			requestManager = Glide.with(this);
		}

		// startDownload enqueues requests on this manager, so it must exist before any menu action
		// can reach that method.
		mDownloadManager = new DownloadManager(getContentResolver(), getPackageName());
		// The service is started on every onCreate, before any download is enqueued.
		startDownloadService();

		pm = getPackageManager();

		rcListApp.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		// Both callbacks look up the item with pos in appvns, so pos must be a valid index into
		// that list at click time.
		listAppvnAdapter = new ListAppvnAdapter(requestManager, appvns, new OnclickItem() {
			@Override
			public void onClickItem(int pos, ImageView imgInfo) {
				final Appvn appvn = appvns.get(pos);
				openDetails(appvn, imgInfo);
			}

			@Override
			public void onClickMore(final int pos, final int posInList, final View view, final ImageView imgItem) {
				final Appvn appvn = appvns.get(pos);
				showPopup(AppvnListDataActivity.this, view, appvn);
			}
		});

		rcListApp.setAdapter(listAppvnAdapter);
		getData();
	}

	private void openDetails(Appvn appvn, View imgInfo) {

	}

	/**
	 * The menu comes from menu_appvn; the open entry goes to openDetails and the download entry
	 * starts the version, link and download chain in getVersionId.
	 */
	public void showPopup(Context context, final View v, final Appvn appvn) {
		PopupMenu popup = new PopupMenu(context, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_appvn, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.action_open) {
					openDetails(appvn, v);
				} else if (item.getItemId() == R.id.action_download_appvn) {
					getVersionId(appvn);
				}
				return false;
			}
		});
		popup.show();
	}

	private void getVersionId(final Appvn appvn) {
		// The app id is sent as a string and the reply is handled on the main thread, so the Toast
		// and the next request can be issued directly.
		requestListVersion = AppvnApi.getVersion_id(String.valueOf(appvn.getApp_id()))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<JsonElement>() {
					@Override
					public void accept(@NonNull JsonElement element) throws Exception {
						// The first element of "data" supplies the version id. An empty array or a
						// missing key throws inside this consumer, and RxJava then passes the
						// error to the consumer below, which says the link is not available.
						JsonArray jsonArray = element.getAsJsonObject().get("data").getAsJsonArray();
						JsonObject obj_data = jsonArray.get(0).getAsJsonObject();
						// The id is read as a long and turned back into a string because
						// getLinkDownload and the API take it as text.
						long version_id = obj_data.get("id").getAsLong();
						getLinkDownload(appvn.getPackage_name(), String.valueOf(version_id), appvn.getTitle());
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						Toast.makeText(getApplicationContext(), R.string.link_not_available, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void getLinkDownload(String package_name, final String version_id, final String file_name) {
		// The access token is read from SecurePreferences under APPVN_ACCESS_TOKEN and sent with
		// the version id and package name.
		String token = SecurePreferences.getSharedPreference(getApplicationContext()).getString(Constants.APPVN_ACCESS_TOKEN, "");
		requestDownload = AppvnApi.getLinkDownload(token, version_id, package_name)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<JsonElement>() {
					@Override
					public void accept(@NonNull JsonElement element) throws Exception {
						Log.e("requestToken", "getLinkDownload scc = " + element);
						JsonObject data = element.getAsJsonObject();
						// Only a true status starts the download and changes screens; a false
						// status does nothing beyond the log line, and a missing field throws,
						// which RxJava routes to the error consumer that only logs.
						if (data.get("status").getAsBoolean()) {
							String link_download = data.get("data").getAsJsonObject().get("apk").getAsString();

							startDownload(link_download, file_name, version_id);

							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), DownloadActivity.class);
							startActivity(intent);
							// This screen is closed after DownloadActivity starts, so onDestroy
							// then disposes the requests still held here.
							finish();
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						Log.e("requestToken", "getLinkDownload err = " + throwable);
					}
				});
	}



	/**
	 * The app title serves as the file name, the notification title and the description of the
	 * download.
	 */
	public void startDownload(String link_download, String file_name, String version_id) {
		Uri uri = Uri.parse(link_download);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// Setting the title of Request
		request.setTitle(file_name);
		// Setting the location where the file will store
		request.setDestinationInExternalPublicDir(Environment.getExternalStorageDirectory() + "/Download/", file_name);
		request.setDescription(file_name);
		// Enqueue a new download
		mDownloadManager.enqueue(request);
	}

	public void startDownloadObb(String link_obb, String file_name) {
	}


	private void startDownloadService() {
		Intent intent = new Intent();
		intent.setClass(AppvnListDataActivity.this, DownloadService.class);
		startService(intent);
	}

	private void getData() {
		// Any failure, from the network or from parsing, reaches the empty error consumer, so the
		// list stays as it was and no message is shown.
		requestTopApp = AppvnApi.getTop("0", "50", 0)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<JsonElement>() {
					@Override
					public void accept(@NonNull JsonElement element) throws Exception {
						parseListData(element);
						listAppvnAdapter.notifyDataSetChanged();
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
					}
				});
	}

	/**
	 * Rows are appended only when status is true and data has at least one entry. Every listed
	 * field must be present and convertible, or the getAs call throws inside getData's consumer;
	 * for example, if the third of five items lacks author_slug, the first two stay in appvns but
	 * notifyDataSetChanged is skipped.
	 */
	private void parseListData(JsonElement element) {
		JsonObject jsonRoot = element.getAsJsonObject();
		final boolean status = jsonRoot.get("status").getAsBoolean();
		final JsonArray jsonArrData = jsonRoot.get("data").getAsJsonArray();
		if (status && jsonArrData != null && jsonArrData.size() > 0) {

			for (JsonElement jsonData : jsonArrData) {
				JsonObject jsonItemAppvn = jsonData.getAsJsonObject();

				long app_id = jsonItemAppvn.get("app_id").getAsLong();
				int category_id = jsonItemAppvn.get("category_id").getAsInt();
				String package_name = jsonItemAppvn.get("package_name").getAsString();
				String app_slug = jsonItemAppvn.get("app_slug").getAsString();
				String title = jsonItemAppvn.get("title").getAsString();
				String image_cover = jsonItemAppvn.get("image_cover").getAsString();
				String author_name = jsonItemAppvn.get("author_name").getAsString();
				String author_slug = jsonItemAppvn.get("author_slug").getAsString();

				final Appvn appvn = new Appvn.Builder(null)
						.setApp_id(app_id)
						.setCategory_id(category_id)
						.setApp_slug(app_slug)
						.setPackage_name(package_name)
						.setAuthor_name(author_name)
						.setAuthor_slug(author_slug)
						.setTitle(title)
						.setModelStyle(1)
						.setImage_cover(image_cover)
						.build();
				appvns.add(appvn);
			}
		}
	}

	/**
	 * Disposing here stops callbacks from touching views or starting activities after the screen
	 * is gone, and Glide's manager is told to stop its loads.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyRequest(requestDownload);
		destroyRequest(requestListVersion);
		destroyRequest(requestTopApp);
		if (requestManager != null) {
			requestManager.onDestroy();
		}
	}

	/**
	 * A request field stays null until its call is made; for example, if the menu was never used,
	 * requestListVersion and requestDownload are both null here.
	 */
	private void destroyRequest(Disposable request) {
		if (request != null) {
			request.dispose();
		}
	}

	/**
	 * Implemented in onCreate and passed to ListAppvnAdapter, which calls back with row positions
	 * that index into appvns.
	 */
	public interface OnclickItem {
		void onClickItem(int pos, ImageView imgInfo);

		void onClickMore(int pos, int id, View view, ImageView imgItem);
	}
}
