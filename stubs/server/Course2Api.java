/*
 * Answers the recorded-course, self-study-exam and course-review routes from seed data and this
 * object's own maps. handle lower-cases the route and returns null for any route it does not know.
 * Access is worked out on each call from the user's paid products in Store; sectionStatus also
 * lets through free sections and those in the unlock sets, which it shares by reference with
 * PracticeApi. Opening a section through section() records it as the user's latest one, which
 * studyPage and selfDetail read back. setStatus fills the mastery map that count, progress and
 * mark read, and reviews are kept per FKID with the newest first.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.StandInServer.fail;
import static server.StandInServer.m;
import static server.StandInServer.ok;

/**
 * 录播课程（详情、课时列表、视频知识点、下载）、自考课程（学习页、选课、详情、目录、知识点与学习状态、购物车）
 * 与课程评价的接口。种子：seed.json 的 course2Seed（timeNodes：课时 → 视频知识点；selfExam：自考商品 → 章与知识点；subjects：科目 → 自考商品；
 * scoreItems：评分项，第一项为综合评分），课程商品在 products 里（lessons 为其课时）。
 */
class Course2Api {
    private final Store store;
    private final UserApi users;
    private final JsonObject seed;
    /** 分享/好评解锁过的知识点（PracticeApi 的 UnlockHistory/Insert 记下） */
    private final Map<String, Set<String>> unlocked;
    /** "用户/知识点" → 学习状态（2 已掌握，3 复习中） */
    private final Map<String, Integer> studied = new LinkedHashMap<>();
    /** "用户/商品" → 最近学习的知识点 */
    private final Map<String, String> lastSection = new LinkedHashMap<>();
    /** 评价对象（课时、课程或商品）→ 评价，新的在前 */
    private final Map<String, List<Map<String, Object>>> comments = new LinkedHashMap<>();

    Course2Api(StandInServer server, PracticeApi practice) {
        this.store = server.store;
        this.users = new UserApi(server);
        this.seed = store.seed.getAsJsonObject("course2Seed");
        this.unlocked = practice.unlocked;
    }

    Object handle(StandInServer.Req q) {
        switch (q.route.toLowerCase()) {
            case "course/detail": return recordDetail(q);
            case "course/getclasshourslist": return classHours(q);
            case "timenode/gettimenodes": {
                JsonElement nodes = seed.getAsJsonObject("timeNodes").get(q.get("ClassHoursId"));
                return ok(nodes == null ? new JsonArray() : nodes);
            }
            case "course/getdownloadclasshours": return downloads(q);
            case "stexams/getcourselist": return courseList(q);
            case "stexams/getstudypage": return studyPage(q);
            case "stexams/getdetail": return selfDetail(q);
            case "stexams/getknowledgecatalog": return catalog(q, null);
            case "stexams/getknowledgechidrencatalog": return catalog(q, q.get("ClassId"));
            case "stexams/getproductslist": return productsList(q);
            case "stexams/getstexamssectiondetail": return section(q);
            case "stexams/setstudystatus": return setStatus(q);
            case "course/productscarts": return cart(q);
            case "comment/getchaptersectioncommentssummary": return summary(q);
            case "comment/getpagechaptersectioncomments": return commentPage(q);
            case "comment/insertechaptersectioncomments": return addComment(q);
            default: return null;
        }
    }

    private Store.User user(StandInServer.Req q) {
        return users.auth(q, UserApi.LOGIN);
    }

    /** 用户是否已开通该商品（订单已支付，含免费报名） */
    private boolean owns(Store.User u, String productId) {
        return store.paidProducts(u.username).contains(productId);
    }

    /* ---------- 录播 ---------- */

    /** 课程商品（有课时的商品） */
    private JsonObject course(String productId) {
        JsonObject p = store.product(productId);
        return p == null || !p.has("lessons") || p.getAsJsonArray("lessons").size() == 0 ? null : p;
    }

