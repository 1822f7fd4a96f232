/*
 * Wraps every read and write of the local database behind one process-wide instance, and all its
 * instance methods are synchronized, so calls from different threads run one at a time. Search
 * history is kept unique per keyword and type. Upload tasks are stored together with their file
 * rows, marked uploaded file by file and then marked synced, and read back as models with their
 * file lists attached. Several methods close the database at the end, so the next call reopens it
 * through the shared helper.
 */
package com.aldalix.yayixuetang.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.aldalix.yayixuetang.model.UserResuambleUploadFileModel;
import com.aldalix.yayixuetang.model.UserResuambleUploadModel;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
    private static final String TAG = "DBManager";

    private static DBManager manager;

    /**
     * Static and set only in getInstance, so every caller shares one SQLiteOpenHelper.
     */
    private static DBHelper helper;

    private DBManager() {

    }

    /**
     * Only the context of the first call is used, and later contexts are ignored. The application
     * context is taken so the helper does not keep an Activity alive.
     */
    public static synchronized DBManager getInstance(Context context) {
        if (null == manager) {
            manager = new DBManager();
            helper = new DBHelper(context.getApplicationContext());
        }
        return manager;
    }

    /**
     * Stores a keyword for a type only if that pair is not already present. An existing pair is
     * rewritten with identical values, so this method never adds a second row for the same pair.
     * Null or empty keywords are ignored.
     */
    public synchronized void addSearchHistory(String keyWords, String type) {
        if (TextUtils.isEmpty(keyWords)) {
            return;
        }

        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query(TableName.T_SEARCH_HISTORY, null, "keyWords = ? and type = ?",
                new String[]{keyWords, type}, null, null, null);

        ContentValues values = new ContentValues();
        values.put("keyWords", keyWords);
        values.put("type", type);
        if (cursor.getCount() > 0) {
            db.update(TableName.T_SEARCH_HISTORY, values, "keyWords = ? and type = ?",
                    new String[]{keyWords, type});
        } else {
            db.insert(TableName.T_SEARCH_HISTORY, null, values);
        }
        cursor.close();
        db.close();
    }

    /**
     * Returns the keywords stored for one type in whatever order SQLite yields them, because the
     * query has no ORDER BY. A type with no rows gives an empty list.
     */
    public synchronized List<String> getSearchHistoryList(String type) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(TableName.T_SEARCH_HISTORY, null, "type = ?",
                new String[]{type}, null, null, null);
        List<String> list = new ArrayList<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String keyWords = cursor.getString(cursor.getColumnIndex("keyWords"));
                list.add(keyWords);
            }
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Removes all history rows of one type. The count query only means the delete is skipped when
     * nothing matches.
     */
    public synchronized void deleteSearchHistoryByType(String type) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(TableName.T_SEARCH_HISTORY, null, "type = ?",
                new String[]{type}, null, null, null);
        if (cursor.getCount() > 0) {
            db.delete(TableName.T_SEARCH_HISTORY, "type = ?",
                    new String[]{type + ""});
        }
        cursor.close();
        db.close();
    }

    /**
     * Deletes the single keyword/type pair. If no row matches, nothing is removed.
     */
    public synchronized void deleteSingleSearchHistoryByType(String keyWords, String type) {
        SQLiteDatabase db = helper.getReadableDatabase();
        db.delete(TableName.T_SEARCH_HISTORY, "keyWords = ? and type = ?",
                new String[]{keyWords, type});
        db.close();
    }

