/*
 * Shows the user's play records in a list and offers an edit mode for selecting entries. onCreate
 * reads username, loginToken and classId from SpUtils, then initView wires the views and posts
 * MSG_LOAD_DATA to handler. That message starts an HTTP GET through HttpHelper, whose response
 * comes back as MSG_PLAY_DATA and is parsed with Gson into dataList for the adapter. The adapter
 * reports row checks through the same handler with codes 110 and 111, and updateSelection turns
 * these into selectedCount and the delete label. dataList is shared by the handler, the row click
 * listener and select-all, and it stays null until a response with State 1 arrives.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.miteren.adapter.PlayRecordAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.PlayCodeInfoBean;
import cn.miteren.bean.VideoInfoBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 功    能：播放记录列表
 */

public class Activity_PlayRecord extends Activity implements View.OnClickListener {

    private static final String WEB_KEY = "webkey";

    static final int MODE_NORMAL = 11;
    static final int MODE_EDIT = 12;
    static final int MODE_DELETE = 13;
    static final int MODE_SELECT = 14;

    private static final int MSG_LOAD_DATA = 1;
    private static final int MSG_PLAY_DATA = 2;
    private static final int MSG_DELETE = 3;
    private static final int MSG_VIDEO_DATA = 4;

    /**
     * updateSelection and the select-all button change this count; setAllChecked leaves it as it is.
     */
    int selectedCount=0;

    private PlayRecordAdapter adapter;
    private ArrayList<PlayCodeInfoBean.PlayCodeInfoData> dataList;
    private TextView emptyView;

    private ArrayList<VideoInfoBean> videoList;
    private LoadingDialog loadingDialog;
    private CustomToast toast;
    private Context context;

    private TitleBar titleBar;

    private String loginToken;
    private String username,classId;

    private LinearLayout bottomLayout;//编辑模式底部布局;
    private TextView selectAllView, deleteView;
    /**
     * Holds the row position from the last 110 or 111 message's arg1, and is -1 before any
     * arrives.
     */
    private int selectedPosition = -1;
    private ListView listView;
    //==========================================================================
    //=                             成员方法                                   =
    //==========================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_playrecord);
        //将当前activity加入到SysApplication中
        SysApplication.getInstance().addActivity(this);
        // The username is read through this base context, while the other SpUtils reads use the
        // application context.
        context = this.getBaseContext();
        loadingDialog = new LoadingDialog(Activity_PlayRecord.this);
        toast = new CustomToast(this);

        username = (String) SpUtils.get(context,"username","");
        loginToken = (String) SpUtils.get(AppUtils.getAppContext(),"loginToken","");
        if ("1".equals("2")) {
            classId= (String) SpUtils.get(AppUtils.getAppContext(),"11111111-1111-1111-1111-111111111111","");
        } else if ("1".equals("1")) {
            classId= (String) SpUtils.get(AppUtils.getAppContext(),"examId","");
        }

        // initView is called last because the load it posts uses loadingDialog, username and
        // classId set above.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        titleBar= new TitleBar(this);
        titleBar.setTitle("\u64ad\u653e\u8bb0\u5f55");
        titleBar.getBackButton().setImageResource(R.mipmap.nav_back);
        titleBar.getBackButton().setOnClickListener(this);
        bottomLayout = (LinearLayout)findViewById(R.id.bottom);
        selectAllView = (TextView) findViewById(R.id.view_bottom_all);
        deleteView = (TextView) findViewById(R.id.view_bottom_delete);
        listView = (ListView) findViewById(R.id.playrecord_lv);
        emptyView = (TextView) findViewById(R.id.playrecord_none);

