/*
 * Shows a popup over a video at an interaction point and picks one of three layouts from the
 * point's Type. Type 7 gets an end panel with restart and continue buttons. Types 2 and 3 get a
 * full-width panel, with HTML content in a WebView for type 2 or a quiz in a RecyclerView for type
 * 3. Other types get a small text tip that closes itself after five seconds. The full panels ask
 * the listener to pause the video, and button taps report back through the same listener, which
 * may be unset because each call is null-checked. One NewTestPaperUserBean holds the quiz state:
 * option taps update it, the adapter redraws from it, and single-choice and true-false answers are
 * sent through ApiRequests at once.
 */
package cn.miteren.utils;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import cn.miteren.adapter2.NewTestPaperAdapter;
import cn.miteren.bean.NewTestPaperUserBean;
import cn.miteren.bean.VideoPointBean;
import cn.miteren.interf.OnIsCloseVideoPointListener;
import cn.miteren.interf.OnNewTestPaperChoiceClickListener;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.shgyoutiku.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava.Result;

/**
 * 类说明：视频答题点
 */
public class VideoPointPopup extends PopupWindow {


    /**
     * Maps each option name to its position in the question. Entries are only added or
     * overwritten, never removed, so names from earlier questions stay.
     */
    private Map<String, Integer> optionIndexes = new ConcurrentHashMap<>();
    private View contentView;
    private TextView pointTextView,lookAnswerView;
    private RelativeLayout rootLayout;
    public RelativeLayout endLayout;
    private WebView webView;
    private TextView titleView;
    public TextView endContentView;
    public TextView continueView,restartView;
    private RecyclerView recyclerView;
    private CheckBox closeCheckBox;
    /**
     * Holds whichever was started last, the auto-dismiss timer or the answer submission.
     * scheduleAutoDismiss unsubscribes whatever it holds before starting a new timer.
     */
    private Subscription subscription;
    private NewTestPaperAdapter choiceAdapter;
    /**
     * Created once and reused for every question, so show resets its answer fields before each
     * quiz.
     */
    private NewTestPaperUserBean userBean;
    private OnIsCloseVideoPointListener videoPointListener;
    /**
     * Inflates the layout, looks up every view and wires all listeners once; show later changes
     * only visibility, sizes and content.
     */
    public VideoPointPopup(FragmentActivity activity){
        this.activity=activity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.popupwindown_video_point, null);
        setContentView(contentView);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // 0xffffff has a zero alpha byte, so the background drawable is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0xffffff));
        setFocusable(true);
        setOutsideTouchable(true);

