/*
 * Shows the details of one enrolled live course, passed in as a serializable PPliveVipData extra.
 * The header is filled from that object, and two tabs switch between the HTML course description
 * and the list of the course's live sessions. onCreate sets up an empty adapter and a loading
 * dialog, fills the views, then requests the sessions for the course Id. The handler parses the
 * reply, sets the live-status label from the first session and gives the list to the adapter.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.miteren.adapter.PPLiveHomeAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.PPLiveHomePageInfo;
import cn.miteren.bean.PPliveVipInfo;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HtmlImageGetter;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PPLiveMyCourseDetailActivity extends Activity implements View.OnClickListener {
    private ImageView playView;
    private TextView learnStatusView;
    private TextView startDateView;
    private TextView endDateView;
    private ProgressBar progressBar;
    private TextView totalHourView;
    private TextView livingView;
    private TextView detailView;
    private TextView detailListView;
    private TextView detailTextView;
    private ListView vipListView;
    private PPliveVipInfo.PPliveVipData vipData;
    /**
     * Starts empty when it is handed to the adapter; when the reply arrives, the parsed list is
     * passed to adapter.setItems.
     */
    private List<PPLiveHomePageInfo.PPLiveHomePageData> dataList;
    private final int loadCode = 1;
    private LoadingDialog loadingDialog;
    private PPLiveHomeAdapter adapter;
    private CustomToast toast;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(PPLiveMyCourseDetailActivity.this);
        setContentView(R.layout.activity_mycourse_vip_detail);
        SysApplication.getInstance().addActivity(PPLiveMyCourseDetailActivity.this);
        loadingDialog = new LoadingDialog(this);
        toast = new CustomToast(PPLiveMyCourseDetailActivity.this);
        // This extra has to be present: initViews and the request URL both read its fields.
        vipData = (PPliveVipInfo.PPliveVipData) getIntent().getSerializableExtra("PPliveVipData");
        dataList = new ArrayList<>();
        adapter = new PPLiveHomeAdapter(PPLiveMyCourseDetailActivity.this,dataList,false,true,true);
        // Shown before the request and closed in the handler when the loadCode reply arrives.
        loadingDialog.showLoading(R.string.msg_load_ing);
        // initViews fills the header from vipData and attaches the adapter before the request
        // starts.
        initViews();
        loadLiveActivities();
    }

    private void loadLiveActivities(){
        // Asks for the live activities of this course by vipData.Id; the reply reaches the handler
        // under loadCode.
        String strUrl = UrlConfig.liveApiUrl+"LiveActivity.ashx?" +
                "t=getLiveActivitys&LiveCourseID="+vipData.Id;
        new HttpHelper(AppUtils.getAppContext(),handler,strUrl,loadCode).getRequest();
    }
    private void initViews(){
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("课程详情");
        titleBar.getBackButton().setOnClickListener(PPLiveMyCourseDetailActivity.this);
        playView = (ImageView) findViewById(R.id.mycourse_play);
        learnStatusView = (TextView) findViewById(R.id.mycourse_learn_status);
        startDateView = (TextView) findViewById(R.id.mycourse_start_date);
        endDateView = (TextView) findViewById(R.id.mycourse_end_date);
        progressBar = (ProgressBar) findViewById(R.id.mycourse_vip_pb);
        totalHourView = (TextView) findViewById(R.id.mycourse_vip_totalhour);
        livingView = (TextView) findViewById(R.id.mycourse_vip_living);
        detailView = (TextView) findViewById(R.id.mycourse_vip_detail);
        detailListView = (TextView) findViewById(R.id.mycourse_vip_detail_list);
        detailTextView = (TextView) findViewById(R.id.mycourse_vip_detail_tv);
        vipListView = (ListView) findViewById(R.id.mycourse_vip_lv);

        // Course start and end timestamps are shown as month and day only.
        startDateView.setText("" + AppUtils.formatTimestamp(vipData.CourseBegin,"MM月dd日"));
        endDateView.setText("" + AppUtils.formatTimestamp(vipData.CourseEnd,"MM月dd日"));
        // The bar's maximum is the total session count and its progress the finished count, e.g. 4
        // of 10 fills 40%; the label below shows the same pair with the finished count in red.
        progressBar.setMax(vipData.ActivityCount);
        progressBar.setProgress(vipData.EndCount);
        totalHourView.setText(Html.fromHtml("直播进度:<font color='#ff0000'>"+vipData.EndCount+"</font>/"+vipData.ActivityCount+"课时"));
        // 课程详情为html内容
        HtmlImageGetter imageGetter = new HtmlImageGetter(detailTextView);
        // The course detail is HTML; images it references go through HtmlImageGetter for this
        // TextView, and no tag handler is passed.
        detailTextView.setText(Html.fromHtml(vipData.CourseDetail,imageGetter,null));
        DebugLog.logInfo("PPLiveMyCourseDetailActivity data.CourseDetail:"+vipData.CourseDetail);
        vipListView.setAdapter(adapter);

        detailView.setOnClickListener(this);
        detailListView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The two tab labels work as a toggle: the tapped one gets the slider background and its
        // content is shown, while the other content is set to GONE.
        switch (v.getId()){
            case R.id.mycourse_vip_detail:
                detailView.setBackgroundResource(R.drawable.image_sliding_block);
                detailListView.setBackgroundResource(R.drawable.sliding_tab_strip_background);
                detailTextView.setVisibility(View.VISIBLE);
                vipListView.setVisibility(View.GONE);
                break;
            case R.id.mycourse_vip_detail_list:
                detailView.setBackgroundResource(R.drawable.sliding_tab_strip_background);
                detailListView.setBackgroundResource(R.drawable.image_sliding_block);
                detailTextView.setVisibility(View.GONE);
                vipListView.setVisibility(View.VISIBLE);
                break;
            // The TitleBar back button, whose clicks initViews routes here.
            case R.id.imageview_title_back:
                PPLiveMyCourseDetailActivity.this.finish();
                break;
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case loadCode:
                    AppUtils.dismissDialog(loadingDialog);
                    String objMy = (String) msg.obj;
                    DebugLog.logInfo("PPLIveMycourseActivity objMy:"+objMy);
                    try {

                        PPLiveHomePageInfo homePageInfo = new Gson().fromJson(objMy,PPLiveHomePageInfo.class);
                        // A null or empty Data list clears the adapter and shows the no-data
                        // toast; otherwise the first session's LiveStatus sets the label, 0 giving
                        // the live label and any other value the upcoming one.
                        if(homePageInfo.Data!=null && homePageInfo.Data.size()>0){
                            if (homePageInfo.Data.get(0).LiveStatus!=0){
                                livingView.setText("敬请期待");
                                livingView.setCompoundDrawables(null,null,null, AppUtils.getDrawableBounded(R.mipmap.pplive_homepage_unappoint));
                            }else{
                                livingView.setText("直播中");
                                livingView.setCompoundDrawables(null,null,null, AppUtils.getDrawableBounded(R.mipmap.pplive_homepage_ing));
                            } 

                            adapter.setItems(homePageInfo.Data);
                            adapter.notifyDataSetChanged();
                        }else{
                            adapter.setItems(new ArrayList<PPLiveHomePageInfo.PPLiveHomePageData>());
                            adapter.notifyDataSetChanged();
                            toast.showToast("暂无数据");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast("暂无数据");
                    }
                    break;

            }
        };
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Takes this activity back out of the application-wide list it joined in onCreate.
        SysApplication.getInstance().removeActivity(PPLiveMyCourseDetailActivity.this);
    }
}
