/*
 * Serves the chapter-lesson, course-home, course-list, flash-sale, single-lesson purchase,
 * class-upgrade and live-access routes. handle rewrites a leading ZhangJieKeService/ in any letter
 * case to zj/, lower-cases the route and returns null for routes it does not handle. Whether a
 * user owns a product or holds a lesson is computed on each call from Store's paid products, and
 * each order made here is appended to store.orders with OrderStatus 0. Mastery, follows and the
 * last played lesson live in this object's own sets and map, while watch progress is read from
 * store.plays. Live and flash-sale times are counted in minutes from t0, the moment this object
 * was built.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.StandInServer.fail;
import static server.StandInServer.m;
import static server.StandInServer.ok;
import static server.StandInServer.share;

/**
 * 章节课（列表、播放信息、讲义、掌握、关注、购买下单）、课程首页、课程列表与筛选、限时秒杀、单买课时、升级班型与直播套餐上课权限的接口。
 * 种子在 seed.json 的 courseSeed（config：课程页的分类宫格；screening：筛选条件，TaocanType 的值为商品类型；
 * activities：秒杀商品，StartIn/Minutes 为相对现在的开始分钟数和时长；upgrades：商品 → 可选班型，ModuleIds 为所含商品）。
 */
class CourseApi {
    private final Store store;
    private final UserApi users;
    private final JsonObject seed;
    /** "用户/课时" 的掌握与关注 */
    private final Set<String> grasped = new HashSet<>(), followed = new LinkedHashSet<>();
    /** 用户 → 最近打开播放的课时 */
    private final Map<String, String> lastPlayed = new HashMap<>();
    private final long t0 = System.currentTimeMillis();

    CourseApi(StandInServer server) {
        this.store = server.store;
        this.users = new UserApi(server);
        this.seed = store.seed.getAsJsonObject("courseSeed");
    }

    Object handle(StandInServer.Req q) {
        String r = q.route.replaceFirst("(?i)^ZhangJieKeService/", "zj/").toLowerCase();
        switch (r) {
            case "zj/getclasshours": return classHours(q);
            case "zj/getclasshourssubject": return playing(q);
            case "zj/getgrasp": {
                Store.User u = users.auth(q, UserApi.LOGIN);
                JsonObject h = lesson(q.get("ClassHoursId"));
                if (u == null) return fail(1, "请先登录");
                if (h == null) return fail(2, "没有这个课时");
                return ok(m("JiangYiHtml", Store.s(h, "JiangYi"), "IsGrasp", grasped.contains(u.username + "/" + Store.s(h, "Id"))));
            }
            case "zj/updategrasp": {
                Store.User u = users.auth(q, UserApi.ANY);
                if (u == null || lesson(q.get("ClassHoursId")) == null) return fail(1, "参数错误");
                grasped.add(u.username + "/" + q.get("ClassHoursId"));
                return ok(null);
            }
            case "concern/insert":
            case "concern/delete":
            case "concern/get": {
                Store.User u = users.auth(q, UserApi.ANY);
                if (u == null) return fail(1, "请先登录");
                String k = u.username + "/" + q.get("FKID");
                if (r.endsWith("insert")) followed.add(k);
                else if (r.endsWith("delete")) followed.remove(k);
                else if (!followed.contains(k)) return fail(2, "未关注");
                return ok(null);
            }
            case "concern/getpage": return followedPage(q);
            case "zj/getclasshoursbuy": return buyInfo(q);
            case "zj/getorder": return order(q);
            case "course/index": return courseIndex(q);
            case "course/getapprelatedconfiguration": return ok(m("IsShowLive", true));
            case "course/getscreeningrule": return ok(seed.get("screening"));
            case "course/list": return catalogue(q);
            case "course/getactivityproducts": return flashSale(q);
            case "course/buyclasshours": return buyClassHour(q);
            case "course/getupgrade": return upgrade(q);
            case "course/upgradepackage": return upgradeOrder(q);
            case "course/checkhaspower": return hasPower(q);
            default:
                return null;
        }
    }

    /** 用户是否已买下该商品（订单已支付） */
    boolean owns(String username, String productId) {
        return store.paidProducts(username).contains(productId);
    }

