// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// the table of routes, from path (and request code) to handler.
package server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each API area registers its handlers here: {@link #path} for calls told apart by path alone
 * (the GET user calls), {@link #code} for the "code-dispatched" POST calls, which are told apart
 * by path plus the form field "code".
 */
public final class Routes {
    /** Answers one request. */
    public interface Handler {
        Reply handle(Request req);
    }

    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();

    /** Registers a handler for a path, whatever the method and code. */
    public void path(String path, Handler handler) {
        put(path, handler);
    }

    /** Registers a handler for a path and a value of the form field "code". */
    public void code(String path, String code, Handler handler) {
        put(path + "#" + code, handler);
    }

    /** Registers a handler for every path under a prefix such as "/files/" (e.g. "/files/1.pdf"). */
    public void prefix(String prefix, Handler handler) {
        if (prefixes.put(prefix, handler) != null) {
            throw new IllegalStateException("route registered twice: " + prefix + "*");
        }
    }

    /**
     * The handler for this path and code, or null. A code route wins over a plain path route,
     * which wins over the longest matching prefix route.
     */
    Handler find(String path, String code) {
        Handler h = code == null ? null : handlers.get(path + "#" + code);
        h = h != null ? h : handlers.get(path);
        String best = null;
        for (String prefix : prefixes.keySet()) {
            if (h == null && path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return h != null || best == null ? h : prefixes.get(best);
    }

    private void put(String key, Handler handler) {
        if (handlers.put(key, handler) != null) {
            throw new IllegalStateException("route registered twice: " + key);
        }
    }
}
