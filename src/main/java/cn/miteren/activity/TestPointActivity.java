/*
 * Shows an exam's chapter and section tree for practice, with buy banners, an optional HTML
 * description, and a second mode that marks a chapter for a question. Each network call goes
 * through HttpHelper with the shared handler and a message code, and handleMessage parses every
 * reply by that code. onResume calls loadChapters; the MSG_CHAPTER_NEW reply flattens the server
 * tree into chapterItemsSource through buildChapterItems and addChapterItems, builds visible rows
 * with TreeBuilder, expands rows the server marks IsSpread, and hands them to TestPointAdapter. A
 * successful share or activity result calls saveUnlockRecord, whose MSG_UNLOCK_INSERT reply clears
 * both lists, reloads the chapters and opens the item the adapter remembered. The handler cases
 * that reuse chapterData.Data expect an earlier successful MSG_CHAPTER_NEW reply.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.adapter.TestPointAdapter;
import cn.miteren.application.SysApplication;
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
import cn.miteren.retrofit.RequestHelper;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ChapterNode;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.PrefsUtils;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.TitlePopupWindow;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.TreeBuilder;
import cn.miteren.utils.TreeNode;
import cn.miteren.utils.UrlConfig;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 考点练习
 */
public class TestPointActivity extends Activity implements View.OnClickListener, BaseView {

    private ListView pointListView;
    private TextView subjectTextView;
    private CustomToast toastHelper;
    private LoadingDialog loadingDialog;
    private List<String> tempList;

    //弹出框中的列表
    private View popupView;
    /**
     * Full-screen popup built in onCreate around popupView; showPopup drops it below the
     * testpoint_ll view, and the picker listeners dismiss it once a category is chosen.
     */
    private PopupWindow popupWindow;
    /**
     * A two-level picker inside popupView. Tapping a subject with children fills childListView.
     * Tapping a subject without children, or tapping any child, requests that category's sections.
     */
    private ListView subjectListView, childListView;

    private String username;
    private String examId;
    private String subjectId;
    private String classUrl;

    /**
     * The parsed MSG_SUBJECTS reply. Both picker listeners index its Data by list position, so
     * Data must stay in the same order as subjectNames.
     */
    private GetSubjectsId subjectsData;
    /**
     * sectionData holds the latest MSG_SECTIONS reply. MSG_CHAPTERS copies it into sectionChapter
     * once the question-count request succeeds. sectionChapter starts as an empty list, set in
     * initViews.
     */
    private GetSectionAndChapter sectionData, sectionChapter;
    private String examIdValue;
    /**
     * Filled in parallel from subjectsData.Data. subjectNames backs subjectAdapter, so adding
     * names and then calling notifyDataSetChanged refreshes the popup list.
     */
    private List<String> subjectNames, subjectIds;
    private List<String> childNames;

    private ArrayAdapter<String> subjectAdapter;
    private ArrayAdapter<String> childAdapter;

    private UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorQuery userErrorQuery;
    /**
     * Each request method pairs its URL with one of these codes, and HttpHelper hands the code
     * back as Message.what. The values must stay distinct, or two replies would land in the same
     * switch case.
     */
    private final int MSG_SUBJECTS = 1;
    private final int MSG_SECTIONS = 2;
    private final int MSG_CHAPTERS = 3;
    private final int MSG_LOAD_PROGRESS = 5;
    private final int MSG_PURCHASE_CHECK = 6;
    private final int MSG_PRODUCTS_BUY = 7;
    private final int MSG_CHAPTER_NEW = 8;
    private final int MSG_REFRESH = 10;
    private final int MSG_UNLOCK_INSERT = 9;
    private final int MSG_MARK_CHAPTER = 11;
    private final static int MSG_RESERVED = 13;
    /**
     * Recomputed before every adapter update: it becomes subjectId when typeId is 0, and the
     * ProductsId intent extra otherwise.
     */
    private String productsId;//产品Id
    /**
     * Copied from IsBuy in each successful chapter reply. It is still null when onCreate builds
     * the adapter.
     */
    Boolean isBuy;//是否购买
    private TestPointAdapter pointAdapter;
    private boolean frequencyFlag;

    NestedScrollView nestedScrollView;
    private WebView descriptionWebView;
    private int expiresType;
    private String subjectName;
    String unlockUrl;
    private String buyUrl;
    String correctUrl;

    ListView chapterListView;
    String lastStudyId;
    /**
     * The rows the adapter displays. onCreate passes this list to the adapter by reference. It
     * holds the root rows from TreeBuilder, with each expanded row's children inserted directly
     * after that row.
     */
    private LinkedList<TreeNode> chapterItems = new LinkedList<TreeNode>();
    /**
     * A flat list of every ChapterNode built from the server tree, which TreeBuilder.buildTree
     * turns into root rows. Both lists are cleared before a full rebuild so that nodes are not
     * appended twice.
     */
    private List<TreeNode> chapterItemsSource = new ArrayList<TreeNode>();
    private String chapterUrl;
    /**
     * The latest MSG_CHAPTER_NEW reply. MSG_PURCHASE_CHECK and MSG_REFRESH pass its Data to the
     * adapter without checking it first.
     */
    private GetChapterCountNew chapterData;
    public String tagId;
    private Integer productsType;
    private String questionId;

    private String radioText;
    /**
     * Defaults to 1, which gives the practice list. Any other value from the radioType extra turns
     * the screen into chapter marking, with a Done text that calls submitMarkChapter.
     */
    private int radioType = 1;
    /**
     * Replaced by chapterData on each successful chapter reply. Beyond that it is only written to
     * the debug log.
     */
    private GetChapterCountNew chapterCountCache;
    private ImageView titleMoreButton;
    private TextView titleRightText;
    private int typeId;//0 时使用当前科目Id，否则使用 ProductsId
    /**
     * Taken from the chapter reply and forwarded unchanged with every adapter update.
     */
    UnlockWeiXinBean unlockWeiXin;
    private RelativeLayout buyFrequencyLayout;
    private String mode;
    private String checkUrl;//购买查询地址
    /**
     * Set from the purchase check's Data in high-frequency mode, then passed to the adapter by
     * MSG_CHAPTER_NEW and MSG_REFRESH. It stays null until that check replies.
     */
    Boolean frequencyPurchased;
    private ImageView buyFrequencyButton;

