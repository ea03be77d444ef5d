package com.evnonex.data;

import org.json.JSONArray;

/**
 * One challenge plan as PlanDatabaseHelper stores it: row id, plan name and the JSON array of its
 * exercises (Challenge.toJSONObj() objects). A new plan passes id 0; the table assigns the real id.
 */
public class PlansEntity {
    final int planId;
    final String planName;
    final JSONArray selectedExcList;

    public PlansEntity(int id, String name, JSONArray list) {
        this.planId = id;
        this.planName = name;
        this.selectedExcList = list;
    }

    public String getNamePlan() {
        return planName;
    }
}
