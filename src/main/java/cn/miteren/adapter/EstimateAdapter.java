/*
 * Feeds a RecyclerView with one rating summary header followed by user comments. Position 0 always
 * gets view type 2 and a HeaderViewHolder, and every later position gets a CommentViewHolder that
 * reads comment index position minus 1. Star data and the header holder may arrive in either
 * order. Whichever comes second triggers bindHeader, because onBindViewHolder caches the header
 * holder and setStarData checks for it. Replacing comments through setComments sends no change
 * notification, so the caller has to notify the adapter afterwards.
 */
package cn.miteren.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.miteren.bean.EstimateCommentBean;
import cn.miteren.bean.EstimateStarDataBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 */
public class EstimateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty list rather than null, so the adapter reports the header row alone before
     * comments arrive. If a null list is set later, getItemCount returns zero and the header
     * disappears too.
     */
    private List<EstimateCommentBean.Data> comments = new ArrayList<EstimateCommentBean.Data>();
    private EstimateStarDataBean starData;
    /**
     * Holds the last holder bound at position 0, so setStarData can refresh the header in place
     * without waiting for a rebind.
     */
    private HeaderViewHolder headerHolder;

    @Override
    public int getItemViewType(int position) {

        // Only the values 2 and 0 are used, and onCreateViewHolder branches on exactly 2, so both
        // methods must change together.
        return position == 0 ? 2 : 0; // 第一个位置用来展示header
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 2 ? new HeaderViewHolder(AppUtils.inflateView(R.layout.header_estimate)) : new CommentViewHolder(AppUtils.inflateView(R.layout.item_fragment_estimate));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) { // header
            // Cached before the null check, so star data that arrives later can still reach this
            // holder through setStarData.
            headerHolder = (HeaderViewHolder) holder;
            if (starData != null) {
                bindHeader(starData);
            }
            return;
        }

        // With three comments, for example, rows 1, 2 and 3 read comments 0, 1 and 2.
        int commentPos = position - 1; // 实际评论列表中的位置

        CommentViewHolder commentHolder = (CommentViewHolder) holder;
        commentHolder.userName.setText(comments.get(commentPos).UserName);
        commentHolder.commentText.setText(comments.get(commentPos).CommentContent);
        commentHolder.commentDate.setText(comments.get(commentPos).CreateTime);
        AppUtils.loadImage(commentHolder.headImage, comments.get(commentPos).HeadPic);

    }

    @Override
    public int getItemCount() {
        // The same count is computed twice, once for the log and once for the return; five
        // comments give six rows.
        DebugLog.logInfo("条目个数:" + (comments == null ? 0 : comments.size() + 1)); // +1 是为了给头部预留位置
        return comments == null ? 0 : comments.size() + 1;
    }

    /**
     * Only swaps the reference; the visible rows change once the adapter is notified.
     */
    public void setComments(List<EstimateCommentBean.Data> comments) {
        this.comments = comments;
    }

    public void setStarData(EstimateStarDataBean starData) {

        this.starData = starData;

        // 头部已创建时直接刷新
        if (headerHolder != null) {
            // Covers the case where the header was bound before any star data existed and still
            // shows its layout defaults.
            bindHeader(starData);
        }
    }

    /**
     * 使用数据绑定到头部
     */
    private void bindHeader(EstimateStarDataBean starData) {
        // Reads exactly four entries: index 0 is the overall score and 1 to 3 are per-item scores.
        // With fewer entries, or null data, get throws, the catch prints it, and rows already
        // filled keep their new values while later rows keep their old text.
        try {

            EstimateStarDataBean.Data zery = starData.Data.get(0);//总分及总评次数
            headerHolder.nameText0.setText(zery.ScoreItemName);
            // The average is turned into text for the label, and the same number sets the rating
            // bar.
            headerHolder.scoreText0.setText(zery.AvgScore + "");
            headerHolder.ratingBar0.setRating(zery.AvgScore);
            // Only the first row shows a count, formatted as "共N次"; rows 1 to 3 show RemarkName
            // text instead.
            headerHolder.markText0.setText("共" + zery.RemarkCount + "次");


            EstimateStarDataBean.Data day1 = starData.Data.get(1);
            headerHolder.nameText1.setText(day1.ScoreItemName);
            headerHolder.scoreText1.setText(day1.AvgScore + "");
            headerHolder.ratingBar1.setRating(day1.AvgScore);
            headerHolder.markText1.setText(day1.RemarkName);

            EstimateStarDataBean.Data day2 = starData.Data.get(2);
            headerHolder.nameText2.setText(day2.ScoreItemName);
            headerHolder.scoreText2.setText(day2.AvgScore + "");
            headerHolder.ratingBar2.setRating(day2.AvgScore);
            headerHolder.markText2.setText(day2.RemarkName);


            EstimateStarDataBean.Data day3 = starData.Data.get(3);
            headerHolder.nameText3.setText(day3.ScoreItemName);
            headerHolder.scoreText3.setText(day3.AvgScore + "");
            headerHolder.ratingBar3.setRating(day3.AvgScore);
            headerHolder.markText3.setText(day3.RemarkName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 评论View的Holder
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {

        public TextView userName;
        public TextView commentText;
        public TextView commentDate;
        public CircleImageView headImage;

        public CommentViewHolder(View v) {
            super(v);
            userName = (TextView) v.findViewById(R.id.eatimate_comm_username);
            commentText = (TextView) v.findViewById(R.id.estimate_comm_text);
            commentDate = (TextView) v.findViewById(R.id.estimate_comm_date);
            headImage = (CircleImageView) v.findViewById(R.id.comment_username_header);
            // Freshly inflated rows show the default head image until onBindViewHolder loads the
            // comment's picture.
            headImage.setImageResource(R.mipmap.comment_default_head);
        }
    }

    /**
     * 头部评论View的Holder
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Four parallel rows indexed 0 to 3, each filled by bindHeader from the starData.Data
         * entry of the same index.
         */
        public TextView nameText0, nameText1, nameText2, nameText3;
        public TextView scoreText0, scoreText1, scoreText2, scoreText3;
        public RatingBar ratingBar0, ratingBar1, ratingBar2, ratingBar3;
        public TextView markText0, markText1, markText2, markText3;

        public HeaderViewHolder(View v) {
            super(v);

            nameText0 = (TextView) v.findViewById(R.id.headerName0);
            nameText1 = (TextView) v.findViewById(R.id.headerName1);
            nameText2 = (TextView) v.findViewById(R.id.headerName2);
            nameText3 = (TextView) v.findViewById(R.id.headerName3);

            scoreText0 = (TextView) v.findViewById(R.id.headerstar_tv0);
            scoreText1 = (TextView) v.findViewById(R.id.headerstar_tv1);
            scoreText2 = (TextView) v.findViewById(R.id.headerstar_tv2);
            scoreText3 = (TextView) v.findViewById(R.id.headerstar_tv3);

            ratingBar0 = (RatingBar) v.findViewById(R.id.headerstar0);
            ratingBar1 = (RatingBar) v.findViewById(R.id.headerstar1);
            ratingBar2 = (RatingBar) v.findViewById(R.id.headerstar2);
            ratingBar3 = (RatingBar) v.findViewById(R.id.headerstar3);

            markText0 = (TextView) v.findViewById(R.id.headermarkName0);
            markText1 = (TextView) v.findViewById(R.id.headermarkName1);
            markText2 = (TextView) v.findViewById(R.id.headermarkName2);
            markText3 = (TextView) v.findViewById(R.id.headermarkName3);
        }

    }
}
