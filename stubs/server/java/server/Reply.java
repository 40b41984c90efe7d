// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// the answer envelopes the app expects.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An HTTP status plus body. The envelopes put the payload into "result" as a STRING: a String
 * payload goes in as it is, anything else as its JSON text.
 */
public final class Reply {
    final int httpStatus;
    final String contentType;
    final String body;
    /** The bytes sent: body in UTF-8, or the file's own bytes. */
    final byte[] bytes;

    private Reply(int httpStatus, String contentType, String body) {
        this.httpStatus = httpStatus;
        this.contentType = contentType;
        this.body = body;
        this.bytes = body.getBytes(StandardCharsets.UTF_8);
    }

    private Reply(String contentType, byte[] bytes) {
        this.httpStatus = 200;
        this.contentType = contentType;
        this.body = "";
        this.bytes = bytes;
    }

    /** Code-dispatched call: {"statusCode":"200","result":...,"serviceTime":...}. */
    public static Reply coded(Object payload) {
        return coded("200", payload, null);
    }

    /** Code-dispatched list call: adds "totalSize" (number of matching records). */
    public static Reply codedList(Object payload, int totalSize) {
        return coded("200", payload, totalSize);
    }

    /** Code-dispatched call with another statusCode, e.g. "404" for an unknown record. */
    public static Reply codedStatus(String statusCode, Object payload) {
        return coded(statusCode, payload, null);
    }

    /** User call: {"statusCode":200,"result":...}. */
    public static Reply user(Object payload) {
        JSONObject env = new JSONObject(true);
        env.put("statusCode", 200);
        env.put("result", resultText(payload));
        return json(env);
    }

    /** Passport call: the JSON body itself, with no envelope. */
    public static Reply raw(String body) {
        return new Reply(200, "application/json;charset=UTF-8", body);
    }

    /** H5 page: the HTML body itself. */
    public static Reply html(String body) {
        return new Reply(200, "text/html;charset=UTF-8", body);
    }

    /** A file or image: its bytes as they are. */
    public static Reply bytes(String contentType, byte[] data) {
        return new Reply(contentType, data);
    }

    static Reply notFound(String path) {
        return new Reply(404, "text/plain;charset=UTF-8", "no route for " + path);
    }

    static Reply error(String message) {
        return new Reply(500, "text/plain;charset=UTF-8", message);
    }

    /** Current time as "yyyy-MM-dd HH:mm:ss", the format of every date on the wire. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Reply coded(String statusCode, Object payload, Integer totalSize) {
        JSONObject env = new JSONObject(true);
        env.put("statusCode", statusCode);
        env.put("result", resultText(payload));
        if (totalSize != null) {
            env.put("totalSize", totalSize);
        }
        env.put("serviceTime", now());
        return json(env);
    }

    private static String resultText(Object payload) {
        return payload instanceof String ? (String) payload : JSON.toJSONString(payload);
    }

    private static Reply json(JSONObject env) {
        return new Reply(200, "application/json;charset=UTF-8", env.toJSONString());
    }

    /** "" for null. */
    static String text(String s) {
        return s == null ? "" : s;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Text escaped for HTML. */
    static String esc(String s) {
        return text(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Plain text as HTML: escaped, one <br> per line break. */
    static String lines(String s) {
        return esc(s).replace("\n", "<br>");
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(text(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A "yyyy-MM-dd HH:mm:ss" time to the minute. */
    static String minutes(String time) {
        return time != null && time.length() >= 16 ? time.substring(0, 16) : text(time);
    }
}
