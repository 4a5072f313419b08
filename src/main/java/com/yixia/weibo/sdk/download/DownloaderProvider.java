/*
 * Stores download records in one SQLite table, "videos", and exposes it as a ContentProvider at
 * the collection URI and at single-row URIs ending in a numeric id. Each downloaded file lives
 * under a fixed external-storage root and is named by the MD5 of its URL plus ".zip". Insert and
 * update stamp creation and update times and notify the resolver. Delete first queries the
 * matching rows, then removes each row and its file on disk. The schema helper drops and recreates
 * the table on any version change, so an upgrade discards every stored row.
 */
package com.yixia.weibo.sdk.download;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.yixia.weibo.sdk.util.Crypto;

import java.io.File;

/**
 * Description: 下载数据库provider
 */
public class DownloaderProvider extends ContentProvider {
    /**
     * Unregistered URIs return NO_MATCH, which sends every switch below to its
     * IllegalArgumentException.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(
            UriMatcher.NO_MATCH);

    /**
     * 视频集合MIME类型
     */
    public static final String CONTENT_TYPE_VIDEOS = "vnd.android.cursor.dir/vnd.yixia.videos";
    /**
     * 单个视频MIME类型
     */
    public static final String CONTENT_ITEM_TYPE_VIDEO = "vnd.android.cursor.item/vnd.yixia.video";

    /**
     * Match codes: 10 for the whole table and 11 for one row chosen by id.
     */
    private static final int MATCHER_VIDEOS = 10;
    private static final int MATCHER_VIDEO_ID = MATCHER_VIDEOS + 1;

    /**
     * 下载视频压缩包识别字符
     */
    public static final String DOWLADER_SUFIX = ".zip";

    /**
     * 视频集合表
     */
    public static final String TABLE_VIDEOS = "videos";
    /**
     * 视频集合表主键列名
     */
    public static final String COL_ID = "_id";
    public static final String COL_URL = "url";
    /**
     * 视频存储路径列名
     */
    public static final String COL_DATA = "_data";
    public static final String COL_TITLE = "title";
    public static final String COL_THUMB = "thumb";
    public static final String COL_CREATED_TIME = "created_time";
    public static final String COL_UPDATED_TIME = "updated_time";
    /**
     * 视频下载进度列名
     */
    public static final String COL_PERCENT = "percent";
    public static final String COL_DOWNLOAD_RATE = "download_rate";
    /**
     * 是否已浏览列名
     */
    public static final String COL_WATCHED = "watched";
    /**
     * 视频下载状态列名，取值见STATUS_*常量
     */
    public static final String COL_STATUS = "status";
    public static final String COL_DIRECTORY = "_directory";
    public static final String COL_EXTERNAL_ID = "external_id";
    public static final String COL_EXT1 = "ext1";
    public static final String COL_SIZE = "size";
    public static final String COL_DURATION = "duration";
    public static final String COL_TYPE = "type";
    public static final String COL_CATEGORY = "category";
    public static final String COL_EXT2 = "ext2";
    public static final String COL_EXT3 = "ext3";

    public static final String DATABASE_NAME = "downloads.db";
    public static final int DATABASE_VERSION = 3;

    /**
     * 下载完成
     */
    public static final int STATUS_DONE = 0;
    /**
     * 下载中
     */
    public static final int STATUS_ING = 1;
    /**
     * 下载暂停
     */
    public static final int STATUS_PAUSE = 2;
    /**
     * 下载错误
     */
    public static final int STATUS_ERROR = 3;
    /**
     * 初始状态
     */
    public static final int STATUS_INIT = 4;

    /**
     * Sorts rows by status ascending, so done (0) comes before downloading, paused, error and init
     * (4), then unwatched before watched, then newest first.
     */
    public static final String ORDER_DEFAULT = COL_STATUS
            + " ASC, "
            + COL_WATCHED
            + " ASC, "
            + COL_CREATED_TIME + " DESC";

