/*
 * Shows a simpler question-bank home: a title bar with a subject picker, two HTML-styled entry
 * cards for daily practice and high-frequency questions, an embedded simulated-exam list, and the
 * same shortcut buttons as the tabbed variant. Everything is built synchronously in initViews,
 * which also starts the first subject request. refreshSubject is called from lazyLoad, onResume,
 * the subject response and a popup selection. It compares the cached exam and subject ids with
 * AppUtils and either reloads subjects or re-applies the stored subject name and ids; no
 * statistics are fetched here.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import rx.Subscription;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;

import cn.miteren.activity.EveryDayExeciseActivity;
import cn.miteren.activity.GaoPinActivity;
import cn.miteren.activity.HistoryExeciseActivity;
import cn.miteren.activity.MyAnalysisActivity;
import cn.miteren.activity.RankOfAllActivity;
import cn.miteren.activity.SelectExamActivity;
import cn.miteren.activity.WrongExeciseActivity;
import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.interf.SubjectSelectInterface;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.base.BaseFragment;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.TitlePopupWindow;
import cn.miteren.utils.UrlConfig;
import cn.miteren.utils.RxBus;
import cn.miteren.view.SubjectSelectPopup;

import com.google.gson.Gson;

import retrofit2.adapter.rxjava.Result;

/**
 * Registers itself with the subject popup, so selections arrive in onItemSelectClick and closings
 * in onDismiss.
 */
public class TiKuModule2Fragment extends BaseFragment implements PopupWindow.OnDismissListener, SubjectSelectInterface {

