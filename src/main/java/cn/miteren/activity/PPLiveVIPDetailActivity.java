/*
 * Fills the detail screen from a course object passed in the intent: title, current price next to
 * the struck-through original price, a date and lesson-count line, and the HTML description. The
 * buy button first checks the login state and then sends a cart request. Its reply comes back
 * through the handler, which opens the cart list on success and shows a toast otherwise.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.miteren.bean.CartMessBean;
import cn.miteren.bean.PPliveVipInfo;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HtmlImageGetter;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoginPromptDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

/**
 * 在售 VIP 直播课详情：价格、开课与截止日期、课时数、课程介绍；"加入购物车"后进入购物车。
 * 课程由 PPLiveVipAdapter 以 "PPliveVipData" 传入。
 */
public class PPLiveVIPDetailActivity extends BaseActivity implements View.OnClickListener {

    private PPliveVipInfo.PPliveVipData vipData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pplive_vip_detail;
    }

    @Override
    protected void initViews() {
        // The caller must put a PPliveVipData under this key. The lines below read its fields with
        // no null check.
        vipData = (PPliveVipInfo.PPliveVipData) getIntent().getSerializableExtra("PPliveVipData");
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("课程详情");
        titleBar.getBackButton().setOnClickListener(this);
        ((TextView) findViewById(R.id.vip_detail_title)).setText(vipData.Title);
        ((TextView) findViewById(R.id.vip_detail_price)).setText("¥" + vipData.CurrentPrice + " / ");
        ((TextView) findViewById(R.id.vip_detail_price)).append(AppUtils.strikethrough("" + vipData.Price));
        ((TextView) findViewById(R.id.vip_detail_date)).setText("开课:" + AppUtils.formatTimestamp(vipData.CourseBegin, "MM月dd日")
                + "  截止报名:" + AppUtils.formatTimestamp(vipData.CourseEnd, "MM月dd日") + "  共" + vipData.ActivityCount + "课时");
        TextView detailView = (TextView) findViewById(R.id.vip_detail_content);
        // Prefixing an empty string turns a null CourseDetail into the text "null" instead of
        // passing null to Html.fromHtml. The image getter gets the same TextView the text goes
        // into.
        detailView.setText(Html.fromHtml("" + vipData.CourseDetail, new HtmlImageGetter(detailView), null));
    }

    @Override
    public void initListeners() {
        findViewById(R.id.vip_detail_buy).setOnClickListener(this);
    }

    @Override
    protected void initNetData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.vip_detail_buy:
                // The checks run in order. With no stored username the login screen opens. If the
                // shared-preference flag IsVisitor is true (false when unset), a login prompt
                // appears instead. Only a signed-in non-visitor reaches the request.
                if (TextUtils.isEmpty(AppUtils.getUsername())) {
                    startActivity(new Intent(this, Activity_Login.class));
                } else if ((boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false)) {
                    new LoginPromptDialog(this, 1).showPrompt();
                } else {
                    // This loading dialog is closed at the start of handleMessage, on success and
                    // on failure alike.
                    dialogHelper.showLoading();
                    // 直播课以课程 Id 作为商品加入购物车
                    String url = UrlConfig.apiAppUrl + "cart.ashx?t=add&productid=" + vipData.Id + "&username=" + AppUtils.getUsername();
                    // handleMessage never reads msg.what, so it treats every message sent to this
                    // handler as the cart reply.
                    new HttpHelper(AppUtils.getAppContext(), handler, url, 1).getRequest();
                }
                break;
        }
    }

    /**
     * A Handler made without a Looper binds to the thread that builds it. Field initializers run
     * while the activity is constructed, so replies are handled on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AppUtils.dismissDialog(dialogHelper);
            try {
                // If msg.obj is null, Gson returns null and bean.State throws. Malformed JSON also
                // throws. Both cases go to the catch, which shows the check-network toast.
                CartMessBean bean = new Gson().fromJson((String) msg.obj, CartMessBean.class);
                if (bean.State == 1) {
                    startActivity(new Intent(PPLiveVIPDetailActivity.this, Activity_buy_list.class));
                } else {
                    // The empty-string prefix shows "null" when the server sends no Message.
                    toastHelper.showToast("" + bean.Message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                toastHelper.showToast(AppUtils.getString(R.string.check_net));
            }
        }
    };
}
