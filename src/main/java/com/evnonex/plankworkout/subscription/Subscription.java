/*
 * Builds the subscription paywall view for an activity and starts a subscription purchase through
 * the app's shared BillingClientLifecycle. getView inflates the layout, shows or hides the weekly,
 * monthly and yearly buttons based on the stored "SUBSCRIPTIONMODE" preference, then calls
 * subscriptionView. subscriptionView queries existing subscription purchases, records in
 * preferences whether any exist, and fills the buttons with trial and price text from the loaded
 * SKU details. Clicks on a plan button close any attached dialog, hide the paywall, save the
 * chosen plan index and hand off to the billing lifecycle's buy flow. getView must run before any
 * click or closePurchase, because those use the views it binds.
 */
package com.evnonex.plankworkout.subscription;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.evnonex.challenge.main_module_classes.AbsWomenApplication;
import com.evnonex.challenge.main_module_classes.billinglifecycleevents.BillingClientLifecycle;
import com.evnonex.plankworkout.R;
import com.evnonex.plankworkout.utils.CommonMethods;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the inflated views, the activity, the billing lifecycle and one preferences editor, so one
 * instance should serve one inflated paywall.
 */
public class Subscription implements View.OnClickListener {
    /**
     * Optional dialog hosting this view; every button except terms and privacy dismisses it if it
     * is showing.
     */
    public Dialog dialog;
    /**
     * Category id passed to the billing lifecycle just before each purchase starts.
     */
    public int selectedCatID = 0;
    /**
     * Set from outside through setPurchasedDialog and cleared by closePurchase.
     */
    public boolean purchasedDialogShown = false;
    private ImageView close_purchase;
    private ScrollView purchaseView;
    private RecyclerView recyclerView;
    private SharedPreferences msharedPreferences;
    private SharedPreferences.Editor editor;
    private Button startmonthly, startyearly, startweekly;
    private TextView termsuse, privacypolicy;
    private AppCompatActivity context;
    private String sku_month, sku_year, desc, sku_week;
    private List<String> skuList;
    private boolean activityFinish;
    private List<String> prductDetails;
    private BillingClientLifecycle billingClientLifecycle;
    private String remoteVal, subremoteVal, title;
    private CommonMethods commonMethods;

    /**
     * Registers the application's billing lifecycle as an observer of the activity lifecycle, so
     * it follows that activity. It also creates the single preferences editor that
     * getPurchaseDetails reuses.
     */
    public Subscription(final AppCompatActivity context) {
        skuList = new ArrayList<>();
        sku_month = "com.evnonex.plankworkout.monthly";
        sku_year = "com.evnonex.plankworkout.yearly";
        sku_week = "com.evnonex.plankworkout.weekly";
        activityFinish = true;
        this.context = context;
        this.billingClientLifecycle = ((AbsWomenApplication) context.getApplication()).getBillingClientLifecycle();
        this.context.getLifecycle().addObserver(billingClientLifecycle);
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        commonMethods = new CommonMethods(context);
        editor = msharedPreferences.edit();

    }

