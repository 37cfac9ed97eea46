/*
 * Holds the client's server addresses: string literals for relative endpoint paths and page names,
 * a few complete payment addresses, and base URLs that resolveUrl rewrites during class
 * initialization. Callers join a base ending in a slash with a relative path that has no leading
 * slash, as the share reward request does with apiMvcRootUrl and jfTaskFinish. Reading only a
 * literal constant does not initialize the class, because the compiler copies such values into the
 * caller; reading any rewritten base does, and runs every resolveUrl call once for the life of the
 * process.
 */
package cn.miteren.utils;

/**
 * Url配置文件
 */

public class UrlConfig {

    /**
     * Like every literal here, this is a compile-time constant copied into each class that reads
     * it, so a changed value only reaches callers that are compiled again.
     */
    public static final String downloadPathKey = "s_downloadpath";


    /**
     * 下载列表
     */
    public static final String downloadHistoryPage = "downloadHistory.ashx";

    /**
     * 信息履歷
     */
    public static final String infoHistoryPath = "infoHistory";

    public static final String updateClassHoursHistory = "ZhangJieKeService/UpdateClassHoursHistory";


    /**
     * Same literal as updateUserQuestionHistory further down; equal literals share one interned
     * string, but each constant is edited on its own, so changing one leaves the other on the old
     * path.
     */
    public static final String updateQuestionHistory = "QuestionHistory/UpdateUserQuestionHistory";

    //在线人数url
    public static final String onlineCount = "OnlineCount/OnlineCount";

    public static final String userPage = "user.ashx";

    public static final String thirdPartyPage = "third.ashx";

    public static final String newsPage = "news.ashx";

    public static final String adPage = "ad.ashx";

    public static final String cmsDetailPage = "CmsDetail.aspx";

    public static final String examPage = "exam.ashx";

    public static final String practicePage = "practice.ashx";

    public static final String classPage = "class.ashx";

    public static final String taocanPage = "taocan.ashx";

    public static final String createOrderPage = "CreateOrder.ashx";

    public static final String cartPage = "cart.ashx";

    public static final String appUserState = "AppUserState/Get";

    public static final String appUserStateDetail = "AppUserState/GetAppUserState";

    public static final String appUserParticipationState = "AppUserState/GetAppUserParticipationState";

    public static final String userAnalysisPage = "QuestionAnalysis/GetUserAnalysisPage";
    /**
     * Joined to apiMvcUrl this gives the same full string that userSubjectStatisticsPath gives
     * joined to apiMvcRootUrl, because apiMvcUrl is apiMvcRootUrl plus api/ and that path is this
     * one plus api/.
     */
    public static final String userSubjectStatistics = "UserSubjectStatistics/GetUserSubjectStatistics";// 首页顶部信息

    // 课程
    public static final String courseIndex = "course/Index";

    /**
     * Paths are sent exactly as written, including case: this one begins with course/ while
     * courseDetail begins with Course/, and normalizing either changes the request text.
     */
    public static final String courseHasPower = "course/CheckHasPower"; //--查询是否有上课或帮辅导权限

    public static final String courseList = "course/list";

    public static final String screeningRule = "course/GetScreeningRule";

    public static final String courseDetail = "Course/Detail";

    public static final String courseHourPage = "CourseHour.ashx";

    public static final String orderPage = "order.ashx";

    /**
     * Holds the same literal as userPage; the two stay equal only while both are edited together.
     */
    public static final String userPageAlt = "user.ashx";

    public static final String accountRecordPage = "AccountRecord.ashx";

    public static final String suggestionPage = "suggestion.ashx";

    public static final String studyRecordPage = "StudyRecord.ashx";

    public static final String couponPage = "coupon.ashx";

    public static final String letvPage = "letv.ashx";

    public static final String questionOne = "Question/GetOne";

    public static final String userCourse = "Course/GetUserCourse";//用户课程

    public static final String versionPage = "version.ashx";

    //------------------------教务接口---------------------
    //课时list
    public static final String classHours = "ZhangJieKeService/GetClassHours";

    public static final String classHoursCart = "ZhangJieKeService/GetClassHoursCart";

    public static final String grasp = "ZhangJieKeService/GetGrasp";

    public static final String chapterSectionCommentPage = "Comment/GetPageChapterSectionComments";

    public static final String classHoursBuy = "ZhangJieKeService/GetClassHoursBuy";

    public static final String classHoursOrder = "ZhangJieKeService/GetOrder";

    public static final String chapterSectionCommentsSummary = "Comment/GetChapterSectionCommentsSummary";

    public static final String insertChapterSectionComments = "Comment/InserteChapterSectionComments";

