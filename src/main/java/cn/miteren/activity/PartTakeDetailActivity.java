/*
 * Lists either the user's asked questions or the user's answers, chosen by the integer type extra
 * that PartTakeActivity sends: 0 means asks, anything else means answers. onCreate reads the
 * stored user name and the type, then shows a loading dialog. initView sets the title, attaches
 * the one adapter for that type and sends the matching form POST. The reply arrives on
 * responseHandler, which closes the dialog and passes the parsed MyAskBean to that adapter.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.miteren.adapter.MyAnswerAdapter;
import cn.miteren.adapter.MyAskAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.MyAskBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.squareup.okhttp.FormEncodingBuilder;
import com.google.gson.Gson;

public class PartTakeDetailActivity extends Activity implements View.OnClickListener {
    private TitleBar titleBar;
    private MyAnswerAdapter myAskAdapter;
    private MyAskAdapter myAnswerAdapter;
    private String userName;
    /**
     * 0 for asked questions, any other value for answers; defaults to 0 when the extra is absent.
     */
    private int listType;
    private LoadingDialog loadingDialog;
    /**
     * Message codes that tie each reply to its request; initView sends only one request, so only
     * the code that matches listType ever arrives.
     */
    private final int MSG_MY_ASK = 1;
    private final int MSG_MY_ANSWER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_part_take_detail);
        SysApplication.getInstance().addActivity(this);
        // userName and listType must be set before initView, which branches on listType and posts
        // userName.
        userName = (String) SpUtils.get(this, "username", "");
        listType = getIntent().getIntExtra("type", 0);
        loadingDialog = new LoadingDialog(this);
        // Shown before the request starts; responseHandler dismisses it on any message it
        // receives.
        loadingDialog.show();
        initView();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        titleBar = new TitleBar(this);
        if (listType == 0) {
            titleBar.setTitle("我的提问");
        } else {
            titleBar.setTitle("我的回答");
        }
        titleBar.getBackButton().setOnClickListener(this);
        ListView lv = (ListView) findViewById(R.id.part_detail_lv);
        // Only the adapter for the chosen type is created and the other stays null. Each reply
        // code below touches only the adapter that its own request's branch set up.
        if (listType == 0) {
            myAskAdapter = new MyAnswerAdapter(this);
            lv.setAdapter(myAskAdapter);
            requestMyAsks();
        } else {
            myAnswerAdapter = new MyAskAdapter(this);
            lv.setAdapter(myAnswerAdapter);
            requestMyAnswers();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                PartTakeDetailActivity.this.finish();
                break;
            default:
                break;
        }
    }

    //我的提问
    private void requestMyAsks() {
        // Both requests post to the same endpoint with the same user name and signing key; they
        // differ only in the t value, userq here and usera for answers.
        String url = UrlConfig.apiAppUrl + "wenda.ashx";
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("t", "userq");
        params.add("username", userName);
        params.add("key", AppUtils.buildSignToken());
        HttpHelper http = new HttpHelper(PartTakeDetailActivity.this, responseHandler, url, MSG_MY_ASK);
        http.postJsonWithBody(params.build());
    }

    //我的回答
    private void requestMyAnswers() {
        String url = UrlConfig.apiAppUrl + "wenda.ashx";
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("t", "usera");
        params.add("username", userName);
        params.add("key", AppUtils.buildSignToken());
        HttpHelper http = new HttpHelper(PartTakeDetailActivity.this, responseHandler, url, MSG_MY_ANSWER);
        http.postJsonWithBody(params.build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
    }

    private Handler responseHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Dismissed before the switch, so the dialog closes for every reply code, including
            // replies whose parsing later throws.
            AppUtils.dismissDialog(loadingDialog);
            switch (msg.what) {
                case MSG_MY_ASK:
                    String myAskJson = (String) msg.obj;
                    DebugLog.logInfo("myask:" + myAskJson);
                    try {
                        Gson gson = new Gson();
                        MyAskBean resultBean = gson.fromJson(myAskJson, MyAskBean.class);
                        // Only State 1 with a non-empty Data list updates the adapter; otherwise
                        // the list stays as it was and no message is shown. A null body makes Gson
                        // return null, and the exception that follows is caught below.
                        if (resultBean.State == 1) {
                            if (resultBean.Data != null && resultBean.Data.size() > 0) {
                                myAskAdapter.setAskData(resultBean);
                                myAskAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_MY_ANSWER:
                    String myAnswerJson = (String) msg.obj;
                    DebugLog.logInfo("myAnswe:" + myAnswerJson);
                    try {
                        Gson gson = new Gson();
                        // Answers are parsed into the same bean type as asks but are passed
                        // through setAskBean on the other adapter.
                        MyAskBean resultBean = gson.fromJson(myAnswerJson, MyAskBean.class);
                        if (resultBean.State == 1) {
                            if (resultBean.Data != null && resultBean.Data.size() > 0) {
                                myAnswerAdapter.setAskBean(resultBean);
                                myAnswerAdapter.notifyDataSetChanged();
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
