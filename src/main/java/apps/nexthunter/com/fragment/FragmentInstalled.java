/*
 * Lists the apps reported by GetInstalledTask and lets the user open one in DetailActivity, or
 * tick several and uninstall them together. installeds is the list the adapter is built with, and
 * each change to it (load, refresh, tick, removal) edits that same list and then notifies the
 * adapter. installedsCheck is rebuilt from the items' check flags after each tick, and the
 * uninstall bar vUninstall is shown only while it is non-empty. loadData wires the adapter,
 * pull-to-refresh and the uninstall bar, then starts the first load; each load cancels the
 * previous task first.
 */
package apps.nexthunter.com.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import apps.nexthunter.com.DetailActivity;
import apps.nexthunter.com.R;
import apps.nexthunter.com.adapter.InstalledAdapter;
import apps.nexthunter.com.base.BaseFragment;
import apps.nexthunter.com.callback.GetInstalledCallback;
import apps.nexthunter.com.callback.OnClickItemInstalled;
import apps.nexthunter.com.model.Installed;
import apps.nexthunter.com.task.GetInstalledTask;
import apps.nexthunter.com.util.Utils;

import java.util.ArrayList;

public class FragmentInstalled extends BaseFragment {

    private RecyclerView rcApp;
    private InstalledAdapter installedAdapter;
    /**
     * Same list object given to InstalledAdapter; positions passed back by the adapter's callbacks
     * index into it.
     */
    private ArrayList<Installed> installeds;
    /**
     * Subset of installeds whose isCheck is true, rebuilt in onCheckPos and emptied after an
     * uninstall.
     */
    private ArrayList<Installed> installedsCheck;
    private GetInstalledTask getInstalledTask;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar mLoading;
    private TextView tvUninstall;
    private View vUninstall;

    public static FragmentInstalled newInstance() {
        return new FragmentInstalled();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_installed_appvn;
    }

    @Override
    public void initView(View view) {
        rcApp = view.findViewById(R.id.lvApp);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        mLoading = view.findViewById(R.id.loading_view);
        tvUninstall = view.findViewById(R.id.tvUninstall);
        vUninstall = view.findViewById(R.id.vUninstall);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // The lists are created only once per fragment instance, so a later loadData call keeps
        // the current items instead of starting from a new empty list.
        if (installeds == null) {
            installeds = new ArrayList<>();
        }
        if (installedsCheck == null) {
            installedsCheck = new ArrayList<>();
        }

        rcApp.setLayoutManager(new LinearLayoutManager(mContext));
        rcApp.setHasFixedSize(true);
        installedAdapter = new InstalledAdapter(fontRobotoLight, fontRobotoMedium, fontRobotoRegular, installeds, mContext, requestManager, new OnClickItemInstalled() {
            @Override
            public void onClickItem(int pos) {
                Intent intent = new Intent(mContext, DetailActivity.class);
                // The package name is the only key DetailActivity receives for the tapped app.
                intent.putExtra("package_name", installeds.get(pos).getPackageName());
                startActivity(intent);
            }

            @Override
            public void onCheckPos(int pos, boolean isCheck) {
                if (installeds != null) {
                    installeds.get(pos).setCheck(isCheck);
                    if (installedAdapter != null) {
                        installedAdapter.notifyDataSetChanged();
                    }
                }

                // Rebuilt from scratch by scanning every item, so the checked set always matches
                // the flags; for example, with five apps and items 1 and 3 ticked it holds two
                // entries and the bar shows, and unticking both leaves it empty and hides the bar.
                installedsCheck.clear();
                for (int i = 0; i < installeds.size(); i++) {
                    if (installeds.get(i).isCheck) {
                        installedsCheck.add(installeds.get(i));
                    }
                }

                if (installedsCheck.size() > 0) {
                    vUninstall.setVisibility(View.VISIBLE);
                } else {
                    vUninstall.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClickDownload(int pos) {

            }
        });
        rcApp.setAdapter(installedAdapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshLayout != null) {
                    // The swipe spinner is stopped at once; progress is shown instead by mLoading,
                    // which getInstallStart makes visible while the new task runs.
                    refreshLayout.setRefreshing(false);
                }
                if (installeds != null) {
                    // Clearing and notifying before the reload empties the list on screen, so old
                    // rows disappear while the new load runs.
                    installeds.clear();
                    installedAdapter.notifyDataSetChanged();
                }
                loadInstalled();
            }
        });

        vUninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checked package gets an uninstall request, and its row is removed from
                // installeds right away, without waiting for the system to report the result;
                // ArrayList.remove(Object) matches the row by equals.
                for (int i = 0; i < installedsCheck.size(); i++) {
                    Utils.uninstallAPK(mContext, installedsCheck.get(i).getPackageName());
                    installeds.remove(installedsCheck.get(i));
                }
                // Cleared only after the loop, so the loop above walks a list that does not change
                // under it.
                installedsCheck.clear();
                vUninstall.setVisibility(View.GONE);

                if (installedAdapter != null) {
                    installedAdapter.notifyDataSetChanged();
                }

                // Ask other screens to reload once the uninstall has had time to run
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction("refresh_data_when_uninstall_apptoko");
                        mContext.sendBroadcast(intent);
                    }
                }, 3000);
            }
        });

        loadInstalled();
    }

    private void loadInstalled() {
        // Cancelling the running task first means only the newest load delivers its results into
        // installeds.
        if (getInstalledTask != null) {
            getInstalledTask.cancel(true);
        }
        getInstalledTask = new GetInstalledTask(mContext, new GetInstalledCallback() {
            @Override
            public void getInstalledSuccess(ArrayList<Installed> lists) {
                if (installeds != null) {
                    // Refills the same list object that was handed to the adapter, rather than
                    // assigning a new one, so the adapter's rows follow the new data.
                    installeds.clear();
                    installeds.addAll(lists);
                    installedAdapter.notifyDataSetChanged();
                    mLoading.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void getInstallStart() {
                mLoading.setVisibility(View.VISIBLE);
            }
        }, false);
        // Runs on the shared thread pool, so it does not wait behind other AsyncTasks on the
        // default serial executor.
        getInstalledTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void destroyData() {

    }
}
