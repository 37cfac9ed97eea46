/*
 * Drives a study home screen: a title bar with a subject picker, a paged grid of modules with page
 * dots, an ad banner, a recent-study card, a recommended-course list, a cart summary and an
 * upgrade banner. onCreateView starts a chain of requests. The subject reply selects a subject and
 * then loads the study page and the ad. A successful study-page reply loads the cart, and the cart
 * reply passes the ids already in the cart to the course adapter. Every HTTP reply comes back as a
 * JSON string in msg.obj on the shared handler, tagged with a msg code, and is parsed with Gson.
 * onResume reloads subjects when the stored exam id has changed.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.activity.Activity_buy_list;
import cn.miteren.activity.SelectExamActivity;
import cn.miteren.activity.SelectSelfCourseActivity;
import cn.miteren.activity.SelfExamCourseDetailActivity;
import cn.miteren.activity.SelfExamSectionDetailActivity;
import cn.miteren.adapter.CourseRecommendAdapter;
import cn.miteren.adapter.ModulePagerAdapter;
import cn.miteren.bean.AppConfigBean;
import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.CartBuyBean;
import cn.miteren.bean.CartStatusBean;
import cn.miteren.bean.ClassHoursList;
import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.bean.StudyADBean;
import cn.miteren.bean.StudyChapterBean;
import cn.miteren.bean.StudySelfRecommendBean;
import cn.miteren.bean.StudyUpGradeBean;
import cn.miteren.interf.SubjectSelectInterface;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LoginPromptDialog;
import cn.miteren.utils.NavigationUtils;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.TitlePopupWindow;
import cn.miteren.utils.UnlockDialog;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.FullyLinearLayoutManager;
import cn.miteren.view.SubjectSelectPopup;
import cn.miteren.view.WrapContentHeightViewPager;
import cn.miteren.zhuntiku.MainActivity;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Acts as the click listener for all of its own views, so each clickable view is routed through
 * the single onClick switch by view id.
 */
public class StudyFragment extends Fragment implements View.OnClickListener {
    private TextView titleText;
    private ImageView rightIcon;
    private LoadingDialog loadingDialog;
    private CustomToast toast;
    private View rootView;
    /**
     * Cached copy of the stored "examId" preference; onResume compares it with the stored value to
     * detect a change of exam.
     */
    private String examId;
    /**
     * Last parsed study-page reply; the recent-record and continue-study clicks read its Recent
     * entry.
     */
    private StudySelfRecommendBean recommendBean;

    private String sign;

    private TextView selectClassText, cartText, lastNameText, lastProgressText, continueStudyText;
    private ImageView adImage, lastRecordImage;
    private LinearLayout lastLayout;
    private ProgressBar lastProgress;
    private RelativeLayout rootLayout;
    private StudyADBean adBean;
    private RecyclerView customOrderList;
    private CourseRecommendAdapter recommendAdapter;
    private ClassHoursList classHours;
    private StudyChapterBean chapterBean;
    /**
     * Empty means no subject is loaded yet; a title click then reloads the subjects instead of
     * opening the popup.
     */
    private String selectedSubjectId;
    private SubjectSelectPopup subjectPopup;

    /**
     * Request tags: each load method hands one to HttpHelper, and handleMessage switches on
     * msg.what to match the reply. The handler is also passed to CourseRecommendAdapter and
     * NavigationUtils.insertUnlockHistory, so codes this class never requests itself can still
     * arrive.
     */
    private final int msgSubject = 1;
    private final int msgAd = 5;
    private final int msgShare = 6;
    private final int msgTimer = 7;
    private final int msgPlaceholder = 8;
    private final int msgSelfStudy = 9;
    private final int msgCart = 10;
    private final int msgCartStatus = 11;
    private ImageView dotView, adCancel;
    /**
     * One dot per pager page, rebuilt by createDots; onPageSelected indexes it by page position.
     */
    private ImageView[] dotViews;
    private List<Map.Entry<Integer, Integer>> entryList;
    private Map<Integer, Integer> entryMap;
    /**
     * Index of the dot that is currently tinted as focused.
     */
    private int currentPage = 0;
    private LinearLayout dotsLayout;
    private RelativeLayout adLayout;
    private ModulePagerAdapter pagerAdapter;
    private WrapContentHeightViewPager viewPager;

