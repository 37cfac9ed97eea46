/*
 * A RecyclerView holder for class-record rows that finds each view by id once in the constructor.
 * It then fills a second set of alias fields that point at the same view objects, so adapters
 * written against either naming drive the same widgets. For example, connectorLine and levelLine
 * both refer to upLine. The aliases are plain references copied once, so changing a view through
 * an alias changes the original, but reassigning a field later does not update its aliases.
 */
package cn.miteren.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.miteren.shgyoutiku.R;

public class RecordViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;                                 //班级名称
    public RadioButton currentRadio;                           //当前班级block
    public RadioButton preRadio;                               //历史班级block
    public ProgressBar progressBar;                            //进度条
    public RadioGroup radioGroup;                              //radiogroup
    public TextView expireView;                                //到期时间
    public ImageView indicator;                                //进入班级指示箭头
    public View upLine;                                        //上分割线
    public View downLine;                                      //下分割线
    /**
     * This hides RecyclerView.ViewHolder's own itemView field. The constructor sets it to the same
     * object, so both names refer to the same row.
     */
    public View itemView;
    //分组
    public View groupView;
    //类型分组布局
    public ImageView groupStatus;
    //子item的分组分割线
    public View classDivider;
    //子item的课程类型（文理，艺术）
    public ImageView classTypeView;

    //课程的视频下载数量状态文字显示
    public TextView downloadStatus;

    //每一个child子item的下分割线
    public View childDivider;

    // 目录树适配器（RecordGroupAdapter、CatalogTreeAdapter）对同一批视图使用的名字
    public View itemLayout, connectorLine, levelLine, verticalLine, bottomLine, topDivider, rootSpace;
    /**
     * Several of these names share one view. Hiding badgeView, for instance, hides progressBar.
     */
    public View groupLine, rootExpandLine, childLine, startView, subInfoView, endView, subActionView, badgeView, noteView;
    public ImageView arrowIcon, expandIcon, statusIcon;
    public TextView titleText, infoText, messageText;

    public RecordViewHolder(View itemView) {
        // The superclass rejects a null itemView, so callers must pass the inflated row.
        super(itemView);
        this.itemView = itemView;
        indicator = (ImageView) itemView.findViewById(R.id.item_record_indicate);
        titleView = (TextView) itemView.findViewById(R.id.item_recod_title);
        expireView = (TextView) itemView.findViewById(R.id.item_record_expire);
        radioGroup = (RadioGroup) itemView.findViewById(R.id.item_record_rg);
        progressBar = (ProgressBar) itemView.findViewById(R.id.item_record_progress);
        preRadio = (RadioButton) itemView.findViewById(R.id.item_record_pretv);
        currentRadio = (RadioButton) itemView.findViewById(R.id.item_record_currenttv);
        downLine = itemView.findViewById(R.id.item_record_downline);
        upLine = itemView.findViewById(R.id.item_record_upline);
        groupView = itemView.findViewById(R.id.record_group_view);
        groupStatus = (ImageView) itemView.findViewById(R.id.record_group_status);
        classDivider = itemView.findViewById(R.id.classDivder_view);
        classTypeView = (ImageView) itemView.findViewById(R.id.record_class_type);
        downloadStatus = (TextView) itemView.findViewById(R.id.video_download_status);
        childDivider = itemView.findViewById(R.id.classDivder_child);
        // itemLayout is the whole row, not a child looked up by id.
        itemLayout = itemView;
        // A chained assignment gives both names the upLine view; if the layout has no upline id,
        // all three fields are null.
        connectorLine = levelLine = upLine;
        verticalLine = bottomLine = downLine;
        topDivider = rootSpace = groupView;
        groupLine = rootExpandLine = childDivider;
        childLine = classDivider;
        // The two radio buttons double as start and end views, so text or state set through either
        // alias changes the radio button.
        startView = subInfoView = preRadio;
        endView = subActionView = currentRadio;
        badgeView = progressBar;
        noteView = downloadStatus;
        arrowIcon = expandIcon = indicator;
        statusIcon = groupStatus;
        titleText = titleView;
        // infoText and messageText both show expireView, so writing one overwrites the other's
        // text.
        infoText = messageText = expireView;
    }
}
