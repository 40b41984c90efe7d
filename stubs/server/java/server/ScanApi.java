// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// sign-in by QR code under /scan (code-dispatched, codes 5001..5010) and the QR code pictures
// under /scan/qrcode/<scanId>.png.
package server;

import static server.Reply.text;
import static server.Reply.minutes;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: "scans" (scanId, workGroupId, creatorId, scanDesc, startTime, endTime, createTime) and
 * "scanRecords" (scanId, userId, scanTime). Who should sign in ("应签") are the workshop's members
 * at the time of asking (AddressBookApi.memberIds). A session's status follows from its times:
 * 0 未开始, 1 签到中, 2 已结束. The QR code of a session holds its bare id, which the app's scanner
 * hands to doScan as signId.
 */
final class ScanApi {
    static final String URL = "/scan";
    static final String QR_PATH = "/scan/qrcode/";

    private ScanApi() {
    }

    static void register(Routes routes, Store store) {
        routes.code(URL, "5001", req -> addScan(store, req.params()));
        routes.code(URL, "5002", req -> manageList(store, req.params()));
        routes.code(URL, "5003", req -> detail(store, req.params()));
        routes.code(URL, "5004", req -> userList(store, req.params()));
        routes.code(URL, "5005", req -> delScan(store, req.params()));
        routes.code(URL, "5006", req -> doScan(store, req.params()));
        routes.code(URL, "5007", req -> myScan(store, req.params()));
        routes.code(URL, "5008", req -> myScanList(store, req.params()));
        routes.code(URL, "5009", req -> statistics(store, req.params()));
        routes.code(URL, "5010", req -> Reply.coded(AddressBookApi.role(store, req.params().get("workShopId"),
                req.params().get("userId"))));
        routes.prefix(QR_PATH, req -> qrCode(store, req));
    }

    /** Creates a session; only the workshop's owner may. "1" = created, "0" = refused. */
    private static Reply addScan(Store store, JSONObject p) {
        Object workGroupId = p.get("workShopId");
        String start = date(p.get("startTime"));
        String end = date(p.get("endTime"));
        String desc = text(p.getString("scanDesc")).trim();
        if (store.first("workGroups", "workGroupId", workGroupId) == null
                || !AddressBookApi.MANAGER.equals(AddressBookApi.role(store, workGroupId, p.get("userId")))
                || start == null || end == null || start.compareTo(end) >= 0 || desc.length() > 30) {
            return Reply.coded("0");
        }
        String created = date(p.get("createTime"));
        JSONObject s = new JSONObject(true);
        s.put("scanId", store.nextId("scans", "scanId"));
        s.put("workGroupId", p.getLongValue("workShopId"));
        s.put("creatorId", p.getIntValue("userId"));
        s.put("scanDesc", desc);
        s.put("startTime", start);
        s.put("endTime", end);
        s.put("createTime", created == null ? Reply.now() : created);
        store.insert("scans", s);
        return Reply.coded("1");
    }

