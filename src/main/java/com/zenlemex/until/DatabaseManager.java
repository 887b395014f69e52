/*
 * Wraps one static cascade LiteOrm over "record.db" and forwards save, query and delete calls to
 * it. The private constructor reads the static context, so init must run before the first
 * getInstance; otherwise the config gets a null context. A later init replaces the stored context
 * but does not rebuild an existing instance.
 */
package com.zenlemex.until;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.List;

public class DatabaseManager {

    private static DatabaseManager ourInstance;
    /**
     * Static and assigned only in the constructor, so every helper shares the ORM built for the
     * first instance.
     */
    private static LiteOrm liteOrm;
    private static Context context;

    private DatabaseManager() {
        DataBaseConfig config = new DataBaseConfig(context);
        config.dbName = "record.db";  //指定数据库名
        config.debugged = false; // 关闭log
        config.dbVersion = 2; // 设置数据库版本
        liteOrm = LiteOrm.newCascadeInstance(config);
    }

    public static DatabaseManager getInstance() {
        synchronized (DatabaseManager.class) {
            if (ourInstance == null) {
                synchronized (DatabaseManager.class) {
                    if (ourInstance == null) {
                        ourInstance = new DatabaseManager();
                    }
                }
            }
        }
        return ourInstance;
    }

    /***
     * 初始化,保存Context并创建实例.
     */
    public static void init(Context mContext) {
        context = mContext;
        if (ourInstance == null) {
            synchronized (DatabaseManager.class) {
                if (ourInstance == null) {
                    ourInstance = new DatabaseManager();
                }
            }
        }
    }

    /**
     * Returns LiteOrm.save's result, or 0 after printing the stack trace when saving throws.
     */
    public <T> long insert(T object) {
        try {
            return liteOrm.save(object);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Unlike insert, exceptions from saving the list reach the caller.
     */
    public <T> void insertAll(List<T> list) {
        liteOrm.save(list);
    }

    public <T> List<T> getQueryAll(Class<T> clazz) {
        return liteOrm.query(clazz);
    }

    /**
     * Builds the clause "field=?" with value as bind arguments; for field "id" and value {"5"} it
     * matches rows whose id is 5.
     */
    public <T> List<T> getQueryByWhere(Class<T> clazz, String field,
                                       String[] value) {
        return liteOrm.<T> query(new QueryBuilder<T>(clazz).where(
                field + "=?", value));
    }

    public <T> List<T> getQueryByWhereLength(Class<T> clazz, String field,
                                             String[] value, int start, int length) {
        // Same equality filter, with start and length passed to the builder's limit.
        return liteOrm.<T> query(new QueryBuilder<T>(clazz).where(
                field + "=?", value).limit(start, length));
    }

    public <T> void delete(T t) {
        liteOrm.delete(t);
    }

    /**
     * Deletes by class rather than by a single instance.
     */
    public <T> void delete(Class<T> cla) {
        liteOrm.delete(cla);
    }

    public <T> void deleteList(List<T> list) {
        liteOrm.delete(list);
    }

    public void deleteDatabase() {
        liteOrm.deleteDatabase();
    }
}
