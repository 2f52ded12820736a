/*
 * Shows DownloadManager's table as a list and lets the user cancel an entry. onCreateView builds
 * the adapter and starts DownloadService. While the fragment is resumed, a RepeatingTask calls
 * refresh, which takes a fresh snapshot, drops cancelled entries and reverses the order. getView
 * binds each row to its Download. A row's cancel goes through a DownloadManager built with this
 * context's package name, so the end broadcasts come back to this app.
 */
package apps.nexthunter.com.download_pr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import apps.nexthunter.com.R;
import apps.nexthunter.com.RepeatingTask;
import apps.nexthunter.com.download_pr.DownloadManager;
import apps.nexthunter.com.download_pr.DownloadService;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The downloads, newest first: each with its title, its icon (an APK's request carries the icon's
 * URL as its description), its progress and a cancel button. Redrawn twice a second while shown.
 */
public class DownloadListActivity extends Fragment {

    private DownloadManager downloadManager;
    private DownloadAdapter adapter;

    public static DownloadListActivity newInstance() {
        return new DownloadListActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.download_list, container, false);
        downloadManager = new DownloadManager(getContext().getContentResolver(), getContext().getPackageName());
        adapter = new DownloadAdapter();
        ((ListView) view.findViewById(R.id.download_list)).setAdapter(adapter);
        // The service reads back the saved downloads and resumes the cut-off ones.
        getContext().startService(new Intent(getContext(), DownloadService.class));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a new task. It goes on only while isResumed holds, so a pause ends
        // it.
        new RepeatingTask() {
            @Override
            protected void payload() {
                adapter.refresh();
            }

            @Override
            protected boolean shouldRunAgain() {
                return isResumed();
            }
        }.execute(500);
    }

    private class DownloadAdapter extends BaseAdapter {

        /**
         * Replaced on each refresh rather than changed in place.
         */
        private List<DownloadManager.Download> downloads = new ArrayList<>();

        void refresh() {
            downloads = new ArrayList<>();
            for (DownloadManager.Download download : DownloadManager.getDownloads()) {
                // Cancelled entries are hidden at once, before the service drops them.
                if (download.getStatus() != DownloadManager.STATUS_CANCELLED) {
                    downloads.add(download);
                }
            }
            // The snapshot comes in rising id order, so reversing it shows the newest first.
            Collections.reverse(downloads);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return downloads.size();
        }

        @Override
        public DownloadManager.Download getItem(int position) {
            return downloads.get(position);
        }

        @Override
        public long getItemId(int position) {
            return downloads.get(position).getId();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (null == view) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_list_item, parent, false);
            }
            final DownloadManager.Download download = getItem(position);
            ((TextView) view.findViewById(R.id.download_title)).setText(download.getTitle());
            ((TextView) view.findViewById(R.id.download_status)).setText(getStatusText(download));
            ((ProgressBar) view.findViewById(R.id.download_progress_bar)).setProgress(download.getProgress());
            ImageView icon = (ImageView) view.findViewById(R.id.download_icon);
            // Only an http or https description is loaded as an icon. A null or plain-text
            // description shows the placeholder.
            if (URLUtil.isNetworkUrl(download.getDescription())) {
                Glide.with(DownloadListActivity.this).load(download.getDescription()).placeholder(R.drawable.no_image).into(icon);
            } else {
                // Clearing drops any load still bound to a recycled row, so an earlier item's icon
                // cannot land on this one.
                Glide.clear(icon);
                icon.setImageResource(R.drawable.no_image);
            }
            // A new listener on each bind captures the Download this row shows now.
            view.findViewById(R.id.download_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadManager.cancel(download.getId());
                    // Redraws at once instead of at the next tick, so the row disappears
                    // immediately.
                    refresh();
                }
            });
            return view;
        }

        private String getStatusText(DownloadManager.Download download) {
            switch (download.getStatus()) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    return getString(R.string.download_status_successful);
                case DownloadManager.STATUS_FAILED:
                    return getString(R.string.download_status_failed);
                case DownloadManager.STATUS_RUNNING:
                    return getString(R.string.download_status_running, download.getProgress());
                // PENDING and CANCELLED both read as pending.
                default:
                    return getString(R.string.download_status_pending);
            }
        }
    }
}
