/*
 * Plain mutable holder for an app's name, package, icon URL and a category count, read and written
 * only through getters and setters.
 */
package com.evnonex.plankworkout.utils;

public class LaunchDataModel {

    private String app_name;
    private String app_pakage;
    /**
     * Defaults to 0, and the three strings stay null until their setters run.
     */
    private int categoryCount;
    private String icon_url;

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_pakage() {
        return app_pakage;
    }

    public void setApp_pakage(String app_pakage) {
        this.app_pakage = app_pakage;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(int categoryCount) {
        this.categoryCount = categoryCount;
    }
}
