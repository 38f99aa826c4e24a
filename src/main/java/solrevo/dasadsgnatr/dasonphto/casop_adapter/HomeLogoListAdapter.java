/*
 * A RecyclerView adapter that shows one logo image per entry in logoList. Each string is passed
 * directly to Glide as the image source, with disk caching off. Items have no click handling.
 */
package solrevo.dasadsgnatr.dasonphto.casop_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_SharePreferenceUtils;

import java.util.ArrayList;

public class HomeLogoListAdapter extends RecyclerView.Adapter<HomeLogoListAdapter.HomeLogoListViewHolder> {

    Context context;
    ArrayList<String> logoList;
    CASOP_SharePreferenceUtils sharePreferenceUtils;

    public HomeLogoListAdapter(Context context, ArrayList<String> logoList) {
        this.context = context;
        this.logoList = logoList;
        // The preferences helper is opened with the file name taken from the share_preference_name
        // string resource.
        sharePreferenceUtils = new CASOP_SharePreferenceUtils(context, context.getResources().getString(R.string.share_preference_name));
    }


    @NonNull
    @Override
    public HomeLogoListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_home_logo_item, parent, false);
        return new HomeLogoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeLogoListViewHolder holder, int position) {

        String path = logoList.get(position);

        // Glide receives the raw string, so each entry must be a form Glide can load, such as a
        // file path or URI.
        Glide.with(context)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.ivLogo);

    }

    @Override
    public int getItemCount() {
        return logoList.size();
    }

    /**
     * This is a non-static inner class, so each holder keeps a reference to its adapter instance.
     */
    public class HomeLogoListViewHolder extends RecyclerView.ViewHolder {

        ImageView ivLogo;

        public HomeLogoListViewHolder(View view) {
            super(view);
            ivLogo = view.findViewById(R.id.ivLogo);
        }
    }
}
