/*
 * Gathers named string keys for stored user state, login data and app configuration entries, along
 * with numeric codes and a few process-wide mutable values. Fields without final, such as the
 * Mode, OrderType and State numbers, currentSetting and CurrentIndex, can be reassigned by any
 * code at run time, and every reader then sees the new value. The activityStack list is likewise
 * one instance shared by the whole process. Lookups go by each key's exact string value, not by
 * the field name, so changing a value loses access to anything already stored under the old
 * string.
 */
package cn.miteren.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：常量类
 */
public class Constants {

    /**
     * The value's casing differs from the field name and is kept as written, because lookups
     * compare the exact string.
     */
    public static final String ExamCategoryPositionKey="ExamCateGoryPosition";
    public static final String ContentDayKey="contentday";
    public static final String SignKey="sign";

    public static final String TotalSignKey="totalSign";
    /**
     * This key and ContentDayAltKey hold the same string, so both address one stored entry.
     */
    public static final String ContentDayAKey="contentdayA";
    public static final String ContentDayAltKey="contentdayA";
    /**
     * Year, month and day are kept under three separate keys.
     */
    public static final String DateYearKey="DateYear";//选到几年
    public static final String DateMonthKey="DateMonth";//选到几月
    public static final String DateDayKey="DateDay";//选到几日
    public static final String ChooseKey="Choose";
    public static final String TimeKey="Time";

    public static final String SizeKey="Size";
    //appconfig
    public static final String UmengAppIdKey="UmengAppID";//友盟AppId
    public static final String JPushKey="JPushAppKey";//极光推送AppKey
    public static final String BaiduAppIdKey="BaiduAppID";//百度AppId
    public static final String WxAppSecretKey="WXAppSecret";//微信appSecret
    public static final String QqAppIdKey="QQAppID";//qq的id
    public static final String QqAppKey="QQAppKey";//qq的key
    public static final String WeiXinPayKey="WeiXinPay_KEY";//微信支付Key
    public static final String WeiXinPayMchIdKey="WeiXinPay_MCHID";//微信支付MCHID
    public static final String WxAppIdKey="WXAppID";//微信appid
    public static final String CcUrlKey="CCUrl";

    public static final String HuaweiAuditingKey="IsHuaweiIsAuditing";//华为手机审核

    public static final String MainActivityKey="mainActivity";
    public static final String LivingActivityKey="livingActivity";//直播的Activity

    public static final String UserKemuKey="userKemu";
    public static final String ThemeKey="theme";//主题

    public static final String UserGaopDaanKey="usergaopdaan";
    public static final String UserGaopBijiKey="usergaopbiji";
    /**
     * The stored string is "userlinianandaan", which does not follow the field name's spelling.
     */
    public static final String UserLinianDaanKey="userlinianandaan";//历年答案sp存储
    public static final String UserLinianBijiKey="userlinianbiji";//历年笔记sp存储

    public static final String UserKemuIdKey="userKemuId";
    public static final String MainFlagKey="mainFlag";//主要标志
    public static final String KechengFlagKey = "kechengFlag";
    public static final String MainGuideKey="mainGuide";//主要导航
    public static final String SubjectGroupIdKey="subjectGroupId";//科目组id
    public static final String SubjectGroupNameKey="subjectGroupName";//科目组名
    public static final String NickNameKey="NickName";//昵称
    public static final String LearningObjectivesIdKey="LearningObjectivesID";//学习目标ID
    public static final String ThAccountKey="ThAccount";//第三方账号
    public static final String MySelfDindanKey="MySelfDindan";
    public static final String LivingShowWeixinPromptKey="LivingShowWeixinPrompt";//直播课程显示微信提示
    public static final String VideoPointInterActionKey="VideoPointInterAction";//视频点交互标志
    public static final String IsFirstInKey="isFirstIn";
    public static final String ExamIdKey="examId";
    public static final String TiKuModule1FragmentKey = "TiKuModule1Fragment";//题库

    /**
     * It is not final and gets no value here, so it stays null until some code assigns it.
     */
    public static String currentSetting;

    public static final String SelectZoneNameKey ="SelectZoneName";//当前所选专区名字



