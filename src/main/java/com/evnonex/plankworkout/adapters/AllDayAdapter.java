/*
 * Binds one row per workout day, showing either the day label with a progress bar scaled to 100 or
 * a rest-day image. Each position from 3 to 27 whose next number divides by 4 is a rest day,
 * whatever the data holds at that index. getItemViewType and getItemId both return the position.
 */
package com.evnonex.plankworkout.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.evnonex.plankworkout.R;

import java.util.List;

public class AllDayAdapter extends RecyclerView.Adapter<AllDayAdapter.ViewHolder> {


    private List<WorkoutData> workoutData;
    private Context mContext;

    public AllDayAdapter(Context context, List<WorkoutData> workoutData) {
        this.workoutData = workoutData;

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.all_days_row, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.progressBar.setMax(100);
        // Example: position 7 gives 8 % 4 == 0, so it is a rest day. Position 31 also passes the
        // modulus but is past 27, so it shows its data.
        if ((position + 1) % 4 == 0 && position <= 27) {
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.dayText.setText("Rest Day");
            viewHolder.restImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.restImage.setVisibility(View.GONE);
            viewHolder.dayText.setText(workoutData.get(position).getDay());
            viewHolder.progressBar.setVisibility(View.VISIBLE);

            int progress = (int) workoutData.get(position).getProgress();
            // Progress is truncated to an int first. If getProgress returns a fraction such as
            // 99.6, that becomes 99 and shows as a full bar, while 98.9 becomes 98.
            if (progress >= 99) {
                viewHolder.progressBar.setProgress(100);
            } else {
                viewHolder.progressBar.setProgress((int) workoutData.get(position).getProgress());
            }
        }
    }


    @Override
    public int getItemCount() {
        if (workoutData == null)
            return 0;

        return workoutData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so a holder is only recycled
        // for the same position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rest rows hide the progress bar and other rows hide the rest image. Both are set on every
     * bind, so a reused holder never keeps the wrong state.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView dayText;
        public NumberProgressBar progressBar;
        public ImageView restImage;

        public ViewHolder(View v) {
            super(v);

            dayText =  v.findViewById(R.id.row_day);
            CardView card = v.findViewById(R.id.cardviewone);
            restImage = v.findViewById(R.id.restImageView);
            progressBar = v.findViewById(R.id.progressbar);

        }
    }
}
