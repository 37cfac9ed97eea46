/*
 * Lets the user write their own analysis for a question and posts it as JSON, either as a new
 * entry or as an edit of an earlier one. onCreate picks the mode: a non-empty userPreNoteString
 * extra switches to update mode, fills in the old text and relabels the button. onClick checks the
 * trimmed input, shows a loading dialog and sends an Insert or Update request through HttpHelper
 * with request code 1 or 2. The handler matches that code, closes the dialog and shows the server
 * message; on ResultCode 0 it returns result 77 to the caller and finishes.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.UserCollectGet;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

/**
 * 自己添加解析
 */
public class OwnAnalysisActivity extends Activity implements View.OnClickListener{
    EditText analysisInput;
    Button submitButton;

    private CustomToast toast;
    private LoadingDialog loadingDialog;
    private ImageView dismissView;

    private String username;
    private String questionId;

    /**
     * Set only in onCreate; it chooses both the endpoint and the reply code, and so the handler
     * branch that runs.
     */
    private boolean isUpdate = false;
    /**
     * Request codes passed to HttpHelper and matched in handleMessage; they must stay distinct so
     * each reply reaches the right branch.
     */
    private final int insertCode = 1;
    private final int updateCode = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ownanalysis);

        toast = new CustomToast(OwnAnalysisActivity.this);
        loadingDialog = new LoadingDialog(this);

        analysisInput = (EditText) findViewById(R.id.et_own_analysis);
        submitButton = (Button) findViewById(R.id.btn_own_analysis);
        dismissView = (ImageView) findViewById(R.id.user_analy_dismiss);

        submitButton.setOnClickListener(OwnAnalysisActivity.this);
        dismissView.setOnClickListener(OwnAnalysisActivity.this);
        // Only the insert request reads the question ID; an update identifies the entry by
        // userPreID instead.
        questionId = getIntent().getStringExtra("questionID");
        username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");

        String noteString = getIntent().getStringExtra("userPreNoteString");
        if(!TextUtils.isEmpty(noteString)){
            isUpdate = true;
            // In update mode the earlier note is loaded into the editor.
            analysisInput.setText(""+noteString);
            analysisInput.setSelection(noteString.length());//设置光标置于尾部
            submitButton.setText("更新");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.user_analy_dismiss:
                OwnAnalysisActivity.this.finish();;
                break;
            case R.id.btn_own_analysis:
                // The input is trimmed, so whitespace-only text counts as empty and is rejected
                // before any request or dialog.
                String input = analysisInput.getText().toString().trim();
                if(TextUtils.isEmpty(input)){
                    toast.showToast("解析内容不能为空");
                    return;
                }
                // Both reply branches of the handler close this dialog.
                loadingDialog.show();
                UserCollectGet userCollect;
                String strUrl;
                if(isUpdate){
                    strUrl = UrlConfig.tikuApiV2Url+"QuestionAnalysis/Update";
                    userCollect = new UserCollectGet(new UserCollectGet.UserCollectGetData());
                    // An update sends the earlier entry's ID plus the new content and username,
                    // with no QuestionID; an insert sends QuestionID and no ID.
                    userCollect.Data.ID = getIntent().getStringExtra("userPreID");
                    userCollect.Data.content = input;
                    userCollect.Data.Username = username;
                    DebugLog.logInfo("确认修改解析json:"+new Gson().toJson(userCollect));
                    new HttpHelper(AppUtils.getAppContext(),handler,strUrl,new Gson().toJson(userCollect),updateCode).postJson();
                }else{
                    strUrl = UrlConfig.tikuApiV2Url+"QuestionAnalysis/Insert";
                    userCollect = new UserCollectGet(new UserCollectGet.UserCollectGetData());
                    userCollect.Data.Username = username;
                    userCollect.Data.QuestionID = questionId;
                    userCollect.Data.content = input;
                    new HttpHelper(AppUtils.getAppContext(),handler,strUrl,new Gson().toJson(userCollect),insertCode).postJson();
                }
                break;
        }
    }
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case insertCode:
                    AppUtils.dismissDialog(loadingDialog);
                    String objInsert = (String) msg.obj;
                    DebugLog.logInfo("提交解析结果:"+objInsert);
                    try {
                        // A reply that fails to parse throws into the catch, which shows a failure
                        // toast; any ResultCode other than 0 keeps the screen open, showing the
                        // server's message.
                        AppointmentInfo appointmentInfo = new Gson().fromJson(objInsert,AppointmentInfo.class);
                        toast.showToast(""+appointmentInfo.Message);
                        if (appointmentInfo.ResultCode==0){
                            OwnAnalysisActivity.this.setResult(77);
                            OwnAnalysisActivity.this.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast("提交失败");
                    }
                    break;
                case updateCode:
                    AppUtils.dismissDialog(loadingDialog);
                    String objUpDate = (String) msg.obj;
                    DebugLog.logInfo("更新解析结果:"+objUpDate);
                    try {
                        // Handled the same way as insert, except that a parse failure here is only
                        // printed, with no toast.
                        AppointmentInfo appointmentInfo = new Gson().fromJson(objUpDate,AppointmentInfo.class);
                        toast.showToast(""+appointmentInfo.Message);
                        if (appointmentInfo.ResultCode==0){
                            OwnAnalysisActivity.this.setResult(77);
                            OwnAnalysisActivity.this.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending replies so they are not delivered to a finished activity.
        handler.removeCallbacksAndMessages(null);
    }
}
