/*
 * Maps exercise display names to snake_case names and turns those names into ids of array
 * resources in the running app's package. getMyArrayResID looks a display name up in the table
 * from getAllExercise, then asks getResourceId to resolve the name with type "array".
 */
package com.evnonex.data;

import android.content.Context;

import java.util.HashMap;

public class MasterHelper {


    /**
     * Builds a new map on every call, so a caller can modify its copy freely. Keys are the exact
     * display strings, with case and spacing: "Full plank" matches, but "full plank" does not.
     */
    public static HashMap<String, String> getAllExercise() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Full plank", "full_plank");
        hashMap.put("Elbow plank", "elbow_plank");
        hashMap.put("Reverse plank", "reverse_plank");
        hashMap.put("Raised left leg", "raised_left_leg");
        hashMap.put("Raised right leg", "raised_right_leg");
        hashMap.put("Side left", "side_left");
        hashMap.put("Side right", "side_right");
        hashMap.put("Kickback of left hand", "kickback_of_left_hand");
        hashMap.put("Kickback of right hand", "kickback_of_right_hand");
        hashMap.put("Raised left hand", "raised_left_hand");
        hashMap.put("Raised right hand", "raised_right_hand");
        hashMap.put("Left hip dips", "left_hip_dips");
        hashMap.put("Right hip dips", "right_hip_dips");
        hashMap.put("Lefthand right leg raised", "lefthand_right_leg_raised");
        hashMap.put("Righthand left leg raised", "righthand_left_leg_raised");
        hashMap.put("Reverse left leg", "reverse_left_leg");
        hashMap.put("Reverse right leg", "reverse_right_leg");
        hashMap.put("Plank shoulder touch", "plank_shoulder_touch");
        hashMap.put("Side elbow plank left", "side_elbow_plank_left");
        hashMap.put("Side elbow plank right", "side_elbow_plank_right");
        hashMap.put("Hip dips", "hip_dips");
        hashMap.put("Plank leg lift", "plank_leg_lift");
        hashMap.put("Advanced birddog left", "advanced_birddog_left");
        hashMap.put("Advanced birddog right", "advanced_birddog_right");
        hashMap.put("Standard plank", "standard_plank");
        hashMap.put("Forearm plank", "forearm_plank");
        hashMap.put("Traditional plank", "traditional_plank");
        hashMap.put("Dolphin plank", "dolphin_plank");
        hashMap.put("Inchworms", "inchworms");
        hashMap.put("Side plank leglift left", "side_plank_leglift_left");
        hashMap.put("Side plank leglift right", "side_plank_leglift_right");
        hashMap.put("Plank jack", "plank_jack");
        hashMap.put("Star forearm plank left", "star_forearm_plank_left");
        hashMap.put("Star forearm plank right", "star_forearm_plank_right");
        hashMap.put("Staticknee forearm plank left", "staticknee_forearm_plank_left");
        hashMap.put("Staticknee forearm plank right", "staticknee_forearm_plank_right");
        hashMap.put("Plank oblique crunch", "plank_oblique_crunch");

        return hashMap;
    }


    /**
     * Returns -1 when the name is not a key or something throws. A known key whose array resource
     * is absent yields 0, since getIdentifier returns 0 for unknown names. Example: "Hip dips"
     * maps to "hip_dips", and the result is the id of the array resource hip_dips in this package.
     */
    public static int getMyArrayResID(Context context, String myKey) {

        try {

            HashMap<String, String> hashMap = getAllExercise();
            String arrayId = hashMap.get(myKey);
            if (arrayId != null) {
                int arrayIDResult;
                arrayIDResult = getResourceId(context, arrayId, "array", context.getPackageName());
                return arrayIDResult;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Resolves the name through the resource table on each call, with nothing cached; -1 is
     * returned only when the lookup throws.
     */
    public static int getResourceId(Context context, String pVariableName, String pResourcename, String pPackagename) {
        try {
            return context.getResources().getIdentifier(pVariableName, pResourcename, pPackagename);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

}
