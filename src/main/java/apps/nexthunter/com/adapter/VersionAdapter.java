/*
 * Lists Version entries, each row showing a version name and, when present, an HTML-rendered
 * change log under its header. A tap on a row reports that row's position, stored in mPos on each
 * bind, to OnClickVersion.
 */
package apps.nexthunter.com.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apps.nexthunter.com.R;
import apps.nexthunter.com.callback.OnClickVersion;
import apps.nexthunter.com.model.Version;

import java.util.ArrayList;

public class VersionAdapter extends RecyclerView.Adapter<VersionAdapter.VersionViewHolder> {

    private ArrayList<Version> versions;
    private OnClickVersion onClickVersion;

    /**
     * The list is kept by reference, so later changes to it show only after the caller notifies
     * the adapter.
     */
    public VersionAdapter(ArrayList<Version> versions,  OnClickVersion onClickVersion) {
        this.versions = versions;
        this.onClickVersion = onClickVersion;
    }

    @NonNull
    @Override
    public VersionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_version, parent, false);
        return new VersionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VersionViewHolder holder, int position) {
        Version version = versions.get(position);
        VersionViewHolder viewHolder = holder;
        viewHolder.tvVersionName.setText(version.getVersion_name());
        // The change log is parsed as HTML, and its header is made visible, only when the log is
        // non-empty; otherwise both are cleared, as a recycled row may hold another version's log.
        if (!TextUtils.isEmpty(version.getChange_log())){
            viewHolder.tvChangelog.setText(Html.fromHtml(version.getChange_log()));
            viewHolder.tvTitleChangeLog.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvChangelog.setText("");
            viewHolder.tvTitleChangeLog.setVisibility(View.GONE);
        }
        // Updated on every bind so the click listener made once in the holder's constructor
        // reports the row now shown.
        viewHolder.mPos = position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return versions == null ? 0 : versions.size();
    }

    public class VersionViewHolder extends RecyclerView.ViewHolder {
        private TextView tvVersionName, tvChangelog,tvTitleChangeLog;
        int mPos;
        public VersionViewHolder(View itemView) {
            super(itemView);
            tvTitleChangeLog = itemView.findViewById(R.id.tvTitleChangeLog);
            tvVersionName = itemView.findViewById(R.id.tvNameVersion);
            tvChangelog = itemView.findViewById(R.id.tvChangeLog);
            // Set once per holder; the position is read at tap time, not when the listener is
            // created.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickVersion.onClickVersion(mPos);
                }
            });
        }

    }
}
