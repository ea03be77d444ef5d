/*
 * Binds a list of AppsList entries to promotion rows. Each row shows the app name and an icon
 * fetched by Picasso and resized to 280 by 280, and a tap opens the store page for the entry's
 * package through AppUtils.actionView. The row font is loaded from assets in onCreateViewHolder
 * and kept in a field that onBindViewHolder applies.
 */
package com.evnonex.challenge;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.challenge.crosspromotion.AppsList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FirstScreenCrossPromoAdapter extends RecyclerView.Adapter<FirstScreenCrossPromoAdapter.FirstScreenCrossPromoHolder> {

    private List<AppsList> appsLists;
    /**
     * Null until the first onCreateViewHolder; RecyclerView creates a holder before binding it, so
     * the field is set by the time binding runs.
     */
    private Typeface typefacereg;
    private Context context;

    public FirstScreenCrossPromoAdapter(Context context, List<AppsList> appsLists) {
        this.context = context;
        this.appsLists = appsLists;
    }

    @Override
    public int getItemCount() {
        return appsLists.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FirstScreenCrossPromoHolder holder, final int position) {
        holder.tvCrossPromoFirst.setText(appsLists.get(position).getAppName());
        holder.tvCrossPromoFirst.setTypeface(typefacereg);
        holder.free.setTypeface(typefacereg);
        Picasso.with(context).load(appsLists.get(position).getIconUrl()).resize(280, 280).into(holder.imageCrossPromoFirst);
        holder.urlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when the row was bound, so changing the list without
                // a matching notify call can make a tap open the wrong entry.
                String appPackageName = appsLists.get(position).getAppPackage();
                new AppUtils(context).actionView("https://play.google.com/store/apps/details?id=" + appPackageName);
            }
        });
    }

    @NonNull
    @Override
    public FirstScreenCrossPromoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_firstscreen_crosspromo, parent, false);
        FirstScreenCrossPromoHolder holder = new FirstScreenCrossPromoHolder(view);
        // Reloaded from assets for every holder created, overwriting the shared field.
        typefacereg = Typeface.createFromAsset(context.getAssets(), "fonts/kohsantepheap_regular.ttf");
        return holder;
    }

    public class FirstScreenCrossPromoHolder extends RecyclerView.ViewHolder {
        private ImageView imageCrossPromoFirst;
        private TextView tvCrossPromoFirst, free;
        private RelativeLayout urlLayout;

        public FirstScreenCrossPromoHolder(View itemView) {
            super(itemView);
            imageCrossPromoFirst = itemView.findViewById(R.id.imageCrossPromoFirst);
            tvCrossPromoFirst = itemView.findViewById(R.id.tvCrossPromoFirst);
            free = itemView.findViewById(R.id.free);
            urlLayout = itemView.findViewById(R.id.urlLayout);


        }
    }
}
