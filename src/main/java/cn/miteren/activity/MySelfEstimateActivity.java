/*
 * Lets the user rate a lesson on several named criteria and post a written review. onCreate splits
 * the comma-separated starName and scoreItemID extras, and each name becomes one RatingBar row in
 * EstimateAdapter. Each row writes its value into the shared scores array by position. On confirm,
 * onClick pairs scores[i] with the i-th score item ID and wraps them, with the trimmed text, in an
 * InsertEstimateBean that is posted as JSON. The reply reaches handler as message 1, which closes
 * the activity with result 1 when ResultCode is 0.
 */
package cn.miteren.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.CartMessBean;
import cn.miteren.bean.InsertEstimateBean;
import cn.miteren.bean.InsertEstimateBean.InsertEstimateData;
import cn.miteren.bean.InsertEstimateBean.InsertEstimateData.CommentDetail;
import cn.miteren.bean.InsertEstimateBean.InsertEstimateData.CommentItemDetails;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LoginPromptDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 自己评价页面
 */
public class MySelfEstimateActivity extends AppCompatActivity implements View.OnClickListener {

    private String starName;
    private String[] starNames;
    private LoadingDialog loadingDialog;
    private ListView listView;
    private EditText inputEdit;
    private TextView confirmView;
    private String classHourId;
    private int type;
    /**
     * Request code handed to LoginPromptDialog when a visitor tries to post.
     */
    private final int visitorRequestCode = 1;
    private String subjectId;
    private CustomToast toastUtils;
    /**
     * One slot per criterion, indexed like starNames; a slot stays null until its row is rated,
     * and the adapter shows a null slot as zero stars with empty score and comment labels.
     */
    private Double[] scores;
    /**
     * Comma-separated score item IDs, matched to the criteria by index when the review is built.
     */
    private String scoreItemIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_my_self_estimate);
        SysApplication.getInstance().addActivity(this);
        starName = getIntent().getStringExtra("starName");
        classHourId = getIntent().getStringExtra("classHourID");
        scoreItemIds = getIntent().getStringExtra("scoreItemID");
        toastUtils = new CustomToast(MySelfEstimateActivity.this);
        // The starName extra must be present; for example "A,B,C" yields three rating rows and a
        // three-slot scores array.
        starNames = starName.split(",");
        scores=new Double[starNames.length];
        // Read from shared preferences with an empty-string default and later sent as the
        // comment's CategoryID.
        subjectId = (String)SpUtils.get(AppUtils.getAppContext(), "subjectId", "");
        loadingDialog = new LoadingDialog(this);
        initViews();
    }

    private void initViews() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("撰写评论");
        titleBar.getBackButton().setOnClickListener(this);
        listView = (ListView) findViewById(R.id.myself_estimate_lv);
        // The adapter keeps its own reference to the names, but ratings go into the activity's
        // scores array so they outlive recycled rows.
        EstimateAdapter adapter = new EstimateAdapter(starNames);
        listView.setAdapter(adapter);
        inputEdit = (EditText) findViewById(R.id.myself_estimate_input);
        confirmView = (TextView) findViewById(R.id.myself_estimate_confirm);
        confirmView.setOnClickListener(this);
    }

    class EstimateAdapter extends BaseAdapter {

        private String[] starNames;

        public EstimateAdapter(String[] starNames) {
            this.starNames = starNames;
        }

        @Override
        public int getCount() {
            return starNames.length;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            RatingViewHolder holder;
            if (convertView == null) {
                convertView = AppUtils.inflateView(R.layout.item_myself_estimate);
                holder = new RatingViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.myself_estimate_comName);
                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.myself_estimate_rb);
                holder.scoreView = (TextView) convertView.findViewById(R.id.myself_estimate_score);
                holder.commentView = (TextView) convertView.findViewById(R.id.myself_estimate_comment);
                convertView.setTag(holder);
            }
            else {
                holder = (RatingViewHolder) convertView.getTag();
            }
            // Rows are bound only from starNames and scores, never from the recycled view's
            // previous content.
            holder.nameView.setText("" + starNames[position]);
            Double score = scores[position];
            // The old listener is cleared first because setRating on a recycled row would
            // otherwise fire it, and it would write this rating into the score slot of the
            // position the row showed before.
            holder.ratingBar.setOnRatingBarChangeListener(null);
            holder.ratingBar.setRating(score == null ? 0 : score.floatValue());
            holder.scoreView.setText(score == null ? "" : score.floatValue() + "分 ");
            // Same thresholds as the listener: 2 or below is 较差, above 2 up to 3 is 还行, above 3 is
            // 力荐; for example a stored 2.5 shows "2.5分 " and 还行.
            holder.commentView.setText(score == null ? "" : score <= 2 ? "较差" : score <= 3 ? "还行" : "力荐");
            // Final copy so the anonymous listener can reach this row's views.
            final RatingViewHolder rowHolder = holder;
            holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                @Override
                public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
                    DebugLog.logInfo("星星改变了");
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rating <= 2) {
                                rowHolder.commentView.setText("较差");
                            }
                            else if (rating <= 3) {
                                rowHolder.commentView.setText("还行");
                            }
                            else {
                                rowHolder.commentView.setText("力荐");
                            }
                            rowHolder.scoreView.setText(rating + "分 ");
                            // Storing the rating by position is what onClick later reads, and what
                            // keeps the value when the row scrolls away and is rebound.
                            scores[position]=(double) rating;
                            // Rebinds the visible rows from scores, so labels stay consistent with
                            // the stored values.
                            notifyDataSetChanged();
                        }
                    });
                }
            });
            return convertView;
        }

    }

    private class RatingViewHolder {

        public TextView nameView;

        public RatingBar ratingBar;

        public TextView scoreView;

        public TextView commentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.myself_estimate_confirm:// 发表自己的评论
                try {
                    // Visitors get a login prompt instead, and nothing is sent.
                    if ((boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false)) {// 判断是不是游客逻辑
                        LoginPromptDialog loginPromptDialog = new LoginPromptDialog(this, visitorRequestCode);
                        loginPromptDialog.showPrompt();
                        return;
                    }
                    // Whitespace-only text counts as empty because it is trimmed before the check.
                    if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                        Toast.makeText(AppUtils.getAppContext(), "请填写评价内容", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The dialog is dismissed in handler when the reply arrives.
                    loadingDialog.showLoading(R.string.msg_load_ing);
                    InsertEstimateBean bean = new InsertEstimateBean();
                    InsertEstimateData data = new InsertEstimateData();
                    CommentDetail detail = new CommentDetail();
                    detail.FKID = classHourId;
                    detail.CategoryID = subjectId;
                    detail.UserName = AppUtils.getUsername();
                    detail.CommentContent = inputEdit.getText().toString().trim();
                    // A missing type extra reads as 0, and 0 leaves ModuleId unset on the detail.
                    type = getIntent().getIntExtra("type", 0);
                    if (type != 0) {
                        detail.ModuleId = type;
                    }
                    detail.RemarkSource = 1;
                    List<CommentItemDetails> list = new ArrayList<>();
                    // IDs pair with scores by index; when an entry is not a number or there are
                    // fewer IDs than scores, the inner catch prints the error and the item is
                    // still added with its default ScoreItemID and its score.
                    String[] scoreItemIDs = scoreItemIds.split(",");
                    for (int i = 0; i < scores.length; i++) {
                        CommentItemDetails Details = new CommentItemDetails();
                        try {
                            Details.ScoreItemID = Integer.parseInt(scoreItemIDs[i]);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        Details.Score = scores[i];
                        list.add(Details);
                    }
                    data.CommentDetail = detail;
                    data.CommentItemDetails = list;
                    bean.Data = data;
                    String url = UrlConfig.tikuApiV2Url + "Comment/InserteChapterSectionComments";
                    DebugLog.logInfo("插入一条评论信息:data:" + new Gson().toJson(bean));
                    // Posts the JSON body; handler treats message 1 as this request's reply.
                    new HttpHelper(AppUtils.getAppContext(), handler, url, new Gson().toJson(bean), 1).postJson();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AppUtils.dismissDialog(loadingDialog);
                    String json = (String) msg.obj;
                    DebugLog.logInfo("插入评论数据返回的信息：" + json);
                    try {
                        CartMessBean bean = new Gson().fromJson(json, CartMessBean.class);
                        // ResultCode 0 is success: a toast is shown, result code 1 is reported to
                        // the caller, and the screen closes; any other code shows the server's
                        // Message.
                        if (bean.ResultCode == 0) {
                            toastUtils.showToast("评价成功");
                            setResult(1);
                            finish();
                        }
                        else {
                            toastUtils.showToast("" + bean.Message);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        toastUtils.showToast("评价失败");
                    }
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the activity from the application-wide registry it joined in onCreate.
        SysApplication.getInstance().removeActivity(this);
    }
}
