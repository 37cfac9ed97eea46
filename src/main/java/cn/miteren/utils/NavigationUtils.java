/*
 * Static helpers that start screens from several places in the app. One builds the live class
 * screen from a LivingInfo reply, and another shows a purchase popup that calls back into
 * RecordPlayActivity or LivingActivity. The share helper hands a successful share to
 * insertUnlockHistory, which posts an unlock record whose reply goes to the caller's Handler. Ad,
 * JS bridge and live question messages are routed by type and action into
 * AppUtils.startTargetPage. The upgrade screen is opened for result, and a static field holds the
 * share list.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.miteren.activity.LivingActivity;
import cn.miteren.activity.RecordPlayActivity;
import cn.miteren.activity.ShengJiSeverActivity;
import cn.miteren.bean.CourseJsInterBean;
import cn.miteren.bean.LivingGetQuestionBean;
import cn.miteren.bean.LivingInfo;
import cn.miteren.bean.ShareBean;
import cn.miteren.bean.StudyADBean;
import cn.miteren.bean.SubmitLockWay;
import cn.miteren.shgyoutiku.R;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.util.List;

/**
 * 跳转工具类 预留有一些关键的跳转工具方法
 */
public class NavigationUtils {
    /**
     * 用户分享信息
     */
    public static List<ShareBean.ShareData> shareDataList;

