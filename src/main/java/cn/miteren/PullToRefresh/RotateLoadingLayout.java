/*
 * Pull-to-refresh header whose icon turns with the pull and then spins while refreshing. onPull
 * maps the pull fraction to a rotation angle, onRefreshing resets that angle and starts an endless
 * linear spin, and onReset stops it. onStateChanged only delegates, so the icon is never hidden,
 * and the state hooks change only the hint text and the rotation.
 */
package cn.miteren.PullToRefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.shgyoutiku.R;

public class RotateLoadingLayout extends LoadingLayout {

	static final Interpolator INTERPOLATOR = new LinearInterpolator();
	/**
	 * One 720° cycle every 1200 ms, i.e. 600 ms per revolution.
	 */
	static final int ROTATION_ANIMATION_DURATION = 1200;
	private TextView lastUpdatedTextView;
	private TextView timeTextView;
	private TextView hintTextView;
	private ImageView arrowImageView;
	private Animation rotateAnimation;
	private RelativeLayout headerContent;

	public RotateLoadingLayout(Context context) {
		super(context);
		initViews(context);
	}

	public RotateLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * 初始化布局
	 */
	private void initViews(Context context) {
		headerContent = (RelativeLayout) findViewById(R.id.pull_to_refresh_header_content);
		arrowImageView = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
		hintTextView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		timeTextView = (TextView) findViewById(R.id.pull_to_refresh_header_time);
		lastUpdatedTextView = (TextView) findViewById(R.id.pull_to_refresh_last_update_time_text);
		arrowImageView.setScaleType(ImageView.ScaleType.CENTER);
		arrowImageView.setImageResource(R.mipmap.default_ptr_rotate);
		// Two full turns per cycle with a linear interpolator and RESTART; since 720° looks the
		// same as 0°, each restart is seamless and the speed stays constant.
		rotateAnimation = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setInterpolator(INTERPOLATOR);
		rotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
	}

	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		View container = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header2, null);
		return container;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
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

		// Fallback of 60 dp when the content view is missing, e.g. 120 px at density 2.0; before
		// layout, getHeight returns 0 instead.
		return (int) (getResources().getDisplayMetrics().density * 60);
	}

	@Override
	protected void onStateChanged(ILoadingLayout.State curState, ILoadingLayout.State oldState) {
		super.onStateChanged(curState, oldState);
	}

	/**
	 * The lint suppression covers the setRotation call, which lint flags against older API levels.
	 */
	@SuppressLint("NewApi")
	private void resetRotation() {
		// Both steps are needed: clearAnimation stops the running spin, and setRotation(0) undoes
		// the angle left by onPull, which clearing the animation does not touch.
		arrowImageView.clearAnimation();

		arrowImageView.setRotation(0);
	}

	@Override
	protected void onReset() {
		resetRotation();

		hintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
	}

	@Override
	protected void onPulled() {
		// Text only; the icon's angle during pulling comes from onPull.
		hintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
	}

	@Override
	protected void onReleaseToRefresh() {
		hintTextView.setText(R.string.pull_to_refresh_header_hint_ready);
	}

	@Override
	protected void onRefreshing() {
		// Starting from 0° keeps the spin from stacking on top of the pull angle.
		resetRotation();

		arrowImageView.startAnimation(rotateAnimation);

		hintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
	}

	@SuppressLint("NewApi")
	@Override
	public void onPull(float scaleOfLayout) {
		// Example: a scale of 0.5 turns the icon 90° and 1.0 turns it 180°; larger scales keep
		// turning past that.
		final float angle = scaleOfLayout * 180f;
		arrowImageView.setRotation(angle);
	}

}
