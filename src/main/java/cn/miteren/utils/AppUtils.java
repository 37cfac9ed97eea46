/*
 * Static helpers used across the app: resource and unit lookups through the application context,
 * main-thread posting, text and time formatting, answer scoring for practice papers, a dispatcher
 * that turns a (startType, typeAction) pair into an Activity launch, and sharing through the Umeng
 * share board. Sharing runs from shareByType through shareToChannels to shareLinkTo or
 * shareImageTo, and replaceTemplateVars fills ${...} placeholders from stored preferences and
 * positional params. Paper data flows from buildPaperMap through mergeUserChoices to
 * countQuestionTypes, all keyed by the flat question index that buildPaperMap assigns. Some
 * results live in static state: the per-type counters reset by countQuestionTypes, and
 * itemTypes/itemMap rebuilt by buildOrderItems, so callers must read them before the next call.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.miteren.PullToRefresh.PullToRefreshBase;
import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.Activity_WebView;
import cn.miteren.activity.Activity_buy_list;
import cn.miteren.activity.CourseNewDetailActivity;
import cn.miteren.activity.EveryDayExeciseActivity;
import cn.miteren.activity.GaoPinActivity;
import cn.miteren.activity.LimitSecKillActivity;
import cn.miteren.activity.LivingShowPreActivity;
import cn.miteren.activity.MyDindanRecActivity;
import cn.miteren.activity.My_Message;
import cn.miteren.activity.PPLiveVIPActivity;
import cn.miteren.activity.RecordPlayActivity;
import cn.miteren.activity.SelfExamCourseDetailActivity;
import cn.miteren.activity.SelfExamNewTestPointActivity;
import cn.miteren.activity.ShengJiSeverActivity;
import cn.miteren.activity.TestDetailActivity;
import cn.miteren.activity.TestPointActivity;
import cn.miteren.activity.TestPointDetailActivity;
import cn.miteren.activity.TongZhiDetails_Activity;
import cn.miteren.activity.TongZhi_Activity;
import cn.miteren.activity.WrongNewClassfiActivity;
import cn.miteren.activity.YaTiBookFirstActivity;
import cn.miteren.activity.ZhangJieDetailActivity;
import cn.miteren.activity.ZhentiActivity;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.GetLastDetail;
import cn.miteren.bean.GetPaperRuleQuestionsInfo;
import cn.miteren.bean.MyOrderZikaoBean;
import cn.miteren.bean.NewTestPaPerMapBean;
import cn.miteren.bean.NewTestPaperTestCountStatusBean;
import cn.miteren.bean.NewTestPaperUserBean;
import cn.miteren.bean.Options;
import cn.miteren.bean.Questions;
import cn.miteren.bean.ShareBean;
import cn.miteren.retrofit.RequestHelper;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.zhuntiku.MainActivity;

import com.lecloud.sdk.download.control.DownloadCenter;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

/**
 * 通用方法
 */
public class AppUtils {

    /**
     * The lazy [\s\S]*? lets each match stop at the first closing tag, so two separate script
     * blocks are removed one by one without also swallowing the text between them. stripHtml
     * compiles it case-insensitive, so <SCRIPT> matches too.
     */
    private static final String scriptRegex = "<script[^>]*?>[\\s\\S]*?<\\/script>"; //定义需要过滤的script标签的正则表达式
    private static final String styleRegex = "<style[^>]*?>[\\s\\S]*?<\\/style>"; //定义需要过滤的style标签的正则表达式
    private static final String htmlTagRegex = "<[^>]+>"; //定义需要过滤的html标签的正则表达式
    /**
     * The first alternative \s* also matches empty strings, which replaceAll replaces with
     * nothing, so in effect every whitespace run is deleted, including single spaces between
     * words.
     */
    private static final String whitespaceRegex = "\\s*|\t|\r|\n"; //定义需要过滤的空格
    /**
     * Per-type tallies written only by countQuestionTypes; they are static and zeroed at the start
     * of each call, so they hold the result of the most recent call only.
     */
    private static int singleTotalCount = 0;
    private static int singleTrueCount = 0;
    private static int singleFalseCount = 0;
    private static int multiTotalCount = 0;
    private static int multiTrueCount = 0;
    private static int multiFalseCount = 0;
    private static int shortAnswerTotalCount = 0;
    private static int shortAnswerTrueCount = 0;
    private static int shortAnswerFalseCount = 0;
    /**
     * Static initialisers run top to bottom, so this app id is read from SpUtils before wxApi
     * below is created with it; both are fixed once, when AppUtils is first loaded, and a value
     * stored under "WXAppID" afterwards is not picked up.
     */
    static String wxAppId = (String) SpUtils.get(getAppContext(), "WXAppID", "");
    /**
     * Created once for the whole process with the third argument false; openWeChat registers it
     * with wxAppId on each call.
     */
    private static IWXAPI wxApi = WXAPIFactory.createWXAPI(getAppContext(), AppUtils.wxAppId, false);
    /**
     * 我的订单分组列表：条目类型（1:订单头 2:商品 3:订单尾）及按位置排列的数据
     */
    public static List<Integer> itemTypes = new ArrayList<>();
    /**
     * Keyed by flat row position; buildOrderItems clears and refills it together with itemTypes,
     * so key n and itemTypes.get(n) always describe the same row, and this same instance is
     * returned to every caller.
     */
    static TreeMap<Integer, Object> itemMap = new TreeMap();

    /**
     * The resource and service helpers below go through this application context, so they follow
     * the app's configuration and not an Activity's theme, unless wrapped the way inflateView
     * does.
     */
    public static Context getAppContext() {
        return SysApplication.getAppContext();
    }

    /**
     * Returns SysApplication's stored main-thread id; isMainThread compares it with
     * android.os.Process.myTid().
     */
    public static int getAppFlag() {
        return SysApplication.getMainThreadId();
    }

    public static Thread getMainThread() {
        return SysApplication.getMainThread();
    }

    public static Handler getMainHandler() {
        return SysApplication.getMainHandler();
    }


    public static String getString(int resId) {  //返回值
        return getAppContext().getResources().getString(resId);
    }

    /**
     * Bounds are set to the drawable's minimum size so it can be drawn directly, for example as a
     * compound drawable of a TextView, without a further setBounds call.
     */
    public static Drawable getDrawable(int resId) {  //拿到图片
        Drawable drawable = getAppContext().getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    public static String[] getStringArray(int resId) {
        return getAppContext().getResources().getStringArray(resId);
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest for positive values: 10.3 dp at density 2.0
     * gives 20.6 + 0.5 = 21.1, cast to 21 px.
     */
    public static int dpToPx(double dp) {
        final float scale = getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
    }

    /**
     * Inverse of dpToPx with the same rounding: 21 px at density 2.0 gives 10.5 + 0.5 = 11 dp, so
     * a round trip can drift by one.
     */
    public static int pxToDp(int px) {
        final float scale = getAppContext().getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5);
    }

    /**
     * scaledDensity includes the user's font-size setting: at density 2.0 with font scale 1.15, 14
     * sp becomes 14 × 2.3 + 0.5 = 32.7, cast to 32 px.
     */
    public static int spToPx(float sp) {
        float f = getAppContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * f + 0.5f);
    }


    /**
     * True only when the calling thread's kernel tid equals the id recorded for the main thread.
     */
    public static boolean isMainThread() {
        return getAppFlag() == android.os.Process.myTid();
    }


    public static Drawable getDrawableBounded(int resId) {
        Drawable drawable = getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }


    /**
     * On the main thread r runs synchronously before this returns; from any other thread it is
     * queued on the main Handler and runs later, so callers must not assume it has finished.
     */
    public static void runOnMainThread(Runnable r) {
        if (isMainThread()) {
            r.run();
        } else {
            getMainHandler().post(r);
        }
    }

    public static ColorStateList getColorStateList(int resId) {  //返回值颜色
        return getAppContext().getResources().getColorStateList(resId);
    }

    /**
     * The application context is wrapped in the theme chosen by ActivityUtils so theme attributes
     * in the layout resolve; with a null parent the inflater ignores the root view's layout_
     * attributes.
     */
    public static View inflateView(int resId) { //返回一个新的view
        return LayoutInflater.from(
                new ContextThemeWrapper(getAppContext(), ActivityUtils.getThemeId())).inflate(resId, null);
    }

    public static int getDimensionPixelSize(int resId) {
        return getAppContext().getResources().getDimensionPixelSize(resId);
    }


    /**
     * Runs on the main thread after delay milliseconds; pass the same Runnable instance to
     * removeMainCallbacks to cancel it.
     */
    public static void postDelayedOnMain(Runnable runnable, long delay) {
        getMainHandler().postDelayed(runnable, delay);
    }


    /**
     * Removes every pending post of this exact Runnable instance from the main Handler; a
     * different instance with the same code is not matched.
     */
    public static void removeMainCallbacks(Runnable r) {
        getMainHandler().removeCallbacks(r);
    }

    public static int getColor(int resId) { //返回颜色值
        return getAppContext().getResources().getColor(resId);
    }

    /**
     * 将double小数, 转换成百分比
     *
     * @param d
     * @return
     */
    public static String formatPercent(Double d) {
        // Multiplies by 100 and keeps one decimal: 0.1234 becomes 12.34, formatted "12.3". No
        // percent sign is added, and a null d throws on unboxing.
        DecimalFormat df = new DecimalFormat("#####0.0");
        d = d * 100;
        return df.format(d);
    }


    /**
     * 显示Loading动画
     *
     * @param dialog
     */
    public static void showDialog(LoadingDialog dialog) {
        // A null dialog is ignored, so callers may pass a dialog that was never created.
        if (dialog != null) {
            dialog.showLoading();
        }
    }

