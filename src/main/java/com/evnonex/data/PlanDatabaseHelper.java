/*
 * Stores workout plans in one SQLite table, a row per plan, holding the plan name, its exercise
 * list as JSON text, a progress value and a day counter. Rows are found by matching the planName
 * column. No uniqueness is enforced, so single-value reads take the first match, while updates and
 * deletes touch every match. Methods open a writable database per call and mostly close it before
 * returning; getExcByPlanName leaves its cursor open for the caller. The getters read rows back
 * into Challenge and PlansEntity objects.
 */
package com.evnonex.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.Nullable;

import com.evnonex.challenge.Challenge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanDatabaseHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "fitness_temp.db";
    public static final String PLAN_ID = "id_";
    public static final String SELECTED_EXC_LIST = "selected_exc_list";
    public static String EXC_DAY_TABLE = "challenge_dayexc";
    public static String progressColumn = "progress";
    public static String counterColumn = "counter";
    public static String EXTRA_COL = "extra_col";
    /**
     * planName has no UNIQUE constraint, so inserting the same name twice creates two rows;
     * progress and counter stay NULL until the update methods set them.
     */
    public static String createTableSql =
            "CREATE TABLE " + EXC_DAY_TABLE + " (" +
                    PLAN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "planName" + " TEXT, "
                    + SELECTED_EXC_LIST + " TEXT, "
                    + progressColumn + " REAL, "
                    + counterColumn + " INTEGER,"
                    + EXTRA_COL + " INTEGER)";
    private Context mContext = null;

    public PlanDatabaseHelper(@Nullable Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file is first created; an SQL failure is printed and swallowed,
     * which leaves no table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(createTableSql);
            Log.d("dev", "table1 created");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty, so raising DATABASE_VERSION would keep the existing table and its schema unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * True when at least one row has this name; any exception, such as a missing table, gives
     * false.
     */
    public boolean CheckPlanInDBorNot(String planname) {
        boolean planExists = false;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = null;
            cursor = db.rawQuery("SELECT * FROM " + EXC_DAY_TABLE + " WHERE " + "planName" + " = ?",
                    new String[]{String.valueOf(planname)});
            if (cursor.getCount() > 0) planExists = true;
            else planExists = false;
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            planExists = false;
        }
        return planExists;
    }

    /**
     * The argument is matched against planName, and every row with that name is deleted.
     */
    public void deleteplan(String planID) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "DELETE FROM " + EXC_DAY_TABLE + " WHERE " + "planName" + "=?";
        db.execSQL(sql, new Object[]{String.valueOf(planID)});
        db.close();
    }

    /**
     * Each Challenge gets only its name and progress; other fields keep what the no-argument
     * constructor sets. If something throws partway through, the challenges collected so far are
     * returned.
     */
    public List<Challenge> getAllDaysProgress() {
        List<Challenge> challenges = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            if (db != null) {
                cursor = db.rawQuery("select * from " + EXC_DAY_TABLE, null);
                if (cursor.moveToFirst()) {

                    while (!cursor.isAfterLast()) {
                        Challenge challenge = new Challenge();
                        challenge.setPlanname
                                (cursor.getString(cursor.getColumnIndex("planName")));

                        challenge.setProgress
                                (cursor.getFloat(cursor.getColumnIndex(progressColumn)));
                        cursor.moveToNext();
                        challenges.add(challenge);
                    }
                }
                cursor.close();
                db.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return challenges;

    }

    /**
     * Reads the counter of the first matching row; returns 0 when no row matches.
     */
    public int getDayExcCounter(String planName) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        int dayCounter = 0;
        if (db != null) {
            cursor = db.rawQuery("select * from " + EXC_DAY_TABLE
                    + " where " + "planName" + " = ?", new String[]{String.valueOf(planName)});
            if (cursor.moveToFirst()) {
                dayCounter = cursor.getInt(cursor.getColumnIndex(counterColumn));
            }
            cursor.close();
            db.close();
        }
        return dayCounter;
    }

    /**
     * The caller owns the returned cursor and must close it; the database stays open. The result
     * is null if opening or querying throws.
     */
    public Cursor getExcByPlanName(String planName) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.query(EXC_DAY_TABLE, null
                    , "planName" + " = ?", new String[]{planName}, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Reads the progress of the first matching row; returns 0f when no row matches.
     */
    public float getExcDayProgress(String planName) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        float progress = 0f;
        if (db != null) {
            cursor = db.rawQuery("select * from " + EXC_DAY_TABLE + " where " +
                    "planName" + " = ?", new String[]{String.valueOf(planName)});
            if (cursor.moveToFirst()) {
                progress = cursor.getFloat(cursor.getColumnIndex(progressColumn));
            }
            cursor.close();
            db.close();
        }
        return progress;
    }

    /**
     * Reads the JSON array stored in the first matching row. Every element needs excId, excName,
     * excCycle, planName and framesIdArray; an element missing one is skipped on its own, while
     * unparseable or empty text gives an empty list. Example: [{"excId":1,"excName":"Hip
     * dips","excCycle":3,"planName":"A","framesIdArray":[5,6]}] gives one Challenge with frames
     * {5,6}.
     */
    public ArrayList<Challenge> getExcListByPlanName(String createPlanName) {
        Log.e("TAG","plan db getExcListByPlanName");

        ArrayList<Challenge> tempMList = new ArrayList<>();
        Cursor cursor = null;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            String[] columns = new String[]{PlanDatabaseHelper.SELECTED_EXC_LIST};

            String selection = "planName" + "=?";
            String[] selectionArgs = new String[]{createPlanName};
            cursor = db.query(PlanDatabaseHelper.EXC_DAY_TABLE, columns
                    , selection, selectionArgs, null, null, null);

            JSONArray selectedExcListTempArraay = null;
            JSONArray selectedExcListArray = new JSONArray();

            if (cursor.moveToNext()) {
                try {
                    selectedExcListTempArraay = new JSONArray(cursor.getString(cursor.getColumnIndex(PlanDatabaseHelper.SELECTED_EXC_LIST)));

                } catch (JSONException e) {
                    e.printStackTrace();
                    selectedExcListTempArraay = null;
                }
            }


            // Otherwise the empty array stays in place and the loop below runs zero times.
            if (selectedExcListTempArraay != null && selectedExcListTempArraay.length() > 0) {
                selectedExcListArray = selectedExcListTempArraay;
            }


            for (int i = 0; i < selectedExcListArray.length(); i++) {

                try {
                    JSONObject jsonObject = selectedExcListArray.getJSONObject(i);
                    JSONArray frameArray = jsonObject.getJSONArray("framesIdArray");
                    int[] frameIdArr = new int[frameArray.length()];
                    for (int j = 0; j < frameArray.length(); j++) {
                        frameIdArr[j] = frameArray.getInt(j);
                    }
                    Challenge challenge = new Challenge(jsonObject.getInt("excId"), jsonObject.getString("excName"),
                            jsonObject.getInt("excCycle"), jsonObject.getString("planName"), frameIdArr);

                    tempMList.add(challenge);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();

        }

        Log.e("TAG","getExcListByPlanName tempMList: "+tempMList.size());


        return tempMList;
    }

    /**
     * Returns plans in ascending id order, which is insertion order; a row whose JSON fails to
     * parse is left out while the others still load.
     */
    public List<PlansEntity> getPlanList() {
        List<PlansEntity> plans = new ArrayList<>();
        Cursor c = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            c = db.query(EXC_DAY_TABLE, null
                    , null, null, null, null, PLAN_ID + " ASC");
            while (c != null && c.moveToNext()) {
                try {
                    plans.add(new PlansEntity(c.getInt(c.getColumnIndex(PLAN_ID))
                            , c.getString(c.getColumnIndex("planName")),
                            new JSONArray(c.getString(c.getColumnIndex(SELECTED_EXC_LIST)))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plans;
    }

    /**
     * progress and counter are left unset, and extra_col gets an empty string. db.insert returns
     * -1 on failure, so result > 0 means a row id was assigned.
     */
    public boolean insert(PlansEntity entity) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("planName", entity.planName);
            contentValues.put(SELECTED_EXC_LIST, entity.selectedExcList.toString());
            contentValues.put(EXTRA_COL, "");

            Log.d("dev", "table1 row inserted");

            long result = db.insert(EXC_DAY_TABLE, null, contentValues);
            db.close();

            return result > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the number of rows updated: 0 if no plan has this name, and more than 1 if the name
     * occurs on several rows.
     */
    public int insertExcCounter(String planName, int counter) {
        int row = 0;

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values;
            values = new ContentValues();
            values.put(counterColumn, counter);
            if (db != null) {
                try {
                    String update = "update " + EXC_DAY_TABLE +
                            " set " + counterColumn + " = " + counter + " where " +
                            "planName" + " = '" + planName +
                            "'";
                    // The counter and the name are bound through ContentValues and selection
                    // arguments, so the name needs no quoting.
                    row = db.update(EXC_DAY_TABLE, values, "planName" + "=?",
                            new String[]{String.valueOf(planName)});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            db.close();

        } catch (Exception e) {
            e.printStackTrace();

        }
        return row;
    }

    /**
     * Sets progress on every row whose planName equals exc and returns the number of rows changed,
     * 0 when none match.
     */
    public int insertExcDayData(String exc, float prog) {
        int row = 0;
        try {


            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values;
            values = new ContentValues();
            values.put(progressColumn, prog);
            if (db != null) {
                try {

                    row = db.update(EXC_DAY_TABLE, values, "planName" + "=?",
                            new String[]{String.valueOf(exc)});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            db.close();

        } catch (Exception e) {
            e.printStackTrace();

        }

        return row;
    }

    /**
     * Same update of progress keyed by planName as insertExcDayData; returns the changed row
     * count, or 0 on any exception.
     */
    public int insertExcDayProgress(String planName, float progress) {
        int row = 0;

        try {


            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values;
            values = new ContentValues();
            values.put(progressColumn, progress);
            if (db != null) {
                try {
                    String update = "update " + EXC_DAY_TABLE +
                            " set " + progressColumn + " = " + progress + " where " +
                            "planName" + " = '" + planName +
                            "'";
                    row = db.update(EXC_DAY_TABLE, values, "planName" + "=?",
                            new String[]{String.valueOf(planName)});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            db.close();

        } catch (Exception e) {
            e.printStackTrace();

        }

        return row;
    }

    /**
     * Looks up by planName but writes entity.planName, so an update can rename a row. For example,
     * planName "A" with an entity named "B" turns the first "A" row into "B". Only that first
     * matching row, addressed by its id, is changed.
     */
    public boolean insertOrUpdatePlan(String planName, PlansEntity entity) {
        boolean isUpdated = false;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            String[] columns = new String[]{PlanDatabaseHelper.PLAN_ID};

            String selection = "planName" + "=?";
            String[] selectionArgs = new String[]{planName};
            Cursor c = db.query(PlanDatabaseHelper.EXC_DAY_TABLE, columns
                    , selection, selectionArgs, null, null, null);
            if (c != null && c.moveToNext()) {

                ContentValues contentValues = new ContentValues();
                contentValues.put("planName", entity.planName);
                contentValues.put(PlanDatabaseHelper.SELECTED_EXC_LIST, entity.selectedExcList.toString());
                contentValues.put(PlanDatabaseHelper.EXTRA_COL, "");
                int colID = c.getColumnIndex(PlanDatabaseHelper.PLAN_ID);

                long result = db.update(PlanDatabaseHelper.EXC_DAY_TABLE, contentValues,
                        PlanDatabaseHelper.PLAN_ID + "=" + c.getInt(colID), null);
                isUpdated = result > 0;

                c.close();
                db.close();

                return isUpdated;

            }
            if (c != null) {
                c.close();
            }

            // No row matched, so this falls through to insert, which opens and closes its own
            // connection; an exception anywhere returns false.
            return insert(entity);


        } catch (Exception e) {
            e.printStackTrace();
            isUpdated = false;
        }

        return isUpdated;
    }
}
