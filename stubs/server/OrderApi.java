/*
 * Routes each request by its path (and by the t parameter for user.ashx) to the order, coupon,
 * course-code, protocol, refund and points handlers, checked in a fixed order; handle returns null
 * when no route matches. Orders are kept in the shared store.orders list and looked up by username
 * plus order number. newOrder adds orders to that list, and paid marks an order and its product
 * rows as paid. Signed protocols, used codes and coupons, points and confidentiality agreements
 * are held only in this object's maps, keyed by username. balancePay compares the order price with
 * balance(), which returns 0, so only orders priced at zero pass that check.
 */
package server;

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

/**
 * 购买协议、优惠券、直接购买与押题/升级服务、众筹、订单详情与退款、账户（学币）、积分、报课码的接口。
 * 种子：seed.json 的 "orderSeed"（protocols：商品 → 协议名；bkCodes：报课码 → 商品；coupons；packs：押题与升级服务商品）。
 * 支付总是不成功：学币余额为 0，充值与第三方支付只经过替身，订单保持未支付；只有报课码生成已开通的订单。
 */
class OrderApi {
    private final StandInServer server;
    private final Store store;
    private final UserApi users;
    private final JsonObject seed;
    /** 用户 → 已签的协议（商品 ID → 签署信息） */
    private final Map<String, Map<String, Map<String, Object>>> signed = new LinkedHashMap<>();
    /** 用过的报课码 */
    private final java.util.Set<String> usedCodes = new java.util.HashSet<>();
    /** 用户 → 积分 */
    private final Map<String, Integer> points = new LinkedHashMap<>();
    /** 用过的优惠券（用户名/券号） */
    private final java.util.Set<String> usedCoupons = new java.util.HashSet<>();
    /** 用户 → 保密协议的签署信息 */
    private final Map<String, Map<String, Object>> agreements = new LinkedHashMap<>();

    OrderApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
        this.users = new UserApi(server);
        this.seed = store.seed.getAsJsonObject("orderSeed");
    }

    Object handle(StandInServer.Req q) {
        if (q.is("user.ashx") && q.get("t").equalsIgnoreCase("open")) return balancePay(q);
        if (q.is("user.ashx") && q.get("t").equalsIgnoreCase("signagreement")) return agreement(q);
        if (q.is("Confidentiality/Index")) return StandInServer.isPageOrFile(q) ? packsPage(q) : packs(q);
        if (q.route.startsWith("Protocol/View/")) return protocolFile(q.route.substring("Protocol/View/".length()));
        if (q.is("Service/Index") || q.is("Crowdfunding/Deal")) {
            // 静态页面（客服、众筹协议）：内容在种子的 orderSeed.pages
            return "<html><body>" + seed.getAsJsonObject("pages").get(q.route).getAsString() + "</body></html>";
        }
        if (q.is("JF/Mall")) return mall(q);
        if (q.is("User/GetDistributeMaster")) {
            // 支付后推荐老师：已支付的订单，考试有老师时显示老师的微信
            Store.User u = user(q);
            Map<String, Object> o = u == null ? null : order(u, q.get("OrderNumber"));
            if (o == null) return fail(1, "订单不存在");
            if (!Integer.valueOf(1).equals(o.get("OrderStatus"))) return fail(2, "订单未支付");
            JsonElement t = store.seed.getAsJsonObject("teachers").get(q.get("SysClassId"));
            return ok(m("IsShow", t != null, "TeacherInfo", t));
        }
        if (q.is("STExams/GetOrderPayFunc")) {
            // 订单的支付方式：待支付的订单，种子允许时可用华为支付
            Store.User u = user(q);
            Map<String, Object> o = u == null ? null : order(u, q.get("OrderNumber"));
            if (o == null) return fail(1, "订单不存在");
            Map<String, Object> r = ok(null);
            r.put("IsEnableHuweiPay", seed.get("huaweiPay").getAsBoolean() && Integer.valueOf(0).equals(o.get("OrderStatus")));
            return r;
        }
        if (q.is("YHCard.ashx") || q.is("coupon.ashx")) return coupons(q);
        if (q.is("CreateOrder.ashx")) return createOrder(q);
        if (q.is("Course/BuyProducts")) return buy(q);
        if (q.is("Protocol/GetProductsProtocol")) return productsProtocol(q);
        if (q.is("BKCode/GetBKProductsList") || q.is("BKCodeReceive.ashx")) return bkCode(q);
        if (q.is("JF/JFTaskFinish")) {
            // 积分任务：分享成功后 +5 分
            Store.User u = user(q);
            if (u == null) return state(0, "请先登录", null);
            if (!q.get("type").equals("share")) return state(0, "未知的任务", null);
            int total = (points.containsKey(u.username) ? points.get(u.username) : 0) + 5;
            points.put(u.username, total);
            server.say("JF task share: " + u.username + " +5 = " + total);
            return state(1, "分享任务完成，积分+5", total);
        }
        if (q.is("JF")) {
            Store.User u = user(q);
            int p = u == null || !points.containsKey(u.username) ? 0 : points.get(u.username);
            return "<html><body><p>我的积分：" + p + "</p><button onclick=\"android.share()\">分享赚积分</button></body></html>";
        }
        if (q.is("AccountRecord.ashx")) {
            // 学币收支记录：充值只经过支付替身（总是取消），所以没有记录
            return users.auth(q, UserApi.ANY) == null ? UserApi.noUser() : state(1, "", m("AccountRecordList", new ArrayList<>()));
        }
        if (q.is("Crowdfunding/GetCreateCFProjectInfo")) {
            // 账户信息：众筹的选项（ResultCode）和钱包的学币余额、可用优惠券数（State）
            Store.User u = user(q);
            if (u == null) return fail(1, "请先登录");
            List<Object> times = new ArrayList<>();
            for (int d : new int[]{3, 7, 15}) times.add(m("Key", d, "Value", d + "天"));
            int cards = 0;
            for (JsonElement e : seed.getAsJsonArray("coupons")) if (couponState(u, e.getAsJsonObject()) == 1) cards++;
            Map<String, Object> r = ok(m("TotalMoney", String.valueOf((int) balance(u)), "YHCardCount", String.valueOf(cards), "ExpireTime", times, "Deal", m("Url", "http://wap.edu-site.example/Crowdfunding/Deal", "Title", "众筹协议"),
                    "Remark", "<p>好友帮你付款，凑满后订单自动支付</p>", "Explain", "帮我付一下学费吧！"));
            r.put("State", 1);
            return r;
        }
        if (q.is("Crowdfunding/CreateCFProject")) return createProject(q);
        if (q.is("STExams/ReFound")) {
            return ok(m("Description", "<p>已付款且未开始学习的订单可申请退款，需上传付款凭证照片，审核约3个工作日。</p>"));
        }
        if (q.is("STExams/ApplyReFound")) return applyRefund(q);
        if (q.is("STExams/GetOrderInfo")) {
            Store.User u = user(q);
            Map<String, Object> o = u == null ? null : order(u, q.get("OrderNumber"));
            if (o == null) return fail(1, "订单不存在");
            Map<String, Object> d = new LinkedHashMap<>(o);
            String[] blank = {"Funded", "0", "SupportCount", "0", "ExpireInfo", "", "companyName", "", "SysExpressNumber", "", "Address", "",
                "Consignee", "", "Mobile", "", "Postcode", "", "CompleteTime", "", "PayWay", "", "ReceiptType", "不需要发票", "ReceiptTitle", "", "TAXID", ""};
            for (int i = 0; i < blank.length; i += 2) if (!d.containsKey(blank[i])) d.put(blank[i], blank[i + 1]);
            d.put("CancelTime", Integer.valueOf(0).equals(o.get("OrderStatus")) ? "订单24小时内未支付将自动取消" : String.valueOf(o.get("CancelTime")));
            return ok(d);
        }
        if (q.is("Protocol/SignProtocol") || q.is("Protocol/SignUserProtocol")) return sign(q);
        if (q.is("Protocol/UserProtocol")) return protocolList(q);
        if (q.is("Protocol/GetProtocol")) {
            Store.User u = user(q);
            if (u == null) return fail(1, "请先登录");
            List<String> todo = unsigned(u);
            if (!q.get("Id").isEmpty()) todo.retainAll(java.util.Collections.singleton(q.get("Id")));
            if (todo.isEmpty()) return fail(9, "没有需要签署的协议");
            StringBuilder t = new StringBuilder();
            for (String id : todo) t.append(seed.getAsJsonObject("protocols").get(id).getAsString()).append(' ');
            return ok(m("IsSignProtocol", true, "ProtocolInfo", "请阅读并签署：" + t.toString().trim(), "ProtocolTitle", t.toString().trim(),
                    "RealName", "", "UserSign", "", "ProtocolContent", "<p>" + t.toString().trim() + "</p>"));
        }
        return null;
    }

    /** 用户的学币余额：充值只经过支付替身（总是取消），所以为 0 */
    private double balance(Store.User u) {
        return 0;
    }

    Map<String, Object> order(Store.User u, String number) {
        for (Map<String, Object> o : store.orders) {
            if (o.get("username").equals(u.username) && o.get("OrderNumber").equals(number)) return o;
        }
        return null;
    }

    /** 学币支付：余额够才把待支付订单记为已支付 */
    private Object balancePay(StandInServer.Req q) {
        Store.User u = users.auth(q, UserApi.ANY);
        Map<String, Object> o = u == null ? null : order(u, q.get("ordernumber"));
        if (o == null) return state(0, "订单不存在", null);
        // 免费报名的订单下单时已开通，app 仍按应付 0 元走学币支付：答已支付，不再开通
        if ("免费报名".equals(o.get("PayWay")) && Integer.valueOf(1).equals(o.get("OrderStatus"))) return state(1, "支付成功", null);
        if (!Integer.valueOf(0).equals(o.get("OrderStatus"))) return state(0, "订单不是待支付状态", null);
        if (Double.parseDouble((String) o.get("ProductsPrice")) > balance(u)) return state(0, "学币余额不足", null);
        paid(o, "学币");
        return state(1, "支付成功", null);
    }

    /** 订单（连同其中的商品行）记为已支付：收费的可申请退款（ReFundStatus 3），免费开通的不可退（4） */
    @SuppressWarnings("unchecked")
    void paid(Map<String, Object> o, String payWay) {
        o.put("OrderStatus", 1);
        for (Object item : (List<?>) o.get("Products")) ((Map<String, Object>) item).put("OrderStatus", 1);
        o.put("ReFundStatus", Double.parseDouble((String) o.get("ProductsPrice")) > 0 ? 3 : 4);
        o.put("PayWay", payWay);
        o.put("CompleteTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
    }

    /** 为待支付订单发起众筹（ProjectType 1）或代付（2）；订单仍待支付 */
    private Object createProject(StandInServer.Req q) {
        Store.User u = user(q);
        if (u == null) return fail(1, "请先登录");
        Map<String, Object> o = order(u, q.get("OrderNumber"));
        if (o == null) return fail(2, "订单不存在");
        if (!Integer.valueOf(0).equals(o.get("OrderStatus"))) return fail(3, "订单不是待支付状态");
        if (o.get("ProjectId") == null) {
            o.put("ProjectId", store.nextId("CF"));
            if (q.num("ProjectType", 1) == 1) {
                o.put("OrderType", 2);
                o.put("FundStatus", 1);
            }
            o.put("Explain", q.get("Explain"));
            o.put("ExpireTime", q.get("ExpireTime"));
            // 众筹：好友的支持只经过分享（替身），所以已筹 0 元、0 人支持；有效期按所选天数（默认 3 天）
            int days = q.num("ExpireTime", 3);
            o.put("Funded", "0.00");
            o.put("SupportCount", "0");
            o.put("Progress", 0);
            o.put("SupportList", new ArrayList<>());
            o.put("ExpireInfo", "有效期" + days + "天，至" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(System.currentTimeMillis() + days * 86400000L)));
        }
        return ok(m("ProjectId", o.get("ProjectId")));
    }

    /** 退款申请：只有已支付、可退款（ReFundStatus 3 或未设）的订单，带说明、手机号和至少一张照片 */
    private Object applyRefund(StandInServer.Req q) {
        Store.User u = user(q);
        if (u == null) return fail(1, "请先登录");
        Map<String, Object> o = order(u, q.get("OrderNumber"));
        if (o == null) return fail(2, "订单不存在");
        if (!Integer.valueOf(1).equals(o.get("OrderStatus"))) return fail(3, "订单未支付，不能申请退款");
        Object rs = o.get("ReFundStatus");
        if (rs != null && !Integer.valueOf(3).equals(rs)) return fail(4, "该订单已申请过退款");
        if (q.get("Description").isEmpty() || !q.get("Mobile").matches("1\\d{10}") || q.num("files", 0) < 1) return fail(5, "请填写退款说明、手机号并上传凭证");
        o.put("ReFundStatus", 0);
        o.put("ReFundInfo", m("Mobile", q.get("Mobile"), "Description", q.get("Description"), "Photos", q.num("files", 0)));
        return m("ResultCode", 0, "Message", "退款申请已提交", "Data", null);
    }

    /** 优惠券的状态：1 可用，2 已用，3 过期（未用而过了有效期） */
    private int couponState(Store.User u, JsonObject c) {
        if (usedCoupons.contains(u.username + "/" + Store.s(c, "YhNumber"))) return 2;
        return Store.s(c, "ExpireTime").compareTo(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())) < 0 ? 3 : 1;
    }

    /** YHCard.ashx t=list（UseState 1/2/3）与 coupon.ashx t=list（三组） */
    private Object coupons(StandInServer.Req q) {
        boolean detail = q.get("t").equalsIgnoreCase("detail");
        Store.User u = users.auth(q, detail ? UserApi.ANY : UserApi.SIGN);
        if (u == null) return UserApi.noUser();
        if (detail) {
            // 一张券的详情（app 只带用户名）；券适用于种子里的全部考试
            StringBuilder exams = new StringBuilder();
            for (JsonElement e : store.seed.getAsJsonArray("exams")) exams.append(exams.length() > 0 ? "、" : "").append(Store.s(e.getAsJsonObject(), "Title"));
            for (JsonElement e : seed.getAsJsonArray("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (!Store.s(c, "YhNumber").equals(q.get("yhNumber"))) continue;
                return state(1, "", m("Title", Store.s(c, "Title"), "YhMoney", c.get("YhMoney").getAsInt(), "ExpireTime", Store.s(c, "ExpireTime"),
                        "YhLimit", c.get("YhLimit").getAsDouble(), "YhNumber", Store.s(c, "YhNumber"), "sysclassNames", exams.toString(), "Unit", Store.s(c, "Unit")));
            }
            return state(0, "优惠券不存在", null);
        }
        Map<Integer, List<Object>> by = new LinkedHashMap<>();
        for (int i = 1; i <= 3; i++) by.put(i, new ArrayList<>());
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("ExpireTime1", Store.s(c, "ExpireTime"));
            by.get(couponState(u, c)).add(c);
        }
        if (q.is("YHCard.ashx")) return state(1, "", by.get(q.num("UseState", 1)));
        return state(1, "", m("NotUsed", by.get(1), "Used", by.get(2), "Expired", by.get(3)));
    }

    /** 确认订单：t=gets 附上可用的优惠券（满额才 CanUse）；t=add 用券时校验并减价，券记为已用 */
    @SuppressWarnings("unchecked")
    private Object createOrder(StandInServer.Req q) {
        Store.User u = users.auth(q, UserApi.LOGIN);
        String yh = q.get("YhNumber");
        JsonObject coupon = null;
        for (JsonElement e : seed.getAsJsonArray("coupons")) if (!yh.isEmpty() && Store.s(e.getAsJsonObject(), "YhNumber").equals(yh)) coupon = e.getAsJsonObject();
        double total = 0;
        if (u != null) for (String id : u.cart) total += product(id).get("CurrentPrice").getAsDouble();
        if (q.get("t").equalsIgnoreCase("add") && !yh.isEmpty()) {
            if (coupon == null || couponState(u, coupon) != 1 || total < coupon.get("YhLimit").getAsDouble()) return state(0, "优惠券不可用", null);
        }
        Object out = users.handle(q);
        if (u == null || !(out instanceof Map) || !Integer.valueOf(1).equals(((Map<String, Object>) out).get("State"))) return out;
        Map<String, Object> r = (Map<String, Object>) out;
        if (q.get("t").equalsIgnoreCase("gets")) {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (couponState(u, c) != 1) continue;
                list.add(m("CanUse", total >= c.get("YhLimit").getAsDouble(), "YhNumber", Store.s(c, "YhNumber"), "YhMoney", c.get("YhMoney"),
                        "Title", Store.s(c, "Title"), "ExpiresTime", Store.s(c, "ExpireTime"), "YhLimit", Store.s(c, "YhLimit"), "Unit", Store.s(c, "Unit")));
            }
            ((Map<String, Object>) ((List<Object>) r.get("Data")).get(0)).put("vyhList", list);
        } else if (!yh.isEmpty()) {
            Map<String, Object> o = order(u, (String) r.get("Data"));
            double money = Math.max(0, total - coupon.get("YhMoney").getAsDouble());
            o.put("ProductsPrice", String.format("%.2f", money));
            o.put("YhNumber", yh);
            r.put("Money", money);
            usedCoupons.add(u.username + "/" + yh);
        }
        return r;
    }

    /** 报课码：GetBKProductsList 查看能开通的商品；BKCodeReceive.ashx 激活，生成已开通的订单，码只能用一次 */
    private Object bkCode(StandInServer.Req q) {
        boolean receive = q.is("BKCodeReceive.ashx");
        Store.User u = user(q);
        if (u == null) return receive ? UserApi.noUser() : fail(1, "请先登录");
        String code = (receive ? q.get("code") : q.get("Code")).trim();
        JsonObject found = null;
        for (JsonElement e : seed.getAsJsonArray("bkCodes")) if (Store.s(e.getAsJsonObject(), "Code").equalsIgnoreCase(code)) found = e.getAsJsonObject();
        String error = found == null ? "报课码不存在" : usedCodes.contains(Store.s(found, "Code")) ? "报课码已使用" : null;
        if (error != null) return receive ? state(0, error, null) : fail(2, error);
        JsonObject p = product(Store.s(found, "ProductId"));
        boolean needAddress = found.has("NeedAddress") && found.get("NeedAddress").getAsBoolean();
        if (!receive) {
            List<Object> list = new ArrayList<>();
            list.add(m("Title", Store.s(p, "ProductTitle"), "Img", Store.s(p, "ProductImage"), "Message", "激活后即可学习"));
            return ok(m("IsNeedAddress", needAddress, "AreaList", UserApi.areas(store), "UserAddress", u.address, "ProductsList", list));
        }
        if (needAddress && u.address == null) return state(0, "请先填写收货地址", null);
        usedCodes.add(Store.s(found, "Code"));
        List<JsonObject> one = new ArrayList<>();
        one.add(p);
        Map<String, Object> o = newOrder(u, one, 1, "报课码");
        // 随课程寄送资料的报课码：订单带上用户保存的收货地址
        if (needAddress) UserApi.shipTo(o, u.address);
        return state(1, "激活成功", null);
    }

    /** 保密协议（押题、升级服务购买前签署）：type=get 查询，type=update 签署 */
    private Object agreement(StandInServer.Req q) {
        Store.User u = user(q);
        if (u == null) return UserApi.noUser();
        Map<String, Object> a = agreements.get(u.username);
        if (q.get("type").equals("get")) {
            return state(1, "", m("IsFirstBuy", a == null, "Mobile", a == null ? u.mobile : a.get("Mobile"),
                    "IDCard", a == null ? "" : a.get("IDCard"), "RealName", a == null ? "" : a.get("RealName")));
        }
        if (q.get("RealName").trim().isEmpty() || !q.get("IDCard").matches("\\d{17}[\\dXx]|\\d{15}") || !q.get("mobile").matches("1\\d{10}")) {
            return state(0, "姓名、身份证号或手机号不正确", null);
        }
        agreements.put(u.username, m("Mobile", q.get("mobile"), "IDCard", q.get("IDCard"), "RealName", q.get("RealName")));
        return state(1, "协议已签署", null);
    }

    /** 押题（Type 0 或其他）或升级服务（Type 1）的单科与全科商品；已买的 Status 1 */
    private Object packs(StandInServer.Req q) {
        Store.User u = user(q);
        if (u == null) return fail(1, "请先登录");
        int type = q.get("Type").equals("1") ? 1 : 0;
        List<Object> single = new ArrayList<>(), whole = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("packs")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("Type").getAsInt() != type) continue;
            boolean owned = owns(u, Store.s(p, "ProductId"));
            Map<String, Object> row = m("ProductsTitle", Store.s(p, "ProductTitle"), "ProductsId", Store.s(p, "ProductId"), "CurrentPrice", p.get("CurrentPrice"),
                    "Price", p.get("Price"), "IsSelected", !owned, "Status", owned ? 1 : 0, "IsBuy", owned, "FileUrl", "");
            (p.get("Whole").getAsBoolean() ? whole : single).add(row);
        }
        String title = type == 1 ? "升级服务协议" : "考前押密保密协议";
        return ok(m("IsShowProtocol", !agreements.containsKey(u.username), "ProtocolTitle", title, "ProtocolContent", "<p>" + title + "：资料仅限本人使用，不得外传。</p>",
                "SingleSubject", m("List", single, "IncreasedPricesTips", "", "ProductsIntro", "", "IsShowBuy", true),
                "WholeSubject", m("List", whole, "IncreasedPricesTips", "", "ProductsIntro", "", "IsShowBuy", true)));
    }

    /** 商品：种子的 products 或 orderSeed 的 packs */
    private JsonObject product(String id) {
        JsonObject p = store.product(id);
        if (p != null) return p;
        for (JsonElement e : seed.getAsJsonArray("packs")) if (Store.s(e.getAsJsonObject(), "ProductId").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private boolean owns(Store.User u, String productId) {
        return store.paidProducts(u.username).contains(productId);
    }

    /** 新订单（status 0 待支付；1 = 已开通，如激活码）；商品行的 SysClassId 是商品所属的科目（我的订单里"去答题"按它打开题库） */
    Map<String, Object> newOrder(Store.User u, List<JsonObject> products, int status, String payWay) {
        String number = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + store.nextId("");
        List<Object> items = new ArrayList<>();
        double money = 0;
        for (JsonObject p : products) {
            money += p.get("CurrentPrice").getAsDouble();
            items.add(m("ProductsId", Store.s(p, "ProductId"), "Title", Store.s(p, "ProductTitle"), "Price", Store.s(p, "CurrentPrice"), "Img", "",
                    "Count", "1", "OrderStatus", status, "ProductsType", p.get("ProductsType").getAsInt(), "OrderNumber", number, "IsExpired", false,
                    "SysClassId", Store.s(p, "SubjectId")));
        }
        Map<String, Object> o = m("username", u.username, "OrderNumber", number, "OrderStatus", status, "OrderType", 1, "FundStatus", 0,
                "CreateTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), "ProductsCount", String.valueOf(items.size()),
                "ProductsPrice", String.format("%.2f", status == 1 ? 0 : money), "SysExpressPrice", "0", "PayWay", payWay, "Products", items);
        if (status == 1) paid(o, payWay);
        store.orders.add(o);
        return o;
    }

    /** 直接购买（JSON 的 ProductsIdList 或参数 ProductsId，逗号分隔）：生成待支付订单 */
    private Object buy(StandInServer.Req q) {
        Store.User u = users.auth(q, UserApi.ANY);
        if (u == null) return fail(1, "请先登录");
        List<String> ids = new ArrayList<>();
        JsonObject j = q.json == null ? null : q.json.has("Data") && q.json.get("Data").isJsonObject() ? q.json.getAsJsonObject("Data") : q.json;
        if (j != null && j.has("ProductsIdList")) for (JsonElement e : j.getAsJsonArray("ProductsIdList")) ids.add(e.getAsString());
        else for (String id : q.get("ProductsId").split(",")) ids.add(id);
        List<JsonObject> products = new ArrayList<>();
        for (String id : ids) {
            if (id.trim().isEmpty()) continue;
            JsonObject p = product(id.trim());
            if (p == null) return fail(2, "商品不存在");
            if (owns(u, id.trim())) return fail(3, "已购买过该商品");
            products.add(p);
        }
        if (products.isEmpty()) return fail(2, "请选择商品");
        double sum = 0;
        for (JsonObject p : products) sum += p.get("CurrentPrice").getAsDouble();
        // 免费课程报名即开通，收费的生成待支付订单
        Map<String, Object> o = newOrder(u, products, sum == 0 ? 1 : 0, sum == 0 ? "免费报名" : "");
        double money = Double.parseDouble((String) o.get("ProductsPrice"));
        Map<String, Object> r = ok(m("OrderNumber", o.get("OrderNumber"), "NeedMoney", money, "PayFunc", m("ShowButton", new int[]{1}), "IsBuy", sum == 0, "Hasmoney", 0.0));
        if (sum > 0) r.put("Message", "订单已生成，请到我的订单中支付");
        return r;
    }

    private Store.User user(StandInServer.Req q) {
        return users.auth(q, UserApi.LOGIN);
    }

    /** 请求中的商品（JSON 的 ProductsId 数组），没有时为用户购物车里的商品 */
    private List<String> products(StandInServer.Req q, Store.User u) {
        List<String> ids = new ArrayList<>();
        JsonObject j = q.json == null ? null : q.json.has("Data") && q.json.get("Data").isJsonObject() ? q.json.getAsJsonObject("Data") : q.json;
        if (j != null && j.has("ProductsId") && j.get("ProductsId").isJsonArray()) {
            for (JsonElement e : j.getAsJsonArray("ProductsId")) ids.add(e.getAsString());
        }
        if (ids.isEmpty() && !q.get("ProductsId").isEmpty()) ids.add(q.get("ProductsId"));
        if (ids.isEmpty()) ids.addAll(u.cart);
        return ids;
    }

    private Map<String, Map<String, Object>> signedOf(Store.User u) {
        Map<String, Map<String, Object>> s = signed.get(u.username);
        if (s == null) signed.put(u.username, s = new LinkedHashMap<>());
        return s;
    }

    /** 用户购物车和订单里的商品中，有协议而还没签的 */
    private List<String> unsigned(Store.User u) {
        java.util.Set<String> ids = new java.util.LinkedHashSet<>(u.cart);
        for (Map<String, Object> o : store.orders) {
            if (!u.username.equals(o.get("username"))) continue;
            for (Object item : (List<?>) o.get("Products")) ids.add(String.valueOf(((Map<?, ?>) item).get("ProductsId")));
        }
        List<String> out = new ArrayList<>();
        for (String id : ids) if (seed.getAsJsonObject("protocols").has(id) && !signedOf(u).containsKey(id)) out.add(id);
        return out;
    }

    /** 协议列表：status 0 未签署，1 已签署 */
    private Object protocolList(StandInServer.Req q) {
        Store.User u = user(q);
        if (u == null) return fail(1, "请先登录");
        List<Object> out = new ArrayList<>();
        if (q.get("status").equals("1")) {
            for (Map<String, Object> s : signedOf(u).values()) {
                out.add(m("Id", s.get("Id"), "Title", s.get("Title"), "Url", "http://wap.edu-site.example/Protocol/View/" + s.get("File") + ".pdf"));
            }
        } else {
            for (String id : unsigned(u)) out.add(m("Id", id, "Title", seed.getAsJsonObject("protocols").get(id).getAsString(), "Url", ""));
        }
        return ok(out);
    }

    /** 还没签的协议：有则 IsSignProtocol = true */
    private Object productsProtocol(StandInServer.Req q) {
        Store.User u = user(q);
        if (u == null) return fail(1, "请先登录");
        JsonObject protocols = seed.getAsJsonObject("protocols");
        StringBuilder titles = new StringBuilder();
        for (String id : products(q, u)) {
            if (protocols.has(id) && !signedOf(u).containsKey(id)) titles.append(protocols.get(id).getAsString()).append(' ');
        }
        Map<String, Object> last = signedOf(u).isEmpty() ? null : new ArrayList<>(signedOf(u).values()).get(signedOf(u).size() - 1);
        return ok(m("IsSignProtocol", titles.length() > 0, "ProtocolInfo", "请阅读并签署：" + titles.toString().trim(),
                "ProtocolTitle", "<p>" + titles.toString().trim() + "</p>", "RealName", last == null ? "" : last.get("RealName"),
                "UserSign", last == null ? "" : last.get("UserSign"), "ProtocolContent", ""));
    }

    private Object sign(StandInServer.Req q) {
        Store.User u = user(q);
        if (u == null) return fail(1, "请先登录");
        if (q.get("RealName").isEmpty() || !q.get("UserSign").matches("\\d{17}[\\dXx]|\\d{15}")) return fail(2, "姓名或身份证号不正确");
        JsonObject protocols = seed.getAsJsonObject("protocols");
        List<String> ids = products(q, u);
        if (q.is("Protocol/SignUserProtocol")) {
            ids = unsigned(u);
            if (!q.get("IsSignAll").equals("true")) ids.retainAll(java.util.Collections.singleton(q.get("Id")));
        }
        for (String id : ids) {
            if (!protocols.has(id)) continue;
            signedOf(u).put(id, m("Id", id, "ProductsId", id, "Title", protocols.get(id).getAsString(), "RealName", q.get("RealName"),
                    "UserSign", q.get("UserSign"), "IsSign", true, "File", store.nextId("P"),
                    "Time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())));
        }
        return m("ResultCode", 0, "Message", "签署成功", "Data", null);
    }

    /** 已签协议的文件（Protocol/View/{File}.pdf）：协议名、签署人、身份证号和签署时间 */
    private Object protocolFile(String name) {
        for (Map<String, Map<String, Object>> mine : signed.values()) {
            for (Map<String, Object> s : mine.values()) {
                if (!name.equals(s.get("File") + ".pdf")) continue;
                server.say("protocol file " + name);
                return new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "application/pdf")
                        .setBody(new okio.Buffer().write(pdf(String.valueOf(s.get("Title")), "学员姓名：" + s.get("RealName"), "身份证号：" + s.get("UserSign"),
                                "签署时间：" + s.get("Time"), "本协议经学员在线签署后生效。")));
            }
        }
        return new okhttp3.mockwebserver.MockResponse().setResponseCode(404).setBody("no file " + name);
    }

    /** 一页的 PDF，每段一行（宋体 STSong-Light，UCS-2 编码，文字写成十六进制） */
    static byte[] pdf(String... lines) {
        StringBuilder c = new StringBuilder("BT /F1 14 Tf 40 800 Td 24 TL");
        for (String l : lines) {
            c.append(" <");
            for (char ch : l.toCharArray()) c.append(String.format("%04X", (int) ch));
            c.append("> '");
        }
        c.append(" ET");
        String[] obj = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
            "<< /Length " + c.length() + " >>\nstream\n" + c + "\nendstream",
            "<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 4 >> /FontDescriptor 7 0 R >>",
            "<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880] /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] at = new int[obj.length];
        for (int i = 0; i < obj.length; i++) {
            at[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(obj.length + 1).append("\n0000000000 65535 f \n");
        for (int a : at) out.append(String.format("%010d 00000 n \n", a));
        out.append("trailer\n<< /Size ").append(obj.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** 积分商城页：种子里的礼品和兑换所需积分，积分不够的不能兑换 */
    private Object mall(StandInServer.Req q) {
        Store.User u = user(q);
        if (u == null) return "<html><body><button onclick=\"android.login()\">请先登录</button></body></html>";
        int p = points.containsKey(u.username) ? points.get(u.username) : 0;
        StringBuilder h = new StringBuilder("<html><body onload=\"android.settitle('积分商城')\"><p>我的积分：" + p + "</p><ul>");
        for (JsonElement e : seed.getAsJsonArray("mall")) {
            JsonObject g = e.getAsJsonObject();
            int need = g.get("Points").getAsInt();
            h.append("<li>").append(Store.s(g, "Title")).append("，").append(need).append("积分 <button").append(p < need ? " disabled>积分不足" : ">兑换").append("</button></li>");
        }
        return h.append("</ul></body></html>").toString();
    }

    /** 考前押密首页（网页）：考试的押题商品，“进入押密”调用 android.enter() */
    private Object packsPage(StandInServer.Req q) {
        JsonObject exam = store.exam(q.get("Id"));
        StringBuilder h = new StringBuilder("<html><body><h3>" + (exam == null ? "" : Store.s(exam, "Title")) + " 考前押密</h3><ul>");
        for (JsonElement e : seed.getAsJsonArray("packs")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("Type").getAsInt() == 0) h.append("<li>").append(Store.s(p, "ProductTitle")).append(" ¥").append(p.get("CurrentPrice").getAsDouble()).append("</li>");
        }
        return h.append("</ul><button onclick=\"android.enter()\">进入押密</button><button onclick=\"android.finish()\">返回</button></body></html>").toString();
    }
}
