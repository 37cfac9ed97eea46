/*
 * Shows the user's collected or wrong questions grouped by chapter in an expandable list, loading
 * the sections of a chapter only when it is first expanded. Chapters are fetched when the fragment
 * becomes visible and none have been received yet. Each expanded group that has not loaded its
 * sections cancels the current request and fetches them, and the reply is written back into that
 * group. Clicks on a group or child either fetch a page of questions and open the test paper
 * screen (status 1 and 2) or open the note list (status 3 and 4). The one `subscription` field
 * holds whichever request started last, and onDestroy cancels it.
 */
package cn.miteren.retrofit.alluserrecord;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.miteren.activity.UserNoteListActivity;
import cn.miteren.adapter.CollectClassfiAdapter;
import cn.miteren.bean.CollectChapterAndSectionBean;
import cn.miteren.bean.GetCategoryGroupInfo;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.bean.UserErrorGetPageQuestion;
import cn.miteren.mode.ExamMode;
import cn.miteren.interf.OnCollectClassfiClick;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.base.BaseFragment;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

import java.util.List;

import retrofit2.adapter.rxjava.Result;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CollectClassfiFragment extends BaseFragment implements CollectClassfiContract.CollectView {


    /**
     * Taken from the arguments. It picks the endpoints, the adapter mode, the query flag and what
     * a click does.
     */
    private int status;
    private String subjectId;

    private CollectClassfiAdapter adapter;
    private Subscription subscription;
    /**
     * Written by buildQuestionJson as a side effect and read later by the requestExercise reply,
     * which passes it to the test paper screen.
     */
    private String requestJson;
    private String requestUrl;

    /**
     * Index of the group whose sections are being fetched, or -1 when a section reply must be
     * ignored.
     */
    private int expandedGroup;

    @BindView(R.id.classfi_collect_expandablelistview)
    ExpandableListView expandableListView;
    @BindView(R.id.classfi_collect_nodata)
    TextView classfi_collect_nodata;

    /**
     * Set by every chapter reply that parses, even one with an error code. While it is non-null,
     * showing the fragment again does not refetch.
     */
    private CollectChapterAndSectionBean chapterBean;
    private List<CollectChapterAndSectionBean.CollectChapterAndSectionData> chapterSections;

    /**
     * Arguments are read back under the same keys by readArguments.
     */
    public static CollectClassfiFragment newInstance(int status, String subjectId) {
        CollectClassfiFragment fragment = new CollectClassfiFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putString("subjectId", subjectId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Needs the view to exist, because the reply touches bound views and the adapter made
            // in initViews. A failed request leaves chapterBean null, so the next show retries.
            if (getView()!=null&&chapterBean == null) {
                requestChapters(subjectId);
            }
        }
    }


    @Override
    protected View createView() {
        return AppUtils.inflateView(R.layout.fragment_classfi_collect);
    }

    @Override
    protected void readArguments(Bundle bundle) {
        status = bundle.getInt("status");
        subjectId = bundle.getString("subjectId");
    }
    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews(View view) {
        // The adapter receives status so it can render per mode.
        adapter = new CollectClassfiAdapter(status);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Cleared first so an older section reply is dropped if an already loaded group is
                // expanded after it. The group that reply was for stays unflagged and is fetched
                // again on its next expansion.
                expandedGroup = -1;
                if (chapterSections != null && chapterSections.size() > groupPosition) {
                    CollectChapterAndSectionBean.CollectChapterAndSectionData collectChapterAndSectionData = chapterSections.get(groupPosition);
                    if (!collectChapterAndSectionData.isGetSectionData) {
                        expandedGroup = groupPosition;
                        /*如果有请求 先去取消*/
                        subscription.unsubscribe();
                        requestSections(collectChapterAndSectionData.Id);
                    }
                }
            }
        });
        adapter.setClassfiClickListener(new OnCollectClassfiClick() {
            @Override
            public void collectClassfiClick(boolean isGroup, String groupId, String childId) {
                // Status 1 and 2 open questions directly, and status 3 and 4 open the note list.
                // Any other value does nothing.
                switch (status) {
                    case 1:
                    case 2:
                        requestExercise(isGroup, groupId, childId);
                        break;
                    case 3:
                    case 4: {
                        String subjectId;
                        // For this one group id, the fragment's own subjectId is passed as the
                        // last argument. Any other group id is passed as is.
                        if (groupId.equals("00000000-0000-0000-0000-000000000000")) {
                            subjectId = CollectClassfiFragment.this.subjectId;
                        } else {
                            subjectId = groupId;
                        }
                        // Integer division maps status 3 to 1 and status 4 to 2. A group click
                        // passes groupId and a child click passes childId.
                        UserNoteListActivity.start(getActivity(), status / 2, isGroup ? groupId : childId
                                , CollectClassfiFragment.this.subjectId, subjectId);
                    }

                    break;
                }

            }
        });


        // Status 1 uses the collection question endpoint and every other status uses the wrong
        // question endpoint. This URL goes to the test paper screen together with requestJson.
        requestUrl = status == 1 ? UrlConfig.tikuApiV2Url + "UserCollect/GetPageQuestion"
                : UrlConfig.tikuApiV2Url + "UserError/GetPageQuestion";
    }

    /*章节一级分类*/
    protected void requestChapters(String subjectID) {
        // The chapter list and the section list both come from getCategoryGroupCount. Here the
        // category id is the subject id.
        loadingDialog.showLoading();
        subscription= ApiRequests.getCategoryGroupCount(buildCategoryJson(subjectID), status)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        AppUtils.dismissDialog(loadingDialog);
                        DebugLog.logInfo("收藏分类出错:" + stringResult.response().body());
                        // Parses the body into the same bean type used for sections. A non-zero
                        // ResultCode, or an empty or null Data, shows the no-data view instead of
                        // the list.
                        chapterBean = new Gson().fromJson(stringResult.response().body(), CollectChapterAndSectionBean.class);
                        if (chapterBean.ResultCode == 0) {
                            if (chapterBean.Data != null && chapterBean.Data.size() > 0) {
                                classfi_collect_nodata.setVisibility(View.GONE);
                                chapterSections = chapterBean.Data;
                                adapter.setGroups(chapterSections);
                                adapter.notifyDataSetChanged();
                            } else {
                                toastHelper.showToast("暂无数据");
                                classfi_collect_nodata.setVisibility(View.VISIBLE);
                            }
                        } else {
                            toastHelper.showToast("暂无数据");
                            classfi_collect_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        AppUtils.dismissDialog(loadingDialog);
                        classfi_collect_nodata.setVisibility(View.GONE);
                        toastHelper.showToast(AppUtils.getString(R.string.check_net));
                        classfi_collect_nodata.setVisibility(View.VISIBLE);
                    }
                });
    }


    /*章节请求小节*/

    private void requestSections(String categoryId) {
        loadingDialog.showLoading();
        // Same endpoint as for chapters, but the category id is the chapter's Id. This result
        // replaces subscription, so onDestroy cancels this request.
        subscription= ApiRequests.getCategoryGroupCount(buildCategoryJson(categoryId), status)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        AppUtils.dismissDialog(loadingDialog);

                        CollectChapterAndSectionBean collectSectionBean = new Gson().fromJson(stringResult.response().body(), CollectChapterAndSectionBean.class);
                        // The reply is written into chapterSections at expandedGroup, not at the
                        // position that started the request.
                        if (expandedGroup != -1) {
                            CollectChapterAndSectionBean.CollectChapterAndSectionData data = chapterSections.get(expandedGroup);
                            // The group is flagged as loaded even when the reply is empty or has
                            // an error code, so expanding it again does not refetch.
                            data.isGetSectionData = true;
                            if (collectSectionBean.ResultCode == 0) {
                                if (collectSectionBean.Data != null && collectSectionBean.Data.size() > 0) {
                                    data.Data = collectSectionBean.Data;
                                    adapter.notifyDataSetChanged();
                                } else {
                                    toastHelper.showToast("暂无数据");
                                }
                            } else {
                                toastHelper.showToast("暂无数据");
                            }
                        }
                    }
                }, errorHandler);
    }


    /**
     * Builds the category query for the user and the given id. Only status 3 and 4 add a query
     * flag (3 maps to 1, 4 maps to 2). Status 1 and 2 send no flag.
     */
    private String buildCategoryJson(String categoryId) {
        GetCategoryGroupInfo info = new GetCategoryGroupInfo();
        GetCategoryGroupInfo.GetCategoryGroupData mData = new GetCategoryGroupInfo.GetCategoryGroupData();
        mData.setCategoryID(categoryId);
        mData.setUsername(AppUtils.getUsername());
        if (status == 3 || status == 4) {
            int queryFlag;
            switch (status) {
                case 3:
                    queryFlag = 1;
                    break;
                case 4:
                    queryFlag = 2;
                    break;
                default:
                    queryFlag = 1;
                    break;
            }
            mData.setQueryFlag(queryFlag);
        }
        info.setData(mData);
        return info.ToJSONSerialize();
    }


    /**
     * Always asks for page 1 with 30 items. A group click filters by chapter and also adds the
     * subject when the chapter id is empty. A child click filters by section and falls back to
     * adding the chapter when the section id is empty.
     */
    private String buildQuestionJson(boolean isGroup, String groupId, String childId) {
        UserErrorGetPageQuestion userErrorGetPageQuestion = new UserErrorGetPageQuestion();
        UserErrorGetPageQuestion.UserErrorGetPageData mData = new UserErrorGetPageQuestion.UserErrorGetPageData();
        UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorGetPageInfo userErrorGetPageInfo = new UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorGetPageInfo();
        UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorQuery errorQuery = new UserErrorGetPageQuestion.UserErrorGetPageData.UserErrorQuery();
        userErrorGetPageInfo.setCurrentPage(1);
        userErrorGetPageInfo.setPageSize(30);
        if (isGroup) {
            errorQuery.setChapterID(groupId);
            if (TextUtils.isEmpty(groupId)) {
                errorQuery.setSubjectID(subjectId);
            }
        } else {
            errorQuery.setSectionID(childId);
            if (TextUtils.isEmpty(childId)) {
                errorQuery.setChapterID(groupId);
            }
        }
        errorQuery.setUsername(AppUtils.getUsername());
        mData.setPageInfo(userErrorGetPageInfo);
        mData.setQuery(errorQuery);
        userErrorGetPageQuestion.setData(mData);
        // Stored in the field and also returned, so the reply handler can hand the same JSON to
        // the test paper screen.
        this.requestJson = userErrorGetPageQuestion.ToJSONSerialize();
        DebugLog.logInfo("WrongExeAdapter json:" + requestJson);
        return requestJson;
    }

    /*请求我的收藏或错题试题*/
    private void requestExercise(boolean isGroup, String groupId, String childId) {
        // No loading dialog is shown here, although errorHandler still dismisses it. A later click
        // replaces both subscription and requestJson.
        subscription= ApiRequests.getPageQuestions(buildQuestionJson(isGroup, groupId, childId), status)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        GetExeciseAllTest getExeciseOneTest = new Gson().fromJson(stringResult.response().body(), GetExeciseAllTest.class);
                        // Only a zero ResultCode opens the test paper. The mode value is 4 for
                        // collections and 2 otherwise. Any other code shows the server's Message.
                        if (getExeciseOneTest.ResultCode == 0) {
                            NewTestPaperActivity.launchWithExerciseTest(getActivity(), getExeciseOneTest, requestJson, requestUrl
                                    , status == 1 ? 4 : 2
                                    , ExamMode.ERRORPRACTICE, status == 1 ? "我的收藏" : "错题练习");
                        } else {
                            toastHelper.showToast("" + getExeciseOneTest.Message);
                        }
                    }
                }, errorHandler);
    }

    /**
     * Shared by requestSections and requestExercise. It logs, dismisses the loading dialog and
     * shows the network toast.
     */
    private Action1<Throwable> errorHandler = new Action1<Throwable>() {
        // Field initialisers run at construction, so this handler exists before any request method
        // can use it.
        @Override
        public void call(Throwable throwable) {
            handleError(throwable);
        }

        public void handleError(Throwable throwable) {
            throwable.printStackTrace();
            AppUtils.dismissDialog(loadingDialog);
            toastHelper.showToast(AppUtils.getString(R.string.check_net));
        }
    };



    @Override
    public void onPageChanged(int position) {

    }

    @Override
    public void showLoading() {
        loadingDialog.showLoading();
    }

    @Override
    public void showToast(String message) {
        toastHelper.showToast(message);
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(loadingDialog);
    }

    /**
     * Cancels only the latest request. The list of earlier requests is not kept.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }
}
