/*
 * Lists past exam attempts, showing a title, a date and two action buttons whose labels depend on
 * each record's Status. Tapping a button serializes a request bean with Gson and posts it through
 * HttpHelper to a PaperHistory endpoint. The shared Handler and a type code go with each post, so
 * the handler's owner can tell the responses apart (7 for resuming, 10 for viewing the analysis).
 * The loading dialog is shown before each post and is not hidden anywhere in this class. The
 * username is read from SpUtils once, in the constructor.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.miteren.bean.GetLastDetailAndSubmit;
import cn.miteren.bean.GetLastDetailAndSubmit.GetLastDetailAndSubmitData;
import cn.miteren.bean.HistroyLog.HistroyData;
import cn.miteren.bean.ViewAnswerBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter{

    /**
     * Type code sent with the GetLastDetail request so the handler can recognise its response.
     */
    final private int typeSubmit = 7;
    final private int typeLoad = 6;
    public List<HistroyData> histories;
    public Context context;
    private String username;
    private LoadingDialog loadingDialog;

    public Handler handler;
    /**
     * Type code sent with the GetDetail (analysis) request.
     */
    final private int typeHistory = 10;

    /**
     * Leaves every field null; getCount then reports 0 because it treats a null list as empty.
     */
    HistoryAdapter(){}

    public HistoryAdapter(List<HistroyData> histories, Context context, Handler handler, LoadingDialog loadingDialog) {
        this.histories = histories;
        this.context = context;
        this.handler = handler;
        this.loadingDialog = loadingDialog;
        // Read once with an empty-string default, so a username stored after construction is not
        // picked up.
        username = (String) SpUtils.get(context, "username", "");
    }

    @Override
    public int getCount() {
         // A null list is shown as an empty list instead of failing.
         return histories==null?0:histories.size();
    }

    @Override
    public Object getItem(int position) {
        return histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryViewHolder viewHolder;
        if (convertView==null){
            convertView = AppUtils.inflateView(R.layout.item_history_execise);
            viewHolder = new HistoryViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (HistoryViewHolder) convertView.getTag();
        }
        viewHolder.titleText.setText(histories.get(position).PaperTitle);

        // Status 0 shows the resume label, disables the analysis button and dates the row by
        // CreateTime; any other status shows the redo label, enables analysis and dates it by
        // SubmitTime.
        if (histories.get(position).Status==0){
            viewHolder.actionText.setText("继续");
            viewHolder.lookText.setText("未完成");
            // A recycled row may still carry an analysis listener from a finished record; turning
            // clickable off keeps that listener from firing.
            viewHolder.lookText.setClickable(false);
            viewHolder.lookText.setBackgroundColor(Color.parseColor("#cccccc"));
            String timeStr = histories.get(position).CreateTime;
            // Keeps the first 11 characters, so CreateTime must be at least 11 characters long or
            // substring throws.
            viewHolder.timeText.setText(timeStr.substring(0, 11));
        }else{
            viewHolder.actionText.setText("重做");
            viewHolder.lookText.setText("查看解析");
            viewHolder.lookText.setBackgroundColor(Color.parseColor("#F5A623"));
            viewHolder.lookText.setClickable(true);
            viewHolder.lookText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewAnswer(position);
                }
            });
            String timeStr = histories.get(position).SubmitTime;
            // SubmitTime has the same 11-character precondition as CreateTime above.
            viewHolder.timeText.setText(timeStr.substring(0, 11));
        }

        // The label is captured when the row is bound, but both branches call continueExam, so
        // resume and redo send the same request.
        final String text = (String) viewHolder.actionText.getText();
        viewHolder.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ("继续".equals(text)){
                    continueExam(position);
                }else {
                    continueExam(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Sends only the username and the record ID to GetDetail; the reply reaches the handler tagged
     * with typeHistory.
     */
    protected void viewAnswer(int position) {
        loadingDialog.showLoading();
        HistroyData histroyData = histories.get(position);

        String url = UrlConfig.tikuApiV2Url+"PaperHistory/GetDetail";
        ViewAnswerBean.ViewAnsweData viewAnsweData = new ViewAnswerBean.ViewAnsweData();
        ViewAnswerBean viewAnswerBean = new ViewAnswerBean(viewAnsweData);
        viewAnsweData.Username = username;
        viewAnsweData.ID = histroyData.ID;
        DebugLog.logInfo("HistoryExeAdapter id:"+new Gson().toJson(viewAnswerBean));
        new HttpHelper(context,handler,url,new Gson().toJson(viewAnswerBean),typeHistory).postJson();
    }

    protected void continueExam(int position) {
        // Copies most fields from the record into the request body and posts it to GetLastDetail,
        // tagged with typeSubmit.
        loadingDialog.showLoading(R.string.msg_load_ing);
        HistroyData histroyData = histories.get(position);
        String paperId = histroyData.ID;
        GetLastDetailAndSubmitData submitData = new GetLastDetailAndSubmitData();
        GetLastDetailAndSubmit getLastDetailAndSubmit = new GetLastDetailAndSubmit(submitData);

        String  url = UrlConfig.tikuApiV2Url +"PaperHistory/GetLastDetail";
        // Status and UserScore are sent as 0 whatever the record holds; the other fields are
        // copied unchanged.
        submitData.Status = 0;
        submitData.Source = histroyData.Source;
        submitData.PassingScore = histroyData.PassingScore;
        submitData.Username = username;
        submitData.PaperID = histroyData.PaperID;
        submitData.TotalScore = histroyData.TotalScore;
        submitData.SubjectID = histroyData.SubjectID;
        submitData.ExamID = histroyData.ExamID;
        submitData.PaperTitle =  histroyData.PaperTitle;
        submitData.CreateTime = histroyData.CreateTime;
        submitData.UserScore = 0;
        HttpHelper httpHelper = new HttpHelper(context,handler,url,new Gson().toJson(getLastDetailAndSubmit),typeSubmit);
        httpHelper.postJson();
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must do that for the list to redraw.
     */
    public void  setHistories(ArrayList<HistroyData> histories){
        this.histories = histories;
    }

   class HistoryViewHolder {
        public HistoryViewHolder(View convertView){
            titleText = (TextView) convertView.findViewById(R.id.histroy_velue);
            actionText = (TextView) convertView.findViewById(R.id.history_do);

            // Tints the action button's background with the theme colour once per inflated row,
            // not on every bind.
            Drawable drawable = AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.linianzhenti_exeise), R.attr.colorTheme);
            actionText.setBackgroundDrawable(drawable);
            timeText = (TextView) convertView.findViewById(R.id.history_people);
            lookText = (TextView) convertView.findViewById(R.id.history_look);
        }
        TextView titleText;
        TextView actionText;
        TextView timeText;
       TextView lookText;
    }

    public final int visibleCount = 5;
}
