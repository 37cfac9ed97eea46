/*
 * Horizontal scroll view holding one horizontal LinearLayout of equally weighted tabs, with a 2 dp
 * indicator bar drawn along its bottom. A page-change listener attached in setViewPager feeds the
 * pager's position and fractional offset into fields that onDraw reads. The same listener updates
 * tab selection and text colour when a page is selected. Clicking a tab sets the pager's current
 * item, and the listener then brings the strip back in step. Tabs created before a pager is
 * attached are styled using currentPosition.
 */
package cn.miteren.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.shgyoutiku.R;

/**
 * ViewPager 的标签栏：每页一个标签，平分宽度；底部指示条随 ViewPager 滑动，点击标签切换页面。
 * 标签可以用 setTabs 按标题生成、用 addTab 逐个加入；都没有时 setViewPager 按适配器的页标题生成。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds the tab views; a tab's index in this layout is the page index it selects.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final int selectedColor;
    private ViewPager pager;
    /**
     * Page index from the last onPageScrolled; while dragging toward the next page it stays on the
     * left page as positionOffset grows from 0 toward 1.
     */
    private int currentPosition;
    private float positionOffset;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            currentPosition = position;
            positionOffset = offset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateTabStyles(position);
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the container to the strip's width, so the weighted tabs share
        // the full width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Clearing this flag ensures onDraw runs for this ViewGroup, so the indicator gets
        // painted.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 2 dp in pixels, truncated; at density 1.5 this is 3 px.
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        selectedColor = getResources().getColor(R.color.colorAccount);
        indicatorPaint.setColor(selectedColor);
    }

    /**
     * 按标题生成标签(替换原有的标签)
     */
    public void setTabs(String[] titles, Activity activity, PagerSlidingTabStrip strip) {
        // Old tabs are cleared first, so calling setTabs again replaces the tabs instead of
        // appending to them.
        removeAllTabs();
        for (String title : titles) {
            addTextTab(activity, title);
        }
    }

    private void addTextTab(Context context, CharSequence title) {
        TextView tab = new TextView(context);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addTab(tab);
    }

    public void addTab(View tab) {
        // The index is captured before the view is added, so the first tab gets 0 and the second
        // gets 1; the click handler keeps this fixed index.
        final int position = tabsContainer.getChildCount();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    // Clicks made before a pager is attached do nothing.
                    pager.setCurrentItem(position);
                }
            }
        });
        // A width of 0 with weight 1 gives every tab the same share of the container.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        // All tabs are restyled each time one is added, so the new tab gets the right colour if it
        // is the selected one.
        updateTabStyles(pager != null ? pager.getCurrentItem() : currentPosition);
    }

    public void removeAllTabs() {
        tabsContainer.removeAllViews();
    }

    public int getTabCount() {
        return tabsContainer.getChildCount();
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager stops two pagers from driving the same indicator.
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pager = viewPager;
        pager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = pager.getAdapter();
        // Adapter titles are used only when no tabs exist yet, so tabs from setTabs or addTab take
        // priority; a null title becomes an empty tab.
        if (getTabCount() == 0 && adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                CharSequence title = adapter.getPageTitle(i);
                addTextTab(getContext(), title == null ? "" : title);
            }
        }
        // Resets the indicator to the pager's current page with no offset, without waiting for a
        // scroll event.
        currentPosition = pager.getCurrentItem();
        positionOffset = 0;
        updateTabStyles(currentPosition);
        invalidate();
    }

    private void updateTabStyles(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            // Every tab gets the selected state; TextView tabs also switch between the accent
            // colour and grey.
            tab.setSelected(i == selected);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == selected ? selectedColor : Color.parseColor("#666666"));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn when there are no tabs, or when the pager is on a page past the last
        // tab.
        if (getTabCount() == 0 || currentPosition >= getTabCount()) {
            return;
        }
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // 滑动途中指示条在当前标签与下一个标签之间插值
        if (positionOffset > 0 && currentPosition < getTabCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // Linear interpolation: at offset 0.5, between a tab spanning 0–100 and one spanning
            // 100–200, the bar runs from 50 to 150.
            left += (next.getLeft() - left) * positionOffset;
            right += (next.getRight() - right) * positionOffset;
        }
        // The bar fills the bottom indicatorHeight pixels of the strip.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
