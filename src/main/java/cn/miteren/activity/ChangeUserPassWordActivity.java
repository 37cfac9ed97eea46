/*
 * Lets the signed-in user change their password. The form shows the stored username, and on submit
 * it checks the three inputs locally before posting a "modifypassword" request with both
 * new-password fields. A loading dialog stays up from submit until the handler gets the what 1
 * reply. When the server returns State 1, the new password is written to preferences under
 * "password" and the screen closes. Any other state shows the server's message, and a parse
 * failure shows the network-check message.
 */
package cn.miteren.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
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
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.http.client.RequestParams;
import com.google.gson.Gson;

/**
 * 修改用户密码的Activity
 */
public class ChangeUserPassWordActivity extends AppCompatActivity implements View.OnClickListener {

    //账户
    //输入旧密码
    //输入新密码
    //确认新密码
    private TextView usernameText;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private String username;
    private CustomToast toast;
    /**
     * Shown just before the request is posted and dismissed first thing in the handler.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_change_user_pass_word);
        SysApplication.getInstance().addActivity(this);
        toast = new CustomToast(this);
        loadingDialog = new LoadingDialog(this);
        // An empty string when nothing is stored; it is both displayed and sent in the request.
        username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        initViews();
    }

    private void initViews() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("修改密码");
        titleBar.getBackButton().setOnClickListener(this);
        TextView rightText = titleBar.getRightText();
        rightText.setText("提交");
        rightText.setTextColor(Color.parseColor("#ffffff"));
        rightText.setOnClickListener(this);
        usernameText = (TextView) findViewById(R.id.username_change);
        oldPasswordInput = (EditText) findViewById(R.id.pre_password_et);
        newPasswordInput = (EditText) findViewById(R.id.new_password_et);
        confirmPasswordInput = (EditText) findViewById(R.id.cofirm_new_password_et);
        usernameText.setText("账户:" + username);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.textview_title_right:
                String oldPassword = oldPasswordInput.getText().toString().trim();
                String newPassword = newPasswordInput.getText().toString().trim();
                String confirmPassword = confirmPasswordInput.getText().toString().trim();
                // The checks run in a fixed order and only the first failure is shown. For
                // example, new "abc12" with confirm "abc13" fails the length rule (5 < 6) before
                // the mismatch is ever tested.
                if (oldPassword.equals("") || newPassword.equals("") || confirmPassword.equals("")) {  //密码未输入
                    toast.showToast("密码不能为空");
                } else if (newPassword.length() < 6 || confirmPassword.length() < 6) { //新密码必须大于等于6位
                    toast.showToast("密码不能少于六位");
                } else if (!newPassword.equals(confirmPassword)) {  //两次新密码输入不一致
                    toast.showToast("两次密码输入不一致");
                } else { //检查完成之后提交密码修改
                    loadingDialog.showLoading(R.string.msg_load_ing);
                    String url = UrlConfig.apiAppUrl + "user.ashx";
                    RequestParams params = new RequestParams();
                    params.put("t", "modifypassword");
                    params.put("username", username);
                    params.put("oldpassword", oldPassword);
                    params.put("newpassword", newPassword);
                    params.put("newpassword2", confirmPassword);
                    // Kept on the instance so the handler can persist it after success. Each
                    // submit overwrites it, so the value saved is from the latest request.
                    this.newPassword = newPassword;
                    params.put("key", AppUtils.buildSignToken());
                    // requestType is passed as the what code, which ties this request to the
                    // handler case below.
                    new HttpHelper(AppUtils.getAppContext(), handler, url, requestType).postJsonWithBody(params.build());
                }
                break;
        }
    }

    /**
     * A final int with a constant initializer is a constant variable, which lets it serve as a
     * case label in the handler.
     */
    private final int requestType = 1;
    private String newPassword;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case requestType:
                    // Dismissed before parsing, so the dialog closes whether the reply succeeds,
                    // fails or cannot be parsed.
                    AppUtils.dismissDialog(loadingDialog);
                    String changeResult = (String) msg.obj;
                    DebugLog.logInfo("ChangeUserPasswordActivity result:" + changeResult);
                    try {
                        // A null or malformed body throws here or at the State read, and ends in
                        // the catch.
                        CartMessBean cartMessBean = new Gson().fromJson(changeResult, CartMessBean.class);
                        if (cartMessBean.State == 1) {
                            toast.showToast("修改成功");
                            // Only on State 1 does the stored password change, so a rejected
                            // change leaves the old stored value in place.
                            SpUtils.put(AppUtils.getAppContext(), "password", newPassword);
                            finish();
                        } else {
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
        // Balances addActivity in onCreate.
        SysApplication.getInstance().removeActivity(this);
    }
}
