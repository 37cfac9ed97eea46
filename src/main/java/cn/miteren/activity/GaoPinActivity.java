/*
 * Shows the high-frequency question bank as a list of question types, each with a nested list of
 * chapters, and starts a practice test for a chapter the user has bought. Requests go out through
 * HttpHelper as JSON posts and come back to handler as strings tagged MSG_DIFFICULT_LIST or
 * MSG_DIFFICULT_TEST, where Gson parses them. A chapter tap copies its type, chapter, purchase
 * state and counts into activity fields, so the visitor-prompt path in onClick can reuse them
 * later. The list is fetched in onCreate and again in onRestart, so returning from another screen
 * shows fresh state.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.GetDifficultBean;
import cn.miteren.bean.GetDifficultBean.GetDifficultBeanData;
import cn.miteren.bean.GetDifficultQuestionBean;
import cn.miteren.bean.GetDifficultQuestionBean.GetDifficultQuestionBeanData;
import cn.miteren.bean.GetDifficultReturnBean;
import cn.miteren.bean.GetDifficultReturnBean.GetDifficultReturnBeanList;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.mode.ExamMode;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LoginPromptDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.TitlePopupWindow;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CustomDialog;
import cn.miteren.view.ListViewOnMeasure;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

public class GaoPinActivity extends Activity implements OnClickListener {

    private ListView listView;
    private GetDifficultReturnBean difficultReturn;
    private ImageView promptImage;
    private TitleBar titleBar;
    private String difficultListUrl;
    private String questionUrl;
    /**
     * 2 takes the subject from the launching intent, anything else from saved preferences; it is
     * read again from the intent extra before each request and purchase.
     */
    private int sourceType = 1; //来源类型
    private String typeName;
    /**
     * typeId, chapterId, isBuy, questionCount and studyCount are written by the last chapter tap
     * and read back by the img_delectprompt case of onClick.
     */
    private int typeId;
    private int chapterId;
    private Boolean isBuy;
    private int questionCount;
    private int studyCount;
    /**
     * TypeID of the row whose buy or renew control was tapped last.
     */
    private int difficultTypeId;
    private CustomToast toast;
    private ImageView titleRightImage;
    private LoadingDialog loadingDialog;
    /**
     * Message codes that tell handler which request a HttpHelper result belongs to.
     */
    private static final int MSG_DIFFICULT_LIST = 1;
    private static final int MSG_DIFFICULT_TEST = 2;
    private CustomDialog promptDialog;
    private LoginPromptDialog promptHelper;//提示框

    /**
     * Created on the main thread while the activity is built, so responses are handled on the UI
     * thread and can touch views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_DIFFICULT_LIST: //高频数据列表
                    // The dialog is dismissed before parsing, so it closes even when the body
                    // cannot be parsed.
                    AppUtils.dismissDialog(loadingDialog);
                    try {
                        String result = (String) msg.obj;
                        DebugLog.logInfo("高频数据列表：" + result);
                        // A null or malformed body makes Gson or the field access throw, and the
                        // catch turns that into the network toast; a non-zero ResultCode leaves
                        // the list unchanged without a message.
                        difficultReturn = new Gson().fromJson(result, GetDifficultReturnBean.class);
                        if (difficultReturn.ResultCode == 0) {
                            // A new adapter is set on every response, so a reload from onRestart
                            // rebuilds all rows from the latest data.
                            listView.setAdapter(new DifficultListAdapter(GaoPinActivity.this, difficultReturn));
                        }
                    } catch (Exception e) {
                        toast.showToast("请检查网络");
                    }
                    break;
                case MSG_DIFFICULT_TEST: //高频试题
                    AppUtils.dismissDialog(loadingDialog);
                    try {
                        String result = (String) msg.obj;
                        DebugLog.logInfo("高频试题：" + result);
                        GetExeciseAllTest getExeciseAllTest = new Gson().fromJson(result, GetExeciseAllTest.class);
                        if (getExeciseAllTest.ResultCode == 0) {
                            // typeName here is the value stored by the chapter tap that started
                            // this request.
                            NewTestPaperActivity.launchWithExerciseTest(GaoPinActivity.this, getExeciseAllTest, null, null, 5, ExamMode.HIGHFREQUENTDATA, typeName);
                        } else {
                            toast.showToast(getExeciseAllTest.Message + "");
                        }
                    } catch (Exception e) {
                        toast.showToast("请检查网络");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gaop_list);
        // Registered in the app-wide activity list; onDestroy removes it again.
        SysApplication.getInstance().addActivity(this);
        loadingDialog = new LoadingDialog(this);
        // Shown before the first list request; the MSG_DIFFICULT_LIST case dismisses it.
        loadingDialog.showLoading(R.string.msg_load_ing);
        listView = (ListView) findViewById(R.id.lv_gaopin);
        toast = new CustomToast(GaoPinActivity.this);
        promptHelper = new LoginPromptDialog(this, 1); //弹框
        initTitleBar();
        loadDifficultList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end use the same page name so the statistics library can pair them and time
        // the visit.
        StatService.onPageStart(this, "高频数据");//baidu
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "高频数据");//baidu
    }

    private void initTitleBar() {
        titleBar = new TitleBar(this);
        titleBar.setTitle("高频题库");
        titleBar.getBackButton().setOnClickListener(this);
        titleRightImage = titleBar.getRightImage();
        titleRightImage.setImageResource(R.mipmap.title_more);
        titleRightImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_title_right:
                String sign = (String) SpUtils.get(AppUtils.getAppContext(), "sign", "");
                TitlePopupWindow titlePopupWindow = new TitlePopupWindow(GaoPinActivity.this, Constants.Mode11);
                // The popup gets the page URL with the app's sign appended as a query parameter.
                titlePopupWindow.show(titleRightImage, UrlConfig.zhuntikuUrl + "?sign=" + AppUtils.getAppSign());
                break;
            case R.id.imageview_title_back:
                finish();
                break;
            // Reached when a click on the visitor prompt's close image is routed here; the
            // selection saved by the chapter tap decides whether questions load.
            case R.id.img_delectprompt:
                promptHelper.dismissSafely();
                if (isBuy) {
                    loadDifficultQuestions(typeId, chapterId, questionCount, studyCount);
                } else {
                    toast.showToast("亲，未购买");
                }
                break;
            case R.id.btn_login: //登录
                // promptDialog is set only by showPromptDialog, which wires these two buttons to
                // this method.
                promptDialog.dismiss();
                startActivity(new Intent(AppUtils.getAppContext(), Activity_Login.class));
                break;
            case R.id.btn_perfect: //完善资料/注册
                promptDialog.dismiss();
                Intent intent = new Intent(AppUtils.getAppContext(), GetBackPassActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share library so it can complete its own
        // callbacks.
        UMShareAPI.get(GaoPinActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    private void loadDifficultList() {
        // The body carries the subject id, the saved username, AppUtils.getUuid in SysClassId and
        // QuerySubjectiveStatus 1; it is posted with MSG_DIFFICULT_LIST so the reply lands in the
        // first handler case.
        difficultListUrl = UrlConfig.tikuApiV2Url + "Question/GetDifficult";
        GetDifficultBean requestBean = new GetDifficultBean();
        GetDifficultBeanData data = new GetDifficultBeanData();
        // dindaType 2 reads the subject from the SysClassId extra; any other value, including a
        // missing extra, uses the saved subjectId, which defaults to an empty string.
        sourceType = getIntent().getIntExtra("dindaType", 1);
        if (sourceType == 2) {
            data.SubjectID = getIntent().getStringExtra("SysClassId");
            DebugLog.logInfo("SysClassId::" + data.SubjectID);
        } else {
            data.SubjectID = (String) SpUtils.get(GaoPinActivity.this, "subjectId", "");
        }

        data.username = (String) SpUtils.get(GaoPinActivity.this, "username", "");
        data.SysClassId = AppUtils.getUuid();
        data.QuerySubjectiveStatus = 1;
        requestBean.Data = data;
        DebugLog.logInfo("易错数据::" + new Gson().toJson(requestBean));
        new HttpHelper(AppUtils.getAppContext(), handler, difficultListUrl, new Gson().toJson(requestBean), MSG_DIFFICULT_LIST).postJson();
    }

    /**
     * 高频试题
     */
    private void loadDifficultQuestions(int difficultType, int difficultyRate, int questionCount, int studyCount) {
        // difficultyRate carries the chapter id passed by the chapter tap; it goes into
        // DifficultyRate for type 1 and into DifficultError for any other type.
        DebugLog.logInfo("DifficultType:" + difficultType + "DifficultyRate:" + difficultyRate);
        // Shown again because this request starts from a tap after the first load has finished.
        loadingDialog.showLoading(R.string.msg_load_ing);
        questionUrl = UrlConfig.tikuApiV2Url + "Question/GetDifficultQuestion";
        GetDifficultQuestionBean requestBean = new GetDifficultQuestionBean();
        GetDifficultQuestionBeanData data = new GetDifficultQuestionBeanData();
        sourceType = getIntent().getIntExtra("dindaType", 1);
        if (sourceType == 2) {
            data.SubjectID = getIntent().getStringExtra("SysClassId");
            DebugLog.logInfo("SysClassId::" + data.SubjectID);
        } else {
            data.SubjectID = (String) SpUtils.get(GaoPinActivity.this, "subjectId", "");
        }
        data.username = (String) SpUtils.get(GaoPinActivity.this, "username", "");
        // IsEmpty is 1 when every question has been studied, for example 20 of 20, and 0
        // otherwise, as with 12 of 20.
        if (questionCount == studyCount) {
            data.IsEmpty = 1;
        } else {
            data.IsEmpty = 0;
        }
        //1、难度题  2、易错题
        if (difficultType == 1) {
            data.DifficultyRate = difficultyRate;
        } else {
            data.DifficultError = difficultyRate;
        }

        data.SysClassId = AppUtils.getUuid();
        // Asks for 30 questions per test.
        data.count = 30;
        data.DifficultType = difficultType;
        data.SysClassId = AppUtils.getUuid();
        data.QuerySubjectiveStatus = 1;
        requestBean.Data = data;
        DebugLog.logInfo("高频数据试题::" + new Gson().toJson(requestBean));
        // The reply arrives in the MSG_DIFFICULT_TEST case, which opens the test screen on
        // success.
        new HttpHelper(AppUtils.getAppContext(), handler, questionUrl, new Gson().toJson(requestBean), MSG_DIFFICULT_TEST).postJson();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the list whenever the activity comes back after being stopped, for example from
        // the purchase screen, without showing the loading dialog.
        loadDifficultList();
    }

    /**
     * Outer list with one row per question type in Data; each row holds its own chapter adapter.
     */
    class DifficultListAdapter extends BaseAdapter {
        private GetDifficultReturnBean difficultReturn;
        private Context context;
        private String subjectName;

        DifficultListAdapter(Context context, GetDifficultReturnBean difficultReturn) {
            this.difficultReturn = difficultReturn;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Null or empty Data gives zero rows.
            if (difficultReturn.Data != null && difficultReturn.Data.size() > 0) {
                return difficultReturn.Data.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than a data item; rows read Data directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            DifficultViewHolder difficultViewHolder = null;
            // A new view is inflated only when no recycled one is offered; recycled views bring
            // their holder in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gaopin_main, null);
                difficultViewHolder = new DifficultViewHolder(convertView);
                convertView.setTag(difficultViewHolder);
            } else {
                difficultViewHolder = (DifficultViewHolder) convertView.getTag();
            }
            //0 是未购买 可以购买 1 购买所有 2 过期可以续费
            if (difficultReturn.Data.get(position).Flag == 0) {
                difficultViewHolder.renewText.setVisibility(View.GONE);
                difficultViewHolder.frequencyImage.setVisibility(View.VISIBLE);
            }
            if (difficultReturn.Data.get(position).Flag == 1) {
                difficultViewHolder.renewText.setVisibility(View.GONE);
                difficultViewHolder.frequencyImage.setVisibility(View.GONE);
            }
            if (difficultReturn.Data.get(position).Flag == 2) {
                difficultViewHolder.renewText.setVisibility(View.VISIBLE);
                difficultViewHolder.frequencyImage.setVisibility(View.GONE);
            }
            difficultViewHolder.titleText.setText(difficultReturn.Data.get(position).TypeName);
            difficultViewHolder.validityText.setText(difficultReturn.Data.get(position).ExpireTime);
            // A fresh chapter adapter is made on every bind and carries this type's IsBuy and
            // TypeName down to its rows.
            difficultViewHolder.chapterListView.setAdapter(new ChapterListAdapter(context,
                    difficultReturn.Data.get(position), difficultReturn.Data.get(position).IsBuy,
                    difficultReturn.Data.get(position).TypeName));
            // Opens the purchase screen with type 2, this row's TypeID as DifficultType, the
            // subject id, and a title made of subject name, two spaces and type name.
            difficultViewHolder.frequencyImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        difficultTypeId = difficultReturn.Data.get(position).TypeID;
                        Intent intent = new Intent(context, EstimateBuyActivity.class);
                        intent.putExtra("type", "2");
                        DebugLog.logInfo("购买type::" + difficultTypeId);
                        intent.putExtra("DifficultType", difficultTypeId);
                        // Subject id and name follow the same dindaType rule as the requests:
                        // intent extras for 2, saved preferences otherwise.
                        sourceType = getIntent().getIntExtra("dindaType", 1);
                        if (sourceType == 2) {
                            DebugLog.logInfo("点击购买SysClassId::" + getIntent().getStringExtra("SysClassId"));
                            intent.putExtra("id", getIntent().getStringExtra("SysClassId"));
                            subjectName = getIntent().getStringExtra("title");
                        } else {
                            intent.putExtra("id", (String) SpUtils.get(context, "subjectId", ""));
                            subjectName = (String) SpUtils.get(AppUtils.getAppContext(), "subjectName", "");
                        }
                        intent.putExtra("title", subjectName + "  " + difficultReturn.Data.get(position).TypeName);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
            // Builds the same intent as the buy image, for rows whose Flag is 2.
            difficultViewHolder.renewText.setOnClickListener(new OnClickListener() { //续费按钮
                @Override
                public void onClick(View view) {
                    try {
                        difficultTypeId = difficultReturn.Data.get(position).TypeID;
                        Intent intent = new Intent(context, EstimateBuyActivity.class);
                        intent.putExtra("type", "2");
                        DebugLog.logInfo("购买type::" + difficultTypeId);
                        intent.putExtra("DifficultType", difficultTypeId);
                        sourceType = getIntent().getIntExtra("dindaType", 1);
                        if (sourceType == 2) {
                            DebugLog.logInfo("点击购买SysClassId::" + getIntent().getStringExtra("SysClassId"));
                            intent.putExtra("id", getIntent().getStringExtra("SysClassId"));
                            subjectName = getIntent().getStringExtra("title");
                        } else {
                            intent.putExtra("id", (String) SpUtils.get(context, "subjectId", ""));
                            subjectName = (String) SpUtils.get(AppUtils.getAppContext(), "subjectName", "");
                        }
                        intent.putExtra("title", subjectName + "  " + difficultReturn.Data.get(position).TypeName);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
            return convertView;
        }

        /**
         * Swaps data and context without notifying the list, so a caller would need
         * notifyDataSetChanged for the rows to redraw.
         */
        public void refresh(Context context, GetDifficultReturnBean difficultReturn) {
            this.difficultReturn = difficultReturn;
            this.context = context;

        }

    }

    /**
     * Holds one type row's views so getView looks them up once per inflated view.
     */
    public static class DifficultViewHolder {
        public ImageView frequencyImage;
        public TextView renewText;
        public TextView titleText;
        public TextView validityText;
        public ListViewOnMeasure chapterListView;

        public DifficultViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.gaop_text);
            chapterListView = (ListViewOnMeasure) view.findViewById(R.id.lv_item_gaopin);
            frequencyImage = (ImageView) view.findViewById(R.id.btn_gaop_frequency);
            renewText = (TextView) view.findViewById(R.id.btn_gaop_xufei);
            validityText = (TextView) view.findViewById(R.id.tv_gaop_youxiao);
        }
    }

    /**
     * Views of one chapter row; the two progress bars share a slot, and visibility picks the
     * coloured or the grey one.
     */
    public static class ChapterViewHolder {
        public ImageView chapterImage;
        public TextView signText;
        public TextView countText;
        public ProgressBar registeredProgress;
        public ProgressBar greyProgress;

        public ChapterViewHolder(View view) {
            chapterImage = (ImageView) view.findViewById(R.id.chapter_test_gaop);
            signText = (TextView) view.findViewById(R.id.kaodian_sign_gaop);
            countText = (TextView) view.findViewById(R.id.testpoint_count_gaop);
            registeredProgress = (ProgressBar) view.findViewById(R.id.testpoint_pb_gaop_zhuce);
            greyProgress = (ProgressBar) view.findViewById(R.id.testpoint_pb_gaop_huise);
        }
    }

    /**
     * Inner list with one row per entry in Chidren of a single question type, styled by that
     * type's purchase state.
     */
    class ChapterListAdapter extends BaseAdapter {
        private GetDifficultReturnBeanList chapterList;
        private Context context;
        private Boolean isBuy;
        private String typeName;

        ChapterListAdapter(Context context, GetDifficultReturnBeanList chapterList, Boolean isBuy, String typeName) {
            this.chapterList = chapterList;
            this.context = context;
            this.isBuy = isBuy;
            this.typeName = typeName;
        }

        @Override
        public int getCount() {
            return chapterList.Chidren.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ChapterViewHolder chapterViewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gaoplist_item, null);
                chapterViewHolder = new ChapterViewHolder(convertView);
                convertView.setTag(chapterViewHolder);
            } else {
                chapterViewHolder = (ChapterViewHolder) convertView.getTag();
            }
            // Unbought types get grey text, the grey bar and a grey icon; bought types use theme
            // text colour, the coloured bar and a theme-tinted icon.
            if (!isBuy) {
                chapterViewHolder.signText.setTextColor(getResources().getColor(R.color.gaop_default));
                chapterViewHolder.countText.setTextColor(getResources().getColor(R.color.gaop_default));
                chapterViewHolder.registeredProgress.setVisibility(View.GONE);
                chapterViewHolder.greyProgress.setVisibility(View.VISIBLE);
                chapterViewHolder.chapterImage.setImageDrawable(AppUtils.getDrawable(R.mipmap.gaop_hui));
            } else {
                chapterViewHolder.signText.setTextColor(AppUtils.resolveThemeAttr(context, R.attr.colorTextDefault));
                chapterViewHolder.countText.setTextColor(AppUtils.resolveThemeAttr(context, R.attr.colorTextDefault));
                chapterViewHolder.registeredProgress.setVisibility(View.VISIBLE);
                chapterViewHolder.greyProgress.setVisibility(View.GONE);
                chapterViewHolder.chapterImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.testpoint_test), R.attr.colorTheme));
            }
            // INVISIBLE keeps the icon's space so rows stay aligned, and a chapter with no
            // questions offers no icon to tap.
            if (chapterList.Chidren.get(position).QuestionCount == 0) {
                chapterViewHolder.chapterImage.setVisibility(View.INVISIBLE);
            } else {
                chapterViewHolder.chapterImage.setVisibility(View.VISIBLE);
            }
            // Errors while filling text or progress are swallowed so the row still renders.
            try {
                chapterViewHolder.signText.setText(chapterList.Chidren.get(position).Name);
                chapterViewHolder.countText.setText(chapterList.Chidren.get(position).Count);
                // Both bars use QuestionCount as max and HasStudyCount as progress, so 10 studied
                // of 40 fills a quarter.
                chapterViewHolder.registeredProgress.setMax(chapterList.Chidren.get(position).QuestionCount);
                chapterViewHolder.registeredProgress.setProgress(chapterList.Chidren.get(position).HasStudyCount);
                chapterViewHolder.greyProgress.setMax(chapterList.Chidren.get(position).QuestionCount);
                chapterViewHolder.greyProgress.setProgress(chapterList.Chidren.get(position).HasStudyCount);
                DebugLog.logInfo(position + "====" + chapterList.Chidren.get(position).HasStudyCount);
                DebugLog.logInfo(position + "----" + chapterList.Chidren.get(position).QuestionCount);
            } catch (Exception e) {
            }
            chapterViewHolder.chapterImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The selection is copied into the activity before branching, because the
                        // visitor path resumes later from onClick using these fields.
                        Boolean IsVisitor = (Boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
                        typeId = chapterList.TypeID;
                        chapterId = chapterList.Chidren.get(position).ID;
                        GaoPinActivity.this.isBuy = isBuy;
                        questionCount = chapterList.Chidren.get(position).QuestionCount;
                        studyCount = chapterList.Chidren.get(position).HasStudyCount;
                        GaoPinActivity.this.typeName = typeName;
                        // Visitors get the prompt instead of a load, and its close image is routed
                        // to this activity's onClick.
                        if (IsVisitor) { //如果游客
                            promptHelper.showPrompt();
                            promptHelper.getCloseImage().setOnClickListener(GaoPinActivity.this);
                        } else if (isBuy) {
                            GaoPinActivity.this.typeName = typeName;
                            loadDifficultQuestions(chapterList.TypeID, chapterList.Chidren.get(position).ID,
                                    chapterList.Chidren.get(position).QuestionCount,
                                    chapterList.Chidren.get(position).HasStudyCount);
                        } else {
                            toast.showToast("亲，未购买");
                        }
                    } catch (Exception e) {
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Builds the login prompt from dialogload_prompt and routes its login, register and close
     * views to onClick; tapping outside the dialog cancels it.
     */
    public void showPromptDialog() {
        View promptView = LayoutInflater.from(AppUtils.getAppContext()).inflate(R.layout.dialogload_prompt, null);
        promptView.findViewById(R.id.btn_perfect).setOnClickListener(this);
        promptView.findViewById(R.id.btn_login).setOnClickListener(this);
        promptImage = (ImageView) promptView.findViewById(R.id.img_delectprompt);
        promptImage.setOnClickListener(this);
        promptImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.prompt_delect), R.attr.colorTheme));
        promptDialog = new CustomDialog(this, R.style.customDialog, promptView);
        promptDialog.setCanceledOnTouchOutside(true);
        promptDialog.show();
    }


}
