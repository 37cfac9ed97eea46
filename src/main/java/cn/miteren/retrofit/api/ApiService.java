/*
 * Declares the Retrofit endpoints the app calls; each returns an Observable of Result<String>, so
 * the body arrives as raw text for the caller to parse, and the Result holds either the Response
 * or the thrown error. Paths are relative to the base URL of whichever client the group header
 * names, so that base must end with "/". Requests come in three styles: form fields, query
 * strings, and a single JSON string body. @FieldMap and @QueryMap reject null keys or values.
 * Several methods share one path and differ only in the parameters the caller supplies.
 */
package cn.miteren.retrofit.api;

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
 * RetrofitClient.getUserApi() 等返回的接口，ApiRequests 使用。各组注明所用的基础地址。
 */
public interface ApiService {

    /* ---------- getUserApi / getPushApi：apiUrl（老接口 app/*.ashx） ---------- */

    // 第三方登录 / 绑定
    @FormUrlEncoded
    @POST("app/third.ashx")
    Observable<Result<String>> thirdPartyLogin(@FieldMap Map<String, String> map);

    // t=login 账号密码登录
    @FormUrlEncoded
    @POST("app/user.ashx")
    Observable<Result<String>> login(@FieldMap Map<String, String> map);

    // t=checkisusegraphiccaptcha 是否需要图形验证码
    @FormUrlEncoded
    @POST("app/user.ashx")
    Observable<Result<String>> checkGraphicCaptcha(@FieldMap Map<String, String> map);

    // t=mobilelogin 手机验证码登录
    @FormUrlEncoded
    @POST("app/user.ashx")
    Observable<Result<String>> mobileLogin(@FieldMap Map<String, String> map);

    // t=mobilelogincode
    @FormUrlEncoded
    @POST("app/user.ashx")
    Observable<Result<String>> getMobileLoginCode(@FieldMap Map<String, String> map);

    // 注册页提交（t=mobilelogin）
    @FormUrlEncoded
    @POST("app/user.ashx")
    Observable<Result<String>> submitParams(@FieldMap Map<String, String> map);

    // t=getcode / getbackpasswordcode / getbackpassword / visitorreg
    @FormUrlEncoded
    @POST("app/user.ashx")
    Observable<Result<String>> sendAccountRequest(@FieldMap Map<String, String> map);

    // t=visitorlogin 游客登录
    @FormUrlEncoded
    @POST("app/user.ashx")
    Observable<Result<String>> visitorLogin(@FieldMap Map<String, String> map);

    // t=modify
    @FormUrlEncoded
    @POST("app/user.ashx")
    Observable<Result<String>> modifyUserInfo(@FieldMap Map<String, String> map);

    // t=saveAddress
    @FormUrlEncoded
    @POST("app/user.ashx")
    Observable<Result<String>> saveAddress(@FieldMap Map<String, String> map);

    // t=getUserApplyAreaAndEducation
    @FormUrlEncoded
    @POST("app/user.ashx")
    Observable<Result<String>> getApplyAreaAndEducation(@FieldMap Map<String, String> map);

    // t=add 加入购物车
    @GET("app/cart.ashx")
    Observable<Result<String>> addProductToCart(@QueryMap Map<String, String> map);

    // 广告
    @FormUrlEncoded
    @POST("app/ad.ashx")
    Observable<Result<String>> getAdByType(@FieldMap Map<String, String> map);

    /**
     * Same POST path as getAdByType; what comes back depends only on the form fields the caller
     * puts in the map.
     */
    @FormUrlEncoded
    @POST("app/ad.ashx")
    Observable<Result<String>> getAdvertisement(@FieldMap Map<String, String> map);

    // 激活码兑换
    @FormUrlEncoded
    @POST("app/BKCodeReceive.ashx")
    Observable<Result<String>> verifyValidateCode(@FieldMap Map<String, String> map);

    // 课时
    @GET("ZhangJieKeService/GetClassHours")
    Observable<Result<String>> getClassHours(@QueryMap Map<String, String> map);