    // 章节练习
    public static final String randomQuestionsByChapterOrSection = "Question/GetsRandomByChapterOrSection";

    public static final String everydayTest = "EverydayTest/Get";

    public static final String difficultQuestionPage = "Question/GetDifficultPage";

    public static final String userDayStatisticsPage = "UserDayStatistics/GetPage";

    public static final String userStatisticsPage = "UserStatistics/GetPage";

    public static final String liveActivityPage = "LiveActivity.ashx";

    public static final String liveActivityAppointmentPage = "LiveActivityAppointment.ashx";

    public static final String liveCoursePage = "livecourse.ashx"; //--首页直播导航列表

    public static final String myLiveCoursePage = "MyLiveCourse.ashx"; //--已预约直播课程列表

    public static final String yhCardPage = "YHCard.ashx";

    public static final String courseProducts = "Course/GetProducts";//课程基础数据

    public static final String buyCourseProducts = "Course/BuyProducts";//创建订单

    public static final String classHoursList = "Course/GetClassHoursList";//学习，试听课时列表

    public static final String downloadClassHours = "Course/GetDownloadClassHours";//下载课时列表

    public static final String buyClassHours = "Course/BuyClassHours";//购买课时

    public static final String productsCarts = "Course/ProductsCarts";//购物车

    /**
     * Identical literal to buyCourseProducts, so both constants produce the same request until
     * only one of them is edited.
     */
    public static final String buyProductsAlt = "Course/BuyProducts";//立即购买

    public static final String liveList = "Course/GetLiveList";//播放直播

    /**
     * Joined to apiMvcRootUrl by TitlePopupWindow after a successful share, followed by a query
     * string; as a literal it can be read without initializing this class.
     */
    public static final String jfTaskFinish = "JF/JFTaskFinish";//分享积分接口

    public static final String jfMall = "JF/Mall";//积分商城

    public static final String customIndex = "custom/index";

    public static final String stExamsStudyPage = "STExams/GetStudyPage";//学考通课程首页

    public static final String stExamsCourseList = "STExams/GetCourseList";//考试等获取课程列表

    public static final String sysAreaList = "SysArea/GetsArea";//地区多级选择器

    public static final String insertOrUpdateApplyArea = "ApplyArea/InsertOrUpdate";//申请地区推广

    public static final String applyArea = "ApplyArea/GetApplyArea";//用户申请地区推广记录

    /**
     * Each literal is the exact path sent; renaming the constant leaves the request unchanged,
     * while editing the string, even only its spelling, requests a different path.
     */
    public static final String questionOptions = "Question/GetQuestionOtions";//投票选项相关

    public static final String questionStatistics = "Question/GetQuestionStatistics";//新答题点投票

    public static final String testPaperCheckIsBuy = "TestPaper/CheckIsBy";//查看小题解析前是否已有权限

    public static final String testPaperProductsBuy = "TestPaper/ProductsBuy";//模考大赛基础数据

    public static final String testPaperBuyDeal = "TestPaper/BuyDeal";//提交订单

    public static final String unlockSections = "UnlockConfig/GetSections";//答题包首页

    public static final String insertUnlockHistory = "UnlockHistory/Insert";//解锁

    public static final String insertConcern = "Concern/Insert";//关注

    public static final String concern = "Concern/Get";//是否关注该考试

    public static final String deleteConcern = "Concern/Delete";//取消关注

    public static final String concernList = "Concern/Gets";//关注考试列表

    public static final String concernPage = "Concern/GetPage";//关注考试题目列表

    public static final String insertQuestionCorrectChapterSection = "QuestionCorrectChapterSection/Insert";//纠错指令

    public static final String hotQuestionAnalysis = "QuestionAnalysis/GetHotQuestionAnalysis";//获取热门答疑

    public static final String questionAnalysisPage = "QuestionAnalysis/GetPage";//答疑详情

    public static final String approve = "Approve/Approve";//点赞

    public static final String deleteQuestionAnalysis = "QuestionAnalysis/Delete";//删除答疑

    public static final String updateQuestionAnalysis = "QuestionAnalysis/Update";//修改答疑

    public static final String insertQuestionAnalysis = "QuestionAnalysis/Insert";//提交答疑

    public static final String questionCorrectChapterSection = "QuestionCorrectChapterSection/Get";//判断是否答疑

    public static final String deleteUserNotes = "UserNotes/Delete";//删除笔记

    public static final String difficultQuestions = "Question/GetDifficult";//随机难题

    public static final String difficultQuestion = "Question/GetDifficultQuestion";//单个难题

