/*
 * Declares the HTTP endpoints of one backend as a Retrofit service interface; Retrofit generates
 * the implementation, so the interface itself holds no state. Every method returns an RxJava
 * Observable of Result<String>: the response body reaches the caller as raw text to parse, and the
 * Result wrapper hands over the HTTP response, or a network failure, as a value rather than an
 * error signal. Parameters reach the server in three ways: @QueryMap entries become URL query
 * parameters, @FieldMap entries become a form-encoded body, and a @Body string is sent whole as
 * the request body. Paths are relative and resolve against the base URL of whichever Retrofit
 * instance creates the service.
 */
package cn.miteren.retrofit.api2;

import rx.Observable;

import java.util.Map;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Calls made through the generated implementation are lazy: building the Observable sends nothing,
 * and each subscription issues its own HTTP request.
 */
public interface ApiService2 {

    /**
     * Each map entry becomes one query parameter, so an empty map requests GetAppConfigs with no
     * query string at all.
     */
    @GET("GetAppConfigs")//获取手机配置信息
    Observable<Result<String>> getAppConfigs(@QueryMap Map<String, String> map);

    /**
     * getUserInfo, getUserStatus, getUserData and getUserSettings all send a GET to user.ashx with
     * identical signatures; only the map's entries tell the server which data is wanted.
     */
    @GET("user.ashx")
    Observable<Result<String>> getUserInfo(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("third.ashx")
    Observable<Result<String>> postThirdParty(@FieldMap Map<String, String> map);

    /**
     * postUserData, postUserSetting, postUserSettings, postUserProfile and postUserAction post
     * form fields to the same user.ashx path; they differ in name only, so the map's fields select
     * the server operation.
     */
    @FormUrlEncoded
    @POST("user.ashx")
    Observable<Result<String>> postUserData(@FieldMap Map<String, String> map);

    /**
     * Same request shape as postUserData; the form fields passed in decide what the server does.
     */
    @FormUrlEncoded
    @POST("user.ashx")
    Observable<Result<String>> postUserSetting(@FieldMap Map<String, String> map);

    /**
     * Differs from postUserSetting only by its name; both produce the same form POST to user.ashx.
     */
    @FormUrlEncoded
    @POST("user.ashx")
    Observable<Result<String>> postUserSettings(@FieldMap Map<String, String> map);

    /**
     * The path has a folder segment; because it has no leading slash it is appended to the base
     * URL's path rather than replacing it.
     */
    @FormUrlEncoded
    @POST("app/JPushTags.ashx")
    Observable<Result<String>> postJPushTags(@FieldMap Map<String, String> map);

    /**
     * Share settings come back as raw JSON text; as with every method here, parsing the string is
     * left to the caller.
     */
    @GET("GetShareConfig")
    Observable<Result<String>> getShareConfig(@QueryMap Map<String, String> map);

    @GET("user.ashx")
    Observable<Result<String>> getUserStatus(@QueryMap Map<String, String> map);

    @GET("user.ashx")
    Observable<Result<String>> getUserData(@QueryMap Map<String, String> map);

    @GET("user.ashx")
    Observable<Result<String>> getUserSettings(@QueryMap Map<String, String> map);

    /**
     * Another form POST to user.ashx, the same request shape as postUserData.
     */
    @FormUrlEncoded
    @POST("user.ashx")
    Observable<Result<String>> postUserProfile(@FieldMap Map<String, String> map);

    /**
     * Despite the get prefix this is a form POST, so the map goes in the request body, not the
     * URL.
     */
    @FormUrlEncoded
    @POST("Course/Detail")
    Observable<Result<String>> getCourseDetail(@FieldMap Map<String, String> map);

    /**
     * postAd further down declares the same form POST to ad.ashx; either method produces the same
     * request for the same map.
     */
    @FormUrlEncoded
    @POST("ad.ashx")
    Observable<Result<String>> postAdInfo(@FieldMap Map<String, String> map);

    @GET("cart.ashx")
    Observable<Result<String>> getCart(@QueryMap Map<String, String> map);

    /**
     * A form POST despite its get prefix, like getCourseDetail.
     */
    @FormUrlEncoded
    @POST("STExams/GetOrderPayFunc")
    Observable<Result<String>> getOrderPayFunc(@FieldMap Map<String, String> map);

    @POST("api/UserSubjectStatistics/GetUserSubjectStatistics")
    Observable<Result<String>> getUserSubjectStatistics(@Body String json);

    /**
     * JSON-body request; the caller builds the JSON string, and this signature accepts any text.
     */
    @POST("QuestionAnalysis/GetList")
    Observable<Result<String>> getQuestionAnalysisList(@Body String json);

    @GET("GetAppVersion")//获取App版本信息
    Observable<Result<String>> getAppVersion(@QueryMap Map<String, String> map);

    /**
     * The analysis group counts use the same JSON-body style as getQuestionAnalysisList.
     */
    @POST("QuestionAnalysis/GetCategoryGroupCount")
    Observable<Result<String>> getQuestionCategoryGroupCount(@Body String json);

    /**
     * Concern/Delete, Concern/Get and Concern/Insert each take one JSON body and differ only in
     * path, so the path picks the operation.
     */
    @POST("Concern/Delete")
    Observable<Result<String>> deleteConcern(@Body String json);

    @POST("Concern/Get")
    Observable<Result<String>> getConcern(@Body String json);

    @POST("Concern/Insert")
    Observable<Result<String>> insertConcern(@Body String json);
    /**
     * APP分销申请接口
     */
    @POST("Approve/Approve")
    Observable<Result<String>> approve(@Body String json);
    /**
     * 获取课时时间节点
     */
    @GET("TimeNode/GetTimeNodes")
    Observable<Result<String>> getTimeNodes(@Query("ClassHoursId") String ClassHoursId, @Query("username") String username);

    /**
     * The path holds only a space and names no endpoint, unlike every other method here; where the
     * JSON body lands follows from how Retrofit resolves that path against the base URL.
     */
    @POST(" ")
    Observable<Result<String>> postRoot(@Body String json);


    /**
     * 升班列表
     */
    @POST("SysClassEstimate/GetUpGrades")
    Observable<Result<String>> getUpGrades(@Body String json);

    /**
     * 获取用户可测试的题目
     */
    @POST("SysClassEstimate/GetUserCanTestQuestion")
    Observable<Result<String>> getUserCanTestQuestion(@Body String json);

    /**
     * app ad 广告
     */
    @FormUrlEncoded
    @POST("ad.ashx")
    Observable<Result<String>> postAd(@FieldMap Map<String, String> map);

    /**
     * 课程类型筛选 列表
     */
    @GET("Category/GetSubjects")
    Observable<Result<String>> getSubjects(@QueryMap Map<String, String> map);

    /**
     * 获取APP相关配置
     */
    @FormUrlEncoded
    @POST("Course/GetAPPRelatedConfiguration")
    Observable<Result<String>> getAppRelatedConfiguration(@FieldMap Map<String, String> map);


    /**
     * 创建订单
     */
    @FormUrlEncoded
    @POST("CreateOrder.ashx")
    Observable<Result<String>> createOrder(@FieldMap Map<String, String> map);


    /**
     * 获取用户协议
     */
    @GET("STExams/GetProtocolHTML")
    Observable<Result<String>> getProtocolHtml(@QueryMap Map<String, String> map);

    /**
     * 签到
     */
    @GET("JF/JFTaskFinish")
    Observable<Result<String>> getJfTaskFinish(@QueryMap Map<String, String> map);

    /**
     * 我要代理之修改证件类型
     */
    @GET("User/GetDegreeList")
    Observable<Result<String>> getDegreeList();

    /**
     * 读取、删除近期使用缓存记录接口
     */
    @POST("QuestionHistory/UpdateUserQuestionHistory")
    Observable<Result<String>> updateQuestionHistory(@Body String json);

    /**
     * 用户协议
     */
    @POST("Protocol/UserProtocol")
    Observable<Result<String>> getUserProtocol(@Body String json);

    /**
     * 获取商品协议
     */
    @POST("Protocol/GetProductsProtocol")
    Observable<Result<String>> getProductsProtocol(@Body String json);

    /**
     * 获取协议
     */
    @POST("Protocol/GetProtocol")
    Observable<Result<String>> getProtocol(@Body String json);

    /**
     * 仿淘宝版激活码兑换
     */
    @FormUrlEncoded
    @POST("BKCodeReceive.ashx")
    Observable<Result<String>> receiveBkCode(@FieldMap Map<String, String> map);

    /*************************************** 题库接口路径 ***************************************/

    /**
     * 仿淘宝版绑定信息读取
     * userid; 用户ID
     * username; 用户名称
     * bkcodelids; 绑定ID集合
     * bkcodekey; 防止PC客户端激活日志混乱，APP初始化启动产生GUID字符串作为Key
     * bkcodepc; app版本号
     */
    @FormUrlEncoded
    @POST("BKCode/GetBKProductsList")
    Observable<Result<String>> getBkProductsList(@FieldMap Map<String, String> map);

    /**
     * 考点的筛选
     */
    @FormUrlEncoded
    @POST("STExams/GetKnowledgeCatalog")
    Observable<Result<String>> getKnowledgeCatalog(@FieldMap Map<String, String> json);

    /**
     * Form POST like getKnowledgeCatalog above; the path string is sent exactly as written, so it
     * must match the server's route character for character.
     */
    @FormUrlEncoded
    @POST("STExams/GetKnowledgeChidrenCatalog")
    Observable<Result<String>> getKnowledgeChildrenCatalog(@FieldMap Map<String, String> map);

    /**
     * 获取最近的题目解析
     */
    @POST("QuestionAnalysis/GetRecently")
    Observable<Result<String>> getRecentQuestionAnalysis(@Body String json);

    /**
     * 保存直播来源
     */
    @GET("LiveActivity.ashx")
    Observable<Result<String>> getLiveActivity(@QueryMap Map<String, String> map);

    /**
     * 获取直播活动
     */
    @GET("LiveActivity.ashx")
    Observable<Result<String>> getLiveActivityList(@QueryMap Map<String, String> map);

    /**
     * 用户行为
     */
    @FormUrlEncoded
    @POST("user.ashx")
    Observable<Result<String>> postUserAction(@FieldMap Map<String, String> map);

    /**
     * JSON-body POST with no query or form fields; everything the server needs travels in the json
     * string.
     */
    @POST("QuestionHistory/DealVideoAnalysis")
    Observable<Result<String>> dealVideoAnalysis(@Body String json);

    /**
     * 品推统计
     */
    @FormUrlEncoded
    @POST("letv.ashx")
    Observable<Result<String>> postLetvInfo(@FieldMap Map<String, String> map);

    /**
     * 代理，统计通讯录
     */
    @POST("User/InsertUserContactsData")
    Observable<Result<String>> insertUserContacts(@Body String json);

    /**
     * 获取课程试听接口
     * ClassHoursId——课时Id
     * IsLook--0可试听查看，1无法试听查看
     */
    @FormUrlEncoded
    @POST("Course/GetDownloadClassHours")
    Observable<Result<String>> getDownloadClassHours(@FieldMap Map<String, String> map);

    /**
     * 解锁历史接口
     */
    @POST("UnlockHistory/Insert")
    Observable<Result<String>> insertUnlockHistory(@Body String json);

    /**
     * 检查用户是否关注该习题
     */
    @FormUrlEncoded
    @POST("SysClass/CheckIsConcernExam")
    Observable<Result<String>> checkIsConcernExam(@FieldMap Map<String, String> map);

    /**
     * 保存我的关注接口
     */
    @FormUrlEncoded
    @POST("SysClass/ConcernExam")
    Observable<Result<String>> concernExam(@FieldMap Map<String, String> map);

    /**
     * 获取我的关注接口
     */
    @FormUrlEncoded
    @POST("SysClass/GetUserConcernExam")
    Observable<Result<String>> getUserConcernExam(@FieldMap Map<String, String> map);

    /************************************************************ 新版题库相关 **********************************************************/
    /**
     * 读取用户收藏解析题目数量接口
     */
    @POST("UserCollect/GetCategoryGroupCount")
    Observable<Result<String>> getUserCollectCategoryCount(@Body String json);

    /**
     * 读取最近的收藏
     */
    @POST("UserCollect/GetRecently")
    Observable<Result<String>> getRecentUserCollect(@Body String json);

    /**
     * 分页读取收藏的题目
     */
    @POST("UserCollect/GetPageQuestion")
    Observable<Result<String>> getUserCollectPageQuestion(@Body String json);

    /**
     * 收藏历史接口
     */
    @POST("UserCollect/Insert")
    Observable<Result<String>> insertUserCollect(@Body String json);

    /**
     * 更新试卷历史
     */
    @POST("PaperHistory/Update")
    Observable<Result<String>> updatePaperHistory(@Body String json);
    /**
     * 提交试卷
     */
    @POST("PaperHistory/Submit")
    Observable<Result<String>> submitPaperHistory(@Body String json);
    /**
     * 取消收藏(收藏历史)
     */
    @POST("UserCollect/Delete")
    Observable<Result<String>> deleteUserCollect(@Body String json);

    /**
     * 获取试卷接口
     */
    @POST("TestPaper/GetPage")
    Observable<Result<String>> getTestPaperPage(@Body String json);

    /**
     * 获取单个题目
     */
    @POST("Question/GetOne")
    Observable<Result<String>> getQuestion(@Body String json);
    /**
     * 购买课程
     */
    @FormUrlEncoded
    @POST("Course/BuyClassHours")
    Observable<Result<String>> buyClassHours(@FieldMap Map<String, String> map);

    /**
     * 获取购物车中的课程
     */
    @GET("ZhangJieKeService/GetClassHoursCart")
    Observable<Result<String>> getClassHoursCart(@QueryMap Map<String, String> map);
    /**
     * 获取购物车中的商品
     */
    @POST("Course/ProductsCarts")
    Observable<Result<String>> getProductsCarts(@Body String json);

    /**
     * 获取用户的App状态
     */
    @POST("AppUserState/GetAppUserState")
    Observable<Result<String>> getAppUserState(@Body String json);

    /**
     * 添加购物车
     */
    @FormUrlEncoded
    @POST("Course/BuyProducts")
    Observable<Result<String>> buyProducts(@FieldMap Map<String, String> map);
    /**
     * 获取推荐视频接口
     */
    @GET("ZhangJieKeService/GetClassHours")
    Observable<Result<String>> getClassHours(@QueryMap Map<String, String> map);
    /**
     * 读取用户收藏解析目录接口
     */
    @POST("UserCollect/Get")
    Observable<Result<String>> getUserCollect(@Body String json);
    /**
     * 读取答案以及解析接口
     */
    @POST("QuestionCorrectChapterSection/Get")
    Observable<Result<String>> getQuestionCorrectChapterSection(@Body String json);

    /**
     * 保存已学课时接口
     */
    @GET("ZhangJieKeService/UpdateClassHoursHistory")
    Observable<Result<String>> updateClassHoursHistory(@QueryMap Map<String, String> map);

    /**
     * 分页读取错题
     */
    @POST("UserError/GetPageQuestion")
    Observable<Result<String>> getUserErrorPageQuestion(@Body String json);

    /**
     * 读取错题分类数量
     */
    @POST("UserError/GetCategoryGroupCount")
    Observable<Result<String>> getUserErrorCategoryCount(@Body String json);
}
