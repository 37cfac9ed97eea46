/*
 * Main screen that links a bottom RadioGroup to a ViewPager through two listeners: checking a tab
 * moves the pager, and selecting a page checks the matching tab. The presenter starts the
 * configuration request, and the pager gets its adapter only in showCachedModules; until then
 * selectPage stores any requested page in pendingPage. The exam id captured at creation is
 * compared with the saved one on new intents and on return from subject selection, and a change
 * restarts the activity. Activity results and teardown also go through the presenter and the
 * application's activity registry.
 */
package cn.miteren.zhuntiku;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.miteren.adapter.MainFragmentPagerAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.AppConfigBean;
import cn.miteren.dialogfragment.StudyZhunConcernFragment;
import cn.miteren.fragment.FindFragment;
import cn.miteren.fragment.MyselfFragment;
import cn.miteren.fragment.StudyZhunFragment;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.retrofit.presenter.MainContract;
import cn.miteren.retrofit.presenter.MainPresenter;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.RxBus;

import com.umeng.socialize.UMShareAPI;

import java.util.List;

/**
 * 主界面：ViewPager 承载 MainPresenter.getFragments() 的页面（0 学习、1 课程、2 直播、我的），
 * 发现页 FindFragment 插在"我的"之前，由 setFindTabVisible 控制显示。
 * 页面在应用配置（模块）返回后才建立；以 "mainActivity" 登记在 SysApplication。
 */