    /**
     * The arguments fill the placeholders in order: the table name, then 20 columns whose types
     * and defaults are bound by position, so adding a column means adding it to both lists at the
     * same index. New rows default to status 4, STATUS_INIT, and watched 0.
     */
    private static final String SQL_CREATE_TABLE = String
            .format(
                    "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY"
                            + ", %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER DEFAULT 0,  %s INTEGER DEFAULT 4, %s TEXT, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s TEXT, %s TEXT, %s TEXT);",
                    new Object[]{TABLE_VIDEOS, COL_ID, COL_URL, COL_DATA,
                            COL_TITLE, COL_THUMB, COL_CREATED_TIME,
                            COL_UPDATED_TIME, COL_PERCENT, COL_DOWNLOAD_RATE,
                            COL_WATCHED, COL_STATUS, COL_DIRECTORY,
                            COL_EXTERNAL_ID, COL_EXT1, COL_SIZE, COL_DURATION,
                            COL_TYPE, COL_CATEGORY, COL_EXT2, COL_EXT3});
    /**
     * Read once during class initialisation by CONTENT_URI and the static matcher block, so
     * assigning it later changes neither.
     */
    static public String AUTHORITY = VDownloaderConfigHelper.AUTHORITY;
    /**
     * 数据库公开URI
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/" + TABLE_VIDEOS);

    /**
     * The unique index on url makes a second insert with an existing url fail, which insert
     * reports as an SQLException.
     */
    private static final String SQL_ADD_INDEX = "CREATE UNIQUE INDEX index_videos_data ON videos(url);"
            + "CREATE INDEX index_videos_status ON videos(status);"
            + "CREATE INDEX index_videos_watched ON videos(watched);"
            + "CREATE INDEX index_videos_name_key ON videos(title);";

    /**
     * Fires once per deleted row and passes that row's _data path to the SQL function
     * _DELETE_FILE.
     */
    private static final String SQL_ADD_TRIGGER = "CREATE TRIGGER IF NOT EXISTS video_cleanup DELETE ON videos "
            + "BEGIN" + " SELECT _DELETE_FILE(old." + COL_DATA + ");" + "END";

    static {
        URI_MATCHER.addURI(AUTHORITY, TABLE_VIDEOS, MATCHER_VIDEOS);
        URI_MATCHER.addURI(AUTHORITY, TABLE_VIDEOS + "/#", MATCHER_VIDEO_ID);
    }

    private DatabaseHelper mDB;
    private ContentResolver mResolver;

    /**
     * Computed once when the class loads, from the external storage directory at that moment.
     */
    public static final String DOWLADER_ROOT = Environment
            .getExternalStorageDirectory()
            + "/Android/data/"
            + VDownloaderConfigHelper.PACKAGE_NAME + "/downloads/";

    /**
     * 生成zip文件存储路径
     *
     * @param url 文件的url
     * @return 返回文件path
     */
    public static String generateVideoPath(String url) {
        // Derives the name only from the URL, so the same URL always maps to the same path under
        // DOWLADER_ROOT.
        return DOWLADER_ROOT + Crypto.md5(url) + DownloaderProvider.DOWLADER_SUFIX;
    }

    /**
     * 初始化下载root
     */
    public static void ensureDownloaderRoot() {
        File root = new File(DownloaderProvider.DOWLADER_ROOT);
        if (!root.exists()) {
            // mkdirs also creates the missing parent directories; its result is not checked.
            root.mkdirs();
        }
    }

