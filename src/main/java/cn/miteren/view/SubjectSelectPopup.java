/*
 * Shows a full-screen subject picker whose layout depends on the loaded data: a single subject
 * list, or a group list beside a list of the chosen group's subjects. setData must run first,
 * because it fills the fields that clicks, showAt and the "more" button read. setData picks the
 * mode, restores the subject and group ids saved through SpUtils (or falls back to the first
 * entry), and fills both adapters. A tap on the right-hand list commits the choice: it stores the
 * choice, reports it to the listener and closes the popup. The "more" button hands the whole data
 * bean to SubjectMoreActivity.
 */
package cn.miteren.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.miteren.activity.SubjectMoreActivity;
import cn.miteren.adapter.SubjectLeftAdapter;
import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.interf.SubjectSelectInterface;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.SpUtils;

/**
 * 科目选择弹出窗口
 */
public class SubjectSelectPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Left-hand list of subject groups; setData hides it when the data has only one level.
     */
    private ListView groupListView;
    private ListView childListView;
    private Button   moreButton;
    private View rootView;

    private SubjectLeftAdapter groupAdapter;
    private SubjectLeftAdapter childAdapter;

    private Activity activity;
    /* 数据类型
        2: group是有科目大类，只有大类下面才有科目
        1: subject 科目
     */
    private int     selectType;
    /**
     * Current selection; setData, right-hand list clicks and setSelectedIds overwrite it, and
     * saveSelection writes it out.
     */
    private String  subjectId, groupId;
    private String    subjectName = "";

    private SubjectSelectInterface selectListener;

    /**
     * Bean passed to setData; click handlers, showAt and the "more" button read it without a null
     * check.
     */
    private NewSubjectGetBean       data;
    /**
     * Index in data.Data of the group whose children fill the right-hand list; two-level child
     * clicks look up the subject through it.
     */
    private int                     groupIndex;
    //  是否需要保存选择
    private boolean                 saveSelection;

    //  -----方法------------------------
    public SubjectSelectPopup(Activity activity, boolean saveSelection) {
        this.activity = activity;
        this.saveSelection = saveSelection;

        // The popup fills the whole screen, so a tap on the root layout outside the lists reaches
        // onClick and dismisses it.
        rootView = AppUtils.inflateView(R.layout.activity_zhenti_popwindown);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        initViews();
    }

    private void initViews() {
        groupListView = (ListView) rootView.findViewById(R.id.zhenti_lv);
        childListView = (ListView) rootView.findViewById(R.id.zhenti_lv_children);
        moreButton  = (Button) rootView.findViewById(R.id.tv_morekumu);

        View rootLayout = rootView.findViewById(R.id.subject_select_rootview);
        rootLayout.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        groupAdapter = new SubjectLeftAdapter(1);
        groupListView.setAdapter(groupAdapter);
        childAdapter = new SubjectLeftAdapter(2);
        childListView.setAdapter(childAdapter);

        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A group tap only highlights that group and swaps in its Children; nothing is
                // saved or reported until a subject in the right-hand list is tapped.
                groupAdapter.setSelectedId(data.Data.get(position).ID);
                groupIndex = position;
                childAdapter.setSubjects(data.Data.get(position).Children, selectType);
                childAdapter.notifyDataSetChanged();
                groupAdapter.notifyDataSetChanged();
            }
        });

        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In one-level mode the right-hand list holds data.Data itself, so position
                // indexes Data directly, and the listener gets type 1 with null group fields and
                // index 0.
                if (selectType == 1) {
                    subjectId = data.Data.get(position).ID;
                    subjectName = data.Data.get(position).Name;
                    // The choice is saved before the listener runs, so the listener already sees
                    // the new ids in SpUtils.
                    saveSelection();
                    selectListener.onItemSelectClick(data.Data.get(position).Name, data.Data.get(position).ID,
                            1, null, null, 0);
                    dismiss();
                } else {
                    // In two-level mode position indexes the current group's Children; for
                    // example, groupIndex 1 and position 2 select Data[1].Children[2].
                    groupId = data.Data.get(groupIndex).ID;
                    subjectId = data.Data.get(groupIndex).Children.get(position).ID;
                    subjectName = data.Data.get(groupIndex).Children.get(position).Name;
                    saveSelection();
                    selectListener.onItemSelectClick(data.Data.get(groupIndex).Children.get(position).Name,
                            data.Data.get(groupIndex).Children.get(position).ID,
                            2,
                            data.Data.get(groupIndex).Name,
                            data.Data.get(groupIndex).ID,
                            groupIndex);
                    dismiss();
                }
                // The highlight is updated after dismiss so the list already marks this subject
                // the next time the popup is shown.
                childAdapter.setSelectedId(subjectId);
                childAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 设置数据，判断是group还是subject类型
     */
    public void setData(NewSubjectGetBean newSubjectGetBean) {
        this.data = newSubjectGetBean;
        // With null or empty Data nothing changes: selectType keeps its previous value and nothing
        // is saved.
        if (newSubjectGetBean.Data != null && newSubjectGetBean.Data.size() > 0) {
            // "group" in Message selects two-level mode; Message must be non-null here.
            if (newSubjectGetBean.Message.equals("group")) {
                //  2级目录
                groupListView.setVisibility(View.VISIBLE);
                selectType = 2;
                //  获取保存过的selectRight
                String  selectR = (String) SpUtils.get(AppUtils.getAppContext(), "subjectId", "");
                String  selectG = (String) SpUtils.get(AppUtils.getAppContext(),"subjectGroupId", "");

                //  判断保存过的group是否存在
                boolean isSaveExist = false;
                // The saved group is looked up only when a saved subject exists; groups are
                // matched by ID.
                if (!TextUtils.isEmpty(selectR)) {
                    for (int i = 0; i < newSubjectGetBean.Data.size(); i++) {
                        if (selectG.equals(newSubjectGetBean.Data.get(i).ID)) {
                            isSaveExist = true;
                            groupId = selectG;
                            groupIndex = i;
                            subjectId = selectR;
                            // subjectName changes only if the saved subject is still a child of
                            // that group; otherwise subjectId keeps the saved value and
                            // subjectName keeps its old one.
                            for (int j = 0; j < newSubjectGetBean.Data.get(i).Children.size(); j++) {
                                if (newSubjectGetBean.Data.get(i).Children.get(j).ID.equals(selectR)) {
                                    subjectName = newSubjectGetBean.Data.get(i).Children.get(j).Name;
                                    break;
                                }
                            }
                            childAdapter.setSubjects(newSubjectGetBean.Data.get(i).Children, selectType);
                            break;
                        }
                    }

                    // If the saved group is gone, the choice falls back to the first subject of
                    // the first group, so that group needs at least one child.
                    if (!isSaveExist) {
                        groupId = newSubjectGetBean.Data.get(0).ID;
                        if (newSubjectGetBean.Data != null && newSubjectGetBean.Data.size() > 0) {
                            subjectName = newSubjectGetBean.Data.get(0).Children.get(0).Name;
                            subjectId = newSubjectGetBean.Data.get(0).Children.get(0).ID;
                            childAdapter.setSubjects(newSubjectGetBean.Data.get(0).Children, selectType);
                        }
                    }
                } else {
                    groupId = newSubjectGetBean.Data.get(0).ID;

                    if (newSubjectGetBean.Data != null && newSubjectGetBean.Data.size() > 0) {
                        subjectName = newSubjectGetBean.Data.get(0).Children.get(0).Name;
                        subjectId = newSubjectGetBean.Data.get(0).Children.get(0).ID;
                        childAdapter.setSubjects(newSubjectGetBean.Data.get(0).Children, selectType);
                    }
                }
                childAdapter.setSelectedId(subjectId);

                groupAdapter.setSubjects(newSubjectGetBean.Data, selectType);
                groupAdapter.setSelectedId(groupId);

                groupAdapter.notifyDataSetChanged();
                childAdapter.notifyDataSetChanged();
                // Both lists are 200dp tall and share the row by weights 0.6 and 0.4.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(200.0));
                params.weight = 0.6f;
                groupListView.setLayoutParams(params);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(200.0));
                params1.weight = 0.4f;
                childListView.setLayoutParams(params1);

            } else {
                //  1级目录
                groupListView.setVisibility(View.GONE);
                // In one-level mode the right-hand list shows the subjects themselves.
                selectType = 1;
                //  获取保存过的selectRight
                String  selectR = (String) SpUtils.get(AppUtils.getAppContext(), "subjectId", "");

                //  判断保存是否为空
                if (!TextUtils.isEmpty(selectR)) {
                    //  判断保存的selectRight是否存在
                    boolean isExist = false;
                    if (newSubjectGetBean.Data != null && newSubjectGetBean.Data.size()> 0) {
                        for (int i = 0; i < newSubjectGetBean.Data.size(); i++) {
                            if (selectR.equals(newSubjectGetBean.Data.get(i).ID)) {
                                subjectId = selectR;
                                subjectName = newSubjectGetBean.Data.get(i).Name;
                                isExist = true;
                                break;
                            }
                        }

                        // A saved id that is no longer in Data falls back to the first subject.
                        if (!isExist) {
                            subjectName = newSubjectGetBean.Data.get(0).Name;
                            subjectId = newSubjectGetBean.Data.get(0).ID;
                        }
                    }
                } else {
                    subjectName = newSubjectGetBean.Data.get(0).Name;
                    subjectId = newSubjectGetBean.Data.get(0).ID;
                }
                childAdapter.setSubjects(newSubjectGetBean.Data, selectType);
                childAdapter.setSelectedId(subjectId);
                childAdapter.notifyDataSetChanged();
                // Long lists are capped at 200dp and short ones wrap their content; for example, 8
                // subjects give 200dp and 3 give wrap_content.
                if (newSubjectGetBean.Data.size() > 5) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(200.0));
                    childListView.setLayoutParams(params);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT);
                    childListView.setLayoutParams(params);
                }
            }
            // Writes the restored or fallback choice back, so the stored values always name an
            // entry in the current data.
            saveSelection();
        }
    }

        /**
         * 保存当前的科目id到SharedPreferences
         */
    private void saveSelection() {
        // Writes only when the popup was built with saveSelection true. In two-level mode the
        // group id is stored, otherwise subjectGroupId is stored as an empty value.
        if (saveSelection) {
            DebugLog.logInfo("保存的selectRight：" + subjectId);
            SpUtils.put(AppUtils.getAppContext(), "subjectId", subjectId);
            SpUtils.put(AppUtils.getAppContext(), "subjectName", subjectName);
            if (selectType == 2)
                SpUtils.put(AppUtils.getAppContext(), "subjectGroupId", groupId);
            else
                SpUtils.put(AppUtils.getAppContext(),"subjectGroupId", "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subject_select_rootview:
                dismiss();
                break;
            // Passes the full bean plus the save flag as "isSaveID"; the result comes back to the
            // hosting activity under request code 99, and the popup closes at once.
            case R.id.tv_morekumu:
                Intent intent = new Intent(AppUtils.getAppContext(), SubjectMoreActivity.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                intent.putExtras(bundle);
                intent.putExtra("isSaveID", saveSelection);

                activity.startActivityForResult(intent, 99);
                dismiss();
                break;
        }
    }

    /**
     * Returns the id set by the last setData, subject click or setSelectedIds call.
     */
    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSelectListener(SubjectSelectInterface selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Only updates the fields; adapters pick the ids up in the next showAt, and nothing is saved.
     */
    public void setSelectedIds(String groupId, String subjectId) {
        this.subjectId = subjectId;
        this.groupId = groupId;
    }

    /**
     * Re-applies the ids to both adapters before showing. In two-level mode it finds the group by
     * groupId, reloads that group's children and sets groupIndex, so groupId must already be set.
     */
    public void showAt(View parent) {
            groupAdapter.setSelectedId(groupId);
            childAdapter.setSelectedId(subjectId);

            if (selectType == 2) {
                for (int i = 0; i < data.Data.size(); i++) {
                    if (groupId.equals(data.Data.get(i).ID)){
                        childAdapter.setSubjects(data.Data.get(i).Children, selectType);
                        groupIndex = i;
                        break;
                    }
                }
            }

            groupAdapter.notifyDataSetChanged();
            childAdapter.notifyDataSetChanged();

        // The window becomes focusable and outside-touchable after it is shown, and update()
        // applies those changes to the open window.
        setBackgroundDrawable(new ColorDrawable(0xb0bbbbbb));

        showAsDropDown(parent);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        update();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and 25 the height becomes the screen height minus the anchor's bottom; for
        // example, 1920 − 300 = 1620 pixels below an anchor ending at y 300.
        if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25){
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }
}
