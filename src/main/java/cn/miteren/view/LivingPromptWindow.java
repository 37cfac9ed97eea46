/*
 * A full-screen popup that shows a prompt text and closes when its root view is tapped. The
 * constructor inflates the layout. setTopMargin moves the text down, and showPrompt shows the
 * popup at the top-left corner of the parent's window.
 */
package cn.miteren.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

public class LivingPromptWindow extends PopupWindow {

    private TextView promptTextView;
    private int topMargin;

    public LivingPromptWindow(Activity activity) {
        View view = AppUtils.inflateView(R.layout.item_living_promptwindow);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The content fills the whole window, so a tap anywhere on the root view dismisses the
        // popup.
        view.findViewById(R.id.living_prompt_rootview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        promptTextView = (TextView) view.findViewById(R.id.living_prompt_textview);
    }

    public void showPrompt(View parent) {
        setBackgroundDrawable(new ColorDrawable(AppUtils.getColor(android.R.color.transparent)));
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        // Focus and outside-touch flags are changed after showAtLocation, which is why update()
        // follows to apply them to the window already shown.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
        // The cast requires the text view's parent to be a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) promptTextView.getLayoutParams();
        lp.topMargin = topMargin;
        promptTextView.setLayoutParams(lp);
    }
}
