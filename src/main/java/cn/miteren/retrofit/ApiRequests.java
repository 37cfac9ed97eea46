/*
 * Builds the request payload for each app endpoint and returns Retrofit's Observable for it, with
 * every call subscribed on RxJava's io scheduler so the network work leaves the caller's thread.
 * Form-style requests start either from a fresh HashMap or from getCommonParams(), which adds the
 * username, login token and uuid. JSON-style requests fill a bean and serialize it with Gson into
 * a string, or pass through a string the caller already built. The class keeps no state of its
 * own: identity, exam and subject ids are read from AppUtils, SpUtils or static fields at each
 * call, so they must be set before a request is built. Because results are Result<String>,
 * transport failures reach subscribers as a Result carrying the error rather than through onError.
 */
package cn.miteren.retrofit;

import android.os.Build;
import android.text.TextUtils;

import rx.Observable;

import rx.schedulers.Schedulers;

import cn.jpush.android.api.JPushInterface;
import cn.miteren.bean.AddCartNewBean;
import cn.miteren.bean.AppUserStateBean;
import cn.miteren.bean.ConCern;
import cn.miteren.bean.DealVideoAnalysisBean;
import cn.miteren.bean.GetLastDetail;
import cn.miteren.bean.GetUpGradesBean;
import cn.miteren.bean.NewTestPaperUserBean;
import cn.miteren.bean.PaperNext;
import cn.miteren.bean.SubmitLockWay;
import cn.miteren.bean.UpdateUserQuestionData;
import cn.miteren.bean.UpdateUserQuestionHistory;
import cn.miteren.bean.UserCollectGet;
import cn.miteren.bean.UserSignProtocolSubmitBean;
import cn.miteren.mode.ExamMode;
import cn.miteren.retrofit.api.RetrofitClient;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.LocationHelper;
import cn.miteren.utils.SpUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import retrofit2.adapter.rxjava.Result;

/**
 * 请求参数的组装，所有请求都在 io 线程上订阅
 */

public class ApiRequests {

    /**
     * Returns a new mutable map on every call, so each caller can add or overwrite keys without
     * affecting other requests. Keys are case-sensitive: a later "SysClassId" or "Username" put by
     * a caller is a separate entry, not a replacement of "sysClassId" or "username".
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("username", AppUtils.getUsername());
        params.put("key", AppUtils.buildLoginToken());
        params.put("sysClassId", AppUtils.getUuid());
        return params;
    }

    /**
     * Starts from an empty map, not getCommonParams(), so no token "key" is sent. type 1 sets
     * t=bind and type 2 sets t=login. Any other type leaves "t" absent.
     */
    public static Observable<Result<String>> thirdPartyLogin(int type, String bindPhone, String bindPassword, String accountId, String openId, String unionId) {
        Map<String, String> params = new HashMap<>();
        if (type == 1) {
            params.put("t", "bind");//绑定第三方
        } else if (type == 2)
            params.put("t", "login");//第三方登录
        params.put("Username", bindPhone);//手机号
        params.put("Password", bindPassword);//密码
        params.put("ThAccount", accountId);//第三方包含的id
        params.put("ThAccessToken", openId);//openid
        // TextUtils.isEmpty is true for both null and "", so in either case the openId just stored
        // under ThAccessToken is overwritten with a fixed literal.
        if (TextUtils.isEmpty(openId))
            params.put("ThAccessToken", "123456");
        // unionid is omitted entirely when empty, rather than sent with a blank value.
        if (!TextUtils.isEmpty(unionId))
            params.put("unionid", unionId);
        // The stored preference is cast to String, so it must have been saved as a String; the
        // default "" is used when the key was never written.
        params.put("ThirdSign", (String) SpUtils.get(AppUtils.getAppContext(), "ThirdSign", ""));//第三方标记
        params.put("sysClassId", AppUtils.getUuid());
        return RetrofitClient.getUserApi().thirdPartyLogin(params).subscribeOn(Schedulers.io());
    }

