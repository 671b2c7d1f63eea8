/*
 * Keeps fetched videos in a local SQLite table keyed by video id and type, so one id can appear
 * once per type. put upserts rows, getCached and search read them back ordered by title through
 * the shared read helper, hasData reports whether any row exists, and clear empties the table.
 * Only id, title, videoUrl and image are stored, so other Video2 fields come back at their
 * defaults.
 */
package jaldavio.education.videostatus.LandScape_Video.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jaldavio.education.videostatus.LandScape_Video.model.Video2;

import java.util.ArrayList;

/**
 * The videos fetched from the server, per video type; the search suggestions come from here.
 */
public class VideoCache extends SQLiteOpenHelper {

    public VideoCache(Context context) {
        super(context, "video_cache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key lets put replace a video seen again for the same type instead of
        // failing on it.
        db.execSQL("CREATE TABLE videos (id INTEGER, type INTEGER, title TEXT, videoUrl TEXT, image TEXT, PRIMARY KEY (id, type))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean hasData() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "videos") > 0;
    }

    public ArrayList<Video2> getCached(int type) {
        return read(getReadableDatabase().query("videos", null, "type = ?", new String[]{String.valueOf(type)}, null, null, "title"));
    }

    /** Videos of type whose title contains query. */
    public ArrayList<Video2> search(String query, int videoType) {
        // The query is bound as an argument, so its characters are not parsed as SQL; % and _ in
        // it still act as LIKE wildcards, and LIKE ignores case for ASCII letters.
        return read(getReadableDatabase().query("videos", null, "type = ? AND title LIKE ?",
                new String[]{String.valueOf(videoType), "%" + query + "%"}, null, null, "title"));
    }

    public void clear() {
        getWritableDatabase().delete("videos", null, null);
    }

    public void put(int type, ArrayList<Video2> videos) {
        SQLiteDatabase db = getWritableDatabase();
        for (Video2 video : videos) {
            ContentValues values = new ContentValues();
            values.put("id", video.getId());
            values.put("type", type);
            values.put("title", video.getTitle());
            values.put("videoUrl", video.getVideoUrl());
            values.put("image", video.getImage());
            // CONFLICT_REPLACE overwrites the stored row when the (id, type) pair already exists;
            // for example, a retitled video gets its new title.
            db.insertWithOnConflict("videos", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Drains and then closes the cursor, so each query method that passes its cursor here leaves
     * none open.
     */
    private static ArrayList<Video2> read(Cursor cursor) {
        ArrayList<Video2> videos = new ArrayList<>();
        while (cursor.moveToNext()) {
            Video2 video = new Video2();
            video.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
            video.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            video.setVideoUrl(cursor.getString(cursor.getColumnIndexOrThrow("videoUrl")));
            video.setImage(cursor.getString(cursor.getColumnIndexOrThrow("image")));
            videos.add(video);
        }
        cursor.close();
        return videos;
    }
}