    /**
     * 打开直播课
     */
    public static void openLiving(LivingInfo liveInfo, Context context) {
        // Every video field below comes from VideoInfo.get(0), so VideoInfo must hold at least one
        // entry. An empty list throws IndexOutOfBoundsException before anything is started.
        Intent liveIntent = new Intent(AppUtils.getAppContext(), LivingActivity.class);
        liveIntent.putExtra("data", AppUtils.buildActionBundle(liveInfo.Data.VideoInfo.get(0).Activityid));
        liveIntent.putExtra("activityId", liveInfo.Data.ID);
        liveIntent.putExtra("liveId", liveInfo.Data.LiveCourseID);
        liveIntent.putExtra("MemberCount", liveInfo.Data.MemberCount);
        liveIntent.putExtra("beginTime", liveInfo.Data.BeginTime);
        liveIntent.putExtra("endTime", liveInfo.Data.EndTime);
        liveIntent.putExtra("title", liveInfo.Data.ActivityTitle);
        liveIntent.putExtra("TeacherName", liveInfo.Data.TeacherName);

        liveIntent.putExtra("BuyLiveCourseStatus", liveInfo.Data.BuyLiveCourseStatus);
        liveIntent.putExtra("productsId", liveInfo.Data.ProductsId);
        liveIntent.putExtra("IsBuyProducts", liveInfo.Data.IsBuyProducts);
        liveIntent.putExtra("Price", liveInfo.Data.Price);
        liveIntent.putExtra("Count", liveInfo.Data.Count);
        liveIntent.putExtra("BuyType", liveInfo.Data.BuyType);
        if (!TextUtils.isEmpty(liveInfo.Data.VideoInfo.get(0).VideoUnique)) {
            // The recorded video bundle is only added when VideoUnique is non-empty, so the
            // receiving screen must treat "recordVideo" as optional.
            liveIntent.putExtra("recordVideo", AppUtils.buildPlayBundle(liveInfo.Data.VideoInfo.get(0).UserUnique, liveInfo.Data.VideoInfo.get(0).VideoUnique));
        }
        Bundle bundle = new Bundle();
        // These casts succeed only if the runtime lists implement Serializable; otherwise they
        // throw ClassCastException here.
        bundle.putSerializable("Subjects", (Serializable) liveInfo.Data.Subjects);
        bundle.putSerializable("RecommendCourse", (Serializable) liveInfo.Data.RecommendCourse);
        bundle.putSerializable("PushInfo", liveInfo.Data.PushInfo);
        bundle.putSerializable("CoursePlaySubjectType", (Serializable) liveInfo.Data.CoursePlaySubjectType);
        // Trial extras are written only when IsTrySee is true. On a non-trial course, both
        // "IsTrySee" and "CanPlaySeconds" are absent rather than false or zero.
        if (liveInfo.Data.IsTrySee) {
            liveIntent.putExtra("IsTrySee", liveInfo.Data.IsTrySee);
            liveIntent.putExtra("CanPlaySeconds", liveInfo.Data.CanPlaySeconds);
        }
        bundle.putSerializable("QRCodeInfo",liveInfo.Data.QRCodeInfo);

        liveIntent.putExtra("VideoSourse", liveInfo.Data.VideoInfo.get(0).VideoSourse);
        liveIntent.putExtra("AliyunLiveUrl", liveInfo.Data.VideoInfo.get(0).AliyunLiveUrl);
        liveIntent.putExtra("AliyunLivePlayBackUrl", liveInfo.Data.VideoInfo.get(0).AliyunLivePlayBackUrl);
        liveIntent.putExtra("bundle", bundle);

        context.startActivity(liveIntent);
        //关闭activity切换动画
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(0, 0);
    }
    /**
     * 显示购买浮窗
     *
     * @param warningTxt    提示语句
     * @param isOneClass    是不是单讲
     * @param BuySingle     能否单讲
     * @param oneclassprice 单讲价格
     * @param allClassPrice 购买整课价格
     * @param activity      活动
     */
    public static void showCoursePopup(Activity activity, String warningTxt, boolean isOneClass, final boolean BuySingle, String oneclassprice, String allClassPrice,
                                       String classHourCourse, final String psid) {
        final Activity PopActivity = activity;
        final CustomToast toast = new CustomToast(activity);
        String stusername = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        View popView = AppUtils.inflateView(R.layout.item_course_popwindow);
        TextView courseWarning = (TextView) popView.findViewById(R.id.course_pop_warning);
        TextView coursePriceBuy = (TextView) popView.findViewById(R.id.course_pop_totalprice);
        TextView coursePriceOne = (TextView) popView.findViewById(R.id.course_pop_oneprice);


        courseWarning.setText("" + warningTxt);
        coursePriceBuy.setText("" + allClassPrice);

        // The single-class price is shown only for a whole course that allows single purchase. In
        // both other cases it is hidden, leaving only the whole-course price and cancel.
        if (isOneClass) {
            coursePriceOne.setVisibility(View.GONE);
        } else {//整节
            coursePriceOne.setText("" + oneclassprice);
            if (!BuySingle) {
                coursePriceOne.setVisibility(View.GONE);
                coursePriceOne.getPaint().setFlags(coursePriceOne.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
        // The -1 values are MATCH_PARENT, so the popup covers the whole window, and its background
        // view acts as a tap-to-dismiss area.
        final PopupWindow popupWindow = new PopupWindow(popView, -1, -1);
        //设置动画效果
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x50000000);
        // A background drawable is set so that the focusable, outside-touchable popup can be
        // dismissed by touches and the back key. The 0x50 alpha also dims the page behind it.
        popupWindow.setBackgroundDrawable(dw);
        //指定窗体显示的位置
        popupWindow.showAtLocation(((ViewGroup) PopActivity.findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        coursePriceOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BuySingle) {
                    // Only RecordPlayActivity and LivingActivity handle purchases. From any other
                    // activity, the button just dismisses the popup.
                    if (PopActivity instanceof RecordPlayActivity) {
                        //录播购买逻辑
                        ((RecordPlayActivity) PopActivity).buySingleClassHour(psid);
                    }
                    //直播单讲购买逻辑
                    if (PopActivity instanceof LivingActivity) {
                        ((LivingActivity) PopActivity).buyClassHours(psid);
                    }
                } else {
                    toast.showToast("该课时暂时不支持单买");
                }
                popupWindow.dismiss();
            }
        });
        coursePriceBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //录播购买逻辑
                if (PopActivity instanceof RecordPlayActivity)
                    ((RecordPlayActivity) PopActivity).buyCourse();
                //直播购买逻辑
                if (PopActivity instanceof LivingActivity)
                    ((LivingActivity) PopActivity).onBuyClick();
                // Both buy buttons dismiss the popup after delegating, so the purchase flow that
                // follows must not rely on the popup still being open.
                popupWindow.dismiss();
            }
        });

        popView.findViewById(R.id.course_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popView.findViewById(R.id.course_pop_bg_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 分享功能
     *
     * @param activity
     * @param MyLearnID     解锁记录的ID
     * @param UnLockType    解锁类型unlocktype
     * @param UnLockWayType 解锁方式UnLockWay
     * @param Dialog        接收解锁记录请求结果的Handler
     * @param shareTitle    标题
     * @param ShareContent  内容
     * @param ShareUrl      跳转链接
     * @param shareType     分享方式
     */
    public static void shareCourse(Context activity, final String MyLearnID, final int UnLockType, final int UnLockWayType, final Handler Dialog,
                                   String shareTitle, String ShareContent, String ShareUrl, int shareType) {
        final Context context = activity;
        // The context is cast to Activity, so passing a non-Activity context throws
        // ClassCastException.
        AppUtils.shareByType((Activity) activity, shareTitle, ShareContent, ShareUrl, new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA shareMedia) {
                DebugLog.logInfo("分享成功");
                Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                //分享成功后,提交解锁记录
                insertUnlockHistory(MyLearnID, UnLockType, UnLockWayType, Dialog);
            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                DebugLog.logInfo("分享失败");
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia) {
                DebugLog.logInfo("分享取消");
                Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
            }
        }, shareType);
    }

    /**
     * 提交解锁记录
     * @param learnID
     * @param unlocktype
     * @param unLockWay
     */
    public static void insertUnlockHistory(String learnID, int unlocktype, int unLockWay, Handler Dialog){
        SubmitLockWay.SubmitLockWayData profiledata = new SubmitLockWay.SubmitLockWayData();
        SubmitLockWay lockWay =new SubmitLockWay(profiledata);
        profiledata.ID = learnID;
        profiledata.UnlockType = unlocktype;
        profiledata.UnlockWay = unLockWay;
        profiledata.username = AppUtils.getUsername();
        profiledata.ApplicationID = AppUtils.getUuid();
        DebugLog.logInfo("分享插入json:" + new Gson().toJson(lockWay));
        String url = UrlConfig.tikuApiV2Url+"UnlockHistory/Insert";
        // The reply is delivered to the caller's Handler with request code 20, so that handler
        // must switch on 20 to see the result.
        HttpHelper helper = new HttpHelper(AppUtils.getAppContext(), Dialog,url , new Gson()
                .toJson(lockWay), 20);
        //请求服务
        helper.postJson();
    }
    /**
     * 处理通用广告模块
     *
     * @param msg
     */
    public static void handleStudyAd(StudyADBean.StudyADData msg) {
        if (msg != null) {
            // Type 2 with action 6 or 7 opens by TagID, and a null or empty title is turned into
            // "". Type 2 with action 8 or 10 passes DataType as the ID, so type 2, action 8,
            // DataType 5 calls startTargetPage with "5", "2", "8" and the flag false. Everything
            // else opens by ID with the ProductId.
            if (msg != null && msg.type == 2 && (msg.type_action == 6 || msg.type_action == 7)) {

                AppUtils.startTargetPage(AppUtils.getAppContext(), msg.TagID, msg.type + "", msg.type_action + "", TextUtils.isEmpty(msg.Title) ? "" : msg.Title, "", null, true);

            } else if (msg.type == 2 && (msg.type_action == 8 || msg.type_action == 10)) {

                AppUtils.startTargetPage(AppUtils.getAppContext(), msg.DataType + "", msg.type + "", msg.type_action + "", msg.Title, "", null, false);

            }else {
                // url is used when present, and url_link is the fallback only when url is null. An
                // empty url is still passed on as it is.
                AppUtils.startTargetPage(AppUtils.getAppContext(), msg.ID, msg.type + "", msg.type_action + "", msg.url == null ? msg.url_link : msg.url, msg.ProductId, null, true);
            }
        }
    }

    /**
     * 处理js交互模块
     *
     * @param msg
     */
    public static void handleJsInterAction(CourseJsInterBean msg) {
        if (msg != null) {
            if (msg.Data != null) {
                // The branches are checked in order, so the specific type and action pairs take
                // precedence over a non-empty url. For example, type 2 with action 6 always opens
                // by TagID, even if Data.url is set.
                if (msg.Type == 2 && (msg.TypeAction == 6 || msg.TypeAction == 7)) {
                    AppUtils.startTargetPage(AppUtils.getAppContext(), msg.Data.TagID, msg.Type + "", msg.TypeAction + "", TextUtils.isEmpty(msg.Data.Title) ? "" : msg.Data.Title, "", null, true);
                } else if (msg.Type == 2 && msg.TypeAction == 12) {
                    // Action 12 prefers SectionID and falls back to ChapterID when SectionID is
                    // empty. The last flag is true only when ChapterID is non-empty.
                    AppUtils.startTargetPage(AppUtils.getAppContext(), TextUtils.isEmpty(msg.Data.SectionID) ? msg.Data.ChapterID : msg.Data.SectionID, msg.Type + "", msg.TypeAction + "", null, null, null, !TextUtils.isEmpty(msg.Data.ChapterID));
                }  else if (msg.Type == 2 && (msg.TypeAction == 8 || msg.TypeAction == 10)) {
                    AppUtils.startTargetPage(AppUtils.getAppContext(), msg.Data.DataType, msg.Type + "", msg.TypeAction + "", msg.Data.Title, "", null, false);
                } else if (msg.Type == 1 && msg.TypeAction == 3) {
                    // Type 1 with action 3 passes appcart_payfor converted to a string and an
                    // empty ID.
                    AppUtils.startTargetPage(AppUtils.getAppContext(), "", msg.Type + "", msg.TypeAction + "", msg.Data.appcart_payfor + "", "", null, true);
                } else if(!TextUtils.isEmpty(msg.Data.url)){
                    AppUtils.startTargetPage(AppUtils.getAppContext(), "", msg.Type + "", msg.TypeAction + "", msg.Data.url, "", null, false);
                }else {
                    AppUtils.startTargetPage(AppUtils.getAppContext(), msg.Data.ID, msg.Type + "", msg.TypeAction + "", msg.Data.url, msg.Data.ProductId, null, true);
                }
            } else {
                // A message without Data still navigates, using its type and action with empty
                // strings for all other arguments.
                AppUtils.startTargetPage(AppUtils.getAppContext(), "", msg.Type + "", msg.TypeAction + "", "", "", null, true);
            }
            DebugLog.logInfo("点击的模块type："+msg.Type + ";;typeaction:" + msg.TypeAction);
        }
    }

    /**
     * 打开升级页面
     */
    public static void openUpgrade(Activity activity) {
        // A plain open is the same as a request for result with IsFromVAUpgrade 0.
        openUpgradeForResult(activity, 0);
    }

    /**
     * 打开升级页面显示结果
     */
    public static void openUpgradeForResult(Activity activity, int IsFromVAUpgrade) {
        Intent intent = new Intent(AppUtils.getAppContext(), ShengJiSeverActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("IsFromVAUpgrade", IsFromVAUpgrade);
        // Request code 0x85 (133) is what the calling activity's onActivityResult must match to
        // receive the upgrade result.
        activity.startActivityForResult(intent, 0x85);
    }

    /**
     * 设置分享列表
     *
     * @param data 分享信息列表
     */
    public static void setShareDataList(List<ShareBean.ShareData> data) {
        // The reference is stored directly in the static field, so a later call replaces the list
        // for every reader of shareDataList.
        shareDataList = data;
    }

    /**
     * Copies a live class question into a CourseJsInterBean, so it follows the same routing as JS
     * bridge messages. Type and TypeAction arrive as strings and are parsed here; for example, "2"
     * and "12" reach the SectionID or ChapterID branch.
     */
    public static void handleLivingQuestion(LivingGetQuestionBean msg){
        CourseJsInterBean.Data data = new CourseJsInterBean.Data();
        data.appcart_payfor = msg.appcart_payfor;
        data.ChapterID = msg.ChapterID;
        data.DataType = msg.DataType;
        data.ID = msg.ID;
        data.ProductId = msg.ProductId;
        data.SectionID = msg.SectionID;
        data.TagID = msg.TagID;
        data.Title = msg.Title;
        data.url = msg.url;

        CourseJsInterBean bean = new CourseJsInterBean();
        bean.Data = data;
        // Integer.parseInt throws NumberFormatException on a null or non-numeric Type or
        // TypeAction, and nothing here catches it.
        bean.Type = Integer.parseInt(msg.Type);
        bean.TypeAction = Integer.parseInt(msg.TypeAction);
        handleJsInterAction(bean);
    }
}
