/*
 * Shows one notice in detail. The "ID" extra read in initViews goes to NoticePresenter, which
 * answers through the NoticeView callbacks, and showDetail then fills the title, the time and an
 * HTML body drawn in a WebView. ButterKnife binds the views inside initListeners, so the bound
 * fields, the web settings and the presenter exist only after that method runs. initNetData needs
 * both messageId and the presenter to be set before it is called.
 */
package cn.miteren.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.miteren.bean.TongZhiDetailsNewBean;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.retrofit.crowdfund.NoticePresenter;
import cn.miteren.retrofit.mvp.view.notice.NoticeView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

public class TongZhiDetails_Activity extends BaseActivity implements NoticeView {

    private String messageId;

    private NoticePresenter presenter;

    @BindView(R.id.Web_View)
    WebView WebView;

    @BindView(R.id.TV_Title)
    TextView TVTitle;
    @BindView(R.id.TV_Time)
    TextView TVTime;

    @Override
    public int getLayoutId() {
        return R.layout.tongzhi_detail_activity;
    }

    @Override
    protected void initViews() {
        // Stays null when the starting intent carries no "ID" extra, and that null is passed on to
        // the presenter as it is.
        messageId = getIntent().getStringExtra("ID");
    }


    @Override
    public void initListeners() {
        // Binding has to come first, because the WebView field used a few lines down is null until
        // ButterKnife fills it.
        ButterKnife.bind(this);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("通知");
        titleBar.getBackButton();

        presenter = new NoticePresenter();
        presenter.attachView(this);

        WebSettings settings = WebView.getSettings();//获取WebSettings对象
        String extension = "";
        // The user agent gets a fixed suffix only when the debug info level is 1.
        if (DebugLog.infoLevel == 1){
            extension = "/huawei";
        }
        settings.setUserAgentString(AppUtils.buildUserAgent()+extension);

        settings.setUseWideViewPort(true);        // 设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true);  // 缩放至屏幕的大小
        settings.setJavaScriptEnabled(true);//设置支持js
        settings.setAllowFileAccess(true);//允许访问文件
        settings.setAppCacheEnabled(true);//是否使用缓存
        // Fixes text zoom at 100 percent, the page's own size.
        settings.setTextZoom(100);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        settings.setDomStorageEnabled(true);

    }

    @Override
    protected void initNetData() {
        DebugLog.logInfo("传来的ID："+messageId);
        presenter.loadNotice(messageId);

    }


    @Override
    public void onError(int code) {
    }


    @Override
    public void showLoading() {
        if (dialogHelper != null){
            dialogHelper.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(dialogHelper);
    }

    @Override
    public void showMessage(String message) {
        toastHelper.showToast(message);
    }


    //详情返回
    @Override
    public void showDetail(TongZhiDetailsNewBean data) {
        // Content is shown only when ResultCode is 0 and Data is present. Any other reply leaves
        // the views unchanged and shows the same network toast.
        if (data.ResultCode == 0) {
            if (data.Data != null) {
                TVTitle.setText("" + data.Data.Title);
                TVTime.setText("" + data.Data.MessageCreateTime);
                // The HTML string is loaded with no base URL as text/html in UTF-8. The "" prefix
                // turns a null body into the text "null" rather than throwing.
                WebView.loadDataWithBaseURL(null, ""+data.Data.MessContent, "text/html", "UTF-8", null);
            }else {
                toastHelper.showToast("请检查网络");
            }
        }else {
            toastHelper.showToast("请检查网络");
        }
    }

    @OnClick(R.id.imageview_title_back)
    public void onViewClicked() {
        finish();
    }




}
