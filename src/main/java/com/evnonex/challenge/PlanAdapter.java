/*
 * Shows a list of plan entities as rows with a name and a delete icon, and passes row taps back to
 * the hosting context. The context given to the constructor doubles as the click listener, so it
 * must implement RecyclerViewplanAdapterInterface. Each bind looks up the entity by position and
 * attaches two click handlers that report the row's current adapter position. Deleting or
 * reordering rows is left to the listener, which must update the shared list and notify this
 * adapter itself.
 */
package com.evnonex.challenge;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.data.PlanDatabaseHelper;
import com.evnonex.data.PlansEntity;

import java.util.List;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.ViewHolder> {
    private SharedPreferences mPreferences;
    public Context context;
    public RecyclerViewplanAdapterInterface listener;
    public List<PlansEntity> plans;
    /**
     * The cast throws ClassCastException if the context does not implement
     * RecyclerViewplanAdapterInterface. The list is stored by reference, not copied, so changes
     * the caller makes to it are seen here once the adapter is notified.
     */
    public PlanAdapter(final Context context, final List<PlansEntity> entities) {
        this.listener = (RecyclerViewplanAdapterInterface) context;
        this.context = context;
        this.plans = entities;
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final PlansEntity plan = this.plans.get(position);
        holder.planNameView.setText(plan.getNamePlan());
        holder.planNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not taken from the bind-time
                // parameter, because rows may have moved since binding; it can be
                // RecyclerView.NO_POSITION (-1) while a change is still being laid out.
                int pos = holder.getAdapterPosition();
                PlanAdapter.this.listener.onplan(pos);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                // The name comes from the entity captured at bind time, but the position is read
                // at tap time, so the two can refer to different rows if the list changed without
                // a rebind.
                PlanAdapter.this.listener.onplandelete(plan.getNamePlan(), pos);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.challenge_row_plan, parent, false);
        this.mPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        new PlanDatabaseHelper(this.context);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView deleteButton;
        public TextView planNameView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.planNameView = itemView.findViewById(R.id.txtplan);
            LinearLayout l = itemView.findViewById(R.id.plancard);
            this.deleteButton = itemView.findViewById(R.id.delete);
        }
    }
    /**
     * Callback contract for row taps: onplan gets the tapped position, and onplandelete gets the
     * plan name and position.
     */
    public interface RecyclerViewplanAdapterInterface {
        void onplan(int i);
        void onplandelete(String str, int i);
    }
}
