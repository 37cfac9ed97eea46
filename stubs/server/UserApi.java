/*
 * Answers the app's account, config, protocol, notice, area, cart and order requests from the
 * in-memory Store and its seed JSON. handle picks a branch by request path and returns null for a
 * path it does not know. auth finds the user by username; in LOGIN or SIGN mode it also checks key
 * against the user's token with StandInServer.isToken, and SIGN also accepts the fixed SALT. SMS
 * codes are random six-digit strings printed through server.say, and checkCode removes a code once
 * it matches. Orders are built from the cart and kept in store.orders; no code here marks one as
 * paid, so OrderStatus is only ever 0, or 2 after a cancel.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static server.StandInServer.m;
import static server.StandInServer.ok;
import static server.StandInServer.state;

/** 账号、配置、通知、购物车与订单的接口（user.ashx、GetAppConfigs、cart.ashx、CreateOrder.ashx、order.ashx ...） */
class UserApi {
    /** 参数 key 的要求：不查（JSON 接口或不带 key 的接口）、登录令牌、登录令牌或签名 */
    static final int ANY = 0, LOGIN = 1, SIGN = 2;

    private final StandInServer server;
    private final Store store;
    private final Random random = new Random();

    UserApi(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** 请求中的用户；参数 key 不对时为 null */
    Store.User auth(StandInServer.Req q, int mode) {
        Store.User u = store.users.get(q.get("username"));
        if (u == null || mode == ANY) return u;
        String key = q.get("key");
        if (StandInServer.isToken(key, u.token) || (mode == SIGN && StandInServer.isToken(key, StandInServer.SALT))) return u;
        return null;
    }

    Object handle(StandInServer.Req q) {
        String t = q.get("t");
        if (q.is("user.ashx")) return user(q, t);
        if (q.is("GetAppConfigs")) return ok(store.seed.get("config"));
        // 注册协议（Activity_Register）与下单协议（EstimateBuyActivity）：id 为协议编号，正文在 seed.json 的 "protocolHtml"
        if (q.is("STExams/GetProtocolHTML")) {
            JsonElement html = store.seed.getAsJsonObject("protocolHtml").get(q.get("id").toLowerCase());
            return html == null ? StandInServer.fail(1, "协议不存在") : ok(m("HTML", html.getAsString()));
        }
        if (q.is("third.ashx")) return third(q, t);
        if (q.is("JPushTags.ashx")) return pushTags(q, t);
        if (q.is("cart.ashx")) return cart(q, t);
        if (q.is("CreateOrder.ashx")) return createOrder(q, t);
        if (q.is("order.ashx")) return order(q, t);
        if (q.is("STExams/GetOrderList")) return orderList(q);
        if (q.is("AppUserMessage/GetList")) return notices(q);
        if (q.is("AppUserMessage/SetRead")) {
            store.readNotices.add(q.get("Data"));
            return ok(null);
        }
        if (q.is("AppUserMessage/Clear")) {
            // 只清空所给类型（0 通知，1 老师消息）
            for (JsonElement e : store.seed.getAsJsonArray("notices")) {
                if (q.get("Type").isEmpty() || q.get("Type").equals(Store.s(e.getAsJsonObject(), "Type"))) {
                    store.readNotices.add(q.get("Username") + "/" + Store.s(e.getAsJsonObject(), "Id"));
                }
            }
            return ok(null);
        }
        // 选择报考地（SettingZoneActivity）读 Children，下单的地区选择读 Chirldren
        if (q.is("SysArea/GetsArea")) return ok(new com.google.gson.JsonParser().parse(store.seed.get("regions").toString().replace("\"Chirldren\":", "\"Children\":")));
        if (q.is("ApplyArea/GetApplyArea") || q.is("ApplyArea/InsertOrUpdate")) {
            Store.User u = auth(q, ANY);
            if (u == null) return StandInServer.fail(1, "请先登录");
            if (q.is("ApplyArea/InsertOrUpdate")) u.areaName = q.get("AreaName");
            return ok(m("AreaName", u.areaName));
        }
        return null;
    }

    static Map<String, Object> noUser() {
        return state(0, "请先登录", null);
    }

    /* ---------- user.ashx ---------- */

    private Object user(StandInServer.Req q, String t) {
        switch (t.toLowerCase()) {
            case "visitorlogin": {
                Store.User u = store.newUser(store.nextId("visitor"), true);
                u.examId = q.get("examid");
                return m("State", 1, "Message", "游客登录成功", "Data", m("Username", u.username, "IsVisitor", true),
                        "Token", u.token, "IsVisitor", true);
            }
            case "login": {
                Store.User u = store.users.get(q.get("username"));
                if (u == null) u = store.byMobile(q.get("username"));
                if (u == null || u.visitor || !q.get("password").equals(u.password)) return state(0, "用户名或密码错误", null);
                return login(u, 0);
            }
            case "checkisusegraphiccaptcha":
                return state(1, "", m("IsUse", false, "CodeUrl", "", "validatekey", q.get("validatekey")));
            case "getcode":
            case "getbackpasswordcode":
            case "mobilelogincode": {
                String mobile = q.get("mobile");
                if (!mobile.matches("1\\d{10}")) return state(0, "无效的手机号", null);
                boolean registered = store.byMobile(mobile) != null;
                if (t.equalsIgnoreCase("getbackpasswordcode") && !registered) return state(0, "该手机号未注册", null);
                String code = String.format("%06d", random.nextInt(1000000));
                store.codes.put(mobile, code);
                server.say("SMS code for " + mobile + ": " + code);
                return m("State", 1, "Message", "验证码已发送", "IsRegister", registered);
            }
            case "mobilelogin":
                return mobileLogin(q);
            case "visitorreg": {
                if (!checkCode(q)) return state(0, "验证码错误", null);
                Store.User old = store.users.get(q.get("username"));
                Store.User u = store.byMobile(q.get("mobile"));
                int first = 0;
                if (u == null) {
                    u = old != null && old.visitor ? old : store.newUser(q.get("mobile"), false);
                    u.mobile = q.get("mobile");
                    u.visitor = false;
                    u.password = q.get("password");
                    first = 1;
                }
                Map<String, Object> r = state(1, "注册成功", u.username);
                r.put("Token", u.token);
                r.put("IsFirst", first);
                return r;
            }
            case "getbackpassword": {
                Store.User u = store.byMobile(q.get("mobile"));
                if (u == null) return state(0, "该手机号未注册", null);
                if (!checkCode(q)) return state(0, "验证码错误", null);
                if (q.get("password").length() < 6) return state(0, "密码至少6位", null);
                u.password = q.get("password");
                return state(1, "密码已重置", null);
            }
            case "getdetail": {
                Store.User u = auth(q, SIGN);
                if (u == null) return noUser();
                return state(1, "", m("NickName", u.NickName, "Sex", u.Sex, "educationName", u.education, "ThirdSign", u.thirdSign,
                        "ThUserName", u.thUserName, "HeadPic", u.headPic, "TotalMoney", 0, "CardMoney", "0", "FS_Money", "0", "Mobile", u.mobile));
            }
            case "modify": {
                Store.User u = auth(q, SIGN);
                if (u == null) return noUser();
                if (q.p.containsKey("NickName")) u.NickName = q.get("NickName");
                if (q.p.containsKey("Sex")) u.Sex = q.num("Sex", 0);
                if (q.p.containsKey("education")) u.education = ExamApi.degree(store, q.get("education"));
                return state(1, "修改成功", null);
            }
            case "modifypassword": {
                Store.User u = auth(q, SIGN);
                if (u == null) return noUser();
                if (!q.get("oldpassword").equals(u.password)) return state(0, "原密码错误", null);
                if (!q.get("newpassword").equals(q.get("newpassword2")) || q.get("newpassword").length() < 6) return state(0, "新密码不一致或少于6位", null);
                u.password = q.get("newpassword");
                return state(1, "修改成功", null);
            }
            case "bind":
            case "unbind": {
                // 个人资料里绑定 / 解除绑定第三方账号（微信）
                Store.User u = auth(q, LOGIN);
                if (u == null) {
                    Map<String, Object> r = noUser();
                    r.put("IsReLogin", true);
                    return r;
                }
                String sign = q.get("ThirdSign");
                if (t.equalsIgnoreCase("unbind")) {
                    if (sign.isEmpty() || !sign.equals(u.thirdSign)) return state(0, "还未绑定", null);
                    u.thirdSign = u.thAccount = u.thUserName = "";
                    return state(1, "已解除绑定", null);
                }
                Store.User other = boundTo(sign, q.get("ThAccount"));
                if (other != null && other != u) return state(0, "该账号已绑定其他用户", null);
                u.thirdSign = sign;
                u.thAccount = q.get("ThAccount");
                u.thUserName = q.get("ThUserName");
                return state(1, "绑定成功", null);
            }
            case "getuserapplyareaandeducation": {
                Store.User u = auth(q, LOGIN);
                if (u == null) return noUser();
                String examId = u.examId.isEmpty() ? q.get("examid") : u.examId;
                JsonObject exam = store.exam(examId);
                int need = !u.visitor && (u.education.isEmpty() || u.areaName.isEmpty()) ? 1 : 0;
                return state(1, "", m("examId", examId, "examName", exam == null ? "" : Store.s(exam, "Title"),
                        "isNeedSelect", need, "education", u.education, "areaName", u.areaName));
            }
            case "saveaddress": {
                // 收货地址：地区须是种子里的地区，AreaPath 为从省到市的 Id
                Store.User u = auth(q, ANY);
                if (u == null) return noUser();
                String path = areaPath(store.seed.getAsJsonArray("regions"), q.get("SysAreaId"));
                if (path == null || q.get("Address").trim().isEmpty() || q.get("Consignee").trim().isEmpty() || !q.get("Mobile").matches("1\\d{10}")) {
                    return state(0, "请填写完整的收货地址", null);
                }
                u.address = m("Address", q.get("Address").trim(), "Consignee", q.get("Consignee").trim(), "Mobile", q.get("Mobile"),
                        "Postcode", q.get("Postcode"), "AreaPath", path, "AreaName", areaName(store.seed.getAsJsonArray("regions"), path.split(","), 0));
                return state(1, "收货地址已保存", null);
            }
            default:
                return state(0, "不支持的操作 " + t, null);
        }
    }

    /** 地区 Id 在地区树里的路径（"1,11"），找不到时为 null */
    private static String areaPath(com.google.gson.JsonArray level, String id) {
        if (level == null) return null;
        for (JsonElement e : level) {
            JsonObject a = e.getAsJsonObject();
            if (Store.s(a, "Id").equals(id)) return id;
            String sub = areaPath(a.getAsJsonArray("Children"), id);
            if (sub != null) return Store.s(a, "Id") + "," + sub;
        }
        return null;
    }

    private static String areaName(com.google.gson.JsonArray level, String[] path, int i) {
        for (JsonElement e : level) {
            JsonObject a = e.getAsJsonObject();
            if (!Store.s(a, "Id").equals(path[i])) continue;
            return Store.s(a, "Name") + (i + 1 < path.length ? areaName(a.getAsJsonArray("Children"), path, i + 1) : "");
        }
        return "";
    }

    /** 下单与报课码用的地区树（app 在这里读 Chirldren） */
    static com.google.gson.JsonElement areas(Store store) {
        return new com.google.gson.JsonParser().parse(store.seed.get("regions").toString().replace("\"Children\"", "\"Chirldren\""));
    }

    /** 订单的收货信息 */
    static void shipTo(Map<String, Object> o, Map<String, Object> a) {
        o.put("IsShowAddress", true);
        o.put("Address", a.get("AreaName") + " " + a.get("Address"));
        o.put("Consignee", a.get("Consignee"));
        o.put("Mobile", a.get("Mobile"));
        o.put("Postcode", a.get("Postcode"));
    }

    private Map<String, Object> login(Store.User u, int first) {
        Map<String, Object> r = state(1, "登录成功", u.username);
        r.put("Token", u.token);
        r.put("IsVisitor", u.visitor);
        r.put("username", u.username);
        r.put("IsFirst", first);
        return r;
    }

    /** 绑定了该第三方账号的用户 */
    private Store.User boundTo(String sign, String account) {
        if (sign.isEmpty() || account.isEmpty()) return null;
        for (Store.User u : store.users.values()) if (sign.equals(u.thirdSign) && account.equals(u.thAccount)) return u;
        return null;
    }

    /** 把第三方账号绑定到用户，先解开它原来绑定的 */
    private void bindThird(Store.User u, String sign, String account) {
        Store.User old = boundTo(sign, account);
        if (old != null) old.thirdSign = old.thAccount = old.thUserName = "";
        u.thirdSign = sign;
        u.thAccount = account;
    }

    /** 第三方登录（third.ashx）：t=login 已绑定的第三方账号直接登录；t=bind 用已有账号的用户名和密码绑定后登录 */
    private Object third(StandInServer.Req q, String t) {
        String sign = q.get("ThirdSign"), account = q.get("ThAccount");
        Store.User u;
        if (t.equalsIgnoreCase("login")) {
            u = boundTo(sign, account);
            if (u == null) return state(0, "该账号还未绑定", null);
        } else if (t.equalsIgnoreCase("bind")) {
            if (sign.isEmpty() || account.isEmpty()) return state(0, "第三方账号无效", null);
            u = store.users.get(q.get("Username"));
            if (u == null) u = store.byMobile(q.get("Username"));
            if (u == null || u.visitor || !q.get("Password").equals(u.password)) return state(0, "用户名或密码错误", null);
            bindThird(u, sign, account);
        } else {
            return state(0, "不支持的操作 " + t, null);
        }
        Map<String, Object> r = state(1, "登录成功", m("username", u.username, "Token", u.token));
        r.put("IsVisitor", u.visitor);
        return r;
    }

    private boolean checkCode(StandInServer.Req q) {
        String code = store.codes.get(q.get("mobile"));
        if (code == null || !code.equals(q.get("code"))) return false;
        store.codes.remove(q.get("mobile"));
        return true;
    }

    /** 验证码登录；手机号未注册时注册（可带密码），IsFirst = 1 */
    private Object mobileLogin(StandInServer.Req q) {
        if (!checkCode(q)) return state(0, "验证码错误或已失效", null);
        Store.User u = store.byMobile(q.get("mobile"));
        boolean first = u == null;
        if (first) {
            u = store.newUser(q.get("mobile"), false);
            u.mobile = q.get("mobile");
            u.password = q.get("password");
        }
        // 第三方账号的注册页带来的账号（ThirdSign、ThAccount）随之绑定
        if (!q.get("ThirdSign").isEmpty() && !q.get("ThAccount").isEmpty()) bindThird(u, q.get("ThirdSign"), q.get("ThAccount"));
        return login(u, first ? 1 : 0);
    }

    /* ---------- 通知 ---------- */

    /** 极光推送（JPushTags.ashx）：t=add 记下设备的注册 id；t=gettags 用户的标签：所选考试的标记与报考地区 */
    private Object pushTags(StandInServer.Req q, String t) {
        Store.User u = auth(q, LOGIN);
        if (u == null) return noUser();
        if (t.equalsIgnoreCase("add")) {
            u.registrationId = q.get("RegistrationID");
            return state(1, "", null);
        }
        if (!t.equalsIgnoreCase("gettags")) return state(0, "不支持的操作 " + t, null);
        java.util.Set<String> tags = new java.util.LinkedHashSet<>();
        for (String id : q.get("SysClassIds").split(",")) {
            JsonObject exam = store.exam(id.trim());
            if (exam != null) tags.add(Store.s(exam, "examSign"));
        }
        if (!u.areaName.isEmpty()) tags.add(u.areaName);
        return state(1, "", String.join(",", tags));
    }

    private Object notices(StandInServer.Req q) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : store.seed.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            String id = Store.s(n, "Id");
            if (store.readNotices.contains(q.get("Username") + "/" + id)) continue; // 已清空
            if (!q.get("Type").isEmpty() && !q.get("Type").equals(Store.s(n, "Type"))) continue; // 0 通知，1 老师消息
            n.addProperty("IsRead", store.readNotices.contains(id) ? 1 : 0);
            out.add(n);
        }
        return ok(TikuApi.page(out, q));
    }

    /* ---------- 购物车与订单 ---------- */

    private Object cart(StandInServer.Req q, String t) {
        Store.User u = auth(q, ANY);
        if (u == null) return noUser();
        String pid = q.get("productid");
        if (t.equalsIgnoreCase("add") || t.equalsIgnoreCase("del")) {
            if (store.product(pid) == null) return state(0, "商品不存在", null);
            if (t.equalsIgnoreCase("add")) u.cart.add(pid);
            else u.cart.remove(pid);
            Map<String, Object> r = state(1, t.equalsIgnoreCase("add") ? "已加入购物车" : "已移除", null);
            r.put("Count", String.valueOf(u.cart.size()));
            r.put("TotalPrice", String.format("%.2f", total(u.cart)));
            return r;
        }
        List<Object> items = new ArrayList<>();
        for (String id : u.cart) items.add(store.product(id));
        return state(1, "", items);
    }

    private double total(Iterable<String> ids) {
        double sum = 0;
        for (String id : ids) sum += store.product(id).get("CurrentPrice").getAsDouble();
        return sum;
    }

    private Object createOrder(StandInServer.Req q, String t) {
        Store.User u = auth(q, LOGIN);
        if (u == null) return noUser();
        if (t.equalsIgnoreCase("gets")) {
            List<Object> ops = new ArrayList<>();
            for (String id : u.cart) {
                JsonObject p = store.product(id);
                ops.add(m("Price", Store.s(p, "Price"), "CurrentPrice", Store.s(p, "CurrentPrice"), "ProductTitle", Store.s(p, "ProductTitle"),
                        "ProductImage", Store.s(p, "ProductImage")));
            }
            List<Object> one = new ArrayList<>();
            one.add(m("opList", ops, "vyhList", store.seed.get("coupons"), "cuam", u.address, "AreaList", areas(store),
                    "SysExpressPrice", 0, "protocolHtml", "", "IsHasReal", false));
            return state(1, "", one);
        }
        if (!t.equalsIgnoreCase("add")) return state(0, "不支持的操作 " + t, null);
        if (u.cart.isEmpty()) return state(0, "购物车是空的", null);
        String number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + store.nextId("");
        List<Object> products = new ArrayList<>();
        for (String id : u.cart) {
            JsonObject p = store.product(id);
            products.add(m("ProductsId", id, "Title", Store.s(p, "ProductTitle"), "Price", Store.s(p, "CurrentPrice"), "Img", Store.s(p, "ProductImage"),
                    "Count", "1", "OrderStatus", 0, "ProductsType", p.get("ProductsType").getAsInt(), "OrderNumber", number, "IsExpired", false));
        }
        double money = total(u.cart);
        Map<String, Object> o = m("username", u.username, "OrderNumber", number, "OrderStatus", 0, "OrderType", 1, "FundStatus", 0,
                "CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "ProductsCount", String.valueOf(products.size()),
                "ProductsPrice", String.format("%.2f", money), "SysExpressPrice", "0", "Products", products);
        // 发票（nameIsReceiptDemand 1：nameReceiptType 0 个人、1 单位，单位带税号）与收货地址
        if (q.get("nameIsReceiptDemand").equals("1")) {
            boolean unit = q.get("nameReceiptType").equals("1");
            if (q.get("nameReceiptTitle").trim().isEmpty() || (unit && q.get("TAXID").trim().isEmpty())) return state(0, "请填写发票抬头和税号", null);
            o.put("ReceiptStatus", 1);
            o.put("ReceiptType", unit ? "单位发票" : "个人发票");
            o.put("ReceiptTitle", q.get("nameReceiptTitle").trim());
            o.put("TAXID", unit ? q.get("TAXID").trim() : "");
        }
        if (!q.get("Address").trim().isEmpty()) {
            String path = areaPath(store.seed.getAsJsonArray("regions"), q.get("SysAreaId"));
            shipTo(o, m("AreaName", path == null ? "" : areaName(store.seed.getAsJsonArray("regions"), path.split(","), 0), "Address", q.get("Address").trim(),
                    "Consignee", q.get("Consignee"), "Mobile", q.get("Mobile"), "Postcode", q.get("Postcode")));
        }
        store.orders.add(o);
        u.cart.clear();
        Map<String, Object> r = state(1, "订单已创建", number);
        r.put("Money", money);
        r.put("PayFunc", m("ShowButton", new int[]{1, 2}));
        return r;
    }

    private Map<String, Object> findOrder(String user, String number) {
        for (Map<String, Object> o : store.orders) {
            if (o.get("username").equals(user) && o.get("OrderNumber").equals(number)) return o;
        }
        return null;
    }

    /** 订单不会被支付（支付是替身）：t=list 查支付结果总是未支付；t=cannel 取消（Flag=1 恢复） */
    private Object order(StandInServer.Req q, String t) {
        if (t.equalsIgnoreCase("list")) {
            Store.User u = auth(q, LOGIN);
            if (u == null) return noUser();
            Map<String, Object> o = findOrder(u.username, q.get("ordernumber"));
            return state(o != null && Integer.valueOf(1).equals(o.get("OrderStatus")) ? 1 : 0, o == null ? "订单不存在" : "订单未支付", null);
        }
        if (t.equalsIgnoreCase("cannel")) {
            Store.User u = auth(q, ANY);
            Map<String, Object> o = u == null ? null : findOrder(u.username, q.get("ordernum"));
            if (o == null) return state(0, "订单不存在", null);
            o.put("OrderStatus", q.get("Flag").equals("1") ? 0 : 2);
            o.put("CancelTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return state(1, "操作成功", null);
        }
        return state(0, "不支持的操作 " + t, null);
    }

    /** OrderStatus：空 = 全部，0 = 未支付，1 = 已支付 */
    @SuppressWarnings("unchecked")
    private Object orderList(StandInServer.Req q) {
        Store.User u = auth(q, LOGIN);
        if (u == null) return StandInServer.fail(1, "请先登录");
        JsonObject upgrades = store.seed.getAsJsonObject("courseSeed").getAsJsonObject("upgrades");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> o : store.orders) {
            if (!o.get("username").equals(u.username)) continue;
            if (!q.get("OrderStatus").isEmpty() && !q.get("OrderStatus").equals(String.valueOf(o.get("OrderStatus")))) continue;
            // OrderType：2 = 众筹订单，1 = 其余的普通订单
            if (!q.get("OrderType").isEmpty() && q.get("OrderType").equals("2") != Integer.valueOf(2).equals(o.get("OrderType"))) continue;
            if (!q.get("FundStatus").isEmpty() && !q.get("FundStatus").equals(String.valueOf(o.get("FundStatus")))) continue;
            // 有可升级班型（种子 courseSeed.upgrades）的课程：IsUpGrade 1，已支付时显示"升级班型"
            for (Object item : (List<?>) o.get("Products")) {
                ((Map<String, Object>) item).put("IsUpGrade", upgrades.has(String.valueOf(((Map<?, ?>) item).get("ProductsId"))) ? 1 : 0);
            }
            out.add(o);
        }
        return ok(out);
    }
}