    private RelativeLayout buyZiyouLayout;
    private ImageView buyZiyouButton;
    private TextView buyZiyouText;

    /**
     * The position of the subject whose children fill childListView. The child click listener uses
     * it to look up the tapped child's ID in subjectsData.
     */
    private int selectedSubjectIndex = 0;
    private TitleBar titleBar;

    private ImageView titleBackView;

    /**
     * Reads mode, TagID, typeid, lastStudyId, radioType and QuestionId from the intent, and
     * subjectId, username and examId from preferences. It then wires the views and builds the
     * adapter over the shared chapterItems list before initViews sets up the title bar. Chapters
     * are requested in onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        // Has to come before setContentView, because Android rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_dept_layout);
        // Registers with the application's activity list. onDestroy removes the entry again, so
        // the two calls must stay paired.
        SysApplication.getInstance().addActivity(this);

        mode = getIntent().getStringExtra("mode");
        tagId = getIntent().getStringExtra("TagID");
        typeId = getIntent().getIntExtra("typeid", 0);
        lastStudyId = getIntent().getStringExtra("lastStudyId");

        toastHelper = new CustomToast(this);
        loadingDialog = new LoadingDialog(this);
        // This dialog is dismissed when the first MSG_CHAPTER_NEW reply is handled.
        loadingDialog.showLoading(R.string.msg_load_ing);
        tempList = new ArrayList<String>();

        examId = (String) PrefsUtils.get(this, "examId", "");
        username = (String) PrefsUtils.get(this, "username", "");

        examIdValue = (String) PrefsUtils.get(TestPointActivity.this, "examId", "");
        classUrl = UrlConfig.apiAppUrl + "class.ashx";

        subjectNames = new ArrayList<String>();
        subjectIds = new ArrayList<String>();
        childNames = new ArrayList<String>();

        popupView = AppUtils.inflateView(R.layout.activity_zhenti_popwindown);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        subjectId = (String) PrefsUtils.get(this, "subjectId", "");

        buyFrequencyLayout = (RelativeLayout) findViewById(R.id.buy_frequency);
        buyFrequencyLayout.setVisibility(View.GONE);
        buyFrequencyButton = (ImageView) findViewById(R.id.btn_buy_frequency);
        buyFrequencyButton.setOnClickListener(this);
        buyFrequencyButton.setImageDrawable(
                AppUtils.tintDrawable(
                        AppUtils.getDrawable(R.mipmap.purchase),
                        R.attr.colorTheme));

        buyZiyouLayout = (RelativeLayout) findViewById(R.id.buy_ziyou);
        buyZiyouLayout.setVisibility(View.GONE);
        buyZiyouButton = (ImageView) findViewById(R.id.btn_buy_ziyou);
        buyZiyouButton.setOnClickListener(this);
        buyZiyouButton.setImageDrawable(
                AppUtils.tintDrawable(
                        AppUtils.getDrawable(R.mipmap.purchase),
                        R.attr.colorTheme));

        buyZiyouText = (TextView) findViewById(R.id.tv_buy_ziyou);
        buyZiyouText.setText(mode);

        pointListView = (ListView) findViewById(R.id.point_elv);
        descriptionWebView = (WebView) findViewById(R.id.testpoint_buy_shuomin);

        nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scrollview);
        chapterListView = (ListView) findViewById(R.id.point_elv_activty);
        // The chapter ListView is the visible list, and the NestedScrollView wrapper starts
        // hidden.
        nestedScrollView.setVisibility(View.GONE);
        chapterListView.setVisibility(View.VISIBLE);

        try {
            radioType = getIntent().getIntExtra("radioType", radioType);
            questionId = getIntent().getStringExtra("QuestionId");

        } catch (Exception e) {

        }

        // Same id rule as everywhere else in this class. When typeId is 0 the subject from
        // preferences is the product; otherwise the caller's ProductsId extra is.
        if (typeId == 0) {
            productsId = subjectId;
        } else {
            productsId = getIntent().getStringExtra("ProductsId");
        }

        // The adapter gets the activity's handler and the live chapterItems list. Later changes go
        // through setChapterData or setData on this same adapter rather than through a new
        // instance.
        pointAdapter = new TestPointAdapter(this, chapterListView, chapterItems, mode
                , false, false, handler, radioType, isBuy, tagId, productsId);

        chapterListView.setAdapter(pointAdapter);

        initViews();

    }

    /**
     * 判断是否购买过
     */
    public void checkPurchase() {
        // The reply comes back as MSG_PURCHASE_CHECK. That case shows or hides the high-frequency
        // buy banner and pushes chapterData to the adapter.
        checkUrl = UrlConfig.tikuApiV2Url + "TestPaper/CheckIsBy";
        FrequencyPurchaseBean checkPurchaseBean = new FrequencyPurchaseBean();
        FrequencyPurchaseBean.FrequencyPurchaseBeanData checkPurchaseData = new FrequencyPurchaseBean.FrequencyPurchaseBeanData();
        checkPurchaseData.username = username;

        // Resolved in order. A non-empty mode gives type 11; otherwise type 13 with UnlockType 2.
        // A non-empty tagId then overrides both to 15 and 5. Example: mode "A" with an empty tagId
        // sends 11 and leaves UnlockType at the bean's default.
        if (!TextUtils.isEmpty(mode)) {
            checkPurchaseData.ProductsType = 11;//高频
        } else {
            checkPurchaseData.ProductsType = 13;//考点
            checkPurchaseData.UnlockType = 2;
        }
        if (!TextUtils.isEmpty(tagId)) {
            checkPurchaseData.ProductsType = 15;
            checkPurchaseData.UnlockType = 5;
        }
        // Same typeId rule as productsId, read again from the intent here.
        if (typeId == 0) {
            checkPurchaseData.Id = subjectId;
        } else {
            checkPurchaseData.Id = getIntent().getStringExtra("ProductsId");
        }

        checkPurchaseBean.Data = checkPurchaseData;
        DebugLog.logInfo("购买：" + new Gson().toJson(checkPurchaseBean));
        new HttpHelper(
                AppUtils.getAppContext(), handler,
                checkUrl, new Gson().toJson(checkPurchaseBean),
                MSG_PURCHASE_CHECK).postJson();
    }

