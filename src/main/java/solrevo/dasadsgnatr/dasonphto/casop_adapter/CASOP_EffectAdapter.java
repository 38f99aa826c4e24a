/*
 * Lists effect thumbnails as square cells loaded from drawable resources named in effectlist, and
 * marks the one whose index matches the static CASOP_AdapterPositionUtils.effectPosition by
 * showing img_lock. A tap writes the index into that field, rebinds every row and only then calls
 * OnEffectClick, so the redraw is requested before the listener reacts. setSelected lets callers
 * pick an effect by name and returns the matching index or -1.
 */
package solrevo.dasadsgnatr.dasonphto.casop_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import solrevo.dasadsgnatr.dasonphto.CASOP_OnSingleClickListener;
import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_interfaces.CASOP_OnGetImageOnTouch;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_AdapterPositionUtils;

public class CASOP_EffectAdapter extends RecyclerView.Adapter<CASOP_EffectAdapter.EffectAdapterViewHolder> {
    Context context;
    String[] effectlist;
    /**
     * Pixel size of each square cell, applied to fl_sub as both width and height.
     */
    int height;
    CASOP_OnGetImageOnTouch onGetImageOnTouch;
    OnEffectClick onEffectClick;

    public interface OnEffectClick {
        void onClick(int position);
    }

    public CASOP_EffectAdapter(Context context, String[] effectlist, int height,
                               CASOP_OnGetImageOnTouch onGetImageOnTouch, OnEffectClick onEffectClick) {
        this.context = context;
        this.effectlist = effectlist;
        this.height = height;
        this.onGetImageOnTouch = onGetImageOnTouch;
        this.onEffectClick = onEffectClick;
    }

    public EffectAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectAdapterViewHolder(LayoutInflater.from(this.context).inflate(R.layout.casop_effect_list, parent, false));
    }

    /**
     * Everything that depends on position is set here on each bind, since a recycled holder still
     * carries the previous row's image, listener and marker state.
     */
    public void onBindViewHolder(final EffectAdapterViewHolder holder, final int position) {
        holder.fl_sub.setLayoutParams(new FrameLayout.LayoutParams(this.height, this.height));
        // Loads the drawable whose name is the entry at this position, with the disk cache turned
        // off.
        Glide.with(this.context)
                .load(this.context.getResources().getIdentifier(this.effectlist[position], "drawable", this.context.getPackageName()))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.mThumbnail);
        holder.mThumbnail.setOnClickListener(new CASOP_OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Position is captured at bind time; the shared index is changed first so the full
                // rebind shows the marker on the tapped row.
                CASOP_AdapterPositionUtils.effectPosition = position;
                notifyDataSetChanged();
                onEffectClick.onClick(position);
            }
        });
        // img_lock serves as the selection marker: visible only on the row matching effectPosition
        // and hidden on every other row, including reused holders.
        if (CASOP_AdapterPositionUtils.effectPosition == position) {
            holder.img_lock.setVisibility(View.VISIBLE);
        } else {
            holder.img_lock.setVisibility(View.GONE);
        }

    }

    public int getItemCount() {
        return this.effectlist.length;
    }

    public static class EffectAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView mThumbnail;
        ImageView img_lock;
        FrameLayout fl_sub;
        FrameLayout root;

        public EffectAdapterViewHolder(View itemView) {
            super(itemView);
            this.mThumbnail = itemView.findViewById(R.id.thumbnail_image);
            this.img_lock = itemView.findViewById(R.id.img_lock);
            this.fl_sub = itemView.findViewById(R.id.fl_sub);
        }
    }

    /**
     * Same exact-match search as the shape list: with {"x","y"} and "y" the result is 1, and an
     * unknown name leaves i at 2, which becomes -1 so no row shows the marker; the index is stored
     * and all rows redrawn.
     */
    public int setSelected(String effectName) {
        int i;
        for (i = 0; i < effectlist.length; i++) {
            if (effectlist[i].equals(effectName)) {
                break;
            }
        }
        // Not found
        if (i >= effectlist.length) {
            i = -1;
        }
        CASOP_AdapterPositionUtils.effectPosition = i;
        notifyDataSetChanged();
        return i;
    }
}
