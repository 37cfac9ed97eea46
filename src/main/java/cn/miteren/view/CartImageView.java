/*
 * Animates a temporary copy of a product image from its place to a target view. Positions are read
 * in window coordinates, and the copy is added to the given RelativeLayout at the source's spot.
 * It is then scaled to a fifth, moved by the window offset between source and target, and removed
 * when the animation ends. Nothing happens if any argument or the source drawable is null.
 */
package cn.miteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 加入购物车按钮：可把商品图片的副本从原位置飞到购物车图标上
 */
public class CartImageView extends ImageView {

    private static final int FLY_DURATION = 600;

    public CartImageView(Context context) {
        super(context);
    }

    public CartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param container 动画所在的根布局，副本临时加在这里
     * @param source    商品图片
     * @param target    购物车图标
     */
    public void flyToTarget(Context context, final RelativeLayout container, ImageView source, View target) {
        if (container == null || source == null || target == null || source.getDrawable() == null) {
            return;
        }
        int[] base = new int[2];
        int[] from = new int[2];
        int[] to = new int[2];
        container.getLocationInWindow(base);
        source.getLocationInWindow(from);
        target.getLocationInWindow(to);

        final ImageView copy = new ImageView(context);
        // A new drawable from the constant state gives the copy its own instance; without a
        // constant state the source's drawable object is shared.
        copy.setImageDrawable(source.getDrawable().getConstantState() != null
                ? source.getDrawable().getConstantState().newDrawable() : source.getDrawable());
        copy.setScaleType(ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(source.getWidth(), source.getHeight());
        // Subtracting the container's window position gives margins inside it: a container at (0,
        // 100) and a source at (40, 300) give margins 40 and 200.
        params.leftMargin = from[0] - base[0];
        params.topMargin = from[1] - base[1];
        container.addView(copy, params);

        AnimationSet set = new AnimationSet(true);
        // The scale pivots at the copy's top-left corner, since no pivot is given.
        set.addAnimation(new ScaleAnimation(1f, 0.2f, 1f, 0.2f));
        set.addAnimation(new TranslateAnimation(0, to[0] - from[0], 0, to[1] - from[1]));
        set.setDuration(FLY_DURATION);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted so the view is not taken out of its parent while the animation
                // callback runs during drawing.
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(copy);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        copy.startAnimation(set);
    }
}