    public static final String bkProductsList = "BKCode/GetBKProductsList";

    public static final String stExamsKnowledgeCatalog = "STExams/GetKnowledgeCatalog";

    public static final String stExamsKnowledgeChildrenCatalog = "STExams/GetKnowledgeChidrenCatalog";

    public static final String stExamsSysClass = "STExams/GetSTExamsSysClass";

    public static final String checkIsConcernExam = "SysClass/CheckIsConcernExam";//headers=token 判断该学员是否关注了正课班

    public static final String concernExam = "SysClass/ConcernExam";//headers=token 关注正课班

    public static final String userConcernExam = "SysClass/GetUserConcernExam";//headers=token 获取用户关注正课班

    public static final String concernSysClass = "SysClass/GetConcernSysClass";//headers=token已关注考试

    public static final String appUserMessageDetail = "AppUserMessage/GetDetail";//根据MessageID查询考试提醒

    public static final String timeNodes = "TimeNode/GetTimeNodes";//倒计时节点

    public static final String crowdfundingInfo = "Crowdfunding/GetCreateCFProjectInfo";//众筹信息

    public static final String createCrowdfundingProject = "Crowdfunding/CreateCFProject";//创建众筹

    public static final String userCollectRecently = "UserCollect/GetRecently";//近期收藏

    public static final String paperHistoryList = "PaperHistory/GetPaperHistory";//做题记录

    public static final String degreeList = "User/GetDegreeList";//学历列表

    public static final String questionAnalysisCategoryGroupCount = "QuestionAnalysis/GetCategoryGroupCount";//答疑分类

    public static final String questionAnalysisRecently = "QuestionAnalysis/GetRecently";//最新答疑

    public static final String questionAnalysisList = "QuestionAnalysis/GetList";//我的老师，推荐答疑

    public static final String userTeacher = "User/GetUserTeacher";//班主任接口headers=token

    public static final String distributeMaster = "User/GetDistributeMaster";//是否是推广大师

    public static final String userShowWechat = "User/GetUserShowWchat";//是否显示微信

    public static final String stExamsOrderPayFunc = "STExams/GetOrderPayFunc";//获取支付方式(课程和考试)

    public static final String dealVideoAnalysis = "QuestionHistory/DealVideoAnalysis";//视频解析(课程和考试)

    public static final String stExamsDetail = "STExams/GetDetail";//获取课程详细信息(课程和考试)

    public static final String stExamsSectionDetail = "STExams/GetSTExamsSectionDetail";//获取课程详细信息(课程和考试)

    public static final String stExamsUserCourse = "STExams/GetUserCourse";

    public static final String stExamsOrderList = "STExams/GetOrderList";//获取课程订单信息(课程和考试)

    public static final String stExamsOrderInfo = "STExams/GetOrderInfo";//获取订单信息(课程和考试)

    public static final String stExamsProductsList = "STExams/GetProductsList";

    public static final String setStudyStatus = "STExams/SetStudyStatus";//设置用户考试学习状态(课程和考试)

    public static final String protocolHtml = "STExams/GetProtocolHTML";//获取用户考试条款

    public static final String confidentialityIndex = "Confidentiality/Index";

    public static final String applyReFound = "STExams/ApplyReFound";//申请退款

    // 学考通刷题
    public static final String userSubjectStatisticsPath = "api/UserSubjectStatistics/GetUserSubjectStatistics";// 首页顶部信息

    /**
     * Shares the UserSubjectStatistics segment with userSubjectStatistics but, unlike
     * userSubjectStatisticsPath just above, carries no api/ prefix.
     */
    public static final String userStatistics = "UserSubjectStatistics/GetUserStatistics";// 首页顶部信息

    public static final String recommendCourse = "Course/GetRecommendCourse";

    public static final String reFound = "STExams/ReFound";//退款

    public static final String sysClassEstimateUpGrades = "SysClassEstimate/GetUpGrades";//升级套餐

    public static final String appRelatedConfiguration = "Course/GetAPPRelatedConfiguration";//通用配置接口

    public static final String activityProducts = "Course/GetActivityProducts";//考试活动

    /**
     * A bare action with no segment before it, as are appConfigs and appVersion further down.
     */
    public static final String shareConfig ="GetShareConfig";

    public static final String activityAppointment ="Course/ActivityAppointment";

    public static final String productsProtocol = "Protocol/GetProductsProtocol";//考试须知

    public static final String signProtocol = "Protocol/SignProtocol";//考试须知签署

    public static final String signUserProtocol = "Protocol/SignUserProtocol";

    public static final String upGrade = "Course/GetUpGrade";//课程升级包

