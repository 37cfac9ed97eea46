/*
 * Builds and caches Retrofit service proxies for a fixed set of base URLs read from UrlConfig.
 * Every proxy comes from createRetrofit, which pairs a new OkHttpClient from createHttpClient with
 * the response converter, Gson and the RxJava call adapter. The lettered getters keep one
 * ApiService2 per URL in static fields. The named ApiService getters go through a synchronized map
 * keyed by URL. createService and getSubjectApi build a new proxy on every call.
 */
package cn.miteren.retrofit.api;

import cn.miteren.retrofit.api2.ApiService2;
import cn.miteren.retrofit.converter.ResponseConverterFactory;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.Logger;
import cn.miteren.utils.UrlConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * One lazily built ApiService2 per lettered base URL; each stays null until its getter first
     * runs, then is reused for the life of the process.
     */
    private static ApiService2 cachedServiceA;
    private static ApiService2 cachedServiceB;
    private static ApiService2 cachedServiceC;
    private static ApiService2 cachedServiceD;
    private static ApiService2 cachedServiceE;
    private static ApiService2 cachedServiceF;
    private static ApiService2 cachedServiceG;
    private static ApiService2 cachedServiceH;
    private static ApiService2 cachedServiceI;
    private static ApiService2 cachedServiceJ;
    private static ApiService2 cachedServiceK;
    /**
     * Holds the proxy from the most recent createService call; each call replaces it.
     */
    private static ApiService2 lastService;

    /**
     * Final, so each value is fixed when the class initializes; later changes to UrlConfig do not
     * reach these constants or the proxies built from them.
     */
    public static final String baseUrlA = UrlConfig.apiAppUrl;
    public static final String baseUrlB = UrlConfig.apiUrl;
    public static final String baseUrlC = UrlConfig.apiMvcUrl;
    public static final String baseUrlD = UrlConfig.liveApiUrl;
    public static final String baseUrlE = UrlConfig.tikuApiUrl;
    public static final String baseUrlF = UrlConfig.appConfigUrl;
    public static final String baseUrlG = UrlConfig.wapUrl;
    public static final String baseUrlH = UrlConfig.coreApiUrl;
    public static final String baseUrlI = UrlConfig.zhuntikuUrl;
    public static final String baseUrlJ = UrlConfig.apiMvcRootUrl;
    public static final String baseUrlK = UrlConfig.tikuApiV2Url;


    /**
     * The first call builds the proxy and later calls return the same instance; every lettered
     * getter below repeats this with its own field and URL.
     */
    public static ApiService2 getServiceA() {
        if (cachedServiceA == null) cachedServiceA = createRetrofit(baseUrlA).create(ApiService2.class);
        return cachedServiceA;
    }

    /**
    * 每次调用都按给定的 URL 新建一个服务，URL 末尾缺少 / 时补上
    */
    public static ApiService2 createService(String baseUrl) {
        String temp = baseUrl;
        // Retrofit rejects a base URL without a trailing '/', so one is appended: "a/api" becomes
        // "a/api/", while "a/api/" is used as is; the result is never cached.
        if (!baseUrl.endsWith("/")) temp = baseUrl + "/";
        lastService = createRetrofit(temp).create(ApiService2.class);
        return lastService;
    }

    public static ApiService2 getServiceB() {
        if (cachedServiceB == null) cachedServiceB = createRetrofit(baseUrlB).create(ApiService2.class);
        return cachedServiceB;
    }

    /**
     * Retrofit asks converter factories in the order they were added, so ResponseConverterFactory
     * gets the first chance at each type and Gson takes what it declines; every call also gets its
     * own OkHttpClient.
     */
    public static Retrofit createRetrofit(String url) {
        return new Retrofit.Builder().addConverterFactory(ResponseConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient()).baseUrl(url)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static ApiService2 getServiceC() {
        if (cachedServiceC == null) cachedServiceC = createRetrofit(baseUrlC).create(ApiService2.class);
        return cachedServiceC;
    }

    public static ApiService2 getServiceD() {
        if (cachedServiceD == null) cachedServiceD = createRetrofit(baseUrlD).create(ApiService2.class);
        return cachedServiceD;
    }

    public static ApiService2 getServiceE() {
        if (cachedServiceE == null) cachedServiceE = createRetrofit(baseUrlE).create(ApiService2.class);
        return cachedServiceE;
    }

    public static ApiService2 getServiceF() {
        if (cachedServiceF == null) cachedServiceF = createRetrofit(baseUrlF).create(ApiService2.class);
        return cachedServiceF;
    }

    public static ApiService2 getServiceG() {
        if (cachedServiceG == null) cachedServiceG = createRetrofit(baseUrlG).create(ApiService2.class);
        return cachedServiceG;
    }

    public static ApiService2 getServiceH() {
        if (cachedServiceH == null) cachedServiceH = createRetrofit(baseUrlH).create(ApiService2.class);
        return cachedServiceH;
    }

    public static ApiService2 getServiceI() {
        if (cachedServiceI == null) cachedServiceI = createRetrofit(baseUrlI).create(ApiService2.class);
        return cachedServiceI;
    }

    public static ApiService2 getServiceJ() {
        if (cachedServiceJ == null) cachedServiceJ = createRetrofit(baseUrlJ).create(ApiService2.class);
        return cachedServiceJ;
    }

    public static ApiService2 getServiceK() {
        if (cachedServiceK == null) cachedServiceK = createRetrofit(baseUrlK).create(ApiService2.class);
        return cachedServiceK;
    }

    /**
     * ApiRequests 用的 ApiService，按基础地址各建一次
     */
    private static final java.util.Map<String, ApiService> apiCache = new java.util.HashMap<>();

    /**
     * Synchronized so the get-then-put on the plain HashMap happens under one lock; keys are exact
     * strings, so "x" and "x/" would get separate entries.
     */
    private static synchronized ApiService api(String url) {
        ApiService service = apiCache.get(url);
        if (service == null) {
            service = createRetrofit(url).create(ApiService.class);
            apiCache.put(url, service);
        }
        return service;
    }

    /**
     * User, push and study all resolve to baseUrlB and so return the same cached instance.
     */
    public static ApiService getUserApi() { return api(baseUrlB); }

    public static ApiService getPushApi() { return api(baseUrlB); }

    public static ApiService getStudyApi() { return api(baseUrlB); }

    public static ApiService getProductApi() { return api(baseUrlC); }

    public static ApiService getLiveApi() { return api(baseUrlD); }

    public static ApiService getAreaApi() { return api(baseUrlE); }

    public static ApiService getAppInfoApi() { return api(baseUrlF); }

    public static ApiService getNoticeApi() { return api(baseUrlH); }

    public static ApiService getJsonApi() { return api(baseUrlK); }

    /**
     * url 是完整的接口地址（如分页取题的地址），请求就发到这个地址
     */
    public static ApiService getSubjectApi(String url) {
        // Uncached: each call builds a new Retrofit and client, adding the trailing '/' that
        // Retrofit requires.
        return createRetrofit(url.endsWith("/") ? url : url + "/").create(ApiService.class);
    }

    /**
     * All three timeouts use the same Constants.PageSize value, interpreted as seconds.
     */
    public static OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder().connectTimeout(Constants.PageSize, TimeUnit.SECONDS).readTimeout(Constants.PageSize, TimeUnit.SECONDS).writeTimeout(Constants.PageSize, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true).addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Runs for every request, so the three header values are recomputed each
                        // time; addHeader appends rather than replaces any header already present.
                        return chain.proceed(chain.request().newBuilder()
                                .addHeader("User-Agent", AppUtils.buildUserAgent())
                                .addHeader("Series", Logger.errorLevel + "")
                                .addHeader("key", AppUtils.buildSignToken())
                                .build());
                    }
                }).build();
    }
}
