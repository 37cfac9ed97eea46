package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.StandInServer.fail;
import static server.StandInServer.m;
import static server.StandInServer.ok;
import static server.StandInServer.share;

/**
 * 练习的接口：考点练习的章节与解锁、题库是否已购买、高频/易错题、做题页的热门解析、纠错、视频解析、试用题数，
 * 成绩页的推荐课程与加老师微信。
 * 种子 practice.unlock 给出章节的解锁方式（1 分享、2 好评、3 购买、4 加微信），practice.level 给出题目的难度等级 1-3。
 * 购买只认已支付订单里同科目、同类型的商品；此科目没有在售的此类商品时开放（高频/易错题）。
 */
class PracticeApi {
    private final Store store;
    private final JsonObject practice;
    /** 用户名 → 已解锁的章节/试卷 ID */
    final Map<String, Set<String>> unlocked = new java.util.HashMap<>();
    /** 用户名 → 看过视频解析的题 */
    private final Map<String, Set<String>> videoSeen = new java.util.HashMap<>();
    /** 学员提交的纠错 */
    private final List<Map<String, Object>> corrections = new ArrayList<>();
    private final StandInServer server;

    PracticeApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
        this.practice = store.seed.getAsJsonObject("practice");
    }

    Object handle(StandInServer.Req q) {
        Store.User u = store.users.get(q.get("username"));
        if (q.is("TestPaper/CheckIsBy")) return m("ResultCode", 0, "Data", u != null && owns(u, q.get("Id"), q.num("ProductsType", 0)));
        if (q.is("UnlockConfig/GetSections")) return sections(q, u);
        if (q.is("UnlockHistory/Insert")) {
            if (u == null) return fail(1, "请先登录");
            String id = q.get("ID");
            if (id.isEmpty()) return fail(1, "缺少解锁对象");
            if (!unlocked.containsKey(u.username)) unlocked.put(u.username, new LinkedHashSet<String>());
            unlocked.get(u.username).add(id);
            return ok(null);
        }
        if (q.is("QuestionAnalysis/GetHotQuestionAnalysis")) {
            // 热门解析：此题的学员解析，点赞多的在前，取 3 条
            List<Map<String, Object>> hot = new ArrayList<>();
            for (Map<String, Object> n : store.notes) if (n.get("QuestionID").equals(q.get("QuestionID"))) hot.add(n);
            hot.sort((x, y) -> ((Number) y.get("ApproveCount")).intValue() - ((Number) x.get("ApproveCount")).intValue());
            return ok(hot.subList(0, Math.min(3, hot.size())));
        }
        if (q.is("Question/GetDifficult")) {
            JsonObject subject = store.subject(q.get("SubjectID"));
            if (subject == null) return fail(1, "科目不存在");
            List<Object> out = new ArrayList<>();
            String[] names = {"高频考点", "易错题"};
            for (int type = 1; type <= 2; type++) {
                // 高频考点、易错题各是一种题库商品（14、11），与购买页下单的类型一致；此科目没有在售的就开放
                boolean buy = open(u, q.get("SubjectID"), type == 1 ? 14 : 11);
                List<Object> levels = new ArrayList<>();
                for (int level = 1; level <= 3; level++) {
                    List<String> ids = leveled(q.get("SubjectID"), type, level);
                    int done = 0;
                    for (String id : ids) if (u != null && answered(u, id)) done++;
                    levels.add(m("ID", level, "Name", level + "星" + names[type - 1], "QuestionCount", ids.size(), "HasStudyCount", done,
                            "Count", done + "/" + ids.size()));
                }
                out.add(m("TypeID", type, "TypeName", names[type - 1], "Flag", buy ? 1 : 0, "IsBuy", buy, "ExpireTime", "", "Chidren", levels));
            }
            return ok(out);
        }
        if (q.is("Question/GetDifficultQuestion")) {
            if (u == null) return fail(1, "请先登录");
            int type = q.num("DifficultType", 1);
            if (!open(u, q.get("SubjectID"), type == 1 ? 14 : 11)) return fail(2, "未购买");
            List<String> ids = leveled(q.get("SubjectID"), type, q.num(type == 1 ? "DifficultyRate" : "DifficultError", 1));
            Map<String, Object> r = ok(store.questions(ids.subList(0, Math.min(ids.size(), q.num("count", 30)))));
            r.put("PageInfo", m("RowCount", ids.size()));
            return r;
        }
        if (q.is("QuestionCorrection/Insert")) {
            // 纠错：留下纠错记录（谁、哪道题、哪几类、内容）
            if (u == null) return fail(1, "请先登录");
            if (store.question(q.get("QuestionId")) == null) return fail(1, "题目不存在");
            if (q.get("Content").trim().isEmpty() || q.get("TypeName").isEmpty()) return fail(1, "请选择纠错类型并填写内容");
            corrections.add(m("ID", store.nextId("jc"), "Username", u.username, "QuestionId", q.get("QuestionId"), "TypeName", q.get("TypeName"),
                    "Content", q.get("Content").trim()));
            server.say("纠错 " + q.get("QuestionId") + " " + q.get("TypeName") + "：" + q.get("Content").trim());
            return m("ResultCode", 0, "Message", "纠错已提交，感谢您的反馈", "Data", null);
        }
        if (q.is("course/GetTestResultRecommendCourse")) return recommend(q, u);
        if (q.is("SysClassEstimate/GetUserCanTestQuestion")) {
            // 试用题数用完后再查：买了答题升级服务（orderSeed.packs 里 Type 1 的商品）才解除限制，否则仍限制、不加题数
            if (u == null) return fail(1, "请先登录");
            Map<String, Object> r = ok(null);
            r.put("IsStartUpGrades", !upgraded(u));
            r.put("UpGradesType", 0);
            r.put("UpGradesUserType", 0);
            r.put("TestCount", 0);
            return r;
        }
        if (q.is("QuestionHistory/DealVideoAnalysis")) {
            // 看过视频解析的题：记下，回答已看过的题数
            if (u == null) return fail(1, "请先登录");
            if (store.question(q.get("QuestionId")) == null) return fail(1, "题目不存在");
            if (!videoSeen.containsKey(u.username)) videoSeen.put(u.username, new LinkedHashSet<String>());
            videoSeen.get(u.username).add(q.get("QuestionId"));
            return ok(m("Count", videoSeen.get(u.username).size()));
        }
        if (q.is("User/GetUserShowWchat")) {
            // 加老师微信按钮：此考试在种子 teachers 里有老师时显示，游客不显示
            JsonElement t = store.seed.getAsJsonObject("teachers").get(q.get("ExamID"));
            if (u == null || u.visitor || t == null) return ok(m("IsShow", false, "ButtonTitle", "", "WchatInfo", null));
            JsonObject x = t.getAsJsonObject();
            return ok(m("IsShow", true, "ButtonTitle", "加" + Store.s(x, "TeacherName") + "微信", "WchatInfo", m("QrCodeUrl", Store.s(x, "QrCodeUrl"),
                    "WeixinInfo", Store.s(x, "WeixinInfo"), "Title", Store.s(x, "MainTitle"), "Info", Store.s(x, "TeacherInfo"), "Weixin", Store.s(x, "Weixin"))));
        }
        return null;
    }

    /** 成绩页的推荐：此科目的商品（种子 products），题库类（10-16）带已做题的进度，课程类带详情页 */
    private Object recommend(StandInServer.Req q, Store.User u) {
        int all = 0, done = 0;
        for (JsonElement x : store.seed.getAsJsonArray("questions")) {
            if (!Store.s(x.getAsJsonObject(), "SubjectID").equals(q.get("ClassId"))) continue;
            all++;
            if (u != null && answered(u, Store.s(x.getAsJsonObject(), "ID"))) done++;
        }
        List<Object> list = new ArrayList<>();
        for (JsonElement e : store.seed.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (q.get("ClassId").isEmpty() || !Store.s(p, "SubjectId").equals(q.get("ClassId"))) continue;
            int type = p.get("ProductsType").getAsInt();
            boolean bank = type >= 10 && type <= 16;
            list.add(m("type", bank ? 1 : 0, "ProductsTitle", Store.s(p, "ProductTitle"), "CurrentPrice", Store.s(p, "CurrentPrice"), "Price", p.get("Price").getAsDouble(),
                    "Img", Store.s(p, "ProductImage"), "Tags", new ArrayList<>(), "SaleInfo", "", "StopSaleDate", "", "Percentage", bank && all > 0 ? done * 100 / all : 0,
                    "Description", bank ? "已做" + done + "/" + all + "题" : "", "url", "http://wap.exam-app.example/Course/Detail?ProductsId=" + Store.s(p, "ProductId")));
        }
        if (list.isEmpty()) return fail(1, "暂无推荐");
        return ok(m("CourseDescription", "本次答对" + q.num("RightCount", 0) + "/" + q.num("TestCount", 0) + "题，推荐以下课程巩固", "CourseList", list));
    }

    /** 已支付订单里有答题升级服务 */
    private boolean upgraded(Store.User u) {
        for (String id : store.paidProducts(u.username)) {
            for (JsonElement e : store.seed.getAsJsonObject("orderSeed").getAsJsonArray("packs")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("Type").getAsInt() == 1 && Store.s(p, "ProductId").equals(id)) return true;
            }
        }
        return false;
    }

    /** 章节树：题数按种子题目算，解锁方式取种子，用户解锁过或已购买的为 0；SpreadId 的节和它的章标为展开；学习进度按用户在此科目的作答 */
    private Object sections(StandInServer.Req q, Store.User u) {
        JsonObject subject = store.subject(q.get("ID"));
        if (subject == null) return fail(1, "科目不存在");
        boolean buy = u != null && owns(u, q.get("ID"), 13);
        // 学习进度：此科目做过的题、题目总数、做过的占比，最近一次作答所在的节
        Set<String> done = new LinkedHashSet<>();
        String last = null;
        for (Store.Answer a : store.answers) {
            JsonObject x = store.question(a.questionId);
            if (u == null || !a.username.equals(u.username) || x == null || !Store.s(x, "SubjectID").equals(q.get("ID"))) continue;
            done.add(a.questionId);
            last = Store.s(x, "SectionID");
        }
        int total = 0;
        Map<String, Object> lastSection = null;
        List<Object> chapters = new ArrayList<>();
        for (JsonElement e : subject.getAsJsonArray("chapters")) {
            JsonObject c = e.getAsJsonObject();
            List<Object> children = new ArrayList<>();
            boolean spread = false;
            for (JsonElement x : c.getAsJsonArray("Children")) {
                String id = Store.s(x.getAsJsonObject(), "ID");
                if (id.equals(last)) lastSection = m("Id", id, "Name", Store.s(x.getAsJsonObject(), "Name"));
                boolean here = id.equals(q.get("SpreadId"));
                spread |= here;
                children.add(node(id, Store.s(c, "ID"), Store.s(x.getAsJsonObject(), "Name"), "SectionID", way(u, id, buy), null, here));
            }
            String id = Store.s(c, "ID");
            Map<String, Object> chapter = node(id, "", Store.s(c, "Name"), "ChapterID", way(u, id, buy), children, spread);
            total += (Integer) chapter.get("QuestionCount");
            chapters.add(chapter);
        }
        Map<String, Object> r = ok(chapters);
        r.put("IsBuy", buy);
        r.put("ExpiresType", 0);
        r.put("ProductsType", 13);
        r.put("Description", "");
        r.put("UnlockWeiXin", m("Weixin", teacherWeixin(q.get("ID"))));
        r.put("StudyCount", String.valueOf(done.size()));
        r.put("TotalCount", String.valueOf(total));
        r.put("Progress", share(done.size(), total));
        r.put("LastStudyCategory", lastSection);
        return r;
    }

    /** 加微信解锁的微信号：科目所属考试分配的老师（种子 teachers，同 User/GetUserTeacher） */
    private String teacherWeixin(String subjectId) {
        for (JsonElement x : store.seed.getAsJsonArray("exams")) {
            String exam = Store.s(x.getAsJsonObject(), "ID");
            JsonElement t = store.seed.getAsJsonObject("teachers").get(exam);
            for (JsonElement s : store.subjects(exam)) {
                if (t != null && Store.s(s.getAsJsonObject(), "ID").equals(subjectId)) return Store.s(t.getAsJsonObject(), "Weixin");
            }
        }
        return "";
    }

    private Map<String, Object> node(String id, String parent, String name, String field, int way, List<Object> children, boolean spread) {
        int count = 0;
        for (JsonElement e : store.seed.getAsJsonArray("questions")) if (Store.s(e.getAsJsonObject(), field).equals(id)) count++;
        return m("ID", id, "ParentID", parent, "Name", name, "QuestionCount", count, "UnlockWay", way, "IsSpread", spread,
                "Children", children == null ? new ArrayList<>() : children);
    }

    private int way(Store.User u, String id, boolean buy) {
        JsonElement w = practice.getAsJsonObject("unlock").get(id);
        if (w == null || buy || (u != null && unlocked.containsKey(u.username) && unlocked.get(u.username).contains(id) && w.getAsInt() != 3)) return 0;
        return w.getAsInt();
    }

    /** 某科目某难度的题：类型 1 按种子难度，类型 2（易错）按所有用户作答的错误率（三成一级） */
    private List<String> leveled(String subjectId, int type, int level) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : store.seed.getAsJsonArray("questions")) {
            String id = Store.s(e.getAsJsonObject(), "ID");
            if (!Store.s(e.getAsJsonObject(), "SubjectID").equals(subjectId)) continue;
            int got;
            if (type == 1) {
                JsonElement l = practice.getAsJsonObject("level").get(id);
                got = l == null ? 0 : l.getAsInt();
            } else {
                int n = 0, wrong = 0;
                for (Store.Answer a : store.answers) {
                    if (!a.questionId.equals(id)) continue;
                    n++;
                    if (!a.right) wrong++;
                }
                got = n == 0 ? 0 : Math.min(3, 1 + wrong * 10 / n / 3);
                if (wrong == 0) got = 0;
            }
            if (got == level) out.add(id);
        }
        return out;
    }

    private boolean answered(Store.User u, String questionId) {
        for (Store.Answer a : store.answers) if (a.username.equals(u.username) && a.questionId.equals(questionId)) return true;
        return false;
    }

    /** 此科目此类型的题库：没有在售的商品就开放，有的要已支付其订单 */
    private boolean open(Store.User u, String subjectId, int productsType) {
        for (JsonElement e : store.seed.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (Store.s(p, "SubjectId").equals(subjectId) && p.get("ProductsType").getAsInt() == productsType) return u != null && owns(u, subjectId, productsType);
        }
        return true;
    }

    /** 已支付订单里有此科目、此类型的商品 */
    private boolean owns(Store.User u, String subjectId, int productsType) {
        for (String id : store.paidProducts(u.username)) {
            JsonObject p = store.product(id);
            if (p != null && Store.s(p, "SubjectId").equals(subjectId) && p.get("ProductsType").getAsInt() == productsType) return true;
        }
        return false;
    }
}
