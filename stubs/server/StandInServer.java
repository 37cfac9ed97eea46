package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * 后端的替身服务（真实后端无法获得）：okhttp3 mockwebserver 在回环地址上提供 app 调用的接口，
 * 状态放在内存里，初始数据来自 stubs/server/seed.json。JVM 的 http.proxyHost/http.proxyPort 指向它，
 * app 保留自己的域名。每个请求都校验请求头 key（签名），代表用户的接口还校验参数 key（登录令牌）。
 */
public class StandInServer extends Dispatcher {
    static final String SALT = "YOUR_SIGN_SALT";
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final MockWebServer web = new MockWebServer();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> routes = Collections.synchronizedList(new ArrayList<String>());
    /** 测试用：路由 → 回应前等的毫秒数 */
    private final Map<String, Long> late = new java.util.concurrent.ConcurrentHashMap<>();
    final Store store;
    private final UserApi userApi;
    private final TikuApi tikuApi;
    private final PracticeApi practiceApi;
    private final RecordsApi recordsApi;
    private final OrderApi orderApi;
    private final CourseApi courseApi;
    private final MeApi meApi;
    private final ExamApi examApi;
    private final LiveApi liveApi;
    private final Course2Api course2Api;

    StandInServer(Store store) {
        this.store = store;
        this.userApi = new UserApi(this);
        this.tikuApi = new TikuApi(this);
        this.practiceApi = new PracticeApi(this);
        this.recordsApi = new RecordsApi(this);
        this.orderApi = new OrderApi(this);
        this.courseApi = new CourseApi(this);
        this.meApi = new MeApi(this);
        this.examApi = new ExamApi(this);
        this.liveApi = new LiveApi(this);
        this.course2Api = new Course2Api(this, practiceApi);
    }