    /** 用户是否持有该课时：买下了它，或开通了（已支付订单、报课码）课时包含它的商品 */
    static boolean holds(Store store, String username, String lessonId) {
        for (String id : store.paidProducts(username)) {
            JsonObject p = store.product(id);
            if (id.equals(lessonId)) return true;
            if (p != null && p.has("lessons")) for (JsonElement l : p.getAsJsonArray("lessons")) if (Store.s(l.getAsJsonObject(), "ID").equals(lessonId)) return true;
        }
        return false;
    }

    JsonObject lesson(String id) {
        for (JsonElement c : seed.getAsJsonArray("lessons")) {
            for (JsonElement h : c.getAsJsonObject().getAsJsonArray("Children")) {
                if (Store.s(h.getAsJsonObject(), "Id").equals(id)) return h.getAsJsonObject();
            }
        }
        return null;
    }

    /** 课时一行；ClassHoursInfo 是时长与看到的进度（播放页报来的秒数），ClassHoursJiangYiInfo 是讲义是否掌握 */
    private Map<String, Object> row(JsonObject h, String parent, Store.User u) {
        String id = Store.s(h, "Id");
        boolean free = h.has("ClassHoursType") && h.get("ClassHoursType").getAsInt() != 0, held = holds(store, u.username, id);
        int length = h.get("VideoLength").getAsInt(), seen = Math.min(seen(u, id), length);
        boolean grasp = grasped.contains(u.username + "/" + id);
        return m("Id", id, "ParentID", parent, "Title", Store.s(h, "Title"), "ClassHoursType", free ? 1 : 0,
                "HasBuy", held, "UnlockWay", 0, "Status", 0, "VideoLength", length,
                "HasStudyLength", seen, "VideoUnique", Store.s(h, "VideoUnique"), "pBuy", "0", "pBuyInfo", free ? "免费" : held ? "已购买" : "¥" + Store.s(h, "Price"),
                "ClassHoursInfo", "时长" + mmss(length) + " 已学" + share(seen, length) + "%", "ClassHoursJiangYiInfo", grasp ? "已掌握" : "未掌握",
                "TotalGraspCount", 1, "TotalHasGraspCount", grasp ? 1 : 0, "Children", new ArrayList<>());
    }

    /** 用户在这个课时看到的秒数（播放页报来的），没看过为 0 */
    private int seen(Store.User u, String lessonId) {
        String[] seen = store.plays.getOrDefault(u.username, new HashMap<String, String[]>()).get(lessonId);
        return seen == null || seen[0].isEmpty() ? 0 : Integer.parseInt(seen[0]);
    }

    private Object classHours(StandInServer.Req q) {
        Store.User u = users.auth(q, UserApi.LOGIN);
        if (u == null) return fail(1, "请先登录");
        List<Object> tree = new ArrayList<>();
        // 全部课时：个数、掌握了几个、看过几个，总时长与看到的秒数
        int total = 0, grasp = 0, started = 0, allLength = 0, allSeen = 0;
        for (JsonElement e : seed.getAsJsonArray("lessons")) {
            JsonObject c = e.getAsJsonObject();
            List<Object> children = new ArrayList<>();
            // 一章：所含课时数、看到的进度、掌握了几个，还要买的收费课时数
            int length = 0, seen = 0, graspHere = 0, priced = 0, unheld = 0;
            for (JsonElement h : c.getAsJsonArray("Children")) {
                Map<String, Object> one = row(h.getAsJsonObject(), Store.s(c, "Id"), u);
                length += (Integer) one.get("VideoLength");
                seen += (Integer) one.get("HasStudyLength");
                graspHere += (Integer) one.get("TotalHasGraspCount");
                if ((Integer) one.get("HasStudyLength") > 0) started++;
                if (Integer.valueOf(0).equals(one.get("ClassHoursType"))) {
                    priced++;
                    if (!Boolean.TRUE.equals(one.get("HasBuy"))) unheld++;
                }
                children.add(one);
            }
            grasp += graspHere;
            total += children.size();
            allLength += length;
            allSeen += seen;
            tree.add(m("Id", Store.s(c, "Id"), "ParentID", "0", "Title", Store.s(c, "Title"), "ClassHoursType", 1, "HasBuy", false,
                    "UnlockWay", 0, "Status", 0, "VideoLength", length, "HasStudyLength", seen, "TotalGraspCount", children.size(), "TotalHasGraspCount", graspHere,
                    "ClassHoursInfo", "共" + children.size() + "课时 已学" + share(seen, length) + "%",
                    "ClassHoursJiangYiInfo", "共" + children.size() + "课时 已掌握" + graspHere,
                    "pBuyInfo", unheld > 0 ? unheld + "课时收费" : priced > 0 ? "已购买" : "免费", "Children", children));
        }
        String last = lastPlayed.containsKey(u.username) ? lastPlayed.get(u.username) : "";
        return ok(m("ClassHoursList", tree, "PreviousYear", 0, "LastStudyClassHoursId", last,
                "LastStudyClassHoursTitle", last.isEmpty() ? "" : Store.s(lesson(last), "Title"), "LastGraspClassHoursId", "",
                "StudyProgress", share(allSeen, allLength), "TotalHasHoursCount", String.valueOf(started), "TotalHoursCount", String.valueOf(total),
                "GraspProgress", share(grasp, total), "TotalHasGraspCount", String.valueOf(grasp), "TotalGraspCount", String.valueOf(total)));
    }

