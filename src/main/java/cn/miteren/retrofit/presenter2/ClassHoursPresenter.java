/*
 * Drives a study screen: it loads the subject list, an upgrade notice, an advertisement, a live
 * flag and share points, and opens chapters, handouts, downloads and class hours. Each result is
 * parsed with Gson on the main thread and pushed into the attached view; loadNewSubject chains
 * loadStudyUpgrade after a usable subject list and loadStudyAd after any delivered result. All
 * requests share one subscription field, and the view is set only between attachView and
 * detachView. Class-hour routing and tree flattening follow the same rules as ChapterPresenter,
 * with no separate branch for unlock way 4.
 */
package cn.miteren.retrofit.presenter2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import cn.miteren.bean.JiFenShareBean;
import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.bean.StudyADBean;
import cn.miteren.bean.StudyUpGradeBean;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.RequestHelper;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ChapterNode;
import cn.miteren.utils.Constants;
import cn.miteren.utils.NavigationUtils;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.TreeNode;
import cn.miteren.utils.UnlockDialog;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.adapter.rxjava.Result;

public class ClassHoursPresenter implements StudyContract.Presenter {
    private StudyContract.View2 view;
    /**
     * Each load method stores its subscription here, replacing the previous one, so detachView
     * cancels only the request started last.
     */
    private Subscription subscription;
    private List<TreeNode> items = new ArrayList<>();

    /**
     * Fallback failure handler for the ad, live-flag and share requests; it only prints the stack
     * trace and leaves the view untouched.
     */
    Action1 errorAction = new Action1<Throwable>() {

        @Override
        public void call(Throwable throwable) {
            handleError(throwable);
        }

        public void handleError(Throwable throwable) {
            throwable.printStackTrace();
        }
    };

    @Override
    public void attachView(@NonNull BaseView view) {
        // Throws ClassCastException if the view does not implement StudyContract.View2.
        this.view = (StudyContract.View2) view;
    }

    @Override
    public void detachView() {
        AppUtils.unsubscribeQuietly(subscription);
        // The upgrade callbacks check view for null, so an upgrade result arriving after this
        // point is ignored.
        this.view = null;
    }

