/*
 * Shows the result of a finished exam in a themed dialog and lets the user share it. The
 * constructor only stores the figures. onCreate binds the layout, fills in the score, total,
 * average and defeat texts, and works out accuracy as correct answers over total answers. That
 * accuracy picks one of three tiers (below 0.6, from 0.6 up to 0.8, and everything else), which
 * set the image, the two captions and the button label. onClick works accuracy out the same way,
 * so the shared message matches the tier on screen, and both buttons end by dismissing the dialog.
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

import java.text.DecimalFormat;

/**
 * 类描述：考试完毕的结果
 */
public class ExamResultDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept both as the share target for shareByType and as the context of the success toast, which
     * can appear after this dialog is gone.
     */
    private Activity activity;
    private Button actionButton;
    private ImageView closeImage;
    public int averageScore;
    private double percentDefeat;
    /**
     * correctCount and totalCount only feed the accuracy fraction, while totalScore is only
     * displayed.
     */
    private int correctCount = 0, totalCount, totalScore;
    private double accuracy, score;
    private TextView scoresText, totalScoreText, averageText, defeatText, accuracyText, resultOneText, resultTwoText;
    private ImageView resultImage;
    private String shareUrl;
    private String shareImageUrl;

    /**
     * Values are only stored here, and nothing is rendered until onCreate runs on the first show.
     */
    public ExamResultDialog(Activity activity, int totalCount, int correctCount, double score, int totalScore, double percentDefeat, int averageScore, String shareUrl, String shareImageUrl) {
        super(activity, R.style.customDialog);
        this.activity = activity;
        this.totalCount = totalCount;
        this.correctCount = correctCount;
        this.totalScore = totalScore;
        this.percentDefeat = percentDefeat;
        this.score = score;
        this.shareUrl = shareUrl;
        this.averageScore = averageScore;
        this.shareImageUrl = shareImageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_examination_result_share);
        closeImage = (ImageView) findViewById(R.id.examination_img_delectprompt);
        closeImage.setOnClickListener(this);
        closeImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.prompt_delect), R.attr.colorTheme));
        resultImage = (ImageView) findViewById(R.id.examination_test_result_img);
        scoresText = (TextView) findViewById(R.id.examination_test_result_scores);
        totalScoreText = (TextView) findViewById(R.id.examination_total_score);
        defeatText = (TextView) findViewById(R.id.examination_result_defeat);
        averageText = (TextView) findViewById(R.id.examination_result_average);
        accuracyText = (TextView) findViewById(R.id.examination_yours_accuracy);
        resultOneText = (TextView) findViewById(R.id.examination_tv_result_one);
        resultTwoText = (TextView) findViewById(R.id.examination_tv_result_two);
        actionButton = (Button) findViewById(R.id.examination_btn_result);
        actionButton.setOnClickListener(this);
        // The pattern keeps at least one integer digit and exactly one decimal, so a score of 92
        // is shown as "92.0".
        DecimalFormat df = new DecimalFormat("#####0.0");
        LogUtils.logInfo("UserScore:" + score);
        scoresText.setText("" + df.format(score));
        totalScoreText.setText("总分：   " + totalScore);
        // percentDefeat is printed as the raw double with a percent sign and is not scaled, so
        // 85.5 appears as "85.5%".
        defeatText.setText(percentDefeat + "%");
        averageText.setText("" + averageScore);
        LogUtils.logInfo("正确率::" + correctCount * 1.0 / totalCount * 1.0);
        // Double division gives a fraction from 0 to 1, so 7 of 10 correct gives 0.7. The trailing
        // * 1.0 applies after the division and changes nothing. When totalCount is 0 the result is
        // Infinity or NaN, and either value fails both earlier comparisons and lands in the last
        // branch.
        accuracy = correctCount * 1.0 / totalCount * 1.0;
        // formatPercent is given the 0–1 fraction, and the percent sign is appended here.
        accuracyText.setText(AppUtils.formatPercent(correctCount * 1.0 / totalCount * 1.0) + "%");
        if (accuracy < 0.6) {
            resultImage.setImageResource(R.mipmap.test_result_down);
            resultOneText.setText("什么，正确率这么低？");
            resultTwoText.setText("赶紧邀请好友来鞭策我吧。");
            actionButton.setText("找人鞭策");
        } else if (accuracy >= 0.6 && accuracy < 0.8) {
            resultImage.setImageResource(R.mipmap.test_result_yes);
            resultOneText.setText("好像还不错哦！");
            resultTwoText.setText("快和好友比比谁对的多");
            actionButton.setText("比一比");
        } else {
            resultImage.setImageResource(R.mipmap.great_result);
            resultOneText.setText("哇喔，正确率这么高，好厉害的样子！");
            resultTwoText.setText("赶紧去炫耀一下吧！");
            actionButton.setText("炫耀一下");
        }
    }

    /**
     * show() runs onCreate on the first showing, and tapping outside the dialog is allowed to
     * cancel it only after that.
     */
    public void showDialog() {
        show();
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Any exception thrown by dismiss is caught and ignored, so callers need not check the
     * dialog's state first.
     */
    public void dismissSafely() {
        if (this == null) {
            return;
        }
        try {
            dismiss();
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.examination_btn_result:
                // Uses the same formula as onCreate, so the share branch chosen here matches the
                // tier the user saw.
                accuracy = correctCount * 1.0 / totalCount * 1.0;
                if (accuracy < 0.6) {
                    // The low tier uses Mode4 and passes the image URL wrapped in a String array,
                    // with no accuracy figure.
                    AppUtils.shareByType(activity, "我正在" + AppUtils.getString(com.lecloud.skin.R.string.app_name) + "刷题～考试失利啦，求监督！",
                            "一不小心考砸了…不能气馁，继续努力！下次争取拿100！", shareUrl, shareListener, Constants.Mode4, new String[]{shareImageUrl});
                } else if (accuracy >= 0.6 && accuracy < 0.8) {
                    // The middle and top tiers pass the image URL and the formatted accuracy as
                    // separate arguments, with Mode5 and Mode6 respectively.
                    AppUtils.shareByType(activity, "我正在" + AppUtils.getString(com.lecloud.skin.R.string.app_name) + "刷题～考得还不错，快来比比谁厉害！",
                            "我在" + AppUtils.getString(com.lecloud.skin.R.string.app_name) + "模拟考试正确率达" + AppUtils.formatPercent(accuracy) + "%，感觉还不错，你也来试试？", shareUrl, shareListener, Constants.Mode5, shareImageUrl, AppUtils.formatPercent(accuracy));
                } else {
                    AppUtils.shareByType(activity, "我正在" + AppUtils.getString(com.lecloud.skin.R.string.app_name) + "刷题～考试成绩逆天啦，求超越！",
                            "我在" + AppUtils.getString(com.lecloud.skin.R.string.app_name) + "模拟考试正确率达" + AppUtils.formatPercent(accuracy) + "%，就是这么傲娇，不服来战！", shareUrl, shareListener, Constants.Mode6, shareImageUrl, AppUtils.formatPercent(accuracy));
                }
                // Runs straight after shareByType returns, whatever the share outcome, and that
                // outcome reaches only shareListener.
                dismissSafely();
                break;
            case R.id.examination_img_delectprompt:
                dismissSafely();
                break;
        }
    }


    /**
     * Only a successful share gives feedback, and errors and cancellations stay silent.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {

        }
    };
}
