/*
 * Runs a purchase flow inside one window. On creation it posts a product lookup, and the handler
 * reads the JSON reply to choose which embedded activity to show in the content frame, based on
 * the product type. startExitAnimation turns the frame away with a 3D rotation; when that ends, a
 * posted runnable swaps in the page chosen by its position argument and turns it back in. The back
 * key reads and resets the static flags in BuyFlowState.PageFlags to decide whether to rotate back
 * to a purchase page or close. Positions -1 and 0 rebuild their pages from productsBean, so a
 * successful reply must have arrived before either runs.
 */
package cn.miteren.fragment;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import cn.miteren.activity.DetailsBuyNoTimeActivity;
import cn.miteren.activity.DetailsBuyYesTimeActivity;
import cn.miteren.activity.DetailsPerfectInforActivity;
import cn.miteren.bean.GetProductsBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.BuyFlowState;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.Rotate3dAnimation;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.squareup.okhttp.FormEncodingBuilder;
import com.google.gson.Gson;

public class DetailBuyFrament extends ActivityGroup implements BuyFlowState {

    /**
     * Decor view of the embedded activity now in contentFrame; it is replaced on every page
     * switch.
     */
    private View currentView;
    private FrameLayout contentFrame;
    private CustomToast toast;
    /**
     * HttpHelper returns the GetProducts reply with this what code, and the handler acts only on
     * this value.
     */
    private static final int MSG_PRODUCTS = 1;
    /**
     * The last successful product reply, or null until the handler sees ResultCode 0. Page
     * switches pass it again instead of making a new request.
     */
    private GetProductsBean productsBean;
    private String liveActivityId;
    private int expiresType = 0;
    /**
     * Copied from the reply; the position 1 switch forwards it only when it is one of the listed
     * types.
     */
    private int productsType= 0;

    /**
     * Built with no looper argument while the activity is created, so replies run on the main
     * thread and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 推送消息
                case MSG_PRODUCTS:
                    // The reply arrives in msg.obj as the raw JSON string.
                    String rsult = (String) msg.obj;
                    DebugLog.logInfo("推送商品：" + rsult);
                    try {
                        Gson gson = new Gson();
                        GetProductsBean bean = gson.fromJson(rsult, GetProductsBean.class);
                        // ResultCode 0 means success; any other code closes the window and shows
                        // the server's Message text.
                        if (bean.ResultCode == 0) {
                            expiresType = bean.Data.ExpiresType;
                            productsType = bean.Data.ProductsType;
                            productsBean=bean;
                            // Types 15, 11 and 14 open the timed purchase page, and types 1, 8, 6
                            // and 7 open the untimed one with IsHasReal. Any other type closes the
                            // window without a message. For example, ProductsType 8 goes to
                            // DetailsBuyNoTimeActivity.
                            if (bean.Data.ProductsType == 15 || bean.Data.ProductsType == 11 || bean.Data.ProductsType == 14) {
                                Intent intent = new Intent(DetailBuyFrament.this, DetailsBuyYesTimeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Bundle bundle = new Bundle();
                                // Passes this host to the embedded page under the page's own key.
                                bundle.putSerializable("DetailsBuyYesTimeActivity", DetailBuyFrament.this);
                                bundle.putSerializable("productsBeanData", bean);
                                bundle.putSerializable("LiveActivityId",liveActivityId);
                                intent.putExtras(bundle);
                                // The id string names the record in the local activity manager.
                                // The page's decor view, not a fragment, is what goes into the
                                // frame.
                                currentView = getLocalActivityManager().startActivity("DetailsBuyYesTimeActivity", intent).getDecorView();
                                contentFrame.addView(currentView);
                                // Keeps drawing caches for animation, which startExitAnimation and
                                // the page switch use when they rotate the frame.
                                contentFrame.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
                            }else if (bean.Data.ProductsType == 1 || bean.Data.ProductsType == 8 || bean.Data.ProductsType == 6 || bean.Data.ProductsType == 7){
                                Intent intent = new Intent(DetailBuyFrament.this, DetailsBuyNoTimeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("DetailsBuyNoTimeActivity", DetailBuyFrament.this);
                                bundle.putBoolean("IsHasReal",bean.Data.IsHasReal);
                                bundle.putSerializable("productsBeanData", bean);
                                bundle.putString("LiveActivityId",liveActivityId);
                                intent.putExtras(bundle);
                                currentView = getLocalActivityManager().startActivity("DetailsBuyNoTimeActivity", intent).getDecorView();
                                contentFrame.addView(currentView);
                                contentFrame.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
                            }else {
                                finish();
                            }
                        } else {
                            finish();
                            toast.showToast(bean.Message);
                        }
                    } catch (Exception e) {
                        finish();
                        toast.showToast("请检查网络");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frament_detail_buy);
        toast = new CustomToast(this);
        // Container for every embedded page. It must be set before the product reply reaches the
        // handler.
        contentFrame = (FrameLayout) findViewById(R.id.detail_buy_frament);
        liveActivityId = getIntent().getStringExtra("LiveActivityId");
        Window window = getWindow();
        View view = window.getDecorView();
        // With zero padding, full width and content height, the window spans the screen width and
        // sizes itself to the page.
        view.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽铺满
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度适应内容
        window.setAttributes(lp);
        // The request is asynchronous; its result comes back through the handler as MSG_PRODUCTS.
        loadProducts();
    }

    /**
     * Builds a form POST from the launching intent's productID, the device uuid, the stored
     * username (empty if none), a login token and the fixed version 2.0.
     */
    private void loadProducts() {
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String url = UrlConfig.apiMvcUrl + "Course/GetProducts";
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("Id", getIntent().getStringExtra("productID"));
        params.add("SysClassId", AppUtils.getUuid());
        params.add("username", username);
        params.add("key", AppUtils.buildLoginToken());
        params.add("version", "2.0");
        DebugLog.logInfo("推送商品ID：：：："+ getIntent().getStringExtra("productID"));
        new HttpHelper(this, handler, url, MSG_PRODUCTS).postJsonWithBody(params.build());
    }

