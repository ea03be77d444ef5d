/*
 * Shows a list of Challenge rows in a RecyclerView. Each row has its exercise name, a looping
 * frame animation built from an array resource chosen by that name, and a count shown as "x"
 * cycles or "s" seconds depending on how many frames it has. A row's settings menu either opens a
 * full-screen edit dialog or asks the host to delete the row, and tapping the card opens the same
 * dialog. The dialog's number picker writes each change to the shared "readytimer" preference; on
 * confirm it updates the row's text and passes the new count to the host through
 * RecyclerViewAdapterInterface. A single click flag, reset by timers, throttles taps across all
 * rows.
 */
package com.evnonex.challenge;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.data.MasterHelper;
import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;
import com.travijuu.numberpicker.library.NumberPicker;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kr.pe.burt.android.lib.faimageview.FAImageView;

public class Challenge_RecyclerViewAdapterTemp extends RecyclerView.Adapter<Challenge_RecyclerViewAdapterTemp.ItemHolder> {

    /**
     * Overwritten on every bind with the frame ids of the row just bound, so after binding it
     * holds only the last bound row's frames.
     */
    public int[] imageResIds;
    public NumberPicker cyclePicker;
    private LayoutInflater layoutInflater;
    private List<Challenge> challengeList;
    private Context context;
    private HashMap<String, Integer> hashMapExcAnimResIds;
    private SharedPreferences mPreferences;
    private Library library;
    private long lastClickTime = 0;
    /**
     * Both initial values are replaced in showEditDialog before they are read: readyTimer takes
     * the saved preference and then each picker change, and defaultReadyTimer takes the row's
     * count.
     */
    public int readyTimer = 15;
    public int defaultReadyTimer = 5;
    /**
     * Cleared each time a dialog is shown and set by the picker listener; it decides whether
     * confirm saves the picked value or the row's original count.
     */
    public boolean pickerChanged = false;
    private boolean clicksEnabled = true;
    public RecyclerViewAdapterInterface callback;

    /**
     * The adapter only reports deletes and updates by adapter position; it never changes
     * challengeList itself, so the host must update the list and notify the adapter.
     */
    public interface RecyclerViewAdapterInterface {
        void onCycledelete(int position);

        void onCycleUpdate(int cycles, int position,int dbItemId);
    }

    public Challenge_RecyclerViewAdapterTemp(List<Challenge> challengeList, Context context) {
        // The context must implement RecyclerViewAdapterInterface, or this cast throws
        // ClassCastException when the adapter is built. The list is kept by reference, not copied.
        this.callback = (RecyclerViewAdapterInterface) context;
        this.challengeList = challengeList;
        this.context = context;
    }

    /**
     * cycle is the number of animation frames for the row, not its stored count; it only chooses
     * the "Cycles"/"Seconds" label and the "x"/"s" suffix written on confirm.
     */
    public void showEditDialog(final ItemHolder holder, final int position, final int dbItemId, final int cycle){
        final Dialog dialog = new Dialog(context, R.style.AppTheme);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_editcycles);
        dialog.setCancelable(false);
        // The later setLayout and setCancelable(true) calls win, so the dialog fills the screen
        // and can be dismissed with back without saving.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);

        Challenge challenge = challengeList.get(position);
        cyclePicker = dialog.findViewById(R.id.countdownNumberPickers);
        // mPreferences is created in onCreateViewHolder, so this only works once at least one
        // holder exists. readyTimer reads the shared "readytimer" key, with 15 as the default;
        // defaultReadyTimer is the row's own count.
        readyTimer = mPreferences.getInt("readytimer", 15);
        defaultReadyTimer = challenge.getCycle();
        // The value is set before the listener below is attached, so this initial value is neither
        // written to preferences nor counted as a change.
        cyclePicker.setValue(challenge.getCycle());

        // Each change is saved at once with apply, so the preference keeps the last picked value
        // even if the dialog is then closed without confirming.
        cyclePicker.setValueChangedListener(new ValueChangedListener() {
            @Override
            public void valueChanged(int value, ActionEnum action) {
                readyTimer = value;
                pickerChanged = true;
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putInt("readytimer", readyTimer);
                editor.apply();
            }
        });

        ImageView closeBtn = dialog.findViewById(R.id.close);
        TextView freq = dialog.findViewById(R.id.freq);

