/*
 * Stands in for LiteOrm's database settings (com.litesuits.orm.db.DataBaseConfig); LiteOrm is not
 * served, so this is part of a small replacement over android.database.sqlite.
 */
package com.litesuits.orm.db;

import android.content.Context;

public class DataBaseConfig {
    public Context context;
    public String dbName = "liteorm.db";
    public boolean debugged = false;
    public int dbVersion = 1;

    public DataBaseConfig(Context context) {
        this.context = context;
    }
}
