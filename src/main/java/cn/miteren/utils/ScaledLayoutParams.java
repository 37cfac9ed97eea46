/*
 * Builds RelativeLayout parameters that center a video view at the full length of the screen's
 * shorter side, with a height that keeps the video's width-to-height ratio.
 */
package cn.miteren.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ScaledLayoutParams{
	
	/**
	 * 根据屏幕获得视频的尺寸
	 * @param width  为视频宽   
	 * @param height 为视频高
	 * @return
	 */
	public static RelativeLayout.LayoutParams buildLayoutParams(Context context, int width, int height) {
		int temp;
		if (ScreenMetrics.getScreenWidth(context) > ScreenMetrics.getScreenHeight(context)) {
			temp = ScreenMetrics.getScreenHeight(context);
		} else {
			temp = ScreenMetrics.getScreenWidth(context);
		}
		int newWidth = temp;
		// Multiplies before dividing to keep precision: a 1080 px short side and a 640×360 video
		// give 1080*360/640 = 607 after truncation; a width of 0 throws ArithmeticException.
		int newHeight = newWidth * height / width;
		RelativeLayout.LayoutParams playerParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		playerParams.width = newWidth;
		playerParams.height = newHeight;
		DebugLog.logInfo("width:"+newWidth+";hegiht:"+newHeight);
		playerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		return playerParams;
	}
	
}
