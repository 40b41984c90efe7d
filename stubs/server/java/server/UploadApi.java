// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// the file upload POST /upload (multipart/form-data), answered with the ResultVo JSON {url, fid, name}.
package server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's FileUtil.uploadFile posts one file in the multipart field "file"; the first part with a
 * filename is taken, whatever its field name. The bytes are kept by {@link FilesApi#store}, and the
 * answer is the raw body {"url": absolute address of the stored file (FilesApi.url, since the app
 * downloads attachment uris as they are), "fid": its stored name, "name": the original file name}.
 * A text field "name" or "fileName" names the file when its part carries no filename. A request
 * without a file answers HTTP 500, which the app shows as "上传失败". The boundary is read off the
 * body's first line, so only the raw body (Request.body) is needed.
 */
final class UploadApi {
    private UploadApi() {
    }

    static void register(Routes routes, Store store) {
        routes.path("/upload", req -> upload(store, req));
    }

    static Reply upload(Store store, Request req) {
        String boundary = req.body == null ? null : boundary(req.body);
        Map<String, String> fields = new LinkedHashMap<>();
        String fileName = null;
        byte[] data = null;
        if (boundary != null && req.body != null) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(req.body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                if (start + 1 < req.body.length && req.body[start] == '-' && req.body[start + 1] == '-') {
                    break; // closing delimiter
                }
                start = skipLineEnd(req.body, start);
                int next = indexOf(req.body, delimiter, start);
                if (next < 0) {
                    break;
                }
                int end = next >= 2 && req.body[next - 2] == '\r' && req.body[next - 1] == '\n' ? next - 2
                        : next >= 1 && req.body[next - 1] == '\n' ? next - 1 : next;
                int headersEnd = indexOf(req.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int bodyStart = headersEnd + 4;
                if (headersEnd < 0 || headersEnd > end) {
                    headersEnd = indexOf(req.body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                    bodyStart = headersEnd + 2;
                }
                if (headersEnd >= 0 && headersEnd <= end) {
                    String headers = new String(req.body, start, headersEnd - start, StandardCharsets.UTF_8);
                    String name = attribute(headers, "name");
                    String filename = attribute(headers, "filename");
                    byte[] part = Arrays.copyOfRange(req.body, Math.min(bodyStart, end), end);
                    if (filename != null && data == null) {
                        fileName = filename;
                        data = part;
                    } else if (filename == null && name != null) {
                        fields.put(name, new String(part, StandardCharsets.UTF_8));
                    }
                }
                at = next;
            }
        }
        if (data == null) {
            return Reply.error("no file in the upload");
        }
        fileName = baseName(fileName);
        if (fileName.isEmpty()) {
            fileName = fields.containsKey("name") ? fields.get("name")
                    : fields.containsKey("fileName") ? fields.get("fileName") : "file";
        }
        String path = FilesApi.store(store, fileName, data);
        JSONObject answer = new JSONObject(true);
        answer.put("url", FilesApi.url(path));
        answer.put("fid", path.substring(path.lastIndexOf('/') + 1));
        answer.put("name", fileName);
        return Reply.raw(answer.toJSONString());
    }

    /** The boundary of a multipart body: its first line is "--" + boundary. */
    private static String boundary(byte[] body) {
        int end = indexOf(body, new byte[] {'\n'}, 0);
        String first = new String(body, 0, end < 0 ? Math.min(body.length, 200) : end, StandardCharsets.ISO_8859_1).trim();
        return first.startsWith("--") && first.length() > 2 && first.length() <= 72 ? first.substring(2) : null;
    }

    /** The value of name=value or name="value" in a header text (an exact parameter name). */
    private static String attribute(String text, String name) {
        for (String piece : text.split("[;\r\n]")) {
            String p = piece.trim();
            if (p.regionMatches(true, 0, name + "=", 0, name.length() + 1)) {
                String v = p.substring(name.length() + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
                }
                return v;
            }
        }
        return null;
    }

    /** The file name without any directory part a client may have sent. */
    private static String baseName(String name) {
        if (name == null) {
            return "";
        }
        return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1).trim();
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        return i < b.length && b[i] == '\n' ? i + 1 : i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
