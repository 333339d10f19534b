/*
 * Stand-in for com.activeandroid.query.Select (ActiveAndroid 3.1), which no registry here serves.
 * A small local replacement: new Select().from(Model.class).execute() returns every row of that table.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public Select() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
