/*
 * Single ORMLite helper for the SQLite file launcher.db, which holds the main_app and message
 * tables. getHelper returns one shared instance built on the application context, so all callers
 * share one helper. On a version change both tables are dropped and recreated, which discards
 * stored positions and messages.
 */
package com.neo.newlauncher.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.neo.newlauncher.bean.MainAppBean;
import com.neo.newlauncher.bean.Message;

import java.sql.SQLException;

/**
 * 数据库：主界面应用表、消息表
 */
public class MyDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "launcher.db";
    /**
     * Raising this runs onUpgrade on existing installs, which empties both tables.
     */
    private static final int DATABASE_VERSION = 1;
    private static MyDatabaseHelper instance;

    private MyDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * synchronized so that two concurrent first calls cannot create two helpers. The application
     * context keeps no activity alive.
     */
    public static synchronized MyDatabaseHelper getHelper(Context context) {
        if (instance == null) {
            instance = new MyDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Creation errors are printed, not rethrown, so onCreate itself never fails.
            TableUtils.createTable(connectionSource, MainAppBean.class);
            TableUtils.createTable(connectionSource, Message.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // true ignores errors for a table that does not exist. No data is migrated, and
            // onCreate then rebuilds the tables empty.
            TableUtils.dropTable(connectionSource, MainAppBean.class, true);
            TableUtils.dropTable(connectionSource, Message.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
