/*
 * Feeds a ListView with Version_appvn entries, one item_version row each showing the entry's
 * toString text, with the rows striped by position. Recycled rows keep their holder in the view
 * tag, so the text view is looked up only once per row view.
 */
package apps.nexthunter.com.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import apps.nexthunter.com.R;
import apps.nexthunter.com.model.Version_appvn;

import java.util.ArrayList;

public class ListViewDataAdapter extends BaseAdapter {

    private ArrayList<Version_appvn> datas;
    private Typeface medium, regular;

    public ListViewDataAdapter(Typeface medium, Typeface regular, ArrayList<Version_appvn> versionDatas){
        this.datas = versionDatas;
        this.medium = medium;
        this.regular = regular;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        ListViewHolder listViewHolder;
        // A new row is inflated only when the ListView has none to recycle; otherwise the holder
        // stored in the tag is reused.
        if (view == null) {
            listViewHolder = new ListViewHolder();
            view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.item_version,null);
            listViewHolder.tvData = view.findViewById(R.id.tvNameVersion);
            view.setTag(listViewHolder);
        } else {
            listViewHolder = (ListViewHolder) view.getTag();
        }

        // Even positions get the divider color and odd positions get white, so row 0 is divider,
        // row 1 white and row 2 divider. The color is set on every call because a recycled row may
        // carry the other color.
        if(i % 2 == 0){
            view.setBackgroundColor(viewgroup.getContext().getResources().getColor(R.color.divider_color));
        }else {
            view.setBackgroundColor(Color.WHITE);
        }

        // The row text is whatever the entry's toString returns.
        listViewHolder.tvData.setText(datas.get(i).toString());

        return view;
    }

    static class ListViewHolder
    {
        private TextView tvData;
    }
}
