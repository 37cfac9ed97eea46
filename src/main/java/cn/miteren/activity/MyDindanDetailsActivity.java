/*
 * Shows the full details of one order, named by the "OrderNumber" intent extra, and fetches them
 * from the server again on every onResume. The server reply arrives in messageHandler. It first
 * hides every action button and crowdfunding view, then parses the JSON with Gson and shows only
 * the views that match the order type and status, while filling in price, shipping, receipt and
 * product-list fields. Action buttons do one of three things: open other screens with
 * CurOrderNumber and orderMonkey saved from the last reply, post a cancel or restore request whose
 * success triggers a reload, or ask CrowdfundPayPresenter to start proxy payment, whose callback
 * opens a share sheet.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.miteren.adapter.MyDindanDetailsZhongChouAdapter;
import cn.miteren.adapter.OrderCurrencyAdapter;
import cn.miteren.bean.ClassCodeBean;
import cn.miteren.bean.MyOrderDetailsBean;
import cn.miteren.bean.ZhongChouZHifuBean;
import cn.miteren.bean.ZhongChouZHifuFaQiBean;
import cn.miteren.retrofit.crowdfund.CrowdfundPayPresenter;
import cn.miteren.retrofit.mvp.view.crowdfund.CrowdfundView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.ListViewOnMeasure;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

/***
 * 自考---我的订单详情
 */
public class MyDindanDetailsActivity extends Activity implements View.OnClickListener,CrowdfundView {
    /**
     * Text views filled from the detail reply; several of them also act as action buttons, and
     * each button has its visibility decided per reply.
     */
    private  TextView tv_zhuangtai,tv_shopnum,tv_shopPrice,tv_logisticsPrice,tv_Price,tv_oddnum,tv_oddReceiving,
            tv_consignee,tv_telephone,tv_number,tv_Ordernumber,tv_create_time,tv_Completiontime,tv_invoice,tv_rise,
            an_details_zhuangtai,tvgo_details_fukuan,tvgo_details_delect,tvgo_details_lianxi,tvgo_details_huifu,an_details_jishi,
            tv_wuliutitle;
    /**
     * Shown or hidden per reply from IsShowAddress.
     */
    private LinearLayout details_shouhuo_info; //收货信息隐藏区域
    private ListViewOnMeasure itemlv_zikao_details; //商品信息
    private  OrderCurrencyAdapter adapterGoods; //商品
    private TitleBar mTitleBar;
    /**
     * orderNumber comes from the intent and is only used to request details; subjectId is replaced
     * with a fresh AppUtils.getUuid() value on each load.
     */
    private String  orderNumber,subjectId;
    private LoadingDialog mDialog;
    /**
     * Lists the supporters of a crowdfunded order; it gets its data from SupportList on each reply
     * that has entries.
     */
    private  MyDindanDetailsZhongChouAdapter adapterZhon;
    /**
     * Attached in onCreate so its callbacks (showLoading, hideLoading, showToast,
     * onProxyPayCreated) reach this activity.
     */
    private CrowdfundPayPresenter mPresenter;
    private CustomToast mToast;
    /**
     * Set only by a successful detail reply; the buttons that read them start hidden and become
     * visible only in that same reply. orderMonkey holds the order total ProductsPrice as a
     * string, which includes freight.
     */
    private String CurOrderNumber,orderMonkey;//当前的订单号(在获取订单详情数据时赋值，给支付用)

    private TextView an_details_tuikuan,tv_shuwu,tv_zhifufangshi,tvgo_details_daifu;
    private  LinearLayout ll_zhongchou_detail_bar,ll_zhongcho_but,ll_zhongchou_pop; //众筹的进度条和按钮区域
    private ProgressBar zhongchou_detail_bar;
    private TextView zhongchou_detail_morey,zhongchou_detail_pople,zhongchou_detail_youxiao,zhongcho_detai_zhifu,zhongcho_detai_zhaoren;
    private ListViewOnMeasure zhongchou_poplist;
    /**
     * Set from each successful reply and passed as the extra share argument when the crowdfunding
     * find-people button is tapped.
     */
    private String projectId; //项目Id

