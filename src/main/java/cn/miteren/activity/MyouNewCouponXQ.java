/*
 * Shows the detail of one coupon, named by the yhNumber extra and styled by the type extra (0
 * usable, 1 used, 2 expired). initViews applies that type's colours, backgrounds and visibility,
 * then requestDetail posts a form to YHCard.ashx. The handler fills the text views from the
 * Gson-parsed MyouCouponsXqBean when State is 1, and otherwise shows its Message in a toast.
 * Tapping the right-hand area of a usable coupon opens CurriculumNewActivity.
 */
package cn.miteren.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.MyouCouponsXqBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.squareup.okhttp.FormEncodingBuilder;
import com.google.gson.Gson;

/**
 * 我的优惠券详情页面
 */
public class MyouNewCouponXQ extends Activity implements View.OnClickListener {
    /**
     * From the type extra, defaulting to 1 when absent. Any value other than 0, 1 or 2 gets no
     * styling branch and leaves the right-hand area clickable but doing nothing.
     */
    private int couponType;
    /**
     * Read in onCreate; requestDetail reads the stored username again rather than using this
     * field.
     */
    private String username;
    /**
     * A compile-time constant, so it can label the case in handler; replies tagged with any other
     * what value are ignored.
     */
    private final int requestType = 1;
    String yhNumber;

    private TitleBar titleBar;
    private TextView moneyText;
    private TextView titleText;
    private TextView typeText;
    private TextView limitText;
    private TextView timeText;
    private TextView numberText;
    private TextView classText;
    private TextView unitText;

    private ImageView couponImage;
    private RelativeLayout rightLayout;
    private LinearLayout rightContainer;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(MyouNewCouponXQ.this);
        setContentView(R.layout.myounewcoupon_xiangq);
        SysApplication.getInstance().addActivity(this);
        // 获取账号
        username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        // 获取优惠券编号与状态
        Intent intent = getIntent();
        // Not checked for null; it is sent as-is in the detail request.
        yhNumber = intent.getStringExtra("yhNumber");
        couponType = intent.getIntExtra("type", 1);

