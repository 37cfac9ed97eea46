package server;

import com.google.gson.JsonArray;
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

/** "我的"一栏的接口：通知详情、广告、版本检查、专属老师、意见反馈、头像、播放记录、我的课程与其课时 */
class MeApi {
    private final StandInServer server;
    private final Store store;
    private final UserApi users;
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
            Map<String, String[]> mine = store.plays.computeIfAbsent(q.get("username"), k -> new LinkedHashMap<>());
            mine.remove(q.get("ClassHoursId"));
            mine.put(q.get("ClassHoursId"), new String[]{q.get("Time"), new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())});
            return state(1, "", null);
        }
        if (q.is("StudyRecord.ashx")) return playRecords(q.get("username"));
        if (q.is("HeadPic.ashx")) return headPic(q);
        if (q.is("CourseHour.ashx")) return courseHours(q);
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

    /** 播放记录：课时（及其视频）取自章节课 courseSeed 的 lessons；课程名与第几课时取自含这个课时的课程（商品），没有时取所在的章 */
    private Object playRecords(String username) {
        if (!store.users.containsKey(username)) return state(0, "请先登录", null);
        List<Object> out = new ArrayList<>();
        Map<String, String[]> mine = store.plays.getOrDefault(username, new LinkedHashMap<String, String[]>());
        for (Map.Entry<String, String[]> e : mine.entrySet()) {
            for (JsonElement c : store.seed.getAsJsonObject("courseSeed").getAsJsonArray("lessons")) {
                JsonArray hours = c.getAsJsonObject().getAsJsonArray("Children");
                for (int i = 0; i < hours.size(); i++) {
                    JsonObject h = hours.get(i).getAsJsonObject();
                    if (!Store.s(h, "Id").equals(e.getKey())) continue;
                    String course = Store.s(c.getAsJsonObject(), "Title");
                    int sort = i + 1;
                    for (JsonElement p : store.seed.getAsJsonArray("products")) {
                        JsonArray ls = p.getAsJsonObject().getAsJsonArray("lessons");
                        for (int j = 0; j < ls.size(); j++) {
                            if (!Store.s(ls.get(j).getAsJsonObject(), "ID").equals(e.getKey())) continue;
                            course = Store.s(p.getAsJsonObject(), "ProductTitle");
                            sort = j + 1;
                        }
                    }
                    int t = Integer.parseInt(e.getValue()[0].isEmpty() ? "0" : e.getValue()[0]);
                    out.add(0, m("ClassHoursId", e.getKey(), "Title", Store.s(h, "Title"), "CourseName", course, "ClassHoursSort", String.valueOf(sort),
                            "UserUnique", "", "VideoUnique", Store.s(h, "VideoUnique"), "Times", t, "formatTime", e.getValue()[1]));
                }
            }
        }
        return state(1, "", out);
    }

    /** 头像上传（multipart，字段 username 与一个文件）：存下图片，地址记为用户的 HeadPic */
    private Object headPic(StandInServer.Req q) {
        Store.User u = store.users.get(q.get("username"));
        if (u == null || u.visitor) return state(0, "请先登录", null);
        if (q.files.isEmpty()) return state(0, "没有收到图片", null);
        String name = "head/" + store.nextId(u.username + "-") + ".jpg";
        store.files.put(name, q.files.get(0));
        u.headPic = "http://" + q.host + "/files/" + name;
        return state(1, "上传成功", m("HeadPic", u.headPic));
    }

    /** 我的课程里一门课（CourseId）的课时，分页（PageIndex、PageSize）；只给开通了这门课的用户 */
    private Object courseHours(StandInServer.Req q) {
        Store.User u = users.auth(q, UserApi.LOGIN);
        if (u == null) return state(15, "登录已过期，请重新登录", null);
        JsonObject course = null;
        for (JsonObject p : owned(u.username)) if (Store.s(p, "ProductId").equals(q.get("CourseId"))) course = p;
        if (course == null) return state(0, "还未开通这门课程", null);
        List<Object> out = new ArrayList<>();
        JsonArray ls = course.getAsJsonArray("lessons");
        for (int i = 0; i < ls.size(); i++) {
            JsonObject l = ls.get(i).getAsJsonObject();
            // 有视频的课时已上线（Status 1）
            out.add(m("Id", Store.s(l, "ID"), "Title", Store.s(l, "Title"), "Sort", String.valueOf(i + 1), "Status", video(Store.s(l, "ID")).isEmpty() ? 0 : 1));
        }
        int size = q.num("PageSize", 20), from = Math.min(out.size(), (Math.max(1, q.num("PageIndex", 1)) - 1) * size);
        List<Object> page = new ArrayList<>(out.subList(from, Math.min(out.size(), from + size)));
        return page.isEmpty() ? state(0, "没有更多课时了", page) : state(1, "", page);
    }

    /** 章节课里课时的视频（VideoUnique），没有时为空 */
    private String video(String classHoursId) {
        for (JsonElement c : store.seed.getAsJsonObject("courseSeed").getAsJsonArray("lessons")) {
            for (JsonElement h : c.getAsJsonObject().getAsJsonArray("Children")) {
                if (Store.s(h.getAsJsonObject(), "Id").equals(classHoursId)) return Store.s(h.getAsJsonObject(), "VideoUnique");
            }
        }
        return "";
    }

    /** 用户已支付订单里的商品（支付是替身，所以新用户和未付款的用户都没有） */
    private List<JsonObject> owned(String username) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : store.paidProducts(username)) {
            JsonObject p = store.product(id);
            if (p != null) out.add(p);
        }
        return out;
    }
}
