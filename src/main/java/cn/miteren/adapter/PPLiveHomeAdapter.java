/*
 * Binds a list of live-class entries into rows that show the teacher, title, time range and a
 * status label, and turns taps on the label or on the row into network requests. The label's text
 * doubles as the row's state: tapping it books, cancels, joins a live session or opens a replay,
 * depending on what it currently says. Each request goes through HttpHelper with a message code.
 * The single responseHandler dispatches replies by that code, dismisses the shared loading dialog,
 * then shows a toast, opens a screen or schedules a reminder alarm. Booking stores appointTime
 * before starting the detail request whose reply schedules the alarm, so those two steps must stay
 * in that order.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.FindPager.AlarmScheduler;
import cn.miteren.FindPager.AppState;
import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.OnlineVideoPlayActivity;
import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.LivingInfo;
import cn.miteren.bean.PPLiveHomePageInfo;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.NavigationUtils;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.FormEncodingBuilder;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The OnActivityResultListener callback below accepts every result by returning true and does
 * nothing else.
 */
public class PPLiveHomeAdapter extends BaseAdapter implements PreferenceManager.OnActivityResultListener {
    private Context context;
    private List<PPLiveHomePageInfo.PPLiveHomePageData> items;
    private CustomToast toast;
    /**
     * When true, rows show only hours and minutes in a larger font, and together with
     * showAppointButton and playbackOnly it decides whether the whole row is clickable.
     */
    private boolean compactTime;      //是否压缩时间显示
    private boolean showAppointButton;
    /**
     * Read from preferences at construction and re-read on each booking tap, so both add and
     * cancel requests send the value from the latest read.
     */
    private String userName;//用户名
    /**
     * One dialog shared by every request; each reply branch in responseHandler dismisses it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Begin time of the most recent booking, written by saveAppointment and read when the
     * MSG_LIVING_ALARM reply arrives.
     */
    private long appointTime;


    /**
     * Message codes passed to HttpHelper; responseHandler switches on msg.what to tell the replies
     * apart.
     */
    private final int MSG_APPOINT = 1;         // 预约
    private final int MSG_CANCEL_APPOINT = 2; // 取消预约
    private final int MSG_LIVING_DETAIL = 3;  //直播详细
    private final int MSG_PLAYBACK_DETAIL = 4;  //回放详细
    private final int MSG_LIVING_ALARM = 5;  //直播详细（提醒）

    /**
     * When true, every row is clickable and the status label stays visible, whatever
     * showAppointButton says.
     */
    private boolean playbackOnly = false;

    /**
     * The context is cast to Activity for the toast and the dialog, so passing any other Context
     * throws ClassCastException here.
     */
    public PPLiveHomeAdapter(Context context, List<PPLiveHomePageInfo.PPLiveHomePageData> items, boolean compactTime, boolean showAppointButton) {

        this.context = context;
        this.items = items;
        this.compactTime = compactTime;
        this.showAppointButton = showAppointButton;
        toast = new CustomToast((Activity) context);
        userName = (String) SpUtils.get(context, "username", "");
        loadingDialog = new LoadingDialog((Activity) context);
    }


