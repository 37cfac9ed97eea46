/*
 * Shows the high-frequency and error-prone question categories for one subject and starts a
 * 30-question practice paper from a chosen chapter. loadDifficultList posts a JSON request through
 * HttpHelper, and the shared handler turns the reply into a SectionAdapter; each section row nests
 * a ChapterAdapter for its chapters. A chapter click saves its type, chapter id, counts, purchase
 * flag and section name into fragment fields, then either calls loadDifficultQuestions directly
 * or, for visitors, shows a dialog whose image click replays those saved fields. The handler then
 * opens NewTestPaperActivity with the parsed questions, and refreshes come from visibility
 * changes, onResume and an RxBus event.
 */
package cn.miteren.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.EstimateBuyActivity;
import cn.miteren.activity.GetBackPassActivity;
import cn.miteren.bean.GetDifficultBean;
import cn.miteren.bean.GetDifficultQuestionBean;
import cn.miteren.bean.GetDifficultReturnBean;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.mode.ExamMode;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LoginPromptDialog;
import cn.miteren.utils.RxBus;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CustomDialog;
import cn.miteren.view.ListViewOnMeasure;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class HighFrequencyFragment extends Fragment implements View.OnClickListener {


    /**
     * Passed to HttpHelper as the message code, so handleMessage can tell the list reply (1) from
     * the question reply (2).
     */
    private static final int MSG_DIFFICULT_LIST = 1;
    private static final int MSG_DIFFICULT_QUESTIONS = 2;
    /**
     * 标题栏右侧按钮
     */
    private ImageView rightImage;
    private ListView listView;
    /**
     * Holds the most recently parsed list reply; it is replaced on every successful
     * MSG_DIFFICULT_LIST message.
     */
    private GetDifficultReturnBean difficultReturnBean;
    /**
     * 提示框
     */
    private CustomDialog promptDialog;
    /**
     * 判断是否已经购买
     */
    private Boolean isBought;
    // 是否当前页
    private boolean pageVisible;
    //入口类型，为2时从Intent中读取SysClassId
    private int sourceType = 1;
    /**
     * 弹框关闭按钮
     */
    private ImageView promptImage;
    private CustomToast toast;
    private LoginPromptDialog purchaseDialog;
    private String difficultUrl;
    /**
     * 高频试题接口地址
     */
    private String questionUrl;
    /**
     * These four fields and sectionName are written by a chapter click and read later by the
     * img_delectprompt case in onClick, so the click must run first.
     */
    private int difficultTypeId;
    private int chapterId;
    private int questionCount;
    private int studyCount;
    private int selectedTypeId;
    /**
     * 高频题库标题
     */
    private String sectionName;
    /**
     * 刷新事件订阅
     */
    private Subscription subscription;

    private LoadingDialog loadingDialog;
    /**
     * 标题栏
     */
    private TitleBar titleBar;//标题栏

    /**
     * 设置当前页
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Tracks visibility so the RxBus refresh can skip reloads while this page is hidden in a
        // pager.
        super.setUserVisibleHint(isVisibleToUser);
        pageVisible = isVisibleToUser;
        // Before onCreateView getView() is null, and onCreateView loads the list itself, so only
        // already-built pages reload here.
        if (getView() != null && isVisibleToUser) {
            loadDifficultList();
        }
    }

    /**
     * 订阅刷新事件，当前页可见时重新加载列表
     */
    public void subscribeRefreshEvent() {
        // The returned subscription is released in onDestroyView; events are delivered on the main
        // thread because the callback touches the list view.
        subscription = RxBus.getInstance().register("TiKuModule1Fragment", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // A posted string reloads the list only when the view exists and the page
                        // is visible; its content is ignored.
                        if (getView() == null || !pageVisible) {
                            return;
                        }
                        loadDifficultList();
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so layout params from the container are not
        // applied to the root.
        View view = inflater.inflate(R.layout.activity_gaop_list, null);
        //等待条
        loadingDialog = new LoadingDialog(getActivity());
        //高平数据列表
        listView = (ListView) view.findViewById(R.id.lv_gaopin);
        //    fragment容器
        view.findViewById(R.id.gaop_fragment).setVisibility(View.GONE);
        //吐司
        toast = new CustomToast(getActivity());
        //提示对话框
        purchaseDialog = new LoginPromptDialog(getActivity(), 1);
        //标题栏
        titleBar = new TitleBar(view);
        //标题栏
        initTitleBar();
        // The first load starts as soon as the view is built, whether or not the page is visible
        // yet.
        loadDifficultList();
        // Subscribing here pairs with the unsubscribe in onDestroyView, so each created view holds
        // one subscription.
        subscribeRefreshEvent();
        return view;
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleBar.setTitle("高频题库");
        titleBar.getBackButton().setOnClickListener(this);
        rightImage = titleBar.getRightImage();
        rightImage.setImageResource(R.mipmap.title_more);
        rightImage.setOnClickListener(this);
    }

    /**
     * 监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // btn_perfect and btn_login exist only in the dialog built by showPromptDialog, so
            // promptDialog is set by the time these cases run.
            case R.id.btn_perfect:
                promptDialog.dismiss();
                Intent intent = new Intent(AppUtils.getAppContext(), GetBackPassActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.btn_login://登陆
                promptDialog.dismiss();
                startActivity(new Intent(AppUtils.getAppContext(), Activity_Login.class));
                break;
            // Reached when an image with this id is clicked; it replays the chapter request with
            // the fields the last chapter click stored.
            case R.id.img_delectprompt://进行考试
                purchaseDialog.dismissSafely();
                // isBought was copied from the clicked chapter's adapter, so purchase status
                // follows the last chapter touched.
                if (isBought) {
                    loadDifficultQuestions(difficultTypeId, chapterId, questionCount, studyCount);
                } else {
                    toast.showToast("亲，未购买");
                }
                break;
        }
    }

    /**
     * 回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 发起请求高频考点列表
     */
    private void loadDifficultList() {
        // Builds the list request, sends it and returns at once; the reply arrives later as
        // MSG_DIFFICULT_LIST on handler.
        difficultUrl = UrlConfig.tikuApiV2Url + "Question/GetDifficult";
        GetDifficultBean getDifficultBean = new GetDifficultBean();
        GetDifficultBean.GetDifficultBeanData data = new GetDifficultBean.GetDifficultBeanData();

        // The launching Intent decides the subject: dindaType 2 takes the SysClassId extra, and
        // any other value, including a missing extra (default 1), takes the subjectId preference,
        // or "" if unset.
        sourceType = getActivity().getIntent().getIntExtra("dindaType", 1);
        if (sourceType == 2) {
            data.SubjectID = getActivity().getIntent().getStringExtra("SysClassId");
            DebugLog.logInfo("SysClassId::" + data.SubjectID);
        } else {
            data.SubjectID = (String) SpUtils.get(getActivity(), "subjectId", "");
        }

        data.username = (String) SpUtils.get(getActivity(), "username", "");
        // The request's SysClassId is a device id from AppUtils, unrelated to the Intent's
        // SysClassId extra used as SubjectID above.
        data.SysClassId = AppUtils.getUuid();
        getDifficultBean.Data = data;
        String jsonstr = new Gson().toJson(getDifficultBean);
        DebugLog.logInfo("易错数据::" + jsonstr);
        // The body is serialized again here; its content equals jsonstr, which is only logged.
        HttpHelper httpHelper = new HttpHelper(AppUtils.getAppContext(), handler, difficultUrl, new Gson().toJson(getDifficultBean), MSG_DIFFICULT_LIST);
        httpHelper.postJson();
    }

    /**
     * 发起请求开始考试
     */
    private void loadDifficultQuestions(int limitType, int didType, int last, int difficultGroup) {
        // Arguments come from a chapter in this order: section TypeID, chapter ID, QuestionCount,
        // HasStudyCount; the loading dialog stays up until handleMessage dismisses it.
        DebugLog.logInfo("DifficultType:" + limitType + "DifficultyRate:" + didType);
        loadingDialog.showLoading(R.string.msg_load_ing);
        questionUrl = UrlConfig.tikuApiV2Url + "Question/GetDifficultQuestion";
        GetDifficultQuestionBean difficultQuestionBean = new GetDifficultQuestionBean();
        GetDifficultQuestionBean.GetDifficultQuestionBeanData data = new GetDifficultQuestionBean.GetDifficultQuestionBeanData();
        sourceType = getActivity().getIntent().getIntExtra("dindaType", 1);
        if (sourceType == 2) {
            data.SubjectID = getActivity().getIntent().getStringExtra("SysClassId");
            DebugLog.logInfo("SysClassId::" + data.SubjectID);
        } else {
            data.SubjectID = (String) SpUtils.get(getActivity(), "subjectId", "");
        }
        data.username = (String) SpUtils.get(getActivity(), "username", "");
        // IsEmpty is 1 when the studied count equals the question count, for example 30 studied of
        // 30, and 0 otherwise, for example 12 of 30.
        if (last == difficultGroup) {
            data.IsEmpty = 1;
        } else {
            data.IsEmpty = 0;
        }
        // The chapter id is sent in one of two fields by type: with TypeID 1 it goes into
        // DifficultyRate, with any other TypeID into DifficultError.
        if (limitType == 1) {//高频
            data.DifficultyRate = didType;
        } else {//易错
            data.DifficultError = didType;
        }
        data.SysClassId = AppUtils.getUuid();

        // Each request asks for a fixed count of 30 questions.
        data.count = 30;
        data.DifficultType = limitType;
        data.SysClassId = AppUtils.getUuid();
        difficultQuestionBean.Data = data;
        String jsonstr = new Gson().toJson(difficultQuestionBean);
        DebugLog.logInfo("高频数据试题::" + jsonstr);
        HttpHelper httpHelper = new HttpHelper(AppUtils.getAppContext(), handler, questionUrl, new Gson().toJson(difficultQuestionBean), MSG_DIFFICULT_QUESTIONS);
        httpHelper.postJson();
    }


    /**
     * Runs on the thread whose Looper created it, the main thread for a fragment field, so it may
     * update views and start activities.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DIFFICULT_LIST://高频考点列表
                    AppUtils.dismissDialog(loadingDialog);
                    String message;
                    // A failed cast, a JSON parse error or a null reply all fall into the catch
                    // and show the network toast; a non-zero ResultCode keeps the current adapter.
                    try {
                        message = (String) msg.obj;
                        DebugLog.logInfo("高频数据列表：" + message);
                        difficultReturnBean = new Gson().fromJson(message, GetDifficultReturnBean.class);
                        // A fresh SectionAdapter is set on each success, so the list scrolls back
                        // to its top after every reload.
                        if (difficultReturnBean.ResultCode == 0) {
                            listView.setAdapter(new SectionAdapter(getActivity(), difficultReturnBean));
                        }
                    } catch (Exception e) {
                        toast.showToast("请检查网络");
                    }
                    break;
                // sectionName must have been set by the chapter click beforehand; it becomes the
                // paper's title.
                case MSG_DIFFICULT_QUESTIONS://开始考试
                    AppUtils.dismissDialog(loadingDialog);
                    String messageQue;
                    try {
                        messageQue = (String) msg.obj;
                        DebugLog.logInfo("高频试题：" + messageQue);
                        GetExeciseAllTest getExeciseAllTest = new Gson().fromJson(messageQue, GetExeciseAllTest.class);
                        if (getExeciseAllTest.ResultCode == 0) {
                            // The constant 5 and ExamMode.HIGHFREQUENTDATA are passed through as
                            // the paper's launch arguments; otherwise the server Message is shown,
                            // with "" appended so a null prints as "null".
                            NewTestPaperActivity.launchWithExerciseTest(getActivity(), getExeciseAllTest, null, null, 5, ExamMode.HIGHFREQUENTDATA, sectionName);
                        } else {
                            toast.showToast(getExeciseAllTest.Message + "");
                        }
                    } catch (Exception e) {
                        toast.showToast("请检查网络");
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The refresh subscription is registered again by onCreateView.
        AppUtils.unsubscribeQuietly(subscription);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any reply still queued after destruction so handleMessage does not touch released
        // views or a detached activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume only while the shared Constants.StateC equals 4; other values keep the
        // current list.
        if (Constants.StateC == 4) {
            DebugLog.logInfo("啦啦啦高平数据可见。。。。。。");
            loadDifficultList();
        }
    }

    /**
     * 登录弹出框
     */
    public void showPromptDialog() {
        //获取对话框布局
        View tipDialog = LayoutInflater.from(AppUtils.getAppContext()).inflate(R.layout.dialogload_prompt, null);

        (tipDialog.findViewById(R.id.btn_perfect)).setOnClickListener(this);
        (tipDialog.findViewById(R.id.btn_login)).setOnClickListener(this);

        // This image shares the img_delectprompt id, so its click is handled by the same onClick
        // case that restarts the chapter request.
        promptImage = (ImageView) tipDialog.findViewById(R.id.img_delectprompt);
        promptImage.setOnClickListener(this);
        promptImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.prompt_delect), R.attr.colorTheme));
        // A new dialog is built each time, and promptDialog always refers to the latest one, which
        // the button cases dismiss.
        promptDialog = new CustomDialog(getActivity(), R.style.customDialog, tipDialog);
        //点外部消失
        promptDialog.setCanceledOnTouchOutside(true);
        promptDialog.show();
    }

    /**
     * Renders one row per section in the list reply; each row holds its own nested chapter list
     * and purchase or renew buttons.
     */
    class SectionAdapter extends BaseAdapter {
        private GetDifficultReturnBean returnBean;
        private Context context;
        private String subjectName;

        SectionAdapter(Context context, GetDifficultReturnBean returnBean) {
            this.returnBean = returnBean;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null or empty Data list yields zero rows instead of an exception.
            if (returnBean.Data != null && returnBean.Data.size() > 0)
                return returnBean.Data.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the section bean; callers read data through
            // returnBean.Data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SectionViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gaopin_main, null);
                holder = new SectionViewHolder(convertView);
                convertView.setTag(holder);
            } else
                holder = (SectionViewHolder) convertView.getTag();
            // Flag chooses the buttons: 0 shows only the buy button, 1 hides both, 2 shows only
            // renew; other values change neither, so a recycled row keeps its earlier state.
            if (returnBean.Data.get(position).Flag == 0) {
                holder.renewButton.setVisibility(View.GONE);
                holder.frequencyButton.setVisibility(View.VISIBLE);
            }

            if (returnBean.Data.get(position).Flag == 1) {
                holder.renewButton.setVisibility(View.GONE);
                holder.frequencyButton.setVisibility(View.GONE);
            }

            if (returnBean.Data.get(position).Flag == 2) {
                holder.renewButton.setVisibility(View.VISIBLE);
                holder.frequencyButton.setVisibility(View.GONE);
            }
            holder.titleText.setText(returnBean.Data.get(position).TypeName);
            holder.validityText.setText(returnBean.Data.get(position).ExpireTime);
            // A new ChapterAdapter is made on every bind, carrying the section's IsBuy flag and
            // TypeName as the chapter list's purchase state and section name.
            holder.chapterListView.setAdapter(new ChapterAdapter(context, returnBean.Data.get(position), returnBean.Data.get(position).IsBuy, returnBean.Data.get(position).TypeName));
            // The buy and renew buttons open the same purchase screen with type "2" and the
            // section TypeID as DifficultType.
            holder.frequencyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        selectedTypeId = returnBean.Data.get(position).TypeID;
                        Intent intent = new Intent(context, EstimateBuyActivity.class);
                        intent.putExtra("type", "2");
                        DebugLog.logInfo("购买type::" + selectedTypeId);
                        intent.putExtra("DifficultType", selectedTypeId);
                        // The subject id and name follow the same Intent or preference choice as
                        // the requests, so the purchase screen matches the list's subject.
                        sourceType = getActivity().getIntent().getIntExtra("dindaType", 1);
                        if (sourceType == 2) {
                            DebugLog.logInfo("点击购买SysClassId::" + getActivity().getIntent().getStringExtra("SysClassId"));
                            intent.putExtra("id", getActivity().getIntent().getStringExtra("SysClassId"));
                            subjectName = getActivity().getIntent().getStringExtra("title");
                        } else {
                            intent.putExtra("id", (String) SpUtils.get(context, "subjectId", ""));
                            subjectName = (String) SpUtils.get(AppUtils.getAppContext(), "subjectName", "");
                        }

                        // The title joins subject and section with two spaces, for example
                        // "Accounting" and "Core" give "Accounting  Core".
                        intent.putExtra("title", subjectName + "" + "  " + returnBean.Data.get(position).TypeName);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
            });

            // Behaves exactly like the buy button; any exception in either listener is swallowed,
            // so the click then does nothing.
            holder.renewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        selectedTypeId = returnBean.Data.get(position).TypeID;
                        Intent intent = new Intent(context, EstimateBuyActivity.class);
                        intent.putExtra("type", "2");
                        DebugLog.logInfo("购买type::" + selectedTypeId);
                        intent.putExtra("DifficultType", selectedTypeId);
                        sourceType = getActivity().getIntent().getIntExtra("dindaType", 1);
                        if (sourceType == 2) {
                            DebugLog.logInfo("点击购买SysClassId::" + getActivity().getIntent().getStringExtra("SysClassId"));
                            intent.putExtra("id", getActivity().getIntent().getStringExtra("SysClassId"));
                            subjectName = getActivity().getIntent().getStringExtra("title");
                        } else {
                            intent.putExtra("id", (String) SpUtils.get(context, "subjectId", ""));
                            subjectName = (String) SpUtils.get(AppUtils.getAppContext(), "subjectName", "");
                        }

                        intent.putExtra("title", subjectName + "" + "  " + returnBean.Data.get(position).TypeName);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
            });
            return convertView;
        }

        /**
         * Replaces the bean and context used by later getView calls.
         */
        public void updateData(Context context, GetDifficultReturnBean returnBean) {
            this.returnBean = returnBean;
            this.context = context;
        }
    }

    /**
     * Renders the chapters of one section; every row shares the section's purchase flag and name,
     * given at construction.
     */
    class ChapterAdapter extends BaseAdapter {
        private GetDifficultReturnBean.GetDifficultReturnBeanList group;
        private Context context;
        private Boolean isBought;
        private String sectionName;

        ChapterAdapter(Context context, GetDifficultReturnBean.GetDifficultReturnBeanList group, Boolean isBought, String sectionName) {
            this.group = group;
            this.context = context;
            this.isBought = isBought;
            this.sectionName = sectionName;
        }

        @Override
        public int getCount() {
            return group.Chidren.size();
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
            ChapterViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gaoplist_item, null);
                holder = new ChapterViewHolder(convertView);
                convertView.setTag(holder);
            } else
                holder = (ChapterViewHolder) convertView.getTag();
            // Unbought chapters use the default grey colors, grey icon and grey progress bar;
            // bought ones use theme colors, a tinted icon and the other bar, so only one bar is
            // visible.
            if (!isBought) {//没买
                //设置默认颜色
                holder.countText.setTextColor(getResources().getColor(R.color.gaop_default));
                holder.titleText.setTextColor(getResources().getColor(R.color.gaop_default));
                holder.purchasedProgress.setVisibility(View.GONE);
                holder.freeProgress.setVisibility(View.VISIBLE);
                holder.chapterImage.setImageDrawable(AppUtils.getDrawable(R.mipmap.gaop_hui));
            } else {//买了
                holder.countText.setTextColor(AppUtils.resolveThemeAttr(context, R.attr.colorTextDefault));
                holder.titleText.setTextColor(AppUtils.resolveThemeAttr(context, R.attr.colorTextDefault));
                holder.purchasedProgress.setVisibility(View.VISIBLE);
                holder.freeProgress.setVisibility(View.GONE);
                holder.chapterImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.testpoint_test), R.attr.colorTheme));
            }

            // A chapter with no questions hides its start icon; INVISIBLE keeps its space, so rows
            // stay aligned.
            if (group.Chidren.get(position).QuestionCount == 0) {
                holder.chapterImage.setVisibility(View.INVISIBLE);
            } else
                holder.chapterImage.setVisibility(View.VISIBLE);

            try {
                holder.titleText.setText(group.Chidren.get(position).Name);
                holder.countText.setText(group.Chidren.get(position).Count);
                // Both bars use QuestionCount as max and HasStudyCount as progress, for example 10
                // studied of 40 fills a quarter; errors while binding are swallowed.
                holder.purchasedProgress.setMax(group.Chidren.get(position).QuestionCount);
                holder.purchasedProgress.setProgress(group.Chidren.get(position).HasStudyCount);
                holder.freeProgress.setMax(group.Chidren.get(position).QuestionCount);
                holder.freeProgress.setProgress(group.Chidren.get(position).HasStudyCount);
                DebugLog.logInfo(position + "====" + group.Chidren.get(position).HasStudyCount);
                DebugLog.logInfo(position + "----" + group.Chidren.get(position).QuestionCount);
            } catch (Exception e) {
            }

            // The icon click starts practice for this chapter, or for visitors shows a prompt
            // first.
            holder.chapterImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Boolean isVis = (Boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
                        difficultTypeId = group.TypeID;
                        chapterId = group.Chidren.get(position).ID;
                        // The fields are saved before branching so the visitor path can replay the
                        // same request later from the dialog.
                        HighFrequencyFragment.this.isBought = ChapterAdapter.this.isBought;
                        questionCount = group.Chidren.get(position).QuestionCount;
                        studyCount = group.Chidren.get(position).HasStudyCount;
                        HighFrequencyFragment.this.sectionName = ChapterAdapter.this.sectionName;
                        // The IsVisitor preference defaults to false, so a missing value is
                        // treated as a signed-in user.
                        if (isVis) {
                            purchaseDialog.showPrompt();
                            purchaseDialog.getCloseImage().setOnClickListener(HighFrequencyFragment.this);
                        } else {
                            // Unbought chapters show a toast and send no request.
                            if (ChapterAdapter.this.isBought) {
                                HighFrequencyFragment.this.sectionName = ChapterAdapter.this.sectionName;
                                loadDifficultQuestions(group.TypeID, group.Chidren.get(position).ID, group.Chidren.get(position).QuestionCount, group.Chidren.get(position).HasStudyCount);
                            } else {
                                toast.showToast("亲，未购买");
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the section row's child views, one holder per row view via setTag, so rebinding skips
     * findViewById.
     */
    public static class SectionViewHolder {
        public TextView titleText;
        public ListViewOnMeasure chapterListView;
        public ImageView frequencyButton;
        public TextView renewButton;
        public TextView validityText;

        public SectionViewHolder(View view) {
            this.titleText = (TextView) view.findViewById(R.id.gaop_text);
            this.chapterListView = (ListViewOnMeasure) view.findViewById(R.id.lv_item_gaopin);
            this.frequencyButton = (ImageView) view.findViewById(R.id.btn_gaop_frequency);
            this.renewButton = (TextView) view.findViewById(R.id.btn_gaop_xufei);
            this.validityText = (TextView) view.findViewById(R.id.tv_gaop_youxiao);
        }
    }

    /**
     * Caches the chapter row's icon, texts and both progress bars for reuse when ChapterAdapter
     * rebinds a recycled row.
     */
    public static class ChapterViewHolder {
        public ImageView chapterImage;
        public TextView titleText;
        public TextView countText;
        public ProgressBar purchasedProgress;
        public ProgressBar freeProgress;

        public ChapterViewHolder(View view) {
            this.chapterImage = (ImageView) view.findViewById(R.id.chapter_test_gaop);
            this.titleText = (TextView) view.findViewById(R.id.kaodian_sign_gaop);
            this.countText = (TextView) view.findViewById(R.id.testpoint_count_gaop);
            this.purchasedProgress = (ProgressBar) view.findViewById(R.id.testpoint_pb_gaop_zhuce);
            this.freeProgress = (ProgressBar) view.findViewById(R.id.testpoint_pb_gaop_huise);
        }
    }
}
