/*
 * Stand-in for PRDownloader's database helper: part of the small working downloader stand-in. The download
 * records live in one SQLite table ("prdownloader.db", or an in-memory database when the database is disabled);
 * all values go in as parameters.
 */
package com.downloader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "prdownloader";

    /**
     * The library's record helper is an interface, and with the database disabled it uses a helper
     * that stores nothing; this stub keeps the records anyway, in an in-memory SQLite database,
     * when persistent is false.
     */
    public DbHelper(Context context, boolean persistent) {
        super(context, persistent ? "prdownloader.db" : null, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER NOT NULL UNIQUE, url TEXT, dir_path TEXT, file_name TEXT, "
                + "total_bytes INTEGER, downloaded_bytes INTEGER, last_modified_at INTEGER, video_id TEXT, "
                + "format_id TEXT, thumb TEXT, video_length INTEGER, channel_id TEXT, channel_name TEXT, "
                + "custom_content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Inserts the record, replacing an earlier one with the same id. */
    public void insert(DownloadModel model) {
        getWritableDatabase().insertWithOnConflict(TABLE, null, values(model), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Updates the record if it still exists. */
    public void update(DownloadModel model) {
        getWritableDatabase().update(TABLE, values(model), "id = ?", new String[]{String.valueOf(model.id)});
    }

    public void remove(int id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    public DownloadModel find(int id) {
        List<DownloadModel> models = query("id = ?", new String[]{String.valueOf(id)}, null);
        return models.isEmpty() ? null : models.get(0);
    }

    /** The newest record of this video and format. */
    public DownloadModel find(String videoId, String formatId) {
        List<DownloadModel> models = query("video_id = ? AND format_id = ?", new String[]{videoId, formatId}, "rowid DESC");
        return models.isEmpty() ? null : models.get(0);
    }

    /** All records, oldest first. */
    public List<DownloadModel> findAll() {
        return query(null, null, "rowid");
    }

    private List<DownloadModel> query(String selection, String[] args, String orderBy) {
        List<DownloadModel> models = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                DownloadModel model = new DownloadModel();
                model.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                model.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                model.dirPath = cursor.getString(cursor.getColumnIndexOrThrow("dir_path"));
                model.fileName = cursor.getString(cursor.getColumnIndexOrThrow("file_name"));
                model.totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
                model.downloadedBytes = cursor.getLong(cursor.getColumnIndexOrThrow("downloaded_bytes"));
                model.lastModifiedAt = cursor.getLong(cursor.getColumnIndexOrThrow("last_modified_at"));
                model.videoId = cursor.getString(cursor.getColumnIndexOrThrow("video_id"));
                model.formatId = cursor.getString(cursor.getColumnIndexOrThrow("format_id"));
                model.thumb = cursor.getString(cursor.getColumnIndexOrThrow("thumb"));
                model.videoLength = cursor.getInt(cursor.getColumnIndexOrThrow("video_length"));
                model.channelId = cursor.getString(cursor.getColumnIndexOrThrow("channel_id"));
                model.channelName = cursor.getString(cursor.getColumnIndexOrThrow("channel_name"));
                model.customContent = cursor.getString(cursor.getColumnIndexOrThrow("custom_content"));
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    private static ContentValues values(DownloadModel model) {
        model.lastModifiedAt = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("id", model.id);
        values.put("url", model.url);
        values.put("dir_path", model.dirPath);
        values.put("file_name", model.fileName);
        values.put("total_bytes", model.totalBytes);
        values.put("downloaded_bytes", model.downloadedBytes);
        values.put("last_modified_at", model.lastModifiedAt);
        values.put("video_id", model.videoId);
        values.put("format_id", model.formatId);
        values.put("thumb", model.thumb);
        values.put("video_length", model.videoLength);
        values.put("channel_id", model.channelId);
        values.put("channel_name", model.channelName);
        values.put("custom_content", model.customContent);
        return values;
    }
}