    /** 播放信息：收费课时未购买时拒绝 */
    private Object playing(StandInServer.Req q) {
        Store.User u = users.auth(q, UserApi.LOGIN);
        if (u == null) return fail(15, "请重新登录");
        JsonObject h = lesson(q.get("ClassHoursId"));
        if (h == null) return fail(2, "没有这个课时");
        Map<String, Object> me = row(h, "", u);
        if (Integer.valueOf(0).equals(me.get("ClassHoursType")) && !Boolean.TRUE.equals(me.get("HasBuy"))) return fail(3, "购买后才能观看");
        lastPlayed.put(u.username, Store.s(h, "Id"));
        List<Object> list = new ArrayList<>();
        for (JsonElement c : seed.getAsJsonArray("lessons")) {
            for (JsonElement x : c.getAsJsonObject().getAsJsonArray("Children")) list.add(row(x.getAsJsonObject(), Store.s(c.getAsJsonObject(), "Id"), u));
        }
        return ok(m("UserUnique", "uu-standin", "ClassHours", m("VideoUnique", me.get("VideoUnique"), "Title", me.get("Title"), "Id", me.get("Id"),
                "FreePlayLength", 0, "ClassHoursHistoryTimes", 0, "MP4Url", "", "pBuy", "0"), "ClassHoursList", list, "RecommendCourse", new ArrayList<>()));
    }

    private static final int[][] MONTHS = {{3, 10}, {6, 9}, {12, 8}};

    private int allPrice() {
        int sum = 0;
        for (JsonElement c : seed.getAsJsonArray("lessons")) {
            for (JsonElement h : c.getAsJsonObject().getAsJsonArray("Children")) {
                if (h.getAsJsonObject().has("Price")) sum += h.getAsJsonObject().get("Price").getAsInt();
            }
        }
        return sum;
    }

    /** 课时购买页：按月购买，月数越多折扣越大；全包打八折 */
    private Object buyInfo(StandInServer.Req q) {
        if (users.auth(q, UserApi.LOGIN) == null) return fail(1, "请先登录");
        JsonObject h = lesson(q.get("ClassHoursId"));
        if (h == null || !h.has("Price")) return fail(2, "该课时无需购买");
        List<Object> months = new ArrayList<>();
        for (int[] x : MONTHS) months.add(m("TotalMonth", x[0], "Discount", x[1]));
        int price = h.get("Price").getAsInt();
        return ok(m("TotalCount", "1", "SaleInfo", "全部收费课时八折", "OtherIsProduct", false, "OriginMoney", allPrice(),
                "Discount", m("AllPackDiscount", 8, "MonthDiscountList", months), "OriginPrice", allPrice(), "OtherAllPrice", 0,
                "CurrentPrice", price, "Price", price));
    }

