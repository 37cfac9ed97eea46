/*
 * Shows a course's rating summary and a paged list of user comments for one class hour inside a
 * host activity. A class hour id and flags arrive through fragment arguments or the setter
 * methods, and loadEstimateData posts two JSON requests through HttpHelper, tagged starMsgType and
 * commentMsgType. mHandler handles those two message types: it fills the star header through
 * bindStarData and the comment list through CommentAdapter. The summary response also builds
 * starNames and scoreItemIds, which must be non-empty before either rating button opens
 * MySelfEstimateActivity. Pull-down, pull-up and a successful rating result all reload by
 * resetting or advancing currentPage.
 */
package cn.miteren.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.miteren.PullToRefresh.PullToRefreshBase;
import cn.miteren.PullToRefresh.PullToRefreshListView2;
import cn.miteren.activity.MySelfEstimateActivity;
import cn.miteren.activity.RecordPlayActivity;
import cn.miteren.activity.SelfExamCourseDetailActivity;
import cn.miteren.activity.ZhangJieDetailActivity;
import cn.miteren.bean.EstimateCommentBean;
import cn.miteren.bean.EstimateCourseCommBean;
import cn.miteren.bean.EstimateStarDataBean;
import cn.miteren.bean.GetAllComments;
import cn.miteren.bean.InsertEstimateBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CircleImageView;
import cn.miteren.view.EstimateListView;
import cn.miteren.view.SelfPagerScrollViewPager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so one onClick serves both the review image and the "myself" text.
 */
public class EstimateCourseFragment extends Fragment implements View.OnClickListener{

    private PullToRefreshListView2 refreshListView;
    private EstimateListView starListView;
    private LinearLayout estimateLayout;
    private ImageView reviewButton;
    private TextView myselfText, emptyView;

    private CommentAdapter adapter;
    private List<EstimateCommentBean.Data> comments;
    private InsertEstimateBean insertBean;
    private CustomToast toast;
    private int pageIndex;
    private String classHourId, userName;
    /**
     * One-based page number sent as CurrentPage; the handler replaces the list when it is 1 and
     * appends when it is higher.
     */
    private int currentPage = 1;
    /**
     * The two what-codes must differ, since mHandler tells the summary response from the comment
     * page only by them.
     */
    private final int starMsgType = 1;
    private final int commentMsgType = 2;
    /**
     * isRecord and isSelfRecord pick the ModuleId sent to the server in loadEstimateData.
     */
    private boolean isRecord = false;
    private boolean isBuyProducts = false;
    private boolean isSelfRecord = false;
    /**
     * Comma-joined names and ids built from the summary response; empty means no usable summary
     * yet, which makes both rating buttons do nothing or show a toast.
     */
    private String starNames = "";
    private String scoreItemIds = "";
    private SelfPagerScrollViewPager pager;

    public EstimateCourseFragment() {

    }

