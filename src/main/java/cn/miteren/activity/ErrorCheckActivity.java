/*
 * Lets the user report a problem with one question. Six toggleable error-type buttons build a list
 * of chosen type labels and a combined input hint. Submitting posts those labels, the typed text,
 * the stored username and the question's ids as JSON. initViews fills the parallel errorTypes and
 * errorHints lists in the same order as rb1 to rb6, so a button's index picks its label and hint.
 * The HTTP reply comes back through handler, and a ResultCode of 0 closes the screen.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.ErrorCheckBean;
import cn.miteren.bean.Questions;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 纠错
 */
public class ErrorCheckActivity extends Activity implements View.OnClickListener {

    private ImageView dismissImage;
    private EditText inputEditText;
    private TextView submitView;
    private RadioGroup checkRadioGroup;
    private CustomToast toaster;
    private String username;  //用户名
    /**
     * Read from the "questions" intent extra; its ID, ExamID, SubjectID, ChapterID and SectionID
     * are copied into the submitted request.
     */
    private Questions question;
    private int type; //进入的类型，为8时返回前设置结果
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_error_check);
        SysApplication.getInstance().addActivity(this);
        question = (Questions) getIntent().getSerializableExtra("questions");
        try {
            // Defaults to 1 when the intent carries no "type" extra, so only callers that pass 8
            // receive a result code on Back.
            type = getIntent().getIntExtra("type", 1);
        } catch (Exception e) {

        }
        toaster = new CustomToast(ErrorCheckActivity.this);
        // Falls back to an empty string when no username has been saved in shared preferences, and
        // that value is sent as is.
        username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        initViews();
    }
    private final int fixedValue = 1;
    int count = 0;
    ArrayList<RadioButton> radioButtons;
    private void initViews() {
        // Index i of errorTypes and errorHints must match radio button i added below; reordering
        // either list or the buttons changes which label and hint a tap selects.
        errorTypes.add("含有错别字");errorTypes.add("答案不正确");errorTypes.add("题目不完整");
        errorTypes.add("图片不存在");errorTypes.add("解析不完整");errorTypes.add("其他错误");
        errorHints.add("请输入错别字内容...\n");
        errorHints.add("请输入正确答案...\n");
        errorHints.add("请输入错题内容...\n");
        // The fourth type has an empty hint, so selecting only it leaves the combined hint empty
        // and updateHint shows the generic prompt.
        errorHints.add("");
        errorHints.add("你知道完整解析吗？\n");
        errorHints.add("请输入错误内容...\n");
        radioButtons = new ArrayList<>();
        dismissImage = (ImageView) findViewById(R.id.user_error_check_dismiss);
        Drawable closeDrawable = AppUtils.getDrawable(R.mipmap.cancle_dialog);
        Drawable tintDrawable = DrawableCompat.wrap(closeDrawable);
        // Wraps the close icon so it can be tinted white, then gives it bounds from its intrinsic
        // minimum size before it is set on the ImageView.
        DrawableCompat.setTintList(tintDrawable, ColorStateList.valueOf(Color.parseColor("#ffffff")));
        tintDrawable.setBounds(0,0, tintDrawable.getMinimumWidth(), tintDrawable.getMinimumHeight());
        dismissImage.setImageDrawable(tintDrawable);
        dismissImage.setOnClickListener(this);
        inputEditText = (EditText) findViewById(R.id.input_error_check);
        submitView = (TextView) findViewById(R.id.error_check_submit);
        checkRadioGroup = (RadioGroup) findViewById(R.id.check_rg);
        RadioButton rb1 = (RadioButton) findViewById(R.id.rb1);radioButtons.add(rb1);
        RadioButton rb2 = (RadioButton) findViewById(R.id.rb2);radioButtons.add(rb2);
        RadioButton rb3 = (RadioButton) findViewById(R.id.rb3);radioButtons.add(rb3);
        RadioButton rb4 = (RadioButton) findViewById(R.id.rb4);radioButtons.add(rb4);
        RadioButton rb5 = (RadioButton) findViewById(R.id.rb5);radioButtons.add(rb5);
        RadioButton rb6 = (RadioButton) findViewById(R.id.rb6);radioButtons.add(rb6);
        for (int i=0;i<radioButtons.size(); i++){
            final RadioButton radioButton = radioButtons.get(i);
            final int position = i;
            // Returning true consumes every touch, so the RadioGroup's single-choice logic never
            // runs and each button toggles on its own on ACTION_DOWN, allowing several types at
            // once.
            radioButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    DebugLog.logInfo("position："+position);
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            // Selection state comes from selectedTypes, not from the button's
                            // checked flag, so the list is the source of truth and the button is
                            // only updated to match it.
                            if (selectedTypes.contains(errorTypes.get(position))){
                                radioButton.setChecked(false);
                                unselectItem(position);
                            }else {
                                radioButton.setChecked(true);
                                selectItem(position);
                            }
                            break;
                    }
                    return true;
                }
            });
        }
        submitView.setOnClickListener(this);
    }
    private List<String> errorTypes = new ArrayList<>();
    private List<String> errorHints = new ArrayList<>();
    /**
     * Both lists grow in tap order and stay parallel: selectItem and unselectItem always add or
     * remove a type together with its hint.
     */
    public List<String> selectedTypes = new ArrayList<>();
    public List<String> selectedHints = new ArrayList<>();
    private void unselectItem(int position) {
        // remove(Object) drops the first equal element; a label can only be present once because
        // selectItem is reached only when the label is absent.
        selectedTypes.remove(errorTypes.get(position));
        selectedHints.remove(errorHints.get(position));
        updateHint();
    }
    private void updateHint() {
        String hint = "";
        // Concatenates the chosen hints in tap order; each non-empty hint ends with a newline, so
        // selecting the first and then the second type shows their two prompts on separate lines.
        for (int i=0; i< selectedHints.size(); i++){
            hint += selectedHints.get(i);
        }
        // An empty result, from no selection or only the fourth type, falls back to the default
        // prompt.
        if (!TextUtils.isEmpty(hint)){
            inputEditText.setHint(hint);
        }else {
            inputEditText.setHint("请输入内容...");
        }
    }
    private void selectItem(int position) {
        selectedTypes.add(errorTypes.get(position));
        selectedHints.add(errorHints.get(position));
        updateHint();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //关闭按钮
            case R.id.user_error_check_dismiss:
                finish();
                break;
            case R.id.imageview_title_back:
                finish();
                break;
            //提交纠错内容
            case R.id.error_check_submit:
                // Trimming makes whitespace-only input count as empty, which is rejected with a
                // toast before any type check.
                String submitContent = inputEditText.getText().toString().trim();
                if (TextUtils.isEmpty(submitContent)){
                    toaster.showToast("请输入纠错内容...");
                    return;
                }
                // Reaching the else branch means text was entered but no error type is selected.
                if (!TextUtils.isEmpty(submitContent) && (selectedTypes != null && selectedTypes.size() > 0)){
                    ErrorCheckBean.ErrorCheckData data = new ErrorCheckBean.ErrorCheckData();
                    ErrorCheckBean errorCheckBean = new ErrorCheckBean(data);
                    data.Username = username;
                    // TypeName is the list's toString, so selecting the first two types sends
                    // "[含有错别字, 答案不正确]", brackets and comma-space included.
                    data.TypeName = selectedTypes.toString();
                    data.Content = submitContent;
                    data.QuestionId = question.ID;
                    data.ExamID = question.ExamID;
                    data.SubjectID = question.SubjectID;
                    data.ChapterID = question.ChapterID;
                    data.SectionID = question.SectionID;
                    String url = UrlConfig.tikuApiV2Url + "QuestionCorrection/Insert";
                    DebugLog.logInfo("纠错json："+new Gson().toJson(errorCheckBean));
                    // The reply is delivered to handler below, which acts only on messages whose
                    // what is 1.
                    new HttpHelper(AppUtils.getAppContext(), handler, url, new Gson().toJson(errorCheckBean), 1).postJson();
                } else {
                    toaster.showToast("请输入或点击纠错内容");
                }
                break;
            default:
                break;
        }
    }
    /**
     * Parses the reply as AppointmentInfo and toasts its Message, which shows "null" when that
     * field is missing; ResultCode 0 closes the screen. A parse failure shows a retry toast and
     * keeps the screen open.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    DebugLog.logInfo("纠错："+msg.obj);
                    try {
                        AppointmentInfo appointmentInfo = new Gson().fromJson((String)msg.obj, AppointmentInfo.class);
                        toaster.showToast(appointmentInfo.Message+"");
                        if (appointmentInfo.ResultCode==0){
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toaster.showToast("提交失败，请重试");
                    }
                    break;
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        count = 0;
        radioButtons.clear();
        // Drops queued messages so a reply arriving after destruction does not toast or call
        // finish on this activity.
        handler.removeCallbacksAndMessages(null);
        SysApplication.getInstance().removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        // Sets result code 1 before finishing so a caller that opened this screen with type 8
        // receives it.
        if (type==8){
            setResult(1);
        }
        // Only Back closes the screen.
        finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
