/*
 * Shows a looping, auto-advancing ad carousel. setDataList hands the list to StudyAdPagerAdapter,
 * rebuilds one indicator dot per real page, wires the listeners and restarts a three-second timer
 * that steps the ViewPager forward on the main thread. Pager positions 0 and count-1 act as edge
 * pages: when scrolling settles on either, the pager jumps without animation to the matching inner
 * page, so swiping and auto-advance never run off an end. Touching the pager stops the timer and
 * lifting the finger restarts it, while pauseAutoScroll and resumeAutoScroll let a host stop and
 * restart it from outside. currentDot and dots are shared by the dot setup and the page listener.
 */
package cn.miteren.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import cn.miteren.adapter.StudyAdPagerAdapter;
import cn.miteren.bean.StudyADBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 广告轮播控件
 */
public class AdLunBoPictureView extends RelativeLayout {
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    /**
     * Index into dots of the highlighted dot; initDots resets it to 0 and onPageSelected moves it.
     */
    private int currentDot = 0;//当前索引
    private List<ImageView> dots = new ArrayList<>();
    private StudyAdPagerAdapter adapter;
    private Context context;
    private int scrollState = 0;//轮播状态(0正常状态，1是停止，2是从停止状态恢复)
    /**
     * Handle of the running interval; stopAutoScroll unsubscribes it and startAutoScroll replaces
     * it with a new one.
     */
    private Subscription autoScrollSubscription;
    /**
     * Kept so a repeat setDataList can remove the earlier page listener before adding a new one,
     * instead of stacking listeners that would each move the dots.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public AdLunBoPictureView(Context context) {
        this(context, null);
    }

    public AdLunBoPictureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors funnel here, so the layout is inflated and the adapter attached
     * whichever constructor the framework uses.
     */
    public AdLunBoPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * The pager and dots container are looked up inside the inflated view; the adapter is created
     * once here and reused by every setDataList.
     */
    private void initView() {
        View view = AppUtils.inflateView(R.layout.item_ad_lunbo);

        addView(view);
        viewPager = (ViewPager) view.findViewById(R.id.fragment_course_advp);
        dotsLayout = (LinearLayout) view.findViewById(R.id.fragment_course_adDots);
        adapter = new StudyAdPagerAdapter();
        viewPager.setAdapter(adapter);
    }

    /**
     * 设置数据
     */
    public void setDataList(List<StudyADBean.StudyADData> lists) {
        // A null list still reaches the adapter, but then the pager position, dots, listeners and
        // timer are left as they were.
        adapter.setAds(lists);
        adapter.notifyDataSetChanged();

        if (null != lists) {
            // Item 1 is the first inner page, since position 0 is the leading edge page that
            // onPageScrollStateChanged jumps away from.
            viewPager.setCurrentItem(1, false);//设置当前页,无动画
            // Keeps up to lists.size() pages on each side of the current one alive, so the
            // non-animated edge jumps land on pages already built.
            viewPager.setOffscreenPageLimit(lists.size());//设置缓存页数

            dots.clear();
            // The two edge entries get no dot: a list of 5 gives 3 dots. dots is cleared first
            // because initDots appends to it.
            initDots(dotsLayout, lists.size() - 2, dots);//初始化索引红点
            setListeners();
            stopAutoScroll();//停止轮播
            // Restarting resets the count, so the first automatic step comes three seconds after
            // the new data.
            startAutoScroll();//开始轮播
        }
    }

    private void setListeners() {
        // setOnTouchListener replaces any earlier touch listener, so repeated setDataList calls
        // leave exactly one.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN and MOVE stop the timer so it cannot move the page under the finger; UP or
                // CANCEL restart it with a fresh three-second delay.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        //触摸停止轮播
                        stopAutoScroll();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        startAutoScroll();
                        break;
                }
                return false;//不消费触摸事件
            }
        });
        if (pageChangeListener != null) viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Pager position p maps to dot p-1 because position 0 is the leading edge page.
                // With 3 dots (5 pages), position 4 gives 3, which wraps to 0, and position 0
                // gives -1, which wraps to 2.
                int realPosition = arg0 - 1;
                if (currentDot != realPosition) {
                    if (realPosition < 0) realPosition = dots.size() - 1;
                    else if (realPosition > dots.size() - 1)
                        realPosition = 0;
                    // The old dot gets the plain image and the new one the focused image tinted
                    // with the theme color.
                    dots.get(currentDot).setImageDrawable(AppUtils.getDrawable(R.mipmap.page_indicator));
                    dots.get(realPosition).setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.page_indicator_focused), R.attr.colorTheme));
                    currentDot = realPosition;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                switch (arg0) {
                    // Runs only once scrolling has settled, so the jump happens after the
                    // animation ends. With 5 pages, settling on 4 jumps to 1 and settling on 0
                    // jumps to 3.
                    case ViewPager.SCROLL_STATE_IDLE:
                        //空闲状态
                        //滑动到最后一页
                        if (viewPager.getCurrentItem() == adapter.getCount() - 1) {
                            viewPager.setCurrentItem(1, false);
                        }
                        //滑动到第一页
                        if (viewPager.getCurrentItem() == 0) {
                            viewPager.setCurrentItem(adapter.getCount() - 2, false);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 开始轮播
     */
    public void startAutoScroll() {
        // Stopping first keeps at most one interval alive, so repeated touch-up events or data
        // loads never double the scroll speed.
        stopAutoScroll();
        // With one page or none there is nowhere to scroll, so no timer is started.
        if (adapter.getCount() > 1) {
            // Ticks are delivered on the main thread through observeOn, so the ViewPager can be
            // changed directly in call.
            autoScrollSubscription = Observable.interval(3, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            int currentItem = viewPager.getCurrentItem();
                            // With 5 pages, a tick on 4 goes to 1 instead of past the end;
                            // normally the idle handler has already moved 4 to 1.
                            if (currentItem + 1 >= adapter.getCount()) {
                                viewPager.setCurrentItem(1, true);
                            } else {
                                viewPager.setCurrentItem(currentItem + 1, true);
                            }
                        }
                    });
        }
    }

    /**
     * 恢复滑动
     */
    public void resumeAutoScroll() {
        // Only a state set by pauseAutoScroll lets this restart the timer, so a resume without an
        // earlier pause does nothing.
        if (scrollState == 1) {
            scrollState = 2;
            startAutoScroll();
        }
    }

    /**
     * 暂停滑动
     */
    public void pauseAutoScroll() {
        scrollState = 1;
        stopAutoScroll();
    }

    /**
     * 停止滑动
     */
    public void stopAutoScroll() {
        if (autoScrollSubscription != null && !autoScrollSubscription.isUnsubscribed()) {
            autoScrollSubscription.unsubscribe();
        }
    }

    /**
     * 初始化索引点
     */
    private void initDots(LinearLayout dotsLayout, int size, List<ImageView> lists) {
        // Old dot views are removed and the highlight reset to the first dot, since every call
        // builds a fresh set.
        dotsLayout.removeAllViews();
        currentDot = 0;
        // A list of two or fewer entries still gets one dot, which keeps dots non-empty for
        // onPageSelected.
        if (size <= 0)
            size = 1;
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setPadding(0, 0, 0, 0);

            lists.add(imageView);
            if (i == 0)
                lists.get(i).setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.page_indicator_focused), R.attr.colorTheme));
            else {
                lists.get(i).setImageDrawable(AppUtils.getDrawable(R.mipmap.page_indicator));
            }
            dotsLayout.addView(lists.get(i));
        }
    }


}