    /**
     * The system re-creates fragments through the no-argument constructor, so pager and index set
     * here do not survive such a re-creation.
     */
    @SuppressLint("ValidFragment")
    public EstimateCourseFragment(SelfPagerScrollViewPager pager, int index) {
        this.pager = pager;
        pageIndex = index;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.logInfo("EstimateCourseFragment onCreate");
        // Created in onCreate so the list, toast and bean exist before onCreateView and before any
        // handler callback.
        toast = new CustomToast(getActivity());
        comments = new ArrayList<>();
        insertBean = new InsertEstimateBean();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.logInfo("EstimateCourseFragment onCreateView");
        View v = AppUtils.inflateView(R.layout.fragment_estimate);
        refreshListView = (PullToRefreshListView2) v.findViewById(R.id.estimate_ptlv);
        myselfText = (TextView) v.findViewById(R.id.estimate_myself);
        estimateLayout = (LinearLayout) v.findViewById(R.id.fragment_estimate_ll);
        emptyView = (TextView) v.findViewById(R.id.fragment_eatimate_tv);
        reviewButton = (ImageView) v.findViewById(R.id.record_user_review);
        reviewButton.setOnClickListener(this);
        myselfText.setOnClickListener(this);

        // Button visibility depends on the host activity; if none of these three matches, the
        // layout's own defaults remain.
        if (getActivity() instanceof ZhangJieDetailActivity) {
            reviewButton.setVisibility(View.GONE);
            myselfText.setVisibility(View.VISIBLE);
        }
        if (getActivity() instanceof RecordPlayActivity) {
            reviewButton.setVisibility(View.VISIBLE);
            myselfText.setVisibility(View.GONE);
        }
        if (getActivity() instanceof SelfExamCourseDetailActivity) {
            reviewButton.setVisibility(View.GONE);
            myselfText.setVisibility(View.GONE);
        }

        // Must run before loadEstimateData, because the handler writes through the adapter and
        // refreshListView set up here.
        initListView();
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // Type 4 arguments are written only by startEstimate; the rating screen then opens at
            // once and no data load is made here.
            if (bundle.getInt("type") == 4) {
                Intent intent = new Intent(AppUtils.getAppContext(), MySelfEstimateActivity.class);
                intent.putExtra("starName", starNames);
                intent.putExtra("classHourID", bundle.getString("classHourID"));
                intent.putExtra("scoreItemID", scoreItemIds);
                intent.putExtra("type", 4);
                startActivityForResult(intent, 0);
            }else {
                // Otherwise the arguments come from one of the two setters called before the view
                // existed; missing booleans default to false.
                classHourId = bundle.getString("classHourID");
                isRecord = bundle.getBoolean("isRecord",false);
                isBuyProducts = bundle.getBoolean("isBuyProducts",false);
                isSelfRecord = bundle.getBoolean("isSelfRecord",false);
                loadEstimateData();
            }
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so the stored login name is current when a query uses it.
        userName = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
    }

