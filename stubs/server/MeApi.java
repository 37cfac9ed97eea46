package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.StandInServer.fail;
import static server.StandInServer.m;
import static server.StandInServer.ok;
import static server.StandInServer.state;

/** "我的"一栏的接口：通知详情、广告、版本检查、专属老师、意见反馈、播放记录、我的课程 */
class MeApi {
    private final StandInServer server;
    private final Store store;
    private final UserApi users;
    /** 用户名 → 课时 ID → 看到的秒数（最近的在后） */
    private final Map<String, Map<String, String>> plays = new LinkedHashMap<>();
    final List<Map<String, Object>> suggestions = new ArrayList<>();

    MeApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
        this.users = new UserApi(server);
    }

    Object handle(StandInServer.Req q) {
        if (q.is("AppUserMessage/GetDetail")) return notice(q.get("Data"));
        if (q.is("ad.ashx")) {
            JsonElement ad = store.seed.getAsJsonObject("ads").get(q.get("adtypeid"));
            return ad == null ? state(0, "暂无广告", null) : ad;
        }
        if (q.is("GetAppVersion")) return version(q.get("versionNo"));
        if (q.is("User/GetUserTeacher")) {
            Store.User u = users.auth(q, UserApi.LOGIN);
            if (u == null) return fail(1, "请先登录");
            JsonElement t = store.seed.getAsJsonObject("teachers").get(q.get("ExamID"));
            // 游客和没有分配老师的考试显示通用的导学说明
            return ok(t == null || u.visitor ? m("DistributeType", 0, "TeacherInfo", "登录后为你分配专属老师", "TeacherTypeName", "导学老师") : t);
        }
        if (q.is("suggestion.ashx")) return suggestion(q);
        if (q.is("ZhangJieKeService/UpdateClassHoursHistory")) {
            if (users.auth(q, UserApi.SIGN) == null) return UserApi.noUser();
            Map<String, String> mine = plays.computeIfAbsent(q.get("username"), k -> new LinkedHashMap<>());
            mine.remove(q.get("ClassHoursId"));
            mine.put(q.get("ClassHoursId"), q.get("Time"));
            return state(1, "", null);
        }
        if (q.is("StudyRecord.ashx")) return playRecords(q.get("username"));
        if (q.is("Course.ashx") && q.get("t").equalsIgnoreCase("tree")) {
            List<Object> tree = new ArrayList<>();
            for (JsonObject p : owned(q.get("username"))) {
                List<Object> one = new ArrayList<>();
                one.add(m("Title", Store.s(p, "ProductTitle"), "ProductId", Store.s(p, "ProductId")));
                tree.add(m("Title", Store.s(p, "ProductTitle"), "Children", one));
            }
            return state(1, "", tree);
        }
        if (q.is("STExams/GetUserCourse")) {
            if (users.auth(q, UserApi.LOGIN) == null) return fail(1, "请先登录");
            List<Object> out = new ArrayList<>();
            for (JsonObject p : owned(q.get("username"))) {
                out.add(m("Img", Store.s(p, "ProductImage"), "Title", Store.s(p, "ProductTitle"), "Progress", 0,
                        "ProductsId", Store.s(p, "ProductId"), "ClassHoursCount", String.valueOf(p.getAsJsonArray("lessons").size()), "Tags", new ArrayList<>()));
            }
            return ok(out);
        }
        return null;
    }

    private Object notice(String id) {
        for (JsonElement e : store.seed.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            if (Store.s(n, "Id").equals(id)) {
                store.readNotices.add(id);
                return ok(m("Title", Store.s(n, "Title"), "MessageCreateTime", Store.s(n, "CreateTime"), "MessContent", Store.s(n, "MessContent")));
            }
        }
        return fail(1, "通知不存在");
    }

    /** 有比 versionNo 新的版本时给出下载地址，否则 Address 为空 */
    private Object version(String versionNo) {
        JsonObject latest = store.seed.getAsJsonObject("appVersion");
        boolean newer = compare(Store.s(latest, "VersionNo"), versionNo) > 0;
        server.say("app version " + versionNo + ", newest " + Store.s(latest, "VersionNo"));
        return ok(m("VersionNo", Store.s(latest, "VersionNo"), "Address", newer ? Store.s(latest, "Address") : "",
                "UpdateStatus", newer ? latest.get("UpdateStatus").getAsInt() : 0, "Description", Store.s(latest, "Description")));
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(x, i) - num(y, i);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Object suggestion(StandInServer.Req q) {
        if (q.get("t").equalsIgnoreCase("getclass")) return state(1, "", store.seed.get("suggestionTypes"));
        if (!q.get("t").equalsIgnoreCase("add")) return state(0, "不支持的操作 " + q.get("t"), null);
        if (!StandInServer.isToken(q.get("key"), StandInServer.SALT) && users.auth(q, UserApi.SIGN) == null) return state(0, "签名错误", null);
        if (q.get("Title").trim().isEmpty()) return state(0, "意见标题不能为空", null);
        if (!store.seed.getAsJsonObject("suggestionTypes").has(q.get("Type"))) return state(0, "请选择反馈类型", null);
        suggestions.add(m("Username", q.get("Username"), "Title", q.get("Title"), "Content", q.get("Content"), "Type", q.get("Type")));
        server.say("suggestion from " + q.get("Username") + " type " + q.get("Type") + ": " + q.get("Title"));
        return state(1, "提交成功", null);
    }

    private Object playRecords(String username) {
        if (!store.users.containsKey(username)) return state(0, "请先登录", null);
        List<Object> out = new ArrayList<>();
        Map<String, String> mine = plays.getOrDefault(username, new LinkedHashMap<String, String>());
        for (Map.Entry<String, String> e : mine.entrySet()) {
            for (JsonElement p : store.seed.getAsJsonArray("products")) {
                for (JsonElement l : p.getAsJsonObject().getAsJsonArray("lessons")) {
                    JsonObject h = l.getAsJsonObject();
                    if (!Store.s(h, "ID").equals(e.getKey())) continue;
                    int t = Integer.parseInt(e.getValue().isEmpty() ? "0" : e.getValue());
                    out.add(0, m("ClassHoursId", e.getKey(), "Title", Store.s(h, "Title"), "CourseName", Store.s(p.getAsJsonObject(), "ProductTitle"),
                            "UserUnique", "", "VideoUnique", Store.s(h, "VideoUnique"), "Times", t, "formatTime", String.format("%02d:%02d", t / 60, t % 60)));
                }
            }
        }
        return state(1, "", out);
    }

    /** 用户已支付订单里的商品（支付是替身，所以新用户和未付款的用户都没有） */
    private List<JsonObject> owned(String username) {
        List<JsonObject> out = new ArrayList<>();
        for (Map<String, Object> o : store.orders) {
            if (!username.equals(o.get("username")) || !Integer.valueOf(1).equals(o.get("OrderStatus"))) continue;
            for (Object item : (List<?>) o.get("Products")) {
                JsonObject p = store.product(String.valueOf(((Map<?, ?>) item).get("ProductsId")));
                if (p != null) out.add(p);
            }
        }
        return out;
    }
}
