/*
 * Presents a mock exam result, with correct and wrong counts per question type, a percentage score
 * and a caption, and lets the user share it. All values arrive through the constructor and are
 * written into the views in onCreate, which Dialog runs on the first show(). The correct rate, a
 * fraction from 0 to 1, falls into one of three tiers: below 0.6, from 0.6 up to 0.8, and 0.8 or
 * above. The same thresholds choose the picture, captions and button label in onCreate and the
 * share text and share mode in onClick, and sharing reports back through a UMShareListener that
 * toasts on success.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.miteren.shgyoutiku.R;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 模拟考试结果分享
 */

public class TestResultShareDialog extends Dialog implements View.OnClickListener {
    private TextView resultTitle; //结果title
    private TextView resultSubtitle; //结果副标题
    private Button shareButton; //分享按钮
    private ImageView resultImage; //考试结果显示
    private int singleTrueCount = 0; //单题正确
    private int singleFalseCount = 0; //单选错误
    private int totalSingle = 0; //总单选题个数
    private int multiTrueCount = 0; //多选正确
    private int multiFalseCount = 0; //多选错误个数
    private int multiTotal = 0; //总多选题个数
    /**
     * Compared against 0.6 and 0.8 to pick the tier, both here and in onClick.
     */
    private double rate = 0; //正确率 满分1
    private String shareTitle;
    private String shareImage;

    private TextView scoreText; //分数
    private TextView singleTrueText; //单选正确
    private TextView singleFalseText; //单选错误
    private TextView multiFalseText; //多选错误
    private TextView multiTrueText; //多选正确
    private ImageView closeImage;
    private Activity activity;


    public TestResultShareDialog(Activity activity, int singleTrueCount, int singleFalseCount, int totalSingle, int multiTrueCount, int multiFalseCount, int multiTotal, double rate, String shareTitle, String shareImage) {
        super(activity, R.style.customDialog);
        this.activity = activity;
        this.singleTrueCount = singleTrueCount;
        this.singleFalseCount = singleFalseCount;
        this.totalSingle = totalSingle;
        this.multiTrueCount = multiTrueCount;
        this.multiFalseCount = multiFalseCount;
        this.multiTotal = multiTotal;
        this.rate = rate;
        this.shareTitle = shareTitle;
        this.shareImage = shareImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_result_share);
        closeImage = (ImageView) findViewById(R.id.dialog_img_delectprompt);
        closeImage.setOnClickListener(this);
        closeImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.prompt_delect),R.attr.colorTheme));
        resultImage = (ImageView) findViewById(R.id.dialog_exe_result_img);
        scoreText = (TextView) findViewById(R.id.dialog_test_result_score);
        singleTrueText = (TextView) findViewById(R.id.dialog_single_choice_true);
        singleFalseText = (TextView) findViewById(R.id.dialog_single_choice_false);
        multiTrueText = (TextView) findViewById(R.id.dialog_mul_choice_true);
        multiFalseText = (TextView) findViewById(R.id.dialog_mul_choice_false);
        shareButton = (Button) findViewById(R.id.btn_result);
        shareButton.setOnClickListener(this);
        resultTitle = (TextView) findViewById(R.id.tv_result_one);
        resultSubtitle = (TextView) findViewById(R.id.tv_result_two);

        // Tier example: a rate of 0.75 fails rate < 0.6, passes the second test and shows the
        // middle picture with the compare label; a rate of exactly 0.8 falls through to the else
        // branch.
        if (rate < 0.6) {
            resultImage.setImageResource(R.mipmap.test_result_down);
            resultTitle.setText("什么，正确率这么低？");
            resultSubtitle.setText("赶紧邀请好友来鞭策我吧。");
            shareButton.setText("找人鞭策");
        } else if (rate >= 0.6 && rate < 0.8) {
            resultImage.setImageResource(R.mipmap.test_result_yes);
            resultTitle.setText("好像还不错哦！");
            resultSubtitle.setText("快和好友比比谁对的多");
            shareButton.setText("比一比");
        } else {
            resultImage.setImageResource(R.mipmap.great_result);
            resultTitle.setText("哇喔，正确率这么高，好厉害的样子！");
            resultSubtitle.setText("赶紧去炫耀一下吧！");
            shareButton.setText("炫耀一下");
        }
        // Counts are shown as count over the type total, so 8 correct of 10 single-choice
        // questions prints 8/10; a zero total still prints, for example 0/0.
        singleTrueText.setText(singleTrueCount + "/" + totalSingle);
        singleFalseText.setText(singleFalseCount + "/" + totalSingle);
        multiTrueText.setText(multiTrueCount + "/" + multiTotal);
        multiFalseText.setText(multiFalseCount + "/" + multiTotal);
        // The score text is whatever AppUtils.formatPercent returns for the fraction, with a
        // percent sign appended.
        scoreText.setText(AppUtils.formatPercent(rate) + "%");

    }

    /**
     * 显示当前的dialog
     */
    public void showDialog() {
        show();
        setCanceledOnTouchOutside(true);
    }

    public void dismissSafely() {
        if (this != null) {
            try {
                dismiss();
            } catch (Exception e) { }
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_img_delectprompt:
                dismissSafely();
                break;
            case R.id.btn_result:
                if (rate < 0.6) {
                    // The low tier shares with Constants.Mode4 and wraps the image in a
                    // one-element array, and unlike the other tiers passes no formatted rate.
                    AppUtils.shareByType(activity, "我正在" + AppUtils.getString(com.lecloud.skin.R.string.app_name) + "刷题～考试失利啦，求监督！", "一不小心考砸了…不能气馁，继续努力！下次争取拿100！",
                            shareTitle, shareListener, Constants.Mode4, new String[] { shareImage });
                } else if (rate >= 0.6 && rate < 0.8) {
                    // The middle and high tiers put the formatted rate into the description and
                    // also pass it as the last argument, with Mode5 or Mode6 respectively.
                    AppUtils.shareByType(activity, "我正在" + AppUtils.getString(com.lecloud.skin.R.string.app_name) + "刷题～考得还不错，快来比比谁厉害！", "我在" + AppUtils.getString(com.lecloud.skin.R.string.app_name) + "模拟考试正确率达" + AppUtils.formatPercent(rate) + "%，"
                            + "感觉还不错，你也来试试？", shareTitle, shareListener, Constants.Mode5, shareImage, AppUtils.formatPercent(rate));
                } else {
                    AppUtils.shareByType(activity, "我正在" + AppUtils.getString(com.lecloud.skin.R.string.app_name) + "刷题～考试成绩逆天啦，求超越！", "我在" + AppUtils.getString(com.lecloud.skin.R.string.app_name) + "模拟考试正确率达" + AppUtils.formatPercent(rate) + "%，"
                            + "就是这么傲娇，不服来战！", shareTitle, shareListener, Constants.Mode6, shareImage, AppUtils.formatPercent(rate));
                }
                // The dialog closes right after the share call; later results go to shareListener,
                // whose toast uses the activity rather than this dialog.
                dismissSafely();
                break;
        }
    }

    /**
     * Only a successful share gives feedback; errors and cancellations are ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
}
