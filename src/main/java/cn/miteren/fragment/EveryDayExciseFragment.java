/*
 * Lists the daily practice days for the current subject and opens a test paper for the chosen day.
 * initViews loads the list the first time. It is loaded again when the fragment becomes visible or
 * an RxBus event tagged TiKuModule1Fragment arrives, but only if the subject changed or no list
 * has been loaded. Both requests go through HttpHelper and come back to the handler by message
 * code. Tapping a row checks login: with no username a login dialog appears, a visitor sees a
 * prompt whose close button continues through onClick with selectedIndex, and other users request
 * questions at once.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.miteren.activity.Activity_Login;
import cn.miteren.adapter.EverydayAdapter;
import cn.miteren.bean.EveryGetQuestion;
import cn.miteren.bean.EveryPage;
import cn.miteren.bean.GetEveryDayInfo;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.mode.ExamMode;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LoginPromptDialog;
import cn.miteren.utils.RxBus;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CustomDialog;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 练习题
 */

public class EveryDayExciseFragment extends Fragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private EverydayAdapter adapter;
    private String subjectId;
    private LoadingDialog loadingDialog;
    /**
     * The handler uses this what code for the day list reply.
     */
    private final int MSG_GET_PAGE = 1;//获取页码
    private final int MSG_GET_QUESTIONS = 2; // 获取题目
    private View rootView;
    /**
     * setUserVisibleHint can run before onCreateView, so refreshOnVisible also checks that
     * rootView exists.
     */
    private boolean visibleToUser;
    private NestedScrollView emptyView;
    private CustomToast toast;
    private Subscription subscription;
    private CustomDialog loginDialog;
    private LoginPromptDialog itemDialog;
    /**
     * The row saved while the visitor prompt is open, so its close button can request that day; -1
     * until a visitor taps a row.
     */
    private int selectedIndex = -1;
    /**
     * Null until the first non-empty page reply, which tells refreshOnVisible that a load is still
     * needed.
     */
    private List<GetEveryDayInfo.Data> dayInfos;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews itself calls loadPage, so the first creation sends one list request.
        rootView = AppUtils.inflateView(R.layout.fragment_everyday_excise);
        initViews();
        subscribeRefresh();
        return rootView;
    }

    /**
     * 判断Fragment是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        refreshOnVisible();
    }

    private void refreshOnVisible() {
        // 已经可见，科目改变了，或者没有获取过数据，则刷新
        if (rootView != null && visibleToUser) {
            // For example, if the stored subject is A and AppUtils now returns B, the list
            // reloads; with the same subject and a loaded list, nothing happens. onCreate sets
            // subjectId from preferences with a default of an empty string, so it is not null
            // here.
            if (!subjectId.equals(AppUtils.getSubjectId()) || dayInfos == null) {
                subjectId = AppUtils.getSubjectId();
                loadPage();
            }
        }
    }

    /**
     * 订阅刷新
     */
    public void subscribeRefresh() {
        // Drops any earlier subscription so repeated calls do not stack listeners.
        AppUtils.unsubscribeQuietly(subscription);
        // The payload is ignored; events are observed on the main thread so refreshOnVisible can
        // touch views.
        subscription = RxBus.getInstance().register("TiKuModule1Fragment", String.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                refreshOnVisible();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(getActivity());
        toast = new CustomToast(getActivity());
        itemDialog = new LoginPromptDialog(getActivity(), 1);
        // onCreate runs before onCreateView, so subjectId is set before any comparison in
        // refreshOnVisible.
        subjectId = (String) SpUtils.get(AppUtils.getAppContext(), "subjectId", "");
    }

    private void initViews() {
        emptyView = (NestedScrollView) rootView.findViewById(R.id.activity_everyday_nodata);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_day_rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new EverydayAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                // The adapter passes the tapped row's position as the item data.
                int index = (int) data;
                // A position outside the current list is ignored.
                if (dayInfos != null && dayInfos.size() > index) {
                    if (TextUtils.isEmpty(AppUtils.getUsername())) {
                        showLoginDialog();
                    } else {
                        // Without a stored flag, the user is treated as not a visitor.
                        Boolean IsVisitor = (Boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
                        if (IsVisitor) {
                            selectedIndex = index;
                            itemDialog.showPrompt();
                            // The listener is set each time the prompt opens; onClick's
                            // img_delectprompt case then requests the saved row.
                            itemDialog.getCloseImage().setOnClickListener(EveryDayExciseFragment.this);
                        } else {
                            requestQuestions(index);
                        }
                    }
                }
            }
        });
        loadPage();
    }

    /**
     * 请求测试题
     *
     * @param index 当前选择item的索引
     */
    private void requestQuestions(int index) {
        // index must be within dayInfos; callers check this for direct taps, and the visitor path
        // reuses a checked index.
        DebugLog.logInfo("当前请求的日期：" + dayInfos.get(index).Day);
        loadingDialog.showLoading(R.string.msg_load_ing);
        EveryGetQuestion getQuestion = new EveryGetQuestion();
        EveryGetQuestion.EveryGetQuestionData data = new EveryGetQuestion.EveryGetQuestionData();
        getQuestion.data = data;
        data.Username = AppUtils.getUsername();
        data.SubjectID = AppUtils.getSubjectId();
        data.Day = dayInfos.get(index).Day;
        data.SysClassId = AppUtils.getUuid();
        String url = UrlConfig.tikuApiV2Url + "EverydayTest/GetQuestions";
        // The body is the EveryGetQuestion object as JSON, and the reply returns as
        // MSG_GET_QUESTIONS.
        new HttpHelper(AppUtils.getAppContext(), handler, url, new Gson().toJson(getQuestion), MSG_GET_QUESTIONS).postJson();
    }


    /**
     * Asks for the day list of today's date, sent as an eight-digit yyyyMMdd integer, with the
     * exam id, subject id and device uuid. The page info object is sent empty.
     */
    public void loadPage() {
        Date d = new Date();
        // SimpleDateFormat uses the device's default time zone, so "today" follows the phone's
        // clock.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");//设置日期格式
        String date = df.format(d);
        // Reads the subject from preferences into a local variable; the field used by
        // refreshOnVisible is not changed here.
        String subjectId = (String) SpUtils.get(AppUtils.getAppContext(), "subjectId", "");
        loadingDialog.showLoading(R.string.msg_load_ing);
        EveryPage.EveryPageData.EveryPagePageInfo PageInto = new EveryPage.EveryPageData.EveryPagePageInfo();
        EveryPage.EveryPageData.EveryPageQuery Query = new EveryPage.EveryPageData.EveryPageQuery();
        Query.Day=Integer.parseInt(date);
        Query.ExamId = AppUtils.getExamId();
        Query.SubjectID = subjectId;
        Query.IsNewVersion = true;
        Query.SysClassId = AppUtils.getUuid();
        EveryPage.EveryPageData everyPage_entity = new EveryPage.EveryPageData(PageInto, Query);
        EveryPage getPage = new EveryPage(everyPage_entity);
        String url = UrlConfig.tikuApiV2Url + "EverydayTest/GetPage";
        new HttpHelper(AppUtils.getAppContext(), handler, url, new Gson().toJson(getPage), MSG_GET_PAGE).postJson();
    }

    /**
     * 显示登录提示(课程Item入口)
     */
    protected void showLoginDialog() {
        View loginView = AppUtils.inflateView(R.layout.login_dialog);
        View submit = loginView.findViewById(R.id.login_submit);
        View cancel = loginView.findViewById(R.id.login_cancel);
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        loginDialog = new CustomDialog(getActivity(), R.style.customDialog, loginView);
        loginDialog.show();
    }

    /**
     * 网络请求结果处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_PAGE:
                    // The loading dialog is closed before parsing, so it closes whether parsing
                    // succeeds or fails.
                    AppUtils.dismissDialog(loadingDialog);
                    try {
                        String everyDayExcise = (String) msg.obj;
                        DebugLog.logInfo("每日一练:" + everyDayExcise);
                        GetEveryDayInfo getEvery = new Gson().fromJson(everyDayExcise, GetEveryDayInfo.class);
                        // An empty list shows the empty view without a toast and keeps the
                        // previous dayInfos. A missing Data list throws and lands in the catch,
                        // which shows the toast and the empty view.
                        if (getEvery != null&&getEvery.Data.size()>0) {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // dayInfos and the adapter hold the same list, so tap indexes match
                            // the rows shown.
                            dayInfos = getEvery.Data;
                            adapter.setDays(getEvery.Data);
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast(AppUtils.getString(R.string.check_net));
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    break;
                case MSG_GET_QUESTIONS:
                    String exciseStr = (String) msg.obj;
                    AppUtils.dismissDialog(loadingDialog);
                    DebugLog.logInfo("LianxiFragment rsult:" + exciseStr);
                    try {
                        GetExeciseAllTest test = new Gson().fromJson(exciseStr, GetExeciseAllTest.class);
                        // An empty question list opens nothing and shows no message; a parse
                        // error shows the network toast.
                        if (test.Data != null && test.Data.size() > 0) {
                            openTestPaper(test);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast(AppUtils.getString(R.string.check_net));
                    }
                    break;
            }
        }
    };


    /**
     * Dialog按钮点击
     */
    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        switch (v.getId()) {
            // The visitor prompt's close button dismisses the prompt and then continues with the
            // saved row.
            case R.id.img_delectprompt:
                itemDialog.dismissSafely();
                requestQuestions(selectedIndex);
                break;
            case R.id.login_submit:
                // Opens the login screen.
                i.setClass(AppUtils.getAppContext(), Activity_Login.class);
                startActivity(i);
                break;

            case R.id.login_cancel:
                loginDialog.dismiss();
                break;
        }
    }


    public void openTestPaper(GetExeciseAllTest test) {
        // Launches the paper in daily practice mode with the title 每日一练, passing 3 and two null
        // arguments as they stand.
        NewTestPaperActivity.launchWithExerciseTest(getActivity(), test,
                null, null, 3, ExamMode.EVERYDAYPRACTICE, "每日一练");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes when the fragment is destroyed, so later RxBus events do not call
        // refreshOnVisible on a destroyed fragment.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
