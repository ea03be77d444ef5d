/*
 * Shows a list of advanced workout images and decides, on each tap, what happens next: open the
 * category, offer a paid unlock, show a subscription screen, or ask for a rewarded video first.
 * The choice depends on shared preference values: "purchased" together with whether the in-app
 * table exists, then "dialog_flag", "dialog_flag_custom" and "VIPMODE". onCreateViewHolder sets up
 * the preferences and helper objects, and may start loading a rewarded ad, so these fields are
 * ready before any click handler runs. The tapped position is kept in catgPos because the ad
 * callbacks fire later and pass it to findCatgPosition once the reward has been earned.
 */
package com.evnonex.plankworkout.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.evnonex.challenge.beanclass.AdvanceWorkoutData;
import com.evnonex.plankworkout.R;
import com.evnonex.plankworkout.activities.DayActivity;
import com.evnonex.plankworkout.database.DatabaseHelper;
import com.evnonex.plankworkout.database.DatabaseOperations;
import com.evnonex.plankworkout.subscription.Subscription;
import com.evnonex.plankworkout.utils.CommonMethods;
import com.evnonex.plankworkout.utils.Constants;

import java.util.ArrayList;
import java.util.Objects;

public class AdvanceWorkoutsAdapter extends RecyclerView.Adapter<AdvanceWorkoutsAdapter.ViewHolder> {

    private Context context;
    public CommonMethods commonMethods;
    /**
     * Set again on every onCreateViewHolder call by querying the database. Read by the click
     * handler and by editquantitydialog.
     */
    public boolean inAppTableExists;
    private Subscription subscriptionObj;

    private SharedPreferences msharedPreferences;

    private DatabaseOperations databaseOperations;

    /**
     * Copy of the VIPMODE preference, taken when editquantitydialog runs its non-purchased branch.
     * Any value other than "1" leads to the watch-video popup.
     */
    private String remoteVal;

    /**
     * Null while no ad is held. It is set in onAdLoaded and cleared when the ad is dismissed or
     * fails to show, which lets loadRewardedAd request a new one.
     */
    private RewardedAd mRewardedAd;
    /**
     * Adapter position of the last tapped item. The ad dismissal callback reads it later to open
     * that category.
     */
    private int catgPos;

    private ArrayList<AdvanceWorkoutData> arrayList;
    private RecyclerViewAdapterInterface anInterface;
    private Activity activity;

    /**
     * The context is cast to RecyclerViewAdapterInterface here, so a context that does not
     * implement it throws ClassCastException at construction. onCreateViewHolder also casts it to
     * AppCompatActivity.
     */
    public AdvanceWorkoutsAdapter(Context context, ArrayList<AdvanceWorkoutData> itemsData, String module, Activity activity) {
        this.arrayList = itemsData;
        this.context = context;
        this.anInterface = (RecyclerViewAdapterInterface) context;
        this.activity = activity;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView bodyPartImage;

        public ViewHolder(@NonNull View view)
        {
            super(view);
            this.bodyPartImage = view.findViewById(R.id.bodyPartImage);
        }
    }

    /**
     * Implemented by the hosting context. It receives the tapped position before the non-purchased
     * choice in editquantitydialog, and again when the buy button in the price dialog is pressed.
     */
    public interface RecyclerViewAdapterInterface {
        void updateordelete(int position);
    }


    @NonNull
    @Override
    public AdvanceWorkoutsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Preferences are fetched here rather than in the constructor, so msharedPreferences stays
        // null until the first view holder is created.
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(parent.getContext());

