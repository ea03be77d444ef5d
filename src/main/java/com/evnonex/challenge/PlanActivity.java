/*
 * Lists the stored plans and lets the user create, open or delete one. plans is a single list
 * shared with PlanAdapter and refilled in place from PlanDatabaseHelper.getPlanList. The recycler
 * or the empty text is shown depending on whether any plan exists. The floating button opens a
 * name dialog; a non-blank name not yet in the database opens Challengeactivity for result, and
 * that result triggers a reload. Adapter callbacks open a plan by position or delete it by name.
 */
package com.evnonex.challenge;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evnonex.data.PlanDatabaseHelper;
import com.evnonex.data.PlansEntity;

import java.util.ArrayList;
import java.util.List;

public class PlanActivity extends AppCompatActivity implements PlanAdapter.RecyclerViewplanAdapterInterface {


    private RecyclerView recyclerView;
    private LinearLayoutManager linearlayoutManager;
    /**
     * The same instance is passed to PlanAdapter, so it is cleared and refilled rather than
     * replaced.
     */
    public List<PlansEntity> plans = new ArrayList<>();
    private SharedPreferences mPreferences;
    private PlanAdapter planAdapter;
    public FloatingActionButton addPlanButton;
    public EditText planNameInput;
    public TextView emptyText;
    public PlanDatabaseHelper databaseHelper;
    /**
     * Request code for creating a new plan, matched in onActivityResult.
     */
    public static int NEW_CHALLENGE_REQ = 9513;

    private List<PlansEntity> getAllPlans() {

        return databaseHelper.getPlanList();
    }

    /**
     * Reloads plans from the database and posts the adapter refresh to the main looper. Visibility
     * is decided by a second database query rather than by the list just filled.
     */
    private void refreshListAdapter() {
        plans.clear();
        plans.addAll(getAllPlans());
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                planAdapter.notifyDataSetChanged();
            }
        });
        if (getAllPlans().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * refreshListAdapter then rebuilds plans from the database after the delete.
     */
    private void removePlan(String planName) {
        plans.remove(planName);
        databaseHelper.deleteplan(planName);
        refreshListAdapter();
    }


    /**
     * Shows a full-screen, transparent dialog for a new plan name. Of the two setCancelable calls
     * the later one, true, is in effect, so back dismisses it.
     */
    public void showPlanNameDialog() {
        final Dialog planDialog = new Dialog(this, R.style.AppTheme);
        planDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        planDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        planDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        planDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        planDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        planDialog.setContentView(R.layout.activity_planname);
        planDialog.setCancelable(false);
        planDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        planDialog.setCancelable(true);
        planNameInput = planDialog.findViewById(R.id.planname);
        final Button saveplan = planDialog.findViewById(R.id.saveplan);
        final ImageView close = planDialog.findViewById(R.id.close);
        saveplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String planName = planNameInput.getText().toString();
                // The database lookup uses the raw text while the blank check trims it, so " a"
                // and "a" are looked up as different names.
                boolean isPlanNameExist = databaseHelper.CheckPlanInDBorNot(planName);
                if (!planName.trim().isEmpty())
                {
                    if (!isPlanNameExist) {

                        Intent planIntent = new Intent(PlanActivity.this, Challengeactivity.class);
                        Bundle tablename = new Bundle();
                        tablename.putString(Library.PLAN_NAME, planName);
                        planIntent.putExtras(tablename);
                        startActivityForResult(planIntent, NEW_CHALLENGE_REQ);

                    } else {
                        Toast.makeText(getApplicationContext(), "Plan already exists", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Enter plan name", Toast.LENGTH_LONG).show();

                }
                // Dismissed on every save tap, including both error toasts, so a retry means
                // reopening the dialog.
                planDialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                planDialog.dismiss();
            }
        });
        planDialog.show();
    }

    /**
     * Any result for NEW_CHALLENGE_REQ reloads the list, whatever its resultCode. Plans opened
     * through onplan are not started for a result, so returning from them does not reload here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == NEW_CHALLENGE_REQ) {
            refreshListAdapter();
        }
    }

    @Override
    @SuppressLint("WrongConstant")

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_plan);
        recyclerView = findViewById(R.id.recyclerview);
        addPlanButton = findViewById(R.id.planbutton);
        emptyText = findViewById(R.id.plantext);
        Intent planIntent = getIntent();
        Bundle planBundle = planIntent.getExtras();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        databaseHelper = new PlanDatabaseHelper(this);

        // Sets visibility before the adapter exists; refreshListAdapter at the end repeats the
        // same check after filling plans.
        if (getAllPlans().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
        linearlayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        planAdapter = new PlanAdapter(this, plans);
        recyclerView.setLayoutManager(linearlayoutManager);
        recyclerView.setAdapter(planAdapter);
        addPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlanNameDialog();
            }
        });
        refreshListAdapter();
    }

    /**
     * Opens the tapped plan without a request code, using the same PLAN_NAME extra key that
     * Challengeactivity reads.
     */
    @Override
    public void onplan(int pos) {
        Intent intent = new Intent(PlanActivity.this, Challengeactivity.class);
        intent.putExtra(Library.PLAN_NAME,plans.get(pos).getNamePlan());
        startActivity(intent);

    }

    /**
     * Only the plan name is used; the position is not needed because the list is reloaded from the
     * database.
     */
    @Override
    public void onplandelete(String id, int pos) {
        removePlan(id);

    }

}