    private LinearLayout upgradeLayout;
    private TextView upgradeTitle, upgradeConfirm;
    private ProgressBar upgradeProgress;
    private TitleBar titleBar;
    private boolean autoRefresh = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "examId" default of "" keeps examId non-null, so the equals call in onResume has a
        // string to work with.
        chapterBean = new StudyChapterBean();
        examId = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
        loadingDialog = new LoadingDialog(getActivity());
        toast = new CustomToast(getActivity());
        // The popup is built before the view exists; its select listener writes to titleText,
        // which only gets set in onCreateView.
        initPopup();
    }

    private void initPopup() {
        subjectPopup = new SubjectSelectPopup(getActivity(), true);
        subjectPopup.setSelectListener(new SubjectSelectInterface() {
            @Override
            public void onItemSelectClick(String selectName, String selectId, int singleOrDouble, String singleSubjectId, String doubleSubjectId, int clickType) {
                DebugLog.logInfo("选择的的selectName：" + selectName + ";selectId:" + selectId);
                // Choosing a subject updates the title and the id, then refreshes both the upgrade
                // banner and the study page for that subject.
                titleText.setText(selectName);
                selectedSubjectId = selectId;
                loadUpgradeStatus();
                loadStudyPage();
            }
        });
        subjectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Puts the down arrow back however the popup was closed, so the arrow stays in
                // step with the toggle in onClick.
                titleText.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw), R.attr.colorData), null);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.logInfo("StudyFragment onCreateView");
        rootView = AppUtils.inflateView(R.layout.fragment_study);
        titleBar = new TitleBar(rootView);
        titleBar.setTitle("点击获取数据");
        titleText = titleBar.getTitleText();
        titleText.setOnClickListener(this);
        titleText.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw), R.attr.colorData), null);
        rightIcon = titleBar.getRightImage();
        rightIcon.setImageResource(R.mipmap.title_more);
        rightIcon.setOnClickListener(this);
        // always false: the back button is never wired up here
        if ("1".equals("2")) {
            titleBar.getBackButton().setImageResource(R.mipmap.left_main);
            titleBar.getBackButton().setOnClickListener(this);
        }
        pagerAdapter = new ModulePagerAdapter(getChildFragmentManager());
        viewPager = (WrapContentHeightViewPager) rootView.findViewById(R.id.study_fragment_gv);
        // The host must be a MainActivity; with any other host activity this cast throws.
        pagerAdapter.setModules(((MainActivity) getActivity()).getModules());
        viewPager.setAdapter(pagerAdapter);
        dotsLayout = (LinearLayout) rootView.findViewById(R.id.study_fragment_dots);
        upgradeLayout = (LinearLayout) rootView.findViewById(R.id.self_study_upgrade_ll);
        upgradeTitle = (TextView) rootView.findViewById(R.id.self_study_upgrad_title);
        upgradeProgress = (ProgressBar) rootView.findViewById(R.id.self_study_upgrade_progress);
        upgradeConfirm = (TextView) rootView.findViewById(R.id.self_study_upgrade_confirm);
        upgradeConfirm.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                DebugLog.logInfo("position:" + position);
                // Switches the focus image from the old page's dot to the new one. For example,
                // moving from page 0 to page 1 untints dot 0 and tints dot 1.
                if (currentPage != position) {
                    dotViews[currentPage].setImageDrawable(AppUtils.getDrawable(R.mipmap.page_indicator));
                    dotViews[position].setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.page_indicator_focused), R.attr.colorTheme));
                    currentPage = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
        DebugLog.logInfo("初始化OnCreateView");
        adCancel = (ImageView) rootView.findViewById(R.id.study_ad_canel);
        adCancel.setOnClickListener(this);
        adLayout = (RelativeLayout) rootView.findViewById(R.id.study_ad_rll);
        adImage = (ImageView) rootView.findViewById(R.id.study_fragment_adimage);
        adImage.setOnClickListener(this);
        selectClassText = (TextView) rootView.findViewById(R.id.fragment_study_selectclass);
        cartText = (TextView) rootView.findViewById(R.id.fragment_study_cart);
        customOrderList = (RecyclerView) rootView.findViewById(R.id.fragment_study_customorder);
        customOrderList.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        // The list does not take part in nested scrolling, so the enclosing layout handles the
        // scrolling.
        customOrderList.setNestedScrollingEnabled(false);
        lastNameText = (TextView) rootView.findViewById(R.id.study_last_name);
        lastRecordImage = (ImageView) rootView.findViewById(R.id.study_lastrecord);
        lastRecordImage.setOnClickListener(this);
        lastProgressText = (TextView) rootView.findViewById(R.id.study_last_progress_text);
        continueStudyText = (TextView) rootView.findViewById(R.id.study_last_continuestudy);
        continueStudyText.setOnClickListener(this);
        lastLayout = (LinearLayout) rootView.findViewById(R.id.study_last_ll);
        lastProgress = (ProgressBar) rootView.findViewById(R.id.study_last_progress_pb);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.study_fragment_rootview_ll);
        // The adapter receives the handler, the root layout and the cart label, so the
        // recommendation rows can post messages back here and reach the cart view.
        recommendAdapter = new CourseRecommendAdapter(getActivity(), handler, rootLayout, cartText);
        customOrderList.setAdapter(recommendAdapter);
        selectClassText.setOnClickListener(this);
        cartText.setOnClickListener(this);
        // Html.fromHtml renders a two-line label: a larger dark title above a small grey subtitle.
        selectClassText.setText(Html.fromHtml("<font color='#333333'><big>选课中心</big></font><br><font color='#999999'><small>精准知识结构分析</small></font>"));
        cartText.setText(Html.fromHtml("<font color='#333333'><big>购物车</big></font><br><font color='#999999'><small>购物车为空</small></font>"));
        rootView.findViewById(R.id.fragment_orderforyou).setOnClickListener(this);
        // Starts the request chain: subjects, then the study page and the ad, then the cart.
        loadSubjects();
        List<AppConfigBean.Data.Modules> list = ((MainActivity) getActivity()).getModules();
        // Prefers the module list held by MainActivity. When that list is empty, it falls back to
        // the list that setModules stored under "moudules" before the view existed.
        if (list != null && list.size() > 0) {
            applyModules(list);
        } else if (getArguments() != null)
            applyModules((List<AppConfigBean.Data.Modules>) getArguments().getSerializable("moudules"));
        return rootView;
    }

    public void loadSubjects() {
        // The loading dialog is dismissed in the msgSubject or msgAd branch of the handler.
        loadingDialog.showLoading(R.string.msg_load_ing);
        // The exam id is re-read here so the subject list always matches the exam currently
        // stored.
        examId = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
        String url = UrlConfig.coreApiUrl + "Category/GetSubjects?id=" + examId + "&level=1";
        DebugLog.logInfo("获取专业数据url:" + url);
        new HttpHelper(AppUtils.getAppContext(), handler, url, msgSubject).getRequest();
    }

    public void loadCart() {
        String userName = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        // With no stored username, the request is still sent, with an empty username.
        String url = UrlConfig.apiAppUrl + "cart.ashx?t=gets&username=" + userName;
        new HttpHelper(AppUtils.getAppContext(), handler, url, msgCart).getRequest();
    }

    public void loadStudyPage() {
        // Does nothing until the view has been created, because the reply updates views found in
        // onCreateView.
        if (rootView != null) {
            String url = UrlConfig.apiMvcUrl + "STExams/GetStudyPage";
            com.squareup.okhttp.FormEncodingBuilder requestParams = new com.squareup.okhttp.FormEncodingBuilder();
            // A local examId, read fresh from preferences, is used here in place of the field.
            String examId = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
            String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
            // The request is posted only for a user who is logged in. Without a username, the
            // recent card and the recommendations keep whatever they last showed.
            if (!TextUtils.isEmpty(username)) {
                requestParams.add("SpecialtyId", examId);
                requestParams.add("username", username);
                requestParams.add("SysClassId", AppUtils.getUuid());
                requestParams.add("key", AppUtils.buildLoginToken());
                DebugLog.logInfo("requestChapterData url:" + url);
                new HttpHelper(AppUtils.getAppContext(), handler, url, msgSelfStudy).postJsonWithBody(requestParams.build());
            }
            refreshStudy();
        }
    }

    private void refreshStudy() {

    }

    @Override
    public void onResume() {
        super.onResume();
        String selectexamId = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
        // A changed exam reloads subjects, which in turn reloads the study page and the ad.
        // Otherwise only the upgrade banner is refreshed.
        if (!examId.equals(selectexamId)) {
            examId = selectexamId;
            loadSubjects();
        } else
            loadUpgradeStatus();
        // The cart label is refreshed on every resume, whichever branch ran above.
        loadCart();
        // A positive lastActionTime marks an unlock action that has not been handled yet. If more
        // than 10 whole seconds have passed, the unlock is recorded. For example, 12500 ms gives
        // 12 and is recorded, while 10900 ms gives 10 after integer division and only shows the
        // toast and clears shareTag.
        if (UnlockDialog.lastActionTime > 0) {
            if ((new Date().getTime() - UnlockDialog.lastActionTime) / 1000 > 10) {
                NavigationUtils.insertUnlockHistory(UnlockDialog.shareTag, 6, 2, handler);
            } else {
                toast.showToast("啊哦，时间太短，没收到您的好评哦~");
                UnlockDialog.shareTag = "";
            }
            // Resetting to -1 makes each action handled once only.
            UnlockDialog.lastActionTime = -1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.logInfo("StudyFragment onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.logInfo("StudyFragment onDestroy");
        // Drops queued messages, including any pending msgTimer tick, before the handler reference
        // is cleared.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        subjectPopup = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_title_right:
                String sign = (String) SpUtils.get(AppUtils.getAppContext(), "sign", "");
                TitlePopupWindow popupWindow = new TitlePopupWindow(getActivity(), Constants.Mode1);
                // Opens the title menu with the site URL, carrying the app sign as a query
                // parameter.
                popupWindow.show(rightIcon, UrlConfig.zhuntikuUrl + "?sign=" + AppUtils.getAppSign());
                break;
            case R.id.self_study_upgrade_confirm:
                NavigationUtils.openUpgrade(getActivity());
                break;
            case R.id.study_fragment_adimage://广告位
                // Acts on the first ad entry, the same one the msgAd branch displayed.
                NavigationUtils.handleStudyAd(adBean.Data.get(0));
                break;
            case R.id.study_ad_canel:
                adLayout.setVisibility(View.GONE);
                break;
            case R.id.fragment_study_selectclass://选课中心
                startActivity(new Intent(AppUtils.getAppContext(), SelectSelfCourseActivity.class));
                break;
            case R.id.fragment_study_cart://购物车
                // When the "IsVisitor" preference is absent, the default of true treats the user
                // as a visitor and shows the login prompt instead of the cart.
                Boolean isvistior = (Boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", true);
                if (isvistior) {
                    LoginPromptDialog dialog = new LoginPromptDialog(getActivity(), 1);
                    dialog.showPrompt();
                } else {
                    startActivity(new Intent(AppUtils.getAppContext(), Activity_buy_list.class));
                }
                break;
            case R.id.study_lastrecord://最近学习课程
                // Only works after a successful study-page reply that included a Recent entry;
                // otherwise the click is ignored.
                if (recommendBean != null && recommendBean.Data.Recent != null) {
                    Intent intent = new Intent(AppUtils.getAppContext(), SelfExamCourseDetailActivity.class);
                    intent.putExtra("productId", recommendBean.Data.Recent.ProductsId);
                    startActivity(intent);
                }
                break;
            case R.id.study_last_continuestudy://继续学习
                if (recommendBean != null && recommendBean.Data.Recent != null) {
                    Intent intent1 = new Intent(AppUtils.getAppContext(), SelfExamSectionDetailActivity.class);
                    // The recent entry's SysClassId is passed on as the section id to resume at.
                    intent1.putExtra("ProductsId", recommendBean.Data.Recent.ProductsId);
                    intent1.putExtra("SectionId", recommendBean.Data.Recent.SysClassId);
                    startActivity(intent1);
                }
                break;
            case R.id.fragment_orderforyou:
                startActivity(new Intent(AppUtils.getAppContext(), SelectSelfCourseActivity.class));
                break;
            case R.id.textview_title_bar:
                // With no subject loaded, the click retries the subject request. Otherwise it
                // toggles the popup and swaps the arrow between up and down.
                if (TextUtils.isEmpty(selectedSubjectId)) {
                    loadSubjects();
                } else {
                    if (subjectPopup.isShowing()) {
                        titleText.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw), R.attr.colorData), null);
                        subjectPopup.dismiss();
                    } else {
                        titleText.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.main_arrow_up), R.attr.colorData), null);
                        subjectPopup.showAt(rootView.findViewById(R.id.main_title));
                    }
                }
                break;
            case R.id.imageview_title_back:
                startActivity(new Intent(AppUtils.getAppContext(), SelectExamActivity.class));
                break;
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment. Each HTTP reply body arrives as a String in msg.obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgSubject://专业
                    AppUtils.dismissDialog(loadingDialog);
                    String postData = (String) msg.obj;
                    DebugLog.logInfo("StudyFragment subject:" + postData);
                    try {
                        NewSubjectGetBean bean = new Gson().fromJson(postData, NewSubjectGetBean.class);
                        // On success with at least one subject, the popup picks the subject to
                        // use, and the title and id are copied from it.
                        if (bean.ResultCode == 0 && bean.Data != null && bean.Data.size() > 0) {
                            subjectPopup.setData(bean);
                            titleText.setText(subjectPopup.getSubjectName());
                            selectedSubjectId = subjectPopup.getSubjectId();
                            loadStudyPage();
                        } else {
                            // With no subjects, the study page is still requested. The id is
                            // cleared so that a title click retries the subject load.
                            loadStudyPage();
                            selectedSubjectId = "";
                            titleText.setText("暂无科目");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast(AppUtils.getString(R.string.check_net));
                    }
                    // Placed after the try block, so the ad is requested even when the subject
                    // reply fails to parse.
                    loadAd();
                    break;

                case msgAd://广告位
                    AppUtils.dismissDialog(loadingDialog);
                    String AdData = (String) msg.obj;
                    DebugLog.logInfo("StudyFRagment广告位数据:" + AdData);
                    try {
                        adBean = new Gson().fromJson(AdData, StudyADBean.class);
                        // State 1 with at least one entry shows the first image; any other reply
                        // hides the banner.
                        if (adBean.State == 1 && adBean.Data != null && adBean.Data.size() > 0) {
                            ImageLoader.getInstance().displayImage(adBean.Data.get(0).img, adImage);
                            adLayout.setVisibility(View.VISIBLE);
                        } else {
                            adLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case msgShare:
                    AppUtils.dismissDialog(loadingDialog);
                    String info = (String) msg.obj;
                    DebugLog.logInfo("分享结果：" + info);
                    try {
                        AppointmentInfo shareinfo = new Gson().fromJson(info, AppointmentInfo.class);
                        // A share confirmed with ResultCode 0 reloads the study page, so the
                        // course list reflects the share.
                        if (shareinfo.ResultCode == 0) {
                            DebugLog.logInfo("requestChapterData WEB_CHAPTER_DATA 分享成功请求章节课:");
                            loadStudyPage();//重新请求章节课列表
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case msgTimer:
                    // While timerRunning is true, each tick adds one to seconds and schedules the
                    // next tick 1000 ms later. Once the flag is false, the chain stops.
                    if (timerRunning) {
                        seconds++;
                        handler.sendEmptyMessageDelayed(msgTimer, 1000);
                    }
                    break;

                case msgSelfStudy:
                    String jsonData = (String) msg.obj;
                    DebugLog.logInfo("自考学习数据:" + jsonData);
                    try {
                        recommendBean = new Gson().fromJson(jsonData, StudySelfRecommendBean.class);
                        if (recommendBean.ResultCode == 0) {
                            // A successful reply triggers a cart reload, so cart markers are
                            // applied to the recommendations just received.
                            loadCart();
                            if (recommendBean.Data.Recent == null) {
                                lastLayout.setVisibility(View.GONE);
                            } else {
                                lastLayout.setVisibility(View.VISIBLE);
                                lastNameText.setText("最近学习:" + recommendBean.Data.Recent.ProductsTitle);
                                ImageLoader.getInstance().displayImage(recommendBean.Data.Recent.Img, lastRecordImage);
                                // For example, Progress 40 shows "已完成40%" with the section title
                                // on the next line, and the bar is set to 40.
                                lastProgressText.setText(Html.fromHtml("已完成" + recommendBean.Data.Recent.Progress + "%<br/>" + recommendBean.Data.Recent.SectionTitle));
                                lastProgress.setProgress(recommendBean.Data.Recent.Progress);
                            }
                            // An empty or missing recommendation list hides the RecyclerView
                            // instead of leaving it blank.
                            if (recommendBean.Data.Recommend == null || recommendBean.Data.Recommend.size() <= 0) {
                                customOrderList.setVisibility(View.GONE);
                            } else {
                                customOrderList.setVisibility(View.VISIBLE);
                                recommendAdapter.setRecommends(recommendBean.Data.Recommend);
                                recommendAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A non-zero ResultCode hides both the recent card and the
                            // recommendation list.
                            lastLayout.setVisibility(View.GONE);
                            customOrderList.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case msgCart://获取购物车数据
                    String cartsJson = (String) msg.obj;
                    try {
                        CartBuyBean cartInfos = new Gson().fromJson(cartsJson, CartBuyBean.class);
                        if (cartInfos.State == 1 && cartInfos.Data != null) {
                            if (cartInfos.Data.size() <= 0) {
                                cartText.setText(Html.fromHtml("<font color='#333333'><big>购物车</big></font><br><font color='#999999'><small>购物车为空</small></font>"));
                            } else {
                                cartText.setText(Html.fromHtml("<font color='#333333'><big>购物车</big></font><br><font color='#999999'><small>已选" + cartInfos.Data.size() + "件商品点我结算</small></font>"));
                            }
                            // Builds a comma-joined id string with a trailing comma. For example,
                            // products 12 and 34 give "12,34,", and an empty cart gives "".
                            String cartIds = "";
                            for (int i = 0; i < cartInfos.Data.size(); i++) {
                                cartIds += cartInfos.Data.get(i).ProductId + ",";
                            }
                            recommendAdapter.setCartIds(cartIds);
                            recommendAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case msgCartStatus:
                    String statusStr = (String) msg.obj;
                    DebugLog.logInfo("返回购物车信息:" + statusStr);
                    try {
                        CartStatusBean statusBean = new Gson().fromJson(statusStr, CartStatusBean.class);
                        if (statusBean.ResultCode == 0) {
                            // The label shows the cart count, and Count zero or below shows the
                            // empty-cart text. Status 0 reports a removal and 1 an addition; any
                            // other value shows no toast.
                            if (statusBean.Data.Count <= 0) {
                                cartText.setText(Html.fromHtml("<font color='#333333'><big>购物车</big></font><br><font color='#999999'><small>购物车为空</small></font>"));
                            } else {
                                cartText.setText(Html.fromHtml("<font color='#333333'><big>购物车</big></font><br><font color='#999999'><small>已选" + statusBean.Data.Count + "件商品点我结算</small></font>"));
                            }
                            if (statusBean.Data.Status == 0) {
                                toast.showToast("移除商品成功");
                            } else if (statusBean.Data.Status == 1) {
                                toast.showToast("加入购物车成功");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    public void loadAd() {
        // Stores the current sign in the field as well as sending it with the request.
        this.sign = (String) SpUtils.get(AppUtils.getAppContext(), "sign", "");
        String url = UrlConfig.apiAppUrl + "ad.ashx";
        com.squareup.okhttp.FormEncodingBuilder requestParams = new com.squareup.okhttp.FormEncodingBuilder();
        requestParams.add("sign", sign);
        requestParams.add("adtypeid", "20160602173802038");
        requestParams.add("key", AppUtils.buildLoginToken());
        // The reply comes back as msgAd.
        new HttpHelper(AppUtils.getAppContext(), handler, url, msgAd).postJsonWithBody(requestParams.build());
        DebugLog.logInfo("获取图片数据");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so share flows started from this screen can complete.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        DebugLog.logInfo("onActivityResult requestCode:" + requestCode + ";resultCode:" + resultCode);
        // Request code 101 reloads the study page whatever the result code was.
        if (requestCode == 101) {
            loadStudyPage();
        }
        // Request 100 reloads the study page only when the result code is also 100, after a
        // purchase.
        if (requestCode == 100 && resultCode == 100) {

            DebugLog.logInfo("requestChapterData WEB_CHAPTER_DATA 购买章节课成功:");
            loadStudyPage();//重新请求章节课列表
        }
        // A subject picked in another screen, same steps as applySelectedSubject. Mode 1 records
        // no group id and mode 2 records the group id; any other mode leaves the popup's selection
        // unchanged but still reloads the page. data must be non-null here.
        if (requestCode == 99 && resultCode == 100) {
            selectedSubjectId = data.getStringExtra("selectId");
            String selectName = data.getStringExtra("selectName");
            titleText.setText("" + selectName);
            int singleOrdouble = data.getIntExtra("singleOrdouble", 0);
            if (singleOrdouble == 1) {
                subjectPopup.setSelectedIds("", selectedSubjectId);

            } else if (singleOrdouble == 2) {
                subjectPopup.setSelectedIds(data.getStringExtra("groupID"), selectedSubjectId);

            }
            loadStudyPage();
        }
    }

    public void setModules(List<AppConfigBean.Data.Modules> modules) {
        try {
            // Before the view exists, the list is stored in the arguments under "moudules", which
            // onCreateView reads. Once the view exists, the list is applied at once. The catch
            // also absorbs failures such as setArguments refusing a fragment that is already
            // active.
            if (rootView == null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("moudules", (Serializable) modules);
                setArguments(bundle);
            } else {
                applyModules(modules);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyModules(List<AppConfigBean.Data.Modules> modules) {
        try {
            if (pagerAdapter == null) {
                pagerAdapter = new ModulePagerAdapter(getChildFragmentManager());
            }
            // The adapter is always refilled from MainActivity's list, while the page count below
            // comes from the modules parameter.
            pagerAdapter.setModules(((MainActivity) getActivity()).getModules());
            pagerAdapter.notifyDataSetChanged();
            // 8 modules per page
            int pages = modules.size() / 8;
            if (pages * 8 < modules.size()) {
                pages += 1;
            }
            // Dots are shown only when there is more than one page. One page, or zero when the
            // list is empty, hides them.
            if (pages > 1) {
                createDots(pages);
                dotsLayout.setVisibility(View.VISIBLE);
            } else {
                dotsLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createDots(int count) {
        // Clears the old dots first, so repeated calls do not stack extra indicators.
        dotsLayout.removeAllViews();
        dotViews = new ImageView[count];  //画点
        // Clamps the focused dot to the last page. For example, a pager on item 3 with only 2
        // pages focuses dot 1.
        currentPage = Math.min(viewPager.getCurrentItem(), count - 1);
        for (int i = 0; i < count; i++) {
            dotView = new ImageView(getActivity());
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dotView.setLayoutParams(param);
            dotViews[i] = dotView;
            // The dot of the current page starts tinted.
            if (i == currentPage) {
                dotViews[i].setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.page_indicator_focused), R.attr.colorTheme));
            } else {
                //消除焦点
                dotViews[i].setImageDrawable(AppUtils.getDrawable(R.mipmap.page_indicator));
            }
            dotsLayout.addView(dotViews[i]);
        }
    }

    /**
     * State for the msgTimer tick loop in the handler: the running flag and the count of elapsed
     * one-second ticks.
     */
    private boolean timerRunning;
    private int seconds = 0;

    public void applySelectedSubject(Intent data) {
        // Does nothing before the view is created, because titleText is still null. Otherwise it
        // applies the subject exactly as the request-code-99 result does.
        if (titleText != null) {
            selectedSubjectId = data.getStringExtra("selectId");
            String selectName = data.getStringExtra("selectName");
            titleText.setText("" + selectName);
            int singleOrdouble = data.getIntExtra("singleOrdouble", 0);
            if (singleOrdouble == 1) {
                subjectPopup.setSelectedIds("", selectedSubjectId);
            } else if (singleOrdouble == 2) {
                subjectPopup.setSelectedIds(data.getStringExtra("groupID"), selectedSubjectId);
            }
            loadStudyPage();
        }
    }

    public void loadUpgradeStatus() {
        // The upgrade request's result is observed on the Android main thread, so the banner views
        // can be changed directly.
        ApiRequests.getUpGrades().observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    String postData = response.response().body();
                    StudyUpGradeBean bean = new Gson().fromJson(postData, StudyUpGradeBean.class);
                    // A non-zero ResultCode or missing Data hides the banner. IsShow shows it with
                    // the content text and progress, and the error callback hides it too.
                    if (bean.ResultCode != 0 || bean.Data == null) {
                        upgradeLayout.setVisibility(View.GONE);
                    } else {
                        if (bean.Data.IsShow) {
                            upgradeLayout.setVisibility(View.VISIBLE);
                            upgradeTitle.setText(bean.Data.Content + "");
                            upgradeProgress.setProgress(bean.Data.Progress);
                        } else {
                            upgradeLayout.setVisibility(View.GONE);
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    upgradeLayout.setVisibility(View.GONE);
                });
    }
}
