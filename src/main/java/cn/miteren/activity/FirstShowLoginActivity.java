/*
 * Runs the first-launch screen that offers log in, register or try as guest. Log in and register
 * set clickState to 1 and open their screens; when the screen resumes with a stored username that
 * differs from the one last seen, checkOldUser fetches the user's saved exam and area, stores
 * them, then opens SelectExamAndZoneActivity or goes to MainActivity. The guest path logs in as a
 * visitor when no username is stored, saves the returned credentials and opens the selection
 * screen. The selection screen always opens with request code 1, and a result code 1 closes this
 * screen.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import cn.miteren.bean.OldUserSelectBean;
import cn.miteren.bean.TouristLoginBean;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.RequestHelper;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.SpUtils;
import cn.miteren.zhuntiku.MainActivity;

import com.google.gson.Gson;

import retrofit2.adapter.rxjava.Result;

public class FirstShowLoginActivity extends BaseActivity {

    /**
     * Holds only the latest request, and onDestroy unsubscribes it.
     */
    private Subscription subscription;
    /**
     * Last username a check ran for, or the one a visitor login returned; it starts empty so the
     * first login after tapping log in triggers a check.
     */
    public String username="";
    /**
     * clickState is 0 before any tap, 1 after log in or register and 2 after try; needSelectFlag
     * becomes 1 once checkOldUser opens the selection screen and is never reset.
     */
    private int clickState, needSelectFlag = 0;
    @Override
    public int getLayoutId() {
        return R.layout.activity_first_show_login_activtiy;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void initListeners() {
        // Binding here connects the @OnClick method below to the three buttons.
        ButterKnife.bind(this);
    }

    @Override
    protected void initNetData() {

    }
    @Override
    protected void onResume() {
        super.onResume();
        // After tapping log in and signing in as "a", the next resume sees "a" against the empty
        // username and runs the check; later resumes with "a" do not repeat it.
        if (!TextUtils.isEmpty(AppUtils.getUsername())) {
            if (clickState == 1 && !AppUtils.getUsername().equals(username)) {  //点击登录或者注册过,并且用户名和之前不同,才去查考区专业
                username = AppUtils.getUsername();
                checkOldUser();
            }
        }
    }

    @OnClick({R.id.first_login_login, R.id.first_login_register, R.id.first_login_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.first_login_login:
                clickState = 1;
                startActivity(new Intent(AppUtils.getAppContext(), DynamicLoginActivity.class));
                break;
            case R.id.first_login_register:
                clickState = 1;
                startActivity(new Intent(AppUtils.getAppContext(), Activity_Register.class).putExtra("type", "firstIn"));
                break;
            case R.id.first_login_try:
                clickState = 2;
                enterAsGuest();
                break;
        }
    }

    /**
     * Shows dialogHelper from BaseActivity, asks for the user's stored exam, area and education,
     * saves examId and examName when present, and either opens the selection screen or goes to
     * MainActivity.
     */
    public void checkOldUser() {
        dialogHelper.show();
        subscription = ApiRequests.getApplyAreaAndEducation()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> o) {
                        AppUtils.dismissDialog(dialogHelper);
                        if (o.response() != null && o.response().isSuccessful()) {
                            OldUserSelectBean bean = new Gson().fromJson(o.response().body(), OldUserSelectBean.class);
                            if (bean.State == 1) {
                                if (!TextUtils.isEmpty(bean.Data.examId)) {
                                    SpUtils.put(AppUtils.getAppContext(), "examId", bean.Data.examId);
                                }
                                if (!TextUtils.isEmpty(bean.Data.examName)) {
                                    SpUtils.put(AppUtils.getAppContext(), "examName", bean.Data.examName);
                                }
                                // The selection screen gets the server's education and areaName so
                                // it can start from them; otherwise enter_select_zone is stored as
                                // true.
                                if (bean.Data.isNeedSelect == 1) {  //需要选择
                                    needSelectFlag = 1;
                                    Intent intent = new Intent(AppUtils.getAppContext(), SelectExamAndZoneActivity.class);
                                    intent.putExtra("education", bean.Data.education);
                                    intent.putExtra("areaName", bean.Data.areaName);
                                    intent.putExtra("clickState", 1);
                                    startActivityForResult(intent, 1);
                                } else {
                                    SpUtils.put(AppUtils.getAppContext(), "enter_select_zone", true);
                                }
                            }
                        }
                        // This also runs when the response failed or State was not 1, so any such
                        // case goes straight to MainActivity unless a selection screen was opened
                        // on an earlier check.
                        if (needSelectFlag == 0) {    //不需要用户选择   则进入首页
                            startActivity(new Intent(AppUtils.getAppContext(), MainActivity.class));
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppUtils.dismissDialog(dialogHelper);
                        throwable.printStackTrace();
                        // A failed request opens the selection screen with clickState 1 instead of
                        // going to MainActivity.
                        startActivityForResult(new Intent(AppUtils.getAppContext(), SelectExamAndZoneActivity.class).putExtra("clickState", 1), 1);
                    }
                });
    }
    /**
     * With no stored username it logs in as a visitor first; with one it opens the selection
     * screen at once, passing clickState, which is 2 on this path.
     */
    private void enterAsGuest() {
        if (TextUtils.isEmpty(AppUtils.getUsername())) {
            dialogHelper.show();
            subscription = ApiRequests.visitorLogin()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Result<String>>() {
                        @Override
                        public void call(Result<String> stringResult) {
                            AppUtils.dismissDialog(dialogHelper);
                            // A missing response yields a null bean, so nothing is saved and the
                            // screen stays.
                            TouristLoginBean bean = stringResult.response() == null ? null : new Gson().fromJson(stringResult.response().body(), TouristLoginBean.class);
                            if (bean != null && bean.State == 1) {
                                // Setting username here keeps onResume from treating the visitor
                                // name as a new login.
                                username=bean.Data.Username;
                                SpUtils.put(AppUtils.getAppContext(), "username",bean.Data.Username);
                                SpUtils.put(AppUtils.getAppContext(), "IsVisitor", bean.Data.IsVisitor);
                                SpUtils.put(AppUtils.getAppContext(), "loginToken", bean.Token);
                                startActivityForResult(new Intent(AppUtils.getAppContext(), SelectExamAndZoneActivity.class).putExtra("clickState", clickState), 1);
                                RequestHelper.initJPushTags();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On failure the dialog is dismissed, the error is logged and the
                            // user stays on this screen.
                            AppUtils.dismissDialog(dialogHelper);
                            throwable.printStackTrace();
                        }
                    });
        } else {
            startActivityForResult(new Intent(AppUtils.getAppContext(), SelectExamAndZoneActivity.class).putExtra("clickState", clickState), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logInfo("requestCode:" + requestCode + ";resultCode:" + resultCode + ";");
        // Only result code 1 from the selection screen closes this screen; any other result leaves
        // it up.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the callbacks from running and starting screens after this activity
        // is gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
