/*
 * Routes exam and study requests by route name, answering mostly from the "exam" section of the
 * seed data and from the store's in-memory lists, and returns null for any route it does not
 * handle. Followed exams are kept only in a per-username map inside this object, so they start
 * empty whenever a new ExamApi is built. ConcernExams replaces a user's whole set with one to five
 * known IDs, while ConcernExam adds or removes a single ID under the same cap of five. Statistics,
 * rankings, course recommendations and upgrade progress are recomputed on each call from the
 * stored answers, notes and orders.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.StandInServer.fail;
import static server.StandInServer.m;
import static server.StandInServer.ok;
import static server.StandInServer.state;

/**
 * 考试与学习的接口：学历列表、关注考试、学习目标、能力评估与推荐课程、答疑参与与未支付订单数、学习页的升级横幅、推荐应用、分享模板、应用相关配置。
 * 种子数据在 seed.json 的 "exam" 下。
 */
class ExamApi {
    private final Store store;
    private final UserApi users;
    private final JsonObject seed;
    /** 用户名 → 关注的考试 ID */
    private final Map<String, Set<String>> follows = new HashMap<>();

    ExamApi(StandInServer server) {
        this.store = server.store;
        this.users = new UserApi(server);
        this.seed = store.seed.getAsJsonObject("exam");
    }

