package cn.miteren.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.EstimateBuyActivity;
import cn.miteren.adapter.TestPointAdapter;
import cn.miteren.bean.ChapterLastStudyBean;
import cn.miteren.bean.ChapterNewBean;
import cn.miteren.bean.ExerciseTestUnlockBean;
import cn.miteren.bean.ExerciseTestUnlockReturnBean;
import cn.miteren.bean.FrequencyPurchaseBean;
import cn.miteren.bean.FrequencyPurchaseReturnBean;
import cn.miteren.bean.GetChapterCount;
import cn.miteren.bean.GetChapterCountNew;
import cn.miteren.bean.GetSectionAndChapter;
import cn.miteren.bean.GetSubjectsId;
import cn.miteren.bean.JiFenShareBean;
import cn.miteren.bean.MarkChapterBean;
import cn.miteren.bean.QuestionCount;
import cn.miteren.bean.UnlockWeiXinBean;
import cn.miteren.bean.UserErrorGetPageQuestion;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ChapterNode;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.RxBus;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.TitlePopupWindow;
import cn.miteren.utils.TreeBuilder;
import cn.miteren.utils.TreeNode;
import cn.miteren.utils.UnlockDialog;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.NewProgressCircleView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TestPointFrament extends Fragment implements View.OnClickListener,BaseView {

    /**
     * Message code for the reply to the points-task request sent after a successful share; it must
     * stay distinct from the codes below because one switch in handleMessage serves them all.
     */
    private static final int msgJiFenShare = 13;

    private ListView pointListView;
    private TestPointAdapter pointAdapter;
    private TextView emptyView;
    /**
     * Backing list shared with TestPointAdapter, which gets this same instance in onCreateView; it
     * is cleared and refilled in place, never replaced, so the adapter keeps seeing the current
     * content.
     */
    private LinkedList<TreeNode> itemList = new LinkedList<>();
    /**
     * Nodes passed through TreeBuilder.buildTree and appended to itemList in initViews and in the
     * purchase-check reply; the chapter reply and the unlock reply clear it.
     */
    private List<TreeNode> pendingItems = new ArrayList<>();

    /**
     * Filled from the subjects reply in step with subjectIds, so index i of each list matches
     * subjects.Data at index i; subjectNames also backs the popup's parent list.
     */
    private List<String> subjectNames;
    private List<String> subjectIds;
    private ListView parentListView, childListView;
    private ArrayAdapter<String> parentAdapter, childAdapter;
    /**
     * childNames backs the popup's child list and is refilled with the children of whichever
     * parent was tapped last.
     */
    private List<String> childNames, tempNames;
    /**
     * chapterCount holds the latest chapter reply and is read by the purchase-check and refresh
     * branches; lastChapterCount starts as an empty object in initViews and is then pointed at
     * each successful reply, supplying the last-studied entry and the progress value.
     */
    private GetChapterCountNew chapterCount, lastChapterCount;
    /**
     * sectionResult keeps the latest sections reply until the question-count reply succeeds, at
     * which point it is copied into sectionData.
     */
    private GetSectionAndChapter sectionData, sectionResult;
    private GetSubjectsId subjects;
    private LinearLayout chapterLayout;
    private String examId;
    /**
     * username is read from preferences here and read again in every loadChapters call, so a login
     * made elsewhere shows up on the next reload.
     */
    private String username, classUrl;
    private String examIdCopy, subjectId;
    /**
     * Bus subscriptions created in subscribeEvents and ended in onDestroyView.
     */
    private Subscription subscription, refreshSubscription;
    private TextView subjectTitleView;
    private ImageView titleRightButton;
    /**
     * 弹出窗口相关
     */
    private PopupWindow popupWindow;
    /**
     * Layout of the subject-picker popup; initViews looks up its two list views and its close
     * view.
     */
    private View popupView;
    /**
     * One bean posted on the bus under StudyFragment_Continue_LastStudy. Chapter replies fill its
     * fields in place, so a post made before the first reply carries a bean that has not yet been
     * filled.
     */
    private ChapterLastStudyBean lastStudy;
    private TitleBar titleBar;
    private LinearLayout progressLayout;
    private NewProgressCircleView progressCircle;
    private TextView subjectNameView;
    private RadioGroup radioGroup;
    private ImageView downloadButton;
    private TextView alreadyLabel;
    private TextView studyCountView;
    private TextView totalLabel;
    private TextView totalCountView;
    private ImageView moreButton;
    private TextView rightTitleView;

    private String checkPurchaseUrl;
    /**
     * Last value given to setUserVisibleHint, false until the first call; it gates the bus
     * reloads, the reload in onResume and the last-study posts.
     */
    private boolean userVisible;
    private String productsBuyUrl;
    private RelativeLayout buyFrequencyLayout;
    private ImageView buyFrequencyButton;
    private String unlockSectionsUrl;
    private TextView buyZiyouLabel;
    private ImageView buyZiyouButton;
    private RelativeLayout buyZiyouLayout;
    String unlockUrl;
    /**
     * frequencyBought comes from the purchase-check reply and is null before it. isBuy comes from
     * IsBuy in each successful chapter reply and is still null when onCreateView hands it to the
     * adapter constructor.
     */
    Boolean frequencyBought, isBuy;
    String markUrl;

    /**
     * Read from the TagID extra. When it is non-empty, the chapter request uses unlock type 2, the
     * purchase check uses product type 15 with unlock type 5, the title becomes mode's text, and
     * the chapter reply may show the description web view.
     */
    public String tagId;
    private Integer productsType;
    /**
     * 0 means the stored subjectId serves as the product or request id, and any other value means
     * the ProductsId extra does; that same branch is repeated everywhere productsId or a request
     * Id is set.
     */
    private int typeId;
    private String productsId;
    /**
     * Read from the mode extra. Null selects the 考点练习 title and unlock type 2; a non-null value
     * selects 高频题库, unlock type 3 unless tagId is set, and also provides the buy label's text.
     */
    private String mode;
    private CustomToast toastHelper;
    private LoadingDialog loadingDialog;

    /**
     * Message codes given to HttpHelper and matched in handleMessage; each request type needs its
     * own code so its reply can be told apart.
     */
    private final int msgSubjects = 1;
    private final int msgSections = 2;
    private final int msgChapterCount = 3;
    private final int msgUnused = 5;

    private final int msgPurchaseCheck = 6;
    private final int msgProductsBuy = 7;
    /**
     * msgNewChapters carries the main chapter reply that loadChapters requests.
     */
    private final int msgNewChapters = 8;
    private final int msgRefresh = 10;
    private final int msgUnlockShare = 9;      //解锁成功
    private final int msgMarkChapter = 11;      //标记章节

    /**
     * Copied from ExpiresType in each successful chapter reply.
     */
    private int expiresType;
    /**
     * From the QuestionId extra; this is the question that markChapter assigns to the chapter
     * selected in the adapter.
     */
    private String questionId;
    UnlockWeiXinBean unlockWeiXin;
    private UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorQuery userErrorQuery;
    /**
     * Defaults to 1, the normal chapter list, unless the radioType extra says otherwise; any other
     * value puts the screen into the chapter-marking layout. The refresh branch passes 0 to the
     * adapter instead of this field.
     */
    private int radioType = 1;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        if (getView() != null && isVisibleToUser) {
            loadChapters();
            // Posts lastStudy as it is at this moment; the chapter reply fills it later and posts
            // it again if the page is still visible.
            RxBus.getInstance().post("StudyFragment_Continue_LastStudy", lastStudy);
        }
    }

    /**
     * Both streams skip the reload while the view is missing or the page is not visible, so hidden
     * pages stay as they are until setUserVisibleHint or onResume reloads them. Both are taken
     * with once, so onDestroyView's unsubscribe also removes them from the bus.
     */
    public void subscribeEvents() {
        subscription = RxBus.getInstance()
                .once("TiKuModule1Fragment", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String tiKuModule1Fragment) {
                        if (getView() == null || !userVisible) {
                            return;
                        }
                        // Empties the adapter's list right away; the chapter reply clears it again
                        // before refilling, so stale rows are never mixed in.
                        itemList.clear();
                        loadChapters();
                    }
                });

        // subscribeOn only affects where the subscription is set up; observeOn moves delivery to
        // the main thread, which the view updates below need.
        refreshSubscription = RxBus.getInstance()
                .once("StudyFragment_Refresh", String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        updateSubjectName(s);
                    }

                    // The subject name text changes even when the page is hidden or has no view;
                    // only the reload is skipped in that case.
                    public void updateSubjectName(String s) {
                        subjectNameView.setText(s);
                        if (getView() == null || !userVisible) {
                            return;
                        }
                        itemList.clear();
                        loadChapters();
                    }
                });
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.select_dept_layout, null);

        // mode, TagID and typeid come from the hosting activity's intent and decide the title,
        // request types and product id for as long as this fragment lives.
        mode = getActivity().getIntent().getStringExtra("mode");
        tagId = getActivity().getIntent().getStringExtra("TagID");
        typeId = getActivity().getIntent().getIntExtra("typeid", 0);

        toastHelper = new CustomToast(getActivity());
        loadingDialog = new LoadingDialog(getActivity());
        tempNames = new ArrayList<>();
        examId = (String) SpUtils.get(getActivity(), "examId", "");
        username = (String) SpUtils.get(getActivity(), "username", "");
        examIdCopy = (String) SpUtils.get(getActivity(), "examId", "");
        classUrl = UrlConfig.apiAppUrl + "class.ashx";
        subjectNames = new ArrayList<>();
        subjectIds = new ArrayList<>();
        childNames = new ArrayList<>();
        lastStudy = new ChapterLastStudyBean();
        // 下拉动画弹出框相关
        popupView = AppUtils.inflateView(R.layout.activity_zhenti_popwindown);
        // The popup fills the screen in both directions and is shown below the subject title by
        // showPopup.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        subjectId = (String) SpUtils.get(getActivity(), "subjectId", "");
        buyFrequencyLayout = (RelativeLayout) view.findViewById(R.id.buy_frequency);  //购买高频题库布局
        // Both buy layouts start hidden; the chapter reply shows buyZiyouLayout when the content
        // is not bought, and only the purchase-check reply can show buyFrequencyLayout.
        buyFrequencyLayout.setVisibility(View.GONE);
        buyFrequencyButton = (ImageView) view.findViewById(R.id.btn_buy_frequency);
        buyFrequencyButton.setOnClickListener(this);
        // The purchase icon is tinted with the theme's colorTheme attribute, and the same is done
        // for the second buy button below.
        Drawable drawable3 = AppUtils.getDrawable(R.mipmap.purchase);
        Drawable tintDrawable3 = AppUtils.tintDrawable(drawable3, R.attr.colorTheme);
        buyFrequencyButton.setImageDrawable(tintDrawable3);

        buyZiyouLayout = (RelativeLayout) view.findViewById(R.id.buy_ziyou);  //购买布局
        buyZiyouLayout.setVisibility(View.GONE);
        buyZiyouButton = (ImageView) view.findViewById(R.id.btn_buy_ziyou);
        buyZiyouButton.setOnClickListener(this);
        Drawable drawable4 = AppUtils.getDrawable(R.mipmap.purchase);
        Drawable tintDrawable4 = AppUtils.tintDrawable(drawable4, R.attr.colorTheme);
        buyZiyouButton.setImageDrawable(tintDrawable4);
        buyZiyouLabel = (TextView) view.findViewById(R.id.tv_buy_ziyou);
        // The buy label shows the raw mode extra.
        buyZiyouLabel.setText(mode);

        pointListView = (ListView) view.findViewById(R.id.point_elv);

        // The description view is a field declared further down; it becomes visible only for tag
        // screens whose chapter reply has a non-empty Description.
        descriptionWebView = (WebView) view.findViewById(R.id.testpoint_buy_shuomin);
        view.findViewById(R.id.testfragment).setVisibility(View.GONE);
        // If the radioType extra is absent, the default 1 is kept; an exception in this block
        // leaves radioType and questionId at their previous values.
        try {
            radioType = getActivity().getIntent().getIntExtra("radioType", radioType);
            questionId = getActivity().getIntent().getStringExtra("QuestionId");
        } catch (Exception e) {
        }

        // Example: typeid 0 gives productsId equal to the stored subjectId; typeid 5 gives the
        // ProductsId extra.
        if (typeId == 0) {
            productsId = subjectId;
        } else {
            productsId = getActivity().getIntent().getStringExtra("ProductsId");
        }

        // The adapter receives itemList and this fragment's handler, which lets it post into
        // handleMessage; isBuy is still null at this point.
        pointAdapter = new TestPointAdapter(getActivity(), pointListView, itemList, mode, false, false, handler, radioType, isBuy, tagId, productsId);
        pointListView.setAdapter(pointAdapter);
        // initViews must run before loadChapters because it creates lastChapterCount and the
        // progress, empty and chapter views that the chapter reply writes to, and it clears
        // itemList and pendingItems.
        initViews(view);   // 初始化视图
        loadChapters();  // 请求章节数据
        subscribeEvents();
        return view;
    }

    /**
     * Asks whether the current product is bought; the reply comes back as msgPurchaseCheck.
     */
    public void checkPurchase() {
        checkPurchaseUrl = UrlConfig.tikuApiV2Url + "TestPaper/CheckIsBy";
        FrequencyPurchaseBean purchaseBean = new FrequencyPurchaseBean();
        FrequencyPurchaseBean.FrequencyPurchaseBeanData data = new FrequencyPurchaseBean.FrequencyPurchaseBeanData();
        data.username = username;
        // Product type is 11 when mode is set, or 13 with unlock type 2 when it is not; a
        // non-empty tagId then overrides either with 15 and 5. Example: mode set and tagId empty
        // gives 11 with UnlockType left unset.
        if (!TextUtils.isEmpty(mode)) {
            data.ProductsType = 11;
        } else {
            data.ProductsType = 13;
            data.UnlockType = 2;
        }
        if (!TextUtils.isEmpty(tagId)) {
            data.ProductsType = 15;
            data.UnlockType = 5;
        }
        if (typeId == 0) {
            data.Id = subjectId;
        } else {
            data.Id = getActivity().getIntent().getStringExtra("ProductsId");
        }
        purchaseBean.Data = data;
        DebugLog.logInfo("购买：" + new Gson().toJson(purchaseBean));
        // The body is the bean serialized with Gson and posted as JSON.
        new HttpHelper(AppUtils.getAppContext(), handler, checkPurchaseUrl, new Gson().toJson(purchaseBean), msgPurchaseCheck).postJson();
    }

    /**
     * Unlike checkPurchase, the product type here is always 11 and the id is always subjectId,
     * whatever typeId is; the request uses code msgProductsBuy.
     */
    public void requestProductsBuy() {
        productsBuyUrl = UrlConfig.tikuApiV2Url + "TestPaper/ProductsBuy";
        FrequencyPurchaseBean purchaseBean = new FrequencyPurchaseBean();
        FrequencyPurchaseBean.FrequencyPurchaseBeanData data = new FrequencyPurchaseBean.FrequencyPurchaseBeanData();
        data.username = username;
        data.ProductsType = 11;
        data.Id = subjectId;
        purchaseBean.Data = data;
        new HttpHelper(AppUtils.getAppContext(), handler, productsBuyUrl, new Gson().toJson(purchaseBean), msgProductsBuy).postJson();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(getActivity());
        if (Constants.StateC == 1) {
            DebugLog.logInfo("啦啦啦考点练习可见。。。。。");
            loadChapters();
        }

        if (userVisible) {
            loadChapters();
            RxBus.getInstance().post("StudyFragment_Continue_LastStudy", lastStudy);
        }

        // UnlockDialog.lastActionTime holds a millisecond time when positive. Example: returning
        // 10 999 ms later gives backSecond 10 and nothing is recorded, while 11 000 ms gives 11
        // and records unlock way 2 for TestPointAdapter.currentId.
        try {
            // 离开解锁弹窗超过10秒则记录解锁
            Date endDateLong = new Date();

            DebugLog.logInfo("DialogUnlock.startdateLongLIanxi::" + UnlockDialog.lastActionTime);
            if (UnlockDialog.lastActionTime > 0) {
                DebugLog.logInfo("开始时间：" + UnlockDialog.lastActionTime);
                DebugLog.logInfo("结束时间：" + endDateLong.getTime());

                long backTime = endDateLong.getTime() - UnlockDialog.lastActionTime;
                DebugLog.logInfo("相差的毫秒：" + backTime);
                long backSecond = backTime / 1000;
                DebugLog.logInfo("相差的秒：" + backSecond);
                if (backSecond > 10) {
                    insertUnlockHistory(2, TestPointAdapter.currentId);
                }
                // Reset to -1 whether or not anything was recorded, so one dialog visit is counted
                // at most once.
                UnlockDialog.lastActionTime = -1;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the StatService.onResume call in onResume.
        StatService.onPause(getActivity());
    }

    /**
     * Sets up the title bar, the popup lists and the progress panel, then sets the title and
     * buy-layout visibility from radioType, mode and tagId.
     */
    private void initViews(View view) {
        titleBar = new TitleBar(view);
        // Holds the title bar's back button, whose click handler is attached near the end of this
        // method.
        titleRightButton = titleBar.getBackButton();
        moreButton = titleBar.getRightImage();
        moreButton.setImageResource(R.mipmap.title_more);
        moreButton.setOnClickListener(this);
        rightTitleView = titleBar.getRightText();
        rightTitleView.setOnClickListener(this);
        sectionData = new GetSectionAndChapter(new ArrayList<>());
        chapterLayout = (LinearLayout) view.findViewById(R.id.llfragment_kaodian);
        emptyView = (TextView) view.findViewById(R.id.fragment_kaodian);
        subjectTitleView = (TextView) view.findViewById(R.id.testpoint_tv);
        subjectTitleView.setOnClickListener(this);

        // The parent list shows subjectNames and the child list shows childNames; both adapters
        // see later changes only through the notifyDataSetChanged calls.
        parentListView = (ListView) popupView.findViewById(R.id.zhenti_lv);
        childListView = (ListView) popupView.findViewById(R.id.zhenti_lv_children);
        parentAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, subjectNames);
        childAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, childNames);
        parentListView.setAdapter(parentAdapter);
        childListView.setAdapter(childAdapter);
        // parentIndex points to the parent whose children are on screen, so position here is an
        // index into that parent's Children; the subject title is not changed on this path.
        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loadSections(subjects.Data.get(parentIndex).Children.get(position).ID);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A parent without children loads its sections at once and closes the popup; a
                // parent with children only fills the child list and leaves the popup open.
                // Example: tapping position 2 with empty Children requests sections for the ID of
                // subjects.Data at index 2.
                if (subjects.Data.get(position).Children == null || subjects.Data.get(position).Children.size() <= 0) {
                    childNames.clear();
                    childAdapter.notifyDataSetChanged();
                    loadSections(subjects.Data.get(position).ID);
                    subjectTitleView.setText(subjectNames.get(position));
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                } else {
                    childNames.clear();
                    parentIndex = position;
                    for (int i = 0; i < subjects.Data.get(position).Children.size(); i++) {
                        childNames.add(subjects.Data.get(position).Children.get(i).Name);
                    }
                    childAdapter.notifyDataSetChanged();
                }
            }
        });

        // Starts as an empty result so that code reading it before the first chapter reply has an
        // object to read.
        lastChapterCount = new GetChapterCountNew(new ArrayList<>());

        // This view inside the popup only closes it.
        popupView.findViewById(R.id.zhenti_tv2).setOnClickListener(this);
        titleRightButton.setOnClickListener(this);
        String subject = (String) SpUtils.get(getActivity(), "subjectId", "");

        // With radioType 1 the right text is hidden and the title follows mode; a non-empty tagId
        // replaces either title with mode's text.
        if (radioType == 1) {
            DebugLog.logInfo("mode:" + mode);
            rightTitleView.setVisibility(View.INVISIBLE);
            if (mode == null) {
                titleBar.setTitle("考点练习");
                buyFrequencyLayout.setVisibility(View.GONE);
                buyZiyouLayout.setVisibility(View.GONE);
                itemList.addAll(TreeBuilder.buildTree(pendingItems));
                if (typeId == 0) {
                    productsId = subjectId;
                } else {
                    productsId = getActivity().getIntent().getStringExtra("ProductsId");
                }
                // On first creation chapterCount is still null, so this only runs when the view is
                // rebuilt after a chapter reply has been stored.
                if (chapterCount != null && chapterCount.Data != null && chapterCount.Data.size() > 0) {
                    pointAdapter.setChapterData(getActivity(), pointListView, chapterCount.Data, mode, false, false, radioType, isBuy, tagId, productsId, unlockWeiXin);
                    pointAdapter.notifyDataSetChanged();
                }
                // Both mode branches hide the description here; only the chapter reply for a tag
                // screen can show it.
                descriptionWebView.setVisibility(View.GONE);
            } else {
                titleBar.setTitle("高频题库");
                descriptionWebView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(tagId)) {
                titleBar.setTitle(mode);
            }
        } else {
            // The marking layout hides the more button and both buy layouts and turns the right
            // text into a 完成 button that calls markChapter.
            titleBar.setTitle("标记章节");
            moreButton.setVisibility(View.GONE);
            rightTitleView.setTextColor(AppUtils.getColor(com.lecloud.skin.R.color.white));
            rightTitleView.setText("完成");
            buyFrequencyLayout.setVisibility(View.GONE);
            buyZiyouLayout.setVisibility(View.GONE);
        }

        // This runs after the mode-null branch above appended to itemList, so the list is always
        // empty when initViews returns and is only filled by the chapter reply.
        itemList.clear();
        pendingItems.clear();
        progressLayout = (LinearLayout) view.findViewById(R.id.llselect_kaodian_jindu);
        progressCircle = (NewProgressCircleView) view.findViewById(R.id.study_fragment_circle);
        subjectNameView = (TextView) view.findViewById(R.id.fragment_study_subjectname);
        radioGroup = (RadioGroup) view.findViewById(R.id.fragment_study_rg);
        radioGroup.setVisibility(View.GONE);
        downloadButton = (ImageView) view.findViewById(R.id.zhangjieke_download);
        downloadButton.setVisibility(View.GONE);
        alreadyLabel = (TextView) view.findViewById(R.id.study_fragment_alreadyname);
        alreadyLabel.setText("已学习");
        studyCountView = (TextView) view.findViewById(R.id.pager_study_already);
        totalLabel = (TextView) view.findViewById(R.id.study_fragment_totalname);
        totalLabel.setText("总习题");
        totalCountView = (TextView) view.findViewById(R.id.pager_study_total);
    }

    /**
     * GET of the exam's subjects; its msgSubjects reply fills the popup's parent list and picks
     * the first subject.
     */
    private void loadSubjects() {
        String url = UrlConfig.coreApiUrl + "Category/GetSubjects?id=" + examId;
        new HttpHelper(getActivity(), handler, url, msgSubjects).getRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both sides of the mode check show the same URL, so only tagId changes the menu, by
            // choosing Mode24 over Mode8.
            case R.id.imageView_title_right:
                String encode = (String) SpUtils.get(AppUtils.getAppContext(), "sign", "");
                TitlePopupWindow titlePopupWindow = null;
                if (TextUtils.isEmpty(tagId)) {
                    titlePopupWindow = new TitlePopupWindow(getActivity(), Constants.Mode8);
                } else {
                    titlePopupWindow = new TitlePopupWindow(getActivity(), Constants.Mode24);
                }
                if (mode == null) {
                    titlePopupWindow.show(moreButton, UrlConfig.zhuntikuUrl + "?sign=" + AppUtils.getAppSign());
                } else {
                    titlePopupWindow.show(moreButton, UrlConfig.zhuntikuUrl + "?sign=" + AppUtils.getAppSign());
                }
                break;
            case R.id.zhenti_tv2:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.testpoint_tv:
                showPopup();
                break;
            case R.id.imageview_title_back:
                getActivity().finish();
                break;
            // The right text is shown only in the marking layout, where it submits the chosen
            // chapter.
            case R.id.textview_title_right:
                markChapter();
                break;
            case R.id.btn_buy_frequency:
                // A logged-in user opens EstimateBuyActivity with type 2, the id chosen by typeId,
                // and a title made of the stored subject name followed by 高频题库. Without a login
                // the login screen opens with request code 2, which onActivityResult only forwards
                // to the share SDK.
                if (!TextUtils.isEmpty(username)) {
                    Intent intent = new Intent(getActivity(), EstimateBuyActivity.class);
                    intent.putExtra("type", "2");
                    if (typeId == 0) {
                        intent.putExtra("id", subjectId);
                    } else {
                        intent.putExtra("id", getActivity().getIntent().getStringExtra("ProductsId"));
                    }
                    intent.putExtra("title", (String) SpUtils.get(AppUtils.getAppContext(), "subjectName", "") + "  " + "高频题库");
                    startActivity(intent);
                } else {
                    startActivityForResult(new Intent(AppUtils.getAppContext(), Activity_Login.class), 2);
                }
                break;
            // Same login rule as above, but the title base is the stored subject name when typeId
            // is 0 and the title extra otherwise, followed by mode, and TagID is passed along.
            case R.id.btn_buy_ziyou:
                if (!TextUtils.isEmpty(username)) {
                    Intent intent = new Intent(getActivity(), EstimateBuyActivity.class);
                    intent.putExtra("type", "2");

                    String title = null;
                    if (typeId == 0) {
                        intent.putExtra("id", subjectId);
                        title = (String) SpUtils.get(AppUtils.getAppContext(), "subjectName", "");
                    } else {
                        intent.putExtra("id", getActivity().getIntent().getStringExtra("ProductsId"));
                        title = getActivity().getIntent().getStringExtra("title");
                    }
                    intent.putExtra("TagID", tagId);
                    intent.putExtra("title", title + "  " + mode);
                    startActivity(intent);
                } else {
                    startActivityForResult(new Intent(AppUtils.getAppContext(), Activity_Login.class), 2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the subject popup anchored under the view in the fragment's own layout. Focusable and
     * outside-touchable let a touch outside close it.
     */
    private void showPopup() {
        // A semi-transparent background lets touches outside the popup reach the dismiss logic.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0f7f7f7));
        popupWindow.showAsDropDown(getView().findViewById(R.id.testpoint_ll));
        // Focus and outside touch are set after the popup is shown, so update() is needed for them
        // to take effect on the open window.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * The loading dialog shown here is closed when the msgSections reply is handled.
     */
    private void loadSections(String id) {
        loadingDialog.showLoading(R.string.msg_load_ing);
        String url = UrlConfig.coreApiUrl + "Category/GetSections?id=" + id;
        new HttpHelper(getActivity(), handler, url, msgSections).getRequest();
    }

    /**
     * Builds the chapter request from preference values read just now; with an empty subjectId
     * nothing is sent and the list keeps whatever it holds. The reply arrives as msgNewChapters.
     */
    public void loadChapters() {
        subjectId = (String) SpUtils.get(getActivity(), "subjectId", "");
        username = (String) SpUtils.get(getActivity(), "username", "");


        if (!TextUtils.isEmpty(subjectId)) {
            unlockSectionsUrl = UrlConfig.tikuApiV2Url + "UnlockConfig/GetSections";
            ChapterNewBean chapterNewBean = new ChapterNewBean();
            ChapterNewBean.ChapterNewBeanBeanData data = new ChapterNewBean.ChapterNewBeanBeanData();
            data.username = username;

            // Unlock type 3 is chosen only when mode is set and tagId is empty; every other
            // combination sends 2. Example: mode set and TagID set gives 2.
            if (mode == null) { //不是高频题库
                data.UnlockType = 2;
            } else {
                if (!TextUtils.isEmpty(tagId)) {
                    data.UnlockType = 2;
                } else {
                    data.UnlockType = 3;    //UnlockType  2:考点练习  3:高频题库
                }
            }
            if ("1".equals("2")) {
                data.ApplicationID = "11111111-1111-1111-1111-111111111111";
            } else if ("1".equals("1")) {
                data.ApplicationID = "YOUR_APPLICATION_ID";
            }
            data.TagID = tagId;
            data.IsLevel = 1;
            // ExamId comes from AppUtils rather than the examId field read in onCreateView.
            data.ExamId = AppUtils.getExamId();
            if (typeId == 0) {   //科目的ID
                data.ID = subjectId;
            } else {
                data.ID = getActivity().getIntent().getStringExtra("ProductsId");
            }
            data.SysClassId = AppUtils.getUuid();
            chapterNewBean.Data = data;
            DebugLog.logInfo("------" + new Gson().toJson(chapterNewBean));
            // The reply goes through the application context rather than the activity.
            new HttpHelper(AppUtils.getAppContext(), handler, unlockSectionsUrl, new Gson().toJson(chapterNewBean), msgNewChapters).postJson();
        }
    }


    /**
     * A Handler created without a looper binds to the looper of the thread that constructs the
     * fragment, and handleMessage runs there. Clearing it in onStop and onDestroy drops only the
     * messages already queued at that moment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Code 31 carries a chapter item in msg.obj, but the share is made for
                // TestPointAdapter.currentId, with 1 as the unlock way that a successful share
                // records.
                case 31:
                    try {
                        GetChapterCountNew.GetChapterCountChildren item = (GetChapterCountNew.GetChapterCountChildren) msg.obj;
                        shareApp((String) SpUtils.get(AppUtils.getAppContext(), "username", ""), TestPointAdapter.currentId, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case msgSubjects:
                    AppUtils.dismissDialog(loadingDialog);
                    String subjectData = (String) msg.obj;
                    DebugLog.logInfo("TestPointActivity subject:" + subjectData);
                    try {
                        Gson parentGson = new Gson();
                        subjects = parentGson.fromJson(subjectData, GetSubjectsId.class);
                        // Success requires ResultCode 0, a Message equal to 成功 and at least one
                        // subject. A null Message or Data throws inside the try and shows the same
                        // network toast as any other failure.
                        if (subjects.ResultCode == 0 && subjects.Message.equals("成功") && subjects.Data.size() > 0) {
                            // Names and ids are appended without clearing first, so a second
                            // subjects reply would list every subject twice.
                            for (int i = 0; i < subjects.Data.size(); i++) {
                                subjectNames.add(subjects.Data.get(i).Name);
                                subjectIds.add(subjects.Data.get(i).ID);
                            }
                            subjectTitleView.setText(subjectNames.get(0));
                            parentAdapter.notifyDataSetChanged();
                            // The first subject is handled the same way as tapping a parent: load
                            // its sections if it has no children, otherwise fill the child list.
                            if (subjects.Data.get(0).Children == null || subjects.Data.get(0).Children.size() <= 0) {
                                loadSections(subjects.Data.get(0).ID);
                            } else {
                                AppUtils.dismissDialog(loadingDialog);
                                parentIndex = 0;
                                childNames.clear();
                                for (int i = 0; i < subjects.Data.get(0).Children.size(); i++) {
                                    childNames.add(subjects.Data.get(0).Children.get(i).Name);
                                }
                                childAdapter.notifyDataSetChanged();
                            }
                        } else {
                            toastHelper.showToast("请检查网络");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toastHelper.showToast("请检查网络");
                    }
                    break;
                // A sections reply with ResultCode 0 and Message 成功 leads straight to a
                // question-count request for all of its categories.
                case msgSections:
                    AppUtils.dismissDialog(loadingDialog);
                    String sectionJson = (String) msg.obj;
                    try {
                        Gson gson = new Gson();
                        sectionResult = gson.fromJson(sectionJson, GetSectionAndChapter.class);
                        if (sectionResult.ResultCode == 0 && sectionResult.Message.equals("成功")) {
                            requestQuestionCount(sectionResult);
                        } else {
                            AppUtils.dismissDialog(loadingDialog);
                            toastHelper.showToast("暂无数据");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toastHelper.showToast("请检查网络");
                    }
                    break;
                // Inside this case the local chapterCount is a GetChapterCount and hides the field
                // of the same name. On ResultCode 0 the stored sections become sectionData; the
                // inner break leaves the switch just as the outer one would.
                case msgChapterCount:
                    AppUtils.dismissDialog(loadingDialog);
                    try {
                        String chapterData = (String) msg.obj;
                        DebugLog.logInfo("testpointActivity chapter:" + chapterData);
                        Gson chapterGson = new Gson();
                        GetChapterCount chapterCount = chapterGson.fromJson(chapterData, GetChapterCount.class);
                        if (chapterCount.ResultCode == 0) {
                            List<String> data = chapterCount.Data;
                            sectionData = sectionResult;
                            break;
                        } else {
                            toastHelper.showToast("暂无数据");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toastHelper.showToast("请检查网络");
                    }
                    break;
                // Reads chapterCount.Data from the last chapter reply. If no chapter reply has
                // been stored, or the reply's Data is null, the exception is caught and only
                // printed.
                case msgPurchaseCheck:
                    //判断购买
                    try {
                        String str = (String) msg.obj;
                        DebugLog.logInfo("-------购买判断购买:" + str);
                        FrequencyPurchaseReturnBean fromJson = new Gson().fromJson(str, FrequencyPurchaseReturnBean.class);
                        DebugLog.logInfo("--------fromJson.Data::" + fromJson.Data);
                        // In practice mode the bought flag given to the adapter is always true and
                        // the frequency layout stays hidden, whatever the reply says; in the other
                        // mode the reply's Data decides both and is kept in frequencyBought.
                        if (mode == null) {//考点练习
                            buyFrequencyLayout.setVisibility(View.GONE);
                            itemList.addAll(TreeBuilder.buildTree(pendingItems));
                            if (typeId == 0) {
                                productsId = subjectId;
                            } else {
                                productsId = getActivity().getIntent().getStringExtra("ProductsId");
                            }
                            pointAdapter.setChapterData(getActivity(), pointListView, chapterCount.Data, mode, true
                                    , false, radioType, isBuy, tagId, productsId, unlockWeiXin);
                            pointAdapter.notifyDataSetChanged();
                        } else { //非考点练习
                            if (fromJson.Data) {     // true:已经购买，false:没购买
                                buyFrequencyLayout.setVisibility(View.GONE);
                            } else {
                                buyFrequencyLayout.setVisibility(View.VISIBLE);
                            }
                            DebugLog.logInfo("...." + String.valueOf(lastChapterCount));
                            itemList.addAll(TreeBuilder.buildTree(pendingItems));
                            frequencyBought = fromJson.Data;
                            if (typeId == 0) {
                                productsId = subjectId;
                            } else {
                                productsId = getActivity().getIntent().getStringExtra("ProductsId");
                            }
                            pointAdapter.setChapterData(getActivity(), pointListView, chapterCount.Data, mode, fromJson.Data
                                    , false, radioType, isBuy, tagId, productsId, unlockWeiXin);
                            pointAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Redraws with the stored chapterCount and frequencyBought but passes 0 for
                // radioType; there is no try here, so chapterCount must already be set.
                case msgRefresh:
                    if (typeId == 0) {
                        productsId = subjectId;
                    } else {
                        productsId = getActivity().getIntent().getStringExtra("ProductsId");
                    }
                    pointAdapter.setChapterData(getActivity(), pointListView, chapterCount.Data, mode, frequencyBought
                            , false, 0, isBuy, tagId, productsId, unlockWeiXin);
                    pointAdapter.notifyDataSetChanged();
                    break;
                // Main chapter reply. It decides the list and empty views, the buy layouts, the
                // description view and the progress panel, and it rebuilds itemList before passing
                // the raw data to the adapter.
                case msgNewChapters:
                    try {
                        AppUtils.dismissDialog(loadingDialog);
                        String chaptersData = (String) msg.obj;
                        DebugLog.logInfo("新的章节：：：：" + chaptersData);
                        Gson chaptersGson = new Gson();
                        chapterCount = chaptersGson.fromJson(chaptersData, GetChapterCountNew.class);
                        if (chapterCount.ResultCode == 0) {
                            // Kept so that later setChapterData calls in the purchase-check and
                            // refresh branches pass the same value.
                            unlockWeiXin = chapterCount.UnlockWeiXin;
                            // This post happens before lastStudy is refilled further down in this
                            // case.
                            if (userVisible) {
                                RxBus.getInstance().post("StudyFragment_Continue_LastStudy", lastStudy);
                            }
                            // An empty Data list shows the empty view, but the code goes on to
                            // rebuild an empty tree and update the counts.
                            if (null != chapterCount.Data && chapterCount.Data.size() > 0) {
                                chapterLayout.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            } else {
                                chapterLayout.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            // Both lists are cleared before the rebuild so repeated replies never
                            // pile up rows.
                            itemList.clear();
                            pendingItems.clear();
                            lastChapterCount = chapterCount;
                            DebugLog.logInfo("sectionCount...." + String.valueOf(chapterCount));
                            // Shown when IsBuy is false.
                            if (!chapterCount.IsBuy) {
                                buyZiyouLayout.setVisibility(View.VISIBLE);
                            } else {
                                buyZiyouLayout.setVisibility(View.GONE);
                            }
                            // Always hidden here; only the purchase-check reply can show it.
                            buyFrequencyLayout.setVisibility(View.GONE);
                            expiresType = chapterCount.ExpiresType;
                            if (!TextUtils.isEmpty(tagId)) {
                                DebugLog.logInfo("描述：" + chapterCount.Description);
                                if (chapterCount.Description != null && !chapterCount.Description.equals("")) {


                                    // JavaScript is turned on so that the page can call back
                                    // through the bridge registered under the name jo.
                                    descriptionWebView.getSettings().setJavaScriptEnabled(true);
                                    descriptionWebView.addJavascriptInterface(new WebHeightBridge(), "jo");
                                    descriptionWebView.setVisibility(View.VISIBLE);
                                    descriptionWebView.setWebViewClient(new WebViewClient() {
                                        @Override
                                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                            return false;
                                        }

                                        // When the page finishes, a script passes
                                        // document.documentElement.scrollHeight to WebHeightBridge
                                        // as a string.
                                        @Override
                                        public void onPageFinished(WebView view, String url) {
                                            // 页面加载完后把内容高度传回 WebHeightBridge
                                            descriptionWebView.loadUrl("javascript:window.jo.run(document.documentElement.scrollHeight+'');");
                                        }
                                    });
                                    String data = chapterCount.Description;
                                    descriptionWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                                    // getContentHeight is read while the page is still loading,
                                    // which is why the real height comes back through the bridge
                                    // instead.
                                    DebugLog.logInfo("阅后即焚:" + descriptionWebView.getContentHeight());
                                } else {
                                    descriptionWebView.setVisibility(View.GONE);
                                }
                            }
                            // productsType and isBuy are stored for later adapter refreshes.
                            productsType = chapterCount.ProductsType;
                            isBuy = chapterCount.IsBuy;
                            // toItemList flattens the nested reply depth-first and buildTree
                            // assembles the result for itemList. A null Data throws here and lands
                            // in the catch, which hides the list.
                            itemList.addAll(TreeBuilder.buildTree(toItemList(chapterCount.Data)));
                            if (typeId == 0) {
                                productsId = subjectId;
                            } else {
                                productsId = getActivity().getIntent().getStringExtra("ProductsId");
                            }
                            pointAdapter.setChapterData(getActivity(), pointListView, chapterCount.Data, mode, frequencyBought
                                    , false, radioType, isBuy, tagId, productsId, unlockWeiXin);
                            pointAdapter.notifyDataSetChanged();

                            progressLayout.setVisibility(View.VISIBLE);
                            // Status 3 is set only when there is a last-studied category. With
                            // none, the id and title become empty but status keeps whatever value
                            // it had before.
                            if (null != lastChapterCount.LastStudyCategory) {
                                lastStudy.lastStudyId = lastChapterCount.LastStudyCategory.Id;
                                lastStudy.lastTitle = lastChapterCount.LastStudyCategory.Name;
                                lastStudy.status = 3;
                            } else {
                                lastStudy.lastStudyId = "";
                                lastStudy.lastTitle = "";
                            }
                            // Progress comes from lastChapterCount, which was set to this same
                            // reply above; the counts are shown with the 道 suffix.
                            progressCircle.setProgress(lastChapterCount.Progress);
                            studyCountView.setText(chapterCount.StudyCount + "道");
                            totalCountView.setText(chapterCount.TotalCount + "道");


                        } else {
                            // A non-zero ResultCode hides the list, still passes this reply's Data
                            // to the adapter, and shows the server's Message.
                            chapterLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            pointAdapter.setChapterData(getActivity(), pointListView, chapterCount.Data, mode, frequencyBought
                                    , false, radioType, isBuy, tagId, productsId, unlockWeiXin);
                            pointAdapter.notifyDataSetChanged();
                            toastHelper.showToast(chapterCount.Message);
                        }
                    } catch (Exception e) {
                        // Parse errors and nulls in the reply end here and leave the empty view
                        // showing.
                        e.printStackTrace();
                        toastHelper.showToast("请检查网络");
                        chapterLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                // Reply from insertUnlockHistory.
                case msgUnlockShare:
                    String shareData = (String) msg.obj;
                    DebugLog.logInfo("考点练习分享:" + shareData);
                    ExerciseTestUnlockReturnBean gson = new Gson().fromJson(shareData, ExerciseTestUnlockReturnBean.class);
                    DebugLog.logInfo("考点练习分享返回::" + gson.ResultCode);
                    // On success the chapters are requested again and the adapter is told to open
                    // the current chapter right away, without waiting for that reload reply.
                    if (gson.ResultCode == 0) {
                        itemList.clear();
                        pendingItems.clear();
                        loadChapters();
                        DebugLog.logInfo("mAdapter.currentIsChapter：" + TestPointAdapter.currentIsChapter);
                        pointAdapter.openTestPoint(TestPointAdapter.currentId, TestPointAdapter.currentIsChapter);
                    }
                    break;
                // Reply from markChapter.
                case msgMarkChapter:       //标记章节
                    AppUtils.dismissDialog(loadingDialog);
                    String markJson = (String) msg.obj;
                    DebugLog.logInfo("标记章节:" + markJson);
                    ExerciseTestUnlockReturnBean markReturnBean = new Gson().fromJson(markJson, ExerciseTestUnlockReturnBean.class);
                    // Result code 1 is set for the calling activity only when ResultCode is 0.
                    if (markReturnBean.ResultCode == 0) {

                        getActivity().setResult(1);
                    }
                    // The server's message is shown and the activity closes whatever the result.
                    toastHelper.showToast(markReturnBean.Message);
                    getActivity().finish();
                    break;
                // The points-task reply is only logged, in both the success and failure cases.
                case msgJiFenShare:
                    String jiFenShareData = (String) msg.obj;
                    DebugLog.logInfo("分享成功：" + jiFenShareData);
                    try {
                        JiFenShareBean jiFenShareBean = new Gson().fromJson(jiFenShareData, JiFenShareBean.class);
                        if (jiFenShareBean.ResultCode == 0) {
                            DebugLog.logInfo("充公");
                        } else {
                            DebugLog.logInfo("分享积分返回：" + jiFenShareBean.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        // Collects each top-level section id followed by the ids of its direct children, two
        // levels deep. Example: sections A with children a1, a2 and B with child b1 give [A, a1,
        // a2, B, b1].
        private void requestQuestionCount(GetSectionAndChapter data) {
            QuestionCount countData = new QuestionCount();
            QuestionCount.QuestionCountData questionCountData = new QuestionCount.QuestionCountData();
            List<String> categoryIds = new ArrayList<>();
            questionCountData.setUsername(username);

            // Every section must have a non-null Children list; a null one throws, and the throw
            // is caught by the try in the msgSections case.
            for (int i = 0; i < data.Data.size(); i++) {
                categoryIds.add(data.Data.get(i).ID);
                for (int j = 0; j < data.Data.get(i).Children.size(); j++) {
                    categoryIds.add(data.Data.get(i).Children.get(j).ID);
                }
            }

            questionCountData.setCategoryIds(categoryIds);
            countData.setData(questionCountData);

            String url2 = UrlConfig.tikuApiV2Url + "Category_QuestionCount/Gets";
            // The literal code 3 equals msgChapterCount, which is where this reply is handled.
            HttpHelper httpHelper = new HttpHelper(AppUtils.getAppContext(), handler, url2, countData.ToJSONSerialize(), 3);
            httpHelper.postJson();
        }

    };

    /**
     * Assigned in onCreateView and used by the chapter reply and WebHeightBridge.
     */
    private WebView descriptionWebView;

    /**
     * Top-level chapters become nodes built with the flags false, false, each followed by all of
     * its descendants from toItemListWithFlag with flag true; Data must be non-null, but a
     * chapter's Children may be null.
     */
    private List<TreeNode> toItemList(List<GetChapterCountNew.GetChapterCountChildren> chapterList) {
        List<TreeNode> result = new ArrayList<>();
        for (int i = 0; i < chapterList.size(); i++) {
            result.add(new ChapterNode(chapterList.get(i).ID,
                    chapterList.get(i).ParentID,
                    chapterList.get(i).Name,
                    chapterList.get(i).QuestionCount,
                    chapterList.get(i).UnlockWay, "", false, false, chapterList.get(i)));
            // Descendants are inserted right after their parent, so the result is in preorder.
            result.addAll(toItemListWithFlag(chapterList.get(i).Children, true));
        }
        return result;
    }


    /**
     * Flattens one level recursively. A null list gives an empty result.
     */
    private List<TreeNode> toItemListWithFlag(List<GetChapterCountNew.GetChapterCountChildren> chapterList, boolean flag) {
        List<TreeNode> result = new ArrayList<>();
        if (chapterList != null) {
            for (int i = 0; i < chapterList.size(); i++) {
                // Only the last child under a parent whose flag is true gets the two-boolean form
                // (true, false) and passes true down; every other child uses the shorter
                // constructor and passes false. Example: children x, y under flag true: x takes
                // the short form and its children get false; y takes (true, false) and its
                // children get true.
                if (i == chapterList.size() - 1 && flag) {
                    result.add(new ChapterNode(chapterList.get(i).ID,
                            chapterList.get(i).ParentID,
                            chapterList.get(i).Name,
                            chapterList.get(i).QuestionCount,
                            chapterList.get(i).UnlockWay, "", true, false, chapterList.get(i)));
                    result.addAll(toItemListWithFlag(chapterList.get(i).Children, true));
                } else if (i != chapterList.size() - 1) {
                    result.add(new ChapterNode(chapterList.get(i).ID,
                            chapterList.get(i).ParentID,
                            chapterList.get(i).Name,
                            chapterList.get(i).QuestionCount,
                            chapterList.get(i).UnlockWay, "", true, chapterList.get(i)));
                    result.addAll(toItemListWithFlag(chapterList.get(i).Children, false));
                } else if (i == chapterList.size() - 1 && !flag) {
                    result.add(new ChapterNode(chapterList.get(i).ID,
                            chapterList.get(i).ParentID,
                            chapterList.get(i).Name,
                            chapterList.get(i).QuestionCount,
                            chapterList.get(i).UnlockWay, "", true, chapterList.get(i)));
                    result.addAll(toItemListWithFlag(chapterList.get(i).Children, false));
                }
            }
        }
        return result;
    }

    /**
     * Index into subjects.Data of the parent whose children are in the child list; set by a parent
     * tap or the subjects reply and read by a child tap.
     */
    private int parentIndex = 0;

    /**
     * Opens the share sheet with a fixed title and text and a link built from the subject id and
     * the app sign; id and shareId are captured for the success callback.
     */
    private void shareApp(String username, final String id, final int shareId) {
        final String appName = AppUtils.getString(com.lecloud.skin.R.string.app_name);
        final String title = "给你推荐一款刷题神器：" + appName;
        final String text = "给你推荐一款刷题神器，答题听课一步到位，快来试试吧！";
        final String url = UrlConfig.zhuntikuUrl + "?subjectid=" + AppUtils.getSubjectId() + "&sign=" + AppUtils.getAppSign();
        UMShareListener listener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                // On success the unlock is recorded with shareId as the way, then the points-task
                // request goes out; their replies come back as msgUnlockShare and msgJiFenShare.
                DebugLog.logInfo("分成功享::" + shareId + "ID::" + id);
                insertUnlockHistory(shareId, id);
                toastHelper.showToast("分享成功");
                // The points request reads the username from preferences and adds the device uuid
                // and a login token as query parameters.
                String url = UrlConfig.wapUrl + "JF/JFTaskFinish?username=" + SpUtils.get(getActivity(), "username", "") + "&sysclassid=" + AppUtils.getUuid() + "&key=" + AppUtils.buildLoginToken() + "&type=share";

                DebugLog.logInfo("分享成功url::" + url);
                new HttpHelper(AppUtils.getAppContext(), handler, url, msgJiFenShare).getRequest();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                DebugLog.logInfo("分享失败");
                toastHelper.showToast("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                DebugLog.logInfo("分享取消");
                toastHelper.showToast("分享取消");
            }
        };
        // Mode18 chooses which share targets are offered.
        AppUtils.shareByType(getActivity(), title, text, url, listener, Constants.Mode18);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        DebugLog.logInfo("requestCode::" + requestCode + "resultCode::" + resultCode);
        // Only request code 100 together with result code 100 records an unlock, using way 3 and
        // TestPointAdapter.currentId.
        if (requestCode == 100 && resultCode == 100) {
            insertUnlockHistory(3, TestPointAdapter.currentId);
        }
    }

    class WebHeightBridge extends Thread {
        // 由页面脚本 window.jo.run(...) 调用，参数为内容高度
        @JavascriptInterface
        public void run(String height) {
            // The script appends '' to scrollHeight, so a whole number arrives; any non-integer
            // text makes parseInt throw.
            final int h = Integer.parseInt(height);
            // Bridge calls arrive on a WebView thread; the layout change is posted to the UI thread.
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Bridge calls arrive off the UI thread, so the display lookup and the layout
                    // change run in the posted Runnable.
                    WindowManager manager = (WindowManager) TestPointFrament.this.getActivity().getSystemService(Context.WINDOW_SERVICE);
                    Display display = manager.getDefaultDisplay();
                    int width = display.getWidth();
                    LinearLayout.LayoutParams layoutParams;
                    // The page height as given by the page is compared with 160; above that, the
                    // view is fixed at the full display width and dpToPx(160) tall. Example: 300
                    // gives the fixed size, 120 gives MATCH_PARENT by WRAP_CONTENT.
                    if (h > 160) {
                        // 内容较高时固定为 160dp，否则自适应
                        layoutParams = new LinearLayout.LayoutParams(width, AppUtils.dpToPx(160.0));
                        descriptionWebView.setLayoutParams(layoutParams);
                    } else {
                        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        descriptionWebView.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    /**
     * Records an unlock of id with the given way and sends it with code msgUnlockShare. Ways used
     * in this file are 1 after a share, 2 after leaving the unlock dialog for more than 10
     * seconds, and 3 after activity result 100/100.
     */
    public void insertUnlockHistory(int UnlockWay, String id) {
        DebugLog.logInfo("UnlockWay::" + UnlockWay + "ID::" + id);
        unlockUrl = UrlConfig.tikuApiV2Url + "UnlockHistory/Insert";
        ExerciseTestUnlockBean unlockBean = new ExerciseTestUnlockBean();
        ExerciseTestUnlockBean.ExerciseTestUnlockBeanData data = new ExerciseTestUnlockBean.ExerciseTestUnlockBeanData();
        data.username = username;
        data.UnlockWay = UnlockWay;
        // Always unlock type 2, even where loadChapters would have asked with type 3.
        data.UnlockType = 2;//考点练习
        data.ID = id;
        if ("1".equals("2")) {
            data.ApplicationID = "11111111-1111-1111-1111-111111111111";
        } else if ("1".equals("1")) {
            data.ApplicationID = "YOUR_APPLICATION_ID";
        }
        unlockBean.Data = data;
        // A successful reply reloads the chapters and opens the current one.
        new HttpHelper(AppUtils.getAppContext(), handler, unlockUrl, new Gson().toJson(unlockBean), msgUnlockShare).postJson();
    }

    /**
     * Sends questionId with the adapter's selectedId as the target section; the reply is
     * msgMarkChapter, which closes the activity.
     */
    public void markChapter() {
        markUrl = UrlConfig.tikuApiV2Url + "QuestionCorrectChapterSection/Insert";
        MarkChapterBean markChapterBean = new MarkChapterBean(new MarkChapterBean.MarkChapterData());
        MarkChapterBean.MarkChapterData data = new MarkChapterBean.MarkChapterData();
        data.Username = username;
        data.QuestionId = questionId;
        // selectedId is whatever the adapter holds at the moment of the tap.
        data.MarkSectionID = pointAdapter.selectedId;
        markChapterBean.Data = data;
        DebugLog.logInfo("标记章节json::" + new Gson().toJson(markChapterBean));
        new HttpHelper(AppUtils.getAppContext(), handler, markUrl, new Gson().toJson(markChapterBean), msgMarkChapter).postJson();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bus subscriptions made in onCreateView end with its view.
        subscription.unsubscribe();
        refreshSubscription.unsubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued messages and callbacks; replies posted after this point still reach
        // handleMessage.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLog.logInfo("考点练习停止了？？？？？");
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void showLoading() {
        if (null != loadingDialog) {
            loadingDialog.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(loadingDialog);
    }

    @Override
    public void showToast(String text) {
        toastHelper.showToast(text);
    }

    @Override
    public void onSuccess(int requestCode) {
        if (requestCode == Constants.RequestCode) {
            loadChapters();
        }
    }

}
