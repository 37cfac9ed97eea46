/*
 * Declares the Retrofit endpoints, grouped by the base address their service is built with, and
 * each path is resolved against that base. Every method returns Observable<Result<String>>. The
 * RxJava adapter wraps both HTTP responses and transport errors in Result, so the stream does not
 * fail, and the String type lets the raw body through unparsed. Form-encoded methods send their
 * map entries as form fields, @Body methods send a prepared JSON string, and getVersionInfo sends
 * its map as query parameters, with each value converted to text. A request goes out only when the
 * Observable is subscribed.
 */
package cn.miteren.retrofit.api2;

import java.util.Map;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * ServiceProvider.getCourseService() 等返回的接口，ApiRequests2 使用。各组注明所用的基础地址。
 */
public interface ApiService {

    /* ---------- getCourseService / getService：apiMvcUrl ---------- */

    // 我的订单
    @FormUrlEncoded
    @POST("STExams/GetOrderList")
    Observable<Result<String>> getOrderList(@FieldMap Map<String, String> map);

    // 学习目标
    @FormUrlEncoded
    @POST("STExams/GetSTExamsSysClass")
    Observable<Result<String>> getLearningTargets(@FieldMap Map<String, String> map);

    // 我的课程
    @FormUrlEncoded
    @POST("STExams/GetUserCourse")
    Observable<Result<String>> getMyCourseList(@FieldMap Map<String, String> map);

    /**
     * Posts to the same STExams/GetUserCourse path as getMyCourseList, with the same form encoding
     * and return type, so the two differ only in the fields the caller puts in the map.
     */
    @FormUrlEncoded
    @POST("STExams/GetUserCourse")
    Observable<Result<String>> getCourseList(@FieldMap Map<String, String> map);

    // 可关注的考试
    @FormUrlEncoded
    @POST("SysClass/GetConcernSysClass")
    Observable<Result<String>> getConcernSysClass(@FieldMap Map<String, String> map);

    // 保存关注的考试
    @POST("SysClass/ConcernExams")
    Observable<Result<String>> concernExams(@Body String json);

    // 账户 / 众筹信息
    @FormUrlEncoded
    @POST("Crowdfunding/GetCreateCFProjectInfo")
    Observable<Result<String>> getAccountInfo(@FieldMap Map<String, String> map);

    // 发起众筹
    @FormUrlEncoded
    @POST("Crowdfunding/CreateCFProject")
    Observable<Result<String>> submitOrder(@FieldMap Map<String, String> map);

    // 专属老师
    @FormUrlEncoded
    @POST("User/GetUserTeacher")
    Observable<Result<String>> getUserTeacher(@FieldMap Map<String, String> map);

    // 支付后推荐老师
    @FormUrlEncoded
    @POST("User/GetDistributeMaster")
    Observable<Result<String>> getDistributeMaster(@FieldMap Map<String, String> map);

    // 加微信
    @FormUrlEncoded
    @POST("User/GetUserShowWchat")
    Observable<Result<String>> getUserShowWchat(@FieldMap Map<String, String> map);

    /* ---------- getUserService：apiAppUrl ---------- */

    // t=getdetail
    @FormUrlEncoded
    @POST("user.ashx")
    Observable<Result<String>> getDetail(@FieldMap Map<String, String> map);

    // t=list 账户记录
    @FormUrlEncoded
    @POST("AccountRecord.ashx")
    Observable<Result<String>> getListPage(@FieldMap Map<String, String> map);

    /* ---------- getVersionService：appConfigUrl ---------- */

    @GET("GetAppConfigs")
    Observable<Result<String>> getVersionInfo(@QueryMap Map<String, Object> map);

    /* ---------- getStudyService：tikuApiV2Url ---------- */

    // 通知详情
    @FormUrlEncoded
    @POST("AppUserMessage/GetDetail")
    Observable<Result<String>> getNoticeDetail(@FieldMap Map<String, String> map);

    // 做题历史
    @POST("PaperHistory/GetPaperHistory")
    Observable<Result<String>> getHistory(@Body String json);

    // 继续上次学习
    @POST("PaperHistory/GetLastDetail")
    Observable<Result<String>> continueStudy(@Body String json);

    // 获取试卷
    @POST("TestPaper/GetPaperRuleQuestions")
    Observable<Result<String>> getTestPaper(@Body String json);
}
