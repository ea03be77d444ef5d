/*
 * Gson model for the version JSON, holding two version numbers.
 */
package com.evnonex.challenge.crosspromotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionList {
    @Expose
    @SerializedName("healthm_version")
    private Integer healthmVersion;
    @Expose
    @SerializedName("healthw_version")
    private Integer healthwVersion;

    public Integer getHealthmVersion() {
        return this.healthmVersion;
    }

    public Integer getHealthwVersion() {
        return this.healthwVersion;
    }

    public void setHealthmVersion(Integer healthmVersion) {
        this.healthmVersion = healthmVersion;
    }

    public void setHealthwVersion(Integer healthwVersion) {
        this.healthwVersion = healthwVersion;
    }
}
