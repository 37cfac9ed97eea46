/*
 * Lets the user pick several subjects from the name and ID lists passed in the starting Intent,
 * and saves the chosen IDs under the shared-preferences key "userKemuId". SubjectAdapter first
 * fills userKemuPositions, which maps each selected ID to its row position. It takes the rows
 * whose IDs are already saved, or rows 0 to 2 when nothing is saved. Its row and checkbox clicks
 * then add or remove entries. The title bar's back button and right text, and the hardware back
 * key, all call confirmSelection. That method orders the selected IDs by row position through
 * sortByValue, rewrites the saved list and finishes with result 0, or shows a toast and stays open
 * when nothing is selected.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.miteren.application.SysApplication;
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
 * 题本科目 的PopupWindow
 */
public class Activity_ZhentiTitle extends Activity implements View.OnClickListener {
    /**
     * TitleBar
     */
    private TitleBar titleBar;

    /**
     * 参数的集合
     */
    private SubjectAdapter subjectAdapter = null;
    /**
     * subjectNames and subjectIds are parallel: index i of each describes the same row, and the
     * adapter reads both with the same position.
     */
    ArrayList<String> subjectNames;
    ArrayList<String> subjectIds;
    /**
     * 控件
     */
    private ListView kemuListView;
    private LoadingDialog loadingDialog;
    /**
     * 存储的选中的科目ID（按列表位置排序）
     */
    private ArrayList<String> userKemuNames = new ArrayList<>();
    /**
     * 存储的选中的科目位置
     */
    private Map<String, Integer> userKemuPositions = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_zhentititle_popuptwindow);
        loadingDialog = new LoadingDialog(this);
        //数据初始化；
        subjectNames = new ArrayList<>();
        subjectIds = new ArrayList<>();
        // The empty lists created just above are replaced by the Intent extras "subjectName" and
        // "subjectId", which must both be present and equal in length for the adapter's indexing
        // to line up.
        subjectNames = getIntent().getStringArrayListExtra("subjectName");
        subjectIds = getIntent().getStringArrayListExtra("subjectId");

        //控件初始化；
        kemuListView = (ListView) findViewById(R.id.kemu_lv);
        //适配器初始化；
        subjectAdapter = new SubjectAdapter(this, subjectNames, subjectIds);
        // By this point the adapter's constructor has already preselected rows in
        // userKemuPositions, so the first drawing shows their checkboxes ticked.
        kemuListView.setAdapter(subjectAdapter);
        initTitleBar();
    }

    @Override
    public void onClick(View v) {
        // Both title-bar actions go through confirmSelection, so leaving by either one saves the
        // current selection.
        switch (v.getId()) {
            case R.id.imageview_title_back:
                confirmSelection();
                break;
            case R.id.textview_title_right:
                confirmSelection();
                break;
            default:
                break;
        }
    }

    /**
     * 完成选择；
     */
    public void confirmSelection() {
        // The loading dialog is dismissed on both branches below, so it never outlives a failed
        // confirm.
        loadingDialog.showLoading(R.string.msg_load_ing);
        // sortByValue appends the selected IDs to userKemuNames in ascending row position; e.g.
        // {b:4, a:1, c:2} yields [a, c, b], the order in which they are saved.
        sortByValue(userKemuPositions);

        if (userKemuNames.size() > 0) {
            // The stored list is removed first, so the IDs appended below replace the earlier
            // selection rather than being added after it.
            SpUtils.remove(AppUtils.getAppContext(), "userKemuId");
            for (int i = 0; i < userKemuNames.size(); i++) {
                SpUtils.addValue(userKemuNames.get(i).toString(), AppUtils.getAppContext(), "userKemuId");
                DebugLog.logInfo("-----保存的数据ID---" + userKemuNames.toString());
            }
            setResult(0);
            loadingDialog.dismiss();
            finish();
        } else {
            // With an empty selection the activity stays open, and because the back key also lands
            // here, the user cannot leave until at least one subject is checked.
            Toast.makeText(AppUtils.getAppContext(), "至少选择一个", Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
        }
    }

    /**
     * Copies the map's entries into a list, sorts them by their Integer value (the row position)
     * and appends each key, an ID, to userKemuNames in that order.
     */
    private void sortByValue(Map<String, Integer> map) {
        List<Map.Entry<String, Integer>> list = new ArrayList<>(
                map.entrySet());
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareEntries((Map.Entry<String, Integer>) o1, (Map.Entry<String, Integer>) o2);
            }

            public int compareEntries(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                // Orders entries by ascending position; positions are row indices, so they are
                // small and non-negative.
                return o1.getValue() - o2.getValue();
            }
        });
        Map m = new LinkedHashMap();
        for (int i = 0; i < list.size(); i++) {

            userKemuNames.add(list.get(i).getKey());
            m.put(list.get(i).getKey(), list.get(i).getValue());
        }
    }

    /**
     * ListView 的适配器
     */
    private class SubjectAdapter extends BaseAdapter {
        private List<String> userKemuID = null;
        private ArrayList<String> kemuNames;
        private ArrayList<String> kemuIds;

        public SubjectAdapter(Context context, ArrayList<String> kemu, ArrayList<String> list) {
            this.context = context;
            kemuNames = kemu;
            kemuIds = list;
            // When saved IDs exist, only rows whose ID is among them are preselected; e.g. saved
            // [x] with ids [w, x, y] records x at position 1. With no saved list, rows 0, 1 and 2
            // are recorded instead.
            userKemuID = SpUtils.getStringList(AppUtils.getAppContext(), "userKemuId");
            for (int i = 0; i < kemuNames.size(); i++) {
                if (userKemuID != null && userKemuID.size() > 0) {
                    if (userKemuID.contains(kemuIds.get(i))) {
                        userKemuPositions.put(kemuIds.get(i), i);
                    }
                } else if (i == 0 || i == 1 || i == 2) {
                    // 没有保存过的科目时默认选中前三个
                    userKemuPositions.put(kemuIds.get(i), i);
                }
            }

        }

        private Context context;


        @Override
        public int getCount() {
            return kemuNames.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            // Item IDs are the row positions returned by getItemId, which stay stable because the
            // lists are never changed after construction.
            return true;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SubjectViewHolder holder;
            if (null == convertView) {
                holder = new SubjectViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_zhenti_popuptwindow, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.kemu_tv);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.kumutype_cb);
                convertView.setTag(holder);
            } else {
                holder = (SubjectViewHolder) convertView.getTag();
            }
            // A final copy of the holder lets the two click listeners below reach this row's
            // checkbox.
            final SubjectViewHolder checkHolder = holder;
            //给控件赋值；
            holder.nameView.setText(kemuNames.get(position));
            // A row is checked when its ID is in userKemuPositions, which the constructor fills
            // for every row and the click listeners keep current.
            holder.checkBox.setChecked(userKemuPositions.containsKey(kemuIds.get(position)));

            // A row click reads the checkbox's current state and flips it, keeping
            // userKemuPositions in step. The row index is stored as the value, which later fixes
            // the saved order.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLog.logInfo("----" + checkHolder.checkBox.isChecked());
                    if (checkHolder.checkBox.isChecked()) {
                        checkHolder.checkBox.setChecked(false);
                        userKemuPositions.remove(kemuIds.get(position));
                    } else {
                        checkHolder.checkBox.setVisibility(View.VISIBLE);
                        checkHolder.checkBox.setChecked(true);
                        userKemuPositions.put(kemuIds.get(position), position);
                    }
                }
            });
            // By the time a checkbox's own click listener runs, Android has already toggled it.
            // The state read here is therefore the new one and is copied into the map, whereas the
            // row listener above reads the old state and flips it.
            checkHolder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DebugLog.logInfo("----" + checkHolder.checkBox.isChecked());
                    if (checkHolder.checkBox.isChecked()) {
                        checkHolder.checkBox.setVisibility(View.VISIBLE);
                        checkHolder.checkBox.setChecked(true);
                        userKemuPositions.put(kemuIds.get(position), position);
                    } else {
                        checkHolder.checkBox.setChecked(false);
                        userKemuPositions.remove(kemuIds.get(position));
                    }
                }
            });
            return convertView;
        }

        public class SubjectViewHolder {
            private TextView nameView;
            private CheckBox checkBox;
        }
    }

    //返回按钮按下的时候执行
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and sent through confirmSelection instead of closing the
        // activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmSelection();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * TitleBar初始化
     */
    public void initTitleBar() {
        titleBar = new TitleBar(this);
        titleBar.setTitle("考试科目管理");
        titleBar.getRightText().setText("完成");
        // Both title-bar views use this activity as listener, and onClick tells them apart by view
        // ID.
        titleBar.getRightText().setOnClickListener(this);
        titleBar.getBackButton().setOnClickListener(this);
        titleBar.getRightText().setTextColor(Color.parseColor("#ffffff"));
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
