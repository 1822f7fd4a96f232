/*
 * Defines the local SQLite schema: a resumable upload task table, a table of the files that belong
 * to each task, and a search history table. DBManager creates this helper and opens the database
 * through it for every read and write.
 */
package com.aldalix.yayixuetang.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "yayixuetang.db";

    private static final int DATABASE_VERSION = 1;

    private Context context;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // One row per upload task. Every column except id is text, and is_sync holds the strings
        // "0" or "1" written by DBManager.
        String createResuambleUploadBigFile = "create table t_resuamable_upload (" +
                " id integer primary key autoincrement, " +
                "user_id text," +
                "title text , " +
                "is_sync text, " +
                "video_duration text, " +
                "cover text," +
                "add_time text," +
                "spare_first text, " +
                "spare_second text, spare_third text" +
                ")";

        // One row per file inside a task. task_id holds the parent task's row id as text, and no
        // foreign key links the two tables.
        String createResuambleUploadFile = "create table t_resuamable_upload_file (" +
                " id integer primary key autoincrement, " +
                "task_id text , " +
                "file_type text," +
                "local_file_path text , " +
                "oss_save_file_path text," +
                "is_upload text," +
                "spare_first text, " +
                "spare_second text, spare_third text" +
                ")";

        // Search history rows are keyed by type and keyWords together, which is the pair DBManager
        // matches on.
        String createSearchHistory = "create table " + TableName.T_SEARCH_HISTORY + "(" +
                "id integer primary key autoincrement," + "   type integer, " + "keyWords text " + ")";

        db.execSQL(createResuambleUploadBigFile);
        db.execSQL(createResuambleUploadFile);

        db.execSQL(createSearchHistory);
        
        // Runs the per-version upgrade steps from version 1 up to DATABASE_VERSION, so a fresh
        // database passes through them as well. With both values at 1 the loop runs zero times.
        onUpgrade(db, 1, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int i = oldVersion; i < newVersion; i++) {
        }
    }


}
