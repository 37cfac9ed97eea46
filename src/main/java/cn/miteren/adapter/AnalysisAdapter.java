/*
 * Lists user-posted analysis rows in a ListView, lets the reader vote for or against each one, and
 * lets the row's author edit or delete it. Rows come from data, which may be a subset of allData,
 * and every local change is copied into allData and pushed to masterAdapter so both views stay in
 * step. Vote, edit and delete requests go out through HttpHelper, and their replies come back to
 * handler under the matching message code. Votes and deletes change the lists before any reply
 * arrives, while an edit changes them only after a successful reply. bind must run before any row
 * is clicked, because the click paths dereference allData and masterAdapter.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.ApproveResultBean;
import cn.miteren.bean.SubmitApproveBean;
import cn.miteren.bean.TextHotAnalyBean;
import cn.miteren.bean.UserCollectGet;
import cn.miteren.holder.AnalysisViewHolder;
import cn.miteren.interf.OnDeleteAnalysisListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

import java.util.List;

public class AnalysisAdapter extends BaseAdapter {
    private Context context;
    private int mode;
    private View headerView ;
    private View footerView ;
    private List<TextHotAnalyBean.Data> data;
    private List<TextHotAnalyBean.Data> allData;
    private AnalysisAdapter masterAdapter;
    /**
     * Stays -1 except between a confirm click and its reply; the update reply applies
     * pendingContent only while this is set.
     */
    private int editingPosition = -1 ;//正在编辑的条目的位置
    private String pendingContent ;//修改过的等待确认的内容
    /**
     * Row object captured when an edit is confirmed; the update reply finds rows by its ID rather
     * than by position, so the match still works if positions shift meanwhile.
     */
    private TextHotAnalyBean.Data editingRow ;
    /**
     * Copy of the row as it was before the latest vote, made by a Gson round trip so later changes
     * to the live row don't reach it; restoreApprove reads it back when the server rejects the
     * vote.
     */
    private TextHotAnalyBean.Data approvePrev ;
    public AnalysisAdapter(Context context,int mode,View headerView,View footerView) {
        this.context = context ;
        this.mode = mode ;
        this.headerView = headerView ;
        this.footerView = footerView ;
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here.
        toaster = new CustomToast((Activity) context);
    }

    @Override
    public int getCount() {
        // A null list, as before setData or bind has run, shows as an empty list.
        return data!=null? data.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Every position gives null here and 0 from getItemId, so rows can't be looked up through
        // these two methods.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    private final int approveMessage = 3;//点赞返回信息状态码
    private final int deleteMessage = 1 ;//删除用户解析状态码
    private final int updateMessage =2;//修改用户解析状态码
    /**
     * Handler() with no Looper binds to the looper of the thread that builds the adapter, so the
     * adapter must be built on a looper thread such as the UI thread for these replies to run
     * there and touch views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // The reply is only logged; the row was already removed on click and nothing is
                // restored, whatever the reply says.
                case deleteMessage:
                    String deleteJson = (String) msg.obj;
                    DebugLog.logInfo("删除用户解析："+deleteJson);
                    break;
                case updateMessage:
                    String  confirmJson = (String) msg.obj;
                    DebugLog.logInfo("确认修改解析confirm:"+confirmJson);
                    Gson confirmGson = new Gson();
                    try {
                        // A parse error or a null result lands in the catch below and is only
                        // printed, leaving the edit state as it was.
                        AppointmentInfo confirm = confirmGson.fromJson(confirmJson, AppointmentInfo.class);
                        // editingPosition is -1 when no confirm is pending, so a reply without one
                        // changes nothing.
                        if (confirm.ResultCode==0 && editingPosition!=-1){
                            //修改数据
                            for (TextHotAnalyBean.Data row : data) {
                                if (row.ID.equals(editingRow.ID)){
                                    row.content = pendingContent ;
                                    break;
                                }
                            }
                            // When allData is the same list as data, this writes the same value
                            // again; either way the master adapter is handed allData and redrawn.
                            for (int i = 0; i < allData.size(); i++) {
                                if (allData.get(i).ID.equals(editingRow.ID)){
                                    allData.get(i).content = pendingContent ;
                                    masterAdapter.setData(allData);
                                    masterAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            // Clearing the pending state ends the edit, so a later reply can't
                            // apply the old text again.
                            editingPosition = -1 ;
                            pendingContent = "" ;
                            notifyDataSetChanged();
                        }else {
                            // On a nonzero ResultCode the row text is left unchanged and only the
                            // server message is shown.
                            toaster.showToast(""+confirm.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case approveMessage:
                    String  approveJson = (String) msg.obj;
                    DebugLog.logInfo("点赞返回结果:"+approveJson);
                    Gson approveGson = new Gson();
                    try {
                        ApproveResultBean approve = approveGson.fromJson(approveJson, ApproveResultBean.class);
                        // Counts were already changed in sendApprove, so success only shows
                        // the message and a rejection puts the row back.
                        if (approve.ResultCode==0){
                            toaster.showToast(""+approve.Message);
                        }else if (approvePrev!=null){
                            restoreApprove(data);
                            // When both fields hold the same list, one restore covers both;
                            // otherwise the row with the same ID in allData is restored as well.
                            if (allData!=data){
                                restoreApprove(allData);
                            }
                            masterAdapter.setData(allData);
                            masterAdapter.notifyDataSetChanged();
                            notifyDataSetChanged();
                            toaster.showToast(""+approve.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    private CustomToast toaster;//吐司
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AnalysisViewHolder holder  ;
        // Row recycling: a new row inflates the layout and keeps its holder as the tag, and a
        // recycled row reuses that holder, so every view state below is set again on each bind.
        if (convertView==null){
            convertView = AppUtils.inflateView(R.layout.item_text_anaynis_test);
            holder = new AnalysisViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (AnalysisViewHolder) convertView.getTag();
        }
        holder.createTimeView.setText(""+data.get(position).CreateTime);
        holder.contentView.setText(Html.fromHtml(""+data.get(position).content));
        holder.sourceView.setText("来源:"+data.get(position).username);
        holder.approveView.setText(""+data.get(position).ApproveCount);
        holder.noApproveView.setText(""+data.get(position).NoApproveCount);
        // Both icons are reset to plain first, because a recycled row may still carry another
        // entry's tinted icon; then status 0 tints the against icon, 1 tints the for icon, and any
        // other value, such as 2 after an undo, leaves both plain.
        holder.noApproveView.setCompoundDrawables(AppUtils.getDrawable(R.mipmap.text_noapprove),null,null,null);
        holder.approveView.setCompoundDrawables(AppUtils.getDrawable(R.mipmap.text_approve),null,null,null);
        if (data.get(position).ApproveStatus==0){
           holder.noApproveView.setCompoundDrawables(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.text_noapprove_success), R.attr.colorTheme),null,null,null);
        }else if (data.get(position).ApproveStatus==1){
            holder.approveView.setCompoundDrawables(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.text_approve_success), R.attr.colorTheme),null,null,null);
        }
        // Edit and delete show only on rows whose username equals the name saved under the
        // "username" key.
        final String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        if (username.equals(data.get(position).username)){
            holder.updateView.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.VISIBLE);
        }else {
            holder.updateView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind so they capture this bind's position; type 1 is the
        // for button and type 0 the against button.
        holder.approveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               sendApprove(1,position, data.get(position).ApproveStatus);
            }
        });
        holder.noApproveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              sendApprove(0,position, data.get(position).ApproveStatus);
            }
        });
        final LinearLayout rootLayout = holder.rootLayout ;
        // Each bind hides and disables the edit area again, and updateView's click enables it.
        rootLayout.setEnabled(false);
        // The read-only layout is shown again too, so a recycled row never opens in edit mode.
        rootLayout.setVisibility(View.GONE);
        final LinearLayout rootLayout2 = holder.rootLayout2;
        rootLayout2.setVisibility(View.VISIBLE);
         final EditText editText = holder.editText ;
        final TextView contentView = holder.contentView ;
        // Only logs Enter and returns false, so the EditText still handles every key itself.
        holder.editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        DebugLog.logInfo("确认修改");
                        break;
                }
                return false;
            }
        });
        holder.updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootLayout.setVisibility(View.VISIBLE);
                rootLayout.setEnabled(true);
                rootLayout2.setVisibility(View.GONE);
                // The edit box gets the stored content string, not the text rendered from it by
                // Html.fromHtml.
                editText.setText(""+data.get(position).content);
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so it brings the keyboard up when it
                // is hidden.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        holder.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the enclosing list from intercepting this gesture so the edit box can
                // scroll its own text; returning false still lets the EditText handle the touch.
                v.getParent().requestDisallowInterceptTouchEvent(true);
               return false;
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deleteUrl = UrlConfig.tikuApiV2Url + "QuestionAnalysis/Delete";
                UserCollectGet deletBean = new UserCollectGet(new UserCollectGet.UserCollectGetData());
                deletBean.Data.ID = data.get(position).ID;
                deletBean.Data.Username = username;
                DebugLog.logInfo("删除解析json:" + new Gson().toJson(deletBean));
                new HttpHelper(AppUtils.getAppContext(), handler, deleteUrl, new Gson().toJson(deletBean), deleteMessage).postJson();
               // Without waiting for the reply, the row is removed from allData by ID and the
               // master adapter is refreshed at once.
               for (int i=0;i<allData.size();i++){
                   if (allData.get(i).ID.equals(data.get(position).ID)){
                       allData.remove(i);
                       masterAdapter.setData(allData);
                       masterAdapter.notifyDataSetChanged();
                       break;
                   }
               }
                // When data is allData, the row is already gone; removing by position again would
                // drop a second row.
                if (data!=allData){
                    data.remove(position);
                }
                notifyDataSetChanged();
                // The listener runs after both lists have changed, so it sees the counts without
                // the deleted row.
                if (deleteListener!=null){
                    deleteListener.delete();
                }
            }
        });
        holder.confirmUpdateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text is refused with a toast; the trimmed text is what
                // gets sent and later stored.
                if (!TextUtils.isEmpty(editText.getText().toString().trim())){
                    String confirmUrl = UrlConfig.tikuApiV2Url + "QuestionAnalysis/Update";
                        UserCollectGet mBean = new UserCollectGet(new UserCollectGet.UserCollectGetData());
                        mBean.Data.ID = data.get(position).ID;
                        mBean.Data.content = editText.getText().toString().trim();
                    mBean.Data.Username = username ;
                    DebugLog.logInfo("确认修改解析json:" + new Gson().toJson(mBean));
                    new HttpHelper(AppUtils.getAppContext(), handler, confirmUrl, new Gson().toJson(mBean), updateMessage).postJson();
                    rootLayout.setVisibility(View.GONE);
                    rootLayout.setEnabled(false);
                    rootLayout2.setVisibility(View.VISIBLE);
                    // Set after postJson, yet still before the reply: the click and the handler
                    // both run on the UI thread, so the reply can't be handled until this method
                    // returns.
                    editingPosition = position ;
                    editingRow = data.get(position) ;
                    pendingContent = editText.getText().toString().trim() ;
                }else {
                    toaster.showToast("内容不能为空...");
                }
            }
        });
        holder.cancelUpdateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only swaps the layouts back; the typed text is dropped and no request is
                // sent.
                rootLayout.setVisibility(View.GONE);
                rootLayout.setEnabled(false);
                rootLayout2.setVisibility(View.VISIBLE);
            }
        });
        return convertView;
    }

    //发送点赞请求(type:1--赞，0--不赞；action为当前的点赞状态)
    private void sendApprove(int type, int position,int action) {
        DebugLog.logInfo("action:" + action);
        String approveUrl = UrlConfig.tikuApiV2Url + "Approve/Approve";
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        SubmitApproveBean.SubmitApproveData approveData = new SubmitApproveBean.SubmitApproveData();
        SubmitApproveBean approveBean = new SubmitApproveBean(approveData);
        approveData.AnalysisID = data.get(position).ID;
        approveData.username = username;
        // action 0 means the pressed button is the one already chosen, so the vote is withdrawn;
        // any other press sends 1.
        if ((type == 1&&action==1)||(type == 0&&action==0)){
            approveData.action = 0;
        }else {
            approveData.action = 1;
        }
        approveData.ApproveStatus = type;
        // Taken before the changes below so a rejection can restore exactly these three values.
        approvePrev = new Gson().fromJson(new Gson().toJson(data.get(position)), TextHotAnalyBean.Data.class);
        // Status 0 means against is chosen, 1 means for is chosen, and 2 means neither; pressing
        // the chosen button clears it, and pressing the other one moves the vote across. A status
        // outside 0 to 2 changes nothing locally, but the request still goes out.
        if (data.get(position).ApproveStatus==0&&type==0){
            data.get(position).ApproveStatus = 2 ;
            data.get(position).NoApproveCount-- ;
        }else if (data.get(position).ApproveStatus==0&&type==1){
            data.get(position).ApproveStatus = 1 ;
            data.get(position).NoApproveCount--;
            data.get(position).ApproveCount++ ;
        }else if (data.get(position).ApproveStatus==1&&type==0){
            data.get(position).ApproveStatus = 0 ;
            data.get(position).NoApproveCount++;
            data.get(position).ApproveCount-- ;
        }else if (data.get(position).ApproveStatus==1&&type==1){
            data.get(position).ApproveStatus = 2 ;
            data.get(position).ApproveCount-- ;
        }else if (data.get(position).ApproveStatus==2&&type==0){
            data.get(position).ApproveStatus = 0 ;
            data.get(position).NoApproveCount++;
        }else if (data.get(position).ApproveStatus==2&&type==1){
            data.get(position).ApproveStatus = 1 ;
            data.get(position).ApproveCount++;
        }
        DebugLog.logInfo("点赞json:" + new Gson().toJson(approveBean));
        // Copies the three vote fields into the allData row with the same ID and refreshes the
        // master adapter.
        for (int i = 0; i <allData.size() ; i++) {
          if (allData.get(i).ID.equals(data.get(position).ID)){
              allData.get(i).ApproveCount = data.get(position).ApproveCount;
            allData.get(i).NoApproveCount = data.get(position).NoApproveCount ;
              allData.get(i).ApproveStatus = data.get(position).ApproveStatus ;
              masterAdapter.setData(allData);
              masterAdapter.notifyDataSetChanged();
              break;
          }
        }
        notifyDataSetChanged();
        // The request goes last, after the local state and approvePrev are in place for the reply
        // to use.
        new HttpHelper(AppUtils.getAppContext(), handler, approveUrl, new Gson().toJson(approveBean), approveMessage).postJson();
    }

    /**
     * Copies only the vote fields from approvePrev into the first row with the same ID, leaving
     * content and other fields as they are; if nothing matches, the list is unchanged.
     */
    private void restoreApprove(List<TextHotAnalyBean.Data> list) {
        for (TextHotAnalyBean.Data row : list) {
            if (row.ID.equals(approvePrev.ID)) {
                row.ApproveStatus = approvePrev.ApproveStatus ;
                row.ApproveCount = approvePrev.ApproveCount ;
                row.NoApproveCount = approvePrev.NoApproveCount ;
                break;
            }
        }
    }

    /**
     * Replaces only the shown list, not allData or masterAdapter, and doesn't redraw; the caller
     * must call notifyDataSetChanged.
     */
    public void setData(List<TextHotAnalyBean.Data> data) {
        this.data = data;
    }

    /**
     * @param data 显示的点赞数据
     * @param allData 所有的数据
     * @param masterAdapter 更新数据的适配器
     */
    public void bind(List<TextHotAnalyBean.Data> data,List<TextHotAnalyBean.Data> allData,AnalysisAdapter masterAdapter) {
        // After each local change, masterAdapter is given allData through setData and is redrawn.
        this.data = data;
        this.allData = allData;
        this.masterAdapter = masterAdapter ;
    }

    public void release() {
        // Only the context is cleared; the lists, handler and listener remain set.
        context = null ;
    }
    private OnDeleteAnalysisListener deleteListener ;//删除解析的监听器
    /**
     * The listener is called after each local delete, once both lists have dropped the row.
     */
    public void setOnDeleteAnalysisListener(OnDeleteAnalysisListener deleteAnalysisListener) {
        this.deleteListener = deleteAnalysisListener ;
    }
}