    /**
     * Assigned in initViews and used as the anchor of the title menu popup.
     */
    ImageView moreIcon;
    @BindView(R.id.module2_tiku_everyday)
    TextView module2_tiku_everyday;
    @BindView(R.id.module2_tiku_high)
    TextView module2_tiku_high;
    /**
     * Taken from the title bar in initViews and shared by the click handlers, refreshSubject and
     * onDismiss.
     */
    private TextView titleText;
    private SubjectSelectPopup subjectPopup;
    /**
     * subjectId stays null until refreshSubject assigns it; examId is captured in initViews and
     * compared with AppUtils.getExamId() to spot an exam switch.
     */
    private String subjectId, examId;
    /**
     * Holds the subject request so onDestroyView can cancel it.
     */
    private Subscription subscription;
    /**
     * Unlike a silent log, failures here close the loading dialog and toast the network-check
     * message, so the dialog does not stay open after a failed request.
     */
    private Action1<Throwable> errorAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            handleError(throwable);
        }

        public void handleError(Throwable e) {
            e.printStackTrace();
            AppUtils.dismissDialog(loadingDialog);
            toastHelper.showToast(AppUtils.getString(R.string.check_net));
        }
    };

    @Override
    protected View createView() {
        // Inflated with a null parent, so the root's layout parameters are not resolved against a
        // container.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tiku_module2, null);
    }

    @Override
    protected void onPrepareData(Bundle savedInstanceState) {

    }

    /**
     * Lazy loading syncs the title with any exam or subject chosen elsewhere.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        refreshSubject();
    }


    /**
     * Left empty because subjects are requested from initViews.
     */
    @Override
    protected void loadData() {

    }

    /**
     * Returning from another screen re-checks the exam and subject, since either may have been
     * changed there.
     */
    @Override
    public void onResume() {
        super.onResume();
        //考试和科目是否发生过改变，改变就刷新界面
        refreshSubject();
    }

    @Override
    public void onDestroyView() {
        // Cancelled before the views are released, so a late response cannot reach views that are
        // gone.
        AppUtils.unsubscribeQuietly(subscription);
        super.onDestroyView();
    }

    @Override
    protected void initViews(View view) {
        // Captured before anything can call refreshSubject's comparison.
        examId = AppUtils.getExamId();
        // Each card shows a large dark title above a small grey hint, built from the HTML markup.
        module2_tiku_everyday.setText(Html.fromHtml("<font color='#333333'><big>每日一练</big></font><br/>"
                + "<font color='#aaaaaa'><small>点击进入每日一练</small></font>"));
        module2_tiku_high.setText(Html.fromHtml("<font color='#333333'><big>高频题库</big></font><br/>"
                + "<font color='#aaaaaa'><small>点击进入高频题库</small></font>"));
        // The simulated-exam list is placed as a child fragment in the simulate_fragment
        // container, so it follows this fragment's lifecycle.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.simulate_fragment, TiKuModule2TestFragment.newInstance(TiKuModule2TestFragment.ExamType.SIMULATEEXAM));
        transaction.commit();

        // The title bar starts with a placeholder text and a down arrow until subject data
        // arrives.
        TitleBar titleBar = new TitleBar(view);
        titleText = titleBar.getTitleText();
        titleBar.setTitle(" 点击获取数据");
        titleText.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw),
                R.attr.colorData), null);
        moreIcon = titleBar.getRightImage();
        moreIcon.setImageResource(R.mipmap.title_more);
        if ("1".equals("2")) {
            titleBar.getBackButton().setImageResource(R.mipmap.left_main);
        }
        // The popup is created before loadSubjects below, because the response handler fills it.
        subjectPopup = new SubjectSelectPopup(getActivity(), true);
        subjectPopup.setSelectListener(this);
        subjectPopup.setOnDismissListener(this);
        // On first creation the field is null, so the request always runs; fields survive a view
        // re-creation, so a known subject skips it.
        if (TextUtils.isEmpty(subjectId)) {
            loadSubjects();
        }
    }
    /**
     * The loading dialog is closed either in the success handler or in errorAction.
     */
    public void loadSubjects() {
        loadingDialog.showLoading();
        subscription = ApiRequests.getSubjects().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        handleSubjects(stringResult);
                    }

                    public void handleSubjects(Result<String> response) {
                        AppUtils.dismissDialog(loadingDialog);
                        NewSubjectGetBean subjectGetBean = new Gson().fromJson(response.response().body(), NewSubjectGetBean.class);
                        // Success needs ResultCode 0 and a non-empty Data list. Otherwise the
                        // server Message is toasted, and a null Message shows as "null".
                        if (subjectGetBean.ResultCode == 0 && subjectGetBean.Data != null && subjectGetBean.Data.size() > 0) {
                            // subjectId is set only by refreshSubject from
                            // AppUtils.getSubjectId(); the popup supplies just the displayed title
                            // here.
                            refreshSubject();
                            subjectPopup.setData(subjectGetBean);
                            titleText.setText(subjectPopup.getSubjectName());
                        } else {
                            toastHelper.showToast("" + subjectGetBean.Message);
                        }
                    }
                }, errorAction);
    }
    public void refreshSubject() {
        // An exam switch updates examId before loadSubjects runs, so the refreshSubject call
        // inside the response does not request again.
        if (!examId.equals(AppUtils.getExamId())) {
            examId = AppUtils.getExamId();
            loadSubjects();
        } else {
            String currentSubject = AppUtils.getSubjectId();
            // True when subjectId is empty or differs from the stored id: null versus "12"
            // refreshes, "12" versus "12" does not, and "12" versus "15" refreshes.
            boolean needRefresh = !TextUtils.isEmpty(subjectId) && !subjectId.equals(currentSubject) || TextUtils.isEmpty(subjectId);
            if (needRefresh) {
                subjectId = currentSubject;
                // Posts the same "TiKuModule1Fragment" event string as the tabbed variant, so its
                // RxBus subscribers react to either screen's subject change.
                RxBus.getInstance().post("TiKuModule1Fragment");
                // Both values come from shared preferences with "" as the default, so a missing
                // entry leaves the title blank.
                String subjectName = (String) SpUtils.get(AppUtils.getAppContext(), "subjectName", "");
                String subjectGroupId = (String) SpUtils.get(AppUtils.getAppContext(), "subjectGroupId", "");
                titleText.setText(subjectName);
                subjectPopup.setSelectedIds(subjectGroupId, AppUtils.getSubjectId());
            }
        }
    }

    @OnClick({R.id.imageView_title_right, R.id.main_module1_collect, R.id.main_module1_history
            , R.id.main_module1_error, R.id.main_module1_note, R.id.main_module1_rank, R.id.textview_title_bar
            , R.id.imageview_title_back, R.id.module2_tiku_everyday, R.id.module2_tiku_high})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                startActivity(new Intent(AppUtils.getAppContext(), SelectExamActivity.class));
                break;
            case R.id.imageView_title_right:
                TitlePopupWindow titlePopupWindow = new TitlePopupWindow(getActivity(), Constants.Mode1);
                titlePopupWindow.show(moreIcon, UrlConfig.zhuntikuUrl + "?sign=" + AppUtils.getAppSign());
                break;
            // The two entry cards open their activities directly and carry no subject id or title
            // extras.
            case R.id.module2_tiku_everyday:
                startActivity(new Intent(AppUtils.getAppContext(), EveryDayExeciseActivity.class));
                break;
            case R.id.module2_tiku_high:
                startActivity(new Intent(AppUtils.getAppContext(), GaoPinActivity.class));
                break;
            case R.id.main_module1_collect:
                Intent collectIntent = new Intent(AppUtils.getAppContext(), WrongExeciseActivity.class);
                collectIntent.putExtra("mode", "collect");
                collectIntent.putExtra("subjectID", subjectId);
                collectIntent.putExtra("title", titleText.getText().toString().trim());
                startActivity(collectIntent);
                break;
            case R.id.main_module1_history:
                Intent historyIntent = new Intent(AppUtils.getAppContext(), HistoryExeciseActivity.class);
                historyIntent.putExtra("subjectID", subjectId);
                historyIntent.putExtra("title", titleText.getText().toString().trim());
                startActivity(historyIntent);
                break;
            case R.id.main_module1_note:
                Intent noteIntent = new Intent(AppUtils.getAppContext(), MyAnalysisActivity.class);
                startActivity(noteIntent);
                break;
            case R.id.main_module1_error:
                Intent errorIntent = new Intent(AppUtils.getAppContext(), WrongExeciseActivity.class);
                errorIntent.putExtra("subjectID", subjectId);
                errorIntent.putExtra("title", titleText.getText().toString().trim());
                startActivity(errorIntent);
                // Written after the activity is started; it stores "0" under the
                // "ErrordiologPrompt" preference key.
                SpUtils.put(AppUtils.getAppContext(), "ErrordiologPrompt", "0");

                break;
            case R.id.main_module1_rank:
                Intent rankIntent = new Intent(AppUtils.getAppContext(), RankOfAllActivity.class);
                startActivity(rankIntent);
                break;
            case R.id.textview_title_bar:
                // With no subject id the tap retries the request. Otherwise it toggles the popup,
                // showing the up arrow while open and the down arrow when closed.
                if (TextUtils.isEmpty(subjectId)) {
                    loadSubjects();
                } else {
                    if (subjectPopup.isShowing()) {
                        titleText.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw),
                                R.attr.colorData), null);
                        subjectPopup.dismiss();
                    } else {
                        titleText.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.main_arrow_up),
                                R.attr.colorData), null);
                        subjectPopup.showAt(titleText);
                    }
                }

                break;
        }
    }

    /**
     * Runs on every dismissal, including taps outside the popup, so the arrow always returns to
     * the down state.
     */
    @Override
    public void onDismiss() {
        titleText.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw),
                R.attr.colorData), null);
    }

    @Override
    public void onItemSelectClick(String title, String examName, int index1, String subjectID, String subjectName, int index2) {
        titleText.setText(title);
        refreshSubject();
    }
}
