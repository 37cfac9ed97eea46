/*
 * Wraps a screen's shared title bar views, found by fixed ids from either an Activity or a root
 * view. Getters make a view visible before returning it, so callers can set it up directly. Only
 * the Activity constructor stores the activity, so setup sets a back listener only for that form.
 */
package cn.miteren.titlebar;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.shgyoutiku.R;

/**
 * 公共的TitleBar控件
 */
public class TitleBar {

	/*
	 * 标题栏根view
	 */
	public FrameLayout titleBarRootView;

	/*
	 * 标题文本
	 */
	private TextView titleText;

	/*
	 * 返回按钮
	 */
	private ImageView backButton;

	/*
	 * 右侧文本
	 */
	private TextView rightText, rightTopText;
	/*
	 * 右侧图片
	 */
	private ImageView rightImage, rightLeftImage;

	/**
	 * findViewById is called here, so the activity's content view must already contain the title
	 * bar layout.
	 */
	public TitleBar(Activity c) {
		activity = c;
		titleBarRootView = (FrameLayout) c.findViewById(R.id.titlebar_rootview_fl);
		titleText = (TextView) c.findViewById(R.id.textview_title_bar);
		backButton = (ImageView) c.findViewById(R.id.imageview_title_back);
		rightText = (TextView) c.findViewById(R.id.textview_title_right);
		rightTopText = (TextView) c.findViewById(R.id.tv_title_right_top);
		rightImage = (ImageView) c.findViewById(R.id.imageView_title_right);
		rightLeftImage = (ImageView) c.findViewById(R.id.imageview_title_right_left);
	}

	/**
	 * No activity is stored for this form, so setup later does nothing.
	 */
	public TitleBar(View view) {
		titleBarRootView = (FrameLayout) view.findViewById(R.id.titlebar_rootview_fl);
		titleText = (TextView) view.findViewById(R.id.textview_title_bar);
		backButton = (ImageView) view.findViewById(R.id.imageview_title_back);
		rightText = (TextView) view.findViewById(R.id.textview_title_right);
		rightTopText = (TextView) view.findViewById(R.id.tv_title_right_top);
		rightImage = (ImageView) view.findViewById(R.id.imageView_title_right);
		rightLeftImage = (ImageView) view.findViewById(R.id.imageview_title_right_left);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public TextView getTitleText() {
		return titleText;
	}

	public ImageView getBackButton() {
		backButton.setVisibility(View.VISIBLE);
		return backButton;
	}

	public ImageView getRightImage() {
		rightImage.setVisibility(View.VISIBLE);
		return rightImage;
	}

	public ImageView getRightLeftImage() {
		rightLeftImage.setVisibility(View.VISIBLE);
		return rightLeftImage;
	}

	public TextView getRightText() {
		rightText.setVisibility(View.VISIBLE);
		return rightText;
	}

	public TextView getRightTopText() {
		rightTopText.setVisibility(View.VISIBLE);
		return rightTopText;
	}

	public void setRightText(String right) {
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(right);
	}

	/**
	 * Applies to the back button, right image, right top text and right text; the title and the
	 * right-left image keep their visibility.
	 */
	public void setTitleBarVisibility(int visibility) {
		backButton.setVisibility(visibility);
		rightImage.setVisibility(visibility);
		rightTopText.setVisibility(visibility);
		rightText.setVisibility(visibility);
	}

	/**
	 * Any value makes the image visible, but only 0 sets a background (the launcher icon); other
	 * values leave it unchanged.
	 */
	public void setRightImageBackground(int resId) {
		rightImage.setVisibility(View.VISIBLE);
		switch (resId) {
			case 0:
				rightImage.setBackgroundResource(R.mipmap.ic_launcher);
				break;
			default:
				break;
		}
	}

	private Activity activity;

	/**
	 * 返回按钮关闭当前页面
	 */
	public void setup() {
		// Both checks matter: the View constructor leaves activity null, and a layout without the
		// back view leaves backButton null.
		if (backButton != null && activity != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}
	}
}
