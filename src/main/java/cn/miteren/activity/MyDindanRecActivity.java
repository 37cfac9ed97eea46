/*
 * Hosts two order-list fragments in one container and switches between them with a RadioGroup,
 * hiding one and showing the other. When a tab changes, it posts a key on RxBus and records the
 * tab in Constants.DefaultValueB. Other code can register a listener for each list through static
 * setters. dispatchListType reads the intent's type extra and forwards it to the listener that
 * matches the current tab. onDestroy resets the shared tab value and clears both listeners. Baidu
 * StatService gets paired page-start and page-end events.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.miteren.fragment.MyDindanOrderFrament;
import cn.miteren.fragment.ZhongchouDindanRcyFragment;
import cn.miteren.interf.ZhongChouDinDanInterface;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.Constants;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.RxBus;

import com.baidu.mobstat.StatService;

public class MyDindanRecActivity extends FragmentActivity {

    @BindView(R.id.order_back_imageview)
    ImageView orderBackImageview;
    @BindView(R.id.my_order_rb)
    RadioButton myOrderRb;
    @BindView(R.id.my_protocol_rb)
    RadioButton myProtocolRb;
    @BindView(R.id.my_fenqi_rb)
    RadioButton myFenqiRb;
    @BindView(R.id.my_orderprotcol_manager)
    RadioGroup myOrderprotcolManager;
    @BindView(R.id.dindan_vgmain)
    FrameLayout dindanVgmain;
    public static String TAG = "MyDindanRecActivity";
    public Fragment orderFragment;
    /**
     * Holds the last type read from the intent by dispatchListType.
     */
    int type;
    /**
     * These are static, so they outlive any one activity instance until onDestroy clears them.
     */
    static ZhongChouDinDanInterface orderListener;  //普通订单
    static ZhongChouDinDanInterface protocolListener;  //众筹订单
    public Fragment protocolFragment;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that getIntent inside dispatchListType returns the new extras,
        // not the original ones.
        if (intent != null) {
            setIntent(intent);
            dispatchListType();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dindan_main);
        ButterKnife.bind(this);

        orderBackImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Looking the fragments up by tag reuses instances the fragment manager restored after
        // recreation, so duplicates are not added to the container.
        orderFragment = getSupportFragmentManager().findFragmentByTag("orderFragment");
        protocolFragment = getSupportFragmentManager().findFragmentByTag("protocolFragment");
        if (orderFragment == null || protocolFragment == null) {
        orderFragment = new MyDindanOrderFrament();

        protocolFragment = new ZhongchouDindanRcyFragment();
        // Each transaction is committed separately; they run in order, so both fragments are added
        // before the protocol one is hidden and the order one shown.
        getSupportFragmentManager().beginTransaction().add(R.id.dindan_vgmain, orderFragment, "orderFragment").commit();
        getSupportFragmentManager().beginTransaction().add(R.id.dindan_vgmain, protocolFragment, "protocolFragment").commit();
        getSupportFragmentManager().beginTransaction().hide(protocolFragment).show(orderFragment).commit();
        }

        // When infoLevel is 1, the order button is restyled and the protocol button hidden, so
        // only the order list can be selected.
        if (DebugLog.infoLevel == 1){
            myOrderRb.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
            myOrderRb.setTextColor(getResources().getColorStateList(com.lecloud.skin.R.color.white));
            myProtocolRb.setVisibility(View.GONE);
        }
        //RadioButton的事件
        myOrderprotcolManager.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch posts its key on RxBus, stores the tab in DefaultValueB (0 for
                // orders, 1 for protocol), and then swaps fragment visibility.
                switch (checkedId){
                    case R.id.my_order_rb:
                        RxBus.getInstance().post(Constants.OrderPutongKey);
                        Constants.DefaultValueB = 0;
                        getSupportFragmentManager().beginTransaction().hide(protocolFragment).show(orderFragment).commit();
                        break;
                    case R.id.my_protocol_rb:
                        RxBus.getInstance().post(Constants.OrderZhongchouKey);
                        Constants.DefaultValueB = 1;
                        getSupportFragmentManager().beginTransaction().hide(orderFragment).show(protocolFragment).commit();
                        break;
                }
            }
        });

    }

    public int dispatchListType() {
        // Defaults to 1 when the intent has no type extra.
        type = getIntent().getIntExtra("type", 1);
        DebugLog.logInfo("主界面得到的type：" + type);
        // When no listener is registered for the current tab, nothing is forwarded, but the type
        // is still stored and returned.
        if (orderListener != null && Constants.DefaultValueB == 0){
            orderListener.zhongChouListTyoe(type);
        }else if (protocolListener != null && Constants.DefaultValueB == 1){
            protocolListener.zhongChouListTyoe(type);
        }
        return type;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page label matches the one in onPause so StatService can pair the start and end
        // events.
        StatService.onPageStart(this,  "我的订单界面");
    }
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this,  "我的订单界面");
    }


    /**
     * Static, so a registrant can set this without a reference to the activity; the listener stays
     * until onDestroy nulls it.
     */
    public static void setOrderListener(ZhongChouDinDanInterface listener){
        orderListener = listener;
    }
    public static void setProtocolListener(ZhongChouDinDanInterface listener){
        protocolListener = listener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting to 0 means the next dispatch targets the order listener by default, and the
        // static listeners no longer hold their targets.
        Constants.DefaultValueB = 0;
        orderListener = null;
        protocolListener =null;
    }


}
