/*
 * Shows the participation screen with three rows: asked questions, given answers and analysis.
 * Each row has a dot image and a count label that show unread activity. initViews wires each row
 * and its text label to onClick, which opens PartTakeDetailActivity with a type extra or opens
 * MyAnalysisActivity. Every onResume posts the stored exam id and user name as JSON through
 * HttpHelper. The reply arrives as a MSG_USER_STATE message on stateHandler, which parses it and
 * sets the badge of each row. The activity registers with SysApplication in onCreate and
 * unregisters in onDestroy.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.AppUserStateBean;
import cn.miteren.bean.AppUserStateResultBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

public class PartTakeActivity extends Activity implements View.OnClickListener {
    /**
     * Tappable rows; each row and its text label lead to the same destination in onClick.
     */
    private RelativeLayout myAskLayout, responseLayout, analysisLayout;
    private TitleBar titleBar;
    /**
     * Badge per row: the state handler never makes the dot and the count label visible at the same
     * time.
     */
    private ImageView myAskDot, responseDot, analysisDot;
    private TextView myAskCount, responseCount, analysisCount;
    private String userName;
    /**
     * The what code that HttpHelper posts back to stateHandler with the state reply; the handler
     * switches on it.
     */
    private static final int MSG_USER_STATE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_part_take);
        // Paired with removeActivity in onDestroy.
        SysApplication.getInstance().addActivity(this);
        userName = (String) SpUtils.get(this, "username", "");
        // No badge request is sent here; onResume, which always follows onCreate, sends it.
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titleBar = new TitleBar(this);
        titleBar.setTitle("参与");
        // Back button clicks reach onClick under R.id.imageview_title_back, which finishes this
        // screen.
        titleBar.getBackButton().setOnClickListener(this);
        TextView myAsk = (TextView) findViewById(R.id.parttake_myask);
        TextView mayAnswer = (TextView) findViewById(R.id.parttake_response);
        TextView myAnalysis = (TextView) findViewById(R.id.my_analysis);
        // Both the text labels and the row layouts around them get this listener, so a tap on
        // either reaches onClick.
        myAsk.setOnClickListener(this);
        mayAnswer.setOnClickListener(this);
        myAnalysis.setOnClickListener(this);
        myAskLayout = (RelativeLayout) findViewById(R.id.rl_parttake_myask);
        myAskLayout.setOnClickListener(this);
        myAskDot = (ImageView) findViewById(R.id.parttake_myask_rot);
        myAskCount = (TextView) findViewById(R.id.tv_parttake_myask_rot);

        responseLayout = (RelativeLayout) findViewById(R.id.rl_parttake_response);
        responseLayout.setOnClickListener(this);
        responseDot = (ImageView) findViewById(R.id.parttake_response_rot);
        responseCount = (TextView) findViewById(R.id.tv_parttake_response_rot);

        analysisLayout = (RelativeLayout) findViewById(R.id.rl_my_analysis);
        analysisLayout.setOnClickListener(this);
        analysisDot = (ImageView) findViewById(R.id.my_analysis_rot);
        analysisCount = (TextView) findViewById(R.id.tv_my_analysis_rot);
    }

    /**
     * Routes by view id. The asked row or label opens PartTakeDetailActivity with type 0, and the
     * response row or label uses type 1. The analysis pair opens MyAnalysisActivity, and the title
     * back button finishes this activity. Any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_parttake_myask:
                // The intent uses the application context only to name the target class;
                // startActivity is called on this activity, so the new screen opens on top of it.
                intent = new Intent(AppUtils.getAppContext(), PartTakeDetailActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.parttake_myask:
                intent = new Intent(AppUtils.getAppContext(), PartTakeDetailActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.rl_parttake_response:
                intent = new Intent(AppUtils.getAppContext(), PartTakeDetailActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.parttake_response:
                intent = new Intent(AppUtils.getAppContext(), PartTakeDetailActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.rl_my_analysis:
                startActivity(new Intent(AppUtils.getAppContext(), MyAnalysisActivity.class));
                break;
            case R.id.my_analysis:
                startActivity(new Intent(AppUtils.getAppContext(), MyAnalysisActivity.class));
                break;
            case R.id.imageview_title_back:
                this.finish();
                break;
        }
    }

    /**
     * Balances the addActivity call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
    }

    /**
     * Requesting in onResume refreshes the badges on first show and again each time the user
     * returns from a screen opened by onClick.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestUserState();
    }

    /**
     * 请求用户答疑状态
     */
    public void requestUserState() {
        // Reads the exam id and user name from SpUtils at call time instead of using the userName
        // field, so a change in stored values is picked up on the next resume; both default to an
        // empty string. The call is asynchronous: this method returns at once and the reply
        // arrives later on stateHandler.
        final String url = UrlConfig.tikuApiV2Url + "AppUserState/GetAppUserParticipationState";
        AppUserStateBean bean = new AppUserStateBean();
        AppUserStateBean.AppUserStateBeanData data = new AppUserStateBean.AppUserStateBeanData();
        data.SysClassId = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
        data.UserName = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        bean.Data = data;
        DebugLog.logInfo("未读消息数量::" + new Gson().toJson(bean));
        HttpHelper http = new HttpHelper(AppUtils.getAppContext(), stateHandler, url, new Gson().toJson(bean), MSG_USER_STATE);
        http.postJson();
    }

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so the
     * no-argument Handler is bound to the main looper and handleMessage can touch views.
     * HttpHelper delivers the reply body as a String in msg.obj.
     */
    Handler stateHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_USER_STATE:
                    String result = (String) msg.obj;
                    DebugLog.logInfo("消息信息：" + result);
                    // Any parse failure ends in the catch below and leaves every badge as it was.
                    // So does a null body, because Gson then returns null and reading ResultCode
                    // throws.
                    try {
                        Gson gson = new Gson();
                        AppUserStateResultBean resultBean = gson.fromJson(result, AppUserStateResultBean.class);
                        // Only ResultCode 0 updates badges; any other code is ignored without
                        // feedback.
                        if (resultBean.ResultCode == 0) {
                            // ShowState chooses the badge for each row: 0 hides both, 1 shows the
                            // dot only, and 2 shows the count only. Any other value leaves that
                            // row unchanged. Example: ShowState 2 with Count 3 hides the dot and
                            // shows the label text 3. The Question, Answer and Analysis rows each
                            // read their own field.
                            if (resultBean.Data.Question.ShowState == 0) { //无消息
                                myAskDot.setVisibility(View.INVISIBLE);
                                myAskCount.setVisibility(View.INVISIBLE);
                            } else if (resultBean.Data.Question.ShowState == 1) {   //显示小红点
                                myAskDot.setVisibility(View.VISIBLE);
                                myAskCount.setVisibility(View.INVISIBLE);
                            } else if (resultBean.Data.Question.ShowState == 2) {    //显示消息数量
                                myAskDot.setVisibility(View.INVISIBLE);
                                myAskCount.setVisibility(View.VISIBLE);
                                // Concatenating with an empty string turns Count into text; a bare
                                // int passed to setText would be read as a string resource id.
                                myAskCount.setText("" + resultBean.Data.Question.Count);
                            }
                            if (resultBean.Data.Answer.ShowState == 0) { //无消息
                                responseDot.setVisibility(View.INVISIBLE);
                                responseCount.setVisibility(View.INVISIBLE);
                            } else if (resultBean.Data.Answer.ShowState == 1) {   //显示小红点
                                responseDot.setVisibility(View.VISIBLE);
                                responseCount.setVisibility(View.INVISIBLE);
                            } else if (resultBean.Data.Answer.ShowState == 2) {    //显示消息数量
                                responseDot.setVisibility(View.INVISIBLE);
                                responseCount.setVisibility(View.VISIBLE);
                                responseCount.setText("" + resultBean.Data.Answer.Count);
                            }
                            if (resultBean.Data.Analysis.ShowState == 0) { //无消息
                                analysisDot.setVisibility(View.INVISIBLE);
                                analysisCount.setVisibility(View.INVISIBLE);
                            } else if (resultBean.Data.Analysis.ShowState == 1) {   //显示小红点
                                analysisDot.setVisibility(View.VISIBLE);
                                analysisCount.setVisibility(View.INVISIBLE);
                            } else if (resultBean.Data.Analysis.ShowState == 2) {    //显示消息数量
                                analysisDot.setVisibility(View.INVISIBLE);
                                analysisCount.setVisibility(View.VISIBLE);
                                analysisCount.setText("" + resultBean.Data.Analysis.Count);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