    /**
     * Uses the username passed in rather than AppUtils.getUsername(), which is why it builds its
     * own map instead of calling getCommonParams().
     */
    public static Observable<Result<String>> login(String username, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "login");
        params.put("username", username);
        params.put("password", password);
        params.put("sysClassId", AppUtils.getUuid());
        params.put("key", AppUtils.buildLoginToken());
        return RetrofitClient.getUserApi().login(params).subscribeOn(Schedulers.io());
    }


    public static Observable<Result<String>> addRegistrationInfo() {
        // The connection state only feeds the log line below; the registration ID is sent exactly
        // as JPush returns it, whether or not the connection is up.
        boolean connectionState = JPushInterface.getConnectionState(AppUtils.getAppContext());
        String registrationID = JPushInterface.getRegistrationID(AppUtils.getAppContext());
        DebugLog.logInfo("connectionState:" + connectionState + ";registrationID:" + registrationID);
        // point[0] is read as latitude and point[1] as longitude, so the array must hold at least
        // two values. Both coordinates are added only when latitude is above zero. For example,
        // {31.2, 121.5} becomes "31.2" and "121.5" through string concatenation, while a latitude
        // of 0 sends neither key.
        double[] point = LocationHelper.getLocation();
        Map<String, String> params = ApiRequests.getCommonParams();
        params.put("t", "add");//插入或更新
        params.put("AppFromType", "0");
        // "SysClassIds" carries the exam id, while the common "sysClassId" carries the uuid, so
        // both ids reach the push endpoint.
        params.put("SysClassIds", AppUtils.getExamId());
        params.put("RegistrationID", registrationID);
        if (point[0] > 0) {
            params.put("Latitude", "" + point[0]);
            params.put("Longitude", "" + point[1]);
        }
        return RetrofitClient.getPushApi().addRegistration(params).subscribeOn(Schedulers.io());
    }

    /**
     * 验证是否需要输入验证码
     */
    public static Observable<Result<String>> checkGraphicCaptcha() {
        // The validatekey here is the current username, not a captcha key returned by an earlier
        // call.
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "checkisusegraphiccaptcha");
        params.put("validatekey", AppUtils.getUsername());
        return RetrofitClient.getUserApi().checkGraphicCaptcha(params).subscribeOn(Schedulers.io());
    }

    /**
     * Adds the exam sign and the fixed "from" value on top of the common username, token and uuid.
     */
    public static Observable<Result<String>> mobileLogin(String mobile, String code, String password) {
        Map<String, String> params = getCommonParams();
        params.put("t", "mobilelogin");
        params.put("sign", AppUtils.getExamSign());
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);
        params.put("from", "zhuntiku_android");
        return RetrofitClient.getUserApi().mobileLogin(params).subscribeOn(Schedulers.io());
    }

    /**
     * strings[0] is always read as the mobile number. strings[1] is read only when validateCode is
     * non-empty, so a caller sending a captcha must pass two strings, e.g. (key, mobile, code);
     * otherwise the array index throws.
     */
    public static Observable<Result<String>> mobileLoginCode(String validateCode, String... strings) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "mobilelogincode");
        params.put("mobile", strings[0]);
        if (!TextUtils.isEmpty(validateCode)) {
            params.put("validatekey", validateCode);
            params.put("validatecode", strings[1]);
        }
        return RetrofitClient.getUserApi().getMobileLoginCode(params).subscribeOn(Schedulers.io());
    }

    /**
     * The document id is a fixed literal, so the server returns the same protocol page for every
     * caller apart from the SysClassId.
     */
    public static Observable<Result<String>> getProtocolHtml() {
        Map<String, String> params = new HashMap<>();
        params.put("SysClassId", AppUtils.getUuid());
        params.put("id", "CAFAB480-F3E5-4CA5-BD49-74435F8D6062");
        return RetrofitClient.getProductApi().getProtocolHtml(params).subscribeOn(Schedulers.io());
    }

    /**
     * Sends the caller's map unchanged; nothing from getCommonParams() is added, so the caller
     * supplies every field.
     */
    public static Observable<Result<String>> submitMap(Map<String, String> params) {
        return RetrofitClient.getUserApi().submitParams(params).subscribeOn(Schedulers.io());
    }

    /**
     * Only the exact string "0" selects the password-recovery code. Null, empty or any other type
     * requests a bind code. The varargs follow the same rule as mobileLoginCode: strings[1] is
     * needed only when a captcha key is given.
     */
    public static Observable<Result<String>> getVerifyCode(String type, String vlidateCode, String... strings) {
        Map<String, String> params = ApiRequests.getCommonParams();
        if (!TextUtils.isEmpty(type) && type.equals("0")) {
            params.put("t", "getbackpasswordcode");
        } else {
            params.put("t", "getcode");
            params.put("type", "bind");
        }
        params.put("mobile", strings[0]);
        if (!TextUtils.isEmpty(vlidateCode)) {
            params.put("validatecode", strings[1]);
            params.put("validatekey", vlidateCode);
        }
        return RetrofitClient.getUserApi().sendAccountRequest(params).subscribeOn(Schedulers.io());
    }


    /**
     * The username argument is sent under "mobile", so callers pass the phone number used to
     * recover the password.
     */
    public static Observable<Result<String>> resetPassword(String username, String verifyCode, String password) {
        Map<String, String> params = ApiRequests.getCommonParams();
        params.put("t", "getbackpassword");
        params.put("mobile", username);
        params.put("code", verifyCode);
        params.put("password", password);
        return RetrofitClient.getUserApi().sendAccountRequest(params).subscribeOn(Schedulers.io());
    }


    /**
     * "password" is sent for every type except 2.
     */
    public static Observable<Result<String>> visitorRegister(int type, String mobile, String code, String password) {
        // examid comes from the current exam id and is sent alongside the common uuid.
        Map<String, String> params = ApiRequests.getCommonParams();
        params.put("t", "visitorreg");
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("examid", AppUtils.getExamId());
        if (type != 2)
            params.put("password", password);
        return RetrofitClient.getUserApi().sendAccountRequest(params).subscribeOn(Schedulers.io());
    }

    /**
     * Combines the caller's class-hour and subject ids with the current exam id and the common
     * identity fields.
     */
    public static Observable<Result<String>> getClassHoursSubject(String classHoursId, String subjectId) {
        Map<String, String> params = ApiRequests.getCommonParams();
        params.put("ClassHoursId", classHoursId);
        params.put("subjectId", subjectId);
        params.put("ExamId", AppUtils.getExamId());
        return RetrofitClient.getStudyApi().getClassHoursSubject(params).subscribeOn(Schedulers.io());
    }

    /**
     * totalTime is sent as its decimal text, in whatever unit the caller measured it.
     */
    public static Observable<Result<String>> reportStudyTime(String classHoursId, long totalTime) {
        Map<String, String> params = ApiRequests.getCommonParams();
        params.put("ClassHoursId", classHoursId);
        params.put("Time", totalTime + "");
        return RetrofitClient.getStudyApi().reportStudyTime(params).subscribeOn(Schedulers.io());
    }

    /**
     * The same common fields are sent with the id, here to the user service rather than the study
     * service.
     */
    public static Observable<Result<String>> getClassHours(String classHoursId) {
        Map<String, String> params = ApiRequests.getCommonParams();
        params.put("classHoursId", classHoursId);
        return RetrofitClient.getUserApi().getClassHours(params).subscribeOn(Schedulers.io());
    }

    /**
     * Builds the JSON body instead of a form map. The data object is filled after being handed to
     * the wrapper, and Gson serializes the wrapper at the end.
     */
    public static Observable<Result<String>> submitUnlock(String productId, int unlockType, int unlockWay) {
        SubmitLockWay.SubmitLockWayData submitLockWayData = new SubmitLockWay.SubmitLockWayData();
        SubmitLockWay submitLockWay = new SubmitLockWay(submitLockWayData);
        submitLockWayData.ID = productId;
        submitLockWayData.UnlockType = unlockType;
        submitLockWayData.UnlockWay = unlockWay;
        submitLockWayData.username = AppUtils.getUsername();
        // unlockWay 4 sends the exam id as ApplicationID; every other unlock way sends the uuid.
        if (unlockWay == 4) {
            submitLockWayData.ApplicationID = AppUtils.getExamId();
        } else {
            submitLockWayData.ApplicationID = AppUtils.getUuid();
        }
        return RetrofitClient.getJsonApi().submitUnlock(new Gson().toJson(submitLockWay)).subscribeOn(Schedulers.io());
    }

    /**
     * 取消关注
     */
    public static Observable<Result<String>> cancelConcern(String fkid, String content) {
        // Sends the same payload as addConcern and getConcern; only the endpoint decides that the
        // concern is removed.
        return RetrofitClient.getJsonApi().cancelConcern(buildConcernJson(fkid, content)).subscribeOn(Schedulers.io());
    }

    /**
     * 关注
     */
    public static Observable<Result<String>> addConcern(String fkid, String content) {
        // JSON body from buildConcernJson; the same fkid and content identify the item to follow.
        return RetrofitClient.getJsonApi().addConcern(buildConcernJson(fkid, content)).subscribeOn(Schedulers.io());
    }


    /**
     * ConcernType is always 0 here, so add, cancel and get send the same JSON shape and differ
     * only in endpoint. The object is serialized twice, once for the log and once for the request;
     * both produce the same text.
     */
    private static String buildConcernJson(String fkid, String content) {
        // The username is read from AppUtils at build time, so the payload always targets the
        // logged-in user regardless of the caller.
        ConCern.ConCernData data = new ConCern.ConCernData();
        ConCern conCern = new ConCern(data);
        data.username = AppUtils.getUsername();
        data.FKID = fkid;
        data.ConcernType = 0;
        data.content = content;
        DebugLog.logInfo("关注json：" + new Gson().toJson(conCern));
        return new Gson().toJson(conCern);
    }

    /**
     * 查询关注状态
     */
    public static Observable<Result<String>> getConcern(String fkid, String content) {
        // Queries state with the same body used for add and cancel, so all three refer to the same
        // item for identical arguments.
        return RetrofitClient.getJsonApi().getConcern(buildConcernJson(fkid, content)).subscribeOn(Schedulers.io());
    }


    /**
     * 获取套餐信息
     */
    public static Observable<Result<String>> getPaperProducts(String productsId, int IsFromUserCenter, int IsFromVod, String chapterId) {
        // chapterId is sent as "Id" only when non-empty. When IsFromUserCenter is 1,
        // APPLiveToVod=1 is also added, and IsFromUserCenter itself is always sent as text, e.g. 0
        // becomes "0".
        Map<String, String> params = getCommonParams();
        if(!TextUtils.isEmpty(chapterId))
            params.put("Id", chapterId);
        if(IsFromUserCenter==1)
            params.put("APPLiveToVod", "1");
        params.put("ProductsId", productsId);
        params.put("ExamID", AppUtils.getExamId());
        params.put("IsFromUserCenter", IsFromUserCenter + "");
        return RetrofitClient.getProductApi().getPaperProducts(params).subscribeOn(Schedulers.io());
    }

    /***
     * 学习协议提交
     */
    public static Observable<Result<String>> submitProtocolSign(String productsId) {
        // The single id is wrapped in a one-element array, so Gson writes ProductsId as a JSON
        // list such as ["p1"]. Gson skips null fields by default, so bean fields left unset do not
        // appear.
        UserSignProtocolSubmitBean userSignProtocolSubmitBean = new UserSignProtocolSubmitBean();
        userSignProtocolSubmitBean.ProductsId = new String[]{productsId};
        return RetrofitClient.getProductApi().submitProtocolSign(new Gson().toJson(userSignProtocolSubmitBean)).subscribeOn(Schedulers.io());

    }

    /**
     * OrderFromType is fixed at "1". "AppSysClassID" repeats the uuid under a second key, and
     * "username" is written again with the same source value that getCommonParams() already used.
     */
    public static Observable<Result<String>> submitOrder(String productId) {
        Map<String, String> map = ApiRequests.getCommonParams();
        map.put("ProductsId", productId);
        map.put("OrderFromType", "1");
        map.put("AppSign", AppUtils.getAppSign());
        map.put("AppSysClassID", AppUtils.getUuid());
        map.put("username", AppUtils.getUsername());
        return RetrofitClient.getProductApi().submitOrder(map).subscribeOn(Schedulers.io());
    }

    /**
     * Builds a bare map with only the action, product id and username; no token or uuid is sent to
     * this cart endpoint.
     */
    public static Observable<Result<String>> addProductToCart(String productId) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "add");
        params.put("productid", productId);
        params.put("username", AppUtils.getUsername());
        return RetrofitClient.getUserApi().addProductToCart(params).subscribeOn(Schedulers.io());
    }

    /**
     * Same fields as submitOrder plus "Id" for the order being updated. "username" still arrives
     * through getCommonParams().
     */
    public static Observable<Result<String>> submitOrderUpdate(String productId, String ID) {
        Map<String, String> map = ApiRequests.getCommonParams();
        map.put("Id", ID);
        map.put("ProductsId", productId);
        map.put("OrderFromType", "1");
        map.put("AppSign", AppUtils.getAppSign());
        map.put("AppSysClassID", AppUtils.getUuid());
        return RetrofitClient.getProductApi().submitOrderUpdate(map).subscribeOn(Schedulers.io());
    }

    /**
     * ids is forwarded as one string; any list format inside it is up to the caller and the
     * server.
     */
    public static Observable<Result<String>> getDownloadClassHours(String ids) {
        Map<String, String> params = ApiRequests.getCommonParams();
        params.put("Ids", ids);
        return RetrofitClient.getProductApi().getDownloadClassHours(params).subscribeOn(Schedulers.io());
    }

    /**
     * Uses a fresh map, so only the username is sent and no token or uuid. ProductsId is put even
     * when productId is null or empty, unlike getLiveDetailWithProduct.
     */
    public static Observable<Result<String>> getLiveDetail(String liveId, String productId) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "detail");
        params.put("id", liveId);
        params.put("username", AppUtils.getUsername());
        params.put("ClassID", AppUtils.getExamId());
        params.put("IsNewVersion", "1");
        params.put("ProductsId", productId);
        return RetrofitClient.getLiveApi().getLiveDetail(params).subscribeOn(Schedulers.io());
    }


    /**
     * Builds the username and token by hand instead of through getCommonParams(), so no uuid is
     * sent with the code.
     */
    public static Observable<Result<String>> verifyValidateCode(String validateCode) {
        Map<String, String> params = new HashMap<>();
        params.put("username", AppUtils.getUsername());
        params.put("code", validateCode);
        params.put("key", AppUtils.buildLoginToken());
        return RetrofitClient.getUserApi().verifyValidateCode(params).subscribeOn(Schedulers.io());
    }

    /**
     * Sends the uuid under "SysClassId" with a capital S, the only form of that key in this map.
     */
    public static Observable<Result<String>> checkExchangeCode(String couponCode) {
        Map<String, String> params = new HashMap<>();
        params.put("Code", couponCode);
        params.put("username", AppUtils.getUsername());
        params.put("SysClassId", AppUtils.getUuid());
        params.put("key", AppUtils.buildLoginToken());
        return RetrofitClient.getProductApi().checkExchangeCode(params).subscribeOn(Schedulers.io());
    }

    /**
     * Each address field is sent exactly as given; nothing here checks for empty or null values.
     */
    public static Observable<Result<String>> saveAddress(String Consignee, String Mobile, String Address, String SysAreaId, String Postcode) {
        Map<String, String> params = new HashMap<>();
        params.put("t", "saveAddress");
        params.put("Consignee", Consignee);
        params.put("username", AppUtils.getUsername());
        params.put("Mobile", Mobile);
        params.put("Address", Address);
        params.put("SysAreaId", SysAreaId);
        params.put("Postcode", Postcode);
        return RetrofitClient.getUserApi().saveAddress(params).subscribeOn(Schedulers.io());
    }

    /**
     * All three subject queries hit the same endpoint. This one asks for the current exam's
     * subjects.
     */
    public static Observable<Result<String>> getSubjects() {
        Map<String, String> params = new HashMap<>();
        params.put("id", AppUtils.getExamId());
        return RetrofitClient.getNoticeApi().getSubjects(params).subscribeOn(Schedulers.io());
    }

    /**
     * Same endpoint, but the id comes from the caller, so any exam or subject node can be queried.
     */
    public static Observable<Result<String>> getSubjectsById(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        return RetrofitClient.getNoticeApi().getSubjects(params).subscribeOn(Schedulers.io());
    }

    /**
     * level is unboxed through toString(), so a null Integer throws before any request is built.
     */
    public static Observable<Result<String>> getSubjectsByLevel(Integer level) {
        Map<String, String> params = new HashMap<>();
        params.put("id", AppUtils.getExamId());
        params.put("level", level.toString());
        return RetrofitClient.getNoticeApi().getSubjects(params).subscribeOn(Schedulers.io());
    }


    /**
     * The year is sent as text together with the current exam and subject, e.g. 2020 becomes
     * "2020".
     */
    public static Observable<Result<String>> getYearPapers(int year) {
        Map<String, String> params = ApiRequests.getCommonParams();
        params.put("ExamId", AppUtils.getExamId());
        params.put("subjectId", AppUtils.getSubjectId());
        params.put("year", year + "");
        return RetrofitClient.getStudyApi().getYearPapers(params).subscribeOn(Schedulers.io());
    }

    /**
     * Only the subject and uuid are sent; no user identity is included.
     */
    public static Observable<Result<String>> getAppRelatedConfiguration() {
        Map<String, String> params = new HashMap<>();
        params.put("SubjectId", AppUtils.getSubjectId());
        params.put("SysClassId", AppUtils.getUuid());
        return RetrofitClient.getProductApi().getAppRelatedConfiguration(params).subscribeOn(Schedulers.io());
    }

    /**
     * The data is filled first and then attached to the bean, so the JSON nests ExamID, SubjectID
     * and Username under "data".
     */
    public static Observable<Result<String>> getUpGrades() {
        GetUpGradesBean bean = new GetUpGradesBean();
        GetUpGradesBean.GetUpGradesData data = new GetUpGradesBean.GetUpGradesData();
        data.ExamID = AppUtils.getExamId();
        data.SubjectID = AppUtils.getSubjectId();
        data.Username = AppUtils.getUsername();
        bean.data = data;
        return RetrofitClient.getJsonApi().getUpGrades(new Gson().toJson(bean)).subscribeOn(Schedulers.io());
    }

    /**
     * "key" is written again, replacing the token from getCommonParams() with the result of
     * another buildLoginToken() call.
     */
    public static Observable<Result<String>> getAdvertisement(String adtypeid) {
        Map<String, String> map = ApiRequests.getCommonParams();
        map.put("sign", AppUtils.getExamSign());
        map.put("adtypeid", adtypeid);
        map.put("key", AppUtils.buildLoginToken());
        return RetrofitClient.getUserApi().getAdvertisement(map).subscribeOn(Schedulers.io());
    }

    /**
     * Common identity plus a fixed type "share".
     */
    public static Observable<Result<String>> getShareInfo() {
        Map<String, String> map = ApiRequests.getCommonParams();
        map.put("type", "share");
        return RetrofitClient.getStudyApi().getShareInfo(map).subscribeOn(Schedulers.io());
    }


    /**
     * Each filter is added only when non-empty, so passing null for both sends just the common
     * fields.
     */
    public static Observable<Result<String>> getProductCourses(String productId, String subjectId) {
        Map<String, String> map = ApiRequests.getCommonParams();
        if (!TextUtils.isEmpty(productId)) {
            map.put("ProductsId", productId);
        }
        if (!TextUtils.isEmpty(subjectId)) {
            map.put("SubjectId", subjectId);
        }
        return RetrofitClient.getProductApi().getProductCourses(map).subscribeOn(Schedulers.io());
    }

    /**
     * The code argument is sent as "ClassId", next to the product id.
     */
    public static Observable<Result<String>> getKnowledgeChildrenCatalog(String code, String productId) {
        Map<String, String> map = ApiRequests.getCommonParams();
        map.put("ClassId", code);
        map.put("ProductsId", productId);
        return RetrofitClient.getProductApi().getKnowledgeChildrenCatalog(map).subscribeOn(Schedulers.io());
    }

    /**
     * productIds is split on commas, e.g. "a,b" gives ["a","b"]; String.split drops trailing empty
     * pieces, and a null string throws. type is sent as Action.
     */
    public static Observable<Result<String>> addCartNew(String productIds, int type) {
        AddCartNewBean addCartNewBean = new AddCartNewBean();
        addCartNewBean.Action = type;
        addCartNewBean.ProductsIds = productIds.split(",");
        addCartNewBean.username = AppUtils.getUsername();
        return RetrofitClient.getProductApi().addCartNew(new Gson().toJson(addCartNewBean)).subscribeOn(Schedulers.io());
    }

    /**
     * Unlike getLiveDetail, this starts from getCommonParams(), so the token and uuid are sent,
     * and it adds the current SubjectId.
     */
    public static Observable<Result<String>> getLiveDetailWithProduct(String liveId, String productId) {
        Map<String, String> params = ApiRequests.getCommonParams();
        params.put("t", "detail");
        params.put("id", liveId);
        params.put("ClassID", AppUtils.getExamId());
        params.put("IsNewVersion", "1");
        // ProductsId is omitted when productId is empty. getLiveDetail, by contrast, always puts
        // it.
        if (!TextUtils.isEmpty(productId))
            params.put("ProductsId", productId);
        params.put("SubjectId", AppUtils.getSubjectId());
        return RetrofitClient.getLiveApi().getLiveDetailWithProduct(params).subscribeOn(Schedulers.io());
    }

    /**
     * SysClassId in this JSON is the exam id, not the uuid used as sysClassId in the form
     * requests.
     */
    public static Observable<Result<String>> getUserState() {
        AppUserStateBean appUserStateBean = new AppUserStateBean();
        appUserStateBean.Data = new AppUserStateBean.AppUserStateBeanData();
        appUserStateBean.Data.SysClassId = AppUtils.getExamId();
        appUserStateBean.Data.UserName = AppUtils.getUsername();
        return RetrofitClient.getJsonApi().getUserState(new Gson().toJson(appUserStateBean)).subscribeOn(Schedulers.io());
    }

    /**
     * This sends the exam id as classID. getAppConfig calls the same endpoint with the uuid
     * instead.
     */
    public static Observable<Result<String>> getExamAppConfig() {
        // deviceType is fixed at "0", and versionNo is the installed app's version name.
        Map<String, String> params = new HashMap<>();
        params.put("classID", AppUtils.getExamId());
        params.put("deviceType", "0");
        params.put("versionNo", AppUtils.getVersionName(AppUtils.getAppContext()));
        return RetrofitClient.getAppInfoApi().getAppConfigs(params).subscribeOn(Schedulers.io());
    }

    /**
     * The brand and model are joined with one space, e.g. "Brand Model". The Android release
     * string is sent as systemVersion.
     */
    public static Observable<Result<String>> reportDeviceInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("ClassId", AppUtils.getUuid());
        params.put("devicetype", "0");
        params.put("versionNo", AppUtils.getVersionName(AppUtils.getAppContext()));
        params.put("username", AppUtils.getUsername());
        DebugLog.logInfo("设备型号:" + Build.BRAND + " " + Build.MODEL);
        params.put("mobileBrand", Build.BRAND + " " + Build.MODEL);
        DebugLog.logInfo("设备型号:" + Build.BRAND + " " + Build.MODEL);
        params.put("mobileBrand", Build.BRAND + " " + Build.MODEL);
        params.put("systemVersion", Build.VERSION.RELEASE);
        return RetrofitClient.getAppInfoApi().reportDeviceInfo(params).subscribeOn(Schedulers.io());
    }

    /**
     * Here "examid" carries the uuid, whereas visitorRegister sends the exam id under the same
     * key.
     */
    public static Observable<Result<String>> visitorLogin() {
        Map<String, String> params = new HashMap<>();
        params.put("t", "visitorlogin");
        params.put("from", "zhuntiku_android");
        params.put("examid", AppUtils.getUuid());
        params.put("key", AppUtils.buildLoginToken());
        // The extra agent field is added only when the uuid matches one fixed literal; getUuid()
        // must be non-null for equals to run.
        if (AppUtils.getUuid().equals("1bc1b4dc-cd10-4c7d-a6bb-5321d561f0ed"))
            params.put("agentname", "haideyou");
        return RetrofitClient.getUserApi().visitorLogin(params).subscribeOn(Schedulers.io());
    }


    /**
     * type must be non-null because equals is called on it. Exactly "study" selects the first
     * fixed ad type id, and every other value selects the second.
     */
    public static Observable<Result<String>> getAdByType(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("sign", AppUtils.getExamSign());
        if (type.equals("study"))
            params.put("adtypeid", "20161210101834710");
        else
            params.put("adtypeid", "20161210101843602");
        params.put("key", AppUtils.buildLoginToken());
        return RetrofitClient.getUserApi().getAdByType(params).subscribeOn(Schedulers.io());
    }

    /**
     * Only the exam id is sent; the share configuration does not depend on the user.
     */
    public static Observable<Result<String>> getShareConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("ClassID", AppUtils.getExamId());
        return RetrofitClient.getAppInfoApi().getShareConfig(params).subscribeOn(Schedulers.io());
    }

    /**
     * A null examId or subjectId falls back to the current one from AppUtils, but an empty string
     * is kept as given. PaperHistoryID is set only when paperId is non-empty. questionPaperEntity
     * and its getQuestions() must be non-null.
     */
    public static Observable<Result<String>> updateUserQuestion(String examId, String subjectId, NewTestPaperUserBean questionPaperEntity, int source, String paperId) {
        UpdateUserQuestionData data = new UpdateUserQuestionData();
        UpdateUserQuestionHistory updateUserQuestionHistory = new UpdateUserQuestionHistory(data);
        data.Username = AppUtils.getUsername();
        data.SubjectID = subjectId == null ? AppUtils.getSubjectId() : subjectId;
        data.ExamID = examId == null ? AppUtils.getExamId() : examId;
        data.Source = String.valueOf(source);
        if (!TextUtils.isEmpty(paperId)) {
            data.PaperHistoryID = paperId;
        }
        data.QuestionID = questionPaperEntity.getQuestions().ID;
        data.UserOptionsName = questionPaperEntity.getUserChoice();
        data.UserOptionsID = questionPaperEntity.getUserChoiceID();
        // Any value other than 1 is stored as 0, so a result of 2 or -1 is reported as wrong.
        data.IsRight = questionPaperEntity.getIsRight() == 1 ? 1 : 0;
        return RetrofitClient.getJsonApi().updateUserQuestion(new Gson().toJson(updateUserQuestionHistory)).subscribeOn(Schedulers.io());
    }

    /**
     * 查询题目是否已收藏
     */
    public static Observable<Result<String>> getUserCollect(String questionId) {
        // The wrapper is created with a fresh data object, which is then filled through the
        // wrapper's Data field.
        UserCollectGet userCollectGet = new UserCollectGet(new UserCollectGet.UserCollectGetData());
        userCollectGet.Data.Username = AppUtils.getUsername();
        userCollectGet.Data.QuestionID = questionId;
        DebugLog.logInfo("用户收藏:" + new Gson().toJson(userCollectGet));
        return RetrofitClient.getJsonApi().getUserCollect(new Gson().toJson(userCollectGet)).subscribeOn(Schedulers.io());
    }

    public static Observable<Result<String>> updateCollect(int type, UserCollectGet userCollectGet) {
        // type 2 deletes a collected question; every other type goes to insertUserCollect with the
        // same JSON.
        if (type == 2) {
            // The caller builds the UserCollectGet, so its contents decide which question is
            // deleted or inserted.
            return RetrofitClient.getJsonApi().deleteCollect(new Gson().toJson(userCollectGet)).subscribeOn(Schedulers.io());
        } else {
            return RetrofitClient.getJsonApi().insertUserCollect(new Gson().toJson(userCollectGet)).subscribeOn(Schedulers.io());
        }
    }

    /**
     * 提交next
     */
    public static Observable<Result<String>> submitPaperNext(GetLastDetail getLastDetail, int currentQuestion, int usedTime) {
        // The try block catches any exception while reading the previous ID, for example a null
        // Data, and then leaves ID unset.
        PaperNext paperNext = new PaperNext(new PaperNext.PaperNextData());
        if (getLastDetail != null) {
            try {
                paperNext.Data.ID = getLastDetail.Data.ID;
            } catch (Exception e) {
                // 没有上次记录时不带 ID
            }
        }
        paperNext.Data.LastQuestionIndex = currentQuestion;//当前索引
        // Reads the static testType of NewTestPaperActivity, so that field must be set before
        // calling. Used seconds are sent only in EXAMINE mode.
        if (NewTestPaperActivity.testType == ExamMode.EXAMINE) {
            paperNext.Data.UsedSeconds = usedTime;//用时
        }
        return RetrofitClient.getJsonApi().submitPaperNext(new Gson().toJson(paperNext)).subscribeOn(Schedulers.io());
    }

    /**
     * 交卷
     */
    public static Observable<Result<String>> submitPaperHistory(String request) {
        // The request is JSON the caller already built; it is forwarded without changes.
        return RetrofitClient.getJsonApi().submitPaperHistory(request).subscribeOn(Schedulers.io());
    }

    /**
     * 根据收藏类别获取题目
     */
    public static Observable<Result<String>> queryCollectByType(String previewCourseRequest) {
        // Passes the caller's JSON straight to the endpoint; no user fields are added here.
        return RetrofitClient.getJsonApi().queryCollectByType(previewCourseRequest).subscribeOn(Schedulers.io());
    }

    public static Observable<Result<String>> getPaperRecord(String requestPaperRecord, String subjectId) {
        // The service instance is chosen by subjectId in RetrofitClient, and the request body is
        // passed through as given.
        return RetrofitClient.getSubjectApi(subjectId).getPaperRecord(requestPaperRecord).subscribeOn(Schedulers.io());
    }

    public static Observable<Result<String>> postPaperRequest(String request) {
        // Forwarded unchanged; the caller owns the payload format.
        return RetrofitClient.getJsonApi().postPaperRequest(request).subscribeOn(Schedulers.io());
    }

    public static Observable<Result<String>> queryProductRequest(String request) {
        // Caller-built JSON is forwarded to the product service without changes.
        return RetrofitClient.getProductApi().queryProductRequest(request).subscribeOn(Schedulers.io());
    }

    public static Observable<Result<String>> submitProductRequest(String request) {
        // Caller-built JSON is forwarded to the product service without changes.
        return RetrofitClient.getProductApi().submitProductRequest(request).subscribeOn(Schedulers.io());
    }

    public static Observable<Result<String>> checkIsConcernExam() {
        Map<String, String> params = new HashMap<>();
        params.put("Username", AppUtils.getUsername());
        // A non-empty group id stored in preferences takes priority over the current exam id as
        // ExamId.
        String groupId = (String) SpUtils.get(AppUtils.getAppContext(), "subjectGroupId", "");
        if (!TextUtils.isEmpty(groupId)) {
            params.put("ExamId", groupId);
        } else {
            params.put("ExamId", AppUtils.getExamId());
        }
        params.put("SubjectId", AppUtils.getSubjectId());
        return RetrofitClient.getProductApi().checkIsConcernExam(params).subscribeOn(Schedulers.io());
    }

    /**
     * 关注（status 1）或取消关注考试
     */
    public static Observable<Result<String>> concernExam(int status, String baseExamId) {
        // status is sent as its decimal text, e.g. 1 becomes "1", together with the given exam id.
        Map<String, String> params = new HashMap<>();
        params.put("Username", AppUtils.getUsername());
        params.put("ExamId", baseExamId);
        params.put("Status", String.valueOf(status));
        return RetrofitClient.getProductApi().concernExam(params).subscribeOn(Schedulers.io());
    }

    /**
     * 查询用户关注的考试
     */
    public static Observable<Result<String>> getUserConcernExam() {
        // Sends only the common identity fields; the server derives the exam list from the user.
        Map<String, String> params = getCommonParams();
        return RetrofitClient.getProductApi().getUserConcernExam(params).subscribeOn(Schedulers.io());
    }

    public static Observable<Result<String>> getUserSubjectStatistics(String request) {
        // Caller-built JSON goes to the area service unchanged.
        return RetrofitClient.getAreaApi().getUserSubjectStatistics(request).subscribeOn(Schedulers.io());
    }

    /**
     * //课时时间节点
     */
    public static Observable<Result<String>> getTimeNodes(String classHoursId) {
        // The id and username are passed as two separate arguments to the service method rather
        // than as a map.
        return RetrofitClient.getStudyApi().getTimeNodes(classHoursId, AppUtils.getUsername()).subscribeOn(Schedulers.io());
    }

    /**
     * //最近收藏的题目
     */
    public static Observable<Result<String>> getRecentUserCollect(String request) {
        // Forwarded unchanged; paging or filters must already be in the JSON.
        return RetrofitClient.getJsonApi().getRecentUserCollect(request).subscribeOn(Schedulers.io());
    }

    /**
     * //获取一道题
     */
    public static Observable<Result<String>> getQuestion(String request) {
        // Forwarded unchanged; the caller's JSON identifies the question.
        return RetrofitClient.getJsonApi().getQuestion(request).subscribeOn(Schedulers.io());
    }


    /**
     * //章节分类计数：收藏（type 1）、错题（2）、笔记（3、4）
     */
    public static Observable<Result<String>> getCategoryGroupCount(String request, int type) {
        // Types 3 and 4 reach the same notes endpoint. Any other type returns null instead of an
        // Observable, so callers must check before subscribing.
        DebugLog.logInfo("收藏分类json：" + request);
        if (type == 1)//收藏
            return RetrofitClient.getJsonApi().getUserCollectCategoryCount(request).subscribeOn(Schedulers.io());
        else if (type == 2) //错题
            return RetrofitClient.getJsonApi().getUserErrorCategoryCount(request).subscribeOn(Schedulers.io());
        else if (type == 3) //笔记
            return RetrofitClient.getJsonApi().getUserNotesCategoryCount(request).subscribeOn(Schedulers.io());
        else if (type == 4)//笔记
            return RetrofitClient.getJsonApi().getUserNotesCategoryCount(request).subscribeOn(Schedulers.io());
        else
            return null;
    }

    /**
     * //收藏或错题分类下的题目
     */
    public static Observable<Result<String>> getPageQuestions(String request, int type) {
        // type 1 pages collected questions; any other value pages wrong questions.
        if (type == 1)//收藏
            return RetrofitClient.getJsonApi().getUserCollectPageQuestion(request).subscribeOn(Schedulers.io());
        else
            return RetrofitClient.getJsonApi().getUserErrorPageQuestion(request).subscribeOn(Schedulers.io());
    }


    /**
     * Takes no parameters, so the degree list is the same for every user.
     */
    public static Observable<Result<String>> getDegreeList() {
        return RetrofitClient.getProductApi().getDegreeList().subscribeOn(Schedulers.io());
    }


    /**
     * //根据答题id获取做题信息
     */
    public static Observable<Result<String>> getUserAnswerById(String getUserAnswerByIdRequest) {
        // Forwarded unchanged; the answer id is inside the caller's JSON.
        return RetrofitClient.getJsonApi().getUserAnswerById(getUserAnswerByIdRequest).subscribeOn(Schedulers.io());
    }

    /**
     * //最近的笔记
     */
    public static Observable<Result<String>> getRecentUserNotes(String request) {
        // Forwarded unchanged to the JSON service.
        return RetrofitClient.getJsonApi().getRecentUserNotes(request).subscribeOn(Schedulers.io());
    }

    /**
     * //点赞
     */
    public static Observable<Result<String>> approve(String request) {
        // Forwarded unchanged; the caller's JSON names what is approved.
        return RetrofitClient.getJsonApi().approve(request).subscribeOn(Schedulers.io());
    }

    /**
     * Reuses the modify action of the user-info endpoint, with education sent as its decimal text.
     */
    public static Observable<Result<String>> modifyEducation(int education) {
        Map<String, String> params = ApiRequests.getCommonParams();
        params.put("t", "modify");
        params.put("education", education + "");
        return RetrofitClient.getUserApi().modifyUserInfo(params).subscribeOn(Schedulers.io());
    }

    /**
     * 获取 App 配置
     */
    public static Observable<Result<String>> getAppConfig() {
        // This is the same endpoint as getExamAppConfig, but classID is the uuid rather than the exam
        // id.
        Map<String, String> params = new HashMap<>();
        // The version name is read from the application context at call time.
        params.put("classID", AppUtils.getUuid());
        params.put("deviceType", "0");
        params.put("versionNo", AppUtils.getVersionName(AppUtils.getAppContext()));
        return RetrofitClient.getAppInfoApi().getAppConfigs(params).subscribeOn(Schedulers.io());
    }


    /**
     * 按订单号获取订单
     */
    public static Observable<Result<String>> getOrderByNumber(String orderNumber) {
        // The order number goes under "OrderNumber" with the common identity fields.
        Map<String, String> map = ApiRequests.getCommonParams();
        map.put("OrderNumber", orderNumber);
        return RetrofitClient.getProductApi().getOrderByNumber(map).subscribeOn(Schedulers.io());
    }


    /**
     * 获取用户地区教育水平
     */
    public static Observable<Result<String>> getApplyAreaAndEducation() {
        // Adds the current exam id under lowercase "examid", next to the common uuid.
        Map<String, String> params = ApiRequests.getCommonParams();
        params.put("t", "getUserApplyAreaAndEducation");
        params.put("examid", AppUtils.getExamId());
        return RetrofitClient.getUserApi().getApplyAreaAndEducation(params).subscribeOn(Schedulers.io());
    }


    public static Observable<Result<String>> submitVideoAnalysis(String questionId, String visitToken, String answerId) {

        // The constructor receives the question id, visit token and answer id in that order. The
        // bean is serialized once for the log and again for the body.
        DealVideoAnalysisBean dealVideoAnalysisBean = new DealVideoAnalysisBean(questionId, visitToken, answerId);

        DebugLog.logInfo("视频解析json:" + new Gson().toJson(dealVideoAnalysisBean));

        return RetrofitClient.getJsonApi().submitVideoAnalysis(new Gson().toJson(dealVideoAnalysisBean)).subscribeOn(Schedulers.io());

    }


    public static Observable<Result<String>> getOrderDetail(String orderId) {

        // Only the order id is passed; no user identity is added here.
        return RetrofitClient.getProductApi().getOrderDetail(orderId).subscribeOn(Schedulers.io());

    }

    /**
     * 极光推送的标签（当前考试）
     */
    public static Observable<Result<String>> getPushTags() {
        // Calls the same push endpoint as addRegistrationInfo; the "t" value selects the tag query
        // instead of the registration insert.
        Map<String, String> params = getCommonParams();
        params.put("t", "gettags");
        params.put("SysClassIds", AppUtils.getExamId());
        return RetrofitClient.getPushApi().addRegistration(params).subscribeOn(Schedulers.io());
    }

    public static Observable<Result<String>> getUserNoteList(String request) {
        // Forwarded unchanged to the JSON service.
        return RetrofitClient.getJsonApi().getUserNoteList(request).subscribeOn(Schedulers.io());
    }

    public static Observable<Result<String>> getSubjectPaper(String request) {
        // Forwarded unchanged; the caller's JSON selects the subject and paper.
        return RetrofitClient.getJsonApi().getSubjectPaper(request).subscribeOn(Schedulers.io());
    }

    public static Observable<Result<String>> submitOrderUpdate(String request) {
        return RetrofitClient.getJsonApi().getUserCanTestQuestion(request).subscribeOn(Schedulers.io());
    }

    public static Observable<Result<String>> getProductOrder(String request) {
        // Caller-built JSON is forwarded to the product service.
        return RetrofitClient.getProductApi().getProductOrder(request).subscribeOn(Schedulers.io());
    }

    public static Observable<Result<String>> getOrderPayment(String request) {
        // Caller-built JSON is forwarded to the product service; nothing is added.
        return RetrofitClient.getProductApi().getOrderPayment(request).subscribeOn(Schedulers.io());
    }
}
