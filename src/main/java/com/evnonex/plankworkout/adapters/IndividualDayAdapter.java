/*
 * Lists the exercises of one day. Each row plays a looping frame animation built from the
 * exercise's image IDs and shows its name and count. Tapping a row opens ExcDetailsActivity with a
 * Bundle holding the day, the module, and that exercise's frames, name, description resource,
 * cycles and position. The day and module come from the constructor and are passed unchanged to
 * every launch.
 */
package com.evnonex.plankworkout.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.plankworkout.R;
import com.evnonex.plankworkout.activities.ExcDetailsActivity;

import java.util.ArrayList;

import kr.pe.burt.android.lib.faimageview.FAImageView;

public class IndividualDayAdapter extends RecyclerView.Adapter<IndividualDayAdapter.ViewHolder> {

    private Context context;
    private String day;
    public String module;
    private ArrayList<WorkoutData> workoutDataList;

    public IndividualDayAdapter(Context context, String day, ArrayList<WorkoutData> workoutDataList, String module) {
        this.context = context;
        this.module = module;
        this.day = day;
        this.workoutDataList = workoutDataList;
    }

    @NonNull
    @Override
    public IndividualDayAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_days, parent, false);


        return new IndividualDayAdapter.ViewHolder(itemView);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull IndividualDayAdapter.ViewHolder holder, final int position) {
        // getItemCount returns the list size, so every bound position is in range and the GONE
        // branch is not reached with that count.
        if (position < workoutDataList.size()) {
            holder.cardLayout.setVisibility(View.VISIBLE);

            holder.animation.setInterval(1000);
            holder.animation.setLoop(true);

            // reset is called before frames are added, because the same holder is bound again to
            // other exercises as the list scrolls.
            holder.animation.reset();
            WorkoutData workoutData = workoutDataList.get(position);
            int[] imageIdList = workoutData.getImageIdList();
            for (int frame : imageIdList) {
                holder.animation.addImageFrame(frame);
            }
            holder.animation.startAnimation();

            String excName = workoutDataList.get(position).getExcName();
            // Underscores in the stored name are shown as spaces, e.g. "side_plank" becomes "side
            // plank".
            excName = excName.replace("_", " ");
            holder.exerciseName.setText(excName);

            // Exercises with more than one frame show a count such as "x12". A single frame shows
            // the value in seconds, such as "30s".
            if (workoutData.getImageIdList().length > 1) {
                holder.cyclesText.setText("x" + workoutDataList.get(position).getExcCycles());
            } else {
                holder.cyclesText.setText(workoutDataList.get(position).getExcCycles() + "s");
            }
        } else {
            holder.cardLayout.setVisibility(View.GONE);
        }
        // The click reads the list at the position captured when the row was bound, so the list
        // must not change between binding and a tap unless the rows are bound again.
        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ExcDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("begday", day);
                bundle.putIntArray("begframesIdArray", workoutDataList.get(position).getImageIdList());
                bundle.putString("begexcName", workoutDataList.get(position).getExcName());
                bundle.putString("module", module);
                bundle.putInt("excNameDescResId", workoutDataList.get(position).getExcDescResId());
                bundle.putInt("begexcCycle", workoutDataList.get(position).getExcCycles());
                bundle.putInt("excPosition", position);
                intent.putExtras(bundle);

                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {

        // There is no null check, so the list passed to the constructor must not be null.
        return workoutDataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView exerciseName, cyclesText;
        public FAImageView animation;
        public RelativeLayout cardLayout;

        public ViewHolder(View v) {
            super(v);
            exerciseName = v.findViewById(R.id.exerciseName);
            cyclesText = v.findViewById(R.id.rotation);
            animation = v.findViewById(R.id.animation);
            cardLayout = v.findViewById(R.id.cardViewInRecycler);
        }
    }
}
