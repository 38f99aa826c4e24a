/*
 * A RecyclerView adapter for a grid of square text-background images, looked up by drawable
 * resource name. A tap stores the tapped position in CASOP_AdapterPositionUtils.textBGPosition and
 * rebinds every row, so only that row shows its viewImage marker. It then reports the position
 * through the nested OnTextBgClick callback. The selection lives in a static field, so it outlives
 * this adapter and is read again when a new one binds.
 */
package solrevo.dasadsgnatr.dasonphto.casop_adapter;

import android.content.Context;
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

public class CASOP_TextBgAdapter extends RecyclerView.Adapter<CASOP_TextBgAdapter.TextBgAdapterViewHolder> {
    Context context;
    /**
     * Each entry is a drawable resource name. The array length sets the item count.
     */
    String[] imgbg;
    int height;
    CASOP_OnGetImageOnTouch onGetImageOnTouch;
    OnTextBgClick onTextBgClick;

    public CASOP_TextBgAdapter(Context context, String[] imgbg, int height, CASOP_OnGetImageOnTouch onGetImageOnTouch, OnTextBgClick onTextBgClick) {
        this.context = context;
        this.imgbg = imgbg;
        this.height = height;
        this.onGetImageOnTouch = onGetImageOnTouch;
        this.onTextBgClick=onTextBgClick;
    }


    @NonNull
    @Override
    public TextBgAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.casop_textbg_list, parent, false);
        return new TextBgAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TextBgAdapterViewHolder holder, int position) {

        holder.layout.setLayoutParams(new FrameLayout.LayoutParams(height, height));

        // getIdentifier resolves the name to a drawable id in this app's package at bind time.
        Glide.with(context)
                .load(context.getResources().getIdentifier(imgbg[position],
                        "drawable",
                        context.getPackageName()))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.imageView);

        holder.imageView.setOnClickListener(new CASOP_OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // notifyDataSetChanged rebinds all rows, which clears the previous marker without
                // knowing its index. It runs before the callback, so the grid already shows the
                // new choice when the callback runs.
                CASOP_AdapterPositionUtils.textBGPosition = position;
                notifyDataSetChanged();
                onTextBgClick.onTextBgClick(position);

            }
        });


        // This runs on every bind, so recycled views never keep a stale marker.
        if (CASOP_AdapterPositionUtils.textBGPosition == position) {
            holder.viewImage.setVisibility(View.VISIBLE);
        } else {
            holder.viewImage.setVisibility(View.GONE);
        }



    }

    @Override
    public int getItemCount() {
        return imgbg.length;
    }


    public static class TextBgAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, viewImage;
        FrameLayout layout;

        public TextBgAdapterViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.item_image);
            viewImage = itemView.findViewById(R.id.view_image);
            layout = itemView.findViewById(R.id.root);

        }
    }

    /**
     * The caller receives only the index into imgbg, not the resource name.
     */
    public interface OnTextBgClick{
        void onTextBgClick(int position);
    }

}
