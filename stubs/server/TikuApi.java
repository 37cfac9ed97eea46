/*
 * Answers question-bank routes from in-memory Store data: handle picks a branch by route, looks up
 * the user by the username parameter and returns null for any route it does not know. Subjects,
 * papers, questions, products and daily lists are read from the store's seed JSON. Answers,
 * histories, notes and each user's wrong and collected sets are mutable state: the answer, submit,
 * note and collect routes write to it, and the listing, ranking and scoring routes read it back.
 * On submit, each question is scored from the user's last answer that belongs to that history or
 * has an empty history ID, and earns its rule's per-question score when the store marks that
 * answer right. Buying a product or a priced paper has OrderApi create the order, then overwrites
 * the order's price and its single line's price with the amount for the chosen months. Lists are
 * paged by page, where a CurrentPage below 1 counts as 1 and a page past the end comes back empty.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.StandInServer.fail;
import static server.StandInServer.m;
import static server.StandInServer.ok;

/** 题库接口：科目与章节、试卷、作答记录与交卷评分、错题/收藏/笔记、历史、排行、每日一练 */
class TikuApi {
    private final Store store;
    private final OrderApi orders;

    TikuApi(StandInServer server) {
        this.store = server.store;
        this.orders = new OrderApi(server);
    }

    /** PageInfo{CurrentPage, PageSize} 取一页（CurrentPage 小于 1 按 1） */
    static <T> List<T> page(List<T> all, StandInServer.Req q) {
        int size = q.num("PageSize", 20), cur = Math.max(1, q.num("CurrentPage", 1));
        int from = Math.min(all.size(), (cur - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    Object handle(StandInServer.Req q) {
        String r = q.route;
        Store.User u = store.users.get(q.get("username"));
        if (q.is("Category/GetSubjects")) {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : store.subjects(q.get("id"))) {
                JsonObject s = e.getAsJsonObject();
                out.add(m("ID", Store.s(s, "ID"), "Name", Store.s(s, "Name"), "Children", new ArrayList<>()));
            }
            return ok(out);
        }
        if (q.is("Category/GetSections")) {
            JsonObject s = store.subject(q.get("id"));
            return s == null ? fail(1, "科目不存在") : ok(s.get("chapters"));
        }
        if (q.is("TestPaper/ProductsBuy") || q.is("TestPaper/BuyDeal")) return packBuy(q, u);
        if (r.startsWith("TestPaper/")) return testPaper(q, u);
        if (r.startsWith("PaperHistory/")) return history(q, u);
        if (q.is("QuestionHistory/UpdateUserQuestionHistory")) {
            if (u == null) return fail(1, "请先登录");
            Store.Answer a = new Store.Answer();
            a.username = u.username;
            a.questionId = q.get("QuestionID");
            a.option = q.get("UserOptionsName");
            a.historyId = q.get("PaperHistoryID");
            a.day = now("yyyyMMdd");
            a.right = store.isRight(a.questionId, a.option);
            store.answers.add(a);
            if (!a.right) u.wrong.add(a.questionId);
            return ok(a.right);
        }
        if (q.is("Question/GetOne")) {
            JsonObject one = store.question(q.get("ID"));
            return one == null ? fail(1, "题目不存在") : ok(store.counted(one));
        }
        if (q.is("Question/GetsRandomByChapterOrSection")) {
            List<String> ids = new ArrayList<>();
            for (JsonElement e : store.seed.getAsJsonArray("questions")) {
                JsonObject x = e.getAsJsonObject();
                if (!match(x, q, "SectionID") || !match(x, q, "ChapterID") || !match(x, q, "SubjectID")) continue;
                // QuestionType 0 = 全部；DoState 0 未做、1 已做、2 做错
                if (q.num("QuestionType", 0) > 0 && q.num("QuestionType", 0) != x.get("QuestionType").getAsInt()) continue;
                int state = q.num("DoState", -1);
                boolean done = false;
                for (Store.Answer a : store.answers) done |= u != null && a.username.equals(u.username) && a.questionId.equals(Store.s(x, "ID"));
                if (state == 0 && done || state == 1 && !done || state == 2 && (u == null || !u.wrong.contains(Store.s(x, "ID")))) continue;
                ids.add(Store.s(x, "ID"));
            }
            return questionsPage(ids, q, Math.max(1, q.num("QuestionCount", ids.size())));
        }
        if (r.matches("(UserError|UserCollect|UserNotes)/.*")) return userSets(q, u);
        if (q.is("QuestionAnalysis/Insert")) {
            if (u == null || q.get("content").trim().isEmpty()) return fail(1, "内容不能为空");
            store.notes.add(m("ID", store.nextId("a"), "QuestionID", q.get("QuestionID"), "username", u.username, "content", q.get("content"),
                    "CreateTime", now("yyyy-MM-dd HH:mm:ss"), "ApproveCount", 0, "NoApproveCount", 0, "ApproveStatus", 0));
            return ok(null);
        }
        if (q.is("QuestionAnalysis/GetPage")) {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> n : store.notes) if (n.get("QuestionID").equals(q.get("QuestionID"))) out.add(n);
            return ok(page(out, q));
        }
        if (q.is("UserDayStatistics/GetPage") || q.is("UserStatistics/GetPage")) return ranking(q);
        if (q.is("EverydayTest/GetPage")) return everyday(q);
        if (q.is("EverydayTest/GetQuestions")) return questionsPage(daily(q.get("SubjectID"), q.num("Day", 0)), q, 100);
        return null;
    }

    private static boolean match(JsonObject x, StandInServer.Req q, String field) {
        return q.get(field).isEmpty() || Store.s(x, field).equals(q.get(field));
    }

    /** GetExeciseAllTest 形状：Data 为题目，PageInfo.RowCount 为总数 */
    private Object questionsPage(Collection<String> ids, StandInServer.Req q, int size) {
        List<JsonObject> all = store.questions(ids);
        List<JsonObject> out = q.p.containsKey("PageSize") ? page(all, q) : all.subList(0, Math.min(size, all.size()));
        Map<String, Object> r = ok(out);
        r.put("PageInfo", m("RowCount", all.size()));
        return r;
    }

    /* ---------- 试卷 ---------- */

    private Object testPaper(StandInServer.Req q, Store.User u) {
        if (q.is("TestPaper/GetPage")) {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : store.seed.getAsJsonArray("papers")) {
                JsonObject p = e.getAsJsonObject();
                if (!Store.s(p, "ExamID").equals(q.get("examID")) || !match(p, q, "SubjectID") || !match(p, q, "Year")) continue;
                if (!q.get("paperType").isEmpty() && !Store.s(p, "PaperType").equals(q.get("paperType"))) continue;
                JsonObject copy = p.deepCopy();
                copy.remove("Rules");
                // 单独购买（UnlockWay 3）的试卷，已支付其订单后直接打开
                if (u != null && store.paidProducts(u.username).contains(Store.s(p, "ID"))) copy.addProperty("UnlockWay", 0);
                out.add(copy);
            }
            // 科目的试卷包（ProductsType 10）：没有在售的，试卷都开放；有的，已支付其订单才算已购买
            JsonObject pack = pack(q.get("SubjectID"), 10);
            Map<String, Object> r = ok(page(out, q));
            r.put("IsBuy", pack == null || u != null && store.paidProducts(u.username).contains(Store.s(pack, "ProductId")));
            r.put("ExpiresType", 0);
            r.put("ProductsType", 10);
            r.put("Description", "");
            return r;
        }
        // 做题记录的 ID 也代表它的试卷（做题记录页按记录取题）
        Map<String, Object> h = store.histories.get(q.get("id"));
        JsonObject paper = store.paper(h != null ? (String) h.get("PaperID") : q.get("id"));
        // 试卷包（题库商品）的 ID 代表种子给它的试卷
        JsonObject pack = store.product(q.get("id"));
        if (paper == null && pack != null && pack.has("Papers")) paper = store.paper(pack.getAsJsonArray("Papers").get(0).getAsString());
        if (paper == null) return fail(1, "试卷不存在");
        JsonObject head = paper.deepCopy();
        head.remove("Rules");
        if (q.is("TestPaper/GetPaperRules")) {
            List<Object> rules = new ArrayList<>();
            for (JsonElement e : paper.getAsJsonArray("Rules")) {
                JsonObject rule = e.getAsJsonObject();
                rules.add(m("Title", Store.s(rule, "Title"), "Content",
                        "共" + rule.getAsJsonArray("Questions").size() + "题，每题" + Store.s(rule, "QuestionsScore") + "分"));
            }
            return ok(m("PaperRules", rules, "TestPaper", head));
        }
        if (q.is("TestPaper/GetPaperRuleQuestions")) {
            List<Object> groups = new ArrayList<>();
            for (JsonElement e : paper.getAsJsonArray("Rules")) {
                JsonObject rule = e.getAsJsonObject();
                groups.add(m("PaperRule", m("Title", Store.s(rule, "Title"), "QuestionsScore", Store.s(rule, "QuestionsScore")),
                        "Materials", new ArrayList<>(), "Questions", store.questions(ids(rule.getAsJsonArray("Questions")))));
            }
            Map<String, Object> r = ok(m("TestPaper", head, "PaperRuleQuestions", groups));
            r.put("Message", "OK");
            return r;
        }
        if (q.is("TestPaper/TestCountAddOne")) {
            paper.addProperty("TestCount", String.valueOf(paper.get("TestCount").getAsInt() + 1));
            return ok(null);
        }
        return null;
    }

