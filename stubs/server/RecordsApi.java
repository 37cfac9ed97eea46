package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.StandInServer.fail;
import static server.StandInServer.m;
import static server.StandInServer.ok;

/** 用户记录的列表接口：最近收藏/错题/笔记、笔记列表、我的解析、做题记录（都取自用户做过的作答、收藏、解析和试卷记录） */
class RecordsApi {
    private static final String[] TYPES = {"", "单选题", "多项选择题", "不定项选择题", "判断题"};
    private static final int RECENT = 10;
    private final Store store;
    /** 用户 → 解析 ID → 1 赞 / 0 踩 */
    private final Map<String, Map<String, Integer>> votes = new HashMap<>();

    RecordsApi(StandInServer server) {
        this.store = server.store;
    }

    Object handle(StandInServer.Req q) {
        Store.User u = store.users.get(q.get("username"));
        if (!q.is("UserCollect/GetRecently") && !q.is("UserNotes/GetRecently") && !q.is("UserNotes/Get") && !q.is("Approve/Approve")
                && !q.is("QuestionAnalysis/GetUserAnalysisPage") && !q.is("PaperHistory/GetPaperHistory")) return null;
        if (u == null) return fail(1, "请先登录");
        if (!votes.containsKey(u.username)) votes.put(u.username, new HashMap<String, Integer>());
        Map<String, Integer> mine = votes.get(u.username);
        if (q.is("Approve/Approve")) return approve(q, mine);
        if (q.is("UserCollect/GetRecently")) {
            List<String> ids = new ArrayList<>(q.num("Status", 1) == 2 ? u.wrong : u.collect);
            Collections.reverse(ids);
            List<Object> out = new ArrayList<>();
            for (JsonObject x : store.questions(ids)) {
                if (!inClass(x, q.get("SubjectID"))) continue;
                out.add(m("ClassName", store.categoryName(Store.s(x, "SectionID")), "QuestionType", type(x),
                        "QuestionContent", Store.s(x, "Content"), "QuestionID", Store.s(x, "ID")));
            }
            return recent(out, "collectLists");
        }
        List<Object> notes = new ArrayList<>();
        boolean liked = q.is("UserNotes/Get") && q.num("QueryFlag", 1) == 2;
        for (Map<String, Object> n : liked ? all() : mine(u)) {
            Integer vote = mine.get(n.get("ID"));
            if (liked && !Integer.valueOf(1).equals(vote)) continue;
            JsonObject x = store.question((String) n.get("QuestionID"));
            if (x == null || !inClass(x, q.get("SubjectID")) || !inClass(x, q.get("ClassId"))) continue;
            notes.add(m("QuestionContent", Store.s(x, "Content"), "QuestionAnalysisContent", n.get("content"), "content", n.get("content"),
                    "CreateTime", n.get("CreateTime"), "ReleaseTime", n.get("CreateTime"), "ApproveCount", n.get("ApproveCount"),
                    "NoApproveCount", n.get("NoApproveCount"), "Status", vote == null ? 2 : vote, "AnalysisStatus", vote == null ? 0 : 2 - vote,
                    "UserNick", u.NickName, "QuestionID", n.get("QuestionID"), "QuestionAnalysisId", n.get("ID")));
        }
        if (q.is("UserNotes/GetRecently")) return recent(notes, "latestNotesListList");
        if (q.is("PaperHistory/GetPaperHistory")) return paged(histories(u, q.get("SubjectID")), q);
        return paged(notes, q);
    }

    /** 赞/踩：action 1 投下 ApproveStatus（1 赞，0 踩），action 0 撤回；解析上的计数随之变 */
    private Object approve(StandInServer.Req q, Map<String, Integer> mine) {
        String id = q.get("AnalysisID");
        Map<String, Object> n = null;
        for (Map<String, Object> x : store.notes) if (x.get("ID").equals(id)) n = x;
        if (n == null) return fail(1, "解析不存在");
        Integer old = mine.remove(id);
        if (old != null) count(n, old, -1);
        if (q.num("action", 0) == 1) {
            mine.put(id, q.num("ApproveStatus", 1) == 1 ? 1 : 0);
            count(n, mine.get(id), 1);
        }
        return ok(null);
    }

