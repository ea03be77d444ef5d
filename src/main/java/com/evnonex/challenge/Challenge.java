/*
 * Holds one challenge exercise (id, name, cycle count, plan name, frame image ids, progress) and
 * renders it as a JSON object or a JSON string. Every id-taking constructor delegates to the
 * four-argument one, which sets name, cycle, plan name and image ids, and then adds its own
 * fields. toJSONObj and toString build the same five keys, so both must be edited together to stay
 * in step. progress and exerciseImgArrayName are never written to JSON.
 */
package com.evnonex.challenge;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Challenge implements Serializable {
    private int   challengeId;
    private float progress;
    private int[] imageIdArray;
    private String excName;
    private int cycle;
    private String planname;
    private String exerciseImgArrayName;
    /**
     * Leaves imageIdArray null, so setImageIdArray must be called before toJSONObj or toString,
     * whose loops dereference the array.
     */
    public Challenge(){}

    /**
     * Parameter order differs from the four-argument constructor it delegates to: here planname
     * comes before the image array.
     */
    public Challenge (int challengeId, String excName, int cycle,
                   String planname, int[] imageIdArray) {
        this(excName, cycle, imageIdArray, planname);
        this.challengeId = challengeId;
    }

    public Challenge (int challengeId, String excName, int cycle,
                      String planname, int[] imageIdArray, String exerciseImgArrayName) {
        // The delegating call must come first in a Java constructor, so the id and image-array
        // name are set after the shared fields.
        this(excName, cycle, imageIdArray, planname);
        this.challengeId = challengeId;
        this.exerciseImgArrayName = exerciseImgArrayName;
    }

    public Challenge (String excName, int cycle, int[] imageIdArray,
                      String planname) {
        this.excName = excName;
        this.cycle = cycle;
        this.planname = planname;
        this.imageIdArray = imageIdArray;
    }

    public int getChallengeId () {
        return challengeId;
    }

    public int getCycle () {
        return cycle;
    }

    public String getExcName () {
        return excName;
    }

    public String getExerciseImgArrayName () {
        return exerciseImgArrayName;
    }

    /**
     * Returns the stored array itself, so changes made by a caller are seen by this object and by
     * later JSON output.
     */
    public int[] getImageIdArray () {
        return imageIdArray;
    }

    public String getPlanname () {
        return planname;
    }

    public float getProgress () {
        return progress;
    }

    public void setChallengeId (int challengeId) {
        this.challengeId = challengeId;
    }

    public void setCycle (int cycle) {
        this.cycle = cycle;
    }

    public void setExcName (String excName) {
        this.excName = excName;
    }

    public void setExerciseImgArrayName (String exerciseImgArrayName) {
        this.exerciseImgArrayName = exerciseImgArrayName;
    }

    public void setImageIdArray (int[] imageIdArray) {
        this.imageIdArray = imageIdArray;
    }

    public void setPlanname (String planname) {
        this.planname = planname;
    }

    public void setProgress (float progress) {
        this.progress = progress;
    }

    public JSONObject toJSONObj(){
        try {
            JSONObject jsonObject = new JSONObject();
            // The id goes under "excId" and the cycle under "excCycle"; readers of this JSON must
            // use these keys, not the field names.
            jsonObject.put("excId",challengeId);
            jsonObject.put("excName",excName);
            jsonObject.put("excCycle",cycle);
            jsonObject.put("planName",planname);
            JSONArray framesIdArray = new JSONArray();
            // Frame ids are appended in array order; an empty array yields an empty
            // "framesIdArray".
            for (int id : imageIdArray) {
                framesIdArray.put(id);
            }
            jsonObject.put("framesIdArray",framesIdArray);
            return jsonObject;
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws; callers then get an empty object rather than null.
        return new JSONObject();
    }

    @Override
    public String toString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("excId",challengeId);
            jsonObject.put("excName",excName);
            jsonObject.put("excCycle",cycle);
            jsonObject.put("planName",planname);
            JSONArray framesIdArray = new JSONArray();
            for (int id : imageIdArray) {
                framesIdArray.put(id);
            }
            jsonObject.put("framesIdArray",framesIdArray);
            return jsonObject.toString();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        // Used only if building the JSON throws; image ids print through Arrays.toString, e.g.
        // "[3, 7]".
        return "Challenge{" +
                "challengeId=" + challengeId +
                ", excName='" + excName + '\'' +
                ", cycle=" + cycle +
                ", planname='" + planname + '\'' +
                ", imageIdArray=" + Arrays.toString(imageIdArray) +
                '}';
    }
}
