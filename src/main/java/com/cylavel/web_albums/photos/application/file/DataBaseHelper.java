/*
 * Opens the SQLite database through OrmLite as a process-wide singleton and manages its single
 * table, which stores FileUploadBean. onCreate builds the table when the database is first
 * created. onUpgrade drops and rebuilds it, so raising DB_VERSION erases every stored record.
 */
package com.cylavel.web_albums.photos.application.file;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's one database, holding the file records.
 */
public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "web_albums.db";
    /**
     * Raising this number runs onUpgrade on devices that already have the database.
     */
    private static final int DB_VERSION = 1;
    private static DataBaseHelper instance;

    private DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so that two threads calling at once both get the same instance.
     */
    public static synchronized DataBaseHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds no screen alive.
            instance = new DataBaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, FileUploadBean.class);
        } catch (SQLException e) {
            // Wraps the checked SQLException so a failed table creation makes opening the database
            // fail.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true argument ignores errors, such as a table that does not exist yet.
            TableUtils.dropTable(connectionSource, FileUploadBean.class, true);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        onCreate(database, connectionSource);
    }
}