    /** 是否进入专区切换 */
    public static final String EnterSelectZoneKey="enter_select_zone";
    public static final String ContractFlagKey="contractFlag";
    /** 用户考试名称 */
    public static final String ExamNameKey = "examName";
    /** 当前选中科目Id  */
    public static final String SubjectIdKey = "subjectId";
    /** 当前选中科目名称  */
    public static final String SubjectNameKey = "subjectName";
    /** 考试类型  */
    public static final String ExamTypeKey = "examType";
    /** 打卡类型  */
    public static final String ExamSignKey = "examSign";
    /*** 测试字体大小**/
    public static final String TestSizeKey = "testSize";
    /** 新的字体大小 */
    public static final String NewTextSizeKey = "newtextsize";
    /**********登录**********/
    public static final String UsernameKey = "username";//用户名
    public static final String PasswordKey = "password";//密码
    public static final String TokenKey = "token";//用户令牌
    public static final String ChangeModeKey = "changemode";
    public static final String FlagKey = "flag";
    /** 登录时返回的token */
    public static final String LoginTokenKey = "loginToken";
    public static final String IsVisitorKey = "IsVisitor";
    public static final String ConcernFlagKey = "concernFlag";
    public static final String ConcernExamFlagKey = "concernExamFlag";
    public static final String InformNoReadCountKey = "InformNoReadCount";
    public static final String InformNoReadCountTypeKey = "InformNoReadCountType";
    /**
     * The value's spelling differs from the field name, and lookups use the value exactly as
     * written.
     */
    public static final String ErrorDialogPromptKey = "ErrordiologPrompt";

    /**
     * This is a final compile-time constant, unlike the non-final numbers further down.
     */
    public static final int DefaultCountValue = 10;


    /**
     * 直播未读数
     */
    public static final String LiveUnreadKey = "LIVE_UNREAD";

    /**
     * qq绑定联合登陆
     */
    public static final String QqConnKey="qqconn";
    /**
     * qq微信联合登陆
     */
    public static final String QqWeixinKey="qqweixin";
    public static final String EmptyGuid = "00000000-0000-0000-0000-000000000000";    // 空白的GUID
    /**
     * Mutable and shared by every user of this class; it starts at 0.
     */
    public static int CurrentIndex = 0;
    /**
     * One ArrayList serves the whole process and has no synchronization of its own. Any Activity
     * added here stays referenced until it is removed.
     */
    public static List<Activity> activityStack = new ArrayList<Activity>();
    /**
     * It is not final, so it is not a compile-time constant.
     */
    public static int Option3 = 3;
    /**
     * Each Mode field equals its own suffix, for example Mode12 is 12. Because none is final, they
     * cannot serve as switch case labels, and a reassignment changes the value for every reader.
     */
    public static int Mode1 = 1;
    public static int Mode2 = 2;      // 图文内容
    public static int Mode3 = 3;
    public static int Mode4 = 4;
    public static int Mode5 = 5;
    public static int Mode6 = 6;
    public static int Mode7 = 7;
    public static int Mode8 = 8;
    public static int Mode9= 9;
    public static int Mode10 = 10;
    public static int Mode11 = 11;
    public static int Mode12 = 12;
    public static int Mode13 = 13;
    public static int Mode14 = 14;
    public static int Mode15 = 15;
    public static int Mode16 = 16;
    public static int Mode17 = 17;
    public static int Mode18 = 18;
    public static int Mode19 = 19;
    public static int Mode20 = 20;
    public static int Mode21 = 21;
    public static int Mode22 = 22;
    public static int Mode23 = 23;
    public static int Mode24 = 24;
    public static int Mode25 = 25;
    public static int Mode26 = 26;
    public static int Mode27 = 27;

    /**
     * Both default values start at 0 and can be reassigned.
     */
    public static int DefaultValueA = 0;
    public static int DefaultValueB = 0;

    /** 参数文件名称 */
    public static String AppConfigName = "appconfig";

    /**
     * It is not final, so callers compare against whatever value it holds at that moment.
     */
    public static int RequestCode = 10001;

    /** 视频播放器类型  */
    public static String VideoPlayerTypeKey = "VideoPlayerType";
    /**
     * Like the other String fields below, it is non-final and could be reassigned at run time.
     */
    public static String SignProtocolKey = "signprotocol";
    /** 默认页面大小 */
    public static int PageSize = 15;
    /** 默认关注考试  */
    public static String DefaultConcernExamKey = "defaultConcernExam";

    /**
     * All three states start at 0.
     */
    public static int StateA = 0;
    public static int StateB = 0;
    public static int StateC = 0;

    /** 是否使用 */
    public static String UseUrlStatusKey = "use_url_status";

    public static String DialogOrderWeixinKey="dialog_order_weixin";
    /**
     * Each OrderType field equals its suffix, from 0 to 6, and none is final.
     */
    public static int OrderType0 =0;
    public static int OrderType1 =1;
    public static int OrderType2 =2;
    public static int OrderType3 =3;
    public static int OrderType4 =4;
    public static int OrderType5 =5;
    public static int OrderType6 =6;

    /**
     * Both order keys are non-final Strings holding the upper-case values shown.
     */
    public static String OrderPutongKey="ORDERPUTONG";
    public static String OrderZhongchouKey="ORDERZHONGCHOU";

    // 重新加载当前课时
    public static final int RESULT_RELOAD = 2;

}