    /** 启动服务，把 JVM 的 HTTP 代理指向它 */
    public static StandInServer start() {
        try {
            QUIET.setLevel(Level.WARNING);
            StandInServer s = new StandInServer(Store.load());
            s.web.setDispatcher(s);
            s.web.start(InetAddress.getByName("127.0.0.1"), 0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(s.web.getPort()));
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void shutdown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        try {
            web.shutdown();
        } catch (IOException ignored) {
        }
    }

    public int port() {
        return web.getPort();
    }

    /** 测试用：服务端发布一个新版本（GetAppVersion 的最新版本号） */
    public void publishVersion(String versionNo) {
        synchronized (store) {
            store.seed.getAsJsonObject("appVersion").addProperty("VersionNo", versionNo);
        }
    }

    /** 服务"发出"的短信等日志行 */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    void say(String line) {
        System.out.println("[server] " + line);
        log.add(line);
    }

    @Override
    public MockResponse dispatch(RecordedRequest r) {
        try {
            Req q = new Req(r);
            routes.add(q.route);
            if (late.containsKey(q.route)) java.util.concurrent.locks.LockSupport.parkNanos(late.get(q.route) * 1000000);
            // 上传（multipart）由 app 的另一个客户端发出，不带签名头：它们在表单里带登录令牌 key，由接口自己校验；
            // 网页和文件（WebView、下载）在手机上也不带签名头
            if (!isToken(r.getHeader("key"), SALT) && !String.valueOf(r.getHeader("Content-Type")).contains("multipart/form-data")
                    && !isPageOrFile(q)) {
                say("bad sign: " + q.host + "/" + q.route);
                return new MockResponse().setResponseCode(403).setBody("bad sign");
            }
            if (!q.host.endsWith(".example")) return new MockResponse().setResponseCode(404).setBody("unknown host " + q.host);
            if (q.route.startsWith("files/")) return file(q);
            Object out;
            synchronized (store) {
                // 课程介绍与知识点的网页（同名的 Course/Detail 在 api/ 下是接口）
                out = isPageOrFile(q) ? page(q) : null;
                if (out == null) out = orderApi.handle(q);
                if (out == null) out = userApi.handle(q);
                if (out == null) out = recordsApi.handle(q);
                if (out == null) out = practiceApi.handle(q);
                if (out == null) out = tikuApi.handle(q);
                if (out == null) out = meApi.handle(q);
                if (out == null) out = examApi.handle(q);
                if (out == null) out = courseApi.handle(q);
                if (out == null) out = liveApi.handle(q);
                if (out == null) out = course2Api.handle(q);
            }
            if (out == null) {
                say("no route " + q.host + "/" + q.route);
                return new MockResponse().setResponseCode(404).setBody("no route " + q.route);
            }
            if (out instanceof MockResponse) return (MockResponse) out;
            // 网页（WebView 打开的页面）以 text/html 回应
            if (out instanceof String && isPageOrFile(q)) return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody((String) out);
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(out instanceof String ? (String) out : GSON.toJson(out));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    /** WebView 打开的页面（不在 api/ 之下的这些路由）：积分、积分商城、押题介绍、客服、众筹协议、课程介绍与知识点 */
    private static final java.util.Set<String> PAGES = new java.util.TreeSet<>(String.CASE_INSENSITIVE_ORDER);

    static {
        Collections.addAll(PAGES, "JF", "JF/Mall", "Confidentiality/Index", "Service/Index", "Crowdfunding/Deal",
                "STExams/Intro", "STExams/Section", "Course/Detail");
    }

    /** 不带签名头也给的：下载的文件（files/...、已签协议 Protocol/View/...）和网页 */
    static boolean isPageOrFile(Req q) {
        return q.route.startsWith("files/") || q.route.startsWith("Protocol/View/") || (!q.path.startsWith("api/") && PAGES.contains(q.route));
    }

    /** 课程介绍（商品与课时）、自考知识点内容的网页，来自种子；别的网页由区域接口回答 */
    private Object page(Req q) {
        JsonObject p = q.is("STExams/Intro") || q.is("Course/Detail") ? store.product(q.get("ProductsId")) : null;
        if (p != null) {
            StringBuilder h = new StringBuilder("<html><body><h3>" + Store.s(p, "ProductTitle") + "</h3><p>¥" + Store.s(p, "CurrentPrice") + "</p><ol>");
            for (JsonElement e : p.getAsJsonArray("lessons")) h.append("<li>").append(Store.s(e.getAsJsonObject(), "Title")).append("</li>");
            return h.append("</ol></body></html>").toString();
        }
        if (!q.is("STExams/Section")) return null;
        for (Map.Entry<String, JsonElement> c : store.seed.getAsJsonObject("course2Seed").getAsJsonObject("selfExam").entrySet()) {
            for (JsonElement ch : c.getValue().getAsJsonArray()) {
                for (JsonElement se : ch.getAsJsonObject().getAsJsonArray("Children")) {
                    JsonObject s = se.getAsJsonObject();
                    if (Store.s(s, "Id").equals(q.get("Id"))) return "<html><body><h3>" + Store.s(s, "Title") + "</h3>" + Store.s(s, "Content") + "</body></html>";
                }
            }
        }
        return null;
    }

    /** 测试用：收到过几个该接口（路由，如 ZhangJieKeService/GetClassHours，不分大小写）的请求 */
    public int requests(String route) {
        int n = 0;
        synchronized (routes) {
            for (String r : routes) if (r.equalsIgnoreCase(route)) n++;
        }
        return n;
    }

    /** 测试用：该接口（路由，如 user.ashx）的请求都晚 millis 毫秒才回应 */
    public void answerLate(String route, long millis) {
        late.put(route, millis);
    }

    /** 测试用：把订单记为已支付（服务端自己的状态；app 够不着这个方法） */
    public void markPaid(String orderNumber) {
        synchronized (store) {
            for (Map<String, Object> o : store.orders) if (o.get("OrderNumber").equals(orderNumber)) orderApi.paid(o, "支付宝");
        }
    }

    /** 下载的文件：上传过的（如头像）给原内容，其余给一个小文件，内容写明它是谁 */
    private MockResponse file(Req q) {
        String name = q.route.substring("files/".length());
        say("file " + name);
        byte[] kept = store.files.get(name);
        if (kept != null) return new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new okio.Buffer().write(kept));
        return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                .setHeader("Content-Disposition", "attachment; filename=" + name.replaceAll(".*/", ""))
                .setBody("stand-in file " + name + "\n");
    }

    /* ---------- 签名 ---------- */

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** key 是否为 md5(secret + yyyyMMddHHmm)，当前或上一分钟 */
    static boolean isToken(String key, String secret) {
        if (key == null || secret == null) return false;
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
        long now = System.currentTimeMillis();
        return key.equals(md5(secret + f.format(new Date(now)))) || key.equals(md5(secret + f.format(new Date(now - 60000))));
    }

    /* ---------- 回应 ---------- */

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** 老接口 (.ashx)：State 1 = 成功 */
    static Map<String, Object> state(int state, String message, Object data) {
        return m("State", state, "Message", message, "Data", data);
    }

    /** 新接口：ResultCode 0 = 成功 */
    static Map<String, Object> ok(Object data) {
        return m("ResultCode", 0, "Message", "成功", "Data", data);
    }

    static Map<String, Object> fail(int code, String message) {
        return m("ResultCode", code, "Message", message, "Data", null);
    }

    /** 进度：part 占 whole 的百分比，whole 为 0 时是 0 */
    static int share(int part, int whole) {
        return whole == 0 ? 0 : part * 100 / whole;
    }

    /* ---------- 请求 ---------- */

    /** 一个请求：路由（去掉 /api/、/app/ 的路径）与不分大小写的参数（查询串、表单、JSON 的 Data 展开） */
    static class Req {
        final String host;
        final String route;
        /** 去掉前缀之前的路径（网页不在 api/ 之下） */
        final String path;
        final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        JsonObject json;
        /** multipart 表单里的文件内容 */
        final List<byte[]> files = new ArrayList<>();

        Req(RecordedRequest r) {
            // 经 HTTP 代理时请求行带完整 URL（getPath() 此时只给 "/"）
            String line = r.getRequestLine();
            String path = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
            String hostHeader = r.getHeader("Host");
            if (path.startsWith("http://") || path.startsWith("https://")) {
                HttpUrl u = HttpUrl.parse(path);
                hostHeader = u.host();
                path = u.encodedPath() + (u.encodedQuery() == null ? "" : "?" + u.encodedQuery());
            }
            host = hostHeader == null ? "" : hostHeader.replaceAll(":\\d+$", "");
            int qm = path.indexOf('?');
            if (qm >= 0) {
                form(path.substring(qm + 1));
                path = path.substring(0, qm);
            }
            path = path.replaceAll("/+$", "").replaceAll("^/", "");
            this.path = path;
            for (String prefix : new String[]{"service/", "api/", "app/", "live/"}) {
                if (path.startsWith(prefix)) path = path.substring(prefix.length());
            }
            route = path;
            byte[] raw = r.getBody().readByteArray();
            String body = new String(raw, java.nio.charset.StandardCharsets.UTF_8);
            String type = String.valueOf(r.getHeader("Content-Type"));
            if (type.contains("x-www-form-urlencoded")) {
                form(body);
            } else if (type.contains("multipart/form-data")) {
                // 按 ISO-8859-1 切分，文件的字节原样保留
                multipart(new String(raw, java.nio.charset.StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9));
            } else if (body.trim().startsWith("{")) {
                json = new JsonParser().parse(body).getAsJsonObject();
                flatten(json);
            }
            // app 的 User-Agent 带着用户（android-zhuntiku/版本/系统id/用户名/登录令牌/...）：请求参数里没有用户时用它
            String[] ua = String.valueOf(r.getHeader("User-Agent")).split("/");
            if (ua.length > 4 && ua[0].equals("android-zhuntiku") && !p.containsKey("username")) {
                form("username=" + ua[3] + (p.containsKey("key") ? "" : "&key=" + ua[4]));
            }
        }

        /** multipart 表单：文字字段进参数，文件内容进 files，数目记在参数 files */
        private void multipart(String body, String boundary) {
            for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (head < 0 || !name.find()) continue;
                String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                byte[] bytes = value.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
                if (part.substring(0, head).contains("filename=")) files.add(bytes);
                else p.put(name.group(1), new String(bytes, java.nio.charset.StandardCharsets.UTF_8));
            }
            p.put("files", String.valueOf(files.size()));
        }

                private void form(String s) {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                try {
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    p.put(k, v);
                } catch (Exception ignored) {
                }
            }
        }

        private void flatten(JsonObject o) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonObject()) flatten(v.getAsJsonObject());
                else if (v.isJsonPrimitive() && !p.containsKey(e.getKey())) p.put(e.getKey(), v.getAsString());
            }
        }

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int num(String k, int dflt) {
            try {
                return Integer.parseInt(get(k).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        boolean is(String r) {
            return route.equalsIgnoreCase(r);
        }
    }
}
