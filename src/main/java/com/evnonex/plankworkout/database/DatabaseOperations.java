/*
 * Wraps the day tables of DatabaseHelper: seeds the 30-day plan and the three in-app days with
 * zero progress, counter 0 and default cycles from integer-array resources, and reads or updates
 * one column of one day at a time. Every public call goes through a few private helpers, each
 * opening its own database from the one DatabaseHelper and closing it before returning, so no
 * connection is held between calls. SQLite errors, such as the in-app table not existing yet, are
 * printed and turn into 0, null or an empty list. The in-app table has to be made with
 * createInappTable before it is seeded.
 */
package com.evnonex.plankworkout.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evnonex.plankworkout.R;
import com.evnonex.plankworkout.adapters.WorkoutData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and updates the day rows of DatabaseHelper. Days are named "Day 1" to "Day 30" (in-app:
 * "Day 1" to "Day 3"). Writes update an existing row only: a day that was never seeded is left
 * alone and the call returns 0 rows. Reads of a missing row give 0, or null for the cycles.
 */
public class DatabaseOperations {

    /**
     * One resource per plan day; index i seeds "Day i+1", so the array length fixes the 30 rows.
     */
    private static final int[] DAY_CYCLES = {R.array.day1_cycles, R.array.day2_cycles,
            R.array.day3_cycles, R.array.day4_cycles, R.array.day5_cycles, R.array.day6_cycles,
            R.array.day7_cycles, R.array.day8_cycles, R.array.day9_cycles, R.array.day10_cycles,
            R.array.day11_cycles, R.array.day12_cycles, R.array.day13_cycles, R.array.day14_cycles,
            R.array.day15_cycles, R.array.day16_cycles, R.array.day17_cycles, R.array.day18_cycles,
            R.array.day19_cycles, R.array.day20_cycles, R.array.day21_cycles, R.array.day22_cycles,
            R.array.day23_cycles, R.array.day24_cycles, R.array.day25_cycles, R.array.day26_cycles,
            R.array.day27_cycles, R.array.day28_cycles, R.array.day29_cycles, R.array.day30_cycles};
    /**
     * Seeds in-app Day 1, 2 and 3 in this order.
     */
    private static final int[] INAPP_CYCLES = {R.array.Demo, R.array.Demo1, R.array.Demo2};

    private final Context context;
    /**
     * Shared by every call; each helper asks it for a database and closes it again.
     */
    private final DatabaseHelper dbHelper;

    public DatabaseOperations(Context context) {
        this.context = context;
        this.dbHelper = new DatabaseHelper(context);
    }

    public float getExcDayProgress(String day) {
        // Progress is stored as REAL, read back as text and parsed, e.g. "50.0" gives 50.0f; a
        // missing day gives 0.
        return (float) readNumber(DatabaseHelper.EXC_DAY_TABLE, day, DatabaseHelper.progressColumn);
    }

    /**
     * Same as getExcDayProgress against the in-app table, which gives 0 while that table does not
     * exist yet.
     */
    public float getExcDayProgressInapp(String day) {
        return (float) readNumber(DatabaseHelper.INAPP_TABLE, day, DatabaseHelper.progressColumn);
    }

    public int getDayExcCounterInapp(String day) {
        // The counter is the index of the next exercise; 0 for a day without a row.
        return (int) readNumber(DatabaseHelper.INAPP_TABLE, day, DatabaseHelper.counterColumn);
    }

    /**
     * The day's cycles JSON, e.g. {"0":20,"1":30}; null when the day has no row.
     */
    public String getDayExcCycles(String day) {
        return readString(DatabaseHelper.EXC_DAY_TABLE, day, DatabaseHelper.cyclesColumn);
    }

    public String getDayExcCyclesInapp(String day) {
        return readString(DatabaseHelper.INAPP_TABLE, day, DatabaseHelper.cyclesColumn);
    }

