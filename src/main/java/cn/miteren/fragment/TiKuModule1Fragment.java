/*
 * Shows the question-bank home screen: a title bar whose text opens a subject picker, a five-page
 * tabbed pager of practice lists, a row of ability statistics, and shortcut buttons that open
 * collection, history, wrong-answer, notes and ranking screens. Setup runs on two timers.
 * initViews builds the title bar, popup and pager after 200 ms, and loadData requests the subject
 * list after 250 ms. refreshSubject is the shared sync point, called from lazyLoad, onResume, the
 * subject response and a popup selection. It compares the cached exam and subject ids with those
 * AppUtils reports, then reloads subjects or fetches statistics when they differ.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import cn.miteren.activity.HistoryExeciseActivity;
import cn.miteren.activity.MyAnalysisActivity;
import cn.miteren.activity.RankOfAllActivity;
import cn.miteren.activity.SelectExamActivity;
import cn.miteren.activity.WrongExeciseActivity;
import cn.miteren.adapter.MainFragmentPagerAdapter;
import cn.miteren.bean.AbilityGetDataBean;
import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.bean.NlPGCP_Bean;
import cn.miteren.interf.SubjectSelectInterface;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.base.BaseFragment;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.RxBus;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.TitlePopupWindow;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.PagerSlidingTabStrip;
import cn.miteren.view.SubjectSelectPopup;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava.Result;

/**
 * Registers itself as the subject popup's selection and dismiss listener, so picking a subject
 * calls onItemSelectClick and any closing of the popup calls onDismiss.
 */
