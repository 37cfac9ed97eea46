/*
 * Lets the user pick an exam entry from a three-level tree received in the intent extra
 * "dataChildren": top-level categories, their second-level entries, and the leaves under those.
 * The tree is flattened into a header-flagged list shown in a ListView with a sticky title, and
 * the top-level categories fill a horizontal strip and a popup grid. Scrolling the list updates
 * the sticky title and selectedId and posts childScrollTask to move the strip. Tapping the strip
 * or grid sets selectedId and posts categoryScrollTask to move the list; both tasks run through
 * scrollHandler. A search over leaf names swaps the list's data for filtered lists and hides the
 * strip, and tapping a leaf stores its ID under "examId" through SpUtils before uiHandler sets
 * result 100, starts MainActivity and finishes.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.adapter.MajorAdapter;
import cn.miteren.bean.STExamsBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HorizontalListView;
import cn.miteren.utils.ScreenSize;
import cn.miteren.utils.SpUtils;
import cn.miteren.zhuntiku.MainActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 专业选择
 */

public class ActivityMajorSelect extends Activity implements View.OnClickListener {
    /**
     * Last answer from InputMethodManager.isActive(); each keyboard-hiding path refreshes it just
     * before deciding whether to call hideSoftInputFromWindow.
     */
    private boolean imeActive;
    private EditText searchEdit;
    private TextView searchButton;
    private LinearLayout majorSelectArrow;
    private ListView majorListView;
    private GridView gridView;
    private HorizontalListView subjectStrip;
    private LinearLayout horizontalScrollLayout;
    private TextView gridTitleRight, stickyTitle;
    private ImageView backButton, searchIcon;
    private RelativeLayout emptyLayout;
    private InputMethodManager inputMethodManager;
    private MajorCategoryAdapter gridAdapter;
    private MajorListAdapter majorAdapter;
    private MajorAdapter subjectStripAdapter;
    private PopupWindow popupWindow;
    /**
     * Second-level entries in tree order, one per header row of displayItems; childScrollTask
     * searches it for selectedId to find which strip category to highlight.
     */
    private List<STExamsBean.Data.Children> selectableItems;
    /**
     * Every leaf in tree order; the search scans only this list, so header and category names
     * never match a query.
     */
    private List<STExamsBean.Data.Children> allLeafItems;
    /**
     * Rows for normal mode: each second-level entry followed by its leaves. It stays index-aligned
     * with titleFlags, whose true marks a header row, and both are filled once in loadData.
     */
    private List<STExamsBean.Data.Children> displayItems;
    private List<Boolean> titleFlags;
    /**
     * Rows for search mode, index-aligned with searchTitleFlags in the same way; both are cleared
     * and rebuilt on each search tap.
     */
    private List<STExamsBean.Data.Children> searchResults;
    private List<Boolean> searchTitleFlags;
    private int stickyIndex = 0;
    /**
     * In mode 1 the list adapter reads searchResults, so onScroll indexes searchResults and
     * searchTitleFlags instead of the normal lists.
     */
    private int searchMode = 0; // 0=普通模式，1=搜索模式
    private CustomToast toastUtil;
    /**
     * The received tree; its index order is shared by the strip, the popup grid and childPosition.
     */
    private List<STExamsBean.Data.Children> dataChildren;
    /**
     * ID the tracking runnables look for: a top-level category ID after a strip or grid tap, or a
     * second-level entry ID set from onScroll.
     */
    private String selectedId;
    /**
     * Last positions found by categoryScrollTask and childScrollTask; when a tracking task finds
     * no match, the previous value is used again.
     */
    int categoryPosition, childPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_major_select);
        majorSelectArrow = (LinearLayout) findViewById(R.id.ll_major_select_jiantou);
        majorSelectArrow.setOnClickListener(this);
        stickyTitle = (TextView) findViewById(R.id.zhuanyeitem_majortitle_text);
        majorListView = (ListView) findViewById(R.id.lv_major);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_zhuanye_no);
        subjectStrip = (HorizontalListView) findViewById(R.id.hs);
        searchButton = (TextView) findViewById(R.id.textview_sousuotitle_right);
        searchEdit = (EditText) findViewById(R.id.et_sousuo_context);
        horizontalScrollLayout = (LinearLayout) findViewById(R.id.ll_HorizontalScroll);
        backButton = (ImageView) findViewById(R.id.imageview_sousuotitle_back);
        searchIcon = (ImageView) findViewById(R.id.sousuo_iv);
        searchIcon.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.sousuo_magnifier), R.attr.colorTheme));
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // The lists are created before loadData, so the adapters built there and the scroll
        // listener always have non-null lists to read, even when loading fails.
        displayItems = new ArrayList<STExamsBean.Data.Children>();
        titleFlags = new ArrayList<Boolean>();
        selectableItems = new ArrayList<STExamsBean.Data.Children>();
        allLeafItems = new ArrayList<STExamsBean.Data.Children>();
        searchTitleFlags = new ArrayList<Boolean>();
        searchResults = new ArrayList<STExamsBean.Data.Children>();
        toastUtil = new CustomToast(this);
        // Used by the strip's touch listener, the list's scroll listener and onClick to hide the
        // soft keyboard against searchButton's window token.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        loadData();
    }

    private void loadData() {
        // Any exception while reading or flattening the extra is caught and ignored, leaving the
        // lists filled as far as the loop got; the list's scroll listener is attached after the
        // try block in every case.
        try {
            // 接收传递过来的值
            dataChildren = (List) getIntent().getSerializableExtra("dataChildren");
            DebugLog.logInfo("传递的值dataChildren::" + dataChildren.size() + "值：" + dataChildren.toString());
            if (dataChildren.size() > 0 && dataChildren != null) {
                emptyLayout.setVisibility(View.GONE);
                // Flattening example: a category holding entry X with leaves x1 and x2 and entry Y
                // with leaf y1 gives displayItems [X, x1, x2, Y, y1] and titleFlags [true, false,
                // false, true, false]; X and Y also go to selectableItems and x1, x2, y1 to
                // allLeafItems. Top-level categories get no row of their own.
                for (int i = 0; i < dataChildren.size(); i++) {
                    for (int j = 0; j < dataChildren.get(i).Children.size(); j++) {
                        displayItems.add(dataChildren.get(i).Children.get(j));
                        selectableItems.add(dataChildren.get(i).Children.get(j));
                        titleFlags.add(true);
                        for (int z = 0; z < dataChildren.get(i).Children.get(j).Children.size(); z++) {
                            displayItems.add(dataChildren.get(i).Children.get(j).Children.get(z));
                            titleFlags.add(false);
                            allLeafItems.add(dataChildren.get(i).Children.get(j).Children.get(z));
                        }
                    }
                }
                // The adapter keeps references to displayItems and titleFlags, not copies, so
                // later setData calls only swap which pair of lists it reads.
                majorAdapter = new MajorListAdapter(ActivityMajorSelect.this, displayItems, titleFlags);
                majorListView.setAdapter(majorAdapter);
                // Strip item positions match dataChildren indexes, which the item click and
                // childScrollTask rely on.
                subjectStripAdapter = new MajorAdapter(ActivityMajorSelect.this, dataChildren);
                subjectStrip.setAdapter(subjectStripAdapter);
                // 大类滑动条
                subjectStrip.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        imeActive = inputMethodManager.isActive();
                        if (imeActive) {
                            inputMethodManager.hideSoftInputFromWindow(searchButton.getWindowToken(), 0);
                        }
                        // Returning false leaves the touch unconsumed, so the strip still scrolls
                        // and delivers item clicks after the keyboard is hidden.
                        return false;
                    }
                });
                // 滑动条的Item点击监听
                subjectStrip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Highlights the tapped category, then categoryScrollTask jumps the list
                        // to the first row whose ParentID equals this category's ID.
                        subjectStripAdapter.setSelectedPosition(position);
                        subjectStripAdapter.notifyDataSetChanged();
                        selectedId = dataChildren.get(position).ID;
                        startCategoryTracking();
                    }
                });
            } else {
                // With an empty tree only the empty-state layout shows and no adapter is set.
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {

        }
        // listView的滚动监听
        majorListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // 当滚动的状态改变时调用的方法
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                imeActive = inputMethodManager.isActive();
                if (imeActive) {
                    inputMethodManager.hideSoftInputFromWindow(searchButton.getWindowToken(), 0);
                }
            }

            /**
             * 滚动时回调。
             * firstVisibleItem代表窗口算起第一个可见项的索引
             * visibleItemCount：当前能看到的Item的总数（取决于ListView在窗口中所占区域的大小）
             * totalItemCount:代表ListView的总item数。
             * stickyTitle始终贴在listview的顶部，下一项是标题时按其位置上移stickyTitle。
             * */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 代表窗口算起第一个可见项的索引
                DebugLog.logInfo("firstVisibleItem:" + firstVisibleItem);
                // 当前能看到的Item的总数（取决于ListView在窗口中所占区域的大小）
                DebugLog.logInfo("visibleItemCount:" + visibleItemCount);
                // 代表ListView的总item数
                DebugLog.logInfo("totalItemCount:" + totalItemCount);
                if (searchMode == 0) {
                    // 首先判断firstVisibleItem有没有超出list的范围
                    if (firstVisibleItem < displayItems.size()) {
                        // titleMoved is the top margin for stickyTitle; it stays 0 unless the row
                        // after the first visible one is a header, so the next header can push the
                        // sticky title up.
                        int titleMoved = 0;
                        // visibleItemCount：当前能看到的Item的总数（取决于ListView在窗口中所占区域的大小）
                        if (visibleItemCount > 0) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stickyTitle.getLayoutParams(); // 获取当前布局stickyTitle的params
                            // 获取一个相对于这个布局View<一排条目>
                            View firstLeafChild = view.getChildAt(1);
                            // 计算标签移动和调整stickyHeader高度。
                            // With one row visible there is no second child, and the last row has no
                            // next row.
                            if (visibleItemCount > 1 && firstVisibleItem + 1 < displayItems.size() && displayItems.get(firstVisibleItem + 1).isTitle()) {
                                // Example: with rows 60 px high and the second visible row's top
                                // at 40 px, 40 - 60 = -20, so the sticky title is drawn 20 px
                                // above its place and slides off as the next header arrives. Once
                                // that header is first, the row after it is a leaf and the margin
                                // returns to 0.
                                titleMoved = firstLeafChild.getTop() - firstLeafChild.getHeight(); // Judging where the title item is.
                            }
                            // A header at the top sets the sticky text and selectedId directly,
                            // and the strip is made to follow. A leaf at the top finds its header
                            // as the entry whose children contain it.
                            if (titleFlags.get(firstVisibleItem)) {
                                // Scrolling onto a header makes its ID the selectedId and posts
                                // childScrollTask, so the strip highlights that header's category.
                                // onScroll fires repeatedly, and startChildTracking replaces any
                                // pending task, so at most one waits.
                                stickyIndex = firstVisibleItem;
                                stickyTitle.setText(displayItems.get(firstVisibleItem).Name); // 覆盖的输出
                                // 动态设置layoutParams的左、上、右、下的margins
                                layoutParams.setMargins(0, titleMoved, 0, 0);
                                stickyTitle.setLayoutParams(layoutParams); // 重置当前布局stickyTitle的params
                                selectedId = displayItems.get(firstVisibleItem).ID;
                                startChildTracking();
                            } else {
                                // List.contains uses the bean's equals; every entry whose children
                                // contain the row updates the title and selectedId, and each match
                                // reposts childScrollTask.
                                for (int j = 0; j < dataChildren.size(); j++) {
                                    for (int i = 0; i < dataChildren.get(j).Children.size(); i++) {
                                        if (dataChildren.get(j).Children.get(i).Children.contains(displayItems.get(firstVisibleItem))) {
                                            stickyTitle.setText(dataChildren.get(j).Children.get(i).Name);
                                            layoutParams.setMargins(0, titleMoved, 0, 0);
                                            stickyTitle.setLayoutParams(layoutParams);
                                            selectedId = dataChildren.get(j).Children.get(i).ID;
                                            startChildTracking();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (searchMode == 1) {
                    // Search mode only updates the sticky title: selectedId and the strip are left
                    // alone, since the strip is hidden while results show.
                    if (firstVisibleItem < searchResults.size()) {
                        int titleMoved = 0;
                        if (visibleItemCount > 0) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stickyTitle.getLayoutParams();
                            View firstLeafChild = view.getChildAt(1);
                            // 计算标签移动和调整stickyHeader高度。
                            if (visibleItemCount > 1 && firstVisibleItem + 1 < searchResults.size() && searchResults.get(firstVisibleItem + 1).isTitle()) {
                                titleMoved = firstLeafChild.getTop() - firstLeafChild.getHeight(); // Judging where the title item is.
                            }
                            if (searchTitleFlags.get(firstVisibleItem)) {
                                stickyIndex = firstVisibleItem;
                                stickyTitle.setText(searchResults.get(firstVisibleItem).Name); // 覆盖的输出
                                layoutParams.setMargins(0, titleMoved, 0, 0);
                                stickyTitle.setLayoutParams(layoutParams);
                            } else {
                                for (int j = 0; j < dataChildren.size(); j++) {
                                    for (int i = 0; i < dataChildren.get(j).Children.size(); i++) {
                                        if (searchResults.get(firstVisibleItem).ParentID.equals(dataChildren.get(j).Children.get(i).ParentID)) {
                                            stickyTitle.setText(dataChildren.get(j).Children.get(i).Name);
                                            layoutParams.setMargins(0, titleMoved, 0, 0);
                                            stickyTitle.setLayoutParams(layoutParams);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_major_select_jiantou:
                imeActive = inputMethodManager.isActive();
                if (imeActive) {
                    inputMethodManager.hideSoftInputFromWindow(searchButton.getWindowToken(), 0);
                }
                // Hides the keyboard first, then opens or closes the category grid popup.
                toggleGridPopup(v);
                break;
            case R.id.imageview_sousuotitle_back:
                finish();
                break;
            case R.id.textview_sousuotitle_right:
                imeActive = inputMethodManager.isActive();
                if (imeActive) {
                    inputMethodManager.hideSoftInputFromWindow(searchButton.getWindowToken(), 0);
                }
                searchEdit.clearFocus();  // 搜索完成后取消输入框焦点
                // Clearing here also empties what the adapter shows if a previous search is still
                // bound, so each branch below rebinds the adapter.
                searchTitleFlags.clear();
                searchResults.clear();
                searchMode = 1;
                // Matching is String.contains on each leaf Name, so it is case-sensitive and the
                // query is used as typed, spaces included.
                String input = searchEdit.getText().toString();
                String sMiddle = "";
                String gMiddle = "";
                // Matching leaves are joined into comma-terminated strings: leaves a1 and b3, both
                // under parent c2, give sMiddle "a1,b3," and gMiddle "c2,c2,". Repeated parents
                // are kept.
                for (int i = 0; i < allLeafItems.size(); i++) {
                    if (allLeafItems.get(i).Name.contains(input)) {
                        sMiddle = sMiddle + allLeafItems.get(i).ID + ",";
                        gMiddle = gMiddle + allLeafItems.get(i).ParentID + ",";
                    }
                }
                // Empty input is tested only after the loop; every Name contains the empty string,
                // so sMiddle would be non-empty, which is why this branch must come before the
                // no-match test. It restores normal mode, the strip and the full list.
                if (TextUtils.isEmpty(input)) {
                    searchMode = 0;
                    horizontalScrollLayout.setVisibility(View.VISIBLE); // 显示大类滑动条
                    majorAdapter.setData(ActivityMajorSelect.this, displayItems, titleFlags);
                    majorAdapter.notifyDataSetChanged();
                } else if (TextUtils.isEmpty(sMiddle)) {
                    searchMode = 0;
                    toastUtil.showToast("没有相关专业");
                    // The results of an earlier search were cleared above, so the full list and the
                    // category strip come back, as after a cleared search.
                    if (majorAdapter != null) {
                        horizontalScrollLayout.setVisibility(View.VISIBLE);
                        majorAdapter.setData(ActivityMajorSelect.this, displayItems, titleFlags);
                        majorAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Both the joined strings and the IDs checked against them with AppUtils.hasId
                    // are lowercased.
                    String stringMiddle = sMiddle.toLowerCase();
                    String categoryMiddle = gMiddle.toLowerCase();
                    if (dataChildren.size() > 0 && dataChildren != null) {
                        for (int i = 0; i < dataChildren.size(); i++) {
                            // Only top-level categories whose ID appears among the matched leaves'
                            // ParentIDs are scanned.
                            if (AppUtils.hasId(categoryMiddle, dataChildren.get(i).ID.toLowerCase())) {
                                // Each second-level entry of a kept category is added as a header,
                                // followed by its leaves whose IDs occur in the joined leaf IDs. An
                                // entry with no such leaves is left out.
                                for (int k = 0; k < dataChildren.get(i).Children.size(); k++) {
                                    // Example: with 4 rows already in the results the header goes
                                    // in at index 4; if no leaf follows, the size is 5 = 4 + 1, so
                                    // the header and its flag are removed again. The int argument
                                    // selects List.remove(int index), not remove(Object), which
                                    // matters for the Boolean list.
                                    int headerIndex = searchResults.size();
                                    searchResults.add(dataChildren.get(i).Children.get(k));
                                    searchTitleFlags.add(true);
                                    for (int j = 0; j < dataChildren.get(i).Children.get(k).Children.size(); j++) {
                                        if (AppUtils.hasId(stringMiddle, dataChildren.get(i).Children.get(k).Children.get(j).ID.toLowerCase())) {
                                            searchResults.add(dataChildren.get(i).Children.get(k).Children.get(j));
                                            searchTitleFlags.add(false);
                                        }
                                    }
                                    if (searchResults.size() == headerIndex + 1) {
                                        searchResults.remove(headerIndex);
                                        searchTitleFlags.remove(headerIndex);
                                    }
                                }
                            }
                        }
                        // The strip's positions do not match the result rows, so it is hidden
                        // while results are bound, and the list then jumps to the first result.
                        horizontalScrollLayout.setVisibility(View.GONE); // 隐藏大类滑动条
                        majorAdapter.setData(ActivityMajorSelect.this, searchResults, searchTitleFlags);
                        majorAdapter.notifyDataSetChanged();
                        majorListView.setSelection(0);
                    }
                }
                break;
        }

    }

    /**
     * Only message 1 is handled, sent by a leaf tap after examId is saved. The adapter is rebound
     * to the full list, result code 100 is set, MainActivity is started and this activity
     * finishes.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    majorAdapter.setData(ActivityMajorSelect.this, displayItems, titleFlags);
                    majorAdapter.notifyDataSetChanged();
                    setResult(100);
                    Intent intent = new Intent(ActivityMajorSelect.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

    /**
     * Binds either the normal or the search row lists: a true flag draws a header row with no
     * check mark, a false flag a selectable leaf row.
     */
    class MajorListAdapter extends BaseAdapter {
        private Context context;
        private List<STExamsBean.Data.Children> items;
        private List<Boolean> flags;
        private int sizeCache;

        public MajorListAdapter(Context context, List<STExamsBean.Data.Children> items, List<Boolean> flags) {
            this.context = context;
            this.items = items;
            this.flags = flags;
        }

        @Override
        public int getCount() {
            if (items.size() <= 0 && items == null) {
                return 0;
            } else {
                return items.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MajorHolder majorHolder = null;
            // Rows are recycled through the tag-held MajorHolder, so each bind sets visibility,
            // image and color again rather than relying on the inflated defaults.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_major_zhuanye, null);
                majorHolder = new MajorHolder();
                majorHolder.nameView = (TextView) convertView.findViewById(R.id.tv_zhuanyeitem_majorname);
                majorHolder.checkView = (ImageView) convertView.findViewById(R.id.iv_zhuanyeitem_select);
                convertView.setTag(majorHolder);
            } else {
                majorHolder = (MajorHolder) convertView.getTag();
            }
            majorHolder.checkView.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.major_select), R.attr.colorTheme));
            if (flags.get(position)) {
                // 专业大类名显示样子
                (convertView).setBackgroundResource(R.color.zhunyecolor);
                DebugLog.logInfo("listview专业名字：" + items.get(position).Name);
                majorHolder.nameView.setText(items.get(position).Name);
                majorHolder.checkView.setVisibility(View.GONE);
            } else {
                majorHolder.checkView.setVisibility(View.VISIBLE);
                // 专业小类名显示样子
                (convertView).setBackgroundResource(com.lecloud.skin.R.color.white);
                // The stored examId is read on every leaf bind, so the row matching the last saved
                // choice gets the accent color and check mark; when the stored value is empty, no
                // row is marked.
                String examId = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
                if (!TextUtils.isEmpty(examId) && (items.get(position).ID).equals(examId)) {
                    majorHolder.nameView.setTextColor(AppUtils.getColor(R.color.colorAccount));
                    majorHolder.nameView.setText(items.get(position).Name);
                    majorHolder.checkView.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.major_select), R.attr.colorTheme));
                    majorHolder.checkView.setVisibility(View.VISIBLE);
                } else {
                    majorHolder.nameView.setTextColor(AppUtils.getColor(R.color.txt_default6));
                    majorHolder.nameView.setText(items.get(position).Name);
                    majorHolder.checkView.setVisibility(View.GONE);
                }

            }
            // The click listener is replaced on each bind so it captures this bind's position and
            // holder; header rows ignore taps because their flag is true.
            final MajorHolder clickHolder = majorHolder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!flags.get(position)) {
                        // 写入选中的考试ID
                        SpUtils.put(context, "examId", items.get(position).ID);
                        clickHolder.nameView.setTextColor(AppUtils.getColor(R.color.colorAccount));
                        clickHolder.checkView.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.major_select), R.attr.colorTheme));
                        clickHolder.checkView.setVisibility(View.VISIBLE);
                        // Message.obtain takes a pooled message; sending it through uiHandler
                        // defers the result and navigation to a later pass of the main loop, after
                        // this click returns.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        uiHandler.sendMessage(msg);
                    }
                }
            });
            return convertView;
        }

        /**
         * Swaps the lists by reference; callers follow with notifyDataSetChanged, and the two
         * lists must stay the same length since getView indexes both by position.
         */
        private void setData(Context context, List<STExamsBean.Data.Children> items, List<Boolean> flags) {
            this.context = context;
            this.items = items;
            this.flags = flags;
        }

        class MajorHolder {
            public TextView nameView;

            private ImageView checkView;
        }
    }

    private void toggleGridPopup(View v) {
        // A null or hidden popupWindow means no popup is shown. Every dismiss here also clears the field, so
        // the next arrow tap opens the popup again.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            showGridPopup(v);
        }
    }

    /**
     * Builds a new grid view and adapter each time it opens; the popup spans the full screen width
     * and the screen height less the status bar, and is placed just below the status bar.
     */
    protected void showGridPopup(View v) {
        // 获取屏幕的宽高
        ScreenSize screenSize = new ScreenSize(this);
        View gridViewPopupWin = LayoutInflater.from(this).inflate(R.layout.activity_major_gridview, null);
        gridView = (GridView) gridViewPopupWin.findViewById(R.id.liebie_lv_major);
        gridTitleRight = (TextView) gridViewPopupWin.findViewById(R.id.tvleibie_title_right);
        try {
            gridAdapter = new MajorCategoryAdapter(ActivityMajorSelect.this, dataChildren);
            gridView.setAdapter(gridAdapter);
        } catch (Exception ex) {

        }
        // The last argument, true, makes the popup focusable. Example: a 1080 x 1920 screen with a
        // 63 px status bar gives a 1080 x 1857 popup placed at y = 63.
        popupWindow = new PopupWindow(gridViewPopupWin, screenSize.getWidth(), screenSize.getHeight() - getStatusBarHeight(), true);
        // 动画效果
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // With clipping off, the window is placed by the given size and offset instead of being
        // fitted inside the screen bounds.
        popupWindow.setClippingEnabled(false);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, getStatusBarHeight());
        gridTitleRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title-right view closes the popup; clearing the field keeps
                // toggleGridPopup's null check in step.
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }

    /**
     * 获取状态栏的高度
     *
     * @return 状态栏高度，取不到时为0
     **/
    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimen, which leaves the result at
        // 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 大类的adapter
     */

    class MajorCategoryAdapter extends BaseAdapter {
        private Context context;
        /**
         * The same list as dataChildren, so a grid position is also the strip position and the
         * dataChildren index.
         */
        private List<STExamsBean.Data.Children> items;

        public MajorCategoryAdapter(Context context, List<STExamsBean.Data.Children> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            if (items.size() <= 0 && items == null) {
                return 0;
            } else {
                return items.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CategoryHolder leilieHolder = null;
            if (convertView == null) {
                leilieHolder = new CategoryHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_majorleilie_select, null);
                leilieHolder.icon = (ImageView) convertView.findViewById(R.id.item_leilieiv);
                leilieHolder.title = (TextView) convertView.findViewById(R.id.item_leiliename);
                convertView.setTag(leilieHolder);
            } else {
                leilieHolder = (CategoryHolder) convertView.getTag();
            }
            leilieHolder.title.setText(items.get(position).Name);
            DebugLog.logInfo("图片：：" + items.get(position).Ico);
            // Ico is handed to Universal Image Loader, which loads it into the row's icon view
            // asynchronously.
            ImageLoader.getInstance().displayImage(items.get(position).Ico, leilieHolder.icon);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap closes the popup, highlights the same position in the strip, resets
                    // searchMode to normal and posts categoryScrollTask for that category.
                    popupWindow.dismiss();
                    popupWindow = null;
                    subjectStripAdapter.setSelectedPosition(position);
                    subjectStripAdapter.notifyDataSetChanged();
                    selectedId = dataChildren.get(position).ID;
                    searchMode = 0;
                    startCategoryTracking();
                }
            });
            return convertView;
        }

        class CategoryHolder {
            public ImageView icon;
            public TextView title;
        }
    }

    /**
     * Start tracking the position of the list.
     */
    public void startCategoryTracking() {
        // Cancelling both tasks first means a strip or grid tap overrides any pending list-driven
        // strip update; postDelayed with 0 still runs the task on a later pass of the main loop,
        // after the current event.
        stopTracking();
        scrollHandler.postDelayed(categoryScrollTask, 0);
    }

    /**
     * Start tracking the position of the list.
     */
    public void startChildTracking() {
        // Same pattern for list-driven updates: onScroll calls this many times in a row, and each
        // call replaces the pending task rather than adding one.
        stopTracking();
        scrollHandler.postDelayed(childScrollTask, 0);
    }

    /**
     * Stop tracking the position of the list.
     */
    public void stopTracking() {
        scrollHandler.removeCallbacks(childScrollTask);
        scrollHandler.removeCallbacks(categoryScrollTask);
    }

    /**
     * Created with the no-argument constructor during activity construction, so it runs on the
     * main thread's looper; any message it receives cancels both tracking tasks.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            scrollHandler.removeCallbacks(childScrollTask);
            scrollHandler.removeCallbacks(categoryScrollTask);
        }
    };

    /**
     * Tracks the position of the major category.
     */
    Runnable categoryScrollTask = new Runnable() {
        @Override
        public void run() {
            // Finds the first row whose ParentID equals selectedId; with no match,
            // categoryPosition keeps its last value and the list jumps there.
            for (int i = 0; i < displayItems.size(); i++) {
                if (selectedId.equals(displayItems.get(i).ParentID)) {
                    categoryPosition = i;
                    break;
                }
            }
            majorListView.setSelection(categoryPosition);
            // The 30 ms repost is removed by the stopTracking call right after it, so each start
            // runs this task once.
            scrollHandler.postDelayed(categoryScrollTask, 30);
            stopTracking();
        }
    };


    /**
     * Tracks the position of the subcategory.
     */
    Runnable childScrollTask = new Runnable() {

        @Override
        public void run() {
            // Any exception ends this run without updating the strip.
            try {
                for (int i = 0; i < selectableItems.size(); i++) {
                    // childPosition is an index into dataChildren, the strip's items, found from the
                    // matched entry's ParentID. With no match it keeps its previous value.
                    if (selectedId.equals(selectableItems.get(i).ID)) {
                        for (int k = 0; k < dataChildren.size(); k++) {
                            if (dataChildren.get(k).ID.equals(selectableItems.get(i).ParentID)) {
                                childPosition = k; // 滑动条的当前位置
                                break;
                            }
                        }
                        break;
                    }
                }
                // The highlight is set before the strip moves, so notifyDataSetChanged below
                // redraws the right item.
                subjectStripAdapter.setSelectedPosition(childPosition);
                DebugLog.logInfo("数量：" + (subjectStrip.getLastVisiblePosition() - subjectStrip.getFirstVisiblePosition() + 1));
                DebugLog.logInfo("getLastVisiblePosition数量：" + subjectStrip.getLastVisiblePosition());
                DebugLog.logInfo("getFirstVisiblePosition数量：" + (subjectStrip.getFirstVisiblePosition() + 1));
                DebugLog.logInfo("数量没有加1：：" + (subjectStrip.getLastVisiblePosition() - subjectStrip.getFirstVisiblePosition()));
                DebugLog.logInfo("HorizontalScrollPotion::" + childPosition);
                // The strip's first and last visible positions are read here; the span used below
                // is last minus first, read from the strip at each call.
                int HorizontalVisibleCout = subjectStrip.getLastVisiblePosition();
                int HorizontalFirstVisiblePosition = subjectStrip.getFirstVisiblePosition();
                // If the target lies past the last visible item, setSelection gets target + span +
                // 1. Example: first 0, last 3, target 5 gives 5 + 3 + 1 = 9.
                if (childPosition != HorizontalVisibleCout) {
                    if (childPosition > HorizontalVisibleCout) {
                        subjectStrip.setSelection((childPosition + (subjectStrip.getLastVisiblePosition() - subjectStrip.getFirstVisiblePosition()) + 1));
                    }
                }
                // Any target after the first visible item then gets setSelection(target - span +
                // 1). Example: first 2, last 5, target 4 skips the block above because 4 is not
                // past 5, and calls setSelection(4 - 3 + 1) = 2; a target at or before the first
                // visible item leaves the strip where it is.
                if (childPosition > HorizontalFirstVisiblePosition) {
                    subjectStrip.setSelection((childPosition - (subjectStrip.getLastVisiblePosition() - subjectStrip.getFirstVisiblePosition()) + 1));
                }
                subjectStripAdapter.notifyDataSetChanged();
                // As in categoryScrollTask, stopTracking removes this repost at once, so each
                // start runs the task once.
                scrollHandler.postDelayed(childScrollTask, 30);
                stopTracking();
            } catch (Exception ex) {

            }
        }
    };

}