    /** A page of the workshop's sessions, latest start first. */
    private static Reply manageList(Store store, JSONObject p) {
        List<JSONObject> found = scansOf(store, p.get("workShopId"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : Store.page(found, p.getInteger("pageNo"), p.getInteger("pageSize"))) {
            rows.add(scanVo(store, s));
        }
        return Reply.codedList(rows, found.size());
    }

    private static Reply detail(Store store, JSONObject p) {
        JSONObject s = store.first("scans", "scanId", p.get("scanId"));
        return s == null ? Reply.codedStatus("404", "签到不存在") : Reply.coded(scanVo(store, s));
    }

    /** type 1: the members who signed in, in order of signing; type 2: those who have not. */
    private static Reply userList(Store store, JSONObject p) {
        JSONObject s = store.first("scans", "scanId", p.get("scanId"));
        List<JSONObject> found = new ArrayList<>();
        if (s != null) {
            boolean signed = Store.same(p.get("type"), 1);
            for (Object userId : AddressBookApi.memberIds(store, s.get("workGroupId"))) {
                JSONObject r = record(store, s.get("scanId"), userId);
                JSONObject u = store.first("users", "id", userId);
                if (u != null && (r != null) == signed) {
                    JSONObject row = new JSONObject(true);
                    row.put("userId", u.getIntValue("id"));
                    row.put("realName", text(u.getString("name")));
                    row.put("unit", text(u.getString("workunit")));
                    row.put("scanTime", r == null ? null : r.getString("scanTime"));
                    found.add(row);
                }
            }
            if (signed) {
                found.sort(Comparator.comparing((JSONObject row) -> row.getString("scanTime")));
            }
        }
        return Reply.codedList(Store.page(found, p.getInteger("pageNo"), p.getInteger("pageSize")), found.size());
    }

    /** Deletes a session and its records; only the workshop's owner may. "1" = deleted. */
    private static Reply delScan(Store store, JSONObject p) {
        JSONObject s = store.first("scans", "scanId", p.get("scanId"));
        if (s == null || !AddressBookApi.MANAGER.equals(AddressBookApi.role(store, s.get("workGroupId"), p.get("userId")))) {
            return Reply.coded("0");
        }
        store.removeWhere("scanRecords", "scanId", s.get("scanId"));
        store.table("scans").remove(s);
        return Reply.coded("1");
    }

    /**
     * Signs the user in to the session whose id the QR code held. scanStatus: 1 signed in now,
     * 2 signed in before, 3 session ended, 4 no such session, 5 not a member of its workshop,
     * 6 not started yet.
     */
    private static Reply doScan(Store store, JSONObject p) {
        String signId = text(p.getString("signId")).trim();
        JSONObject s = signId.matches("\\+?\\d{1,18}") ? store.first("scans", "scanId", Long.parseLong(signId)) : null;
        Object userId = p.get("userId");
        int status;
        if (s == null || store.first("users", "id", userId) == null) {
            status = 4;
        } else if (!AddressBookApi.isMember(store, s.get("workGroupId"), userId)) {
            status = 5;
        } else if (status(s) == 0) {
            status = 6;
        } else if (record(store, s.get("scanId"), userId) != null) {
            status = 2;
        } else if (status(s) == 2) {
            status = 3;
        } else {
            JSONObject r = new JSONObject(true);
            r.put("scanId", s.getLongValue("scanId"));
            r.put("userId", Integer.parseInt(String.valueOf(userId)));
            r.put("scanTime", Reply.now());
            store.insert("scanRecords", r);
            status = 1;
        }
        JSONObject answer = new JSONObject(true);
        answer.put("scanStatus", status);
        return Reply.coded(answer);
    }

    /** The user's count of signed and missed sessions among those of the workshop that have begun. */
    private static Reply myScan(Store store, JSONObject p) {
        int signed = 0;
        int missed = 0;
        for (JSONObject s : begunScans(store, p.get("workShopId"))) {
            if (record(store, s.get("scanId"), p.get("userId")) != null) {
                signed++;
            } else {
                missed++;
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("succScan", signed);
        answer.put("noScan", missed);
        answer.put("scanRate", signed + missed == 0 ? "0%"
                : new BigDecimal(signed * 100).divide(new BigDecimal(signed + missed), 0, RoundingMode.HALF_UP) + "%");
        return Reply.coded(answer);
    }

    /** The sessions of the workshop that have begun, latest first, with the user's sign-in. */
    private static Reply myScanList(Store store, JSONObject p) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : begunScans(store, p.get("workShopId"))) {
            JSONObject r = record(store, s.get("scanId"), p.get("userId"));
            JSONObject row = new JSONObject(true);
            row.put("scanId", s.getLongValue("scanId"));
            row.put("scanDesc", text(s.getString("scanDesc")));
            row.put("startTime", s.getString("startTime"));
            row.put("endTime", s.getString("endTime"));
            row.put("scanTime", r == null ? null : r.getString("scanTime"));
            row.put("scanStatus", r == null ? "0" : "1");
            rows.add(row);
        }
        return Reply.codedList(rows, rows.size());
    }

    /**
     * The workshop's figures for its manage screen: sign-ins of the sessions begun, "notices" of
     * the workshop and how often they were marked read ("notifyReads" of a notice's id, see
     * ProfileApi), "activities" by status, members by role, "topics" with their "topicComments",
     * and "resources".
     */
    private static Reply statistics(Store store, JSONObject p) {
        Object workGroupId = p.get("workShopId");
        int should = 0;
        int signed = 0;
        for (JSONObject s : begunScans(store, workGroupId)) {
            JSONObject vo = scanVo(store, s);
            should += vo.getIntValue("scanSum");
            signed += vo.getIntValue("succScan");
        }
        int[] acts = new int[3];
        for (JSONObject a : store.where("activities", "workGroupId", workGroupId)) {
            String now = Reply.now();
            acts[now.compareTo(a.getString("startTime")) < 0 ? 0 : now.compareTo(a.getString("endTime")) > 0 ? 2 : 1]++;
        }
        JSONObject answer = new JSONObject(true);
        answer.put("scanSum", should);
        answer.put("succScan", signed);
        answer.put("noScan", should - signed);
        answer.put("scanRate", rate(signed, should));
        List<JSONObject> notices = store.where("notices", "workshopId", workGroupId);
        int noticeRead = 0;
        for (JSONObject n : notices) {
            noticeRead += store.where("notifyReads", "notifyId", n.get("id")).size();
        }
        answer.put("noticeSum", notices.size());
        answer.put("noticeRead", noticeRead);
        answer.put("actSum", acts[0] + acts[1] + acts[2]);
        answer.put("actGoing", acts[1]);
        answer.put("actNoBegin", acts[0]);
        answer.put("actEnd", acts[2]);
        answer.put("memberSum", AddressBookApi.memberIds(store, workGroupId).size());
        answer.put("workGroupLeader", AddressBookApi.countRole(store, workGroupId, AddressBookApi.LEADER));
        answer.put("expertCount", AddressBookApi.countRole(store, workGroupId, AddressBookApi.EXPERT));
        List<JSONObject> topics = store.where("topics", "workGroupId", workGroupId);
        int replies = 0;
        for (JSONObject t : topics) {
            replies += store.where("topicComments", "topicId", t.get("id")).size();
        }
        answer.put("topicSum", topics.size());
        answer.put("topicReplySum", replies);
        answer.put("resourceSum", store.where("resources", "workGroupId", workGroupId).size());
        return Reply.coded(answer);
    }

    /**
     * The QR code of a session as a PNG: /scan/qrcode/<scanId>.png, 300 pixels square unless
     * ?size= says otherwise (the app downloads it with size=600).
     */
    private static Reply qrCode(Store store, Request req) {
        String name = req.path.substring(QR_PATH.length());
        JSONObject s = name.matches("\\d{1,18}\\.png") ? store.first("scans", "scanId", name.substring(0, name.length() - 4)) : null;
        if (s == null) {
            return Reply.notFound(req.path);
        }
        String sizeText = req.get("size");
        int size = sizeText != null && sizeText.matches("\\d{1,4}") ? Math.max(100, Math.min(1000, Integer.parseInt(sizeText))) : 300;
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.MARGIN, 2);
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(s.getString("scanId"), BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
        return Reply.bytes("image/png", FilesApi.png(m.getWidth(), m.getHeight(), (x, y) -> m.get(x, y) ? 0x000000 : 0xffffff));
    }

    /** A session as the app's ScanVo. */
    static JSONObject scanVo(Store store, JSONObject s) {
        List<Object> members = AddressBookApi.memberIds(store, s.get("workGroupId"));
        int signed = 0;
        for (Object userId : members) {
            if (record(store, s.get("scanId"), userId) != null) {
                signed++;
            }
        }
        JSONObject vo = new JSONObject(true);
        vo.put("scanId", s.getIntValue("scanId"));
        vo.put("scanDesc", text(s.getString("scanDesc")));
        vo.put("startTime", minutes(s.getString("startTime")));
        vo.put("endTime", minutes(s.getString("endTime")));
        vo.put("scanTimeStr", timeSpan(s));
        vo.put("scanStatus", status(s));
        vo.put("scanSum", members.size());
        vo.put("succScan", signed);
        vo.put("noScan", members.size() - signed);
        vo.put("scanRate", rate(signed, members.size()));
        vo.put("codePreViewUrl", QR_PATH + s.getLongValue("scanId") + ".png");
        vo.put("codeDownLoadUrl", QR_PATH + s.getLongValue("scanId") + ".png?size=600");
        return vo;
    }

    /** 0 未开始, 1 签到中, 2 已结束. */
    static int status(JSONObject s) {
        String now = Reply.now();
        return now.compareTo(s.getString("startTime")) < 0 ? 0 : now.compareTo(s.getString("endTime")) > 0 ? 2 : 1;
    }

    static JSONObject record(Store store, Object scanId, Object userId) {
        return store.first("scanRecords",
                r -> Store.same(r.get("scanId"), scanId) && Store.same(r.get("userId"), userId));
    }

    /** The workshop's sessions, latest start first. */
    private static List<JSONObject> scansOf(Store store, Object workGroupId) {
        List<JSONObject> found = store.where("scans", "workGroupId", workGroupId);
        found.sort(Comparator.comparing((JSONObject s) -> s.getString("startTime")).reversed()
                .thenComparing(Comparator.comparingLong((JSONObject s) -> s.getLongValue("scanId")).reversed()));
        return found;
    }

    private static List<JSONObject> begunScans(Store store, Object workGroupId) {
        List<JSONObject> found = scansOf(store, workGroupId);
        found.removeIf(s -> status(s) == 0);
        return found;
    }

    /** signed / should as a fraction text such as "0.75" ("0" when nobody should sign in). */
    private static String rate(int signed, int should) {
        if (should == 0) {
            return "0";
        }
        return new BigDecimal(signed).divide(new BigDecimal(should), 4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** "2024-03-05 08:30 至 10:00", or both dates in full when the session spans days. */
    private static String timeSpan(JSONObject s) {
        String start = minutes(s.getString("startTime"));
        String end = minutes(s.getString("endTime"));
        boolean sameDay = start.length() >= 10 && end.length() >= 10 && start.substring(0, 10).equals(end.substring(0, 10));
        return start + " 至 " + (sameDay ? end.substring(11) : end);
    }

    /** A date as sent by the app ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or epoch ms) as "yyyy-MM-dd HH:mm:ss"; null if none. */
    static String date(Object value) {
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (value instanceof Number) {
            return out.format(new Date(((Number) value).longValue()));
        }
        String text = value == null ? "" : value.toString().trim();
        if (text.matches("\\d{9,}")) {
            return out.format(new Date(Long.parseLong(text)));
        }
        for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(pattern);
                in.setLenient(false);
                return out.format(in.parse(text));
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }
}
