package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.StandInServer.fail;
import static server.StandInServer.m;
import static server.StandInServer.ok;

/** 章节课（列表、播放信息、讲义、掌握、关注、购买下单）与课程首页的接口；种子在 seed.json 的 courseSeed */
class CourseApi {
    private final Store store;
    private final UserApi users;
    private final JsonObject seed;
    /** "用户/课时" 的掌握与关注 */
    private final Set<String> grasped = new HashSet<>(), followed = new LinkedHashSet<>();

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
            case "zj/getclasshoursbuy": return buyInfo(q);
            case "zj/getorder": return order(q);
            case "course/index": return courseIndex(q);
            case "course/getapprelatedconfiguration": return ok(m("IsShowLive", true));
            default:
                return null;
        }
    }

    /** 用户是否已买下该商品（订单已支付） */
    boolean owns(String username, String productId) {
        for (Map<String, Object> o : store.orders) {
            if (!username.equals(o.get("username")) || !Integer.valueOf(1).equals(o.get("OrderStatus"))) continue;
            for (Object p : (List<?>) o.get("Products")) if (productId.equals(((Map<?, ?>) p).get("ProductsId"))) return true;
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

    private Map<String, Object> row(JsonObject h, String parent, Store.User u) {
        String id = Store.s(h, "Id");
        boolean free = h.has("ClassHoursType") && h.get("ClassHoursType").getAsInt() != 0;
        return m("Id", id, "ParentID", parent, "Title", Store.s(h, "Title"), "ClassHoursType", free ? 1 : 0,
                "HasBuy", owns(u.username, id), "UnlockWay", 0, "Status", 0, "VideoLength", h.get("VideoLength").getAsInt(),
                "HasStudyLength", 0, "VideoUnique", Store.s(h, "VideoUnique"), "pBuy", "0", "pBuyInfo", free ? "免费" : "¥" + Store.s(h, "Price"),
                "TotalGraspCount", 1, "TotalHasGraspCount", grasped.contains(u.username + "/" + id) ? 1 : 0, "Children", new ArrayList<>());
    }

    private Object classHours(StandInServer.Req q) {
        Store.User u = users.auth(q, UserApi.LOGIN);
        if (u == null) return fail(1, "请先登录");
        List<Object> tree = new ArrayList<>();
        int total = 0, grasp = 0;
        for (JsonElement e : seed.getAsJsonArray("lessons")) {
            JsonObject c = e.getAsJsonObject();
            List<Object> children = new ArrayList<>();
            for (JsonElement h : c.getAsJsonArray("Children")) {
                Map<String, Object> one = row(h.getAsJsonObject(), Store.s(c, "Id"), u);
                grasp += (Integer) one.get("TotalHasGraspCount");
                total++;
                children.add(one);
            }
            tree.add(m("Id", Store.s(c, "Id"), "ParentID", "0", "Title", Store.s(c, "Title"), "ClassHoursType", 1, "HasBuy", false,
                    "UnlockWay", 0, "Status", 0, "Children", children));
        }
        return ok(m("ClassHoursList", tree, "PreviousYear", 0, "LastStudyClassHoursId", "", "LastGraspClassHoursId", "",
                "StudyProgress", 0, "TotalHasHoursCount", "0", "TotalHoursCount", String.valueOf(total),
                "GraspProgress", total == 0 ? 0 : grasp * 100 / total, "TotalHasGraspCount", String.valueOf(grasp), "TotalGraspCount", String.valueOf(total)));
    }

    /** 播放信息：收费课时未购买时拒绝 */
    private Object playing(StandInServer.Req q) {
        Store.User u = users.auth(q, UserApi.LOGIN);
        if (u == null) return fail(15, "请重新登录");
        JsonObject h = lesson(q.get("ClassHoursId"));
        if (h == null) return fail(2, "没有这个课时");
        Map<String, Object> me = row(h, "", u);
        if (Integer.valueOf(0).equals(me.get("ClassHoursType")) && !Boolean.TRUE.equals(me.get("HasBuy"))) return fail(3, "购买后才能观看");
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
        boolean all = q.num("IsBuyAllPack", 0) == 1;
        double money = (all ? allPrice() * 0.8 : h.get("Price").getAsInt()) * month[0] * month[1] / 10.0;
        String number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + store.nextId("");
        List<Object> products = new ArrayList<>();
        products.add(m("ProductsId", Store.s(h, "Id"), "Title", Store.s(h, "Title") + (all ? "（全包）" : ""), "Price", String.format("%.2f", money),
                "Img", "", "Count", "1", "OrderStatus", 0, "ProductsType", 9, "OrderNumber", number, "IsExpired", false));
        store.orders.add(m("username", u.username, "OrderNumber", number, "OrderStatus", 0, "OrderType", 9, "FundStatus", 0,
                "CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "ProductsCount", "1",
                "ProductsPrice", String.format("%.2f", money), "SysExpressPrice", "0", "Products", products));
        return ok(m("PayFunc", m("ShowButton", new int[]{1, 2}), "NeedMoney", money, "OrderNumber", number, "IsBuy", false, "Hasmoney", 0.0));
    }

    /** 课程首页：种子中的课程套餐（商品来自 products） */
    private Object courseIndex(StandInServer.Req q) {
        if (users.auth(q, UserApi.LOGIN) == null) return fail(1, "请先登录");
        List<Object> types = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("courses")) {
            List<Object> list = new ArrayList<>();
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("Products")) {
                JsonObject p = store.product(id.getAsString());
                list.add(m("Img", Store.s(p, "ProductImage"), "Title", Store.s(p, "ProductTitle"), "CurrentPrice", Store.s(p, "CurrentPrice"),
                        "Price", Store.s(p, "Price"), "ProductsId", id.getAsString(), "SaleInfo", "", "Tags", new ArrayList<>(),
                        "DetailUrl", "http://wap.exam-app.example/Course/Detail?ProductsId=" + id.getAsString()));
            }
            types.add(m("TaocanTypeName", Store.s(e.getAsJsonObject(), "TaocanTypeName"), "CourseTaocanList", list));
        }
        return ok(m("LiveTaocan", new ArrayList<>(), "CourseTaocanType", types, "SysClassTaocan", new ArrayList<>(),
                "SysClassFastTrack", new ArrayList<>(), "CourseConfig", new ArrayList<>()));
    }
}