        // Rewarded ads are preloaded only when "dialog_flag_custom" is unset and VIPMODE is "0".
        // loadRewardedAd skips the request when an ad is already loaded.
        if (!msharedPreferences.getBoolean("dialog_flag_custom", false))
        {
            if (msharedPreferences.getString("VIPMODE", "1").equals("0"))
            {
                loadRewardedAd();
            }
        }

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_items_advance_ex, parent, false);

        // Subscription, CommonMethods and DatabaseOperations are rebuilt for every new view
        // holder. The click handlers use whichever instances were created last.
        subscriptionObj = new Subscription((AppCompatActivity) context);

        commonMethods = new CommonMethods(context);

        databaseOperations = new DatabaseOperations(context);
        inAppTableExists = databaseOperations.tableExists(DatabaseHelper.INAPP_TABLE);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
    {
        int resId = arrayList.get(position).getImageName();
        // getImageName returns a drawable resource ID, which is resolved directly through the
        // resources.
        holder.bodyPartImage.setImageDrawable(context.getResources().getDrawable(resId));

        holder.bodyPartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches have the same shape. Purchased users are gated by "dialog_flag"
                // and everyone else by "dialog_flag_custom". While the flag is unset a dialog flow
                // starts; once it is set, the category opens directly through findCatgPosition.
                if (inAppTableExists && msharedPreferences.getBoolean("purchased", false)) {
                    catgPos = holder.getAdapterPosition();
                    if (!msharedPreferences.getBoolean("dialog_flag", false)) {
                        // The image stays disabled for one second after the dialog opens, so a
                        // second tap in that time is ignored and cannot open another dialog.
                        holder.bodyPartImage.setEnabled(false);
                        editquantitydialog(holder.getAdapterPosition());
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.bodyPartImage.setEnabled(true);
                            }
                        }, 1000);
                    } else {
                        commonMethods.saveBoolean("purchased",true,context);
                        commonMethods.saveBoolean("dialog_flag",true,context);
                        commonMethods.findCatgPosition(holder.getAdapterPosition());
                    }
                } else {
                    catgPos = holder.getAdapterPosition();
                    if (!msharedPreferences.getBoolean("dialog_flag_custom", false)) {
                        holder.bodyPartImage.setEnabled(false);
                        editquantitydialog(holder.getAdapterPosition());
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.bodyPartImage.setEnabled(true);
                            }
                        }, 1000);
                    } else {
                        commonMethods.findCatgPosition(holder.getAdapterPosition());
                    }
                }
                // Rebinds every row after any tap, which reattaches each holder's click listener
                // for its current position.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        if (arrayList == null)
            return 0;

        return arrayList.size();
    }

    /**
     * Shows the dialog that fits the user's state for the tapped position. Purchased users get the
     * unlock screen, which leads on to purchasedialog. Otherwise the host is told about the tap
     * first, and then one of three things happens. With "dialog_flag_custom" set, DayActivity
     * starts. With VIPMODE not "1", the watch-video popup appears. With VIPMODE "1", the
     * Subscription view is shown full screen. Only the first and last paths reach dialog.show();
     * the others return early.
     */
    private void editquantitydialog(int mPosition) {
        final Dialog dialog;
        if (inAppTableExists && msharedPreferences.getBoolean("purchased", false)) {
            dialog = new Dialog(context, R.style.AppTheme);
            Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.activity_inapppurchase);
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // This later setCancelable(true) is the value that applies, so back or a tap outside
            // closes the dialog.
            dialog.setCancelable(true);

            Button unlock = dialog.findViewById(R.id.unlock_btn);

            /*----------------------------------If purchased popup will open Unlocked------------------------------*/

            unlock.setOnClickListener(view -> onUnlockClick(mPosition, dialog, view));
        } else {
            remoteVal = msharedPreferences.getString("VIPMODE", "1");

            // The host is notified before the NO_POSITION check, so it also receives -1 when the
            // holder no longer has a valid adapter position.
            anInterface.updateordelete(mPosition);
            if (mPosition == RecyclerView.NO_POSITION)
                return;
            // Once "dialog_flag_custom" is set, the module preference is written back under the
            // same key and the day screen opens without any dialog.
            if (msharedPreferences.getBoolean("dialog_flag_custom", false)) {
                commonMethods.findCatgPosition(mPosition);
                Intent intent = new Intent(context, DayActivity.class);
                commonMethods.saveString("module", msharedPreferences.getString("module", "normal"), context);
                context.startActivity(intent);
                return;
            } else if (!remoteVal.equals("1")) {
                showBuyPopup(mPosition);
                return;
            } else {
                dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);

                // The Subscription object receives this dialog and the selected position, so its
                // own view can act on them while the dialog is showing.
                dialog.setContentView(subscriptionObj.getView());
                subscriptionObj.setPurchasedDialog(true);
                subscriptionObj.setDialog(dialog);
                subscriptionObj.setSelectedCatID(mPosition);
            }

        }

        dialog.show();

    }


    /**
     * Opens the price dialog and then closes the unlock screen, so the price dialog replaces it.
     */
    private void onUnlockClick(int mPosition, Dialog dialog, View view) {
        purchasedialog(mPosition);
        dialog.dismiss();
    }

    /**
     * Hands the position to the host through updateordelete, then closes the price dialog.
     */
    private void onBuyClick(int mPosition, Dialog dialog, View view) {
        anInterface.updateordelete(mPosition);
        dialog.dismiss();
    }
    /**
     * Requests a rewarded ad only when none is held. On a failed load it requests again straight
     * away, as long as VIPMODE is still "0".
     */
    private void loadRewardedAd() {
        if (mRewardedAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(context, Constants.REWARD_VIDEO_AD, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    mRewardedAd = null;
                    if (msharedPreferences.getString("VIPMODE", "1").equals("0")) {
                        loadRewardedAd();
                    }
                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                    mRewardedAd = rewardedAd;

                    mRewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            // Each paid impression is reported twice: once per ad unit and once
                            // into the daily revenue total.
                            commonMethods.Paid_Ad_Impression(adValue, Constants.REWARD_VIDEO_AD);
                            commonMethods.Daily_Ads_Revenue(adValue);
                        }
                    });

                    mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            mRewardedAd = null;
                            // adWatchedFully is a static flag set by the reward listener in
                            // showRewardedAd. If the reward was earned, the last tapped category
                            // opens; otherwise a toast asks the user to watch the whole video. A
                            // new ad is requested either way.
                            if (Constants.adWatchedFully) {
                                commonMethods.findCatgPosition(catgPos);
                            } else {
                                Toast.makeText(context, R.string.plzwatchvideo, Toast.LENGTH_LONG).show();
                            }
                            loadRewardedAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // No new load starts here; the next call to loadRewardedAd requests
                            // one.
                            mRewardedAd = null;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                        }
                    });
                }
            });
        }
    }


    /**
     * Price dialog opened from the unlock button. It is cancelable, and its buy button passes the
     * position to onBuyClick.
     */
    private void purchasedialog(int mPosition) {
        final Dialog dialog;
        dialog = new Dialog(context, R.style.AppTheme);
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.inapp_price);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        Button buy = dialog.findViewById(R.id.buy);
        buy.setOnClickListener(v -> onBuyClick(mPosition, dialog, v));
        dialog.show();

    }

    /*------------------------------------    Watch Video To Unlock Pop Up       --------------------------------------*/

    private void showBuyPopup(int mPosition) {
        // If window setup inside the try fails, the stack trace is printed and the dialog is still
        // built and shown. The requireNonNull after the block throws if there is no window.
        final Dialog mainDialog = new Dialog(context, R.style.Theme_Dialog);

        try {
            mainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            /*----------SET CONTENT_INFO VIEW TO ALERT DIALOG----------*/
            mainDialog.setContentView(R.layout.dialog_watchvideo);

            /*----------SET BACKGROUND TRANSPARENT TO ALERT DIALOG----------*/
            mainDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

            lp.copyFrom(Objects.requireNonNull(mainDialog.getWindow()).getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            mainDialog.getWindow().setAttributes(lp);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // This MATCH_PARENT layout replaces the WRAP_CONTENT size set in the try block, so the
        // dialog's window fills the screen.
        Objects.requireNonNull(mainDialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mainDialog.setCancelable(true);

        /*----------PLAY THE VIDEO TO UNLOCK PLAN----------*/
        Button vediobtnYes = mainDialog.findViewById(R.id.vediobtnYes);

        vediobtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mainDialog.dismiss();

                // With an ad ready, the ad is shown and the module preference is saved; the
                // category opens later from the dismissal callback if the reward was earned.
                // Without an ad, the category opens at once with a toast, and a new load is
                // requested.
                if (mRewardedAd != null) {
                    showRewardedAd();
                    commonMethods.saveString("module", msharedPreferences.getString("module", "normal"), context);
                } else {
                    mainDialog.dismiss();
                    commonMethods.findCatgPosition(mPosition);
                    Toast.makeText(context, R.string.presentlyvideoads, Toast.LENGTH_SHORT).show();
                    loadRewardedAd();
                }

            }
        });

        /*----------CLOSE THE ALERT DIALOG----------*/
        Button vediobtnNo = mainDialog.findViewById(R.id.vediobtnNo);
        vediobtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainDialog.dismiss();
            }
        });

        mainDialog.show();
    }

    /**
     * Shows the loaded ad over the stored activity. Earning the reward sets the static
     * adWatchedFully flag that the dismissal callback reads.
     */
    private void showRewardedAd() {
        if (mRewardedAd != null) {
            mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Constants.adWatchedFully = true;
                }
            });
        }
    }




}
