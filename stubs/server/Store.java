package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** 替身服务的内存状态：种子数据（seed.json）加上运行中产生的账号、验证码、作答、收藏、笔记、记录、购物车和订单 */
class Store {
    final JsonObject seed;
    final Map<String, User> users = new LinkedHashMap<>();
    /** 手机号 → 最近发出的验证码 */
    final Map<String, String> codes = new HashMap<>();
    final List<Answer> answers = new ArrayList<>();
    final List<Map<String, Object>> notes = new ArrayList<>();
    final Map<String, Map<String, Object>> histories = new LinkedHashMap<>();
    final List<Map<String, Object>> orders = new ArrayList<>();
    final Set<String> readNotices = new LinkedHashSet<>();
    /** 播放页报来的观看进度：用户名 → 课时 ID → {看到的秒数, 学习时间}（最近的在后）；播放记录与关注的课程都用它 */
    final Map<String, Map<String, String[]>> plays = new LinkedHashMap<>();
    /** 上传的文件（如头像）：files/ 下的路径 → 内容 */
    final Map<String, byte[]> files = java.util.Collections.synchronizedMap(new HashMap<String, byte[]>());
    private int seq = 1000;

    static class User {
        String username, password, mobile, token, NickName = "", education = "", areaName = "", examId = "";
        /** 绑定的第三方账号（ThirdSign：qqweixin、qqconn、huaweiconn）、头像地址、推送注册 id */
        String thirdSign = "", thAccount = "", thUserName = "", headPic = "", registrationId = "";
        int Sex;
        boolean visitor;
        /** 保存的收货地址（user.ashx t=saveAddress），没有时为 null */
        Map<String, Object> address;
        final Set<String> wrong = new LinkedHashSet<>();
        final Set<String> collect = new LinkedHashSet<>();
        final Set<String> cart = new LinkedHashSet<>();
    }

    static class Answer {
        String username, questionId, option, historyId, day;
        boolean right;
    }

    Store(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(s(o, "username"), false);
            u.mobile = s(o, "mobile");
            u.password = s(o, "password");
            u.NickName = s(o, "NickName");
            u.Sex = o.has("Sex") ? o.get("Sex").getAsInt() : 0;
            u.education = s(o, "education");
            u.areaName = s(o, "areaName");
            u.examId = s(o, "examId");
        }
    }

    /** 读 stubs/server/seed.json（从项目目录运行），找不到时从类路径读 */
    static Store load() {
        try {
            File f = new File("stubs/server/seed.json");
            Reader r = f.exists() ? Files.newBufferedReader(f.toPath(), java.nio.charset.StandardCharsets.UTF_8)
                    : new InputStreamReader(Store.class.getResourceAsStream("/server/seed.json"), "UTF-8");
            try {
                return new Store(new JsonParser().parse(r).getAsJsonObject());
            } finally {
                r.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json: " + e, e);
        }
    }

    static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    synchronized String nextId(String prefix) {
        return prefix + (++seq);
    }

    User newUser(String username, boolean visitor) {
        User u = new User();
        u.username = username;
        u.visitor = visitor;
        u.token = UUID.randomUUID().toString().replace("-", "");
        users.put(username, u);
        return u;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    /* ---------- 种子数据查询 ---------- */

    JsonObject exam(String id) {
        for (JsonElement e : seed.getAsJsonArray("exams")) {
            if (s(e.getAsJsonObject(), "ID").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    JsonArray subjects(String examId) {
        JsonObject exam = exam(examId);
        return exam == null ? new JsonArray() : exam.getAsJsonArray("subjects");
    }

    JsonObject subject(String id) {
        for (JsonElement x : seed.getAsJsonArray("exams")) {
            for (JsonElement e : x.getAsJsonObject().getAsJsonArray("subjects")) {
                if (s(e.getAsJsonObject(), "ID").equals(id)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** 章或节的名称 */
    String categoryName(String id) {
        for (JsonElement x : seed.getAsJsonArray("exams")) {
            for (JsonElement sub : x.getAsJsonObject().getAsJsonArray("subjects")) {
                for (JsonElement ch : sub.getAsJsonObject().getAsJsonArray("chapters")) {
                    JsonObject c = ch.getAsJsonObject();
                    if (s(c, "ID").equals(id)) return s(c, "Name");
                    for (JsonElement se : c.getAsJsonArray("Children")) {
                        if (s(se.getAsJsonObject(), "ID").equals(id)) return s(se.getAsJsonObject(), "Name");
                    }
                }
            }
        }
        return id;
    }

    JsonObject question(String id) {
        for (JsonElement e : seed.getAsJsonArray("questions")) {
            if (s(e.getAsJsonObject(), "ID").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    List<JsonObject> questions(Iterable<String> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) {
            JsonObject q = question(id);
            if (q != null) out.add(counted(q));
        }
        return out;
    }

    /** 题目连同全站统计（所有用户的作答）：作答次数 TestCount、错误率 WrongRate、各选项被选次数 SelectCount */
    JsonObject counted(JsonObject q) {
        JsonObject c = q.deepCopy();
        int n = 0, wrong = 0;
        for (Answer a : answers) {
            if (!a.questionId.equals(s(q, "ID"))) continue;
            n++;
            if (!a.right) wrong++;
            for (JsonElement o : c.has("Options") ? c.getAsJsonArray("Options") : new JsonArray()) {
                JsonObject x = o.getAsJsonObject();
                if (a.option.toUpperCase().contains(s(x, "Name"))) x.addProperty("SelectCount", (x.has("SelectCount") ? x.get("SelectCount").getAsInt() : 0) + 1);
            }
        }
        c.addProperty("TestCount", String.valueOf(n));
        c.addProperty("WrongRate", n == 0 ? 0 : (double) wrong / n);
        return c;
    }

    JsonObject paper(String id) {
        for (JsonElement e : seed.getAsJsonArray("papers")) {
            if (s(e.getAsJsonObject(), "ID").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** 已支付订单里的商品 ID，一件一个；username 为 null 时是所有用户的 */
    List<String> paidProducts(String username) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            if (username != null && !username.equals(o.get("username")) || !Integer.valueOf(1).equals(o.get("OrderStatus"))) continue;
            for (Object item : (List<?>) o.get("Products")) out.add(String.valueOf(((Map<?, ?>) item).get("ProductsId")));
        }
        return out;
    }

    JsonObject product(String id) {
        for (JsonElement e : seed.getAsJsonArray("products")) {
            if (s(e.getAsJsonObject(), "ProductId").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** 作答是否与种子答案一致（忽略顺序、空格和逗号） */
    boolean isRight(String questionId, String option) {
        JsonObject q = question(questionId);
        return q != null && norm(s(q, "Answers")).equals(norm(option));
    }

    private static String norm(String s) {
        char[] c = s.toUpperCase().replaceAll("[^A-Z]", "").toCharArray();
        java.util.Arrays.sort(c);
        return new String(c);
    }
}
