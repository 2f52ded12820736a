/*
 * Fills a ListView with search results that are either Appvn entries or other App records, using
 * the appvn_item row layout for both. getView picks a branch from isAppvn() and fills the icon,
 * title and info from the matching fields, loading icons through the shared Glide RequestManager.
 * Row views are recycled through a ViewHolder kept in the view tag.
 */
package apps.nexthunter.com.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apps.nexthunter.com.R;
import apps.nexthunter.com.Util;
import apps.nexthunter.com.callback.OnClickItem;
import apps.nexthunter.com.model.App;
import apps.nexthunter.com.model.Appvn;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class SearchAdapter extends BaseAdapter {

    private List<App> appvns;
    private Context context;
    private RequestManager requestManager;
    private OnClickItem onclickItem;
    private Typeface light,medium,regular;

    public SearchAdapter(Typeface light,Typeface medium,Typeface regular,List<App> appvns, Context context, RequestManager requestManager, OnClickItem onclickItem) {
        this.context = context;
        this.appvns = appvns;
        this.requestManager = requestManager;
        this.onclickItem = onclickItem;
        this.light = light;
        this.medium = medium;
        this.regular = regular;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return appvns != null ? appvns.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return appvns.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        // The entry is fetched before the recycle check because both branches below need it.
        final App app = (App) getItem(i);

        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.appvn_item, null);

            viewHolder.imgIcon = view.findViewById(R.id.icon);
            viewHolder.tvName = view.findViewById(R.id.tvNameApp);
            viewHolder.imgMore = view.findViewById(R.id.imgMore);
            viewHolder.tvInfo = view.findViewById(R.id.tvInfo);
            viewHolder.tvAuthor = view.findViewById(R.id.tvAuthor);

            // Typefaces are set only when a row is first inflated; a recycled row keeps them, so
            // they need no resetting on reuse.
            viewHolder.tvName.setTypeface(medium);
            viewHolder.tvInfo.setTypeface(light);
            viewHolder.tvAuthor.setTypeface(regular);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }

        // Appvn results show the cover image, title and the entry's info text, while other results
        // show the icon URL, display name and a size line.
        if (app.isAppvn()) {
            Appvn appvn = app.getAppvn();

            requestManager.load(appvn.getImage_cover())
                    .placeholder(R.drawable.no_image)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(viewHolder.imgIcon);
            // The more icon is hidden in both branches, so search rows never show it.
            viewHolder.imgMore.setVisibility(View.GONE);

            viewHolder.tvName.setText(appvn.getTitle());

            viewHolder.tvInfo.setText(appvn.getInfo(context));
        } else {
            requestManager.load(app.getIconInfo().getUrl())
                    .placeholder(R.drawable.no_image)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(viewHolder.imgIcon);
            viewHolder.imgMore.setVisibility(View.GONE);

            viewHolder.tvName.setText(app.getDisplayName());
            // The size line is the localized size label, a space, and Util's readable form of
            // app.getSize().
            viewHolder.tvInfo.setText(context.getResources().getString(R.string.size) + " " + Util.readableFileSize(app.getSize()));
        }

        return view;
    }

    static class ViewHolder {

        private TextView tvName, tvInfo, tvAuthor;
        private ImageView imgIcon, imgMore;

        private int mPos;
    }
}
