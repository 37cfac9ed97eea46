/*
 * Shows a screen titled "VIP课程" whose back button closes it, and places the list fragment in the
 * container view. The listener and network hooks stay empty because the fragment does its own
 * work.
 */
package cn.miteren.activity;

import android.view.View;

import cn.miteren.fragment.RecommendCourseFragment;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;

/**
 * VIP 直播课列表（livecourse.ashx t=list），列表由 RecommendCourseFragment 加载，点一行进入 PPLiveVIPDetailActivity。
 */
public class PPLiveVIPActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_pplive_vip_list;
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("VIP课程");
        titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment is added only when the container holds none. After the activity is
        // recreated, the fragment manager restores the old fragment, so adding another would stack
        // a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.pplive_vip_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.pplive_vip_container, new RecommendCourseFragment()).commit();
        }
    }

    @Override
    public void initListeners() {
    }

    @Override
    protected void initNetData() {
    }
}
