/*
 * Lets the signed-in user submit a new nickname. onCreate reads the stored username and wires the
 * title bar's back button and right-hand text to onClick. onClick posts the trimmed input to the
 * user endpoint with a "modify" action. The reply comes back on the handler under what 1 and is
 * parsed as a CartMessBean: State 1 closes the screen, and any other state shows the server's
 * message. The activity registers with SysApplication on create and unregisters on destroy.
 */
package cn.miteren.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.CartMessBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.http.client.RequestParams;
import com.google.gson.Gson;

/**
 * 修改用户昵称的Activity
 */
public class ChangeUserNicketActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText nicketInput;

    private String username;
    private CustomToast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_change_user_nicket);
        SysApplication.getInstance().addActivity(this);
        // Defaults to an empty string when no username is stored, and it is sent with the request
        // as is.
        username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        toast = new CustomToast(this);
        initViews();
    }

    private void initViews() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("修改昵称");
        // The back button and the right-hand text both report to onClick, which tells them apart
        // by view id.
        titleBar.getBackButton().setOnClickListener(this);
        TextView rightText = titleBar.getRightText();
        rightText.setText("提交");
        rightText.setTextColor(Color.parseColor("#ffffff"));
        rightText.setOnClickListener(this);
        nicketInput = (EditText) findViewById(R.id.input_new_nicket);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.textview_title_right:
                String nicket = nicketInput.getText().toString().trim();
                // The check runs after trim, so whitespace-only input such as "  " becomes "" and
                // only shows the toast; no request is made.
                if (TextUtils.isEmpty(nicket)) {
                    toast.showToast("昵称不能为空");
                } else {
                    String url = UrlConfig.apiAppUrl + "user.ashx";
                    RequestParams params = new RequestParams();
                    params.put("t", "modify");
                    params.put("username", username);
                    params.put("NickName", nicket);
                    params.put("key", AppUtils.buildSignToken());
                    // The last argument, 1, is the what code the handler matches; the response
                    // body arrives as a String in msg.obj.
                    new HttpHelper(AppUtils.getAppContext(), handler, url, 1).postJsonWithBody(params.build());
                }

                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:     //修改昵称
                    String nickresult = (String) msg.obj;
                    DebugLog.logInfo("ChangeUserNocket result+" + nickresult);
                    try {
                        // A body Gson cannot parse throws, and a null body makes fromJson return
                        // null so reading State throws; both land in the catch and show the
                        // network-check message.
                        CartMessBean cartMessBean = new Gson().fromJson(nickresult, CartMessBean.class);
                        if (cartMessBean.State == 1) {
                            toast.showToast("修改成功");
                            finish();
                        } else {
                            // Appending "" makes a null Message show as the text "null" rather
                            // than passing null to the toast.
                            toast.showToast(cartMessBean.Message + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast(AppUtils.getString(R.string.check_net));
                    }
                    break;
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addActivity call in onCreate so SysApplication no longer holds this
        // finished screen.
        SysApplication.getInstance().removeActivity(this);
    }
}