    /**
     * 初始化评价列表
     */
    private void initListView() {
        // The refreshable view is an EstimateListView, which holds the star name, score, rating
        // bar and remark widgets that bindStarData fills.
        starListView = (EstimateListView) refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 plus a cleared list makes the handler replace, not append, the comments.
                currentPage = 1;
                comments.clear();
                AppUtils.setRefreshTime(refreshListView);
                loadEstimateData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull-up asks for the next block of 20; for example, after two pull-ups page
                // 3 is requested and its rows are appended.
                currentPage++;
                loadEstimateData();
            }
        });

        adapter = new CommentAdapter();
        starListView.setAdapter(adapter);
        prepareCommentQuery();
    }

    /**
     * A non-null refreshListView means the view already exists, so the rating screen opens now;
     * otherwise the request is saved as type 4 arguments and acted on in onCreateView. The product
     * id is sent under the classHourID key.
     */
    public void startEstimate(String productID) {
        if (refreshListView != null) {
            Intent intent = new Intent(AppUtils.getAppContext(), MySelfEstimateActivity.class);
            intent.putExtra("starName", starNames);
            intent.putExtra("classHourID", productID);
            intent.putExtra("scoreItemID", scoreItemIds);
            intent.putExtra("type", 4);
            startActivityForResult(intent, 0);
        }else {
            Bundle bundle = new Bundle();
            bundle.putString("starName", starNames);
            bundle.putString("classHourID", productID);
            bundle.putString("scoreItemID", scoreItemIds);
            bundle.putInt("type", 4);
            setArguments(bundle);
        }
    }

    /**
     * 点击事件的响应处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.estimate_myself:
                // scoreItemIds is filled only from summary items after index 0, so a summary of
                // one item or none leaves it empty and lands in the else branch.
                if (!TextUtils.isEmpty(scoreItemIds)) {
                    Intent intent = new Intent(AppUtils.getAppContext(), MySelfEstimateActivity.class);
                    intent.putExtra("starName", starNames);
                    intent.putExtra("classHourID", classHourId);
                    intent.putExtra("scoreItemID", scoreItemIds);
                    startActivityForResult(intent, 0);
                } else {
                    // With no summary, a ZhangJieDetailActivity host toasts the offline message if
                    // it has a local video path, or the network message if not; other hosts get no
                    // feedback.
                    if (getActivity() instanceof ZhangJieDetailActivity) {
                        String videoPath = ((ZhangJieDetailActivity) getActivity()).getVideoPath();
                        if (!TextUtils.isEmpty(videoPath)){
                            toast.showToast("离线课程暂不支持评价~");
                        }else {
                            toast.showToast(AppUtils.getString(R.string.check_net));
                        }

                    }
                }
                break;
            case R.id.record_user_review:
                // This path sends type 3, the myself-text path sends no type, and startEstimate
                // sends 4.
                if (!TextUtils.isEmpty(scoreItemIds)) {
                    Intent intent = new Intent(AppUtils.getAppContext(), MySelfEstimateActivity.class);
                    intent.putExtra("starName", starNames);
                    intent.putExtra("classHourID", classHourId);
                    intent.putExtra("scoreItemID", scoreItemIds);
                    intent.putExtra("type", 3);
                    startActivityForResult(intent, 0);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every launch here uses request code 0; result code 1 marks a saved rating, so the list
        // reloads from page 1.
        if (requestCode == 0 && resultCode == 1) {
            toast.showToast("评价成功");
            DebugLog.logInfo("评价成功");
            currentPage = 1;
            comments.clear();
            AppUtils.setRefreshTime(refreshListView);
            loadEstimateData();
        }
    }

    /**
     * 准备评论数据
     */
    public void prepareCommentQuery() {
        String commentQueryUrl = UrlConfig.tikuApiV2Url + "Comment/GetPageChapterSectionComments";
        GetAllComments comments = new GetAllComments();
        GetAllComments.GetAllCommentsData.GetAllCommentsPageInfo commentsPageInfo = new GetAllComments.GetAllCommentsData.GetAllCommentsPageInfo();
        GetAllComments.GetAllCommentsData.GetAllCommentsQuery commentsQuery = new GetAllComments.GetAllCommentsData.GetAllCommentsQuery();
        commentsQuery.UserName = userName;
    }


    /**
     * 设置课程ID
     */
    public void setClassHourId(String id) {
        // Reloads straight away with the current page and flags.
        classHourId = id;
        DebugLog.logInfo("评价classHourID：" + classHourId);
        loadEstimateData();
    }

    public void setClassHourAndSelfRecord(String id, boolean isSelfRecord) {
        DebugLog.logInfo("EstimateCourseFragment setData");
        // With the view present, both buttons are hidden after the reload is started.
        if (refreshListView != null) {
            classHourId = id;
            this.isSelfRecord = isSelfRecord;
            loadEstimateData();
            reviewButton.setVisibility(View.GONE);
            myselfText.setVisibility(View.GONE);
        } else {
            // The saved isRecord and isBuyProducts are this fragment's current field values; only
            // isSelfRecord comes from the caller.
            Bundle bundle = new Bundle();
            bundle.putString("classHourID", id);
            bundle.putBoolean("isRecord", isRecord);
            bundle.putBoolean("isBuyProducts", isBuyProducts);
            bundle.putBoolean("isSelfRecord", isSelfRecord);
            setArguments(bundle);
        }

    }

    public void setClassHourAndFlags(String id, boolean isRecord, boolean isBuyProducts) {
        DebugLog.logInfo("EstimateCourseFragment setData");
        if (refreshListView != null) {
            classHourId = id;
            this.isRecord = isRecord;
            this.isBuyProducts = isBuyProducts;
            loadEstimateData();
            // The review button shows only when the lesson is a recording and has been bought.
            if (isRecord && this.isBuyProducts) {
                reviewButton.setVisibility(View.VISIBLE);
            } else {
                reviewButton.setVisibility(View.GONE);
            }
        } else {
            // No isSelfRecord key is stored, so onCreateView later reads it as false.
            Bundle bundle = new Bundle();
            bundle.putString("classHourID", id);
            bundle.putBoolean("isRecord", isRecord);
            bundle.putBoolean("isBuyProducts", isBuyProducts);
            setArguments(bundle);
        }
    }

    /**
     * 加载评价数据
     */
    public void loadEstimateData() {
        String starUrl = UrlConfig.tikuApiV2Url + "Comment/GetChapterSectionCommentsSummary";
        EstimateCourseCommBean starBean = new EstimateCourseCommBean();
        EstimateCourseCommBean.EstimateCourseCommData starData = new EstimateCourseCommBean.EstimateCourseCommData();
        EstimateCourseCommBean.EstimateCourseCommData.EstimateCourseCommQuery starQuery = new EstimateCourseCommBean.EstimateCourseCommData.EstimateCourseCommQuery();
        // ModuleId is 1 by default, 3 for a recording, and 4 for a self recording, which overrides
        // both; for example, isRecord and isSelfRecord both true send 4.
        starQuery.FKID = classHourId;
        if (isRecord) {
            starQuery.ModuleId = 3;
        } else {
            starQuery.ModuleId = 1;
        }
        if(isSelfRecord){
            starQuery.ModuleId=4;
        }
        starData.Query = starQuery;
        starBean.Data = starData;
        // The summary request goes out without PageInfo; its JSON string is built here, so adding
        // PageInfo below does not change it.
        new HttpHelper(AppUtils.getAppContext(), mHandler, starUrl, new Gson().toJson(starBean), starMsgType).postJson();
        DebugLog.logInfo("EstimateCourseFRagment setData,String:" + new Gson().toJson(starBean));

        //评论数据
        String commentUrl = UrlConfig.tikuApiV2Url + "Comment/GetPageChapterSectionComments";
        // The comment request reuses the same bean and query, adding only the page info.
        EstimateCourseCommBean.EstimateCourseCommData.EstimateCourseCommPageInfo commPageInfo = new EstimateCourseCommBean.EstimateCourseCommData.EstimateCourseCommPageInfo();
        commPageInfo.CurrentPage = currentPage;
        commPageInfo.PageSize = 20;
        starData.PageInfo = commPageInfo;
        starBean.Data = starData;
        new HttpHelper(AppUtils.getAppContext(), mHandler, commentUrl, new Gson().toJson(starBean), commentMsgType).postJson();
        DebugLog.logInfo("------,String:" + new Gson().toJson(starBean));
    }

    /**
     * 处理星级评分数据
     */
    private void bindStarData(EstimateStarDataBean bean) {
        try {
            // Expects at least four summary items; with fewer, get throws, the catch stops
            // binding, and rows after the last present item keep their old text. Row 0 shows a
            // count, while rows 1 to 3 show RemarkName.
            EstimateStarDataBean.Data temp = bean.Data.get(0);
            starListView.nameText0.setText(temp.ScoreItemName);
            starListView.starText0.setText(temp.AvgScore + "");
            starListView.ratingBar0.setRating(temp.AvgScore);
            starListView.markText0.setText("共" + temp.RemarkCount + "次");

            temp = bean.Data.get(1);
            starListView.nameText1.setText(temp.ScoreItemName);
            starListView.starText1.setText(temp.AvgScore + "");
            starListView.ratingBar1.setRating(temp.AvgScore);
            starListView.markText1.setText(temp.RemarkName);

            temp = bean.Data.get(2);
            starListView.nameText2.setText(temp.ScoreItemName);
            starListView.starText2.setText(temp.AvgScore + "");
            starListView.ratingBar2.setRating(temp.AvgScore);
            starListView.markText2.setText(temp.RemarkName);

            temp = bean.Data.get(3);
            starListView.nameText3.setText(temp.ScoreItemName);
            starListView.starText3.setText(temp.AvgScore + "");
            starListView.ratingBar3.setRating(temp.AvgScore);
            starListView.markText3.setText(temp.RemarkName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息接收Handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case starMsgType:
                    String starData = (String) msg.obj;
                    DebugLog.logInfo("星级评分:" + starData);
                    try {
                        // Cleared before parsing, so a failed or empty summary leaves both strings
                        // empty and the rating buttons blocked.
                        starNames = "";
                        scoreItemIds = "";
                        EstimateStarDataBean bean = new Gson().fromJson(starData, EstimateStarDataBean.class);
                        if (bean.Data != null && bean.Data.size() > 0) {
                            // Starts at index 1, skipping item 0; for items A, B, C and D the
                            // result is "B,C,D," with a trailing comma.
                            for (int i = 1; i < bean.Data.size(); i++) {
                                starNames += bean.Data.get(i).ScoreItemName + ",";
                                scoreItemIds += bean.Data.get(i).ScoreItemID + ",";
                            }
                            DebugLog.logInfo("scoreItemID:" + scoreItemIds);
                            bindStarData(bean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case commentMsgType:
                    String commentData = (String) msg.obj;
                    DebugLog.logInfo("星级评论:" + commentData);
                    try {
                        EstimateCommentBean bean = new Gson().fromJson(commentData, EstimateCommentBean.class);
                        // ResultCode 0 is treated as success; any other code keeps the current
                        // list if it has rows, or else shows the empty view.
                        if (bean.ResultCode == 0) {
                            if (currentPage == 1) {
                                // On page 1 the response list becomes the fragment's list object,
                                // and later pages are appended into it.
                                comments = bean.Data != null ? bean.Data : new ArrayList<EstimateCommentBean.Data>();
                            } else {
                                comments.addAll(bean.Data);
                            }
                            refreshListView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            adapter.setItems(comments);
                            adapter.notifyDataSetChanged();
                        } else {
                            // A failed page is ignored when comments are already shown, so the
                            // visible list stays as it is.
                            if (comments != null && comments.size() >= 1) {
                            } else {
                                refreshListView.setVisibility(View.INVISIBLE);
                                emptyView.setVisibility(View.VISIBLE);
                                comments.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Passes the server's total row count to a ZhangJieDetailActivity host,
                        // for example to show the number of reviews.
                        if (getActivity() instanceof ZhangJieDetailActivity) {
                            ((ZhangJieDetailActivity) getActivity()).setEvaluateCount(bean.PageInfo.RowCount);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both completion calls run after every comment response, even after a caught
                    // exception, so whichever pull started the load stops its indicator.
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                    break;
            }

        }
    };

    /**
     * 自定义评论适配器
     */
    class CommentAdapter extends BaseAdapter {

        /**
         * Set through setItems to the fragment's own list object, so changes to comments show
         * after notifyDataSetChanged.
         */
        private List<EstimateCommentBean.Data> items;

        @Override
        public int getCount() {
            // Returns 0 until the first comment page arrives and items is set.
            try {
                if (items != null) {
                    return items.size();
                } else {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentViewHolder holder;
            // Inflates and caches child views in a holder only when no row is recycled; a recycled
            // row reuses the holder stored in its tag.
            if (convertView == null) {
                View v = AppUtils.inflateView(R.layout.item_fragment_estimate);
                holder = new CommentViewHolder();
                holder.userNameView = (TextView) v.findViewById(R.id.eatimate_comm_username);
                holder.contentView = (TextView) v.findViewById(R.id.estimate_comm_text);
                holder.dateView = (TextView) v.findViewById(R.id.estimate_comm_date);
                holder.headView = (CircleImageView) v.findViewById(R.id.comment_username_header);
                // The default avatar is set once at inflation; loadImage below then loads each
                // row's HeadPic into the same view.
                holder.headView.setImageResource(R.mipmap.comment_default_head);
                v.setTag(holder);
                convertView = v;
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }
            // Each row shows the user name, comment text and creation time from the item at its
            // position.
            holder.userNameView.setText(items.get(position).UserName);
            holder.contentView.setText(items.get(position).CommentContent);
            holder.dateView.setText(items.get(position).CreateTime);
            AppUtils.loadImage(holder.headView, items.get(position).HeadPic);
            return convertView;
        }

        public void setItems(List<EstimateCommentBean.Data> items) {
            this.items = items;
        }
    }

    /**
     * 评论信息的ViewHodler
     */
    public class CommentViewHolder {
        public TextView userNameView;
        public TextView contentView;
        public TextView dateView;
        public CircleImageView headView;
    }
}