    /**
     * Fills the feature list and sets the plan button labels from the SKU details map in the
     * billing lifecycle. It depends on recyclerView and the three buttons already being bound by
     * getView.
     */
    private void callPurchaseView(BillingClientLifecycle billingClientLifecycle) {
        prductDetails = new ArrayList<>();
        prductDetails.add("Advanced Plank Workout");
        prductDetails.add("No Ads");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);
        ProductListBilling adapter = new ProductListBilling(context, prductDetails);
        recyclerView.setAdapter(adapter);
        // When SKU details have not loaded yet, it only triggers a subscription purchase query and
        // keeps the paywall visible. The buttons then keep the text from the layout.
        if (billingClientLifecycle.skusWithSkuDetails.getValue() == null) {
            this.billingClientLifecycle = ((AbsWomenApplication) context.getApplication()).getBillingClientLifecycle();
            this.context.getLifecycle().addObserver(billingClientLifecycle);
            billingClientLifecycle.billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            purchaseView.setVisibility(View.VISIBLE);
        } else {
            // Periods are ISO 8601 strings such as "P1M": index 1 is the count, index 2 the unit
            Character monthlyTrialUnit = null, monthlyUnit;
            // The month, year and week SKU ids must all be keys in the details map; a missing key
            // gives null, and the getter calls after it would throw.
            assert billingClientLifecycle.skusWithSkuDetails.getValue().get(sku_month) != null;
            // A trial unit is read only when the trial period is non-empty, so a plan with no
            // trial leaves monthlyTrialUnit null and no trial name is picked.
            if (billingClientLifecycle.skusWithSkuDetails.getValue().get(sku_month).getFreeTrialPeriod() != null && !billingClientLifecycle.skusWithSkuDetails.getValue().get(sku_month).getFreeTrialPeriod().isEmpty())
                monthlyTrialUnit = billingClientLifecycle.skusWithSkuDetails.getValue().get(sku_month).getFreeTrialPeriod().charAt(2);
            monthlyUnit = billingClientLifecycle.skusWithSkuDetails.getValue().get(sku_month).getSubscriptionPeriod().charAt(2);
            String monthlyTrialName = null;
            if (monthlyTrialUnit != null) {
                // Unit letters are matched case-insensitively and map to a label with a leading
                // space, ready to follow a count or a slash.
                if (monthlyTrialUnit.equals('W') || monthlyTrialUnit.equals('w')) {
                    monthlyTrialName = " Week";
                } else if (monthlyTrialUnit.equals('D') || monthlyTrialUnit.equals('d')) {
                    monthlyTrialName = " Days";
                } else if (monthlyTrialUnit.equals('M') || monthlyTrialUnit.equals('m')) {
                    monthlyTrialName = " Month";
                } else if (monthlyTrialUnit.equals('Y') || monthlyTrialUnit.equals('y')) {
                    monthlyTrialName = " Year";
                }
            }
            String monthlyName = null;
            if (monthlyUnit.equals('D') || monthlyUnit.equals('d')) {
                monthlyName = " Days";
            } else if (monthlyUnit.equals('M') || monthlyUnit.equals('m')) {
                monthlyName = " Month";
            } else if (monthlyUnit.equals('Y') || monthlyUnit.equals('y')) {
                monthlyName = " Year";
            }

            // The yearly SKU goes through the same trial-unit and period-unit mapping as the
            // monthly one.
            Character yearlyTrialUnit = null, yearlyUnit;
            assert billingClientLifecycle.skusWithSkuDetails.getValue().get(sku_year) != null;
            if (billingClientLifecycle.skusWithSkuDetails.getValue().get(sku_year).getFreeTrialPeriod() != null && !billingClientLifecycle.skusWithSkuDetails.getValue().get(sku_year).getFreeTrialPeriod().isEmpty())
                yearlyTrialUnit = billingClientLifecycle.skusWithSkuDetails.getValue().get(sku_year).getFreeTrialPeriod().charAt(2);
            yearlyUnit = billingClientLifecycle.skusWithSkuDetails.getValue().get(sku_year).getSubscriptionPeriod().charAt(2);
            String yearlyTrialName = null;

            if (yearlyTrialUnit != null) {

                if (yearlyTrialUnit.equals('W') || yearlyTrialUnit.equals('w')) {
                    yearlyTrialName = " Week";

                } else if (yearlyTrialUnit.equals('D') || yearlyTrialUnit.equals('d')) {
                    yearlyTrialName = " Days";

                } else if (yearlyTrialUnit.equals('M') || yearlyTrialUnit.equals('m')) {
                    yearlyTrialName = " Month";

                } else if (yearlyTrialUnit.equals('Y') || yearlyTrialUnit.equals('y')) {
                    yearlyTrialName = " Year";

                }
            }
            String yearlyName = null;
            if (yearlyUnit.equals('D') || yearlyUnit.equals('d')) {
                yearlyName = " Days";
            } else if (yearlyUnit.equals('M') || yearlyUnit.equals('m')) {
                yearlyName = " Month";
            } else if (yearlyUnit.equals('Y') || yearlyUnit.equals('y')) {
                yearlyName = " Year";
            }

            // The weekly plan reads only its billing period unit; no trial is checked for it.
            Character weeklyUnit;
            assert billingClientLifecycle.skusWithSkuDetails.getValue().get(sku_week) != null;
            weeklyUnit = billingClientLifecycle.skusWithSkuDetails.getValue().get(sku_week).getSubscriptionPeriod().charAt(2);
            String weeklyName = null;
            if (weeklyUnit.equals('W') || weeklyUnit.equals('w')) {
                weeklyName = " Week";
            } else if (weeklyUnit.equals('D') || weeklyUnit.equals('d')) {
                weeklyName = " Days";

            } else if (weeklyUnit.equals('M') || weeklyUnit.equals('m')) {
                weeklyName = " Month";

            } else if (weeklyUnit.equals('Y') || weeklyUnit.equals('y')) {
                weeklyName = " Year";

            }
            // For a non-empty trial, the label joins the trial count, the unit label, the price
            // and the period label. For example, trial "P3D", price "$4.99" and period "P1M" give
            // '3' and " Days", then " Month", so the text is "3 Days Free Trial, then $4.99/
            // Month". With an empty trial it reads "Start Now, $4.99/ Month". If the trial period
            // is null, the button text is left unchanged.
            if (billingClientLifecycle.skusWithSkuDetails.getValue().get(sku_month).getFreeTrialPeriod() != null) {
                if (!billingClientLifecycle.skusWithSkuDetails.getValue().get(sku_month).getFreeTrialPeriod().isEmpty()) {
                    startmonthly.setText(billingClientLifecycle.skusWithSkuDetails.getValue().get(sku_month).getFreeTrialPeriod().charAt(1) + monthlyTrialName + " Free Trial, then " +
                            billingClientLifecycle.skusWithSkuDetails.getValue().get(sku_month).getPrice() + "/" + monthlyName);
                } else {
                    startmonthly.setText("Start Now, " + billingClientLifecycle.skusWithSkuDetails.getValue().get(sku_month).getPrice() + "/" + monthlyName);
                }
            }
            // Same labelling as the monthly button, using the yearly SKU's trial, price and
            // period.
            if (billingClientLifecycle.skusWithSkuDetails.getValue().get(sku_year).getFreeTrialPeriod() != null) {
                if (!billingClientLifecycle.skusWithSkuDetails.getValue().get(sku_year).getFreeTrialPeriod().isEmpty()) {
                    startyearly.setText(billingClientLifecycle.skusWithSkuDetails.getValue().get(sku_year).getFreeTrialPeriod().charAt(1) + yearlyTrialName + " Free Trial, then " +
                            billingClientLifecycle.skusWithSkuDetails.getValue().get(sku_year).getPrice() + "/" + yearlyName);
                } else {
                    startyearly.setText("Start Now, " + billingClientLifecycle.skusWithSkuDetails.getValue().get(sku_year).getPrice() + "/" + yearlyName);
                }
            }
            // The weekly button always uses the "Start Now" form, and it is only updated when a
            // price is present.
            if (billingClientLifecycle.skusWithSkuDetails.getValue().get(sku_week).getPrice() != null) {
                startweekly.setText("Start Now, " + billingClientLifecycle.skusWithSkuDetails.getValue().get(sku_week).getPrice() + "/" + weeklyName);
            }
        }

    }

    private void setSubScriptionDesc(String desc) {
        this.desc = desc;
    }

    private void setSubScriptionTitle(String title) {
        this.title = title;
    }

    /**
     * Hides the paywall layout; the plan buttons call it before the purchase flow starts.
     */
    private void subDismiss() {
        msharedPreferences.getString("module", "normal").equals("advanced");
        purchaseView.setVisibility(View.GONE);

    }

    /**
     * Adds the three SKU ids to skuList, then queries subscription purchases and refreshes the
     * paywall. If the billing lifecycle field is null, it is fetched again from the application
     * and registered as an observer first. If the underlying BillingClient is null, a toast is
     * shown and the host activity is finished, so the paywall never appears.
     */
    private void subscriptionView() {

        skuList.add(sku_month);
        skuList.add(sku_year);
        skuList.add(sku_week);
        if (billingClientLifecycle == null) {
            billingClientLifecycle = ((AbsWomenApplication) context.getApplication()).getBillingClientLifecycle();
            this.context.getLifecycle().addObserver(billingClientLifecycle);
            if (billingClientLifecycle.billingClient != null) {
                Purchase.PurchasesResult mPurchasesResult = billingClientLifecycle.billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                // The stored purchase flag is written before the labels are built, so it reflects
                // the query made during this call.
                getPurchaseDetails(mPurchasesResult);
                callPurchaseView(billingClientLifecycle);
            } else {
                Toast.makeText(context, "service disconnected..", Toast.LENGTH_SHORT).show();
                context.finish();
            }
        } else {
            if (billingClientLifecycle.billingClient != null) {
                Purchase.PurchasesResult mPurchasesResult = billingClientLifecycle.billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                getPurchaseDetails(mPurchasesResult);
                callPurchaseView(billingClientLifecycle);
            } else {
                Toast.makeText(context, "something went wrong", Toast.LENGTH_SHORT).show();
                context.finish();
            }

        }
    }

    /**
     * Closes the paywall and clears purchasedDialogShown, so isPurchasedDialogShown reports false
     * afterwards.
     */
    public void closePurchase() {
        purchasedDialogShown = false;
        purchaseView.setVisibility(View.GONE);
    }

    /**
     * Stores "dialog_flag_custom" as true when the query returned at least one subscription
     * purchase. It stores false when the list is null or empty. apply() writes asynchronously, so
     * a read right after may briefly see the old value.
     */
    public void getPurchaseDetails(Purchase.PurchasesResult subpurchaseResult) {

        if (subpurchaseResult.getPurchasesList() != null &&
                subpurchaseResult.getPurchasesList().size() != 0) {
            editor.putBoolean("dialog_flag_custom", true);
            editor.apply();
        } else {
            editor.putBoolean("dialog_flag_custom", false);
            editor.apply();
        }

    }

    public String getSubScriptionDesc() {
        return desc;
    }

    public String getSubScriptionTitle() {
        return title;
    }

    /**
     * Inflates a new paywall each call and rebinds every view field and click listener to it. The
     * layout is inflated without a parent, so the caller must attach the returned view. After
     * binding, it runs subscriptionView to load purchases and labels.
     */
    public View getView() {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View v = vi.inflate(R.layout.yoga_subscription, null);
        purchaseView = v.findViewById(R.id.subscrptnLayout);
        purchaseView.setVisibility(View.VISIBLE);
        startmonthly = v.findViewById(R.id.startmonthly);
        startmonthly.setOnClickListener(this);
        startyearly = v.findViewById(R.id.startyearly);
        startyearly.setOnClickListener(this);
        startweekly = v.findViewById(R.id.startweekly);
        startweekly.setOnClickListener(this);
        close_purchase = v.findViewById(R.id.close_purchase);
        close_purchase.setOnClickListener(this);
        termsuse = v.findViewById(R.id.termsuse);
        termsuse.setOnClickListener(this);
        privacypolicy = v.findViewById(R.id.privacypolicy);
        privacypolicy.setOnClickListener(this);
        recyclerView = v.findViewById(R.id.productList);
        // Both preferences default to "1" when unset. Only SUBSCRIPTIONMODE affects layout;
        // VIPMODE is just logged.
        remoteVal = msharedPreferences.getString("VIPMODE", "1");
        subremoteVal = msharedPreferences.getString("SUBSCRIPTIONMODE", "1");
        Log.e("TAG", "remote val in subscription: " + remoteVal);
        Log.e("TAG", "remote subval in subscription: " + subremoteVal);
        Log.e("TAG", "purchaseView in subscription: " + purchaseView.getVisibility());
        // The layout was set VISIBLE a few lines above, so the plan-visibility switch runs on each
        // call.
        if (purchaseView.getVisibility() == View.VISIBLE) {
            // Plan visibility by mode: "1" shows all three plans, "2" only yearly, "3" only
            // weekly, "4" weekly and yearly. Any other value keeps the visibility set in the
            // layout.
            switch (subremoteVal) {
                case "1":
                    startweekly.setVisibility(View.VISIBLE);
                    startmonthly.setVisibility(View.VISIBLE);
                    startyearly.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    startweekly.setVisibility(View.GONE);
                    startmonthly.setVisibility(View.GONE);
                    startyearly.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    startweekly.setVisibility(View.VISIBLE);
                    startmonthly.setVisibility(View.GONE);
                    startyearly.setVisibility(View.GONE);
                    break;
                case "4":
                    startweekly.setVisibility(View.VISIBLE);
                    startmonthly.setVisibility(View.GONE);
                    startyearly.setVisibility(View.VISIBLE);
                    break;

            }
        }
        subscriptionView();
        return v;

    }

    /**
     * Reports the flag set by setPurchasedDialog, which closePurchase clears.
     */
    public boolean isPurchasedDialogShown() {
        return purchasedDialogShown;
    }

    /**
     * All three plan buttons follow the same order: dismiss the dialog, hide the paywall, save the
     * plan index under "sub_clicked", pass the category id and start the purchase. The category id
     * must reach the billing lifecycle before buy is called so the purchase flow can use it. In
     * this method, the saved index is the only step that differs between plans.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.startmonthly) {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            subDismiss();
            // Index 0 marks the monthly plan; yearly saves 1 and weekly saves 2.
            commonMethods.saveInt("sub_clicked", 0, context);
            billingClientLifecycle.setSelectedCatID(selectedCatID);
            billingClientLifecycle.buy(context);
        } else if (id == R.id.startyearly) {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            subDismiss();
            commonMethods.saveInt("sub_clicked", 1, context);
            billingClientLifecycle.setSelectedCatID(selectedCatID);
            billingClientLifecycle.buy(context);
        } else if (id == R.id.startweekly) {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            subDismiss();
            commonMethods.saveInt("sub_clicked", 2, context);
            billingClientLifecycle.setSelectedCatID(selectedCatID);
            billingClientLifecycle.buy(context);
        } else if (id == R.id.close_purchase) {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            subDismiss();
            closePurchase();
        } else if (id == R.id.termsuse) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/p/terms-and-condtions.html")));
        } else if (id == R.id.privacypolicy) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/p/privacy-policy.html")));
        }

    }

    /**
     * The dialog is only dismissed on clicks, so it should be set before the view can be tapped
     * for that dismissal to happen.
     */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setPurchasedDialog(boolean flag) {
        purchasedDialogShown = flag;
    }

    /**
     * Stores the category id that the next plan click passes to the billing lifecycle.
     */
    public void setSelectedCatID(int selecteCatID) {
        this.selectedCatID = selecteCatID;
    }


}