    // getPushApi：极光推送注册信息
    @FormUrlEncoded
    @POST("app/JPushTags.ashx")
    Observable<Result<String>> addRegistration(@FieldMap Map<String, String> map);

    /* ---------- getStudyApi：apiUrl ---------- */

    // 正在播放的课时信息
    @GET("ZhangJieKeService/GetClassHoursSubject")
    Observable<Result<String>> getClassHoursSubject(@QueryMap Map<String, String> map);

    // 保存已学课时
    @GET("ZhangJieKeService/UpdateClassHoursHistory")
    Observable<Result<String>> reportStudyTime(@QueryMap Map<String, String> map);

    /**
     * GET on the study base; each map entry becomes a query parameter of
     * ZhangJieKeService/GetYearPapers.
     */
    @GET("ZhangJieKeService/GetYearPapers")
    Observable<Result<String>> getYearPapers(@QueryMap Map<String, String> map);

    // 分享积分
    @GET("JF/JFTaskFinish")
    Observable<Result<String>> getShareInfo(@QueryMap Map<String, String> map);

    // 课时时间节点
    @GET("TimeNode/GetTimeNodes")
    Observable<Result<String>> getTimeNodes(@Query("ClassHoursId") String classHoursId, @Query("username") String username);

    /* ---------- getProductApi：apiMvcUrl ---------- */

    // 注册协议
    @GET("STExams/GetProtocolHTML")
    Observable<Result<String>> getProtocolHtml(@QueryMap Map<String, String> map);

    // 套餐信息
    @FormUrlEncoded
    @POST("Course/Detail")
    Observable<Result<String>> getPaperProducts(@FieldMap Map<String, String> map);

    // 学习协议
    @POST("Protocol/GetProductsProtocol")
    Observable<Result<String>> submitProtocolSign(@Body String json);

    /**
     * Posts the caller's JSON string to Protocol/UserProtocol; no fields are added here.
     */
    @POST("Protocol/UserProtocol")
    Observable<Result<String>> getProductOrder(@Body String json);

    /**
     * Posts the caller's JSON string to Protocol/GetProtocol, in the same body style as
     * submitProtocolSign.
     */
    @POST("Protocol/GetProtocol")
    Observable<Result<String>> getOrderPayment(@Body String json);

    // 下单
    @FormUrlEncoded
    @POST("Course/BuyProducts")
    Observable<Result<String>> submitOrder(@FieldMap Map<String, String> map);

    // 购买课时
    @FormUrlEncoded
    @POST("Course/BuyClassHours")
    Observable<Result<String>> submitOrderUpdate(@FieldMap Map<String, String> map);

    // 下载课时
    @FormUrlEncoded
    @POST("Course/GetDownloadClassHours")
    Observable<Result<String>> getDownloadClassHours(@FieldMap Map<String, String> map);

    /**
     * Form POST to BKCode/GetBKProductsList on the product base, separate from verifyValidateCode,
     * which uses the app/BKCodeReceive.ashx path.
     */
    @FormUrlEncoded
    @POST("BKCode/GetBKProductsList")
    Observable<Result<String>> checkExchangeCode(@FieldMap Map<String, String> map);

    /**
     * Form POST under Course on the product base; this is not the getAppConfigs GET on the config
     * base.
     */
    @FormUrlEncoded
    @POST("Course/GetAPPRelatedConfiguration")
    Observable<Result<String>> getAppRelatedConfiguration(@FieldMap Map<String, String> map);

    // 考点目录
    @FormUrlEncoded
    @POST("STExams/GetKnowledgeCatalog")
    Observable<Result<String>> getProductCourses(@FieldMap Map<String, String> map);

    /**
     * Form POST for the child level under STExams; getProductCourses serves the level above.
     */
    @FormUrlEncoded
    @POST("STExams/GetKnowledgeChidrenCatalog")
    Observable<Result<String>> getKnowledgeChildrenCatalog(@FieldMap Map<String, String> map);

    // 购物车
    @POST("Course/ProductsCarts")
    Observable<Result<String>> addCartNew(@Body String json);