    /*******************************************************   Activity 生命周期  *********************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with ActivityUtils before the layout is set.
        ActivityUtils.addActivity(this);
        setContentView(R.layout.activity_zikao_details);

        //商品信息列表
        itemlv_zikao_details= (ListViewOnMeasure) findViewById(R.id.itemlv_zikao_details);
        // The product adapter starts with no data; products are supplied through setProducts after
        // each successful load.
        adapterGoods=new OrderCurrencyAdapter(this,null,2,1);
        itemlv_zikao_details.setAdapter(adapterGoods);
        mDialog=new LoadingDialog(this);
        mToast=new CustomToast(this);
        mPresenter = new CrowdfundPayPresenter();
        // Must happen before any click can reach mPresenter.startCrowdfund, so results have a view
        // to return to.
        mPresenter.attachView(this);

        // No request is sent here; onResume runs after onCreate and calls loadOrderDetail, so
        // orderNumber is already read from the intent by then.
        initView();
        orderNumber = getIntent().getStringExtra("OrderNumber");
        DebugLog.logInfo("OrderNumber::"+orderNumber);
    }
    /**
     * 初始化 控件
     */
    private void initView() {
        tv_zhuangtai= (TextView) findViewById(R.id.tv_details_zhuangtai);
        tv_shopnum= (TextView) findViewById(R.id.tv_details_shopnum);
        tv_shopPrice= (TextView) findViewById(R.id.tv_details_shopPrice);
        tv_logisticsPrice= (TextView) findViewById(R.id.tv_details_logisticsPrice);
        tv_Price= (TextView) findViewById(R.id.tv_details_Price);
        tv_oddnum= (TextView) findViewById(R.id.tv_details_oddnum);
        tv_oddReceiving= (TextView) findViewById(R.id.tv_details_oddReceiving);
        tv_consignee= (TextView) findViewById(R.id.tv_details_consignee);
        tv_telephone= (TextView) findViewById(R.id.tv_details_telephone);
        tv_number= (TextView) findViewById(R.id.tv_details_number);
        tv_Ordernumber= (TextView) findViewById(R.id.tv_details_Ordernumber);
        tv_create_time= (TextView) findViewById(R.id.tv_details_create_time);
        tv_Completiontime= (TextView) findViewById(R.id.tv_details_Completiontime);
        tv_invoice= (TextView) findViewById(R.id.tv_details_invoice);
        tv_rise= (TextView) findViewById(R.id.tv_details_rise);
        an_details_zhuangtai= (TextView) findViewById(R.id.an_details_zhuangtai);
        tvgo_details_fukuan= (TextView) findViewById(R.id.tvgo_details_fukuan);
        tvgo_details_delect= (TextView) findViewById(R.id.tvgo_details_delect);
        tvgo_details_lianxi= (TextView) findViewById(R.id.tvgo_details_lianxi);
        tvgo_details_huifu= (TextView) findViewById(R.id.tvgo_details_huifu);
        an_details_jishi= (TextView) findViewById(R.id.an_details_jishi);
        tv_wuliutitle= (TextView) findViewById(R.id.tv_details_wuliutitle);
        details_shouhuo_info= (LinearLayout) findViewById(R.id.details_shouhuo_info); // 收货信息区域

        an_details_tuikuan = (TextView) findViewById(R.id.an_details_tuikuan);//退款
        tv_shuwu= (TextView) findViewById(R.id.tv_details_shuwu);//税务登记号
        tv_zhifufangshi = (TextView) findViewById(R.id.tv_details_zhifufangshi);//支付方式
        tvgo_details_daifu= (TextView) findViewById(R.id.tvgo_details_daifu); //找人代付

        // Listeners are attached now, but the buttons below start GONE, so none can be tapped
        // until a reply makes them visible.
        tvgo_details_daifu.setOnClickListener(this); //找人代付
        an_details_zhuangtai.setOnClickListener(this);
        tvgo_details_fukuan.setOnClickListener(this);
        tvgo_details_delect.setOnClickListener(this);
        tvgo_details_lianxi.setOnClickListener(this);
        tvgo_details_huifu.setOnClickListener(this);
        an_details_tuikuan.setOnClickListener(this);

        ll_zhongchou_detail_bar = (LinearLayout) findViewById(R.id.ll_zhongchou_detail_bar); //众筹进度条
        zhongchou_detail_bar = (ProgressBar) findViewById(R.id.zhongchou_detail_bar); //进度
        zhongchou_detail_morey = (TextView) findViewById(R.id.zhongchou_detail_morey);  //筹款金额
        zhongchou_detail_pople = (TextView) findViewById(R.id.zhongchou_detail_pople);  //筹款人数
        zhongchou_detail_youxiao = (TextView) findViewById(R.id.zhongchou_detail_youxiao);  //有效时间
        ll_zhongcho_but = (LinearLayout) findViewById(R.id.ll_zhongcho_but); //众筹的支付与找人按钮的整体区域
        zhongcho_detai_zhifu = (TextView) findViewById(R.id.zhongcho_detai_zhifu);//支付
        zhongcho_detai_zhaoren = (TextView) findViewById(R.id.zhongcho_detai_zhaoren);// 找人
        ll_zhongchou_pop = (LinearLayout) findViewById(R.id.ll_zhongchou_pop);; //找人的弹窗区域
        zhongchou_poplist = (ListViewOnMeasure) findViewById(R.id.zhongchou_poplist); //找人处理的列表

        zhongcho_detai_zhifu.setOnClickListener(this);
        zhongcho_detai_zhaoren.setOnClickListener(this);
        // Everything starts hidden; the MSG_LOAD_DETAIL case repeats this reset before each reply
        // decides what to show.
        an_details_zhuangtai.setVisibility(View.GONE);
        tvgo_details_fukuan.setVisibility(View.GONE);
        tvgo_details_delect.setVisibility(View.GONE);
        tvgo_details_lianxi.setVisibility(View.GONE);
        tvgo_details_huifu.setVisibility(View.GONE);
        an_details_tuikuan.setVisibility(View.GONE);
        tv_zhifufangshi.setVisibility(View.GONE);
        tvgo_details_daifu.setVisibility(View.GONE);
        an_details_jishi.setVisibility(View.GONE);

        // The supporter list gets its adapter now; the adapter is filled later only for
        // crowdfunded orders that have supporters.
        adapterZhon = new MyDindanDetailsZhongChouAdapter();
        ll_zhongchou_detail_bar.setVisibility(View.GONE);
        ll_zhongcho_but.setVisibility(View.GONE);
        ll_zhongchou_pop.setVisibility(View.GONE);
        zhongchou_poplist.setAdapter(adapterZhon);
        //标题
        initTitleBar();
    }