        // Example: a row with 4 frames shows "Cycles", while a single-image row shows "Seconds".
        if(cycle > 1){
            freq.setText("Cycles");
        }else{
            freq.setText("Seconds");
        }

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        Button button_caculate = dialog.findViewById(R.id.editcalculate);
        button_caculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int getCycle = 0;
                // If the picker was never touched, the row's own count, which the picker was
                // opened with, is saved again.
                if (pickerChanged) {
                    getCycle = readyTimer;
                } else {
                    getCycle = defaultReadyTimer;
                }
                // The same "x" or "s" suffix as a bound row.
                holder.rotationText.setText(cycle > 1 ? "x" + getCycle : getCycle + "s");
                // The host gets the new count, the adapter position captured when the dialog
                // opened, and the challenge id used as the stored item's id.
                callback.onCycleUpdate(getCycle, position,dbItemId);
                dialog.dismiss();
            }
        });
        dialog.show();
        // show() does not block, so this runs as the dialog appears, before the user can touch the
        // picker; every dialog therefore starts with no change recorded.
        pickerChanged = false;
    }

    /**
     * Caches the row's views once per inflated layout so binding can set text and listeners
     * without repeated lookups.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public TextView excName;
        public TextView rotationText;
        public FAImageView animationView;
        public LinearLayout cardView;
        public ImageView settingsButton;
        private Challenge_RecyclerViewAdapterTemp parent;

        public ItemHolder(View itemView, Challenge_RecyclerViewAdapterTemp parent) {
            super(itemView);
            this.parent = parent;
            excName = itemView.findViewById(R.id.challengeexcname);
            rotationText = itemView.findViewById(R.id.challengeexcrotation);
            animationView = itemView.findViewById(R.id.challengeanimation);
            cardView = itemView.findViewById(R.id.challengecardView);
            settingsButton = itemView.findViewById(R.id.list_item_settings);
        }


    }

    /**
     * Maps exercise names to frame array resource ids. It is rebuilt each time onCreateViewHolder
     * runs.
     */
    public void initExcAnimResIds() {
        hashMapExcAnimResIds = new HashMap<>();
        hashMapExcAnimResIds.put("Full plank", R.array.full_plank);
        hashMapExcAnimResIds.put("Elbow plank", R.array.elbow_plank);
        hashMapExcAnimResIds.put("Reverse plank", R.array.reverse_plank);
        hashMapExcAnimResIds.put("Raised left leg", R.array.raised_left_leg);
        hashMapExcAnimResIds.put("Raised right leg", R.array.raised_right_leg);
        hashMapExcAnimResIds.put("Side left", R.array.side_left);
        hashMapExcAnimResIds.put("Side right", R.array.side_right);
        hashMapExcAnimResIds.put("Kickback of left hand", R.array.kickback_of_left_hand);
        hashMapExcAnimResIds.put("Kickback of right hand", R.array.kickback_of_right_hand);
        hashMapExcAnimResIds.put("Raised left hand", R.array.raised_left_hand);
        hashMapExcAnimResIds.put("Raised right hand", R.array.raised_right_hand);
        hashMapExcAnimResIds.put("Left hip dips", R.array.left_hip_dips);
        hashMapExcAnimResIds.put("Right hip dips", R.array.right_hip_dips);
        hashMapExcAnimResIds.put("Lefthand right leg raised", R.array.lefthand_right_leg_raised);
        hashMapExcAnimResIds.put("Righthand left leg raised", R.array.righthand_left_leg_raised);
        hashMapExcAnimResIds.put("Reverse left leg", R.array.reverse_left_leg);
        hashMapExcAnimResIds.put("Reverse right leg", R.array.reverse_right_leg);
        hashMapExcAnimResIds.put("Plank shoulder touch", R.array.plank_shoulder_touch);
        hashMapExcAnimResIds.put("Side elbow plank left", R.array.side_elbow_plank_left);
        hashMapExcAnimResIds.put("Side elbow plank right", R.array.side_elbow_plank_right);
        hashMapExcAnimResIds.put("Hip dips", R.array.hip_dips);
        hashMapExcAnimResIds.put("Plank leg lift", R.array.plank_leg_lift);
        hashMapExcAnimResIds.put("Advanced birddog left", R.array.advanced_birddog_left);
        hashMapExcAnimResIds.put("Advanced birddog right", R.array.advanced_birddog_right);
        hashMapExcAnimResIds.put("Standard plank", R.array.standard_plank);
        hashMapExcAnimResIds.put("Forearm plank", R.array.forearm_plank);
        hashMapExcAnimResIds.put("Traditional plank", R.array.traditional_plank);
        hashMapExcAnimResIds.put("Dolphin plank", R.array.dolphin_plank);
        hashMapExcAnimResIds.put("Inchworms", R.array.inchworms);
        hashMapExcAnimResIds.put("Side plank leglift left", R.array.side_plank_leglift_left);
        hashMapExcAnimResIds.put("Side plank leglift right", R.array.side_plank_leglift_right);
        hashMapExcAnimResIds.put("Plank jack", R.array.plank_jack);
        hashMapExcAnimResIds.put("Star forearm plank left", R.array.star_forearm_plank_left);
        hashMapExcAnimResIds.put("Star forearm plank right", R.array.star_forearm_plank_right);
        hashMapExcAnimResIds.put("Staticknee forearm plank left", R.array.staticknee_forearm_plank_left);
        hashMapExcAnimResIds.put("Staticknee forearm plank right", R.array.staticknee_forearm_plank_right);
        hashMapExcAnimResIds.put("Plank oblique crunch", R.array.plank_oblique_crunch);

    }

    @Override
    public int getItemCount() {
        return this.challengeList.size();
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        // The holder's current adapter position is used rather than the position argument to find
        // the row.
        final Challenge challenge = this.challengeList.get(holder.getAdapterPosition());
        holder.excName.setText(challenge.getExcName());
        holder.itemView.setTag(challenge.getChallengeId() + "");

        holder.animationView.setInterval(1000);
        holder.animationView.setLoop(true);
        holder.animationView.reset();

        // The exercise name selects the array resource whose entries are the animation frames.
        TypedArray typedArray = context.getResources().obtainTypedArray(MasterHelper.getMyArrayResID(context, challenge.getExcName()));

        int length = typedArray.length();
        imageResIds = new int[length];
        final Challenge_WorkoutData data = new Challenge_WorkoutData();
        for (int i = 0; i < length; i++) {
            // getResourceId returns -1 for an entry that is not a resource reference, and that
            // value is still added as a frame.
            imageResIds[i] = typedArray.getResourceId(i, -1);
            holder.animationView.addImageFrame(imageResIds[i]);
        }
        data.setImageIdList(imageResIds);
        // The TypedArray must be recycled after reading and is not used afterwards; the ids were
        // already copied into imageResIds.
        typedArray.recycle();
        holder.animationView.startAnimation();

        // Example: 4 frames and a count of 10 show "x10"; a single frame with a count of 30 shows
        // "30s".
        final int cycle = imageResIds.length;
        if (imageResIds.length > 1) {
            holder.rotationText.setText("x" + challenge.getCycle());
        } else {
            holder.rotationText.setText(challenge.getCycle() + "s");
        }

        holder.settingsButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View view) {
                // clicksEnabled is one flag for the whole adapter, so a tap on any row's settings
                // button blocks every row's menu and card taps for 1000 ms. The TimerTask clears
                // it on a timer thread, not the main thread.
                if (getClicksEnabled()) {
                    setClicksEnabled(false);
                    Timer buttonTimer = new Timer();
                    buttonTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            setClicksEnabled(true);
                        }
                    }, 1000);

                    PopupMenu popupMenu = new PopupMenu(getContext(), holder.settingsButton);
                    popupMenu.inflate(R.menu.options_menu);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Only the edit item opens the dialog; any other menu item is treated
                            // as delete.
                            switch (item.getItemId()) {
                                case R.id.edit:
                                    // The adapter position is read at click time, so it reflects
                                    // any moves since the row was bound.
                                    showEditDialog(holder, holder.getAdapterPosition(),challenge.getChallengeId(), cycle);
                                    return true;
                                default:
                                    callback.onCycledelete(holder.getAdapterPosition());
                                    return true;
                            }
                        }
                    });
                    // MenuPopupHelper is a restricted AppCompat class, which is why the
                    // RestrictedApi warning is suppressed; it is used here so the menu shows its
                    // item icons.
                    MenuPopupHelper menuHelper = new MenuPopupHelper(getContext(), (MenuBuilder) popupMenu.getMenu(), holder.settingsButton);
                    menuHelper.setForceShowIcon(true);
                    menuHelper.show();
                }
            }
        });

        // tapping the card opens the edit dialog
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getClicksEnabled()) {
                    //first disable button for 2000ms
                    setClicksEnabled(false);
                    Timer buttonTimer = new Timer();
                    buttonTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            setClicksEnabled(true);

                        }
                    }, 2000);
                    // The card lock lasts 2000 ms, twice the settings button's lock, and blocks
                    // both kinds of tap on every row.
                    showEditDialog(holder, holder.getAdapterPosition(),challenge.getChallengeId(), cycle);
                }
            }
        });

    }

    @Override
    public Challenge_RecyclerViewAdapterTemp.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // passed only so the layout params resolve.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item, parent, false);
        // These are reassigned on every holder creation, replacing the preferences, Library and
        // map of earlier calls with new ones.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        library = new Library();
        initExcAnimResIds();
        return new ItemHolder(view, this);
    }

    private boolean getClicksEnabled() {
        return clicksEnabled;
    }

    /**
     * Returns the value just stored; the callers here ignore it.
     */
    private boolean setClicksEnabled(boolean clicksEnabled) {
        this.clicksEnabled = clicksEnabled;
        return clicksEnabled;
    }

    private Context getContext() {
        return context;
    }
}
