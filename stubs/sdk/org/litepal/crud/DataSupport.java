// Stand-in for the LitePal library (org.litepal, 1.x API), not served by Maven Central: the model
// base class of a small working replacement on Android's SQLite, with only the members this app
// calls. It holds no state and has no getters (models are serialized to JSON); the id lives in the
// model's own `id` field.
package org.litepal.crud;

import java.io.Serializable;
import java.util.List;

public abstract class DataSupport implements Serializable {

    private static final long serialVersionUID = 1L;

    public DataSupport() {
    }

    /**
     * Inserts when the id is null or 0 and writes the generated key back into the id field;
     * otherwise updates every column of the row with that id (inserting it under that id when no
     * such row exists).
     */
    public boolean save() {
        String table = Mapper.table(getClass());
        long id = Mapper.idOf(this);
        if (id == 0) {
            long rowId = Mapper.db().insert(table, null, Mapper.values(this, false));
            if (rowId == -1) {
                return false;
            }
            Mapper.setId(this, rowId);
            return true;
        }
        String[] args = {String.valueOf(id)};
        if (Mapper.db().update(table, Mapper.values(this, false), "id = ?", args) > 0) {
            return true;
        }
        android.content.ContentValues cv = Mapper.values(this, false);
        cv.put("id", id);
        return Mapper.db().insert(table, null, cv) != -1;
    }

    /** Writes the fields not at their default value (null, 0, false) into the row with this id. */
    public int update(long id) {
        android.content.ContentValues cv = Mapper.values(this, true);
        if (cv.size() == 0) {
            return 0;
        }
        return Mapper.db().update(Mapper.table(getClass()), cv, "id = ?", new String[]{String.valueOf(id)});
    }

    /** Like update(long) for every row matching the conditions (where clause, then its args), or all rows. */
    public int updateAll(String... conditions) {
        android.content.ContentValues cv = Mapper.values(this, true);
        if (cv.size() == 0) {
            return 0;
        }
        return Mapper.db().update(Mapper.table(getClass()), cv, Mapper.where(conditions), Mapper.args(conditions));
    }

    /** Deletes this object's row (by its id). */
    public int delete() {
        long id = Mapper.idOf(this);
        return id == 0 ? 0 : delete(getClass(), id);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> found = Mapper.read(Mapper.db().rawQuery(
                "SELECT * FROM " + Mapper.table(modelClass) + " WHERE id = ?", new String[]{String.valueOf(id)}),
                modelClass);
        return found.isEmpty() ? null : found.get(0);
    }

    public static int delete(Class<?> modelClass, long id) {
        return Mapper.db().delete(Mapper.table(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = Mapper.where(conditions);
        return Mapper.db().delete(Mapper.table(modelClass), where == null ? "1" : where, Mapper.args(conditions));
    }
}
