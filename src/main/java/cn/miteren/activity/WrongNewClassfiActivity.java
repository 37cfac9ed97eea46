/*
 * Screen that hosts the wrong-answer practice list as a CollectClassfiFragment under a title bar
 * with a back button. Page-view tracking starts in onResume and ends in onPause under the same
 * page name. The fragment is added to the layout container only when that container does not
 * already hold one.
 */
package cn.miteren.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.miteren.retrofit.alluserrecord.CollectClassfiFragment;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;

import com.baidu.mobstat.StatService;

public class WrongNewClassfiActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_wrong_new_classfi;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name here must match the one in onPause so the start and end events pair up.
        StatService.onPageStart(this, "错题练习");

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "错题练习");

    }

    @Override
    public void initListeners() {
        TitleBar titleBar=new TitleBar(this);
        titleBar.setTitle("错题练习");
        titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        // Built with mode 2 and the current subject id taken from AppUtils.
        CollectClassfiFragment curryFragment = CollectClassfiFragment.newInstance(2,AppUtils.getSubjectId());
        beginTransaction.add(R.id.wrong_new_classfi_fragmentlayout, curryFragment);
        // Hiding and then showing in the same transaction leaves the fragment visible.
        beginTransaction.hide(curryFragment).show(curryFragment);
        // The pending add is not committed yet, so this only finds a fragment that is already
        // there, for example one restored after the activity is recreated. In that case the
        // transaction is dropped and no second copy is added.
        if (getSupportFragmentManager().findFragmentById(R.id.wrong_new_classfi_fragmentlayout) == null) beginTransaction.commit();
    }

    @Override
    protected void initNetData() {

    }
}
