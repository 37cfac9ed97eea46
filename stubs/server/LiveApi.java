package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static server.StandInServer.fail;
import static server.StandInServer.m;
import static server.StandInServer.ok;
import static server.StandInServer.state;

/**
 * 直播（列表、在售直播课、预约、详情与试看（含老师微信）、聊天室签名、在线人数、课堂推送试题的题目与统计、直播间推送的商品）与章节课下载地址（letv.ashx）的接口。
 * 种子：seed.json 的 "liveSeed"（lives：StartIn/Minutes 为相对现在的开始分钟数和时长；ProductsId 为空的直播免费，
 * 收费的未购买时只能试看 TrySeconds 秒）。直播商品在 products 里，下单走 OrderApi（订单保持未支付）。
 */
class LiveApi {
    private final Store store;
    private final UserApi users;
    private final JsonObject seed;
    private final long t0 = System.currentTimeMillis();
    /** 直播 ID → 预约的用户 */
    private final Map<String, Set<String>> appointments = new LinkedHashMap<>();
    /** 直播 ID → 在看的用户（OnlineCount 报到过的） */
    private final Map<String, Set<String>> online = new LinkedHashMap<>();

    LiveApi(StandInServer server) {
        this.store = server.store;
        this.users = new UserApi(server);
        this.seed = store.seed.getAsJsonObject("liveSeed");
    }

    Object handle(StandInServer.Req q) {
        String t = q.get("t").toLowerCase();
        if (q.is("Course/GetLiveList")) return liveList(q);
        if (q.is("LiveActivity.ashx") && t.equals("list")) return homeList(q);
        if (q.is("LiveActivity.ashx") && t.equals("detail")) return detail(q);
        if (q.is("LiveActivityAppointment.ashx")) return appoint(q, t);
        if (q.is("livecourse.ashx") && t.equals("list")) return courseList(q);
        if (q.is("livecourse.ashx") && t.equals("detail")) {
            for (JsonElement e : seed.getAsJsonArray("lives")) {
                if (Store.s(e.getAsJsonObject(), "LiveCourseID").equals(q.get("id"))) return state(1, "", m("ChatRoomId", "room-" + q.get("id")));
            }
            return state(0, "没有这个直播课", null);
        }
        if (q.is("TencentIM/GetUserIDSignature")) {
            Store.User u = store.users.get(q.get("username"));
            return u == null ? fail(1, "用户不存在") : ok(m("UserID", u.username, "Signature", StandInServer.md5("im/" + u.username + u.token)));
        }
        if (q.is("TencentIM/GetGuestSignature")) {
            String guest = "游客" + store.nextId("");
            return ok(m("GuestName", guest, "Signature", StandInServer.md5("im/" + guest)));
        }
        if (q.is("OnlineCount/OnlineCount")) {
            Set<String> who = online.computeIfAbsent(q.get("fkID").toLowerCase(), k -> new LinkedHashSet<>());
            who.add(q.get("username").isEmpty() ? "guest" : q.get("username"));
            return ok(who.size());
        }
        if (q.is("Question/GetQuestionOtions")) {
            JsonObject one = store.question(q.get("ID"));
            return one == null ? fail(1, "题目不存在") : ok(one);
        }
        if (q.is("Question/GetQuestionStatistics")) return statistics(q);
        if (q.is("Course/GetProducts")) return product(q);
        if (q.is("letv.ashx")) return downloads(q);
        return null;
    }

    private long begin(JsonObject l) {
        return t0 + l.get("StartIn").getAsLong() * 60000;
    }

    private long end(JsonObject l) {
        return begin(l) + l.get("Minutes").getAsLong() * 60000;
    }