    @Override
    public void loadNewSubject() {
        // The indicator shown here is hidden on any delivered result, but the failure handler
        // below only prints and shows a toast.
        view.showLoading();
        subscription = ApiRequests.getSubjects()
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Action1<Result<String>>() {

                    @Override
                    public void call(Result<String> stringResult) {
                        handleResult(stringResult);
                    }

                    public void handleResult(Result<String> stringResult) {
                        view.hideLoading();
                        // A missing or unsuccessful HTTP response skips parsing and the upgrade
                        // request, but loadStudyAd below still runs.
                        if (stringResult.response() != null && stringResult.response().isSuccessful()) {
                            Gson gson = new Gson();
                            NewSubjectGetBean tempBean = gson.fromJson(stringResult.response().body(), NewSubjectGetBean.class);
                            // Subjects are shown and the upgrade requested only for ResultCode 0
                            // with a non-empty Data list; otherwise the server Message is toasted,
                            // and a missing Message shows as the text "null" because of the "" +
                            // concatenation.
                            if (tempBean.ResultCode == 0 && tempBean.Data != null && tempBean.Data.size() > 0) {
                                view.showSubjects(tempBean);
                                // loadStudyUpgrade and then loadStudyAd each overwrite
                                // subscription, so after this handler the field holds the ad
                                // request.
                                loadStudyUpgrade();
                            } else {
                                view.showToast("" + tempBean.Message);
                            }
                        }
                        loadStudyAd();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                        view.showToast("获取不到当前科目，请检查网络...");
                    }
                });
    }

    @Override
    public void onFilterChanged(String examId, int chapterId, boolean showSwitchTip) {

    }

    @Override
    public void loadStudyUpgrade() {

        // Runs after a usable subject list in loadNewSubject and also when called through the
        // contract.
        subscription = ApiRequests.getUpGrades()
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Action1<Result<String>>() {

                    @Override
                    public void call(Result<String> stringResult) {
                        handleResult(stringResult);
                    }

                    public void handleResult(Result<String> stringResult) {
                        Gson gson = new Gson();
                        // Checked before parsing so a result arriving after detachView is dropped.
                        if (view == null) {
                            return;
                        }
                        StudyUpGradeBean tempBean = gson.fromJson(stringResult.response().body(), StudyUpGradeBean.class);
                        // A non-zero code or missing Data hides the notice with false, an empty
                        // text and 0 progress; the failure handler below sends the same values.
                        if (tempBean.ResultCode == 0 && tempBean.Data != null) {
                            view.showUpgrade(tempBean.Data.IsShow, tempBean.Data.Content, tempBean.Data.Progress);
                        } else {
                            view.showUpgrade(false, "", 0);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                        if (view != null) {
                            view.showUpgrade(false, "", 0);
                        }
                    }
                });
    }

    @Override
    public void loadStudyAd() {
        // The advertisement is requested with a fixed identifier string.
        subscription = ApiRequests.getAdvertisement("20160602173802038")
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Action1<Result<String>>() {

                    @Override
                    public void call(Result<String> stringResult) {
                        handleResult(stringResult);
                    }

                    public void handleResult(Result<String> stringResult) {

                        Gson gson = new Gson();
                        StudyADBean tempBean = gson.fromJson(stringResult.response().body(), StudyADBean.class);
                        // Success here means State == 1 rather than ResultCode 0, and only the
                        // first entry's img is shown; in every other case showAd gets false and an
                        // empty image but still receives the parsed bean.
                        if (tempBean.State == 1 && tempBean.Data != null && tempBean.Data.size() > 0) {
                            view.showAd(true, tempBean.Data.get(0).img, tempBean);
                        } else {
                            view.showAd(false, "", tempBean);
                        }
                    }
                }, errorAction);
    }

    @Override
    public void loadShowLive() {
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
                        // Only ResultCode 0 updates the live flag.
                        if (tempBean.ResultCode == 0) {
                            view.setShowLive(tempBean.Data.IsShowLive);
                        }
                    }
                }, errorAction);
    }

    @Override
    public void loadShareScore() {
        subscription = ApiRequests.getShareInfo()
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Action1<Result<String>>() {

                    @Override
                    public void call(Result<String> stringResult) {
                        handleResult(stringResult);
                    }

                    public void handleResult(Result<String> stringResult) {
                        Gson gson = new Gson();
                        JiFenShareBean tempBean = gson.fromJson(stringResult.response().body(), JiFenShareBean.class);
                        // Success is shown as a toast of the server Message; other codes show
                        // nothing.
                        if (tempBean.ResultCode == 0) {
                            view.showToast("" + tempBean.Message);
                        }
                    }
                }, errorAction);
    }

    @Override
    public void loadStudyChapters() {
        // RequestHelper builds the request with this view and fixed arguments; storing its
        // subscription lets detachView cancel it if it is the latest.
        subscription = RequestHelper.shareUnlockChapter(view, 0, 2);
    }

    /**
     * 打开章节讲义
     *
     * @param ctx
     * @param isChapterDetail 是否是章节(讲义打开Activity不同)
     * @param Id
     */
    @Override
    public void openChapterDetail(Context ctx, boolean isChapterDetail, String Id) {
        // Logged-out users go to login. Chapter ids open the chapter detail page, otherwise the
        // handout page opens with a fixed title; any exception while building or starting the
        // intent is printed and swallowed, so the tap then does nothing visible.
        if (!TextUtils.isEmpty(AppUtils.getUsername())) {
            try {
                if (isChapterDetail) {
                    Intent intent = new Intent(AppUtils.getAppContext(), ZhangJieDetailActivity.class);
                    intent.putExtra("id", Id);
                    ctx.startActivity(intent);
                } else {
                    Intent intent = new Intent(AppUtils.getAppContext(), HandOutActivity.class);
                    intent.putExtra("id", Id);
                    intent.putExtra("title", "讲义");
                    ctx.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            ctx.startActivity(new Intent(AppUtils.getAppContext(), Activity_Login.class));
        }
    }

    /**
     * 打开缓存列表
     *
     * @param ctx
     * @param classHoursLists
     * @param previousYear
     */
    @Override
    public void openDownloadPage(Context ctx, List<ClassHoursList> classHoursLists, int previousYear) {
        // A null or empty list only shows a toast; the cast below needs a Serializable list, and
        // unlike ChapterPresenter no WeChat unlock bean is bundled.
        if (!TextUtils.isEmpty(AppUtils.getUsername())) {
            if (classHoursLists != null && classHoursLists.size() > 0) {
                Intent intent = new Intent(AppUtils.getAppContext(), ZhangjieKeDownLoadActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("classHour", (Serializable) classHoursLists);
                bundle.putSerializable("previousYear", previousYear);
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            } else {
                view.showToast("暂无章节课");
            }
        } else {
            ctx.startActivity(new Intent(AppUtils.getAppContext(), Activity_Login.class));
        }
    }

    @Override
    public void openClassHour(boolean isChapterDetail, Object object, Context context, int previousYear) {
        // Requires a stored user name, otherwise does nothing. Checks run in order: way 1 shares;
        // way 2 opens the chapter detail with lockType 2, or shares for handouts; way 0 with a
        // purchase or type 1 or 2 opens the content; anything else, way 4 included, goes to buying
        // for type 0 and to login for other types. Example: way 4, type 0, previousYear 0 opens
        // EstimateBuyActivity directly.
        ClassHoursList classHoursList = (ClassHoursList) object;
        if (!TextUtils.isEmpty(AppUtils.getUsername())) {
            if (classHoursList.UnlockWay == 1) {
                unlockByShare(context, classHoursList);
            } else if (classHoursList.UnlockWay == 2) {
                if (isChapterDetail) {
                    Intent intent = new Intent(AppUtils.getAppContext(), ZhangJieDetailActivity.class);
                    intent.putExtra("id", "" + classHoursList.Id);
                    intent.putExtra("title", classHoursList.Title);
                    intent.putExtra("lockType", 2);
                    context.startActivity(intent);
                } else {
                    unlockByShare(context, classHoursList);
                }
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

                    // An unset visitor flag defaults to false, so non-visitors with a non-zero
                    // previousYear see the popup before the buy page.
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

    private void showBuyPopup(Context context, ClassHoursList classHoursList) {
        View popupView = AppUtils.inflateView(R.layout.study_buy_popupwindow);

        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The popup fills the screen below getAnchorView; here the switch-version button only
        // closes it without telling the view.
        popupWindow.showAsDropDown(view.getAnchorView());
        popupView.findViewById(R.id.turnto_newversion_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup(popupWindow);
            }
        });
        //继续购买
        popupView.findViewById(R.id.continue_buy_pop).setOnClickListener(new View.OnClickListener() {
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
        popupView.findViewById(R.id.cancel_study_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup(popupWindow);
            }
        });
        //取消
        popupView.findViewById(R.id.study_pop_rootview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup(popupWindow);
            }
        });
    }

    private void dismissPopup(PopupWindow popupWindow) {
        // The isShowing check makes repeated taps on the popup harmless.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 分享解锁
     */
    private void unlockByShare(Context context, ClassHoursList classHoursList) {
        // Way 1 opens a share with a null handler; way 2 only stores the current time and the
        // class-hour id in UnlockDialog's static fields; other ways do nothing.
        if (classHoursList.UnlockWay == 1) {
            NavigationUtils.shareCourse(context, classHoursList.Id, 0, 1, null, "给你推荐一款刷题神器:" + AppUtils.getString(com.lecloud.skin.R.string.app_name), "给你推荐一款刷题神器，答题听课一步到位，快来试试吧！", UrlConfig.zhuntikuUrl + "?subjectID=" + AppUtils.getSubjectId() + "&sign=" + AppUtils.getAppSign(), Constants.Mode2);
        } else if (classHoursList.UnlockWay == 2) {
            UnlockDialog.lastActionTime = new Date().getTime();
            UnlockDialog.shareTag = classHoursList.Id;
        }
    }


    /**
     * 树形nodes
     **/
    public List<TreeNode> buildItemTree(List<ClassHoursList> array) {
        // Flattens nested class hours depth-first into the items field after clearing it, so every
        // call returns the same list object and empties any list returned before. Example: top
        // entries [A, E] where A has child [B] yields A, B, E.
        items.clear();
        for (int i = 0; i < array.size(); i++) {
            items.add(new ChapterNode(array.get(i).Id, array.get(i).ParentID, array.get(i), false, false));
            addChildren(array.get(i).Children, true);
        }
        return items;
    }

    //递归 treeLists
    private void addChildren(List<ClassHoursList> array, boolean isLastSibling) {
        // A null child list ends the recursion. The flag stays true only along a chain of last
        // children starting just below a top-level entry; such a child gets the five-argument
        // ChapterNode with false last and passes true down, while every other child uses the
        // four-argument form and passes false. For A with children [B, C], B uses four arguments
        // and C five.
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
}
