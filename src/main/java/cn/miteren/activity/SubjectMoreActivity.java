/*
 * Lets the user choose a subject from a NewSubjectGetBean passed in the "data" extra, with no
 * network request. If the bean's Message is "group", the data is two-level: the left list holds
 * groups and the right list holds the children of the selected group. Otherwise the left list is
 * hidden and the flat list is shown on the right. loadData preselects the stored subject, or the
 * first entry if it is not found. A tap in the right list returns result code 100 with the
 * selection in extras and finishes. When the "isSaveID" extra is true, saveSelection writes the
 * current choice to preferences both at load time and on a pick.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.miteren.adapter.SubjectLeftAdapter;
import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtils;

public class SubjectMoreActivity extends AppCompatActivity implements View.OnClickListener{
    private ListView parentListView;
    private ListView childListView;
    private SubjectLeftAdapter parentAdapter;
    private SubjectLeftAdapter childAdapter;
    /**
     * Starts as an empty string, while selectedId starts null; both are set by loadData or a pick
     * before saveSelection normally runs.
     */
    private String selectedName = "";
    private String selectedId;
    private String selectedParentId;
    private int selectedParentPosition;
    /**
     * Stays 0 when loadData returns early on missing or empty data.
     */
    private int selectMode;//1：不分组  2：分组
    private NewSubjectGetBean subjectData;
    /**
     * From the "isSaveID" extra; when false, nothing in this class writes to preferences.
     */
    private boolean saveId;
    private Button moreButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_more);
        if (getIntent() != null) {
            // A missing "data" extra leaves subjectData null, and loadData then returns without
            // filling either list.
            subjectData = (NewSubjectGetBean) getIntent().getSerializableExtra("data");
            saveId = getIntent().getBooleanExtra("isSaveID", false);
        }
        initViews();
        loadData();
    }

    private void initViews() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("选择科目");
        titleBar.getBackButton().setOnClickListener(this);
        parentListView = (ListView) findViewById(R.id.zhenti_lv);
        childListView = (ListView) findViewById(R.id.zhenti_lv_children);
        // These weights split the space between the two lists; loadData applies them again in
        // group mode and gives the child list plain full-size params in flat mode.
        LinearLayout.LayoutParams parentParam = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        parentParam.weight = 0.6f;
        parentListView.setLayoutParams(parentParam);
        LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        childParam.weight = 0.4f;
        childListView.setLayoutParams(childParam);
        moreButton = (Button) findViewById(R.id.tv_morekumu);
        moreButton.setVisibility(View.GONE);

        parentAdapter = new SubjectLeftAdapter(1);
        parentListView.setAdapter(parentAdapter);
        childAdapter = new SubjectLeftAdapter(2);
        childListView.setAdapter(childAdapter);
        // Positions in the left list map straight onto subjectData.Data. Tapping a group marks it
        // and loads its children into the right list, without picking a subject.
        parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedParentId = subjectData.Data.get(position).ID;
                parentAdapter.setSelectedId(subjectData.Data.get(position).ID);
                selectedParentPosition = position;
                childAdapter.setSubjects(subjectData.Data.get(position).Children,selectMode);
                childAdapter.notifyDataSetChanged();
                parentAdapter.notifyDataSetChanged();
            }
        });
        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In flat mode the right list is bound to subjectData.Data itself, so the position
                // indexes Data directly.
                if(selectMode == 1){
                    selectedId = subjectData.Data.get(position).ID;
                    selectedName = subjectData.Data.get(position).Name;
                    Intent intent = new Intent();
                    intent.putExtra("selectName",subjectData.Data.get(position).Name);
                    intent.putExtra("selectId",subjectData.Data.get(position).ID);
                    // 1 tells the caller that only a subject was picked; 2 means the group extras
                    // below are present as well.
                    intent.putExtra("singleOrdouble",1);
                    setResult(100,intent);
                    // Runs after the fields are updated, so the stored values match the extras
                    // just returned.
                    saveSelection();
                    finish();
                }else {
                    // The child position is read inside the group at selectedParentPosition, which
                    // loadData or a left-list tap set, so it refers to the group whose children
                    // are currently shown.
                    selectedId = subjectData.Data.get(selectedParentPosition).Children.get(position).ID;
                    selectedParentId = subjectData.Data.get(selectedParentPosition).ID;
                    selectedName = subjectData.Data.get(selectedParentPosition).Children.get(position).Name;
                    Intent intent = new Intent();
                    intent.putExtra("selectName",subjectData.Data.get(selectedParentPosition).Children.get(position).Name);
                    intent.putExtra("selectId",subjectData.Data.get(selectedParentPosition).Children.get(position).ID);
                    intent.putExtra("singleOrdouble",2);
                    intent.putExtra("groupName",subjectData.Data.get(selectedParentPosition).Name);
                    intent.putExtra("groupID",subjectData.Data.get(selectedParentPosition).ID);
                    intent.putExtra("groupPosition",selectedParentPosition);
                    setResult(100,intent);
                    saveSelection();
                    finish();
                }
                // finish() does not return early, so these lines still run after a pick while the
                // activity is closing.
                childAdapter.setSelectedId(selectedId);
                childAdapter.notifyDataSetChanged();
            }
        });

    }

    public void loadData(){
        // Nothing is shown or saved for missing or empty data.
        if(subjectData == null || subjectData.Data == null || subjectData.Data.size() == 0){
            return;
        }
        // Message is the receiver here, so a bean with a null Message throws at this point.
        if(subjectData.Message.equals("group")){
            parentListView.setVisibility(View.VISIBLE);//有分组父Listview才显示
            selectMode = 2;

            String subjectId = (String) SpUtils.get(AppUtils.getAppContext(), "subjectId", "");
            String subjectGroupId = (String) SpUtils.get(AppUtils.getAppContext(), "subjectGroupId","");

            // Restores the stored choice when its group is still in the data. If the stored
            // subject is missing from that group, the first-group fallback below is used.
            if(!TextUtils.isEmpty(subjectId)){
                // Becomes true only when both the stored group and the stored subject inside it
                // are found.
                boolean contain = false;
                for(int i = 0;i < subjectData.Data.size();i++){
                    if(subjectGroupId.equals(subjectData.Data.get(i).ID)){
                        //与存储的分组id相同时选中该分组
                        selectedParentId = subjectGroupId;
                        selectedParentPosition = i;
                        // Assumes every group has a non-null Children list.
                        for(int j = 0;j < subjectData.Data.get(i).Children.size();j++){
                            if(subjectData.Data.get(i).Children.get(j).ID.equals(subjectId)){
                                selectedId = subjectId;
                                contain = true;
                                selectedName = subjectData.Data.get(i).Children.get(j).Name;
                                break;
                            }
                        }
                        // The matched group's children are shown even when the subject was not
                        // found there, but the fallback below then replaces them.
                        childAdapter.setSubjects(subjectData.Data.get(i).Children, selectMode);
                        break;
                    }
                }
                // Example: stored group G2 exists but its child list lacks the stored subject;
                // contain stays false, so the first group and its first child become the selection
                // instead of G2.
                if(!contain){
                    selectedParentId = subjectData.Data.get(0).ID;
                    selectedParentPosition = 0;
                    if(subjectData.Data != null && subjectData.Data.size()>0) {
                        // Requires the first group to have at least one child.
                        selectedName = subjectData.Data.get(0).Children.get(0).Name;
                        selectedId = subjectData.Data.get(0).Children.get(0).ID;
                        childAdapter.setSubjects(subjectData.Data.get(0).Children, selectMode);
                    }
                }
            }else {
                // With no stored subject, the first child of the first group is preselected;
                // selectedParentPosition keeps its default of 0.
                selectedParentId = subjectData.Data.get(0).ID;
                if(subjectData.Data != null && subjectData.Data.size()>0) {
                    selectedName = subjectData.Data.get(0).Children.get(0).Name;
                    selectedId = subjectData.Data.get(0).Children.get(0).ID;
                    childAdapter.setSubjects(subjectData.Data.get(0).Children, selectMode);
                }
            }

            // Selected ids and data are set on both adapters before the two notify calls redraw
            // them.
            childAdapter.setSelectedId(selectedId);
            parentAdapter.setSubjects(subjectData.Data,selectMode);
            parentAdapter.setSelectedId(selectedParentId);
            parentAdapter.notifyDataSetChanged();
            childAdapter.notifyDataSetChanged();
            LinearLayout.LayoutParams parentParam = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            parentParam.weight = 0.6f;
            parentListView.setLayoutParams(parentParam);
            LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            childParam.weight = 0.4f;
            childListView.setLayoutParams(childParam);
        }else {
            // Flat mode: only the right list is used and no group id applies.
            parentListView.setVisibility(View.GONE);
            selectMode = 1;

            String subjectId = (String) SpUtils.get(AppUtils.getAppContext(), "subjectId", "");

            if(!TextUtils.isEmpty(subjectId)){
                boolean contain = false;

                    if(subjectData.Data != null && subjectData.Data.size()>0){
                     for(int j = 0;j < subjectData.Data.size();j++){
                        if(subjectId.equals(subjectData.Data.get(j).ID)){
                            selectedId = subjectId;
                            selectedName = subjectData.Data.get(j).Name;
                            contain = true;
                            break;
                        }
                    }
                    // Example: the stored id is "s9" but the list holds only "s1" and "s2", so
                    // "s1" and its name are preselected.
                    if(!contain){
                        selectedName = subjectData.Data.get(0).Name;
                        selectedId = subjectData.Data.get(0).ID;
                    }
                }

            }else {
                selectedName = subjectData.Data.get(0).Name;
                selectedId = subjectData.Data.get(0).ID;
            }

            // In flat mode the whole Data list is loaded into the right-hand adapter.
            childAdapter.setSubjects(subjectData.Data,selectMode);
            childAdapter.setSelectedId(selectedId);
            childAdapter.notifyDataSetChanged();
            LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            childListView.setLayoutParams(childParam);
        }
        // Also persists the preselection when saveId is set, including a fallback to the first
        // entry when the stored one is missing.
        saveSelection();
    }

    /**
     * Writes only when saveId is true. In group mode the selected parent id is stored as
     * "subjectGroupId"; in flat mode it is cleared to an empty string, so no group from an earlier
     * pick remains.
     */
    private void saveSelection() {
        if(saveId){
            SpUtils.put(AppUtils.getAppContext(), "subjectId", selectedId);
            SpUtils.put(AppUtils.getAppContext(), "subjectName", selectedName);
            if(selectMode == 2){
                SpUtils.put(AppUtils.getAppContext(), "subjectGroupId", selectedParentId);
            }else {
                SpUtils.put(AppUtils.getAppContext(), "subjectGroupId", "");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imageview_title_back:
                finish();
                break;
            default:
                break;
        }
    }
}
