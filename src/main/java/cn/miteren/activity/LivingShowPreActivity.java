/*
 * Interim screen that fetches a live session's details and then opens the live player. liveId and
 * productID come from the intent built by createIntent, and the request from ApiRequests is
 * observed on the main thread. On State 1 the parsed LivingInfo goes to
 * NavigationUtils.openLiving, and this screen finishes without animation. On failure it shows a
 * toast and a NetErrorDialogFragment, whose retry calls initNetData again and whose back action
 * finishes. The back key is swallowed, so the screen leaves only through those paths.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.miteren.bean.LivingInfo;
import cn.miteren.dialogfragment.NetErrorDialogFragment;
import cn.miteren.interf.OnLivingPreErrorListener;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.NavigationUtils;

import com.google.gson.Gson;

import retrofit2.adapter.rxjava.Result;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LivingShowPreActivity extends BaseActivity {
    TabLayout tabLayout;
    ViewPager viewPager;

    private Subscription subscription;

    private String liveId;
    private String productId;
    private NetErrorDialogFragment retryDialog;

    /**
     * The extra keys "liveId" and "productID" must match the ones read in initViews.
     */
    public static Intent createIntent(String liveId, String productId) {
        Intent intent = new Intent(AppUtils.getAppContext(), LivingShowPreActivity.class);
        intent.putExtra("liveId", liveId);
        intent.putExtra("productID", productId);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_play_no_skin;
    }

    @Override
    protected void initViews() {
        // An empty or missing liveId makes initNetData send no request at all.
        liveId = getIntent().getStringExtra("liveId");
        productId = getIntent().getStringExtra("productID");
    }

    @Override
    public void initListeners() {

        tabLayout = (TabLayout) findViewById(R.id.living_tablayout);
        viewPager = (ViewPager) findViewById(R.id.living_viewpager);

        tabLayout.addTab(tabLayout.newTab().setText("聊天室"));
        tabLayout.addTab(tabLayout.newTab().setText("目录"));
        tabLayout.addTab(tabLayout.newTab().setText("相关推荐"));

        // setupWithViewPager replaces the tabs with the adapter's page titles, so it runs only
        // when the pager already has an adapter. This class sets none itself.
        if (viewPager.getAdapter() != null) {
            tabLayout.setupWithViewPager(viewPager);
        }

        // Created once and reused for every failure, so retrying and failing again shows the same
        // dialog instance.
        retryDialog = NetErrorDialogFragment.newInstance(new OnLivingPreErrorListener() {
            @Override
            public void retryGetData() {
                initNetData();
            }

            @Override
            public void backThisView() {
                finish();
            }
        });

        //设置固定大小
        RelativeLayout rll = (RelativeLayout) findViewById(R.id.living_rll_big);
        ViewGroup.LayoutParams params = rll.getLayoutParams();
        // Keeps a 16:9 area and takes 20dp off. For example, on a 1080px-wide screen where
        // dpToPx(20.0) gives 60, the height is (int) 607.5 - 60 = 547.
        params.height = (int) (AppUtils.getScreenWidth(this) * 9f / 16f) - AppUtils.dpToPx(20.0);

    }

    @Override
    protected void initNetData() {
        if (!TextUtils.isEmpty(liveId)) {
            dialogHelper.showLoading();
            // Made non-cancelable so the user cannot dismiss the loading dialog while the request
            // is pending.
            dialogHelper.setCancelable(false);
            subscription = ApiRequests.getLiveDetailWithProduct(liveId, productId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Result<String>>() {
                        @Override
                        public void call(Result<String> result) {
                            AppUtils.dismissDialog(dialogHelper);
                            DebugLog.logInfo("MainActivity请求直播:" + result.response().body());
                            LivingInfo livingInfo = new Gson().fromJson(result.response().body(), LivingInfo.class);
                            // Only State 1 opens the player. The log line reads the first
                            // VideoInfo entry, so a success reply is expected to carry at least
                            // one.
                            if (livingInfo.State == 1) {
                                DebugLog.logInfo("PPLiveAdapter activityId:" + livingInfo.Data.VideoInfo.get(0).Activityid);
                                NavigationUtils.openLiving(livingInfo, LivingShowPreActivity.this);

                                // Finishing after openLiving takes this screen off the back stack.
                                // The zero animations make the switch look direct.
                                finish();
                                overridePendingTransition(0, 0);
                            } else {
                                // A non-success State shows the server Message, where a null
                                // Message shows as "null", and then offers the retry dialog.
                                toastHelper.showToast(livingInfo.Message + "");
                                if (retryDialog != null) {
                                    retryDialog.show(getSupportFragmentManager(), "LivingPreDialogFragment");
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            // A network or stream error gets the same retry dialog as a
                            // server-side failure.
                            toastHelper.showToast(AppUtils.getString(R.string.check_net));
                            if (retryDialog != null) {
                                retryDialog.show(getSupportFragmentManager(), "LivingPreDialogFragment");
                            }
                        }
                    });
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a late response from running the callbacks, which start activities
        // and show dialogs, after the screen is destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed and does nothing. All other keys get the default handling.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }
}
