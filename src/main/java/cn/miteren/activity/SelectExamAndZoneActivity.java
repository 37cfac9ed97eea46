/*
 * Collects registration choices (exam, area and education) before study can start. initViews seeds
 * clickState, education and areaName from the intent. initListeners binds the views, writes the
 * labels and runs checkSelections, and onResume reloads the stored exam and zone names and checks
 * again. checkSelections sets canStartStudy or pendingHint, which the start button, back key and
 * title back button act on. The education comes back from UserFillDegreeActivity under request
 * code 1.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.PrefsUtils;
import cn.miteren.zhuntiku.MainActivity;

public class SelectExamAndZoneActivity extends BaseActivity {
    /**
     * These views stay null until ButterKnife.bind runs in initListeners.
     */
    @BindView(R.id.select_join_exam)
    TextView select_join_exam;
    @BindView(R.id.select_exam_zone)
    TextView select_exam_zone;
    @BindView(R.id.select_start_study)
    TextView select_start_study;
    @BindView(R.id.select_user_education)
    TextView select_user_education;
    @BindView(R.id.select_join_exam_rootview)
    LinearLayout select_join_exam_rootview;
    public String areaName;//地区名称
    public String education;
    /**
     * Read from the intent with a default of 0; with value 2 the title back button is wired up and
     * handleBack may close the page for a logged-in user.
     */
    public int clickState;
    private boolean canStartStudy;
    /**
     * Message for the first missing choice found by the last checkSelections.
     */
    private String pendingHint;
    @Override
    public int getLayoutId() {
        return R.layout.activity_select_exam_and_zone;
    }

    @Override
    protected void initViews() {
        // Read here so initListeners can build the labels and run the first check from them.
        clickState=getIntent().getIntExtra("clickState", 0);
        education=getIntent().getStringExtra("education");
        areaName=getIntent().getStringExtra("areaName");

    }

    @Override
    public void initListeners() {
        ButterKnife.bind(this);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("报考信息");
        if (clickState==2){
            titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBack();
                }
            });
        }
        select_join_exam.setText(Html.fromHtml("参加考试     <font color=#777777><small>请选择考试科目</small></font>"));
        // Shows the passed area name, or a prompt when it is empty.
        select_exam_zone.setText(Html.fromHtml("报考地区     <font color=#777777><small>"+(TextUtils.isEmpty(areaName)?"请选择报考地":areaName)+"</small></font>"));
        select_user_education.setText(Html.fromHtml("学历选择     <font color=#777777><small>"+(TextUtils.isEmpty(education)?"请选择学历信息":education)+"</small></font>"));
        if ("1".equals("1")){
            select_join_exam_rootview.setVisibility(View.GONE);
        }
        // First check, based on the intent extras and stored names.
        checkSelections();
    }

    @Override
    protected void initNetData() {

    }

    @OnClick({R.id.select_join_exam, R.id.select_exam_zone,R.id.select_user_education, R.id.select_start_study})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_join_exam:
                if ("1".equals("1")){
                    toastHelper.showToast("已选择考试~");
                }else {
                    startActivity(new Intent(AppUtils.getAppContext(), SelectExamActivity.class).putExtra("firstIn",1));
                }
                break;
            case R.id.select_start_study:
                // Only checkSelections sets canStartStudy, and only ever to true.
                if (canStartStudy) {
                    // The flag is stored before leaving to MainActivity.
                    PrefsUtils.put(AppUtils.getAppContext(), "enter_select_zone", true);

                    if ("1".equals("1")) {
                        PrefsUtils.put(AppUtils.getAppContext(), "examId", "4002e700-3a81-4ef1-9fcd-4ad738b68416");
                        startActivity(new Intent(this, MainActivity.class));
                    } else if ("1".equals("2")){
                        startActivity(new Intent(this, MainActivity.class));
                    }

                    // Result 1 goes to any caller that started this page for a result, then the
                    // page closes.
                    setResult(1);
                    finish();
                }else{
                    toastHelper.showToast(pendingHint);
                }
                break;
            case R.id.select_exam_zone://选择报考地区
                // Zone and education can only be chosen once an exam id is stored.
                if (TextUtils.isEmpty(AppUtils.getExamId())){
                    toastHelper.showToast("请先选择考试科目!");
                }else {

                    startActivity(new Intent(AppUtils.getAppContext(), SettingZoneActivity.class).putExtra("firstIn",1));

                }
                break;
            case R.id.select_user_education://选择学历

                if (TextUtils.isEmpty(AppUtils.getExamId())){
                    toastHelper.showToast("请先选择考试科目!");
                }else {

                    // Request code 1 and status 1; onActivityResult accepts the returned education
                    // only for request 1 with result 1.
                    startActivityForResult(new Intent(AppUtils.getAppContext(), UserFillDegreeActivity.class).putExtra("status",1), 1);

                }

                break;
            default:
                break;
        }
    }


    private void checkSelections() {
        String examName = (String) PrefsUtils.get(AppUtils.getAppContext(), "examName", "");
        String examZoneName = (String) PrefsUtils.get(AppUtils.getAppContext(), "SelectZoneName", "");
        // Resets to the unselected background; only the branch where everything is complete sets
        // the active one.
        select_start_study.setBackgroundResource(R.drawable.user_fill_inter_study_unselect);
        if (TextUtils.isEmpty(examName) && !"1".equals("1")) {
            pendingHint = "请选择考试科目";
        } else if (TextUtils.isEmpty(examZoneName)&&TextUtils.isEmpty(areaName)) {
            pendingHint = "请选择报考地";
        } else if (TextUtils.isEmpty(education)) {
            pendingHint = "请选择学历信息";
        } else {
            canStartStudy = true;
            select_start_study.setBackgroundResource(R.drawable.select_exam_and_zone_bg);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Values picked on the zone or exam screens are stored rather than returned, so they are
        // re-read each time the page comes back.
        String examName = (String) PrefsUtils.get(AppUtils.getAppContext(), "examName", "");
        if (!TextUtils.isEmpty(examName) && !"1".equals("1")) {
            select_join_exam.setText(Html.fromHtml("参加考试     <font color=#777777><small>" + examName + "</small></font>"));
        }
        String examZoneName = (String) PrefsUtils.get(AppUtils.getAppContext(), "SelectZoneName", "");
        if (!TextUtils.isEmpty(examZoneName)){
            select_exam_zone.setText(Html.fromHtml("报考地区     <font color=#777777><small>" + examZoneName+ "</small></font>"));
        }
        checkSelections();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so that handleBack decides whether the page may close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 返回时关闭页面或提示未完成的选择
     */
    public void handleBack() {
        // Without a username the page always closes. A logged-in user can only leave with
        // clickState 2, and otherwise gets a toast naming the next step.
        if (TextUtils.isEmpty(AppUtils.getUsername())){
            finish();
        }else {

            if (clickState==2){
                finish();
            }else{

                if (canStartStudy) {
                    toastHelper.showToast("请点击开始学习~");
                }else{
                    toastHelper.showToast(pendingHint);
                }
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            // The new value is checked by checkSelections in the onResume that follows.
            education=data.getStringExtra("educationName");
            select_user_education.setText(Html.fromHtml("学历选择     <font color=#777777><small>" + education+ "</small></font>"));

        }
    }
}