    /** 章节课种子里的课时（试听、视频、讲义） */
    private JsonObject seedLesson(String id) {
        for (JsonElement c : store.seed.getAsJsonObject("courseSeed").getAsJsonArray("lessons")) {
            for (JsonElement h : c.getAsJsonObject().getAsJsonArray("Children")) {
                if (Store.s(h.getAsJsonObject(), "Id").equals(id)) return h.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /** 课时：0 可看（已报名或试听课时），1 需报名 */
    private Map<String, Object> hour(Store.User u, JsonObject p, JsonObject lesson) {
        String id = Store.s(lesson, "ID");
        JsonObject s = seedLesson(id);
        boolean trial = s.has("ClassHoursType") && s.get("ClassHoursType").getAsInt() == 1;
        int status = owns(u, Store.s(p, "ProductId")) || trial ? 0 : 1;
        String vu = s.has("VideoUnique") ? Store.s(s, "VideoUnique") : "vu-" + id;
        return m("ClassHoursStatus", status, "Id", id, "ParentId", "cls-" + Store.s(p, "ProductId"), "Title", Store.s(lesson, "Title"),
                "VideoLength", (s.has("VideoLength") ? s.get("VideoLength").getAsInt() / 60 : 10) + "分钟", "Progress", 0,
                "IsSupportSingleBuy", status != 0 && s.has("Price"), "MP4Url", "", "UserUnique", "uu-standin", "VideoUnique", vu, "Times", 0,
                "JiangYi", Store.s(s, "JiangYi"), "IsBuy", status == 0, "ClassHoursPrice", Store.s(s, "Price"), "LiveStartTime", "");
    }

    /** 录播课程详情：课程表（课时由 GetClassHoursList 取）、当前课时、报名方式与价格 */
    private Object recordDetail(StandInServer.Req q) {
        Store.User u = user(q);
        if (u == null) return fail(1, "请先登录");
        JsonObject p = course(q.get("ProductsId"));
        if (p == null) return fail(2, "课程不存在");
        JsonArray lessons = p.getAsJsonArray("lessons");
        Map<String, Object> play = null;
        for (JsonElement l : lessons) {
            Map<String, Object> h = hour(u, p, l.getAsJsonObject());
            if (h.get("Id").equals(q.get("Id")) || play == null) play = h;
        }
        boolean bought = owns(u, Store.s(p, "ProductId"));
        List<Object> courses = new ArrayList<>();
        courses.add(m("Id", "cls-" + Store.s(p, "ProductId"), "ParentId", "sub-" + Store.s(p, "ProductId"), "Title", "全部课时",
                "ExpireTime", "长期有效", "IsExpired", false, "IsSpread", false));
        List<Object> subjects = new ArrayList<>();
        subjects.add(m("Id", "sub-" + Store.s(p, "ProductId"), "ParentId", "0", "Name", Store.s(p, "ProductTitle"), "IsSpread", true, "Courses", courses));
        return ok(m("Subjects", subjects, "IsBuyProducts", bought, "CoursePlayClassHours", play, "BuyType", bought ? 0 : 1,
                "CoursePlaySubjectType", new ArrayList<>(), "pHit", "0", "Count", String.valueOf(lessons.size()),
                "Price", p.get("CurrentPrice").getAsDouble(), "ProductIntro", "<p>" + Store.s(p, "ProductTitle") + "</p>",
                "Gifts", new ArrayList<>(), "RecommendCourse", new ArrayList<>()));
    }

    private Object classHours(StandInServer.Req q) {
        Store.User u = user(q);
        if (u == null) return fail(1, "请先登录");
        JsonObject p = course(q.get("Id").replaceFirst("^cls-", ""));
        if (p == null) return fail(2, "课程更新中，敬请期待...");
        List<Object> list = new ArrayList<>();
        for (JsonElement l : p.getAsJsonArray("lessons")) list.add(hour(u, p, l.getAsJsonObject()));
        return ok(m("RecentClassHours", list, "OldClassHours", new ArrayList<>()));
    }

    /** 下载：只给能看的课时的视频标识 */
    private Object downloads(StandInServer.Req q) {
        Store.User u = user(q);
        if (u == null) return fail(15, "请重新登录");
        List<Object> out = new ArrayList<>();
        for (String id : q.get("Ids").split(",")) {
            for (JsonElement e : store.seed.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                if (course(Store.s(p, "ProductId")) == null) continue;
                for (JsonElement l : p.getAsJsonArray("lessons")) {
                    if (!Store.s(l.getAsJsonObject(), "ID").equals(id)) continue;
                    Map<String, Object> h = hour(u, p, l.getAsJsonObject());
                    if (!Integer.valueOf(0).equals(h.get("ClassHoursStatus"))) return fail(3, "请先报名...");
                    out.add(m("uu", h.get("UserUnique"), "vu", h.get("VideoUnique"), "ClassHoursId", id, "key", "",
                            "title", h.get("Title"), "courseTitle", Store.s(p, "ProductTitle"), "VersionFlag", 0));
                }
            }
        }
        if (out.isEmpty()) return fail(2, "请先选择需要下载的视频...");
        return ok(out);
    }

    /* ---------- 自考 ---------- */

    private JsonArray chapters(String productId) {
        JsonElement c = seed.getAsJsonObject("selfExam").get(productId);
        return c == null ? null : c.getAsJsonArray();
    }

    private List<JsonObject> sections(String productId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : chapters(productId)) for (JsonElement s : c.getAsJsonObject().getAsJsonArray("Children")) out.add(s.getAsJsonObject());
        return out;
    }

    /** 知识点的状态：0 可学，1 分享/好评解锁，3 参加课程后可学 */
    private int sectionStatus(Store.User u, String productId, JsonObject s) {
        if (owns(u, productId) || s.has("Free")) return 0;
        if (s.has("Unlock")) {
            Set<String> mine = unlocked.get(u.username);
            return mine != null && mine.contains(Store.s(s, "Id")) ? 0 : s.get("Unlock").getAsInt();
        }
        return 3;
    }

    private int count(Store.User u, String productId, int status) {
        int n = 0;
        for (JsonObject s : sections(productId)) if (Integer.valueOf(status).equals(studied.get(u.username + "/" + Store.s(s, "Id")))) n++;
        return n;
    }

    private int progress(Store.User u, String productId) {
        return count(u, productId, 2) * 100 / sections(productId).size();
    }

    private Map<String, Object> recommend(JsonObject p) {
        return m("Img", Store.s(p, "ProductImage"), "Title", Store.s(p, "ProductTitle"), "CurrentPrice", Store.s(p, "CurrentPrice"),
                "Price", Store.s(p, "Price"), "ProductsId", Store.s(p, "ProductId"));
    }

    /** 选课中心：自考课程，每页 10 个 */
    private Object courseList(StandInServer.Req q) {
        List<Object> all = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("selfExam").entrySet()) all.add(recommend(store.product(e.getKey())));
        int from = (q.num("PageIndex", 1) - 1) * 10;
        if (from >= all.size()) return fail(1, "没有更多课程了");
        return ok(all.subList(Math.max(from, 0), Math.min(from + 10, all.size())));
    }

    /** 学习首页：最近学习的课程（进度与知识点）和没开通的推荐课程 */
    private Object studyPage(StandInServer.Req q) {
        Store.User u = user(q);
        if (u == null) return fail(1, "请先登录");
        Map<String, Object> recent = null;
        List<Object> rec = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("selfExam").entrySet()) {
            JsonObject p = store.product(e.getKey());
            String last = lastSection.get(u.username + "/" + e.getKey());
            if (last != null) {
                recent = m("ProductsId", e.getKey(), "SysClassId", last, "ProductsTitle", Store.s(p, "ProductTitle"), "Img", Store.s(p, "ProductImage"),
                        "Progress", progress(u, e.getKey()), "SectionTitle", Store.s(find(e.getKey(), last), "Title"));
            }
            if (!owns(u, e.getKey())) rec.add(recommend(p));
        }
        return ok(m("Recent", recent, "Recommend", rec));
    }

