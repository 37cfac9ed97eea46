/*
 * Lists live broadcasts in two modes, today only or all, chosen by two tabs or by the button shown
 * in the empty state. Each request is a form POST to LiveActivity.ashx, and the reply goes through
 * its own handler from replyHandler. That handler carries a sequence number and forwards only the
 * newest reply to the shared handler. The shared handler fills the adapter, or clears it and shows
 * an empty message whose button offers the other mode. onResume re-reads examId and username from
 * preferences and reloads the current mode each time the fragment returns to the foreground.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.miteren.activity.PPLiveVIPActivity;
import cn.miteren.adapter.PPLiveHomeAdapter;
import cn.miteren.bean.PPLiveHomePageInfo;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.squareup.okhttp.FormEncodingBuilder;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表
 */

public class PPLiveHomeFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private String userName;
    private String examId;
    private TextView emptyText, todayTab, listsTab, lookListButton;
    private ListView listView;
    private List<PPLiveHomePageInfo.PPLiveHomePageData> liveList;
    private CustomToast toast;
    private LoadingDialog loadingDialog;
    private PPLiveHomeAdapter liveAdapter;
    /**
     * Request type given to HttpHelper and matched in the shared handler's switch.
     */
    private final int defaultType = 1;
    /**
     * Passed once to the adapter's constructor.
     */
    private boolean showVipFlag = true;
    /**
     * Chooses which request onResume and the buttons send, the compact time format, and the
     * empty-state texts. It is set before each load call, and stale replies are dropped, so a
     * handled reply always matches the mode read here.
     */
    private boolean todayMode = true;
    private boolean pendingRefresh = false;
    private boolean resumed = false;
    /**
     * Incremented for each request; only the handler holding the current value may deliver its
     * reply.
     */
    private int requestSeq = 0;

    /**
     * Returns a handler for one request that passes its reply on only if no later request has
     * been sent since.
     */
    private Handler replyHandler() {
        // Example: the today request takes seq 1, then a tab tap sends the all-list request with
        // seq 2. The reply for 1 finds requestSeq 2 and is dropped, and the reply for 2 is
        // handled. Forwarding calls handleMessage directly, so the reply is processed within the
        // same delivery rather than queued again.
        final int seq = ++requestSeq;
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (seq == requestSeq) {
                    handler.handleMessage(msg);
                }
            }
        };
    }


    /**
     * The dialog is dismissed for every reply. Missing or empty Data and any exception during
     * parsing take the same path: an empty list plus the mode's empty message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case defaultType:
                    AppUtils.dismissDialog(loadingDialog);
                    try {
                        String result = (String) msg.obj;
                        DebugLog.logInfo("PPLiveActivity result:" + result);
                        PPLiveHomePageInfo liveInfo = new Gson().fromJson(result, PPLiveHomePageInfo.class);
                        if (liveInfo.Data != null && liveInfo.Data.size() > 0) {
                            // Today's items get compact times, and the full list shows times in
                            // full.
                            if (todayMode) {
                                liveAdapter.setCompactTime(true);
                            } else {
                                liveAdapter.setCompactTime(false);
                            }
                            liveAdapter.setItems(liveInfo.Data);
                            liveAdapter.notifyDataSetChanged();
                        } else {
                            // Clearing the list keeps the previous mode's items from staying under
                            // the empty message.
                            liveAdapter.setItems(new ArrayList<PPLiveHomePageInfo.PPLiveHomePageData>());
                            liveAdapter.notifyDataSetChanged();
                            emptyText.setVisibility(View.VISIBLE);
                            lookListButton.setVisibility(View.VISIBLE);
                            // The button names the other mode; onClick switches to it.
                            if (todayMode) {
                                emptyText.setText("今日暂无直播");
                                lookListButton.setText("查看直播列表");
                            } else {
                                emptyText.setText("暂无直播");
                                lookListButton.setText("查看今日直播");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        liveAdapter.setItems(new ArrayList<PPLiveHomePageInfo.PPLiveHomePageData>());
                        liveAdapter.notifyDataSetChanged();
                        emptyText.setVisibility(View.VISIBLE);
                        lookListButton.setVisibility(View.VISIBLE);
                        if (todayMode) {
                            emptyText.setText("今日暂无直播");
                            lookListButton.setText("查看直播列表");
                        } else {
                            emptyText.setText("暂无直播");
                            lookListButton.setText("查看今日直播");
                        }
                    }
                    break;
            }
        }
    };

    public PPLiveHomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both need the activity, so they are created once the fragment is attached.
        toast = new CustomToast(getActivity());
        loadingDialog = new LoadingDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = AppUtils.inflateInContext(getActivity(), inflater, R.layout.activity_pplive_home_page);
        TitleBar titleBar = new TitleBar(rootView);
        titleBar.setTitle("直播");
        titleBar.getRightImage().setImageResource(R.mipmap.shared_user);
        titleBar.getRightImage().setOnClickListener(this);
        // Starts empty; replies replace the adapter's items through setItems.
        liveList = new ArrayList<>();
        examId = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
        TextView btnBlouLive = (TextView) rootView.findViewById(R.id.pplive_homepage_vip);
        btnBlouLive.setOnClickListener(this);
        Drawable vipDrawable = AppUtils.getDrawable(R.mipmap.vip_pplive_homepage);
        Drawable sanjiao = AppUtils.getDrawable(R.mipmap.vip_pplive_homepage_indicator);
        // The tinted VIP icon goes on the left and the indicator on the right.
        btnBlouLive.setCompoundDrawables(AppUtils.tintDrawable(vipDrawable, R.attr.colorPagerText), null, sanjiao, null);
        todayTab = (TextView) rootView.findViewById(R.id.pplive_homepage_today);
        todayTab.setOnClickListener(this);
        listsTab = (TextView) rootView.findViewById(R.id.pplive_homepage_lists);
        listsTab.setOnClickListener(this);
        emptyText = (TextView) rootView.findViewById(R.id.liveing_none_tv);
        listView = (ListView) rootView.findViewById(R.id.pplive_homepage_lv);
        lookListButton = (TextView) rootView.findViewById(R.id.vip_look_list);
        lookListButton.setOnClickListener(this);
        liveAdapter = new PPLiveHomeAdapter(getActivity(), liveList, showVipFlag, false);
        listView.setAdapter(liveAdapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a change of exam or login made elsewhere applies to the next
        // request.
        examId = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
        userName = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        // todayMode is not changed between the two checks, so exactly one load runs.
        if (todayMode) {
            loadTodayLives();
        }
        if (!todayMode) {
            loadAllLives();
        }
    }

    private void loadTodayLives() {
        // The empty state is hidden before sending and returns only if this reply is empty or
        // fails.
        emptyText.setVisibility(View.GONE);
        lookListButton.setVisibility(View.GONE);
        String lives = UrlConfig.liveApiUrl + "LiveActivity.ashx";
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("t", "list");
        params.add("sysClassId", examId);
        // Only today's request sends NowTime, today's date as year-month-day; the all-list request
        // omits it.
        params.add("NowTime", AppUtils.formatNow("yyyy-MM-dd"));
        // With no logged-in user, the UserName field is left out entirely rather than sent empty.
        if (!TextUtils.isEmpty(userName))
            params.add("UserName", userName);
        params.add("key", AppUtils.buildSignToken());
        DebugLog.logInfo("PPLiveActivity 日期:" + AppUtils.formatNow("yyyy-MM-dd"));
        // A fresh replyHandler here makes this request supersede any that is still in flight.
        HttpHelper helper = new HttpHelper(AppUtils.getAppContext(), replyHandler(), lives, defaultType);
        helper.postJsonWithBody(params.build());
    }

    private void loadAllLives() {
        emptyText.setVisibility(View.GONE);
        lookListButton.setVisibility(View.GONE);
        String liveUrl = UrlConfig.liveApiUrl + "LiveActivity.ashx";
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("t", "list");
        params.add("sysClassId", examId);
        if (!TextUtils.isEmpty(userName))
            params.add("UserName", userName);
        params.add("key", AppUtils.buildSignToken());
        // Calling replyHandler again raises the sequence, so a today reply still pending is
        // ignored.
        HttpHelper helper = new HttpHelper(AppUtils.getAppContext(), replyHandler(), liveUrl, defaultType);
        helper.postJsonWithBody(params.build());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pplive_homepage_vip:
                startActivity(new Intent(AppUtils.getAppContext(), PPLiveVIPActivity.class));
                break;
            case R.id.pplive_homepage_today:
                // The padding is reapplied after each background change, because setting a
                // background can replace the view's padding with the drawable's.
                todayTab.setBackgroundResource(R.drawable.image_sliding_block);
                listsTab.setBackgroundResource(R.drawable.sliding_tab_strip_background);
                todayTab.setPadding(0, AppUtils.dpToPx(8.0), 0, AppUtils.dpToPx(8.0));
                listsTab.setPadding(0, AppUtils.dpToPx(8.0), 0, AppUtils.dpToPx(8.0));
                todayMode = true;
                loadTodayLives();
                break;
            case R.id.pplive_homepage_lists:
                todayTab.setBackgroundResource(R.drawable.sliding_tab_strip_background);
                listsTab.setBackgroundResource(R.drawable.image_sliding_block);
                todayTab.setPadding(0, AppUtils.dpToPx(8.0), 0, AppUtils.dpToPx(8.0));
                listsTab.setPadding(0, AppUtils.dpToPx(8.0), 0, AppUtils.dpToPx(8.0));
                todayMode = false;
                loadAllLives();
                break;
            // The empty-state button switches to the other mode, with the same tab styling as a
            // tab tap. It also sets the compact flag at once, although a non-empty reply sets it
            // again.
            case R.id.vip_look_list:
                if (todayMode) {
                    todayTab.setBackgroundResource(R.drawable.sliding_tab_strip_background);
                    listsTab.setBackgroundResource(R.drawable.image_sliding_block);
                    todayTab.setPadding(0, AppUtils.dpToPx(8.0), 0, AppUtils.dpToPx(8.0));
                    listsTab.setPadding(0, AppUtils.dpToPx(8.0), 0, AppUtils.dpToPx(8.0));
                    liveAdapter.setCompactTime(false);
                    todayMode = false;
                    loadAllLives();
                } else {
                    todayTab.setBackgroundResource(R.drawable.image_sliding_block);
                    listsTab.setBackgroundResource(R.drawable.sliding_tab_strip_background);
                    todayTab.setPadding(0, AppUtils.dpToPx(8.0), 0, AppUtils.dpToPx(8.0));
                    listsTab.setPadding(0, AppUtils.dpToPx(8.0), 0, AppUtils.dpToPx(8.0));
                    liveAdapter.setCompactTime(true);
                    todayMode = true;
                    loadTodayLives();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so that share flows started from this fragment receive
        // their callbacks.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }
}
