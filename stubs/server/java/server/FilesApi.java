// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// avatars (GET /avatar/<userId>[?size=]) and stored files (GET /files/<name>), kept in memory.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Table "files": rows {id, name, contentType, data (byte[])}. Seeded rows carry no data but a
 * recipe instead, turned into bytes on first request: "png" {color "#RRGGBB", width, height}
 * (a plain picture), "pdf" [lines of ASCII text] (a one-page PDF) or "text" (UTF-8 text).
 * Other areas keep an uploaded file with {@link #store(Store, String, byte[])} and put the "/files/..."
 * path it returns in their rows; {@link #url(String)} makes such a path absolute for the app,
 * which loads images and downloads with the address as it is.
 */
final class FilesApi {
    private static final int[] COLORS = {0x2d8cf0, 0x19be6b, 0xff9900, 0xed4014, 0x9a66e4, 0x2db7f5, 0xe46cbb, 0x5cadff};
    private static String base = "http://127.0.0.1:8090";

    private FilesApi() {
    }

    static void register(Routes routes, Store store) {
        routes.prefix("/files/", req -> file(store, req.path.substring("/files/".length())));
        routes.prefix("/avatar/", req -> {
            String id = req.path.substring("/avatar/".length());
            // a portrait the user uploaded (ProfileApi's portrait page) wins over the drawn figure
            JSONObject user = store.first("users", "id", id);
            String portrait = user == null ? null : user.getString("portrait");
            return portrait != null ? file(store, portrait.substring("/files/".length())) : avatar(id, req.get("size"));
        });
    }

    /** The address the app is given for stored paths, e.g. "http://127.0.0.1:8090" (no trailing /). */
    static void setBase(String address) {
        base = address;
    }

    /** An absolute address for a stored "/files/..." (or other server) path; absolute ones and "" pass. */
    static String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path == null ? "" : path;
        }
        return base + (path.startsWith("/") ? path : "/" + path);
    }

    /** Keeps an uploaded file in the store; returns its path "/files/<id>.<ext>". */
    static String store(Store store, String name, byte[] data) {
        long id = store.nextId("files", "id");
        String ext = extension(name);
        String key = ext.isEmpty() ? String.valueOf(id) : id + "." + ext;
        JSONObject row = new JSONObject(true);
        row.put("id", id);
        row.put("name", key);
        row.put("originalName", name == null ? "" : name);
        row.put("contentType", contentType(key));
        row.put("data", data);
        store.insert("files", row);
        return "/files/" + key;
    }

    /** The lower-case extension of a file name ("" when it has none or an odd one). */
    static String extension(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
        return ext.matches("[a-z0-9]{1,8}") ? ext : "";
    }

    /** The stored bytes of a "/files/..." path or absolute URL on this server, or null. */
    static byte[] bytes(Store store, String path) {
        int at = path == null ? -1 : path.indexOf("/files/");
        JSONObject row = at < 0 ? null : store.first("files", "name", path.substring(at + "/files/".length()));
        return row == null ? null : data(row);
    }

    private static Reply file(Store store, String name) {
        JSONObject row = store.first("files", "name", name);
        if (row == null) {
            return Reply.notFound("/files/" + name);
        }
        String type = row.getString("contentType");
        return Reply.bytes(type == null ? contentType(name) : type, data(row));
    }

    /** The row's bytes, made from its recipe the first time. */
    private static byte[] data(JSONObject row) {
        Object data = row.get("data");
        if (data instanceof byte[]) {
            return (byte[]) data;
        }
        byte[] made;
        if (row.containsKey("png")) {
            JSONObject png = row.getJSONObject("png");
            int rgb = Integer.parseInt(png.getString("color").replace("#", ""), 16);
            made = picture(png.getIntValue("width"), png.getIntValue("height"), rgb);
        } else if (row.containsKey("pdf")) {
            made = pdf(row.getJSONArray("pdf"));
        } else {
            String text = row.getString("text");
            made = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        }
        row.put("data", made);
        return made;
    }

    /** A head-and-shoulders figure on a colour of the user's own; size in pixels (default 100). */
    private static Reply avatar(String id, String sizeText) {
        if (!id.matches("\\d{1,9}")) {
            return Reply.notFound("/avatar/" + id);
        }
        int size = sizeText != null && sizeText.matches("\\d{1,4}") ? Integer.parseInt(sizeText) : 100;
        size = Math.max(16, Math.min(400, size));
        int bg = COLORS[Integer.parseInt(id) % COLORS.length];
        int n = size;
        return Reply.bytes("image/png", png(n, n, (x, y) -> {
            double dx = x - n / 2.0;
            double head = Math.hypot(dx, y - n * 0.4);
            double shoulders = Math.hypot(dx / 0.36, (y - n * 1.02) / 0.34);
            return head < n * 0.19 || shoulders < n ? 0xffffff : bg;
        }));
    }

    /** A picture fading from the colour at the top to a lighter shade at the bottom. */
    static byte[] picture(int width, int height, int rgb) {
        return png(width, height, (x, y) -> {
            double f = 0.45 * y / Math.max(1, height - 1);
            int r = (rgb >> 16) & 255;
            int g = (rgb >> 8) & 255;
            int b = rgb & 255;
            return (int) (r + (255 - r) * f) << 16 | (int) (g + (255 - g) * f) << 8 | (int) (b + (255 - b) * f);
        });
    }

    interface Pixels {
        /** The RGB colour at a pixel. */
        int at(int x, int y);
    }

    /** An 8-bit RGB PNG: signature, IHDR, one deflated IDAT, IEND. */
    static byte[] png(int width, int height, Pixels pixels) {
        byte[] raw = new byte[height * (1 + width * 3)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                int c = pixels.at(x, y);
                raw[i++] = (byte) (c >> 16);
                raw[i++] = (byte) (c >> 8);
                raw[i++] = (byte) c;
            }
        }
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, width);
        putInt(ihdr, 4, height);
        ihdr[8] = 8;
        ihdr[9] = 2;
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] head = new byte[8];
        putInt(head, 0, data.length);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(name, 0, head, 4, 4);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        byte[] tail = new byte[4];
        putInt(tail, 0, (int) crc.getValue());
        out.write(head, 0, 8);
        out.write(data, 0, data.length);
        out.write(tail, 0, 4);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    /** A one-page A4 PDF showing the lines in Helvetica (ASCII only). */
    static byte[] pdf(JSONArray lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 20 TL 60 780 Td");
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.getString(i).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            text.append(" (").append(line.replaceAll("[^\\x20-\\x7e]", "?")).append(") Tj T*");
        }
        text.append(" ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >>"
                    + " /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    static String contentType(String name) {
        switch (extension(name)) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "pdf": return "application/pdf";
            case "txt": return "text/plain;charset=UTF-8";
            case "doc": return "application/msword";
            case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xls": return "application/vnd.ms-excel";
            case "xlsx": return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "ppt": return "application/vnd.ms-powerpoint";
            case "pptx": return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case "mp4": return "video/mp4";
            case "zip": return "application/zip";
            default: return "application/octet-stream";
        }
    }
}
