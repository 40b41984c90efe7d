// Stand-in for the LitePal library (org.litepal, 1.x API), not served by Maven Central: the query
// that DataSupport.where(...) returns in the small working replacement on Android's SQLite.
package org.litepal.crud;

import java.util.List;

/**
 * Builds a SELECT for a model's table from the where conditions. Unlike LitePal's ClusterQuery, it
 * has no select, eager find, average, max, min or sum.
 */
public class ClusterQuery {

    private final String where;
    private final String[] args;
    private String order;
    private Integer limit;
    private Integer offset;

    ClusterQuery(String[] conditions) {
        this.where = Mapper.where(conditions);
        this.args = Mapper.args(conditions);
    }

    public ClusterQuery order(String column) {
        this.order = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        this.limit = value;
        return this;
    }

    public ClusterQuery offset(int value) {
        this.offset = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(Mapper.table(modelClass));
        if (where != null && where.trim().length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (order != null && order.trim().length() > 0) {
            sql.append(" ORDER BY ").append(order);
        }
        if (limit != null || offset != null) {
            sql.append(" LIMIT ").append(limit != null ? limit : -1);
            if (offset != null) {
                sql.append(" OFFSET ").append(offset);
            }
        }
        return Mapper.read(Mapper.db().rawQuery(sql.toString(), args), modelClass);
    }

    public int count(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(Mapper.table(modelClass));
        if (where != null && where.trim().length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        android.database.Cursor c = Mapper.db().rawQuery(sql.toString(), args);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }
}
