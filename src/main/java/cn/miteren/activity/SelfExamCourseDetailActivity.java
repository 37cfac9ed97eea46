/*
 * Shows the detail page of one course, identified by the "productId" intent extra, and lets the
 * user study it, share it or put it in the cart. loadCourseDetail, addToCart and loadCartList each
 * send a request through HttpHelper with the shared handler. The handler routes each reply by
 * msgCourseDetail, msgCartStatus or msgCartList to fill the header, the price or progress area,
 * and the cart badge. The course-detail reply sets detailData, which the click handler reads to
 * choose between studying and buying. pendingCartOpen carries a join action across the
 * asynchronous cart request, so that a successful add opens the cart list instead of only showing
 * a toast.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.miteren.adapter.CoursePagerAdapter;
import cn.miteren.bean.AddCartNewBean;
import cn.miteren.bean.CartBuyBean;
import cn.miteren.bean.CartStatusBean;
import cn.miteren.bean.SelfDetailBean;
import cn.miteren.fragment.SelfCourseDetailFragment;
import cn.miteren.fragment.SelfEstimateFragment;
import cn.miteren.fragment.SelfExamNewTestPointFragment;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CartImageView;
import cn.miteren.view.CustomDialog;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.FormEncodingBuilder;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class SelfExamCourseDetailActivity extends BaseActivity {
    /**
     * 课程id
     */
    private String productId = "";

    /**
     * 免费学习的知识点的id
     */
    private String freeStudySectionId;

    /**
     * Holds the three pages in the order built in initListeners. Other code casts getItem(0) and
     * getItem(2) to concrete fragment types, so that order must stay in step with those casts.
     */
    private CoursePagerAdapter pagerAdapter;

    /**
     * True while a join action waits for its cart request. The msgCartStatus branch reads it to
     * open the cart list instead of toasting, and clears it both on success and on a non-zero
     * ResultCode.
     */
    private boolean pendingCartOpen = false;

    /**
     * The three msg codes are handed to HttpHelper and come back as Message.what. They must stay
     * distinct compile-time constants because the handler uses them as case labels.
     */
    private final int msgCourseDetail = 1;

    private final int msgCartStatus = 2;
    //购物车列表
    private final int msgCartList = 3;

    /**
     * Null until a course-detail reply with ResultCode 0 arrives; until then the continue and
     * evaluate buttons do nothing.
     */
    private SelfDetailBean.Data detailData;

    /**
     * Starts null, so the first offset callback always applies setRefreshEnabled; after that the
     * fragment is told only when the state changes.
     */
    private ScrollState scrollState;

    private CustomDialog joinDialog;

    @BindView(R.id.self_course_backview)
    ImageView self_course_backview;

    @BindView(R.id.imageView_title_right)
    ImageView imageView_title_right;

    @BindView(R.id.tv_title_right_top)
    TextView tv_title_right_top;

    @BindView(R.id.self_exam_appbar)
    AppBarLayout self_exam_appbar;

    @BindView(R.id.self_course_toolbar)
    Toolbar self_course_toolbar;

    @BindView(R.id.self_course_title)
    TextView self_course_title;

    @BindView(R.id.self_exam_imageview_intro)
    CartImageView self_exam_imageview_intro;

    @BindView(R.id.self_exam_title)
    TextView self_exam_title;

    @BindView(R.id.self_exam_pager_viewpager)
    ViewPager self_exam_pager_viewpager;

    @BindView(R.id.self_exam_pager_tabstrip)
    TabLayout pagerSlidingTabStrip;

    @BindView(R.id.self_exam_current_price)
    TextView self_exam_current_price;

    @BindView(R.id.self_exam_freestudy)
    TextView self_exam_freestudy;

    @BindView(R.id.self_exam_pre_price)
    TextView self_exam_pre_price;

    @BindView(R.id.self_exam_discount)
    TextView self_exam_discount;

    @BindView(R.id.self_exam_pbuy)
    TextView self_exam_pbuy;

    @BindView(R.id.self_exam_read_eatimate)
    TextView self_exam_read_eatimate;

    @BindView(R.id.self_exam_continue_tv)
    TextView self_exam_continue_tv;

    @BindView(R.id.self_exam_continueorstart)
    TextView self_exam_continueorstart;

    @BindView(R.id.self_exam_progress_text)
    TextView self_exam_progress_text;

    @BindView(R.id.self_exam_studytotal)
    TextView self_exam_studytotal;

    @BindView(R.id.self_exam_progress_pb)
    ProgressBar self_exam_progress_pb;

    /**
     * EXPAND means an offset of exactly 0; any other offset counts as Collapsing, including fully
     * collapsed.
     */
    public enum ScrollState {
        EXPAND, Collapsing
    }

    /**
     * 检查购物车状态
     */
    @Override
    protected void onResume() {
        // Runs on every return to the page, so the cart badge is refreshed after the user visits
        // the cart list and comes back.
        super.onResume();
        // 请求购物车数据
        loadCartList();
    }

    public void loadCartList(){
        // Defaults to 0 when the extra is absent; the value is passed through unchanged as the
        // isFromUserCenter query parameter.
        int IsFromUserCenter = getIntent().getIntExtra("IsFromUserCenter",0);
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        // The query string is built by plain concatenation; an empty stored name yields
        // "username=" with no value.
        String url = UrlConfig.apiAppUrl + "cart.ashx?t=gets&username=" + username + "&isFromUserCenter=" + IsFromUserCenter;
        // No loading dialog is shown for this request, which is why the msgCartList branch
        // dismisses none.
        new HttpHelper(AppUtils.getAppContext(), handler, url , msgCartList).getRequest();

    }

    /**
     * 返回产品id
     */
    public String getProductId(){
         // Reads the intent on each call and returns null when the extra is missing.
         return getIntent().getStringExtra("productId");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng share SDK so it can complete a share started by
        // shareByType and call its listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @OnClick({R.id.self_exam_read_eatimate, R.id.selfexam_shareddetail, R.id.self_course_cart, R.id.self_course_backview, R.id.self_exam_freestudy,
            R.id.self_exam_continue_tv, R.id.self_exam_continueorstart, R.id.self_exam_kefu_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.self_exam_freestudy:
                //免费学习
                if (!TextUtils.isEmpty(freeStudySectionId)) {
                    // The button is only made visible when the detail reply gave a free section,
                    // but the empty check also covers a tap before that reply.
                    Intent fintent = new Intent(AppUtils.getAppContext(), SelfExamSectionDetailActivity.class);
                    // getProductId() reads the same "productId" extra that initViews stores in
                    // productId.
                    fintent.putExtra("ProductsId", getProductId());
                    fintent.putExtra("SectionId", freeStudySectionId);
                    startActivity(fintent);
                }
                break;
            case R.id.self_exam_continue_tv:
            case R.id.self_exam_continueorstart:
                // 已购买则继续学习，未购买则参加课程
                if (detailData != null) {
                    // Bought courses resume study. Unbought ones go to the cart with
                    // pendingCartOpen set, so a successful add opens the cart list rather than
                    // showing a toast.
                    if (detailData.IsBuy) {
                        //有最后学习的知识点则直接打开，否则打开内容页
                        if (!TextUtils.isEmpty(detailData.LastStudySectionId)) {
                            Intent lastintent = new Intent(AppUtils.getAppContext(), SelfExamSectionDetailActivity.class);
                            // Uses the productId field, while the other branch and the free-study
                            // branch call getProductId(); both come from the same extra.
                            lastintent.putExtra("ProductsId", productId);
                            lastintent.putExtra("SectionId", "" + detailData.LastStudySectionId);
                            startActivity(lastintent);
                        } else {
                            startActivity(new Intent(AppUtils.getAppContext(), SelfContentActivity.class)
                                    .putExtra("ProductsId",getProductId()));

                        }
                    } else {
                        pendingCartOpen = true;
                        addToCart(productId, 1);
                    }
                }
                break;
            case R.id.self_course_backview:
                finish();
                break;
            case R.id.self_course_cart:
                // 购物车
                Intent intent = new Intent(AppUtils.getAppContext(), Activity_buy_list.class);
                startActivity(intent);
                break;
            //联系客服
            case R.id.self_exam_kefu_tv:
                Intent intent2 = new Intent(AppUtils.getAppContext(), Activity_WebView.class);
                // Falls back to an empty url when no CCUrl is stored.
                String ccUrl = (String) SpUtils.get(AppUtils.getAppContext(), "CCUrl", "");
                intent2.putExtra("title", "联系客服");
                intent2.putExtra("url", ccUrl);
                startActivity(intent2);
                break;
            case R.id.selfexam_shareddetail: //分享
                // The listener below only logs and toasts the outcome; Constants.Mode21 is passed
                // to AppUtils.shareByType unchanged.
                AppUtils.shareByType(this,
                        "给你推荐一款刷题神器：" + AppUtils.getString(com.lecloud.skin.R.string.app_name),
                        "给你推荐一款刷题神器,答题听课一步到位", "http://www.share.example/" + AppUtils.getAppSign(),
                        new UMShareListener() {
                            @Override
                            public void onResult(SHARE_MEDIA platform) { // 分享成功的回调
                                DebugLog.logInfo("分享成功");
                                toastHelper.showToast("分享成功");
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable throwable) { // 分享失败的回调
                                DebugLog.logInfo("分享失败");
                                toastHelper.showToast("分享失败");

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) { // 分享取消的回调
                                DebugLog.logInfo("分享取消");
                                toastHelper.showToast("分享取消");
                            }
                        }, Constants.Mode21);
                break;
            case R.id.self_exam_read_eatimate://写评论或者添加到购物车
                if (detailData != null) {
                    // Unlike the continue button, this path does not set pendingCartOpen, so a
                    // successful add usually ends in the status toast. The cast relies on page 2
                    // being the SelfEstimateFragment.
                    if (detailData.IsBuy) {
                        // 写评价
                        ((SelfEstimateFragment) pagerAdapter.getItem(2)).openEstimate(getProductId());
                    } else {
                        // 加入购物车
                        addToCart(productId, 1);
                    }
                }
                break;
        }
    }

    /**
     * 引导加入课程
     */
    public void promptJoinCourse() {
        // The flag is set before the dialog shows, so confirming makes a successful add open the
        // cart list, while the decline button clears it. If joinDialog is still null, only the
        // flag changes.
        pendingCartOpen = true;
        if (joinDialog != null) {
            joinDialog.show();
        }
    }

    private void initJoinDialog() {
        // Reuses the login dialog layout and relabels its views. The login_dialog_cancel view is
        // hidden, and login_cancel becomes the decline button.
        View view = AppUtils.inflateView(R.layout.login_dialog);
        joinDialog = new CustomDialog(this, R.style.customDialog, view);
        TextView textView = (TextView) view.findViewById(R.id.login_dialog_content);
        View textView_cancel = view.findViewById(R.id.login_dialog_cancel);
        textView_cancel.setVisibility(View.GONE);
        TextView textView_body = (TextView) view.findViewById(R.id.login_cancel);
        TextView textView_qd = (TextView) view.findViewById(R.id.login_submit);
        textView.setText("参加课程就能学习全部知识点，是否现在参加?");
        textView_body.setText("暂不参加");
        textView_qd.setText("参加课程");
        textView_body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingCartOpen = false;
                if (joinDialog != null && joinDialog.isShowing()) {
                    joinDialog.dismiss();
                }
            }
        });
        textView_qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (joinDialog != null && joinDialog.isShowing()) {
                    joinDialog.dismiss();
                }
                // pendingCartOpen is still true from promptJoinCourse here, so a successful add
                // leads straight to the cart list.
                addToCart(productId, 1);
            }
        });

    }

    /**
     * 加入购物车
     */
    private void addToCart(String id, int flag) {
        // The loading dialog is closed in the msgCartStatus branch when the reply arrives.
        dialogHelper.showLoading();
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        AddCartNewBean bean = new AddCartNewBean();
        // flag becomes the Action field; every call in this class passes 1.
        bean.Action = flag;
        // id may hold several comma-separated ids. A single id such as "12" becomes the
        // one-element array ["12"].
        bean.ProductsIds = id.split(",");
        bean.username = username;

        String url = UrlConfig.apiMvcUrl + "Course/ProductsCarts";
        // The body is the Gson JSON of the bean, and the reply comes back as msgCartStatus.
        new HttpHelper(AppUtils.getAppContext(), handler, url, new Gson().toJson(bean), msgCartStatus).postJson();
    }

    /**
     * 加载课程详情
     */
    public void loadCourseDetail() {
        // Closed again in the msgCourseDetail branch of the handler.
        dialogHelper.showLoading();
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String url = UrlConfig.apiMvcUrl + "STExams/GetDetail";
        FormEncodingBuilder map = new FormEncodingBuilder();
        map.add("ProductsId", productId);
        // Besides the course id and stored username, the form carries a fixed status of "1", the
        // id from AppUtils.getUuid and a token from AppUtils.buildLoginToken.
        map.add("status", "1");
        map.add("username", username);
        map.add("SysClassId", AppUtils.getUuid());
        map.add("key", AppUtils.buildLoginToken());
        DebugLog.logInfo("课程详情:ProductsId:" + productId + ";username:" + username + ";SysClassId=" + AppUtils.getUuid());
        // Sends the form body built above; the reply is dispatched as msgCourseDetail.
        new HttpHelper(AppUtils.getAppContext(), handler, url, msgCourseDetail).postJsonWithBody(map.build());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies so that no handler branch updates views or starts activities after
        // the page is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initViews() {
        // Overwrites the empty default. The request form, the test-point page and addToCart all
        // read this field.
        productId = getIntent().getStringExtra("productId");
    }

    @Override
    protected void initNetData() {
        //请求课程详情
        loadCourseDetail();
    }

    @Override
    public void initListeners() {
        // Binding comes first because the dialog, the pager and the app bar listener all use the
        // injected views.
        ButterKnife.bind(this);
        initJoinDialog();
        setSupportActionBar(self_course_toolbar);
        // Page order matters. Index 0 receives the intro URL, and index 2 receives evaluation
        // calls and refresh toggling, each through a cast.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new SelfCourseDetailFragment());
        // The test-point page gets the product id at creation, so it keeps whatever productId held
        // when this line ran.
        fragments.add(SelfExamNewTestPointFragment.newInstance(productId, "", 2));
        fragments.add(new SelfEstimateFragment());
        pagerAdapter = new CoursePagerAdapter(SelfExamCourseDetailActivity.this, getSupportFragmentManager(), fragments);
        self_exam_pager_viewpager.setAdapter(pagerAdapter);
        // Keeps every page attached while the user swipes between the three tabs.
        self_exam_pager_viewpager.setOffscreenPageLimit(3);
        // Tabs are created from the pager's adapter and kept in sync with the selected page.
        pagerSlidingTabStrip.setupWithViewPager(self_exam_pager_viewpager);
        self_exam_appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                DebugLog.logInfo("verticalOffset:" + i + ";appBarLayout:" + appBarLayout.getTotalScrollRange());
                SelfEstimateFragment fragment = (SelfEstimateFragment) pagerAdapter.getItem(2);
                // i is the vertical offset. It is 0 when fully expanded and negative as the bar
                // collapses, so refresh on the evaluation page is enabled only in the fully
                // expanded state.
                if (i == 0) {
                    if (scrollState != ScrollState.EXPAND) {
                        scrollState = ScrollState.EXPAND;
                        fragment.setRefreshEnabled(true);
                    }
                } else {
                    if (scrollState != ScrollState.Collapsing) {
                        scrollState = ScrollState.Collapsing;
                        fragment.setRefreshEnabled(false);
                    }
                }
                // alpha is the collapsed fraction. With a scroll range of 300, offset -150 gives
                // 0.5 and offset -300 gives 1.0, so the toolbar and title fade in as the bar
                // collapses.
                float alpha = (float) Math.abs(i * 1.0 / Math.abs(appBarLayout.getTotalScrollRange()));
                self_course_toolbar.setAlpha(alpha);
                self_course_title.setAlpha(alpha);
                // Above half collapsed the plain icons are used; at 0.5 or below the _two icons
                // are tinted with colorTextDefault. With range 300, offset -150 still gets the
                // tinted icons.
                if (alpha > 0.5) {
                    self_course_backview.setImageDrawable(AppUtils.getDrawable(R.mipmap.nav_back));
                    imageView_title_right.setImageDrawable(AppUtils.getDrawable(R.mipmap.titel_shop_noyuan));
                } else {
                    self_course_backview.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.nav_back_two), R.attr.colorTextDefault));
                    imageView_title_right.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.titel_shop_noyuan_two), R.attr.colorTextDefault));
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_selfexam_coursedetail;
    }

    /**
     * Built with no Looper argument, so it runs on the thread that created the activity and its
     * branches may touch views directly. Each branch expects msg.obj to be the response body as a
     * String.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgCourseDetail:
                    AppUtils.dismissDialog(dialogHelper);
                    String content = (String) msg.obj;
                    DebugLog.logInfo("SelfActivity课程详情:" + content);
                    try {
                        // A parse error or null field throws into the catch below, which only
                        // prints the trace; since the dialog is already dismissed, a bad reply
                        // leaves the views as they were.
                        SelfDetailBean courseDetailBean = new Gson().fromJson(content, SelfDetailBean.class);
                        // A non-zero ResultCode is ignored silently, and detailData keeps its
                        // previous value.
                        if (courseDetailBean.ResultCode == 0) {
                            detailData = courseDetailBean.Data;
                            // Concatenating with "" turns a null image URL or title into the text
                            // "null" rather than throwing.
                            ImageLoader.getInstance().displayImage("" + courseDetailBean.Data.Img, self_exam_imageview_intro);
                            self_exam_title.setText("" + courseDetailBean.Data.ProductsTitle);
                            // The intro page is given a URL only when one is present.
                            if (!TextUtils.isEmpty(courseDetailBean.Data.ProductIntroUrl)) {
                                SelfCourseDetailFragment fragment = (SelfCourseDetailFragment) pagerAdapter.getItem(0);
                                fragment.setCourseUrl(detailData.ProductIntroUrl);
                            }
                            SelfEstimateFragment fragment = (SelfEstimateFragment) pagerAdapter.getItem(2);
                            // The evaluation page gets the product id on every successful reply,
                            // bought or not.
                            fragment.setData(productId, true);
                            // Chooses which of the two bottom layouts is visible: price and join
                            // controls for unbought courses, or progress and study controls for
                            // bought ones.
                            if (!courseDetailBean.Data.IsBuy) {//未购买

                                findViewById(R.id.self_exam_nobuyll).setVisibility(View.VISIBLE);
                                findViewById(R.id.self_exam_alreadybuy_ll).setVisibility(View.GONE);
                                self_exam_current_price.setText("现价¥" + courseDetailBean.Data.CurrentPrice);
                                //原价
                                self_exam_pre_price.setText("原价¥" + courseDetailBean.Data.Price);
                                // ORs in the strike-through flag so the other paint flags are
                                // kept; repeated replies leave it set once.
                                self_exam_pre_price.getPaint().setFlags(self_exam_pre_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                //折扣
                                self_exam_discount.setText("" + courseDetailBean.Data.Discount);
                                //已售
                                self_exam_pbuy.setText("已售" + courseDetailBean.Data.pBuy + "席");
                                self_exam_continue_tv.setText("参加课程");
                                self_exam_read_eatimate.setText("加入购物车");
                                // freeStudySectionId is assigned only here. Once set, it keeps its
                                // value even if a later reply has none, but the button is then
                                // hidden.
                                if (!TextUtils.isEmpty(courseDetailBean.Data.FreeStudySectionId)) {
                                    freeStudySectionId=courseDetailBean.Data.FreeStudySectionId;
                                    self_exam_freestudy.setVisibility(View.VISIBLE);
                                } else {
                                    self_exam_freestudy.setVisibility(View.GONE);
                                }
                            } else {
                                findViewById(R.id.self_exam_nobuyll).setVisibility(View.GONE);
                                findViewById(R.id.self_exam_alreadybuy_ll).setVisibility(View.VISIBLE);
                                //显示进度条百分比
                                self_exam_progress_text.setText(courseDetailBean.Data.Progress + "%");
                                // The same Progress value drives the text and the bar; for
                                // example, 40 shows "40%" and sets the bar position to 40.
                                self_exam_progress_pb.setProgress(courseDetailBean.Data.Progress);
                                // Fills in the total and studied counts; for example, SectionCount
                                // 20 and HasStudyCount 8 put 20 and 8 into the sentence.
                                self_exam_studytotal.setText("共" + courseDetailBean.Data.SectionCount + "个知识点，已学至" + courseDetailBean.Data.HasStudyCount + "个");
                                //判断是否有最后学习记录了，有则是继续学习，没有则是开始学习
                                if (!TextUtils.isEmpty(courseDetailBean.Data.LastStudySectionId)) {
                                    self_exam_continueorstart.setText("继续学习");
                                    self_exam_continue_tv.setText("继续学习");
                                } else {
                                    self_exam_continueorstart.setText("开始学习");
                                    self_exam_continue_tv.setText("开始学习");
                                }
                                self_exam_read_eatimate.setText("写评价");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case msgCartStatus:
                    AppUtils.dismissDialog(dialogHelper);
                    String string = (String) msg.obj;
                    DebugLog.logInfo("返回购物车信息:" + string);
                    try {
                        CartStatusBean back = new Gson().fromJson(string, CartStatusBean.class);
                        // On success the badge shows the count from the reply, and the pending
                        // flag then picks between opening the cart list and a toast.
                        if (back.ResultCode == 0) {
                            tv_title_right_top.setText("" + back.Data.Count);
                            // Clearing the flag first means only the request that set it opens the
                            // cart list.
                            if (pendingCartOpen) {
                                pendingCartOpen = false;
                                startActivity(new Intent(AppUtils.getAppContext(), Activity_buy_list.class));
                            } else {
                                // Status 0 and 1 each get a toast; any other status shows nothing.
                                if (back.Data.Status == 0) {
                                    toastHelper.showToast("取消加入购物车");
                                } else if (back.Data.Status == 1) {
                                    toastHelper.showToast("加入购物车成功");
                                }
                            }
                        } else {
                            // A non-zero ResultCode shows the server's Message. pendingCartOpen
                            // is cleared, so a later unrelated add only shows the status toast.
                            pendingCartOpen = false;
                            toastHelper.showToast("" + back.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case msgCartList:
                    String cartlist = (String) msg.obj;
                    try {
                        CartBuyBean cartBuyBean = new Gson().fromJson(cartlist, CartBuyBean.class);
                        // The badge updates only when State is 1 and Data is present, and an empty
                        // list sets it to 0. This reply is checked by State, while the other two
                        // branches check ResultCode.
                        if (cartBuyBean.State == 1&&cartBuyBean.Data!=null) {
                            tv_title_right_top.setText("" +cartBuyBean.Data.size());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