    /**
     * Same setup as the four-argument constructor, plus the playbackOnly flag.
     */
    public PPLiveHomeAdapter(Context context, List<PPLiveHomePageInfo.PPLiveHomePageData> items, boolean compactTime, boolean showAppointButton, boolean playbackOnly) {

        this.context = context;
        this.items = items;
        this.compactTime = compactTime;
        this.showAppointButton = showAppointButton;
        this.playbackOnly = playbackOnly;
        toast = new CustomToast((Activity) context);
        userName = (String) SpUtils.get(context, "username", "");
        loadingDialog = new LoadingDialog((Activity) context);
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Standard holder pattern: views are looked up once per inflated row and cached in the
        // tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = AppUtils.inflateView(R.layout.item_pplive_homepage);
            holder.headImage = (CircleImageView) convertView.findViewById(R.id.pplive_homepage_head);
            holder.teacherView = (TextView) convertView.findViewById(R.id.pplive_homepage_teachername);
            holder.statusView = (TextView) convertView.findViewById(R.id.pplive_homepage_living);
            holder.timeView = (TextView) convertView.findViewById(R.id.pplive_homepage_time);
            holder.titleView = (TextView) convertView.findViewById(R.id.pplive_homepage_title);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_homepage_ll);
            holder.clickLayout = (LinearLayout) convertView.findViewById(R.id.pplive_homepage_ll);
            // Visibility is set only when a row is first inflated, so recycled rows keep whatever
            // was set at that time.
            if (showAppointButton && !playbackOnly) {
                holder.statusView.setVisibility(View.GONE);
            } else {
                holder.statusView.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listeners below can capture this row's data.
        final PPLiveHomePageInfo.PPLiveHomePageData data = items.get(position);
        holder.teacherView.setText(data.TeacherName);
        holder.titleView.setText(data.ActivityTitle);

        String beginStr = data.BeginTime;
        String endStr = data.EndTime;
        // Takes the text between the first "(" and the first ")"; for example,
        // "/Date(1700000000000)/" yields "1700000000000". If either bracket is missing, indexOf
        // returns -1 and substring throws.
        String beginMillis = beginStr.substring(beginStr.indexOf("(") + 1, beginStr.indexOf(")"));
        String endMillis = endStr.substring(endStr.indexOf("(") + 1, endStr.indexOf(")"));

        // Parsed as epoch milliseconds, because formatTime passes these values straight to new
        // Date.
        final long beginTime = Long.parseLong(beginMillis);
        final long endTime = Long.parseLong(endMillis);

        // Status codes map to label and icon: 0 live now, 1 booked, 2 bookable, 3 replay, 4 coming
        // soon. Any other value leaves the text and icon a recycled row already had.
        if (data.LiveStatus == 0) {
            setStatusIcon(R.mipmap.pplive_homepage_ing, holder.statusView);
            holder.statusView.setText("直播中");
        } else if (data.LiveStatus == 1) {
            setStatusIcon(R.mipmap.pplive_homepage_appoint, holder.statusView);
            holder.statusView.setText("已预约");
        } else if (data.LiveStatus == 2) {
            setStatusIcon(R.mipmap.pplive_homepage_unappoint, holder.statusView);
            holder.statusView.setText("预约");
        } else if (data.LiveStatus == 3) {
            setStatusIcon(R.mipmap.pplive_homepage_end, holder.statusView);
            holder.statusView.setText("查看回放");
        } else if (data.LiveStatus == 4) {
            setStatusIcon(R.mipmap.pplive_homepage_unappoint, holder.statusView);
            holder.statusView.setText("敬请期待");
        }

        // Compact gives, for example, "09:00-10:30" at 12sp; otherwise "03-15 09:00-10:30" at
        // 10sp. The end time never shows a date.
        if (compactTime) {
            holder.timeView.setText(formatTime(beginTime, "HH:mm") + "-" + formatTime(endTime, "HH:mm"));
            holder.timeView.setTextSize(12);
        } else {
            holder.timeView.setText(formatTime(beginTime, "MM-dd HH:mm") + "-" + formatTime(endTime, "HH:mm"));
            holder.timeView.setTextSize(10);
        }

        // With an empty portrait URL the image view is left alone, so a recycled row can keep an
        // earlier teacher's picture.
        if (!TextUtils.isEmpty(data.TeacherPortrait)) {
            ImageLoader.getInstance().displayImage(data.TeacherPortrait, holder.headImage);
        }

        // The whole row is clickable only when it has no booking button and shows compact times,
        // or when in replay-only mode. Status 3 opens the replay; any other status loads the live
        // detail.
        if ((!showAppointButton && compactTime) || playbackOnly) {
            holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.showLoading(R.string.msg_load_ing);
                    if (data.LiveStatus == 3) {
                        loadPlaybackDetail(data.ID);
                    } else {
                        loadLivingDetail(data.ID, false);
                    }
                }
            });
        } else {
            // Cleared so a recycled row does not keep a listener bound to an earlier item.
            holder.clickLayout.setOnClickListener(null);
        }

        // Final copy of the holder so the anonymous listener can reach the label it reads and
        // rewrites.
        final ViewHolder holderRef = holder;
        holderRef.statusView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label's current text is the state machine: the four strings below must match
                // the texts set in the status block above and in this listener, or taps fall
                // through and do nothing.
                String text = (String) holderRef.statusView.getText();
                DebugLog.logInfo("PPLiveAdapter text:" + text);
                if (text.equals("预约")) {

                    // Re-read on every tap so a login that happened after this adapter was built
                    // is picked up.
                    userName = (String) SpUtils.get(context
                            , "username", "");
                    if (TextUtils.isEmpty(userName)) {
                        context.startActivity(new Intent(AppUtils.getAppContext(), Activity_Login.class));
                    } else {
                        // Three steps start here: a server booking request, a local record plus
                        // alarm setup through saveAppointment, and an immediate label change that
                        // does not wait for either reply.
                        loadingDialog.showLoading(R.string.msg_load_ing);
                        //预约
                        addAppointment(data.ID);
                        // 开播前的本地提醒
                        saveAppointment(data.ID, beginTime);
                        DebugLog.logInfo("直播时间：" + data.BeginTime);

                        // The label switches to booked right away, so the next tap on it cancels.
                        setStatusIcon(R.mipmap.pplive_homepage_appoint, holderRef.statusView);
                        holderRef.statusView.setText("已预约");
                    }
                } else if (text.equals("已预约")) {
                    // Cancelling mirrors booking: a server request, a local alarm removal keyed by
                    // title and begin time, and an immediate switch back to the bookable label.
                    loadingDialog.showLoading(R.string.msg_load_ing);
                    //取消预约
                    cancelAppointment(data.ID);
                    new AlarmScheduler(context).cancelLiveAlarm(data.ActivityTitle, beginTime);
                    setStatusIcon(R.mipmap.pplive_homepage_unappoint, holderRef.statusView);
                    holderRef.statusView.setText("预约");
                } else if (text.equals("直播中")) {
                    //直播
                    loadingDialog.showLoading(R.string.msg_load_ing);
                    // Passing false routes the reply to MSG_LIVING_DETAIL, which opens the live
                    // screen.
                    loadLivingDetail(data.ID, false);
                } else if (text.equals("查看回放")) {
                    //点播直播
                    loadPlaybackDetail(data.ID);
                }
            }
        });
        return convertView;
    }

    /**
     * Stores the begin time in preferences under the activity ID, keeps it in appointTime for the
     * handler, then requests the detail with openAfterLoad set so the reply schedules the reminder
     * rather than opening anything.
     */
    public void saveAppointment(String ID, long time) {
        SpUtils.put(AppUtils.getAppContext(), ID, time);
        DebugLog.logInfo("预约时间：" + formatTime(time, "yyyy-MM-dd HH:mm:ss"));
        // Must be set before loadLivingDetail, because the alarm is scheduled from this field when
        // the reply arrives. A later booking overwrites it.
        appointTime = time;
        loadLivingDetail(ID, true);
    }

    private void setStatusIcon(int id, TextView textView) {
        Drawable drawable = AppUtils.getDrawable(id);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size here.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The icon goes in the bottom slot, below the label text.
        textView.setCompoundDrawables(null, null, null, drawable);
    }

    /**
     * Posts a form with t=add, the activity ID, the user name and a signing key; the reply comes
     * back to responseHandler as MSG_APPOINT.
     */
    private void addAppointment(String ActivityID) {

        String url = UrlConfig.liveApiUrl + "LiveActivityAppointment.ashx";
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("t", "add");
        params.add("ActivityID", ActivityID);
        params.add("UserName", userName);
        params.add("key", AppUtils.buildSignToken());
        HttpHelper httpHelper = new HttpHelper(context, responseHandler, url, MSG_APPOINT);
        httpHelper.postJsonWithBody(params.build());
    }

    /**
     * Same form as addAppointment but with t=delete; the reply comes back as MSG_CANCEL_APPOINT.
     */
    private void cancelAppointment(String ActivityID) {
        String url = UrlConfig.liveApiUrl + "LiveActivityAppointment.ashx";
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("t", "delete");
        params.add("ActivityID", ActivityID);
        params.add("UserName", userName);
        params.add("key", AppUtils.buildSignToken());
        HttpHelper httpHelper = new HttpHelper(context, responseHandler, url, MSG_CANCEL_APPOINT);
        httpHelper.postJsonWithBody(params.build());
    }

    private void loadLivingDetail(String id, boolean openAfterLoad) {
        // The response is routed by its msg.what code, so each request keeps its own mode.
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        // The stored examId value is sent as the ClassID query parameter.
        String userCount = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
        String url = UrlConfig.liveApiUrl + "LiveActivity.ashx?t=detail&id=" + id + "&username=" + username + "&ClassID=" + userCount + "&IsNewVersion=1";
        // When openAfterLoad is true the reply schedules an alarm; when false it opens the live
        // screen.
        HttpHelper httpHelper = new HttpHelper(this.context, responseHandler, url, openAfterLoad ? MSG_LIVING_ALARM : MSG_LIVING_DETAIL);
        httpHelper.getRequest();
    }

    @Override
    public boolean onActivityResult(int i, int i2, Intent intent) {
        return true;
    }


    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the adapter. The code treats msg.obj as a String, with "error" marking a failed
     * request.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_APPOINT:
                    AppUtils.dismissDialog(loadingDialog);
                    String appointJson = (String) msg.obj;
                    try {
                        // If msg.obj is null, equals throws, and the catch below shows the network
                        // toast.
                        if (appointJson.equals("error")) {
                            toast.showToast(AppUtils.getString(R.string.check_net));
                        } else {
                            Gson gson = new Gson();
                            AppointmentInfo appointmentInfo = gson.fromJson(appointJson, AppointmentInfo.class);
                            // Only the exact message "成功" produces a toast; any other server
                            // message passes silently.
                            if (appointmentInfo.Message.equals("成功")) {
                                toast.showToast("预约成功");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast(AppUtils.getString(R.string.check_net));
                    }
                    break;
                case MSG_CANCEL_APPOINT:
                    AppUtils.dismissDialog(loadingDialog);
                    String cancelJson = (String) msg.obj;
                    try {
                        if (cancelJson.equals("error")) {
                            toast.showToast(AppUtils.getString(R.string.check_net));
                        } else {
                            Gson gson = new Gson();
                            AppointmentInfo appointmentInfo = gson.fromJson(cancelJson, AppointmentInfo.class);
                            if (appointmentInfo.Message.equals("成功")) {
                                toast.showToast("取消预约");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast(AppUtils.getString(R.string.check_net));
                    }
                    break;
                // Both codes share parsing; only the step after parsing differs by msg.what.
                case MSG_LIVING_ALARM:
                case MSG_LIVING_DETAIL:
                    AppUtils.dismissDialog(loadingDialog);
                    String livingJson = (String) msg.obj;

                    DebugLog.logInfo("PPLiveAdapter living:" + livingJson);
                    if (livingJson.equals("error")) {
                        toast.showToast(AppUtils.getString(R.string.check_net));
                    } else {

                        try {
                            Gson gson = new Gson();
                            LivingInfo livingInfo = gson.fromJson(livingJson, LivingInfo.class);
                            // Reading element 0 throws if VideoInfo is empty, and the catch shows
                            // the network toast.
                            DebugLog.logInfo("PPLiveAdapter activityId:" + livingInfo.Data.VideoInfo.get(0).Activityid);

                            if (msg.what == MSG_LIVING_DETAIL) {
                                NavigationUtils.openLiving(livingInfo, context);
                            } else {
                                // The scheduler is kept in the static AppState field so it can be
                                // reached outside this adapter. The alarm fires at appointTime
                                // with a bundle built from the first video's activity ID.
                                AppState.alarmScheduler = new AlarmScheduler(context);
                                AppState.alarmScheduler.scheduleLiveAlarm(appointTime
                                        , AppUtils.buildActionBundle(livingInfo.Data.VideoInfo.get(0).Activityid)
                                        , livingInfo.Data.LiveCourseID
                                        , "5", "0");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            toast.showToast(AppUtils.getString(R.string.check_net));
                        }
                    }
                    break;

                case MSG_PLAYBACK_DETAIL:
                    AppUtils.dismissDialog(loadingDialog);
                    // Login is checked when the reply arrives, not before the request, so a
                    // logged-out user still waits for the download before being sent to login.
                    if (TextUtils.isEmpty((String) SpUtils.get(context, "username", ""))) {
                        context.startActivity(new Intent(AppUtils.getAppContext(), Activity_Login.class));
                        break;
                    }
                    String playBackJson = (String) msg.obj;

                    DebugLog.logInfo("PPLiveAdapter playback:" + playBackJson);
                    if (playBackJson.equals("error")) {
                        toast.showToast(AppUtils.getString(R.string.check_net));
                    } else {
                        try {
                            Gson gson = new Gson();
                            LivingInfo livingInfo = gson.fromJson(playBackJson, LivingInfo.class);
                            // An empty VideoUnique means the replay has no video yet, so only a
                            // toast is shown.
                            if (livingInfo.Data.VideoInfo.get(0).VideoUnique.equals("")) {
                                toast.showToast("暂无播放视频");
                            } else {
                                Intent intent = new Intent(AppUtils.getAppContext(), OnlineVideoPlayActivity.class);
                                intent.putExtra("video", AppUtils.buildPlayBundle(livingInfo.Data.VideoInfo.get(0).UserUnique, livingInfo.Data.VideoInfo.get(0).VideoUnique));
                                intent.putExtra("title", "" + livingInfo.Data.ActivityTitle);
                                intent.putExtra("id", livingInfo.Data.VideoInfo.get(0).LiveActivityId);
                                //活动id
                                intent.putExtra("activityId", livingInfo.Data.ID);
                                //liveCourseId
                                intent.putExtra("liveId", livingInfo.Data.LiveCourseID);
                                //观看人数
                                intent.putExtra("MemberCount", livingInfo.Data.MemberCount);
                                //开始时间
                                intent.putExtra("beginTime", livingInfo.Data.BeginTime);
                                //结束时间
                                intent.putExtra("endTime", livingInfo.Data.EndTime);
                                //标题
                                intent.putExtra("title", livingInfo.Data.ActivityTitle);
                                //老师讲师
                                intent.putExtra("TeacherName", livingInfo.Data.TeacherName);
                                context.startActivity(intent);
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

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setItems(List<PPLiveHomePageInfo.PPLiveHomePageData> items) {
        this.items = items;
    }

    /**
     * Takes effect on rows bound afterwards; notifyDataSetChanged is needed to reformat rows
     * already shown.
     */
    public void setCompactTime(boolean compactTime) {
        this.compactTime = compactTime;
    }

    /**
     * Uses the device's default time zone and locale, and builds a new formatter on each call. For
     * example, in a UTC+8 zone, 0 with "HH:mm" gives "08:00".
     */
    private String formatTime(long time, String format) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * Holds one row's views; it is stored as the row's tag on inflation and read back when the row
     * is recycled.
     */
    class ViewHolder {
        public CircleImageView headImage;
        public TextView titleView;
        public TextView teacherView;
        public TextView timeView;
        public TextView statusView;
        public LinearLayout itemLayout;
        public LinearLayout clickLayout;
    }

    /**
     * Shows the dialog itself, so replay taps from the status label also get it. The request sends
     * only the activity ID, with no user name.
     */
    protected void loadPlaybackDetail(String id) {

        loadingDialog.showLoading();
        String url = UrlConfig.liveApiUrl + "LiveActivity.ashx?t=detail&id=" + id;
        HttpHelper httpHelper = new HttpHelper(this.context, responseHandler, url, MSG_PLAYBACK_DETAIL);
        httpHelper.getRequest();
    }
}
