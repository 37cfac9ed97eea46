/*
 * Shows a pushed message as a dialog-style window: a title, a WebView body and up to two action
 * buttons, all taken from the PushData extra of the launching intent. PushData.Position picks the
 * window gravity before setContentView. The same value then sets the content margins and the
 * WebView height in applyPositionLayout. bindData fills in the title, the buttons and the body.
 * Tapping a button hands that button's fields to AppUtils.startTargetPage, and tapping the root
 * view closes the window.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.bean.PushData;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class LivingDialogActivity extends Activity implements View.OnClickListener {
    public LinearLayout rootView;
    public TextView titleView, firstButton, secondButton;
    public WebView webView;
    public LinearLayout buttonContainer;
    /**
     * Replaced in bindData by pushData.Button, which may be null. onClick reads it by index.
     */
    public List<PushData.Button> buttons = new ArrayList<>();
    private PushData pushData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later step reads pushData without a null check, so the launching intent must carry
        // a PushData under the "PushData" key.
        pushData = (PushData) getIntent().getSerializableExtra("PushData");
        // The window gravity is applied before setContentView, together with the layout tweaks
        // made after the views are found.
        applyWindowGravity();
        setContentView(R.layout.living_start_view);

        initViews();
        bindData();
    }

    private void initViews() {
        rootView = (LinearLayout) findViewById(R.id.start_live_rootview);
        titleView = (TextView) findViewById(R.id.start_live_title);
        webView = (WebView) findViewById(R.id.start_live_webview);
        firstButton = (TextView) findViewById(R.id.start_live_btn1);
        secondButton = (TextView) findViewById(R.id.start_live_btn2);
        buttonContainer = (LinearLayout) findViewById(R.id.start_live_btnll);
        contentLayout = (LinearLayout) findViewById(R.id.start_live_llroot);

        // Must run after contentLayout and webView are assigned above, because it changes their
        // layout params.
        applyPositionLayout();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    /**
     * Assigned in initViews. Field order does not matter, but applyPositionLayout must not run
     * before initViews has found this view.
     */
    private LinearLayout contentLayout;

    private void applyPositionLayout() {
        DebugLog.logInfo("pushAction.Data.Position:" + pushData.Position);
        // Position 0 adds a 10dp top margin only. Position 1 adds 20dp at top and bottom, and
        // Position 2 adds a 200dp top margin. Positions 1 and 2 also make the WebView wrap its
        // content. Any other value leaves the layout as inflated.
        if (pushData.Position == 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            params.topMargin = AppUtils.dpToPx(10.0);
            contentLayout.setLayoutParams(params);
        } else if (pushData.Position == 1) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            params.topMargin = AppUtils.dpToPx(20.0);
            params.bottomMargin = AppUtils.dpToPx(20.0);
            contentLayout.setLayoutParams(params);

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) webView.getLayoutParams();
            params2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            webView.setLayoutParams(params2);

        } else if (pushData.Position == 2) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            params.topMargin = AppUtils.dpToPx(200.0);
            contentLayout.setLayoutParams(params);

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) webView.getLayoutParams();
            params2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            webView.setLayoutParams(params2);

        }
    }

    private void bindData() {
        titleView.setText(pushData.Title);
        buttons = pushData.Button;

        if (buttons != null) {
            DebugLog.logInfo("button.size():" + buttons.size());
            // A null or empty list hides the whole button row, and one button hides the second.
            // The "+ """ concatenation shows a null Text as "null". A list longer than two matches
            // no branch and leaves both buttons as inflated.
            if (buttons.size() == 0) {
                buttonContainer.setVisibility(View.GONE);
            } else if (buttons.size() == 1) {
                secondButton.setVisibility(View.GONE);
                firstButton.setText(buttons.get(0).Text + "");
            } else if (buttons.size() == 2) {
                firstButton.setText(buttons.get(0).Text + "");
                secondButton.setText(buttons.get(1).Text + "");
            }
        } else {
            buttonContainer.setVisibility(View.GONE);
        }

        // The HTML is loaded with a null base URL. Otherwise, the {username} placeholder in Url is
        // replaced with the saved username, which defaults to an empty string: "?u={username}"
        // with username abc becomes "?u=abc".
        if (!TextUtils.isEmpty(pushData.Content)) {
            //content优先
            DebugLog.logInfo("内容:" + pushData.Content);
            webView.loadDataWithBaseURL(null, pushData.Content, "text/html", "UTF-8", null);
        } else {
            String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
            pushData.Url = pushData.Url.replace("{username}", username);
            DebugLog.logInfo("pushAction.Data.Url:" + pushData.Url);
            webView.loadUrl(pushData.Url);
        }
    }

    private void applyWindowGravity() {
        // Position 0 means top, 1 centre and 2 bottom, matching the margins in
        // applyPositionLayout. Other values keep the window's default gravity.
        if (pushData.Position == 0) {
            getWindow().setGravity(Gravity.TOP);
        } else if (pushData.Position == 1) {
            getWindow().setGravity(Gravity.CENTER);
        } else if (pushData.Position == 2) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onClick(View v) {
        // Anything thrown while reading the button list or opening the target page is only logged,
        // so the window stays open.
        try {
            switch (v.getId()) {
                case R.id.start_live_rootview:
                    finish();
                    break;
                case R.id.start_live_btn1:
                    AppUtils.startTargetPage(LivingDialogActivity.this, buttons.get(0).ID, buttons.get(0).Type + "", buttons.get(0).TypeAction + "", "", buttons.get(0).ProductId, null, true);
                    break;
                case R.id.start_live_btn2:
                    AppUtils.startTargetPage(LivingDialogActivity.this, buttons.get(1).ID, buttons.get(1).Type + "", buttons.get(1).TypeAction + "", "", buttons.get(1).ProductId, null, true);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped and destroyed before super.onDestroy, and the field is nulled so
        // that a second call skips this block.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