    private JsonObject find(String productId, String sectionId) {
        for (JsonObject s : sections(productId)) if (Store.s(s, "Id").equals(sectionId)) return s;
        return null;
    }

    private Object selfDetail(StandInServer.Req q) {
        Store.User u = user(q);
        if (u == null) return fail(1, "请先登录");
        String id = q.get("ProductsId");
        if (chapters(id) == null) return fail(2, "课程不存在");
        JsonObject p = store.product(id);
        String free = "";
        for (JsonObject s : sections(id)) if (s.has("Free") && free.isEmpty()) free = Store.s(s, "Id");
        String last = lastSection.get(u.username + "/" + id);
        return ok(m("IsBuy", owns(u, id), "LastStudySectionId", last == null ? "" : last, "Img", Store.s(p, "ProductImage"),
                "ProductsTitle", Store.s(p, "ProductTitle"), "ProductIntroUrl", "http://wap.edu-site.example/STExams/Intro?ProductsId=" + id,
                "CurrentPrice", Store.s(p, "CurrentPrice"), "Price", Store.s(p, "Price"),
                "Discount", String.format("%.1f折", p.get("CurrentPrice").getAsDouble() * 10 / Double.parseDouble(Store.s(p, "Price"))),
                "pBuy", "0", "FreeStudySectionId", free, "Progress", progress(u, id), "SectionCount", String.valueOf(sections(id).size()),
                "HasStudyCount", String.valueOf(count(u, id, 2) + count(u, id, 3))));
    }