    /**
     * JSON body POST to Course/GetProductsList, alongside the addCartNew and submitProductRequest
     * calls.
     */
    @POST("Course/GetProductsList")
    Observable<Result<String>> queryProductRequest(@Body String json);

    /**
     * JSON body POST to Course/SubmitProducts on the product base.
     */
    @POST("Course/SubmitProducts")
    Observable<Result<String>> submitProductRequest(@Body String json);

    // 是否关注考试
    @FormUrlEncoded
    @POST("SysClass/CheckIsConcernExam")
    Observable<Result<String>> checkIsConcernExam(@FieldMap Map<String, String> map);

    // 关注 / 取消关注考试
    @FormUrlEncoded
    @POST("SysClass/ConcernExam")
    Observable<Result<String>> concernExam(@FieldMap Map<String, String> map);

    // 我的关注
    @FormUrlEncoded
    @POST("SysClass/GetUserConcernExam")
    Observable<Result<String>> getUserConcernExam(@FieldMap Map<String, String> map);

    // 订单支付方式
    @FormUrlEncoded
    @POST("STExams/GetOrderPayFunc")
    Observable<Result<String>> getOrderByNumber(@FieldMap Map<String, String> map);

    @GET("STExams/GetOrderInfo")
    Observable<Result<String>> getOrderDetail(@Query("OrderNumber") String orderNumber);

    // 学历列表
    @GET("User/GetDegreeList")
    Observable<Result<String>> getDegreeList();

    /* ---------- getJsonApi：tikuApiV2Url，JSON 请求体 ---------- */

    @POST("UnlockHistory/Insert")
    Observable<Result<String>> submitUnlock(@Body String json);

    // VideoPlayPresenter.toggleConcern：已关注时调 cancelConcern（取消），未关注时调 addConcern（关注）
    @POST("Concern/Delete")
    Observable<Result<String>> cancelConcern(@Body String json);

    /**
     * Counterpart of cancelConcern at Concern/Insert; the toggle described above chooses between
     * the two.
     */
    @POST("Concern/Insert")
    Observable<Result<String>> addConcern(@Body String json);

    // 查询关注状态
    @POST("Concern/Get")
    Observable<Result<String>> getConcern(@Body String json);

    /**
     * JSON POST to SysClassEstimate/GetUpGrades on the tikuApiV2 base.
     */
    @POST("SysClassEstimate/GetUpGrades")
    Observable<Result<String>> getUpGrades(@Body String json);

    /**
     * JSON POST to AppUserState/GetAppUserState on the tikuApiV2 base.
     */
    @POST("AppUserState/GetAppUserState")
    Observable<Result<String>> getUserState(@Body String json);

    /**
     * JSON POST to QuestionHistory/UpdateUserQuestionHistory.
     */
    @POST("QuestionHistory/UpdateUserQuestionHistory")
    Observable<Result<String>> updateUserQuestion(@Body String json);

    /**
     * Same QuestionHistory controller, at the DealVideoAnalysis action.
     */
    @POST("QuestionHistory/DealVideoAnalysis")
    Observable<Result<String>> submitVideoAnalysis(@Body String json);

    // 查询是否已收藏（做题页翻到一题时）
    @POST("UserCollect/Get")
    Observable<Result<String>> getUserCollect(@Body String json);

    /**
     * Sits with getUserCollect and insertUserCollect under UserCollect, at the Delete action.
     */
    @POST("UserCollect/Delete")
    Observable<Result<String>> deleteCollect(@Body String json);

    // 收藏
    @POST("UserCollect/Insert")
    Observable<Result<String>> insertUserCollect(@Body String json);

    // 下次继续
    @POST("PaperHistory/Update")
    Observable<Result<String>> submitPaperNext(@Body String json);

    // 交卷
    @POST("PaperHistory/Submit")
    Observable<Result<String>> submitPaperHistory(@Body String json);

    /**
     * JSON POST to PaperHistory/GetDetail, next to the PaperHistory Update and Submit calls above.
     */
    @POST("PaperHistory/GetDetail")
    Observable<Result<String>> getUserAnswerById(@Body String json);

