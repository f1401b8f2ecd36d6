/*
 * Holds one process-wide SQLiteOpenHelper for effect_resource.db and creates the five catalogue
 * tables on first open. Each table's SQL is a public constant.
 */
package com.camera.function.main.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the online effect catalogue: one table per category, each row one item's
 * China and US download URLs with the category size repeated.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    public static final String CREATE_GLASSES_TABLE = "CREATE TABLE glasses_table (glasses_size integer, glasses_cn_url text, glasses_us_url text);";
    public static final String CREATE_SCENES_TABLE = "CREATE TABLE scenes_table (scenes_size integer, scenes_cn_url text, scenes_us_url text);";
    public static final String CREATE_FRAME_TABLE = "CREATE TABLE frame_table (frame_size integer, frame_cn_url text, frame_us_url text);";
    public static final String CREATE_SUMMER_TABLE = "CREATE TABLE summer_table (summer_size integer, summer_cn_url text, summer_us_url text);";
    /**
     * Only new_table carries a red point count and thumbnail URLs.
     */
    public static final String CREATE_NEW_TABLE = "CREATE TABLE new_table (new_size integer, new_red_point_count integer, new_cn_url text, new_us_url text, new_cn_thumbnail text, new_us_thumbnail text);";

    private static DatabaseHelper instance;

    /**
     * Synchronized and built on the application context, so all callers share one helper that
     * holds no activity.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        // Schema version 1; a changed table needs this number raised before onUpgrade runs.
        super(context, "effect_resource.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, inside the helper's transaction, so
        // the five tables appear together.
        db.execSQL(CREATE_GLASSES_TABLE);
        db.execSQL(CREATE_SCENES_TABLE);
        db.execSQL(CREATE_FRAME_TABLE);
        db.execSQL(CREATE_SUMMER_TABLE);
        db.execSQL(CREATE_NEW_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
