/*
 * Drives the study screen: after its views are bound, it attaches itself to a ClassHoursPresenter
 * as the StudyContract view, and the presenter's callbacks (bindSubject, showUpgrade, showAd,
 * setFindTabVisible) update the title, popup and banners. A module list, taken from MainActivity
 * or from the arguments, fills a paged grid of eight modules per page, with dot indicators kept in
 * step by the page listener. Two RxBus subscriptions feed chapter results into showChapterData,
 * which switches between the chapter tabs and a module grid, and feed the "continue last study"
 * banner. Each subject change made here is broadcast as a "StudyFragment_Refresh" event.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import cn.miteren.activity.SelectExamActivity;
import cn.miteren.activity.TestPointActivity;
import cn.miteren.adapter.FragmentListPagerAdapter;
import cn.miteren.adapter.ModulePagerAdapter;
import cn.miteren.adapter.ModuleRecyclerAdapter;
import cn.miteren.bean.AppConfigBean;
import cn.miteren.bean.ChapterLastStudyBean;
import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.bean.StudyADBean;
import cn.miteren.bean.StudyChapterBean;
import cn.miteren.interf.SubjectSelectInterface;
import cn.miteren.retrofit.base.BaseFragment;
import cn.miteren.retrofit.presenter2.ClassHoursPresenter;
import cn.miteren.retrofit.presenter2.StudyContract;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.NavigationUtils;
import cn.miteren.utils.RxBus;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.TitlePopupWindow;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.GridDividerDecoration;
import cn.miteren.view.SubjectSelectPopup;
import cn.miteren.view.WrapContentHeightViewPager;
import cn.miteren.zhuntiku.MainActivity;

import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudyZhunFragment extends BaseFragment implements ViewPager.OnPageChangeListener, PopupWindow.OnDismissListener, SubjectSelectInterface, StudyContract.View2 {
    @BindView(R.id.main_continue_last_study)
    LinearLayout main_continue_last_study;
    @BindView(R.id.main_title)
    View main_title;
    @BindView(R.id.main_last_textview)
    TextView main_last_textview;
    @BindView(R.id.main_last_continue_click)
    TextView main_last_continue_click;
    @BindView(R.id.main_dismiss_last_button)
    ImageButton main_dismiss_last_button;

    @BindView(R.id.fragment_study_rootviewll)
    LinearLayout fragment_study_rootviewll;
    @BindView(R.id.fragment_study_showzhangjie)
    CoordinatorLayout fragment_study_showzhangjie;

    @BindView(R.id.imageView_title_right)
    View imageView_title_right;

    @BindView(R.id.study_ad_rll)
    RelativeLayout study_ad_rll;
    //new
    @BindView(R.id.study_ad_rll_new)
    RelativeLayout study_ad_rll_new;
    @BindView(R.id.study_ad_canel)
    ImageView study_ad_canel;
    @BindView(R.id.study_fragment_adimage)
    ImageView study_fragment_adimage;
    @BindView(R.id.study_fragment_adimage_new)
    ImageView study_fragment_adimage_new;
    @BindView(R.id.study_upgrade_ll)
    LinearLayout study_upgrade_ll;
    @BindView(R.id.study_upgrad_title)
    TextView study_upgrad_title;
    @BindView(R.id.study_upgrade_progress)
    ProgressBar study_upgrade_progress;

    @BindView(R.id.study_upgrade_ll_new)
    LinearLayout study_upgrade_ll_new;
    @BindView(R.id.study_upgrad_title_new)
    TextView study_upgrad_title_new;
    @BindView(R.id.study_upgrade_progress_new)
    ProgressBar study_upgrade_progress_new;

    @BindView(R.id.study_fragment_gv)
    WrapContentHeightViewPager study_fragment_gv;
    @BindView(R.id.study_fragment_dots)
    LinearLayout study_fragment_dots;

    //新版
    @BindView(R.id.fragment_studyzhun_newrcv)
    RecyclerView fragment_study_newrcv;
    @BindView(R.id.study_new_tabLayout)
    TabLayout study_new_tabLayout;
    @BindView(R.id.study_new_viewpager)
    ViewPager study_new_viewpager;

    /**
     * Pager adapter for the module grid; showModules creates it lazily if it is still null, so
     * modules can be shown even before initViews has assigned it.
     */
    private ModulePagerAdapter adapter;
    private ModuleRecyclerAdapter moduleAdapter;
    /**
     * One dot per module page, rebuilt by createDots; onPageSelected indexes it by page position,
     * so it must hold at least as many entries as the pager has pages.
     */
    private ImageView[] ivs;
    /**
     * Index of the dot currently drawn as focused; onPageSelected resets that dot to the plain
     * image before highlighting the new one.
     */
    private int currentPage = 0;

    private ImageView iv;
    /**
     * Exam id read from shared preferences in initData.
     */
    String examId;

    private ClassHoursPresenter presenter;
    private SubjectSelectPopup popup;
    /**
     * After bindSubject this holds the popup's subject id, not a name; while it is still empty, a
     * tap on the title requests the subject list instead of opening the popup.
     */
    private String selectedSubjectName;
    private TextView titleText;
    /**
     * Subject id from preferences; refreshSubjectId replaces it with the current id from AppUtils.
     */
    private String subjectId;

    /**
     * Last-study record from the most recent bus event with a non-empty id; both the continue
     * click and the dismiss click read it.
     */
    private ChapterLastStudyBean lastStudy;
    /**
     * Ad data stored by showAd, whether or not the ad is shown; the ad image click opens its first
     * entry.
     */
    private StudyADBean adBean;
    /**
     * Bus subscriptions created in subscribeEvents and released in onDestroy.
     */
    private Subscription noChapterSubscription;
    private Subscription lastStudySubscription;
    TitleBar titleBar;

    @Override
    protected View createView() {
        return AppUtils.inflateView(R.layout.fragment_zhun_study);
    }

    @Override
    protected void initData() {
        // Both ids default to the empty string when nothing has been stored.
        examId = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
        subjectId = (String) SpUtils.get(AppUtils.getAppContext(), "subjectId", "");

    }

    @Override
    protected void initViews(View itemView) {
        // Must run first: every @BindView field used below is null until this binding has
        // happened.
        ButterKnife.bind(this, itemView);
        DebugLog.logInfo(" initUiAndListener StudyZhunFragment id:" + getId());
        // The view is attached before loadNewSubject below, so that the subject result can reach
        // bindSubject.
        presenter = new ClassHoursPresenter();
        presenter.attachView(this);

        // This fragment is both the popup's selection listener (onItemSelectClick) and its dismiss
        // listener (onDismiss), which resets the title arrow.
        popup = new SubjectSelectPopup(getActivity(), true);
        popup.setSelectListener(this);
        popup.setOnDismissListener(this);

        titleBar = new TitleBar(itemView);
        titleBar.setTitle("点击获取数据");
        titleText = titleBar.getTitleText();
        // The title starts with a tinted down arrow; the title click swaps it for an up arrow
        // while the popup is open, and onDismiss swaps it back.
        titleText.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw), R.attr.colorData), null);
        titleBar.getRightImage().setImageResource(R.mipmap.title_more);
        if ("1".equals("2")) {
            titleBar.getBackButton().setImageResource(R.mipmap.left_main);
        }

        // The child fragment manager is used because the module pages are fragments nested in this
        // one.
        adapter = new ModulePagerAdapter(getChildFragmentManager());

        study_fragment_gv.setAdapter(adapter);
        study_fragment_gv.addOnPageChangeListener(this);

        // Grid used when the subject has no chapters; its layout manager is set only in
        // showChapterData, where the column count depends on the number of modules.
        fragment_study_newrcv.addItemDecoration(new GridDividerDecoration(getActivity(), 0));
        moduleAdapter = new ModuleRecyclerAdapter(getActivity());
        fragment_study_newrcv.setAdapter(moduleAdapter);

        presenter.loadNewSubject();

        // Three tabs: two ZhangjieNewFragment pages created with 1 and 2, plus the test-point
        // page; the titles below follow the same order.
        List<Fragment> list = new ArrayList<>();
        list.add(ZhangjieNewFragment.newInstance(1));
        list.add(ZhangjieNewFragment.newInstance(2));
        list.add(new TestPointFrament());
        FragmentListPagerAdapter flpa = new FragmentListPagerAdapter(getChildFragmentManager(), list, null);
        flpa.setTitles(new String[]{"章节课", "讲义", "考点练习"});
        study_new_viewpager.setAdapter(flpa);
        // With three pages, a limit of 3 keeps every page alive, so moving between tabs never
        // recreates them.
        study_new_viewpager.setOffscreenPageLimit(3);
        study_new_tabLayout.setupWithViewPager(study_new_viewpager);
        // The first child of TabLayout is the strip that holds the tab views; dividers are drawn
        // between tabs only, inset by 8 dp.
        LinearLayout linearLayout = (LinearLayout) study_new_tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(
                AppUtils.getAppContext(), R.drawable.item_tab_line_divide));
        linearLayout.setDividerPadding(AppUtils.dpToPx(8.0));

        // Subscribes only after binding, because both handlers write to bound views.
        subscribeEvents();
        // MainActivity's module list is preferred; if it is null or empty, the list that
        // updateModules saved in the arguments is used. Outside MainActivity no modules are shown.
        if (getActivity() instanceof MainActivity) {
            List<AppConfigBean.Data.Modules> moudules = ((MainActivity) getActivity()).getModules();
            if (moudules != null && moudules.size() > 0) {
                showModules(moudules);
            } else {
                if (getArguments() != null) {
                    showModules((List<AppConfigBean.Data.Modules>) getArguments().getSerializable("moudules"));
                }
            }
        }
        study_new_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Both subscriptions listen on string-keyed RxBus channels and deliver on the main thread,
     * because their handlers change views.
     */
    private void subscribeEvents() {
        noChapterSubscription = RxBus.getInstance()
                .register("studyFragment_noChapter", StudyChapterBean.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<StudyChapterBean>() {
                    @Override
                    public void call(StudyChapterBean studyChapterBean) {
                        showChapterData(studyChapterBean);
                    }
                });
        lastStudySubscription = RxBus.getInstance()
                .register("StudyFragment_Continue_LastStudy", ChapterLastStudyBean.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChapterLastStudyBean>() {
                    @Override
                    public void call(ChapterLastStudyBean chapterLastStudyBean) {
                        // The banner needs a non-empty lastStudyId. Its key joins status,
                        // username, "abc" and the subject id: for example status 2, user "u1" and
                        // subject "s9" give "2u1abcs9". If an earlier dismiss appended that key to
                        // Constants.currentSetting, the banner stays hidden.
                        if (chapterLastStudyBean != null && !TextUtils.isEmpty(chapterLastStudyBean.lastStudyId)) {
                            lastStudy = chapterLastStudyBean;
                            main_last_textview.setText(!TextUtils.isEmpty(chapterLastStudyBean.lastTitle) ? chapterLastStudyBean.lastTitle : "");
                            String setting = chapterLastStudyBean.status + AppUtils.getUsername() + "abc" + AppUtils.getSubjectId();
                            if (!TextUtils.isEmpty(Constants.currentSetting) && Constants.currentSetting.contains(setting)) {
                                main_continue_last_study.setVisibility(View.GONE);
                            } else {
                                main_continue_last_study.setVisibility(View.VISIBLE);
                            }
                        } else {
                            main_continue_last_study.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Uses the same module source order as initViews: MainActivity's list first, then the saved
     * arguments.
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        if (getActivity() instanceof MainActivity) {
            List<AppConfigBean.Data.Modules> moudules = ((MainActivity) getActivity()).getModules();
            if (moudules != null && moudules.size() > 0) {
                showModules(moudules);
            } else {
                if (getArguments() != null)
                    showModules((List<AppConfigBean.Data.Modules>) getArguments().getSerializable("moudules"));
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            if (!(getActivity() instanceof MainActivity)) {
                if (!subjectId.equals(AppUtils.getSubjectId())) {
                    if ("1".equals("2")) {
                        String examId_info = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
                        if (!examId_info.equals(this.examId)) {
                            this.examId = examId_info;
                            presenter.loadNewSubject();
                            DebugLog.logInfo("切换了考试。。。");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if ("1".equals("2")) {
            String examId_info = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
            if (!examId_info.equals(this.examId)) {
                this.examId = examId_info;
                presenter.loadNewSubject();
                DebugLog.logInfo("切换了考试。。。");
            } else {
                presenter.loadStudyUpgrade();
                if (!subjectId.equals(AppUtils.getSubjectId()) && getActivity() instanceof MainActivity) {
                    subjectId = AppUtils.getSubjectId();
                    presenter.loadStudyAd();

                    RxBus.getInstance().post("StudyFragment_Refresh", AppUtils.getSubjectName());
                }
            }
        } else {
            // The upgrade banner is requested again on every resume.
            presenter.loadStudyUpgrade();
        }

        // The chapter list is requested on every resume.
        presenter.loadStudyChapters();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this view from the presenter and ends both bus subscriptions, so that later
        // events do not reach this fragment's views.
        presenter.detachView();
        AppUtils.unsubscribeQuietly(noChapterSubscription);
        AppUtils.unsubscribeQuietly(lastStudySubscription);
    }

    @OnClick({R.id.imageView_title_right, R.id.study_fragment_adimage, R.id.study_fragment_adimage_new, R.id.study_ad_canel, R.id.study_upgrade_confirm, R.id.study_upgrade_confirm_new, R.id.main_last_continue_click, R.id.main_dismiss_last_button, R.id.study_ad_canel_new, R.id.textview_title_bar, R.id.imageview_title_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                startActivity(new Intent(AppUtils.getAppContext(), SelectExamActivity.class));
                break;
            case R.id.textview_title_bar:
                // With no subject loaded yet, a title tap retries the subject request; otherwise
                // it toggles the popup and flips the arrow icon to match.
                if (TextUtils.isEmpty(selectedSubjectName)) {
                    presenter.loadNewSubject();
                } else {
                    if (popup.isShowing()) {
                        titleText.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw), R.attr.colorData), null);
                        popup.dismiss();
                        return;
                    }
                    titleText.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.main_arrow_up), R.attr.colorData), null);
                    popup.showAt(main_title);
                }
                break;
            case R.id.study_upgrade_confirm:
            case R.id.study_upgrade_confirm_new:
                NavigationUtils.openUpgrade(getActivity());
                break;
            case R.id.study_ad_canel:
                study_ad_rll.setVisibility(View.GONE);
                break;
            case R.id.study_fragment_adimage:
            case R.id.study_fragment_adimage_new:
                // Relies on showAd having stored adBean with at least one entry.
                NavigationUtils.handleStudyAd(adBean.Data.get(0));
                break;
            case R.id.imageView_title_right:
                TitlePopupWindow windowUtil = new TitlePopupWindow(getActivity(), Constants.Mode1);
                // The menu is given the base URL with the app signature added as the "sign" query
                // parameter.
                windowUtil.show(imageView_title_right, UrlConfig.zhuntikuUrl + "?sign=" + AppUtils.getAppSign());
                break;
            case R.id.main_last_continue_click:
                // Status 1 and 2 both open the chapter detail, differing only in the boolean
                // passed; status 3 opens the test-point screen with the id; any other status does
                // nothing.
                if (lastStudy != null && !TextUtils.isEmpty(lastStudy.lastStudyId)) {
                    switch (lastStudy.status) {
                        case 1:
                            presenter.openChapterDetail(getActivity(), true, lastStudy.lastStudyId);
                            break;
                        case 2:
                            presenter.openChapterDetail(getActivity(), false, lastStudy.lastStudyId);
                            break;
                        case 3:
                            startActivity(new Intent(AppUtils.getAppContext(), TestPointActivity.class).putExtra("lastStudyId", lastStudy.lastStudyId));
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.main_dismiss_last_button:
                // Appends this banner's key plus a comma to Constants.currentSetting, so later
                // last-study events for the same status, user and subject keep the banner hidden;
                // the banner slides out and is set to GONE when the animation ends.
                String setting = lastStudy.status + AppUtils.getUsername() + "abc" + AppUtils.getSubjectId();
                Constants.currentSetting += setting + ",";
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.study_cancel_history);
                main_continue_last_study.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        main_continue_last_study.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                break;
            case R.id.study_ad_canel_new:
                study_ad_rll_new.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI so that share flows started from this
        // screen receive their result.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * titleBar is assigned only in initViews, so a non-null value means the views are
     * bound. Before that, the list is stored in the arguments under "moudules", and
     * initViews reads it back when the activity has no modules.
     */
    public void updateModules(List<AppConfigBean.Data.Modules> moudules) {
        if (titleBar != null) {
            showModules(moudules);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("moudules", (Serializable) moudules);
            setArguments(bundle);
        }
    }

    /**
     * Page count is the module count divided by 8, rounded up: 17 modules give 17/8 = 2, and since
     * 16 < 17 the count becomes 3, so three dots are shown; 8 modules give one page, and the dots
     * are hidden. Any exception, such as a null list reaching size(), is caught and printed.
     */
    private void showModules(List<AppConfigBean.Data.Modules> moudules) {
        try {
            if (adapter == null)
                adapter = new ModulePagerAdapter(getChildFragmentManager());
            adapter.setModules(moudules);
            adapter.notifyDataSetChanged();
            //初始化点点
            int length = moudules.size() / 8;//1/8=0
            if (length * 8 < moudules.size()) {
                length++;
            }
            if (length > 1) {
                createDots(length);
                study_fragment_dots.setVisibility(View.VISIBLE);
            } else {
                study_fragment_dots.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createDots(int length) {
        // Clears the old dots first, so each call leaves exactly length dots, with the first one
        // tinted as focused.
        study_fragment_dots.removeAllViews();
        ivs = new ImageView[length];
        for (int i = 0; i < length; i++) {
            iv = new ImageView(getActivity());
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ivs[i] = iv;
            if (i == 0) {
                ivs[i].setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.page_indicator_focused), R.attr.colorTheme));
            } else {
                ivs[i].setImageDrawable(AppUtils.getDrawable(R.mipmap.page_indicator));
            }
            study_fragment_dots.addView(ivs[i]);
        }
    }

    /**
     * Does nothing until titleText is bound. singleOrdouble 1 selects the exam with no group, 2
     * also passes the group id, and any other value leaves the popup selection unchanged; the
     * refresh event is posted in every case.
     */
    public void handleSelectResult(Intent intent) {
        if (titleText != null) {
            String examId = intent.getStringExtra("selectId");
            String ExamName = intent.getStringExtra("selectName");
            titleText.setText("" + ExamName);
            int tag = intent.getIntExtra("singleOrdouble", 0);
            if (tag == 1) {
                popup.setSelectedIds("", examId);
            } else if (tag == 2) {
                popup.setSelectedIds(intent.getStringExtra("groupID"), examId);
            }
            //弹窗选择之后，通知其他模块更新
            RxBus.getInstance().post("StudyFragment_Refresh", ExamName);
        }
    }

    @Override
    public void showLoading() {
        AppUtils.showDialog(loadingDialog);
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(loadingDialog);
    }

    @Override
    public void showToast(String headerMessage) {
        toastHelper.showToast(headerMessage);
    }

    @Override
    public void onSuccess(int code) {
        if (code == Constants.RequestCode) {

        }
    }

    @Override
    public void onItemSelectClick(String subjectName, String subjectGroupId, int level, String subjectCode, String id, int checkCount) {
        // Updates the title, reloads the upgrade banner for the new subject, notifies other pages,
        // and lets MainActivity check whether the subject changed.
        titleText.setText(subjectName);
        presenter.loadStudyUpgrade();
        RxBus.getInstance().post("StudyFragment_Refresh", subjectName);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).checkSubjectChanged();
        }
    }

    //科目选择弹窗消失
    @Override
    public void onDismiss() {
        // Runs on every dismissal, including taps outside the popup, so the arrow always returns
        // to pointing down.
        titleText.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw), R.attr.colorData), null);
    }

    //当前的页面被滑动时如何处理
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Only the previous and the new dot are redrawn; currentPage then tracks the new position.
     */
    @Override
    public void onPageSelected(int position) {
        DebugLog.logInfo("position:" + position);
        if (currentPage != position) {
            ivs[currentPage].setImageDrawable(AppUtils.getDrawable(R.mipmap.page_indicator));
            ivs[position].setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.page_indicator_focused), R.attr.colorTheme));
            currentPage = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void bindSubject(NewSubjectGetBean newSubjectGetBean) {
        // The popup parses the subject list and works out the current selection; the title and the
        // refresh event both take its subject name.
        popup.setData(newSubjectGetBean);
        titleText.setText(popup.getSubjectName());
        // Stores the selected subject id in selectedSubjectName; once it is non-empty, a title tap
        // opens the popup instead of reloading.
        selectedSubjectName = popup.getSubjectId();
        RxBus.getInstance().post("StudyFragment_Refresh", popup.getSubjectName());
    }

    /**
     * The stored subject was changed elsewhere (the exam screen) within the same exam: the subject
     * list is loaded again, and bindSubject updates the popup and the title and notifies the pages.
     */
    public void reloadSubjectIfChanged() {
        if (popup != null && !AppUtils.getSubjectId().equals(popup.getSubjectId())) {
            presenter.loadNewSubject();
        }
    }

    @Override
    public void refreshSubjectId() {
        // Keeps the stored subject id in step with AppUtils after the presenter reports a change.
        subjectId = AppUtils.getSubjectId();
    }

    public void showChapterData(StudyChapterBean studyChapterBean) {
        // ResultCode 0 means success: the title and the popup selection are restored from the
        // subject name and group id stored in preferences.
        if (studyChapterBean.ResultCode == 0) {
            String subjectName = (String) SpUtils.get(AppUtils.getAppContext(), "subjectName", "");
            String subjectGroupId = (String) SpUtils.get(AppUtils.getAppContext(), "subjectGroupId", "");
            titleText.setText(subjectName);
            popup.setSelectedIds(subjectGroupId, AppUtils.getSubjectId());

            // Chapter content is shown when the class-hours list is non-empty or PreviousYear is
            // positive; otherwise the module grid replaces it and the last-study banner is hidden.
            if ((studyChapterBean.Data.ClassHoursList != null && studyChapterBean.Data.ClassHoursList.size() > 0) || studyChapterBean.Data.PreviousYear > 0) {
                fragment_study_rootviewll.setVisibility(View.GONE);
                fragment_study_showzhangjie.setVisibility(View.VISIBLE);
            } else {
                main_continue_last_study.setVisibility(View.GONE);
                fragment_study_rootviewll.setVisibility(View.VISIBLE);
                fragment_study_showzhangjie.setVisibility(View.GONE);

                if (getActivity() instanceof MainActivity) {
                    // Six or fewer modules use two columns (6 modules make 3 rows), and seven or
                    // more use three; a null module list also takes the three-column branch.
                    if (((MainActivity) getActivity()).getModules() != null && ((MainActivity) getActivity()).getModules().size() <= 6) {
                        fragment_study_newrcv.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
                    } else {
                        fragment_study_newrcv.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
                    }
                    moduleAdapter.setModules(((MainActivity) getActivity()).getModules());
                    moduleAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // On failure the chapter container stays visible, the module grid and the banner are
            // hidden, and the server message is shown as a toast.
            main_continue_last_study.setVisibility(View.GONE);
            fragment_study_rootviewll.setVisibility(View.GONE);
            fragment_study_showzhangjie.setVisibility(View.VISIBLE);

            showToast("" + studyChapterBean.Message);
        }
    }

    @Override
    public void setFindTabVisible(boolean isVisible) {
        // Only MainActivity owns the tab bar, so in any other host the call is ignored.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setFindTabVisible(isVisible);
        }
    }

    @Override
    public void showUpgrade(boolean show, String desc, int rank) {
        // The old and new upgrade banners are always set together; rank becomes the progress
        // value, and outside MainActivity both banners stay hidden.
        if (show && getActivity() instanceof MainActivity) {
            study_upgrade_ll.setVisibility(View.VISIBLE);
            study_upgrade_ll_new.setVisibility(View.VISIBLE);

            study_upgrad_title.setText("" + desc);
            study_upgrad_title_new.setText("" + desc);
            study_upgrade_progress.setProgress(rank);
            study_upgrade_progress_new.setProgress(rank);
        } else {
            study_upgrade_ll.setVisibility(View.GONE);
            study_upgrade_ll_new.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAd(boolean show, String url, StudyADBean adBean) {
        // The bean is stored before the visibility check so that a later ad click can read it.
        // When shown, both ad images load the first entry's image.
        this.adBean = adBean;
        if (getActivity() instanceof MainActivity) {
            if (show) {
                AppUtils.loadImage(study_fragment_adimage, adBean.Data.get(0).img);
                AppUtils.loadImage(study_fragment_adimage_new, adBean.Data.get(0).img);
                study_ad_rll.setVisibility(View.VISIBLE);
                study_ad_rll_new.setVisibility(View.VISIBLE);
            } else {
                study_ad_rll.setVisibility(View.GONE);
                study_ad_rll_new.setVisibility(View.GONE);
            }
        } else {
            study_ad_rll.setVisibility(View.GONE);
            study_ad_rll_new.setVisibility(View.GONE);
        }
    }

    @Override
    public View getTitleRightView() {
        // Exposes the title's right-hand icon so the host can anchor views to it.
        return imageView_title_right;
    }
}
