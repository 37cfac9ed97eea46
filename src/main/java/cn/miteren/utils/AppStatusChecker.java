/*
 * Decides whether a product can be opened in this app, needs a different exam selected first, or
 * needs another app, by posting a check request and acting on the Status the server returns. The
 * caller builds the object with the screen type and ids, then calls checkExamOrApp, and the reply
 * comes back later to the handler field under STATUS_MESSAGE. Status 1 stores the returned subject
 * and opens the target screen at once. Status 2 and 3 first fill the shared fields and show a
 * dialog whose action button reads those fields. navigateToTarget picks the screen from type, so
 * every path that goes ahead ends there.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.miteren.activity.CourseNewDetailActivity;
import cn.miteren.activity.SelfExamNewTestPointActivity;
import cn.miteren.bean.CheckExamOrApp;
import cn.miteren.bean.CheckExamOrAppRunderBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.view.CustomDialog;

import com.google.gson.Gson;

public class AppStatusChecker {
    /**
     * Message code passed to HttpHelper. The handler reacts only to this what, and both the reply
     * body and the failure text arrive under it.
     */
    private static final int STATUS_MESSAGE = 3;

    private Activity activity;
    private String courseUrl, classId, productId;
    /**
     * Selects the screens navigateToTarget opens. A value it does not check, for example 2, ends
     * every successful path without any navigation.
     */
    private int type;
    private CustomDialog dialog;
    private CustomToast toast;

    // 请求返回之后的数据
    private String packageName, downloadUrl;
    /**
     * Filled from a status 2 reply and written to preferences only if the user continues in the
     * dialog. subjectId is also set by a status 1 reply.
     */
    private String subjectId, subjectName, examId, examName;

    public AppStatusChecker(Activity activity, String courseUrl, int type,
                            String classId, String productId) {
        this.activity = activity;
        this.courseUrl = courseUrl;
        this.type = type;
        this.classId = classId;
        this.productId = productId;
        toast = new CustomToast(activity);
    }

    /**
     * The productsId argument is sent, not the productId given to the constructor. ExamId comes
     * from the "examId" preference, which is empty if it was never stored, and SysClassId comes
     * from AppUtils.getUuid().
     */
    public void checkExamOrApp(String productsId) {
        String url = UrlConfig.apiMvcUrl + "STExams/CheckExamOrApp";
        CheckExamOrApp checkExamOrApp = new CheckExamOrApp();
        checkExamOrApp.DeviceType = 0;
        checkExamOrApp.ProductsId = productsId;
        checkExamOrApp.ExamId = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
        checkExamOrApp.SysClassId = AppUtils.getUuid();
        DebugLog.logInfo("是否是App::" + new Gson().toJson(checkExamOrApp));
        // postJson returns at once; nothing more happens on this object until the handler receives
        // the reply.
        new HttpHelper(AppUtils.getAppContext(), handler, url,
                new Gson().toJson(checkExamOrApp), STATUS_MESSAGE).postJson();
    }

    /**
     * Only status 2 and 3 set texts, so any other status would show the layout's own texts. The
     * view held in cancel is the button that acts (continue or download), while the one held in
     * now only dismisses.
     */
    private void showDownloadDialog(final int status, String appName, String examName, String appUrl, String downloadUrl) {

        // 下载App还是切换考试对话框
        View xiazaiapp = AppUtils.inflateView(R.layout.xiazai_app);
        final TextView cancel = (TextView) xiazaiapp.findViewById(R.id.xiazaiapp_now);
        final TextView now = (TextView) xiazaiapp.findViewById(R.id.xiazaiapp_cancel);
        TextView content = (TextView) xiazaiapp.findViewById(R.id.xiazaiapp_content);
        cancel.setVisibility(View.VISIBLE);
        // When Huawei auditing is 1, a status 3 dialog hides the action button, so it only informs
        // and its confirm button closes it. A status 2 dialog looks the same in both branches.
        if (AppUtils.getHuaweiAuditing() == 1) {
            // 华为
            if(status == 2){
                content.setText("查看此商品需要切换为" + examName + "，是否继续查看");
                now.setText("取消");
                cancel.setText("继续");
            }else if(status == 3){
                content.setText("需要下载" + appName + "才能查看此商品");
                now.setText("确认");
                cancel.setText("立即下载");
                cancel.setVisibility(View.GONE);
            }
        } else {
            if(status == 2){
                content.setText("查看此商品需要切换为" + examName + "，是否继续查看");
                now.setText("取消");
                cancel.setText("继续");
            }else if(status== 3){
                content.setText("需要下载" + appName + "才能查看此商品，是否立即下载");
                now.setText("暂不下载");
                cancel.setText("立即下载");
            }
        }

        // Each call replaces the field with a new dialog, and the listeners below dismiss
        // whichever dialog the field holds when clicked.
        dialog = new CustomDialog(activity, R.style.customDialog, xiazaiapp);
        dialog.show();

        now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Status 2 copies the chosen exam into preferences before navigating, so the
                // target screen reads the new exam. Empty values keep the ones stored before.
                if (status == 2) {
                    // 选择考试
                    if(!TextUtils.isEmpty(subjectId)) {
                        SpUtils.put(AppUtils.getAppContext(), "subjectId", subjectId);
                    }
                    if(!TextUtils.isEmpty(subjectName)) {
                        SpUtils.put(AppUtils.getAppContext(), "subjectName", subjectName);
                    }
                    if(!TextUtils.isEmpty(examId)) {
                        SpUtils.put(AppUtils.getAppContext(), "examId", examId);
                    }
                    navigateToTarget();
                } else {
                    // Any failure, such as no activity for the URI, shows a toast, and the dialog
                    // just stays closed.
                    try {
                        // Status 3 path: an installed package is launched. Otherwise an empty
                        // downloadUrl parameter falls back to opening appUrl with ACTION_VIEW, and
                        // a non-empty one is fetched with ApkDownloader. An empty packageName does
                        // nothing beyond closing the dialog.
                        if (!TextUtils.isEmpty(packageName)) { // 应用商城应用包名
                            if (AppUtils.isPackageInstalled(activity, packageName)) {
                                Intent intent = activity.getPackageManager().
                                        getLaunchIntentForPackage(packageName);
                                activity.startActivity(intent);
                            } else {
                                if (TextUtils.isEmpty(downloadUrl)) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(appUrl));
                                    activity.startActivity(intent);
                                } else {
                                    new ApkDownloader(activity).downloadApk(downloadUrl, appName);
                                }
                            }
                        }
                    } catch (Exception e) {
                        toast.showToast("打开失败");
                    }
                }
            }
        });
    }

    /**
     * Created without a looper argument, so it runs on the thread that built this object, which
     * the dialog and startActivity calls below rely on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case STATUS_MESSAGE:
                    String result = (String) msg.obj;
                    DebugLog.logInfo("判断App信息：" + result);
                    try {
                        // The failure text HttpHelper sends starts with "error" and is not a JSON
                        // object, so parsing throws and the catch shows the network toast. A reply
                        // without Data fails the same way.
                        CheckExamOrAppRunderBean appRunderBean = new Gson().fromJson(result, CheckExamOrAppRunderBean.class);
                        if (appRunderBean.ResultCode == 0) {
                            // Status values other than 1, 2 and 3 leave the screen unchanged and
                            // show no message.
                            switch (appRunderBean.Data.Status) {
                                case 1:
                                    // 可正常打开
                                    subjectId = appRunderBean.Data.SysClassId;
                                    if (!TextUtils.isEmpty(appRunderBean.Data.SysClassId)) {
                                        SpUtils.put(AppUtils.getAppContext(), "subjectId", appRunderBean.Data.SysClassId.toString().trim());
                                    }
                                    if (!TextUtils.isEmpty(appRunderBean.Data.SysClassName)) {
                                        SpUtils.put(AppUtils.getAppContext(), "subjectName", appRunderBean.Data.SysClassName.toString().trim());
                                    }
                                    navigateToTarget();
                                    break;
                                case 2:
                                    // 切换考试状态
                                    subjectId = appRunderBean.Data.SysClassId;
                                    subjectName = appRunderBean.Data.SysClassName;
                                    examId = appRunderBean.Data.ExamId;
                                    examName = appRunderBean.Data.ExamName;
                                    showDownloadDialog(appRunderBean.Data.Status, "", "" + appRunderBean.Data.ExamName,
                                            "", "");
                                    break;
                                case 3:
                                    // 下载App
                                    packageName = appRunderBean.Data.PackageName;
                                    downloadUrl = appRunderBean.Data.AppDownLoadUrl;
                                    showDownloadDialog(appRunderBean.Data.Status, "" + appRunderBean.Data.AppName, "",
                                            appRunderBean.Data.AppUrl, appRunderBean.Data.AppDownLoadUrl);
                                    break;
                            }
                        } else {
                            // A nonzero ResultCode shows the server's own Message text.
                            toast.showToast(appRunderBean.Message);
                        }
                    } catch (Exception e) {
                        toast.showToast("请检查网络");
                    }
                    break;
            }
        }
    };

    private void navigateToTarget() {
        // The checks are independent, so type 21 opens both the course detail screen and the
        // self-exam test point screen, in that order.
        if (type == 1 || type == 6 || type == 7 || type == 8 || type == 21) {
            Intent courseDetNew = new Intent(AppUtils.getAppContext(), CourseNewDetailActivity.class);
            DebugLog.logInfo("选择考试\u76f0ID:" + courseUrl);
            courseDetNew.putExtra("courseUrl", courseUrl);
            activity.startActivity(courseDetNew);
        }

        if (type == 20 || type == 21) {
            SelfExamNewTestPointActivity.start(activity, productId, "", classId, 2);
        }

        if (type == 17) {
            // Types 17 and 16 call the same helper with different argument sets, and courseUrl
            // plays no part for them.
            AppUtils.startTargetPage(AppUtils.getAppContext(),
                    "", "1", "0", "", "", null,
                    true);
        }

        if (type == 16) {
            AppUtils.startTargetPage(AppUtils.getAppContext(),
                    "", "2", "1", "", "", null,
                    true);
        }
    }
}