    /**
     * Inserts no row: it only updates an existing day's progress and returns the count of rows
     * changed, 1 or 0.
     */
    public int insertExcDayData(String day, float progress) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.progressColumn, progress);
        return update(DatabaseHelper.EXC_DAY_TABLE, day, values);
    }

    public int insertExcDayDataInapp(String day, float progress) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.progressColumn, progress);
        return update(DatabaseHelper.INAPP_TABLE, day, values);
    }

    public int insertExcCounter(String day, int counter) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.counterColumn, counter);
        return update(DatabaseHelper.EXC_DAY_TABLE, day, values);
    }

    public int insertExcCounterInapp(String day, int counter) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.counterColumn, counter);
        return update(DatabaseHelper.INAPP_TABLE, day, values);
    }

    /**
     * The cycles string is stored as given; callers pass JSON such as {"0":20}.
     */
    public int insertExcCycles(String day, String cycles) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.cyclesColumn, cycles);
        return update(DatabaseHelper.EXC_DAY_TABLE, day, values);
    }

    public int insertExcCyclesInapp(String day, String cycles) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.cyclesColumn, cycles);
        return update(DatabaseHelper.INAPP_TABLE, day, values);
    }

    /**
     * All 30 days in day order (Day 1 first, not text order), with day and progress set.
     */
    public List<WorkoutData> getAllDaysProgress() {
        return readAllDays(DatabaseHelper.EXC_DAY_TABLE);
    }

    public List<WorkoutData> getAllDaysProgressInapp() {
        return readAllDays(DatabaseHelper.INAPP_TABLE);
    }

    /**
     * The number of day rows; 0 means the plan is not seeded yet.
     */
    public int CheckDBEmpty() {
        return countRows(DatabaseHelper.EXC_DAY_TABLE);
    }

    public int CheckDBEmptyInapp() {
        return countRows(DatabaseHelper.INAPP_TABLE);
    }

    /**
     * Seeds "Day 1" to "Day 30" with progress 0, counter 0 and the day's default cycles from
     * R.array.dayN_cycles.
     */
    public void insertExcALLDayData() {
        insertAllDays(DatabaseHelper.EXC_DAY_TABLE, DAY_CYCLES);
    }

    /**
     * Seeds the in-app "Day 1" to "Day 3" from R.array.Demo, Demo1 and Demo2.
     */
    public void insertExcALLDayDataInapp() {
        insertAllDays(DatabaseHelper.INAPP_TABLE, INAPP_CYCLES);
    }

    public boolean tableExists(String table) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Looks the name up in SQLite's schema table; the bound parameter keeps the name out of
        // the SQL text.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return exists;
    }

    public void createInappTable() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // IF NOT EXISTS in the statement lets a repeated call do nothing.
        db.execSQL(DatabaseHelper.createTableSql(DatabaseHelper.INAPP_TABLE));
        db.close();
    }

    /**
     * The JSON object {"0":c0,"1":c1,...} of an integer-array resource.
     */
    private String defaultCycles(int arrayResId) {
        JSONObject cycles = new JSONObject();
        // Each array item is keyed by its index, e.g. {20, 30} gives {"0":20,"1":30}, matching
        // WorkoutData positions.
        int[] values = context.getResources().getIntArray(arrayResId);
        try {
            for (int i = 0; i < values.length; i++) {
                cycles.put(String.valueOf(i), values[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cycles.toString();
    }

    private void insertAllDays(String table, int[] cyclesResIds) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // One transaction for all rows, so seeding is written at once and an exception rolls back
        // every row.
        db.beginTransaction();
        try {
            for (int i = 0; i < cyclesResIds.length; i++) {
                ContentValues values = new ContentValues();
                values.put(DatabaseHelper.dayColumn, "Day " + (i + 1));
                values.put(DatabaseHelper.progressColumn, 0f);
                values.put(DatabaseHelper.counterColumn, 0);
                values.put(DatabaseHelper.cyclesColumn, defaultCycles(cyclesResIds[i]));
                // insert reports a duplicate day (the primary key) by returning -1 without
                // throwing, so seeding twice leaves existing rows as they were.
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    private int update(String table, String day, ContentValues values) {
        int rows = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Matches the row by its day label; no row for the label gives 0 changed rows rather
            // than an insert.
            rows = db.update(table, values, DatabaseHelper.dayColumn + " = ?", new String[]{day});
        } catch (SQLiteException e) {
            // The in-app table is made only when the advanced workouts open.
            e.printStackTrace();
        }
        // Reached even after a caught exception, since the catch falls through to here.
        db.close();
        return rows;
    }

    private Cursor queryDay(SQLiteDatabase db, String table, String day, String column) {
        return db.query(table, new String[]{column}, DatabaseHelper.dayColumn + " = ?",
                new String[]{day}, null, null, null);
    }

    private double readNumber(String table, String day, String column) {
        String value = readString(table, day, column);
        // Both a missing row and a NULL column give null here, which reads as 0.
        return value == null ? 0 : Double.parseDouble(value);
    }

    private String readString(String table, String day, String column) {
        String value = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            Cursor cursor = queryDay(db, table, day, column);
            // Only the first row is read; day is the primary key, so there is at most one.
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
            cursor.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        db.close();
        return value;
    }

    /**
     * Orders by the number after "Day ", so "Day 10" comes after "Day 9".
     */
    private List<WorkoutData> readAllDays(String table) {
        List<WorkoutData> days = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            Cursor cursor = db.query(table,
                    new String[]{DatabaseHelper.dayColumn, DatabaseHelper.progressColumn},
                    null, null, null, null,
                    "CAST(SUBSTR(" + DatabaseHelper.dayColumn + ", 5) AS INTEGER)");
            while (cursor.moveToNext()) {
                WorkoutData workoutData = new WorkoutData();
                workoutData.setDay(cursor.getString(0));
                // Only day and progress are filled; the other WorkoutData fields stay at their
                // defaults.
                workoutData.setProgress(cursor.getFloat(1));
                days.add(workoutData);
            }
            cursor.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        db.close();
        return days;
    }

    private int countRows(String table) {
        int count = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            // The table name is concatenated into the SQL, so only the helper's own table
            // constants are passed in.
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        db.close();
        return count;
    }
}
