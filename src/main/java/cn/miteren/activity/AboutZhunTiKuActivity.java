/*
 * Shows the app name in the title bar and as a version line built from the name, " v" and the
 * version name from AppUtils; the back button finishes the activity.
 */
package cn.miteren.activity;

import android.view.View;
import android.widget.TextView;

import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;

/**
 * 关于：应用名和版本号，由设置页打开。
 */
public class AboutZhunTiKuActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_app;
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("关于" + getString(R.string.app_name));
        titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.app_name) + " v" + AppUtils.getVersionName(this));
    }

    @Override
    public void initListeners() {
    }

    @Override
    protected void initNetData() {
    }
}
