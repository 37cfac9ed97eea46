/*
 * Shows a prompt asking the user to share, leave a store rating, or add a WeChat contact before
 * locked content opens. The unlock kinds are chapter lesson, paper, practice, knowledge point and
 * answer rights. Each constructor stores the dialog kind, unlock kind, handler and optional
 * callback, and zeroes the static action record. onCreate picks the texts from the two kinds. The
 * unlock button dismisses the dialog, then mostly posts a Message whose what code depends on the
 * kinds and on sendMode. The static actionState and lastActionTime record which outside action
 * began and when, for other code to compare against later; clearState resets them.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.bean.GetChapterCountNew;
import cn.miteren.shgyoutiku.R;

import java.util.Date;

public class UnlockDialog extends Dialog{
    /**
     * Static, so it is shared by every instance: each constructor sets it to 0, the rating button
     * sets 0 and the WeChat button sets 1.
     */
    public static int actionState = 0;//当前的状态
    /**
     * -1 means no action recorded; otherwise epoch milliseconds taken from new Date() when the
     * rating or WeChat button is pressed.
     */
    public static long lastActionTime = -1;//最后一次操作的时间
    public static final int maxCount = 20;
    /**
     * Static and written through this in the String constructor, so the last dialog built with a
     * tag wins for all instances; it is handed to NavigationUtils.shareCourse when a knowledge
     * point is shared.
     */
    public static String shareTag;
    private Context context;
    public Button unlockButton;
    private TextView titleView;
    private LinearLayout deleteImage;
    private ImageView starImage;
    private TextView contentOneView;
    private TextView contentTwoView;
    /**
     * Set only by setFriendName; it is read when onCreate builds the WeChat text and is copied to
     * the clipboard on click.
     */
    private String friendName;
    /**
     * Supplies getObjectB for the practice unlock and getObjectC as the payload in
     * sendStatusMessage.
     */
    private TreeNode callback;
    /**
     * Chooses the what code in sendStatusMessage: 0 gives 3, 1 gives 4, 2 gives 2. Only the
     * six-argument constructor changes it from 0.
     */
    private int sendMode = 0;
    private int unlockType;//1章节课,2试卷,3练习,4知识点,5答题权限
    /**
     * onCreate's last branch handles any value other than 1 or 2, but the click handler only acts
     * for 1, 2 and 4.
     */
    int dialogType = 1;//1分享弹窗,2好评弹窗,4添加微信弹窗
    private Handler handler;
    /**
     * Filled only for unlock type 3 and sent as the obj of message 31.
     */
    GetChapterCountNew.GetChapterCountChildren chapterChild;

    /**
     * Leaves sendMode at 0, so a chapter unlock posts what 3.
     */
    public UnlockDialog(Context context, int dialogType, int unlockType,Handler handler, TreeNode callback) {
        super(context, R.style.customDialog);
        resetUnlockState();
        this.dialogType = dialogType;
        this.context = context;
        this.unlockType = unlockType;
        this.handler = handler;
        this.callback = callback;
    }

    /**
     * The only constructor that sets sendMode.
     */
    public UnlockDialog(Context context, int dialogType, int unlockType,Handler handler, TreeNode callback,int sendMode) {
        super(context, R.style.customDialog);
        resetUnlockState();
        this.dialogType = dialogType;
        this.context = context;
        this.unlockType = unlockType;
        this.handler = handler;
        this.callback = callback;
        this.sendMode = sendMode;
    }

    /**
     * Has no callback, so it suits unlock kinds that do not read callback, such as the
     * knowledge-point share that uses shareTag.
     */
    public UnlockDialog(Context context, int dialogType, int unlockType,Handler handler,String shareTag) {
        super(context, R.style.customDialog);
        resetUnlockState();
        this.dialogType = dialogType;
        this.context = context;
        this.unlockType = unlockType;
        this.handler = handler;
        this.shareTag = shareTag;
    }

    public UnlockDialog(Context context, int dialogType,int unlockType,Handler handler) {
        super(context, R.style.customDialog);
        resetUnlockState();
        this.dialogType = dialogType;
        this.context = context;
        this.unlockType = unlockType;
        this.handler = handler;
    }
    /**
     * Run by every constructor, so a new dialog discards the previous record. Unlike clearState,
     * it leaves shareTag untouched.
     */
    private void resetUnlockState() {
        actionState = 0;
        lastActionTime = -1;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialogunlock);
        // For unlock type 3 the dialog must be built with a callback whose object B is a
        // GetChapterCountChildren, since it is cast here.
        if (unlockType==3) {
            chapterChild = (GetChapterCountNew.GetChapterCountChildren) callback.getObjectB();
        }
        unlockButton = (Button) findViewById(R.id.btn_unlock);
        titleView = (TextView) findViewById(R.id.prompt_title);
        contentOneView = (TextView) findViewById(R.id.contentone);
        contentTwoView = (TextView) findViewById(R.id.contenttwe);
        starImage = (ImageView) findViewById(R.id.iv_unlockxing);
        deleteImage = (LinearLayout) findViewById(R.id.img_delectunlock);

        // Only unlock types 1 to 4 get share texts; any other type keeps the layout's default
        // text.
        if(dialogType == 1){//分享页面试用
            titleView.setText("提示");
            starImage.setVisibility(View.GONE);
            if(unlockType==1){
                contentOneView.setText("该章节课需要分享后才能继续观看");
                contentTwoView.setText("立即分享，解锁章节课！");
            }
            if (unlockType==2) {
                contentOneView.setText("该试卷需要分享后才能开始考试");
                contentTwoView.setText("立即分享，解锁试卷！");
            }
            if (unlockType==3) {
                contentOneView.setText("该练习需要分享后才能开始练习");
                contentTwoView.setText("立即分享，解锁练习！");
            }
            if (unlockType==4) {
                contentOneView.setText("需要分享才能继续学习!");
                contentTwoView.setText("立即分享，解锁知识点！");
            }
        }else if(dialogType == 2){//评论页面试用
            titleView.setText("给个好评呗");
            starImage.setVisibility(View.VISIBLE);
            contentOneView.setText("满星好评送好礼！现在前往应用商");
            if(unlockType==1){
                contentTwoView.setText("城给好评，立即解锁章节课！");
            }
            if(unlockType==2){
                contentTwoView.setText("城给好评，立即解锁试卷！");
            }
            if(unlockType==3){
                contentTwoView.setText("城给好评，立即解锁练习！");
            }
            if (unlockType==4) {
                contentTwoView.setText("城给好评，立即解锁知识点！");
            }
            if (unlockType==5) {
                contentOneView.setText("满星好评送好礼！现在前往应用商城");
                contentTwoView.setText("写15字以上好评，获取更多答题权限");
            }

        }else{//添加微信页面试用
            titleView.setText("提示");
            starImage.setVisibility(View.GONE);
            unlockButton.setText("复制并添加");
            contentOneView.setText("该课程距离播放只差一步，请添加"+this.friendName+"为好友，开启免费学习机会！");
            contentTwoView.setVisibility(View.GONE);
        }
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first keeps the dialog from lingering while the handler message or
                // outside activity takes over.
                dismissDialog();

                // Share branch: chapters go through sendStatusMessage, papers post what 7,
                // practice posts what 31 with the chapter item, and knowledge points start a
                // share. Type 5 does nothing.
                if(dialogType == 1){//分享页面
                    if (unlockType==1) {
                        sendStatusMessage();
                    }
                    if (unlockType==2) {
                        Message message = Message.obtain();
                        message.what = 7;
                        handler.sendMessage(message);
                    }
                    if (unlockType==3) {
                        Message message = Message.obtain();
                        message.what = 31;
                        message.obj = chapterChild;
                        handler.sendMessage(message);
                    }
                    if (unlockType==4) {
                        shareRecommend(6);
                    }
                }
                // The state is recorded before leaving the app so a later comparison can use the
                // time. Only chapter and paper unlocks post a message; they are sent even if
                // opening the store fails.
                if(dialogType == 2){//评论页面
                    actionState = 0;
                    lastActionTime = new Date().getTime();
                    try{
                        Uri uri = Uri.parse("market://details?id=" + AppUtils.getAppContext().getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Needed when starting an activity from a context that is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    if(unlockType==1){
                        sendStatusMessage();
                    }
                    if(unlockType==2){
                        Message message = Message.obtain();
                        message.what = 6;
                        handler.sendMessage(message);
                    }
                }
                // WeChat branch: marks state 1 and the time, copies friendName, then shows a
                // loading message before opening WeChat.
                if (dialogType == 4) {
                    //微信页面
                    actionState = 1;
                    lastActionTime = new Date().getTime();//用于记录进入不同页面的时间对比
                    AppUtils.copyText(friendName);
                    // This branch requires the dialog's context to be an Activity because of this
                    // cast.
                    final LoadingDialog shareHelper = new LoadingDialog((Activity) context);
                    // 2000 ms total with 1000 ms ticks: onTick shows the same message at about 0 s
                    // and 1 s, then at about 2 s onFinish hides it and opens WeChat.
                    CountDownTimer timer = new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            shareHelper.showLoading("微信号复制成功，正在为您打开微信...");
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(shareHelper);
                            AppUtils.jumpToWeChat(context);
                        }
                    };
                    timer.start();
                    // The switch has only a default case, so it acts like the two ifs. The message
                    // is posted right away, not after the timer.
                    switch (unlockType) {
                        default:
                            if (unlockType==1) {//免费试听
                                sendStatusMessage();
                            }
                            if (unlockType==2) {//加微信考试
                                Message message = Message.obtain();
                                message.what = 6;
                                handler.sendMessage(message);
                            }
                            break;
                    }
                }
            }
        });

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

    }

    /**
     * 推荐好友软件
     */
    private void shareRecommend(int type){
        // Passes an app-name title, a description and a link ending in the app sign, plus
        // dialogType and the handler, so the share flow can report back.
        NavigationUtils.shareCourse(context, shareTag, type, dialogType, handler, "给你推荐一款刷题神器："
                        + AppUtils.getString(com.lecloud.skin.R.string.app_name), "给你推荐一款刷题神器,答题听课一步到位", "http://www.quizhub.example/" + AppUtils.getAppSign(),
                Constants.Mode22);
    }

    /**
     * sendMode 0 posts what 3, 1 posts what 4 and 2 posts what 2, each with callback object C as
     * obj; any other sendMode posts nothing.
     */
    private void sendStatusMessage() {

        if (sendMode ==0) {
            Message message = Message.obtain();
            message.what = 3;
            // Only mode 0 allows a missing callback, in which case obj stays null.
            if (callback!=null) {
                message.obj = callback.getObjectC();
            }
            handler.sendMessage(message);
        }
        if (sendMode==1) {
            Message message = Message.obtain();
            message.what = 4;
            message.obj = callback.getObjectC();
            handler.sendMessage(message);
        }
        if (sendMode==2) {
            Message message = Message.obtain();
            message.what = 2;
            message.obj = callback.getObjectC();
            handler.sendMessage(message);
        }

    }

    //显示弹窗
    public void showDialog(){
        this.show();
        // Set after show so that tapping outside dismisses the dialog.
        this.setCanceledOnTouchOutside(true);
    }
    //隐藏弹窗
    public void dismissDialog(){
        // Any exception thrown by dismiss is ignored, so callers need no guard.
        if(this!=null){
            try {
                this.dismiss();
            }catch(Exception e){
            }

        }
    }

    /**
     * Before onCreate, only the stored name matters and onCreate uses it. Afterwards, the visible
     * text is rewritten here, but only for dialogType 4.
     */
    public void setFriendName(String friendName){
        this.friendName = friendName;
        if(this.dialogType == 4){
            if(this.contentOneView!=null)
                this.contentOneView.setText("该课程距离播放只需一步，请添加 " + friendName + " 为好友");
        }
    }

    /**
     * Unlike resetUnlockState, this also sets shareTag to an empty string. Being static, it needs
     * no instance.
     */
    public static void clearState() {
        lastActionTime = -1;
        shareTag = "";
        actionState = 0;
    }


}
