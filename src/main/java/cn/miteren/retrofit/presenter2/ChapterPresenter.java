/*
 * Loads the class hours of a chapter, flattens them into a list for a tree display, and decides
 * what happens when a class hour is tapped: view it, share it, buy it, or log in. switchChapter
 * first compares the stored subject with the requested exam id, then sends the class-hour request
 * and the live-flag request; both results come back on the main thread and go to the attached
 * view. attachView sets the view and detachView cancels both stored subscriptions before clearing
 * it, so requests belong between those two calls. openClassHour picks its action from a class
 * hour's unlock way, purchase state and type.
 */
package cn.miteren.retrofit.presenter2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.EstimateBuyActivity;
import cn.miteren.activity.HandOutActivity;
import cn.miteren.activity.ZhangJieDetailActivity;
import cn.miteren.activity.ZhangjieKeDownLoadActivity;
import cn.miteren.bean.ChangeShowLiveBean;
import cn.miteren.bean.ClassHoursList;
import cn.miteren.bean.StudyChapterBean;
import cn.miteren.bean.UnlockWeiXinBean;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ChapterNode;
import cn.miteren.utils.Constants;
import cn.miteren.utils.NavigationUtils;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.TreeNode;
import cn.miteren.utils.UnlockDialog;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;
import com.lecloud.skin.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.adapter.rxjava.Result;

public class ChapterPresenter implements ChapterContract.Presenter {
    private ChapterContract.ChapterView view;
    private Subscription subscription;
    private Subscription chapterSubscription;
    /**
     * Starts true so the first non-refresh call may send a request; it turns false while a
     * class-hour request is in flight and back to true when its result arrives.
     */
    private boolean requesting = true;

    /**
     * Shared failure handler for both requests; it only prints the stack trace and touches neither
     * the view, the loading indicator nor the requesting flag.
     */
    Action1<Throwable> errorAction = new Action1<Throwable>() {

        @Override
        public void call(Throwable throwable) {
            handleError(throwable);
        }

        public void handleError(Throwable throwable) {
            throwable.printStackTrace();
        }
    };
    private List<TreeNode> items = new ArrayList<>();
    /**
     * Only chooses the toast text after a switch to the newest item: 1 gives the chapter-class
     * wording, any other value the handout wording.
     */
    private int chapterType;    //1:章节课 2:讲义

    public ChapterPresenter(int chapterType) {
        this.chapterType = chapterType;
    }

    @Override
    public void attachView(@NonNull BaseView view) {
        // The cast throws ClassCastException if the given view does not implement
        // ChapterContract.ChapterView.
        this.view = (ChapterContract.ChapterView) view;
    }