    Object handle(StandInServer.Req q) {
        if (q.is("User/GetDegreeList")) return ok(m("Degrees", seed.get("degrees")));
        if (q.is("Course/GetAPPRelatedConfiguration")) return ok(m("IsShowLive", seed.get("IsShowLive")));
        if (q.is("GetCommendApplication")) return ok(seed.get("apps"));
        if (q.is("STExams/GetSTExamsSysClass")) return ok(seed.get("targets"));
        if (q.route.startsWith("SysClass/")) return follow(q);
        if (q.is("UserSubjectStatistics/GetUserStatistics")) {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : store.subjects(q.get("ExamID"))) {
                String sid = Store.s(e.getAsJsonObject(), "ID");
                int[] s = stats(q.get("Username"), sid);
                out.add(m("SubjectID", sid, "SubjectName", Store.s(e.getAsJsonObject(), "Name"), "TestCount", String.valueOf(s[0]),
                        "RightCount", String.valueOf(s[1]), "RightRate", String.valueOf(rate(s)), "EstimateScore", String.valueOf(rate(s))));
            }
            return ok(out);
        }
        if (q.is("UserSubjectStatistics/GetUserSubjectStatistics")) return subjectStats(q.get("Username"), q.get("SubjectID"));
        if (q.is("Course/GetRecommendCourse")) return recommend(q.get("username"), q.get("SysClassId"));
        if (q.is("AppUserState/GetAppUserParticipationState")) return participation(q.get("UserName"), false);
        if (q.is("AppUserState/GetAppUserState")) return participation(q.get("UserName"), true);
        if (q.is("SysClassEstimate/GetUpGrades")) return upgrades(q.get("Username"));
        if (q.is("GetShareConfig")) return ok(seed.get("share"));
        if (q.is("wenda.ashx")) {
            Store.User u = users.auth(q, UserApi.SIGN);
            if (u == null) return UserApi.noUser();
            boolean asked = q.get("t").equalsIgnoreCase("userq");
            List<Object> out = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("wenda")) {
                JsonObject w = e.getAsJsonObject();
                if (asked ? Store.s(w, "UserName").equals(u.username) : answers(w, u.username, false) > 0) out.add(w);
            }
            return state(1, "", out);
        }
        return null;
    }

    /** 学历 ID 对应的名称（app 按 ID 修改学历，资料里显示名称）；不是 ID 时原样返回 */
    static String degree(Store store, String id) {
        for (JsonElement e : store.seed.getAsJsonObject("exam").getAsJsonArray("degrees")) {
            if (Store.s(e.getAsJsonObject(), "Id").equals(id)) return Store.s(e.getAsJsonObject(), "Title");
        }
        return id;
    }

    /* ---------- 关注考试 ---------- */

    private Set<String> followed(String username) {
        Set<String> set = follows.get(username);
        if (set == null) follows.put(username, set = new LinkedHashSet<>());
        return set;
    }

    /** 关注目录里考试的名称；不在目录里时为 null */
    private String examName(String id) {
        for (JsonElement e : seed.getAsJsonArray("follow")) {
            JsonObject g = e.getAsJsonObject();
            if (Store.s(g, "Id").equals(id) && g.getAsJsonArray("Children").size() == 0) return Store.s(g, "Name");
            for (JsonElement c : g.getAsJsonArray("Children")) {
                if (Store.s(c.getAsJsonObject(), "Id").equals(id)) return Store.s(c.getAsJsonObject(), "Name");
            }
        }
        return null;
    }

    private Object follow(StandInServer.Req q) {
        if (q.is("SysClass/ConcernExams")) {
            if (store.users.get(q.get("Username")) == null) return fail(1, "请先登录");
            JsonArray ids = q.json == null || !q.json.has("ExamIds") ? new JsonArray() : q.json.getAsJsonArray("ExamIds");
            if (ids.size() == 0 || ids.size() > 5) return fail(1, "请选择1到5个考试");
            Set<String> chosen = new LinkedHashSet<>();
            for (JsonElement e : ids) {
                if (examName(e.getAsString()) == null) return fail(1, "考试不存在");
                chosen.add(e.getAsString());
            }
            followed(q.get("Username")).clear();
            followed(q.get("Username")).addAll(chosen);
            return ok(null);
        }
        Store.User u = q.is("SysClass/GetConcernSysClass") || q.is("SysClass/GetUserConcernExam")
                ? users.auth(q, UserApi.LOGIN) : store.users.get(q.get("Username"));
        if (u == null) return fail(1, "请先登录");
        Set<String> mine = followed(u.username);
        if (q.is("SysClass/GetConcernSysClass")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("follow")) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                g.addProperty("Status", mine.contains(Store.s(g, "Id")) ? 1 : 0);
                for (JsonElement c : g.getAsJsonArray("Children")) {
                    c.getAsJsonObject().addProperty("Status", mine.contains(Store.s(c.getAsJsonObject(), "Id")) ? 1 : 0);
                }
                out.add(g);
            }
            return ok(out);
        }
        if (q.is("SysClass/GetUserConcernExam")) {
            List<Object> out = new ArrayList<>();
            for (String id : mine) out.add(m("ExamClassId", id, "ExamName", examName(id)));
            return ok(out);
        }
        String exam = q.get("ExamId");
        String name = examName(exam);
        if (q.is("SysClass/CheckIsConcernExam")) {
            return ok(m("Status", mine.contains(exam) || name == null ? 1 : 0, "ConcernExamInfo", "关注「" + name + "」，及时获取考试资讯", "ExamId", exam));
        }
        if (q.is("SysClass/ConcernExam")) {
            if (name == null) return fail(1, "考试不存在");
            if (q.get("Status").equals("1")) {
                if (mine.size() >= 5 && !mine.contains(exam)) return fail(1, "最多关注5个考试");
                mine.add(exam);
                return m("ResultCode", 0, "Message", "关注成功");
            }
            mine.remove(exam);
            return m("ResultCode", 0, "Message", "已取消关注");
        }
        return null;
    }

    /* ---------- 能力评估 ---------- */

    /** 用户在某科目的 {作答数, 答对数} */
    private int[] stats(String username, String subjectId) {
        int[] s = new int[2];
        for (Store.Answer a : store.answers) {
            JsonObject x = store.question(a.questionId);
            if (!a.username.equals(username) || x == null || !Store.s(x, "SubjectID").equals(subjectId)) continue;
            s[0]++;
            if (a.right) s[1]++;
        }
        return s;
    }

    private static int rate(int[] s) {
        return s[0] == 0 ? 0 : 100 * s[1] / s[0];
    }

    /** 某科目的统计，含在所有做过该科目的用户中的排名与平均值；没做过题时 ResultCode 9 */
    private Object subjectStats(String username, String subjectId) {
        int[] mine = stats(username, subjectId);
        if (mine[0] == 0) return fail(9, "暂无做题记录");
        int rank = 1, rightRank = 1, n = 0, sumCount = 0, sumRate = 0;
        for (Store.User other : store.users.values()) {
            int[] s = stats(other.username, subjectId);
            if (s[0] == 0) continue;
            n++;
            sumCount += s[0];
            sumRate += rate(s);
            if (s[0] > mine[0]) rank++;
            if (rate(s) > rate(mine)) rightRank++;
        }
        int r = rate(mine);
        return ok(m("Level", r >= 80 ? "优秀" : r >= 60 ? "良好" : "待提高", "RightCount", String.valueOf(mine[1]), "TestCount", String.valueOf(mine[0]),
                "Rank", String.valueOf(rank), "Avg", String.valueOf(sumCount / n), "RightRank", String.valueOf(rightRank),
                "AvgRight", String.valueOf(sumRate / n), "RightRate", String.valueOf(r), "EstimateScore", String.valueOf(r)));
    }

    /** 推荐正确率最低的科目的课程 */
    private Object recommend(String username, String examId) {
        JsonObject weakest = null;
        int low = 101;
        for (JsonElement e : store.subjects(examId)) {
            int r = rate(stats(username, Store.s(e.getAsJsonObject(), "ID")));
            if (r < low) {
                low = r;
                weakest = e.getAsJsonObject();
            }
        }
        if (weakest == null) return fail(1, "暂无推荐");
        List<Object> courses = new ArrayList<>();
        for (JsonElement e : store.seed.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (!Store.s(p, "SubjectId").equals(Store.s(weakest, "ID"))) continue;
            courses.add(m("Title", Store.s(p, "ProductTitle"), "Img", Store.s(p, "ProductImage"), "TypeAction", 2, "ProductsId", Store.s(p, "ProductId")));
        }
        String name = Store.s(weakest, "Name");
        return ok(m("CourseDescription", "「" + name + "」正确率 " + low + "%，推荐学习以下课程", "CourseList", courses,
                "EstimateDescription", "「" + name + "」是你最薄弱的科目", "CourseTips", "系统根据你的做题情况推荐"));
    }

    /* ---------- 答疑参与 ---------- */

    /** 问题 w 里 username 的回答数（best 为 true 时只数最佳回答） */
    private static int answers(JsonObject w, String username, boolean best) {
        int n = 0;
        for (JsonElement e : w.getAsJsonArray("Answerlist")) {
            JsonObject a = e.getAsJsonObject();
            if (Store.s(a, "UserName").equals(username) && (!best || a.get("Best").getAsBoolean())) n++;
        }
        return n;
    }

    /** 数量大于 0 时显示数字（ShowState 2），否则不显示 */
    private static Map<String, Object> badge(int count) {
        return m("ShowState", count > 0 ? 2 : 0, "Count", String.valueOf(count));
    }

    /** 我的提问收到的回答数、我的回答被采纳数、我写的解析数；orders 为 true 时加上未支付订单数 */
    private Object participation(String username, boolean orders) {
        if (store.users.get(username) == null) return fail(1, "请先登录");
        int received = 0, best = 0, analyses = 0;
        for (JsonElement e : seed.getAsJsonArray("wenda")) {
            JsonObject w = e.getAsJsonObject();
            if (Store.s(w, "UserName").equals(username)) received += w.getAsJsonArray("Answerlist").size();
            best += answers(w, username, true);
        }
        for (Map<String, Object> n : store.notes) if (username.equals(n.get("username"))) analyses++;
        Map<String, Object> out = m("Question", badge(received), "Answer", badge(best), "Analysis", badge(analyses));
        if (orders) {
            int unpaid = 0;
            for (Map<String, Object> o : store.orders) {
                if (username.equals(o.get("username")) && Integer.valueOf(0).equals(o.get("OrderStatus"))) unpaid++;
            }
            out.put("Order", m("Count", unpaid));
        }
        return ok(out);
    }

    /* ---------- 升级服务 ---------- */

    /** 学习页的升级横幅：种子里的升级服务（orderSeed.packs 中 Type 1），Progress 为已开通的百分比；全部开通（或买了全科）后不再显示 */
    private Object upgrades(String username) {
        if (store.users.get(username) == null) return fail(1, "请先登录");
        List<JsonObject> open = new ArrayList<>();
        int all = 0;
        boolean whole = false;
        for (JsonElement e : store.seed.getAsJsonObject("orderSeed").getAsJsonArray("packs")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("Type").getAsInt() != 1) continue;
            all++;
            boolean bought = bought(username, Store.s(p, "ProductId"));
            whole |= bought && p.get("Whole").getAsBoolean();
            if (!bought) open.add(p);
        }
        if (all == 0 || open.isEmpty() || whole) return ok(m("IsShow", false, "Content", "", "Progress", 100));
        JsonObject next = open.get(0);
        return ok(m("IsShow", true, "Content", "开通「" + Store.s(next, "ProductTitle") + "」仅需 " + Store.s(next, "CurrentPrice") + " 元，享受升级服务",
                "Progress", 100 * (all - open.size()) / all));
    }

    /** 用户已支付的订单里有这个商品 */
    private boolean bought(String username, String productId) {
        return store.paidProducts(username).contains(productId);
    }
}
