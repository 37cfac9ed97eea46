/*
 * Shows one subject's wrong-answer chapters in an expandable list and loads each chapter's group
 * counts when its row is expanded. onCreate reads the chapter list (JSON in the "chapter" extra),
 * the subject id and name, and the stored username, then builds the list with an adapter that
 * holds both the chapter data and a shared result object. Expanding a group posts a request for
 * that group's Id, and the reply comes back through the handler, which parses it and hands it to
 * the adapter. The expand listener and the handler both replace resultInfo, so the adapter must be
 * given the new object each time.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import cn.miteren.adapter.WrongExerciseAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.GetCategoryGroupInfo;
import cn.miteren.bean.WrongChapterInfo;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

/**
 * 题目练习详情
 */

public class WrongExeciseChangeDetailActivity extends Activity implements View.OnClickListener {

    private WrongChapterInfo chapterInfo;
    private WrongChapterInfo resultInfo;
    private ExpandableListView expandableListView;
    private WrongExerciseAdapter adapter;
    private String selectedId = null;
    private String subjectName;
    private String subjectId;
    private TitleBar titleBar;
    private CustomToast toastUtils;
    private String username;
    private final int loadMessageCode = 1;
    /**
     * Created with no Looper argument while the activity is constructed, so handleMessage runs on
     * the main thread and may touch the adapter directly.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){

            switch (msg.what)
            {
                case loadMessageCode:
                String result = (String)msg.obj;
                    DebugLog.logInfo("WrongExexiseActivity section:"+result);
                    try
                    {
                        resultInfo = new Gson().fromJson(result,WrongChapterInfo.class);
                        // A ResultCode of 0 marks success; any other code shows the no-data toast
                        // and keeps the list as it was.
                        if(resultInfo.ResultCode == 0)
                        {
                            adapter.setSectionInfo(resultInfo);
                            adapter.notifyDataSetChanged();
                        }
                        else
                        {
                            toastUtils.showToast("暂无数据");
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        toastUtils.showToast(AppUtils.getString(R.string.check_net));
                    }
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle msg)
    {
        super.onCreate(msg);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_wrong_exe_change_detail);
        SysApplication.getInstance().addActivity(this);
        chapterInfo = new WrongChapterInfo();
        // Gives the adapter an empty result object to start from, before any group has been
        // expanded.
        resultInfo = new WrongChapterInfo();
        toastUtils = new CustomToast(this);

        // An empty string is used when no username has been saved, and it is sent as is in every
        // request.
        username = (String) SpUtils.get(this,"username","");
        String string = getIntent().getStringExtra("chapter");
        subjectId = getIntent().getStringExtra("subjectID");
        subjectName = getIntent().getStringExtra("subjectName");
        // The chapter JSON must hold a Data list, since the expand listener reads
        // Data.get(groupPosition).Id for each row.
        chapterInfo = new Gson().fromJson(string,WrongChapterInfo.class);
        initViews();

    }

    private void initViews()
    {
        titleBar = new TitleBar(this);
        titleBar.setTitle(subjectName);
        titleBar.getBackButton().setOnClickListener(this);
        expandableListView = (ExpandableListView) findViewById(R.id.wrong_detail_elv);
        adapter = new WrongExerciseAdapter(this,expandableListView,chapterInfo,resultInfo,subjectId,selectedId);
        expandableListView.setAdapter(adapter);

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // A fresh empty result is set only when the group has an Id, so the counts from
                // the last expanded group are cleared before the new request. A group with a null
                // Id keeps the old result and still sends a request with a null category.
                if (chapterInfo.Data.get(groupPosition).Id != null) {
                    resultInfo = new WrongChapterInfo();
                }
                adapter.setSectionInfo(resultInfo);
                adapter.notifyDataSetChanged();
                loadGroupCount(chapterInfo.Data.get(groupPosition).Id);
            }
        });
    }

    private void loadGroupCount(String categoryId)
    {
        String url = UrlConfig.tikuApiV2Url + "UserError/GetCategoryGroupCount";
        // The response is posted to the handler with what = loadMessageCode (1), which is the only
        // case handleMessage deals with.
        HttpHelper httpHelper = new HttpHelper(this, handler, url, buildRequestJson(categoryId), loadMessageCode);
        httpHelper.postJson();
    }

    /**
     * Wraps the category id and username in a GetCategoryGroupInfo data object and returns it as
     * the JSON request body.
     */
    private String buildRequestJson(String categoryId) {
        GetCategoryGroupInfo info = new GetCategoryGroupInfo();
        GetCategoryGroupInfo.GetCategoryGroupData data = new GetCategoryGroupInfo.GetCategoryGroupData();
        data.setCategoryID(categoryId);
        data.setUsername(username);
        info.setData(data);
        return info.ToJSONSerialize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Only the title bar's back image is handled; it closes this screen.
            case R.id.imageview_title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate, so the application's activity list does not
        // keep a destroyed screen.
        SysApplication.getInstance().removeActivity(this);
    }
}
