/*
 * Shows the exam choices to pick from. On creation it requests the app configuration and saves the
 * platform settings from the reply into preferences. It then either fills a three-column grid with
 * the configuration's children or requests a category list, which drives a left category list and
 * a right subject grid. Replies come back through the handler and are told apart by the two
 * message codes. The category reply sets examBean and currentSubjects, which the click listeners
 * then read. Picking an item in either grid starts SubjectActivity for a result, and a returned
 * 0x64 closes this screen as well.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import cn.miteren.adapter.ExamCategoryAdapter;
import cn.miteren.adapter.ExamRightAdapter;
import cn.miteren.adapter.ExamChildAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.AppConfigBean;
import cn.miteren.bean.ZDWXExamBean;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.PrefsUtils;
import cn.miteren.utils.UrlConfig;

import com.http.client.RequestParams;
import com.google.gson.Gson;

import java.util.List;

//选择考试
public class SelectExamActivity extends AppCompatActivity {

    /**
     * Grid for the configuration children; it only gets its adapter on the config branch that
     * shows them, so on the category branch it stays empty and is then hidden.
     */
    private RecyclerView examRecyclerView;
    private LoadingDialog loadingDialog;
    private ExamChildAdapter examAdapter;
    private CustomToast toast;
    private ListView leftListView;
    private GridView rightGridView;
    private ExamCategoryAdapter categoryAdapter;
    private ExamRightAdapter subjectAdapter;
    /**
     * Last parsed category reply; the left-list listener indexes its Data by the clicked position,
     * so it must be set before a category can be tapped.
     */
    private ZDWXExamBean examBean;
    /**
     * Must always be the same list handed to subjectAdapter, because the right-grid listener maps
     * a tapped position to a subject through it.
     */
    private List<ZDWXExamBean.Data> currentSubjects; //当前选中展示的科目


    /**
     * Each code is passed to HttpHelper along with the handler, and handleMessage switches on the
     * same values to decide which reply it is parsing.
     */
    private final int configMsgWhat = 1;
    private final int examListMsgWhat = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityUtils.init(this);
        setContentView(R.layout.activity_select_exam);
        SysApplication.getInstance().addActivity(this);
        // A failure during view setup or the first request is only printed; the listener
        // registrations below still run.
        try{
            toast=new CustomToast(this);
            examRecyclerView = (RecyclerView) findViewById(R.id.select_exam_lv);
            // Three columns per row, scrolling vertically.
            examRecyclerView.setLayoutManager(new GridLayoutManager(this,3,GridLayoutManager.VERTICAL,false));
            //左侧列表
            leftListView = (ListView) findViewById(R.id.lv_selectxam_left);
            //右侧列表栏
            rightGridView= (GridView) findViewById(R.id.lv_selectxam_right);
            loadingDialog = new LoadingDialog(this);
            examAdapter = new ExamChildAdapter(this);
            categoryAdapter = new ExamCategoryAdapter(this);
            subjectAdapter = new ExamRightAdapter(this);
            leftListView.setAdapter(categoryAdapter);
            rightGridView.setAdapter(subjectAdapter);

            TitleBar titleBar = new TitleBar(this);
            titleBar.setTitle("选择考试");
            // The back button only gets a closing listener once a subject id is stored.
            if (!TextUtils.isEmpty(AppUtils.getSubjectId())){
                titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }

            //加载
            loadAppConfig();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Registered outside the try; grid items that are not configuration Children are ignored.
        examAdapter.setItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object o) {
                if(o instanceof AppConfigBean.Data.AppApplication.Children){
                    AppConfigBean.Data.AppApplication.Children children = (AppConfigBean.Data.AppApplication.Children) o;
                    openSubjectActivity(children.ClassID, children.Title,children.examSign);
                }
            }
        });
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //记住选中的分类位置
                PrefsUtils.put(AppUtils.getAppContext(), "ExamCateGoryPosition", position);
                // Swaps the right grid to the tapped category's subjects; both adapters are
                // refreshed afterwards.
                subjectAdapter.setExamList(examBean.Data.get(position).Children);
                currentSubjects = examBean.Data.get(position).Children;
                subjectAdapter.notifyDataSetChanged();
                categoryAdapter.notifyDataSetChanged();
            }
        });


        rightGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses Id, ShortTitle and examSign of the subject at the tapped position.
                openSubjectActivity(currentSubjects.get(position).Id, currentSubjects.get(position).ShortTitle,currentSubjects.get(position).examSign);
            }
        });
    }

    /**
     * Shows the loading dialog and sends a GET with classID from getUuid, deviceType 0 and the app
     * version name; the reply is handled under configMsgWhat.
     */
    private void loadAppConfig() {
        loadingDialog.showLoading(R.string.msg_load_ing);
        String url = UrlConfig.appConfigUrl+"GetAppConfigs?classID="+AppUtils.getUuid()+"&deviceType=0&versionNo="+AppUtils.getVersionName(this);
        DebugLog.logInfo("MainActivity  url:"+url);
        new HttpHelper(AppUtils.getAppContext(),handler,url,configMsgWhat).getRequest();
    }
    /**
     * POSTs PID 1 and the login token as key to class.ashx; the reply is handled under
     * examListMsgWhat.
     */
    public void loadExamList() {
        loadingDialog.showLoading();
        String url = UrlConfig.apiAppUrl+"class.ashx";
        RequestParams params = new RequestParams();
        params.put("PID","1");
        params.put("key", AppUtils.buildLoginToken());
        new HttpHelper(AppUtils.getAppContext(),handler,url,examListMsgWhat).postJsonWithBody(params.build());
    }
    //打开科目列表
    private void openSubjectActivity(final String id, final String title,final String examSign){
        // Sends type 3 and forwards this activity's own firstIn extra (0 when absent); request
        // code 0x64 is the one onActivityResult checks.
        Intent intent = new Intent(AppUtils.getAppContext(), SubjectActivity.class);
        intent.putExtra("title", "选择科目");
        intent.putExtra("examID", id);
        intent.putExtra("examName", title);
        intent.putExtra("examSign", examSign);
        intent.putExtra("type", 3);
        intent.putExtra("firstIn",getIntent().getIntExtra("firstIn", 0));
        startActivityForResult(intent, 0x64);
        DebugLog.logInfo("type==3de id:::" + id);
    }
    /**
     * Created during activity construction on the main thread, so handleMessage runs there and can
     * touch views directly.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case configMsgWhat: //平台配置信息
                    try {
                        // Dismissed before parsing so the dialog closes even when parsing throws.
                        AppUtils.dismissDialog(loadingDialog);
                        String json = (String) msg.obj;
                        //配置中含有密钥，只记录长度
                        DebugLog.logInfo("选择考试："+(json == null ? 0 : json.length()));
                        Gson gson=new Gson();
                        AppConfigBean appConfigBean = gson.fromJson(json,AppConfigBean.class);
                        // Only ResultCode 0 is handled; any other code leaves the screen unfilled
                        // with no message, while bad JSON or missing fields end in the catch and
                        // its network toast.
                        if(appConfigBean.ResultCode==0){
                            List<AppConfigBean.Data.AppApplication.Children> examList = appConfigBean.Data.Appliaction.Children;
                            //播放器类型
                            PrefsUtils.put(AppUtils.getAppContext(), Constants.VideoPlayerTypeKey, appConfigBean.Data.VideoPlayerType);
                            //签名密钥
                            PrefsUtils.put(AppUtils.getAppContext(), "totalSign", appConfigBean.Data.sign);
                            // Appending "" stores each value as a String, so a missing field is
                            // stored as the text "null".
                            PrefsUtils.put(AppUtils.getAppContext(), "UmengAppID", appConfigBean.Data.Appliaction.UmengAppID+"");
                            PrefsUtils.put(AppUtils.getAppContext(), "WXAppID", appConfigBean.Data.Appliaction.WXAppID+"");
                            PrefsUtils.put(AppUtils.getAppContext(), "WXAppSecret", appConfigBean.Data.Appliaction.WXAppSecret+"");
                            PrefsUtils.put(AppUtils.getAppContext(), "QQAppID", appConfigBean.Data.Appliaction.QQAppID+"");
                            PrefsUtils.put(AppUtils.getAppContext(), "QQAppKey", appConfigBean.Data.Appliaction.QQAppKey+"");
                            PrefsUtils.put(AppUtils.getAppContext(), "BaiduAppID", appConfigBean.Data.Appliaction.BaiduAppID+"");
                            PrefsUtils.put(AppUtils.getAppContext(), "JPushAppKey", appConfigBean.Data.Appliaction.JPushAppKey+"");
                            PrefsUtils.put(AppUtils.getAppContext(), "WeiXinPay_KEY", appConfigBean.Data.Appliaction.WeiXinPay_KEY+"");
                            PrefsUtils.put(AppUtils.getAppContext(), "WeiXinPay_MCHID", appConfigBean.Data.Appliaction.WeiXinPay_MCHID+"");
                            // Chooses the branch: for this fixed id the category list is fetched
                            // and examList goes unused; for any other id examList fills the grid
                            // directly.
                            if (AppUtils.getUuid().equals("00000000-0000-0000-0000-000000000000")){
                                loadExamList();
                            }else {
                                examAdapter.setChildList(examList);
                                examRecyclerView.setAdapter(examAdapter);
                            }
                        }

                    }catch (Exception e){
                        DebugLog.logInfo("Exception:"+e.toString());
                        e.printStackTrace();
                        toast.showToast(AppUtils.getString(R.string.check_net));
                    }
                    break;
                case examListMsgWhat:
                    // Closed before parsing, as in the config branch.
                    AppUtils.dismissDialog(loadingDialog);
                    String json = (String) msg.obj;
                    DebugLog.logInfo("示例学堂考试id:"+json);
                    try {

                        Gson gson = new Gson();
                        examBean = gson.fromJson(json, ZDWXExamBean.class);
                        // State 1 is the only accepted reply; the config grid is then hidden so
                        // the left and right lists take its place.
                        if (examBean.State == 1) {
                            examRecyclerView.setVisibility(View.GONE);
                            categoryAdapter.setExamList(examBean.Data);
                            // Falls back to the first category when no position has been stored,
                            // or when the stored one is outside the returned categories.
                            int check  = (int) PrefsUtils.get(AppUtils.getAppContext(), "ExamCateGoryPosition", 0);
                            // For example, a stored 4 with three categories returned becomes 0 and
                            // is written back.
                            if (check < 0 || check >= examBean.Data.size()) {
                                check = 0;
                                PrefsUtils.put(AppUtils.getAppContext(), "ExamCateGoryPosition", check);
                            }
                            // An empty Data list makes get(0) throw here, which ends in the catch
                            // and shows the network toast.
                            subjectAdapter.setExamList(examBean.Data.get(check).Children);
                            currentSubjects = examBean.Data.get(check).Children;
                            categoryAdapter.notifyDataSetChanged();
                            subjectAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast(AppUtils.getString(R.string.check_net));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes only when SubjectActivity returns 0x64 for request 0x64; any other result keeps
        // this page open.
        if (requestCode == 0x64 && resultCode == 0x64) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the entry added to the application's activity list in onCreate.
        SysApplication.getInstance().removeActivity(this);
    }

}
