/*
 * Shows a two-column subject picker for one exam. It requests the subject list from the core API,
 * puts the returned groups in the parent list and, when a group that has children is tapped, opens
 * a child list for that group. What a final tap does depends on the "type" extra. Type 1 opens
 * AllUserRecordActivity for the subject. Type 3 writes the chosen subject, group and exam into
 * shared preferences and leaves through returnToMain. Both adapters are inner classes that read
 * and write the activity's type, examId, examName and groupId fields directly, so those fields are
 * state shared with the click handlers.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.GetSubjectsId;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.zhuntiku.MainActivity;

import com.google.gson.Gson;

import java.util.List;

public class SubjectActivity extends AppCompatActivity implements View.OnClickListener{
    private ListView parentListView;
    private ListView childListView;
    private ParentSubjectAdapter parentAdapter;
    private LoadingDialog loadingDialog;
    private TitleBar titleBar;
    private Intent intent;
    private String examId;
    private String examName;
    private String examSign;
    /**
     * Launch mode read from the "type" extra, 0 when absent; the click handlers branch on the
     * values 1, 2 and 3.
     */
    private int type;
    private final int typeSubject = 1;
    private final int typeGroup = 2;

    /**
     * Built without an explicit Looper, so it attaches to the thread that constructs the activity
     * (the main thread), and list updates in handleMessage run there. Code 1 is the code
     * loadSubjects passes to HttpHelper.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // The dialog is dismissed before parsing, so it closes even when the reply
                    // cannot be parsed.
                    AppUtils.dismissDialog(loadingDialog);
                    String response = (String) msg.obj;
                    DebugLog.logInfo("选择科目 result:"+response);
                    try {
                        // A malformed reply or a null field throws inside this try and is only
                        // printed, so the parent list keeps whatever it showed before (nothing on
                        // the first load).
                        GetSubjectsId subjectsId = new Gson().fromJson(response,GetSubjectsId.class);
                        if (subjectsId.ResultCode == 0){
                            // Items are only replaced on ResultCode 0 with a non-empty Data list;
                            // an empty success leaves the current rows untouched.
                            if (subjectsId.Data != null && subjectsId.Data.size()>0){
                                parentAdapter.setItems(subjectsId.Data);
                                parentAdapter.notifyDataSetChanged();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_subject);
        // Registered with the application-wide list here and removed again in onDestroy, so the
        // two calls must stay paired.
        SysApplication.getInstance().addActivity(this);
        intent = getIntent();
        type = intent.getIntExtra("type",0);
        loadingDialog = new LoadingDialog(this);

        // Type 3 takes the exam from the launching intent; every other type falls back to the
        // stored "examId", which is an empty string if nothing was saved.
        if(type == 3){
            examId = intent.getStringExtra("examID");
            examSign = intent.getStringExtra("examSign");
            examName = intent.getStringExtra("examName");
            DebugLog.logInfo("examID::"+examId);
        }else {
            //获取考试Id
            examId = (String) SpUtils.get(this, "examId", "");
        }
        DebugLog.logInfo("subjectActivity examID:"+examId);
        initViews();
    }

    /**
     * Set only when a group with children is tapped; the child adapter stores it as
     * "subjectGroupId" in type 3. Because the child list is hidden until such a tap, it is always
     * set before a child row can be clicked.
     */
    String groupId;//父类的id
    int selectedGroupPosition;

    private void initViews() {
        titleBar = new TitleBar(this);
        // Concatenating with "" means a missing "title" extra shows the text "null" instead of
        // throwing.
        titleBar.setTitle(intent.getStringExtra("title") + "");
        titleBar.getBackButton().setOnClickListener(this);
        parentListView = (ListView) findViewById(R.id.subject_rlv);
        parentAdapter = new ParentSubjectAdapter();
        parentListView.setAdapter(parentAdapter);
        childListView = (ListView) findViewById(R.id.subject_rlv_children);
        // The child column stays hidden until a group with children is tapped, which is also when
        // selectMode becomes 1.
        childListView.setVisibility(View.GONE);

        // Called after the parent adapter is attached, because the handler fills that adapter when
        // the reply arrives.
        loadSubjects();
    }

    private void loadSubjects() {
        loadingDialog.showLoading(R.string.msg_load_ing);
        // examId is appended as the id query value; an empty examId produces a request ending in
        // "?id=".
        String weblink = UrlConfig.coreApiUrl + "Category/GetSubjects?id=";
        if(type == 1){
        }
        weblink+=examId;
        // The reply goes back through the handler with message code 1, which is the only case
        // handleMessage acts on.
        HttpHelper httpHelper = new HttpHelper(this,handler,weblink, 1);
        httpHelper.getRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageview_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sets result code 100 for the caller. With "firstIn" equal to 1 it only finishes. Otherwise,
     * when Constants.StateB is 0, it first starts MainActivity with showConcernDialog set and sets
     * MainActivity.pageSource to 1, then finishes.
     */
    public void returnToMain() {
        setResult(100);
        int firstIn = getIntent().getIntExtra("firstIn",0);
        if(firstIn == 1) {
            finish();
        }else{
            if (Constants.StateB == 0) {
                Intent intent = new Intent(AppUtils.getAppContext(), MainActivity.class);
                intent.putExtra("showConcernDialog", true);
                startActivity(intent);
                MainActivity.pageSource = 1;
            }
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
    }

    /**
     * Starts at 0 and becomes 1 on the first tap of a group with children; nothing in this class
     * sets it back to 0. It decides how parent rows are coloured.
     */
    int selectMode = 0;
    private String selectedName;
    class ParentSubjectAdapter extends BaseAdapter{
        private List<GetSubjectsId.Data> items;
        /**
         * -1 means no parent row has been tapped yet, so no row matches it in selectMode 1.
         */
        private int selectedParentPosition = -1;
        public void setItems(List<GetSubjectsId.Data> items){
            this.items = items;
        }
        @Override
        public int getCount() {
            // Zero rows until the first successful reply calls setItems.
            return items != null ? items.size() :0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ParentViewHolder parentViewHolder = null;
            // Recycled rows reuse the holder kept in the view tag, so findViewById runs once per
            // inflated row.
            if(convertView == null){
                convertView = AppUtils.inflateView(R.layout.item_subject_name);
                parentViewHolder = new ParentViewHolder(convertView);
                convertView.setTag(parentViewHolder);
            }else {
                parentViewHolder = (ParentViewHolder) convertView.getTag();
            }
            // The "" prefix shows a null Name as text rather than throwing.
            parentViewHolder.nameView.setText(""+items.get(position).Name);
            if(selectMode == 0){
                if(childListView.getVisibility() == View.VISIBLE){
                    convertView.setBackgroundColor(Color.parseColor("#eeeeee"));
                    parentViewHolder.nameView.setTextColor(AppUtils.getColor(R.color.colorAccount));
                }else {
                    parentViewHolder.nameView.setTextColor(AppUtils.resolveThemeAttr(AppUtils.getAppContext(),R.attr.colorTextDefault));
                    convertView.setBackgroundColor(AppUtils.resolveThemeAttr(AppUtils.getAppContext(),R.attr.colorData));
                }
            }else {
                // In selectMode 1 the tapped row gets the theme's data colour and accent text, and
                // the other rows get the grey background, so the chosen group stands out next to
                // the child column.
                if(selectedParentPosition == position){
                    convertView.setBackgroundColor(AppUtils.resolveThemeAttr(AppUtils.getAppContext(),R.attr.colorData));
                    parentViewHolder.nameView.setTextColor(AppUtils.getColor(R.color.colorAccount));
                }else {
                    parentViewHolder.nameView.setTextColor(AppUtils.resolveThemeAttr(AppUtils.getAppContext(),R.attr.colorTextDefault));
                    convertView.setBackgroundColor(Color.parseColor("#eeeeee"));
                }
            }

            // In type 3 the text colour set above is overridden. A row shows the accent if its ID
            // equals the stored subjectId (a group without children chosen directly) or the stored
            // subjectGroupId (the group of a stored child). The background set above is kept.
            if (type == 3) {
                String subjectGroupId = (String) SpUtils.get(AppUtils.getAppContext(), "subjectGroupId", "");
                String subjectId = (String) SpUtils.get(AppUtils.getAppContext(), "subjectId", "");
                if((!TextUtils.isEmpty(subjectId) && subjectId.equals(items.get(position).ID)) ||
                        ((!TextUtils.isEmpty(subjectGroupId)) && subjectGroupId.equals(items.get(position).ID))){
                    parentViewHolder.nameView.setTextColor(AppUtils.getColor(R.color.colorAccount));
                }else {
                    parentViewHolder.nameView.setTextColor(Color.parseColor("#444444"));
                }
            }

            // A new listener is attached on every bind, so it captures this bind's position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before branching, so a leaf tap also moves the selection highlight
                    // once notifyDataSetChanged redraws the rows.
                    selectedParentPosition = position;
                    if (items.get(position).Children != null && items.get(position).Children.size() != 0) {
                        //Children有值且不为空
                        childListView.setVisibility(View.VISIBLE);
                        selectMode = 1;
                        // A new child adapter is built for every group tap and replaces the
                        // previous one on the child list.
                        ChildSubjectAdapter childAdapter = new ChildSubjectAdapter();
                        childAdapter.setItems(items.get(position).Children);
                        childAdapter.notifyDataSetChanged();
                        childListView.setAdapter(childAdapter);

                        selectedGroupPosition = position;
                        groupId = items.get(position).ID;
                        selectedName = items.get(position).Name;
                        // examName is replaced by the group's name, so a type 3 child pick later
                        // stores the group name under "examName".
                        examName = selectedName;
                        DebugLog.logInfo("选择课程id::" + groupId);
                    }else{
                        if(type == 1){
                            Intent intent = new Intent(AppUtils.getAppContext(), AllUserRecordActivity.class);
                            intent.putExtra("subjectID",""+items.get(position).ID);
                            intent.putExtra("title",""+items.get(position).Name);
                            startActivity(intent);
                        }else if(type == 2){
                        }else if(type == 3){
                            // A top-level pick clears the stored group id, so later reads see a
                            // subject that has no group.
                            SpUtils.put(AppUtils.getAppContext(), "subjectGroupId", "");
                            SpUtils.put(AppUtils.getAppContext(), "subjectId", items.get(position).ID);
                            SpUtils.put(AppUtils.getAppContext(), "subjectName", items.get(position).Name);
                            SpUtils.put(AppUtils.getAppContext(),"examId",examId);
                            SpUtils.put(AppUtils.getAppContext(),"examName",examName);
                            // The sign is written only when one was passed in; otherwise the
                            // previously stored "sign" stays.
                            if(!TextUtils.isEmpty(examSign))
                                SpUtils.put(AppUtils.getAppContext(),"sign",examSign);
                            returnToMain();
                        }
                    }
                    // Redraws the parent rows so the new selectedParentPosition and selectMode
                    // take effect.
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
        class ParentViewHolder{
            public TextView nameView;
            public ParentViewHolder(View view) {
                nameView = (TextView) view.findViewById(R.id.subject_name);
            }
        }
    }

    /**
     * Lists the children of the last tapped group and marks in the accent colour the one whose ID
     * matches the stored "subjectId".
     */
    class ChildSubjectAdapter extends BaseAdapter{
        private List<GetSubjectsId.Data.Children> items;
        public void setItems(List<GetSubjectsId.Data.Children> items){
            this.items = items;
        }
        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder = null;
            if(convertView == null){
                convertView = AppUtils.inflateView(R.layout.item_subject_name);
                childViewHolder = new ChildViewHolder(convertView);
                convertView.setTag(childViewHolder);
            }else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }
            childViewHolder.nameView.setText(""+items.get(position).Name);

            // Read from preferences on every bind, so a selection saved elsewhere shows up
            // whenever the rows are redrawn.
            String subjectID = (String) SpUtils.get(AppUtils.getAppContext(),"subjectId","");
            if(!TextUtils.isEmpty(subjectID) && subjectID.equals(items.get(position).ID)) {
                childViewHolder.nameView.setTextColor(AppUtils.getColor(R.color.colorAccount));
            } else{
                childViewHolder.nameView.setTextColor(Color.parseColor("#444444"));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 behaves like a leaf tap in the parent list: it opens the record
                    // screen for this child.
                    if(type == 1){
                        Intent intent = new Intent(AppUtils.getAppContext(), AllUserRecordActivity.class);
                        intent.putExtra("subjectID",""+items.get(position).ID);
                        intent.putExtra("title",""+items.get(position).Name);
                        startActivity(intent);
                    }else if(type == 2){
                    }else if(type == 3){
                        // Stores the parent group together with the child, so SubjectActivity and
                        // SubjectMoreActivity can later find the stored group and mark it.
                        SpUtils.put(AppUtils.getAppContext(), "subjectGroupId", groupId);
                        SpUtils.put(AppUtils.getAppContext(), "subjectId", items.get(position).ID);
                        SpUtils.put(AppUtils.getAppContext(), "subjectName", items.get(position).Name);
                        SpUtils.put(AppUtils.getAppContext(),"examId",examId);
                        DebugLog.logInfo("--父类的id---"+groupId+"++子类的++++"+items.get(position).ID+"::考试examID::"+examId);
                        SpUtils.put(AppUtils.getAppContext(),"examName",examName);
                        if(!TextUtils.isEmpty(examSign))
                            SpUtils.put(AppUtils.getAppContext(),"sign",examSign);
                        returnToMain();
                    }
                }
            });
            return convertView;
        }
        class ChildViewHolder{
            public TextView nameView;
            public ChildViewHolder(View view) {
                nameView = (TextView) view.findViewById(R.id.subject_name);
            }
        }
    }
}
