/*
 * Shows the list of versions passed in through the fragment arguments and lets the user pick one
 * to download through DetailActivity. newInstance stores the list under "version", and loadData
 * reads it back, building the RecyclerView only when it is present. A tap with a stored access
 * token starts the download service and then asks DetailActivity for that position's link; without
 * a token, the login dialog opens.
 */
package apps.nexthunter.com.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import apps.nexthunter.com.DetailActivity;
import apps.nexthunter.com.R;
import apps.nexthunter.com.adapter.VersionAdapter;
import apps.nexthunter.com.base.BaseFragment;
import apps.nexthunter.com.callback.OnClickVersion;
import apps.nexthunter.com.model.Version;
import apps.nexthunter.com.util.Constants;
import apps.nexthunter.com.util.TinDB;

import java.util.ArrayList;

public class FragmentVersion extends BaseFragment {

    private RecyclerView rcVersion;
    private ArrayList<Version> versions;
    private VersionAdapter versionAdapter;
    private TinDB tinDB;

    /**
     * The list is stored as a parcelable list in the arguments, so it is restored along with them
     * when the fragment is recreated.
     */
    public static FragmentVersion newInstance(ArrayList<Version> listVersion) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("version", listVersion);
        FragmentVersion fragment = new FragmentVersion();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_version;
    }

    @Override
    public void initView(View view) {
        rcVersion = view.findViewById(R.id.rcVersion);
        tinDB = new TinDB(mContext);
    }

    /**
     * Returns an empty string when no token is stored, which the click handler treats as logged
     * out.
     */
    private String getAccessToken() {
        return tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, "");
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            versions = getArguments().getParcelableArrayList("version");
        }
        // Without the argument no layout manager or adapter is set, so the list stays empty.
        if (versions != null) {
            rcVersion.setLayoutManager(new LinearLayoutManager(mContext));
            DividerItemDecoration itemDecor = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
            itemDecor.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.divider_version));
            rcVersion.addItemDecoration(itemDecor);
            rcVersion.setHasFixedSize(true);

            versionAdapter = new VersionAdapter(versions, new OnClickVersion() {
                @Override
                public void onClickVersion(int pos) {
                    // Taps are ignored unless the host is DetailActivity; the adapter position is
                    // passed on unchanged after the service has been started.
                    if(getActivity() != null) {
                        if(getActivity() instanceof DetailActivity) {
                            if(!TextUtils.isEmpty(getAccessToken())) {
                                ((DetailActivity) getActivity()).startDownloadService();
                                ((DetailActivity) getActivity()).getLinkDownloadAppvn(pos);
                            } else {
                                ((DetailActivity) getActivity()).showdialogLogin();
                            }
                        }
                    }
                }
            });
            rcVersion.setAdapter(versionAdapter);
        }
    }



    /**
     * Nothing to release; this fragment registers no receivers and holds no requests.
     */
    @Override
    public void destroyData() {

    }
}
