/*
 * Shows a purchase screen whose "type" extra picks the list pair: 1 uses the yati adapters fed
 * from singleBean, any other value the product adapters fed from upgradeBean. Each onResume posts
 * a page request whose reply reaches messageHandler as what 1, where showTabState or
 * showUpgradeTabState opens a tab and rebuilds the comma-joined selected ids and price totals. Row
 * clicks in the adapters toggle those activity fields, and single-list clicks jump to the whole
 * tab when the chosen singles exactly match a whole item's CognateId set. checkAndPay then orders
 * through createOrder, on type 1 only after the agreement query replies (what 3 or 4).
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.bean.AddWeiXinBean;
import cn.miteren.bean.EstimateOrderBean;
import cn.miteren.bean.YaMiBuyInfoBean;
import cn.miteren.bean.YaTiAddShenjiBean;
import cn.miteren.bean.YatiCreateOrderBean;
import cn.miteren.retrofit.crowdfund.contract.AddWeiXinContract;
import cn.miteren.retrofit.crowdfund.AddWeiXinPresenter;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LoginPromptDialog;
import cn.miteren.utils.ShengJiSeverDailog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.utils.WeixinAddDialog;
import cn.miteren.view.ScrollViewAndList;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements View.OnClickListener for the tab, close, consult, protocol, group and pay views wired
 * in initViews, and AddWeiXinContract.AddWeiXinView so the presenter created in onCreate can
 * deliver the group-button data to onWeiXinLoaded. All selection state lives in fields of this
 * activity, and the inner adapters read and write those fields directly, so a change made in one
 * adapter is seen by the tab methods and by createOrder.
 */
public class ShengJiSeverActivity extends Activity implements View.OnClickListener ,AddWeiXinContract.AddWeiXinView{
    /**
     * Parsed page response kept when pageType is not 1; showUpgradeTabState, the tab clicks and
     * the product adapters read its SingleSubject and WholeSubject from here, and it stays null
     * until the first what-1 reply on that page type.
     */
    private YaTiAddShenjiBean upgradeBean;
    /**
     * Running totals for the upgrade page: the Current fields sum CurrentPrice and the Origin
     * fields sum Price of the selected items, one pair per tab. showUpgradeTabState resets and
     * rebuilds them, and each product adapter's toggleItem adds or subtracts one item's prices per
     * click, so the totals match the id strings only while every change goes through those paths.
     */
    private double upgradeSingleCurrent;
    private double upgradeWholeCurrent;
    private double upgradeSingleOrigin;
    private double upgradeWholeOrigin;
    /**
     * Parsed page response kept when pageType is 1, assigned only in that branch of the what-1
     * handler. Besides the tabs and the yati adapters, the protocol link reads ProtocolTitle and
     * ProtocolContent from it.
     */
    private YaTiAddShenjiBean singleBean;
    private ScrollViewAndList singleItemList;
    private ScrollViewAndList wholeItemList;
    private TextView singleTab;
    private TextView wholeTab;
    private ImageView cancelButton;
    private TextView singleTipsText;
    private TextView wholeTipsText;
    private WebView singleIntroWeb;
    private WebView wholeIntroWeb;
    private TextView singleNowPriceText;
    private TextView singleOriginPriceText;
    private TextView payButton;
    private RelativeLayout emptyLayout;
    private RelativeLayout payLayout;
    private TextView consultButton;

    private LoadingDialog loadingDialog;
    private CustomToast toaster;

    private SingleProductAdapter singleItemAdapter;
    private WholeProductAdapter wholeItemAdapter;
    public static final int MODE_SINGLE = 3;
    public static final int MODE_WHOLE = 4;