    private static void count(Map<String, Object> n, int vote, int d) {
        String k = vote == 1 ? "ApproveCount" : "NoApproveCount";
        n.put(k, ((Number) n.get(k)).intValue() + d);
    }

    private List<Map<String, Object>> all() {
        List<Map<String, Object>> out = new ArrayList<>(store.notes);
        Collections.reverse(out);
        return out;
    }

    /** 笔记即用户自己写的解析，新的在前 */
    private List<Map<String, Object>> mine(Store.User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : store.notes) if (u.username.equals(n.get("username"))) out.add(0, n);
        return out;
    }

    /** 题目是否属于某科目/章/节（空表示不限） */
    private static boolean inClass(JsonObject x, String id) {
        return id.isEmpty() || id.equals(Store.s(x, "SubjectID")) || id.equals(Store.s(x, "ChapterID")) || id.equals(Store.s(x, "SectionID"));
    }

    private static String type(JsonObject x) {
        int t = x.get("QuestionType").getAsInt();
        return t > 0 && t < TYPES.length ? TYPES[t] : "";
    }

    /** 最近的若干条；更多时 IsShowALL 让 app 引向分类页 */
    private static Object recent(List<Object> all, String listName) {
        if (all.isEmpty()) return fail(1, "暂无数据");
        return ok(m(listName, all.subList(0, Math.min(RECENT, all.size())), "IsShowALL", all.size() > RECENT));
    }

    /** 分页（PageSize 为 0 时每页 10 条），空页回答"暂无数据" */
    private static Object paged(List<Object> all, StandInServer.Req q) {
        int size = q.num("PageSize", 0) > 0 ? q.num("PageSize", 0) : 10, cur = Math.max(1, q.num("CurrentPage", 1));
        int from = Math.min(all.size(), (cur - 1) * size);
        if (from >= all.size()) return fail(1, "暂无数据");
        Map<String, Object> r = ok(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        r.put("PageInfo", m("CurrentPage", cur, "PageSize", size, "RowCount", all.size()));
        return r;
    }

    /** 做题记录：已交卷的给总题数、得分和正确率，未完成的给已答题数 */
    private List<Object> histories(Store.User u, String subjectId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> h : store.histories.values()) {
            if (!u.username.equals(h.get("Username")) || !subjectId.isEmpty() && !subjectId.equals(h.get("SubjectID"))) continue;
            Set<String> done = new LinkedHashSet<>(), right = new LinkedHashSet<>();
            for (Store.Answer a : store.answers) {
                if (!h.get("ID").equals(a.historyId)) continue;
                done.add(a.questionId);
                if (a.right) right.add(a.questionId); else right.remove(a.questionId);
            }
            boolean submitted = Integer.valueOf(1).equals(h.get("Status"));
            int total = 0;
            JsonObject paper = store.paper(String.valueOf(h.get("PaperID")));
            if (paper != null) for (com.google.gson.JsonElement r : paper.getAsJsonArray("Rules")) total += r.getAsJsonObject().getAsJsonArray("Questions").size();
            out.add(0, m("PaperHistoryID", h.get("ID"), "PaperTitle", h.get("PaperTitle"), "Status", h.get("Status"), "Source", h.get("Source"),
                    "TestTime", submitted ? h.get("SubmitTime") : h.get("CreateTime"), "QuestionStastics", String.valueOf(submitted ? total : done.size()),
                    "UserScore", String.valueOf(h.get("UserScore")), "Progress", String.valueOf(total == 0 ? 0 : 100 * right.size() / total)));
        }
        return out;
    }
}
