/*
 * Supplies a dropdown of app suggestions that match typed text, drawn from a pool of Appvn items
 * given to the constructor or to setSearchData. The Filter from getFilter builds a new match list
 * from that pool off the UI thread and sorts it by view count. publishResults then swaps that list
 * into data and refreshes the view. getCount, getItem and getView read only data, so nothing shows
 * until a non-empty query has been published.
 */
package apps.nexthunter.com.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import apps.nexthunter.com.R;
import apps.nexthunter.com.model.Appvn;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchFilterAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private LayoutInflater inflater;
    /**
     * data is what the dropdown shows; suggestions is the whole pool the filter searches, and
     * nothing here modifies it.
     */
    private ArrayList<Appvn> data, suggestions;
    private boolean ellipsize = true;
    private RequestManager requestManager;

    public SearchFilterAdapter(Context context, ArrayList<Appvn> suggestions, RequestManager requestManager) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.requestManager = requestManager;
        this.data = new ArrayList<>();
        this.suggestions = suggestions;
    }

    /**
     * Only replaces the pool; rows already shown stay until the next filtering pass runs against
     * the new list.
     */
    public void setSearchData(ArrayList<Appvn> suggestions) {
        this.suggestions = suggestions;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // An empty or null query leaves values null, which publishResults ignores, so the
                // previous matches stay visible.
                if (!TextUtils.isEmpty(constraint)) {
                    List<Appvn> mSuggestions = new ArrayList<>();
                    if (!TextUtils.isEmpty(constraint.toString())) {
                        for (Appvn appvn : suggestions) {
                            // A query containing a dot is treated as a package name
                            if(constraint.toString().contains(".")){
                                if (appvn.getPackage_name().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                    mSuggestions.add(appvn);
                                }
                            }else {
                                // Title matches ignore case and test only the prefix: "cam" keeps
                                // "Camera" but not "Photo Cam". A dotted query such as "com.app"
                                // is instead matched anywhere in the package name.
                                if (appvn.getTitle().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                                    mSuggestions.add(appvn);
                                }
                            }
                        }
                    }

                    // Most viewed first
                    Collections.sort(mSuggestions, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            // The arguments are swapped to sort in descending order: view counts
                            // 10, 300 and 50 come out as 300, 50, 10.
                            return Integer.valueOf(((Appvn) o2).getApp_view()).compareTo(Integer.valueOf(((Appvn) o1).getApp_view()));
                        }
                    });
                    filterResults.values = mSuggestions;
                    filterResults.count = mSuggestions.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; data is replaced by the new list rather than filled, so
                // the pool is left untouched.
                if (results.values != null) {
                    data = (ArrayList<Appvn>) results.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same app can get a different id after another filter
        // pass.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionsViewHolder holder;
        // A recycled row carries its holder in its tag, so the child views are looked up only when
        // a row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.suggest_item, parent, false);
            holder = new SuggestionsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SuggestionsViewHolder) convertView.getTag();
        }
        Appvn item = (Appvn) getItem(position);
        holder.textView.setText(item.getTitle());
        // Glide shows no_image until the cover has loaded, which also hides a recycled row's
        // previous image.
        requestManager.load(item.getImage_cover()).placeholder(R.drawable.no_image).into(holder.imageView);
        // ellipsize is never changed from true in this class, so every title is cut to one line
        // ending in an ellipsis.
        if (ellipsize) {
            holder.textView.setSingleLine();
            holder.textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        return convertView;
    }

    private class SuggestionsViewHolder {

        TextView textView;
        ImageView imageView;

        public SuggestionsViewHolder(View view) {
            textView = view.findViewById(R.id.tvName);
            imageView = view.findViewById(R.id.img_suggest);
        }

    }

}
