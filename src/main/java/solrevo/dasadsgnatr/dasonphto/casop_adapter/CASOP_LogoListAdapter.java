/*
 * Shows a grid of saved watermark images after a leading tile that opens the logo editor.
 * getItemCount caches the count in stickerpacklength, and onBindViewHolder reads it to split the
 * add tile from the image tiles. With 3 paths the count is 4 and the split is 4 - 3 = 1, so
 * positions 1 to 3 load paths 0 to 2. The chosen image is kept as its path in shared preferences.
 * Each bind compares its own path with that stored value to show or hide the check mark, so the
 * selection outlives the adapter.
 */
package solrevo.dasadsgnatr.dasonphto.casop_adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import solrevo.dasadsgnatr.dasonphto.CASOP_OnSingleClickListener;
import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_CreateLogoActivity;
import solrevo.dasadsgnatr.dasonphto.casop_interfaces.CASOP_OnLogoListClick;
import solrevo.dasadsgnatr.dasonphto.casop_logo.CASOP_TemplateInfo;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_SharePreferenceUtils;

import java.util.ArrayList;

/**
 * Adapter for a grid of watermark images: position 0 is an "add" tile and each later position
 * shows one path from logoPaths.
 */
public class CASOP_LogoListAdapter extends RecyclerView.Adapter<CASOP_LogoListAdapter.LogoListViewHolder> {

    Context context;
    ArrayList<CASOP_TemplateInfo> logoList;
    /**
     * Opened on the app's named preferences file; it holds the selected image path and its stored
     * index between binds and between adapter instances.
     */
    CASOP_SharePreferenceUtils sharePreferenceUtils;
    /**
     * Set by getItemCount to the path count plus one, and read by onBindViewHolder to find where
     * image tiles begin.
     */
    int stickerpacklength;
    private ArrayList<String> logoPaths;
    CASOP_OnLogoListClick onLogoListClick;

    /**
     * The logoPaths list is stored by reference, so later changes to the caller's list show up
     * here once the adapter is notified.
     */
    public CASOP_LogoListAdapter(Context context, ArrayList<CASOP_TemplateInfo> logoList, ArrayList<String> logoPaths, CASOP_OnLogoListClick onLogoListClick) {
        this.context = context;
        this.logoList = logoList;
        sharePreferenceUtils = new CASOP_SharePreferenceUtils(context, context.getResources().getString(R.string.share_preference_name));
        this.logoPaths = logoPaths;
        this.onLogoListClick = onLogoListClick;
    }

    @NonNull
    @Override
    public LogoListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(context).inflate(R.layout.casop_logo_list, parent, false);
        return new LogoListViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull LogoListViewHolder holder, final int position) {

        // The tile height is one third of the screen width in pixels, so 1080 gives 360. It is set
        // on every bind because holders are reused.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        holder.rlLogoList.getLayoutParams().height = width / 3;
        // Item 0 is the "add" tile; the following items map to logoPaths shifted by one
        if (position >= stickerpacklength - logoPaths.size()) {
            holder.rlLogoListChild.setBackgroundResource(R.drawable.gradient_view_list);
            holder.ivAdd.setVisibility(View.GONE);
            holder.tvAdd.setVisibility(View.GONE);
            Glide.with(context)
                    .load(logoPaths.get(position - 1))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .into(holder.ivLogo);
            // A recycled holder may carry the add tile's listener.
            holder.rlLogoList.setOnClickListener(null);
            holder.ivLogo.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the tapped tile's path, and position - 2 as the index. Tapping
                    // position 3 stores path index 2 and the value 1, while the callback gets the
                    // raw adapter position 3.
                    sharePreferenceUtils.putString(context.getString(R.string.selected_Logo_Image), logoPaths.get(position - 1));
                    sharePreferenceUtils.putInt(context.getString(R.string.selected_Logo_Image_position), position - 2);
                    onLogoListClick.onSelectClick(position);
                    // Rebinds every tile, because each bind compares against the stored path; this
                    // moves the check mark from the old selection to the new one.
                    notifyDataSetChanged();
                }
            }));

            // Compares by string equality, so a tile is marked only when its exact path is the one
            // last saved under this key.
            if (sharePreferenceUtils.getString(context.getString(R.string.selected_Logo_Image), "").equals(logoPaths.get(position - 1))) {
                holder.ivSelected.setVisibility(View.VISIBLE);
            } else {
                holder.ivLogo.setBackgroundResource(0);
                holder.ivSelected.setVisibility(View.GONE);
            }
        } else {
            // The add branch resets the views that the image branch changes: backgrounds, the
            // check mark, the add icon and label, both click listeners and the loaded image. A
            // holder recycled from an image tile would otherwise keep them.
            holder.rlLogoListChild.setBackgroundResource(R.drawable.gradient_view_list_press_unpress);
            holder.ivSelected.setVisibility(View.GONE);
            holder.ivAdd.setVisibility(View.VISIBLE);
            holder.tvAdd.setVisibility(View.VISIBLE);
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
            holder.ivLogo.setBackgroundResource(outValue.resourceId);
            holder.ivLogo.setBackgroundResource(0);
            holder.ivLogo.setVisibility(View.VISIBLE);
            // A recycled holder may carry a tile's select listener; without it a tap on the image
            // reaches rlLogoList.
            holder.ivLogo.setOnClickListener(null);
            holder.ivLogo.setClickable(false);
            Glide.with(context)
                    .load(R.drawable.round_plus)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .into(holder.ivLogo);
            // Opens the logo editor with fixed extras, among them a 1:1 ratio, the type
            // "watermark" and an empty video path.
            holder.rlLogoList.setOnClickListener(new CASOP_OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    Intent intent = new Intent(context, CASOP_CreateLogoActivity.class);
                    intent.putExtra("ratio", "1:1");
                    intent.putExtra("profile", "no");
                    intent.putExtra("hex", "000000");
                    intent.putExtra("loadUserFrame", true);
                    intent.putExtra("_Type", "watermark");
                    intent.putExtra("videoPath", "");
                    context.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Caches the count before returning it. The extra item is the add tile at position 0, so
        // an empty list still shows one tile.
        stickerpacklength = logoPaths.size() + 1;
        return logoPaths.size() + 1;
    }

    public class LogoListViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlLogoList, rlLogoListChild;
        ImageView ivLogo, ivAdd, ivSelected;
        TextView tvAdd;

        /**
         * Looks up each child of casop_logo_list once, so binds reuse the references instead of
         * searching the view tree again.
         */
        public LogoListViewHolder(@NonNull View itemView) {
            super(itemView);
            rlLogoList = itemView.findViewById(R.id.rlLogoList);
            rlLogoListChild = itemView.findViewById(R.id.rlLogoListChild);
            ivLogo = itemView.findViewById(R.id.ivLogo);
            ivAdd = itemView.findViewById(R.id.ivAdd);
            tvAdd = itemView.findViewById(R.id.tvAdd);
            ivSelected = itemView.findViewById(R.id.ivSelected);
        }

    }
}