    /**
     * Read from the "type" extra with default 1. The value 1 selects the yati lists, singleBean
     * and the agreement step before ordering; every other value selects the product lists,
     * upgradeBean and direct ordering. initViews creates only the adapters of the chosen page, so
     * the other pair stays null for the life of the screen.
     */
    private int pageType;
    private ScrollViewAndList yatiSingleList;
    private ScrollViewAndList yatiWholeList;
    private SingleYatiAdapter singleYatiAdapter;
    private WholeYatiAdapter wholeYatiAdapter;
    /**
     * Running totals for the type-1 lists: the Current fields sum CurrentPrice and the Origin
     * fields sum Price over the ids in the matching selected-id string, kept in step by the yati
     * adapters' toggleItem and reset by showTabState.
     */
    private double wholeCurrentTotal;
    private double singleCurrentTotal;
    private double singleOriginTotal;
    private double wholeOriginTotal;
    private RelativeLayout rootLayout;
    /**
     * Selected ids for the type-1 single and whole lists, each id followed by a comma, e.g. ids 7
     * and 9 give "7,9,". An empty string means nothing is chosen, which checkAndPay rejects, and
     * createOrder turns the string into ProductsIdList with split(",").
     */
    private String singleSelectedIds="";
    private String wholeSelectedIds="";
    /**
     * The value 1 makes rootLayout non-focusable in updateFocusable and any other value makes it
     * focusable; tab clicks set 1 and clicking a bought whole item sets 2.
     */
    private int focusMode=1;
    /**
     * Stays 1 until the type-1 whole tab has had its adapter filled once; the whole-tab click and
     * the single-to-whole linkage set it to 2, after which whole-tab clicks no longer push
     * wholeSelectedIds and the list into the adapter.
     */
    private int wholeLoaded=1;
    /**
     * Active tab on the type-1 page, 1 single and 2 whole; checkAndPay and createOrder read it to
     * choose between singleSelectedIds and wholeSelectedIds. Besides the tab clicks,
     * WholeYatiAdapter.getView sets it to 2 whenever it draws a row, and clicks in both yati
     * adapters set it as well.
     */
    private int selectedTab=1;
    private TextView protocolText;
    /**
     * Tab last paid from on the type-1 page, 1 single and 2 whole, written by checkAndPay. Because
     * onResume reloads the page, the what-1 handler uses it to open that same tab first after the
     * user returns from the order or form screens.
     */
    private int payType=1;
    /**
     * Selected ids for the upgrade page, in the same comma-terminated form as singleSelectedIds,
     * e.g. "7,9,".
     */
    private String upgradeSingleIds="";
    private String upgradeWholeIds="";
    /**
     * Upgrade counterpart of wholeLoaded: 1 until the whole list has been filled, after which the
     * whole-tab click skips its scan of IsSelected. WholeProductAdapter.getView and
     * updateWholeSelection both set it to 2.
     */
    private int upgradeWholeLoaded=1;
    /**
     * Active tab on the upgrade page, 1 single and 2 whole, read by checkAndPay and createOrder.
     * SingleProductAdapter.getView sets it to 1 and WholeProductAdapter.getView to 2 on every row
     * drawn, so the list that last drew a row also decides it.
     */
    private int upgradeTab=1;
    /**
     * Value of the "newtype" extra; when non-empty it is sent as the Type parameter of the type-1
     * page request and handed on to the protocol screen.
     */
    private String newType;
    private LoginPromptDialog dialogHelper;
    private TextView weiXinButton;
    private AddWeiXinPresenter presenter;
    /**
     * Data from the last onWeiXinLoaded call, handed to WeixinAddDialog on click; null until the
     * presenter has answered.
     */
    AddWeiXinBean weiXinInfo;
    /**
     * Upgrade counterpart of payType, written by checkAndPay and read by the what-1 handler to
     * choose the tab opened first.
     */
    private int upgradePayType=1;
    private final int firstStep = 1;
    private final int secondStep = 2;
    // 1: 页面数据  2: 下单  3: 查询协议  4: 更新协议
    private Handler messageHandler = new Handler() {
        // Receives each HttpHelper reply with msg.obj holding the response body as a String; the
        // integer given to HttpHelper (1 to 4) selects the case below. Every case first dismisses
        // the loading dialog shown by the request method, and any exception, including a failed
        // Gson parse or a null Data, falls to a catch that shows the network toast.
        @Override
        public void handleMessage(Message msg) {
            String result = "";
            EstimateOrderBean estimateBean;
            switch (msg.what) {
                case 1:
                    AppUtils.dismissDialog(loadingDialog);
                    result = (String) msg.obj;
                    DebugLog.logInfo("考前押密协议:" + result);
                    try {
                        // Gson maps the body onto YaTiAddShenjiBean; ResultCode 0 is the only
                        // value treated as success, and any other code shows the network toast
                        // rather than the server Message.
                        YaTiAddShenjiBean bean = new Gson().fromJson(result, YaTiAddShenjiBean.class);
                        if (bean.ResultCode == 0) {
                            // Type-1 page: the response replaces singleBean before any tab method
                            // runs, because showTabState reads singleBean rather than the local
                            // bean.
                            if (pageType == 1) {
                                singleBean = bean;
                                // IsShowProtocol from the server overrides the visibility
                                // initViews gave the protocol link.
                                if (bean.Data.IsShowProtocol) {
                                    protocolText.setVisibility(View.VISIBLE);
                                }else{
                                    protocolText.setVisibility(View.GONE);
                                }
                                // payType 1 prefers the single tab: with a non-empty single list
                                // it opens single through showTabState(1) and preloads the whole
                                // adapter's data for a later whole-tab click; with only a whole
                                // list it opens whole; with neither it hides the page and shows
                                // emptyLayout. E.g. three single items and no WholeSubject hide
                                // wholeTab and give singleTab white text on the full-width
                                // zhijiao_zhuti_bg.
                                if (payType == 1) {//单科
                                    if (singleBean.Data.SingleSubject != null && singleBean.Data.SingleSubject.List.size() > 0) {
                                        showTabState(1);
                                        if (singleBean.Data.SingleSubject != null && singleBean.Data.SingleSubject.List.size() > 0) {
                                            singleTab.setVisibility(View.VISIBLE);
                                        } else {
                                            singleTab.setVisibility(View.GONE);
                                        }
                                        if (singleBean.Data.WholeSubject != null && singleBean.Data.WholeSubject.List.size() > 0) {
                                            wholeTab.setVisibility(View.VISIBLE);
                                            // Only the list and Data go in here, no ids;
                                            // wholeSelectedIds and the whole totals are set later
                                            // by showTabState(2), the whole-tab click or the
                                            // single-to-whole linkage.
                                            wholeYatiAdapter.setData(singleBean.Data.WholeSubject.List, singleBean.Data);//全科赋值
                                        } else {
                                            wholeTab.setVisibility(View.GONE);
                                            // A lone visible tab gets white text on the full-width
                                            // background; showTabState styles left and right
                                            // halves only when both lists have items.
                                            singleTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                                            singleTab.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                                        }
                                    } else if (singleBean.Data.WholeSubject != null && singleBean.Data.WholeSubject.List.size() > 0) {
                                        // Single list missing or empty but whole list present: the
                                        // single tab is hidden, the whole tab restyled full-width,
                                        // and showTabState(2) opens whole.
                                        if (singleBean.Data.SingleSubject != null && singleBean.Data.SingleSubject.List.size() > 0) {
                                            singleTab.setVisibility(View.VISIBLE);
                                        } else {
                                            singleTab.setVisibility(View.GONE);
                                            wholeTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                                            wholeTab.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                                        }
                                        showTabState(2);
                                        if (singleBean.Data.WholeSubject != null && singleBean.Data.WholeSubject.List.size() > 0) {
                                            wholeTab.setVisibility(View.VISIBLE);
                                        } else {
                                            wholeTab.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // Neither list has items, so both tabs and rootLayout are
                                        // hidden, emptyLayout is shown and the server Message is
                                        // toasted.
                                        singleTab.setVisibility(View.GONE);
                                        wholeTab.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        payLayout.setVisibility(View.GONE);
                                        rootLayout.setVisibility(View.GONE);
                                        toaster.showToast(singleBean.Message);
                                    }
                                } else {//全科
                                    // payType other than 1 mirrors the branch above with whole
                                    // first and the single adapter preloaded, so after paying from
                                    // the whole tab the reload lands back on it.
                                    if (singleBean.Data.WholeSubject != null && singleBean.Data.WholeSubject.List.size() > 0) {
                                        singleTab.setVisibility(View.GONE);
                                        showTabState(2);
                                        if (singleBean.Data.WholeSubject != null && singleBean.Data.WholeSubject.List.size() > 0) {
                                            wholeTab.setVisibility(View.VISIBLE);
                                        } else {
                                            wholeTab.setVisibility(View.GONE);
                                        }
                                        if (singleBean.Data.SingleSubject != null && singleBean.Data.SingleSubject.List.size() > 0) {
                                            singleTab.setVisibility(View.VISIBLE);
                                            singleYatiAdapter.setData(singleBean.Data.SingleSubject.List, singleBean.Data);//单科赋值
                                        } else {
                                            singleTab.setVisibility(View.GONE);
                                            wholeTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                                            wholeTab.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                                        }
                                    } else if (singleBean.Data.SingleSubject != null && singleBean.Data.SingleSubject.List.size() > 0) {
                                        showTabState(1);
                                        if (singleBean.Data.SingleSubject != null && singleBean.Data.SingleSubject.List.size() > 0) {
                                            singleTab.setVisibility(View.VISIBLE);
                                        } else {
                                            singleTab.setVisibility(View.GONE);
                                        }
                                        if (singleBean.Data.WholeSubject != null && singleBean.Data.WholeSubject.List.size() > 0) {
                                            wholeTab.setVisibility(View.VISIBLE);
                                        } else {
                                            wholeTab.setVisibility(View.GONE);
                                            singleTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                                            singleTab.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                                        }
                                    } else {
                                        singleTab.setVisibility(View.GONE);
                                        wholeTab.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        rootLayout.setVisibility(View.GONE);
                                        toaster.showToast(singleBean.Message);
                                    }
                                }
                            } else {//升级服务
                                // Any pageType other than 1: the same tab choice, driven by
                                // upgradePayType and showUpgradeTabState, with the product
                                // adapters instead of the yati ones.
                                upgradeBean = bean;
                                if (upgradePayType == 1) {//单科
                                    if (upgradeBean.Data.SingleSubject != null && upgradeBean.Data.SingleSubject.List.size() > 0) {
                                        showUpgradeTabState(1);
                                        if (upgradeBean.Data.SingleSubject != null && upgradeBean.Data.SingleSubject.List.size() > 0) {
                                            singleTab.setVisibility(View.VISIBLE);
                                        } else {
                                            singleTab.setVisibility(View.GONE);
                                        }
                                        if (upgradeBean.Data.WholeSubject != null && upgradeBean.Data.WholeSubject.List.size() > 0) {
                                            wholeTab.setVisibility(View.VISIBLE);
                                            // The tab not opened first receives only its data
                                            // here; its ids and totals are built later when
                                            // showUpgradeTabState or the whole-tab click opens it.
                                            wholeItemAdapter.setData(upgradeBean.Data.WholeSubject.List, upgradeBean.Data);//全科赋值
                                        } else {
                                            wholeTab.setVisibility(View.GONE);
                                            singleTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                                            singleTab.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                                        }
                                    } else if (upgradeBean.Data.WholeSubject != null && upgradeBean.Data.WholeSubject.List.size() > 0) {
                                        if (upgradeBean.Data.SingleSubject != null && upgradeBean.Data.SingleSubject.List.size() > 0) {
                                            singleTab.setVisibility(View.VISIBLE);
                                            singleItemAdapter.setData(upgradeBean.Data.SingleSubject.List, upgradeBean.Data);//单科赋值
                                        } else {
                                            singleTab.setVisibility(View.GONE);
                                            wholeTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                                            wholeTab.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                                        }
                                        if (upgradeBean.Data.WholeSubject != null && upgradeBean.Data.WholeSubject.List.size() > 0) {
                                            wholeTab.setVisibility(View.VISIBLE);
                                        } else {
                                            wholeTab.setVisibility(View.GONE);
                                        }
                                        showUpgradeTabState(2);
                                    } else {
                                        singleTab.setVisibility(View.GONE);
                                        wholeTab.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        rootLayout.setVisibility(View.GONE);
                                        toaster.showToast(upgradeBean.Message);
                                    }
                                } else {//全科
                                    // Whole-first order for the upgrade page, used when the last
                                    // payment there was from the whole tab.
                                    if (upgradeBean.Data.WholeSubject != null && upgradeBean.Data.WholeSubject.List.size() > 0) {
                                        showUpgradeTabState(2);
                                        if (upgradeBean.Data.WholeSubject != null && upgradeBean.Data.WholeSubject.List.size() > 0) {
                                            wholeTab.setVisibility(View.VISIBLE);
                                        } else {
                                            wholeTab.setVisibility(View.GONE);
                                        }
                                        if (upgradeBean.Data.SingleSubject != null && upgradeBean.Data.SingleSubject.List.size() > 0) {
                                            singleTab.setVisibility(View.VISIBLE);
                                        } else {
                                            singleTab.setVisibility(View.GONE);
                                            wholeTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                                            wholeTab.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                                        }
                                    } else if (upgradeBean.Data.SingleSubject != null && upgradeBean.Data.SingleSubject.List.size() > 0) {
                                        showUpgradeTabState(1);
                                        if (upgradeBean.Data.SingleSubject != null && upgradeBean.Data.SingleSubject.List.size() > 0) {
                                            singleTab.setVisibility(View.VISIBLE);
                                        } else {
                                            singleTab.setVisibility(View.GONE);
                                        }
                                        if (upgradeBean.Data.WholeSubject != null && upgradeBean.Data.WholeSubject.List.size() > 0) {
                                            wholeTab.setVisibility(View.VISIBLE);
                                        } else {
                                            wholeTab.setVisibility(View.GONE);
                                            singleTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                                            singleTab.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                                        }
                                    } else {
                                        singleTab.setVisibility(View.GONE);
                                        wholeTab.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        rootLayout.setVisibility(View.GONE);
                                        toaster.showToast(upgradeBean.Message);
                                    }
                                }
                            }
                        } else {
                            toaster.showToast("请检查网络");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toaster.showToast("请检查网络");
                    }
                    break;
                // Order reply: on ResultCode 0 the returned Data goes to OrderBuyActivity.start2
                // together with 100, the request code onActivityResult checks; otherwise the
                // server Message is toasted.
                case 2:
                    AppUtils.dismissDialog(loadingDialog);
                    result = (String) msg.obj;
                    DebugLog.logInfo("0元开通返回数据:" + result);
                    try {
                        estimateBean = new Gson().fromJson(result, EstimateOrderBean.class);
                        if (estimateBean.ResultCode == 0) {
                            OrderBuyActivity.start2(ShengJiSeverActivity.this, estimateBean.Data, 100);
                        } else {
                            toaster.showToast(estimateBean.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toaster.showToast("请检查网络");
                    }
                    break;
                // Agreement query reply (type "get"); success here is State 1, not ResultCode. On
                // a first purchase the stored Mobile, IDCard and RealName go to ShengJiSeverDailog
                // as extras and its result returns to onActivityResult under code 100; otherwise
                // the order is created at once.
                case 3:
                    AppUtils.dismissDialog(loadingDialog);
                    result = (String) msg.obj;
                    DebugLog.logInfo("支付接口：" + result);
                    try {
                        YaMiBuyInfoBean buyInfo=new Gson().fromJson(result,YaMiBuyInfoBean.class);
                        if (buyInfo.State == 1) {
                            if (buyInfo.Data.IsFirstBuy){
                                Intent intent = new Intent(ShengJiSeverActivity.this, ShengJiSeverDailog.class);
                                intent.putExtra("Mobile",buyInfo.Data.Mobile);
                                intent.putExtra("IDCard",buyInfo.Data.IDCard);
                                intent.putExtra("RealName",buyInfo.Data.RealName);
                                startActivityForResult(intent, 100);
                            }else{
                                createOrder();
                            }
                        } else {
                            toaster.showToast(buyInfo.Message);
                        }
                    } catch (Exception e) {
                        toaster.showToast("请检查网络");
                    }
                    break;
                // Agreement update reply (type "update", sent after the form returned result 50);
                // State 1 goes straight on to createOrder and any other State toasts Message.
                case 4:
                    AppUtils.dismissDialog(loadingDialog);
                    result = (String) msg.obj;
                    DebugLog.logInfo("支付接口："+result);
                    try {
                        YaMiBuyInfoBean buyInfo = new Gson().fromJson(result, YaMiBuyInfoBean.class);
                            if (buyInfo.State == 1) {
                                createOrder();
                    } else {
                        toaster.showToast(buyInfo.Message);
                    }
                } catch (Exception e) {
                    toaster.showToast("请检查网络");
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shenjisever);
        // All three extras are read before initViews, which branches on pageType; "protocol"
        // defaults to 0, which makes the protocol link close this screen after opening the
        // agreement.
        pageType=getIntent().getIntExtra("type",1);
         newType=getIntent().getStringExtra("newtype");
         protocolFlag=getIntent().getIntExtra("protocol",0);
        initViews();
        // The presenter is attached after the views exist because its callback onWeiXinLoaded
        // writes to weiXinButton; loading itself starts in onResume.
        presenter=new AddWeiXinPresenter();
        presenter.attachView(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from the order screen or the form, and
        // showTabState and showUpgradeTabState reset the selection of the tab they open, so
        // choices made before leaving are not kept. The group-button data is requested with
        // Constants.OrderType6 on type 1 and Constants.OrderType1 otherwise.
        requestPageData();
        if(pageType == 1){
            presenter.loadAddWeiXin(Constants.OrderType6);}else{
            presenter.loadAddWeiXin(Constants.OrderType1); }
    }

    /**
     * Finds and wires every view and creates the adapter pair for the current page only: type 1
     * gets the yati lists with consult and protocol shown and the group button hidden, other types
     * get the product lists with the reverse. JavaScript is enabled on both intro WebViews before
     * the tab methods load any HTML into them.
     */
    private void initViews() {
        toaster=new CustomToast(this);
        loadingDialog = new LoadingDialog(this);
        singleItemList =(ScrollViewAndList)findViewById(R.id.shenjiitem);//单科
            wholeItemList =(ScrollViewAndList)findViewById(R.id.shenjiquankeitem);//全科
        singleTab =(TextView)findViewById(R.id.shenji_danke);//单科Tab
        singleTab.setOnClickListener(this);
        wholeTab =(TextView)findViewById(R.id.shenji_quanke);//全科Tab
        wholeTab.setOnClickListener(this);
        cancelButton=(ImageView)findViewById(R.id.shenji_cencle);//关闭按钮
        cancelButton.setOnClickListener(this);
        singleTipsText =(TextView)findViewById(R.id.shenji_danketime);//单科时间提示语
        wholeTipsText =(TextView)findViewById(R.id.shenji_quanketime);//全科时间提示语
        singleIntroWeb =(WebView)findViewById(R.id.shenjidanke_web);//单科介绍网页
        wholeIntroWeb =(WebView)findViewById(R.id.shenjiquanke_web);//全科介绍网页
        singleIntroWeb.getSettings().setJavaScriptEnabled(true);
        wholeIntroWeb.getSettings().setJavaScriptEnabled(true);
        singleNowPriceText =(TextView)findViewById(R.id.shenji_danke_xianjia);//现价
        singleOriginPriceText =(TextView)findViewById(R.id.shenji_danke_yuanjia);//原价
        payButton =(TextView)findViewById(R.id.tvshenji_danke_gozhifu);//购买
        payButton.setOnClickListener(this);
        consultButton =(TextView)findViewById(R.id.shenji_zixun);//咨询
        consultButton.setOnClickListener(this);
        yatiSingleList =(ScrollViewAndList)findViewById(R.id.yati_danke);//押题单科
        yatiWholeList =(ScrollViewAndList)findViewById(R.id.yati_quanke);//押题全科
        protocolText =(TextView)findViewById(R.id.yati_protocol_tvname);//查看协议
        protocolText.setOnClickListener(this);
        singleItemList.setVisibility(View.GONE);//单科
        rootLayout =(RelativeLayout)findViewById(R.id.rl_shengji);//总布局
        payLayout =(RelativeLayout)findViewById(R.id.rlshenji_gozhifu);//加购布局
        emptyLayout =(RelativeLayout)findViewById(R.id.shenji_null_show);//无课时显示
        weiXinButton =(TextView)findViewById(R.id.yati_protocol_addweixin);//加入群聊
        weiXinButton.setOnClickListener(this);
        if(pageType == 1){
            consultButton.setVisibility(View.VISIBLE);
            protocolText.setVisibility(View.VISIBLE);
                    singleItemList.setVisibility(View.GONE);//单科
                wholeItemList.setVisibility(View.GONE);//全科
            weiXinButton.setVisibility(View.GONE);
            singleYatiAdapter=new SingleYatiAdapter();
            wholeYatiAdapter=new WholeYatiAdapter();
            yatiSingleList.setAdapter(singleYatiAdapter);
            yatiWholeList.setAdapter(wholeYatiAdapter);
        }else {
            consultButton.setVisibility(View.GONE);
           protocolText.setVisibility(View.GONE);
            yatiSingleList.setVisibility(View.GONE);
            yatiWholeList.setVisibility(View.GONE);
            weiXinButton.setVisibility(View.VISIBLE);
           singleItemAdapter =new SingleProductAdapter();
                singleItemList.setAdapter(singleItemAdapter);
                wholeItemAdapter=new WholeProductAdapter();
                wholeItemList.setAdapter(wholeItemAdapter);
        }
    }
    /**
     * 设置总布局是否可获取焦点
     */
    private void updateFocusable(){
        // Called after the tab clicks with focusMode 1 and after a click on a bought whole item
        // with focusMode 2; any exception from the view calls is dropped.
        try{
            if(focusMode == 1){
                rootLayout.setFocusableInTouchMode(false);
                rootLayout.setFocusable(false);
            }else{
                rootLayout.setFocusableInTouchMode(true);
                rootLayout.setFocusable(true);
            }
        }catch (Exception e){

        }
    }

    /**
     * Posts the page request, answered as what 1. ExamID and SubjectID come from SpUtils and are
     * sent as "" when never stored, and key comes from AppUtils.buildLoginToken.
     */
    public void requestPageData() {
        loadingDialog.showLoading(R.string.msg_load_ing);
        String info=(String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
        String url = UrlConfig.apiMvcUrl +"Confidentiality/Index";
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
            params.add("ExamID",info);
            params.add("username", AppUtils.getUsername());
            params.add("SysClassId", AppUtils.getUuid());
            params.add("key", AppUtils.buildLoginToken());
            params.add("SubjectID",(String) SpUtils.get(AppUtils.getAppContext(), "subjectId", ""));
            // Type is newType when it is non-empty and "0" otherwise on the type-1 page, and "1"
            // on every other page. E.g. type=1 with no "newtype" extra sends Type=0, while type=2
            // sends Type=1.
            if (pageType == 1){
                if(newType!=null&&!newType.isEmpty()){
                    DebugLog.logInfo("newtype不为为null");
                    params.add("Type",newType);
                }else{
                    DebugLog.logInfo("newtype为null");
                    params.add("Type","0");
                }

            }else{
                DebugLog.logInfo("升级服务");
                params.add("Type","1");
            }
            new HttpHelper(AppUtils.getAppContext(), messageHandler, url, 1).postJsonWithBody(params.build());
        }

    /**
     * Opens a tab of the type-1 page from singleBean, step 1 for single and any other value for
     * whole. It styles the tabs, shows one list, sets the intro WebView, tip and pay bar, and
     * resets that tab's selection before showing its prices. Without singleBean or its Data it
     * only toasts.
     */
    private void showTabState(int step){
        if(step ==1){
            if(singleBean!=null&&singleBean.Data!=null){
                // Both lists non-empty: the opened tab gets accent text on a white half and the
                // other white text on the theme half. When one subject object is null the other
                // tab is hidden and the remaining one styled full-width; an empty but non-null
                // list matches none of these branches and leaves the styling the handler set.
                if(singleBean.Data.SingleSubject!=null&&singleBean.Data.WholeSubject!=null&&singleBean.Data.SingleSubject.List.size()>0&&singleBean.Data.WholeSubject.List.size()>0){
                    singleTab.setTextColor(getResources().getColor(R.color.colorAccount));
                    singleTab.setBackgroundResource(R.drawable.zhijiao_leftwhite_bg);
                    wholeTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                    wholeTab.setBackgroundResource(R.drawable.zhijiao_rightzhuti_bg);
                }else if(singleBean.Data.SingleSubject ==null&&singleBean.Data.WholeSubject!=null){
                    singleTab.setVisibility(View.GONE);
                    wholeTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                    wholeTab.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                }else if( singleBean.Data.SingleSubject!=null&&singleBean.Data.WholeSubject ==null){
                    wholeTab.setVisibility(View.GONE);
                    singleTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                    singleTab.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                }
                // Clearing first keeps a reload from adding the server's selection on top of the
                // previous one.
                singleSelectedIds="";
                singleCurrentTotal=0.0D;
                singleOriginTotal=0.0D;
                selectedTab=1;
                yatiSingleList.setVisibility(View.VISIBLE);
                yatiWholeList.setVisibility(View.GONE);
                wholeIntroWeb.setVisibility(View.GONE);
                wholeTipsText.setVisibility(View.GONE);
                // The "" + prefix writes "null" when the tip is missing; the view is hidden in
                // that case anyway, because TextUtils.isEmpty treats null like "".
                singleTipsText.setText(""+singleBean.Data.SingleSubject.IncreasedPricesTips);
                protocolText.setText(""+singleBean.Data.ProtocolTitle);
                if(singleBean.Data.SingleSubject!=null&&singleBean.Data.SingleSubject.List!=null){
                            // Only items with Status 0 and IsSelected count. E.g. Status-0
                            // selected items 7 (CurrentPrice 30, Price 40) and 9 (50, 60) give
                            // "7,9,", current 80 and original 100, while a Status-2 item marked
                            // IsSelected adds nothing.
                            for(int i = 0 ; i < singleBean.Data.SingleSubject.List.size() ; i++){
                                if(singleBean.Data.SingleSubject.List.get(i).Status == 0 && singleBean.Data.SingleSubject.List.get(i).IsSelected){
                                    singleSelectedIds = singleSelectedIds+singleBean.Data.SingleSubject.List.get(i).ProductsId+",";
                                    singleCurrentTotal+=singleBean.Data.SingleSubject.List.get(i).CurrentPrice;
                                    singleOriginTotal+=singleBean.Data.SingleSubject.List.get(i).Price;
                                }
                            }
                        // setData does not notify by itself, so it relies on the
                        // notifyDataSetChanged issued by setSelectedIds just before it.
                        singleYatiAdapter.setSelectedIds(singleSelectedIds);
                        singleYatiAdapter.setData(singleBean.Data.SingleSubject.List,singleBean.Data);
                }
                // Intro HTML is loaded with a null base URL; an empty ProductsIntro hides the
                // WebView instead of loading blank content.
                if(!TextUtils.isEmpty(singleBean.Data.SingleSubject.ProductsIntro)){
                        singleIntroWeb.loadDataWithBaseURL(null, singleBean.Data.SingleSubject.ProductsIntro, "text/html", "UTF-8", null);
                        singleIntroWeb.setVisibility(View.VISIBLE);
                }else{
                    singleIntroWeb.setVisibility(View.GONE);
                }
                    // IsShowBuy false hides the pay bar and the tip together; otherwise the tip
                    // shows only when it has text.
                    if(!singleBean.Data.SingleSubject.IsShowBuy){
                            payLayout.setVisibility(View.GONE);
                            singleTipsText.setVisibility(View.GONE);
                    }else{
                        payLayout.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(singleBean.Data.SingleSubject.IncreasedPricesTips)){
                                singleTipsText.setVisibility(View.VISIBLE);
                        }else{
                            singleTipsText.setVisibility(View.GONE);
                        }
                    }

                // The single tab shows the totals just rebuilt above.
                showPrices(singleOriginTotal,singleCurrentTotal);
                }else{
                toaster.showToast("请检查网络");
            }
        }else{
            // Whole tab: the selection starts empty and both totals at 0 with no scan of
            // IsSelected, so the price bar reads zero until a whole item is clicked or the
            // single-to-whole linkage fills it.
            if(singleBean!=null&&singleBean.Data!=null){
                if(singleBean.Data.SingleSubject!=null&&singleBean.Data.WholeSubject!=null&&singleBean.Data.SingleSubject.List.size()>0&&singleBean.Data.WholeSubject.List.size()>0){
                    wholeTab.setTextColor(getResources().getColor(R.color.colorAccount));
                    wholeTab.setBackgroundResource(R.drawable.zhijiao_rightwhite_bg);
                    singleTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                    singleTab.setBackgroundResource(R.drawable.zhijiao_leftzhuti_bg);
                }else if(singleBean.Data.SingleSubject ==null&&singleBean.Data.WholeSubject!=null){
                    singleTab.setVisibility(View.GONE);
                    wholeTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                    wholeTab.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                }else if( singleBean.Data.SingleSubject!=null&&singleBean.Data.WholeSubject ==null){
                    wholeTab.setVisibility(View.GONE);
                    singleTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                    singleTab.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                }
                yatiSingleList.setVisibility(View.GONE);
                yatiWholeList.setVisibility(View.VISIBLE);
                wholeSelectedIds="";
                wholeCurrentTotal=0.0D;
                wholeOriginTotal=0.0D;
                selectedTab=2;

                singleIntroWeb.setVisibility(View.GONE);
                singleTipsText.setVisibility(View.GONE);

                wholeTipsText.setText(""+singleBean.Data.WholeSubject.IncreasedPricesTips);
                protocolText.setText(""+singleBean.Data.ProtocolTitle);
                if(singleBean.Data!=null&&singleBean.Data.WholeSubject.List!=null){
                    wholeYatiAdapter.setSelectedIds(wholeSelectedIds);
                    wholeYatiAdapter.setData(singleBean.Data.WholeSubject.List,singleBean.Data);
                }
                if(!TextUtils.isEmpty(singleBean.Data.WholeSubject.ProductsIntro)){
                    wholeIntroWeb.loadDataWithBaseURL(null, singleBean.Data.WholeSubject.ProductsIntro, "text/html", "UTF-8", null);
                    wholeIntroWeb.setVisibility(View.VISIBLE);
                }else{
                    wholeIntroWeb.setVisibility(View.GONE);
                }
                if(!singleBean.Data.WholeSubject.IsShowBuy){
                    payLayout.setVisibility(View.GONE);
                    wholeTipsText.setVisibility(View.GONE);
                }else{
                    payLayout.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(singleBean.Data.WholeSubject.IncreasedPricesTips)){
                        wholeTipsText.setVisibility(View.VISIBLE);
                    }else{
                        wholeTipsText.setVisibility(View.GONE);
                    }
                }

                showPrices(wholeOriginTotal,wholeCurrentTotal);
            }else{
                toaster.showToast("请检查网络");
            }
        }
    }
    /**
     * Upgrade-page counterpart of showTabState, working from upgradeBean and the product adapters.
     * Both steps rebuild the selection from IsSelected with no Status filter; step 2 writes
     * upgradeTab while step 1 writes selectedTab, and upgradeTab returns to 1 when
     * SingleProductAdapter.getView draws a row.
     */
    private void showUpgradeTabState(int step){
        if(step ==1){
            if(upgradeBean!=null&&upgradeBean.Data!=null){
                if(upgradeBean.Data.SingleSubject!=null&&upgradeBean.Data.WholeSubject!=null&&upgradeBean.Data.SingleSubject.List.size()>0&&upgradeBean.Data.WholeSubject.List.size()>0){
                    singleTab.setTextColor(getResources().getColor(R.color.colorAccount));
                    singleTab.setBackgroundResource(R.drawable.zhijiao_leftwhite_bg);
                    wholeTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                    wholeTab.setBackgroundResource(R.drawable.zhijiao_rightzhuti_bg);
                }else if(upgradeBean.Data.SingleSubject ==null&&upgradeBean.Data.WholeSubject!=null){
                    singleTab.setVisibility(View.GONE);
                    wholeTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                    wholeTab.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                }else if( upgradeBean.Data.SingleSubject!=null&&upgradeBean.Data.WholeSubject ==null){
                    wholeTab.setVisibility(View.GONE);
                    singleTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                    singleTab.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                }
                upgradeSingleIds="";
                upgradeSingleCurrent=0.0D;
                upgradeSingleOrigin=0.0D;
                selectedTab=1;
                singleItemList.setVisibility(View.VISIBLE);
                wholeItemList.setVisibility(View.GONE);
                wholeIntroWeb.setVisibility(View.GONE);
                wholeTipsText.setVisibility(View.GONE);
                singleTipsText.setText(""+upgradeBean.Data.SingleSubject.IncreasedPricesTips);
                protocolText.setText(""+upgradeBean.Data.ProtocolTitle);
                if(upgradeBean.Data.SingleSubject!=null&&upgradeBean.Data.SingleSubject.List!=null){
                    // E.g. IsSelected items 7 (CurrentPrice 30, Price 40) and 9 (50, 60) give
                    // upgradeSingleIds "7,9,", upgradeSingleCurrent 80 and upgradeSingleOrigin
                    // 100.
                    for(int i = 0 ; i < upgradeBean.Data.SingleSubject.List.size() ; i++){
                        if(upgradeBean.Data.SingleSubject.List.get(i).IsSelected){
                            upgradeSingleIds = upgradeSingleIds+upgradeBean.Data.SingleSubject.List.get(i).ProductsId+",";
                            upgradeSingleCurrent+=upgradeBean.Data.SingleSubject.List.get(i).CurrentPrice;
                            upgradeSingleOrigin+=upgradeBean.Data.SingleSubject.List.get(i).Price;
                        }
                    }
                    singleItemAdapter.setSelectedIds(upgradeSingleIds);
                    singleItemAdapter.setData(upgradeBean.Data.SingleSubject.List,upgradeBean.Data);
                }

                if(!TextUtils.isEmpty(upgradeBean.Data.SingleSubject.ProductsIntro)){
                    singleIntroWeb.loadDataWithBaseURL(null, upgradeBean.Data.SingleSubject.ProductsIntro, "text/html", "UTF-8", null);
                    singleIntroWeb.setVisibility(View.VISIBLE);
                }
                else{
                    singleIntroWeb.setVisibility(View.GONE);
                }
                if(!upgradeBean.Data.SingleSubject.IsShowBuy){
                    payLayout.setVisibility(View.GONE);
                    singleTipsText.setVisibility(View.GONE);
                }else{
                    payLayout.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(upgradeBean.Data.SingleSubject.IncreasedPricesTips)){
                            singleTipsText.setVisibility(View.VISIBLE);

                        }else {
                            singleTipsText.setVisibility(View.GONE);
                        }
                }
                showPrices(upgradeSingleOrigin,upgradeSingleCurrent);
            }else{
                toaster.showToast("请检查网络");
            }
        }else{
            if(upgradeBean!=null&&upgradeBean.Data!=null){
                if(upgradeBean.Data.SingleSubject!=null&&upgradeBean.Data.WholeSubject!=null&&upgradeBean.Data.SingleSubject.List.size()>0&&upgradeBean.Data.WholeSubject.List.size()>0){
                    wholeTab.setTextColor(getResources().getColor(R.color.colorAccount));
                    wholeTab.setBackgroundResource(R.drawable.zhijiao_rightwhite_bg);
                    singleTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                    singleTab.setBackgroundResource(R.drawable.zhijiao_leftzhuti_bg);
                }else if(upgradeBean.Data.SingleSubject ==null&&upgradeBean.Data.WholeSubject!=null){
                    singleTab.setVisibility(View.GONE);
                    wholeTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                    wholeTab.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                }else if( upgradeBean.Data.SingleSubject!=null&&upgradeBean.Data.WholeSubject ==null){
                    wholeTab.setVisibility(View.GONE);
                    singleTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                    singleTab.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                }
                upgradeWholeIds="";
                upgradeWholeCurrent=0.0D;
                upgradeWholeOrigin=0.0D;
                upgradeTab=2;
                singleItemList.setVisibility(View.GONE);
                wholeItemList.setVisibility(View.VISIBLE);
                singleIntroWeb.setVisibility(View.GONE);
                singleTipsText.setVisibility(View.GONE);
                wholeTipsText.setText(""+upgradeBean.Data.WholeSubject.IncreasedPricesTips);
                protocolText.setText(""+upgradeBean.Data.ProtocolTitle);
                if(upgradeBean.Data.WholeSubject!=null&&upgradeBean.Data.WholeSubject.List!=null){
                    // The whole tab is rebuilt the same way, e.g. one selected whole item 12 at
                    // CurrentPrice 199 and Price 299 gives "12,", 199 and 299.
                    for(int i = 0 ; i < upgradeBean.Data.WholeSubject.List.size() ; i++){
                        if(upgradeBean.Data.WholeSubject.List.get(i).IsSelected){
                            upgradeWholeIds = upgradeWholeIds+upgradeBean.Data.WholeSubject.List.get(i).ProductsId+",";
                            upgradeWholeCurrent+=upgradeBean.Data.WholeSubject.List.get(i).CurrentPrice;
                            upgradeWholeOrigin+=upgradeBean.Data.WholeSubject.List.get(i).Price;
                        }
                    }
                    wholeItemAdapter.setSelectedIds(upgradeWholeIds);
                    wholeItemAdapter.setData(upgradeBean.Data.WholeSubject.List,upgradeBean.Data);
                }
                if(!TextUtils.isEmpty(upgradeBean.Data.WholeSubject.ProductsIntro)){
                    wholeIntroWeb.loadDataWithBaseURL(null, upgradeBean.Data.WholeSubject.ProductsIntro, "text/html", "UTF-8", null);
                    wholeIntroWeb.setVisibility(View.VISIBLE);
                }else{
                    wholeIntroWeb.setVisibility(View.GONE);
                }
                if(upgradeBean.Data.WholeSubject.IsShowBuy){
                    payLayout.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(upgradeBean.Data.WholeSubject.IncreasedPricesTips))
                        wholeTipsText.setVisibility(View.VISIBLE);
                    else{
                        wholeTipsText.setVisibility(View.GONE);
                    }
                }else{
                    payLayout.setVisibility(View.GONE);
                    wholeTipsText.setVisibility(View.GONE);
                }
                showPrices(upgradeWholeOrigin,upgradeWholeCurrent);
            }else{
                toaster.showToast("请检查网络");
            }
        }
    }
    /***显示科目的原价现价***/
    private void showPrices(double originalPrice,double currentPrice){
        // Both tabs write to the same two price views, so the figures shown belong to whichever
        // tab called last; the original price is passed through AppUtils.strikethrough.
        singleNowPriceText.setText("现价¥"+AppUtils.formatPrice(currentPrice));
        singleOriginPriceText.setText(AppUtils.strikethrough("原价¥"+AppUtils.formatPrice(originalPrice)));
    }
        @Override
        public void onClick(View v) {
            // Routes clicks from the views registered in initViews by view id; list rows are
            // handled by the adapters' own listeners.
            switch (v.getId()) {
                case R.id.shenji_cencle:
                    finish();
                    break;
                // Single-tab click: hides the whole tip and intro, then restyles and shows the
                // single list from singleBean or upgradeBean according to pageType. The selection
                // is not recomputed; the stored totals are shown, so ids chosen earlier on the
                // single tab survive switching tabs.
                case R.id.shenji_danke:
                    wholeTipsText.setVisibility(View.GONE);
                    wholeIntroWeb.setVisibility(View.GONE);
                    if(pageType == 1){
                        if(singleBean!=null&&singleBean.Data!=null){
                        if(singleBean.Data.SingleSubject!=null&&singleBean.Data.WholeSubject!=null&&singleBean.Data.SingleSubject.List.size()>0&&singleBean.Data.WholeSubject.List.size()>0){
                            singleTab.setTextColor(getResources().getColor(R.color.colorAccount));
                            singleTab.setBackgroundResource(R.drawable.zhijiao_leftwhite_bg);
                            wholeTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                            wholeTab.setBackgroundResource(R.drawable.zhijiao_rightzhuti_bg);
                        }else if(singleBean.Data.SingleSubject ==null&&singleBean.Data.WholeSubject!=null){
                            singleTab.setVisibility(View.GONE);
                            wholeTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                            wholeTab.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                        }else if( singleBean.Data.SingleSubject!=null&&singleBean.Data.WholeSubject ==null){
                            wholeTab.setVisibility(View.GONE);
                            singleTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                            singleTab.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                        }
                        yatiSingleList.setVisibility(View.VISIBLE);
                        yatiWholeList.setVisibility(View.GONE);
                            selectedTab=1;
                            focusMode=1;
                            updateFocusable();
                            singleTipsText.setText(""+singleBean.Data.SingleSubject.IncreasedPricesTips);
                            protocolText.setText(""+singleBean.Data.ProtocolTitle);
                            if(!TextUtils.isEmpty(singleBean.Data.SingleSubject.ProductsIntro)){
                                singleIntroWeb.loadDataWithBaseURL(null, singleBean.Data.SingleSubject.ProductsIntro, "text/html", "UTF-8", null);
                                singleIntroWeb.setVisibility(View.VISIBLE);
                            }else{
                                singleIntroWeb.setVisibility(View.GONE);
                            }
                            if(!singleBean.Data.SingleSubject.IsShowBuy){
                                payLayout.setVisibility(View.GONE);
                                singleTipsText.setVisibility(View.GONE);
                            }else{
                                payLayout.setVisibility(View.VISIBLE);
                                if(!TextUtils.isEmpty(singleBean.Data.SingleSubject.IncreasedPricesTips)){
                                    singleTipsText.setVisibility(View.VISIBLE);
                                }else{
                                    singleTipsText.setVisibility(View.GONE);
                                }
                            }

                            showPrices(singleOriginTotal,singleCurrentTotal);
                        }else{
                            toaster.showToast("请检查网络");
                        }
                    }else{
                        // Upgrade page: upgradeTab becomes 1 so the pay button orders
                        // upgradeSingleIds.
                        if(upgradeBean!=null&&upgradeBean.Data!=null){
                            if(upgradeBean.Data.SingleSubject!=null&&upgradeBean.Data.WholeSubject!=null&&upgradeBean.Data.SingleSubject.List.size()>0&&upgradeBean.Data.WholeSubject.List.size()>0){
                                singleTab.setTextColor(getResources().getColor(R.color.colorAccount));
                                singleTab.setBackgroundResource(R.drawable.zhijiao_leftwhite_bg);
                                wholeTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                                wholeTab.setBackgroundResource(R.drawable.zhijiao_rightzhuti_bg);
                            }else if(upgradeBean.Data.SingleSubject ==null&&upgradeBean.Data.WholeSubject!=null){
                                singleTab.setVisibility(View.GONE);
                                wholeTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                                wholeTab.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                            }else if( upgradeBean.Data.SingleSubject!=null&&upgradeBean.Data.WholeSubject ==null){
                                wholeTab.setVisibility(View.GONE);
                                singleTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                                singleTab.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                            }
                                upgradeTab=1;
                            singleItemList.setVisibility(View.VISIBLE);
                            wholeItemList.setVisibility(View.GONE);
                            singleTipsText.setText(""+upgradeBean.Data.SingleSubject.IncreasedPricesTips);
                            protocolText.setText(""+upgradeBean.Data.ProtocolTitle);
                            if(!TextUtils.isEmpty(upgradeBean.Data.SingleSubject.ProductsIntro)){
                                singleIntroWeb.loadDataWithBaseURL(null, upgradeBean.Data.SingleSubject.ProductsIntro, "text/html", "UTF-8", null);
                                singleIntroWeb.setVisibility(View.VISIBLE);
                            }
                            else{
                                singleIntroWeb.setVisibility(View.GONE);
                            }
                            if(!upgradeBean.Data.SingleSubject.IsShowBuy){
                                payLayout.setVisibility(View.GONE);
                                singleTipsText.setVisibility(View.GONE);
                            }else{
                                payLayout.setVisibility(View.VISIBLE);
                                if(!TextUtils.isEmpty(upgradeBean.Data.SingleSubject.IncreasedPricesTips)){
                                    singleTipsText.setVisibility(View.VISIBLE);

                                }
                            }
                            showPrices(upgradeSingleOrigin,upgradeSingleCurrent);
                        }else{
                            toaster.showToast("请检查网络");
                        }
                    }

                    break;
                // Whole-tab click. On the type-1 page the first visit, with wholeLoaded 1 and a
                // non-empty list, pushes wholeSelectedIds and the list into the adapter; every
                // visit then refreshes tip, protocol title, intro and pay bar, and wholeLoaded
                // becomes 2.
                case R.id.shenji_quanke:
                    singleTipsText.setVisibility(View.GONE);
                    singleIntroWeb.setVisibility(View.GONE);
                    if(pageType == 1){
                    if(singleBean!=null&&singleBean.Data!=null){
                        if(singleBean.Data.SingleSubject!=null&&singleBean.Data.WholeSubject!=null&&singleBean.Data.SingleSubject.List.size()>0&&singleBean.Data.WholeSubject.List.size()>0){
                            wholeTab.setTextColor(getResources().getColor(R.color.colorAccount));
                            wholeTab.setBackgroundResource(R.drawable.zhijiao_rightwhite_bg);
                            singleTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                            singleTab.setBackgroundResource(R.drawable.zhijiao_leftzhuti_bg);
                        }else if(singleBean.Data.SingleSubject ==null&&singleBean.Data.WholeSubject!=null){
                            singleTab.setVisibility(View.GONE);
                            wholeTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                            wholeTab.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                        }else if( singleBean.Data.SingleSubject!=null&&singleBean.Data.WholeSubject ==null){
                            wholeTab.setVisibility(View.GONE);
                            singleTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                            singleTab.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                        }

                        yatiSingleList.setVisibility(View.GONE);
                        yatiWholeList.setVisibility(View.VISIBLE);
                            selectedTab=2;
                            focusMode=1;
                            updateFocusable();
                        if(wholeLoaded==1&&singleBean.Data.WholeSubject.List!=null&&singleBean.Data.WholeSubject.List.size()>0){
                            wholeTipsText.setText(""+singleBean.Data.WholeSubject.IncreasedPricesTips);
                            wholeYatiAdapter.setSelectedIds(wholeSelectedIds);
                            wholeYatiAdapter.setData(singleBean.Data.WholeSubject.List,singleBean.Data);
                            showPrices(wholeOriginTotal,wholeCurrentTotal);

                        }
                            // These run on every visit, so later clicks still refresh the tip,
                            // protocol title, intro and pay bar from singleBean.
                            wholeTipsText.setText(""+singleBean.Data.WholeSubject.IncreasedPricesTips);
                            protocolText.setText(""+singleBean.Data.ProtocolTitle);
                            if(!TextUtils.isEmpty(singleBean.Data.WholeSubject.ProductsIntro)){
                                wholeIntroWeb.loadDataWithBaseURL(null, singleBean.Data.WholeSubject.ProductsIntro, "text/html", "UTF-8", null);
                                wholeIntroWeb.setVisibility(View.VISIBLE);
                            }else{
                                wholeIntroWeb.setVisibility(View.GONE);
                            }
                            if(!singleBean.Data.WholeSubject.IsShowBuy){
                                payLayout.setVisibility(View.GONE);
                                wholeTipsText.setVisibility(View.GONE);
                            }else{
                                payLayout.setVisibility(View.VISIBLE);
                                if(!TextUtils.isEmpty(singleBean.Data.WholeSubject.IncreasedPricesTips)){
                                    wholeTipsText.setVisibility(View.VISIBLE);
                                }else{
                                    wholeTipsText.setVisibility(View.GONE);
                                }
                            }

                            showPrices(wholeOriginTotal,wholeCurrentTotal);
                            wholeLoaded=2;
                        }else{
                        toaster.showToast("请检查网络");
                    }
                    }else{
                        if(upgradeBean!=null&&upgradeBean.Data!=null){
                            if(upgradeBean.Data.SingleSubject!=null&&upgradeBean.Data.WholeSubject!=null&&upgradeBean.Data.SingleSubject.List.size()>0&&upgradeBean.Data.WholeSubject.List.size()>0){
                                wholeTab.setTextColor(getResources().getColor(R.color.colorAccount));
                                wholeTab.setBackgroundResource(R.drawable.zhijiao_rightwhite_bg);
                                singleTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                                singleTab.setBackgroundResource(R.drawable.zhijiao_leftzhuti_bg);
                            }else if(upgradeBean.Data.SingleSubject ==null&&upgradeBean.Data.WholeSubject!=null){
                                singleTab.setVisibility(View.GONE);
                                wholeTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                                wholeTab.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                            }else if( upgradeBean.Data.SingleSubject!=null&&upgradeBean.Data.WholeSubject ==null){
                                wholeTab.setVisibility(View.GONE);
                                singleTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                                singleTab.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
                            }

                                upgradeTab=2;
                            singleItemList.setVisibility(View.GONE);
                            wholeItemList.setVisibility(View.VISIBLE);
                            // Upgrade page, first visit only: server-selected items are appended
                            // to upgradeWholeIds and the totals, e.g. items at 20 and 35 marked
                            // IsSelected add 55 to upgradeWholeCurrent. The adapter update and
                            // price refresh sit inside the loop, so they repeat per item and the
                            // last pass leaves the final totals shown.
                            if(upgradeWholeLoaded==1&&upgradeBean.Data.WholeSubject.List!=null&&upgradeBean.Data.WholeSubject.List.size()>0){
                                for(int i = 0 ; i < upgradeBean.Data.WholeSubject.List.size() ; i++){
                                    if(upgradeBean.Data.WholeSubject.List.get(i).IsSelected){
                                        upgradeWholeIds = upgradeWholeIds+upgradeBean.Data.WholeSubject.List.get(i).ProductsId+",";
                                        upgradeWholeCurrent+=upgradeBean.Data.WholeSubject.List.get(i).CurrentPrice;
                                        upgradeWholeOrigin+=upgradeBean.Data.WholeSubject.List.get(i).Price;
                                    }
                                    wholeTipsText.setText(""+upgradeBean.Data.WholeSubject.IncreasedPricesTips);
                                    wholeItemAdapter.setSelectedIds(upgradeWholeIds);
                                    wholeItemAdapter.setData(upgradeBean.Data.WholeSubject.List,upgradeBean.Data);
                                    showPrices(upgradeWholeOrigin,upgradeWholeCurrent);
                                }
                            }
                            wholeTipsText.setText(""+upgradeBean.Data.WholeSubject.IncreasedPricesTips);
                            protocolText.setText(""+upgradeBean.Data.ProtocolTitle);
                            if(!TextUtils.isEmpty(upgradeBean.Data.WholeSubject.ProductsIntro)){
                                wholeIntroWeb.loadDataWithBaseURL(null, upgradeBean.Data.WholeSubject.ProductsIntro, "text/html", "UTF-8", null);
                                wholeIntroWeb.setVisibility(View.VISIBLE);
                            }else{
                                wholeIntroWeb.setVisibility(View.GONE);
                            }
                            if(!upgradeBean.Data.WholeSubject.IsShowBuy){
                                payLayout.setVisibility(View.GONE);
                                wholeTipsText.setVisibility(View.GONE);
                            }else{
                                payLayout.setVisibility(View.VISIBLE);
                                if(!TextUtils.isEmpty(upgradeBean.Data.WholeSubject.IncreasedPricesTips)){
                                    wholeTipsText.setVisibility(View.VISIBLE);
                                }else{
                                    wholeTipsText.setVisibility(View.GONE);
                                }
                            }

                            showPrices(upgradeWholeOrigin,upgradeWholeCurrent);
                            upgradeWholeLoaded=2;
                        }else{
                            toaster.showToast("请检查网络");
                        }
                    }
                    break;
                // Opens Activity_WebView on the CCUrl string saved in SpUtils, "" when it was
                // never saved.
                case R.id.shenji_zixun:
                    Intent i = new Intent(AppUtils.getAppContext(), Activity_WebView.class);
                    String CCUrl=(String)SpUtils.get(AppUtils.getAppContext(), "CCUrl", "");
                    i.putExtra("title", "联系客服");
                    i.putExtra("url",CCUrl);
                    startActivity(i);
                    break;
                // Opens YaTiProtocolActivity with newType and singleBean's protocol title and
                // content; unless the "protocol" extra was 1 this screen then finishes, so the
                // default 0 closes it.
                case R.id.yati_protocol_tvname:
                    if(singleBean!=null&&singleBean.Data!=null){
                        YaTiProtocolActivity.startProtocol(this,newType,singleBean.Data.ProtocolTitle, singleBean.Data.ProtocolContent);
                        if(protocolFlag!=1){
                            finish();
                        }
                    }else{
                        toaster.showToast("请检查网络");
                    }
                    break;
                // weiXinInfo is passed as it stands, so before onWeiXinLoaded has run the dialog
                // receives null.
                case R.id.yati_protocol_addweixin:
                    WeixinAddDialog viewDialog=new WeixinAddDialog(this,weiXinInfo);
                    viewDialog.startCountdown();
                    break;
                case R.id.tvshenji_danke_gozhifu:
                    checkAndPay();
                    break;
            }

    }
    /**
     * Sends the agreement request: type 1 asks for the stored state ("get", reply what 3), any
     * other type sends the form fields ("update", reply what 4). The username here comes from
     * SpUtils.
     */
    private void requestAgreement(int type,String mobile, String name, String idCard){
        loadingDialog.showLoading(R.string.msg_load_ing);
        String     url = UrlConfig.apiAppUrl + "user.ashx";
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("t", "signagreement");
        params.add("SysClassId", AppUtils.getUuid());
        params.add("key", AppUtils.buildLoginToken());
        if (type==1){
            params.add("type","get");
        }else{
            params.add("type","update");
            params.add("mobile", mobile);
            params.add("RealName", name);
            params.add("IDCard", idCard);
        }
        params.add("SubjectId", AppUtils.getSubjectId());
        params.add("username", (String) SpUtils.get(AppUtils.getAppContext(), "username", ""));
        if (type==1){
            new HttpHelper(AppUtils.getAppContext(), messageHandler, url, 3).postJsonWithBody(params.build());
        }else {
            new HttpHelper(AppUtils.getAppContext(), messageHandler, url, 4).postJsonWithBody(params.build());
        }
    }
    /**
     * Validates and starts payment for the active tab. On the type-1 page the tab sets payType and
     * needs a non-empty id string, visitors (IsVisitor true in SpUtils) get the login prompt, and
     * everyone else goes through the agreement query before the handler calls createOrder. The
     * upgrade page runs the same checks with upgradeTab and upgradePayType, then orders directly.
     */
    private void checkAndPay() {
        DebugLog.logInfo(""+singleSelectedIds.split(","));
        if(pageType == 1){
            if(selectedTab == 1){//单科
                payType=1;
                if(TextUtils.isEmpty(singleSelectedIds)){
                    toaster.showToast("您还未选择商品呢");
                    return;
                }
            }else{//全科
                payType=2;
                if(TextUtils.isEmpty(wholeSelectedIds)){
                    toaster.showToast("您还未选择商品呢");
                    return;
                }
            }
            // A new LoginPromptDialog is built on each pay attempt before the visitor check, and
            // shown only to visitors.
            dialogHelper =new LoginPromptDialog(this,1);
            if ((boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false)) {
                dialogHelper.showPrompt();
                return;
            }else{
                requestAgreement(1,"","","");
            }
        }else{//升级服务
            if(upgradeTab == 1){//单科
                upgradePayType=1;
                if(TextUtils.isEmpty(upgradeSingleIds)){
                    toaster.showToast("您还未选择商品呢");
                    return;
                }
            }else{//全科
                upgradePayType=2;
                if(TextUtils.isEmpty(upgradeWholeIds)){
                    toaster.showToast("您还未选择商品呢");
                    return;
                }
            }
            dialogHelper =new LoginPromptDialog(this,1);
            if ((boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false)) {
                    dialogHelper.showPrompt();
                    return;
            }else{
                // No agreement query on the upgrade page: the order goes straight to
                // Course/BuyProducts.
                createOrder();
            }
        }
    }

    /**
     * Posts the order as JSON, answered as what 2. ProductsIdList comes from the active tab's id
     * string through split(","), which drops the trailing empty piece, e.g. "7,9," becomes ["7",
     * "9"]. The upgrade page also forwards the IsFromVAUpgrade extra, 0 when absent.
     */
    private void createOrder(){
        loadingDialog.showLoading(R.string.msg_load_ing);
        String url = UrlConfig.apiMvcUrl +"Course/BuyProducts";
        YatiCreateOrderBean orderBean = new YatiCreateOrderBean();
        orderBean.AppSign = AppUtils.getAppSign();
        orderBean.AppSysClassID = AppUtils.getUuid();
        orderBean.OrderFromType = "1";
        if(pageType == 1){
        if(selectedTab == 1){
            orderBean.ProductsIdList=singleSelectedIds.split(",");
        }else{
            orderBean.ProductsIdList=wholeSelectedIds.split(",");
        }}else {
            orderBean.IsFromVAUpgrade = getIntent().getIntExtra("IsFromVAUpgrade",0);
            if(upgradeTab == 1){
                orderBean.ProductsIdList=upgradeSingleIds.split(",");
            }else{
                orderBean.ProductsIdList=upgradeWholeIds.split(",");
            }
        }
            orderBean.username = AppUtils.getUsername();
        DebugLog.logInfo("购买课程："+new Gson().toJson(orderBean));
            new HttpHelper(AppUtils.getAppContext(), messageHandler, url, new Gson().toJson(orderBean), 2).postJson();

    }

    /**
     * Shows the group button with the server's ButtonTitle only when ResultCode is 0, Data is
     * present and IsShow is true, and hides it otherwise, overriding the visibility initViews set.
     */
    @Override
    public void onWeiXinLoaded(AddWeiXinBean info) {
        weiXinInfo=info;
        if(info.ResultCode == 0 && info.Data!=null && info.Data.IsShow){
            weiXinButton.setText(info.Data.ButtonTitle);
            weiXinButton.setVisibility(View.VISIBLE);
        }else{
            weiXinButton.setVisibility(View.GONE);}
    }
    /**
     * The remaining presenter callbacks are empty, so loading, progress and failures of that
     * request show nothing, and after a failure the button keeps its initViews visibility.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void onRequestProgress(int progress) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onRequestFailed(String msg) {

    }

    /**
     * From the "protocol" extra with default 0; only the value 1 keeps this screen open after the
     * protocol link is used.
     */
    private int protocolFlag;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
          // Request code 100 is used for ShengJiSeverDailog and passed to OrderBuyActivity.start2.
          // Result 100 is handed up with setResult(100) and this screen finishes; result 50 sends
          // the agreement update with values read from the static fields phoneInput, name and
          // idCardInput of ShengJiSeverDailog.
          if(requestCode==100 && resultCode==100){
              setResult(100);
              finish();
           }
        if(requestCode==100 && resultCode==50){
            requestAgreement(2,ShengJiSeverDailog.phoneInput,ShengJiSeverDailog.name,ShengJiSeverDailog.idCardInput);
        }
    }
    /**
     * Single list of the upgrade page. A row's check icon follows the server's IsSelected until
     * the first row click, then upgradeSingleIds. Each click toggles the item in upgradeSingleIds
     * and the upgrade totals and then runs updateWholeSelection, which may move the screen to the
     * whole tab.
     */
    private class SingleProductAdapter extends BaseAdapter {

        private List<YaTiAddShenjiBean.Data.SingleSubject.YatiList> items;
        private String selectedIds;
        /**
         * Data object given by setData; updateWholeSelection reaches the whole list and its
         * CognateId strings through it.
         */
        private YaTiAddShenjiBean.Data bean;
        /**
         * Scratch sets rebuilt for each whole item inside updateWholeSelection: selectedSet
         * receives the CognateId values and cognateSet the selected single ids.
         */
        private Set<String> selectedSet = new HashSet<String>();
        private Set<String> cognateSet = new HashSet<String>();
        // 1: 按服务端选中状态显示  2: 按本地选中的id显示
        private int selectionMode = 1;
        @Override
        public int getCount() {
            if (this.items == null||this.items.size() <= 0) {
                return 0;
            }else{
                return this.items.size();
            }
        }


        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView==null)
            {
                holder=new ViewHolder();
                convertView= LayoutInflater.from(ShengJiSeverActivity.this).inflate(R.layout.shenji_severitem, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_shenji_item);
                holder.moneyText = (TextView) convertView.findViewById(R.id.tv_shenji_money);
                convertView.setTag(holder);
            }
            else
            {
                holder=(ViewHolder)convertView.getTag();
            }

            holder.titleText.setText(""+items.get(position).ProductsTitle);//单科名字
            holder.moneyText.setText("¥"+AppUtils.formatPrice(items.get(position).CurrentPrice));//单科金额

            // Drawing any row marks the single tab active on the upgrade page, the value
            // checkAndPay and createOrder read.
            upgradeTab=1;
            if(selectionMode == 1){
                if(items.get(position).IsSelected){
                    // Selected rows use a drawable tinted with the theme attribute through
                    // AppUtils.tintDrawable. setBounds is needed because setCompoundDrawables,
                    // unlike the WithIntrinsicBounds variant, draws nothing without bounds.
                    Drawable drawable =AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.shengji_sever_item_yes),R.attr.colorTheme);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.titleText.setCompoundDrawables(drawable, null, null, null);
                }else{
                    Drawable drawable = getResources().getDrawable(R.mipmap.shengji_sever_item_no);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.titleText.setCompoundDrawables(drawable, null, null, null);
                }
            }else{
                // Mode 2 tests membership by whole id in the comma-joined id list.
                if(AppUtils.hasId(upgradeSingleIds, items.get(position).ProductsId)){
                    Drawable drawable =AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.shengji_sever_item_yes),R.attr.colorTheme);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.titleText.setCompoundDrawables(drawable, null, null, null);
                }else{
                    Drawable drawable = getResources().getDrawable(R.mipmap.shengji_sever_item_no);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.titleText.setCompoundDrawables(drawable, null, null, null);
                }
            }

            final ViewHolder finalHolder = holder;
            // A fresh listener is bound on each getView call because a recycled row may now show
            // another position. The click switches to mode 2 for good, draws the new icon at once,
            // toggles the item and then checks the whole-subject match; exceptions are dropped.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        selectionMode = 2;
                        if(AppUtils.hasId(upgradeSingleIds, items.get(position).ProductsId)){
                            Drawable drawable = getResources().getDrawable(R.mipmap.shengji_sever_item_no);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            finalHolder.titleText.setCompoundDrawables(drawable, null, null, null);
                            toggleItem(position);

                        }else{
                            Drawable drawable =AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.shengji_sever_item_yes),R.attr.colorTheme);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            drawable=AppUtils.tintDrawable(drawable,R.attr.colorTheme);
                            finalHolder.titleText.setCompoundDrawables(drawable, null, null, null);
                            toggleItem(position);

                        }
                        // Runs after toggleItem, so the match already sees upgradeSingleIds
                        // including this click.
                        updateWholeSelection(finalHolder.titleText,position);
                    }catch (Exception e){

                    }

                }
            });

            return convertView;
        }

        /**
         * Stores the string and redraws; getView reads upgradeSingleIds directly, the same value
         * callers pass in here.
         */
        public void setSelectedIds(String ids){
            selectedIds = ids;
            notifyDataSetChanged();
        }
        /**
         * Replaces the list and Data without notifying; the redraw comes from the next
         * setSelectedIds.
         */
        public void setData(List<YaTiAddShenjiBean.Data.SingleSubject.YatiList> list,YaTiAddShenjiBean.Data bean){
            items = list;
            this.bean = bean;
        }
        /**
         * Flips one item: a present id is removed with AppUtils.removeId and the item's prices
         * subtracted, an absent one is appended with a comma and its prices added. E.g. "7," plus
         * item 9 at 30 and 40 gives "7,9," with both totals up by those amounts; clicking 9 again
         * subtracts them.
         */
        public void toggleItem(int position ){
            if (items != null && items.size() > 0) {
                if(AppUtils.hasId(upgradeSingleIds, items.get(position).ProductsId)){
                    upgradeSingleIds = AppUtils.removeId(upgradeSingleIds, items.get(position).ProductsId);
                    upgradeSingleCurrent-=items.get(position).CurrentPrice;
                    upgradeSingleOrigin-=items.get(position).Price;
                }else{
                    upgradeSingleIds = upgradeSingleIds+items.get(position).ProductsId+",";
                    upgradeSingleCurrent+=items.get(position).CurrentPrice;
                    upgradeSingleOrigin+=items.get(position).Price;
                }
                singleItemAdapter.setSelectedIds(upgradeSingleIds);
                showPrices(upgradeSingleOrigin,upgradeSingleCurrent);
            }
        }

        /**
         * 联动全科
         */
        private void updateWholeSelection(TextView view, int subPos){
            // A whole item matches when its CognateId list and the selected single ids form equal
            // sets, tested as same size plus containsAll. E.g. CognateId "7,9" against "9,7,"
            // gives {7,9} both ways and matches, while "7," alone has size 1 against 2. On a match
            // the whole selection becomes that one item at its prices and the screen moves to the
            // whole tab; single ids stay, and with several matches the last wins.
            try{
                if (bean.WholeSubject != null&&bean.WholeSubject.List!=null) {
                    if (bean.WholeSubject.List.size() > 0) {
                        for(int i = 0 ; i < bean.WholeSubject.List.size() ;i++){
                            selectedSet.clear();
                            cognateSet.clear();
                            String[] cognateStrs = bean.WholeSubject.List.get(i).CognateId.split(",");
                            for(String cognateId : cognateStrs){
                                selectedSet.add(cognateId);
                            }
                            String[] itemStrs = upgradeSingleIds.split(",");

                            for(String itemId : itemStrs) {
                                cognateSet.add(itemId);
                            }
                            if (cognateSet.size() == selectedSet.size() && cognateSet.containsAll(selectedSet)) {
                                upgradeWholeIds = "";
                                upgradeWholeCurrent=0.0D;
                                upgradeWholeOrigin=0.0D;
                                selectedSet.clear();
                                cognateSet.clear();
                                upgradeWholeIds =upgradeWholeIds + bean.WholeSubject.List.get(i).ProductsId + ",";
                                upgradeWholeCurrent+=bean.WholeSubject.List.get(i).CurrentPrice;
                                upgradeWholeOrigin+=bean.WholeSubject.List.get(i).Price;
                                upgradeWholeLoaded = 2;
                                /***刷新UI***/
                                wholeTipsText.setText(""+bean.WholeSubject.IncreasedPricesTips);
                                wholeItemAdapter.setSelectedIds(upgradeWholeIds);
                                wholeItemAdapter.setData(bean.WholeSubject.List,bean);
                                // Mode 2 makes the whole list draw from upgradeWholeIds, the
                                // one-item selection just built, instead of the server flags.
                                wholeItemAdapter.selectionMode = 2;
                                showPrices(upgradeWholeOrigin,upgradeWholeCurrent);
                                upgradeTab=2;
                                if(!TextUtils.isEmpty(bean.WholeSubject.ProductsIntro)){
                                    wholeIntroWeb.loadDataWithBaseURL(null, bean.WholeSubject.ProductsIntro, "text/html", "UTF-8", null);
                                    wholeIntroWeb.setVisibility(View.VISIBLE);
                                }else{
                                    wholeIntroWeb.setVisibility(View.GONE);
                                }
                                if(!bean.WholeSubject.IsShowBuy){
                                    payLayout.setVisibility(View.GONE);
                                    wholeTipsText.setVisibility(View.GONE);
                                }else{
                                    payLayout.setVisibility(View.VISIBLE);
                                    if(!TextUtils.isEmpty(bean.WholeSubject.IncreasedPricesTips)){
                                        wholeTipsText.setVisibility(View.VISIBLE);
                                    }else{
                                        wholeTipsText.setVisibility(View.GONE);
                                    }
                                }
                                singleTipsText.setVisibility(View.GONE);
                                singleIntroWeb.setVisibility(View.GONE);

                                wholeTab.setTextColor(getResources().getColor(R.color.colorAccount));
                                wholeTab.setBackgroundResource(R.drawable.zhijiao_rightwhite_bg);
                                singleTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                                singleTab.setBackgroundResource(R.drawable.zhijiao_leftzhuti_bg);
                                singleItemList.setVisibility(View.GONE);
                                wholeItemList.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }catch (Exception e){}
        }
    }
    /**
     * Whole list of the upgrade page. Icons follow IsSelected until selectionMode becomes 2, set
     * by its own row click or by the single-list match, and then follow upgradeWholeIds; clicks
     * toggle ids and totals with no link back to the single list.
     */
    private class WholeProductAdapter extends BaseAdapter {

        private List<YaTiAddShenjiBean.Data.WholeSubject.YatiList> items;

        // 1: 按服务端选中状态显示  2: 按本地选中的id显示
        public int selectionMode = 1;
        private String selectedIds;
        private YaTiAddShenjiBean.Data bean;
        @Override
        public int getCount() {
            if (this.items == null||this.items.size() <= 0) {
                return 0;
            }else{
                return this.items.size();
            }
        }


        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Binds rows like the single product list, reading upgradeWholeIds in mode 2.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView==null)
            {
                holder=new ViewHolder();
                convertView= LayoutInflater.from(ShengJiSeverActivity.this).inflate(R.layout.shenji_severitem, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_shenji_item);
                holder.moneyText = (TextView) convertView.findViewById(R.id.tv_shenji_money);
                convertView.setTag(holder);
            }
            else
            {
                holder=(ViewHolder)convertView.getTag();
            }

            holder.titleText.setText(""+items.get(position).ProductsTitle);
            holder.moneyText.setText("¥"+AppUtils.formatPrice(items.get(position).CurrentPrice));

            // Drawing any row marks the whole tab active and the whole list as filled, so the
            // whole-tab click no longer rescans the server selection afterwards.
            upgradeTab=2;
            upgradeWholeLoaded=2;
            if(selectionMode == 1){
                if(items.get(position).IsSelected){
                    Drawable drawable =AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.shengji_sever_item_yes),R.attr.colorTheme);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.titleText.setCompoundDrawables(drawable, null, null, null);
                }else{
                    Drawable drawable = getResources().getDrawable(R.mipmap.shengji_sever_item_no);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.titleText.setCompoundDrawables(drawable, null, null, null);
                }
            }else{
                if(AppUtils.hasId(upgradeWholeIds, items.get(position).ProductsId)){
                    Drawable drawable =AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.shengji_sever_item_yes),R.attr.colorTheme);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.titleText.setCompoundDrawables(drawable, null, null, null);
                }else{
                    Drawable drawable = getResources().getDrawable(R.mipmap.shengji_sever_item_no);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.titleText.setCompoundDrawables(drawable, null, null, null);
                }
            }

            final ViewHolder finalHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        selectionMode=2;
                        if(AppUtils.hasId(upgradeWholeIds, items.get(position).ProductsId)){
                            Drawable drawable = getResources().getDrawable(R.mipmap.shengji_sever_item_no);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            finalHolder.titleText.setCompoundDrawables(drawable, null, null, null);
                            toggleItem(position,finalHolder.titleText);
                        }else{
                            Drawable drawable =AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.shengji_sever_item_yes),R.attr.colorTheme);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            drawable=AppUtils.tintDrawable(drawable,R.attr.colorTheme);
                            finalHolder.titleText.setCompoundDrawables(drawable, null, null, null);
                            toggleItem(position,finalHolder.titleText);
                        }
                    }catch (Exception e){

                    }

                }
            });

            return convertView;
        }

        public void setSelectedIds(String ids){
            selectedIds = ids;
            notifyDataSetChanged();
        }
        public void setData(List<YaTiAddShenjiBean.Data.WholeSubject.YatiList> list,YaTiAddShenjiBean.Data bean){
            items = list;
            this.bean = bean;
        }
        /**
         * The same toggle as the single product list's, on upgradeWholeIds and the whole totals;
         * it also sets upgradeTab to 2 so the next payment orders from this list.
         */
        public void toggleItem(int position, TextView view){
            upgradeTab=2;
            if (items != null && items.size() > 0) {
                if(AppUtils.hasId(upgradeWholeIds, items.get(position).ProductsId)){
                    upgradeWholeIds = AppUtils.removeId(upgradeWholeIds, items.get(position).ProductsId);
                    upgradeWholeCurrent-=items.get(position).CurrentPrice;
                    upgradeWholeOrigin-=items.get(position).Price;
                }else{
                    upgradeWholeIds = upgradeWholeIds+items.get(position).ProductsId+",";
                    upgradeWholeCurrent+=items.get(position).CurrentPrice;
                    upgradeWholeOrigin+=items.get(position).Price;
                }

               wholeItemAdapter.setSelectedIds(upgradeWholeIds);
               showPrices(upgradeWholeOrigin,upgradeWholeCurrent);
            }
        }
    }

    /**
     * Whole list of the type-1 page. Bought items (IsBuy) show the viewable icon and countText
     * and, when clicked, send the user to the single tab; other items show a select or unselect
     * icon from wholeSelectedIds and toggle on click.
     */
    private class WholeYatiAdapter extends BaseAdapter {

        private List<YaTiAddShenjiBean.Data.WholeSubject.YatiList> items;
        private String selectedIds;
        private YaTiAddShenjiBean.Data bean;
        private Set<Integer> selectedPositions = new HashSet<Integer>();
        @Override
        public int getCount() {
            if (this.items == null||this.items.size() <= 0) {
                return 0;
            }else{
                return this.items.size();
            }
        }


        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView==null)
            {
                holder=new ViewHolder();
                convertView= LayoutInflater.from(ShengJiSeverActivity.this).inflate(R.layout.item_yati_buy, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.item_yatibuy_name);
                holder.priceText = (TextView) convertView.findViewById(R.id.item_yatibuy_price);
                holder.statusImage = (ImageView) convertView.findViewById(R.id.item_yatibuy_status);
                holder.countText=(TextView)convertView.findViewById(R.id.item_yatibuy_shumin);
                convertView.setTag(holder);
            }
            else
            {
                holder=(ViewHolder)convertView.getTag();
            }
            // Drawing any row sets selectedTab to 2.
            selectedTab=2;
            holder.nameText.setText(""+items.get(position).ProductsTitle);
            holder.priceText.setText("¥"+AppUtils.formatPrice(items.get(position).CurrentPrice));
            // A bought row hides its price and shows countText in its place.
            if(items.get(position).IsBuy){
                holder.statusImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.yati_lookable),R.attr.colorTheme));
                holder.priceText.setVisibility(View.GONE);
                holder.countText.setVisibility(View.VISIBLE);
            }else if(!items.get(position).IsBuy){
                // Unbought rows read wholeSelectedIds directly; this adapter has no server-flag
                // mode.
                if(AppUtils.hasId(wholeSelectedIds, items.get(position).ProductsId)){
                    holder.statusImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.yati_select),R.attr.colorTheme));
                    holder.priceText.setVisibility(View.VISIBLE);
                }else{
                    holder.statusImage.setImageDrawable(AppUtils.getDrawable(R.mipmap.yati_unselect));
                    holder.priceText.setVisibility(View.VISIBLE);
                }
                holder.countText.setVisibility(View.GONE);
            }
            final ViewHolder clickHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // toggleItem calls setSelectedIds, whose notifyDataSetChanged redraws the
                        // rows, and getView then sets each icon from the updated wholeSelectedIds.
                        if(!items.get(position).IsBuy){
                            selectedTab=2;
                            if(AppUtils.hasId(wholeSelectedIds, items.get(position).ProductsId)){
                                clickHolder.statusImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.yati_select),R.attr.colorTheme));
                                toggleItem(position);
                            }else{
                                clickHolder.statusImage.setImageDrawable(AppUtils.getDrawable(R.mipmap.yati_unselect));
                                toggleItem(position);
                            }
                        }
                        else if(items.get(position).IsBuy){
                            // Bought item with single data: switches to the single tab with
                            // focusMode 2, restyles the tabs, fills tip, protocol title, intro and
                            // pay bar from bean.SingleSubject, and shows the stored single totals;
                            // without SingleSubject only a toast appears.
                            if(bean.SingleSubject!=null){
                                selectedTab=1;
                                focusMode=2;
                                updateFocusable();
                                wholeTipsText.setVisibility(View.GONE);
                                wholeIntroWeb.setVisibility(View.GONE);
                                singleTab.setTextColor(getResources().getColor(R.color.colorAccount));
                                singleTab.setBackgroundResource(R.drawable.zhijiao_leftwhite_bg);
                                wholeTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                                wholeTab.setBackgroundResource(R.drawable.zhijiao_rightzhuti_bg);
                                yatiSingleList.setVisibility(View.VISIBLE);
                                yatiWholeList.setVisibility(View.GONE);

                                singleTipsText.setText(""+bean.SingleSubject.IncreasedPricesTips);
                                protocolText.setText(""+bean.ProtocolTitle);
                                if(!TextUtils.isEmpty(bean.SingleSubject.ProductsIntro)){
                                    singleIntroWeb.loadDataWithBaseURL(null, bean.SingleSubject.ProductsIntro, "text/html", "UTF-8", null);
                                    singleIntroWeb.setVisibility(View.VISIBLE);
                                }else{
                                    singleIntroWeb.setVisibility(View.GONE);
                                }
                                if(!bean.SingleSubject.IsShowBuy){
                                    payLayout.setVisibility(View.GONE);
                                    singleTipsText.setVisibility(View.GONE);
                                }else{
                                    payLayout.setVisibility(View.VISIBLE);
                                    if(!TextUtils.isEmpty(bean.SingleSubject.IncreasedPricesTips)){
                                        singleTipsText.setVisibility(View.VISIBLE);
                                    }else{
                                        singleTipsText.setVisibility(View.GONE);
                                    }
                                }
                                // Mode 2 makes the single list draw from selectedIds, the string
                                // last set by showTabState or toggleItem, rather than the server
                                // flags.
                                singleYatiAdapter.selectionMode=2;
                                showPrices(singleOriginTotal,singleCurrentTotal);

                            }else{
                                toaster.showToast("暂无数据");
                            }
                        }
                    }catch (Exception e){}
                }
            });
            return convertView;
        }

        /**
         * E.g. an empty wholeSelectedIds plus item 12 at CurrentPrice 199 and Price 299 gives
         * "12,", current 199 and original 299; clicking 12 again removes it with AppUtils.removeId
         * and subtracts both.
         */
        public void toggleItem(int position){
            if (items != null && items.size() > 0) {
                if(AppUtils.hasId(wholeSelectedIds, items.get(position).ProductsId)){
                    wholeSelectedIds = AppUtils.removeId(wholeSelectedIds, items.get(position).ProductsId);
                    wholeCurrentTotal-=items.get(position).CurrentPrice;
                    wholeOriginTotal-=items.get(position).Price;
                }else{
                    wholeSelectedIds = wholeSelectedIds+items.get(position).ProductsId+",";
                    wholeCurrentTotal+=items.get(position).CurrentPrice;
                    wholeOriginTotal+=items.get(position).Price;
                }
                wholeYatiAdapter.setSelectedIds(wholeSelectedIds);
                showPrices(wholeOriginTotal,wholeCurrentTotal);
            }
            }
        public void setSelectedIds(String ids){
            selectedIds = ids;
            notifyDataSetChanged();
        }
        public void setData(ArrayList<YaTiAddShenjiBean.Data.WholeSubject.YatiList> list, YaTiAddShenjiBean.Data bean){
            items = list;
            this.bean =bean;
        }
    }

    /**
     * Single list of the type-1 page. Status decides each row: 0 purchasable with select icon and
     * price, 1 unavailable, 2 viewable, 3 answered with a toast on click. Clicking a Status-0 row
     * toggles it in singleSelectedIds and the single totals, then checks whether the selected
     * singles exactly match a whole item's CognateId set and, if so, opens the whole tab with that
     * item selected.
     */
    private class SingleYatiAdapter extends BaseAdapter {

        private ArrayList<YaTiAddShenjiBean.Data.SingleSubject.YatiList> items;
        private String selectedIds;
        private YaTiAddShenjiBean.Data bean;
        private Set<String> selectedSet = new HashSet<String>();
        private Set<String> cognateSet = new HashSet<String>();
        // 1: 按服务端选中状态显示  2: 按本地选中的id显示
        public int selectionMode = 1;
        @Override
        public int getCount() {
            if (this.items == null||this.items.size() <= 0) {
                return 0;
            }else{
                return this.items.size();
            }
        }


        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView==null)
            {
                holder=new ViewHolder();
                convertView= LayoutInflater.from(ShengJiSeverActivity.this).inflate(R.layout.item_yati_buy, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.item_yatibuy_name);
                holder.priceText = (TextView) convertView.findViewById(R.id.item_yatibuy_price);
                holder.statusImage = (ImageView) convertView.findViewById(R.id.item_yatibuy_status);
                holder.countText=(TextView)convertView.findViewById(R.id.item_yatibuy_shumin);
                convertView.setTag(holder);
            }
            else
            {
                holder=(ViewHolder)convertView.getTag();
            }
            // countText is hidden on every row; only the whole list shows it, for bought items.
            holder.countText.setVisibility(View.GONE);
            holder.nameText.setText(""+items.get(position).ProductsTitle);
            // The price is concatenated without AppUtils.formatPrice, so a CurrentPrice of 30.0
            // shows as "¥30.0".
            holder.priceText.setText("¥"+items.get(position).CurrentPrice);

            // In mode 1 a Status-0 icon follows the server's IsSelected; in mode 2 it follows
            // selectedIds, the string last passed to setSelectedIds.
            if(selectionMode == 1){
                if(items.get(position).Status == 0){
                    if(items.get(position).IsSelected) {
                        holder.statusImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.yati_select),R.attr.colorTheme));
                    }else{
                        holder.statusImage.setImageDrawable(AppUtils.getDrawable(R.mipmap.yati_unselect));
                    }
                    holder.priceText.setVisibility(View.VISIBLE);
                }else if(items.get(position).Status == 1){
                    holder.statusImage.setImageDrawable(AppUtils.getDrawable(R.mipmap.yati_unlookable));
                    holder.priceText.setVisibility(View.GONE);
                }else if(items.get(position).Status == 2){
                    holder.statusImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.yati_lookable),R.attr.colorTheme));
                    holder.priceText.setVisibility(View.GONE);
                }
            }else {
                if(items.get(position).Status == 0){
                    if(AppUtils.hasId(selectedIds, items.get(position).ProductsId)) {
                        holder.statusImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.yati_select),R.attr.colorTheme));
                    }else{
                        holder.statusImage.setImageDrawable(AppUtils.getDrawable(R.mipmap.yati_unselect));

                    }
                    holder.priceText.setVisibility(View.VISIBLE);
                }else if(items.get(position).Status == 1){
                    holder.statusImage.setImageDrawable(AppUtils.getDrawable(R.mipmap.yati_unlookable));
                    holder.priceText.setVisibility(View.GONE);




                }else if(items.get(position).Status == 2){
                    holder.statusImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.yati_lookable),R.attr.colorTheme));
                    holder.priceText.setVisibility(View.GONE);
                }
            }

            final ViewHolder clickHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // The first click switches this adapter to mode 2 for good;
                        // WholeYatiAdapter also sets it when a bought whole item sends the user
                        // back here.
                        selectionMode = 2;
                        if(items.get(position).Status == 0){
                            selectedSet.clear();
                            cognateSet.clear();
                            if(AppUtils.hasId(selectedIds, items.get(position).ProductsId)){
                                clickHolder.statusImage.setImageDrawable(AppUtils.getDrawable(R.mipmap.yati_unselect));
                                toggleItem(position);
                            }else{
                                clickHolder.statusImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.yati_select),R.attr.colorTheme));
                                toggleItem(position);
                                selectedTab=1;
                            }

                            /********选中联动全科*********/
                            if (bean.WholeSubject != null&&bean.WholeSubject.List!=null) {
                                if (bean.WholeSubject.List.size() > 0) {
                                    // Same match as SingleProductAdapter.updateWholeSelection,
                                    // against singleSelectedIds: CognateId "3,4,5" matches only
                                    // when exactly 3, 4 and 5 are selected. A match resets
                                    // wholeSelectedIds to that item with its prices, sets
                                    // wholeLoaded to 2 so the first whole-tab click won't
                                    // overwrite it, sets selectedTab to 2 and shows the whole
                                    // list. Prices come from singleBean.Data, the object passed in
                                    // as bean on this page.
                                    for(int i = 0 ; i < bean.WholeSubject.List.size() ;i++){
                                        selectedSet.clear();
                                        cognateSet.clear();
                                        String[] cognateStrs = bean.WholeSubject.List.get(i).CognateId.split(",");
                                        for(String cognateId : cognateStrs){
                                            selectedSet.add(cognateId);
                                        }
                                        String[] itemStrs = singleSelectedIds.split(",");

                                        for(String itemId : itemStrs) {
                                            cognateSet.add(itemId);
                                        }

                                        DebugLog.logInfo("setDanKePostion大小：" + cognateSet.size());
                                        DebugLog.logInfo("setCognateId全科：" + selectedSet.size());
                                        if (cognateSet.size() == selectedSet.size() && cognateSet.containsAll(selectedSet)) {

                                            wholeSelectedIds = "";
                                            wholeCurrentTotal=0.0D;
                                            wholeOriginTotal=0.0D;
                                            cognateSet.clear();
                                            selectedSet.clear();
                                            wholeSelectedIds =wholeSelectedIds + singleBean.Data.WholeSubject.List.get(i).ProductsId + ",";
                                            wholeCurrentTotal+=singleBean.Data.WholeSubject.List.get(i).CurrentPrice;
                                            wholeOriginTotal+=singleBean.Data.WholeSubject.List.get(i).Price;
                                            wholeLoaded = 2;
                                            /***刷新UI***/
                                            wholeTipsText.setText(""+singleBean.Data.WholeSubject.IncreasedPricesTips);
                                            wholeYatiAdapter.setSelectedIds(wholeSelectedIds);
                                            wholeYatiAdapter.setData(bean.WholeSubject.List,bean);
                                            showPrices(wholeOriginTotal,wholeCurrentTotal);
                                            selectedTab=2;
                                            if(!TextUtils.isEmpty(bean.WholeSubject.ProductsIntro)){
                                                wholeIntroWeb.loadDataWithBaseURL(null, bean.WholeSubject.ProductsIntro, "text/html", "UTF-8", null);
                                                wholeIntroWeb.setVisibility(View.VISIBLE);
                                            }else{
                                                wholeIntroWeb.setVisibility(View.GONE);
                                            }
                                            if(!bean.WholeSubject.IsShowBuy){
                                                payLayout.setVisibility(View.GONE);
                                                wholeTipsText.setVisibility(View.GONE);
                                            }else{
                                                payLayout.setVisibility(View.VISIBLE);
                                                if(!TextUtils.isEmpty(bean.WholeSubject.IncreasedPricesTips)){
                                                    wholeTipsText.setVisibility(View.VISIBLE);
                                                }else{
                                                    wholeTipsText.setVisibility(View.GONE);
                                                }
                                            }

                                            singleTipsText.setVisibility(View.GONE);
                                            singleIntroWeb.setVisibility(View.GONE);
                                            wholeTab.setTextColor(getResources().getColor(R.color.colorAccount));
                                            wholeTab.setBackgroundResource(R.drawable.zhijiao_rightwhite_bg);
                                            singleTab.setTextColor(getResources().getColor(com.lecloud.skin.R.color.white));
                                            singleTab.setBackgroundResource(R.drawable.zhijiao_leftzhuti_bg);
                                            yatiSingleList.setVisibility(View.GONE);
                                            yatiWholeList.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                            /********选中联动全科结束*********/

                        }else if(items.get(position).Status == 1){
                            toaster.showToast("当前课程暂未上线，请等待更新");
                        }else if(items.get(position).Status == 2){
                            // Status 2 opens YatiLookDetailActivity with FileUrl as "downloadUrl"
                            // when it is non-empty, and sets payType to 1 so the reload on return
                            // opens the single tab first.
                            if(!TextUtils.isEmpty(items.get(position).FileUrl)){
                                payType=1;
                                Intent i = new Intent(AppUtils.getAppContext(), YatiLookDetailActivity.class);
                                i.putExtra("downloadUrl", items.get(position).FileUrl);
                                startActivity(i);

                            }else{
                                toaster.showToast("暂不可查看");
                            }

                        }else if(items.get(position).Status == 3){
                            toaster.showToast("已过期");
                        }

                    }catch (Exception e){

                    }

                }
            });
            return convertView;
        }

        /**
         * Stores the ids getView reads in mode 2 and redraws.
         */
        public void setSelectedIds(String ids){
            selectedIds = ids;
            notifyDataSetChanged();
        }


        /**
         * Toggles one item in singleSelectedIds and the single totals, e.g. "7," plus item 9 at
         * CurrentPrice 50 and Price 60 gives "7,9," with both totals up by those amounts, and a
         * second click removes it with AppUtils.removeId. The refresh goes through the
         * singleYatiAdapter field, the same instance on this page.
         */
        public void toggleItem(int position){
            if (bean.SingleSubject.List != null && bean.SingleSubject.List.size() > 0) {
                if(AppUtils.hasId(singleSelectedIds, bean.SingleSubject.List.get(position).ProductsId)){
                    singleSelectedIds = AppUtils.removeId(singleSelectedIds, items.get(position).ProductsId);
                    singleCurrentTotal-=items.get(position).CurrentPrice;
                    singleOriginTotal-=items.get(position).Price;
                }else{
                    singleSelectedIds = singleSelectedIds+items.get(position).ProductsId+",";
                    singleCurrentTotal+=items.get(position).CurrentPrice;
                    singleOriginTotal+=items.get(position).Price;
                }
                singleYatiAdapter.setSelectedIds(singleSelectedIds);
                showPrices(singleOriginTotal,singleCurrentTotal);

            }
        }
        public void setData(ArrayList<YaTiAddShenjiBean.Data.SingleSubject.YatiList> list, YaTiAddShenjiBean.Data bean){
            items = list;
            this.bean=bean;
        }
    }


    /**
     * Row holder shared by all four adapters: the product lists inflate shenji_severitem and fill
     * titleText and moneyText, the yati lists inflate item_yati_buy and fill nameText, priceText,
     * statusImage and countText, so each holder only has its own layout's fields set.
     */
    private class ViewHolder {
        public TextView titleText;
        public TextView moneyText;
        public TextView nameText;
        public TextView priceText;
        private ImageView statusImage;
        private TextView countText;

    }
}
