// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// a decoded request (query string and form body merged into one map).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Request {
    public final String method;
    public final String path;
    /** GET query and application/x-www-form-urlencoded body fields (UTF-8), body wins on clashes. */
    public final Map<String, String> form;
    /** The raw body; a multipart/* body (an upload) is left here and not decoded into form. */
    public final byte[] body;

    private Request(String method, String path, Map<String, String> form, byte[] body) {
        this.method = method;
        this.path = path;
        this.form = form;
        this.body = body;
    }

    static Request read(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        decodeInto(ex.getRequestURI().getRawQuery(), form);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.toLowerCase().startsWith("multipart/")) {
            decodeInto(new String(body, StandardCharsets.UTF_8), form);
        }
        return new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(), form, body);
    }

    /** A plain field, or null. */
    public String get(String name) {
        return form.get(name);
    }

    /** The "params" field of a code-dispatched call, parsed; empty when absent. */
    public JSONObject params() {
        String text = form.get("params");
        JSONObject p = text == null || text.trim().isEmpty() ? null : JSON.parseObject(text);
        return p == null ? new JSONObject() : p;
    }

    private static void decodeInto(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