    /* ---------- 题库商品（高频题、考点练习、试卷包）的购买 ---------- */

    /** ProductsBuy：商品的价格与可选时长（种子 MonthDiscountList，没有时为永久、现价）；BuyDeal：按所选时长生成待支付订单 */
    @SuppressWarnings("unchecked")
    private Object packBuy(StandInServer.Req q, Store.User u) {
        // 试卷列表的购买栏不带类型（0）：买的是科目的试卷包（10）
        int type = q.num("ProductsType", 0) == 0 ? 10 : q.num("ProductsType", 0);
        JsonObject p = pack(q.get("Id"), type);
        JsonObject paper = store.paper(q.get("Id"));
        if (p == null && type == 10 && paper != null && paper.has("CurrentPrice")) p = single(paper);
        if (p == null) return fail(2, "商品不存在");
        JsonArray months = p.has("MonthDiscountList") ? p.getAsJsonArray("MonthDiscountList") : new JsonParser().parse("[{\"TotalMonth\":0,\"Discount\":10}]").getAsJsonArray();
        int current = p.get("CurrentPrice").getAsInt();
        if (q.is("TestPaper/ProductsBuy")) {
            return ok(m("OtherIsProduct", false, "CurrentPrice", current, "Price", (int) Double.parseDouble(Store.s(p, "Price")),
                    "Discount", m("AllPackDiscount", 10, "MonthDiscountList", months)));
        }
        if (u == null) return fail(1, "请先登录");
        // 与购买页同样的算法：现价 × 月数 × 折扣；只有一个时长时就是现价
        Double money = null;
        for (JsonElement e : months) {
            JsonObject x = e.getAsJsonObject();
            if (months.size() == 1) money = (double) current;
            else if (x.get("TotalMonth").getAsInt() == q.num("BuyMonthCount", -1)) money = current * x.get("TotalMonth").getAsInt() * x.get("Discount").getAsInt() / 10.0;
        }
        if (money == null) return fail(3, "请选择购买时长");
        List<JsonObject> one = new ArrayList<>();
        one.add(p);
        Map<String, Object> o = orders.newOrder(u, one, 0, "");
        // 订单与它的一行商品都是按时长算出的金额（到分）
        String price = String.format("%.2f", money);
        o.put("ProductsPrice", price);
        ((Map<String, Object>) ((List<?>) o.get("Products")).get(0)).put("Price", price);
        return ok(m("OrderNumber", o.get("OrderNumber"), "NeedMoney", Double.parseDouble(price), "PayFunc", m("ShowButton", new int[]{1}), "IsBuy", false, "Hasmoney", 0.0));
    }

