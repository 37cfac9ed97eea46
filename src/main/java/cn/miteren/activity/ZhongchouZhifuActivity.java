/*
 * Crowdfunding payment screen: it reads the order number from the launching intent, asks the
 * presenter for the crowdfund setup, and fills the expiry label, agreement title, HTML remark and
 * share text from the answer. The user can pick an expiry option in a dialog, toggle the agreement
 * and submit, which sends the order number, pay type, text, expiry key and note to
 * presenter.startCrowdfund. When onShareDataLoaded gets a ResultCode of 0, it opens a share sheet;
 * a share that succeeds or fails leads to the order details page. Every exit path sets result code
 * 100. The presenter is created in initListeners, and initNetData relies on it existing.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.miteren.bean.ZhongChouZHifuBean;
import cn.miteren.bean.ZhongChouZHifuFaQiBean;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.retrofit.crowdfund.CrowdfundPayPresenter;
import cn.miteren.retrofit.mvp.view.crowdfund.CrowdfundView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.ExpireTimeDialog;
import cn.miteren.utils.UrlConfig;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ZhongchouZhifuActivity extends BaseActivity implements CrowdfundView {

    /**同意协议*/
    private boolean agreementChecked = true;
    @BindView(R.id.zhongchou_xieyi)
    ImageView zhongchouXieyi;
    @BindView(R.id.zhongchou_xieyi_look)
    TextView zhongchouXieyiLook;
    @BindView(R.id.zhongchou_shum)
    WebView zhongchouShum;
    @BindView(R.id.faqi_zhongchou)
    TextView faqiZhongchou;
    @BindView(R.id.haoyou_zhichi)
    TextView haoyouZhichi;
    @BindView(R.id.zhongchou_susser)
    TextView zhongchouSusser;
    @BindView(R.id.kaitongke)
    TextView kaitongke;
    @BindView(R.id.zhongchou_shere)
    EditText zhongchouShere;
    @BindView(R.id.et_zhongchou_mywho)
    EditText etZhongchouMywho;
    @BindView(R.id.zhongchou_zhifu_time)
    RelativeLayout zhongchouZhifuTime;
    @BindView(R.id.zhongchou_youxiao_time)
    TextView zhongchouYouxiaoTime;
    @BindView(R.id.zhongchou_faqi_but)
    Button zhongchouFaqiBut;

    /**
     * Read from the "OrderNumber" extra; it is sent with the crowdfund request and passed to the
     * order details page after sharing.
     */
    private String orderNumber;


    @Override
    public void onShareDataLoaded(ZhongChouZHifuFaQiBean zhongchouZhifuFaqi) {
        // Only ResultCode 0 shares; any other code just shows the server message.
        if (zhongchouZhifuFaqi.ResultCode == 0) {
            // The shared link carries the subject ID and app sign as query parameters, and the
            // project ID from the response goes with Constants.Mode26 as the share's extra data.
            AppUtils.shareByType(this,"给你分享个不错的应用",
                    "我正在"+ AppUtils.getString(com.lecloud.skin.R.string.app_name)+"学习课程，和我一起来听课吧！",
                    UrlConfig.zhuntikuUrl+"?subjectID="+ AppUtils.getSubjectId()
                            +"&sign="+AppUtils.getAppSign()
                    , new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            // A successful share and a failed share both end in openOrderDetails,
                            // which finishes this screen with result 100.
                            DebugLog.logInfo("分享成功订单号"+orderNumber);
                            toastHelper.showToast("分享成功");
                            openOrderDetails(orderNumber);
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            toastHelper.showToast("分享失败订单号"+orderNumber);
                            openOrderDetails(orderNumber);
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            toastHelper.showToast("分享取消");
                            // Cancelling sets result 100 but leaves the screen open, so the user
                            // can try again.
                            setResult(100);
                        }
                    },
                    Constants.Mode26,  new String[]{zhongchouZhifuFaqi.Data.ProjectId});

        } else {
            // The "" + prefix turns a null Message into the text "null" instead of passing null to
            // the toast.
            toastHelper.showToast("" + zhongchouZhifuFaqi.Message);
        }
    }

    @Override
    public void onIntResult(int resultCode) {

    }

    public CrowdfundPayPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hongchou_zhifu;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void initListeners() {
        // Binding must come first, because every view field used below is null until ButterKnife
        // fills it.
        ButterKnife.bind(this);
        // The initial tint and button colour match agreementChecked starting as true, the same
        // styling as the checked branch of the toggle.
        zhongchouXieyi.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.invoice_select), R.attr.colorTheme));
        zhongchouFaqiBut.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));

        TitleBar mtitle=new TitleBar(this);
        mtitle.setTitle("众筹支付");
        mtitle.setup();

        setIconDrawable(faqiZhongchou, R.mipmap.faqizhongchou);
        setIconDrawable(haoyouZhichi, R.mipmap.haoyouzhichi);
        setIconDrawable(zhongchouSusser, R.mipmap.zhongchoususser);
        setIconDrawable(kaitongke, R.mipmap.kaitongke);

        //初始化
        presenter = new CrowdfundPayPresenter();
        presenter.attachView(this);

        // Null if the launching intent has no "OrderNumber" extra; the value is used without
        // checks.
        orderNumber=getIntent().getStringExtra("OrderNumber");
        DebugLog.logInfo("发起众筹订单好："+orderNumber);



        //编辑框滑动监听
        zhongchouShere.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from taking the touch, so the multi-line text box can scroll
                // inside a scrolling parent; returning false lets the EditText still handle the
                // event itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    @Override
    protected void initNetData() {
        presenter.requestPayStatus();
    }

    /**
     * Null until onZhongchouLoaded runs; the expiry and agreement-link clicks do nothing while it
     * or its Data is null.
     */
    private ZhongChouZHifuBean datas;

    @OnClick({R.id.zhongchou_xieyi,R.id.imageview_title_back

            , R.id.zhongchou_xieyi_look,R.id.zhongchou_faqi_but,R.id.zhongchou_zhifu_time
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.zhongchou_zhifu_time:
                if (datas == null || datas.Data == null) {
                    break;
                }
                // The dialog lists the ExpireTime options from the loaded data, and the chosen
                // label and key replace the defaults set in onZhongchouLoaded.
                ExpireTimeDialog expireTimeDialog = new ExpireTimeDialog(this, datas.Data.ExpireTime);
                expireTimeDialog.show();
                expireTimeDialog.setTimeSelectListener(new ExpireTimeDialog.TimeSelectListener() {
                    @Override
                    public void onTimeSelected(String time, int timeKey) {
                        selectedTime = time;
                        expireKey = timeKey;
                        DebugLog.logInfo("选择的时间timewKey："+expireKey);
                        zhongchouYouxiaoTime.setText(selectedTime);
                    }
                });
                break;
            case R.id.zhongchou_faqi_but:
                // The checks run in order: the agreement first, then non-empty share text. The
                // expiry key is sent as text, so a key of 7 becomes "7", and it is "0" if no data
                // ever loaded.
                if (!agreementChecked) {
                    toastHelper.showToast("请选择协议");
                } else if (TextUtils.isEmpty(zhongchouShere.getText().toString())) {
                    toastHelper.showToast("请添加内容");
                } else {
                    DebugLog.logInfo("文本的内容："+zhongchouShere.getText().toString());
                    DebugLog.logInfo("提交数据参数："+expireKey);
                    presenter.startCrowdfund(orderNumber, payType,zhongchouShere.getText().toString() , expireKey+"", etZhongchouMywho.getText().toString());
                }
                break;
            case R.id.zhongchou_xieyi:
                //开关
                agreementChecked = !agreementChecked;

                // The checked state restores the theme-tinted icon and accent button; the
                // unchecked state greys the button as a visual cue.
                if (agreementChecked) {
                    //获取按钮状态，同意
                    zhongchouXieyi.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.invoice_select), R.attr.colorTheme));
                    zhongchouFaqiBut.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));


                } else {
                    //获取按钮状态，取消
                    zhongchouXieyi.setImageResource(R.mipmap.invoice_unselect);
                    zhongchouFaqiBut.setBackgroundColor(AppUtils.getColor(android.R.color.darker_gray));

                }
                break;

            case R.id.zhongchou_xieyi_look:
                if (datas == null || datas.Data == null) {
                    break;
                }
                // Opens the agreement page in the in-app web view, using the URL and title from
                // the loaded data.
                Intent i = new Intent(AppUtils.getAppContext(), Activity_WebView.class);
                i.putExtra("url", datas.Data.Deal.Url);
                i.putExtra("title", datas.Data.Deal.Title);
                startActivity(i);
                break;

            case R.id.imageview_title_back:

                setResult(100);
                finish();
                break;




        }
    }

    //第三方分享的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so its listener callbacks above can fire after
        // returning from a share target.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void setIconDrawable(TextView textview, int iconid) {
        // Places the tinted icon above the text; the left, right and bottom slots are cleared.
        textview.setCompoundDrawables(null, AppUtils.tintDrawable(AppUtils.getDrawable(iconid), R.attr.colorTheme), null, null);
    }

    //打开详情页
    private void openOrderDetails(String ProjectNumber){
        DebugLog.logInfo("详情页");
        Intent intent=new Intent(ZhongchouZhifuActivity.this,MyDindanDetailsRcyActivity.class);//跳转至我的订单
        // The new-task flag is added before the order page starts; this screen then sets 100 and
        // finishes, so Back does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("OrderNumber",ProjectNumber);
        startActivity(intent);
        setResult(100);
        finish();
    }

    private String selectedTime;
    /**
     * Stays 0 until a successful load sets it from the first option, or the dialog sets it to the
     * chosen key.
     */
    int expireKey;
    /**
     * Fixed at "1"; nothing in this class changes it before it is sent with the crowdfund request.
     */
    public String payType="1";



    @Override
    public void onZhongchouLoaded(ZhongChouZHifuBean zhongchouZhifu) {
        // Stored even on failure, so the click guards check Data rather than only datas.
        datas =zhongchouZhifu;
        if (zhongchouZhifu.ResultCode == 0) {
            // The first expiry option is the default; if its Key is 7, then 7 is submitted unless
            // the user picks another option.
            zhongchouYouxiaoTime.setText(datas.Data.ExpireTime.get(0).Value);
            expireKey=datas.Data.ExpireTime.get(0).Key;
            zhongchouXieyiLook.setText("《"+datas.Data.Deal.Title+"》");
            // JavaScript is turned on so scripts in the server-supplied remark HTML can run.
            zhongchouShum.getSettings().setJavaScriptEnabled(true);
            zhongchouShum.setBackgroundColor(getResources().getColor(com.lecloud.skin.R.color.white));//设置背景颜色
            // The encoding is given as UTF-8 and the HTML remark is taken as is, not URL-decoded.
            zhongchouShum.loadDataWithBaseURL(null, datas.Data.Remark, "text/html", "UTF-8", null);//这种写法可以正确解码
            // Prefills the share text with the server's explanation, so the empty-text check on
            // submit passes unless the user clears it.
            zhongchouShere.setText(datas.Data.Explain);

            DebugLog.logInfo("发起众筹数据返回订单好："+orderNumber);

        }else {
            toastHelper.showToast(zhongchouZhifu.Message);
        }
    }

    @Override
    public void showLoading() {
        AppUtils.showDialog(dialogHelper);

    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(dialogHelper);

    }

    @Override
    public void showMessage(String msg) {
        toastHelper.showToast(msg);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware Back key is handled like the title back button: result 100, then finish,
        // and the event counts as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(100);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
