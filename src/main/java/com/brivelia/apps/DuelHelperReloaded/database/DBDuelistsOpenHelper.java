/*
 * Creates and opens the local SQLite database db_duelists, building its single duelists table when
 * the database is first created.
 */
package com.brivelia.apps.DuelHelperReloaded.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBDuelistsOpenHelper extends SQLiteOpenHelper
{
    private static final int DB_VERSION = 1;

    private static final String DB_NAME = "db_duelists";

    /**
     * Only id is NOT NULL, so name and assigned may be stored as null.
     */
    private static final String DB_TABLE_CREATE = "CREATE TABLE duelists(\n" +
            "id INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
            "name TEXT,\n" +
            "assigned INTEGER\n" +
            ");";

    public DBDuelistsOpenHelper(Context context)
    {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(DB_TABLE_CREATE);
    }

    /**
     * Upgrades do nothing, so raising DB_VERSION changes no schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
