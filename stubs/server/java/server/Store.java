// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// the in-memory data, seeded from data.json.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * data.json is one object whose members are tables (arrays of row objects, e.g. "users") or
 * maps (plain objects, e.g. "workGroupTypes" id to name). Rows are fastjson JSONObjects and are
 * changed in place. Values are compared as text, so 3 and "3" are the same id.
 */
public final class Store {
    private final JSONObject data;
    private final Map<String, Long> lastIds = new HashMap<>();

    private Store(JSONObject data) {
        this.data = data;
    }

    /** Loads the given file, or the classpath resource "data.json" when file is null. */
    static Store load(String file) throws IOException {
        InputStream in = file != null ? new FileInputStream(file)
                : Store.class.getClassLoader().getResourceAsStream("data.json");
        if (in == null) {
            throw new IOException("data.json not found on the classpath");
        }
        try {
            String text = new String(Request.readAll(in), StandardCharsets.UTF_8);
            return new Store(JSON.parseObject(text, Feature.OrderedField));
        } finally {
            in.close();
        }
    }

    /** The rows of a table; an empty table is created if data.json has none. */
    public JSONArray table(String name) {
        JSONArray t = data.getJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            data.put(name, t);
        }
        return t;
    }

    /** A map member such as "workGroupTypes"; an empty one is created if absent. */
    public JSONObject map(String name) {
        JSONObject m = data.getJSONObject(name);
        if (m == null) {
            m = new JSONObject(true);
            data.put(name, m);
        }
        return m;
    }

    /** Rows of a table that pass the test, in stored order. */
    public List<JSONObject> where(String table, Predicate<JSONObject> test) {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < table(table).size(); i++) {
            JSONObject row = table(table).getJSONObject(i);
            if (test.test(row)) {
                found.add(row);
            }
        }
        return found;
    }

    /** Rows whose field equals the value. */
    public List<JSONObject> where(String table, String field, Object value) {
        return where(table, row -> same(row.get(field), value));
    }

    /** The first row that passes the test, or null. */
    public JSONObject first(String table, Predicate<JSONObject> test) {
        List<JSONObject> found = where(table, test);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first row whose field equals the value, or null. */
    public JSONObject first(String table, String field, Object value) {
        return first(table, row -> same(row.get(field), value));
    }

    /** Removes the rows whose field equals the value. */
    public void removeWhere(String table, String field, Object value) {
        table(table).removeAll(where(table, field, value));
    }

    /** Appends a row and returns it. */
    public JSONObject insert(String table, JSONObject row) {
        table(table).add(row);
        return row;
    }

    /** A new id for the table: one more than the highest id given out or stored so far. */
    public long nextId(String table, String idField) {
        Long last = lastIds.get(table);
        if (last == null) {
            last = 0L;
            for (JSONObject row : where(table, r -> r.get(idField) != null)) {
                last = Math.max(last, row.getLongValue(idField));
            }
        }
        lastIds.put(table, last + 1);
        return last + 1;
    }

    /** True when both are non-null and have the same text (so 3 equals "3"). */
    public static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    /** One page of a list; pageNo is 1-based, defaults are page 1 of 10. */
    public static <T> List<T> page(List<T> all, Integer pageNo, Integer pageSize) {
        int size = pageSize == null || pageSize < 1 ? 10 : pageSize;
        int no = pageNo == null || pageNo < 1 ? 1 : pageNo;
        int from = Math.min(all.size(), (no - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
