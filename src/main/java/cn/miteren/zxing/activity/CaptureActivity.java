/*
 * Shows a screen titled "扫一扫" that does no scanning; it sets a cancel result up front, wires the
 * title bar's back button to close it, and returns no data.
 */
package cn.miteren.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;

/**
 * 扫一扫：这里没有相机和二维码识别，界面打开后只说明无法扫码，
 * 结果始终是 RESULT_CANCELED、不带任何码。由标题栏"更多"弹窗（TitlePopupWindow）打开。
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_scan);
        // This is set in onCreate, before the user can act, so both the back key and the title
        // bar's back button hand the caller this cancel.
        setResult(RESULT_CANCELED);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("扫一扫");
        titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
