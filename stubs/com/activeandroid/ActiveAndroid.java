/*
 * Stand-in for com.activeandroid.ActiveAndroid (ActiveAndroid 3.1), which no registry here serves.
 * A small local replacement: initialize(Context) opens the app's SQLite database (ActiveAndroid's
 * default name, Application.db) through Android's own API; models' tables are created on first use.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {
    private static final String DATABASE_NAME = "Application.db";
    private static final int DATABASE_VERSION = 1;

    private static SQLiteOpenHelper sHelper;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        // A repeat call here closes the open helper and starts over; ActiveAndroid 3.1 logs that
        // it is already initialized and ignores the call.
        if (sHelper != null) {
            sHelper.close();
        }
        TableInfo.reset();
        sHelper = new SQLiteOpenHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        return sHelper.getWritableDatabase();
    }
}