    /**
     * Description:创建数据库
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Dropping the trigger and table first lets onUpgrade reuse this method as a full
            // reset.
            db.execSQL("DROP TRIGGER IF EXISTS " + "video_cleanup");
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_VIDEOS);
            // The table must exist before the index and the trigger that refer to it.
            db.execSQL(SQL_CREATE_TABLE);
            db.execSQL(SQL_ADD_INDEX);
            db.execSQL(SQL_ADD_TRIGGER);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops all download rows instead of migrating them.
            onCreate(db);
        }

    }

    @Override
    public boolean onCreate() {
        // Makes sure the download directory exists before any path from generateVideoPath is used.
        ensureDownloaderRoot();
        mResolver = getContext().getContentResolver();
        mDB = new DatabaseHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (URI_MATCHER.match(uri)) {
            case MATCHER_VIDEOS:
                qb.setTables(TABLE_VIDEOS);
                break;
            case MATCHER_VIDEO_ID:
                qb.setTables(TABLE_VIDEOS);
                // Segment 0 is "videos" and segment 1 is the id; the "#" pattern admits only
                // digits, and the query builder ANDs this with the caller's selection.
                qb.appendWhere(COL_ID + "=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = mDB.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null,
                null, sortOrder);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;

        switch (URI_MATCHER.match(uri)) {
            case MATCHER_VIDEOS:
                type = CONTENT_TYPE_VIDEOS;
                break;
            case MATCHER_VIDEO_ID:
                type = CONTENT_ITEM_TYPE_VIDEO;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues v) {
        SQLiteDatabase db = mDB.getWritableDatabase();
        // Writes into the caller's ContentValues, overwriting any created_time it held, even when
        // the URI is rejected below.
        v.put(COL_CREATED_TIME, System.currentTimeMillis());

        switch (URI_MATCHER.match(uri)) {
            case MATCHER_VIDEOS:
                // COL_TITLE is the null-column hack, so an empty ContentValues still inserts a
                // row; a failed insert, such as a duplicate url, returns -1.
                long id = db.insert(TABLE_VIDEOS, COL_TITLE, v);
                if (id > 0) {
                    // The returned URI is the collection URI plus the new id, matching
                    // MATCHER_VIDEO_ID.
                    Uri out = ContentUris.withAppendedId(CONTENT_URI, id);
                    mResolver.notifyChange(out, null);
                    return out;
                }
                throw new SQLException("Failed to insert row into " + uri);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor c = null;
        try {
            // Reuses query so both URI forms and the caller's selection pick the rows; an unknown
            // URI throws from here.
            c = query(uri, new String[]{COL_ID, COL_DATA}, selection,
                    selectionArgs, null);

            if (c.moveToFirst()) {
                SQLiteDatabase db = mDB.getWritableDatabase();
                do {
                    // Each row gets its own transaction, so rows already deleted stay deleted if a
                    // later row fails; file removal is not undone by a rollback.
                    db.beginTransaction();
                    try {
                        db.delete(TABLE_VIDEOS, COL_ID + "=" + c.getLong(0),
                                null);
                        deleteWithFiles(c.getString(1));
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                } while (c.moveToNext());
            }
            // Notifies even when nothing matched.
            mResolver.notifyChange(uri, null);
            // The count is the number of rows the query matched, not a sum of db.delete results.
            return c.getCount();
        } finally {
            if (c != null) {
                c.close();
            }
        }

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = mDB.getWritableDatabase();
        values.put(COL_UPDATED_TIME, System.currentTimeMillis());
        int out = 0;
        switch (URI_MATCHER.match(uri)) {
            case MATCHER_VIDEOS:
                out = db.update(TABLE_VIDEOS, values, selection, selectionArgs);
                break;
            case MATCHER_VIDEO_ID:
                // For a URI ending in 7 with selection "status=?", the WHERE clause becomes "_id=7
                // AND (status=?)"; the parentheses keep an OR inside the selection from escaping
                // the id filter.
                out = db.update(TABLE_VIDEOS, values, COL_ID + "="
                        + uri.getPathSegments().get(1)
                        + (TextUtils.isEmpty(selection) ? "" : " AND ("
                        + selection + ")"), selectionArgs);
                break;
            default:

                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies on the URI the caller passed, even when no row changed.
        mResolver.notifyChange(uri, null);
        return out;
    }

    /**
     * Removes the stored path: a directory recursively, or a file plus its sibling with ".obj"
     * appended, for example "a.zip" and "a.zip.obj".
     */
    private void deleteWithFiles(String data) {
        if (!TextUtils.isEmpty(data)) {
            File file = new File(data);
            if (file.exists()) {
                if (file.isDirectory()) {
                    deleteDir(file);
                } else {
                    file.delete();
                    File obj = new File(data + ".obj");
                    obj.delete();
                }
            }
        }
    }

    /**
     * Deletes children depth-first because File.delete only removes a directory once it is empty.
     */
    public static void deleteDir(File dir) {
        if (dir.exists() && dir.isDirectory()) {
            File[] list = dir.listFiles();
            for (File file : list) {
                if (file.isDirectory()) {
                    deleteDir(file);
                }
                file.delete();
            }
            dir.delete();
        }
    }

}
