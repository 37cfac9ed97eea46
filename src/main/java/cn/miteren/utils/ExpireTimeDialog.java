/*
 * A bottom picker dialog for choosing one expiry option from a list of ExpireTime entries. Each
 * entry's Value text becomes a picker row, and the picker's select callback records the chosen
 * text. On OK the dialog finds the entry whose Value matches that text, reports the text and that
 * entry's Key to the listener, and then dismisses itself. The picker rows and expireTimes share
 * the same order, so index 0 in the picker is the first entry.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.miteren.bean.ZhongChouZHifuBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.view.PickerView;

import java.util.ArrayList;
import java.util.List;

public class ExpireTimeDialog extends Dialog implements View.OnClickListener {

    /**
     * Key passed to the listener. It starts at 0 and keeps the last matched key, so an OK whose
     * text matches no entry reports the previous key again.
     */
    private int selectedKey = AppConstants.DEFAULT_ZERO;
    /**
     * The text last reported by the picker's select callback. It is the value that the OK handler
     * looks up in expireTimes.
     */
    private String selectedValue;
    private Activity activity;
    private TimeSelectListener listener;
    private List<ZhongChouZHifuBean.Data.ExpireTime> expireTimes;
    private List<String> values;
    PickerView picker;
    TextView okButton;

    public ExpireTimeDialog(Activity context, List<ZhongChouZHifuBean.Data.ExpireTime> expireTimes) {
        super(context, R.style.customDialog);
        this.activity = context;
        this.expireTimes = expireTimes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_zhongchou_time);
        picker = (PickerView) findViewById(R.id.zhoongchou_time);
        okButton = (TextView) findViewById(R.id.zhoongchou_ok);
        okButton.setOnClickListener(this);

        // expireTimes must be non-null by the time the dialog is first shown, because it is
        // iterated here without a check.
        values = new ArrayList<>();
        for (int i = 0; i < expireTimes.size(); i++) {
            values.add(expireTimes.get(i).Value);
        }
        picker.setData(values);
        picker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedValue = text;
            }
        });
        picker.setSelected(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhoongchou_ok:
                if (listener != null) {
                    //遍历传回选择的内容
                    if (expireTimes != null && expireTimes.size() > AppConstants.DEFAULT_ZERO) {
                        for (int i = 0; i < expireTimes.size(); i++) {
                            // The first entry whose Value equals the chosen text wins, so when two
                            // entries share a Value the earlier Key is reported.
                            if (selectedValue.equals(expireTimes.get(i).Value)) {
                                selectedKey = expireTimes.get(i).Key;
                                break;
                            }
                        }
                    }
                    DebugLog.logInfo("selectTimewKey::" + selectedKey);
                    listener.onTimeSelected(selectedValue, selectedKey);
                }
                // The dialog closes on OK even when no listener is set; in that case no lookup
                // happens and nothing is reported.
                dismissDialog();
                break;
        }
    }

    public void showPicker() {
        this.show();
        this.setCanceledOnTouchOutside(true);
    }

    public void dismissDialog() {
        if (this != null) {
            try {
                this.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same as setOnTimeSelectListener; both replace the single stored listener.
     */
    public void setTimeSelectListener(TimeSelectListener listener) {
        setOnTimeSelectListener(listener);
    }

    public void setOnTimeSelectListener(TimeSelectListener listener) {
        this.listener = listener;
    }

    public interface TimeSelectListener {
        void onTimeSelected(String selectText, int mMemberInt);
    }
}
