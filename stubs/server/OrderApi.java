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
 * 购买协议、订单详情与退款、账户（学币）、积分、激活码的接口。种子：seed.json 的 "orderSeed"
 * （protocols：商品 → 协议名；bkCodes：激活码 → 商品）。支付总是不成功：余额为 0，订单保持未支付。
 */
class OrderApi {
    private final Store store;
    private final UserApi users;
    private final JsonObject seed;
    /** 用户 → 已签的协议（商品 ID → 签署信息） */
    private final Map<String, Map<String, Map<String, Object>>> signed = new LinkedHashMap<>();

    OrderApi(StandInServer server) {
        this.store = server.store;
        this.users = new UserApi(server);
        this.seed = store.seed.getAsJsonObject("orderSeed");
    }

    Object handle(StandInServer.Req q) {
        if (q.is("user.ashx") && q.get("t").equalsIgnoreCase("open")) return balancePay(q);
        if (q.is("Protocol/GetProductsProtocol")) return productsProtocol(q);
        if (q.is("Protocol/SignProtocol") || q.is("Protocol/SignUserProtocol")) return sign(q);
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

    /** 学币支付：余额够才把订单记为已支付 */
    private Object balancePay(StandInServer.Req q) {
        Store.User u = users.auth(q, UserApi.ANY);
        Map<String, Object> o = u == null ? null : order(u, q.get("ordernumber"));
        if (o == null) return state(0, "订单不存在", null);
        if (!Integer.valueOf(0).equals(o.get("OrderStatus"))) return state(0, "订单不是待支付状态", null);
        if (Double.parseDouble((String) o.get("ProductsPrice")) > balance(u)) return state(0, "学币余额不足", null);
        o.put("OrderStatus", 1);
        return state(1, "支付成功", null);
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
        if (q.is("Protocol/SignUserProtocol") && q.get("IsSignAll").equals("true")) ids = new ArrayList<>(protocols.keySet());
        for (String id : ids) {
            if (!protocols.has(id)) continue;
            signedOf(u).put(id, m("Id", id, "ProductsId", id, "Title", protocols.get(id).getAsString(), "RealName", q.get("RealName"),
                    "UserSign", q.get("UserSign"), "IsSign", true));
        }
        return m("ResultCode", 0, "Message", "签署成功", "Data", null);
    }
}
