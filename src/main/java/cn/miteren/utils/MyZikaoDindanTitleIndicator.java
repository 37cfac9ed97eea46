/*
 * Shows a horizontal tab strip bound to a ViewPager. setTabs inflates one clickable child per tab
 * entry. setCurrentTab marks the chosen child, resizes its text, refreshes the count badge on the
 * tab at index 1, stores the index in Constants.DefaultValueA and moves the pager there. onDraw
 * paints a filled bar under the selected tab, shifted by the pager scroll value passed to
 * setScrollOffset. setTabs has to run before a tab is selected or the strip is drawn with tabs,
 * because those paths read the ViewPager.
 */
package cn.miteren.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.activity.MyZikaoIndicatorFragmentActivity;
import cn.miteren.shgyoutiku.R;

import java.util.List;

public class MyZikaoDindanTitleIndicator extends LinearLayout implements
        View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = "TitleFlowIndicator";

    private static final float DEFAULT_STROKE_WIDTH = 4.0f;
    private static final int DEFAULT_COLOR = 0xffffc445;
    private static final float DEFAULT_PADDING = 10.0f;
    private Paint strokePaint;
    /**
     * Fills the sliding bar in onDraw.
     */
    private Paint indicatorPaint;
    private LayoutInflater inflater;
    /**
     * Holds the badge of the most recently added tab, because addTab overwrites it for every tab
     * it inflates.
     */
    public TextView badgeView;
    private boolean isInitialized = false;
    private int scrollOffset = 0;
    /**
     * Reused on every draw; it is rewound rather than reallocated.
     */
    private Path indicatorPath = new Path();
    /**
     * Index of the selected tab of this instance.
     */
    private int selectedTab = 0;
    /**
     * Each tab view's id is this base plus its index, so onClick recovers the index by subtracting
     * it.
     */
    private final int idBase = 0xffff00;
    private boolean changeOnClick = true;
    private float textSize;
    private float selectedTextSize;
    private float lineWidth;
    private float bottomPadding;
    private int tabWidth = 0;
    /**
     * Set from the tab list size in setTabs; while it is 0, onDraw treats the whole width as a
     * single tab.
     */
    private int tabCount = 0;

    private ViewPager viewPager;
    private List<MyZikaoIndicatorFragmentActivity.TabInfo> tabs;
    private Context context;

    public MyZikaoDindanTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setOnFocusChangeListener(this);
        // The context must be stored before initPaints runs, because initPaints gets the inflater
        // from it.
        this.context = context;
        // 获得自定义属性值
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                cn.miteren.zhuntiku.R.styleable.TitleIndicator);

        int color = typedArray.getColor(
                5, DEFAULT_COLOR);
        // A textSize of 0 makes addTab keep the inflated layout's own text size, and
        // selectedTextSize falls back to textSize when it is not set.
        textSize = typedArray.getDimension(2,
                0);
        selectedTextSize = typedArray.getDimension(
                3, textSize);
        lineWidth = typedArray.getDimension(
                4, DEFAULT_STROKE_WIDTH);
        bottomPadding = typedArray.getDimension(
                6, DEFAULT_PADDING);
        initPaints(lineWidth, color);
        typedArray.recycle();
    }

    /**
     * Unlike the attribute constructor, this one neither makes the view focusable nor registers
     * the focus listener. It also leaves the text sizes, lineWidth and bottomPadding at 0.
     */
    public MyZikaoDindanTitleIndicator(Context context) {
        super(context);
        this.context = context;
        initPaints(DEFAULT_STROKE_WIDTH, DEFAULT_COLOR);
    }

    private void initPaints(float lineWidth, int color) {
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setStrokeWidth(lineWidth);
        strokePaint.setColor(color);
        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        indicatorPaint.setColor(color);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float realOffset;
        // All operands are ints, so the offset is truncated. Example: width 900, 3 tabs, margin 0,
        // selected tab 1. A scroll of 900 gives realOffset 0 and a bar from 300 to 600. A scroll
        // of 1350 gives (1350-900)/3 = 150, so the bar runs from 450 to 750.
        if (tabCount != 0) {
            tabWidth = getWidth() / tabCount;
            int nowTab = selectedTab;
            realOffset = (scrollOffset - nowTab
                    * (getWidth() + viewPager.getPageMargin()))
                    / tabCount;
        } else {
            tabWidth = getWidth();
            realOffset = scrollOffset;
        }
        Path path = indicatorPath;
        path.rewind();
        float left = selectedTab * tabWidth + 0 + realOffset;
        float right = realOffset + ((selectedTab + 1) * tabWidth - 0);
        float lineWidth = this.lineWidth;
        // The bar is bottomPadding thick and sits lineWidth above the bottom edge, moved down 1px.
        // Height 100, lineWidth 4 and padding 10 give y 87 to 97.
        float leftBottom = getHeight() - lineWidth - bottomPadding;
        float rightBottom = getHeight() - lineWidth;
        path.moveTo(left, leftBottom + 1);
        path.lineTo(right, leftBottom + 1);
        path.lineTo(right, rightBottom + 1);
        path.lineTo(left, rightBottom + 1);
        path.close();
        canvas.drawPath(path, indicatorPaint);
    }

    private String getTabTitle(int index) {
        String title = "title " + index;
        // Falls back to "title N" when no entry exists for that index.
        if (tabs != null && tabs.size() > index) {
            title = tabs.get(index).getTitle();
        }
        return title;
    }

    private int getTabIcon(int index) {
        int resId = 0;
        if (tabs != null && tabs.size() > index) {
            // The getFlags value is used as the top drawable resource id, and 0 means no icon.
            resId = tabs.get(index).getFlags();
        }
        return resId;
    }

    private boolean hasTabTip(int i) {
        boolean showTip = false;
        if (tabs != null && tabs.size() > i) {
            // keepAlive decides whether the tip dot starts visible.
            showTip = tabs.get(i).keepAlive;
        }
        return showTip;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
        // Redraws so the bar follows the new offset.
        this.invalidate();
    }

    public synchronized void selectTabIfChanged(int tab) {
        // When the tab is unchanged, this skips reselecting and moving the pager.
        if (this.selectedTab != tab) {
            setCurrentTab(tab);
            invalidate();
        }
    }

    public void setTabs(int current, List<MyZikaoIndicatorFragmentActivity.TabInfo> tabs, ViewPager viewPager) {
        this.removeAllViews();
        // Resetting to 0 before the children are rebuilt lets setCurrentTab deselect child 0 of
        // the new set. If current is out of range, no tab is marked selected.
        selectedTab = 0;
        this.viewPager = viewPager;
        this.tabs = tabs;
        // tabs must be non-null here.
        tabCount = tabs.size();
        for (int i = 0; i < tabCount; i++) {
            this.addTab(i, getTabTitle(i), getTabIcon(i), hasTabTip(i));
        }
        setCurrentTab(current);
        invalidate();
    }

    public void setTipVisible(int index, boolean visible) {
        // index must name an existing child, since getChildAt returns null otherwise.
        ImageView tips = (ImageView) getChildAt(index).findViewById(
                R.id.tab_title_tips);
        if (visible) {
            tips.setVisibility(VISIBLE);
        } else {
            tips.setVisibility(GONE);
        }
    }


    protected void addTab(int index, String text, int resId, boolean showTip) {
        View tabView;
        // The first two tabs use one layout and later tabs use the v2 layout.
        if(index<2) {
            tabView = inflater.inflate(R.layout.title_flow_indicator, this, false);
        }else {
            tabView = inflater.inflate(R.layout.title_flow_indicator_v2, this, false);
        }
        TextView textView = (TextView) tabView.findViewById(R.id.tab_title);
        badgeView = (TextView) tabView.findViewById(R.id.tab_shuzi);
        ImageView imageView = (ImageView) tabView
                .findViewById(R.id.tab_title_tips);
        if (this.textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        }
        // Only tab 1 shows the badge, with the "MySelfDindan" count from SpUtils. A count of 3
        // shows "3", and 0 hides it. INVISIBLE keeps the badge's space in the layout.
        if (index == 1) {
            Integer dindan = (Integer) SpUtils.get(
                    AppUtils.getAppContext(), "MySelfDindan", 0);
            if (dindan > 0) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText("" + dindan);
            } else {
                badgeView.setVisibility(View.INVISIBLE);
            }
        } else {
            badgeView.setVisibility(View.INVISIBLE);
        }
        textView.setText(text);
        if (resId > 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        }
        if (showTip) {
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(GONE);
        }
        tabView.setId(idBase + index);
        tabView.setOnClickListener(this);
        // Inflating with this view as the parent yields LinearLayout params, so the cast holds and
        // gravity applies once the view is added.
        LayoutParams params = (LinearLayout.LayoutParams) tabView
                .getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL;
        this.addView(tabView);
    }

    public void setDisplayedPage(int selectedTab) {
        // Changes only the index: no child is reselected, the pager does not move and nothing is
        // redrawn.
        this.selectedTab = selectedTab;
    }

    public void setChangeOnClick(boolean change) {
        changeOnClick = change;
    }

    public boolean getChangeOnClick() {
        return changeOnClick;
    }

    @Override
    public void onClick(View v) {
        // Ids not produced by addTab give an out-of-range index, which setCurrentTab rejects.
        setCurrentTab(v.getId() - idBase);
    }

    public int getTabCount() {
        // Counts the child views actually added, not the entries in the tab list.
        int count = this.getChildCount();
        return count;
    }

    public synchronized void setCurrentTab(int index) {
        // An out-of-range index returns with nothing changed.
        if (index < 0 || index >= getTabCount()) {
            return;
        }
        // The old child is deselected before selectedTab changes, so its text goes back to the
        // normal size.
        View oldView = this.getChildAt(selectedTab);
        oldView.setSelected(false);
        updateTextSize(oldView, false);
        selectedTab = index;
        View newView = this.getChildAt(selectedTab);
        newView.setSelected(true);
        updateTextSize(newView, true);
        // Selecting a tab hides its tip dot.
        newView.findViewById(R.id.tab_title_tips).setVisibility(View.GONE);
        TextView badgeView = (TextView) newView.findViewById(R.id.tab_shuzi);
        // The badge is re-read on each selection, so a changed stored count shows when tab 1 is
        // reselected.
        if (selectedTab == 1) {
            Integer dindan = (Integer) SpUtils.get(
                    AppUtils.getAppContext(), "MySelfDindan", 0);
            if (dindan > 0) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText("" + dindan);
            } else {
                badgeView.setVisibility(View.INVISIBLE);
            }
        } else {
            badgeView.setVisibility(View.INVISIBLE);
        }
        DebugLog.logInfo("当前选择的位置：：" + selectedTab);
        // Publishes the selection through a shared static field for other code to read.
        Constants.DefaultValueA = selectedTab;
        viewPager.setCurrentItem(selectedTab);
        invalidate();
    }

    private void updateTextSize(View view, boolean isSelectTab) {
        TextView tv = (TextView) view.findViewById(R.id.tab_title);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                isSelectTab ? this.selectedTextSize : textSize);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the strip itself gains focus, it passes focus to the selected child.
        if (v == this && hasFocus && getTabCount() > 0) {
            getChildAt(selectedTab).requestFocus();
            return;
        }
        if (hasFocus) {
            int i = 0;
            int numTabs = getTabCount();
            // A tab child that gains focus becomes the selected tab.
            while (i < numTabs) {
                if (getChildAt(i) == v) {
                    setCurrentTab(i);
                    break;
                }
                i++;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Sets the offset to match a pager already resting on the selected page, so onDraw gets
        // realOffset 0. For example, width 900, margin 0 and tab 2 give 1800. The viewPager must
        // already be set.
        if (scrollOffset == 0 && selectedTab != 0) {
            scrollOffset = (getWidth() + this.viewPager.getPageMargin())
                    * selectedTab;
        }
    }
}
