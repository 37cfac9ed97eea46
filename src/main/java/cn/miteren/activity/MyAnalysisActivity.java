/*
 * Shows the signed-in user's own question analyses in a paged pull-to-refresh list, and opens a
 * tapped question as a one-question practice. Every network step goes through the handler.
 * MSG_REFRESH sends the page request, and its reply comes back as MSG_LIST_RESULT, which either
 * replaces the list (page 1) or appends to it. A row tap sends a detail request whose reply,
 * MSG_DETAIL_RESULT, launches the test-paper screen. currentPage is state shared by the pull
 * listeners, the request builder and the result handler, and the adapter holds the same list
 * object the activity appends to.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.miteren.PullToRefresh.PullToRefreshBase;
import cn.miteren.PullToRefresh.PullToRefreshListView;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.bean.GetExeciseOneTest;
import cn.miteren.bean.GetOneBean;
import cn.miteren.bean.GetUserAnalysisPageBean;
import cn.miteren.bean.GetUserAnalysisPageRules;
import cn.miteren.bean.Questions;
import cn.miteren.mode.ExamMode;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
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
import cn.miteren.view.HtmlTextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MyAnalysisActivity extends Activity implements OnClickListener {
    private TitleBar titleBar;

    /**
     * Handler message codes; MSG_LIST_RESULT and MSG_DETAIL_RESULT are passed to HttpHelper so
     * each reply returns under its own code.
     */
    private final static int MSG_REFRESH = 0x0001;
    private final static int MSG_LIST_RESULT = 0x0002;
    private final static int MSG_SPARE = 0x0003;
    private final static int MSG_DETAIL_RESULT = 0x0004;

    private PullToRefreshListView refreshList;
    private ListView listView;

    AnalysisAdapter adapter;
    /**
     * One-based page number sent to the server: pull-down resets it to 1, pull-up advances it, and
     * a failed load rolls it back.
     */
    private int currentPage = 1;
    private GetUserAnalysisPageRules rules;
    /**
     * Rows shown by the adapter; after page 1 loads this is the list from the parsed reply, and
     * later pages are appended into that same object in place.
     */
    private List<GetUserAnalysisPageRules.Data> analysisList;
    private LoadingDialog loadingDialog;
    private CustomToast toast;
    TextView questionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_analysis);

        loadingDialog = new LoadingDialog(this);
        toast = new CustomToast(this);
        adapter = new AnalysisAdapter();

        refreshList = (PullToRefreshListView) findViewById(R.id.lv_my_analysis);
        // Both directions only adjust currentPage and post MSG_REFRESH; the request itself runs
        // later from handleMessage.
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                updateLastRefresh();
                currentPage = 1;
                handler.sendEmptyMessage(MSG_REFRESH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                updateLastRefresh();
                // Advanced before the request so requestAnalysisList sends the next page; if that
                // load fails, the result handler steps back, e.g. 2 becomes 3 and returns to 2, so
                // the next pull-up asks for page 3 again.
                currentPage++;
                handler.sendEmptyMessage(MSG_REFRESH);
            }
        });
        analysisList = new ArrayList<>();
        // Needs refreshList, which is assigned above, because updateLastRefresh writes the label
        // straight onto it.
        updateLastRefresh();
        listView = refreshList.getRefreshableView();
        listView.setSelector(android.R.color.transparent);
        listView.setAdapter(adapter);
        listView.setDividerHeight(1);
        initTitleBar();

        // Queues the first load of page 1; the request starts only when the handler processes this
        // message.
        handler.sendEmptyMessage(MSG_REFRESH);
        // Clears any pull-to-refresh state at once; the same two calls run again after each list
        // reply arrives.
        refreshList.onPullDownRefreshComplete();
        refreshList.onPullUpRefreshComplete();
    }

    private void initTitleBar() {
        titleBar = new TitleBar(this);
        titleBar.setTitle("我的笔记");
        titleBar.getBackButton().setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
        }
    }

    /**
     * Created without a looper argument, so it binds to the thread that builds the activity (the
     * main thread), and all UI updates below run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH:
                    // The dialog stays up until a MSG_LIST_RESULT arrives and dismisses it.
                    loadingDialog.showLoading(R.string.msg_load_ing);
                    requestAnalysisList();
                    break;
                case MSG_LIST_RESULT:
                    AppUtils.dismissDialog(loadingDialog);
                    // The reply body is expected as a String in msg.obj; a parse failure, or a
                    // null rules object from Gson, lands in the catch block below.
                    String objString1 = (String) msg.obj;
                    DebugLog.logInfo("消息信息：" + objString1);
                    try {
                        rules = new Gson().fromJson(objString1, GetUserAnalysisPageRules.class);
                        // ResultCode 0 is the only success path; any other code shows the server's
                        // Message text.
                        if (rules.ResultCode == 0) {
                            if (currentPage == 1) {
                                // Page 1 replaces the whole list with the reply's list and drops
                                // earlier pages, while later pages append, so pulling down from
                                // page 3 shows only page 1 again.
                                analysisList = rules.Data;
                            } else {
                                analysisList.addAll(rules.Data);
                            }
                            // setData hands over the same list reference, so the adapter sees
                            // later appends once it is notified.
                            adapter.setData(analysisList);
                            adapter.notifyDataSetChanged();
                        } else {
                            // Undoes the pull-up increment so a failed page is requested again
                            // next time; page 1 is never lowered to 0.
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            toast.showToast(rules.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        toast.showToast("请检查网络");
                    }
                    // Ends both pull states whatever the outcome, so the list can be pulled again.
                    refreshList.onPullDownRefreshComplete();
                    refreshList.onPullUpRefreshComplete();
                    break;
                case MSG_DETAIL_RESULT:
                    AppUtils.dismissDialog(loadingDialog);
                    String infoString = (String) msg.obj;
                    DebugLog.logInfo("请求解析详情页：" + infoString);
                    try {
                        // The single-question reply is wrapped in a one-element list inside
                        // GetExeciseAllTest, the shape launchWithExerciseTest takes, so the
                        // practice screen shows just this question.
                        GetExeciseOneTest execiseOneTest = new Gson().fromJson(infoString, GetExeciseOneTest.class);
                        if (execiseOneTest.ResultCode == 0) {
                            GetExeciseAllTest execiseAllTest = new GetExeciseAllTest();
                            List<Questions> questionses = new ArrayList<>();
                            questionses.add(execiseOneTest.Data);
                            execiseAllTest.Data = questionses;
                            NewTestPaperActivity.launchWithExerciseTest(MyAnalysisActivity.this,
                                    execiseAllTest, null, "", 9, ExamMode.USERNOTEPRACTICE, "我解析的试题");
                        } else {
                            // A non-zero ResultCode shows a fixed message and opens nothing.
                            toast.showToast("暂无");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast("请检查网络");
                    }
                    break;
            }
        }
    };

    /**
     * Stamps the pull-to-refresh header with the current local time as yyyy-MM-dd HH:mm, so a
     * refresh at 9:05 pm shows its time as 21:05.
     */
    public void updateLastRefresh() {
        String str = AppUtils.formatNow("yyyy-MM-dd HH:mm");
        refreshList.setLastUpdatedLabel(str);
    }

    /**
     * Builds the nested body Data.PageInfo.CurrentPage plus Data.Query.username, serializes it
     * with Gson and posts it as JSON; the reply returns to the handler as MSG_LIST_RESULT.
     */
    public void requestAnalysisList() {
        String httpUrl = UrlConfig.tikuApiV2Url + "QuestionAnalysis/GetUserAnalysisPage";
        GetUserAnalysisPageBean pageBean = new GetUserAnalysisPageBean();
        GetUserAnalysisPageBean.GetUserAnalysisPageBeanData pageBeanData = new GetUserAnalysisPageBean.GetUserAnalysisPageBeanData();
        GetUserAnalysisPageBean.GetUserAnalysisPageBeanQuery pageBeanQuery = new GetUserAnalysisPageBean.GetUserAnalysisPageBeanQuery();
        GetUserAnalysisPageBean.GetUserAnalysisPageBeanPageInfo pageBeanPageInfo = new GetUserAnalysisPageBean.GetUserAnalysisPageBeanPageInfo();
        pageBeanPageInfo.CurrentPage = currentPage;
        // Falls back to an empty username when none is stored in preferences.
        pageBeanQuery.username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        pageBeanData.PageInfo = pageBeanPageInfo;
        pageBeanData.Query = pageBeanQuery;
        pageBean.Data = pageBeanData;

        DebugLog.logInfo("解析的试题::" + new Gson().toJson(pageBean));
        HttpHelper httpRequest = new HttpHelper(AppUtils.getAppContext(), handler, httpUrl,
                new Gson().toJson(pageBean), MSG_LIST_RESULT);
        httpRequest.postJson();
    }

    /**
     * Adapter over the analysis rows; items stays null until the first successful page, and
     * getCount reports 0 until then.
     */
    class AnalysisAdapter extends BaseAdapter {
        private List<GetUserAnalysisPageRules.Data> items;

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the row object, so any caller of getItem gets an
            // Integer index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AnalysisViewHolder viewHolder;
            // View-holder reuse: a row is inflated only when no recycled view is offered;
            // otherwise its holder is read back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyAnalysisActivity.this).inflate(R.layout.item_my_analysis, null);
                viewHolder = new AnalysisViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AnalysisViewHolder) convertView.getTag();
            }

            // AnalysisStatus picks which counters are highlighted: 0 none, 1 agree, 2 disagree, 3
            // both. Any other value sets no color, so a recycled row keeps the colors of the row
            // it last showed.
            if (items.get(position).AnalysisStatus == 0) {
                viewHolder.agreeView.setTextColor(getResources().getColor(R.color.txt_prompt));
                viewHolder.disagreeView.setTextColor(getResources().getColor(R.color.txt_prompt));
            } else if (items.get(position).AnalysisStatus == 1) {
                viewHolder.agreeView.setTextColor(getResources().getColor(R.color.red));
                viewHolder.disagreeView.setTextColor(getResources().getColor(R.color.txt_prompt));
            } else if (items.get(position).AnalysisStatus == 2) {
                viewHolder.agreeView.setTextColor(getResources().getColor(R.color.txt_prompt));
                viewHolder.disagreeView.setTextColor(getResources().getColor(R.color.red));
            } else if (items.get(position).AnalysisStatus == 3) {
                viewHolder.agreeView.setTextColor(getResources().getColor(R.color.red));
                viewHolder.disagreeView.setTextColor(getResources().getColor(R.color.red));
            }
            questionView = viewHolder.titleView;
            viewHolder.titleView.setHtmlFromString(items.get(position).QuestionContent);
            viewHolder.explainView.setText("我的解析：" + items.get(position).content);
            viewHolder.agreeView.setText("" + items.get(position).ApproveCount);
            viewHolder.disagreeView.setText("" + items.get(position).NoApproveCount);
            viewHolder.timeView.setText("发布时间 " + items.get(position).ReleaseTime);
            // Listeners are replaced on every bind, so a recycled row always carries the position
            // it currently shows; the row and the title both send the same detail request.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed when MSG_DETAIL_RESULT reaches the activity's
                    // handler.
                    loadingDialog.showLoading(R.string.msg_load_ing);
                    requestQuestionDetail(items.get(position).QuestionID);
                }
            });
            viewHolder.titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.showLoading(R.string.msg_load_ing);
                    requestQuestionDetail(items.get(position).QuestionID);
                }
            });
            return convertView;
        }

        /**
         * Keeps the caller's list reference rather than a copy, so the caller must call
         * notifyDataSetChanged after changing it.
         */
        private void setData(List<GetUserAnalysisPageRules.Data> items) {
            this.items = items;
        }

        /**
         * Posts a body whose Data.ID is the question id to the single-question endpoint through
         * the activity's handler, so the reply is processed by the MSG_DETAIL_RESULT branch, not
         * by the adapter.
         */
        public void requestQuestionDetail(String questionID) {
            String adviceUrl = UrlConfig.tikuApiV2Url + "Question/GetOne";
            GetOneBean getAllTestBean = new GetOneBean();
            GetOneBean.GetOneBeanDate oneBeanDate = new GetOneBean.GetOneBeanDate();
            oneBeanDate.ID = questionID;
            getAllTestBean.Data = oneBeanDate;

            DebugLog.logInfo("解析详情::" + new Gson().toJson(getAllTestBean));
            HttpHelper httpHelper = new HttpHelper(AppUtils.getAppContext(), handler, adviceUrl,
                    new Gson().toJson(getAllTestBean), MSG_DETAIL_RESULT);
            httpHelper.postJson();
        }

        class AnalysisViewHolder {
            private LinearLayout groupLayout;
            private TextView disagreeView;
            private TextView explainView;
            private TextView agreeView;
            private TextView timeView;
            private HtmlTextView titleView;

            /**
             * Looks up the row's child views once per inflated row, so getView can skip
             * findViewById when a row is reused.
             */
            public AnalysisViewHolder(View view) {
                disagreeView = (TextView) view.findViewById(R.id.analysis_cai);
                explainView = (TextView) view.findViewById(R.id.analysis_jiexi);
                agreeView = (TextView) view.findViewById(R.id.analysis_zan);
                timeView = (TextView) view.findViewById(R.id.analysis_time);
                titleView = (HtmlTextView) view.findViewById(R.id.analysis_title);
                groupLayout = (LinearLayout) view.findViewById(R.id.ll_mycenter);
            }
        }
    }
}
