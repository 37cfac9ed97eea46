/*
 * Runs UI-facing requests from ApiRequests, observes each one on the Android main thread and turns
 * the raw Result<String> into Gson beans and view or callback calls. Success is judged in two
 * steps: HTTP success from Retrofit's Response, then a State or ResultCode field in the parsed
 * bean. Failures are shown through showMessage or only printed. Where a Subscription is returned,
 * the caller can use it to unsubscribe when the screen goes away. shareUnlockChapter reads and
 * clears static state in UnlockDialog, so it only sends anything after that dialog has recorded an
 * action.
 */
package cn.miteren.retrofit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import rx.Observer;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.JPushBean;
import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.bean.PictureValidateBean;
import cn.miteren.bean.VerifyBean;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.retrofit.base.ResultCallbacks.ResultCallback2;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.Logger;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UnlockDialog;

import com.google.gson.Gson;

import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import retrofit2.adapter.rxjava.Result;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RequestHelper {

    /**
     * *初始化极光推送
     */
    public static void initJPushTags() {
        // Fetches a comma-separated tag list, registers it with JPush as tags and sets the user
        // name as the alias. Errors are only logged, so JPush keeps whatever tags and alias it
        // already had.
        ApiRequests.getPushTags()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<String>>() {
                    @Override
                    public void onNext(Result<String> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onCompleted() {
                        Logger.logInfo("极光推送获取完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logInfo("极光推送获取失败:");
                        e.printStackTrace();
                    }

                    // Tag and alias setup happen only on HTTP success and State 1; any other state
                    // skips both without a message.
                    public void handleResult(Result<String> result) {
                        if (result.response().isSuccessful()) {
                            Logger.logInfo("极光推送数据:" + result.response().body());
                            JPushBean bean = new Gson().fromJson(result.response().body(), JPushBean.class);
                            if (bean.State == 1) {
                                // Splitting "b,a,b" gives three entries, but the TreeSet keeps
                                // two, sorted as a, b. split drops trailing empty strings but
                                // keeps inner ones, so "a,,b" adds an empty tag, which
                                // filterValidTags then checks against JPush's tag rules.
                                String[] tagS = bean.Data.split(",");
                                Set<String> set = new TreeSet<>();
                                for (int i = 0; i < tagS.length; i++) {
                                    set.add(tagS[i]);
                                }
                                //调用JPush API设置Tag
                                Set<String> stringSet = JPushInterface.filterValidTags(set);

                                Logger.logInfo("submitJPushParams MainActivity set集合:" + stringSet);

                                // The tag and alias callbacks only log their codes, so a failed
                                // setting is neither retried nor shown to the user.
                                JPushInterface.setTags(AppUtils.getAppContext(), stringSet, new TagAliasCallback() {

                                    @Override
                                    public void gotResult(int responseCode, String s, Set<String> set) {
                                        Logger.logInfo("MainActivity resultCode:" + s);
                                    }
                                });
                                //设置别名
                                JPushInterface.setAlias(AppUtils.getAppContext(), AppUtils.getUsername(), new TagAliasCallback() {
                                    @Override
                                    public void gotResult(int i, String s, Set<String> set) {
                                        Logger.logInfo("MainActivity resultCode:设置别名：" + i + ";;;resultCode=" + s);
                                    }
                                });
                            }
                        }

                    }
                });
    }

    /**
     * *获取图形验证码的接口
     */
    public static Subscription loadPictureValidate(final ResultCallback2 callback) {
        // showLoading comes before the subscription and hideLoading is the first step of the
        // result handler, so the loading state ends whatever the response says.
        callback.showLoading();
        return ApiRequests.checkGraphicCaptcha().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Result<String>>() {
            @Override
            public void call(Result<String> result) {
                handleResult(result);
            }

            public void handleResult(Result<String> resultX) {
                callback.hideLoading();
                // response() is null-checked because a Result carries either a response or an
                // error. An error result falls through to the network message.
                if (resultX.response() != null && resultX.response().isSuccessful()) {    //请求返回数据解析
                    PictureValidateBean bean = new Gson().fromJson(resultX.response().body(), PictureValidateBean.class);
                    if (bean.State == 1) {
                        // IsUse chooses between passing the captcha image URL and its validate key
                        // to onCaptchaLoaded, or calling onCaptchaDisabled.
                        if (bean.Data.IsUse) {
                            callback.onCaptchaLoaded(bean.Data.CodeUrl, bean.Data.validatekey);
                        } else {
                            callback.onCaptchaDisabled();
                        }
                    } else {
                        // The "" + concatenation turns a null Message into the text "null" instead
                        // of throwing.
                        callback.showMessage("" + bean.Message);
                    }
                } else {
                    callback.showMessage(AppUtils.getString(R.string.check_net));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * *检查验证码
     */
    public static Subscription checkVerifyCode(final ResultCallback2 callback, String validateKey, final String... args) {
        callback.showLoading();
        // Passes null as the first argument of getVerifyCode and forwards validateKey and the
        // varargs unchanged.
        return ApiRequests.getVerifyCode(null, validateKey, args).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Result<String>>() {
            @Override
            public void call(Result<String> result) {
                handleResult(result);
            }

            public void handleResult(Result<String> result) {
                callback.hideLoading();
                // isError() is checked first, so response() is never dereferenced when the call
                // ended in an exception.
                if (!result.isError() && result.response().isSuccessful()) {
                    VerifyBean bean = new Gson().fromJson(result.response().body(), VerifyBean.class);
                    // bean is null-checked because Gson returns null for an empty body; in that
                    // case onVerifyFailed receives a null message.
                    if (bean != null && bean.State == 1) {
                        callback.onVerifySuccess(bean);
                    } else {
                        callback.onVerifyFailed(bean != null ? bean.Message : null);
                    }
                } else {
                    callback.showMessage("检查网络设置");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            // Shows the same text as an HTTP failure, so the user cannot tell a thrown error from
            // a bad status.
            public void handleError(Throwable e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.showMessage("检查网络设置");
                }
            }
        });
    }

    /**
     * Sends an unlock request only when UnlockDialog has recorded an action time. A too-early
     * return, a missing share tag and the no-action case all return null, so callers must accept a
     * null Subscription.
     */
    public static Subscription shareUnlockChapter(final BaseView view, final int chapterID, int type) {
        /*是否免费解锁*/
        if (UnlockDialog.lastActionTime > 0) {
            // actionState 1 overrides the caller's type with 4. That value then picks the
            // friend-request wording below and is the type sent to submitUnlock.
            if (UnlockDialog.actionState == 1) {
                type = 4;   //添加好友
            }
            // Elapsed whole seconds since the recorded action. For example, 15500 ms later gives
            // 15 and goes on to the request, while 10999 ms gives 10 and is rejected.
            long duringTime = (new Date().getTime() - UnlockDialog.lastActionTime) / 1000;

            if (duringTime <= 10) {   //动作返回小于10s提示失败
                view.showMessage((type == 4 ? "啊哦，没收到您添加好友的消息哦~" : "啊哦，没收到您的好评哦~"));
                UnlockDialog.clearState();
                UnlockDialog.clearState();
                return null;
            }

            // Returns before the clearState call at the end of the method, so the recorded action
            // time and state stay as they are.
            if (TextUtils.isEmpty(UnlockDialog.shareTag)) {//标记不存(或被清除了)
                return null;
            }
            // Loading is shown only once a request is actually going to be sent.
            view.showLoading();
            return ApiRequests.submitUnlock(UnlockDialog.shareTag, chapterID, type).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Result<String>>() {
                @Override
                public void call(Result<String> result) {
                    handleResult(result);
                }

                public void handleResult(Result<String> result) {
                    view.hideLoading();
                    // The recorded action is cleared as soon as any response arrives, before the
                    // body is checked.
                    UnlockDialog.clearState();
                    Logger.logInfo("分享结果：" + result.response().body());
                    if (result.response().isSuccessful()) {//正常返回
                        AppointmentInfo bean = new Gson().fromJson(result.response().body(), AppointmentInfo.class);
                        // ResultCode 0 counts as unlocked; onSuccess receives
                        // Constants.RequestCode so the view can react to the unlock.
                        if (bean.ResultCode == 0) {
                            Logger.logInfo("requestChapterData WEB_CHAPTER_DATA 分享成功请求章节课:");
                            view.onSuccess(Constants.RequestCode);
                            view.showMessage("已成功解锁~");

                        } else {
                            view.showMessage("解锁失败，请稍后重试~");
                        }
                    } else {
                        view.showMessage(AppUtils.getString(R.string.check_net));
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    handleError(throwable);
                }

                public void handleError(Throwable e) {
                    e.printStackTrace();
                    view.showMessage(AppUtils.getString(R.string.check_net));
                }
            });
        }
        // Reached only when no action time was recorded, because the request branch always returns
        // before this point.
        UnlockDialog.clearState();
        return null;
    }

    public static void startSubjectActivity(String id, Context context, Intent intent) {
        if ("1".equals("1")) {
            context.startActivity(intent);
        } else {
            Toast.makeText(AppUtils.getAppContext(), "请稍等...", Toast.LENGTH_SHORT).show();
            ApiRequests.getSubjectsById(id).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Result<String>>() {
                        @Override
                        public void call(Result<String> result) {
                            handleResult(result);
                        }

                        public void handleResult(Result<String> result) {
                            if (result.response().isSuccessful()) {
                                NewSubjectGetBean bean = new Gson().fromJson(result.response().body(), NewSubjectGetBean.class);
                                if (bean.ResultCode == 0 && bean.Data != null && bean.Data.size() > 0) {
                                    if (bean.Message.equals("group")) {   //分组时取第一组的第一个子科目
                                        SpUtils.put(AppUtils.getAppContext(), "subjectId", bean.Data.get(0).Children.get(0).ID);
                                        SpUtils.put(AppUtils.getAppContext(), "subjectName", bean.Data.get(0).Children.get(0).Name);
                                    } else {
                                        SpUtils.put(AppUtils.getAppContext(), "subjectId", bean.Data.get(0).ID);
                                        SpUtils.put(AppUtils.getAppContext(), "subjectName", bean.Data.get(0).Name);
                                    }
                                    SpUtils.put(AppUtils.getAppContext(), "examId", id);
                                    context.startActivity(intent);
                                } else {
                                    Toast.makeText(AppUtils.getAppContext(), "" + bean.Message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        public void handleError(Throwable e) {
                            e.printStackTrace();
                        }
                    });
        }
    }

}