    /**
     * 关闭Loading动画
     *
     * @param dialog
     */
    public static void dismissDialog(LoadingDialog dialog) {
        // Failures while dismissing, such as the dialog's window already being gone, are printed
        // and swallowed so the caller keeps running.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * rx的安全取消订阅
     *
     * @param sub
     */
    public static void unsubscribeQuietly(Subscription sub) {
        // Skipping a null or already unsubscribed Subscription lets callers invoke this
        // repeatedly, for example from several teardown paths.
        if (sub != null && !sub.isUnsubscribed()) {
            sub.unsubscribe();
        }
    }

    /**
     * Whether id is a whole entry of a comma-joined id list, with or without the trailing comma:
     * "2" is in "7,2," but not in "7,12,".
     */
    public static boolean hasId(String ids, String id) {
        // Wrapping both sides in commas makes the match whole-entry only; an empty or null list
        // always yields false.
        return !TextUtils.isEmpty(ids) && ("," + ids + ",").contains("," + id + ",");
    }

    /**
     * Removes the whole entry id from a comma-joined id list and keeps the list's form: "7,12,"
     * minus 12 gives "7,", and "7,12" minus 12 gives "7".
     */
    public static String removeId(String ids, String id) {
        // Every whole occurrence of the entry collapses to one comma, then the added outer commas
        // are cut off; when only the wrapper remains, as with "12" minus 12 giving ",", the result
        // is "".
        String left = ("," + ids + ",").replace("," + id + ",", ",");
        return left.length() < 2 ? "" : left.substring(1, left.length() - 1);
    }

    /**
     * 提取奇数次选择的选项字母
     *
     * @param result
     * @return
     */
    public static String extractOddLetters(String result) {
        // Only even positions are read, so the input is expected as letters separated by one
        // character each, such as "A,B,A,"; each such letter must be an uppercase A to Z, since
        // its code minus 65 indexes the 26 counters.
        String returnAset = "";
        if (!result.equals("") && result.length() >= 2) {
            int[] asciicount = new int[26];
            for (int i = 0; i < 26; ++i) {
                asciicount[i] = 0;
            }

            // Tracing "A,B,A,": positions 0, 2 and 4 hold A, B and A, so A is counted twice and B
            // once.
            for (int i = 0; i < result.length(); i += 2) {
                asciicount[(int) result.charAt(i) - 65]++;
            }

            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < 26; ++i) {

                // Only letters picked an odd number of times survive, so a repeated pick cancels
                // the earlier one; the trace above yields "B". Output is alphabetical, not in pick
                // order.
                if (asciicount[i] > 0 && asciicount[i] % 2 != 0) {
                    sb.append(((char) (i + 65)) + ",");
                }
            }
            String answer = sb.toString();
            if (answer.equals("")) {
                returnAset = "";
            } else {
                returnAset = answer.substring(0, (answer.length()) - 1);
            }
        } else {
            // Inputs shorter than two characters, such as "" or "C", are returned unchanged.
            returnAset = result;
        }
        return returnAset;
    }


    /**
     * 答案对比 返回状态
     *
     * @param userAnswer  用户答案
     * @param rightAnswer 服务器答案
     * @return
     */
    public static int matchAnswer(String userAnswer, String rightAnswer) {

        // Result codes: 1 exact match, -1 no answer, 2 wrong but containing every character of the
        // right answer, 0 otherwise.
        int answerFlag = 0;

        if (!TextUtils.isEmpty(userAnswer) && userAnswer.equals(rightAnswer)) {
            // 答案正确

            answerFlag = 1;
        } else if (TextUtils.isEmpty(userAnswer)) {
            // 答案无（没作答）
            answerFlag = -1;

        } else {
            // 答案错误
            boolean partCorrect = true;
            char[] arr = rightAnswer.toCharArray();
            for (int i = 0; i < arr.length; i++) {
                // Containment is checked per character, commas included: right "A,C" against user
                // "A,B,C" finds 'A', ',' and 'C', so the result is 2; user "B" gives 0.
                if (!userAnswer.contains(arr[i] + "")) {
                    partCorrect = false;
                    break;
                }
            }

            if (partCorrect) {
                answerFlag = 2;
            }

        }

        return answerFlag;
    }

    /**
     * 找到指定attr的value值
     *
     * @param context
     * @param attr
     * @return
     */
    public static int resolveThemeAttr(Context context, int attr) {
        // resolveRefs is true, so an attribute that points at a color resource resolves to the
        // final value; data then holds the ARGB int, and stays 0 if the theme does not define the
        // attribute.
        TypedValue typedValue = new TypedValue();
        //将值写入到typedValue中
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    // 为drawable着色（把了theme属性的色值当成画笔色值）

    /**
     * change the drawable tintList with the given theme color
     *
     * @param drawable
     * @param attr
     * @return
     */
    public static Drawable tintDrawable(Drawable drawable, int attr) {
        // DrawableCompat.wrap lets the tint apply on older platform drawables; callers must use
        // the returned drawable, because the tint is set on the wrapper.
        Drawable tintDr = DrawableCompat.wrap(drawable);
        // ColorStateList.valueOf gives one color for every state, so pressed and disabled states
        // are tinted alike; the attribute is resolved against the application context's theme, not
        // an Activity's.
        DrawableCompat.setTintList(tintDr, ColorStateList.valueOf(resolveThemeAttr(getAppContext(), attr)));
        tintDr.setBounds(0, 0, tintDr.getMinimumWidth(), tintDr.getMinimumHeight());
        return tintDr;
    }

    /**
     * 获取正确选项名称，逗号分隔
     *
     * @param mQuestions
     */
    public static String getRightOptionNames(Questions mQuestions) {

        // Names of options with IsRight == 1 are joined by commas in list order: A wrong, B right,
        // D right gives "B,D"; no right option gives "". The Options list must not be null.
        String RightOptionNames = "";
        for (int i = 0; i < mQuestions.Options.size(); i++) {
            if (mQuestions.Options.get(i).IsRight == 1) {
                if (RightOptionNames.equals("")) {
                    RightOptionNames += mQuestions.Options.get(i).Name;
                } else {
                    RightOptionNames += "," + mQuestions.Options.get(i).Name;
                }
            }
        }
        return RightOptionNames;
    }

    /**
     * Map转Bundle
     *
     * @param params
     * @return
     */
    public static Bundle mapToBundle(Map<String, String> params) {
        // The map is wrapped in a Presenter so it travels as one Serializable; the receiver must
        // read it back under the key "map".
        Presenter surveyList = new Presenter();
        surveyList.setMap(params);
        Bundle b = new Bundle();
        b.putSerializable("map", surveyList);
        return b;
    }

    /**
     * 验证手机号码是否合法
     *
     * @param phoneNumber
     * @return
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        // matches() needs the whole string to fit, so only exactly 11 digits starting with 1 pass:
        // "12345678901" passes, while a "+86" prefix or embedded spaces fail.
        Pattern pattern = Pattern.compile("1[0-9]{10}");
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

    /**
     * 验证身份证号是否合法
     *
     * @param cardNumber
     * @return
     */
    public static boolean isIdCard(String cardNumber) {
        // The first branch accepts 18 characters: six digits not starting with 0, a year starting
        // 18, 19, 2 or 3, month, day, three digits and a final digit or X/x; the second accepts
        // the 15-digit form with a two-digit year. Only the shape is checked, with no checksum or
        // calendar check.
        Pattern pattern = Pattern
                .compile("(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)");
        Matcher matcher = pattern.matcher(cardNumber);
        return matcher.matches();
    }


    /**
     * 判断是否是网校内部链接
     *
     * @param url
     * @return
     */
    public static boolean isOwnSiteUrl(String url) {
        Pattern pattern = Pattern.compile("^(http://|https://)([0-9a-zA-Z]+\\.)?edu-site\\.example(:[0-9]+)?([/?#].*)?$");
        Matcher matcher = pattern.matcher(url);
        DebugLog.logInfo("返回的正则是什么" + matcher.matches());
        return matcher.matches();
    }

    /**
     * 检验是否是移动电话
     *
     * @param mobiles
     * @return boolean
     */
    public static boolean isChinaMobile(String mobiles) {
        // An optional leading 0 is allowed, then one of the listed three-digit prefixes and eight
        // digits, so both 11- and 12-character forms can match.
        Pattern pattern = Pattern.compile("^0?(13[0-9]|15[012356789]|17[013678]|18[0-9]|14[57])[0-9]{8}$");
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }

    /**
     * 构造6th的SignToken
     *
     * @return
     */
    public static String buildSignToken() {
        // The token is the salt followed by the current local time to the minute, encoded by
        // StringEncoder; it changes every minute, so tokens built at 10:59 and at 11:00 differ.
        String salt = "YOUR_SIGN_SALT";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        String date = sdf.format(new Date());
        String asas = salt + date;
        String sjc = StringEncoder.encode(asas.getBytes());
        return sjc;
    }

    /**
     * 转换成时间格式
     *
     * @param formatstr
     * @return
     */
    public static String formatNow(String formatstr) {
        Date now = new Date();
        // A new formatter per call means no SimpleDateFormat instance is shared across threads; an
        // invalid pattern throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(formatstr);
        return (sdf.format(now));
    }

    /**
     * 转换json时间戳
     *
     * @param time
     * @return
     */
    public static String formatTimestamp(String time, String formatstr) {
        // The text between the first "(" and the first ")" is read as epoch milliseconds: "(1000)"
        // gives one second after the epoch. A suffix such as "(1000+0800)" makes parseLong throw
        // NumberFormatException, and a missing ")" makes substring throw.
        String ts = time.substring(time.indexOf("(") + 1, time.indexOf(")"));
        Date date = new Date(Long.parseLong(ts));
        SimpleDateFormat sdf = new SimpleDateFormat(formatstr);
        String result = sdf.format(date);
        return result;
    }

    /**
     * hook LayoutInflater 替换style
     *
     * @param inflaterActivity 上下文
     * @param inflater         LayoutInflater
     * @param resource         layout文件
     * @return
     */
    public static View inflateInContext(Activity inflaterActivity, LayoutInflater inflater, int resource) {
        // Clone the inflater using the ContextThemeWrapper
        ContextThemeWrapper inflaterContextWrapper =
                new ContextThemeWrapper(inflaterActivity.getApplicationContext(), ActivityUtils.getThemeId());
        // cloneInContext keeps the original inflater's settings but inflates against the themed
        // application context, so theme attributes come from ActivityUtils' theme rather than the
        // Activity's.
        LayoutInflater themedInflater = inflater.cloneInContext(inflaterContextWrapper);

        // Inflate the layout
        inflater = themedInflater;

        // With a null root the returned view is detached and its root layout_ attributes are
        // ignored.
        View inflatedView = inflater.inflate(resource, null);
        return inflatedView;
    }

    /**
     * 对外存储设备的状态
     * 是否存在SDCard
     * 并且是可读写状态
     *
     * @return
     */
    public static String getExternalStoragePath() {
        // Null is returned unless storage is mounted read-write, for example when it is read-only
        // or unmounted; the directory is fetched first but only used on success.
        String state = Environment.getExternalStorageState();
        File dir = Environment.getExternalStorageDirectory();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return dir.getPath();
        } else {
            return null;
        }
    }

