/*
 * Pull-to-refresh header with an arrow that flips between two directions, a hint text, a progress
 * bar for refreshing and an optional last-updated time. onStateChanged first shows the arrow and
 * hides the progress bar, then hands on to super.onStateChanged, and the per-state hooks below
 * start from that baseline. onPulled reads getPreState, so the arrow animates back only when
 * leaving RELEASE_TO_REFRESH, while onReleaseToRefresh flips it the other way.
 */
package cn.miteren.PullToRefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.DebugLog;

public class HeaderLoadingLayout extends LoadingLayout {

    /**
     * Duration in milliseconds of each 180° arrow flip.
     */
    private static final int ROTATE_DURATION = 150;
    private TextView lastUpdatedTextView;
    private TextView timeTextView;
    private TextView hintTextView;
    private ImageView arrowImageView;
    private ProgressBar progressBar;
    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;
    private RelativeLayout headerContent;


    public HeaderLoadingLayout(Context context) {
        super(context);
        initViews(context);
    }

    public HeaderLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        headerContent = (RelativeLayout) findViewById(R.id.pull_to_refresh_header_content);
        arrowImageView = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
        hintTextView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_header_progressbar);
        timeTextView = (TextView) findViewById(R.id.pull_to_refresh_header_time);
        lastUpdatedTextView = (TextView) findViewById(R.id.pull_to_refresh_last_update_time_text);

        // 初始化旋转动画
        rotateUpAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // Both rotations pivot on the image centre, at half its own width and height.
        rotateUpAnimation.setDuration(ROTATE_DURATION);
        // Fill-after holds the arrow at -180° once the flip ends; clearAnimation is what drops
        // that held pose.
        rotateUpAnimation.setFillAfter(true);

        rotateDownAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(ROTATE_DURATION);
        rotateDownAnimation.setFillAfter(true);
    }

    /**
     * 设置刷新时间的标签
     */
    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // A null or empty label hides the caption view, while the time view still receives the
        // label.
        DebugLog.logInfo("刷新label:" + label);
        // 设置是否显示刷新时间的标签
        lastUpdatedTextView.setVisibility(TextUtils.isEmpty(label) ? INVISIBLE : VISIBLE);
        // Set time textview below to display
        timeTextView.setText(label);
    }

    @Override
    public int getContentSize() {
        if (null != headerContent) {// 返回Header的高度
            return headerContent.getHeight();
        }

        // Fallback of 60 dp when the content view is missing, e.g. 180 px at density 3.0; before
        // layout, getHeight returns 0 instead.
        return (int) (getResources().getDisplayMetrics().density * 60);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        View container = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);
        return container;
    }

    @Override
    protected void onStateChanged(ILoadingLayout.State curState, ILoadingLayout.State oldState) {
        // Baseline for every state: arrow shown and spinner hidden; onRefreshing reverses both.
        arrowImageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);

        super.onStateChanged(curState, oldState);
    }

    @Override
    protected void onReset() {
        // Drops any held flip, so the arrow returns to 0°.
        arrowImageView.clearAnimation();
        hintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
    }

    @Override
    protected void onPulled() {
        // From reset the arrow is already at 0°, so only a return from release-to-refresh needs
        // the downward animation.
        if (ILoadingLayout.State.RELEASE_TO_REFRESH == getPreState()) {
            arrowImageView.clearAnimation();
            arrowImageView.startAnimation(rotateDownAnimation);
        }

        hintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
    }

    @Override
    protected void onReleaseToRefresh() {
        // Clearing first restarts the flip from 0° even if an earlier flip is still running or
        // held.
        arrowImageView.clearAnimation();
        arrowImageView.startAnimation(rotateUpAnimation);
        hintTextView.setText(R.string.pull_to_refresh_header_hint_ready);
    }

    @Override
    protected void onRefreshing() {
        arrowImageView.clearAnimation();
        // The arrow is hidden while the progress bar shows; the next onStateChanged makes it
        // visible again.
        arrowImageView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        hintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
    }
}
