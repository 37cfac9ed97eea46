/*
 * Plain EditText subclass that adds no behavior beyond the two constructors used from code and
 * from XML layouts.
 */
package cn.miteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 聊天输入框(文字中可插入表情)
 */
public class ImageViewEditText extends EditText {

    public ImageViewEditText(Context context) {
        super(context);
    }

    public ImageViewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
