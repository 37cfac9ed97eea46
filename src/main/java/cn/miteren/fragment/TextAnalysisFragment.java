/*
 * Shows two lists of analyses for one question, a "hot" list and an "all" list, each fetched by
 * posting JSON through HttpHelper and delivered back to the handler under request code 1 or 2. The
 * question id arrives either through fragment arguments before the view exists or through
 * setQuestionId afterwards, and loadData then fires both requests; it runs again on every onResume
 * and refresh. Each response replaces one list field and re-binds both adapters crosswise, so each
 * adapter holds the other's list and adapter. The first hot entry is cached as the user's note and
 * handed to OwnAnalysisActivity when the note view is tapped.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.activity.OwnAnalysisActivity;
import cn.miteren.adapter.AnalysisAdapter;
import cn.miteren.bean.GetAllAnalyBean;
import cn.miteren.bean.TextHotAnalyBean;
import cn.miteren.bean.UserCollectGet;
import cn.miteren.holder.AnalysisViewHolder;
import cn.miteren.interf.OnDeleteAnalysisListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoginPromptDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.ListViewOnMeasure;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TextAnalysisFragment extends Fragment implements View.OnClickListener {
    /*binding*/
    private AnalysisViewHolder binding = null;
    /**
     * Null or empty disables loadData, so no request is posted until an id is set.
     */
    private String questionId;
    /*页码*/
    private int pageIndex = 1;

    /**
     * typeHot and typeAll serve as both the adapter mode and the HttpHelper request code, which
     * comes back as msg.what, so they must match handler cases 1 and 2.
     */
    private final int typeHot = 1,
            typeAll = 2,
            typeThird = 3;

    private AnalysisAdapter hotAdapter, allAdapter;

    /* user note*/
    private String userNote,
            userNoteId;

    private LinearLayout hotAnalyLayout, allAnalyLayout;

    private ListViewOnMeasure hotAnalyListView;
    private TextView noteView, noNoteView;

    /**
     * Replaced wholesale by the handler on each successful response, not appended to; the hot list
     * can become null if the response carries no Data, which onClick checks for.
     */
    private List<TextHotAnalyBean.Data> hotList = new ArrayList<>();
    private List<TextHotAnalyBean.Data> allList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_text_anay, container, false);
        binding = new AnalysisViewHolder(v);
        hotAnalyLayout = (LinearLayout) v.findViewById(R.id.hot_analy_ll);
        hotAnalyListView = (ListViewOnMeasure) v.findViewById(R.id.hot_analy_lvm);
        allAnalyLayout = (LinearLayout) v.findViewById(R.id.all_analy_text_ll);
        noteView = (TextView) v.findViewById(R.id.text_analy_note);
        noNoteView = (TextView) v.findViewById(R.id.analy_nonote);
        Drawable drawable = AppUtils.getDrawable(R.mipmap.test_notes_iv);
        // The note icon is tinted with the theme colour attribute before being set as the left
        // drawable of the note view.
        drawable = AppUtils.tintDrawable(drawable, R.attr.colorTheme);

        noteView.setCompoundDrawables(drawable, null, null, null);
        noteView.setOnClickListener(this);

        // The two adapters receive the same two layouts in swapped order, each taking the other
        // section's layout first and its own second.
        hotAdapter = new AnalysisAdapter(getActivity(), typeHot, allAnalyLayout, hotAnalyLayout);
        hotAnalyListView.setAdapter(hotAdapter);
        allAdapter = new AnalysisAdapter(getActivity(), typeAll, hotAnalyLayout, allAnalyLayout);
        binding.analysisList.setAdapter(allAdapter);

        // Only logs scroll state and counts; no paging is triggered from scrolling.
        binding.analysisList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                DebugLog.logInfo("scrollState:" + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                DebugLog.logInfo(
                        "visibleItemCount:" + visibleItemCount + ";totalItemCount:" + totalItemCount);
            }
        });
        // Approve, disapprove, delete and update actions are hidden on this screen.
        binding.approveView.setVisibility(View.GONE);
        binding.noApproveView.setVisibility(View.GONE);
        binding.deleteView.setVisibility(View.GONE);
        binding.updateView.setVisibility(View.GONE);

        // A delete in the hot list clears the cached note; userNoteId then stays empty until the
        // next hot response, while userNote can be refilled from hotList on the next tap.
        hotAdapter.setOnDeleteAnalysisListener(new OnDeleteAnalysisListener() {
            @Override
            public void delete() {
                userNote = "";
                userNoteId = "";
            }
        });

        // Covers setQuestionId being called before the view existed, which stored the id in the
        // arguments instead of loading.
        if (getArguments() != null) {
            questionId = getArguments().getString("questionID");
            if (!TextUtils.isEmpty(questionId)) {
                loadData();
            }
        }

        return v;
    }

    /**
     * Before onCreateView the id goes into the arguments for onCreateView to load; afterwards it
     * loads at once.
     */
    public void setQuestionId(String questionId) {
        this.questionId = questionId;
        if (this.getView() == null) {
            Bundle bundle = new Bundle();
            bundle.putString("questionID", questionId);
            setArguments(bundle);
        } else {
            loadData();
        }

    }

    public void refresh() {
        DebugLog.logInfo("TextAnaynisFragment update");
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Both requests are posted together and their responses can arrive in either order, which is
     * why each handler case re-binds both adapters with the latest lists.
     */
    public void loadData() {
        if (!TextUtils.isEmpty(questionId)) {
            loadHotAnalysis();
            loadAllAnalysis();
        }
    }

    public void loadHotAnalysis() {
        // The body is a UserCollectGet carrying the question id and the current username.
        String url = UrlConfig.tikuApiV2Url + "QuestionAnalysis/GetHotQuestionAnalysis";

        UserCollectGet userCollectGet = new UserCollectGet(new UserCollectGet.UserCollectGetData());
        userCollectGet.Data.QuestionID = questionId;
        userCollectGet.Data.Username = AppUtils.getUsername();
        DebugLog.logInfo(
                "TextAnaynisFragment 热门解析json:" + new Gson().toJson(userCollectGet));
        new HttpHelper(AppUtils.getAppContext(), handler, url, new Gson().toJson(userCollectGet),
                typeHot).postJson();
    }

    public void loadAllAnalysis() {

        String url = UrlConfig.tikuApiV2Url + "QuestionAnalysis/GetPage";

        GetAllAnalyBean.GetAllAnalyData.GetAllAnalyQuery query = new GetAllAnalyBean.GetAllAnalyData.GetAllAnalyQuery();
        GetAllAnalyBean.GetAllAnalyData.GetAllAnalyPageInfo pageInfo = new GetAllAnalyBean.GetAllAnalyData.GetAllAnalyPageInfo();
        GetAllAnalyBean.GetAllAnalyData data = new GetAllAnalyBean.GetAllAnalyData(pageInfo, query);
        GetAllAnalyBean bean = new GetAllAnalyBean(data);
        // Always requests page 1 with size 100, so only the first 100 analyses are fetched.
        pageInfo.CurrentPage = 1;
        pageInfo.PageSize = 100;
        query.QuestionID = questionId;
        query.username = AppUtils.getUsername();
        DebugLog.logInfo("TextAnaynisFragment 全部解析json:" + new Gson().toJson(bean));
        new HttpHelper(AppUtils.getAppContext(), handler, url, new Gson().toJson(bean),
                typeAll).postJson();
    }

    @Override
    public void onDestroy() {
        // The handler's pending messages are dropped so a late response does not bind data into
        // released adapters.
        allAdapter.release();
        hotAdapter.release();
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_analy_note:// 笔记 弹窗
                // Visitors get a login prompt and the note screen is not opened.
                if ((Boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false)) {
                    new LoginPromptDialog(getActivity(), 1).showPrompt();
                    return;
                } else if (hotList != null && hotList.size() > 0) {
                    // The note text is re-read from the first hot entry, but the id is still the
                    // one cached by the handler.
                    userNote = hotList.get(0).content;
                }
                Intent userIntent = new Intent(AppUtils.getAppContext(), OwnAnalysisActivity.class);
                userIntent.putExtra("questionID", questionId);
                userIntent.putExtra("userPreNoteString", userNote);
                userIntent.putExtra("userPreID", userNoteId);
                // Nothing here handles the result; the lists reload through onResume when this
                // fragment returns to the foreground.
                startActivityForResult(userIntent, 1);
                break;
        }
    }

    /* load render analysis */
    private Handler handler = new Handler() {
        // Runs the responses from loadHotAnalysis and loadAllAnalysis; msg.what is the request
        // code given to HttpHelper and msg.obj the raw JSON body.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 热门解析
                    String hotResultStr = (String) msg.obj;
                    DebugLog.logInfo("热门解析:" + hotResultStr);
                    try {
                        TextHotAnalyBean hotResultBean = new Gson().fromJson(hotResultStr,
                                TextHotAnalyBean.class);
                        // Only ResultCode 0 is accepted; any other code leaves the hot section as
                        // it was.
                        if (hotResultBean.ResultCode == 0) {
                            hotList = hotResultBean.Data;
                            hotAnalyLayout.setVisibility(View.VISIBLE);
                            // Each adapter gets its own list, the other list and the other
                            // adapter, so edits in one section can reach the other.
                            hotAdapter.bind(hotResultBean.Data, allList, allAdapter);
                            allAdapter.bind(allList, hotResultBean.Data, hotAdapter);
                            noNoteView.setVisibility(View.GONE);
                            hotAdapter.notifyDataSetChanged();
                            // With null or empty Data the previously cached note and id are kept.
                            if (hotResultBean.Data != null && hotResultBean.Data.size() > 0) {
                                userNote = hotResultBean.Data.get(0).content;
                                userNoteId = hotResultBean.Data.get(0).ID;
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors or a null bean are swallowed, leaving the hot section
                        // unchanged.
                        e.printStackTrace();
                    }
                    break;
                case 2://全部解析
                    String resultStr = (String) msg.obj;
                    DebugLog.logInfo("全部解析:" + resultStr);
                    try {
                        // Shown before parsing and hidden again on a non-zero ResultCode or any
                        // exception, so a failed request leaves the all section hidden.
                        allAnalyLayout.setVisibility(View.VISIBLE);
                        TextHotAnalyBean resultBean = new Gson().fromJson(resultStr,
                                TextHotAnalyBean.class);
                        if (resultBean.ResultCode == 0) {
                            allList = resultBean.Data;
                            allAdapter.bind(resultBean.Data, hotList, hotAdapter);
                            hotAdapter.bind(hotList, resultBean.Data, allAdapter);
                            noNoteView.setVisibility(View.GONE);
                            allAdapter.notifyDataSetChanged();
                        } else {
                            allAnalyLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        allAnalyLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
}
