/*
 * Binds a day's challenge exercises to RecyclerView rows, each showing a looping frame animation,
 * the exercise name, and its repeat count or duration. It reports one more item than the list
 * holds, and that extra last row is bound with its card hidden. Rows are inflated from
 * challenge_row_days, and ViewHolder looks up their views once per inflation.
 */
package com.evnonex.challenge;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import kr.pe.burt.android.lib.faimageview.FAImageView;

public class Challenge_IndividualDayAdapter extends RecyclerView.Adapter<Challenge_IndividualDayAdapter.ViewHolder> {
    private  Context context;
    private  ArrayList<Challenge_WorkoutData> challengeWorkoutDataList;
    private  int screenWidth;
    private SharedPreferences mPreferences;
    private HashMap<String, ArrayList<Integer>> arrayListHashMap;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show once the
     * adapter is notified.
     */
    public Challenge_IndividualDayAdapter(Context context, ArrayList<Challenge_WorkoutData> challengeWorkoutDataList, int screenWidth){
        this.context = context;
        this.arrayListHashMap = arrayListHashMap;
        this.screenWidth = screenWidth;
        this.challengeWorkoutDataList = challengeWorkoutDataList;

    }

    @Override
    public int getItemCount() {
        // One extra position past the data: with 5 exercises the count is 6, and position 5 is the
        // hidden card.
        return challengeWorkoutDataList.size() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Log.e("TAG","chall adap");
        if (position < challengeWorkoutDataList.size()) {
            // Visibility is set back explicitly because a recycled holder may last have shown the
            // hidden trailing row.
            holder.cardView.setVisibility(View.VISIBLE);
            holder.animationView.setInterval(1000);
            holder.animationView.setLoop(true);
            // reset runs before the new frames are added, because holders are reused across rows;
            // each frame is then shown at a 1000 ms interval, looping.
            holder.animationView.reset();
            Challenge_WorkoutData workoutData = challengeWorkoutDataList.get(position);
            int[] imageIdList = workoutData.getImageIdList();
            for (int id : imageIdList) {
                holder.animationView.addImageFrame(id);
            }
            holder.animationView.startAnimation();
            String exerciseName = challengeWorkoutDataList.get(position).getExcName();
            // Underscores in stored names become spaces, e.g. "push_ups" shows as "push ups".
            exerciseName = exerciseName.replace("_", " ");
            holder.exerciseNameText.setText(exerciseName);

            // A multi-frame exercise shows its cycle count as repetitions, e.g. "x12"; a
            // single-frame exercise shows it as seconds, e.g. "12s".
            if (workoutData.getImageIdList().length > 1) {
                holder.cyclesText.setText("x" + challengeWorkoutDataList.get(position).getExcCycles());
            } else {
                holder.cyclesText.setText(challengeWorkoutDataList.get(position).getExcCycles() + "s");
            }
        } else {
            holder.cardView.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.challenge_row_days, parent, false);
        // Reads the default preferences again on every row inflation; the field keeps the latest
        // result.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        return new ViewHolder(v);
    }



    /**
     * Inner, not static, so each holder keeps a reference to its adapter; the four views are
     * looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView exerciseNameText;
        public TextView cyclesText;
        public FAImageView animationView;
        public RelativeLayout cardView;


        public ViewHolder(View itemView) {
            super(itemView);
            exerciseNameText = itemView.findViewById(R.id.exerciseName);
            cyclesText = itemView.findViewById(R.id.rotation);
            animationView = itemView.findViewById(R.id.animation);
            cardView = itemView.findViewById(R.id.cardViewInRecycler);
        }
    }
}
