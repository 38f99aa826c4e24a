/*
 * A RecyclerView adapter for square texture thumbnails read from the assets folder. A tap records
 * the position in the static CASOP_AdapterPositionUtils.texturePosition, rebinds the whole list so
 * img_lock appears only on that row, and then hands the texture path to
 * CASOP_OnGetImageOnTouch.ongetPosition. Because the selection is static, a new adapter created
 * later still marks the same row.
 */
package solrevo.dasadsgnatr.dasonphto.casop_adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import solrevo.dasadsgnatr.dasonphto.CASOP_OnSingleClickListener;
import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_interfaces.CASOP_OnGetImageOnTouch;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_AdapterPositionUtils;

import java.util.ArrayList;

public class CASOP_TextureAdapter extends RecyclerView.Adapter<CASOP_TextureAdapter.TextureAdapterViewHolder> {

    Context context;
    CASOP_OnGetImageOnTouch onGetImageOnTouch;
    ArrayList<String> list;
    /**
     * height is applied to both sides of each cell's frame.
     */
    int height;

    public CASOP_TextureAdapter(Context context, ArrayList<String> list, int height, CASOP_OnGetImageOnTouch onGetImageOnTouch) {
        this.context = context;
        this.list = list;
        this.height = height;
        this.onGetImageOnTouch = onGetImageOnTouch;
    }

    @NonNull
    @Override
    public TextureAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.casop_texture_list, parent, false);
        return new TextureAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TextureAdapterViewHolder holder, int position) {

        holder.fl_sub.setLayoutParams(new FrameLayout.LayoutParams(height, height));

        // Each entry is treated as a path relative to the assets folder. No disk-cache copy is
        // written.
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + list.get(position)))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.mThumbnail);

        holder.mThumbnail.setOnClickListener(new CASOP_OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The static index is set before notifyDataSetChanged, so the full rebind compares
                // each row against the new value.
                CASOP_AdapterPositionUtils.texturePosition = position;
                notifyDataSetChanged();
                // The second argument is "Texture" and "hideVideo" is passed as a fixed string.
                // The remaining arguments are empty strings, nulls, 0 or false.
                onGetImageOnTouch.ongetPosition(list.get(position), "Texture", "", null, null, "", 0, "", "hideVideo", false);

            }
        });

        // This is checked on every bind so that recycled cells drop the marker.
        if (CASOP_AdapterPositionUtils.texturePosition == position) {
            holder.img_lock.setVisibility(View.VISIBLE);
        } else {
            holder.img_lock.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class TextureAdapterViewHolder extends RecyclerView.ViewHolder {

        ImageView mThumbnail, img_lock;
        FrameLayout fl_sub;

        public TextureAdapterViewHolder(@NonNull View view) {
            super(view);
             mThumbnail = view.findViewById(R.id.thumbnail_image);
             img_lock = view.findViewById(R.id.img_lock);
             fl_sub = view.findViewById(R.id.fl_sub);
        }
    }
}