    @Override
    public void detachView() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (chapterSubscription != null && !chapterSubscription.isUnsubscribed()) {
            chapterSubscription.unsubscribe();
        }
        // Both subscriptions are cancelled before the view is cleared, so their main-thread
        // callbacks, which call the view directly, are not delivered afterwards.
        view = null;
    }

    @Override
    public void switchChapter(String examId, int chapterId, boolean showSwitchTip, boolean refresh) {
        if (!TextUtils.isEmpty(AppUtils.getSubjectId())) {
            if (!AppUtils.getSubjectId().equals(examId)) {
                view.onSubjectChanged();
            } else {
                // Only refreshes show the loading indicator, but the result handler hides it in
                // every case.
                if (refresh) {
                    view.showLoading();
                }
                //requesting为false表示有请求正在进行
                if ((!refresh && requesting) || refresh) {
                    //设为有请求正在进行
                    requesting = false;
                    // The guard above reduces to refresh || requesting: a refresh always sends,
                    // while a non-refresh call is dropped while an earlier request is in flight.
                    // Example: two quick non-refresh calls send one request; a refresh during that
                    // time sends a second one and the field then holds only the newer
                    // subscription.
                    chapterSubscription = ApiRequests.getClassHours(String.valueOf(chapterId))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Result<String>>() {

                                @Override
                                public void call(Result<String> stringResult) {
                                    handleResult(stringResult);
                                }

                                public void handleResult(Result<String> stringResult) {
                                    view.hideLoading();
                                    //设为没有请求正在进行
                                    requesting = true;
                                    // With no response or no body the handler stops after
                                    // resetting the flag and hiding loading, leaving the shown
                                    // list unchanged.
                                    if (stringResult.response() == null || stringResult.response().body() == null) {
                                        return;
                                    }
                                    StudyChapterBean tempBean = new Gson().fromJson(stringResult.response().body(), StudyChapterBean.class);
                                    // ResultCode 0 only gates the toast; showChapters below runs
                                    // for any parsed code.
                                    if (tempBean.ResultCode == 0) {

                                        // The switch toast appears only when the caller asked for
                                        // it and chapterId is 0.
                                        if (showSwitchTip && chapterId == 0) {
                                            if (chapterType == 1) {
                                                view.showToast("已切换到最新章节课");
                                            } else {
                                                view.showToast("已切换到最新讲义");
                                            }
                                        }
                                    }
                                    //刷新列表数据
                                    view.showChapters(tempBean);
                                }
                            }, errorAction);
                    // This starts alongside the chapter request and is kept in its own field, so
                    // detachView releases both.
                    loadShowLive();
                }
            }
        }
    }

    @Override
    public void loadShowLive() {
        // Assigning here replaces any earlier live-flag subscription, so detachView cancels only
        // the latest one.
        subscription = ApiRequests.getAppRelatedConfiguration()
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Action1<Result<String>>() {

                    @Override
                    public void call(Result<String> stringResult) {
                        handleResult(stringResult);
                    }

                    public void handleResult(Result<String> stringResult) {

                        Gson gson = new Gson();
                        ChangeShowLiveBean tempBean = gson.fromJson(stringResult.response().body(), ChangeShowLiveBean.class);
                        // Only a ResultCode of 0 updates the live flag; other codes leave the view
                        // as it was.
                        if (tempBean.ResultCode == 0) {
                            view.setShowLive(tempBean.Data.IsShowLive);
                        }
                    }
                }, errorAction);
    }

    /**
     * Flattens the nested class hours depth-first: each top-level entry is followed by all its
     * descendants before the next top-level entry. It clears and returns the items field itself,
     * so a list returned earlier is emptied and refilled by the next call. Example: A with
     * children [B, C] and C with child [D] yields A, B, C, D.
     */
    public List<TreeNode> buildItemTree(List<ClassHoursList> array) {
        items.clear();
        for (int i = 0; i < array.size(); i++) {
            items.add(new ChapterNode(array.get(i).Id, array.get(i).ParentID, array.get(i), false, false));
            addChildren(array.get(i).Children, true);
        }
        return items;
    }

    /**
     * 递归treeList
     */
    private void addChildren(List<ClassHoursList> array, boolean isLastSibling) {
        // A null child list adds nothing and ends the recursion. The flag stays true only along a
        // chain of last children starting just below a top-level entry: such a child gets the
        // five-argument ChapterNode with false last and passes true down, every other child gets
        // the four-argument form and passes false. In the A, B, C, D example, B gets four
        // arguments while C and D get five.
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                if (i == array.size() - 1 && isLastSibling) {
                    items.add(new ChapterNode(array.get(i).Id, array.get(i).ParentID, array.get(i), true, false));
                    addChildren(array.get(i).Children, true);
                } else if (i != array.size() - 1) {
                    items.add(new ChapterNode(array.get(i).Id, array.get(i).ParentID, array.get(i), true));
                    addChildren(array.get(i).Children, false);
                } else if (i == array.size() - 1 && !isLastSibling) {
                    items.add(new ChapterNode(array.get(i).Id, array.get(i).ParentID, array.get(i), true));
                    addChildren(array.get(i).Children, false);
                }
            }
        }
    }


    /**
     * Does nothing unless a user name is stored. Checks run in order: unlock way 1 or 4 shares;
     * way 2 opens the chapter detail with lockType 2, or shares for handouts; way 0 with a
     * purchase or class-hours type 1 or 2 opens the content; anything else goes to buying for type
     * 0 and to login otherwise. object must be a ClassHoursList. Example: way 0, not bought, type
     * 0, previousYear 1, not a visitor shows the buy popup.
     */
    public void openClassHour(boolean isChapterDetail, Object object, Context context, int previousYear, Handler mHandler) {
        ClassHoursList classHoursList = (ClassHoursList) object;
        if (!TextUtils.isEmpty(AppUtils.getUsername())) {
            if (classHoursList.UnlockWay == 1) {
                unlockByShare(context, classHoursList, mHandler);
            } else if (classHoursList.UnlockWay == 2) {
                if (isChapterDetail) {
                    Intent intent = new Intent(AppUtils.getAppContext(), ZhangJieDetailActivity.class);
                    intent.putExtra("id", "" + classHoursList.Id);
                    intent.putExtra("title", classHoursList.Title);
                    intent.putExtra("lockType", 2);
                    context.startActivity(intent);
                } else {
                    unlockByShare(context, classHoursList, mHandler);
                }
            } else if (classHoursList.UnlockWay == 4) {
                unlockByShare(context, classHoursList, mHandler);
            } else if ((classHoursList.HasBuy || classHoursList.ClassHoursType == 1 || classHoursList.ClassHoursType == 2)
                    && classHoursList.UnlockWay == 0) {
                if (isChapterDetail) {
                    Intent intent = new Intent(AppUtils.getAppContext(), ZhangJieDetailActivity.class);
                    intent.putExtra("id", "" + classHoursList.Id);
                    intent.putExtra("title", classHoursList.Title);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(AppUtils.getAppContext(), HandOutActivity.class);
                    intent.putExtra("id", "" + classHoursList.Id);
                    intent.putExtra("title", "" + classHoursList.Title);
                    context.startActivity(intent);
                }
            } else {
                if (classHoursList.ClassHoursType == 0) {

                    // The visitor flag defaults to false, so an unset value counts as not a
                    // visitor.
                    boolean isVisitor = (boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
                    if (previousYear != 0 && !isVisitor) {
                        //如果存在往年可以检验，非访客模式点击后跳转之前弹出popwindow
                        showBuyPopup(context, classHoursList);
                    } else {
                        Intent intent = new Intent(AppUtils.getAppContext(), EstimateBuyActivity.class);
                        intent.putExtra("id", "" + classHoursList.Id);
                        intent.putExtra("title", "" + classHoursList.Title);
                        context.startActivity(intent);
                    }
                } else {

                    context.startActivity(new Intent(AppUtils.getAppContext(), Activity_Login.class));
                }
            }
        }
    }

    /**
     * 分享解锁
     */
    private void unlockByShare(Context context, ClassHoursList classHoursList, Handler mHandler) {
        // Only way 1 opens a share, passing the handler through to shareCourse; ways 2 and 4 just
        // store the current time and the class-hour id in UnlockDialog's static fields, and way 4
        // also sets actionState to 1. Other ways do nothing.
        if (classHoursList.UnlockWay == 1) {
            NavigationUtils.shareCourse(context, classHoursList.Id, 0, 1, mHandler, "给你推荐一款刷题神器:" + AppUtils.getString(R.string.app_name), "给你推荐一款刷题神器，答题听课一步到位，快来试试吧！", UrlConfig.zhuntikuUrl + "?subjectID=" + AppUtils.getSubjectId() + "&sign=" + AppUtils.getAppSign(), Constants.Mode2);
        } else if (classHoursList.UnlockWay == 2) {
            UnlockDialog.lastActionTime = new Date().getTime();
            UnlockDialog.shareTag = classHoursList.Id;
        } else if (classHoursList.UnlockWay == 4) {
            UnlockDialog.lastActionTime = new Date().getTime();
            UnlockDialog.shareTag = classHoursList.Id;
            UnlockDialog.actionState = 1;
        }
    }

    private void showBuyPopup(Context context, ClassHoursList classHoursList) {
        // Shows a full-screen popup below the view's anchor with four targets: switch version,
        // continue to the buy page, stop, or tap the root to close; each one dismisses the popup.
        View popupView = AppUtils.inflateView(cn.miteren.shgyoutiku.R.layout.study_buy_popupwindow);

        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inside the listeners below, the click parameter shadows this field, so the presenter's
        // view is reached there as ChapterPresenter.this.view.
        popupWindow.showAsDropDown(view.getPopupAnchor());
        popupView.findViewById(cn.miteren.shgyoutiku.R.id.turnto_newversion_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChapterPresenter.this.view.onTurnToNewVersion();
                dismissPopup(popupWindow);
            }
        });
        //继续购买
        popupView.findViewById(cn.miteren.shgyoutiku.R.id.continue_buy_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup(popupWindow);
                Intent intent = new Intent(AppUtils.getAppContext(), EstimateBuyActivity.class);
                intent.putExtra("id", "" + classHoursList.Id);
                intent.putExtra("title", "" + classHoursList.Title);
                context.startActivity(intent);
            }
        });
        //不学了
        popupView.findViewById(cn.miteren.shgyoutiku.R.id.cancel_study_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup(popupWindow);
            }
        });
        //取消
        popupView.findViewById(cn.miteren.shgyoutiku.R.id.study_pop_rootview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup(popupWindow);
            }
        });
    }

    /**
     * The isShowing check makes a second dismiss, for example from two quick taps, do nothing.
     */
    private void dismissPopup(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 打开缓存列表
     *
     * @param ctx
     * @param classHoursLists
     * @param previousYear
     * @param unlockWeiXinBean
     */
    public void openDownloadPage(Context ctx, List<ClassHoursList> classHoursLists, int previousYear, UnlockWeiXinBean unlockWeiXinBean) {
        // Logged-out users go to login; a null or empty list shows a toast instead of opening the
        // download page.
        if (!TextUtils.isEmpty(AppUtils.getUsername())) {
            if (classHoursLists != null && classHoursLists.size() > 0) {
                Intent intent = new Intent(AppUtils.getAppContext(), ZhangjieKeDownLoadActivity.class);
                Bundle bundle = new Bundle();
                // The cast needs the list's runtime class to be Serializable, otherwise it throws
                // ClassCastException; previousYear is boxed to Integer.
                bundle.putSerializable("classHour", (Serializable) classHoursLists);
                bundle.putSerializable("previousYear", previousYear);
                bundle.putSerializable("unlockWeiXinBean", unlockWeiXinBean);
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            } else {
                view.showToast("暂无章节课");
            }
        } else {
            ctx.startActivity(new Intent(AppUtils.getAppContext(), Activity_Login.class));
        }
    }
}
