/*
 * Shows protocol HTML in a WebView for two kinds of callers. startProtocol passes type, title and
 * HTML for plain display, and startSignForResult passes result and submit beans for a signing flow
 * with request code 2. initViews copies the extras into fields, and initListeners binds the views
 * and loads the content from those fields, so initViews must have run first. Confirming opens
 * UserSignProtocolActivity with request code 1, and a result of 100 from it is passed back to the
 * caller and announced on RxBus.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.miteren.bean.UserSignProtocolSubmitBean;
import cn.miteren.bean.UserSignResultBean;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.RxBus;

/**
 * 考前押密协议
 */
public class YaTiProtocolActivity extends BaseActivity {
    public String type;
    private UserSignResultBean signResult;
    private UserSignProtocolSubmitBean signSubmit;
    private TitleBar titleBar;
    String title;
    String htmlString;

    /**
     * 启动协议界面
     */
    public static void startProtocol(Activity activity, String type, String title, String htmlString) {
        // The Intent is built with the application context but started through the given activity.
        Intent intent = new Intent(AppUtils.getAppContext(), YaTiProtocolActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("htmlString", htmlString);
        activity.startActivity(intent);
    }


    /**
     * 启动界面
     *
     * @param signSubmit 提交参数
     */
    public static void startSignForResult(Fragment fragment, UserSignResultBean signResult, UserSignProtocolSubmitBean signSubmit, String title) {
        Intent intent = new Intent(AppUtils.getAppContext(), YaTiProtocolActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("resultBean", signResult);
        intent.putExtra("submitBean", signSubmit);
        // The caller receives result 100 under request code 2 once signing is confirmed; see
        // onActivityResult.
        fragment.startActivityForResult(intent, 2);
    }


    @Override
    protected void initViews() {
        // Each launch path leaves the other path's extras null: startProtocol gives no beans, and
        // startSignForResult gives no type or htmlString.
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        htmlString = getIntent().getStringExtra("htmlString");
        signResult = (UserSignResultBean) getIntent().getSerializableExtra("resultBean");
        signSubmit = (UserSignProtocolSubmitBean) getIntent().getSerializableExtra("submitBean");
    }

    @Override
    protected void initNetData() {

    }

    @BindView(R.id.unsign_protocol_confirm)
    TextView unsign_protocol_confirm;
    @BindView(R.id.yati_protocol_wv)
    WebView yati_protocol_wv;

    @Override
    public void initListeners() {
        // The binding must happen before any use of unsign_protocol_confirm or yati_protocol_wv
        // below.
        ButterKnife.bind(this);
        titleBar = new TitleBar(this);
        titleBar.setTitle(title == null ? "协议" : title);
        titleBar.getBackButton();
        yati_protocol_wv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // The htmlString takes precedence. Only when it is empty and signResult is present is the
        // confirm button shown, the decline text hidden and the bean's ProtocolContent loaded.
        // With neither present, the WebView stays empty.
        if (!TextUtils.isEmpty(htmlString)) {
            yati_protocol_wv.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);
        } else {
            if (signResult != null) {
                unsign_protocol_confirm.setVisibility(View.VISIBLE);
                findViewById(R.id.yati_protocol_tv).setVisibility(View.GONE);
                yati_protocol_wv.loadDataWithBaseURL(null, signResult.Data.ProtocolContent, "text/html", "UTF-8", null);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ya_ti_protocol;
    }

    @OnClick({R.id.imageview_title_back, R.id.unsign_protocol_confirm, R.id.yati_protocol_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            //不签署协议
            case R.id.yati_protocol_tv:
                // This screen is not finished here, so returning from the next screen comes back
                // to the protocol.
                Intent intent = new Intent(AppUtils.getAppContext(), ShengJiSeverActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("newtype", type);
                startActivity(intent);
                break;
            case R.id.unsign_protocol_confirm:
                // Request code 1 is the code that onActivityResult checks for a completed signing.
                UserSignProtocolActivity.start(this, null, signResult, signSubmit, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logInfo("YaTiProtocolActivity requestCode:" + requestCode + ";resultCode:" + resultCode);
        // Only request 1 with result 100 counts as signed. The 100 is handed back to this
        // activity's own caller, other listeners are notified through RxBus, and the screen
        // closes.
        if (requestCode == 1 && resultCode == 100) {
            this.setResult(100);
            RxBus.getInstance().post(Constants.SignProtocolKey);
            finish();
        }
    }
}
