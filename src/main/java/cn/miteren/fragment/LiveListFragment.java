/*
 * Shows one page of live sessions, either as a date-grouped RecyclerView or as a no-data panel,
 * and runs the actions a tap on a session asks for. The parent LiveTabFragment pushes data in
 * through setData along with its ViewPager, and the "look other" button uses that pager to flip
 * between page 0 and page 1. Item taps go to the adapter's click listener, which sends a detail,
 * appointment or cancel request through HttpHelper, chosen by purchase state and ClassHoursStatus.
 * Each reply comes back to messageHandler tagged with a MSG_ code; the handler dismisses the
 * loading dialog and then opens the live room, shows a toast, or asks the parent to reload. On the
 * recent page a floating date header follows the group at the top of the list.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.OnlineVideoPlayActivity;
import cn.miteren.activity.RecordPlayActivity;
import cn.miteren.adapter.LiveNewAdapter;
import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.LiveNewBean;
import cn.miteren.bean.LivingInfo;
import cn.miteren.interf.OnLiveRecyclerViewItemClickListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.NavigationUtils;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.utils.WeixinCopyDialog;

import com.squareup.okhttp.FormEncodingBuilder;
import com.google.gson.Gson;

import java.util.List;

public class LiveListFragment extends Fragment implements View.OnClickListener {
    /**
     * Which page this instance serves: true for today's list, false for the recent list, which
     * also gets the floating date header and the sticky-scroll listener.
     */
    private boolean isToday;
    /**
     * Kept as received; getDateForPosition walks it assuming the adapter lays out each group as
     * one header row followed by its List entries.
     */
    private List<LiveNewBean.Data.RcentLive> liveGroups;
    private ViewPager viewPager;

    private FrameLayout liveDataRoot;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LiveNewAdapter adapter;
    private TextView dateHeader;
    /**
     * Refreshed from dateHeader's height on every scroll-state change; until the first one it
     * stays 0, so the push-up branch fires only once the next header's top reaches 0 or less.
     */
    private int headerHeight = 0;

    private RelativeLayout noDataLayout;
    private TextView noDataText, lookOtherButton;

    private LoadingDialog loadingDialog;
    private CustomToast toast;

    public LiveListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once here and shared by every request method, each of which shows it; every
        // handler case dismisses it.
        loadingDialog = new LoadingDialog(getActivity());
        toast = new CustomToast(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One layout holds both the data root and the no-data panel; setData toggles which of the
        // two is visible.
        View view = AppUtils.inflateView(R.layout.item_live_new);
        liveDataRoot = view.findViewById(R.id.root_new_livedata);
        recyclerView = view.findViewById(R.id.new_live_rcv);
        dateHeader = view.findViewById(R.id.item_live_new_tv);
        noDataLayout = view.findViewById(R.id.root_new_nodata);
        noDataText = view.findViewById(R.id.new_live_nodatatv);
        lookOtherButton = view.findViewById(R.id.new_live_lookother);
        lookOtherButton.setOnClickListener(this);
        view.findViewById(R.id.new_live_lookcourse).setOnClickListener(this);

        // Hidden until setData shows it, which happens only for the recent page.
        dateHeader.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LiveNewAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new OnLiveRecyclerViewItemClickListener() {
            @Override
            public void onLiveItemClick(View v, Object item, int position) {
                // Only RcentLiveList items react. A position of 1 selects the action that depends
                // on status; any other position enters the live room only on the today page.
                if (item instanceof LiveNewBean.Data.RcentLive.RcentLiveList) {
                    // The row index comes from the view tag, which must hold an Integer or the
                    // unboxing cast throws; it is only logged.
                    int itemPosition = (int)v.getTag();
                    LiveNewBean.Data.RcentLive.RcentLiveList liveItem = (LiveNewBean.Data.RcentLive.RcentLiveList)item;
                    DebugLog.logInfo("直播点击了呗IsBuy："+liveItem.IsBuy+";ClassHoursStatus:"+liveItem.ClassHoursStatus+"；位置:"+itemPosition);
                    // For purchased items with position 1, statuses 2 and 5 fetch details and
                    // enter the room, 3 books, 4 cancels the booking and 6 shows the transcoding
                    // toast; any other status does nothing.
                    if (liveItem.IsBuy) {
                        if (position == 1) {
                            if (liveItem.ClassHoursStatus == 2) {
                                // 进入直播间
                                requestLiveDetail(liveItem.LiveAcitivityId);
                            } else if (liveItem.ClassHoursStatus == 3) {
                                // 点击预约
                                requestAppointment(liveItem.LiveAcitivityId);
                            } else if (liveItem.ClassHoursStatus == 4) {
                                // 取消预约
                                cancelAppointment(liveItem.LiveAcitivityId);
                            } else if (liveItem.ClassHoursStatus == 5){
                                requestLiveDetail(liveItem.LiveAcitivityId);
                            } else if (liveItem.ClassHoursStatus == 6) {
                                // 视频转码中
                                toast.showToast("视频正在转码，请稍候...");
                            }
                        } else {
                            if (isToday) {
                                // 只有今日直播可点击进入
                                requestLiveDetail(liveItem.LiveAcitivityId);
                            }
                        }
                    } else {
                        // 未购买，打开课程页面
                        Intent intent = new Intent(AppUtils.getAppContext(), RecordPlayActivity.class);
                        // Unpurchased items open the course page, passing the product id and the
                        // live activity id under "Id".
                        intent.putExtra("ProductsId", liveItem.ProductsId);
                        intent.putExtra("Id", liveItem.LiveAcitivityId);
                        startActivity(intent);
                    }
                }
            }
        });
        return view;
    }

    /**
     * The fields are always stored, but the views are updated only if onCreateView has already
     * run; before that, liveDataRoot is null and nothing is shown.
     */
    public void setData(boolean isToday, List<LiveNewBean.Data.RcentLive> liveGroups, ViewPager viewPager) {
        this.isToday = isToday;
        this.liveGroups = liveGroups;
        this.viewPager = viewPager;
        if (liveDataRoot != null) {
            // A null or empty list takes the no-data branch.
            if (liveGroups != null && liveGroups.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
                liveDataRoot.setVisibility(View.VISIBLE);
                adapter.setData(isToday, liveGroups);
                adapter.notifyDataSetChanged();
                if (!isToday) {
                    dateHeader.setVisibility(View.VISIBLE);
                    // The header is set only when it is blank, so a reload keeps whatever date the
                    // scroll listener last wrote; row 0 is the first group's header, so it starts
                    // with the first group's date.
                    if (dateHeader.getText().toString().trim().equals("")) {
                        dateHeader.setText(getDateForPosition(0));
                    }
                    setupStickyHeader();
                }
            } else {
                liveDataRoot.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);

                // The button label names the other page, which matches where onClick sends the
                // pager for this isToday value.
                if (isToday) {
                    noDataText.setText("今日暂无直播");
                    lookOtherButton.setText("查看直播列表");
                } else {
                    noDataText.setText("暂无直播列表");
                    lookOtherButton.setText("查看今日直播");
                }
            }
        }
    }

    /**
     * Builds a GET URL from the stored username, examId and subjectId plus the device uuid and
     * login token; the reply arrives as MSG_LIVE_INFO and enters the live room on success.
     */
    private void requestLiveDetail(String liveId) {
        loadingDialog.showLoading();
        String userNumber = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String ClassID = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
        String subjectId = (String) SpUtils.get(AppUtils.getAppContext(), "subjectId", "");
        String livingUrl = UrlConfig.liveApiUrl + "LiveActivity.ashx?t=detail&id=" + liveId + "&username=" + userNumber
                + "&ClassID=" + ClassID + "&IsNewVersion=1&SubjectId=" + subjectId + "&sysClassId=" + AppUtils.getUuid()
                + "&key=" + AppUtils.buildLoginToken();
        new HttpHelper(AppUtils.getAppContext(), messageHandler, livingUrl, MSG_LIVE_INFO).getRequest();
    }

    /**
     * Form POST with t=add; the reply is handled under MSG_APPOINTMENT, which reloads the parent
     * on success.
     */
    private void requestAppointment(String liveId) {
        loadingDialog.showLoading();
        DebugLog.logInfo("预约id:" + liveId);
        String userNumber = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String subscribeUrl = UrlConfig.liveApiUrl + "LiveActivityAppointment.ashx";
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("t", "add");
        params.add("ActivityID", liveId);
        params.add("UserName", userNumber);
        params.add("key", AppUtils.buildLoginToken());
        new HttpHelper(AppUtils.getAppContext(), messageHandler, subscribeUrl, MSG_APPOINTMENT).postJsonWithBody(params.build());
    }

    /**
     * Same endpoint and fields as requestAppointment but with t=delete, so both replies parse as
     * AppointmentInfo.
     */
    private void cancelAppointment(String liveId) {
        loadingDialog.showLoading();
        DebugLog.logInfo("取消预约id:" + liveId);
        String userNumber = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String subscribeUrl = UrlConfig.liveApiUrl + "LiveActivityAppointment.ashx";
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("t", "delete");
        params.add("ActivityID", liveId);
        params.add("UserName", userNumber);
        params.add("key", AppUtils.buildLoginToken());
        new HttpHelper(AppUtils.getAppContext(), messageHandler, subscribeUrl, MSG_CANCEL_APPOINTMENT).postJsonWithBody(params.build());
    }

    /**
     * Hits the same detail endpoint as requestLiveDetail but without SubjectId, sysClassId or key;
     * the reply is handled as MSG_PLAYBACK.
     */
    protected void requestPlayback(String liveId) {
        loadingDialog.showLoading();
        String userName = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String ClassID = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
        String playUrl = UrlConfig.liveApiUrl + "LiveActivity.ashx?t=detail&id=" + liveId + "&username=" + userName
                + "&ClassID=" + ClassID + "&IsNewVersion=1";
        DebugLog.logInfo("查看回放url:" + playUrl);
        new HttpHelper(AppUtils.getAppContext(), messageHandler, playUrl, MSG_PLAYBACK).getRequest();
    }

    /**
     * Slides and retitles dateHeader as rows scroll. Example: with headerHeight 40, if the next
     * group's header row has its top at 25, the header's Y becomes -(40-25) = -15, so it is pushed
     * up by 15 px; once that top is above 40, Y snaps back to 0.
     */
    private void setupStickyHeader() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                headerHeight = dateHeader.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                // Compares against this class's HEADER_TYPE, so that value must match the header
                // view type the adapter returns.
                if (adapter.getItemViewType(firstVisiblePosition + 1) == HEADER_TYPE) {
                    View firstView = layoutManager.findViewByPosition(firstVisiblePosition + 1);
                    if (firstView != null) {
                        if (firstView.getTop() <= headerHeight) {
                            dateHeader.setY(-(headerHeight - firstView.getTop()));
                            // An empty result, for example position -1 when nothing is visible,
                            // leaves the previous text in place.
                            if (!TextUtils.isEmpty(getDateForPosition(firstVisiblePosition))) {
                                dateHeader.setText(getDateForPosition(firstVisiblePosition));
                            }
                        } else {
                            dateHeader.setY(0);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(getDateForPosition(firstVisiblePosition))) {
                        dateHeader.setText(getDateForPosition(firstVisiblePosition));
                    }
                    dateHeader.setY(0);
                }
            }
        });
    }

    /**
     * Maps a flat adapter position to its group's date, counting one header row plus List.size()
     * rows per group. Example with group sizes 2 and 3: positions 0–2 give group 0, positions 3–5
     * give group 1, and 6 or -1 give "". A group whose List is null throws.
     */
    private String getDateForPosition(int targetPosition) {
        int skip = 0;
        for (int i = 0; i < liveGroups.size(); i++) {
            if (skip == targetPosition) return liveGroups.get(i).LiveDate;

            skip++;
            if (targetPosition >= skip && targetPosition < skip + liveGroups.get(i).List.size()) {
                return liveGroups.get(i).LiveDate;
            }

            skip += liveGroups.get(i).List.size();
        }

        return "";
    }

    @Override
    public void onClick(View v) {
        // The look-other button switches the parent pager to the other page; it does nothing when
        // no pager has been passed in through setData.
        switch (v.getId()) {
            case R.id.new_live_lookother:
                if (viewPager != null) {
                    if (isToday) {
                        // 切换到近期直播
                        viewPager.setCurrentItem(1);
                    } else {
                        // 切换到今日直播
                        viewPager.setCurrentItem(0);
                    }
                }
                break;
            case R.id.new_live_lookcourse:
                // 点击去看课
                AppUtils.startTargetPage(getActivity(), "", "5", "0", "", "", null, false);
                break;
            default:
                break;
        }
    }

    /**
     * Each HttpHelper call carries one of these codes back in msg.what, so they must stay distinct
     * within this fragment.
     */
    private final int MSG_LIVE_INFO = 0x01;
    private final int MSG_APPOINTMENT = 0x02;
    private final int MSG_CANCEL_APPOINTMENT = 0x03;
    private final int MSG_PLAYBACK = 0x04;
    private final int HEADER_TYPE = 0;
    private final int ITEM_TYPE = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment; replies
     * are handled there, which lets them touch views and toasts.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LIVE_INFO: {
                    // 请求直播详情 现在进入直播间
                    AppUtils.dismissDialog(loadingDialog);
                    // A null body makes fromJson return null, so reading State throws and the
                    // catch shows the network-check toast.
                    String responseInfo = (String) msg.obj;
                    DebugLog.logInfo("直播返回信息:" + responseInfo);
                    try {
                        LivingInfo info = new Gson().fromJson(responseInfo, LivingInfo.class);
                        // State 1 opens the live room; otherwise the server's Message is shown,
                        // and "" + null would display the word null.
                        if (info.State == 1) {
                            // 点击之后开始进入直播间
                            NavigationUtils.openLiving(info, getActivity());
                        } else {
                            toast.showToast("" + info.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast(AppUtils.getString(R.string.check_net));
                    }
                }
                break;
                case MSG_APPOINTMENT: {
                    // 请求预约
                    AppUtils.dismissDialog(loadingDialog);
                    DebugLog.logInfo("直播返回预约信息:" + msg.obj);
                    String responseInfo = (String) msg.obj;
                    try {
                        AppointmentInfo appointmentInfo = new Gson().fromJson(responseInfo, AppointmentInfo.class);
                        // On success the parent must be a LiveTabFragment, or the reload cast
                        // throws and the catch shows the network-check message. Other states
                        // show nothing.
                        if (appointmentInfo.State == 1) {
                            // When WeixinShowInfo is present with IsShow true, the copy dialog
                            // replaces the success toast.
                            if (appointmentInfo.WeixinShowInfo!=null) {
                                if (appointmentInfo.WeixinShowInfo.IsShow) {
                                    new WeixinCopyDialog(getActivity(), appointmentInfo.WeixinShowInfo).showDialog();
                                } else {
                                    toast.showToast("预约直播成功");
                                }
                            } else {
                                toast.showToast("预约直播成功");
                            }
                            // 预约成功
                            ((LiveTabFragment) getParentFragment()).loadLiveList(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast(AppUtils.getString(R.string.check_net));
                    }
                }
                break;
                case MSG_CANCEL_APPOINTMENT: {
                    // 取消预约
                    AppUtils.dismissDialog(loadingDialog);
                    DebugLog.logInfo("直播返回取消预约信息:" + msg.obj);
                    String responseInfo = (String) msg.obj;
                    try {
                        AppointmentInfo appointmentInfo = new Gson().fromJson(responseInfo, AppointmentInfo.class);
                        // Unlike booking, a failed state or a parse error here shows nothing to
                        // the user; the stack trace is only printed.
                        if (appointmentInfo.State == 1) {
                            // 取消预约成功
                            toast.showToast("取消预约成功");
                            ((LiveTabFragment) getParentFragment()).loadLiveList(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case MSG_PLAYBACK: {
                    AppUtils.dismissDialog(loadingDialog);
                    // Playback needs a login: with an empty stored username the login screen opens
                    // and the reply is dropped.
                    if (TextUtils.isEmpty((String) SpUtils.get(AppUtils.getAppContext(), "username", ""))) {
                        startActivity(new Intent(AppUtils.getAppContext(), Activity_Login.class));
                        return;
                    }

                    String responseInfo = (String) msg.obj;
                    DebugLog.logInfo("PPLiveAdapter playback:" + responseInfo);
                    // The literal "error" is treated as a failed request before any parsing
                    // happens.
                    if (responseInfo.equals("error")) {
                        toast.showToast(AppUtils.getString(R.string.check_net));
                        return;
                    }

                    try {
                        LivingInfo info = new Gson().fromJson(responseInfo, LivingInfo.class);
                        // Only the first VideoInfo entry is used; an empty VideoInfo list throws
                        // into the catch, and an empty VideoUnique shows the no-video toast.
                        if (info.Data.VideoInfo.get(0).VideoUnique.equals("")) {
                            toast.showToast("暂无播放视频");
                        } else {
                            // 回放页面
                            Intent intent1 = new Intent(AppUtils.getAppContext(), OnlineVideoPlayActivity.class);
                            intent1.putExtra("video", AppUtils.buildPlayBundle(info.Data.VideoInfo.get(0).UserUnique, info.Data.VideoInfo.get(0).VideoUnique));
                            intent1.putExtra("title", info.Data.ActivityTitle + "");
                            intent1.putExtra("id", info.Data.VideoInfo.get(0).LiveActivityId);
                            intent1.putExtra("activityId", info.Data.ID);
                            intent1.putExtra("liveId", info.Data.LiveCourseID);
                            intent1.putExtra("MemberCount", info.Data.MemberCount);
                            intent1.putExtra("beginTime", info.Data.BeginTime);
                            intent1.putExtra("endTime", info.Data.EndTime);
                            intent1.putExtra("title", info.Data.ActivityTitle);
                            intent1.putExtra("TeacherName", info.Data.TeacherName);
                            startActivity(intent1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast(AppUtils.getString(R.string.check_net));
                    }
                }
                break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops replies still queued on the handler so they are not processed after the fragment
        // is destroyed.
        messageHandler.removeCallbacksAndMessages(null);
    }
}
