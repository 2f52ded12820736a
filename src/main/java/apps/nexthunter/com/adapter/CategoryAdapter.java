/*
 * RecyclerView adapter over a list of Category objects: each row is item_category with tvName set
 * to the category name, and clicks go back through the OnclickCategory given at construction. The
 * list is kept by reference, so after changing it the caller must call the adapter's notify
 * methods.
 */
package apps.nexthunter.com.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apps.nexthunter.com.R;
import apps.nexthunter.com.callback.OnclickCategory;
import apps.nexthunter.com.model.Category;

import java.util.ArrayList;

/**
 * List of categories, one name per row. A tap reports the row position to OnclickCategory.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    private Context context;
    private ArrayList<Category> categories;
    private OnclickCategory onclickCategory;

    public CategoryAdapter(Context context, ArrayList<Category> categories, OnclickCategory onclickCategory) {
        this.context = context;
        this.categories = categories;
        this.onclickCategory = onclickCategory;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return categories == null ? 0 : categories.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is still
        // passed so the row's layout params apply.
        View v = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvName.setText(categories.get(position).getCategory_name());
    }

    /**
     * Not static, so the click listener can reach the adapter's onclickCategory.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than stored at bind time, so it
                    // stays correct after rows are inserted or moved.
                    onclickCategory.onClickCategory(getAdapterPosition());
                }
            });
        }
    }
}
