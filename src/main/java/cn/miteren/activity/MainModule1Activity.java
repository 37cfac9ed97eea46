package cn.miteren.activity;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.miteren.adapter.MainFragmentPagerAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.fragment.MyselfFragment;
import cn.miteren.fragment.StudyZhunFragment;
import cn.miteren.fragment.TiKuModule2Fragment;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtils;
import cn.miteren.view.MainRadioButton;

import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class MainModule1Activity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Time of the last Back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long lastBackPressTime;

    @OnClick({R.id.main_module1_tiku, R.id.main_module1_zhangjie, R.id.main_module1_myself})
    @Override
    protected void initNetData() {
    }

    @BindView(R.id.main_module1_tiku)
    MainRadioButton main_module1_tiku;
    @BindView(R.id.main_module1_zhangjie)
    MainRadioButton main_module1_zhangjie;
    @BindView(R.id.main_module1_myself)
    MainRadioButton main_module1_myself;


    @BindView(R.id.main_module1_viewpager)
    ViewPager main_module1_viewpager;
    @BindView(R.id.main_module1_radiogroup)
    RadioGroup main_module1_radiogroup;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_module1;
    }

    @Override
    protected void initViews() {
        setStatusBarColor(R.color.colorAccount);
    }


    @Override
    public void initListeners() {
        // Binding has to come first, because the @BindView fields stay null until bind() runs.
        ButterKnife.bind(this);
        /*viewPager*/
        List<Fragment> mFragmentList = new ArrayList<>();
        mFragmentList.add(new TiKuModule2Fragment());
        mFragmentList.add(new StudyZhunFragment());
        mFragmentList.add(new MyselfFragment());
        MainFragmentPagerAdapter mMainFragmentAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        main_module1_viewpager.setAdapter(mMainFragmentAdapter);
        // With three pages, a limit of 3 keeps every fragment alive, so switching tabs does not
        // rebuild them.
        main_module1_viewpager.setOffscreenPageLimit(3);
        main_module1_radiogroup.setOnCheckedChangeListener(this);
        // Checking the first tab after the listener is set runs onCheckedChanged, which tints that
        // icon and shows page 0.
        main_module1_radiogroup.check(R.id.main_module1_tiku);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so share flows started from this screen get their
        // outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // All icons return to their default first, so only the newly checked tab ends up tinted.
        resetTabIcons();
        switch (checkedId) {
            case R.id.main_module1_tiku:
                main_module1_tiku.setCompoundDrawables(null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.main_module_tiku_select), R.attr.colorTheme), null, null);
                main_module1_viewpager.setCurrentItem(0);
                break;
            case R.id.main_module1_zhangjie:
                main_module1_zhangjie.setCompoundDrawables(null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.main_module1_zhangjie_select), R.attr.colorTheme), null, null);
                main_module1_viewpager.setCurrentItem(1);
                break;
            case R.id.main_module1_myself:
                main_module1_myself.setCompoundDrawables(null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.myself_select), R.attr.colorTheme), null, null);
                main_module1_viewpager.setCurrentItem(2);
                break;
        }
    }

    /**
     * Puts every tab icon back to its untinted default drawable.
     */
    public void resetTabIcons() {
        main_module1_tiku.setCompoundDrawables(null, AppUtils.getDrawable(R.mipmap.main_module_tiku_default), null, null);
        main_module1_zhangjie.setCompoundDrawables(null, AppUtils.getDrawable(R.mipmap.main_module1_zhangjie_default), null, null);
        main_module1_myself.setCompoundDrawables(null, AppUtils.getDrawable(R.mipmap.myself_default), null, null);
    }

    /**
     * Reads the unread count and a display type from preferences: 0 clears the badge, 1 shows a
     * dot, 2 shows the count. Other type values leave the badge unchanged, and so does any
     * exception, such as a stored value that is not an Integer.
     */
    public void showUnreadBadge() {

        try {
            //显示未读消息
            Integer InformNoReadCount = (Integer) SpUtils.get(AppUtils.getAppContext(), "InformNoReadCount", 0);
            Integer InformNoReadCountType = (Integer) SpUtils.get(AppUtils.getAppContext(), "InformNoReadCountType", 0);
            if (InformNoReadCountType == 0) {
                //清空
                main_module1_myself.setShowSmallDot(false);
                main_module1_myself.showNumber(false, null);
            } else if (InformNoReadCountType == 1) {
                //显示小点
                main_module1_myself.setShowSmallDot(true);
            } else if (InformNoReadCountType == 2) {
                //显示数字

                main_module1_myself.showNumber(true, InformNoReadCount + "");
            }
        } catch (Exception e) {

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A null pager counts as being on the first page, so the exit logic still runs.
            if (main_module1_viewpager == null || main_module1_viewpager.getCurrentItem() <= 0) {
                // A double press exits. For example, a first press at time t shows the hint and
                // stores t; a second press at t+1500 is within 2000 ms and closes everything,
                // while one at t+2500 only shows the hint again.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    toastHelper.showToast("再按一次退出程序");
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    SysApplication.finishAllActivities();
                    finish();
                }
            } else {
                // Back from any later tab only switches to the first tab and does not exit.
                main_module1_radiogroup.check(R.id.main_module1_tiku);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing this screen for any reason also closes every activity held by SysApplication.
        SysApplication.finishAllActivities();
    }

}
