// Stand-in for the LitePal library (org.litepal, 1.x API), not served by Maven Central: the
// reflection between model fields and table columns used by the small working replacement.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Mapper {

    private Mapper() {
    }

    public static String table(Class<?> c) {
        return c.getSimpleName().toLowerCase(Locale.US);
    }

    /** The CREATE TABLE statement for c: an autoincrement id, then one column per field. */
    public static String createTable(Class<?> c) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(c))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(c)) {
            if (!"id".equals(f.getName())) {
                sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
            }
        }
        return sql.append(')').toString();
    }

    /** The column fields of c: its own and its superclasses' below DataSupport, of supported types. */
    static List<Field> fields(Class<?> c) {
        List<Field> out = new ArrayList<Field>();
        List<String> seen = new ArrayList<String>();
        for (Class<?> k = c; k != null && k != DataSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || !supported(f.getType()) || seen.contains(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                seen.add(f.getName());
                out.add(f);
            }
        }
        return out;
    }

    static Field idField(Class<?> c) {
        for (Field f : fields(c)) {
            if ("id".equals(f.getName())) {
                return f;
            }
        }
        return null;
    }

    /** The object's id as a long, 0 when it has none. */
    static long idOf(Object o) {
        Field f = idField(o.getClass());
        Object v = f == null ? null : get(f, o);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    static void setId(Object o, long id) {
        Field f = idField(o.getClass());
        if (f == null) {
            return;
        }
        Class<?> t = f.getType();
        try {
            if (t == Integer.class || t == int.class) {
                f.set(o, (int) id);
            } else if (t == Long.class || t == long.class) {
                f.set(o, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Column values of o, without id; with onlyChanged, fields at their default value are left out. */
    static ContentValues values(Object o, boolean onlyChanged) {
        ContentValues cv = new ContentValues();
        for (Field f : fields(o.getClass())) {
            if ("id".equals(f.getName())) {
                continue;
            }
            Object v = get(f, o);
            if (onlyChanged && isDefault(f.getType(), v)) {
                continue;
            }
            String k = f.getName();
            if (v == null) {
                cv.putNull(k);
            } else if (v instanceof Boolean) {
                cv.put(k, ((Boolean) v) ? 1 : 0);
            } else if (v instanceof Date) {
                cv.put(k, ((Date) v).getTime());
            } else if (v instanceof Integer) {
                cv.put(k, (Integer) v);
            } else if (v instanceof Long) {
                cv.put(k, (Long) v);
            } else if (v instanceof Double) {
                cv.put(k, (Double) v);
            } else if (v instanceof Float) {
                cv.put(k, (Float) v);
            } else {
                cv.put(k, v.toString());
            }
        }
        return cv;
    }

    static <T> List<T> read(Cursor cursor, Class<T> c) {
        Map<String, Field> byName = new HashMap<String, Field>();
        for (Field f : fields(c)) {
            byName.put(f.getName().toLowerCase(Locale.US), f);
        }
        List<T> out = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                T o = c.getDeclaredConstructor().newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field f = byName.get(cursor.getColumnName(i).toLowerCase(Locale.US));
                    if (f == null || cursor.isNull(i)) {
                        continue;
                    }
                    f.set(o, column(cursor, i, f.getType()));
                }
                out.add(o);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + c.getName() + " from a row", e);
        } finally {
            cursor.close();
        }
        return out;
    }

    /** The first string is the where clause, the rest are its arguments. */
    static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        if (conditions == null || conditions.length <= 1) {
            return null;
        }
        String[] a = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, a, 0, a.length);
        return a;
    }

    static android.database.sqlite.SQLiteDatabase db() {
        return LitePal.getDatabase();
    }

    private static Object column(Cursor cursor, int i, Class<?> t) {
        if (t == Integer.class || t == int.class) {
            return cursor.getInt(i);
        } else if (t == Long.class || t == long.class) {
            return cursor.getLong(i);
        } else if (t == Boolean.class || t == boolean.class) {
            return cursor.getLong(i) != 0;
        } else if (t == Double.class || t == double.class) {
            return cursor.getDouble(i);
        } else if (t == Float.class || t == float.class) {
            return cursor.getFloat(i);
        } else if (t == Date.class) {
            return new Date(cursor.getLong(i));
        }
        return cursor.getString(i);
    }

    private static String sqlType(Class<?> t) {
        if (t == Double.class || t == double.class || t == Float.class || t == float.class) {
            return "REAL";
        }
        return t == String.class ? "TEXT" : "INTEGER";
    }

    /**
     * Only these types get a column here, so short and char fields are skipped, unlike LitePal,
     * which maps short fields to an integer column and char fields to a text column.
     */
    private static boolean supported(Class<?> t) {
        return t == Integer.class || t == int.class || t == Long.class || t == long.class
                || t == Boolean.class || t == boolean.class || t == Double.class || t == double.class
                || t == Float.class || t == float.class || t == String.class || t == Date.class;
    }

    private static boolean isDefault(Class<?> t, Object v) {
        if (v == null) {
            return true;
        }
        if (!t.isPrimitive()) {
            return false;
        }
        if (v instanceof Boolean) {
            return !((Boolean) v);
        }
        return ((Number) v).doubleValue() == 0d;
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