    public static final String upGradePackage = "Course/UpGradePackage";//课程升级包

    public static final String userCanTestQuestion = "SysClassEstimate/GetUserCanTestQuestion";//获取试用考试列表

    public static final String checkExamOrApp = "STExams/CheckExamOrApp";


    // 课程推荐
    public static final String testResultRecommendCourse = "course/GetTestResultRecommendCourse";


    /**
     * The first field rewritten by resolveUrl; static initializers run in textual order, so class
     * initialization reads the stored flag here first and then again for each later resolved
     * field, 13 calls in all.
     */
    public static final String wapPayUrl = resolveUrl("http://wap2.exam-app.example/weixin/wap/h5pay");

    //支付路径
    public static final String alipayUrl = "http://pay.exam-app.example/PayAli/mobilealipay.aspx";

    /**
     * These payment addresses bypass resolveUrl, so they read the same in debug and release builds
     * and ignore the stored flag, unlike wapPayUrl.
     */
    public static final String weixinPayUrl = "http://pay.exam-app.example/quiz/WeiXinGetPara.aspx";
    public static final String huaweiPayUrl = "http://pay.exam-app.example/quiz/GetHuaweiPayParameter.aspx";


    //API接口
    public static final String apiAppUrl = resolveUrl("http://api2.exam-app.example/app/");

    /**
     * Each base is rewritten independently, but the app/ and live/ suffixes of apiAppUrl and
     * liveApiUrl contain no '2', so both remain apiUrl plus their suffix in every mode.
     */
    public static final String liveApiUrl = resolveUrl("http://api2.exam-app.example/live/");

    public static final String apiUrl = resolveUrl("http://api2.exam-app.example/");

    /**
     * Rewritten by the same rule as the other bases; its service/ suffix contains no '2' and is
     * kept as is.
     */
    public static final String appConfigUrl = resolveUrl("http://appconfig2.exam-app.example/service/");


    // 首页
    public static final String appConfigs = "GetAppConfigs";

    public static final String appVersion = "GetAppVersion";

    public static final String bkCodeReceive = "BKCodeReceive.ashx";

    /**
     * Unlike the other page names this literal carries its own app/ directory, so joining it to
     * apiAppUrl would yield app/app/.
     */
    public static final String jpushTags = "app/JPushTags.ashx";

    // 做题

    public static final String paperHistoryDetail = "PaperHistory/GetDetail";

    public static final String paperHistoryPage = "PaperHistory/GetPage";

    // 融云
    public static final String rongCloudToken = "RongCloud/GetToken";
    public static final String rongCloudGuestToken = "RongCloud/GetGuestToken";  //游客登录融云


    // 科目、章、节
    public static final String subjects = "Category/GetSubjects";

    public static final String sections = "Category/GetSections";

    /**
     * wapPayUrl is this base followed by a path with no '2', so the two stay consistent after
     * rewriting in every mode.
     */
    public static final String wapUrl = resolveUrl("http://wap2.exam-app.example/");

    public static final String coreApiUrl = resolveUrl("http://coreapi2.exam-app.example/api/");

    /**
     * This literal contains no '2', so resolveUrl returns it unchanged in every mode, though it
     * still reads the stored flag.
     */
    public static final String mobileSiteUrl = resolveUrl("http://m.quiz-site.example/");

    /**
     * Equals apiMvcRootUrl followed by api/ in every mode, since api/ contains no '2'; with a root
     * of x/, this base is x/api/.
     */
    public static final String apiMvcUrl = resolveUrl("http://apimvc2.exam-app.example/api/");

    public static final String apiMvcRootUrl = resolveUrl("http://apimvc2.exam-app.example/");

    public static final String tikuApiUrl = resolveUrl("http://tikuapi2.exam-app.example/");

    /**
     * tikuApiUrl plus api/, by the same reasoning as the apiMvcUrl and apiMvcRootUrl pair.
     */
    public static final String tikuApiV2Url = resolveUrl("http://tikuapi2.exam-app.example/api/");

    // 刷题分享/更多菜单页面（也是 RetrofitClient 的 baseUrlI）
    public static final String zhuntikuUrl = resolveUrl("http://wap2.quizapp.example/");

    /**
     * 分类题目数量
     */
    public static final String categoryQuestionCount = "Category_QuestionCount/Get";

    /**
     * 每日一练
     */
    public static final String everydayTestQuestions = "EverydayTest/GetQuestions";

    public static final String everydayTestPage = "EverydayTest/GetPage";

    /**
     * 刷题列表
     */
    public static final String tikuPracticeList = "TikuPractice/Gets";

    /**
     * 获得试卷列表
     */
    public static final String testPaperPage = "TestPaper/GetPage";

