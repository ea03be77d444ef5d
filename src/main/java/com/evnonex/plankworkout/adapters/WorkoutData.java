package com.evnonex.plankworkout.adapters;

/**
 * One exercise of a day (name, description, cycles, position and animation frames), or one day of
 * the 30-day plan (day label and progress), as DatabaseOperations returns them. DayActivity hands
 * the list on as Gson JSON, so all state lives in plain fields.
 */
public class WorkoutData {
    private String excName;
    private int excDescResId;
    private int excCycles;
    private int position;
    private int[] imageIdList;
    private String day;
    private float progress;

    public WorkoutData() {
    }

    public String getExcName() {
        return excName;
    }

    public void setExcName(String excName) {
        this.excName = excName;
    }

    /**
     * A string resource id, e.g. R.string.desc_plank.
     */
    public int getExcDescResId() {
        return excDescResId;
    }

    public void setExcDescResId(int excDescResId) {
        this.excDescResId = excDescResId;
    }

    /**
     * Repetitions for a multi-frame exercise, seconds for a single-frame one.
     */
    public int getExcCycles() {
        return excCycles;
    }

    public void setExcCycles(int excCycles) {
        this.excCycles = excCycles;
    }

    /**
     * The exercise's index in its day, which is also its key in the day's cycles JSON.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Drawable ids of the animation frames, in display order.
     */
    public int[] getImageIdList() {
        return imageIdList;
    }

    public void setImageIdList(int[] imageIdList) {
        this.imageIdList = imageIdList;
    }

    /**
     * The day label, "Day 1" to "Day 30".
     */
    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * Percent of the day done, 0 to 100.
     */
    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
