/*
 * ViewPager subclass that adds nothing beyond the two standard constructors, so it behaves like a
 * plain ViewPager.
 */
package cn.miteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.ViewPager;

/**
 * 课程页中装各个 Fragment 的 ViewPager
 */
public class PagerScrollViewpager extends ViewPager {

    public PagerScrollViewpager(Context context) {
        super(context);
    }

    public PagerScrollViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