    /** 下单：生成待支付订单（支付是替身，订单保持未支付） */
    private Object order(StandInServer.Req q) {
        Store.User u = users.auth(q, UserApi.LOGIN);
        if (u == null) return fail(1, "请先登录");
        JsonObject h = lesson(q.get("ClassHoursId"));
        if (h == null || !h.has("Price")) return fail(2, "该课时无需购买");
        int[] month = null;
        for (int[] x : MONTHS) if (x[0] == q.num("buyMonthCount", 0)) month = x;
        if (month == null) return fail(3, "购买时长不正确");
        double rate = month[0] * month[1] / 10.0;
        if (q.num("IsBuyAllPack", 0) != 1) return newOrder(u, Store.s(h, "Id"), Store.s(h, "Title"), h.get("Price").getAsInt() * rate);
        // 全包：订单里是定价所含的每个收费课时，各按八折
        List<Map<String, Object>> products = new ArrayList<>();
        for (JsonElement c : seed.getAsJsonArray("lessons")) {
            for (JsonElement x : c.getAsJsonObject().getAsJsonArray("Children")) {
                JsonObject one = x.getAsJsonObject();
                if (one.has("Price")) products.add(lessonRow(Store.s(one, "Id"), Store.s(one, "Title") + "（全包）", one.get("Price").getAsInt() * 0.8 * rate));
            }
        }
        return newOrder(u, products, 9, allPrice() * 0.8 * rate);
    }

    /** 生成一个待支付订单（课时，商品类型 9），回应支付页要的金额与订单号 */
    private Object newOrder(Store.User u, String id, String title, double money) {
        List<Map<String, Object>> products = new ArrayList<>();
        products.add(lessonRow(id, title, money));
        return newOrder(u, products, 9, money);
    }

    /** 订单里的一个课时（商品类型 9） */
    private static Map<String, Object> lessonRow(String id, String title, double money) {
        return m("ProductsId", id, "Title", title, "Price", String.format("%.2f", money),
                "Img", "", "Count", "1", "OrderStatus", 0, "ProductsType", 9, "IsExpired", false);
    }

    /** 生成一个待支付订单（商品行、订单类型、应付金额），回应支付页要的金额（到分，与订单一致）与订单号 */
    private Object newOrder(Store.User u, List<Map<String, Object>> products, int type, double money) {
        String number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + store.nextId(""), price = String.format("%.2f", money);
        for (Map<String, Object> p : products) p.put("OrderNumber", number);
        store.orders.add(m("username", u.username, "OrderNumber", number, "OrderStatus", 0, "OrderType", type, "FundStatus", 0,
                "CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "ProductsCount", String.valueOf(products.size()),
                "ProductsPrice", price, "SysExpressPrice", "0", "Products", products));
        return ok(m("PayFunc", m("ShowButton", new int[]{1, 2}), "NeedMoney", Double.parseDouble(price), "OrderNumber", number, "IsBuy", false, "Hasmoney", 0.0));
    }

    /** 已支付订单里买过该商品的人数 */
    private int sold(String productId) {
        return java.util.Collections.frequency(store.paidProducts(null), productId);
    }

    /** 课程列表的一项（CourseTaocanList 的形状） */
    private Map<String, Object> taocan(JsonObject p) {
        String id = Store.s(p, "ProductId");
        int limit = p.has("LimitSaleCount") ? p.get("LimitSaleCount").getAsInt() : 0;
        return m("Img", Store.s(p, "ProductImage"), "Title", Store.s(p, "ProductTitle"), "CurrentPrice", Store.s(p, "CurrentPrice"),
                "Price", Store.s(p, "Price"), "ProductsId", id, "SaleInfo", sold(id) + "人已购买", "Tags", new ArrayList<>(), "ActivityStatus", 0,
                "LimitSaleCount", limit, "CanSaleCount", Math.max(limit - sold(id), 0), "StopSaleDate", "",
                "DetailUrl", "http://wap.exam-app.example/Course/Detail?ProductsId=" + id);
    }

