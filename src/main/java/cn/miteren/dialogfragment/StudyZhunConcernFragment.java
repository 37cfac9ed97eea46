/*
 * Asks the user to follow an exam. newInstance stores the prompt text and exam id in the arguments
 * bundle, and ButterKnife binds the views of the shared submit_dialog layout. Tapping the confirm
 * button shows a loading dialog and calls ApiRequests.concernExam with 1 and that exam id, with
 * results delivered on the main thread. On success the body is parsed as SimpleMessageBean, its
 * Message is toasted and the dialog closes; on error a network-check string is toasted and the
 * dialog stays open. The cancel button and the corner icon only dismiss.
 */
package cn.miteren.dialogfragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import cn.miteren.bean.SimpleMessageBean;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LogUtils;
import cn.miteren.utils.ToastHelper;
import cn.miteren.utils.UIUtils;

import com.google.gson.Gson;

import retrofit2.adapter.rxjava.Result;

public class StudyZhunConcernFragment extends DialogFragment {


    @BindView(R.id.submit_dialog_content)
    TextView submit_dialog_content;
    @BindView(R.id.submit_submit)
    TextView submit_submit;
    @BindView(R.id.submit_cancel)
    TextView submit_cancel;
    @BindView(R.id.login_dialog_cancel)
    ImageView login_dialog_cancel;
    private View rootView;

    /**
     * Holds the request from the latest confirm tap and stays null until the first tap;
     * onDestroyView uses it to cancel a pending call.
     */
    private Subscription subscription;
    private LoadingDialog loadingDialog;
    private ToastHelper toaster;

    public static StudyZhunConcernFragment newInstance(String concernExamInfo,String examID){
        StudyZhunConcernFragment concernFragment = new StudyZhunConcernFragment();
        Bundle bundle= new Bundle();
        bundle.putString("concernExamInfo",concernExamInfo);
        bundle.putString("examID",examID);
        concernFragment.setArguments(bundle);
        return concernFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置样式
        setStyle(STYLE_NORMAL, R.style.customDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        loadingDialog = new LoadingDialog(getActivity());
        toaster=new ToastHelper(getActivity());

        rootView = inflater.inflate(R.layout.submit_dialog, null);

        /*得到当前dialog*/
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Binding has to follow the inflate and come before the setText calls, since the annotated
        // fields are null until then.
        ButterKnife.bind(this, rootView);

        // With no arguments a fixed default prompt is shown; with arguments the passed text is
        // used as-is.
        if (getArguments() != null) {
            String concernInfo = getArguments().getString("concernExamInfo");
            submit_dialog_content.setText(concernInfo);
        } else {
            submit_dialog_content.setText("关注当前考试,开课通知/优惠活动早知道");
        }
        submit_submit.setText("立即关注");
        submit_cancel.setText("暂不");

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo("StudyZhunConcernFragment onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logInfo("StudyZhunConcernFragment onPause");
    }

    @OnClick({R.id.submit_cancel, R.id.login_dialog_cancel})
    public void dismiss(View view) {
        dismiss();
    }

    @OnClick(R.id.submit_submit)
    public void concern(View view) {
        loadingDialog.showLoading();

        // The exam id is read from the arguments that newInstance set; the first argument, 1, is
        // passed through unchanged.
        subscription = ApiRequests.concernExam(1, getArguments().getString("examID"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object stringResult) {
                        handleConcernResult((Result<String>) stringResult);
                    }

                    // response().body() is the raw JSON string. If Message is null, the
                    // concatenation with an empty string makes the toast read "null" rather than
                    // failing.
                    public void handleConcernResult(Result<String> stringResult) {
                        UIUtils.dismissDialog(loadingDialog);
                        LogUtils.logInfo("stringResult body:" + stringResult.response().body());

                        SimpleMessageBean messageBean = new Gson().fromJson(stringResult.response().body(), SimpleMessageBean.class);
                        toaster.showToast(messageBean.Message + "");
                        // The dialog closes after any successful response, whatever the message
                        // says.
                        dismiss();
                    }
                }, new Action1() {
                    @Override
                    public void call(Object throwable) {
                        handleError((Throwable) throwable);
                    }

                    // The loading dialog is hidden before the toast, and the concern dialog stays
                    // open, so the user can tap again.
                    public void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                        UIUtils.dismissDialog(loadingDialog);
                        toaster.showToast(UIUtils.getString(R.string.check_net));
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing on view teardown stops either callback from running later against this
        // fragment's loading dialog and toaster.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
