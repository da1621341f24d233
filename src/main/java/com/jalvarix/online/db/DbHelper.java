/*
 * Opens the database mall.db, whose one table, created in onCreate, stores browsing history with
 * column names taken from LookHistoryListDao. getInstance keeps a single helper bound to the
 * application context and builds a new one when called with a different application object. On a
 * version change, onUpgrade drops the table and creates it again, so stored history is lost.
 */
package com.jalvarix.online.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the browsing history table of LookHistoryListDao.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "mall.db";
    /**
     * Raising this makes onUpgrade run, which discards the history table.
     */
    private static final int DB_VERSION = 1;

    private static DbHelper instance;
    private final Context app;

    /** One helper per application instance (a test host starts a new one for each test). */
    public static synchronized DbHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Compares by identity with the stored application context; the first call, or a new
        // application object, gives a fresh helper.
        if (instance == null || instance.app != app) {
            instance = new DbHelper(app);
        }
        return instance;
    }

    private DbHelper(Context app) {
        super(app, DB_NAME, null, DB_VERSION);
        this.app = app;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The goods id column is UNIQUE, so the table holds at most one row per goods id.
        db.execSQL("CREATE TABLE " + LookHistoryListDao.TABLE_NAME + " ("
                + LookHistoryListDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + LookHistoryListDao.COLUMN_NAME_EXT1 + " TEXT, "
                + LookHistoryListDao.COLUMN_NAME_EXT2 + " TEXT, "
                + LookHistoryListDao.COLUMN_NAME_EXT3 + " TEXT, "
                + LookHistoryListDao.COLUMN_NAME_CREATE + " TEXT, "
                + LookHistoryListDao.COLUMN_NAME_GOODS_ID + " TEXT UNIQUE, "
                + LookHistoryListDao.COLUMN_NAME_GOODS_IMG + " TEXT, "
                + LookHistoryListDao.COLUMN_NAME_GOODS_NAME + " TEXT, "
                + LookHistoryListDao.COLUMN_NAME_GOODS_PRICE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(LookHistoryListDao.DROP);
        onCreate(db);
    }
}