    /**
     * 切换到指定页面
     *
     * @param position 位置, -1、0或者1
     */
    @Override
    public void startExitAnimation(final int position, float start, float end) {

        // 计算中心点
        final float centerX = contentFrame.getWidth() / 2.0f;
        final float centerY = contentFrame.getHeight() / 2.0f;
        // The rotation gets the start and end angles, a horizontal value of 130, the vertical
        // center, 310 and true. The entering rotation in PageSwitchRunnable uses the same 130 and
        // 310 with false.
        Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, 130.0f, centerY, 310.0f, true);

        // For example, the back key calls this with (-1, 0, -90): the frame turns from 0 to -90
        // over 200 ms while speeding up. fillAfter holds it there until the listener swaps pages.
        rotation.setDuration(200);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new AnimationEndListener(position));
        contentFrame.startAnimation(rotation);
    }

    /**
     * Back is always consumed and returns true; other keys go to the superclass. The flags are
     * checked in the order buyFlag, perfectInfoFlag, monthBuyFlag, and a 0 marks that step as
     * current. Each branch then sets the flags to 1, except the first and third, which set
     * perfectInfoFlag to 0.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (BuyFlowState.PageFlags.buyFlag == 0) {
                DebugLog.logInfo("购买 ");
                // Goes through the static DetailsPerfectInforActivity.productInfo reference, which
                // must be set before this branch runs. Position -1 brings back the untimed
                // purchase page.
                DetailsPerfectInforActivity.productInfo.startExitAnimation(-1, 0, -90);
                BuyFlowState.PageFlags.buyFlag = 1;
                BuyFlowState.PageFlags.monthBuyFlag = 1;
                BuyFlowState.PageFlags.perfectInfoFlag = 0;
            } else if (BuyFlowState.PageFlags.perfectInfoFlag == 0) {
                DebugLog.logInfo("完善信息");
                // overridePendingTransition must follow finish so the close animation plays on the
                // exit.
                finish();
                overridePendingTransition(0, R.anim.detailsbuy_close);
                BuyFlowState.PageFlags.perfectInfoFlag = 1;
                BuyFlowState.PageFlags.buyFlag = 1;
                BuyFlowState.PageFlags.monthBuyFlag = 1;
            } else if (BuyFlowState.PageFlags.monthBuyFlag == 0) {
                DebugLog.logInfo("选择月份购买");
                // Position 0 rotates back to the timed purchase page.
                DetailsPerfectInforActivity.productInfo.startExitAnimation(0, 0, -90);

                BuyFlowState.PageFlags.perfectInfoFlag = 0;
                BuyFlowState.PageFlags.buyFlag = 1;
                BuyFlowState.PageFlags.monthBuyFlag = 1;
            } else {
                DebugLog.logInfo("其他");
                BuyFlowState.PageFlags.perfectInfoFlag = 1;
                BuyFlowState.PageFlags.buyFlag = 1;
                BuyFlowState.PageFlags.monthBuyFlag = 1;
                finish();
                overridePendingTransition(0, R.anim.detailsbuy_close);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Carries the target position from startExitAnimation to the moment the exit rotation ends.
     */
    public class AnimationEndListener implements Animation.AnimationListener {
        private final int position;

        public AnimationEndListener(int position) {
            this.position = position;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Posting defers the view swap until after the current animation callback returns,
            // instead of changing the frame's children inside it.
            contentFrame.post(new PageSwitchRunnable(position));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        private final class PageSwitchRunnable implements Runnable {
            private final int position;

            public PageSwitchRunnable(int position) {
                this.position = position;
            }

            @Override
            public void run() {
                // 计算中心点
                final float centerX = contentFrame.getWidth() / 2.0f;
                final float centerY = contentFrame.getHeight() / 2.0f;

                Rotate3dAnimation rotation = null;

                // Each branch clears the frame first, so only one embedded page is shown. Position
                // -1 gives the untimed purchase page, 1 the information page and 0 the timed
                // purchase page.
                if (position == -1) {
                    contentFrame.removeAllViews();
                    Intent intent = new Intent(DetailBuyFrament.this, DetailsBuyNoTimeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DetailsBuyNoTimeActivity", DetailBuyFrament.this);
                    bundle.putBoolean("IsHasReal",productsBean.Data.IsHasReal);
                    bundle.putSerializable("productsBeanData", productsBean);
                    bundle.putString("LiveActivityId",liveActivityId);
                    intent.putExtras(bundle);
                    currentView = getLocalActivityManager().startActivity("DetailsBuyNoTimeActivity", intent).getDecorView();
                    contentFrame.addView(currentView);
                    // The new page enters by turning from 90 to 0, which continues the exit turn.
                    rotation = new Rotate3dAnimation(90, 0, 130.0f, centerY, 310.0f, false);
                } else if (position == 1) {
                    contentFrame.removeAllViews();
                    Intent intent = new Intent(DetailBuyFrament.this, DetailsPerfectInforActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DetailsPerfectInforActivity", DetailBuyFrament.this);
                    // Both branches put the same value; for any other type the page receives no
                    // ProductsType extra.
                    if (productsType == 15 || productsType == 11 || productsType == 14) {
                        bundle.putInt("ProductsType",productsType);
                    }else if (productsType == 1 || productsType == 8 || productsType == 6|| productsType == 7) {

                        bundle.putInt("ProductsType",productsType);
                    }
                    intent.putExtras(bundle);
                    currentView = getLocalActivityManager().startActivity("DetailsPerfectInforActivity", intent).getDecorView();
                    contentFrame.addView(currentView);
                    rotation = new Rotate3dAnimation(90, 0, 130.0f, centerY, 310.0f, false);
                } else if (position == 0) {
                    contentFrame.removeAllViews();
                    Intent intent = new Intent(DetailBuyFrament.this, DetailsBuyYesTimeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DetailsBuyYesTimeActivity", DetailBuyFrament.this);
                    bundle.putSerializable("productsBeanData", productsBean);
                    bundle.putString("LiveActivityId",liveActivityId);
                    intent.putExtras(bundle);
                    currentView = getLocalActivityManager().startActivity("DetailsBuyYesTimeActivity", intent).getDecorView();
                    contentFrame.addView(currentView);
                    rotation = new Rotate3dAnimation(90, 0, 130.0f, centerY, 310.0f, false);
                }
                // Callers must pass -1, 0 or 1, because no other value creates a rotation.
                rotation.setDuration(200);
                rotation.setFillAfter(true);
                // The entering half slows down at the end, while the exit half in
                // startExitAnimation speeds up.
                rotation.setInterpolator(new DecelerateInterpolator());
                contentFrame.startAnimation(rotation);
            }
        }
    }
}
