/*
 * Feeds a list of strings to a spinner through ArrayAdapter. It keeps the stock closed view and
 * colours the text of dropdown rows. Before colouring, it reads the WatermarkPosition preference,
 * with 0 as the default, and compares it with each row's position.
 */
package solrevo.dasadsgnatr.dasonphto.casop_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_SharePreferenceUtils;

import java.util.List;

public class CASOP_SpinnerAdapter extends ArrayAdapter<String> {

    Context context;
    CASOP_SharePreferenceUtils sharePreferenceUtils;
    int setColor;

    public CASOP_SpinnerAdapter(Context context, int resource, List<String> stringList, int color) {
        super(context, resource, stringList);
        this.context = context;
        setColor = color;
        sharePreferenceUtils = new CASOP_SharePreferenceUtils(context, context.getResources().getString(R.string.share_preference_name));

    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The cast needs the resource layout to have a TextView at its root.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        return textView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);

        // The stored index is 0 when no position has been saved. In both branches the row text is
        // set to white.
        if(sharePreferenceUtils.getInt(context.getResources().getString(R.string.WatermarkPosition), 0)==position){
            textView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.white));
        }

        return textView;
    }
}