        initViews();
    }

    private void initViews() {
        titleBar = new TitleBar(this);
        titleBar.setTitle("我的优惠券");
        titleBar.getBackButton().setOnClickListener(this);
        moneyText = (TextView) findViewById(R.id.coupon_money);
        titleText = (TextView) findViewById(R.id.tv_coupon_title);
        typeText = (TextView) findViewById(R.id.tv_coupon_type);
        limitText = (TextView) findViewById(R.id.tv_discript);
        timeText = (TextView) findViewById(R.id.tv_coupon_time);
        numberText = (TextView) findViewById(R.id.tv_couponxq_quan);
        classText = (TextView) findViewById(R.id.tv_couponxq_suo);
        unitText = (TextView) findViewById(R.id.iv_yuan);

        couponImage = (ImageView) findViewById(R.id.iv_coupon);
        rightLayout = (RelativeLayout) findViewById(R.id.rl_coupon_right);
        rightContainer = (LinearLayout) findViewById(R.id.ll_coupon_right);

        rightLayout.setOnClickListener(this);

        // The types differ in which views show. Usable shows rightContainer and hides couponImage.
        // Used hides couponImage and limitText and leaves rightContainer as laid out. Expired
        // shows couponImage, hides rightContainer and clears rightLayout's padding.
        if (couponType == 0) {                                  //可用优惠券
            typeText.setText("使用");
            rightLayout.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.you_yong_yes));
            couponImage.setVisibility(View.GONE);
            rightContainer.setVisibility(View.VISIBLE);
            unitText.setBackground(getResources().getDrawable(R.drawable.youhuijuan_yuan));
            moneyText.setTextColor(Color.parseColor("#ff6700"));
        } else if (couponType == 1) {                           //已使用优惠券
            rightLayout.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.you_guoqi_bg));
            couponImage.setVisibility(View.GONE);
            typeText.setText("已使用");
            typeText.setVisibility(View.VISIBLE);
            limitText.setVisibility(View.GONE);
            unitText.setBackground(getResources().getDrawable(R.drawable.youhuijuan_noyuan));
            moneyText.setTextColor(Color.parseColor("#999999"));
        } else if (couponType == 2) {                           //过期优惠券
            rightLayout.setPadding(0, 0, 0, 0);
            rightLayout.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.you_guoqi_bg));
            couponImage.setVisibility(View.VISIBLE);
            rightContainer.setVisibility(View.GONE);
            unitText.setBackground(getResources().getDrawable(R.drawable.youhuijuan_noyuan));
            moneyText.setTextColor(Color.parseColor("#999999"));
        }
        // 获取详细信息
        requestDetail();
    }

    // 请求优惠卷详细信息
    private void requestDetail() {
        // Posted as a form body with t=detail, the coupon number, the stored username and version
        // 2.0. The handler field is initialised when the activity is constructed, so it already
        // exists when this runs from onCreate.
        final String requestUrl = UrlConfig.apiAppUrl + "YHCard.ashx";
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("t", "detail");
        DebugLog.logInfo("yhNumber:" + yhNumber);
        params.add("yhNumber", yhNumber);
        params.add("username", (String) SpUtils.get(AppUtils.getAppContext(), "username", ""));
        params.add("version", "2.0");
        new HttpHelper(MyouNewCouponXQ.this, handler, requestUrl, requestType).postJsonWithBody(params.build());
    }

    // 解析优惠卷详细数据处理
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case requestType:
                    String responseData = (String) msg.obj;
                    DebugLog.logInfo("优惠券详情:" + responseData);
                    // A parse failure, or a null Data object or field that is dereferenced, is
                    // caught and printed, leaving the views as initViews styled them.
                    try {
                        Gson gson = new Gson();
                        MyouCouponsXqBean mycoupon_details = gson.fromJson(responseData, MyouCouponsXqBean.class);
                        // State 1 means success; any other state shows the server's Message in a
                        // long toast.
                        if (mycoupon_details.State == 1) {

                            // String concatenation turns a null field into the text null instead
                            // of throwing.
                            titleText.setText("" + mycoupon_details.Data.Title);
                            moneyText.setText("" + mycoupon_details.Data.YhMoney);
                            timeText.setText("有效期至：" + mycoupon_details.Data.ExpireTime);
                            limitText.setText("满" + mycoupon_details.Data.YhLimit + "元使用");
                            numberText.setText(".优惠券号：" + mycoupon_details.Data.YhNumber);
                            classText.setText(".使用考试：" + mycoupon_details.Data.sysclassNames);
                            unitText.setText("" + mycoupon_details.Data.Unit);

                            // YhLimit is boxed; a null value throws here and lands in the catch,
                            // so the size step below is skipped. Used coupons keep the limit line
                            // hidden; otherwise it is hidden only for exactly 0.
                            if (mycoupon_details.Data.YhLimit.doubleValue() == 0.0) {
                                limitText.setVisibility(View.GONE);
                            } else if (couponType != 1) {
                                limitText.setVisibility(View.VISIBLE);
                            }
                            // An amount of 100 or more gets the smaller size. Example: 150 uses
                            // dpToPx(7), while 99.5 uses dpToPx(9).
                            if (mycoupon_details.Data.YhMoney >= 100.0) {
                                moneyText.setTextSize(AppUtils.dpToPx(7.0));
                            } else {
                                moneyText.setTextSize(AppUtils.dpToPx(9.0));
                            }

                        } else {
                            Toast.makeText(AppUtils.getAppContext(), mycoupon_details.Message, Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    break;
            }
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_coupon_right:
                // Only a usable coupon opens the course screen; taps on used or expired coupons do
                // nothing.
                if (couponType == 0) {    //可用优惠券
                    startActivity(new Intent(AppUtils.getAppContext(), CurriculumNewActivity.class));
                }
                break;
            case R.id.imageview_title_back:
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from SysApplication, pairing the addActivity call in onCreate.
        SysApplication.getInstance().removeActivity(this);

    }
}
