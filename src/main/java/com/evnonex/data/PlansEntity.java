package com.evnonex.data;

import org.json.JSONArray;

/**
 * One challenge plan as PlanDatabaseHelper stores it: row id, plan name and the JSON array of its
 * exercises (Challenge.toJSONObj() objects). A new plan passes id 0; the table assigns the real id.
 */
public class PlansEntity {
    final int a;
    final String b;
    final JSONArray c;

    public PlansEntity(int id, String name, JSONArray list) {
        this.a = id;
        this.b = name;
        this.c = list;
    }

    public String getNamePlan() {
        return b;
    }
}
