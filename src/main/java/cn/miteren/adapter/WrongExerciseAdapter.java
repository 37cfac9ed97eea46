/*
 * Shows wrong-answer, collected or noted questions as an expandable list, with chapters as groups
 * and sections as children, and turns a tap on a row's action button into a question-page request.
 * Each tap stores the request URL, JSON body and tapped row in fields, then posts through
 * HttpHelper to resultHandler. The handler parses the reply and either opens the test paper or
 * shows a login prompt for visitors. The prompt's close icon calls onClick, which repeats the
 * request in a second page mode so the reply opens the paper directly. listType picks the
 * endpoint, title and module id throughout: null, "collect", or any other value, treated as notes.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.GetBackPassActivity;
import cn.miteren.activity.WrongExeciseActivity;
import cn.miteren.activity.WrongExeciseChangeDetailActivity;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.bean.UserErrorGetPageQuestion;
import cn.miteren.bean.WrongChapterInfo;
import cn.miteren.mode.ExamMode;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CustomDialog;

import com.google.gson.Gson;

public class WrongExerciseAdapter extends BaseExpandableListAdapter implements View.OnClickListener {


    /**
     * View lookups for one row; groups and children share the same layout and holder, so every
     * lookup must exist in item_wrong_execise_elv.
     */
    class WrongExerciseHolder {
        public TextView nameView;
        public TextView countView;
        public TextView actionView;
        public View upLine;
        public View groupLine;
        public View groupUpLine;
        public ImageView iconView;

        public WrongExerciseHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.wrong_exe_sign);
            countView = (TextView) view.findViewById(R.id.wrong_count);
            actionView = (TextView) view.findViewById(R.id.wrong_do);
            upLine = view.findViewById(R.id.wrong_exe_upline);
            groupLine = view.findViewById(R.id.wrong_exe_group_line);
            iconView = (ImageView) view.findViewById(R.id.wrong_image);
            // The action button's tinted background is set once, when the holder is built, not on
            // each bind.
            actionView.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.linianzhenti_exeise), R.attr.colorPagerText));
            groupUpLine=view.findViewById(R.id.err_group_upline);
        }
    }

    private String username;
    private WrongChapterInfo sectionInfo;
    private WrongChapterInfo chapterInfo;
    private ExpandableListView listView;
    private Context context;
    private LoadingDialog loadingDialog;
    /**
     * The body and URL of the last request sent; openTestPaper passes both on to the test paper
     * screen.
     */
    private String requestJson;
    private String requestUrl;
    /**
     * Serves both as the message code expected by resultHandler and as the pageMode value set by a
     * row tap.
     */
    private final int defaultMode = 1;
    /**
     * Runs replies posted by HttpHelper under code 1: it hides the loading dialog, then parses the
     * JSON into GetExeciseAllTest. Only ResultCode 0 goes further, and parse errors are printed
     * and dropped. The login prompt appears only when a tap started the request (pageMode 1),
     * listType is null, the stored "ErrordiologPrompt" flag equals "1" and the user is a visitor.
     * Every other success opens the paper.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case defaultMode:
                    AppUtils.dismissDialog(loadingDialog);
                    String str = (String) msg.obj;
                    DebugLog.logInfo("WrongExpandAdapter str:" + str);
                    try {
                        Gson gson = new Gson();
                        GetExeciseAllTest test = gson.fromJson(str, GetExeciseAllTest.class);
                        if (test.ResultCode == 0) {
                            String dialogPrompt = (String) SpUtils.get(AppUtils.getAppContext(), "ErrordiologPrompt", "");
                            Boolean isVisitor = (Boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
                            if (pageMode == defaultMode) {
                                if (listType == null && dialogPrompt.equals("1")) {
                                    if (isVisitor) {
                                        showLoginPrompt();
                                    } else {
                                        openTestPaper(test);
                                    }

                                } else {
                                    openTestPaper(test);
                                }
                            } else {
                                openTestPaper(test);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
            }

        }
    };
    /**
     * Row identity saved by the last tap so the close-icon request in onClick can rebuild the same
     * query.
     */
    String selectedChapterId;
    String selectedSectionId;
    boolean selectedIsSection;
    private CustomDialog promptDialog;
    private ImageView promptImage;
    /**
     * 1 after a row tap and 2 after the close-icon request; resultHandler only shows the login
     * prompt in mode 1.
     */
    public int pageMode = 1;
    private String subjectId;
    private String listType;

    /**
     * The context is cast to Activity for LoadingDialog and later in openTestPaper, so it must be
     * an Activity. The username is read once here and reused by every request this adapter sends.
     */
    public WrongExerciseAdapter(WrongExeciseActivity wrongExeciseActivity, ExpandableListView listView, WrongChapterInfo chapterInfo, WrongChapterInfo sectionInfo, String subject, String listType) {
        this.context = wrongExeciseActivity;
        this.listView = listView;

        this.chapterInfo = chapterInfo;
        this.sectionInfo = sectionInfo;
        this.subjectId = subject;
        this.listType = listType;
        loadingDialog = new LoadingDialog((Activity) context);
        username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
    }

    /**
     * Same setup as the other constructor, used from the change-detail screen.
     */
    public WrongExerciseAdapter(WrongExeciseChangeDetailActivity wrongExeciseChangeDetailActivity, ExpandableListView listView, WrongChapterInfo chapterInfo, WrongChapterInfo sectionInfo, String subjectId, String listType) {
        this.context = wrongExeciseChangeDetailActivity;
        this.listView = listView;

        this.chapterInfo = chapterInfo;
        this.sectionInfo = sectionInfo;
        this.subjectId = subjectId;
        this.listType = listType;
        loadingDialog = new LoadingDialog(wrongExeciseChangeDetailActivity);
        username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
    }

    //	打开试卷
    public void openTestPaper(GetExeciseAllTest result) {
        String title = null;
        int moduleId = 2;
        if (listType == null) {
            title = "错题练习";
        } else if (listType.equals("collect")) {
            title = "我的收藏";
            moduleId = 4;
        } else if (listType.equals("note")) {
            title = "我的笔记";
            moduleId = 8;
        }
        NewTestPaperActivity.launchWithExerciseTest((Activity) context, result, requestJson, requestUrl, moduleId, ExamMode.ERRORPRACTICE, title);
    }

    /**
     * These setters only replace state; the caller must refresh the list for the change to show.
     */
    public void setChapterInfo(WrongChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    public void setSectionInfo(WrongChapterInfo sectionInfo) {
        this.sectionInfo = sectionInfo;
    }

    public void setSubjectId(String id) {
        this.subjectId = id;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children are read from sectionInfo.Data by childPosition alone, so every group lists the
        // same section entries.
        return sectionInfo.Data.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        WrongExerciseHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_wrong_execise_elv, null);
            holder = new WrongExerciseHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (WrongExerciseHolder) convertView.getTag();
        }

        // The upper line is always hidden on child rows, and the divider below is hidden on the
        // last child of a group.
        holder.upLine.setVisibility(View.GONE);

        holder.nameView.setText(sectionInfo.Data.get(childPosition).Name);
        holder.countView.setText(sectionInfo.Data.get(childPosition).Count + "道");
        Drawable drawable = AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.kaodianlianxi_center), R.attr.colorPagerText);
        holder.iconView.setImageDrawable(drawable);
        if (isLastChild) {
            holder.groupLine.setVisibility(View.GONE);
        } else {
            holder.groupLine.setVisibility(View.VISIBLE);
        }
        if (listType != null && listType.equals("note")) {
            holder.actionView.setText("查看");
        }
        // A child tap sets pageMode to 1 and shows the loading dialog. It then requests page 1
        // with 30 questions. The section id is always sent, and the group's chapter id is added
        // only when the section id is empty.
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pageMode = defaultMode;
                loadingDialog.showLoading(R.string.msg_load_ing);
                requestUrl = "";
                if (listType == null) {
                    requestUrl = UrlConfig.tikuApiV2Url + "UserError/GetPageQuestion";
                } else if (listType.equals("collect")) {
                    requestUrl = UrlConfig.tikuApiV2Url + "UserCollect/GetPageQuestion";
                } else {
                    requestUrl = UrlConfig.tikuApiV2Url + "UserNotes/GetPageQuestion";
                }
                UserErrorGetPageQuestion question = new UserErrorGetPageQuestion();
                UserErrorGetPageQuestion.UserErrorGetPageData data = new UserErrorGetPageQuestion.UserErrorGetPageData();
                UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorGetPageInfo info = new UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorGetPageInfo();
                UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorQuery query = new UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorQuery();
                info.setCurrentPage(1);
                info.setPageSize(30);
                if (TextUtils.isEmpty(sectionInfo.Data.get(childPosition).Id)) {
                    query.setChapterID(chapterInfo.Data.get(groupPosition).Id);
                }
                selectedIsSection = true;
                selectedSectionId = sectionInfo.Data.get(childPosition).Id;
                // The chapter id is kept only for a section with an empty id, which matches the
                // query built above, so a retry from the close icon sends the same ids.
                selectedChapterId = TextUtils.isEmpty(selectedSectionId) ? chapterInfo.Data.get(groupPosition).Id : null;
                query.setSectionID(sectionInfo.Data.get(childPosition).Id);
                query.setUsername(username);
                data.setPageInfo(info);
                data.setQuery(query);
                question.setData(data);
                requestJson = question.ToJSONSerialize();
                DebugLog.logInfo("WrongExeAdapter json:" + requestJson);
                HttpHelper helper = new HttpHelper(AppUtils.getAppContext(), resultHandler, requestUrl, requestJson, defaultMode);
                helper.postJson();


            }
        });


        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty section list gives 0 children for every group.
        return sectionInfo.Data != null && sectionInfo.Data.size() > 0 ? sectionInfo.Data.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapterInfo.Data.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null Data list counts as zero groups instead of failing.
        return chapterInfo.Data != null && chapterInfo.Data.size() > 0 ? chapterInfo.Data.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        WrongExerciseHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_wrong_execise_elv, null);
            holder = new WrongExerciseHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (WrongExerciseHolder) convertView.getTag();
        }

        // The group's top spacer is fixed at 1dp by 8dp and kept invisible, so it only reserves
        // space.
        holder.groupUpLine.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(1.0), AppUtils.dpToPx(8.0));
        holder.groupUpLine.setLayoutParams(params);
        // The divider under a group shows only while the group is expanded and there is at least
        // one section to list.
        if (sectionInfo.Data != null && sectionInfo.Data.size() > 0) {
            holder.groupLine.setVisibility(View.VISIBLE);
        } else {
            holder.groupLine.setVisibility(View.GONE);
        }
        if (!isExpanded) {
            holder.groupLine.setVisibility(View.GONE);
        }
        holder.iconView.setSelected(isExpanded);
        holder.nameView.setText("" + chapterInfo.Data.get(groupPosition).Name);
        Drawable drawable = AppUtils.tintDrawable(AppUtils.getDrawable(R.drawable.test_point), R.attr.colorPagerText);
        holder.iconView.setImageDrawable(drawable);
        holder.countView.setText(chapterInfo.Data.get(groupPosition).Count + "道");
        if (listType != null && listType.equals("note")) {
            holder.actionView.setText("查看");
        }
        // A group tap queries by the chapter id with page 1 and 30 questions. When that chapter's
        // id is null, the subject id is sent instead, so the request covers the whole subject.
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pageMode = defaultMode;
                loadingDialog.showLoading(R.string.msg_load_ing);
                requestUrl = "";
                if (listType == null) {
                    requestUrl = UrlConfig.tikuApiV2Url + "UserError/GetPageQuestion";
                } else if (listType.equals("collect")) {
                    requestUrl = UrlConfig.tikuApiV2Url + "UserCollect/GetPageQuestion";
                } else {
                    requestUrl = UrlConfig.tikuApiV2Url + "UserNotes/GetPageQuestion";
                }
                UserErrorGetPageQuestion question = new UserErrorGetPageQuestion();
                UserErrorGetPageQuestion.UserErrorGetPageData data = new UserErrorGetPageQuestion.UserErrorGetPageData();
                UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorGetPageInfo info = new UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorGetPageInfo();
                UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorQuery query = new UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorQuery();
                info.setCurrentPage(1);
                info.setPageSize(30);
                // Group and section taps record what was tapped. The close-icon retry in onClick
                // reuses it, so it keeps the last row tapped, or null if no row was tapped.
                selectedIsSection = false;
                selectedChapterId = chapterInfo.Data.get(groupPosition).Id;
                query.setChapterID(chapterInfo.Data.get(groupPosition).Id);


                if (chapterInfo.Data.get(groupPosition).Id == null) {
                    query.setSubjectID(subjectId);
                }
                query.setUsername(username);
                data.setPageInfo(info);
                data.setQuery(query);
                question.setData(data);
                requestJson = question.ToJSONSerialize();
                DebugLog.logInfo("WrongExeAdapter json:" + requestJson);
                HttpHelper helper = new HttpHelper(AppUtils.getAppContext(), resultHandler, requestUrl, requestJson, defaultMode);
                helper.postJson();
            }
        });


        return convertView;
    }

    /**
     * Ids are plain positions, so they are declared unstable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Keeps a single group open: each index other than groupPosition is collapsed while the list
     * reports groupPosition as expanded.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        //折叠除指定项之外的所有一级分组
        for (int i = 0; i < chapterInfo.Data.size(); i++) {
            if (groupPosition != i) {
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroup(i);
                }
            }
        }

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Builds and shows the visitor prompt. Its two buttons and close image all go to this
     * adapter's onClick, which dismisses promptDialog, so that field is only valid after this
     * call.
     */
    protected void showLoginPrompt() {
        View layout = LayoutInflater.from(AppUtils.getAppContext()).inflate(R.layout.dialogload_prompt, null);
        layout.findViewById(R.id.btn_perfect).setOnClickListener(this);
        layout.findViewById(R.id.btn_login).setOnClickListener(this);
        promptImage = (ImageView) layout.findViewById(R.id.img_delectprompt);
        promptImage.setOnClickListener(this);
        Drawable drawable = AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.prompt_delect), R.attr.colorTheme);
        promptImage.setImageDrawable(drawable);
        promptDialog = new CustomDialog(context, R.style.customDialog, layout);
        promptDialog.setCanceledOnTouchOutside(true);
        promptDialog.show();

    }

    @Override
    public void onClick(View v) {
        Intent iRegDialog;
        switch (v.getId()) {
            // Sends the visitor to the login screen.
            case R.id.btn_login:
                promptDialog.dismiss();
                iRegDialog = new Intent(AppUtils.getAppContext(), Activity_Login.class);
                context.startActivity(iRegDialog);

                break;
            // Opens GetBackPassActivity with type "1".
            case R.id.btn_perfect:
                promptDialog.dismiss();
                Intent getBackIntent = new Intent(AppUtils.getAppContext(), GetBackPassActivity.class);
                getBackIntent.putExtra("type", "1");
                context.startActivity(getBackIntent);
                break;

            // The close icon repeats the request for the last tapped row with pageMode 2 and a
            // page size of 20, which differs from the 30 used on a tap. When selectedChapterId is
            // null it falls back to subjectId.
            case R.id.img_delectprompt:
                promptDialog.dismiss();
                pageMode = 2;
                requestUrl = "";
                if (listType == null) {
                    requestUrl = UrlConfig.tikuApiV2Url + "UserError/GetPageQuestion";
                } else if (listType.equals("collect")) {
                    requestUrl = UrlConfig.tikuApiV2Url + "UserCollect/GetPageQuestion";
                } else {
                    requestUrl = UrlConfig.tikuApiV2Url + "UserNotes/GetPageQuestion";
                }
                UserErrorGetPageQuestion question = new UserErrorGetPageQuestion();
                UserErrorGetPageQuestion.UserErrorGetPageData data = new UserErrorGetPageQuestion.UserErrorGetPageData();
                UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorGetPageInfo info = new UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorGetPageInfo();
                UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorQuery query = new UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorQuery();
                info.setCurrentPage(1);
                info.setPageSize(20);

                query.setChapterID(selectedChapterId);


                // A section tap sends its section id, and a group tap whose chapter id was null
                // falls back to the subject id, as on the first request.
                if (selectedIsSection) {
                    query.setSectionID(selectedSectionId);
                } else if (selectedChapterId == null) {
                    query.setSubjectID(subjectId);
                }
                query.setUsername(username);
                data.setPageInfo(info);
                data.setQuery(query);
                question.setData(data);
                requestJson = question.ToJSONSerialize();
                DebugLog.logInfo("WrongExeAdapter json:" + requestJson);
                // The reply comes back under code 1 with pageMode 2, so resultHandler opens the
                // paper without prompting again.
                HttpHelper helper = new HttpHelper(AppUtils.getAppContext(), resultHandler, requestUrl, requestJson, defaultMode);
                helper.postJson();


                break;


        }

    }

}