        selectAllView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        // The adapter gets the handler so its rows can post the 110 and 111 check messages back
        // here.
        adapter = new PlayRecordAdapter(Activity_PlayRecord.this,handler);
        listView.setSelector(android.R.color.transparent);
        listView.setAdapter(adapter);
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the clicked row in OnlineVideoPlayActivity with a play bundle built from
                // its UserUnique and VideoUnique, plus its Title and ClassHoursId. This listener
                // does not check the adapter's mode.
                Intent intent = new Intent(AppUtils.getAppContext(), OnlineVideoPlayActivity.class);
                DebugLog.logInfo("UU:"+dataList.get(0).UserUnique+";VU:"+dataList.get(0).VideoUnique);
                intent.putExtra("video", AppUtils.buildPlayBundle(dataList.get(position).UserUnique, dataList.get(position).VideoUnique));
                intent.putExtra("title",dataList.get(position).Title);
                intent.putExtra("id",dataList.get(position).ClassHoursId);
                intent.putExtra("classType", "1");// 从播放记录点击功能进入播放
                startActivity(intent);

            }
        });

        // Loading goes through the handler so the dialog and request start from the same switch
        // that handles the reply.
        handler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageview_title_back://返回
                finish();
                break;
            // Entering edit mode swaps the right image for a text button, switches the adapter to
            // mode 2 and shows the bottom bar.
            case R.id.imageView_title_right://编辑模式
                titleBar.getRightImage().setVisibility(View.GONE);
                titleBar.getRightText().setVisibility(View.VISIBLE);
                titleBar.getRightText().setText("\u53d6\u6d88");
                titleBar.getRightText().setBackgroundDrawable(getResources().getDrawable(R.drawable.ask_color_bg));
                titleBar.getRightText().setOnClickListener(this);

                //列表改变
                adapter.setMode(2);
                adapter.notifyDataSetChanged();

                bottomLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.view_bottom_all://全选/取消
                // Select-all does nothing before the first successful load, because dataList is
                // still null.
                if (dataList == null) {
                    break;
                }
                // The button's current label decides the direction and each branch flips it.
                // Setting selectedCount to the full size lets later unchecks count down: with 5
                // rows, selecting all and then unchecking one gives 4.
                if(selectAllView.getText().toString().equals("\u5168\u9009")){
                    setAllChecked(true);
                    selectedCount = dataList.size();
                    adapter.notifyDataSetChanged();
                    selectAllView.setText("\u53d6\u6d88\u5168\u9009");
                    deleteView.setText("\u5220\u9664("+dataList.size()+")");
                    deleteView.setTextColor(Color.RED);
                }else{
                    setAllChecked(false);
                    selectedCount = 0;
                    adapter.notifyDataSetChanged();
                    selectAllView.setText("\u5168\u9009");
                    deleteView.setText("\u5220\u9664");
                    deleteView.setTextColor(Color.parseColor("#999999"));
                }
                break;
            // Leaving edit mode returns the adapter to mode 1 and hides the bottom bar, but it
            // leaves the rows' bl flags and selectedCount unchanged.
            case R.id.textview_title_right:
                //列表改变
                titleBar.getRightText().setVisibility(View.GONE);
                titleBar.getRightImage().setImageResource(R.mipmap.u_delete);
                titleBar.getRightImage().setVisibility(View.VISIBLE);
                adapter.setMode(1);
                adapter.notifyDataSetChanged();
                bottomLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * HttpHelper delivers its reply here with what set to MSG_PLAY_DATA and the response text in
     * obj.
     */
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    loadingDialog.showLoading(R.string.msg_load_ing);
                    loadPlayRecords();
                    break;
                case MSG_PLAY_DATA:
                    AppUtils.dismissDialog(loadingDialog);
                    String recordStr = (String) msg.obj;
                    DebugLog.logInfo("WEB_DATE_SU\u8fd4\u56de\u7ed3\u679c:" + recordStr);
                    try {
                        PlayCodeInfoBean bean = new Gson().fromJson(recordStr,PlayCodeInfoBean.class);
                        // State 1 shows the list, or the empty view if Data has no entries. Any
                        // other state shows the server Message, and any exception during parsing
                        // or reading the bean also shows the empty view.
                        if (bean.State==1) {
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            if (bean.Data.size() == 0) {
                                listView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            // The adapter is given this same list, so bl flags changed by
                            // setAllChecked appear after notifyDataSetChanged.
                            dataList = (ArrayList<PlayCodeInfoBean.PlayCodeInfoData>) bean.Data;
                            adapter.setVideoList(dataList);
                            adapter.notifyDataSetChanged();
                        } else {
                            toast.showToast(bean.Message+"");
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_VIDEO_DATA:
                    AppUtils.dismissDialog(loadingDialog);
                    String videoStr = (String) msg.obj;
                    DebugLog.logInfo("WEB_VIDEO_DATE_SU\u8fd4\u56de\u7ed3\u679c:" + videoStr);
                    break;
                case 110:
                    // Code 110 means a row was checked and 111 that it was unchecked, with the row
                    // position in arg1.
                    selectedPosition = msg.arg1;
                    updateSelection(true,selectedPosition);
                    break;
                case 111:
                    selectedPosition = msg.arg1;
                    updateSelection(false,selectedPosition);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Adjusts the count by one per message and updates the delete button to match. For example, a
     * count of 1 followed by an uncheck gives 0, which disables the button, drops the number from
     * its label and turns it gray.
     */
    private void updateSelection(boolean isChecked,int selectedPosition){
        if(isChecked){
            selectedCount++;
            deleteView.setEnabled(true);
            deleteView.setText("\u5220\u9664("+selectedCount+")");
            deleteView.setTextColor(Color.RED);
        }else{
            selectedCount--;
            if(selectedCount>0){
                deleteView.setEnabled(true);
                deleteView.setText("\u5220\u9664("+selectedCount+")");
                deleteView.setTextColor(Color.RED);
            }else{
                deleteView.setEnabled(false);
                deleteView.setText("\u5220\u9664");
                deleteView.setTextColor(Color.GRAY);
            }
        }
    }

    /**
     * Only sets the bl flag on every row, and the caller sets selectedCount afterward.
     */
    private void setAllChecked(boolean checked) {
        if (checked) {
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).bl = true;
            }
        } else {
            for (int j = 0; j < dataList.size(); j++) {
                dataList.get(j).bl = false;
            }
        }
    }
    /**
     * 获取播放记录
     */
    public void loadPlayRecords() {
        // The query uses group=1, and the username and classId are appended as they are. The reply
        // is posted to handler as MSG_PLAY_DATA.
        String url = UrlConfig.apiAppUrl + "StudyRecord.ashx?t=gets&username="+username+"&group=1&SysClassId="+classId;
        HttpHelper helper = new HttpHelper(AppUtils.getAppContext(), handler, url, MSG_PLAY_DATA);
        helper.getRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //将当前activity从SysApplication中移除
        SysApplication.getInstance().removeActivity(this);
    }
}