    private String mark(Store.User u, String sectionId) {
        Integer s = studied.get(u.username + "/" + sectionId);
        return s == null ? "" : s == 2 ? "已掌握" : "复习中";
    }

    /** 请求的自考商品：ProductsId，只给科目（SubjectId）时为该科目的自考课程（种子 subjects：科目 → 商品） */
    private String productOf(StandInServer.Req q) {
        if (!q.get("ProductsId").isEmpty()) return q.get("ProductsId");
        JsonElement p = seed.getAsJsonObject("subjects").get(q.get("SubjectId"));
        return p == null ? "" : p.getAsString();
    }

    /** 考点目录：章（parent 为空）或某章的知识点 */
    private Object catalog(StandInServer.Req q, String parent) {
        Store.User u = user(q);
        if (u == null) return fail(1, "请先登录");
        String id = productOf(q);
        if (chapters(id) == null) return fail(2, "课程不存在");
        List<Object> out = new ArrayList<>();
        for (JsonElement e : chapters(id)) {
            JsonObject c = e.getAsJsonObject();
            List<Object> children = new ArrayList<>();
            for (JsonElement x : c.getAsJsonArray("Children")) {
                JsonObject s = x.getAsJsonObject();
                children.add(m("Id", Store.s(s, "Id"), "ParentId", Store.s(c, "Id"), "ProductsId", id, "Title", Store.s(s, "Title"),
                        "Message", mark(u, Store.s(s, "Id")), "Status", sectionStatus(u, id, s), "IsAsynchronousQueryChildren", false));
            }
            if (parent != null && parent.equals(Store.s(c, "Id"))) return ok(children);
            out.add(m("Id", Store.s(c, "Id"), "ParentId", "0", "ProductsId", id, "Title", Store.s(c, "Title"),
                    "Message", "共" + children.size() + "个知识点", "Status", 4, "IsAsynchronousQueryChildren", false, "Children", children));
        }
        if (parent != null) return fail(3, "没有知识点");
        JsonObject p = store.product(id);
        return ok(m("Products", m("IsBuy", owns(u, id), "Price", Store.s(p, "Price"), "CurrentPrice", Store.s(p, "CurrentPrice"), "ProductsId", id),
                "Catalog", out));
    }

    /** 课程目录（课程 → 章 → 知识点） */
    private Object productsList(StandInServer.Req q) {
        Store.User u = user(q);
        if (u == null) return fail(1, "请先登录");
        String id = productOf(q);
        if (chapters(id) == null) return fail(2, "课程不存在");
        List<Object> chapterList = new ArrayList<>();
        for (JsonElement e : chapters(id)) {
            JsonObject c = e.getAsJsonObject();
            List<Object> list = new ArrayList<>();
            int grasp = 0, revise = 0;
            for (JsonElement x : c.getAsJsonArray("Children")) {
                JsonObject s = x.getAsJsonObject();
                String mark = mark(u, Store.s(s, "Id"));
                if (mark.equals("已掌握")) grasp++;
                if (mark.equals("复习中")) revise++;
                list.add(m("Id", Store.s(s, "Id"), "ParentId", Store.s(c, "Id"), "StudyStatus", mark, "Title", Store.s(s, "Title"), "Status", sectionStatus(u, id, s)));
            }
            chapterList.add(m("Id", Store.s(c, "Id"), "ParentId", id, "Title", Store.s(c, "Title"), "SectionCount", String.valueOf(list.size()),
                    "GraspCount", String.valueOf(grasp), "ReviseCount", String.valueOf(revise), "Children", list));
        }
        JsonObject p = store.product(id);
        List<Object> out = new ArrayList<>();
        out.add(m("Id", id, "ParentId", "0", "Title", Store.s(p, "ProductTitle"), "IsBuy", owns(u, id), "CurrentPrice", Store.s(p, "CurrentPrice"),
                "Price", Store.s(p, "Price"), "SectionCount", String.valueOf(sections(id).size()), "GraspCount", String.valueOf(count(u, id, 2)),
                "ReviseCount", String.valueOf(count(u, id, 3)), "Children", chapterList));
        return ok(out);
    }

