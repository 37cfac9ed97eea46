/*
 * Shows recently collected questions in a RecyclerView, optionally followed by one extra "look
 * all" row. setItems supplies the list and whether that footer is wanted; getItemCount and
 * getItemViewType then place the footer at index items.size(), and onCreateViewHolder and
 * onBindViewHolder choose the holder from that view type. Taps on a question's start button or on
 * the footer text go to the OnLatestItemClick listener, with a boolean telling which kind of row
 * was tapped. setItems does not notify the RecyclerView, so a caller has to refresh the view after
 * calling it.
 */
package cn.miteren.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miteren.bean.LatestCollectBean;
import cn.miteren.interf.OnLatestItemClick;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

import java.util.List;

/**
 * 我的收藏-最新收藏题目
 */
public class LatestCollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the footer row; question rows get 0 from super.getItemViewType, so any other
     * value tells the two apart.
     */
    private static final int FOOTER = 2;
    private List<LatestCollectBean.LatestCollectData.LatestCollectList> items;
    private boolean hasFooter;
    private OnLatestItemClick itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer is inflated against the parent with attachToRoot false, so the parent's
        // layout params apply without adding the view; question rows are inflated through
        // AppUtils.inflateView.
        return viewType == FOOTER ? new LookAllViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_latest_collect_lookall, parent, false)) :
                new QuestionViewHolder(AppUtils.inflateView(R.layout.item_latest_collect_question));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof QuestionViewHolder) {
            final QuestionViewHolder questionHolder = (QuestionViewHolder)holder;
            // A question holder is only bound at positions below items.size(), because the footer
            // takes the last index.
            final LatestCollectBean.LatestCollectData.LatestCollectList collect = items.get(position);
            // Concatenating with an empty string turns ClassName into its string form whatever its
            // type.
            questionHolder.title.setText(collect.ClassName + "");
            questionHolder.title.setCompoundDrawables(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.latest_collect_test), R.attr.colorTheme), null, null, null);
            questionHolder.type.setText(collect.QuestionType);
            questionHolder.type.setCompoundDrawables(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.latest_collect_type), R.attr.colorTheme), null, null, null);
            questionHolder.content.setText(collect.QuestionContent);
            questionHolder.date.setText(collect.CollectTime);
            questionHolder.startButton.setCompoundDrawables(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.latest_collect_start_button), R.attr.colorTheme), null, null, null);
            // The listener is replaced on every bind and captures this position's item, so a
            // recycled holder always reports the question it now shows.
            questionHolder.startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // false plus the question ID means one question was chosen; nothing happens if
                    // no listener has been set.
                    if (itemClickListener != null)
                        itemClickListener.latestItemClick(false, collect.QuestionID);
                }
            });
        } else {
            LookAllViewHolder lookAllViewHolder = (LookAllViewHolder)holder;
            lookAllViewHolder.lookAllText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // true with a null ID means the "look all" row was tapped.
                    if (itemClickListener != null)
                        itemClickListener.latestItemClick(true, null);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 items with a footer gives 4 rows, and without one gives 3; a null list gives
        // 0 whatever hasFooter is.
        return items != null ? items.size() + (hasFooter ? 1 : 0) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasFooter) {
            // Example: with 3 items, position 3 is the footer and positions 0 to 2 fall through to
            // type 0.
            if (position == items.size()) {
                return FOOTER;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Keeps the caller's list reference as given, along with whether the footer row is added.
     */
    public void setItems(List<LatestCollectBean.LatestCollectData.LatestCollectList> collects, boolean hasF) {
        this.items = collects;
        hasFooter = hasF;
    }

    public void setItemClickListener(OnLatestItemClick latestItemClick) {
        this.itemClickListener = latestItemClick;
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView type;
        public TextView content;
        public TextView date;
        public TextView startButton;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.latest_collect_title);
            type = itemView.findViewById(R.id.latest_collect_type);
            content = itemView.findViewById(R.id.latest_collect_content);
            date = itemView.findViewById(R.id.latest_collect_date);
            startButton = itemView.findViewById(R.id.latest_collect_start_test);
        }
    }

    class LookAllViewHolder extends RecyclerView.ViewHolder {
        public TextView lookAllText;

        public LookAllViewHolder(View itemView) {
            super(itemView);
            lookAllText = itemView.findViewById(R.id.latest_collect_lookall_textview);
        }
    }
}
