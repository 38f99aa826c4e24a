/*
 * Shows one text button per string in list and highlights the button whose index equals the static
 * CASOP_AdapterPositionUtils.cropPosition. A tap writes its index into that field, reports it
 * through OnCropClick and then rebinds every row, so the old highlight clears and the new one
 * appears.
 */
package solrevo.dasadsgnatr.dasonphto.casop_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_AdapterPositionUtils;

import java.util.ArrayList;

public class CASOP_CropAdapter extends RecyclerView.Adapter<CASOP_CropAdapter.CropAdapterViewHolder> {
    Context context;
    ArrayList<String> list;
    OnCropClick onCropClick;

    public CASOP_CropAdapter(Context context, ArrayList<String> list, OnCropClick onCropClick) {
        this.context = context;
        this.list = list;
        this.onCropClick = onCropClick;
    }

    @Override
    public CropAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.casop_crop_list, parent, false);
        return new CropAdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CropAdapterViewHolder holder, final int position) {
        holder.button.setText(list.get(position));

        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the callback, so the listener sees the updated crop index.
                CASOP_AdapterPositionUtils.cropPosition = position;
                onCropClick.onClick(position);
                notifyDataSetChanged();
            }
        });

        // Text color and overlay are set in both branches because holders are recycled; the
        // selected row gets white text and a visible overlay, the others the unselected font
        // color.
        if (CASOP_AdapterPositionUtils.cropPosition == position) {
            holder.flCropSelected.setVisibility(View.VISIBLE);
            holder.button.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.button.setTextColor(context.getResources().getColor(R.color.font_unselected));
            holder.flCropSelected.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnCropClick {
        void onClick(int position);
    }

    public static class CropAdapterViewHolder extends RecyclerView.ViewHolder {
        Button button;
        FrameLayout flCropSelected;

        public CropAdapterViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.button);
            flCropSelected = itemView.findViewById(R.id.flCropSelected);
        }
    }
}
