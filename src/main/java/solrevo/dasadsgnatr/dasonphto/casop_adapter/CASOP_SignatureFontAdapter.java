/*
 * Binds each font path to a sample "Text" label drawn in that font. The tile whose index matches
 * the static CASOP_AdapterPositionUtils.fontSignaturePosition is highlighted. Because the
 * selection lives in that shared field rather than in the adapter, it carries over to any new
 * instance of this adapter. A tap redraws the old and new tiles and reports the chosen path to the
 * callback.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import solrevo.dasadsgnatr.dasonphto.CASOP_OnSingleClickListener;
import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_interfaces.CASOP_On_Selection_font_type;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_AdapterPositionUtils;

/**
 * Row of font choices. fontPaths holds font asset paths; entry 0 is drawn with the default typeface,
 * but its string is still passed to the selection callback.
 */
public class CASOP_SignatureFontAdapter extends RecyclerView.Adapter<CASOP_SignatureFontAdapter.FontAdapterViewHolder> {
    String[] fontPaths;
    Context context;
    int height;

    CASOP_On_Selection_font_type on_selection_font_type;

    public CASOP_SignatureFontAdapter(Context context, String[] fontPaths, int height, CASOP_On_Selection_font_type on_selection_font_type) {
        this.context = context;
        this.fontPaths = fontPaths;
        this.height = height;
        this.on_selection_font_type=on_selection_font_type;
    }

    @NonNull
    @Override
    public FontAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FontAdapterViewHolder(LayoutInflater.from(context).inflate(R.layout.casop_font_list, parent, false));
    }

    public void onBindViewHolder(FontAdapterViewHolder holder, final int position) {
        // Sizes the tile from the given height h: the width is h + h/4 and the height is h*10/15,
        // so h = 120 gives 150 by 80 pixels. Integer division rounds both down.
        holder.fl_font_selection_adapter.setLayoutParams(new FrameLayout.LayoutParams(this.height + (this.height / 4), (this.height * 10) / 15));
        holder.txtView.setText("Text");
        holder.txtView.setOnClickListener(new CASOP_OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The old index must be refreshed before the field is overwritten, or its
                // highlight would stay on screen. The new index is refreshed next, and the
                // callback fires last.
                notifyItemChanged(CASOP_AdapterPositionUtils.fontSignaturePosition);
                CASOP_AdapterPositionUtils.fontSignaturePosition = position;
                notifyItemChanged(position);
                on_selection_font_type.on_selected_font_style(fontPaths[position]);
            }
        });
        // Every bind sets both the highlight's visibility and the text colour, because holders are
        // reused across positions.
        if (CASOP_AdapterPositionUtils.fontSignaturePosition == position) {
            holder.flFontSelected.setVisibility(View.VISIBLE);
            holder.txtView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.flFontSelected.setVisibility(View.GONE);
            holder.txtView.setTextColor(context.getResources().getColor(R.color.font_unselected));
        }
        if (position == 0) {
            holder.txtView.setTypeface(Typeface.DEFAULT);
        } else {
            // Reads the typeface from assets on each bind. The path must name an existing font
            // asset, or Typeface.createFromAsset throws.
            holder.txtView.setTypeface(Typeface.createFromAsset(this.context.getAssets(), fontPaths[position]));
        }
    }

    public int getItemCount() {
        // One tile for each path, including entry 0.
        return this.fontPaths.length;
    }

    public static class FontAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_bg_font_selected;

        FrameLayout fl_font_selection_adapter,flFontSelected;

        TextView txtView;

        public FontAdapterViewHolder(View view) {
            super(view);
            this.txtView = view.findViewById(R.id.grid_text);
            this.fl_font_selection_adapter = view.findViewById(R.id.fl_font_selection_adapter);
            this.flFontSelected = view.findViewById(R.id.flFontSelected);
        }
    }
}
