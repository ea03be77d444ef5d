/*
 * Holds a process-wide mutable ad flag and two shared string keys, all static.
 */
package com.evnonex.plankworkout.utils;

public class AppUtils {

    public static boolean adDismissed = false;
    public static String KEY_PROGRESS = "plankworkoutProgress";
    public static String WORKOUT_BROADCAST_FILTER = "com.evnonex.plankworkout";

}
