/*
 * Stands in for LiteOrm (com.litesuits.orm.LiteOrm), which is not served: a small replacement over
 * android.database.sqlite with the members DatabaseManager calls. One table a class (named after the
 * class), one column a field (static and transient fields left out), values as SQL parameters.
 * An object is deleted by matching all its columns.
 */
package com.litesuits.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {
    private static final String TAG = "LiteOrm";
    private final DataBaseConfig config;
    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> tables = new HashSet<>();

    private LiteOrm(DataBaseConfig config) {
        this.config = config;
        helper = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are made when a class is first used
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static LiteOrm newCascadeInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    /** Inserts the object; returns its row id. */
    public synchronized long save(Object entity) {
        SQLiteDatabase db = open(entity.getClass());
        ContentValues values = new ContentValues();
        for (Field field : fields(entity.getClass())) {
            Object value = get(field, entity);
            if (value == null) {
                values.putNull(field.getName());
            } else if (value instanceof Boolean) {
                values.put(field.getName(), (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(field.getName(), ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(field.getName(), ((Number) value).longValue());
            } else {
                values.put(field.getName(), value.toString());
            }
        }
        return db.insertOrThrow(tableName(entity.getClass()), null, values);
    }

    /** Inserts all objects in one transaction; returns how many. */
    public synchronized int save(Collection<?> entities) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                save(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return entities.size();
    }

    public <T> ArrayList<T> query(Class<T> clazz) {
        return query(new QueryBuilder<T>(clazz));
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> builder) {
        Class<T> clazz = builder.getQueryClass();
        String sql = "SELECT * FROM " + tableName(clazz) + builder.getClauses();
        log(sql);
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = open(clazz).rawQuery(sql, builder.getWhereArgs());
        try {
            List<Field> fields = fields(clazz);
            while (cursor.moveToNext()) {
                T entity = newInstance(clazz);
                for (Field field : fields) {
                    int i = cursor.getColumnIndex(field.getName());
                    if (i >= 0 && !cursor.isNull(i)) {
                        set(field, entity, cursor, i);
                    }
                }
                list.add(entity);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Deletes the rows whose columns all equal the object's fields. */
    public synchronized int delete(Object entity) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        for (Field field : fields(entity.getClass())) {
            Object value = get(field, entity);
            where.append(where.length() == 0 ? "" : " AND ").append(field.getName());
            if (value == null) {
                where.append(" IS NULL");
            } else {
                where.append("=?");
                args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString());
            }
        }
        log("DELETE " + tableName(entity.getClass()) + " WHERE " + where);
        return open(entity.getClass()).delete(tableName(entity.getClass()), where.toString(), args.toArray(new String[0]));
    }

    public synchronized int delete(Collection<?> entities) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                count += delete(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /** Deletes all rows of the class's table. */
    public synchronized int delete(Class<?> clazz) {
        return open(clazz).delete(tableName(clazz), null, null);
    }

    public synchronized boolean deleteDatabase() {
        helper.close();
        tables.clear();
        return config.context.deleteDatabase(config.dbName);
    }

    private SQLiteDatabase open(Class<?> clazz) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (tables.add(clazz)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(clazz) + " (");
            List<Field> fields = fields(clazz);
            for (int i = 0; i < fields.size(); i++) {
                Class<?> type = fields.get(i).getType();
                String column = type == String.class ? "TEXT"
                        : type == float.class || type == double.class || type == Float.class || type == Double.class ? "REAL"
                        : "INTEGER";
                sql.append(i == 0 ? "" : ", ").append(fields.get(i).getName()).append(' ').append(column);
            }
            log(sql.append(')').toString());
            db.execSQL(sql.toString());
        }
        return db;
    }

    private static String tableName(Class<?> clazz) {
        return clazz.getName().replace('.', '_').replace('$', '_');
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object entity, Cursor cursor, int i) {
        Class<?> type = field.getType();
        try {
            if (type == int.class || type == Integer.class) {
                field.set(entity, cursor.getInt(i));
            } else if (type == long.class || type == Long.class) {
                field.set(entity, cursor.getLong(i));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(entity, cursor.getInt(i) != 0);
            } else if (type == float.class || type == Float.class) {
                field.set(entity, cursor.getFloat(i));
            } else if (type == double.class || type == Double.class) {
                field.set(entity, cursor.getDouble(i));
            } else if (type == String.class) {
                field.set(entity, cursor.getString(i));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no empty constructor: " + clazz, e);
        }
    }

    private void log(String sql) {
        if (config.debugged) {
            Log.d(TAG, sql);
        }
    }
}
