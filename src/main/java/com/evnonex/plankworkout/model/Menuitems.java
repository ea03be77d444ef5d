/*
 * Holds a string and an int image resource id for one list entry; the string is fixed at
 * construction, while the image id can be replaced later.
 */
package com.evnonex.plankworkout.model;

public class Menuitems {
    private  String privacypolicy;
    private  int imageRes;

    public Menuitems(String privacypolicy, int imageRes) {
        this.privacypolicy = privacypolicy;
        this.imageRes = imageRes;
    }


    public int getImageRes() {
        return imageRes;
    }

    public String getPrivacypolicy() {
        return privacypolicy;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }
}
