/*
 * Holds one workout group: an optional body-part name, an array of exercise names, and an int
 * image value.
 */
package com.evnonex.challenge.beanclass;

public class AdvanceWorkoutData {
    private String bodyPartName;
    private String[] exNamesList;
    private int imageName;

    public AdvanceWorkoutData(String bodyPartName, String[] exNamesList, int imageName) {
        this.bodyPartName = bodyPartName;
        this.exNamesList = exNamesList;
        this.imageName = imageName;
    }

    /**
     * This constructor leaves bodyPartName null, so callers of getBodyPartName must allow for
     * that.
     */
    public AdvanceWorkoutData(String[] exNamesList, int imageName) {
        this.exNamesList = exNamesList;
        this.imageName = imageName;
    }

    public String getBodyPartName() {
        return this.bodyPartName;
    }

    /**
     * Returns the stored array itself, so changes made by the caller also show up in this object.
     */
    public String[] getExNamesList() {
        return this.exNamesList;
    }

    public int getImageName() {
        return this.imageName;
    }

    public void setBodyPartName(String bodyPartName) {
        this.bodyPartName = bodyPartName;
    }

    public void setExNamesList(String[] exNamesList) {
        this.exNamesList = exNamesList;
    }

    public void setImageName(int imageName) {
        this.imageName = imageName;
    }
}