    /**
     * 购买产品
     */
    public void buyProducts() {

        // Unlike checkPurchase, the type is fixed at 11 and the Id is always the preference
        // subjectId, whatever typeId says. The reply is posted with code MSG_PRODUCTS_BUY.
        buyUrl = UrlConfig.tikuApiV2Url + "TestPaper/ProductsBuy";
        FrequencyPurchaseBean checkPurchaseBean = new FrequencyPurchaseBean();
        FrequencyPurchaseBean.FrequencyPurchaseBeanData checkPurchaseData = new FrequencyPurchaseBean.FrequencyPurchaseBeanData();
        checkPurchaseData.username = username;
        checkPurchaseData.ProductsType = 11;
        checkPurchaseData.Id = subjectId;
        checkPurchaseBean.Data = checkPurchaseData;

        new HttpHelper(
                AppUtils.getAppContext(), handler,
                buyUrl, new Gson().toJson(checkPurchaseBean),
                MSG_PRODUCTS_BUY).postJson();
    }

    /**
     * Requests chapters every time the screen comes to the front, so returning from a login or buy
     * screen re-fetches lock and purchase state. The page-start call pairs with the page-end call
     * in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "考点练习");
        loadChapters();
        // Passes this activity as the BaseView. Its onSuccess below reloads chapters when it
        // receives Constants.RequestCode.
        RequestHelper.shareUnlockChapter(this, 2, 2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "考点练习");
    }

    /**
     * Builds the title bar and the popup picker, then sets the title and banner visibility from
     * radioType, mode and tagId. Called only from onCreate, before any reply has been handled.
     */
    private void initViews() {
        titleBar = new TitleBar(this);
        titleBackView = titleBar.getBackButton();
        titleMoreButton = titleBar.getRightImage();
        titleMoreButton.setImageResource(R.mipmap.title_more);
        titleMoreButton.setOnClickListener(this);
        titleRightText = titleBar.getRightText();
        titleRightText.setOnClickListener(this);

        sectionChapter = new GetSectionAndChapter(new ArrayList<>());

        subjectTextView = (TextView) findViewById(R.id.testpoint_tv);
        subjectTextView.setOnClickListener(this);

        subjectListView = (ListView) popupView.findViewById(R.id.zhenti_lv);
        childListView = (ListView) popupView.findViewById(R.id.zhenti_lv_children);
        subjectAdapter = new ArrayAdapter<String>(TestPointActivity.this, android.R.layout.simple_list_item_1, subjectNames);
        childAdapter = new ArrayAdapter<String>(TestPointActivity.this, android.R.layout.simple_list_item_1, childNames);
        subjectListView.setAdapter(subjectAdapter);
        childListView.setAdapter(childAdapter);

        // Finds the child through selectedSubjectIndex, which the subject listener set. Unlike the
        // subject-without-children path, this does not change subjectTextView.
        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loadSections(subjectsData.Data.get(selectedSubjectIndex).Children.get(position).ID);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        subjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A subject with children only refills the child column and remembers its
                // position, leaving the popup open. A subject without children clears the column,
                // loads its sections, shows its name and closes the popup.
                if (subjectsData.Data.get(position).Children != null
                        && subjectsData.Data.get(position).Children.size() > 0) {

                    childNames.clear();
                    selectedSubjectIndex = position;
                    for (int i = 0; i < subjectsData.Data.get(position).Children.size(); i++) {
                        childNames.add(subjectsData.Data.get(position).Children.get(i).Name);
                    }
                    childAdapter.notifyDataSetChanged();

                } else {
                    childNames.clear();
                    childAdapter.notifyDataSetChanged();
                    loadSections(subjectsData.Data.get(position).ID);
                    subjectTextView.setText(subjectNames.get(position));
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            }
        });

        chapterCountCache = new GetChapterCountNew(new ArrayList<>());

        popupView.findViewById(R.id.zhenti_tv2).setOnClickListener(this);

        titleBackView.setOnClickListener(this);

        String value = (String) PrefsUtils.get(TestPointActivity.this, "subjectId", "");
        // Practice mode hides the right-hand title text. Because an INVISIBLE view receives no
        // taps, the textview_title_right click case cannot fire here.
        if (radioType == 1) {
            DebugLog.logInfo("mode:" + mode);
            titleRightText.setVisibility(View.INVISIBLE);
            // A null mode means the plain test-point list, with both buy banners hidden and the
            // description view gone. A non-null mode titles the screen as the high-frequency bank.
            if (mode == null) {
                titleBar.setTitle("考点练习");
                buyFrequencyLayout.setVisibility(View.GONE);
                buyZiyouLayout.setVisibility(View.GONE);
                chapterItems.addAll(TreeBuilder.buildTree(chapterItemsSource));
                if (typeId == 0) {
                    productsId = subjectId;
                } else {
                    productsId = getIntent().getStringExtra("ProductsId");
                }
                if (chapterData != null && chapterData.Data != null && chapterData.Data.size() > 0) {
                    pointAdapter.setChapterData(this, chapterListView, chapterData.Data
                            , mode, false,false, radioType, isBuy, tagId, productsId, unlockWeiXin);
                    pointAdapter.notifyDataSetChanged();
                }

                descriptionWebView.setVisibility(View.GONE);
            } else {
                titleBar.setTitle("高频题库");
                descriptionWebView.setVisibility(View.GONE);
            }
            // With a tag, the mode text itself becomes the title, overriding either title set just
            // above.
            if (!TextUtils.isEmpty(tagId)) {
                titleBar.setTitle(mode);
            }
        } else {
            // Marking mode: the more button is hidden and the right text reads Done, which
            // triggers submitMarkChapter.
            titleBar.setTitle("标记章节");
            titleMoreButton.setVisibility(View.GONE);
            titleRightText.setTextColor(AppUtils.getColor(com.lecloud.skin.R.color.white));
            titleRightText.setText("完成");
            buyFrequencyLayout.setVisibility(View.GONE);
            buyZiyouLayout.setVisibility(View.GONE);
        }
        // Emptied last so that the first MSG_CHAPTER_NEW finds chapterItems empty and takes the
        // full build path.
        chapterItems.clear();
        chapterItemsSource.clear();
    }

    /**
     * Requests the subjects for examId. MSG_SUBJECTS fills the picker, then either shows the first
     * subject's children or loads its sections.
     */
    private void loadSubjects() {
        String url = UrlConfig.coreApiUrl + "Category/GetSubjects?id=" + examId;
        HttpHelper helper = new HttpHelper(TestPointActivity.this, handler, url, MSG_SUBJECTS);
        helper.getRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_title_right:
                String sign = (String) PrefsUtils.get(AppUtils.getAppContext(), "sign", "");
                TitlePopupWindow pw = null;
                // A non-empty tagId picks the Mode24 menu; otherwise Mode8 is used. Both variants
                // open the same URL carrying the app sign.
                if (!TextUtils.isEmpty(tagId)) {
                    pw = new TitlePopupWindow(this, Constants.Mode24);
                } else {
                    pw = new TitlePopupWindow(this, Constants.Mode8);
                }
                if (mode == null) {
                    pw.show(titleMoreButton, UrlConfig.zhuntikuUrl + "?sign=" + AppUtils.getAppSign());
                } else {
                    pw.show(titleMoreButton, UrlConfig.zhuntikuUrl + "?sign=" + AppUtils.getAppSign());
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
            case R.id.btn_buy_frequency:
                // A non-empty username counts as logged in. Without one, the login screen opens
                // with request code 2 instead of the buy screen.
                if (!TextUtils.isEmpty(username)) {
                    Intent intent1 = new Intent(TestPointActivity.this, EstimateBuyActivity.class);
                    intent1.putExtra("type", "2");
                    if (typeId == 0) {
                        intent1.putExtra("id", subjectId);
                    } else {
                        intent1.putExtra("id", getIntent().getStringExtra("ProductsId"));
                    }
                    // The title joins the saved subject name, two spaces, and the bank label. For
                    // example, a subject "Law" gives "Law  " followed by that label.
                    intent1.putExtra("title", (String) PrefsUtils.get(AppUtils.getAppContext(), "subjectName", "") + "  " + "高频题库");
                    startActivity(intent1);
                } else {
                    startActivityForResult(new Intent(AppUtils.getAppContext(), Activity_Login.class), 2);
                }
                break;
            // Unlike the frequency button, this passes TagID and builds the title from the subject
            // name, or from the caller's title extra when typeId is not 0, plus mode. Example:
            // title extra "Law" with mode "Core" gives "Law  Core".
            case R.id.btn_buy_ziyou:
                if (!TextUtils.isEmpty(username)) {
                    Intent intent1 = new Intent(TestPointActivity.this, EstimateBuyActivity.class);
                    intent1.putExtra("type", "2");
                    String title = null;
                    if (typeId == 0) {
                        intent1.putExtra("id", subjectId);
                        title = (String) PrefsUtils.get(AppUtils.getAppContext(), "subjectName", "");
                    } else {
                        intent1.putExtra("id", getIntent().getStringExtra("ProductsId"));
                        title = getIntent().getStringExtra("title");
                    }
                    intent1.putExtra("TagID", tagId);
                    intent1.putExtra("title", title + "  " + mode);
                    startActivity(intent1);
                } else {
                    startActivityForResult(new Intent(AppUtils.getAppContext(), Activity_Login.class), 2);
                }

                break;
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.textview_title_right:
                submitMarkChapter();
                break;
        }

    }

    /**
     * The focus and outside-touch settings are applied after showAsDropDown. update() pushes them
     * onto the window that is already showing.
     */
    private void showPopup() {

        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0f7f7f7));
        popupWindow.showAsDropDown(findViewById(R.id.testpoint_ll));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * 加载章节，获取章节Id
     *
     * @param subjectId 专业Id
     */
    private void loadSections(String subjectId) {
        // The dialog is dismissed by MSG_CHAPTERS once the question counts return, or by
        // MSG_SECTIONS when the sections result is not a success.
        loadingDialog.showLoading(R.string.msg_load_ing);
        String url = UrlConfig.coreApiUrl + "Category/GetSections?id=" + subjectId;
        HttpHelper helper = new HttpHelper(TestPointActivity.this, handler, url, MSG_SECTIONS);
        helper.getRequest();
    }

    /**
     * Re-reads subjectId and username from preferences on each call, so changes made on other
     * screens are picked up. The posted reply is handled by MSG_CHAPTER_NEW. No list is cleared
     * here, so a reload from onResume reaches the data-only update path once chapterItems has
     * rows.
     */
    public void loadChapters() {
        subjectId = (String) PrefsUtils.get(this, "subjectId", "");
        username = (String) PrefsUtils.get(this, "username", "");
        chapterUrl = UrlConfig.tikuApiV2Url + "UnlockConfig/GetSections";
        ChapterNewBean chapterBean = new ChapterNewBean();
        ChapterNewBean.ChapterNewBeanBeanData chapterData = new ChapterNewBean.ChapterNewBeanBeanData();
        chapterData.username = username;
        // UnlockType is 2 when mode is null or a tag is present, and 3 when mode is set without a
        // tag. Example: mode "A" with an empty tagId sends 3.
        if (mode == null) {
            chapterData.UnlockType = 2;
        } else {
            if (!TextUtils.isEmpty(tagId)) {
                chapterData.UnlockType = 2;
            } else {
                chapterData.UnlockType = 3;
            }
        }
        if ("1".equals("2")) {
            chapterData.ApplicationID = "11111111-1111-1111-1111-111111111111";
        } else if ("1".equals("1")) {
            chapterData.ApplicationID = "00000000-0000-0000-0000-000000000000";
        }
        chapterData.TagID = tagId;
        chapterData.IsLevel = 1;
        // Same typeId rule as productsId.
        if (typeId == 0) {
            chapterData.ID = subjectId;
        } else {
            chapterData.ID = getIntent().getStringExtra("ProductsId");
        }
        chapterData.SpreadId = lastStudyId;
        chapterData.SysClassId = AppUtils.getUuid();
        chapterData.ExamId = AppUtils.getExamId();

        chapterBean.Data = chapterData;
        DebugLog.logInfo("------" + new Gson().toJson(chapterBean));
        HttpHelper helper = new HttpHelper(AppUtils.getAppContext(),
                handler, chapterUrl, new Gson().toJson(chapterBean),
                MSG_CHAPTER_NEW);
        helper.postJson();
    }

    /**
     * 处理json数据
     */
    public Handler handler = new Handler() {

        // The HTML most recently loaded into descriptionWebView.
        String description;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success needs ResultCode 0, a Message equal to the success text, and a non-empty
                // Data. Names and ids are appended to the existing lists, and the first subject is
                // shown. If that subject has children they fill the child column; otherwise its
                // sections load straight away.
                case MSG_SUBJECTS:
                    String json = (String) msg.obj;
                    DebugLog.logInfo("TestPointActivity subject:" + json);
                    try {
                        Gson gson = new Gson();
                        subjectsData = gson.fromJson(json, GetSubjectsId.class);
                        if (subjectsData.ResultCode == 0
                                && subjectsData.Message.equals("成功")
                                && subjectsData.Data.size() > 0) {

                            for (int i = 0; i < subjectsData.Data.size(); i++) {
                                subjectNames.add(subjectsData.Data.get(i).Name);
                                subjectIds.add(subjectsData.Data.get(i).ID);
                            }
                            subjectTextView.setText(subjectNames.get(0));
                            subjectAdapter.notifyDataSetChanged();

                            if (subjectsData.Data.get(0).Children != null
                                    && subjectsData.Data.get(0).Children.size() > 0) {
                                AppUtils.dismissDialog(loadingDialog);
                                selectedSubjectIndex = 0;
                                childNames.clear();
                                for (int j = 0; j < subjectsData.Data.get(0).Children.size(); j++) {
                                    childNames.add(subjectsData.Data.get(0).Children.get(j).Name);
                                }
                                childAdapter.notifyDataSetChanged();
                            } else {
                                loadSections(subjectsData.Data.get(0).ID);
                            }

                        } else {
                            toastHelper.showToast("请检查网络");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toastHelper.showToast("请检查网络");
                    }
                    break;
                // A success reply goes on to requestQuestionCount. A failed result dismisses the
                // dialog and reports no data. Parse errors, including a null Children list inside
                // requestQuestionCount, end up in the catch and show the network toast.
                case MSG_SECTIONS:
                    String sectionsJson = (String) msg.obj;
                    try {
                        Gson gson = new Gson();
                        sectionData = gson.fromJson(sectionsJson, GetSectionAndChapter.class);
                        if (sectionData.ResultCode == 0
                                && sectionData.Message.equals("成功")) {
                            // 请求章节题目数量
                            requestQuestionCount(sectionData);
                        } else {
                            AppUtils.dismissDialog(loadingDialog);
                            toastHelper.showToast("暂无数据");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toastHelper.showToast("请检查网络");
                    }
                    break;
                // Dismisses the dialog first, so it closes whatever the outcome. On ResultCode 0
                // the section reply becomes sectionChapter; the count list is only read into a
                // local variable.
                case MSG_CHAPTERS:
                    AppUtils.dismissDialog(loadingDialog);
                    try {
                        String chapterJson = (String) msg.obj;
                        DebugLog.logInfo("testpointActivity chapter:" + chapterJson);
                        Gson gson = new Gson();
                        GetChapterCount jsonBean = gson.fromJson(chapterJson, GetChapterCount.class);
                        if (jsonBean.ResultCode == 0) {
                            List<String> data = jsonBean.Data;
                            sectionChapter = sectionData;
                        } else {
                            toastHelper.showToast("暂无数据");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toastHelper.showToast("请检查网络");
                    }

                    break;

                // With a null mode, only the frequency banner is hidden and the rows are pushed
                // with a true purchase flag. Otherwise the banner shows only when Data is false,
                // and Data is also kept in frequencyPurchased. Both paths append freshly built
                // root rows and reuse chapterData.Data.
                case MSG_PURCHASE_CHECK:
                    try {
                        String buyJson = (String) msg.obj;
                        DebugLog.logInfo("-------购买判断购买:" + buyJson);
                        Gson gson = new Gson();
                        FrequencyPurchaseReturnBean fromJson = gson.fromJson(buyJson, FrequencyPurchaseReturnBean.class);
                        DebugLog.logInfo("--------fromJson.Data::" + fromJson.Data);
                        if (mode == null) {
                            //考点
                            buyFrequencyLayout.setVisibility(View.GONE);
                            chapterItems.addAll(TreeBuilder.buildTree(chapterItemsSource));
                            if (typeId == 0) {
                                productsId = subjectId;
                            } else {
                                productsId = getIntent().getStringExtra("ProductsId");
                            }
                            pointAdapter.setChapterData(TestPointActivity.this, chapterListView, chapterData.Data
                                    , mode, true,false, radioType, isBuy, tagId, productsId, unlockWeiXin);
                            pointAdapter.notifyDataSetChanged();
                        } else {
                            //高频题库
                            if (fromJson.Data) {
                                buyFrequencyLayout.setVisibility(View.GONE);
                            } else {
                                buyFrequencyLayout.setVisibility(View.VISIBLE);
                            }

                            DebugLog.logInfo("...." + chapterCountCache);
                            chapterItems.addAll(TreeBuilder.buildTree(chapterItemsSource));

                            frequencyPurchased = fromJson.Data;

                            if (typeId == 0) {
                                productsId = subjectId;
                            } else {
                                productsId = getIntent().getStringExtra("ProductsId");
                            }
                            pointAdapter.setChapterData(TestPointActivity.this, chapterListView, chapterData.Data
                                    , mode, fromJson.Data, false, radioType, isBuy, tagId, productsId, unlockWeiXin);
                            pointAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // The main chapter reply. On ResultCode 0 it stores the unlock info, sets the
                // free-choice banner from IsBuy, and hides the frequency banner. With a tag, it
                // loads the description HTML. It then either updates the adapter's data or
                // rebuilds all rows. A non-zero result shows the server Message.
                case MSG_CHAPTER_NEW:
                    try {
                        AppUtils.dismissDialog(loadingDialog);
                        String chapterJson = (String) msg.obj;
                        DebugLog.logInfo("新的章节：：：：" + chapterJson);
                        chapterData = new Gson().fromJson(chapterJson, GetChapterCountNew.class);
                        if (chapterData.ResultCode == 0) {
                            unlockWeiXin = chapterData.UnlockWeiXin;
                            chapterCountCache = chapterData;
                            DebugLog.logInfo("sectionCount...." + chapterData);
                            if (!chapterData.IsBuy) {
                                buyZiyouLayout.setVisibility(View.VISIBLE);
                            } else {
                                buyZiyouLayout.setVisibility(View.GONE);
                            }
                            buyFrequencyLayout.setVisibility(View.GONE);
                            expiresType = chapterData.ExpiresType;
                            // Only tagged banks show a description, and only when it is non-empty.
                            // The JavaScript bridge named jo must be registered before loading,
                            // because onPageFinished calls it.
                            if (!TextUtils.isEmpty(tagId)) {
                                DebugLog.logInfo("描述：" + chapterData.Description);
                                if (chapterData.Description != null
                                        && !chapterData.Description.equals("")) {
                                    descriptionWebView.getSettings().setJavaScriptEnabled(true);
                                    descriptionWebView.addJavascriptInterface(new WebHeightBridge(), "jo");
                                    descriptionWebView.setVisibility(View.VISIBLE);
                                    descriptionWebView.setWebViewClient(new WebViewClient() {
                                        @Override
                                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                            return false;
                                        }

                                        @Override
                                        public void onPageFinished(WebView view, String url) {
                                            // Once the page finishes, this evaluates the
                                            // document's scroll height and passes it as a string
                                            // to WebHeightBridge.run, which sizes the view.
                                            descriptionWebView.loadUrl("javascript:window.jo.run(document.documentElement.scrollHeight+'');");
                                        }
                                    });
                                    description = chapterData.Description;
                                    descriptionWebView.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
                                    DebugLog.logInfo("阅后即焚:" + descriptionWebView.getContentHeight());
                                } else {
                                    descriptionWebView.setVisibility(View.GONE);
                                }

                            }
                            productsType = chapterData.ProductsType;
                            isBuy = chapterData.IsBuy;
                            if (typeId == 0) {
                                productsId = subjectId;
                            } else {
                                productsId = getIntent().getStringExtra("ProductsId");
                            }
                            // Rows already exist after an earlier load that cleared nothing, such
                            // as a second onResume. In that case only the chapter data is swapped.
                            // An empty list takes the full build that follows.
                            if (chapterItems != null && chapterItems.size() > 0) {
                                pointAdapter.setChapterData(TestPointActivity.this, chapterListView, chapterData.Data
                                        , mode, frequencyPurchased, false, radioType, isBuy, tagId, productsId, unlockWeiXin);
                            } else {
                                int selectedIndex = 0;
                                chapterItems.clear();
                                buildChapterItems(chapterData.Data);
                                chapterItems.addAll(TreeBuilder.buildTree(chapterItemsSource));

                                // 展开服务端标记为展开的章节，并记住最后一个的位置
                                if (chapterItems != null && chapterItems.size() > 0) {
                                    // The loop bound grows as children are inserted after row i,
                                    // so inserted children are visited next and nested IsSpread
                                    // rows also expand. Example: [A, B, C] with B spread over b1
                                    // and b2 becomes [A, B, b1, b2, C], with selectedIndex 1
                                    // unless a later row is also spread.
                                    for (int i = 0; i < chapterItems.size(); i++) {
                                        if (((GetChapterCountNew.GetChapterCountChildren) chapterItems.get(i).getObjectB()).IsSpread) {
                                            selectedIndex = i;
                                            TreeNode item = chapterItems.get(selectedIndex);
                                            if (item.getChildren().size() > 0) {
                                                chapterItems.addAll(selectedIndex + 1, item.getChildren());
                                                item.setSelected(true);
                                            }
                                        }
                                    }
                                }
                                pointAdapter.setData(TestPointActivity.this, chapterListView, chapterItems
                                        , mode, frequencyPurchased, false, radioType, isBuy, tagId, productsId, unlockWeiXin);
                                final int position = selectedIndex;
                                // Posted so that the selection runs after the list has taken in
                                // the new rows. The last spread row then scrolls into view.
                                chapterListView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        chapterListView.requestFocusFromTouch();
                                        chapterListView.setSelection(position);
                                    }
                                });
                            }
                            pointAdapter.notifyDataSetChanged();
                        } else {
                            toastHelper.showToast(chapterData.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toastHelper.showToast("请检查网络");
                    }

                    break;
                // Gson parsing here is outside any try block. On success, both lists are cleared
                // so that loadChapters takes the full rebuild path. The adapter then opens the
                // item held in its static currentId and currentIsChapter.
                case MSG_UNLOCK_INSERT:
                    String insertJson = (String) msg.obj;
                    DebugLog.logInfo("考点练习分享:" + insertJson);
                    Gson gson = new Gson();
                    ExerciseTestUnlockReturnBean unlockBean = gson.fromJson(insertJson, ExerciseTestUnlockReturnBean.class);
                    DebugLog.logInfo("考点练习分享返回::" + unlockBean.ResultCode);
                    if (unlockBean.ResultCode == 0) {
                        chapterItems.clear();
                        chapterItemsSource.clear();
                        loadChapters();
                        DebugLog.logInfo("mAdapter.currentIsChapter：" + TestPointAdapter.currentIsChapter);
                        pointAdapter.openTestPoint(TestPointAdapter.currentId, TestPointAdapter.currentIsChapter);
                    }
                    break;
                // Re-sends the current chapterData to the adapter with no network call, passing 0
                // as the radioType argument.
                case MSG_REFRESH:
                    if (typeId == 0) {
                        productsId = subjectId;
                    } else {
                        productsId = getIntent().getStringExtra("ProductsId");
                    }
                    pointAdapter.setChapterData(TestPointActivity.this, chapterListView, chapterData.Data
                            , mode, frequencyPurchased, false, 0, isBuy, tagId, productsId, unlockWeiXin);
                    pointAdapter.notifyDataSetChanged();
                    break;
                // Sets result 1 only when ResultCode is 0. In every case it toasts the server
                // Message and closes the screen.
                case MSG_MARK_CHAPTER:
                    AppUtils.dismissDialog(loadingDialog);
                    String markJson = (String) msg.obj;
                    DebugLog.logInfo("标记章节:" + markJson);
                    Gson gson1 = new Gson();
                    ExerciseTestUnlockReturnBean fromJson1 = gson1.fromJson(markJson, ExerciseTestUnlockReturnBean.class);
                    if (fromJson1.ResultCode == 0) {
                        setResult(1);
                    }
                    toastHelper.showToast(fromJson1.Message);
                    finish();
                    break;

                // The points reply after a share. Its outcome is only written to the log.
                case MSG_RESERVED:
                    String shareJson = (String) msg.obj;
                    DebugLog.logInfo("分享成功：" + shareJson);
                    try {
                        Gson gson2 = new Gson();
                        JiFenShareBean jiFenShareBean = gson2.fromJson(shareJson, JiFenShareBean.class);
                        if (jiFenShareBean.ResultCode == 0) {
                            DebugLog.logInfo("充公");
                        } else {
                            DebugLog.logInfo("分享积分返回：" + jiFenShareBean.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // The cast only checks that msg.obj is a chapter item, and a wrong type lands in
                // the catch without showing a dialog. The share uses the adapter's currentId with
                // type 1, so a successful share records unlock way 1 for that id.
                case 31:
                    try {
                        GetChapterCountNew.GetChapterCountChildren currentItem =
                                (GetChapterCountNew.GetChapterCountChildren) msg.obj;
                        String user = (String) PrefsUtils.get(AppUtils.getAppContext(), "username", "");
                        showShareDialog(user, TestPointAdapter.currentId, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }

        // Collects each section ID followed by its direct children's IDs. Example: S1 with
        // children c1 and c2, then S2 with an empty list, gives [S1, c1, c2, S2]. The counts reply
        // arrives as MSG_CHAPTERS.
        private void requestQuestionCount(GetSectionAndChapter sectionData) {
            QuestionCount questionCount = new QuestionCount();
            QuestionCount.QuestionCountData questionCountData = new QuestionCount.QuestionCountData();
            List<String> subjectIds = new ArrayList<String>();
            questionCountData.setUsername(username);

            for (int i = 0; i < sectionData.Data.size(); i++) {
                subjectIds.add(sectionData.Data.get(i).ID);
                for (int j = 0; j < sectionData.Data.get(i).Children.size(); j++) {
                    subjectIds.add(sectionData.Data.get(i).Children.get(j).ID);
                }
            }

            questionCountData.setCategoryIds(subjectIds);
            questionCount.setData(questionCountData);
            String url = UrlConfig.tikuApiV2Url + "Category_QuestionCount/Gets";
            HttpHelper helper = new HttpHelper(AppUtils.getAppContext(), handler, url,
                    questionCount.ToJSONSerialize(), MSG_CHAPTERS);
            helper.postJson();
        }

        // WebView calls JavascriptInterface methods on its own background thread, so resizing is
        // posted to the UI thread. The string comes from the scroll height sent in onPageFinished;
        // a non-numeric value would make parseInt throw on the UI thread.
        class WebHeightBridge {
            //与js交互时用到的方法，在js里直接调用的
            @JavascriptInterface
            public void run(final String height) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int h = Integer.parseInt(height);
                        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        int with = wm.getDefaultDisplay().getWidth();
                        // A reported height over 160 pins the view to screen width by 160 dp;
                        // anything else uses MATCH_PARENT by WRAP_CONTENT. Example: 300 gives 160
                        // dp, and 120 wraps the content.
                        if (h > 160) {
                            descriptionWebView.setLayoutParams(new LinearLayout.LayoutParams(with, AppUtils.dpToPx(160.0)));
                        } else {
                            descriptionWebView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                        }
                    }
                });
            }
        }

    };//end handler

    /**
     * Adds each top-level chapter with both trailing flags false, then walks its children with
     * isFirst true. Nodes land in pre-order, each parent before its subtree. Each node keeps its
     * server item, which the expansion loop later reads back through getObjectB.
     */
    private void buildChapterItems(
            List<GetChapterCountNew.GetChapterCountChildren> chapterData2) {
        for (int i = 0; i < chapterData2.size(); i++) {
            chapterItemsSource.add(new ChapterNode(
                    chapterData2.get(i).ID,
                    chapterData2.get(i).ParentID,
                    chapterData2.get(i).Name,
                    chapterData2.get(i).QuestionCount,
                    chapterData2.get(i).UnlockWay,
                    "", false, false, chapterData2.get(i)));

            addChapterItems(chapterData2.get(i).Children, true);

        }
    }

    /**
     * A null list is skipped, and so is its subtree. Only the last child of an isFirst call uses
     * the nine-argument form with true and false and keeps isFirst true. Every other child uses
     * the eight-argument form and recurses with false. Example: a root T with [a, b] gives a in
     * the short form with false below it, and b in the long form with true below it.
     */
    private void addChapterItems(List<GetChapterCountNew.GetChapterCountChildren> children, boolean isFirst) {
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {

                if (i == children.size() - 1 && isFirst) {
                    chapterItemsSource.add(new ChapterNode(
                            children.get(i).ID,
                            children.get(i).ParentID,
                            children.get(i).Name,
                            children.get(i).QuestionCount,
                            children.get(i).UnlockWay,
                            "", true, false, children.get(i)));

                    addChapterItems(children.get(i).Children, true);
                } else {
                    if (i != children.size() - 1) {
                        chapterItemsSource.add(new ChapterNode(
                                children.get(i).ID,
                                children.get(i).ParentID,
                                children.get(i).Name,
                                children.get(i).QuestionCount,
                                children.get(i).UnlockWay,
                                "", true, children.get(i)));

                        addChapterItems(children.get(i).Children, false);
                    } else if (i == children.size() - 1
                            && !isFirst) {
                        chapterItemsSource.add(new ChapterNode(
                                children.get(i).ID,
                                children.get(i).ParentID,
                                children.get(i).Name,
                                children.get(i).QuestionCount,
                                children.get(i).UnlockWay,
                                "", true, children.get(i)));

                        addChapterItems(children.get(i).Children, false);
                    }
                }
            }
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DebugLog.logInfo("考点练习onRestart///////");
    }

    private void showShareDialog(final String from_user1, final String objid, final int type) {
        AppUtils.shareByType(this, "给你推荐一款刷题神器："
                        + AppUtils.getString(com.lecloud.skin.R.string.app_name),
                "给你推荐一款刷题神器，答题听课一步到位，快来试试吧！",
                UrlConfig.zhuntikuUrl + "?subjectid=" + AppUtils.getSubjectId() + "&sign=" + AppUtils.getAppSign(), new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA media) {
                        DebugLog.logInfo("分成功享::" + type + "ID::" + objid);
                        saveUnlockRecord(type, objid);
                        toastHelper.showToast("分享成功");

                        String url = UrlConfig.apiMvcRootUrl + "JF/JFTaskFinish?username=" + PrefsUtils.get(TestPointActivity.this, "username", "")
                                + "&sysclassid=" + AppUtils.getUuid() + "&key=" + AppUtils.buildLoginToken() + "&type=share";
                        DebugLog.logInfo("分享成功url::" + UrlConfig.apiMvcRootUrl + "JF/JFTaskFinish");
                        HttpHelper helper = new HttpHelper(AppUtils.getAppContext(), handler, url, MSG_RESERVED);
                        helper.getRequest();

                    }

                    @Override
                    public void onError(SHARE_MEDIA media, Throwable throwable) {
                        DebugLog.logInfo("分享失败");
                        toastHelper.showToast("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media) {
                        DebugLog.logInfo("分享取消");
                        toastHelper.showToast("分享取消");
                    }

                }, Constants.Mode18);
    }

    /**
     * Forwards every result to the share SDK first, so that its listener callbacks can complete.
     * Only requestCode and resultCode both equal to 100 record unlock way 3 for the adapter's
     * current item.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        DebugLog.logInfo("requestCode::" + requestCode + "resultCode::" + resultCode);
        if (requestCode == 100 && resultCode == 100) {
            saveUnlockRecord(3, TestPointAdapter.currentId);
        }
    }

    /**
     * 保存解锁记录
     *
     * @param unlockWay 解锁方式
     * @param id        解锁的章节Id
     */
    public void saveUnlockRecord(int unlockWay, String id) {
        // Posts an unlock record with UnlockType fixed at 2 for the given way and id. The
        // MSG_UNLOCK_INSERT reply then clears the lists, reloads the chapters and opens the
        // current item.
        DebugLog.logInfo("UnlockWay::" + unlockWay + "ID::" + id);
        unlockUrl = UrlConfig.tikuApiV2Url + "UnlockHistory/Insert";
        ExerciseTestUnlockBean unlockBean = new ExerciseTestUnlockBean();
        ExerciseTestUnlockBean.ExerciseTestUnlockBeanData unlockData = new ExerciseTestUnlockBean.ExerciseTestUnlockBeanData();
        unlockData.username = username;
        unlockData.UnlockWay = unlockWay;
        unlockData.UnlockType = 2;
        unlockData.ID = id;
        if ("1".equals("2")) {
            unlockData.ApplicationID = "11111111-1111-1111-1111-111111111111";
        } else if ("1".equals("1")) {
            unlockData.ApplicationID = "00000000-0000-0000-0000-000000000000";
        }

        unlockBean.Data = unlockData;

        HttpHelper helper = new HttpHelper(AppUtils.getAppContext(), handler, unlockUrl,
                new Gson().toJson(unlockBean), MSG_UNLOCK_INSERT);

        helper.postJson();
    }


    /**
     * 标记章节
     */
    public void submitMarkChapter() {
        // Sends the username, the QuestionId from the intent and the adapter's selectedId as the
        // marked section. MSG_MARK_CHAPTER sets result 1 on success and always finishes the
        // screen.
        correctUrl = UrlConfig.tikuApiV2Url + "QuestionCorrectChapterSection/Insert";
        MarkChapterBean markChapterBean = new MarkChapterBean(new MarkChapterBean.MarkChapterData());
        MarkChapterBean.MarkChapterData markChapterData = new MarkChapterBean.MarkChapterData();
        markChapterData.Username = username;
        markChapterData.QuestionId = questionId;
        markChapterData.MarkSectionID = pointAdapter.selectedId;
        markChapterBean.Data = markChapterData;
        DebugLog.logInfo("标记章节json::" + new Gson().toJson(markChapterBean));
        HttpHelper helper = new HttpHelper(AppUtils.getAppContext(), handler,
                correctUrl, new Gson().toJson(markChapterBean), MSG_MARK_CHAPTER);

        helper.postJson();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addActivity call in onCreate, so the application list does not keep a
        // destroyed screen.
        SysApplication.getInstance().removeActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void showLoading() {
        // Shows the default loading text, unlike the string-resource call in onCreate.
        if (null != loadingDialog) {
            loadingDialog.showLoading();
        }

    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(loadingDialog);
    }

    @Override
    public void showToast(String msg) {
        toastHelper.showToast(msg);
    }

    @Override
    public void onSuccess(int code) {
        // Only Constants.RequestCode triggers a reload; other success codes are ignored.
        if (code == Constants.RequestCode) {
            loadChapters();
        }
    }
}