    /**
     * JSON POST to TestPaper/GetPage on the tikuApiV2 base.
     */
    @POST("TestPaper/GetPage")
    Observable<Result<String>> postPaperRequest(@Body String json);

    /**
     * Same path as getUserCollectPageQuestion below, so both issue identical requests for
     * identical bodies.
     */
    @POST("UserCollect/GetPageQuestion")
    Observable<Result<String>> queryCollectByType(@Body String json);

    // 收藏分类下的题目（CollectClassfiFragment 状态 1）
    @POST("UserCollect/GetPageQuestion")
    Observable<Result<String>> getUserCollectPageQuestion(@Body String json);

    // 错题分类下的题目（状态 2）
    @POST("UserError/GetPageQuestion")
    Observable<Result<String>> getUserErrorPageQuestion(@Body String json);

    // 章节分类计数：收藏（状态 1）、错题（2）、笔记（3、4，带 QueryFlag）
    @POST("UserCollect/GetCategoryGroupCount")
    Observable<Result<String>> getUserCollectCategoryCount(@Body String json);

    /**
     * Count request for state 2, the error-question categories.
     */
    @POST("UserError/GetCategoryGroupCount")
    Observable<Result<String>> getUserErrorCategoryCount(@Body String json);

    /**
     * Serves both note states; only the QueryFlag value in the JSON body tells them apart.
     */
    @POST("UserNotes/GetCategoryGroupCount")
    Observable<Result<String>> getUserNotesCategoryCount(@Body String json);

    // 最近收藏
    @POST("UserCollect/GetRecently")
    Observable<Result<String>> getRecentUserCollect(@Body String json);

    // 最近笔记
    @POST("UserNotes/GetRecently")
    Observable<Result<String>> getRecentUserNotes(@Body String json);

    // 笔记列表（UserNoteListActivity）
    @POST("UserNotes/Get")
    Observable<Result<String>> getUserNoteList(@Body String json);

    // 单个题目
    @POST("Question/GetOne")
    Observable<Result<String>> getQuestion(@Body String json);

    /**
     * JSON POST to Approve/Approve on the tikuApiV2 base.
     */
    @POST("Approve/Approve")
    Observable<Result<String>> approve(@Body String json);

    // 标记章节
    @POST("QuestionCorrectChapterSection/Get")
    Observable<Result<String>> getSubjectPaper(@Body String json);

    // 可测试次数
    @POST("SysClassEstimate/GetUserCanTestQuestion")
    Observable<Result<String>> getUserCanTestQuestion(@Body String json);

    /* ---------- getAppInfoApi：appConfigUrl；getAreaApi：tikuApiUrl；getLiveApi：liveApiUrl；getNoticeApi：coreApiUrl ---------- */

    // App 配置
    @GET("GetAppConfigs")
    Observable<Result<String>> getAppConfigs(@QueryMap Map<String, String> map);

    // 版本与设备信息
    @GET("GetAppVersion")
    Observable<Result<String>> reportDeviceInfo(@QueryMap Map<String, String> map);

    // 分享配置
    @GET("GetShareConfig")
    Observable<Result<String>> getShareConfig(@QueryMap Map<String, String> map);

    // 科目统计
    @POST("api/UserSubjectStatistics/GetUserSubjectStatistics")
    Observable<Result<String>> getUserSubjectStatistics(@Body String json);

    // 直播详情 t=detail
    @GET("LiveActivity.ashx")
    Observable<Result<String>> getLiveDetail(@QueryMap Map<String, String> map);

    /**
     * Same LiveActivity.ashx GET as getLiveDetail; only the query map decides the response.
     */
    @GET("LiveActivity.ashx")
    Observable<Result<String>> getLiveDetailWithProduct(@QueryMap Map<String, String> map);

    // 科目
    @GET("Category/GetSubjects")
    Observable<Result<String>> getSubjects(@QueryMap Map<String, String> map);

    /* ---------- getSubjectApi(url)：基础地址即完整地址 ---------- */

    // 分页题目，地址由调用方给出
    @POST(" ")
    Observable<Result<String>> getPaperRecord(@Body String json);
}
