/*
 * Lists notices or messages for the saved user and exam. Pulling down reloads page 1, and pulling
 * up appends the next page of 15. Each request is built as a Gson JSON body and posted by
 * HttpHelper with the shared handler and a request code, and the handler's switch then updates the
 * list, the empty view and the refresh indicators. Tapping a row opens TongZhiDetails_Activity
 * with the row's Id and marks the row read both locally and on the server. The title's delete icon
 * opens a confirm dialog whose submit button clears all messages.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.PullToRefresh.PullToRefreshBase;
import cn.miteren.PullToRefresh.PullToRefreshListView;
import cn.miteren.adapter.NoticeAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.CartMessBean;
import cn.miteren.bean.DeleteAll_Bean;
import cn.miteren.bean.NoticeMessageBean;
import cn.miteren.bean.TongZhiDetails_Bean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CustomDialog;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

//通知界面
public class TongZhi_Activity extends Activity implements View.OnClickListener {

    private TitleBar titleBar;
    private PullToRefreshListView refreshListView;//通知列表
    private ListView listView;//通知列表
    private List<Map<String, Object>> items;
    private NoticeAdapter adapter;
    private RelativeLayout nullView;
    // 列表数据更新
    private final int REFRESH_LIST = 3;
    /**
     * Page sent in the next list request: 1 means the reply replaces the list, and anything higher
     * means it is appended.
     */
    private int currentPage = 1;
    private CustomDialog confirmDialog;
    private String username;

    private int type;//0：通知 1：消息
    private String examId;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.tongzhi_activity);
        SysApplication.getInstance().addActivity(this);
        // username and examId come from SpUtils with "" as the fallback and are sent unchanged in
        // every list and clear request.
        username = (String) SpUtils.get(this,"username","");
        examId = (String) SpUtils.get(this,"examId","");
        // Defaults to 0 when the extra is absent; it picks the title and is sent as the Type
        // filter in both the list and clear requests.
        type = getIntent().getIntExtra("type", 0);
        loadingDialog = new LoadingDialog(this);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart and onPageEnd use the same label so StatService can pair them and time the
        // visit.
        StatService.onPageStart(this, "通知界面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "通知界面");
    }

    public void initView() {
        titleBar = new TitleBar(this);
        // Any type other than 0 gets the 消息 title.
        if (type == 0){
            titleBar.setTitle("通知");
        }else {
            titleBar.setTitle("消息");
        }
        titleBar.getBackButton().setOnClickListener(this);

        ImageView titleRightImage = titleBar.getRightImage();
        titleRightImage.setImageResource(R.mipmap.delete);
        titleRightImage.setOnClickListener(this);
        adapter = new NoticeAdapter(this);
        refreshListView = (PullToRefreshListView) findViewById(R.id.LV_TongZhi);
        nullView = (RelativeLayout) findViewById(R.id.tongzhi_null_show);
        // The inner ListView of the pull-to-refresh wrapper; the adapter, the click listener and
        // the visibility changes all go to it.
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 更新数据
                // 设置更新时间
                currentPage=1;
                // The label shows the refresh time to the minute.
                String label = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                refreshListView.setLastUpdatedLabel(label);
                loadNotices();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                refreshListView.setLastUpdatedLabel(label);
                // Pull-up raises the page before loading. Starting from page 1, two pull-ups ask
                // for page 3, whose rows are appended after the first two pages.
                currentPage++;
                loadNotices();
            }
        });

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position outside notices throws here and is caught, so the tap only prints the
                // stack trace.
                try {
                    // The row's Id goes out as the "ID" extra that TongZhiDetails_Activity reads.
                    Intent titentent=new Intent(TongZhi_Activity.this,TongZhiDetails_Activity.class);
                    titentent.putExtra("ID",notices.get(position).Id);
                    startActivity(titentent);
                    // Marks the row read locally first and posts REFRESH_LIST so it redraws at
                    // once, then tells the server through setMessageRead, whose reply is only
                    // logged.
                    notices.get(position).IsRead = 1;
                    adapter.setNotices(notices);
                    handler.sendEmptyMessage(REFRESH_LIST);

                    setMessageRead(notices.get(position).Id);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // The first page loads as soon as the view is set up, with currentPage still at 1.
        loadNotices();
    }

    /**
     * Shared by the adapter and the click handler; page 1 replaces this list and later pages add
     * to it.
     */
    private List<NoticeMessageBean.NoticeMessageData> notices = new ArrayList<>();
    private final int LOAD_DATA = 1;

    public void loadNotices() {
        // Shown on every load and dismissed in the LOAD_DATA case whatever the reply is.
        loadingDialog.showLoading();

        String urlPath = UrlConfig.tikuApiUrl+"api/AppUserMessage/GetList";
        TongZhiDetails_Bean tongZhiDetails_bean = new TongZhiDetails_Bean();
        TongZhiDetails_Bean.TongZhi_details_Data data = new TongZhiDetails_Bean.TongZhi_details_Data();
        TongZhiDetails_Bean.TongZhi_details_Data.TongZhi_detailsQuery query = new TongZhiDetails_Bean.TongZhi_details_Data.TongZhi_detailsQuery();
        TongZhiDetails_Bean.TongZhi_details_Data.TongZhi_detailsPageInfo pageInfo = new TongZhiDetails_Bean.TongZhi_details_Data.TongZhi_detailsPageInfo();
        // The body nests Username, SysClassId and Type under Query, and CurrentPage with a page
        // size of 15 under PageInfo, all wrapped in Data.
        pageInfo.CurrentPage = currentPage;
        pageInfo.PageSize = 15;
        query.Username = username;
        query.SysClassId = examId;
        query.Type = type;
        data.Query = query;
        data.PageInfo = pageInfo;
        tongZhiDetails_bean.Data = data;

        Gson gson = new Gson();
        String json = gson.toJson(tongZhiDetails_bean);

        // HttpHelper gets the handler and LOAD_DATA, and the LOAD_DATA case below reads the reply
        // as a JSON string from msg.obj.
        HttpHelper httpHelper = new HttpHelper(this, handler, urlPath, json, LOAD_DATA);
        httpHelper.postJson();
        DebugLog.logInfo( "测试数据A:" + gson.toJson(tongZhiDetails_bean));
    }

    public void setMessageRead(String Id){
        String urlPath = UrlConfig.tikuApiUrl+"api/AppUserMessage/SetRead";
        CartMessBean cartMessBean = new CartMessBean();
        cartMessBean.Data = Id;

        DebugLog.logInfo("通知："+new Gson().toJson(cartMessBean));

        // Uses the application context rather than the activity, with SET_READ as the code; the Id
        // is sent as the bare Data field.
        HttpHelper httpHelper = new HttpHelper(AppUtils.getAppContext(), handler, urlPath, new Gson().toJson(cartMessBean), SET_READ);
        httpHelper.postJson();
    }

    public void clearMessages(){
        String urlPath = UrlConfig.tikuApiUrl+"api/AppUserMessage/Clear";
        DeleteAll_Bean deleteAll_bean = new DeleteAll_Bean();
        DeleteAll_Bean.DeleteAll deleteAll = new DeleteAll_Bean.DeleteAll();
        deleteAll.Username = username;
        // Type is sent as a string here, so type 1 becomes "1", while the list request sends it as
        // a number.
        deleteAll.Type = type+"";
        deleteAll.SysClassId = examId;
        deleteAll_bean.Data = deleteAll;

        Gson gson = new Gson();
        String json = gson.toJson(deleteAll_bean);

        // The reply comes back under DELETE_ALL and is only logged; onClick has already emptied
        // the screen before it arrives.
        HttpHelper httpHelper = new HttpHelper(this, handler, urlPath, json, DELETE_ALL);
        httpHelper.postJson();
        DebugLog.logInfo( "测试数据A:" + gson.toJson(deleteAll_bean));
    }

    /**
     * Request codes in the handler's switch are 0, 1, 3 and 4, and each must differ or replies
     * would land in the wrong case.
     */
    private final int SET_READ = 0;
    private final int DELETE_ALL = 4;

    /**
     * Created on the activity's thread, so every case runs there and may touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA:
                    AppUtils.dismissDialog(loadingDialog);
                    String jsonData = (String) msg.obj;
                    DebugLog.logInfo("通知："+jsonData);
                    try {
                        Gson gson = new Gson();
                        NoticeMessageBean noticeMessageBean = gson.fromJson(jsonData, NoticeMessageBean.class);
                        // ResultCode 0 means success. With any other code, only page 1 switches to
                        // the empty view and hides the delete icon, while later pages keep what is
                        // shown.
                        if (noticeMessageBean.ResultCode == 0) {
                            if (currentPage == 1){
                                notices = noticeMessageBean.Data;
                            }else {
                                notices.addAll(noticeMessageBean.Data);
                            }
                            if (currentPage == 1){
                                // On page 1 the adapter is attached again, since the confirm step
                                // in onClick detaches it with setAdapter(null).
                                listView.setAdapter(adapter);
                            }
                            adapter.setNotices(notices);
                            adapter.notifyDataSetChanged();
                            nullView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        } else if (currentPage == 1){
                            nullView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            titleBar.getRightImage().setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        // Gson returns null for a null reply, so a missing or malformed reply ends
                        // here and shows the empty view only on page 1.
                        e.printStackTrace();
                        if (currentPage == 1){
                            nullView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                    // Both indicators are completed on every reply, so whichever gesture started
                    // the load stops spinning, even after an error.
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                    break;
                // 更新Adapter
                case REFRESH_LIST:
                    // Only redraws, because the data was handed to the adapter before this message
                    // was sent.
                    adapter.notifyDataSetChanged();
                    break;
                case SET_READ:
                    DebugLog.logInfo("设置该消息为已读："+(String)msg.obj);

                    break;
                case DELETE_ALL:
                    DebugLog.logInfo("删除数据:"+(String)msg.obj);

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Click ids come from both the title bar and the confirm dialog, since showClearDialog
            // registers this activity as the listener on the dialog buttons.
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.imageView_title_right:
                showClearDialog();
                break;
            case R.id.login_submit:
                // The list is detached and the empty view shown right away, without waiting for
                // the server's clear reply.
                listView.setAdapter(null);
                clearMessages();
                nullView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                break;
            case R.id.login_cancel:
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
            case R.id.login_dialog_cancel:
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 清空对话框
     */
    protected void showClearDialog() {
        // A new dialog is inflated on each tap and replaces confirmDialog, so the dismiss checks
        // only reach the latest one.
        View view = AppUtils.inflateView(R.layout.login_dialog);
        view.findViewById(R.id.login_submit).setOnClickListener(this);
        view.findViewById(R.id.login_cancel).setOnClickListener(this);
        view.findViewById(R.id.login_dialog_cancel).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.login_dialog_content)).setText("确认要清空消息?");
        ((TextView) view.findViewById(R.id.login_cancel)).setText("取消");
        ((TextView) view.findViewById(R.id.login_submit)).setText("确认");
        confirmDialog = new CustomDialog(this, R.style.customDialog, view);
        confirmDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the activity from SysApplication, matching the addActivity call in onCreate.
        SysApplication.getInstance().removeActivity(this);
    }

}