    /** Id 是商品本身，或是此类型商品所含的科目、章节或试卷（种子 Papers） */
    private JsonObject pack(String id, int type) {
        if (store.product(id) != null) return store.product(id);
        for (JsonElement e : store.seed.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("ProductsType").getAsInt() != type) continue;
            if (Store.s(p, "SubjectId").equals(subjectOf(id)) || p.has("Papers") && ids(p.getAsJsonArray("Papers")).contains(id)) return p;
        }
        return null;
    }

    /** 不在试卷包里、科目也没有试卷包、有定价（CurrentPrice）的试卷单独出售：商品即试卷本身 */
    private static JsonObject single(JsonObject paper) {
        JsonObject p = new JsonObject();
        p.addProperty("ProductId", Store.s(paper, "ID"));
        p.addProperty("ProductTitle", Store.s(paper, "Title"));
        p.addProperty("ProductsType", 10);
        p.addProperty("SubjectId", Store.s(paper, "SubjectID"));
        double price = paper.get("CurrentPrice").getAsDouble();
        p.addProperty("CurrentPrice", price);
        p.addProperty("Price", String.format("%.2f", price));
        return p;
    }

    /** 科目、章、节或试卷所属的科目 */
    private String subjectOf(String id) {
        JsonObject paper = store.paper(id);
        if (paper != null) return Store.s(paper, "SubjectID");
        for (JsonElement x : store.seed.getAsJsonArray("exams")) {
            for (JsonElement sub : x.getAsJsonObject().getAsJsonArray("subjects")) {
                String s = Store.s(sub.getAsJsonObject(), "ID");
                if (s.equals(id)) return s;
                for (JsonElement ch : sub.getAsJsonObject().getAsJsonArray("chapters")) {
                    if (Store.s(ch.getAsJsonObject(), "ID").equals(id)) return s;
                    for (JsonElement se : ch.getAsJsonObject().getAsJsonArray("Children")) if (Store.s(se.getAsJsonObject(), "ID").equals(id)) return s;
                }
            }
        }
        return null;
    }

    private static List<String> ids(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    /* ---------- 做题记录与交卷 ---------- */

    private Object history(StandInServer.Req q, Store.User u) {
        if (u == null) return fail(1, "请先登录");
        if (q.is("PaperHistory/GetPage")) {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> h : store.histories.values()) {
                if (h.get("Username").equals(u.username) && (q.get("SubjectID").isEmpty() || q.get("SubjectID").equals(h.get("SubjectID")))) out.add(h);
            }
            Collections.reverse(out);
            return ok(page(out, q));
        }
        if (q.is("PaperHistory/GetLastDetail")) {
            Map<String, Object> last = null;
            for (Map<String, Object> h : store.histories.values()) {
                if (h.get("Username").equals(u.username) && h.get("PaperID").equals(q.get("PaperID")) && Integer.valueOf(0).equals(h.get("Status"))) last = h;
            }
            if (last == null || q.get("IsEmpty").equalsIgnoreCase("true")) {
                last = m("ID", store.nextId("h"), "Username", u.username, "PaperID", q.get("PaperID"), "PaperTitle", q.get("PaperTitle"),
                        "SubjectID", q.get("SubjectID"), "ExamID", q.get("ExamID"), "Source", q.num("Source", 0), "Status", 0,
                        "PassingScore", q.num("PassingScore", 0), "TotalScore", q.num("TotalScore", 0), "UserScore", 0.0,
                        "UsedSeconds", 0, "LastQuestionIndex", 0, "CreateTime", now("yyyy-MM-dd HH:mm:ss"), "SubmitTime", "");
                store.histories.put((String) last.get("ID"), last);
            }
            return detail(last);
        }
        Map<String, Object> h = store.histories.get(q.get("ID"));
        if (h != null && !h.get("Username").equals(u.username)) h = null;
        if (q.is("PaperHistory/GetDetail")) return h == null ? fail(1, "记录不存在") : detail(h);
        if (q.is("PaperHistory/Update")) {
            if (h == null) return fail(1, "记录不存在");
            h.put("LastQuestionIndex", q.num("LastQuestionIndex", 0));
            if (q.p.containsKey("UsedSeconds")) h.put("UsedSeconds", q.num("UsedSeconds", 0));
            return ok(null);
        }
        if (q.is("PaperHistory/Submit")) return submit(q, u, h);
        return null;
    }

    /** GetLastDetail 形状：记录加上本次作答 */
    private Object detail(Map<String, Object> h) {
        Map<String, Object> d = new LinkedHashMap<>(h);
        List<Object> answered = new ArrayList<>();
        for (Store.Answer a : store.answers) {
            if (h.get("ID").equals(a.historyId)) answered.add(m("QuestionID", a.questionId, "UserOptionsName", a.option));
        }
        d.put("QuestionHistorys", answered);
        return ok(d);
    }

    /** 交卷：按种子答案给本次记录里的作答评分（每题取最后一次作答），算平均分与击败比例 */
    private Object submit(StandInServer.Req q, Store.User u, Map<String, Object> h) {
        JsonObject paper = store.paper(q.get("PaperID"));
        if (paper == null) return fail(1, "试卷不存在");
        if (h == null) {
            h = m("ID", store.nextId("h"), "Username", u.username, "PaperID", q.get("PaperID"), "PaperTitle", Store.s(paper, "Title"),
                    "SubjectID", Store.s(paper, "SubjectID"), "ExamID", Store.s(paper, "ExamID"), "CreateTime", now("yyyy-MM-dd HH:mm:ss"),
                    "PassingScore", paper.get("PassingScore").getAsInt(), "TotalScore", paper.get("TotalScore").getAsInt(), "LastQuestionIndex", 0);
            store.histories.put((String) h.get("ID"), h);
        }
        Map<String, String> last = new LinkedHashMap<>();
        for (Store.Answer a : store.answers) {
            if (a.username.equals(u.username) && (h.get("ID").equals(a.historyId) || a.historyId.isEmpty())) last.put(a.questionId, a.option);
        }
        double score = 0;
        for (JsonElement e : paper.getAsJsonArray("Rules")) {
            JsonObject rule = e.getAsJsonObject();
            double each = rule.get("QuestionsScore").getAsDouble();
            for (String id : ids(rule.getAsJsonArray("Questions"))) {
                if (last.containsKey(id) && store.isRight(id, last.get(id))) score += each;
            }
        }
        h.put("Status", 1);
        h.put("TotalScore", paper.get("TotalScore").getAsInt());
        h.put("PassingScore", paper.get("PassingScore").getAsInt());
        h.put("Source", q.num("Source", 0));
        h.put("UserScore", score);
        h.put("UsedSeconds", q.num("UsedSeconds", 0));
        h.put("SubmitTime", now("yyyy-MM-dd HH:mm:ss"));
        double sum = 0;
        int n = 0, lower = 0;
        for (Map<String, Object> x : store.histories.values()) {
            if (!x.get("PaperID").equals(q.get("PaperID")) || !Integer.valueOf(1).equals(x.get("Status"))) continue;
            double s = (Double) x.get("UserScore");
            sum += s;
            n++;
            if (s < score) lower++;
        }
        return ok(m("UserScore", score, "AverageScore", (int) Math.round(sum / n), "DefeatPercent", n > 1 ? 100.0 * lower / (n - 1) : 100.0, "ID", h.get("ID")));
    }

    /* ---------- 错题、收藏、笔记 ---------- */

    private Object userSets(StandInServer.Req q, Store.User u) {
        if (u == null) return fail(1, "请先登录");
        String set = q.route.substring(0, q.route.indexOf('/'));
        String op = q.route.substring(set.length() + 1);
        String qid = q.get("QuestionID");
        if (set.equals("UserCollect") && op.equals("Insert")) {
            if (store.question(qid) == null) return fail(1, "题目不存在");
            u.collect.add(qid);
            return ok(null);
        }
        if (set.equals("UserCollect") && op.equals("Delete")) {
            u.collect.remove(qid);
            return ok(null);
        }
        if (set.equals("UserCollect") && op.equals("Get")) return u.collect.contains(qid) ? ok(m("QuestionID", qid, "Username", u.username)) : fail(9, "未收藏");
        Set<String> ids = set.equals("UserError") ? u.wrong : set.equals("UserCollect") ? u.collect : noted(u);
        if (op.equals("GetCategoryGroupCount")) {
            String cat = q.get("CategoryID");
            boolean byExam = store.exam(cat) != null, bySubject = store.subject(cat) != null;
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject x : store.questions(ids)) {
                if (!cat.isEmpty() && !cat.equals(Store.s(x, byExam ? "ExamID" : bySubject ? "SubjectID" : "ChapterID"))) continue;
                String key = Store.s(x, cat.isEmpty() || byExam ? "SubjectID" : bySubject ? "ChapterID" : "SectionID");
                counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                JsonObject s = store.subject(e.getKey());
                out.add(m("Id", e.getKey(), "Name", s != null ? Store.s(s, "Name") : store.categoryName(e.getKey()), "Count", String.valueOf(e.getValue())));
            }
            return ok(out);
        }
        if (op.equals("GetPageQuestion") || op.equals("GetRecently")) {
            List<String> hit = new ArrayList<>();
            for (JsonObject x : store.questions(ids)) {
                if (match(x, q, "SectionID") && match(x, q, "ChapterID") && match(x, q, "SubjectID")) hit.add(Store.s(x, "ID"));
            }
            if (op.equals("GetRecently")) Collections.reverse(hit);
            return questionsPage(hit, q, 100);
        }
        return null;
    }

    private Set<String> noted(Store.User u) {
        Set<String> out = new LinkedHashSet<>();
        for (Map<String, Object> n : store.notes) if (n.get("username").equals(u.username)) out.add((String) n.get("QuestionID"));
        return out;
    }

    /* ---------- 排行与每日一练 ---------- */

    /** 排行按用户对该考试（ExamID）各科目的作答统计；UserDayStatistics 只算 Day 当天。SortField：日榜 1/总榜 0 按题量，其余按正确率 */
    private Object ranking(StandInServer.Req q) {
        boolean daily = q.is("UserDayStatistics/GetPage");
        String day = q.get("Day").replaceAll("\\D", "");
        final Map<String, int[]> stats = new LinkedHashMap<>();
        Set<String> subjects = new LinkedHashSet<>();
        for (JsonElement e : store.subjects(q.get("ExamID"))) subjects.add(Store.s(e.getAsJsonObject(), "ID"));
        for (Store.Answer a : store.answers) {
            if (daily && !day.isEmpty() && !day.equals(a.day)) continue;
            JsonObject question = store.question(a.questionId);
            if (question == null || !subjects.contains(Store.s(question, "SubjectID"))) continue;
            int[] s = stats.get(a.username);
            if (s == null) stats.put(a.username, s = new int[2]);
            s[0]++;
            if (a.right) s[1]++;
        }
        final boolean byCount = q.num("SortField", 0) == (daily ? 1 : 0);
        List<String> names = new ArrayList<>(stats.keySet());
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int[] x = stats.get(a), y = stats.get(b);
                return byCount ? y[0] - x[0] : Double.compare(y[1] / (double) y[0], x[1] / (double) x[0]);
            }
        });
        List<Object> out = new ArrayList<>();
        for (String n : names) {
            int[] s = stats.get(n);
            out.add(m("Username", n, "RightRate", s[1] / (double) s[0], "TestCount", String.valueOf(s[0])));
        }
        return ok(page(out, q));
    }

    /** 每日一练：某科目某天的题为种子 daily 列表按日期轮换取的 3 题 */
    private List<String> daily(String subjectId, int day) {
        JsonArray all = store.seed.getAsJsonObject("daily").getAsJsonArray(subjectId);
        List<String> out = new ArrayList<>();
        if (all == null || all.size() == 0) return out;
        for (int i = 0; i < Math.min(3, all.size()); i++) out.add(all.get((day + i) % all.size()).getAsString());
        return out;
    }

    private Object everyday(StandInServer.Req q) {
        JsonObject subject = store.subject(q.get("SubjectID"));
        if (subject == null) return fail(1, "科目不存在");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyyMMdd").parse(q.get("Day")));
        } catch (Exception ignored) {
        }
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < 7; i++, c.add(Calendar.DATE, -1)) {
            int day = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(c.getTime()));
            List<String> ids = daily(q.get("SubjectID"), day);
            Set<String> doers = new LinkedHashSet<>();
            for (Store.Answer a : store.answers) if (a.day.equals(String.valueOf(day)) && ids.contains(a.questionId)) doers.add(a.username);
            out.add(m("Day", day, "SubjectName", Store.s(subject, "Name"), "QuestionsID", String.join(",", ids), "DoCount", String.valueOf(doers.size())));
        }
        return ok(page(out, q));
    }
}
