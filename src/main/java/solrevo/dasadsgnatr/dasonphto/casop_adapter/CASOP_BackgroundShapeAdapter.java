/*
 * Shows background shapes as square thumbnails in a RecyclerView, each loaded from the drawable
 * resource named by its entry in shapeArray. The selected index is not kept in the adapter but in
 * the static CASOP_AdapterPositionUtils.shapePosition, which every bind reads to show or hide the
 * selection overlay. A tap or a call to setSelected writes that field and then rebinds every row
 * with notifyDataSetChanged, and a tap also reports the index through OnShapeClick.
 */
package solrevo.dasadsgnatr.dasonphto.casop_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_AdapterPositionUtils;

public class CASOP_BackgroundShapeAdapter extends RecyclerView.Adapter<CASOP_BackgroundShapeAdapter.BackgroundShapeViewHolder> {
    Context context;
    OnShapeClick onShapeClick;
    /**
     * Side length in pixels of each square cell, used as both width and height of the item's
     * FrameLayout on every bind.
     */
    int height;
    /**
     * Entries are drawable resource names, resolved at bind time with getIdentifier against this
     * app's package.
     */
    String[] shapeArray;

    public CASOP_BackgroundShapeAdapter(Context context, String[] array, int height, OnShapeClick onShapeClick) {
        this.context = context;
        this.shapeArray = array;
        this.height = height;
        this.onShapeClick = onShapeClick;
    }

    public BackgroundShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //We are going to create an instance of our Viewholder from the casop_shape_list.xml layout file
        View shapeItemLayoutView = LayoutInflater.from(this.context).inflate(R.layout.casop_shape_list, parent, false);
        return new BackgroundShapeViewHolder(shapeItemLayoutView);
    }

    /**
     * Sizes the cell, starts the image load, wires the tap and sets the overlay, so a recycled
     * holder is fully reset for the new position.
     */
    public void onBindViewHolder(BackgroundShapeViewHolder holder, final int position) {
        //We are going to use Glide to load each image stored in each item, using the position to identify which one to use
        holder.layout.setLayoutParams(new FrameLayout.LayoutParams(this.height, this.height));
        // The disk cache is turned off and a 10%-size thumbnail request is shown while the full
        // image loads; dontAnimate skips Glide's crossfade.
        Glide.with(this.context)

                .load(this.context.getResources().getIdentifier(this.shapeArray[position], "drawable", this.context.getPackageName()))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .thumbnail(0.1f)
                .dontAnimate()
                .into(holder.imageView);
        // The listener captures the position from bind time; the shared index is written before
        // the callback runs, so the callback already sees the new selection.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CASOP_AdapterPositionUtils.shapePosition = position;
                onShapeClick.onClick(position);
                notifyDataSetChanged();
            }
        });

        // Both branches are needed because holders are reused, and a stale visible overlay would
        // otherwise remain on another row.
        if (CASOP_AdapterPositionUtils.shapePosition == position) {
            holder.flShapeSelected.setVisibility(View.VISIBLE);
        } else {
            holder.flShapeSelected.setVisibility(View.GONE);
        }

    }

    public int getItemCount() {
        return this.shapeArray.length;
    }

    public long getItemId(int position) {
        return position;
    }


    public interface OnShapeClick {
        void onClick(int position);
    }

    public static class BackgroundShapeViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        CardView viewImage;
        FrameLayout layout;
        FrameLayout flShapeSelected;

        public BackgroundShapeViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.item_image);
            this.viewImage = itemView.findViewById(R.id.view_image);
            this.layout = itemView.findViewById(R.id.lay);
            this.flShapeSelected = itemView.findViewById(R.id.flShapeSelected);
        }
    }

    /**
     * Linear search by exact equals: for {"a","b","c"} and "b" the loop breaks at 1; for "z" it
     * ends at 3 and is turned into -1, which matches no row and so hides every overlay; returns
     * the stored index.
     */
    public int setSelected(String mSelectedShape) {
        int i;
        for (i = 0; i < shapeArray.length; i++) {
            if (shapeArray[i].equals(mSelectedShape)) {
                break;
            }
        }
        // Not found
        if (i >= shapeArray.length) {
            i = -1;
        }
        CASOP_AdapterPositionUtils.shapePosition = i;
        notifyDataSetChanged();
        return i;
    }
}
