/*
 * Stand-in for com.activeandroid.TableInfo (ActiveAndroid 3.1), which no registry here serves.
 * A small local replacement: reads a Model class's @Table/@Column annotations, creates its table
 * when first used, and converts between fields and rows.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> INFOS = new HashMap<Class<?>, TableInfo>();
    private static final Set<String> CREATED = new HashSet<String>();

    private final String mTableName;
    private final String mIdName;
    private final List<Field> mFields = new ArrayList<Field>();

    private TableInfo(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        mTableName = table != null ? table.name() : type.getSimpleName();
        mIdName = table != null ? table.id() : Table.DEFAULT_ID_NAME;
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    mFields.add(field);
                }
            }
        }
    }

    public static synchronized TableInfo get(Class<? extends Model> type) {
        TableInfo info = INFOS.get(type);
        if (info == null) {
            info = new TableInfo(type);
            INFOS.put(type, info);
        }
        return info;
    }

    static synchronized void reset() {
        CREATED.clear();
    }

    public String getTableName() {
        return mTableName;
    }

    public String getIdName() {
        return mIdName;
    }

    /**
     * The database with this model's table in it (created on first use).
     */
    public SQLiteDatabase openDatabase() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        synchronized (TableInfo.class) {
            // Unlike ActiveAndroid 3.1, which creates tables in onCreate or on a version upgrade,
            // this creates a model's table on first use even when the database already exists.
            if (!CREATED.contains(mTableName)) {
                StringBuilder sql = new StringBuilder();
                sql.append("CREATE TABLE IF NOT EXISTS ").append(quote(mTableName)).append(" (")
                        .append(quote(mIdName)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field field : mFields) {
                    sql.append(", ").append(quote(columnName(field))).append(' ').append(sqlType(field.getType()));
                }
                sql.append(')');
                db.execSQL(sql.toString());
                CREATED.add(mTableName);
            }
        }
        return db;
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : mFields) {
                String name = columnName(field);
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Boolean) {
                    values.put(name, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                    values.put(name, ((Number) value).intValue());
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof byte[]) {
                    values.put(name, (byte[]) value);
                } else {
                    // Only strings, booleans, whole and decimal numbers and byte arrays are stored
                    // here; ActiveAndroid 3.1 also stores Model references as their id, enums by
                    // name, and Date or Calendar values through its built-in serializers.
                    throw new IllegalArgumentException("Unsupported column type " + field.getType().getName());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    void fromCursor(Model model, Cursor cursor) {
        try {
            for (Field field : mFields) {
                int index = cursor.getColumnIndex(columnName(field));
                if (index < 0) {
                    continue;
                }
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(model, null);
                    }
                } else if (type == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (type == Boolean.class || type == boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == Integer.class || type == int.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == Short.class || type == short.class) {
                    field.set(model, cursor.getShort(index));
                } else if (type == Byte.class || type == byte.class) {
                    field.set(model, (byte) cursor.getInt(index));
                } else if (type == Long.class || type == long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == Float.class || type == float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (type == Double.class || type == double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (type == byte[].class) {
                    field.set(model, cursor.getBlob(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == Float.class || type == float.class || type == Double.class || type == double.class) {
            return "REAL";
        } else if (type == byte[].class) {
            return "BLOB";
        } else if (type == Boolean.class || type == boolean.class || type == Integer.class || type == int.class
                || type == Short.class || type == short.class || type == Byte.class || type == byte.class
                || type == Long.class || type == long.class) {
            return "INTEGER";
        }
        // ActiveAndroid 3.1 also maps Model references, enums and serialized types to columns;
        // here they fail when the table is first created.
        throw new IllegalArgumentException("Unsupported column type " + type.getName());
    }

    /**
     * Table and column names come from the annotations, never from data; they are quoted as identifiers.
     */
    public static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }
}