public class MainActivity extends BaseActivity implements MainContract.MainView,
        RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    /**
     * 进入主界面的来源：1 = 科目选择后返回（SubjectActivity 设置），onResume 时检查考试是否切换。
     */
    public static int pageSource = 0;

    /**
     * FIND_PAGE is where FindFragment is inserted into the presenter's list, which moves the
     * myself page to index 4; both values also index tabs, so the tab order must match the page
     * order.
     */
    private static final int FIND_PAGE = 3;
    private static final int MYSELF_PAGE = 4;

    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private TextView emptyView;
    // 按页面顺序排列：学习、课程、直播、发现、我的
    private RadioButton[] tabs;

    private MainPresenter presenter;
    private List<Fragment> fragments;
    private List<AppConfigBean.Data.Modules> modules;
    /**
     * Exam id at creation, compared with AppUtils.getExamId() to detect an exam switch.
     */
    private String examId;
    /**
     * Page requested before the fragments exist; -1 means none, and showCachedModules then falls
     * back to page 0.
     */
    private int pendingPage = -1;
    /**
     * Last visible page, used to go back when a swipe lands on a hidden tab's page.
     */
    private int lastPage = 0;
    /**
     * Makes sure the course advert is requested only on the first visit to the course page in this
     * activity instance.
     */
    private boolean courseAdLoaded = false;
    private long lastBackPressTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_tabs;
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
        emptyView = (TextView) findViewById(R.id.main_empty);
        tabs = new RadioButton[]{(RadioButton) findViewById(R.id.main_tab_study), (RadioButton) findViewById(R.id.main_tab_course),
                (RadioButton) findViewById(R.id.main_tab_live), (RadioButton) findViewById(R.id.main_tab_find),
                (RadioButton) findViewById(R.id.main_tab_myself)};
        // BaseActivity 已登记本界面，这里再登记名字供 containsActivityName("mainActivity") 判断
        SysApplication.getInstance().addActivityWithName(this, Constants.MainActivityKey);
        examId = AppUtils.getExamId();
    }

    @Override
    public void initListeners() {
        radioGroup.setOnCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry hides the empty view and requests the configuration again;
                // showEmptyView brings the view back only if the fragments are still missing.
                emptyView.setVisibility(View.GONE);
                presenter.loadAppConfig();
            }
        });
    }

    @Override
    protected void initNetData() {
        // The presenter is attached before any request so its callbacks can reach this view.
        presenter = new MainPresenter();
        presenter.attachView(this);
        presenter.initThirdPartyConfig();
        presenter.initDownloadPath(this);
        presenter.loadTouristLogin();
        presenter.loadAppConfig();
        presenter.checkUpdate(this);
        presenter.loadAd(0, this, "study");
        presenter.loadShareConfig();
        presenter.startRefreshTimer();
        presenter.loadOrderCount(this);
        if (DebugLog.infoLevel == 1) {
            presenter.initHuaweiClient(this);
        }
        // Runs after the requests start; a page extra that arrives before the configuration is
        // stored in pendingPage by selectPage.
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent in handleIntent return this intent instead of the original
        // one.
        setIntent(intent);
        // 考试已切换时整个主界面按新考试重建，新实例再处理这个 intent
        if (!examId.equals(AppUtils.getExamId())) {
            restartActivity();
            return;
        }
        handleIntent();
    }

    /**
     * 处理 page（选中页）、showConcernDialog（关注考试提示）和 deep link 的 param。
     */
    private void handleIntent() {
        Intent intent = getIntent();
        int page = intent.getIntExtra("page", -1);
        if (page >= 0) {
            selectPage(page);
        }
        if (intent.getBooleanExtra("showConcernDialog", false)) {
            // Removing the extra means the concern dialog is requested only once, even if
            // handleIntent runs again for the same intent.
            intent.removeExtra("showConcernDialog");
            presenter.loadExamConcern();
        }
        if (!TextUtils.isEmpty(intent.getDataString())) {
            presenter.parseDeepLink(this, intent.getDataString());
            // Clearing the data stops the same deep link from being parsed again.
            intent.setData(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pageSource is static and is reset before the check, so one return from subject selection
        // triggers exactly one check.
        if (pageSource == 1) {
            pageSource = 0;
            checkSubjectChanged();
        }
    }

    /**
     * 考试变了（科目选择里换了考试）就重建主界面；同一考试内换了科目时学习页按新科目重取科目，
     * 各页面再通过它发的 "StudyFragment_Refresh" 自行刷新。
     */
    public void checkSubjectChanged() {
        if (!examId.equals(AppUtils.getExamId())) {
            restartActivity();
        } else if (fragments != null) {
            ((StudyZhunFragment) fragments.get(0)).reloadSubjectIfChanged();
        }
    }

    public List<AppConfigBean.Data.Modules> getModules() {
        return modules;
    }

    public View getStudyFragmentView() {
        // Null until the configuration has created the fragments; the fragment's own view may also
        // still be null.
        return fragments == null ? null : fragments.get(0).getView();
    }

    public void setFindTabVisible(boolean visible) {
        // Hiding the tab does not remove the page: onPageSelected sends swipes into it back to the
        // last page, and if the page is current the screen jumps to page 0.
        tabs[FIND_PAGE].setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible && viewPager.getCurrentItem() == FIND_PAGE) {
            selectPage(0);
        }
    }

    /**
     * ShowCourse 决定课程页，ShowCharge 决定收费的直播页是否显示。
     */
    @Override
    public void showModules(List<AppConfigBean.Data.Modules> modules, boolean showCourse, boolean showCharge) {
        // Tab 2 is the live page.
        tabs[2].setVisibility(showCharge ? View.VISIBLE : View.GONE);
        showCachedModules(modules, showCourse);
    }

    @Override
    public void showCachedModules(List<AppConfigBean.Data.Modules> modules, boolean showCourse) {
        // Modules are updated on every call, but the fragments and adapter are built only the
        // first time, so later configuration results only change tab visibility.
        this.modules = modules;
        tabs[1].setVisibility(showCourse ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(View.GONE);
        if (fragments == null) {
            fragments = presenter.getFragments();
            // Inserting at index 3 moves the next page to index 4; List.add at this index needs at
            // least three fragments from the presenter.
            fragments.add(FIND_PAGE, new FindFragment());
            viewPager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), fragments));
            // An offscreen limit equal to the page count keeps every page alive, so switching tabs
            // does not recreate them.
            viewPager.setOffscreenPageLimit(fragments.size());
            // Now that the fragments exist, selectPage checks the tab, and the check listener then
            // moves the pager.
            selectPage(pendingPage >= 0 ? pendingPage : 0);
        }
    }

    @Override
    public void showEmptyView() {
        // Once the pages exist, a later failure leaves them in place instead of covering them with
        // the empty view.
        if (fragments == null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigLoadFailed() {
        hideLoading();
    }

    @Override
    public void onTouristLoginSuccess() {
        // 游客账号建立后让学习页按新用户重新加载；"我的"页已显示时（配置先到）改写用户名
        RxBus.getInstance().post("StudyFragment_Refresh", AppUtils.getSubjectName());
        // The myself page is updated only when it is resumed, so a page that has not been shown
        // yet is skipped.
        if (fragments != null && fragments.get(MYSELF_PAGE).isResumed()) {
            ((MyselfFragment) fragments.get(MYSELF_PAGE)).showUserName();
        }
    }

    @Override
    public void showExamConcern(String concernExamInfo, String examId) {
        if (!isFinishing()) {
            StudyZhunConcernFragment.newInstance(concernExamInfo, examId).show(getSupportFragmentManager(), "concern");
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showLoading() {
        dialogHelper.showLoading();
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(dialogHelper);
    }

    @Override
    public void showToast(String msg) {
        toastHelper.showToast(msg);
    }

    private void selectPage(int page) {
        if (fragments == null) {
            pendingPage = page;
        } else if (page >= 0 && page < tabs.length) {
            radioGroup.check(tabs[page].getId());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every tab is recoloured each time: the checked one gets the accent colour and the rest
        // grey.
        for (int i = 0; i < tabs.length; i++) {
            boolean checked = tabs[i].getId() == checkedId;
            tabs[i].setTextColor(checked ? AppUtils.getColor(R.color.colorAccount) : 0xff999999);
            // Without fragments the pager has no adapter, so only the colours change.
            if (checked && fragments != null) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // 隐藏的页不能滑进去，退回上一页
        if (tabs[position].getVisibility() != View.VISIBLE) {
            // Example: a swipe from page 2 onto a hidden find page at 3 sets the pager back to 2.
            viewPager.setCurrentItem(lastPage);
            return;
        }
        lastPage = position;
        // Checking the tab fires onCheckedChanged, which moves the pager to the index it is
        // already on.
        tabs[position].setChecked(true);
        // The course advert is requested only on the first visit to page 1.
        if (position == 1 && !courseAdLoaded) {
            courseAdLoaded = true;
            presenter.loadAd(1, this, "course");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes first to the presenter, then to the study page when it is the subject
        // request, then to the share library.
        presenter.onActivityResult(requestCode, resultCode, data);
        // 学习页科目弹窗的"更多科目"（SubjectSelectPopup 以请求码 99 打开，选中后结果码 100）
        if (requestCode == 99 && resultCode == 100 && fragments != null) {
            ((StudyZhunFragment) fragments.get(0)).handleSelectResult(data);
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 不在第一页时先回到第一页；在第一页 2 秒内连按两次退出
            if (fragments != null && viewPager.getCurrentItem() > 0) {
                // Selecting page 0 checks the first tab, and the pager follows through
                // onCheckedChanged.
                selectPage(0);
            } else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                showToast("再按一次退出程序");
                // The timer restarts only when the toast is shown, so a press more than 2 seconds
                // later shows the toast again.
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // A second press within 2000 ms of the toast closes every registered activity.
                SysApplication.finishAllActivities();
            }
            // Back is always consumed here, so the default finish never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        // Removing the name makes containsActivityName stop reporting the main screen.
        SysApplication.getInstance().removeActivityName(Constants.MainActivityKey);
        // addActivityWithName 又把本界面放进了一次 activityStack，BaseActivity.onDestroy 只移除一次
        SysApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
