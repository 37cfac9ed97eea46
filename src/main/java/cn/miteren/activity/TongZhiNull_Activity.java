/*
 * Shows a fixed empty-notice screen with a title bar reading 通知, whose back button closes the
 * activity. The delete icon on the right gets an image but no click handler.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.miteren.application.SysApplication;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;

//没有通知界面
public class TongZhiNull_Activity extends Activity {

    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.tongzhinull_activity);
        initTitleBar();
    }

    public void initTitleBar() {
        titleBar = new TitleBar(this);
        titleBar.setTitle("通知");
        titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.getRightImage().setImageResource(R.mipmap.delete);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells SysApplication to drop this activity when it is destroyed.
        SysApplication.getInstance().removeActivity(this);
    }

}
