/*
 * Keeps a local SQLite database with three tables of video records and answers whether a video id
 * has been recorded as downloaded. The constructor fixes the database name and version 1.
 * SQLiteOpenHelper calls onCreate the first time the database is opened, while insertDownload and
 * isDownloaded each open it through getWritableDatabase.
 */
package jaldavio.education.videostatus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VideoDatabaseHelper extends SQLiteOpenHelper {

    public VideoDatabaseHelper(Context context) {
        super(context, "Full Screen NewvideosStatus", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // id is an INTEGER PRIMARY KEY, so SQLite assigns it when insertDownload leaves it out;
        // videoid has no unique constraint, so the same id can be stored more than once.
        String createDownloadTable = "CREATE TABLE tbl_download_video(id INTEGER PRIMARY KEY,videoid TEXT,videopath TEXT,videotitle TEXT,imagepath TEXT)";
        sqLiteDatabase.execSQL(createDownloadTable);

        String createWatchLaterTable = "CREATE TABLE tbl_watch_video(id INTEGER PRIMARY KEY,videoid TEXT,videopath TEXT,videotitle TEXT,imagepath TEXT)";
        sqLiteDatabase.execSQL(createWatchLaterTable);

        String createLikedTable = "CREATE TABLE tbl_liked_video(id INTEGER PRIMARY KEY,videoid TEXT,videopath TEXT,videotitle TEXT,videoview TEXT,imagepath TEXT)";
        sqLiteDatabase.execSQL(createLikedTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        onCreate(sqLiteDatabase);
    }

    public boolean insertDownload(String id, String path) {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("videoid", id);
        contentValues.put("videopath", path);
        // Only videoid and videopath are written, so videotitle and imagepath stay NULL for rows
        // added here.
        long result = db.insert("tbl_download_video", null, contentValues);

        // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise, so any row id
        // counts as success.
        return result != -1;
    }

    public boolean isDownloaded(String id) {

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_download_video  WHERE videoid = ? ", new String[]{String.valueOf(id)});
        // Any matching row counts, so a videoid inserted twice still returns true.
        if (cursor.getCount() <= 0) {
            cursor.close();
            database.close();
            return false;
        }
        cursor.close();
        database.close();
        return true;
    }
}