    /**  初始化标题 */
    private void initTitleBar() {
        mTitleBar =new TitleBar(this);
        mTitleBar.setTitle("我的订单");
        // The title bar back button just finishes this screen.
        mTitleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    //获取订单详情的数据
    private void loadOrderDetail() {
        // The loading dialog is dismissed at the start of the MSG_LOAD_DETAIL case, whether or not
        // parsing succeeds.
        mDialog.showLoading(R.string.msg_load_ing);
        // A new id is generated on every load and sent as SysClassId.
        subjectId = AppUtils.getUuid();
        String url = UrlConfig.apiMvcUrl+"STExams/GetOrderInfo";
        com.squareup.okhttp.FormEncodingBuilder  mParams=new com.squareup.okhttp.FormEncodingBuilder();
        mParams.add("SysClassId",subjectId);
        mParams.add("OrderNumber",orderNumber);
        // The username is read from preferences, and the key comes from AppUtils.buildLoginToken
        // on each call.
        mParams.add("username",(String) SpUtils.get(this,"username",""));
        mParams.add("key", AppUtils.buildLoginToken());
        DebugLog.logInfo("自考我的订单详情::"+subjectId+"：username："+SpUtils.get(this,"username",""));
        // HttpHelper gets messageHandler and MSG_LOAD_DETAIL, so the reply is routed to the
        // handler's first case, which casts msg.obj to String.
        new HttpHelper(AppUtils.getAppContext(),messageHandler,url,MSG_LOAD_DETAIL).postJsonWithBody(mParams.build());

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // For crowdfunded orders this button is relabelled "支付余款". Like the pay buttons, it
            // opens OrderBuyActivity with the current order number and total, and isTurnToDetail
            // set to false.
            case R.id.an_details_zhuangtai://订单状态
                DebugLog.logInfo("an_details_zhuangtai::"+an_details_zhuangtai.getText().toString());
                 intent =  new Intent(AppUtils.getAppContext(), OrderBuyActivity.class);
                 intent.putExtra("OrderNumber",CurOrderNumber);
                 intent.putExtra("money", orderMonkey);
                 intent.putExtra("isTurnToDetail",false);
                 startActivity(intent);
                break;

            // Visible only for paid ordinary orders whose ReFundStatus is 3.
            case R.id.an_details_tuikuan://申请退款
                intent= new Intent(AppUtils.getAppContext(),Activity_Tuikuan_Apply.class);
                intent.putExtra("OrderNumber",this.CurOrderNumber);
                startActivity(intent);

                break;


            case  R.id.tvgo_details_fukuan: // 立即付款
                 intent =  new Intent(AppUtils.getAppContext(), OrderBuyActivity.class);
                 intent.putExtra("OrderNumber",CurOrderNumber);
                 intent.putExtra("money", orderMonkey);
                 intent.putExtra("isTurnToDetail",false);
                 startActivity(intent);
                break;

            // Restore and cancel use the same request; the flag value 1 only adds Flag=1 to it.
            case  R.id.tvgo_details_huifu: // 恢复订单
                cancelOrder(CurOrderNumber,1);
                break;

            case  R.id.tvgo_details_delect: //取消订单
                cancelOrder(CurOrderNumber,0);
                break;

            // The customer-service page address is read from preferences under "CCUrl" and opened
            // in the web view screen.
            case  R.id.tvgo_details_lianxi: // 联系客服
                intent  = new Intent(AppUtils.getAppContext(), Activity_WebView.class);
                String ccUrl = (String) SpUtils.get(AppUtils.getAppContext(),"CCUrl","");
                intent.putExtra("title","联系客服");
                intent.putExtra("url",ccUrl);
                startActivity(intent);
                break;

            // Sends the current order number with type "2" and three empty strings; the reply
            // arrives in onProxyPayCreated, which opens the share sheet only on success.
            case  R.id.tvgo_details_daifu: // 找人代付
                DebugLog.logInfo("找人代付OrderNumber"+orderNumber);
                mPresenter.startCrowdfund(CurOrderNumber,"2","","","");
                break;

            case R.id.zhongcho_detai_zhifu: //众筹的支付
                intent =  new Intent(AppUtils.getAppContext(), OrderBuyActivity.class);
                intent.putExtra("OrderNumber",CurOrderNumber);
                intent.putExtra("money", orderMonkey);
                intent.putExtra("isTurnToDetail",false);
                startActivity(intent);
                break;
            // Shares straight away with the projectId saved from the last reply and
            // Constants.Mode26. Proxy pay, by contrast, waits for the server to return a ProjectId
            // and uses Mode27.
            case R.id.zhongcho_detai_zhaoren: //众筹的找人
                DebugLog.logInfo("找人众筹OrderNumber::"+projectId);
                AppUtils.shareByType(this,"给你分享个不错的应用","我正在"+AppUtils.getString(com.lecloud.skin.R.string.app_name)+"学习课程，和我一起来听课吧！",
                        UrlConfig.zhuntikuUrl+"?subjectID="+AppUtils.getSubjectId()+"&sign="+AppUtils.getAppSign(),
                        new UMShareListener() {
                            @Override
                            public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                                DebugLog.logInfo("分享成功");
                                mToast.showToast("分享成功");
                            }

                            @Override
                            public void onError(com.umeng.socialize.bean.SHARE_MEDIA shareMedia, Throwable throwable) {
                                mToast.showToast("分享失败");
                            }

                            @Override
                            public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA shareMedia) {
                                mToast.showToast("分享取消");
                            }
                        },
                        Constants.Mode26,new String[]{projectId});
                break;

