/*
 * Stands in for LiteOrm's query builder (com.litesuits.orm.db.assit.QueryBuilder); LiteOrm is not
 * served, so this is part of a small replacement over android.database.sqlite.
 */
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {
    private final Class<T> clazz;
    private String where;
    private String[] whereArgs;
    private String limit;

    public QueryBuilder(Class<T> clazz) {
        this.clazz = clazz;
    }

    /** A where clause with "?" for each value; the values are bound as SQL parameters. */
    public QueryBuilder<T> where(String where, Object[] values) {
        this.where = where;
        whereArgs = new String[values == null ? 0 : values.length];
        for (int i = 0; i < whereArgs.length; i++) {
            whereArgs[i] = values[i] == null ? null : String.valueOf(values[i]);
        }
        return this;
    }

    /** Rows from start (0 based), at most length of them. */
    public QueryBuilder<T> limit(int start, int length) {
        limit = start + "," + length;
        return this;
    }

    public Class<T> getQueryClass() {
        return clazz;
    }

    /** What follows "SELECT * FROM table": the where and limit clauses. */
    public String getClauses() {
        return (where == null ? "" : " WHERE " + where) + (limit == null ? "" : " LIMIT " + limit);
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }
}
