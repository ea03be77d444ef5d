/*
 * Top-level Gson model for the cross-promotion JSON, holding two app lists plus a version number
 * and two titles. The two lists use separate element types even though their JSON keys match.
 */
package com.evnonex.challenge.crosspromotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CrossPromotionList {
    /**
     * Both lists stay null, not empty, when their key is missing from the response, so callers
     * must check for null before iterating.
     */
    @Expose
    @SerializedName("item_array")
    private List<AppsList> appsList = null;
    @Expose
    @SerializedName("item_array_dialog")
    private List<AppsListDialog> appsListDialog = null;
    /**
     * Being a primitive int, this reads 0 when "version_healthw" is absent, so a missing value
     * cannot be told apart from a real 0.
     */
    @Expose
    @SerializedName("version_healthw")
    private int healthwVersion;
    @Expose
    @SerializedName("item_name")
    private String itemName;
    @Expose
    @SerializedName("item_name_dialog")
    private String itemNameDialog;

    public List<AppsList> getAppsList() {
        return this.appsList;
    }

    public List<AppsListDialog> getAppsListDialog() {
        return this.appsListDialog;
    }

    public int getHealthwVersion() {
        return this.healthwVersion;
    }

    public String getItemName() {
        return this.itemName;
    }

    public String getItemNameDialog() {
        return this.itemNameDialog;
    }

    public void setAppsList(List<AppsList> appsList) {
        this.appsList = appsList;
    }

    public void setAppsListDialog(List<AppsListDialog> appsListDialog) {
        this.appsListDialog = appsListDialog;
    }

    public void setHealthwVersion(int healthwVersion) {
        this.healthwVersion = healthwVersion;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemNameDialog(String itemNameDialog) {
        this.itemNameDialog = itemNameDialog;
    }
}
