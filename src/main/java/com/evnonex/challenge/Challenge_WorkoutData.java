package com.evnonex.challenge;

import com.evnonex.plankworkout.adapters.WorkoutData;

/**
 * The name the challenge screens use for WorkoutData; it adds nothing to it.
 */
public class Challenge_WorkoutData extends WorkoutData {
}