    /**
     * 获取存储卡路径
     * 通过反射调用获取内置存储和外置sd卡根路径(通用)
     *
     * @param mContext    上下文
     * @param is_removale 是否可移除，false返回内部存储路径，true返回外置SD卡路径
     * @return
     */
    public static String getStoragePath(Context mContext, boolean is_removale) {
        //使用getSystemService(String)检索一个StorageManager用于访问系统存储功能。
        StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz = null;
        try {
            // The volume list and its accessors are reached by reflection, so a missing class or
            // method ends in the null return below instead of propagating.
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            //getVolumeList()：获得卷列表,所有的挂载点
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            //getPath()：获得存储卷的路径
            //isRemovable()：外置sd卡通过判断这个方法,返回true,内置存储空间这个方法返回false
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(mStorageManager);

            // Volumes are scanned in the order the system returns them and the first whose
            // removability equals is_removale wins; with two removable volumes only the first is
            // reported.
            for (int i = 0; i < Array.getLength(result); i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                if (is_removale == removable) {
                    return path;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Null means either no matching volume or a reflection failure; getAvailableSpace treats
        // it as no storage and reports "-1".
        return null;
    }

    /**
     * 确保目录存在
     *
     * @param dir 文件路径
     * @return
     */
    public static boolean ensureDirectory(String dir) {
        // True when the path already exists or mkdirs created it along with any missing parents;
        // false means creation failed.
        File file = new File(dir);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    /**
     * 将分钟格式化成x时x分
     *
     * @param duration
     * @return
     */
    public static String formatMinutes(int duration) {
        // Whole minutes are split into hours and the remainder: 135 gives "2时15分", 45 gives
        // "0时45分".
        int timeHour = duration / 60;//时
        int timeMin = duration - timeHour * 60;
        return timeHour + "时" + timeMin + "分";

    }

    /**
     * 时间毫秒，格式化为x时x分x秒
     *
     * @param duration
     * @return
     */
    public static String formatDuration(long duration) {
        // Milliseconds become zero-padded hours:minutes:seconds: 3723000 ms is 3723 s, 62 min and
        // 1 h, giving "01:02:03". Hours are not wrapped at 24, and more than 99 hours widens the
        // first field.
        long seconds = duration / 1000;//秒
        long minites = seconds / 60;//分
        long hours = minites / 60;//时
        seconds = seconds % 60;
        minites = minites % 60;
        return String.format("%02d:%02d:%02d", hours, minites, seconds);

    }


    /**
     * 按类型进行分享
     *
     * @param activity
     * @param title       默认标题
     * @param discription 默认描述
     * @param url         默认链接
     * @param umShareListener
     * @param typeId      类型
     * @param params      替换模板占位符所用的参数
     */
    public static void shareByType(final Activity activity, final String title, final String discription, final String url, final UMShareListener umShareListener, final int typeId, final String... params) {
        // The first share config whose TypeId equals typeId is used; a config with channels
        // decides the platforms and may override the texts, while a null or empty list, no match,
        // or a match without channels falls back to the four default platforms with the given
        // texts.
        boolean isHasDefined = false;
        final String title2 = title;
        final String cou2 = discription;
        final String url2 = url;
        String Title2 = "";
        String Content2 = "";
        String Url2 = "";
        UMShareListener currentListener = umShareListener;
        if (NavigationUtils.shareDataList != null && NavigationUtils.shareDataList.size() > 0) {
            for (int i = 0; i < NavigationUtils.shareDataList.size(); i++) {
                ShareBean.ShareData shareData = NavigationUtils.shareDataList.get(i);
                if (shareData.TypeId == typeId) {
                    // ChannelId holds numeric channel codes, each mapped through toSharePlatform,
                    // so an unknown code becomes QZONE.
                    if (shareData.ChannelId != null && shareData.ChannelId.length > 0) {
                        SHARE_MEDIA[] shareMedias = new SHARE_MEDIA[shareData.ChannelId.length];
                        for (int k = 0; k < shareData.ChannelId.length; k++) {

                            shareMedias[k] = AppUtils.toSharePlatform(shareData.ChannelId[k]);

                        }
                        // Configured texts get params for their positional placeholders; the
                        // fallback texts are expanded without params, so they must hold no
                        // positional placeholder, or replaceTemplateVars indexes an empty array
                        // and throws.
                        if (!TextUtils.isEmpty(shareData.Title)) {
                            Title2 = replaceTemplateVars(shareData.Title, params);
                        } else {
                            Title2 = replaceTemplateVars(title2);
                        }
                        if (!TextUtils.isEmpty(shareData.Content)) {
                            Content2 = replaceTemplateVars(shareData.Content, params);
                        } else {
                            Content2 = replaceTemplateVars(cou2);
                        }
                        if (!TextUtils.isEmpty(shareData.Url)) {
                            Url2 = replaceTemplateVars(shareData.Url, params);
                        } else {
                            // The default url is passed on unexpanded, unlike the default title
                            // and content.
                            Url2 = url2;
                        }
                        // The texts are already expanded here, so shareToChannels is called
                        // directly rather than through shareWithPlatforms, which would run the
                        // expansion a second time.
                        shareToChannels(activity, Title2, Content2, Url2,currentListener, shareMedias,
                                shareData.DataType);
                    } else {
                        shareToDefaultPlatforms(activity, title, discription, url, currentListener);
                    }
                    // break stops at the first matching config, so a later config with the same
                    // TypeId is never used.
                    isHasDefined = true;
                    break;
                }
            }
            if (!isHasDefined) {
                shareToDefaultPlatforms(activity, title, discription, url, currentListener);
            }
        } else {
            shareToDefaultPlatforms(activity, title, discription, url, currentListener);
        }

    }

    /**
     * The fixed board offers WEIXIN_CIRCLE, WEIXIN, QQ and QZONE with the launcher icon as image;
     * title and text are expanded without params, the url is not expanded.
     */
    private static void shareToDefaultPlatforms(Activity activity, final String title, final String discription, final String url, UMShareListener currentListener) {
        UMImage image2 = new UMImage(activity, R.mipmap.ic_launcher);
        SHARE_MEDIA[] sdcardRunnable = {SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
        new ShareAction(activity).setDisplayList(sdcardRunnable)
                .withText(replaceTemplateVars(discription))
                .withTitle(replaceTemplateVars(title))
                .withTargetUrl(url)
                .withMedia(image2)
                .setListenerList(currentListener)
                .open();
    }

    /**
     * Each placeholder found is replaced at every occurrence; app and user values come from stored
     * preferences or token builders, positional values from ss.
     */
    public static String replaceTemplateVars(String content_show, String... ss) {

        DebugLog.logInfo("现在替换的链接是:" + content_show);
        // The preference-based placeholders need nothing from ss, so a string holding only these
        // may be passed with no params at all.
        if (content_show.contains("${app_name}")) {
            content_show = content_show.replace("${app_name}", AppUtils.getString(com.lecloud.skin.R.string.app_name));
        }
        if (content_show.contains("${app_sign}")) {
            content_show = content_show.replace("${app_sign}", AppUtils.getAppSign());
        }
        if (content_show.contains("${app_SysClassId}")) {
            content_show = content_show.replace("${app_SysClassId}", AppUtils.getUuid());
        }
        if (content_show.contains("${app_ExamId}")) {
            content_show = content_show.replace("${app_ExamId}", AppUtils.getExamId());
        }
        if (content_show.contains("${app_SubjectId}")) {
            content_show = content_show.replace("${app_SubjectId}", AppUtils.getSubjectId());
        }
        if (content_show.contains("${user_username}")) {
            content_show = content_show.replace("${user_username}", AppUtils.getUsername());
        }
        if (content_show.contains("${user_nikename}")) {
            content_show = content_show.replace("${user_nikename}", AppUtils.getNickname());
        }
        // Positional slots are shared: ss[0] is the question, paper, paper type, class-hour, live
        // or project value, ss[1] the question text, score or title, ss[2] the teacher name or
        // product id. "Score ${TestPaper_Score}" with ss {"12","88"} becomes "Score 88". A
        // placeholder whose slot is beyond ss.length throws ArrayIndexOutOfBoundsException.
        if (content_show.contains("${Question_Id}")) {
            // Appending "" turns a null slot into the text "null"; the classhour, live-id,
            // live-title and project placeholders below map a null or empty slot to "" instead.
            content_show = content_show.replace("${Question_Id}", ss[0] + "");
        }
        if (content_show.contains("${Question_content}")) {
            content_show = content_show.replace("${Question_content}", ss[1] + "");
        }
        if (content_show.contains("${TestPaper_Id}")) {
            content_show = content_show.replace("${TestPaper_Id}", ss[0] + "");
        }
        if (content_show.contains("${TestPaper_Score}")) {
            content_show = content_show.replace("${TestPaper_Score}", ss[1] + "");
        }
        if (content_show.contains("${TestPaper_paperType}")) {
            content_show = content_show.replace("${TestPaper_paperType}", ss[0] + "");
        }
        if (content_show.contains("${classhour_title}")) {
            content_show = content_show.replace("${classhour_title}", TextUtils.isEmpty(ss[1]) ? "" : ss[1]);
        }
        if (content_show.contains("${classhour_Id}")) {
            content_show = content_show.replace("${classhour_Id}", TextUtils.isEmpty(ss[0]) ? "" : ss[0]);
        }
        if (content_show.contains("${live_title}")) {
            content_show = content_show.replace("${live_title}", TextUtils.isEmpty(ss[1]) ? "" : ss[1]);
        }
        if (content_show.contains("${live_activityId}")) {
            content_show = content_show.replace("${live_activityId}", TextUtils.isEmpty(ss[0]) ? "" : ss[0]);
        }
        if (content_show.contains("${live_TeacherName}")) {
            content_show = content_show.replace("${live_TeacherName}", ss[2] + "");
        }

        if (content_show.contains("${exam_sign}")) {
            content_show = content_show.replace("${exam_sign}", AppUtils.getExamSign());
        }
        if (content_show.contains("${Products_Id}")) {
            content_show = content_show.replace("${Products_Id}", ss[2] + "");
        }
        if (content_show.contains("${user_key}")) {
            // ${user_key} receives a fresh login token for the current minute, so two expansions a
            // minute apart differ.
            content_show = content_show.replace("${user_key}", AppUtils.buildLoginToken());
        }
        if (content_show.contains("${app_VersionNo}")) {
            content_show = content_show.replace("${app_VersionNo}", AppUtils.getVersionName(getAppContext()));
        }
        if (content_show.contains("${project_Id}")) {
            content_show = content_show.replace("${project_Id}", TextUtils.isEmpty(ss[0]) ? "" : ss[0]);
        }
        DebugLog.logInfo("现在替换之后的链接是:" + content_show);
        return content_show;
    }

    /**
     * Codes 1, 2 and 3 map to WEIXIN_CIRCLE, WEIXIN and QQ; every other value, including 0 and
     * negatives, maps to QZONE.
     */
    public static SHARE_MEDIA toSharePlatform(int type) {
        if (type == 1) {
            return SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (type == 2) {
            return SHARE_MEDIA.WEIXIN;
        } else if (type == 3) {
            return SHARE_MEDIA.QQ;
        } else {
            return SHARE_MEDIA.QZONE;
        }
    }

    /**
     * 根据传入的标题，描述，url，数据类型，显示对应的平台
     *
     * @param activity
     * @param title2          标题
     * @param cou2            描述
     * @param url2            链接
     * @param umShareListener
     * @param shareMedias
     * @param dataType        0为默认的分享类型 1为分享图片
     */
    public static void shareWithPlatforms(final Activity activity, final String title2, final String cou2, final String url2, final UMShareListener umShareListener, final SHARE_MEDIA[] shareMedias, final int dataType) {

        // All three texts are expanded without params, so they may hold only the preference-based
        // placeholders.
        final String title = replaceTemplateVars(title2);
        String cou = replaceTemplateVars(cou2);
        String url = replaceTemplateVars(url2);
        UMShareListener currentListener = umShareListener;
        shareToChannels(activity, title, cou, url, currentListener, shareMedias, dataType);

    }

    /**
     * @param activity
     * @param title
     * @param cou
     * @param url
     * @param currentListener
     * @param shareMedias
     * @param dataType        此处的dataType是为了判断分享图片和连接
     */
    private static void shareToChannels(final Activity activity, final String title, final String cou, final String url, final UMShareListener currentListener, SHARE_MEDIA[] shareMedias, final int dataType) {
        // Several platforms open the share board; a single platform is shared to at once with no
        // board. shareMedias must hold at least one entry, since shareMedias[0] is read otherwise.
        if (shareMedias.length > 1) {
            if (dataType == 0) {
                // dataType 0 shares a link card with title, text, target url and the launcher
                // icon.
                UMImage image2 = new UMImage(activity, R.mipmap.ic_launcher);
                new ShareAction(activity).setDisplayList(shareMedias)
                        .withText(cou)
                        .withTitle(title)
                        .withTargetUrl(url)
                        .withMedia(image2)
                        .setListenerList(currentListener)
                        .open();
            } else {
                // Any other dataType treats url as the image address; the click callback below
                // starts the actual share for whichever platform the user picks.
                UMImage shareImage = new UMImage(activity, url);
                ShareContent shareContent = new ShareContent();
                shareContent.mMedia = shareImage;
                new ShareAction(activity)
                        .setDisplayList(shareMedias)
                        .setShareContent(shareContent)
                        .setListenerList(currentListener).setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform shareBoardConfig, SHARE_MEDIA snsPlatform) {
                        // QZONE always gets the link form; every other chosen platform gets the
                        // image at url.
                        if (snsPlatform == SHARE_MEDIA.QZONE) {
                            shareLinkTo(activity, title, cou, url, currentListener, SHARE_MEDIA.QZONE);
                        } else {
                            shareImageTo(activity, url, currentListener, snsPlatform);
                        }
                    }
                }).open();
            }
        } else {
            //分享到QQ空间仍走链接分享
            if (shareMedias[0] == SHARE_MEDIA.QZONE) {
                shareLinkTo(activity, title, cou, url, currentListener, SHARE_MEDIA.QZONE);
            } else {
                // For any other single platform, dataType picks a link share (0) or an image share
                // (any other value).
                if (dataType == 0) {
                    shareLinkTo(activity, title, cou, url, currentListener, shareMedias[0]);
                } else {
                    shareImageTo(activity, url, currentListener, shareMedias[0]);
                }
            }
        }

    }

    /**
     * Shares the image at url to one platform without a board; the listener receives that
     * platform's result.
     */
    private static void shareImageTo(final Activity activity, final String url, UMShareListener umShareListener, SHARE_MEDIA shareMedia) {
        UMImage shareImage = new UMImage(activity, url);
        ShareContent shareContent = new ShareContent();
        shareContent.mMedia = shareImage;
        new ShareAction(activity)
                .setPlatform(shareMedia)  //传入平台
                .setShareContent(shareContent)  //设置分享内容
                .setCallback(umShareListener)//回调监听器
                .share();
    }

    /**
     * Link share to one platform, always with the launcher icon as thumbnail.
     */
    private static void shareLinkTo(final Activity activity, final String title, final String cou, final String url, UMShareListener umShareListener, SHARE_MEDIA shareMedia) {
        UMImage image2 = new UMImage(activity, R.mipmap.ic_launcher);
        new ShareAction(activity)
                .setPlatform(shareMedia)                  //传入平台
                .withText(cou)
                .withTitle(title)
                .withTargetUrl(url)
                .withMedia(image2)
                .setCallback(umShareListener)//回调监听器
                .share();                                 //发起分享
    }

    /**
     * 根据指定的类型判断有没有url
     *
     * @param type 分享类型
     * @return
     */
    public static boolean hasShareUrl(int type) {

        // Unlike shareByType, the scan continues past a matching config that has no Url, so true
        // means any config with this TypeId has one.
        if (NavigationUtils.shareDataList != null && NavigationUtils.shareDataList.size() > 0) {
            for (int i = 0; i < NavigationUtils.shareDataList.size(); i++) {
                ShareBean.ShareData shareData = NavigationUtils.shareDataList.get(i);
                if (shareData.TypeId == type) {
                    if (!TextUtils.isEmpty(shareData.Url)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 隐藏键盘
     *
     * @param context
     * @param v
     */
    public static void hideKeyboard(Context context, View v) {
        // The window token of v selects the window whose keyboard is hidden, so v must be
        // attached; flag 0 hides the keyboard however it was shown.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static List<String> getEmojiList(List<String> mEmojiList) {

        // The argument is replaced, not filled, so a caller's list stays untouched and only the
        // returned list holds the 18 labels, in this fixed order.
        mEmojiList = new ArrayList<>();
        mEmojiList.add("[礼物]");
        mEmojiList.add("[愤怒]");
        mEmojiList.add("[鄙视]");
        mEmojiList.add("[伤心]");
        mEmojiList.add("[再见]");
        mEmojiList.add("[高兴]");
        mEmojiList.add("[流汗]");
        mEmojiList.add("[无聊]");
        mEmojiList.add("[疑问]");
        mEmojiList.add("[你好]");
        mEmojiList.add("[反对]");
        mEmojiList.add("[赞同]");
        mEmojiList.add("[鼓掌]");
        mEmojiList.add("[太快了]");
        mEmojiList.add("[太慢了]");
        mEmojiList.add("[值得思考]");
        mEmojiList.add("[凋谢]");
        mEmojiList.add("[鲜花]");
        return mEmojiList;
    }

    /**
     * 获取Json的状态
     *
     * @param result
     * @return
     */
    public static int getJsonState(String result) {
        // -10000 marks failure: invalid JSON, or a missing or non-numeric "State" field, leaves it
        // unchanged.
        int State = -10000;

        try {
            JSONObject data = new JSONObject(result);
            State = data.getInt("State");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return State;
    }

    /**
     * 格式化分秒
     *
     * @param timeMillis
     * @return
     */
    public static String formatMinSec(long timeMillis) {
        // The value is formatted as a date in the device's time zone, so hours are dropped: in a
        // whole-hour zone 3725000 ms gives "02:05".
        SimpleDateFormat df = new SimpleDateFormat("mm:ss");
        Date d = new Date(0 + timeMillis);
        return df.format(d);
    }

    /**
     * 日期格式化
     *
     * @return
     */
    public static String getCurrentDateTime() {
        // Current local time to the minute, in the same pattern setRefreshTime uses.
        String formatstr = "yyyy-MM-dd HH:mm";
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(formatstr);
        return sdf.format(now);
    }

    /**
     * 检查包信息
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        // A null or empty name returns false without asking the PackageManager.
        if ((packageName != null) && (!"".equals(packageName))) {
            try {
                // GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept; any
                // entry found counts as installed, and NameNotFoundException leaves false.
                context.getPackageManager()
                        .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return installed;
    }

    /**
     * 打开链接，已安装淘宝时用淘宝打开
     *
     * @param uri
     */
    static private void openUrlIntent(final String uri) {

        Uri openUri = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, openUri);
        // NEW_TASK is required because the start comes from the application context, not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean isTbInstalled = AppUtils.isPackageInstalled(getAppContext(), "com.taobao.taobao");
        // When the named package is present the intent is pinned to it; if that package cannot
        // handle the uri, startActivity throws ActivityNotFoundException to the caller.
        if (isTbInstalled) {
            intent.setPackage("com.taobao.taobao");
        }
        getAppContext().startActivity(intent);
    }

    /**
     * 各种类型处理
     *
     * @param id         课时id/活动id/试题id/文章id
     * @param startType
     * @param typeAction 具体处理类型
     * @param isChapter  是否是章节
     * @param subjectId  考试id，与当前examId不同时先切换再跳转
     */
    public static void startTargetPage(final Context context, String id, String startType, String typeAction, String appUrl, String productId, String subjectId, boolean isChapter) {
        // mintent stays null for any unrecognised startType/typeAction pair and for branches that
        // start something themselves, so those cases launch nothing at the end.
        Intent mintent = null;
        // Read once here and used for the {username} replacement and the login check.
        String username = (String) SpUtils.get(getAppContext(), "username", "");
        DebugLog.logInfo("startType type:" + startType + ";typeAction:" + typeAction);
        // Either code empty sends the user to MainActivity with no extras.
        if (TextUtils.isEmpty(startType) || TextUtils.isEmpty(typeAction)) {
            //没有指定类型时跳转到首页
            mintent = new Intent(getAppContext(), MainActivity.class);
        } else {
            //0：跳转到内页
            if (startType.equals("0")) {
                if (typeAction.equals("0")) {
                    //首页，已在首页时不跳转
                    if (SysApplication.getInstance().containsActivityName("mainActivity")) {
                        // Returning skips the final launch when the name "mainActivity" is already
                        // registered with SysApplication.
                        return;
                    } else {
                        mintent = new Intent(getAppContext(), MainActivity.class);
                    }
                } else if (typeAction.equals("1")) {
                    //跳转webView
                    String url = appUrl;
                    // "{username}" is replaced with the raw stored username, not URL-encoded.
                    url = url.replace("{username}", username);
                    // URLs starting with "mqqwpa" go to the system through the caller's context;
                    // mintent stays null, so nothing else starts.
                    if (url.startsWith("mqqwpa")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        mintent = new Intent(getAppContext(), Activity_WebView.class);
                        // Only URLs on the site's own domain get the username and a fresh login
                        // token appended, joined with ? or & depending on whether a query is
                        // present; other sites never receive them.
                        if (isOwnSiteUrl(url)) {
                            if (url.contains("?")) {
                                url = url + "&username=" + getUsername() + "&key=" + buildLoginToken();
                            } else {
                                url = url + "?username=" + getUsername() + "&key=" + buildLoginToken();

                            }
                        }
                        mintent.putExtra("url", url);
                        // The page title is the app name from the skin library's resources.
                        mintent.putExtra("title", AppUtils.getString(com.lecloud.skin.R.string.app_name));
                    }
                } else if (typeAction.equals("2")) {
                    //课程详情
                    String coursrUrl = replaceTemplateVars(appUrl);
                    // The course url was expanded without params, so it may hold only
                    // preference-based placeholders.
                    mintent = new Intent(getAppContext(), CourseNewDetailActivity.class);
                    mintent.putExtra("courseUrl", coursrUrl);
                } else if (typeAction.equals("3")) {
                    //系统浏览器
                    openUrlIntent(appUrl);
                    // openUrlIntent has already started the browser, so returning avoids the final
                    // launch.
                    return;
                }
            }
            //1:个人中心
            else if (startType.equals("1")) {
                if (typeAction.equals("0")) {
                    //我的课程
                    mintent = new Intent(getAppContext(), MainActivity.class);
                    // "page" selects the MainActivity tab: 0 here, 2 for startType 3 and 1 for
                    // startType 5.
                    mintent.putExtra("page", 0);
                } else if (typeAction.equals("1")) {
                    //系统消息
                    mintent = new Intent(getAppContext(), TongZhi_Activity.class);
                } else if (typeAction.equals("2")) {
                    //老师消息
                    mintent = new Intent(getAppContext(), My_Message.class);
                } else if (typeAction.equals("3")) {
                    //抽奖补丁
                    mintent = new Intent(getAppContext(), Activity_buy_list.class);
                    // The appUrl argument is reused as the "isZhongChou" extra.
                    mintent.putExtra("isZhongChou", appUrl);
                } else if (typeAction.equals("4")) {
                    //售后
                    mintent = new Intent(getAppContext(), MyDindanRecActivity.class);
                    mintent.putExtra("type", 1);
                } else if (typeAction.equals("5")) {
                    //跳转通知内容(活动通知，直播通知)
                    mintent = new Intent(getAppContext(), TongZhiDetails_Activity.class);
                    mintent.putExtra("ID", id);
                }
            }
            //2:自考易考
            else if (startType.equals("2")) {
                if (typeAction.equals("0")) {
                    //做题（每日一练）
                    mintent = new Intent(getAppContext(), EveryDayExeciseActivity.class);
                } else if (typeAction.equals("1")) {
                    //考点一览
                    mintent = new Intent(getAppContext(), TestPointActivity.class);
                } else if (typeAction.equals("2")) {
                    //历年真题
                    mintent = new Intent(getAppContext(), ZhentiActivity.class).putExtra("type", "历年真题");
                } else if (typeAction.equals("3")) {
                    //模拟考试
                    mintent = new Intent(getAppContext(), ZhentiActivity.class).putExtra("type", "模拟考试");
                } else if (typeAction.equals("4")) {
                    //高频错题
                    mintent = new Intent(getAppContext(), GaoPinActivity.class);
                } else if (typeAction.equals("5")) {
                    //做错的，未登录时跳转登录
                    if (!TextUtils.isEmpty(username)) {
                        // An empty stored username opens the login screen instead; that intent is
                        // built on the caller's context, the others on the application context.
                        mintent = new Intent(getAppContext(), WrongNewClassfiActivity.class);

                    } else {
                        mintent = new Intent(context, Activity_Login.class);
                    }
                } else if (typeAction.equals("6")) {
                    //考点专项
                    mintent = new Intent(getAppContext(), ZhentiActivity.class);
                    // For this action id carries the tag id and appUrl the paper type.
                    mintent.putExtra("TagID", id);
                    //试卷类型
                    mintent.putExtra("type", appUrl);
                } else if (typeAction.equals("7")) {
                    //考点专项练习
                    mintent = new Intent(getAppContext(), TestPointActivity.class);
                    mintent.putExtra("TagID", id);
                    mintent.putExtra("mode", appUrl);
                } else if (typeAction.equals("8")) {
                    //真题集锦
                    mintent = new Intent(getAppContext(), YaTiBookFirstActivity.class);
                    mintent.putExtra("type", id);
                } else if (typeAction.equals("9")) {
                    //做题准备页面
                    mintent = new Intent(getAppContext(), SelfExamNewTestPointActivity.class);
                    mintent.putExtra("title", appUrl);
                    // subjectID is the stored current subject id, not the subjectId argument.
                    mintent.putExtra("subjectID", getSubjectId());
                    //status=1：带数量的做题准备页面
                    mintent.putExtra("status", 1);
                } else if (typeAction.equals("10")) {
                    //标准做题页
                    mintent = new Intent(getAppContext(), ShengJiSeverActivity.class);
                    // id travels as the "newtype" extra, while type and protocol are fixed at 1.
                    mintent.putExtra("type", 1);
                    mintent.putExtra("newtype", id);
                    mintent.putExtra("protocol", 1);
                } else if (typeAction.equals("11")) {
                    //自测-题列表(直接跳转做题)
                    mintent = new Intent(getAppContext(), TestDetailActivity.class);
                    //试卷ID
                    mintent.putExtra("ProductsId", id);
                } else if (typeAction.equals("12")) {
                    //做题V3
                    mintent = new Intent(getAppContext(), TestPointDetailActivity.class);
                    mintent.putExtra("id", id);
                    //是否是章节
                    mintent.putExtra("isChapter", isChapter);
                }
            }
            //3：我的爱学
            else if (startType.equals("3")) {
                if (typeAction.equals("0")) {
                    //爱学首页
                    mintent = new Intent(getAppContext(), MainActivity.class);
                    mintent.putExtra("page", 2);
                } else if (typeAction.equals("1")) {
                    //播录列表
                    mintent = new Intent(getAppContext(), PPLiveVIPActivity.class);
                } else if (typeAction.equals("2")) {
                    //回放播放(暂无)
                } else if (typeAction.equals("3")) {
                    //直播
                    DebugLog.logInfo("UIUtils liveID:" + id);
                    // The live page intent comes from LivingShowPreActivity with id and productId;
                    // when MainActivity is not registered it is started first, so the live page,
                    // launched at the end, opens above it.
                    mintent = LivingShowPreActivity.createIntent(id, productId);
                    if (!SysApplication.getInstance().containsActivityName("mainActivity")) {
                        Intent mainIntent = new Intent(getAppContext(), MainActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mainIntent);
                    }
                } else if (typeAction.equals("4")) {

                } else if (typeAction.equals("5")) {

                }
            }
            //4：学习资料
            else if (startType.equals("4")) {
                if (typeAction.equals("0")) {
                    // Opens detail for id; any other typeAction under startType 4 starts nothing.
                    mintent = new Intent(getAppContext(), ZhangJieDetailActivity.class);
                    mintent.putExtra("id", id);
                }
            }
            //5：课程学习
            else if (startType.equals("5")) {
                if (typeAction.equals("0")) {
                    //首页
                    mintent = new Intent(getAppContext(), MainActivity.class);
                    mintent.putExtra("page", 1);
                } else if (typeAction.equals("1")) {
                    //自录播放
                    mintent = new Intent(getAppContext(), RecordPlayActivity.class);
                    // Playback receives both productId and id as extras.
                    mintent.putExtra("ProductsId", productId);
                    mintent.putExtra("Id", id);
                } else if (typeAction.equals("2")) {
                    //课程目录
                    mintent = new Intent(getAppContext(), SelfExamCourseDetailActivity.class);
                    mintent.putExtra("productId", productId);

                } else if (typeAction.equals("3")) {
                    //团购秒杀
                    mintent = new Intent(getAppContext(), LimitSecKillActivity.class);
                }
            }
        }

        if (mintent != null) {
            // NEW_TASK is added because the context passed in may be a non-Activity context, and
            // every remaining launch goes through here.
            mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A subjectId different from the stored examId hands the intent to
            // RequestHelper.startSubjectActivity instead of starting it here; an empty subjectId
            // or one equal to examId starts it directly.
            if (!TextUtils.isEmpty(subjectId) && !subjectId.equals(AppUtils.getExamId())) {
                RequestHelper.startSubjectActivity(subjectId, context, mintent);
            } else {
                context.startActivity(mintent);
            }
        }
    }


    /**
     * 获取版本名
     *
     * @param context 上下文
     * @return
     */
    public static String getVersionName(Context context) {
        String VersionName = "";

        try {
            // versionName of the installed package; "" is returned when the lookup fails.
            VersionName += context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return VersionName;
    }

    /**
     * 载入图片
     *
     * @param imgView 图片控件
     * @param path    路径
     */
    public static void loadImage(ImageView imgView, String path) {
        // Glide is bound to the application context, so the load is not cancelled when an Activity
        // stops or is destroyed.
        com.bumptech.glide.Glide.with(getAppContext()).load(path).into(imgView);
    }


    /**
     * 载入图片
     *
     * @param imgView          图片控件
     * @param path             路径
     * @param placeholderResId 占位图（未使用）
     */
    public static void loadImageWithPlaceholder(ImageView imgView, String path, int placeholderResId) {
        com.bumptech.glide.Glide.with(getAppContext()).load(path).into(imgView);
    }

    /**
     * 设置更新时间
     *
     * @param pullToRefreshBase 更新view
     */
    public static void setRefreshTime(PullToRefreshBase<ListView> pullToRefreshBase) {
        // The label shows the current local time to the minute.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String sjc = simpleDateFormat.format(new Date());
        pullToRefreshBase.setLastUpdatedLabel(sjc);
    }

    /**
     * 生成token
     *
     * @param key
     * @return
     */
    public static String buildTokenFor(String key) {
        // Same scheme as buildSignToken with the caller's key: key plus yyyyMMddHHmm, encoded by
        // StringEncoder, so the output changes each minute.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        String date = sdf.format(new Date());
        String asas = key + date;

        String sjc = StringEncoder.encode(asas.getBytes());
        return sjc;
    }

    /**
     * 创建登录成功后的Token
     *
     * @return
     */
    public static String buildLoginToken() {
        // Uses the stored "loginToken" as key, giving the same result as buildTokenFor with that
        // value within the same minute.
        String key = (String) SpUtils.get(getAppContext(), "loginToken", "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        String date = sdf.format(new Date());
        String asas = key + date;

        String sjc = StringEncoder.encode(asas.getBytes());
        return sjc;
    }

    /**
     * 取options中选中次数最多的错误选项（易错选项）
     * 多个最多 空格分开处理
     */
    public static String getErrorProneOptions(List<Options> options) {

        String result = null;
        // A null list gives "", while a list where no wrong option was picked at least once gives
        // null.
        if (options == null) {
            return "";
        }

        // j holds the highest SelectCount seen so far among wrong options and starts at 1, so
        // options picked zero times never qualify.
        for (int i = 0, j = 1; i < options.size(); i++) {
            Options option = options.get(i);

            // 投票数一样时
            if (option.IsRight != 1 && option.SelectCount == j) {
                // A wrong option tying the current maximum is appended after a space.
                if (!TextUtils.isEmpty(result)) {
                    result += " " + option.Name;
                } else {
                    result = option.Name;
                }
            }

            // 投票数对比
            if (option.IsRight != 1 && option.SelectCount > j) {
                // The tie check runs first, so a new maximum replaces the result without being
                // appended: wrong A=3, right B=5, wrong C=3, wrong D=1 gives "A C"; a further
                // wrong E=4 would give "E".
                result = option.Name;
                j = option.SelectCount;
            }
        }

        return result;
    }

    /**
     * 生成播放Bundle
     */
    public static Bundle buildPlayBundle(String uuid, String vuid) {
        Bundle mBundle = new Bundle();
        // Fixed keys and values for the player; only uuid and vuid vary per call, and playMode
        // 10000 separates this bundle from buildActionBundle's 10002.
        mBundle.putInt("playMode", 10000);
        mBundle.putString("uuid", uuid);
        mBundle.putString("vuid", vuid);
        mBundle.putString("checkCode", "");
        //自定义处理
        mBundle.putString("payname", "0");
        mBundle.putString("userkey", "YOUR_LECLOUD_USER_KEY");
        mBundle.putString("businessline", "101");
        return mBundle;
    }

    /**
     * 生成Action播放Bundle
     */
    public static Bundle buildActionBundle(String actionId) {
        Bundle mBundle = new Bundle();
        // Carries only the action id, with "usehls" set to false, under its own playMode.
        mBundle.putInt("playMode", 10002);
        mBundle.putString("actionId", actionId);
        mBundle.putBoolean("usehls", false);
        return mBundle;
    }

    /**
     * 格式化毫秒
     *
     * @param time
     * @param formatstr
     */
    public static String formatDate(long time, String formatstr) {
        // time is epoch milliseconds, formatted in the device's time zone.
        Date now = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(formatstr);
        return sdf.format(now);
    }

    /**
     * 获取系统id
     */
    public static String getUuid() {
        // Two different literals never compare equal, so this always returns the second constant.
        boolean m = "1".equals("2");
        return m ? "11111111-1111-1111-1111-111111111111" : "YOUR_SYS_CLASS_ID";
    }

    /**
     * 获取App_sign
     */
    public static String getAppSign() {
        // The same always-false comparison means the value stored under "sign" is returned, making
        // this equal to getExamSign.
        boolean m = "1".equals("2");
        return m ? (String) SpUtils.get(getAppContext(), "totalSign", "") : (String) SpUtils.get(getAppContext(), "sign", "");
    }

    public static String getExamSign() {
        return (String) SpUtils.get(getAppContext(), "sign", "");
    }

    public static String getUsername() {
        // These getters read SpUtils on every call with "" as the default, so a value saved after
        // login or a subject switch is seen at once.
        return (String) SpUtils.get(getAppContext(), "username", "");
    }

    public static String getNickname() {
        return (String) SpUtils.get(getAppContext(), "NickName", "");
    }

    public static String getExamId() {
        return (String) SpUtils.get(getAppContext(), "examId", "");
    }

    public static String getSubjectGroupId() {
        return (String) SpUtils.get(getAppContext(), "subjectGroupId", "");
    }

    public static String getSubjectId() {
        return (String) SpUtils.get(getAppContext(), "subjectId", "");
    }

    public static String getSubjectName() {
        return (String) SpUtils.get(getAppContext(), "subjectName", "");
    }


    /**
     * 获取屏幕宽度
     *
     * @param activity
     * @return
     */
    public static int getScreenWidth(Activity activity) {
        // Pixel width of the default display as reported by Display.getWidth.
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }


    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * 去除html文本中的html标签和空格
     */
    public static String stripHtml(String htmlStr) {
        // Script and style blocks are removed with their contents before the generic tag pass,
        // which would otherwise strip only their tags and keep the code text.
        Pattern p_script = Pattern.compile(scriptRegex, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); //过滤script标签
        Pattern p_style = Pattern.compile(styleRegex, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); //过滤style标签
        Pattern p_html = Pattern.compile(htmlTagRegex, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); //过滤html标签
        Pattern p_whitespace = Pattern.compile(whitespaceRegex, Pattern.CASE_INSENSITIVE);
        Matcher m_whitespace = p_whitespace.matcher(htmlStr);
        // All whitespace goes, including spaces between words: "<p>Hi
        // <b>there</b></p><script>x()</script>" ends as "Hithere".
        htmlStr = m_whitespace.replaceAll(""); //过滤空格回车标签
        // &nbsp; is removed after the tags, so it is dropped rather than turned into a space;
        // other entities such as &amp; stay as they are.
        htmlStr = htmlStr.replaceAll("&nbsp;", "");//过滤&nbsp
        return TextUtils.isEmpty(htmlStr.trim()) ? "" : htmlStr.trim(); //返回文本字符串
    }

    /**
     * 获取有效存储容量大小
     */
    public static String getAvailableSpace(boolean isRemovable) {
        // Free space in GiB with two decimals, or "-1" when no volume with the requested
        // removability is found.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String size = "";
        if (getStoragePath(getAppContext(), isRemovable) != null) {
            StatFs statFs = new StatFs(getStoragePath(getAppContext(), isRemovable));
            long blockSize;
            long availableBlocks;
            // The long getters are used from API 19 up; the int getters below serve older
            // releases.
            if (Build.VERSION.SDK_INT > 18) {
                //获取单个数据块的大小（Byte）
                blockSize = statFs.getBlockSizeLong();
                //获取数据块的个数
                long totalBlocks = statFs.getBlockCountLong();
                //获取空闲的数据块的个数
                availableBlocks = statFs.getAvailableBlocksLong();
            } else {
                //获取单个数据块的大小（Byte）
                blockSize = statFs.getBlockSize();
                //获取数据块的个数
                long totalBlocks = statFs.getBlockCount();
                //获取空闲的数据块的个数
                availableBlocks = statFs.getAvailableBlocks();
            }
            DebugLog.logInfo("可用的block数目：:" + availableBlocks + ",剩余空间:" + availableBlocks * blockSize / 1024 / 1024 / 1024 + "GB");
            // Available blocks times block size over 1024³: 2,621,440 free blocks of 4096 bytes
            // are 10,737,418,240 bytes, formatted "10.00". The log line above uses integer
            // division, so it shows whole GB only.
            size = decimalFormat.format((double) availableBlocks * blockSize / (1024 * 1024 * 1024));
        } else {
            //-1代表没有外卡
            size = "-1";
        }
        return size;
    }

    /**
     * 设置下载地址
     */
    public static void setDownloadPath() {
        try {
            // The folder comes from the "s_downloadpath" preference.
            String downloadpath = (String) SpUtils.get(getAppContext(), "s_downloadpath", "");
            if (AppUtils.ensureDirectory(downloadpath)) {

                //.nomedia 防止媒体库扫描下载目录
                String ss = downloadpath + "/" + ".nomedia";
                DebugLog.logInfo("Activity_DownLoadManage privatefile:" + ss);
                // A failure to create the marker file is printed and the download path is still
                // set.
                File privatefile = new File(ss);
                if (!privatefile.exists()) {
                    try {
                        privatefile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // This branch passes the path without a trailing slash, while the fallback below
                // appends "/".
                DownloadCenter.getInstances(getAppContext()).setDownloadSavePath(downloadpath);
            } else {
                // Reached when the folder could not be created; mkdirs is tried again and the
                // marker written if possible, and the path is set even if both fail.
                File file = new File(downloadpath);
                try {
                    file.mkdirs();

                    String ss = downloadpath + "/" + ".nomedia";
                    DebugLog.logInfo("Activity_DownLoadManage privatefile:" + ss);
                    File privatefile = new File(ss);
                    if (!privatefile.exists()) {
                        privatefile.createNewFile();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                DebugLog.logInfo("下载地址:" + downloadpath);
                DownloadCenter.getInstances(getAppContext()).setDownloadSavePath(downloadpath + "/");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 给TextView设置中划线
     */
    public static SpannableString strikethrough(String content) {
        // The span covers the whole text; SPAN_EXCLUSIVE_EXCLUSIVE leaves text inserted later at
        // either end unstruck.
        SpannableString spanString = new SpannableString(content);
        StrikethroughSpan span = new StrikethroughSpan();
        spanString.setSpan(span, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * 格式化时，分，秒
     *
     * @param ms 毫秒
     * @return
     */
    public static String formatHms(long ms) {
        int ss = 1000;
        int mi = ss * 60;

        // ms is split by subtraction: 3723000 gives 1 h, then (3723000 - 3600000) / 60000 = 2 min,
        // then 3 s, formatted "01 : 02 : 03" with spaces around each colon.
        int hour = (int) (ms / ss / 60 / 60);
        int minute = (int) ((ms - hour * ss * 60 * 60) / ss / 60);
        int second = (int) ((ms - hour * ss * 60 * 60 - minute * mi) / ss);

        String strHour = String.format("%02d", hour < 10 ? hour : hour);
        String strMinute = String.format("%02d", minute < 10 ? minute : minute);
        String strSecond = String.format("%02d", second < 10 ? second : second);

        String resultTime = strHour + " : " + strMinute + " : " + strSecond;
        return resultTime;
    }

    /**
     * 关闭 view 的 Loading 动画
     */
    public static void closeDialog(BaseView view) {
        // A null view is ignored.
        if (view != null) {
            view.hideLoading();
        }
    }

    /**
     * 请求服务器错误提示为网络有问题
     */
    public static void showNetError(BaseView view) {
        if (view != null) {
            // The text comes from R.string.check_net whatever the actual error was.
            view.showMessage(getString(R.string.check_net));
        }
    }

    /**
     * 格式化金额
     *
     * @param price price
     * @return 金额string
     */
    public static String formatPrice(Object price) {
        // price must be a Number, or DecimalFormat throws IllegalArgumentException; 3.456 gives
        // "3.46", 12 gives "12.00".
        DecimalFormat currentTotalPrice = new DecimalFormat("######0.00");
        return currentTotalPrice.format(price);
    }

    /**
     * Flattens the paper's rule groups into one question sequence, each group's direct questions
     * followed by its material questions, numbered by a running index from 0. Two maps share the
     * same bean objects, one keyed by index and one by question ID, and mergeUserChoices and
     * countQuestionTypes rely on both.
     */
    public static NewTestPaPerMapBean buildPaperMap(GetPaperRuleQuestionsInfo paperRuleQuestionsInfo) {

        NewTestPaPerMapBean paPerMapBean = new NewTestPaPerMapBean();
        Map<Integer, NewTestPaperUserBean> map = new HashMap<>();
        Map<String, NewTestPaperUserBean> map2 = new HashMap<>();
        int index = 0;
        // Data itself must be non-null; a null info object or null question list gives a bean with
        // two empty maps.
        if (paperRuleQuestionsInfo == null || paperRuleQuestionsInfo.Data.PaperRuleQuestions == null) {
            paPerMapBean.setUserTestInfoList(map);
            paPerMapBean.setTestIDInfoList(map2);
            return paPerMapBean;
        }
        for (int i = 0; i < paperRuleQuestionsInfo.Data.PaperRuleQuestions.size(); i++) {
            GetPaperRuleQuestionsInfo.Data.PaperRuleQuestions paperRuleQuestions = paperRuleQuestionsInfo.Data.PaperRuleQuestions.get(i);
            if (paperRuleQuestions == null) {
                continue;
            }
            //分数解析失败时取首位数字，仍失败或不大于0时按1分计
            float QuestionsScoreFloat = 0;
            try {
                // One score applies to every question in the group: "3" gives 3.
                QuestionsScoreFloat = Integer.parseInt(paperRuleQuestions.PaperRule.QuestionsScore);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // On a parse failure the first character's code minus 48 is used: "2.5" gives
                    // 2. A null score fails both steps and ends at 0.
                    QuestionsScoreFloat = paperRuleQuestions.PaperRule.QuestionsScore.charAt(0) - 48;
                } catch (Exception e1) {
                    e1.printStackTrace();
                    QuestionsScoreFloat = 0;
                }
            }
            // Zero or negative scores become 1, so a null score counts as 1 point.
            if (QuestionsScoreFloat <= 0) {
                QuestionsScoreFloat = 1;
            }


            for (int j = 0; j < paperRuleQuestions.Questions.size(); j++) {
                Questions questions = paperRuleQuestions.Questions.get(j);
                NewTestPaperUserBean userBean = new NewTestPaperUserBean();
                userBean.setQuestions(questions);
                userBean.setCurrentPosition(index);
                // Right choices are joined like getRightOptionNames, for example "B,D".
                userBean.setRightChoice(getRightAnswer(questions.Options));
                //分数策略
                userBean.setScore(QuestionsScoreFloat);
                //用户选择答案
                map.put(index, userBean);
                //试题ID
                map2.put(questions.ID, userBean);
                // A question ID seen twice keeps only the later bean in the ID map, while the
                // index map holds both.
                index++;
            }

            //材料题
            if (paperRuleQuestions.Materials != null) {
                // Material questions take the enclosing group's score and continue the same index
                // after that group's direct questions.
                for (int j = 0; j < paperRuleQuestions.Materials.size(); j++) {
                    GetPaperRuleQuestionsInfo.Data.PaperRuleQuestions.Materials materials = paperRuleQuestions.Materials.get(j);
                    for (int k = 0; k < materials.Questions.size(); k++) {
                        Questions questions = materials.Questions.get(k);
                        NewTestPaperUserBean userBean = new NewTestPaperUserBean();
                        userBean.setQuestions(questions);
                        userBean.setMaterials(materials);
                        userBean.setCurrentPosition(index);
                        userBean.setScore(QuestionsScoreFloat);
                        userBean.setRightChoice(getRightAnswer(questions.Options));
                        //用户选择答案
                        map.put(index, userBean);
                        //试题ID
                        map2.put(questions.ID, userBean);
                        index++;
                    }
                }
            }
        }
        paPerMapBean.setUserTestInfoList(map);
        paPerMapBean.setTestIDInfoList(map2);
        return paPerMapBean;
    }

    /**
     * 获取正确答案
     *
     * @param isRight
     * @return
     */
    private static String getRightAnswer(List<Options> isRight) {
        String rightAnswer = "";

        if (isRight != null) {
            for (int o = 0; o < isRight.size(); o++) {
                if (isRight.get(o).IsRight == 1) {
                    // Same joining as getRightOptionNames, but a null list returns "" instead of
                    // throwing.
                    rightAnswer += TextUtils.isEmpty(rightAnswer) ? isRight.get(o).Name : "," + isRight.get(o).Name;
                }
            }
        }
        return rightAnswer;
    }

    /**
     * 合并本地数据和服务器数据
     *
     * @param mapBean
     * @param detail
     * @return
     */
    public static Map<Integer, NewTestPaperUserBean> mergeUserChoices(NewTestPaPerMapBean mapBean, GetLastDetail detail) {
        // Only user choices change; positions and right answers come from buildPaperMap and its
        // index numbering is kept.
        Map<Integer, NewTestPaperUserBean> userInfoListMap = mapBean.getUserTestInfoList();
        // Missing history returns the index map unchanged; detail itself must be non-null.
        if (detail.Data == null || detail.Data.QuestionHistorys == null) {
            return userInfoListMap;
        }
        Map<String, NewTestPaperUserBean> testIDInfoListMap = mapBean.getTestIDInfoList();
        for (int i = 0; i < detail.Data.QuestionHistorys.size(); i++) {
            GetLastDetail.Data.QuestionHistorys questionHistorys = detail.Data.QuestionHistorys.get(i);
            // The ID map finds the bean, and its stored position then selects the entry in the
            // index map that receives UserOptionsName. History entries whose QuestionID is not on
            // the paper are skipped, and a later entry for the same ID overwrites an earlier one.
            NewTestPaperUserBean userBean = testIDInfoListMap.get(questionHistorys.QuestionID);
            if (userBean != null) {
                userInfoListMap.get(userBean.getCurrentPosition()).setUserChoice(questionHistorys.UserOptionsName);
            }
        }
        return userInfoListMap;
    }

    /**
     * 统计试题数量
     *
     * @param userInfoListMap
     * @return
     */
    public static NewTestPaperTestCountStatusBean countQuestionTypes(Map<Integer, NewTestPaperUserBean> userInfoListMap) {
        // Counters are reset first, so each call reports only the map it is given.
        singleTotalCount = 0;
        singleTrueCount = 0;
        singleFalseCount = 0;

        multiTotalCount = 0;
        multiTrueCount = 0;
        multiFalseCount = 0;

        shortAnswerTotalCount = 0;
        shortAnswerTrueCount = 0;
        shortAnswerFalseCount = 0;

        if (userInfoListMap != null && userInfoListMap.size() > 0) {
            // Keys are read as 0 to size-1, so the map must use the contiguous numbering
            // buildPaperMap produces.
            for (int i = 0; i < userInfoListMap.size(); i++) {
                NewTestPaperUserBean userBean = userInfoListMap.get(i);
                if (userBean.getQuestions().QuestionType == 1) {
                    //单选题
                    singleTotalCount++;
                    // A single or multi answer counts as right only on an exact string match with
                    // the right choice, and an unanswered one counts as wrong: picks "A", "" and
                    // "C" against "A", "B" and "D" give 1 right, 2 wrong, 3 total.
                    if (!TextUtils.isEmpty(userBean.getUserChoice()) && userBean.getUserChoice().equals(userBean.getRightChoice())) {
                        singleTrueCount++;
                    } else {
                        singleFalseCount++;
                    }
                } else if (userBean.getQuestions().QuestionType == 2) {
                    //多选题
                    multiTotalCount++;
                    if (!TextUtils.isEmpty(userBean.getUserChoice()) && userBean.getUserChoice().equals(userBean.getRightChoice())) {
                        multiTrueCount++;
                    } else {
                        multiFalseCount++;
                    }
                } else if (userBean.getQuestions().QuestionType == 7) {
                    //简答题
                    shortAnswerTotalCount++;
                    // Short-answer (type 7) correctness comes from the bean's IsRight flag, not
                    // from comparing strings; types other than 1, 2 and 7 are not counted
                    // anywhere.
                    if (userBean.getIsRight() == 1) {
                        shortAnswerTrueCount++;
                    } else {
                        shortAnswerFalseCount++;
                    }
                }
            }
        }
        NewTestPaperTestCountStatusBean statusBean = new NewTestPaperTestCountStatusBean();
        statusBean.setSingleTrue(singleTrueCount);
        statusBean.setSingleFalse(singleFalseCount);
        statusBean.setSingleTotal(singleTotalCount);

        statusBean.setMulTrue(multiTrueCount);
        statusBean.setMulFalse(multiFalseCount);
        statusBean.setMulTotal(multiTotalCount);

        statusBean.setShortanswerTrue(shortAnswerTrueCount);
        statusBean.setShortanswerFalse(shortAnswerFalseCount);
        statusBean.setShortanswerTotal(shortAnswerTotalCount);
        return statusBean;
    }


    /**
     * 复制到粘贴板
     */
    public static void copyToClipboard(Context context, String itemValue) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The text-only ClipboardManager.setText replaces whatever the clipboard held.
        clipboard.setText(itemValue);
    }

    /**
     * 打开微信
     *
     * @param context         上下文
     * @param loadingDialog   载入
     * @param customToast     提示toast
     * @param toastContentStr 提示内容
     * @return
     */
    public static boolean openWeChat(final Context context, final LoadingDialog loadingDialog, final CustomToast customToast, final String toastContentStr) {
        try {
            // The app id read at class load is registered on each call before the install check.
            wxApi.registerApp(wxAppId);
            boolean is = wxApi.isWXAppInstalled();
            if (is) {
                // When installed, a 2-second countdown ticking every second shows the loading
                // text, then dismisses the dialog and opens the launcher activity; the method
                // returns true at once, before that launch happens.
                CountDownTimer countDownTimer = new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        loadingDialog.showLoading(toastContentStr);
                    }

                    @Override
                    public void onFinish() {
                        AppUtils.dismissDialog(loadingDialog);
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        ComponentName cmp = new ComponentName("com.tencent.mm",
                                "com.tencent.mm.ui.LauncherUI");
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        context.startActivity(intent);
                    }
                }.start();
            } else {
                // When not installed, a toast is shown and false returned; an exception thrown by
                // the steps above falls through to the final true.
                customToast.showToast("检查到您手机没有安装微信，请安装后使用该功能");
                return false;
            }

        } catch (ActivityNotFoundException anfe) {
            customToast.showToast("检查到您手机没有安装微信，请安装后使用该功能");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 获取是不是华为过审状态
     *
     * @return
     */
    public static int getHuaweiAuditing() {
        // The stored flag is returned only when DebugLog.infoLevel is 1; otherwise the result is 0
        // whatever is stored.
        if (DebugLog.infoLevel == 1) {
            int Auditing = (Integer) SpUtils.get(AppUtils.getAppContext(), "IsHuaweiIsAuditing", 0);
            return Auditing;
        }
        return 0;
    }

    /**
     * 控制微信分享的显示，先判断有无微信的appid，命中的留下
     *
     * @return
     */
    public static boolean isWeixinShareEnabled() {
        // Enabled when the configured app-id string contains getUuid's value; DebugLog.errorLevel
        // 1 forces true regardless.
        boolean enable = AppUtils.getString(R.string.user_weixin_appid).contains(AppUtils.getUuid());
        if (DebugLog.errorLevel == 1) {
            return true;
        }
        return enable;
    }

    public static TreeMap<Integer, Object> buildOrderItems(
            List<MyOrderZikaoBean.Data> mData) {
        // index starts at -1 so the first ++index gives the first header key 0.
        int index = -1;
        itemTypes.clear();
        itemMap.clear();
        if (mData != null && mData.size() > 0) {

            for (int i = 0; i < mData.size(); i++) {
                // header
                itemMap.put(++index, mData.get(i));
                itemTypes.add(1);

                if (mData.get(i).Products != null && mData.get(i).Products.size() > 0) {
                    for (int j = 0; j < mData.get(i).Products.size(); j++) {
                        itemMap.put(++index, mData.get(i).Products.get(j));
                        itemTypes.add(2);
                    }
                }
                // footer
                itemMap.put(++index, mData.get(i));
                itemTypes.add(3);
            }

        }

        // The shared static map is returned, so a map kept from an earlier call changes when this
        // runs again.
        return itemMap;
    }

    public static String buildUserAgent() {
        //格式：android-zhuntiku/版本/系统id/用户名/token/(经纬度)/(品牌 机型;系统版本)
        String useragent = null;
        try {
            // The username and the brand, model and release part are URL-encoded so slashes or
            // spaces in them do not break the slash-separated format; location element 1 is
            // written before element 0.
            useragent = "android-zhuntiku/" + AppUtils.getVersionName(AppUtils.getAppContext()) + "/"
                    + AppUtils.getUuid() +
                    "/" + URLEncoder.encode(AppUtils.getUsername(), "UTF-8") + "/" +
                    AppUtils.buildLoginToken() + "/" + "(" + LocationHelper.getLocation()[1]
                    + "," + LocationHelper.getLocation()[0] + ")" + "/"
                    + "(" + URLEncoder.encode(Build.BRAND + " " + Build.MODEL + ";" + Build.VERSION.RELEASE, "UTF-8") + ")";
        } catch (UnsupportedEncodingException e) {
            useragent = "android-zhuntiku/" + AppUtils.getVersionName(AppUtils.getAppContext()) + "/"
                    + AppUtils.getUuid() +
                    "/" + URLEncoder.encode(AppUtils.getUsername()) + "/" +
                    AppUtils.buildLoginToken() + "/" + "(" + LocationHelper.getLocation()[1]
                    + "," + LocationHelper.getLocation()[0] + ")" + "/"
                    + "(" + URLEncoder.encode(Build.BRAND + " " + Build.MODEL + ";" + Build.VERSION.RELEASE) + ")";
        }
        return useragent;
    }

    public static void copyText(String content) {

        ClipboardManager clip = (ClipboardManager) getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);

        // Appending "" turns a null content into the text "null".
        clip.setText(content + "");

    }

    public static void jumpToWeChat(Context context) {

        try {
            // The success toast is shown before the launch is tried, so on failure both toasts
            // appear; UnlockDialog.clearState runs only on failure.
            Toast.makeText(getAppContext(), "微信号复制成功，正在跳转~", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            UnlockDialog.clearState();
            Toast.makeText(getAppContext(), "请安装微信后重试！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 给 url 加上公共参数 username、sysClassId、key
     */
    public static String appendUrlParams(String url) {
        // A null url is returned as null.
        if (url == null) {
            return null;
        }
        String username = getUsername();
        try {
            // The username is URL-encoded here, unlike the {username} replacement in
            // startTargetPage.
            username = java.net.URLEncoder.encode(username == null ? "" : username, "UTF-8");
        } catch (java.io.UnsupportedEncodingException ignored) {
        }
        return url + (url.contains("?") ? "&" : "?") + "username=" + username
                + "&sysClassId=" + getUuid() + "&key=" + buildLoginToken();
    }
}