//--------------------------可断点续传 文件相关----------------------------------


    /**
     * 新建一个可续传的 上传任务 还有任务中的文件
     *
     * @param model 上传任务对象
     */
    public synchronized void addResuambleUploadTask(UserResuambleUploadModel model) {
        // The task row is inserted first so that its generated row id can be written into each
        // file row.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_sync", "0");
        values.put("title", model.getTitle());
        values.put("add_time", model.getAdd_time());
        values.put("user_id", model.getUser_id());
        values.put("cover", model.getCover());
        values.put("video_duration", model.getVideo_duration());
        values.put("spare_first", model.getSpare_first());
        values.put("spare_second", model.getSpare_second());
        long taskID = db.insert("t_resuamable_upload", null, values);
        // insert returns -1 on failure, and then no file rows are written. For example, a new task
        // that gets id 7 makes each of its file rows store task_id "7" and is_upload "0".
        if (taskID >= 0) {
            for (int i = 0; i < model.getFileList().size(); i++) {
                UserResuambleUploadFileModel fileModel = model.getFileList().get(i);
                ContentValues fieldValues = new ContentValues();
                fieldValues.put("task_id", taskID + "");
                fieldValues.put("local_file_path", fileModel.getLocal_file_path());
                fieldValues.put("is_upload", "0");
                fieldValues.put("file_type", fileModel.getFile_type());
                fieldValues.put("oss_save_file_path", fileModel.getOss_save_file_path());
                db.insert("t_resuamable_upload_file", null, fieldValues);
            }
        }
        db.close();
    }

    /**
     * 更新文件上传信息 已上传
     *
     * @param ossPath 云存储 路径
     */
    public synchronized void updateFileUploadState(String ossPath) {
        // Every file row whose oss_save_file_path equals ossPath gets is_upload "1". The cloud
        // path is what ties an upload result back to its row.
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("t_resuamable_upload_file", null, "oss_save_file_path = ? ",
                new String[]{ossPath}, null, null, null);
        ContentValues values = new ContentValues();
        values.put("is_upload", "1");
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                db.update("t_resuamable_upload_file", values, "oss_save_file_path = ?",
                        new String[]{ossPath});
            }
        }
        cursor.close();
    }

    /**
     * 更新上传任务 为同步状态
     *
     * @param id id
     */
    public synchronized void updateResuambleUploadTask(String id) {
        // Sets is_sync to "1" on the task with this row id. That moves the task out of the "0"
        // list returned by getResuambleUploadTaskList.
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("t_resuamable_upload", null, "id = ?",
                new String[]{id}, null, null, null);
        ContentValues values = new ContentValues();
        values.put("is_sync", "1");
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                db.update("t_resuamable_upload", values, "id = ?",
                        new String[]{id});
            }
        }
        cursor.close();
    }

    /**
     * 删除上传任务
     *
     * @param id id
     */
    public synchronized void deleteResuambleUploadTask(String id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Only the task row is removed. File rows that carry this id in task_id stay in their
        // table.
        db.delete("t_resuamable_upload", " id = ? ",
                new String[]{id});
    }

    /**
     * 获取本人同步状态的上传任务l列表
     */
    public synchronized List<UserResuambleUploadModel> getResuambleUploadTaskList(String is_sync, String userID) {
        // Collects one user's tasks with the given is_sync value, newest first by add_time.
        // Because add_time is text, the ordering is by string comparison.
        ArrayList<UserResuambleUploadModel> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select *  from  " + "t_resuamable_upload" + " where is_sync = ? and user_id =? " +
                        "order by add_time desc", new String[]{is_sync, userID});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                UserResuambleUploadModel model = new UserResuambleUploadModel();
                model.setId(cursor.getString(cursor.getColumnIndex("id")));
                model.setIs_sync(cursor.getString(cursor.getColumnIndex("is_sync")));
                model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                model.setAdd_time(cursor.getString(cursor.getColumnIndex("add_time")));
                model.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                model.setCover(cursor.getString(cursor.getColumnIndex("cover")));
                model.setVideo_duration(cursor.getString(cursor.getColumnIndex("video_duration")));
                model.setSpare_first(cursor.getString(cursor.getColumnIndex("spare_first")));
                model.setSpare_second(cursor.getString(cursor.getColumnIndex("spare_second")));
                // A second query per task loads its file rows. It matches on the task id read back
                // as a string, which is the same text addResuambleUploadTask stored in task_id.
                Cursor fileC = db.rawQuery(
                        "select *  from  " + "t_resuamable_upload_file" + " where task_id = ?",
                        new String[]{model.getId()});
                ArrayList<UserResuambleUploadFileModel> fileList = new ArrayList<>();
                if (fileC.getCount() > 0) {
                    while (fileC.moveToNext()) {
                        UserResuambleUploadFileModel fileModel = new UserResuambleUploadFileModel();
                        fileModel.setIs_upload(fileC.getString(fileC.getColumnIndex("is_upload")));
                        fileModel.setLocal_file_path(fileC.getString(fileC.getColumnIndex("local_file_path")));
                        fileModel.setOss_save_file_path(fileC.getString(fileC.getColumnIndex("oss_save_file_path")));
                        fileModel.setFile_type(fileC.getString(fileC.getColumnIndex("file_type")));
                        fileList.add(fileModel);
                    }
                }
                fileC.close();
                model.setFileList(fileList);
                list.add(model);
            }
        }
        cursor.close();
        db.close();
        return list;
    }
}
