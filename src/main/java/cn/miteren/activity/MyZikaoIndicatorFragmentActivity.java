/*
 * Hosts a set of tab pages in a ViewPager, with a title indicator that follows each swipe, above a
 * radio group that switches the screen between an order layout and a protocol view. Subclasses
 * pick the first tab through getInitialTab and fill the shared tabs list. The TabPagerAdapter
 * reads that list by reference, so addTab and addTabs take effect after notifyDataSetChanged. The
 * checked radio is mirrored in the static Constants.DefaultValueB: onCreate reads it, the radio
 * listener writes it, and leaving by the back key or back image resets it to 0. onNewIntent either
 * moves the pager or hands the requested type to the static ZhongChouDinDanInterface listener.
 */
package cn.miteren.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.miteren.interf.ZhongChouDinDanInterface;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.MyZikaoDindanTitleIndicator;

import java.util.ArrayList;
import java.util.List;

public abstract class MyZikaoIndicatorFragmentActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = "DxFragmentActivity";
    public static final String TAB_EXTRA = "tab";
    public static final String QUIT_EXTRA = "extra.quit";
    /**
     * Static, so every instance shares one indicator. Each onCreate overwrites it and onDestroy
     * clears it only while it still holds that instance's indicator, so getTitleIndicator returns
     * null once the instance that set it last has been destroyed.
     */
    protected static MyZikaoDindanTitleIndicator titleIndicator;
    /**
     * The indicator this instance found in its own layout. The pager callbacks drive this one
     * rather than the shared static field, which a later instance may have replaced.
     */
    private MyZikaoDindanTitleIndicator ownIndicator;
    private CustomToast titleBarHelper;
    protected ViewPager viewPager;
    /**
     * Pager position of the selected page, kept current by onPageSelected; lastTab trails it and
     * only catches up when scrolling settles.
     */
    protected int currentTab = 0;
    protected int lastTab = -1;
    protected ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
    protected TabPagerAdapter adapter = null;
    private LinearLayout orderLayout;
    private View protocolView;
    private LoadingDialog activityHelper;

    public MyZikaoIndicatorFragmentActivity() {
    }

    public static MyZikaoDindanTitleIndicator getTitleIndicator() {
        return titleIndicator;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the no-title feature must be requested before setContentView, and
        // initViews must run before the page margin is set, because initViews finds and assigns
        // viewPager.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //隐藏标题栏
        setContentView(getLayoutResId());
        activityHelper = new LoadingDialog(this);
        titleBarHelper = new CustomToast(this);

        initViews();

        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_width));
        viewPager.setPageMarginDrawable(com.lecloud.skin.R.color.white);

    }

    @Override
    protected void onDestroy() {
        // The adapter keeps its own reference to this same list object, so clearing the list
        // before notifyDataSetChanged makes the adapter report a count of 0, even though this
        // field is nulled first.
        tabs.clear();
        tabs = null;
        adapter.notifyDataSetChanged();
        adapter = null;
        viewPager.setAdapter(null);
        viewPager = null;
        if (titleIndicator == ownIndicator) {
            titleIndicator = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            this.setIntent(intent);
            // The type extra defaults to 1 and is used as a pager position. Example: type 2 moves
            // to position 2. Type 3 goes to the listener only when DefaultValueB is 1; otherwise
            // it also becomes position 3.
            currentType = getIntent().getIntExtra("type", 1);
            DebugLog.logInfo("type数据：：" + currentType);
            if (currentType == 3 && Constants.DefaultValueB == 1) {
                // The listener is static and set through setZhongChouListener; with none
                // registered, the type 3 request is dropped.
                if (listener != null) {
                    listener.zhongChouListTyoe(currentType);
                }
            } else {
                viewPager.setCurrentItem(currentType);
            }
        }

    }

    /**
     * The layout from getLayoutResId must contain every view id looked up here, since each result
     * is used without a null check.
     */
    private final void initViews() {


        orderLayout = (LinearLayout) findViewById(R.id.my_order_ll);
        protocolView = findViewById(R.id.my_protocol_fragment);
        protocolView.setVisibility(View.GONE);
        // getInitialTab receives the still-empty tabs list, so a subclass can fill it here before
        // the adapter and offscreen limit are built from it. A TAB_EXTRA in the launching intent
        // then overrides the returned position.
        currentTab = getInitialTab(tabs);

        Intent intent = getIntent();
        if (intent != null) {
            currentTab = intent.getIntExtra(TAB_EXTRA, currentTab);
        }

        Log.d(TAG, "mTabs.size() == " + tabs.size() + ", cur: " + currentTab);

        adapter = new TabPagerAdapter(this, getSupportFragmentManager(), tabs);
        viewPager = (ViewPager) findViewById(R.id.zikaodindan_pager);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // The limit is taken once from the list size at this point, so every page present now is
        // kept alive off screen; tabs added later through addTab are not counted.
        viewPager.setOffscreenPageLimit(tabs.size());
        titleIndicator = (MyZikaoDindanTitleIndicator) findViewById(R.id.zikaodindan_pagerindicator);
        ownIndicator = titleIndicator;
        titleIndicator.setTabs(currentTab, tabs, viewPager);
        viewPager.setCurrentItem(currentTab);
        // lastTab starts equal to currentTab, so no tab change is seen before the first scroll
        // settles.
        lastTab = currentTab;
        findViewById(R.id.order_back_imageview).setOnClickListener(this);
        orderRadio = (RadioButton) findViewById(R.id.my_order_rb);
        protocolRadio = (RadioButton) findViewById(R.id.my_protocol_rb);

        // When DebugLog.infoLevel is 1, the protocol radio is hidden and the order radio gets the
        // alternate background and white text.
        if (DebugLog.infoLevel == 1) {
            orderRadio.setBackgroundResource(R.drawable.zhijiao_zhuti_bg);
            orderRadio.setTextColor(getResources().getColorStateList(com.lecloud.skin.R.color.white));
            protocolRadio.setVisibility(View.GONE);
        }

        if (Constants.DefaultValueB == 1) {
            // These setChecked calls run before the listener below is registered, so they do not
            // trigger it; DefaultValueB already holds 1 here.
            orderRadio.setChecked(false);
            protocolRadio.setChecked(true);
            orderLayout.setVisibility(View.GONE);
            protocolView.setVisibility(View.VISIBLE);
        }
        ((RadioGroup) findViewById(R.id.my_orderprotcol_manager))
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each checked radio writes its state back into DefaultValueB, so the next
                        // onCreate restores the same view; any other id changes nothing.
                        switch (checkedId) {
                            case R.id.my_order_rb:
                                Constants.DefaultValueB = 0;
                                orderLayout.setVisibility(View.VISIBLE);
                                protocolView.setVisibility(View.GONE);
                                break;
                            case R.id.my_protocol_rb:
                                Constants.DefaultValueB = 1;
                                orderLayout.setVisibility(View.GONE);
                                protocolView.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                });

    }

    /**
     * Must be called between onCreate and onDestroy, the only span in which both tabs and adapter
     * are non-null.
     */
    public void addTab(TabInfo tab) {
        tabs.add(tab);
        adapter.notifyDataSetChanged();
    }

    public void addTabs(ArrayList<TabInfo> list) {
        tabs.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override    //titleindicator文字滑动
    public void onPageScrolled(int position, float offset, int param) {
        // The third argument is the pixel offset into the current page, so the indicator gets the
        // absolute scroll distance. Example: width 1080, margin 20, position 2 and 300 pixels give
        // 1100 * 2 + 300 = 2500.
        ownIndicator.setScrollOffset((viewPager.getWidth() + viewPager.getPageMargin()) * position + param);
    }

    @Override    //滑动监听
    public void onPageSelected(int position) {
        ownIndicator.selectTabIfChanged(position);
        currentTab = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Updated only at idle, so while a swipe is in progress lastTab still names the page
            // the scroll started from.
            lastTab = currentTab;
        }
    }

    /**
     * Linear search by tab id rather than position. Returns the first match, or null when nothing
     * matches or when onDestroy has nulled tabs.
     */
    protected TabInfo findTab(int id) {
        if (tabs != null) {
            int N = tabs.size();
            for (int i = 0; i < N; i++) {
                TabInfo tab = tabs.get(i);
                if (tab.getTabId() == id) {
                    return tab;
                }
            }
        }
        return null;
    }

    protected abstract int getInitialTab(List<TabInfo> tabs);
    RadioButton orderRadio;
    RadioButton protocolRadio;
    /**
     * Describes one page: the id and title used by the indicator, and the Fragment class that
     * getFragment instantiates on demand. Only tabId, title, flags and selected travel through a
     * Parcel, in that order.
     */
    public static class TabInfo implements Parcelable {
        private int tabId;
        private String title = null;
        private int flags;
        public boolean keepAlive = false;
        public Fragment fragment = null;
        public boolean selected = false;
        public Class fragmentClass = null;

        public TabInfo(int tabId, String title, int flags, Class fragmentClass) {
            this.title = title;
            this.tabId = tabId;
            this.flags = flags;
            this.fragmentClass = fragmentClass;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. keepAlive, fragment and
         * fragmentClass are not carried, so they keep their defaults.
         */
        public TabInfo(Parcel parcel) {
            tabId = parcel.readInt();
            title = parcel.readString();
            flags = parcel.readInt();
            selected = parcel.readInt() == 1;
        }

        public TabInfo(int tabId, String title, Class fragmentClass) {
            this(tabId, title, 0, fragmentClass);
        }

        /**
         * flags is always 0 on this path.
         */
        public TabInfo(int tabId, String title, boolean keepAlive, Class fragmentClass) {
            this(tabId, title, 0, fragmentClass);
            this.keepAlive = keepAlive;
        }

        public int getTabId() {
            return tabId;
        }

        public void setTabId(int i) {
            tabId = i;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String name) {
            title = name;
        }

        public void setFlags(int i) {
            flags = i;
        }

        public int getFlags() {
            return flags;
        }

        /**
         * Creates the fragment once through the public no-argument constructor and caches it. If
         * creation throws, including when fragmentClass is null as on a TabInfo rebuilt from a
         * Parcel, the trace is printed, null is returned, and the next call tries again.
         */
        public Fragment getFragment() {
            if (this.fragment == null) {
                try {
                    this.fragment = (Fragment) this.fragmentClass.getConstructor().newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return this.fragment;
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(tabId);
            out.writeString(title);
            out.writeInt(this.flags);
            out.writeInt(selected ? 1 : 0);
        }


        /**
         * Raw Creator, so createFromParcel and newArray return Object and delegate to the typed
         * helpers.
         */
        public static final Creator<TabInfo> CREATOR = new Creator() {
            public TabInfo createTab(Parcel in) {
                return new TabInfo(in);
            }

            public TabInfo[] newTabArray(int size) {
                return new TabInfo[size];
            }

            public Object createFromParcel(Parcel source) {
                return this.createTab(source);
            }

            public Object[] newArray(int size) {
                return this.newTabArray(size);
            }
        };

    }

    @Override
    public void onBackPressed() {
        finish();
    }
    /**
     * Takes a tab id, not a position, and moves the pager to the index of the matching tab. With
     * duplicate ids the last match wins; with no match the pager stays where it is.
     */
    public void selectTab(int index) {
        for (int i = 0, N = tabs.size(); i < N; i++) {
            TabInfo info = tabs.get(i);
            if (info.getTabId() == index) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {

        ArrayList<TabInfo> tabs = null;
        Context context = null;

        public TabPagerAdapter(Context context, FragmentManager fragmentManager, ArrayList<TabInfo> tabs) {
            super(fragmentManager);
            this.tabs = tabs;
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            // Positions beyond the list yield null instead of throwing.
            if (tabs != null && position < tabs.size()) {
                TabInfo tab = tabs.get(position);
                if (tab != null) {
                    fragment = tab.getFragment();
                }
            }

            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged treat each page as removed, so after
            // any tab change the pager rebuilds all pages through instantiateItem.
            return POSITION_NONE;

        }

        @Override
        public int getCount() {
            return (tabs != null && tabs.size() > 0) ? tabs.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may return a fragment the FragmentManager already holds instead
            // of calling getItem, for example after the activity is recreated. Writing it back
            // keeps TabInfo.fragment pointing at the instance actually shown.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            tabs.get(position).fragment = f;
            return f;
        }
    }

    /**
     * Subclasses may return another layout, as long as it holds every view id that initViews looks
     * up.
     */
    protected int getLayoutResId() {
        return R.layout.titled_zikaodindanfragment_tab_activity;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A fixed entry is added before the superclass saves its state, so the saved bundle always
        // contains at least this key.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    private int currentType;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_back_imageview:
                // Besides closing, the back image resets DefaultValueB to 0, so the next onCreate
                // opens on the order view.
                finish();
                Constants.DefaultValueB = 0;
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rtn = false;
        // The back key is consumed here and does the same as the back image, without calling
        // super; all other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            Constants.DefaultValueB = 0;
            rtn = true;
        } else {
            rtn = super.onKeyDown(keyCode, event);
        }
        return rtn;
    }


    /**
     * Static, so a callback set by any caller stays registered across instances until it is
     * replaced.
     */
    static ZhongChouDinDanInterface listener;

    public static void setZhongChouListener(ZhongChouDinDanInterface callback) {
        listener = callback;

    }
}
