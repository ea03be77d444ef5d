package com.evnonex.plankworkout.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.Nullable;

/**
 * Opens the workout database. One row per day, keyed by its label "Day N": the 30-day plan in
 * EXC_DAY_TABLE (made with the database) and the three in-app workouts in INAPP_TABLE (made on
 * demand by DatabaseOperations.createInappTable()). Both tables have the same columns.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "plank_workout.db";
    public static String EXC_DAY_TABLE = "exc_day";
    public static String INAPP_TABLE = "inapp_exc_day";
    public static String dayColumn = "day";
    public static String progressColumn = "progress";
    public static String counterColumn = "counter";
    public static String cyclesColumn = "cycles";

    public DatabaseHelper(@Nullable Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * progress is the percent done (0 to 100), counter the index of the next exercise, cycles a
     * JSON object from exercise position to count, e.g. {"0":20,"1":30}.
     */
    public static String createTableSql(String table) {
        return "CREATE TABLE IF NOT EXISTS " + table + " ("
                + dayColumn + " TEXT PRIMARY KEY, "
                + progressColumn + " REAL, "
                + counterColumn + " INTEGER, "
                + cyclesColumn + " TEXT)";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql(EXC_DAY_TABLE));
        Log.d("dev", "day table created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only version so far.
    }
}