        pointTextView = (TextView) contentView.findViewById(R.id.video_point_textview);
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.video_point_ll_rootview);
        webView = (WebView) contentView.findViewById(R.id.video_point_pictureText);
        titleView = (TextView) contentView.findViewById(R.id.video_point_title_textview);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.video_point_recycleview);
        lookAnswerView = (TextView) contentView.findViewById(R.id.video_point_look_answer);
        closeCheckBox = (CheckBox) contentView.findViewById(R.id.video_point_isclose);
        closeCheckBox.setCompoundDrawables(AppUtils.getDrawable(R.mipmap.invoice_unselect), null, null, null);

        //视频结束
        endLayout = (RelativeLayout) contentView.findViewById(R.id.video_point_end_rootview);
        endContentView = (TextView) contentView.findViewById(R.id.video_point_pop_end_content);
        restartView = (TextView) contentView.findViewById(R.id.video_point_restart_point);
        continueView = (TextView) contentView.findViewById(R.id.video_point_continue_point);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        choiceAdapter = new NewTestPaperAdapter(activity.getLayoutInflater());
        userBean = new NewTestPaperUserBean();
        recyclerView.setAdapter(choiceAdapter);

        bindChoiceListener();

        // Returning true marks every key event that reaches the content view as handled.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });

        contentView.findViewById(R.id.video_point_pop_continue_study).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPointListener!=null){
                    // The checkbox value is inverted before it is passed, so a ticked box reports
                    // false and an unticked one reports true.
                    videoPointListener.onInteractionSwitch(!closeCheckBox.isChecked());
                }
                dismiss();
            }
        });

        //查看答案
        lookAnswerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userBean != null){
                    // The answer can be revealed and submitted only once per question. Later taps
                    // do nothing until show resets showAnswer to false.
                    if(!userBean.isShowAnswer()){
                        userBean.setShowAnswer(true);
                        choiceAdapter.notifyDataSetChanged();
                        submitAnswer();
                    }
                }
            }
        });

        //设置选项切换
        closeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checked state gets the selected icon tinted with the theme colour, and the
                // unchecked state restores the plain unselected icon.
                if(isChecked){
                    closeCheckBox.setCompoundDrawables(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.invoice_select),R.attr.colorTheme), null, null, null);
                }else{
                    closeCheckBox.setCompoundDrawables(AppUtils.getDrawable(R.mipmap.invoice_unselect), null, null, null);

                }
            }
        });
        //重新学习
        restartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (videoPointListener!=null){
                    // Only the type-7 branch of show sets seekToTime, so this passes the value
                    // from the latest end point.
                    videoPointListener.restartLearnPoint(seekToTime);
                }

                dismiss();
            }
        });
        //继续学习
        continueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (videoPointListener!=null){
                    videoPointListener.continueLearn();
                }

                dismiss();
            }
        });

    }

    private FragmentActivity activity;
    /**
     * Only delegates to PopupWindow.dismiss, and every close path in this class goes through here.
     */
    public void dismiss(){
        super.dismiss();
    }
    /**
     * Never negative after show, because non-positive values are replaced by 0.
     */
    public long seekToTime;
    /**
     * Any open popup is closed first and all three panels are hidden, so only the branch chosen
     * below becomes visible. Type 7 wins even when isLookError is true. Types 2 and 3 use the full
     * panel only when isLookError is false. Every other case, including 2 or 3 with isLookError
     * true, falls to the text tip.
     */
    public void show(View parentView,int width,int height,final VideoPointBean.Data data,boolean isLookError){

        if (isShowing()){
            dismiss();
        }
        pointTextView.setVisibility(View.GONE);
        rootLayout.setVisibility(View.GONE);
        endLayout.setVisibility(View.GONE);

        if(data.Type==7){
            //如果类型是结束点
            setWidth(LayoutParams.MATCH_PARENT);
            DebugLog.logInfo("到达结束的位置了！！！");
            // For example, SeekToTime 120 stays 120, while 0 or -5 both give 0.
            seekToTime = data.SeekToTime>0?data.SeekToTime:0;
            // Nothing in the class sets outside touch back to true, so later shows of this
            // instance keep it off.
            setOutsideTouchable(false);
            endLayout.setVisibility(View.VISIBLE);
            // Appending "" turns a null Text into the literal string "null" before HTML parsing.
            endContentView.setText(Html.fromHtml(data.Text+""));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) endLayout.getLayoutParams();
            layoutParams.height = width;
            endLayout.setLayoutParams(layoutParams);
            DebugLog.logInfo("当前宽度："+width+"；当前高度："+height);
            // The end panel is anchored at the left edge, with its top at the given height.
            showAtLocation(parentView, Gravity.TOP | Gravity.LEFT,0, height);

            if(videoPointListener!=null){
                videoPointListener.pauseVideo();
            }

        }else if((data.Type==2 ||data.Type==3) && !isLookError){
            //如果类型是图文点和测试点，宽度设置为父容器宽度
            setWidth(LayoutParams.MATCH_PARENT);

            rootLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            titleView.setText(data.Name);

            switch (data.Type){
                case 2://如果是图文点

                    lookAnswerView.setVisibility(View.GONE);

                    recyclerView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);

                    String value = data.Text+"";
                    // Every "<img" gets an inline style so images shrink to the WebView width. For
                    // example, "<img src=x>" becomes "<img style='max-width:100%;height:auto;'
                    // src=x>".
                    value = value.replace("<img","<img style='max-width:100%;height:auto;'");
                    webView.loadDataWithBaseURL(null, value, "text/html", "UTF-8", null);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
                    // The height is the screen height minus 330 dp in pixels. If dpToPx(330)
                    // returns 990 on a 1920 px screen, the height is 930 px.
                    layoutParams.height = AppUtils.getScreenHeight(activity)-AppUtils.dpToPx(300+30);
                    webView.setLayoutParams(layoutParams);

                    if(videoPointListener!=null){
                        videoPointListener.pauseVideo();
                    }

                    break;
                case 3://如果是测试点

                    lookAnswerView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);

                    indexOptions();

                    // The shared bean is reset for the new question, with answers hidden and no
                    // choice selected.
                    userBean.setQuestions(data.Question);
                    userBean.setRightChoice(data.Question.Answers);
                    userBean.setShowAnswer(false);
                    userBean.setUserChoice("");
                    choiceAdapter.setUserBean(userBean);
                    choiceAdapter.notifyDataSetChanged();

                    if(videoPointListener!=null){
                        videoPointListener.pauseVideo();
                    }

                    LinearLayout.LayoutParams selectLayoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
                    // Uses the same screen height minus 330 dp as the image-text case.
                    int height2 = AppUtils.getScreenHeight(activity)-AppUtils.dpToPx(300+30);
                    selectLayoutParams.height =  height2;
                    recyclerView.setLayoutParams(selectLayoutParams);

                    break;

            }

            // Full panels are shown from the top-left corner of the parent's window.
            showAtLocation(parentView, Gravity.TOP | Gravity.LEFT,0, 0);

        }else {

            // Width and height go back to wrap-content, undoing the MATCH_PARENT left by an
            // earlier full panel.
            setWidth(LayoutParams.WRAP_CONTENT);
            setHeight(LayoutParams.WRAP_CONTENT);

            pointTextView.setVisibility(View.VISIBLE);
            String value;
            switch (data.Type){
                // Type 5 shows its Text, and any other type falls back to its Name.
                case 5://纯文字内容点
                    value = data.Text;
                    break;
                default:
                    value = data.Name;
                    break;
            }

            showTextTip(value,parentView,width,height);
        }
    }

    /**
     * 显示
     * @param value
     * @param parentView
     * @param width
     * @param height
     */
    private void showTextTip(String value,View parentView,int width,int height){
        // Null or empty text shows nothing; anything else is parsed as HTML.
        pointTextView.setText(TextUtils.isEmpty(value) ? "" : Html.fromHtml(value));
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with unspecified specs gives the tip's natural width before it is shown, which
        // the x offset below needs.
        pointTextView.measure(w, h);
        // The tip is centred on x = width and lifted 1 dp above height. For width 400 and a
        // measured width of 120, it is placed at x 340.
        showAtLocation(parentView, Gravity.TOP | Gravity.LEFT, width - pointTextView.getMeasuredWidth()/2, height-AppUtils.dpToPx(1));
        // The five-second close timer is started only for the text tip.
        scheduleAutoDismiss();
    }

    /**
     * 自动消失
     */
    public void scheduleAutoDismiss(){
        // A previous timer is cancelled, so only the newest tip's timer runs.
        if (subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        subscription = Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                // The check keeps the timer from closing a full panel opened within the five
                // seconds, because show hides pointTextView for those panels.
                if (isShowing() && pointTextView.getVisibility() == View.VISIBLE){
                    dismiss();
                }
            }
        });
    }

    /**
     * 这个Map记录选项名称和选项顺序的对应关系
     */
    private void indexOptions(){
        // Does nothing if the bean, its question or the option list is null.
        if (userBean != null && userBean.getQuestions() != null && userBean.getQuestions().Options != null){
            for (int i = 0 ; i < userBean.getQuestions().Options.size() ; i++){
                optionIndexes.put(userBean.getQuestions().Options.get(i).Name, i);
            }
        }
    }

    /**
     * 绑定选项点击事件
     */
    private void bindChoiceListener(){
        choiceAdapter.setOnChoiceClickListener(new OnNewTestPaperChoiceClickListener() {
            @Override
            public void clickView(int position, String i, String id) {
                //选择答案
                try {
                    // First compares the tapped option with the right answer; the multiple-choice
                    // path then recomputes this from the whole selection.
                    userBean.setIsRight(i.equals(userBean.getRightChoice()) ? 1 : 2);

                    // Types 1 and 4 take a single answer, reveal it and submit at once. Type 2 and
                    // any other type toggle the option and wait for the reveal button.
                    switch (userBean.getQuestions().QuestionType){
                        case 1://单选题
                        case 4://判断题
                            userBean.setUserChoice(i);
                            userBean.setUserChoiceID(id);
                            userBean.setShowAnswer(true);
                            submitAnswer();
                            break;
                        case 2://多选题
                        default:
                            updateUserChoice(position, i, id);
                            userBean.setIsRight(userBean.getUserChoice().equals(userBean.getRightChoice()) ? 1 : 2);
                            break;
                    }
                    choiceAdapter.setUserBean(userBean);
                    choiceAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    // Any exception while handling the tap is printed, and the remaining updates
                    // are skipped.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 主动提交
     */
    private void submitAnswer(){
        // Sends the exam id, the subject id and the whole bean. The result is only logged and
        // errors are only printed, so the popup does not change on either outcome.
        subscription = ApiRequests.updateUserQuestion(userBean.getQuestions().ExamID,userBean.getQuestions().SubjectID,userBean,9,null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> result) {
                        DebugLog.logInfo("提交试题的结果："+result.response().body());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 更新用户数据
     * @param position
     * @param i
     * @param id
     */
    private void updateUserChoice(int position, String i, String id){
        // Toggles option i in the comma-separated choice string and its id in the id string.
        String oldUserChoice = userBean.getUserChoice();
        String oldUserChoiceId = userBean.getUserChoiceID();
        if (!TextUtils.isEmpty(oldUserChoice)){
            // contains is a substring test on the whole choice string.
            if (oldUserChoice.contains(i)){
                //如果已经存在
                String newUserChoice = oldUserChoice.replace(i + ",","").replace("," +i,"").replace(i,"");
                userBean.setUserChoice(newUserChoice);

                userBean.setUserChoiceID(AppUtils.removeId(oldUserChoiceId, id));
            }else{
                //如果不存在
                String newUserChoice = oldUserChoice +"," + i;
                userBean.setUserChoice(newUserChoice);

                // Ids are appended in tap order and are not sorted along with the choices below.
                String newIds = oldUserChoiceId +"," + id;
                userBean.setUserChoiceID(newIds);

                //插入排序
                String[] nums = newUserChoice.split(",");
                for (int m = 1 ; m < nums.length ; m++){
                    if (nums[m - 1].charAt(0) > nums[m].charAt(0)){
                        String temp = nums[m];
                        int j;
                        for (j = m ; j > 0 && nums[j - 1].charAt(0) > temp.charAt(0) ; j--){
                            nums[j] = nums[j - 1];
                        }
                        nums[j] = temp;
                    }
                }

                // Rejoins the choices with commas and no trailing separator, giving "A,B,C".
                String ans = "";
                for (int m = 0 ; m < nums.length ; m++){
                    ans = ans + (TextUtils.isEmpty(ans) ? nums[m] : "," + nums[m]);
                }

                userBean.setUserChoice(ans);
            }

        }else{
            userBean.setUserChoice(i);
            userBean.setUserChoiceID(id);
        }
        // Only the tapped row is refreshed here; the click handler then refreshes the whole list.
        choiceAdapter.notifyItemChanged(position);
    }

    /**
     * 视频点是否关闭
     * @param listener
     */
    public void setVideoPointListener(OnIsCloseVideoPointListener listener){

        // The listener may be null, and every use of it is null-checked.
        this.videoPointListener = listener;
    }
}