    /** 知识点详情：只给能学的知识点，并记为最近学习 */
    private Object section(StandInServer.Req q) {
        Store.User u = user(q);
        if (u == null) return fail(1, "请先登录");
        String id = q.get("ProductsId");
        JsonObject s = chapters(id) == null ? null : find(id, q.get("SectionId"));
        if (s == null) return fail(2, "知识点不存在");
        if (sectionStatus(u, id, s) != 0) return fail(3, "参加课程后才能学习该知识点");
        lastSection.put(u.username + "/" + id, Store.s(s, "Id"));
        List<JsonObject> all = sections(id);
        int i = all.indexOf(s);
        String chapter = "";
        for (JsonElement c : chapters(id)) if (c.getAsJsonObject().getAsJsonArray("Children").contains(s)) chapter = Store.s(c.getAsJsonObject(), "Title");
        Map<String, Object> prev = i == 0 ? null : m("SysClassId", Store.s(all.get(i - 1), "Id"), "Status", sectionStatus(u, id, all.get(i - 1)));
        Map<String, Object> next = i == all.size() - 1 ? m("SysClassId", "", "Status", 4)
                : m("SysClassId", Store.s(all.get(i + 1), "Id"), "Status", sectionStatus(u, id, all.get(i + 1)));
        return ok(m("Prev", prev, "Next", next, "SectionDetailUrl", "http://wap.edu-site.example/STExams/Section?Id=" + Store.s(s, "Id"),
                "ChapterTile", chapter, "SectionCount", String.valueOf(all.size()), "GraspCount", String.valueOf(count(u, id, 2)),
                "ReviseCount", String.valueOf(count(u, id, 3)), "Progress", progress(u, id), "SectionTile", Store.s(s, "Title"),
                "Content", Store.s(s, "Content"), "IsHasQuestion", hasQuestion(Store.s(s, "Id")), "CourseTitle", Store.s(store.product(id), "ProductTitle")));
    }

    /** 题库里有没有该知识点的题（题目的 SectionID），有才给知识点测试 */
    private boolean hasQuestion(String sectionId) {
        for (JsonElement e : store.seed.getAsJsonArray("questions")) if (Store.s(e.getAsJsonObject(), "SectionID").equals(sectionId)) return true;
        return false;
    }

    /** 标记知识点：2 已掌握，3 复习中 */
    private Object setStatus(StandInServer.Req q) {
        Store.User u = user(q);
        if (u == null) return fail(1, "请先登录");
        String id = q.get("ProductsId");
        JsonObject s = chapters(id) == null ? null : find(id, q.get("SectionId"));
        int status = q.num("Status", 0);
        if (s == null || sectionStatus(u, id, s) != 0) return fail(2, "不能标记该知识点");
        if (status != 2 && status != 3) return fail(3, "学习状态不正确");
        studied.put(u.username + "/" + Store.s(s, "Id"), status);
        return ok(null);
    }

    /** 购物车加入（Action 1）或移出（Action 0） */
    private Object cart(StandInServer.Req q) {
        Store.User u = users.auth(q, UserApi.ANY);
        if (u == null) return fail(1, "请先登录");
        int action = q.num("Action", 1);
        for (JsonElement e : q.json.getAsJsonArray("ProductsIds")) {
            String id = e.getAsString();
            if (store.product(id) == null) return fail(2, "商品不存在");
            if (action == 1 && owns(u, id)) return fail(3, "您已参加该课程");
            if (action == 1) u.cart.add(id);
            else u.cart.remove(id);
        }
        double total = 0;
        for (String id : u.cart) total += store.product(id).get("CurrentPrice").getAsDouble();
        return ok(m("Count", u.cart.size(), "Status", action, "TotalPrice", String.format("%.2f", total), "ActivityNoStartSaleInfo", ""));
    }

