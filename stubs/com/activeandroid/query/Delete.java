/*
 * Stand-in for com.activeandroid.query.Delete (ActiveAndroid 3.1), which no registry here serves.
 * A small local replacement: new Delete().from(Model.class).execute() removes every row of that table.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public Delete() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
