/*
 * Stand-in for com.activeandroid.Model (ActiveAndroid 3.1), which no registry here serves.
 * A small local replacement: each model keeps its row for real in SQLite (one table per @Table name,
 * one column per @Column field); values always go to the database as parameters.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    private Long mId = null;
    private final TableInfo mTableInfo;

    public Model() {
        mTableInfo = TableInfo.get(getClass());
    }

    public final Long getId() {
        return mId;
    }

    /**
     * Unlike ActiveAndroid 3.1, saving here sends no content-resolver change notification.
     */
    public final Long save() {
        SQLiteDatabase db = mTableInfo.openDatabase();
        ContentValues values = mTableInfo.toValues(this);
        if (mId == null) {
            mId = db.insert(TableInfo.quote(mTableInfo.getTableName()), null, values);
        } else {
            db.update(TableInfo.quote(mTableInfo.getTableName()), values,
                    TableInfo.quote(mTableInfo.getIdName()) + "=?", new String[]{mId.toString()});
        }
        return mId;
    }

    public final void delete() {
        // An unsaved model returns quietly here; ActiveAndroid 3.1 makes no such check.
        if (mId == null) {
            return;
        }
        mTableInfo.openDatabase().delete(TableInfo.quote(mTableInfo.getTableName()),
                TableInfo.quote(mTableInfo.getIdName()) + "=?", new String[]{mId.toString()});
        mId = null;
    }

    public final void loadFromCursor(Cursor cursor) {
        int idIndex = cursor.getColumnIndex(mTableInfo.getIdName());
        if (idIndex >= 0 && !cursor.isNull(idIndex)) {
            mId = cursor.getLong(idIndex);
        }
        mTableInfo.fromCursor(this, cursor);
    }
}
