/*
 * Redeems a class code in two steps. On confirm, visitor accounts get a login prompt. Otherwise
 * the code is first sent to fetchProducts to learn whether the products need a shipping address.
 * onProductsResult then either opens CodeAddressActivity for result, or activates at once. When
 * the address screen returns result 100, onActivityResult activates using the code still in the
 * input field. A successful activation opens MyDindanRecActivity with type 1 and closes this
 * screen.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.miteren.bean.BKProductsList;
import cn.miteren.bean.ClassCodeBean;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.retrofit.presenter3.ActivationPresenter;
import cn.miteren.retrofit.presenter3.OrderContract;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.LoginPromptDialog;
import cn.miteren.utils.SpUtils;

public class ClassCodeActivity extends BaseActivity implements OrderContract.ActivationView {

    private TitleBar titleBar;
    @BindView(R.id.imageview_title_back)
    ImageView imageviewTitleBack;
    @BindView(R.id.input_classcode)
    EditText inputClasscode;
    @BindView(R.id.confirm_classcode)
    TextView confirmClasscode;
    private ActivationPresenter activationPresenter;
    LoginPromptDialog loginPromptDialog;

    @OnClick({R.id.confirm_classcode, R.id.imageview_title_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.confirm_classcode:
                // A missing flag defaults to false, so an account with no stored state is treated
                // as a regular user.
                boolean isvistor = (boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
                if (isvistor) {//游客读不能提交订单
                    loginPromptDialog.showPrompt();
                } else {
                    String input_text = inputClasscode.getText().toString().trim();
                    // The code is trimmed first, so spaces alone count as empty.
                    if (TextUtils.isEmpty(input_text)) {
                        toastHelper.showToast("报课码不能为空哦");
                    } else {
                        // Reads and trims the field again instead of reusing input_text; the value
                        // is the same.
                        activationPresenter.fetchProducts(inputClasscode.getText().toString().trim());//首先先判断是否需要填写地址
                    }
                }
                break;
            case R.id.imageview_title_back:
                finish();
                break;
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initNetData() {

    }

    @Override
    public void initListeners() {
        // The @BindView fields and the @OnClick handler are only connected after this call, so it
        // must run before any of them is used.
        ButterKnife.bind(this);
        activationPresenter = new ActivationPresenter();
        // Attaching routes the presenter's results to onProductsResult and onClassCodeResult on
        // this activity.
        activationPresenter.attachView(this);
        loginPromptDialog = new LoginPromptDialog(this, 1);
        titleBar = new TitleBar(this);
        titleBar.setTitle("激活码");
        titleBar.getBackButton();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_classcode;
    }

    //捕获激活码结果
    @Override
    public void onClassCodeResult(ClassCodeBean classCodeBean) {
        // State 1 means the code was activated; otherwise the server's Message is shown.
        if (classCodeBean.State == 1) {
            toastHelper.showToast("激活成功");
            Intent intent = new Intent(this, MyDindanRecActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
            finish();
        } else {
            toastHelper.showToast(classCodeBean.Message + "");
        }
    }

    //捕获判断是否需要填写地址的回调
    @Override
    public void onProductsResult(BKProductsList bkProductsList) {
        // The products lookup reports success as ResultCode 0, unlike the State 1 used by the
        // activation reply.
        if (bkProductsList.ResultCode == 0) {
            if (bkProductsList.Data.IsNeedAddress) {//需要填写地址
                Intent intent = new Intent();
                intent.setClass(ClassCodeActivity.this, CodeAddressActivity.class);
                Bundle bundle = new Bundle();
                // The whole Data object is passed as a Serializable so the address screen can fill
                // its form, area picker and product list.
                bundle.putSerializable("BKProductsList", bkProductsList.Data);
                intent.putExtras(bundle);
                // Request code 100 is the one onActivityResult waits for.
                startActivityForResult(intent, 100);
            } else {//不需要填写地址
                DebugLog.logInfo("不需要填写地址哦");
                // Activation uses whatever text is in the field now, so an edit made while the
                // lookup ran is what gets activated.
                activationPresenter.fetchActivationCode(inputClasscode.getText().toString().trim());
            }
        } else {
            toastHelper.showToast(bkProductsList.Message + "");
        }
    }

    @Override
    public void showLoading() {
        // dialogHelper comes from BaseActivity and is checked for null before use.
        if (dialogHelper != null) {
            dialogHelper.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(dialogHelper);
    }

    @Override
    public void showToast(String message) {
        toastHelper.showToast(message + "");
    }

    @Override
    public void showError(int errorNo) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 100. CodeAddressActivity sets result 100 only after a successful
        // save, so leaving that screen with back does not trigger activation.
        if (requestCode == 100 && resultCode == 100) {//保存成功，重新请求API
            DebugLog.logInfo("保存成功，要调用激活码噶！！");
            activationPresenter.fetchActivationCode(inputClasscode.getText().toString().trim());
        }
    }
}
