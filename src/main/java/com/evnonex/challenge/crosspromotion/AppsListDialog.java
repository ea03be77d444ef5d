/*
 * Gson model for one entry of the "item_array_dialog" list, with the same three keys as AppsList.
 * Any field whose key is missing stays null, so readers must check for null before use.
 */
package com.evnonex.challenge.crosspromotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppsListDialog {
    @Expose
    @SerializedName("app_name")
    private String appName;
    @Expose
    @SerializedName("app_package")
    private String appPackage;
    @Expose
    @SerializedName("icon_url")
    private String iconUrl;

    public String getAppName() {
        return this.appName;
    }

    public String getAppPackage() {
        return this.appPackage;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
