/*
 * Template for fragments, like BaseActivity: onAttach keeps the context, onCreateView builds the
 * view and the shared helpers before handing over to initView and loadData, and onDestroy hands
 * cleanup to destroyData.
 */
package apps.nexthunter.com.base;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Base of the app's fragments. onCreateView inflates getLayoutId(), makes the Glide
 * RequestManager and the Roboto fonts, then calls initView and loadData; onDestroy calls
 * destroyData.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected RequestManager requestManager;
    protected Typeface fontRobotoRegular, fontRobotoMedium, fontRobotoLight;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreateView, which reads the font assets through it; onAttach always runs
        // before onCreateView.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Glide.with(this) binds the requests to this fragment's lifecycle rather than the
        // activity's.
        requestManager = Glide.with(this);
        fontRobotoRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
        fontRobotoMedium = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Medium.ttf");
        fontRobotoLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Light.ttf");
        initView(view);
        // savedInstanceState is null on first creation and holds the saved state when the fragment
        // is being recreated.
        loadData(savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        // Called from onDestroy rather than onDestroyView, so it runs once per fragment even if
        // the view was built several times; loadData can therefore run more often than
        // destroyData.
        destroyData();
        super.onDestroy();
    }

    public abstract int getLayoutId();

    /**
     * Binds the views of the inflated layout.
     */
    public abstract void initView(View view);

    /**
     * Runs after initView, with the views bound.
     */
    public abstract void loadData(Bundle savedInstanceState);

    /**
     * Releases what loadData started.
     */
    public abstract void destroyData();
}
