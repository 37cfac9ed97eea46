/*
 * Lets the user choose one current subject and writes it to shared preferences under "subjectId",
 * "subjectName" and "subjectGroupId" before finishing with result 0. Input comes from Intent
 * extras: a GetSubjectsId object and parallel name and ID lists. When the object's Message is
 * "group", groupListView lists groups through GroupAdapter and childListView lists the highlighted
 * group's children through ChildItemAdapter. The two adapters share the childNames and childIds
 * lists and the highlighted-row field position. Otherwise only groupListView is shown, backed by
 * ChildSubjectAdapter over the flat lists. confirmSelection and sortByValue save a multi-subject
 * selection the same way as the multi-select screen.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.GetSubjectsId;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 题本 二级科目列表
 */
public class Activity_ZhentiTitle_Children extends Activity implements View.OnClickListener {
    /**
     * 标题栏
     */
    private TitleBar titleBar;

    /**
     * ListView
     */
    private ListView topListView;
    private ListView groupListView;
    private ListView childListView;
    /**
     * 等待动画
     */
    private LoadingDialog loadingDialog;
    /**
     * 适配器
     */
    private GroupAdapter groupAdapter;
    private ChildItemAdapter childItemAdapter;
    /**
     * 数据
     */
    ArrayList<String> subjectNames;
    ArrayList<String> subjectIds;
    /**
     * Read from the extra keyed "cn.miteren.bean.GetSubjectsId". onCreate reads its Data list
     * before any null or size check.
     */
    GetSubjectsId subjectsData;
    /**
     * 分组id
     */
    private String groupId;
    /**
     * Holds the index of the highlighted row in groupListView. It starts at 0 to match the
     * children that onCreate loads from the first group.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.item_zhenti_popwindown_children);
        loadingDialog = new LoadingDialog(Activity_ZhentiTitle_Children.this);

        subjectsData = (GetSubjectsId) getIntent().getSerializableExtra("cn.miteren.bean.GetSubjectsId");
        //数据初始化；
        subjectNames = new ArrayList<>();
        subjectIds = new ArrayList<>();
        subjectNames = getIntent().getStringArrayListExtra("subjectName"); //列表数据集
        subjectIds = getIntent().getStringArrayListExtra("subjectId");//列表数据集
        //控件初始化；
        childListView = (ListView) findViewById(R.id.item_zhenti_lv_children);
        // The child list starts hidden and is made visible only when a grouped entry with children
        // is found below.
        childListView.setVisibility(View.GONE);
        groupListView = (ListView) findViewById(R.id.item_zhenti_lv);
        // Preloads the first group's children so the right-hand list matches highlighted row 0.
        // This runs outside the try block, so Data needs at least one element whose Children list
        // is non-null.
        childNames.clear();
        childIds.clear();
        for (int i = 0; i < subjectsData.Data.get(0).Children.size(); i++) {
            childNames.add(subjectsData.Data.get(0).Children.get(i).Name);
            childIds.add(subjectsData.Data.get(0).Children.get(i).ID);
        }
        // The first group's ID goes into the initial ChildItemAdapter and is saved as
        // "subjectGroupId" when one of its children is picked.
        groupId = subjectsData.Data.get(0).ID;
        try {
            // Message "group" selects the two-list layout, and any other value the flat one. An
            // exception anywhere in this block is swallowed and leaves the lists as set up so far.
            if (subjectsData.Message.equals("group")) {
                // Both adapters are attached once any group has children. If no group has any,
                // childListView stays hidden and groupListView gets no adapter.
                for (int i = 0; i < subjectsData.Data.size(); i++) {
                    if (subjectsData.Data.get(i).Children != null && subjectsData.Data.get(i).Children.size() > 0) {
                        childListView.setVisibility(View.VISIBLE);
                        groupAdapter = new GroupAdapter(subjectNames, subjectsData);
                        groupListView.setAdapter(groupAdapter);
                        childItemAdapter = new ChildItemAdapter(childNames, childIds, groupId);
                        childListView.setAdapter(childItemAdapter);
                    }
                }

            } else {
                childListView.setVisibility(View.GONE);
                // In flat mode one list shows subjectNames, and a tap saves the matching entry of
                // subjectIds.
                groupListView.setAdapter(new ChildSubjectAdapter(subjectNames, subjectIds));
            }
        } catch (Exception e) {

        }
        initTitleBar();
    }

    /**
     * Filled by sortByValue with the selected IDs in ascending row position.
     */
    private ArrayList<String> userKemuIDs = new ArrayList<>();
    /**
     * 用户选择的科目id
     */
    private Map<String, Integer> userKemuPositions = new HashMap<>();

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; it closes the screen without writing any
        // preferences.
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
        }
    }

    /**
     * 完成选择；
     */
    public void confirmSelection() {
        loadingDialog.showLoading(R.string.msg_load_ing);
        // Moves the IDs recorded in userKemuPositions into userKemuIDs, ordered by position,
        // before the emptiness check.
        sortByValue(userKemuPositions);
        if (userKemuIDs.size() > 0) {
            // The saved "userKemuId" list is cleared first, so the loop writes the current IDs in
            // place of the old ones.
            SpUtils.remove(AppUtils.getAppContext(), "userKemuId");
            for (int i = 0; i < userKemuIDs.size(); i++) {
                SpUtils.addValue(userKemuIDs.get(i).toString(), AppUtils.getAppContext(), "userKemuId");
                DebugLog.logInfo("-----保存的数据ID---" + userKemuIDs.toString());
            }
            setResult(0);
            finish();
        } else {
            Toast.makeText(AppUtils.getAppContext(), "至少选择一个", Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
        }
    }

    /**
     * Sorts the map's entries by their Integer value, ascending, and appends each key to
     * userKemuIDs in that order; e.g. {p:3, q:0} appends q then p.
     */
    private void sortByValue(Map<String, Integer> map) {
        List<Map.Entry<String, Integer>> list = new ArrayList<>(
                map.entrySet());
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareEntries((Map.Entry<String, Integer>) o1, (Map.Entry<String, Integer>) o2);
            }

            public int compareEntries(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                return o1.getValue() - o2.getValue();
            }
        });
        Map m = new LinkedHashMap();
        for (int i = 0; i < list.size(); i++) {

            userKemuIDs.add(list.get(i).getKey());
            m.put(list.get(i).getKey(), list.get(i).getValue());
        }
    }

    /**
     * 主科目的适配器
     */
    public class GroupAdapter extends BaseAdapter {
        /**
         * Group names come from subjectNames, while a click reads subjectsData.Data at the same
         * index, so the two must line up row for row.
         */
        List<String> groupKemuNames;
        GetSubjectsId subjectsData;

        GroupAdapter(List<String> topKemu, GetSubjectsId data) {
            groupKemuNames = topKemu;
            this.subjectsData = data;
        }

        @Override
        public int getCount() {
            return groupKemuNames.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            GroupViewHolder holder;
            if (view == null) {
                holder = new GroupViewHolder();
                view = LayoutInflater.from(Activity_ZhentiTitle_Children.this).inflate(R.layout.item_mainkemu1, null);
                holder.nameView = (TextView) view.findViewById(R.id.tv_kemu_title1);
                view.setTag(holder);
            } else {
                holder = (GroupViewHolder) view.getTag();
            }
            // The whole list is painted grey. The row at position gets the theme's colorData
            // background and colorAccount text, and every other row gets grey with the default
            // text colour.
            groupListView.setBackgroundColor(Color.parseColor("#eeeeee"));
            try {
                if (i == position) {
                    holder.nameView.setTextColor(AppUtils.getColor(R.color.colorAccount));
                    view.setBackgroundColor(AppUtils.resolveThemeAttr(AppUtils.getAppContext(), R.attr.colorData));
                } else {
                    view.setBackgroundColor(Color.parseColor("#eeeeee"));
                    holder.nameView.setTextColor(AppUtils.resolveThemeAttr(AppUtils.getAppContext(), R.attr.colorTextDefault));
                }
            } catch (Exception e) {

            }
            holder.nameView.setText(groupKemuNames.get(i).toString());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Records the tapped row as highlighted. notifyDataSetChanged then redraws
                    // every row, so the previous highlight is cleared.
                    position = i;
                    notifyDataSetChanged();
                    try {
                        if (subjectsData.Message.equals("group")) {
                            // A group with children refills the shared childNames and childIds in
                            // place and attaches a new ChildItemAdapter carrying that group's ID.
                            // A group without children leaves the previous child list showing;
                            // e.g. tapping row 2 whose entry has three children shows those three
                            // names.
                            if (subjectsData.Data.get(i).Children != null & subjectsData.Data.get(i).Children.size() > 0) {
                                childNames.clear();
                                childIds.clear();
                                for (int j = 0; j < subjectsData.Data.get(i).Children.size(); j++) {
                                    childNames.add(subjectsData.Data.get(i).Children.get(j).Name);
                                    childIds.add(subjectsData.Data.get(i).Children.get(j).ID);
                                }
                                childListView.setAdapter(new ChildItemAdapter(childNames, childIds, subjectsData.Data.get(i).ID));
                            }

                        } else {
                            // Outside group mode, a tap saves this row's entry and finishes at
                            // once instead of opening a child list.
                            if (subjectIds != null && subjectIds.size() > 0) {
                                SpUtils.put(AppUtils.getAppContext(), "subjectId", subjectIds.get(i));
                                SpUtils.put(AppUtils.getAppContext(), "subjectName", subjectIds.get(i));
                                setResult(0);
                                finish();
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
            return view;
        }

        public class GroupViewHolder {
            private TextView nameView;
        }

    }

    /**
     * 子科目集的适配器
     */
    public class ChildItemAdapter extends BaseAdapter {
        List<String> names;
        List<String> ids;
        String groupId;

        /**
         * names and ids are the activity's shared lists, not copies, so a later group tap that
         * refills them changes what this adapter shows.
         */
        ChildItemAdapter(List<String> names, List<String> ids, String groupId) {
            this.names = names;
            this.ids = ids;
            this.groupId = groupId;
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ChildItemViewHolder holder;
            if (view == null) {
                holder = new ChildItemViewHolder();
                view = LayoutInflater.from(Activity_ZhentiTitle_Children.this).inflate(R.layout.item_mainkemu1, null);
                holder.nameView = (TextView) view.findViewById(R.id.tv_kemu_title1);
                holder.iconView = (ImageView) view.findViewById(R.id.iv_kemu_title);
                view.setTag(holder);
            } else {
                holder = (ChildItemViewHolder) view.getTag();
            }
            // Child rows reuse the group-row layout with its icon hidden.
            holder.iconView.setVisibility(View.GONE);
            holder.nameView.setText(names.get(i).toString());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Saves the child's ID and name together with the ID of the group that
                        // owns it, then finishes. The non-empty check keeps an empty ID list from
                        // being indexed.
                        if (ids != null && ids.size() > 0) {
                            SpUtils.put(AppUtils.getAppContext(), "subjectId", ids.get(i));
                            SpUtils.put(AppUtils.getAppContext(), "subjectName", names.get(i));
                            SpUtils.put(AppUtils.getAppContext(), "subjectGroupId", groupId);
                            DebugLog.logInfo("-----id" + groupId);
                            setResult(0);
                            finish();
                        }
                    } catch (Exception e) {

                    }
                }
            });
            return view;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public class ChildItemViewHolder {
            private TextView nameView;
            private ImageView iconView;
        }
    }

    /**
     * 未分组时科目列表的适配器
     */
    public class ChildSubjectAdapter extends BaseAdapter {
        List<String> names;
        List<String> ids;

        ChildSubjectAdapter(List<String> names, List<String> ids) {
            this.names = names;
            this.ids = ids;
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ChildSubjectViewHolder holder;
            if (view == null) {
                holder = new ChildSubjectViewHolder();
                view = LayoutInflater.from(Activity_ZhentiTitle_Children.this).inflate(R.layout.item_mainkemu2, null);
                holder.nameView = (TextView) view.findViewById(R.id.tv_kemu_title2);
                view.setTag(holder);
            } else {
                holder = (ChildSubjectViewHolder) view.getTag();
            }
            holder.nameView.setText(names.get(i));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A flat pick overwrites "subjectGroupId" with an empty string, so a group ID
                    // saved by an earlier grouped pick does not remain next to this subject.
                    SpUtils.put(AppUtils.getAppContext(), "subjectGroupId", "");
                    SpUtils.put(AppUtils.getAppContext(), "subjectId", ids.get(i));
                    SpUtils.put(AppUtils.getAppContext(), "subjectName", names.get(i));
                    setResult(0);
                    finish();
                }
            });
            return view;
        }

        public class ChildSubjectViewHolder {
            private TextView nameView;
        }
    }

    /**
     * Shared by onCreate, GroupAdapter clicks and every ChildItemAdapter. The references are
     * final, so the contents are replaced in place with clear and add, never swapped for new
     * lists.
     */
    final List<String> childNames = new ArrayList<>();
    final List<String> childIds = new ArrayList<>();

    /**
     * TitleBar初始化
     */
    public void initTitleBar() {
        titleBar = new TitleBar(this);
        titleBar.setTitle("考试科目管理");
        // Only the back button gets a listener on this screen; no right-hand text is set up.
        titleBar.getBackButton().setOnClickListener(this);
    }

    /**
     * onDestroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
    }
}