    /** 课程首页：直播套餐（有直播的直播商品，带正在或下一次的直播）、种子中的课程套餐与分类宫格 */
    private Object courseIndex(StandInServer.Req q) {
        if (users.auth(q, UserApi.LOGIN) == null) return fail(1, "请先登录");
        long now = System.currentTimeMillis();
        List<Object> lives = new ArrayList<>();
        for (JsonElement e : store.seed.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            String id = Store.s(p, "ProductId"), subject = Store.s(p, "SubjectId");
            if (p.get("ProductsType").getAsInt() != 6 || !subject.isEmpty() && !subject.equals(q.get("SubjectID"))) continue;
            JsonObject on = null;
            long onBegin = 0;
            int count = 0;
            for (JsonElement x : store.seed.getAsJsonObject("liveSeed").getAsJsonArray("lives")) {
                JsonObject l = x.getAsJsonObject();
                if (!id.equals(Store.s(l, "ProductsId"))) continue;
                count++;
                long begin = t0 + l.get("StartIn").getAsLong() * 60000, end = begin + l.get("Minutes").getAsLong() * 60000;
                if (end > now && (on == null || begin < onBegin)) {
                    on = l;
                    onBegin = begin;
                }
            }
            if (on == null) continue;
            double price = p.get("CurrentPrice").getAsDouble();
            lives.add(m("Img", Store.s(p, "ProductImage"), "ClassHoursCount", "共" + count + "课时", "Title", Store.s(p, "ProductTitle"),
                    "Airtime", onBegin <= now ? "正在直播：" + Store.s(on, "Title") : new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(onBegin)) + " " + Store.s(on, "Title"),
                    "IsFreeLive", price == 0, "Price", String.format("%.2f", price), "LiveActivityId", Store.s(on, "ID"), "ProductsId", id,
                    "IsBeingLive", onBegin <= now, "Count", String.valueOf(sold(id))));
        }
        List<Object> types = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("courses")) {
            List<Object> list = new ArrayList<>();
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("Products")) list.add(taocan(store.product(id.getAsString())));
            types.add(m("TaocanTypeName", Store.s(e.getAsJsonObject(), "TaocanTypeName"), "CourseTaocanList", list));
        }
        return ok(m("LiveTaocan", lives, "CourseTaocanType", types, "SysClassTaocan", new ArrayList<>(),
                "SysClassFastTrack", new ArrayList<>(), "CourseConfig", seed.get("config")));
    }

    /** 筛选值：空、0 和 -1 表示不限 */
    private static String chosen(JsonObject searcher, String key) {
        String v = searcher.has(key) && !searcher.get(key).isJsonNull() ? searcher.get(key).getAsString() : "";
        return v.equals("0") || v.equals("-1") ? "" : v;
    }

    /** 课程列表：按界面送来的筛选（ProductsTypes、课程类型 TaocanType、科目 SubjectType 1 为当前科目、价格区间 "低-高"）过滤，
     *  按综合（7，种子顺序）、人气（3，购买人数）、价格升序（1）或降序（2）排列，每页 10 个 */
    private Object catalogue(StandInServer.Req q) {
        if (users.auth(q, UserApi.LOGIN) == null) return fail(1, "请先登录");
        JsonObject searcher = q.json != null && q.json.has("Searcher") ? q.json.getAsJsonObject("Searcher") : new JsonObject();
        String type = chosen(searcher, "TaocanType"), range = chosen(searcher, "CoursePriceRange");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.seed.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            JsonElement kind = p.get("ProductsType");
            if (searcher.has("ProductsTypes") && searcher.get("ProductsTypes").isJsonArray() && searcher.getAsJsonArray("ProductsTypes").size() > 0
                    && !searcher.getAsJsonArray("ProductsTypes").contains(kind)) continue;
            if (!type.isEmpty() && !type.equals(kind.getAsString())) continue;
            if (chosen(searcher, "SubjectType").equals("1") && !Store.s(p, "SubjectId").equals(q.get("SubjectId"))) continue;
            if (!range.isEmpty()) {
                String[] lh = (range + " ").split("-");
                double price = p.get("CurrentPrice").getAsDouble();
                if (price < Double.parseDouble(lh[0].trim()) || !lh[1].trim().isEmpty() && price > Double.parseDouble(lh[1].trim())) continue;
            }
            found.add(p);
        }
        int order = q.num("ProOrder", 7);
        if (order == 1 || order == 2) found.sort(Comparator.comparingDouble(p -> (order == 1 ? 1 : -1) * p.get("CurrentPrice").getAsDouble()));
        if (order == 3) found.sort(Comparator.comparingInt(p -> -sold(Store.s(p, "ProductId"))));
        int from = (Math.max(q.num("pageIndex", 1), 1) - 1) * 10;
        if (found.isEmpty()) return fail(2, "没有符合条件的课程");
        List<Object> page = new ArrayList<>();
        for (JsonObject p : found.subList(Math.min(from, found.size()), Math.min(from + 10, found.size()))) page.add(taocan(p));
        return ok(page);
    }

    /** 限时秒杀：种子 activities 中未结束的，1 未开始（Seconds 为距开始的秒数）、2 进行中（Seconds 为距结束的秒数），已抢数来自已支付订单 */
    private Object flashSale(StandInServer.Req q) {
        if (users.auth(q, UserApi.LOGIN) == null) return fail(1, "请先登录");
        long now = System.currentTimeMillis();
        List<Object> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject p = store.product(Store.s(a, "ProductsId"));
            long begin = t0 + a.get("StartIn").getAsLong() * 60000, end = begin + a.get("Minutes").getAsLong() * 60000;
            if (p == null || now >= end) continue;
            int limit = a.get("LimitSaleCount").getAsInt(), sold = sold(Store.s(p, "ProductId"));
            Map<String, Object> row = taocan(p);
            row.putAll(m("ActivityStatus", now < begin ? 1 : 2, "ActivityPrice", Store.s(a, "ActivityPrice"), "ActivitySuperscript", "",
                    "ActivityNoStartSaleInfo", new SimpleDateFormat("HH:mm").format(new Date(begin)) + "开抢，限量" + limit + "件", "ActivityNoStartProgress", 0,
                    "Seconds", (int) (((now < begin ? begin : end) - now) / 1000), "ActivityTime", a.get("Minutes").getAsInt() * 60,
                    "Progress", sold * 100 / limit, "SaleInfo", "已抢" + sold + "件", "LimitSaleCount", limit, "CanSaleCount", Math.max(limit - sold, 0),
                    "AppointmentStatus", 0));
            out.add(row);
        }
        return out.isEmpty() ? fail(2, "暂无秒杀活动") : ok(out);
    }

    /** 单买一个课时：课程商品里有单价的课时，生成待支付订单 */
    private Object buyClassHour(StandInServer.Req q) {
        Store.User u = users.auth(q, UserApi.LOGIN);
        if (u == null) return fail(1, "请先登录");
        JsonObject p = store.product(q.get("ProductsId")), h = lesson(q.get("Id"));
        String title = null;
        if (p != null && p.has("lessons")) {
            for (JsonElement l : p.getAsJsonArray("lessons")) if (Store.s(l.getAsJsonObject(), "ID").equals(q.get("Id"))) title = Store.s(l.getAsJsonObject(), "Title");
        }
        if (title == null || h == null || !h.has("Price")) return fail(2, "该课时不支持单独购买");
        if (holds(store, u.username, q.get("Id"))) return fail(3, "您已报名该课时");
        return newOrder(u, q.get("Id"), Store.s(p, "ProductTitle") + " " + title, h.get("Price").getAsInt());
    }

    /** 用户所在的班型：模块全都持有（已支付订单、报课码、已付的升级）的最后一个班型；没有时为 null */
    private JsonObject heldClass(String username, JsonElement classes) {
        JsonObject held = null;
        for (JsonElement e : classes == null ? new JsonArray() : classes.getAsJsonArray()) {
            boolean all = true;
            for (JsonElement module : e.getAsJsonObject().getAsJsonArray("ModuleIds")) all &= owns(username, module.getAsString());
            if (all) held = e.getAsJsonObject();
        }
        return held;
    }

    /** 升级班型：商品的各班型（种子 upgrades）；用户所在的班型为当前班型（回应的 Title），价钱不高于它的不能升级，更大的补差价为两个班型的价钱之差 */
    private Object upgrade(StandInServer.Req q) {
        Store.User u = users.auth(q, UserApi.LOGIN);
        if (u == null) return fail(1, "请先登录");
        String id = q.get("Id");
        JsonElement classes = seed.getAsJsonObject("upgrades").get(id);
        if (classes == null) return fail(2, "该课程没有可升级的班型");
        JsonObject held = heldClass(u.username, classes);
        if (held == null) return fail(3, "您还没有报名该课程");
        double paid = held.get("Price").getAsDouble();
        List<Object> packages = new ArrayList<>(), modules = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        boolean chose = false;
        for (JsonElement e : classes.getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            JsonArray ids = c.getAsJsonArray("ModuleIds");
            String[] moduleIds = new String[ids.size()];
            for (int i = 0; i < ids.size(); i++) {
                moduleIds[i] = ids.get(i).getAsString();
                if (seen.add(moduleIds[i])) modules.add(m("Title", Store.s(store.product(moduleIds[i]), "ProductTitle"), "ProductsId", moduleIds[i]));
            }
            double price = c.get("Price").getAsDouble();
            int grade = c == held ? 2 : price <= paid ? 1 : 0;
            packages.add(m("ModuleIds", moduleIds, "Title", Store.s(c, "Title"), "IsDefaultSelected", grade == 0 && !chose,
                    "PriceDifferences", String.format("%.2f", Math.max(price - paid, 0)), "GradeType", grade,
                    "PackageTypeId", Store.s(c, "PackageTypeId"), "ProductsId", id));
            chose |= grade == 0;
        }
        return ok(m("Title", Store.s(held, "Title"), "PackageType", packages, "BaseProductList", modules));
    }

    /** 确认升级：原订单（orderNumber，须已支付）里的该商品从用户所在的班型升级为所选班型，补差价生成待支付订单，订单里是新班型里用户还没有的课程 */
    private Object upgradeOrder(StandInServer.Req q) {
        Store.User u = users.auth(q, UserApi.LOGIN);
        if (u == null) return fail(1, "请先登录");
        String id = q.get("ProductsId");
        boolean paid = false;
        for (Map<String, Object> o : store.orders) {
            if (!u.username.equals(o.get("username")) || !o.get("OrderNumber").equals(q.get("orderNumber")) || !Integer.valueOf(1).equals(o.get("OrderStatus"))) continue;
            for (Object x : (List<?>) o.get("Products")) paid |= id.equals(((Map<?, ?>) x).get("ProductsId"));
        }
        JsonElement classes = seed.getAsJsonObject("upgrades").get(id);
        JsonObject c = null, held = heldClass(u.username, classes);
        if (!paid || held == null) return fail(3, "请先购买该课程");
        for (JsonElement e : classes.getAsJsonArray()) {
            if (Store.s(e.getAsJsonObject(), "PackageTypeId").equals(q.get("PackageTypeId"))) c = e.getAsJsonObject();
        }
        if (c == null) return fail(2, "没有这个班型");
        double money = c.get("Price").getAsDouble() - held.get("Price").getAsDouble();
        List<Map<String, Object>> products = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("ModuleIds")) {
            JsonObject p = store.product(e.getAsString());
            if (owns(u.username, e.getAsString())) continue;
            products.add(m("ProductsId", Store.s(p, "ProductId"), "Title", Store.s(p, "ProductTitle"), "Price", Store.s(p, "CurrentPrice"), "Img", Store.s(p, "ProductImage"),
                    "Count", "1", "OrderStatus", 0, "ProductsType", p.get("ProductsType").getAsInt(), "IsExpired", false));
        }
        if (money <= 0 || products.isEmpty()) return fail(4, "不能升级为此班型");
        return newOrder(u, products, 1, money);
    }

    /** 直播套餐能否上课（id 为直播的 ID）：直播所属的商品用户已买下（订单已支付）；不属于商品的直播人人可上 */
    private Object hasPower(StandInServer.Req q) {
        Store.User u = users.auth(q, UserApi.LOGIN);
        if (u == null) return fail(1, "请先登录");
        for (JsonElement e : store.seed.getAsJsonObject("liveSeed").getAsJsonArray("lives")) {
            String p = Store.s(e.getAsJsonObject(), "ProductsId");
            if (Store.s(e.getAsJsonObject(), "ID").equalsIgnoreCase(q.get("id"))) return ok(m("IsBuy", p.isEmpty() || owns(u.username, p)));
        }
        return fail(2, "直播不存在");
    }

    /** 秒数写成 分:秒 */
    private static String mmss(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /** 我关注的课时（Concern/Insert 记下的），新的在前，每页 PageSize 个；已学习至播放页报来的观看进度 */
    private Object followedPage(StandInServer.Req q) {
        Store.User u = users.auth(q, UserApi.LOGIN);
        if (u == null) return fail(1, "请先登录");
        List<Object> mine = new ArrayList<>();
        for (String k : followed) {
            JsonObject h = k.startsWith(u.username + "/") ? lesson(k.substring(u.username.length() + 1)) : null;
            if (h == null) continue;
            mine.add(0, m("content", Store.s(h, "Title"), "ConcernType", 0, "FKID", Store.s(h, "Id"), "SubjectID", "",
                    "HasStudyLength", mmss(seen(u, Store.s(h, "Id"))), "VideoLength", mmss(h.get("VideoLength").getAsInt())));
        }
        int size = Math.max(q.num("PageSize", 20), 1), from = (Math.max(q.num("CurrentPage", 1), 1) - 1) * size;
        if (from >= mine.size()) return fail(2, from == 0 ? "还没有关注的课程" : "没有更多数据了");
        return ok(mine.subList(from, Math.min(from + size, mine.size())));
    }
}