public class TiKuModule1Fragment extends BaseFragment
        implements PopupWindow.OnDismissListener, SubjectSelectInterface {
    /**
     * Not bound by ButterKnife. It is taken from the title bar in initTitleBar, so it is null
     * until the 200 ms timer in initViews fires.
     */
    ImageView moreIcon;
    @BindView(R.id.tiku_module_tablayout)
    PagerSlidingTabStrip tiku_module_tablayout;
    @BindView(R.id.tiku_module_viewpager)
    ViewPager tiku_module_viewpager;
    @BindView(R.id.ability_name)
    TextView ability_name;
    @BindView(R.id.ability_fehshu)
    TextView ability_fehshu;
    @BindView(R.id.ability_zhenqu)
    TextView ability_zhenqu;
    @BindView(R.id.ability_duiti)
    TextView ability_duiti;
    @BindView(R.id.ability_zongshu)
    TextView ability_zongshu;
    private TextView titleText;
    /**
     * Created in initTitleBar; after applySubjectData it holds the subject list and supplies the
     * selected subject's name and id.
     */
    private SubjectSelectPopup subjectPopup;
    /**
     * Holds only the most recent request; loadSubjects and refreshSubject each replace it, and
     * onDestroy unsubscribes whichever one is current.
     */
    private Subscription subscription;
    /**
     * subjectId is null until refreshSubject or applySubjectData sets it, and while it is empty a
     * title tap loads subjects instead of opening the popup; examId is compared with
     * AppUtils.getExamId() to detect an exam switch.
     */
    private String subjectId, examId;
    /**
     * Failure handler shared by the subject and statistics requests; it only prints the stack
     * trace and shows nothing to the user.
     */
    private Action1<Throwable> errorAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            handleError(throwable);
        }

        public void handleError(Throwable e) {
            e.printStackTrace();
        }
    };

    @Override
    protected View createView() {
        return AppUtils.inflateView(R.layout.fragment_tiku_module1);
    }

    @Override
    protected void onPrepareData(Bundle savedInstanceState) {
    }

    /**
     * Before the title bar exists, the early return in refreshSubject makes this call do nothing.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        refreshSubject();
    }

    @Override
    protected void initViews(final View view) {
        // The timer emits on the io scheduler and delivers on the main thread, where view work is
        // allowed; until it fires, titleText and subjectPopup stay null.
        Observable.timer(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                onTimer(aLong);
            }

            public void onTimer(Long aLong) {
                initTitleBar(view);
            }
        });
    }

    private void initTitleBar(View view) {
        // TitleBar wraps the root view; the title text and right image are kept in fields because
        // click handling and refreshSubject use them later.
        TitleBar titleBar = new TitleBar(view);
        titleText = titleBar.getTitleText();
        titleBar.setTitle(" 点击获取数据");
        // The down arrow marks the popup as closed; onClick swaps in the up arrow while it is
        // showing.
        titleText.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw),
                R.attr.colorData), null);
        moreIcon = titleBar.getRightImage();
        moreIcon.setImageResource(R.mipmap.title_more);
        if ("1".equals("2")) {
            titleBar.getBackButton().setImageResource(R.mipmap.left_main);
        }

        // The popup must exist before any subject response arrives, because applySubjectData and
        // refreshSubject call into it.
        subjectPopup = new SubjectSelectPopup(getActivity(), true);
        subjectPopup.setSelectListener(this);
        subjectPopup.setOnDismissListener(this);
        // Pages are added in the same order as the tab labels below, so tab i shows list.get(i).
        List<Fragment> list = new ArrayList<>();
        list.add(new EveryDayExciseFragment());
        list.add(new TestPointFrament());
        list.add(new ZhentiFragment());
        list.add(new PaperListFragment());
        list.add(new HighFrequencyFragment());
        tiku_module_tablayout.setTabs(new String[]{"每日一练", "考点练习", "历年真题", "模拟试题", "高频数据"}, getActivity(), tiku_module_tablayout);
        MainFragmentPagerAdapter pagerAdapter = new MainFragmentPagerAdapter(getChildFragmentManager(), list);
        tiku_module_viewpager.setAdapter(pagerAdapter);
        // A limit of 5 covers every neighbour a five-page pager can have, so once created no page
        // is destroyed when swiping between tabs.
        tiku_module_viewpager.setOffscreenPageLimit(5);
        tiku_module_tablayout.setViewPager(tiku_module_viewpager);
        ability_name.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        // Captures the exam id that refreshSubject later compares against to detect an exam
        // switch.
        examId = AppUtils.getExamId();
        // 250 ms is longer than the 200 ms title-bar timer. When both start together, the popup
        // and title therefore exist before the subject response is applied.
        Observable.timer(250, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                onTimer(aLong);
            }

            public void onTimer(Long aLong) {

                loadSubjects();
            }
        });
    }

    @OnClick({R.id.imageView_title_right, R.id.main_module1_collect, R.id.main_module1_history
            , R.id.main_module1_error, R.id.main_module1_note, R.id.main_module1_rank, R.id.textview_title_bar
            , R.id.imageview_title_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                startActivity(new Intent(AppUtils.getAppContext(), SelectExamActivity.class));
                break;
            case R.id.imageView_title_right:
                // The menu is anchored at moreIcon and opens the configured URL with "?sign=" and
                // the app sign appended.
                TitlePopupWindow titlePopupWindow = new TitlePopupWindow(getActivity(), Constants.Mode1);
                titlePopupWindow.show(moreIcon, UrlConfig.zhuntikuUrl + "?sign=" + AppUtils.getAppSign());
                break;
            // Collection and wrong answers share WrongExeciseActivity; only the collection intent
            // adds the "mode" extra with "collect".
            case R.id.main_module1_collect:
                Intent collectIntent = new Intent(AppUtils.getAppContext(), WrongExeciseActivity.class);
                collectIntent.putExtra("mode", "collect");
                collectIntent.putExtra("subjectID", subjectId);
                collectIntent.putExtra("title", titleText.getText().toString().trim());
                startActivity(collectIntent);
                break;
            case R.id.main_module1_history:
                Intent historyIntent = new Intent(AppUtils.getAppContext(), HistoryExeciseActivity.class);
                historyIntent.putExtra("subjectID", subjectId);
                historyIntent.putExtra("title", titleText.getText().toString().trim());
                startActivity(historyIntent);
                break;
            case R.id.main_module1_note:
                Intent noteIntent = new Intent(AppUtils.getAppContext(), MyAnalysisActivity.class);
                startActivity(noteIntent);
                break;
            case R.id.main_module1_error:
                Intent errorIntent = new Intent(AppUtils.getAppContext(), WrongExeciseActivity.class);
                errorIntent.putExtra("subjectID", subjectId);
                errorIntent.putExtra("title", titleText.getText().toString().trim());
                startActivity(errorIntent);
                // The flag is written after the activity is started and stores "0" under the
                // "ErrordiologPrompt" preference key.
                SpUtils.put(AppUtils.getAppContext(), "ErrordiologPrompt", "0");

                break;
            case R.id.main_module1_rank:
                Intent rankIntent = new Intent(AppUtils.getAppContext(), RankOfAllActivity.class);
                startActivity(rankIntent);
                break;
            case R.id.textview_title_bar:
                // Without a subject id there is nothing to pick from yet, so the tap retries the
                // subject request instead of opening the popup.
                if (TextUtils.isEmpty(subjectId)) {
                    loadSubjects();
                } else {
                    // Toggles the popup and swaps the arrow to match: up while showing, down once
                    // dismissed.
                    if (subjectPopup.isShowing()) {
                        titleText.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw),
                                R.attr.colorData), null);
                        subjectPopup.dismiss();
                    } else {
                        titleText.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.main_arrow_up),
                                R.attr.colorData), null);
                        subjectPopup.showAt(titleText);
                    }
                }
                break;
        }
    }

    /**
     * 加载科目
     */
    public void loadSubjects() {
        // The dialog shown here is dismissed in the success handler before the body is parsed.
        loadingDialog.showLoading();
        subscription = ApiRequests.getSubjects().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        handleSubjects(stringResult);
                    }

                    public void handleSubjects(Result<String> response) {
                        AppUtils.dismissDialog(loadingDialog);
                        NewSubjectGetBean subjectGetBean = new Gson().fromJson(response.response().body(), NewSubjectGetBean.class);
                        // Success needs ResultCode 0 and a non-empty Data list. Otherwise the
                        // server Message is toasted, and a null Message shows as the text "null"
                        // because of the string concatenation.
                        if (subjectGetBean.ResultCode == 0 && subjectGetBean.Data != null && subjectGetBean.Data.size() > 0) {
                            // refreshSubject runs first to sync the stored subject and fetch
                            // statistics. applySubjectData then overwrites the title and subjectId
                            // with the popup's current selection.
                            refreshSubject();
                            applySubjectData(subjectGetBean);
                        } else {
                            toastHelper.showToast("" + subjectGetBean.Message);
                        }
                    }
                }, errorAction);
    }

    @Override
    public void onResume() {
        super.onResume();
        //考试和科目是否发生过改变，改变就刷新界面
        refreshSubject();
    }

    /**
     * Reloads subjects when the exam changed. Otherwise, when the subject changed, it re-applies
     * the stored subject name and group and requests that subject's statistics.
     */
    private void refreshSubject() {
        // Guards against calls from lazyLoad or onResume that arrive before the delayed title-bar
        // setup has created the views.
        if (titleText == null) return;
        // examId is updated before loadSubjects, so the refreshSubject call inside the subject
        // response takes the else branch instead of requesting again.
        if (!examId.equals(AppUtils.getExamId())) {
            examId = AppUtils.getExamId();
            loadSubjects();
        } else {
            String currentSubject = AppUtils.getSubjectId();
            // True when subjectId is empty or differs from the stored id: null versus "12"
            // refreshes, "12" versus "12" does not, and "12" versus "15" refreshes.
            boolean needRefresh = !TextUtils.isEmpty(subjectId) && !subjectId.equals(currentSubject) || TextUtils.isEmpty(subjectId);
            if (needRefresh) {
                // Dismissed in handleAbility once the statistics response arrives.
                loadingDialog.showLoading();
                subjectId = currentSubject;
                // Broadcasts the string "TiKuModule1Fragment" on the RxBus so its subscribers can
                // react to the subject change.
                RxBus.getInstance().post("TiKuModule1Fragment");
                // Both values are read from shared preferences with "" as the default, so a
                // missing entry leaves the title blank.
                String subjectName = (String) SpUtils.get(AppUtils.getAppContext(), "subjectName", "");
                String subjectGroupId = (String) SpUtils.get(AppUtils.getAppContext(), "subjectGroupId", "");
                titleText.setText(subjectName);
                subjectPopup.setSelectedIds(subjectGroupId, AppUtils.getSubjectId());
                // The request body wraps the subject id and username in a Data object and is sent
                // as Gson JSON.
                NlPGCP_Bean nlPGCP_bean = new NlPGCP_Bean();
                NlPGCP_Bean.NLPGCP_Detail Data = new NlPGCP_Bean.NLPGCP_Detail();
                Data.SubjectID = subjectId;
                Data.Username = AppUtils.getUsername();
                nlPGCP_bean.Data = Data;
                subscription = ApiRequests.getUserSubjectStatistics(new Gson().toJson(nlPGCP_bean)).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Result<String>>() {
                            @Override
                            public void call(Result<String> stringResult) {
                                handleAbility(stringResult);
                            }

                            public void handleAbility(Result<String> response) {

                                AppUtils.dismissDialog(loadingDialog);
                                AbilityGetDataBean abilityGetDataBean = new Gson().fromJson(response.response().body(), AbilityGetDataBean.class);
                                // ResultCode 0 fills the row, for example RightRate 80 shows as
                                // "80%". Code 9 shows zeros. Any other code leaves the previous
                                // values in place.
                                if (abilityGetDataBean.ResultCode == 0) {
                                    setAbilityStats("" + abilityGetDataBean.Data.EstimateScore, abilityGetDataBean.Data.RightRate + "%", ""
                                            + abilityGetDataBean.Data.RightCount, ""
                                            + abilityGetDataBean.Data.TestCount);
                                } else if (abilityGetDataBean.ResultCode == 9) {
                                    setAbilityStats("0", "0%", "0", "0");
                                }
                            }

                        }, errorAction);
            }
        }
    }

    /**
     * Arguments map in order to the estimated score, accuracy, correct-count and total-count
     * labels.
     */
    public void setAbilityStats(String forecast, String rightRate, String rightQuestionCount, String questionCount) {
        ability_fehshu.setText(forecast);
        ability_zhenqu.setText(rightRate);
        ability_duiti.setText(rightQuestionCount);
        ability_zongshu.setText(questionCount);
    }

    /**
     * The popup resolves which subject is selected from the new data; the title and subjectId then
     * follow it.
     */
    public void applySubjectData(NewSubjectGetBean subjectGetBean) {
        subjectPopup.setData(subjectGetBean);
        titleText.setText(subjectPopup.getSubjectName());
        subjectId = subjectPopup.getSubjectId();

    }

    /**
     * Runs on every dismissal, including taps outside the popup, so the arrow always returns to
     * the down state.
     */
    @Override
    public void onDismiss() {
        titleText.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw),
                R.attr.colorData), null);
    }

    /**
     * The passed title is shown first; refreshSubject may replace it with the stored subject name
     * when the selected subject differs.
     */
    @Override
    public void onItemSelectClick(String title, String examName, int index1, String subjectID, String subjectName, int index2) {
        titleText.setText(title);
        refreshSubject();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the latest request is cancelled, which stops its handler from running against views
        // of a destroyed fragment.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
