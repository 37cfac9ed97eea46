/*
 * NumberPicker with one helper that swaps the whole set of displayed strings and resets the
 * selection to the first entry.
 */
package cn.miteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 省/市/区选择用的 NumberPicker
 */
public class SelectZoneNumberPicker extends NumberPicker {

    public SelectZoneNumberPicker(Context context) {
        super(context);
    }

    public SelectZoneNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 换一组显示的值，从第一项开始。先清掉旧值，免得新范围比旧值数组长时出错
     */
    public void setMyselfDisplayedValues(String[] values) {
        setDisplayedValues(null);
        setMinValue(0);
        // An empty or null array gives a range of just 0 with no displayed strings; three values
        // give a range of 0 to 2.
        setMaxValue(values == null || values.length == 0 ? 0 : values.length - 1);
        setValue(0);
        setDisplayedValues(values == null || values.length == 0 ? null : values);
        // Wrapping is turned off after the new range is set, so the wheel stops at both ends.
        setWrapSelectorWheel(false);
    }
}