    /**
     * 获得试卷类型规则
     */
    public static final String testPaperRules = "TestPaper/GetPaperRules";

    /**
     * 获得某种类型试卷的试题
     */
    public static final String testPaperRuleQuestions = "TestPaper/GetPaperRuleQuestions";

    /**
     * 试卷考试（做题）次数加1
     */
    public static final String testCountAddOne = "TestPaper/TestCountAddOne";

    /**
     * 更新用户做题记录
     */
    public static final String updateUserQuestionHistory = "QuestionHistory/UpdateUserQuestionHistory";
    /**
     * 更新试卷历史记录
     */
    public static final String updatePaperHistory = "PaperHistory/Update";

    /**
     * 提交纠错
     */
    public static final String insertQuestionCorrection = "QuestionCorrection/Insert";

    /**
     * 获取最后一次试卷作答记录详细(中间数据)
     */
    public static final String lastPaperDetail = "PaperHistory/GetLastDetail";

    /**
     * 提交试卷历史
     */
    public static final String submitPaperHistory = "PaperHistory/Submit";

    /**
     * 写笔记
     */
    public static final String insertUserNotes = "UserNotes/Insert";

    /**
     * 笔记列表
     */
    public static final String userNotesList = "UserNotes/Get";

    /**
     * 笔记题目分类
     */
    public static final String userNotesCategoryGroupCount = "UserNotes/GetCategoryGroupCount";

    /**
     * 笔记题目分页
     */
    public static final String userNotesPageQuestion = "UserNotes/GetPageQuestion";

    /**
     * 获取用户收藏
     */
    public static final String userCollectList = "UserCollect/Get";

    /**
     * 添加收藏
     */
    public static final String insertUserCollect = "UserCollect/Insert";

    public static final String wendaPage = "wenda.ashx";

    /**
     * 用户消息列表
     */
    public static final String userMessageList = "api/AppUserMessage/GetList";
    public static final String coursePage = "Course.ashx";

    /**
     * Like userMessageList, this and userMessageClear carry their own api/ prefix, so they form
     * full paths only when joined to a base that does not already end in api/.
     */
    public static final String userMessageSetRead = "api/AppUserMessage/SetRead";

    public static final String userMessageClear = "api/AppUserMessage/Clear";


    public static final String deleteUserCollect = "UserCollect/Delete";

    public static final String userCollectCategoryGroupCount = "UserCollect/GetCategoryGroupCount";

    public static final String userCollectPageQuestion = "UserCollect/GetPageQuestion";

    /**
     * 获取分类题目数量
     **/
    public static final String categoryQuestionCountList = "Category_QuestionCount/Gets";

    /**
     * 知识点
     **/
    public static final String categoryKnowledges = "Category/GetKnowledges";

    /**
     * Begins the group of four paths that share the UserError segment.
     */
    public static final String examGroupCount = "UserError/GetExamGroupCount";

    /**
     * 错题集列表
     **/
    public static final String userErrorList = "UserError/Gets";

    /**
     * 错题按知识点
     **/
    public static final String userErrorCategoryGroupCount = "UserError/GetCategoryGroupCount";

    /**
     * 错题本题目分页
     **/
    public static final String userErrorPageQuestion = "UserError/GetPageQuestion";

    /**
     * 章节练习获取随机题
     **/
    public static final String randomQuestionsByChapter = "Question/GetsRandomByChapterID";

    /**
     * 小结练习获取随机题
     **/
    public static final String randomQuestionsBySection = "Question/GetsRandomBySectionID";




    /**
     * 处理不同环境下的url，release强制使用线上的地址
     *
     * @param url
     * @return
     */
    public static String resolveUrl(String url) {
        // The stored flag is cast straight to boolean, so the value under
        // Constants.UseUrlStatusKey must be a Boolean; false is passed as the default.
        boolean useUrl = (boolean) SpUtils.get(AppUtils.getAppContext(), Constants.UseUrlStatusKey, false);

        // Debug builds strip only when the flag is true; release builds strip in every case.
        // Example: debug with the flag false keeps x2/, while debug with the flag true, or any
        // release build, yields x/.
        if (DebugLog.debugEnabled) {
            if (useUrl == true) {
                // String.replace removes every '2' in the whole URL, not only in the host, so a
                // literal such as a2/b2/ becomes a/b/.
                url = url.replace("2", "");
            }
        } else {
            url = url.replace("2", "");
        }

        // The result is stored in a static final field, so toggling the flag later leaves the
        // resolved bases unchanged until the process restarts and the class initializes again.
        return url;
    }

}
