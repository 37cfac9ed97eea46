/*
 * Binds a RecyclerView list of notes, each showing question text, analysis text, time and
 * approve/disapprove counts, plus one trailing "look all" row when hasLookAll is set. The list and
 * the flag arrive together through setData, and getItemCount and getItemViewType derive the extra
 * row from them so that onCreateViewHolder can pick the layout. Binding a note installs a pre-draw
 * listener that sizes the analysis text to three lines or to its full height, and a click handler
 * that animates between the two. Tapping approve or disapprove calls submitApprove, which changes
 * the item's Status and counts locally, refreshes the list, then posts the vote as JSON and just
 * logs the reply.
 */
package cn.miteren.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.bean.LatestNotesBean;
import cn.miteren.bean.SubmitApproveBean;
import cn.miteren.interf.OnLatestItemClick;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.view.CircleImageView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.google.gson.Gson;

import java.util.List;

import retrofit2.adapter.rxjava.Result;

/**
 * 笔记适配器
 */
public class LatestNotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setData is called, and getItemCount then reports 0; submitApprove changes these
     * items in place and, in mode 2, removes them.
     */
    private List<LatestNotesBean.LatestNotesData.LatestNotesList> notes;
    private OnLatestItemClick itemClickListener;

    /**
     * Mode 2 shows the voter row and drops a note from the list after a vote; a mode other than 1
     * or 2 skips the expand logic entirely.
     */
    private int mode;   //1.最新笔记 2.我点赞的笔记
    /**
     * When true, one extra row follows the notes.
     */
    private boolean hasLookAll;  //是否显示"查看全部"条目

    public LatestNotesAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // getItemViewType returns 2 just for the row past the last note; every other type gets a
        // note holder.
        if (viewType == 2) {
            holder = new LookAllViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_latest_collect_lookall, parent, false));
        } else {
            holder = new NotesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_latest_notes, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // getItemCount adds at most one row beyond notes.size(), so any position at or past the
        // end must be the look-all row.
        if (position < notes.size()) {

            //赋值数据
            final LatestNotesBean.LatestNotesData.LatestNotesList item = notes.get(position);

            final NotesViewHolder viewHolder = (NotesViewHolder) holder;

            viewHolder.titleView.setText(item.QuestionContent);
            viewHolder.contentView.setText(item.QuestionAnalysisContent);

            viewHolder.timeView.setText(item.CreateTime);

            viewHolder.approveView.setText("赞过  " + item.ApproveCount);

            viewHolder.disapproveView.setText("踩过  " + item.NoApproveCount);

            //先处理状态
            viewHolder.approveView.setCompoundDrawables(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.latest_notes_agress_copy), R.attr.colorLine), null, null, null);
            //设置文字的颜色
            viewHolder.approveView.setTextColor(Color.parseColor("#666666"));

            viewHolder.disapproveView.setCompoundDrawables(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.latest_notes_no_agress_copy), R.attr.colorLine), null, null, null);
            viewHolder.disapproveView.setTextColor(Color.parseColor("#666666"));


            // Both buttons were first reset to the grey neutral look because holders are recycled;
            // Status 1 then highlights approve, 0 highlights disapprove, and any other value
            // (submitApprove uses 2 for neither) leaves both neutral.
            if (item.Status == 1) {
                viewHolder.approveView.setCompoundDrawables(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.latest_notes_agress), R.attr.colorTheme), null, null, null);
                viewHolder.approveView.setTextColor(AppUtils.getColor(R.color.colorAccount));
            } else if (item.Status == 0) {
                viewHolder.disapproveView.setCompoundDrawables(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.latest_notes_no_agress), R.attr.colorTheme), null, null, null);
                viewHolder.disapproveView.setTextColor(AppUtils.getColor(R.color.colorAccount));
            }

            // Nothing here hides the voter row again, so outside mode 2 its visibility comes from
            // the layout.
            if (mode == 2) {
                viewHolder.userRootView.setVisibility(View.VISIBLE);
                AppUtils.loadImage(viewHolder.userIconView, item.HeadPic);
                viewHolder.userNameView.setText("" + item.UserNick);
                viewHolder.typeView.setText("点赞笔记:");
            }

            DebugLog.logInfo("isExpandText:" + item.isExpandText + ";" + item.QuestionContent);

            //笔记展示
            if (mode == 1 || mode == 2) {
                // 根据行数决定是否显示展开布局
                viewHolder.preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener stays on the view tree after it runs; rebinding the holder
                        // stores a new listener, so an older one sees it is stale, removes itself
                        // and lets the frame draw.
                        if (viewHolder.preDrawListener != this) {
                            viewHolder.contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                        // Line count is only known after layout, which is why this runs before
                        // drawing. With more than 3 lines the expand controls show and the height
                        // follows isExpandText: with a 40px line height and 5 lines, 200px
                        // expanded or 120px collapsed.
                        if (viewHolder.contentView.getLineCount() > 3) {
                            viewHolder.expandLayout.setVisibility(View.VISIBLE);
                            if (item.isExpandText) {
                                //显示全部内容
                                viewHolder.expandTextView.setText("收起全部");
                                viewHolder.expandIconView.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.no_expand_textview), R.attr.colorTheme));
                                int textViewHeight = viewHolder.contentView.getLineHeight() * viewHolder.contentView.getLineCount();

                                viewHolder.contentView.setHeight(textViewHeight);
                            } else {
                                //显示3行内容
                                viewHolder.expandIconView.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.expand_textview), R.attr.colorTheme));
                                viewHolder.expandTextView.setText("展开更多");
                                int textViewHeight = viewHolder.contentView.getLineHeight() * 3;
                                viewHolder.contentView.setHeight(textViewHeight);
                            }
                        } else {
                            // Text of 3 lines or fewer hides the controls and gets its exact line
                            // height.
                            viewHolder.expandLayout.setVisibility(View.GONE);

                            int textViewHeight = viewHolder.contentView.getLineHeight() * viewHolder.contentView.getLineCount();
                            // Calling setHeight only when the height differs keeps this per-frame
                            // listener from requesting a new layout on every pass.
                            if (viewHolder.contentView.getHeight() != textViewHeight) {
                                viewHolder.contentView.setHeight(textViewHeight);
                            }
                        }

                        // Returning true lets the current frame draw.
                        return true;
                    }
                };
                viewHolder.contentView.getViewTreeObserver().addOnPreDrawListener(viewHolder.preDrawListener);

                viewHolder.expandLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The expanded flag is stored on the data item rather than the holder, so
                        // it survives recycling and the pre-draw listener reads it on later
                        // passes.
                        item.isExpandText = !item.isExpandText;

                        //设置textview
                        //计算要展开的高度
                        viewHolder.contentView.clearAnimation();
                        viewHolder.expandIconView.clearAnimation();
                        //计算差值
                        final int start = viewHolder.contentView.getHeight();

                        // Signed change from the current height to the target: collapsing from
                        // 200px with 40px lines gives 120 - 200 = -80, expanding from 120px with 5
                        // lines gives 200 - 120 = +80.
                        final int offect;

                        if (!item.isExpandText) {
                            offect = viewHolder.contentView.getLineHeight() * 3 - start;

                            //图标旋转180度
                            final RotateAnimation rotateAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            // The icon turns 180 to 0 degrees about its centre and, with
                            // fill-after off, ends on its drawable; the drawable itself is reset
                            // by the pre-draw listener from isExpandText.
                            rotateAnimation.setDuration(500);
                            rotateAnimation.setFillAfter(false);

                            viewHolder.expandIconView.startAnimation(rotateAnimation);

                            //设置底部文字
                            viewHolder.expandTextView.setText("展开更多");

                        } else {
                            offect = viewHolder.contentView.getLineHeight() * viewHolder.contentView.getLineCount() - start;


                            //图标旋转180度
                            final RotateAnimation rotateAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            rotateAnimation.setDuration(500);
                            rotateAnimation.setFillAfter(false);

                            viewHolder.expandIconView.startAnimation(rotateAnimation);

                            // 设置底部文字
                            viewHolder.expandTextView.setText("收起全部");
                        }

                        //设置动画
                        Animation animation = new Animation() {
                            @Override
                            protected void applyTransformation(float interpolatedTime, Transformation t) {
                                // Linear step from start to start + offect; with start 120 and
                                // offect 80, interpolatedTime 0.5 gives 160.
                                int textH = (int) (start + offect * interpolatedTime);
                                viewHolder.contentView.setHeight(textH);
                            }
                        };
                        // Same 500 ms as the icon rotation, so both finish together.
                        animation.setDuration(500);
                        viewHolder.contentView.startAnimation(animation);
                    }
                });

            }

            // A note tap reports false with its question id; the look-all row reports true with
            // null, so the listener tells them apart by the boolean.
            viewHolder.notesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.latestItemClick(false, item.QuestionID);
                }
            });
            viewHolder.approveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position and Status captured at bind time; submitApprove re-reads
                    // the item from notes at that position.
                    submitApprove(1, position, item.Status);
                }
            });
            viewHolder.disapproveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitApprove(0, position, item.Status);
                }
            });

        } else {
            ((LookAllViewHolder) holder).lookAllTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.latestItemClick(true, null);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // For example 5 notes with hasLookAll gives 6 rows; a null list gives 0 whatever the flag.
        return notes == null ? 0 : hasLookAll ? notes.size() + 1 : notes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Notes keep the base type, 0, and the look-all row becomes 2, matching
        // onCreateViewHolder.
        return (hasLookAll && position >= notes.size()) ? 2 : super.getItemViewType(position);
    }

    /**
     * Does not notify the adapter, so the caller refreshes after setting data.
     */
    public void setData(List<LatestNotesBean.LatestNotesData.LatestNotesList> notes, boolean hasLookAll) {
        this.notes = notes;
        this.hasLookAll = hasLookAll;
    }

    public void setOnItemClickListener(OnLatestItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class LookAllViewHolder extends RecyclerView.ViewHolder {

        public TextView lookAllTextView;

        public LookAllViewHolder(View view) {
            super(view);

            lookAllTextView = (TextView) view.findViewById(R.id.latest_collect_lookall_textview);
        }
    }

    class NotesViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView typeView;
        public TextView contentView;
        public TextView timeView;
        public LinearLayout notesLayout;
        public TextView approveView;
        public TextView disapproveView;

        //用户信息
        public TextView userNameView;
        public CircleImageView userIconView;
        public LinearLayout userRootView;

        //笔记展开布局
        public LinearLayout expandLayout;
        public TextView expandTextView;
        public ImageView expandIconView;

        /**
         * The latest listener installed for this holder, compared by identity so older listeners
         * can detect they were replaced.
         */
        public ViewTreeObserver.OnPreDrawListener preDrawListener;

        public NotesViewHolder(View convertView) {
            super(convertView);

            titleView = (TextView) convertView.findViewById(R.id.latest_notes_title);
            typeView= (TextView) convertView.findViewById(R.id.latest_notest_type);
            contentView = (TextView) convertView.findViewById(R.id.latest_notest_user_record);
            timeView = (TextView) convertView.findViewById(R.id.latest_user_time);
            notesLayout = (LinearLayout) convertView.findViewById(R.id.latest_notes_ll);
            approveView = (TextView) convertView.findViewById(R.id.latest_user_approve);
            disapproveView = (TextView) convertView.findViewById(R.id.latest_user_disapprove);

            userNameView = (TextView) convertView.findViewById(R.id.latest_notes_user_icon);
            userIconView = (CircleImageView) convertView.findViewById(R.id.latest_notes_imageview);
            userRootView = (LinearLayout) convertView.findViewById(R.id.latest_notes_user_rootview);

            expandLayout = (LinearLayout)convertView.findViewById(R.id.item_latest_expand_ll);
            expandTextView = (TextView) convertView.findViewById(R.id.item_latest_expand_textview);
            expandIconView = (ImageView) convertView.findViewById(R.id.item_latest_expand_imageview);
        }
    }

    /**
     * 提交点赞
     */
    private void submitApprove(int approveStatus, int position, int status) {

        // Status holds 1 for approved, 0 for disapproved and 2 for neither; approveStatus names
        // the tapped button, 1 approve and 0 disapprove.
        final LatestNotesBean.LatestNotesData.LatestNotesList item = notes.get(position);

        SubmitApproveBean.SubmitApproveData data = new SubmitApproveBean.SubmitApproveData();

        final SubmitApproveBean approveBean = new SubmitApproveBean(data);

        data.AnalysisID = item.QuestionAnalysisId;
        data.username = AppUtils.getUsername();

        if (status == 2) {      //此时是默认不选中
            data.action = 1;
        } else {
            data.action = 0;
        }

        // Tapping the button that is already selected sends action 0 (undo), anything else sends
        // 1; for example Status 1 with approve tapped gives 0.
        if ((approveStatus == 1 && status == 1) || (approveStatus == 0 && status == 0)) {
            //需要取消  此时点中的是已被选中的 action为0
            data.action = 0;
        } else {
            //此时点中的是没被选中的 action为1
            data.action = 1;
        }
        data.ApproveStatus = approveStatus;

        //改状态  显示
        if (item.Status == 0 && approveStatus == 0) {
            //这种情况是取消踩的要求
            item.Status = 2;
            // The counts change before the request is sent. Switching sides moves one vote across:
            // Status 0 with 3 approvals and 2 disapprovals, tapping approve, becomes Status 1 with
            // 4 and 1.
            item.NoApproveCount--;
        } else if (item.Status == 0 && approveStatus == 1) {
            //这种情况是需要改变点赞的状态
            item.Status = 1;
            item.NoApproveCount--;
            item.ApproveCount++;
        } else if (item.Status == 1 && approveStatus == 0) {
            //改变点赞的状态  改成踩的状态
            item.Status = 0;
            item.NoApproveCount++;
            item.ApproveCount--;
        } else if (item.Status == 1 && approveStatus == 1) {
            //取消点赞的状态
            item.Status = 2;
            item.ApproveCount--;
        } else if (item.Status == 2 && approveStatus == 0) {
            //设置踩的状态
            item.Status = 0;
            item.NoApproveCount++;
        } else if (item.Status == 2 && approveStatus == 1) {
            //改变点赞的状态
            item.Status = 1;
            item.ApproveCount++;
        }

        // approveBean wraps the data object filled in above, so this logs the exact JSON that is
        // posted below.
        DebugLog.logInfo("点赞json:" + new Gson().toJson(approveBean));

        if (mode == 2) {
            // In mode 2 the note leaves the list right away, before the server answers.
            notes.remove(position);
        }

        // A full refresh rebinds every row, reapplying button colours and the positions captured
        // by the click handlers, which shift after a removal.
        notifyDataSetChanged();


        // Callbacks run on the main thread; neither one touches notes, so the local change stays
        // whatever the server replies.
        ApiRequests.approve(new Gson().toJson(approveBean))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        handleResult(stringResult);
                    }

                    public void handleResult(Result<String> stringResult) {
                        // A Result carries either an error or a response, and isError picks which
                        // one is logged.
                        DebugLog.logInfo("笔记点赞结果:" + (stringResult.isError() ? stringResult.error() : stringResult.response().body()));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

    }
}
