/*
 * Each row previews the word "Text" in one font, in a cell twice as wide as it is tall, and marks
 * the row whose index equals the static CASOP_AdapterPositionUtils.fontPosition. Unlike the other
 * lists, a tap rebinds only the previously selected row and the tapped row, not the whole list.
 * The selection callback receives the font path string from fontPaths rather than the index.
 */
package solrevo.dasadsgnatr.dasonphto.casop_adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import solrevo.dasadsgnatr.dasonphto.CASOP_OnSingleClickListener;
import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_interfaces.CASOP_On_Selection_font_type;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_AdapterPositionUtils;

/**
 * Shows a sample word in each font. Entries of fontPaths are font paths in assets, except entry 0,
 * which always uses the default typeface.
 */
public class CASOP_FontAdapter extends RecyclerView.Adapter<CASOP_FontAdapter.FontAdapterViewHolder> {

    String[] fontPaths;
    Context context;
    /**
     * Cell height in pixels; the width used on bind is twice this value.
     */
    int height;
    CASOP_On_Selection_font_type on_selection_font_type;


    public CASOP_FontAdapter(Context context, String[] fontPaths, int height, CASOP_On_Selection_font_type onSelectionFontType) {
        this.context = context;
        this.fontPaths = fontPaths;
        this.height = height;
        on_selection_font_type = onSelectionFontType;
    }

    public FontAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //We are going to create an instance of our Viewholder from the casop_font_list_logo.xml layout file
        View fontItemLayoutView = LayoutInflater.from(this.context).inflate(R.layout.casop_font_list_logo, parent, false);
        return new FontAdapterViewHolder(fontItemLayoutView);
    }

    /**
     * Layout, label, listener, overlay and typeface are all reset here, since a reused holder may
     * still show another font.
     */
    public void onBindViewHolder(final FontAdapterViewHolder holder, final int position) {
        holder.fl_font_selection_adapter.setLayoutParams(new FrameLayout.LayoutParams(this.height * 2, this.height));
        holder.txtView.setText("Text");
        holder.txtView.setOnClickListener(new CASOP_OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Order matters: the old index is read and notified before it is overwritten; with
                // 2 selected and row 5 tapped, rows 2 and 5 rebind, and tapping the selected row
                // notifies it twice.
                notifyItemChanged(CASOP_AdapterPositionUtils.fontPosition);
                CASOP_AdapterPositionUtils.fontPosition = position;
                notifyItemChanged(position);
                // For position 0 the path entry is still passed on, even though that row is drawn
                // with the default typeface.
                on_selection_font_type.on_selected_font_style(fontPaths[position]);

            }
        });

        if (CASOP_AdapterPositionUtils.fontPosition == position) {
            holder.flFontSelected.setVisibility(View.VISIBLE);
        } else {
            holder.flFontSelected.setVisibility(View.GONE);
        }

        // A new Typeface is built from the asset file on each bind of a row other than 0, so
        // scrolling repeats the asset read.
        if (position == 0) {
            holder.txtView.setTypeface(Typeface.DEFAULT);
        } else {
            holder.txtView.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPaths[position]));
        }
    }

    public int getItemCount() {
        return this.fontPaths.length;
    }

    public static class FontAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView txtView;
        FrameLayout fl_font_selection_adapter;
        ImageView iv_bg_font_selected;
        FrameLayout flFontSelected;

        public FontAdapterViewHolder(View itemView) {
            super(itemView);
            flFontSelected = itemView.findViewById(R.id.flFontSelected);
            this.txtView = itemView.findViewById(R.id.grid_text);
            this.fl_font_selection_adapter = itemView.findViewById(R.id.fl_font_selection_adapter);
        }
    }
}