    private JsonObject live(String id) {
        for (JsonElement e : seed.getAsJsonArray("lives")) {
            if (Store.s(e.getAsJsonObject(), "ID").equalsIgnoreCase(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private boolean free(JsonObject l) {
        return Store.s(l, "ProductsId").isEmpty();
    }

    /** 免费的直播人人可看；收费的要有已支付的订单 */
    private boolean owns(String username, JsonObject l) {
        if (free(l)) return true;
        return owns(username, Store.s(l, "ProductsId"));
    }

    private boolean owns(String username, String productId) {
        return store.paidProducts(username).contains(productId);
    }

    private boolean appointed(String username, JsonObject l) {
        Set<String> s = appointments.get(Store.s(l, "ID"));
        return s != null && s.contains(username);
    }

    private static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    private static String date(long ms) {
        return "/Date(" + ms + ")/";
    }

    /** 直播页的今日与近期直播：ClassHoursStatus 2 直播中、3 未预约、4 已预约、5 可看回放 */
    private Object liveList(StandInServer.Req q) {
        String name = q.get("username");
        long now = System.currentTimeMillis();
        Map<String, List<Object>> today = new TreeMap<>(), recent = new TreeMap<>();
        for (JsonElement e : seed.getAsJsonArray("lives")) {
            JsonObject l = e.getAsJsonObject();
            int status = now >= end(l) ? 5 : now >= begin(l) ? 2 : appointed(name, l) ? 4 : 3;
            Set<String> a = appointments.get(Store.s(l, "ID"));
            SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
            Map<String, Object> row = m("TeacherPortrait", "", "ActivityTitle", Store.s(l, "Title"), "TeacherName", Store.s(l, "Teacher"),
                    "LiveTime", hm.format(new Date(begin(l))) + "-" + hm.format(new Date(end(l))), "ClassHoursStatus", status,
                    "AppointmentCount", String.valueOf(a == null ? 0 : a.size()), "IsFree", free(l), "IsBuy", owns(name, l),
                    "LiveAcitivityId", Store.s(l, "ID"), "ProductsId", Store.s(l, "ProductsId"));
            String d = day(begin(l));
            (d.equals(day(now)) ? today : recent).computeIfAbsent(d, k -> new ArrayList<>()).add(row);
        }
        return ok(m("ToDayLive", groups(today), "RcentLive", groups(recent)));
    }

    private static List<Object> groups(Map<String, List<Object>> byDay) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byDay.entrySet()) out.add(m("LiveDate", e.getKey(), "List", e.getValue()));
        return out;
    }

    /** 在售的直播课：每个直播商品连同它的各次直播（sysClassIds 给出时只列这些考试的科目的或不分科目的） */
    private Object courseList(StandInServer.Req q) {
        long now = System.currentTimeMillis();
        List<Object> out = new ArrayList<>();
        for (JsonElement e : store.seed.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            String id = Store.s(p, "ProductId"), subject = Store.s(p, "SubjectId");
            if (p.get("ProductsType").getAsInt() != 6 || !subject.isEmpty() && !q.get("sysClassIds").isEmpty() && !examsHold(q.get("sysClassIds"), subject)) continue;
            long first = Long.MAX_VALUE, last = 0, next = 0;
            int count = 0, ended = 0;
            StringBuilder detail = new StringBuilder();
            SimpleDateFormat f = new SimpleDateFormat("MM月dd日 HH:mm");
            for (JsonElement x : seed.getAsJsonArray("lives")) {
                JsonObject l = x.getAsJsonObject();
                if (!id.equals(Store.s(l, "ProductsId"))) continue;
                count++;
                if (now >= end(l)) ended++;
                else if (next == 0 || begin(l) < next) next = begin(l);
                first = Math.min(first, begin(l));
                last = Math.max(last, end(l));
                detail.append("<p>").append(f.format(new Date(begin(l)))).append(" ").append(Store.s(l, "Title")).append("（").append(Store.s(l, "Teacher")).append("）</p>");
            }
            if (count == 0) continue;
            out.add(m("Id", id, "Title", Store.s(p, "ProductTitle"), "CourseBegin", date(first), "CourseEnd", date(last),
                    "ActivityCount", count, "EndCount", ended, "NextTime", next == 0 ? "" : date(next), "CourseDetail", detail.toString(),
                    "CurrentPrice", String.format("%.2f", p.get("CurrentPrice").getAsDouble()), "Price", Store.s(p, "Price"),
                    "ProductIntro", Store.s(p, "Teachers") + "主讲，共" + count + "次直播"));
        }
        return state(1, "", out);
    }

    private boolean examsHold(String examIds, String subject) {
        for (String exam : examIds.split(",")) {
            for (JsonElement s : store.subjects(exam.trim())) if (Store.s(s.getAsJsonObject(), "ID").equals(subject)) return true;
        }
        return false;
    }

    /** 直播列表（NowTime 给出时只列那一天的）：LiveStatus 0 直播中、1 已预约、2 未预约、3 回放 */
    private Object homeList(StandInServer.Req q) {
        long now = System.currentTimeMillis();
        List<Object> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("lives")) {
            JsonObject l = e.getAsJsonObject();
            if (!q.get("NowTime").isEmpty() && !q.get("NowTime").equals(day(begin(l)))) continue;
            int status = now >= end(l) ? 3 : now >= begin(l) ? 0 : appointed(q.get("UserName"), l) ? 1 : 2;
            out.add(m("TeacherName", Store.s(l, "Teacher"), "ActivityTitle", Store.s(l, "Title"), "BeginTime", date(begin(l)),
                    "EndTime", date(end(l)), "LiveStatus", status, "TeacherPortrait", "", "ID", Store.s(l, "ID")));
        }
        return m("State", 1, "Data", out);
    }

    /** 预约与取消：开播前才能预约 */
    private Object appoint(StandInServer.Req q, String t) {
        Store.User u = users.auth(q, UserApi.SIGN);
        if (u == null) return UserApi.noUser();
        JsonObject l = live(q.get("ActivityID"));
        if (l == null) return state(0, "没有这个直播", null);
        Set<String> s = appointments.computeIfAbsent(Store.s(l, "ID"), k -> new LinkedHashSet<>());
        if (t.equals("add")) {
            if (System.currentTimeMillis() >= begin(l)) return state(0, "直播已开始，无需预约", null);
            if (!s.add(u.username)) return state(0, "您已预约过该直播", null);
        } else if (t.equals("delete")) {
            if (!s.remove(u.username)) return state(0, "您还没有预约该直播", null);
        } else {
            return state(0, "未知操作", null);
        }
        return m("State", 1, "Message", "成功", "Data", String.valueOf(s.size()), "WeixinShowInfo", null);
    }

    /** 直播详情：收费直播未购买时为试看（IsTrySee，CanPlaySeconds 秒）；BuyType 3 收费商品（立即报名加入购物车），1 免费商品（BuyProducts 即开通） */
    private Object detail(StandInServer.Req q) {
        JsonObject l = live(q.get("id"));
        if (l == null) return state(0, "直播不存在", null);
        String name = q.get("username");
        boolean mine = owns(name, l);
        String productId = Store.s(l, "ProductsId");
        JsonObject p = free(l) ? null : store.product(productId);
        boolean ended = System.currentTimeMillis() >= end(l);
        Set<String> who = online.get(Store.s(l, "ID").toLowerCase());
        List<Object> video = new ArrayList<>();
        video.add(m("Activityid", Store.s(l, "ID"), "VideoUnique", ended ? Store.s(l, "VideoUnique") : "", "UserUnique", ended ? "uu-standin" : "",
                "LiveActivityId", Store.s(l, "ID"), "VideoSourse", 1, "AliyunLiveUrl", "", "AliyunLivePlayBackUrl", ""));
        return state(1, "", m("VideoInfo", video, "Subjects", new ArrayList<>(), "IsTrySee", !mine, "LiveCourseID", Store.s(l, "LiveCourseID"),
                "ActivityTitle", Store.s(l, "Title"), "ID", Store.s(l, "ID"), "MemberCount", who == null ? 0 : who.size(),
                "BeginTime", date(begin(l)), "EndTime", date(end(l)), "TeacherName", Store.s(l, "Teacher"), "BuyLiveCourseStatus", mine ? 1 : 0,
                "ProductsId", productId, "IsBuyProducts", mine, "Price", p == null ? 0 : p.get("CurrentPrice").getAsDouble(), "Count", 1,
                "BuyType", p != null && p.get("CurrentPrice").getAsDouble() > 0 ? 3 : 1, "RecommendCourse", new ArrayList<>(), "PushInfo", null, "CoursePlaySubjectType", new ArrayList<>(),
                "CanPlaySeconds", mine ? 0 : l.get("TrySeconds").getAsLong(), "QRCodeInfo", qrCode(q.get("ClassID"))));
    }

    /** 直播间的"加老师微信"：考试分配的老师有微信号时显示 */
    private Object qrCode(String examId) {
        JsonElement t = store.seed.getAsJsonObject("teachers").get(examId);
        if (t == null || Store.s(t.getAsJsonObject(), "Weixin").isEmpty()) return null;
        JsonObject o = t.getAsJsonObject();
        return m("IsShow", true, "WeiXin", Store.s(o, "Weixin"), "QQ", Store.s(o, "QQ"), "QRCodeUrl", Store.s(o, "QrCodeUrl"),
                "WeiXinImgUrl", Store.s(o, "HeadPic"));
    }

    /** 课堂试题的选项统计：按用户作答的选项计数，SelectPercent 为所占比例 */
    private Object statistics(StandInServer.Req q) {
        JsonObject one = store.question(q.get("ID"));
        if (one == null) return fail(1, "题目不存在");
        Map<String, Integer> count = new LinkedHashMap<>();
        for (JsonElement o : one.getAsJsonArray("Options")) count.put(Store.s(o.getAsJsonObject(), "Name"), 0);
        int total = 0;
        for (Store.Answer a : store.answers) {
            if (!a.questionId.equals(q.get("ID"))) continue;
            total++;
            for (String n : a.option.split(",")) if (count.containsKey(n.trim())) count.put(n.trim(), count.get(n.trim()) + 1);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : count.entrySet()) {
            out.add(m("OptionName", e.getKey(), "SelectCount", String.valueOf(e.getValue()), "SelectPercent", total == 0 ? 0 : e.getValue() / (double) total));
        }
        return ok(m("OptionStatistics", out));
    }

    /** 直播间推送的商品：价格、余量（限售减去已支付的订单，不低于 0）、是否已买 */
    private Object product(StandInServer.Req q) {
        JsonObject p = store.product(q.get("Id"));
        if (p == null) return fail(1, "商品不存在");
        int sold = java.util.Collections.frequency(store.paidProducts(null), q.get("Id"));
        int limit = p.has("LimitSaleCount") ? p.get("LimitSaleCount").getAsInt() : 0;
        return ok(m("YHCard", new ArrayList<>(), "Tags", new ArrayList<>(), "Price", p.get("CurrentPrice").getAsDouble(),
                "Title", Store.s(p, "ProductTitle"), "Teachers", Store.s(p, "Teachers"), "CanSaleCount", String.valueOf(Math.max(limit - sold, 0)),
                "LimitSaleCount", String.valueOf(limit), "UserAddress", null, "UpdateClassHoursCount", null,
                "IsBuy", owns(q.get("username"), q.get("Id")), "ProductsType", p.get("ProductsType").getAsInt(), "Id", q.get("Id"),
                "ExpiresType", 0, "MonthDiscountList", new ArrayList<>(), "IsHasReal", false));
    }

    /** 章节课下载地址：免费或持有的课时（单买或开通了含它的商品）才给（章的 ID 跳过）；令牌不对时 State 15 要求重新登录 */
    private Object downloads(StandInServer.Req q) {
        Store.User u = users.auth(q, UserApi.LOGIN);
        if (u == null) return state(15, "登录已过期，请重新登录", null);
        List<Object> out = new ArrayList<>();
        for (JsonElement c : store.seed.getAsJsonObject("courseSeed").getAsJsonArray("lessons")) {
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("Children")) {
                JsonObject h = e.getAsJsonObject();
                String id = Store.s(h, "Id");
                if (!("," + q.get("classHoursId") + ",").contains("," + id + ",")) continue;
                if (h.get("ClassHoursType").getAsInt() == 0 && !CourseApi.holds(store, u.username, id)) continue;
                out.add(m("uu", "uu-standin", "vu", Store.s(h, "VideoUnique"), "ClassHoursId", id, "key", "", "title", Store.s(h, "Title"),
                        "courseTitle", Store.s(c.getAsJsonObject(), "Title"), "VersionFlag", 1));
            }
        }
        return out.isEmpty() ? state(0, "购买后才能下载", null) : state(1, "", out);
    }
}
