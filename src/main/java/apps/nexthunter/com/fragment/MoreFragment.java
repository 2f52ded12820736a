/*
 * Shows the account and tools screen: the signed-in user's name and picture, internal storage use,
 * and rows that open login, update, download, about, favorite and setting screens or a logout
 * dialog. User data lives in TinDB under "user_name", "user_picture" and the access-token key.
 * initData reads these values to fill the header and to decide whether the logout row shows. The
 * logout dialog clears the same keys and resets the same views. loadData's listeners use views
 * bound in initView, so initView must run first.
 */
package apps.nexthunter.com.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import apps.nexthunter.com.AboutActivityAppvn;
import apps.nexthunter.com.DownloadActivity;
import apps.nexthunter.com.FavoriteActivity;
import apps.nexthunter.com.LoginActivity;
import apps.nexthunter.com.MainActivity;
import apps.nexthunter.com.R;
import apps.nexthunter.com.SettingActivity;
import apps.nexthunter.com.UpdateActivity;
import apps.nexthunter.com.base.BaseFragment;
import apps.nexthunter.com.util.Constants;
import apps.nexthunter.com.util.TinDB;
import apps.nexthunter.com.util.Utils;

import com.facebook.accountkit.AccountKit;

import de.hdodenhof.circleimageview.CircleImageView;

public class MoreFragment extends BaseFragment {


    private CircleImageView imgAvatar;
    private View vDownload;
    private ProgressBar progressBar;
    private TextView tvSize;
    private TextView tvUserName;
    private View vLogin;
    private View vLogout;
    private View vUpdate;
    private View vAbout;
    private View vFavorite;
    private TinDB tinDB;
    private View vSetting;

    public static MoreFragment newInstance() {

        Bundle args = new Bundle();

        MoreFragment fragment = new MoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(View view) {
        // Created here, before initData runs at the end of this method, because initData reads the
        // avatar key through tinDB directly rather than through the lazy getters.
        tinDB = new TinDB(mContext);
        tvUserName = view.findViewById(R.id.tvNameUser);
        imgAvatar = view.findViewById(R.id.imgAvatar);
        vLogin = view.findViewById(R.id.vLogin);
        vLogout = view.findViewById(R.id.vLogout);
        vSetting = view.findViewById(R.id.vSetting);
        vAbout = view.findViewById(R.id.vInfo);
        vFavorite = view.findViewById(R.id.vFavorite);
        vDownload = view.findViewById(R.id.vDownloadManager);
        vUpdate = view.findViewById(R.id.vUpdate);
        tvSize = view.findViewById(R.id.tvAvaiableSize);
        progressBar = view.findViewById(R.id.progress_bar);
        // With a max of 100 the bar reads as a percentage; the (int) cast truncates toward zero,
        // so a value of 73.9 would show as 73.
        progressBar.setMax(100);
        progressBar.setProgress((int) Utils.getPercentAvaiable());
        // Text is the used size, a slash, then the total, each string taken as Utils returns it.
        tvSize.setText(Utils.getUseInternalMemorySize() + "/" + Utils.getTotalInternalMemorySize());
        initData();
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

        vLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login opens only when no access token is stored, so a tap from a signed-in user
                // does nothing. A missing key yields the "" default, which counts as empty.
                if (TextUtils.isEmpty(tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, ""))) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        // Loads the stored picture again, as initData already did from initView; an empty key
        // loads nothing and leaves the avatar as it was.
        String userAvatar = tinDB.getStringDefaultValue("user_picture", "");
        if (!TextUtils.isEmpty(userAvatar)) {
            requestManager.load(userAvatar).into(imgAvatar);
        }
        vUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UpdateActivity.class);
                startActivity(intent);
            }
        });
        vLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogLogout();

            }
        });
        vDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DownloadActivity.class);
                intent.putExtra("showads", false);
                startActivity(intent);
            }
        });
        vAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AboutActivityAppvn.class);
                startActivity(intent);
            }
        });
        vFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FavoriteActivity.class);
                startActivity(intent);
            }
        });
        vSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SettingActivity.class);
                startActivity(intent);


            }
        });

    }

    private String getUserName() {
        // Creates the store on demand, so this works even if it runs before initView has set
        // tinDB.
        if (tinDB == null) tinDB = new TinDB(mContext);
        return tinDB.getStringDefaultValue("user_name", "");
    }


    @Override
    public void destroyData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_more;

    }

    /**
     * Fills the header from stored values. Each view check skips that view if it has not been
     * bound yet, for example when this runs before initView.
     */
    public void initData() {


        if (tvUserName != null) {
            if (!TextUtils.isEmpty(getUserName())) {
                // A stored name is shown as is; an empty or missing name shows the login label
                // instead.
                tvUserName.setText(getUserName());
            } else {
                tvUserName.setText(getString(R.string.login));

            }
        }

        String userAvatar = tinDB.getStringDefaultValue("user_picture", "");
        if (!TextUtils.isEmpty(userAvatar)) {
            requestManager.load(userAvatar).into(imgAvatar);
        }

        if (vLogout != null) {

            // The logout row is visible only while a non-empty access token is stored.
            if (!TextUtils.isEmpty(getAccessToken())) {
                vLogout.setVisibility(View.VISIBLE);
            } else {
                vLogout.setVisibility(View.GONE);
            }

        }
    }

    private String getAccessToken() {
        if (tinDB == null) tinDB = new TinDB(mContext);
        return tinDB.getStringDefaultValue(Constants.APPVN_ACCESS_TOKEN, "");

    }

    private void showDialogLogout() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage(R.string.title_logout);
        // Back or an outside tap closes the dialog without clearing anything.
        dialog.setCancelable(true);
        dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Clears the name, request token, access token and picture by writing empty
                // strings. That is the same value the reads fall back to, so later checks treat
                // the user as signed out.
                tinDB.putString("user_name", "");
                tinDB.putString(Constants.REQUEST_TOKEN, "");
                tinDB.putString(Constants.APPVN_ACCESS_TOKEN, "");
                tinDB.putString("user_picture", "");
                imgAvatar.setImageResource(R.drawable.ic_account_circle_black_48dp);
                Toast.makeText(mContext, R.string.logout_success, Toast.LENGTH_SHORT).show();
                AccountKit.logOut();
                tvUserName.setText(getString(R.string.login));
                // Repeats initData's token check right after the token was written empty, so the
                // row normally hides here.
                if (!TextUtils.isEmpty(getAccessToken())) {
                    vLogout.setVisibility(View.VISIBLE);
                } else {
                    vLogout.setVisibility(View.GONE);
                }
                // Only a MainActivity host is told about the logout; any other host, or a fragment
                // with no activity, gets just the local reset.
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).logout();
                }

            }
        });
        dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = dialog.create();
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }
}
