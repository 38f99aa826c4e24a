/*
 * A RecyclerView adapter that shows square sticker thumbnails loaded from the app's assets for one
 * of three tabs. The tabPosition passed in picks which shared selection index in
 * CASOP_AdapterPositionUtils this list reads and writes. A click updates that index, redraws the
 * old and new rows, and passes the sticker path to the CASOP_GetSnapListener. Each bind shows
 * img_lock only on the row whose position matches the stored index.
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
import solrevo.dasadsgnatr.dasonphto.casop_interfaces.CASOP_GetSnapListener;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_AdapterPositionUtils;

import java.util.ArrayList;

public class CASOP_StickerAdapter extends RecyclerView.Adapter<CASOP_StickerAdapter.StickerAdapterViewHolder> {
    Context context;
    ArrayList<String> stickerlist;
    CASOP_GetSnapListener getSnapListener;
    /**
     * height is used as both width and height of each cell's frame, so cells are square.
     * tabPosition 0, 1 or 2 selects the logo, stamp or company-logo index.
     */
    int height,tabPosition;

    public CASOP_StickerAdapter(Context context, ArrayList<String> stickerlist, int height, int tabPosition, CASOP_GetSnapListener getSnapListener) {
        this.context = context;
        this.stickerlist = stickerlist;
        this.height = height;
        this.tabPosition = tabPosition;
        this.getSnapListener = getSnapListener;
    }

    @NonNull
    @Override
    public StickerAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.casop_sticker_list, parent, false);
        return new StickerAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerAdapterViewHolder holder, int position) {

        // The layout params are replaced on every bind, so a recycled cell always takes this
        // adapter's size.
        holder.fl_sub.setLayoutParams(new FrameLayout.LayoutParams(height, height));

        // List entries are paths relative to the assets folder. DiskCacheStrategy.NONE keeps Glide
        // from writing a disk-cache copy of these files.
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + stickerlist.get(position)))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.mThumbnail);

        holder.mThumbnail.setOnClickListener(new CASOP_OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // The listener captures the position from bind time. Refreshing the old index
                // before storing the new one lets both rows rebind: with 3 selected and 7 clicked,
                // row 3 loses its marker and row 7 gains it.
                if (tabPosition == 0) {

                    notifyItemChanged(CASOP_AdapterPositionUtils.logostickerPosition);
                    CASOP_AdapterPositionUtils.logostickerPosition = position;
                    notifyItemChanged(position);

                } else if (tabPosition == 1) {

                    notifyItemChanged(CASOP_AdapterPositionUtils.stampstickerPosition);
                    CASOP_AdapterPositionUtils.stampstickerPosition = position;
                    notifyItemChanged(position);
                } else if (tabPosition == 2) {

                    notifyItemChanged(CASOP_AdapterPositionUtils.companylogoPosition);
                    CASOP_AdapterPositionUtils.companylogoPosition = position;
                    notifyItemChanged(position);

                }
                // This callback runs for any tab value, even one outside 0–2 where no selection is
                // stored.
                getSnapListener.onSnapFilter(stickerlist.get(position),"colored","");


            }
        });

        // Visibility is set on every bind because views are recycled. A tab value outside 0–2
        // leaves img_lock as the previous binding set it.
        if (tabPosition == 0) {

            if (CASOP_AdapterPositionUtils.logostickerPosition == position) {
                holder.img_lock.setVisibility(View.VISIBLE);
            } else {
                holder.img_lock.setVisibility(View.GONE);
            }
        } else if (tabPosition == 1) {

            if (CASOP_AdapterPositionUtils.stampstickerPosition == position) {
                holder.img_lock.setVisibility(View.VISIBLE);
            } else {
                holder.img_lock.setVisibility(View.GONE);
            }
        }else if (tabPosition == 2) {

           if (CASOP_AdapterPositionUtils.companylogoPosition == position) {
               holder.img_lock.setVisibility(View.VISIBLE);
           } else {
               holder.img_lock.setVisibility(View.GONE);
           }
       }
    }

    @Override
    public int getItemCount() {
        return stickerlist.size();
    }


    public static class StickerAdapterViewHolder extends RecyclerView.ViewHolder {

        ImageView mThumbnail, img_lock;
        FrameLayout fl_sub;

        public StickerAdapterViewHolder(@NonNull View view) {
            super(view);
            mThumbnail = view.findViewById(R.id.thumbnail_image);
            img_lock = view.findViewById(R.id.img_lock);
            fl_sub = view.findViewById(R.id.fl_sub);
        }
    }

}
