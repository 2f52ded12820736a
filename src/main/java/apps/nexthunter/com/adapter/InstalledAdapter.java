/*
 * Shows a list of Installed entries in a RecyclerView, one installed_item row each, and sends row,
 * checkbox and update-label taps to an OnClickItemInstalled callback. onBindViewHolder fills a row
 * from the entry at its position and stores that position in the holder. The holder attaches its
 * listeners once, when it is created, and they read the stored position only at tap time, so each
 * tap reports the position the row was last bound to.
 */
package apps.nexthunter.com.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import apps.nexthunter.com.R;
import apps.nexthunter.com.callback.OnClickItemInstalled;
import apps.nexthunter.com.model.Installed;

import com.bumptech.glide.RequestManager;

import java.util.List;

public class InstalledAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Installed> installeds;
    private Context context;

    private OnClickItemInstalled onclickItem;
    private Typeface light,medium,regular;

    public InstalledAdapter(Typeface light,Typeface medium,Typeface regular,List<Installed> installeds, Context context, RequestManager requestManager, OnClickItemInstalled onclickItem) {
        this.context = context;
        this.installeds = installeds;
        this.onclickItem = onclickItem;
        this.light = light;
        this.medium = medium;
        this.regular = regular;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return installeds == null ? 0 : installeds.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.installed_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        Installed installed = installeds.get(i);
        ViewHolder holder = (ViewHolder) viewHolder;

        holder.imgIcon.setImageDrawable(installed.getIcon());
        holder.tvName.setText(installed.getName());
        // The version name goes into the author view and the package name into the info view.
        holder.tvAuthor.setText(installed.getVersionName());
        holder.tvInfo.setText(installed.getPackageName());

        // Entries without an update show the checkbox with their saved isCheck state, and entries
        // with an update show the update label instead. Both branches set both visibilities
        // because a recycled row may still carry the other branch's state.
        if(!installed.isUpdate){
            holder.tvDownload.setVisibility(View.GONE);
            holder.btnCheck.setVisibility(View.VISIBLE);
            holder.btnCheck.setChecked(installed.isCheck);
        }else {
            holder.tvDownload.setVisibility(View.VISIBLE);
            holder.tvDownload.setText(context.getResources().getString(R.string.update));
            holder.btnCheck.setVisibility(View.GONE);
        }

        // This has to be set on each bind because the click listeners read mPos when tapped, not
        // when the holder was created.
        holder.mPos = i;

    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes whenever entries move.
        return i;
    }


    public class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView imgIcon;
        private TextView tvName,tvInfo,tvAuthor,tvDownload;
        private CheckBox btnCheck;

        private int mPos;

        public ViewHolder(View v) {
            super(v);

            imgIcon = v.findViewById(R.id.icon);
            tvName = v.findViewById(R.id.tvNameApp);
            tvInfo = v.findViewById(R.id.tvInfo);
            tvAuthor = v.findViewById(R.id.tvAuthor);
            tvDownload = v.findViewById(R.id.tvDownload);
            btnCheck = v.findViewById(R.id.btnCheck);

            // A row tap, a checkbox tap and an update-label tap each report the stored position to
            // a different callback method.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onclickItem.onClickItem(mPos);
                }
            });

            btnCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A CheckBox toggles itself before its click listener runs, so isChecked()
                    // here already returns the new state.
                    onclickItem.onCheckPos(mPos, btnCheck.isChecked());
                }
            });

            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onclickItem.onClickDownload(mPos);
                }
            });

        }
    }
}
