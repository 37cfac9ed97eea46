/*
 * Hands out lazily created, process-wide proxies of the api2 ApiService interface, one per
 * lettered base URL. Every proxy is built through RetrofitClient.createRetrofit, so it shares that
 * method's timeouts, headers, converters and RxJava adapter. Each getter fills its static field on
 * first use and returns that object afterwards, and the named getters at the end are aliases for
 * lettered ones. These caches are separate from RetrofitClient's, so the same URL yields distinct
 * proxies from the two classes.
 */
package cn.miteren.retrofit.api;

import cn.miteren.retrofit.api2.ApiService;
import cn.miteren.utils.UrlConfig;

public class ServiceProvider {

    /**
     * Each stays null until its getter first runs; nothing resets it, so a proxy keeps the URL it
     * was built with.
     */
    private static ApiService cachedServiceA;
    private static ApiService cachedServiceB;
    private static ApiService cachedServiceC;
    private static ApiService cachedServiceD;
    private static ApiService cachedServiceE;
    private static ApiService cachedServiceF;
    private static ApiService cachedServiceG;
    private static ApiService cachedServiceH;
    private static ApiService cachedServiceI;
    private static ApiService cachedServiceJ;
    private static ApiService cachedServiceK;

    /**
     * Final copies of the same UrlConfig values RetrofitClient uses, fixed when this class
     * initializes.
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
     * The first call builds the Retrofit instance and the proxy, and later calls return the cached
     * one; the other lettered getters repeat this with their own field and URL.
     */
    public static ApiService getServiceA() {
        if (cachedServiceA == null) cachedServiceA = RetrofitClient.createRetrofit(baseUrlA).create(ApiService.class);
        return cachedServiceA;
    }

    public static ApiService getServiceB() {
        if (cachedServiceB == null) cachedServiceB = RetrofitClient.createRetrofit(baseUrlB).create(ApiService.class);
        return cachedServiceB;
    }

    public static ApiService getServiceC() {
        if (cachedServiceC == null) cachedServiceC = RetrofitClient.createRetrofit(baseUrlC).create(ApiService.class);
        return cachedServiceC;
    }

    public static ApiService getServiceD() {
        if (cachedServiceD == null) cachedServiceD = RetrofitClient.createRetrofit(baseUrlD).create(ApiService.class);
        return cachedServiceD;
    }

    public static ApiService getServiceE() {
        if (cachedServiceE == null) cachedServiceE = RetrofitClient.createRetrofit(baseUrlE).create(ApiService.class);
        return cachedServiceE;
    }

    public static ApiService getServiceF() {
        if (cachedServiceF == null) cachedServiceF = RetrofitClient.createRetrofit(baseUrlF).create(ApiService.class);
        return cachedServiceF;
    }

    public static ApiService getServiceG() {
        if (cachedServiceG == null) cachedServiceG = RetrofitClient.createRetrofit(baseUrlG).create(ApiService.class);
        return cachedServiceG;
    }

    public static ApiService getServiceH() {
        if (cachedServiceH == null) cachedServiceH = RetrofitClient.createRetrofit(baseUrlH).create(ApiService.class);
        return cachedServiceH;
    }

    public static ApiService getServiceI() {
        if (cachedServiceI == null) cachedServiceI = RetrofitClient.createRetrofit(baseUrlI).create(ApiService.class);
        return cachedServiceI;
    }

    public static ApiService getServiceJ() {
        if (cachedServiceJ == null) cachedServiceJ = RetrofitClient.createRetrofit(baseUrlJ).create(ApiService.class);
        return cachedServiceJ;
    }

    public static ApiService getServiceK() {
        if (cachedServiceK == null) cachedServiceK = RetrofitClient.createRetrofit(baseUrlK).create(ApiService.class);
        return cachedServiceK;
    }

    /**
     * Aliases share their lettered getter's cache: course uses C, user A, version F and study K,
     * so getUserService and getServiceA return the same object.
     */
    public static ApiService getCourseService() { return getServiceC(); }

    public static ApiService getUserService() { return getServiceA(); }

    public static ApiService getVersionService() { return getServiceF(); }

    public static ApiService getStudyService() { return getServiceK(); }

}
