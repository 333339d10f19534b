/*
 * Stand-in for com.activeandroid.query.From (ActiveAndroid 3.1), which no registry here serves.
 * A small local replacement: execute() runs the whole-table Select or Delete in SQLite. As in the
 * library, a Select returns the loaded models and a Delete returns null.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> mType;
    private final boolean mSelect;

    From(Class<? extends Model> type, boolean select) {
        mType = type;
        mSelect = select;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        TableInfo info = TableInfo.get(mType);
        SQLiteDatabase db = info.openDatabase();
        String table = TableInfo.quote(info.getTableName());
        if (!mSelect) {
            db.delete(table, null, null);
            return null;
        }
        List<T> result = new ArrayList<T>();
        Cursor cursor = db.query(table, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                T model;
                try {
                    // Every row gets a new instance here; ActiveAndroid 3.1 first reuses a model
                    // it already holds in its cache for the same id.
                    model = (T) mType.getConstructor().newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Cannot create " + mType.getName(), e);
                }
                model.loadFromCursor(cursor);
                result.add(model);
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