            default:
                break;
        }
    }
    /**
     * Reloading on every resume refreshes the status after returning from the pay, refund or share
     * screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadOrderDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share SDK so its share callbacks can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /*******************************************************   消息处理  *******************************************************/
    private static final int MSG_LOAD_DETAIL=1; //获取详情
    private static final int MSG_CANCEL_ORDER=2; //取消订单
    /**
     * Created as a field initializer, so the no-argument Handler binds to the thread that builds
     * the activity and runs handleMessage there; it updates views directly.
     */
    Handler messageHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_LOAD_DETAIL://获取订单详情
                    // Dismissed first so the dialog closes even when the reply cannot be parsed.
                    mDialog.dismissSafely();
                    String dataBeans= (String) msg.obj;
                    DebugLog.logInfo("自考订单详情："+dataBeans);
                    try {
                        MyOrderDetailsBean beanDetail = new Gson().fromJson(dataBeans, MyOrderDetailsBean.class);

                        // Reset everything that depends on order type or status, so a reload after
                        // a status change doesn't keep buttons from the previous reply.
                        an_details_zhuangtai.setVisibility(View.GONE); //状态
                        tvgo_details_fukuan.setVisibility(View.GONE); //付款
                        tvgo_details_delect.setVisibility(View.GONE); //取消
                        tvgo_details_lianxi.setVisibility(View.GONE); //联系
                        tvgo_details_huifu.setVisibility(View.GONE); //恢复
                        an_details_jishi.setVisibility(View.GONE);  //倒计时
                        an_details_tuikuan.setVisibility(View.GONE); //退款
                        tv_zhifufangshi.setVisibility(View.GONE); //支付方式
                        tvgo_details_daifu.setVisibility(View.GONE); // 找人代付按钮
                        zhongcho_detai_zhifu.setVisibility(View.GONE); //众筹的支付按钮
                        zhongcho_detai_zhaoren.setVisibility(View.GONE); //众筹的找人按钮

                        ll_zhongchou_detail_bar.setVisibility(View.GONE); //进度条及子控件按钮
                        ll_zhongcho_but.setVisibility(View.GONE); //支付与找人按钮
                        ll_zhongchou_pop.setVisibility(View.GONE); //找人处理列表

                        // ResultCode 0 means success; any other code shows the network toast and
                        // leaves every view hidden by the reset above.
                        if(beanDetail.ResultCode==0){
                            projectId = beanDetail.Data.ProjectId;  //得到项目ID
                            CurOrderNumber = beanDetail.Data.OrderNumber;//得到当前的订单号,给支付按钮用
                            DebugLog.logInfo("众筹详情请求数据的MyOrderOrderNumber::"+CurOrderNumber);
                            orderMonkey = beanDetail.Data.ProductsPrice+"";//得到当前的订单价格
                            //赋值众筹控件的数据
                            zhongchou_detail_bar.setProgress((int) beanDetail.Data.Progress);
                            // Html.fromHtml colours only the funded amount orange inside the
                            // surrounding text.
                            zhongchou_detail_morey.setText(Html.fromHtml("已筹到<font color=#FF6700>"+beanDetail.Data.Funded+"</font>元"));
                            zhongchou_detail_pople.setText("共"+beanDetail.Data.SupportCount+"人支持");
                            zhongchou_detail_youxiao.setText(beanDetail.Data.ExpireInfo);
                            ll_zhongchou_pop.setVisibility(View.GONE);

                            // OrderType 2 is a crowdfunded order that uses FundStatus; every other
                            // type is handled by OrderStatus in the else branch.
                            if( beanDetail.Data.OrderType == 2 ){ //众筹的数据
                                //为众筹的的支付  配置数据
                                an_details_zhuangtai.setText("支付余款");
                                ll_zhongchou_detail_bar.setVisibility(View.VISIBLE);
                                ll_zhongcho_but.setVisibility(View.VISIBLE);
                                //众筹的处理列表
                                if( beanDetail.Data.SupportList !=null && beanDetail.Data.SupportList.size() >0 ){
                                    ll_zhongchou_pop.setVisibility(View.VISIBLE);
                                    adapterZhon.setSupports(beanDetail.Data.SupportList);
                                    adapterZhon.notifyDataSetChanged();
                                }

                                // FundStatus 1 (awaiting payment) shows pay, find-people, the
                                // countdown from CancelTime and the balance button; 2 (completed)
                                // shows the payment method; 3 (terminated) shows only the pay
                                // button. Other values leave tv_zhuangtai's text unchanged.
                                if(beanDetail.Data.FundStatus ==1){
                                     tv_zhuangtai.setText("订单状态：待付款");
                                     zhongcho_detai_zhifu.setVisibility(View.VISIBLE);
                                     zhongcho_detai_zhaoren.setVisibility(View.VISIBLE);
                                     an_details_jishi.setVisibility(View.VISIBLE);
                                     an_details_jishi.setText(beanDetail.Data.CancelTime);
                                     an_details_zhuangtai.setVisibility(View.VISIBLE);
                                }
                                else if(beanDetail.Data.FundStatus ==2){
                                    tv_zhuangtai.setText("订单状态：已完成");
                                    tv_zhifufangshi.setVisibility(View.VISIBLE);
                                }
                                else if(beanDetail.Data.FundStatus ==3){
                                    tv_zhuangtai.setText("订单状态：已终止");
                                    zhongcho_detai_zhifu.setVisibility(View.VISIBLE);
                                }

                            }
                                else{ //自考的数据
                                // OrderStatus 0 (awaiting payment) shows pay, cancel, the
                                // countdown and the status button.
                                if(beanDetail.Data.OrderStatus==  0){ //待付款
                                    tv_zhuangtai.setText("订单状态：待付款");
                                    tvgo_details_fukuan.setVisibility(View.VISIBLE);
                                    tvgo_details_delect.setVisibility(View.VISIBLE);
                                    an_details_jishi.setVisibility(View.VISIBLE);
                                    an_details_jishi.setText(beanDetail.Data.CancelTime);
                                    an_details_zhuangtai.setVisibility(View.VISIBLE);
                                    // When DebugLog.infoLevel is 1 the proxy-pay button stays
                                    // hidden; otherwise it shows only if the server sets
                                    // SupportOthersPay to 1.
                                    if(DebugLog.infoLevel==1)
                                        tvgo_details_daifu.setVisibility(View.GONE);
                                    else
                                    {
                                        if( beanDetail.Data.SupportOthersPay == 1){ //允许找人代付
                                            tvgo_details_daifu.setVisibility(View.VISIBLE);
                                        }
                                    }

                                }
                                else if(beanDetail.Data.OrderStatus==  1){ //已付款
                                    tv_zhifufangshi.setVisibility(View.VISIBLE);
                                    if(beanDetail.Data.ReFundStatus==3){
                                        an_details_tuikuan.setVisibility(View.VISIBLE);
                                    }
                                    if(beanDetail.Data.ReFundStatus==0){
                                        tv_zhuangtai.setText("订单状态：退款审核中");
                                    }
                                    if(beanDetail.Data.ReFundStatus==1){
                                        tv_zhuangtai.setText("订单状态：退款成功");
                                    }
                                    if(beanDetail.Data.ReFundStatus==2 ||beanDetail.Data.ReFundStatus==3||beanDetail.Data.ReFundStatus==4){
                                        tv_zhuangtai.setText("订单状态：已付款");
                                    }
                                }
                                else if(beanDetail.Data.OrderStatus==  2){ //取消订单
                                    tv_zhuangtai.setText("订单状态：已取消");
                                    tvgo_details_huifu.setVisibility(View.VISIBLE);
                                }
                            }
                            //设置商品清单
                            tv_shopnum.setText(beanDetail.Data.ProductsCount+"个"); //商品种类
                            // ProductsPrice is the total including freight, so the goods price is
                            // derived by subtraction: a total of 105 with freight 5 shows goods at
                            // formatPrice(100), and tv_Price shows 105.
                            tv_shopPrice.setText("¥"+AppUtils.formatPrice(beanDetail.Data.ProductsPrice-beanDetail.Data.SysExpressPrice)); //商品价格
                            tv_logisticsPrice.setText("¥"+beanDetail.Data.SysExpressPrice+""); //运费
                            tv_wuliutitle.setText("运费"+beanDetail.Data.companyName);  //物流公司名
                            tv_Price.setText("¥"+beanDetail.Data.ProductsPrice); //订单总金额
                            tv_oddnum.setText("快递单号："+beanDetail.Data.SysExpressNumber); //快递单号

                            tv_oddReceiving.setText("收货地址："+beanDetail.Data.Address);
                            tv_consignee.setText("收 货 人："+beanDetail.Data.Consignee);
                            tv_telephone.setText("电    话："+beanDetail.Data.Mobile);
                            tv_number.setText("编    号："+beanDetail.Data.Postcode);
                            tv_Ordernumber.setText("订单编号："+beanDetail.Data.OrderNumber);
                            tv_create_time.setText("创建时间："+beanDetail.Data.CreateTime);
                            tv_Completiontime.setText("交易完成时间："+beanDetail.Data.CompleteTime);
                            tv_zhifufangshi.setText("支付方式："+beanDetail.Data.PayWay);

                            tv_invoice.setText("发     票："+beanDetail.Data.ReceiptType);
                            tv_rise.setText("抬     头："+beanDetail.Data.ReceiptTitle);

                            // The tax registration line is hidden when ReceiptStatus is 0 and
                            // shown for any other value.
                            if(beanDetail.Data.ReceiptStatus==0){
                                tv_shuwu.setVisibility(View.GONE);
                            }else{
                                tv_shuwu.setVisibility(View.VISIBLE);
                            }

                            tv_shuwu.setText("税务登记号："+beanDetail.Data.TAXID);
                            // A null CompleteTime hides the completion line. A null SysExpressNumber
                            // throws on trim(). That lands in the catch below, which shows the
                            // network toast, and the remaining fields are not filled.
                            if(beanDetail.Data.CompleteTime == null || TextUtils.isEmpty(beanDetail.Data.CompleteTime.trim())){ //交易完成信息隐藏
                                tv_Completiontime.setVisibility(View.GONE);
                            }else{
                                tv_Completiontime.setVisibility(View.VISIBLE);
                            }
                            if(TextUtils.isEmpty(beanDetail.Data.SysExpressNumber.trim())){ //物流信息隐藏
                                tv_oddnum.setVisibility(View.GONE);
                            }else{
                                tv_oddnum.setVisibility(View.VISIBLE);
                            }
                            // The whole receiving-info block follows the server flag, whatever the
                            // order type.
                            if(beanDetail.Data.IsShowAddress){ //收货信息是否隐藏
                                details_shouhuo_info.setVisibility(View.VISIBLE);
                            }else{
                                details_shouhuo_info.setVisibility(View.GONE);
                            }
                            // The product list is replaced on each successful reply, and the
                            // adapter is then told to redraw.
                            adapterGoods.setProducts(beanDetail.Data.Products); //设置商品列表
                            adapterGoods.notifyDataSetChanged();
                        }else{
                            mToast.showToast("请检查网络");
                        }

                    }catch (Exception e){
                        mToast.showToast("请检查网络");
                    }
                    break;
                // Reply to cancelOrder, for either cancel or restore.
                case MSG_CANCEL_ORDER: //取消订单
                    mDialog.dismissSafely();
                    String date= (String) msg.obj;
                    DebugLog.logInfo("取消订单："+date);
                    try {
                        ClassCodeBean bean = new Gson().fromJson(date, ClassCodeBean.class);

                        // State 1 is success: the server message is shown and the details are
                        // reloaded, so the buttons match the new status. Any other state only
                        // shows the message.
                        if(bean.State==1){
                            DebugLog.logInfo("取消陈功飞");
                            mToast.showToast(bean.Message);
                            loadOrderDetail();
                        }else{
                           mToast.showToast(bean.Message);
                           DebugLog.logInfo(bean.Message);
                        }
                    }catch (Exception e){
                        mToast.showToast("请检查网络");
                    }
                    break;

            }
        }
    };
    /**
     * Posts to order.ashx with t=cannel. Flag=1 is added only when falg is 1 (restore); any other
     * value sends a plain cancel. The reply is routed to MSG_CANCEL_ORDER.
     */
    private void cancelOrder(String orderNumber,int falg) {
        mDialog.showLoading(R.string.msg_load_ing);
        String url = UrlConfig.apiAppUrl+"order.ashx";
        com.squareup.okhttp.FormEncodingBuilder mParams=new com.squareup.okhttp.FormEncodingBuilder();
        mParams.add("t","cannel");
        if(falg==1)
            mParams.add("Flag","1");
        mParams.add("username",(String) SpUtils.get(AppUtils.getAppContext(),"username",""));
        mParams.add("ordernum",orderNumber);
        new HttpHelper(AppUtils.getAppContext(),messageHandler,url,MSG_CANCEL_ORDER).postJsonWithBody(mParams.build());
    }

    /**
     * Crowdfund payment details are not used on this screen, so this callback does nothing.
     */
    @Override
    public void onZhongChouLoaded(ZhongChouZHifuBean bean) {
    }

    /**
     * On ResultCode 0, opens the share sheet with the ProjectId returned by the server and
     * Constants.Mode27. Otherwise the server message is shown; the "" prefix turns a null message
     * into the text "null".
     */
    @Override
    public void onProxyPayCreated(ZhongChouZHifuFaQiBean bean) {
         if( bean.ResultCode ==0 ){
             DebugLog.logInfo("分享找人代付OrderNumber："+bean.Data.ProjectId);
             AppUtils.shareByType(this,"给你分享个不错的应用","我正在"+AppUtils.getString(com.lecloud.skin.R.string.app_name)+"学习课程，和我一起来听课吧！",
                     UrlConfig.zhuntikuUrl+"?subjectID="+AppUtils.getSubjectId()+"&sign="+AppUtils.getAppSign(),
                     new UMShareListener() {
                         @Override
                         public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                             DebugLog.logInfo("分享成功");
                             mToast.showToast("分享成功");
                         }

                         @Override
                         public void onError(com.umeng.socialize.bean.SHARE_MEDIA shareMedia, Throwable throwable) {
                             mToast.showToast("分享失败");
                         }

                         @Override
                         public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA shareMedia) {
                             mToast.showToast("分享取消");
                         }
                     },
                     Constants.Mode27,new String[]{bean.Data.ProjectId});
         }
        else{
             mToast.showToast(""+bean.Message);
         }
    }

    /**
     * Presenter-driven loading uses the same LoadingDialog as the detail and cancel requests,
     * through AppUtils helpers.
     */
    @Override
    public void showLoading() {
        AppUtils.showDialog(mDialog);
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(mDialog);
    }

    @Override
    public void showToast(String msg) {

        mToast.showToast(msg);
    }
    /**
     * This screen ignores code callbacks from the presenter.
     */
    @Override
    public void onCodeReceived(int falg) {
    }
}
