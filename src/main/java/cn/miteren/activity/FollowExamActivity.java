/*
 * Screen where the user picks exams to follow. On setup it binds views, attaches a presenter,
 * builds the title bar and list, then asks the presenter to load the exams; they arrive in
 * onFollowExamLoaded and fill the adapter. The adapter's selection listener passes the chosen set
 * back to this activity, which keeps it in selectedExams and updates the count text. Tapping the
 * title bar's right text sends selectedExams to the presenter for saving, and a successful save
 * closes the screen with result code 100.
 */
package cn.miteren.activity;

import android.graphics.Color;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.miteren.adapter.FollowExamAdapter;
import cn.miteren.bean.MyFollowExamBean;
import cn.miteren.bean.MyFollowExamSaveBean;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.retrofit.followexam.contract.FollowExamContract;
import cn.miteren.retrofit.crowdfund.MyFollowExamPresenter;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

import java.util.HashSet;
import java.util.Set;

public class FollowExamActivity extends BaseActivity implements FollowExamContract.FollowExamView {

    @BindView(R.id.followexam_num)
    TextView followexamNum;
    @BindView(R.id.follow_father)
    TextView followFather;
    @BindView(R.id.followexam_recy)
    RecyclerView followexamRecy;
    private FollowExamAdapter adapter;
    TitleBar titleBar;
    Set<String> selectedExams;
    MyFollowExamPresenter presenter;
    @Override
    public int getLayoutId() {
        return R.layout.activity_follow_exam;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void initListeners() {
        // Binding has to happen before the list setup below touches followexamRecy and before any
        // click reaches onViewClicked.
        ButterKnife.bind(this);
        presenter = new MyFollowExamPresenter();
        presenter.attachView(this);
        // Starts empty, so the save button sees no selection until the adapter reports one.
        selectedExams = new HashSet<>();
        titleBar = new TitleBar(this);
        titleBar.setTitle("添加关注");
        titleBar.setRightText("保存");
        titleBar.getRightText().setTextColor(Color.parseColor("#ffffff"));
        titleBar.getBackButton();
        followexamRecy.setLayoutManager(new LinearLayoutManager(this));
        followexamRecy.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new FollowExamAdapter(this);
        followexamRecy.setAdapter(adapter);
        adapter.setOnSelectionListener(new FollowExamAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(Set selected) {
                // Stores the set the adapter passes, so saving sends whatever that set holds at
                // the moment of the click.
                selectedExams = selected;
                followexamNum.setText("请至少选择1个考试，您已选择" + selectedExams.size() + "个,最多可关注5个");
            }
        });
        presenter.loadMyFollowExam();
    }
    @Override
    protected void initNetData() {

    }

    @OnClick({R.id.imageview_title_back, R.id.textview_title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.textview_title_right:
                // A null or empty selection shows a prompt instead of calling the presenter.
                if (selectedExams != null && selectedExams.size() > 0) {
                    DebugLog.logInfo(selectedExams.size() + "");
                    DebugLog.logInfo(selectedExams.toString());
                    presenter.saveFollowExam(selectedExams);
                } else {
                    toastHelper.showToast("请选择一个考试");
                }
                break;
        }
    }

    @Override
    public void showLoading() {
        if (dialogHelper != null) {
            dialogHelper.showLoading();
        }
    }
    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(dialogHelper);
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void onFollowExamLoaded(MyFollowExamBean model) {
        // ResultCode 0 means success; any other code leaves the list as it was and shows the
        // network prompt.
        if (model.ResultCode == 0) {
            adapter.setData(model.Data);
            adapter.notifyDataSetChanged();
        } else {
            toastHelper.showToast("请检查网络");
        }
    }
    @Override
    public void onFollowExamSaved(MyFollowExamSaveBean model) {
        toastHelper.showToast(model.Message + "");
        // The server message is shown whatever the outcome; only ResultCode 0 returns 100 to the
        // caller and closes the screen.
        if (model.ResultCode==0) {
            setResult(100);
            finish();
        }
    }
    @Override
    public void onResultCode(int status) {
    }
}
