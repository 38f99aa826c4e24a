/*
 * Shows saved images in a grid where each tile either opens a preview or is ticked for a batch
 * action. The ticked paths live in the static list on CASOP_MyCreationActivity, not in the
 * adapter. Each bind sets its checkbox from that list, and each tap on a tile body adds or removes
 * its path there. After a tap, the activity's select-all icon is refreshed through its static
 * instance. selectAllImage and deselectAll replace the list outright.
 */
package solrevo.dasadsgnatr.dasonphto.casop_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_MyCreationActivity;
import solrevo.dasadsgnatr.dasonphto.casop_activity.CASOP_StampPhotoPreviewActivity;
import solrevo.dasadsgnatr.dasonphto.casop_interfaces.CASOP_Select;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_SharePreferenceUtils;

import java.util.ArrayList;

public class CASOP_MyCreationAdapter extends RecyclerView.Adapter<CASOP_MyCreationAdapter.MyCreationViewHolder> {

    Context context;
    /**
     * Paths of the saved images, stored by reference; each position maps straight to one path,
     * with no leading tile.
     */
    private ArrayList<String> mStringArrayList;
    CASOP_Select selectAll;
    private CASOP_SharePreferenceUtils sharePreferenceUtils;
    private int stickerpacklength;

    public CASOP_MyCreationAdapter(Context context, ArrayList<String> stringArrayList, CASOP_Select selectAll) {
        this.context = context;
        mStringArrayList = stringArrayList;
        this.selectAll = selectAll;
    }

    @Override
    public MyCreationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(context).inflate(R.layout.casop_mycreation_list, parent, false);
        return new MyCreationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyCreationViewHolder holder, final int position) {
        // The tile height is one third of the screen width. It is reset on every bind because
        // holders are reused.
        int width = this.context.getResources().getDisplayMetrics().widthPixels;
        holder.rlMyCreation.getLayoutParams().height = width / 3;
        Glide.with(this.context)
                .load(this.mStringArrayList.get(position))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.ivMyCreation);
        holder.ivMyCreation.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                ((Activity) context).startActivityForResult(new Intent(context, CASOP_StampPhotoPreviewActivity.class).putExtra("imagePath", mStringArrayList.get(position)), 10000);
                if (context instanceof CASOP_MyCreationActivity) {
                    ((CASOP_MyCreationActivity) context).showInterstitialAd();
                }
            }
        });
        // A zero delay still defers the call to a later pass of this thread's message queue. The
        // selectAll callback therefore runs after this bind has returned and the holder is fully
        // set up.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                selectAll.SelectAll(holder, position);
            }
        }, 0);
        checkUncheck(holder, position, this.mStringArrayList);
    }

    private void checkUncheck(final MyCreationViewHolder holder, final int position, final ArrayList<String> myList) {
        // Tapping the tile body flips the checkbox and toggles the path in the shared list. A path
        // already in the list is removed and a missing one is added, so the tick and the list
        // change together.
        holder.rlMyCreation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                } else {
                    holder.checkBox.setChecked(true);
                }
                try {
                    if (CASOP_MyCreationActivity.list.contains(mStringArrayList.get(position))) {
                        CASOP_MyCreationActivity.list.remove(myList.get(position));
                    } else {
                        CASOP_MyCreationActivity.list.add(myList.get(position));
                    }
                } catch (Exception e) {

                }
                // Posted so the icon refresh runs after this click handler finishes and sees the
                // list as just changed.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        CASOP_MyCreationActivity.myCreationActivity.SelectAllDeselectAllIcon();
                    }
                }, 0);
            }
        });
        try {
            // Sets the checkbox from list membership on every bind, so a recycled holder does not
            // keep the tick of the path it showed before.
            if (CASOP_MyCreationActivity.list.contains(myList.get(position))) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } catch (Exception e) {
            Log.d("EXCEPTIONLOG", e.getLocalizedMessage());
        }
    }

    public void selectAllImage() {
        // Replaces the static list with a fresh list of all paths instead of filling the old one.
        // Nothing here notifies the adapter, so visible checkboxes change only when rows are bound
        // again.
        CASOP_MyCreationActivity.list = new ArrayList<>();
        CASOP_MyCreationActivity.list.addAll(this.mStringArrayList);
    }

    public void deselectAll() {
        // Same replacement, with an empty list; it also does not notify the adapter.
        CASOP_MyCreationActivity.list = new ArrayList<>();
    }

    public int getItemCount() {
        // Returns the plain path count, because this grid has no add tile.
        this.stickerpacklength = this.mStringArrayList.size() + 1;
        return this.mStringArrayList.size();
    }

    public static class MyCreationViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public ImageView ivMyCreation;
        RelativeLayout rlMyCreation;

        public MyCreationViewHolder(View itemView) {
            super(itemView);
            this.rlMyCreation = itemView.findViewById(R.id.rlMyCreation);
            this.ivMyCreation = itemView.findViewById(R.id.ivMyCreation);
            this.checkBox = itemView.findViewById(R.id.selectCheckbox);
        }
    }
}
