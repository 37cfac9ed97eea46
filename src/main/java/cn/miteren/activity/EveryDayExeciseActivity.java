/*
 * Hosts the daily practice screen. onCreate builds a custom title bar whose back button and more
 * icon both route to onClick. Resume and pause bracket a Baidu statistics page session named for
 * the screen. Activity results are forwarded to the Umeng share API. The activity registers with
 * SysApplication on create and deregisters on destroy.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.miteren.application.SysApplication;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.TitlePopupWindow;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.utils.Constants;

import com.baidu.mobstat.StatService;
import com.umeng.socialize.UMShareAPI;

/**
 * 每日一练
 */
public class EveryDayExeciseActivity extends FragmentActivity implements View.OnClickListener {
    private TitleBar titleBar;
    ImageView moreImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_meiriyilian);
        SysApplication.getInstance().addActivity(this);
        titleBar = new TitleBar(this);
        titleBar.setTitle("每日一练");
        titleBar.getBackButton().setOnClickListener(this);
        moreImage = titleBar.getRightImage();
        moreImage.setImageResource(R.mipmap.title_more);
        moreImage.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the statistics
        // service pairs the start and end of the session.
        StatService.onPageStart(this, "每日一练");
    }
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "每日一练");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets share flows started from this screen receive their results through the
        // Umeng SDK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.imageView_title_right:
                String sign1 = (String) SpUtils.get(AppUtils.getAppContext(), "sign", "");
                TitlePopupWindow window = new TitlePopupWindow(EveryDayExeciseActivity.this, Constants.Mode7);
                // Opens the title popup in Mode7, anchored under the more icon, with a URL whose
                // sign query parameter comes from AppUtils.getAppSign().
                window.show(moreImage, UrlConfig.zhuntikuUrl+"?sign="+ AppUtils.getAppSign());
                break;
            default:
                break;
        }
    }
}
