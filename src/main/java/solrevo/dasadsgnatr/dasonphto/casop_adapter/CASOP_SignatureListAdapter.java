/*
 * Lists saved signature images in the same two-kind grid as the logo list. Position 0 opens the
 * signature editor, and positions 1 onward show signaturePaths shifted down by one. getItemCount
 * stores the path count plus one in stickerpacklength, which onBindViewHolder uses as its split
 * point; with 2 paths the split is 3 - 2 = 1. The selection is kept as a path under the signature
 * preference keys. Each bind compares its own path with the stored one to show the check mark, so
 * picking a tile and rebinding moves the mark.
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
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_CreateSignatureActivity;
import solrevo.dasadsgnatr.dasonphto.casop_interfaces.CASOP_OnLogoListClick;
import solrevo.dasadsgnatr.dasonphto.casop_logo.CASOP_TemplateInfo;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_SharePreferenceUtils;

import java.util.ArrayList;

public class CASOP_SignatureListAdapter extends RecyclerView.Adapter<CASOP_SignatureListAdapter.SignatureListViewHolder> {

    Context context;
    ArrayList<CASOP_TemplateInfo> logoList;
    CASOP_SharePreferenceUtils sharePreferenceUtils;
    /**
     * Written by getItemCount and read by onBindViewHolder to find the first image tile.
     */
    int stickerpacklength;
    private ArrayList<String> signaturePaths;
    CASOP_OnLogoListClick onLogoListClick;


    public CASOP_SignatureListAdapter(Context context, ArrayList<CASOP_TemplateInfo> logoList, ArrayList<String> signaturePaths, CASOP_OnLogoListClick onLogoListClick) {
        this.context = context;
        this.logoList = logoList;
        sharePreferenceUtils = new CASOP_SharePreferenceUtils(context, context.getResources().getString(R.string.share_preference_name));
        this.signaturePaths = signaturePaths;
        this.onLogoListClick = onLogoListClick;
    }

    @NonNull
    @Override
    public SignatureListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(context).inflate(R.layout.casop_logo_list, parent, false);
        return new SignatureListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SignatureListViewHolder holder, final int position) {

        // The tile height is one third of the screen width in pixels, so 720 gives 240. It is set
        // on every bind because holders are reused.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        holder.rlLogoList.getLayoutParams().height = width / 3;
        // Item 0 is the "add" tile; the following items map to signaturePaths shifted by one
        if (position >= stickerpacklength - signaturePaths.size()) {
            holder.rlLogoListChild.setBackgroundResource(R.drawable.gradient_view_list);
            holder.ivAdd.setVisibility(View.GONE);
            holder.tvAdd.setVisibility(View.GONE);
            Glide.with(context)
                    .load(signaturePaths.get(position - 1))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .into(holder.ivLogo);
            // A recycled holder may carry the add tile's listener.
            holder.rlLogoList.setOnClickListener(null);
            holder.ivLogo.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the path and position - 2. Tapping position 1 saves path index 0 and
                    // the value -1, while the callback receives the raw adapter position.
                    sharePreferenceUtils.putString(context.getString(R.string.selected_Signature_Image), signaturePaths.get(position - 1));
                    sharePreferenceUtils.putInt(context.getString(R.string.selected_Signature_Image_position), position - 2);
                    onLogoListClick.onSelectClick(position);
                    // A full rebind, so the check mark leaves the previously selected tile.
                    notifyDataSetChanged();
                }
            }));

            // An exact string match with the stored signature path decides whether this tile is
            // marked.
            if (sharePreferenceUtils.getString(context.getString(R.string.selected_Signature_Image), "").equals(signaturePaths.get(position - 1))) {
                holder.ivSelected.setVisibility(View.VISIBLE);
            } else {
                holder.ivLogo.setBackgroundResource(0);
                holder.ivSelected.setVisibility(View.GONE);
            }
        } else {
            // The add branch resets what the image branch may have set on a recycled holder: the
            // background, the check mark, both listeners and the loaded image.
            holder.rlLogoListChild.setBackgroundResource(R.drawable.gradient_view_list_press_unpress);
            holder.ivSelected.setVisibility(View.GONE);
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
            holder.rlLogoList.setOnClickListener(new CASOP_OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Starts the signature editor with no extras, unlike the logo list, which
                    // passes a ratio and a type.
                    Intent intent = new Intent(context, CASOP_CreateSignatureActivity.class);
                    context.startActivity(intent);

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The extra item is the add tile, so an empty list still shows one tile.
        stickerpacklength = signaturePaths.size() + 1;
        return signaturePaths.size() + 1;
    }

    public interface SignatureDelete {
        void onSignatureDelete(SignatureListViewHolder holder, boolean deleted);
    }

    public class SignatureListViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlLogoList, rlLogoListChild;
        ImageView ivLogo, ivAdd, ivSelected;
        TextView tvAdd;

        /**
         * Finds the same child views as the logo list, since both adapters inflate
         * casop_logo_list.
         */
        public SignatureListViewHolder(@NonNull View itemView) {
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