    /* ---------- 评价 ---------- */

    private List<Map<String, Object>> commentsOf(String fkid) {
        List<Map<String, Object>> list = comments.get(fkid);
        if (list == null) comments.put(fkid, list = new ArrayList<>());
        return list;
    }

    /** 综合评分（评价次数）与各评分项的平均分 */
    private Object summary(StandInServer.Req q) {
        List<Map<String, Object>> list = commentsOf(q.get("FKID"));
        List<Object> out = new ArrayList<>();
        JsonArray items = seed.getAsJsonArray("scoreItems");
        float all = 0;
        for (int i = 1; i < items.size(); i++) {
            String id = Store.s(items.get(i).getAsJsonObject(), "Id");
            float sum = 0;
            for (Map<String, Object> c : list) sum += ((Map<?, ?>) c.get("scores")).get(id) == null ? 0 : ((Number) ((Map<?, ?>) c.get("scores")).get(id)).floatValue();
            float avg = list.isEmpty() ? 0 : Math.round(sum * 10 / list.size()) / 10f;
            all += avg;
            out.add(m("ScoreItemName", Store.s(items.get(i).getAsJsonObject(), "Name"), "ScoreItemID", id, "AvgScore", avg,
                    "RemarkCount", String.valueOf(list.size()), "RemarkName", list.isEmpty() ? "暂无" : avg <= 2 ? "较差" : avg <= 3 ? "还行" : "力荐"));
        }
        out.add(0, m("ScoreItemName", Store.s(items.get(0).getAsJsonObject(), "Name"), "ScoreItemID", Store.s(items.get(0).getAsJsonObject(), "Id"),
                "AvgScore", Math.round(all * 10 / (items.size() - 1)) / 10f, "RemarkCount", String.valueOf(list.size()), "RemarkName", ""));
        return ok(out);
    }

    private Object commentPage(StandInServer.Req q) {
        List<Map<String, Object>> list = commentsOf(q.get("FKID"));
        int size = Math.max(q.num("PageSize", 20), 1), from = (Math.max(q.num("CurrentPage", 1), 1) - 1) * size;
        Map<String, Object> r = from >= list.size() ? fail(1, "暂无评价") : ok(new ArrayList<>(list.subList(from, Math.min(from + size, list.size()))));
        r.put("PageInfo", m("RowCount", list.size()));
        return r;
    }

    /** 发表评价：每个评分项都要打 1～5 分，游客不能评价 */
    private Object addComment(StandInServer.Req q) {
        Store.User u = store.users.get(q.get("UserName"));
        if (u == null || u.visitor) return fail(1, "请先登录");
        String fkid = q.get("FKID"), text = q.get("CommentContent").trim();
        if (fkid.isEmpty() || text.isEmpty()) return fail(2, "请填写评价内容");
        Map<String, Object> scores = new LinkedHashMap<>();
        JsonArray given = q.json.getAsJsonObject("Data").getAsJsonArray("CommentItemDetails");
        JsonArray items = seed.getAsJsonArray("scoreItems");
        for (int i = 1; i < items.size(); i++) {
            String id = Store.s(items.get(i).getAsJsonObject(), "Id");
            for (JsonElement e : given) {
                JsonObject g = e.getAsJsonObject();
                if (Store.s(g, "ScoreItemID").equals(id) && g.has("Score") && !g.get("Score").isJsonNull()) scores.put(id, g.get("Score").getAsDouble());
            }
            Object score = scores.get(id);
            if (score == null || (Double) score < 1 || (Double) score > 5) return fail(3, "请为每一项打分");
        }
        String name = u.NickName.isEmpty() ? u.mobile.replaceAll("(\\d{3})\\d{4}(\\d*)", "$1****$2") : u.NickName;
        commentsOf(fkid).add(0, m("UserName", name, "CommentContent", text, "HeadPic", "",
                "CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "scores", scores));
        return m("ResultCode", 0, "Message", "评价成功", "Data", null);
    }
}
